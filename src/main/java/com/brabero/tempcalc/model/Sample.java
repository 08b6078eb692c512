/*
 * Holds one sample's header, type string, list of taxa and three quartile values, and derives
 * box-plot whisker ends from them. The whisker getters read quartiles[0] and quartiles[2] and
 * compare them with the swpTKorr value that CalculationServiceImpl.calculateTemp writes into each
 * matched taxon. Their results are therefore meaningful only after the quartiles are set and
 * calculateTemp has run on this sample. If either quartile equals
 * CalculationServiceImpl.ILLEGAL_SWP_T, both whisker getters return that marker.
 */
package com.brabero.tempcalc.model;

import com.brabero.tempcalc.service.CalculationServiceImpl;
import com.jgoodies.common.bean.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Model für MZB-Probe
 *
 */
public class Sample extends Bean {

    private static final long serialVersionUID = 3420091283226584505L;

    private String header;
    private String type;

    private List<Taxon> taxa;

    /**
     * Index 0 is the lower and index 2 the upper quartile, on the same scale as each taxon's
     * swpTKorr; the array holds three zeros until setQuartiles replaces it.
     */
    private double[] quartiles = new double[3];

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Creates the list on first access, so the whisker loops and calculateTemp never iterate over
     * null; callers get the live list, not a copy.
     */
    public List<Taxon> getTaxa() {
        if (taxa == null) {
            taxa = new ArrayList<Taxon>();
        }
        return taxa;
    }

    public void setTaxa(List<Taxon> taxa) {
        this.taxa = taxa;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double[] getQuartiles() {
        return quartiles;
    }

    public void setQuartiles(double[] quartiles) {
        this.quartiles = quartiles;
    }

    /**
     * Takes Q3 + 1.5·IQR and pulls it in to the largest taxon value that lies within it, e.g.
     * Q1=10, Q3=14 gives IQR 4 and a limit of 20; taxa at 15, 18 and 22 yield 18.
     */
    public double getUpperWhisker() {
        if (quartiles[0] == CalculationServiceImpl.ILLEGAL_SWP_T) {
            return CalculationServiceImpl.ILLEGAL_SWP_T;
        }
        if (quartiles[2] == CalculationServiceImpl.ILLEGAL_SWP_T) {
            return CalculationServiceImpl.ILLEGAL_SWP_T;
        }
        double iqr = quartiles[2] - quartiles[0];
        double uw = quartiles[2] + 1.5 * iqr;
        return updateUpperWhisker(uw);
    }

    /**
     * Only values strictly above Q3 and at most the limit count; with none, the unclamped limit is
     * returned, otherwise the largest candidate, which never exceeds uw.
     */
    private double updateUpperWhisker(double uw) {
        List<Taxon> uppers = new ArrayList<Taxon>();
        for (Taxon t : getTaxa()) {
            if (t.getSwpTKorr() != null && t.getSwpTKorr() > quartiles[2]
                    && t.getSwpTKorr() <= uw) {
                uppers.add(t);
            }
        }
        double max = CalculationServiceImpl.ILLEGAL_SWP_T;
        for (Taxon t : uppers) {
            if (t.getSwpTKorr() > max) {
                max = t.getSwpTKorr();
            }
        }
        if (max == CalculationServiceImpl.ILLEGAL_SWP_T) {
            return uw;
        } else {
            return Math.min(uw, max);
        }
    }

    public double getLowerWhisker() {
        if (quartiles[0] == CalculationServiceImpl.ILLEGAL_SWP_T) {
            return CalculationServiceImpl.ILLEGAL_SWP_T;
        }
        if (quartiles[2] == CalculationServiceImpl.ILLEGAL_SWP_T) {
            return CalculationServiceImpl.ILLEGAL_SWP_T;
        }
        double iqr = quartiles[2] - quartiles[0];
        // Q1 − 1.5·IQR is floored at 0, e.g. Q1=10, IQR=4 gives 4, while Q1=2, IQR=4 gives 0
        // instead of −4.
        double lw = Math.max(0.0, quartiles[0] - 1.5 * iqr);
        return updateLowerWhisker(lw);
    }

    private double updateLowerWhisker(double lw) {
        List<Taxon> lowers = new ArrayList<Taxon>();
        for (Taxon t : getTaxa()) {
            if (t.getSwpTKorr() != null && t.getSwpTKorr() < quartiles[0]
                    && t.getSwpTKorr() >= lw) {
                lowers.add(t);
            }
        }
        // Starting at 999 marks "no candidate in [lw, Q1)"; then lw itself is returned, e.g. lw=4
        // with taxa at 5 and 8 returns 5.
        double min = 999;
        for (Taxon t : lowers) {
            if (t.getSwpTKorr() < min) {
                min = t.getSwpTKorr();
            }
        }
        if (min == 999) {
            return lw;
        } else {
            return Math.max(lw, min);
        }
    }
}
