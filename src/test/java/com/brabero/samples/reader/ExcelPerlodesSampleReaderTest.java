/*
 * Tests ExcelPerlodesSampleReader against workbooks written to temporary files. Samples are
 * columns whose header starts with the prefix, and taxa rows follow the header. The optional type
 * and HMWB label rows come first, in that order. Faults in the header or in a number surface as a
 * SampleReaderException with an exact German message. The read helper fixes the prefix "Probe",
 * the id and name headers, the "," separator and the row labels, so each test varies only the rows
 * and the two flags.
 */
package com.brabero.samples.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brabero.Sheets;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelPerlodesSampleReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private List<ImportedSample> read(String[][] rows, boolean type, boolean hmwb) throws Exception {
		// fetchSamples(null) is only used here on a workbook with a single sheet; the namedSheet
		// test passes a sheet name instead.
		File f = Sheets.write(tmp.newFile(), rows);
		return new ExcelPerlodesSampleReader(f.getPath(), "Probe", "ID_ART", "TAXON_NAME", ",", type, "Gewässertyp",
				"ID_ART", hmwb, "Nutzung HMWB").fetchSamples(null);
	}

	/**
	 * The fail call throws an AssertionError, which the catch does not take, so a missing
	 * exception still fails the test.
	 */
	private void assertFails(String message, String[][] rows, boolean type, boolean hmwb) throws Exception {
		try {
			read(rows, type, hmwb);
			fail("no error for " + message);
		} catch (SampleReaderException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void readsSamplesWithTypeRow() throws Exception {
		// With "," as separator, "1,5" reads as 1.5. Probe 1 keeps only taxon 12, because 13 is
		// empty there. Probe 2 drops taxon 12 at count 0, so its first taxon is "B" with count 4.
		List<ImportedSample> samples = read(new String[][] { { "ID_ART", "TAXON_NAME", "Probe 1", "Probe 2" },
				{ "Gewässertyp", "", "5", "9" }, { "12", "A", "1,5", "0" }, { "13", "B", "", "4" } }, true, false);
		assertEquals(2, samples.size());
		ImportedSample first = samples.get(0);
		assertEquals("Probe 1", first.getSampleName());
		assertEquals("5", first.getTypeName());
		assertEquals(IdType.ID_ART, first.getIdType());
		// empty and zero counts are left out
		assertEquals(1, first.getTaxaList().size());
		assertEquals(12, first.getTaxaList().get(0).getId(), 0);
		assertEquals(1.5, first.getTaxaList().get(0).getCount(), 0);
		assertEquals("B", samples.get(1).getTaxaList().get(0).getTaxonName());
	}

	@Test
	public void hmwbRowAndNoTypeRow() throws Exception {
		// With both flags set, the HMWB row must follow the type row, and taxa begin on the fourth
		// row.
		List<ImportedSample> samples = read(new String[][] { { "ID_ART", "TAXON_NAME", "Probe 1" },
				{ "Gewässertyp", "", "5" }, { "Nutzung HMWB", "", "Stau" }, { "12", "A", "3" } }, true, true);
		assertEquals("Stau", samples.get(0).getHmwbType());
		assertEquals(1, samples.get(0).getTaxaList().size());
		// Without the type flag, taxa start directly below the header, so "3" is read as taxon
		// 12's count.
		samples = read(new String[][] { { "ID_ART", "TAXON_NAME", "Probe 1" }, { "12", "A", "3" } }, false, false);
		assertEquals(3, samples.get(0).getTaxaList().get(0).getCount(), 0);
	}

	@Test
	public void namedSheet() throws Exception {
		// The first sheet holds only "falsch", which would fail the header check, so reading
		// "Zweite" proves the name chooses the sheet.
		File f = Sheets.write(tmp.newFile(), new String[] { "Erste", "Zweite" }, new String[][] { { "falsch" } },
				new String[][] { { "ID_ART", "TAXON_NAME", "Probe 1" }, { "12", "A", "3" } });
		List<ImportedSample> samples = new ExcelPerlodesSampleReader(f.getPath(), "Probe", "ID_ART", "TAXON_NAME",
				",", false, "", "ID_ART", false, "").fetchSamples("Zweite");
		assertEquals(1, samples.get(0).getTaxaList().size());
	}

	@Test
	public void headerChecks() throws Exception {
		// Each case breaks one check in turn: the id column title, the sample prefix, the type row
		// label with the type flag on, and the HMWB row label with both flags on.
		assertFails("Falscher Spaltentitel - ArtId, Taxonname",
				new String[][] { { "DINNo", "TAXON_NAME", "Probe 1" }, { "12", "A", "1" } }, false, false);
		assertFails("Falscher Spaltentitel - Probenpräfix",
				new String[][] { { "ID_ART", "TAXON_NAME", "Sample 1" }, { "12", "A", "1" } }, false, false);
		assertFails("Falscher Spaltentitel - Typbezeichnung",
				new String[][] { { "ID_ART", "TAXON_NAME", "Probe 1" }, { "Typ", "", "5" } }, true, false);
		assertFails("Falscher Spaltentitel - HMWB-Bezeichnung", new String[][] {
				{ "ID_ART", "TAXON_NAME", "Probe 1" }, { "Gewässertyp", "", "5" }, { "HMWB", "", "x" } }, true, true);
	}

	@Test
	public void numberErrorsNameTheRow() throws Exception {
		// "viele" sits in the fourth spreadsheet row (header, type, taxon 12, taxon 13), so rows
		// are counted from 1, including the header.
		assertFails("Fehler beim Einlesen der Daten. Zeile: 4", new String[][] { { "ID_ART", "TAXON_NAME", "Probe 1" },
				{ "Gewässertyp", "", "5" }, { "12", "A", "1" }, { "13", "B", "viele" } }, true, false);
	}
}
