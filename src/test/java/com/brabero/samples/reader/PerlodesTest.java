/*
 * Tests the jxl-based Perlodes import and export. PerlodesImporter opens a workbook from a path or
 * a stream, checkStructure returns a PerlodesExcelIO code, and fillSamplesList builds the
 * RawSample list that getSamples returns. The first test calls these in that order.
 * PerlodesExporter writes RawSamples back as a grid with taxa in rows and samples in columns. When
 * the columns run out, it starts a new sheet.
 */
package com.brabero.samples.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brabero.Sheets;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PerlodesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Asserting that the file opened makes sure any code returned comes from the structure check
	 * itself.
	 */
	private int structure(String[][] rows) throws Exception {
		PerlodesImporter importer = new PerlodesImporter();
		assertTrue(importer.openExcelFile(Sheets.write(tmp.newFile(), rows).getPath()));
		return importer.checkStructure();
	}

	@Test
	public void importerChecksAndReadsSamples() throws Exception {
		// "13,0" still reads as id 13 and "1,5" as abundance 1.5. Zero counts are dropped, so
		// Probe 1 holds taxa 12 and 14 and Probe 2 holds only 13. The last row, with no id, adds
		// no taxon to either sample.
		File f = Sheets.write(tmp.newFile(), new String[][] { { "ID_ART", "TAXON_NAME", "Probe 1", "Probe 2" },
				{ "12", "A", "1,5", "0" }, { "13,0", "B", "0", "4" }, { "14", "C", "2", null },
				{ null, "Bemerkung" } });
		PerlodesImporter importer = new PerlodesImporter();
		assertTrue(importer.openExcelFileAsStream(new FileInputStream(f)));
		assertEquals(PerlodesExcelIO.NO_ERROR, importer.checkStructure());
		importer.fillSamplesList();
		List<RawSample> samples = importer.getSamples();
		assertEquals(2, samples.size());
		assertEquals("Probe 1", samples.get(0).getHeader());
		assertEquals(2, samples.get(0).getTaxa().size());
		assertEquals(12, samples.get(0).getTaxa().get(0).getTaxaId());
		assertEquals(1.5, samples.get(0).getTaxa().get(0).getAbundance(), 0);
		assertEquals(13, samples.get(1).getTaxa().get(0).getTaxaId());
		// an empty abundance is 0, so taxon 14 is not in Probe 2
		assertEquals(1, samples.get(1).getTaxa().size());
		assertTrue(importer.closeExcelFile());
	}

	@Test
	public void structureCodes() throws Exception {
		PerlodesImporter importer = new PerlodesImporter();
		// Both a missing file and a null stream make the open return false; the importer then has
		// no workbook and reports WORKBOOK_NULL.
		assertFalse(importer.openExcelFile(new File(tmp.getRoot(), "fehlt.xls").getPath()));
		assertFalse(importer.openExcelFileAsStream(null));
		assertEquals(PerlodesExcelIO.WORKBOOK_NULL, importer.checkStructure());
		// Only the id and name columns are present and there is no sample column, so the result is
		// NO_HEADERS rather than a bad header.
		assertEquals(PerlodesExcelIO.NO_HEADERS, structure(new String[][] { { "ID_ART", "TAXON_NAME" } }));
		assertEquals(PerlodesExcelIO.BAD_HEADER, structure(new String[][] { { "ID", "TAXON_NAME", "Probe 1" } }));
		assertEquals(PerlodesExcelIO.BAD_HEADER, structure(new String[][] { { "ID_ART", "NAME", "Probe 1" } }));
		// A wrong prefix on any sample column fails the check, even when an earlier one is right.
		assertEquals(PerlodesExcelIO.BAD_HEADER_PREFIX,
				structure(new String[][] { { "ID_ART", "TAXON_NAME", "Probe 1", "Sample 2" } }));
	}

	/**
	 * The varargs are read as id and count pairs, and each taxon is named "Taxon " plus its id.
	 */
	private RawSample sample(String info, int... idAndCount) {
		RawSample s = new RawSample();
		s.setExportInfo(info);
		for (int i = 0; i < idAndCount.length; i += 2) {
			RawTaxon t = new RawTaxon();
			t.setTaxaId(idAndCount[i]);
			t.setName("Taxon " + idAndCount[i]);
			t.setAbundance(idAndCount[i + 1]);
			s.getTaxa().add(t);
		}
		return s;
	}

	@Test
	public void exporterWritesTaxaAsRowsAndSamplesAsColumns() throws Exception {
		ArrayList<RawSample> samples = new ArrayList<>();
		// P1 has taxa 7 and 9 and P2 has 9 and 8. Rows follow first appearance (7, 9, 8), and
		// missing pairs are written as "0", such as taxon 7 in P2 and taxon 8 in P1.
		samples.add(sample("P1", 7, 2, 9, 5));
		samples.add(sample("P2", 9, 1, 8, 3));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new PerlodesExporter(bytes).createWorkbook(samples);
		Sheet s = Workbook.getWorkbook(new ByteArrayInputStream(bytes.toByteArray())).getSheet(0);
		assertEquals("Wanganui Export0", s.getName());
		String[][] expected = { { "ID_ART", "TAXON_NAME", "P1", "P2" }, { "7", "Taxon 7", "2", "0" },
				{ "9", "Taxon 9", "5", "1" }, { "8", "Taxon 8", "0", "3" } };
		for (int r = 0; r < expected.length; r++) {
			String[] row = new String[4];
			for (int c = 0; c < 4; c++) {
				row[c] = s.getCell(c, r).getContents();
			}
			assertArrayEquals(expected[r], row);
		}
	}

	@Test
	public void exporterStartsANewSheetPastTheColumnLimit() throws Exception {
		ArrayList<RawSample> samples = new ArrayList<>();
		// The first 253 samples alternate between taxon 1 and taxon 3 with count 1; the remaining
		// 47 each hold taxon 2 with count 4.
		for (int i = 0; i < 300; i++) {
			samples.add(i < 253 ? sample("P" + i, i % 2 == 0 ? 1 : 3, 1) : sample("P" + i, 2, 4));
		}
		File f = tmp.newFile("export.xls");
		new PerlodesExporter(f).createWorkbook(samples);
		Workbook wb = Workbook.getWorkbook(f);
		assertArrayEquals(new String[] { "Wanganui Export0", "Wanganui Export1" }, wb.getSheetNames());
		// 255 columns are 2 label columns plus 253 samples, so P252 sits in column index 254.
		// Column 3 is P1, which has taxon 3 only, so row 1 (taxon 1) holds "0".
		assertEquals(255, wb.getSheet(0).getColumns());
		assertEquals("P252", wb.getSheet(0).getCell(254, 0).getContents());
		// the sheet left behind gets its blanks filled too
		assertEquals("0", wb.getSheet(0).getCell(3, 1).getContents());
		Sheet second = wb.getSheet(1);
		// The second sheet holds the last 47 samples after the same 2 label columns, starting with
		// P253 at column 2.
		assertEquals(2 + 47, second.getColumns());
		assertEquals("P253", second.getCell(2, 0).getContents());
		// the taxa of the second sheet start again at line 1
		assertEquals("2", second.getCell(0, 1).getContents());
		assertEquals("4", second.getCell(2, 1).getContents());
	}
}
