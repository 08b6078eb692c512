/*
 * Resolves each taxon of a sample to its TempInfo through one of two maps keyed by the id's string
 * form, then forms weighted means with weight abundance class × spezifizitaet. Matched taxa also
 * get their swpTKorr written back, which Sample's whisker getters later read. The corrected mean
 * then passes through a linear type correction and, after that, a continuity correction chosen by
 * the type's size class. If no weight accumulated, every output value is set to ILLEGAL_SWP_T.
 */
package com.brabero.tempcalc.service;

import com.brabero.tempcalc.model.Sample;
import com.brabero.tempcalc.model.Taxon;
import com.brabero.tempcalc.model.TempInfo;
import com.brabero.tempcalc.model.TempResult;

import java.util.Map;

/**
 * Implementierung des {@link CalculationService}.
 * 
 */
public class CalculationServiceImpl implements CalculationService {

	/**
	 * Marker for "no value", also tested by Sample's whisker getters, so changing it affects both
	 * places.
	 */
	public static final double ILLEGAL_SWP_T = -999.0;

	private static final int TYPE_NOT_FOUND = -1;

	private Map<String, TempInfo> idArtMap;
	/**
	 * Both maps are stored as given; lookups use Integer.toString of the taxon's artId as key.
	 */
	private Map<String, TempInfo> dvMap;

	public CalculationServiceImpl(Map<String, TempInfo> idArtMap,
			Map<String, TempInfo> dvMap) {
		this.idArtMap = idArtMap;
		this.dvMap = dvMap;
	}

	public TempResult calculateTemp(Sample sample, boolean useIdArt) {

		TempResult tr = new TempResult();
		tr.setSample(sample);
		tr.setSampleHeader(sample.getHeader());
		tr.setSampleType(sample.getType());

		// Numerators for the uncorrected and corrected means and the shared weight sum, e.g.
		// abundance 2, spez 1, swpT 10 plus abundance 1, spez 2, swpT 16 gives weights 2 and 2 and
		// a mean of (20+32)/4 = 13.
		double zaehler1 = 0;
		double zaehler2 = 0;
		double nenner = 0;
		Double dezIndP_Kl1 = 0.0;
		Double dezIndP_Kl2 = 0.0;
		Double dezIndP_Kl3 = 0.0;
		Double dezIndP_Kl4 = 0.0;
		Double dezIndP_Kl5 = 0.0;
		Double dezIndP_Kl6 = 0.0;
		Double dezIndP_Kl7 = 0.0;
		Double dezIndP_Kl8 = 0.0;
		Double dezIndP_Kl9 = 0.0;
		Double dezIndP_Kl10 = 0.0;
		Double dezIndP_Kl11 = 0.0;

		for (Taxon t : sample.getTaxa()) {
			TempInfo ti = null;
			if (useIdArt) {
				// A taxon whose artId is null throws a NullPointerException here.
				ti = idArtMap.get(t.getArtId().toString());
			} else {
				ti = dvMap.get(t.getArtId().toString());
			}
			// Unmatched taxa add nothing and keep whatever swpTKorr they had before.
			if (ti != null) {
				t.setSwpTKorr(ti.getSwpTKorr());
				zaehler1 += t.getAbundance() * ti.getSpezifizitaet()
						* ti.getSwpT();
				zaehler2 += t.getAbundance() * ti.getSpezifizitaet()
						* ti.getSwpTKorr();
				nenner += t.getAbundance() * ti.getSpezifizitaet();
				// Each class value is averaged with the same weight as the temperatures, so a
				// class array shorter than 11 fails here.
				dezIndP_Kl1 += ti.getDezIndP_Kl()[0] * ti.getSpezifizitaet()
						* t.getAbundance();
				dezIndP_Kl2 += ti.getDezIndP_Kl()[1] * ti.getSpezifizitaet()
						* t.getAbundance();
				dezIndP_Kl3 += ti.getDezIndP_Kl()[2] * ti.getSpezifizitaet()
						* t.getAbundance();
				dezIndP_Kl4 += ti.getDezIndP_Kl()[3] * ti.getSpezifizitaet()
						* t.getAbundance();
				dezIndP_Kl5 += ti.getDezIndP_Kl()[4] * ti.getSpezifizitaet()
						* t.getAbundance();
				dezIndP_Kl6 += ti.getDezIndP_Kl()[5] * ti.getSpezifizitaet()
						* t.getAbundance();
				dezIndP_Kl7 += ti.getDezIndP_Kl()[6] * ti.getSpezifizitaet()
						* t.getAbundance();
				dezIndP_Kl8 += ti.getDezIndP_Kl()[7] * ti.getSpezifizitaet()
						* t.getAbundance();
				dezIndP_Kl9 += ti.getDezIndP_Kl()[8] * ti.getSpezifizitaet()
						* t.getAbundance();
				dezIndP_Kl10 += ti.getDezIndP_Kl()[9] * ti.getSpezifizitaet()
						* t.getAbundance();
				dezIndP_Kl11 += ti.getDezIndP_Kl()[10] * ti.getSpezifizitaet()
						* t.getAbundance();
			}
		}
		// The weight sum stays 0 when no taxon matched or every weight was zero, e.g. all counts
		// null; dividing would give NaN, so markers are set instead.
		if (nenner != 0.0) {
			tr.setSwpT(zaehler1 / nenner);
			tr.setSwpTKorr(zaehler2 / nenner);
			// Must run before the continuity correction, which reads swpTTypeKorr; swapped, that
			// value is still null for a known type and unboxing throws.
			addTypeCorrection(tr);
			addContinuityCorrection(tr);
			tr.getDezIndP_Kl()[0] = dezIndP_Kl1 / nenner;
			tr.getDezIndP_Kl()[1] = dezIndP_Kl2 / nenner;
			tr.getDezIndP_Kl()[2] = dezIndP_Kl3 / nenner;
			tr.getDezIndP_Kl()[3] = dezIndP_Kl4 / nenner;
			tr.getDezIndP_Kl()[4] = dezIndP_Kl5 / nenner;
			tr.getDezIndP_Kl()[5] = dezIndP_Kl6 / nenner;
			tr.getDezIndP_Kl()[6] = dezIndP_Kl7 / nenner;
			tr.getDezIndP_Kl()[7] = dezIndP_Kl8 / nenner;
			tr.getDezIndP_Kl()[8] = dezIndP_Kl9 / nenner;
			tr.getDezIndP_Kl()[9] = dezIndP_Kl10 / nenner;
			tr.getDezIndP_Kl()[10] = dezIndP_Kl11 / nenner;
		} else {
			tr.setSwpT(ILLEGAL_SWP_T);
			tr.setSwpTKorr(ILLEGAL_SWP_T);
			tr.setSwpTTypeKorr(ILLEGAL_SWP_T);
			tr.setSwpTContKorr(ILLEGAL_SWP_T);
			tr.setSwpTTypeContKorr(ILLEGAL_SWP_T);
			tr.getDezIndP_Kl()[0] = ILLEGAL_SWP_T;
			tr.getDezIndP_Kl()[1] = ILLEGAL_SWP_T;
			tr.getDezIndP_Kl()[2] = ILLEGAL_SWP_T;
			tr.getDezIndP_Kl()[3] = ILLEGAL_SWP_T;
			tr.getDezIndP_Kl()[4] = ILLEGAL_SWP_T;
			tr.getDezIndP_Kl()[5] = ILLEGAL_SWP_T;
			tr.getDezIndP_Kl()[6] = ILLEGAL_SWP_T;
			tr.getDezIndP_Kl()[7] = ILLEGAL_SWP_T;
			tr.getDezIndP_Kl()[8] = ILLEGAL_SWP_T;
			tr.getDezIndP_Kl()[9] = ILLEGAL_SWP_T;
			tr.getDezIndP_Kl()[10] = ILLEGAL_SWP_T;

		}

		return tr;
	}

	private void addContinuityCorrection(TempResult tr) {
		int typeIndex = findTypeIndex(tr.getSampleType());
		if (typeIndex != TYPE_NOT_FOUND) {
			int sizeIndex = findSizeforType(typeIndex);

			tr.setSwpTContKorr(X_FACTOR_DISC_CONT[sizeIndex]
					* tr.getSwpTKorr() + ADDITIVE_DISC_CONT[sizeIndex]);
			tr.setSwpTTypeContKorr(X_FACTOR_DISC_CONT[sizeIndex]
					* tr.getSwpTTypeKorr() + ADDITIVE_DISC_CONT[sizeIndex]);

		} else {
			tr.setSwpTContKorr(ILLEGAL_SWP_T);
			tr.setSwpTTypeContKorr(ILLEGAL_SWP_T);
		}
	}

	 /**
	  * Maps each of the 27 type indexes to size index 0 or 1 for the DISC_CONT arrays; any other
	  * index falls through to 0.
	  */
	 private int findSizeforType(int typeIndex) {
		  switch (typeIndex) {
		  case 0: return 0;
		  case 1: return 0;
		  case 2: return 0;
		  case 3: return 1;
		  case 4: return 1;
		  case 5: return 1;
		  case 6: return 1;
		  case 7: return 1;
		  case 8: return 1;
		  case 9: return 0;
		  case 10: return 0;
		  case 11: return 0;
		  case 12: return 1;
		  case 13: return 0;
		  case 14: return 0;
		  case 15: return 0;
		  case 16: return 0;
		  case 17: return 0;
		  case 18: return 0;
		  case 19: return 1;
		  case 20: return 0;
		  case 21: return 1;
		  case 22: return 1;
		  case 23: return 1;
		  case 24: return 1;
		  case 25: return 1;
		  case 26: return 1;
		  }
		  return 0;
	}

	/**
	 * Uses the same type lookup as the continuity correction, so a known type always has
	 * swpTTypeKorr set before that step reads it.
	 */
	private void addTypeCorrection(TempResult tr) {
		int typeIndex = findTypeIndex(tr.getSampleType());
		if (typeIndex != TYPE_NOT_FOUND) {
			tr.setSwpTTypeKorr(X_FACTOR[typeIndex] * tr.getSwpTKorr()
					+ ADDITIVE[typeIndex]);
		} else {
			tr.setSwpTTypeKorr(ILLEGAL_SWP_T);
		}
	}

	/**
	 * Tries up to four passes against both name lists, each only while nothing matched yet; the
	 * loops do not stop early, so the last matching index wins.
	 */
	private int findTypeIndex(final String sampleType) {
		int typeIndex = TYPE_NOT_FOUND;
		for (int i = 0; i < TYPE_NAMES.length; i++) {
			if (TYPE_NAMES[i].equalsIgnoreCase(sampleType)
					|| TYPE_NAMES_OFFICIAL[i].equalsIgnoreCase(sampleType)) {
				typeIndex = i;
			}
		}

		// Drops a "Typ " prefix, e.g. "Typ 7" becomes "7"; a null type throws a
		// NullPointerException here.
		String st = sampleType.replaceAll("Typ ", "");
		if (typeIndex == TYPE_NOT_FOUND) {
			for (int i = 0; i < TYPE_NAMES.length; i++) {
				if (TYPE_NAMES[i].equalsIgnoreCase(st)
						|| TYPE_NAMES_OFFICIAL[i].equalsIgnoreCase(st)) {
					typeIndex = i;
				}
			}
		}

		// Turns "groß" into "g"; this pass and the next compare the rewritten string only with the
		// short names.
		st = st.replaceAll("groß", "g");
		if (typeIndex == TYPE_NOT_FOUND) {
			for (int i = 0; i < TYPE_NAMES.length; i++) {
				if (TYPE_NAMES[i].equalsIgnoreCase(st)
						|| TYPE_NAMES_OFFICIAL[i].equalsIgnoreCase(sampleType)) {
					typeIndex = i;
				}
			}
		}

		// Removing underscores completes forms such as "Typ 15_groß" → "15_g" → "15g" (index 24)
		// and "Typ 9.1_K" → "9.1K", which matches "9.1k" ignoring case (index 8).
		st = st.replaceAll("_", "");
		if (typeIndex == TYPE_NOT_FOUND) {
			for (int i = 0; i < TYPE_NAMES.length; i++) {
				if (TYPE_NAMES[i].equalsIgnoreCase(st)
						|| TYPE_NAMES_OFFICIAL[i].equalsIgnoreCase(sampleType)) {
					typeIndex = i;
				}
			}
		}

		return typeIndex;
	}
}
