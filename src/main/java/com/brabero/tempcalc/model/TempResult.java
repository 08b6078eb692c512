/*
 * Collects the values calculateTemp derives from one sample: the weighted means, their type and
 * continuity corrections, and eleven weighted class values. Each temperature field is either a
 * computed value or CalculationServiceImpl.ILLEGAL_SWP_T when no taxon contributed weight or the
 * type is unknown. The sample itself is kept so callers can reach its taxa and whiskers. toString
 * writes one tab-separated row for output.
 */
package com.brabero.tempcalc.model;

/**
 * Aus einer Probe berechnete Temperaturwerte
 *
 */
public class TempResult {

    private String sampleHeader;
    
    private String sampleType;

    private Double swpT; // aus allen Artwerten

    private Double swpTKorr; // aus allen Artwerten, Korrektur
    
    private Double swpTTypeKorr; // aus allen Artwerten, Typkorrektur
    
    private Double swpTContKorr; // aus allen Artwerten, Stetigkeitskorrektur
    
    private Double swpTTypeContKorr; // aus allen Artwerten, Stetigkeitskorrektur und Typkorrektur

    private Double indX; // optional

    private Double[] dezIndP_Kl; // optional
    
    /**
     * Same Sample object that was passed to calculateTemp, whose taxa have had swpTKorr filled in
     * by that call.
     */
    private Sample sample;

    public String getSampleHeader() {
        return sampleHeader;
    }

    public void setSampleHeader(String sampleHeader) {
        this.sampleHeader = sampleHeader;
    }

    public Double getSwpT() {
        return swpT;
    }

    public void setSwpT(Double swpT) {
        this.swpT = swpT;
    }

    public Double getIndX() {
        return indX;
    }

    public void setIndX(Double indX) {
        this.indX = indX;
    }

    /**
     * Allocates an 11-slot array of nulls on first access; calculateTemp relies on this and writes
     * into the returned array directly.
     */
    public Double[] getDezIndP_Kl() {
        if (dezIndP_Kl == null) {
            dezIndP_Kl = new Double[11];
        }
        return dezIndP_Kl;
    }

    public void setDezIndP_Kl(Double[] dezIndP_Kl) {
        this.dezIndP_Kl = dezIndP_Kl;
    }

    /**
     * Column order is header, swpT, swpTKorr, continuity, type, type-plus-continuity, indX, then
     * classes, which differs from the field order; null fields are skipped, so rows with missing
     * values have fewer columns.
     */
    @Override
    public String toString() {
    	
        StringBuilder builder = new StringBuilder();
        if (sampleHeader != null) {
            builder.append(sampleHeader).append("\t");
        }
        if (swpT != null) {
            builder.append(swpT).append("\t");
        }
        if (swpTKorr != null) {
            builder.append(swpTKorr).append("\t");
        }
        if (swpTContKorr != null) {
            builder.append(swpTContKorr).append("\t");
        }
        if (swpTTypeKorr != null) {
            builder.append(swpTTypeKorr).append("\t");
        }
        if (swpTTypeContKorr != null) {
            builder.append(swpTTypeContKorr).append("\t");
        }
        if (indX != null) {
            builder.append(indX).append("\t");
        }
        if (dezIndP_Kl != null) {
            // All elements but the last get a trailing tab; the last is appended alone, so the
            // array needs at least one element.
            for (int i = 0; i < dezIndP_Kl.length - 1; i++) {
                builder.append(dezIndP_Kl[i]).append("\t");
            }
            builder.append(dezIndP_Kl[dezIndP_Kl.length - 1]);
        }
        return builder.toString();
    }

    
    public Double getSwpTKorr() {
        return swpTKorr;
    }

    
    public void setSwpTKorr(Double swpTKorr) {
        this.swpTKorr = swpTKorr;
    }

    
    public String getSampleType() {
        return sampleType;
    }

    
    public void setSampleType(String sampleType) {
        this.sampleType = sampleType;
    }

    
    public Double getSwpTTypeKorr() {
        return swpTTypeKorr;
    }

    
    public void setSwpTTypeKorr(Double swpTTypeKorr) {
        this.swpTTypeKorr = swpTTypeKorr;
    }

    
    public Double getSwpTContKorr() {
        return swpTContKorr;
    }

    
    public void setSwpTContKorr(Double swpTContKorr) {
        this.swpTContKorr = swpTContKorr;
    }

    
    public Double getSwpTTypeContKorr() {
        return swpTTypeContKorr;
    }

    
    public void setSwpTTypeContKorr(Double swpTTypeContKorr) {
        this.swpTTypeContKorr = swpTTypeContKorr;
    }

	
	public Sample getSample() {
		return sample;
	}

	
	public void setSample(Sample sample) {
		this.sample = sample;
	}
    
    
    
    
}
