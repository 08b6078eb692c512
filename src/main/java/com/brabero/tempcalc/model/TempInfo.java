/*
 * Carries the reference values for one taxon that calculateTemp looks up through its two maps.
 * spezifizitaet times the taxon's abundance class forms the weight, and swpT, swpTKorr and each
 * dezIndP_Kl entry are the values averaged with that weight. Instances are built through the full
 * constructor; the setters let single values be replaced afterwards.
 */
package com.brabero.tempcalc.model;

/**
 * Model für die Temperaturinformationen pro Taxon
 *
 */
public class TempInfo {

    private String idArt;
    
    private String dvNr;
    
    private String taxonname;

    private String taxagroup;

    private String family;

    private String subfamily;

    /**
     * Multiplied with the abundance class into the weight; a value of 0 makes the taxon count for
     * nothing, and a null value throws on unboxing in calculateTemp.
     */
    private Double spezifizitaet;

    /**
     * Summed into the uncorrected weighted mean of calculateTemp; it must be non-null for a
     * matched taxon.
     */
    private Double swpT;
    
    /**
     * Summed into the corrected weighted mean and also written into the sample's Taxon for the
     * whisker calculation.
     */
    private Double swpTKorr;

    private Double indX;

    /**
     * calculateTemp reads indexes 0 to 10, so a matched entry needs at least 11 non-null values.
     */
    private Double[] dezIndP_Kl; // für Klassen
    

    /**
     * Stores every argument as given, including the array reference, so later changes to that
     * array are seen through this object.
     */
    public TempInfo(String idArt, String dvNr, String taxonname, String taxagroup,
            String family, String subfamily, Double spezifizitaet, Double swpT,
            Double swpTKorr, Double indX, Double[] dezIndP_Kl) {
        super();
        this.idArt = idArt;
        this.dvNr = dvNr;
        this.taxonname = taxonname;
        this.taxagroup = taxagroup;
        this.family = family;
        this.subfamily = subfamily;
        this.spezifizitaet = spezifizitaet;
        this.swpT = swpT;
        this.swpTKorr = swpTKorr;
        this.indX = indX;
        this.dezIndP_Kl = dezIndP_Kl;
    }

    public String getIdArt() {
        return idArt;
    }

    public void setIdArt(String idArt) {
        this.idArt = idArt;
    }

    public String getDvNr() {
        return dvNr;
    }

    public void setDvNr(String dvNr) {
        this.dvNr = dvNr;
    }

    public String getTaxonname() {
        return taxonname;
    }

    public void setTaxonname(String taxonname) {
        this.taxonname = taxonname;
    }

    public String getTaxagroup() {
        return taxagroup;
    }

    public void setTaxagroup(String taxagroup) {
        this.taxagroup = taxagroup;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getSubfamily() {
        return subfamily;
    }

    public void setSubfamily(String subfamily) {
        this.subfamily = subfamily;
    }

    public Double getSpezifizitaet() {
        return spezifizitaet;
    }

    public void setSpezifizitaet(Double spezifizitaet) {
        this.spezifizitaet = spezifizitaet;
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

    public Double[] getDezIndP_Kl() {
        return dezIndP_Kl;
    }

    public void setDezIndP_Kl(Double[] dezIndP_Kl) {
        this.dezIndP_Kl = dezIndP_Kl;
    }

    
    public Double getSwpTKorr() {
        return swpTKorr;
    }

    
    public void setSwpTKorr(Double swpTKorr) {
        this.swpTKorr = swpTKorr;
    }
    
    
    
}
