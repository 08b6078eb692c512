/*
 * Checks CalculationServiceImpl.calculateTemp on a two-taxon sample against two hand-built lookup
 * entries. Each entry is held once under its id in idArt and once under its DV number in dv. Every
 * calc call builds a fresh service and sample, so results depend only on the maps filled by the
 * constructor. Expected values are weighted means traced by hand, and -999 marks values the
 * service could not compute.
 */
package com.brabero.tempcalc.service;

import static org.junit.Assert.assertEquals;

import com.brabero.tempcalc.model.Sample;
import com.brabero.tempcalc.model.Taxon;
import com.brabero.tempcalc.model.TempInfo;
import com.brabero.tempcalc.model.TempResult;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class CalculationServiceImplTest {

	/**
	 * Both maps hold the same two TempInfo objects, keyed by id here and by DV number in dv, so
	 * either key reaches one entry.
	 */
	private final Map<String, TempInfo> idArt = new HashMap<>();
	private final Map<String, TempInfo> dv = new HashMap<>();

	public CalculationServiceImplTest() {
		// Each array holds 11 class shares with all weight in a single class: class 2 for taxon 1
		// and class 4 for taxon 2. This shows in the mean shares which taxon contributed.
		Double[] shares1 = new Double[11];
		Double[] shares2 = new Double[11];
		for (int i = 0; i < 11; i++) {
			shares1[i] = i == 2 ? 1.0 : 0.0;
			shares2[i] = i == 4 ? 1.0 : 0.0;
		}
		// Taxon 1 gets specificity 1, value 10.0 and corrected value 11.0; taxon 2 gets 2, 16.0
		// and 17.0. Every expected mean below follows from these numbers.
		put("1", "101", 1.0, 10.0, 11.0, shares1);
		put("2", "102", 2.0, 16.0, 17.0, shares2);
	}

	private void put(String id, String dvNr, double spez, double swpT, double korr, Double[] shares) {
		TempInfo ti = new TempInfo(id, dvNr, "T" + id, "", "", "", spez, swpT, korr, 0.0, shares);
		idArt.put(id, ti);
		dv.put(dvNr, ti);
	}

	private Sample sample(String type, int id1, double n1, int id2, double n2) {
		Sample s = new Sample();
		s.setHeader("P");
		s.setType(type);
		s.getTaxa().add(taxon(id1, n1));
		s.getTaxa().add(taxon(id2, n2));
		return s;
	}

	private Taxon taxon(int id, double n) {
		Taxon t = new Taxon();
		t.setArtId(id);
		t.setIndQm(n);
		return t;
	}

	private TempResult calc(String type, boolean useIdArt, int id1, int id2) {
		// abundance 2 (5 Ind.) and 1 (1 Ind.)
		return new CalculationServiceImpl(idArt, dv).calculateTemp(sample(type, id1, 5, id2, 1), useIdArt);
	}

	@Test
	public void weightedMeansAndCorrections() {
		TempResult tr = calc("5", true, 1, 2);
		// weights 2*1 and 1*2: (20 + 32) / 4
		assertEquals(13.0, tr.getSwpT(), 1e-12);
		// Corrected values are averaged with the same weights: (2*11 + 2*17) / 4 = 14.
		assertEquals(14.0, tr.getSwpTKorr(), 1e-12);
		// Each taxon's single share of 1.0 carries weight 2 out of 4, giving 0.5 in classes 2 and
		// 4.
		assertEquals(0.5, tr.getDezIndP_Kl()[2], 1e-12);
		assertEquals(0.5, tr.getDezIndP_Kl()[4], 1e-12);
		// Type "5" selects index 0 of the type tables, and the type correction is applied to the
		// corrected mean 14.
		double typ = CalculationService.X_FACTOR[0] * 14 + CalculationService.ADDITIVE[0];
		assertEquals(typ, tr.getSwpTTypeKorr(), 1e-12);
		assertEquals(CalculationService.X_FACTOR_DISC_CONT[0] * 14 + CalculationService.ADDITIVE_DISC_CONT[0],
				tr.getSwpTContKorr(), 1e-12);
		// This correction is applied on top of the type-corrected value, with the same size index
		// 0 as the line above.
		assertEquals(CalculationService.X_FACTOR_DISC_CONT[0] * typ + CalculationService.ADDITIVE_DISC_CONT[0],
				tr.getSwpTTypeContKorr(), 1e-12);
		// the DV_NR map gives the same through the other ids; 11.0 is written onto the taxon
		assertEquals(14.0, calc("5", false, 101, 102).getSwpTKorr(), 1e-12);
		assertEquals(11.0, calc("5", true, 1, 2).getSample().getTaxa().get(0).getSwpTKorr(), 0);
	}

	@Test
	public void typeNameForms() {
		// official and "Typ " prefixed forms; index 24 is a river (size 1)
		assertType("05", 0, 0);
		assertType("Typ 15_groß", 24, 1);
		// Lower-case "typ" is not matched, so only the three type-dependent values become -999.
		assertType("typ 15_groß", -1, -1);
	}

	private void assertType(String type, int index, int size) {
		TempResult tr = calc(type, true, 1, 2);
		if (index < 0) {
			assertEquals(-999, tr.getSwpTTypeKorr(), 0);
			assertEquals(-999, tr.getSwpTContKorr(), 0);
			assertEquals(-999, tr.getSwpTTypeContKorr(), 0);
			// The base corrected mean stays at 14 even when the type is unknown.
			assertEquals(14.0, tr.getSwpTKorr(), 1e-12);
			return;
		}
		double typ = CalculationService.X_FACTOR[index] * 14 + CalculationService.ADDITIVE[index];
		assertEquals(typ, tr.getSwpTTypeKorr(), 1e-12);
		assertEquals(CalculationService.X_FACTOR_DISC_CONT[size] * 14 + CalculationService.ADDITIVE_DISC_CONT[size],
				tr.getSwpTContKorr(), 1e-12);
	}

	@Test
	public void noMatchGivesIllegalValues() {
		// Ids 101 and 102 exist only as DV numbers, so with useIdArt true no taxon matches and
		// nothing gets weighted.
		TempResult tr = calc("5", true, 101, 102);
		assertEquals(-999, tr.getSwpT(), 0);
		assertEquals(-999, tr.getSwpTKorr(), 0);
		assertEquals(-999, tr.getSwpTTypeContKorr(), 0);
		for (Double share : tr.getDezIndP_Kl()) {
			assertEquals(-999, share, 0);
		}
	}
}
