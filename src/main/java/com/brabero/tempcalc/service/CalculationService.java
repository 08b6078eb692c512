/*
 * Defines the temperature calculation entry point together with the lookup tables the
 * implementation uses. TYPE_NAMES, TYPE_NAMES_OFFICIAL, X_FACTOR and ADDITIVE are parallel arrays
 * of 27 entries: a type matched at index i uses X_FACTOR[i] and ADDITIVE[i] for its linear
 * correction. The two-entry DISC_CONT arrays are indexed by a size index of 0 or 1 derived from
 * the type index.
 */
package com.brabero.tempcalc.service;

import com.brabero.tempcalc.model.Sample;
import com.brabero.tempcalc.model.TempResult;

/**
 * Service-Interface für Berechnungen.
 *
 */
public interface CalculationService {

    /**
     * Short type names; the official list holds the same types at the same indexes in zero-padded
     * form with "_K" and "_groß" suffixes, so both lists must stay aligned when entries change.
     */
    public static final String[] TYPE_NAMES = new String[] {
        "5", "5.1", "7", "1.2", "2.2", "3.2", "9", "9.1", "9.1k", "11",
        "6", "6k", "4", "1.1", "2.1", "3.1", "14", "16", "19", "9.2", "18",
        "12", "17", "15", "15g", "20", "10" };

    public static final String[] TYPE_NAMES_OFFICIAL = new String[] {
        "05", "05.1", "07", "01.2", "02.2", "03.2", "09", "09.1", "09.1_K", "11",
        "06", "06_K", "04", "01.1", "02.1", "03.1", "14", "16", "19", "09.2", "18",
        "12", "17", "15", "15_groß", "20", "10" };

    /**
     * Slope of the type correction swpTTypeKorr = X_FACTOR[i]·swpTKorr + ADDITIVE[i], e.g. type
     * "7" (index 2) turns 12.0 into about 11.91.
     */
    public static final double[] X_FACTOR = new double[] {
        1.1469810898378743, 1.0029687554894424, 1.8070511142667334,
        0.9617122838184414, 0.9617122838184414, 0.9617122838184414,
        1.1036238364977902, 1.1651046764617943, 1.1651046764617943,
        0.8279887513343227, 1.4356769982352617, 1.4356769982352617,
        2.2318248826984215, 0.9191960534636674, 0.9191960534636674,
        0.9191960534636674, 3.7422148684522676, 1.441834712304931,
        2.101492466692612, 0.9219942599128605, 2.013676390766738,
        0.9163081289208728, 0.9450267707744474, 2.595561378587206,
        0.8910588112800463, 0.8708216894715826, 1.020298766731958 };
    public static final double[] ADDITIVE = new double[] {
        0.524998101129185, 1.950995031567057, -9.771376169056929,
        1.6469654885895708, 1.6469654885895708, 1.6469654885895708,
        -0.536810472966396, -1.687499330282288, -1.687499330282288,
        2.9131170875589287, -6.199857951055019, -6.199857951055019,
        -19.58605781985237, 1.16683446791418, 1.16683446791418,
        1.16683446791418, -45.5217011762811, -7.51194242258012,
        -19.707966200056482, 0.7801214413390161, -17.57909714418964,
        0.729296583713531, 0.12297832196980202, -29.5056552335368,
        0.094748601867258, -0.612528015177006, -4.52367362287257 };

    /**
     * Slope for the continuity correction, picked by the size index 0 or 1, the same values as
     * BACH and FLUSS.
     */
    public static final double[] X_FACTOR_DISC_CONT = 
        new double[] { 0.9957389838018949, 0.9815998384997084 };
    public static final double[] ADDITIVE_DISC_CONT = 
        new double[] { 0.273295999769709, 0.424410749977156 };

    public static final int BACH = 0;
    public static final int FLUSS = 1;

    public static final double X_FACTOR_TMAX = 1.3905780004604253;

    public static final double ADDITIVE_TMAX = -1.2854419620397979;

    /**
     * Returns a new TempResult for the sample; useIdArt selects which of the implementation's two
     * maps resolves each taxon's id.
     */
    public TempResult calculateTemp(Sample mzbProbe, boolean useIdArt);


}
