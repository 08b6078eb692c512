/*
 * Holds one taxon entry of a sample: its numeric id, name, individual count, percentile and the
 * corrected temperature value filled in during calculation. getAbundance turns the count into a
 * class from 0 to 7, which calculateTemp uses as part of each taxon's weight.
 */
package com.brabero.tempcalc.model;

import com.jgoodies.common.bean.Bean;

/**
 * Model für MZB-Taxon
 *
 */
public class Taxon extends Bean {

    private static final long serialVersionUID = 2298029880838255943L;

    private Integer artId;
    private String taxonName;
    private Double indQm;
    private Double percentile;
    
    /**
     * Copied from the matching TempInfo by calculateTemp; it stays null for taxa with no match,
     * and the whisker scans in Sample skip null values.
     */
    private Double swpTKorr;

    public Integer getArtId() {
        return artId;
    }

    public void setArtId(Integer artId) {
        this.artId = artId;
    }

    public String getTaxonName() {
        return taxonName;
    }

    public void setTaxonName(String taxonName) {
        this.taxonName = taxonName;
    }

    public Double getIndQm() {
        return indQm;
    }

    public void setIndQm(Double indQm) {
        this.indQm = indQm;
    }

    /**
     * Maps indQm to a class by upper bounds 2, 10, 30, 100, 300 and 1000, e.g. 25 gives 3 and 1500
     * gives 7; null gives 0, which removes the taxon's weight from calculateTemp.
     */
    public int getAbundance() {
        if (indQm == null) {
            return 0;
        } else if (indQm <= 2) {
            return 1;
        } else if (indQm <= 10) {
            return 2;
        } else if (indQm <= 30) {
            return 3;
        } else if (indQm <= 100) {
            return 4;
        } else if (indQm <= 300) {
            return 5;
        } else if (indQm <= 1000) {
            return 6;
        } else {
            return 7;
        }
    }

    public Double getPercentile() {
        return percentile;
    }

    public void setPercentile(Double percentile) {
        this.percentile = percentile;
    }

    /**
     * Tab-separated id, name, count and percentile; null fields are left out entirely, so column
     * positions shift, and no tab follows the percentile.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (artId != null) {
            builder.append(artId).append("\t");
        }
        if (taxonName != null) {
            builder.append(taxonName).append("\t");
        }
        if (indQm != null) {
            builder.append(indQm).append("\t");
        }
        if (percentile != null) {
            builder.append(percentile);
        }
        return builder.toString();
    }

    
    public Double getSwpTKorr() {
        return swpTKorr;
    }

    
    public void setSwpTKorr(Double swpTKorr) {
        this.swpTKorr = swpTKorr;
    }
    
    
    
}
