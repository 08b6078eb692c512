/*
 * Runs the spreadsheet path end to end. A small .xls is written to a temporary folder and read
 * into samples by readSamples. Each sample is calculated with a CalculationServiceImpl built on
 * Main's static lookup maps, then written by writeResults. The resulting workbook is read back and
 * checked cell by cell. The lookup maps are filled once per class by initLookup before any test,
 * and the expected numbers are traced from the dvMap entries for 5001 and 5002.
 */
package com.brabero.tempcalc.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.brabero.Sheets;
import com.brabero.tempcalc.Main;
import com.brabero.tempcalc.model.Sample;
import com.brabero.tempcalc.model.TempResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Read, calculate and write as MainController joins them, on the sample lookup table. */
public class ExcelServiceImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final ExcelService es = new ExcelServiceImpl();

	@BeforeClass
	public static void lookup() {
		// Main's static maps are replaced before initLookup fills them. run passes these same maps
		// to both the calculation and the writer, so both see one lookup.
		Main.idArtMap = new HashMap<>();
		Main.dvMap = new HashMap<>();
		new ExcelServiceImpl().initLookup(Main.idArtMap, Main.dvMap);
	}

	private File input() throws Exception {
		// The first row holds the id and name headers and the sample names; the second holds each
		// sample's type. "12,5" relies on the comma separator passed to readSamples. Probe B has a
		// count only for id 9999.
		return Sheets.write(tmp.newFile("proben.xls"), new String[][] {
				{ "DINNo", "TAXON_NAME", "Probe A", "Probe B" },
				{ "Gewässertyp", "", "5", "Typ 9.1_K" },
				{ "5001", "Gammarus fossarum", "12,5", "" },
				{ "5002", "Baetis rhodani", "2", "" },
				{ "9999", "Unbekannt", "7", "3" } });
	}

	/**
	 * Samples are calculated in list order so that results line up index by index with samples.
	 * Both lists are then written to a fixed file name in the temporary folder.
	 */
	private File run(File in, List<Sample> samples, boolean useIdArt, String sheetName) throws Exception {
		CalculationService cs = new CalculationServiceImpl(Main.idArtMap, Main.dvMap);
		List<TempResult> results = new ArrayList<>();
		for (Sample s : samples) {
			results.add(cs.calculateTemp(s, useIdArt));
		}
		File out = new File(tmp.getRoot(), "out_Ausgabe.xls");
		es.writeResults(out.getPath(), samples, results, Main.idArtMap, Main.dvMap, in.getPath(), sheetName, useIdArt);
		return out;
	}

	@Test
	public void readCalculateWrite() throws Exception {
		File in = input();
		// run is called with useIdArt false, so taxa are looked up through dvMap.
		List<Sample> samples = es.readSamples(in.getPath(), "Probe", "DINNo", "TAXON_NAME", ",", true, "Gewässertyp",
				"DV_NR", false, "Nutzung HMWB");
		Workbook out = Sheets.read(run(in, samples, false, ""));

		assertArrayEquals(new String[] { "Ergebnisse", "Taxaliste", "Proben", "Probe Probe A, Typ 5",
				"Probe Probe B, Typ 9.1_K", "Ergebnisse ohne Ausreißer" }, out.getSheetNames());
		Sheet res = out.getSheet("Ergebnisse");
		assertEquals("Probe Probe A, Typ 5", res.getCell(0, 1).getContents());
		// 12.5 Ind. -> class 3, Spezifität 2; 2 Ind. -> class 1, Spezifität 1; 9999 is not in the lookup
		double korr = (3 * 2 * 12.9 + 1 * 14.6) / 7;
		// Weights 6 and 1 give (77.4 + 14.6) / 7 = 92 / 7, about 13.143. Type "5" uses index 0 of
		// the type tables.
		double typ = CalculationService.X_FACTOR[0] * korr + CalculationService.ADDITIVE[0];
		// Row 1 is Probe A. Columns 1 to 4 hold the corrected mean, its continuity correction, the
		// type correction and the type correction with continuity correction.
		assertEquals(korr, Sheets.number(res, 1, 1), 1e-9);
		assertEquals(CalculationService.X_FACTOR_DISC_CONT[0] * korr + CalculationService.ADDITIVE_DISC_CONT[0],
				Sheets.number(res, 2, 1), 1e-9);
		assertEquals(typ, Sheets.number(res, 3, 1), 1e-9);
		assertEquals(CalculationService.X_FACTOR_DISC_CONT[0] * typ + CalculationService.ADDITIVE_DISC_CONT[0],
				Sheets.number(res, 4, 1), 1e-9);
		// six values 12.9 and one 14.6: quartiles 12.9, 12.9, 14.6 (type 6 percentile estimate)
		assertEquals(12.9, Sheets.number(res, 6, 1), 1e-9);
		assertEquals(12.9, Sheets.number(res, 7, 1), 1e-9);
		// The class shares are the weighted means of the lookup's shares
		double share = (6 * Main.dvMap.get("5001").getDezIndP_Kl()[3] + Main.dvMap.get("5002").getDezIndP_Kl()[3]) / 7;
		// Column 13 holds the share of class 3, weighted 6 and 1 just as the mean is.
		assertEquals(share, Sheets.number(res, 13, 1), 1e-9);

		// Probe B holds only the unknown taxon: -999 everywhere, quartiles and whiskers included
		for (int col = 1; col <= 9; col++) {
			assertEquals(-999, Sheets.number(res, col, 2), 0);
		}
		assertEquals(3, out.getSheet("Taxaliste").getRows());
		assertEquals("Gewässertyp", out.getSheet("Proben").getCell(0, 1).getContents());
		// The Proben sheet keeps the input cell as text, comma included.
		assertEquals("12,5", out.getSheet("Proben").getCell(2, 2).getContents());
		Sheet a = out.getSheet("Probe Probe A, Typ 5");
		assertEquals(3, a.getRows());
		// The value 3 matches the abundance class traced for 12.5 Ind.
		assertEquals(3, Sheets.number(a, 9, 1), 0);
		assertEquals(korr, Sheets.number(out.getSheet("Ergebnisse ohne Ausreißer"), 1, 1), 1e-9);
	}
}
