/*
 * Tests ExcelServiceImpl on .xls files written and read through the Sheets helper: strings with
 * separators become sheets, beans become rows, and rows are read into generated beans typed as
 * asked, into a given class by key, or with a worker that reports progress and can cancel.
 * checkData reports wrong types and empty cells to the shared report, which setUp clears before
 * each test.
 */
package com.brabero.commons.serviceimpl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brabero.Sheets;
import com.brabero.commons.Props;
import com.brabero.commons.TestWorker;
import com.brabero.commons.helper.ReflectionHelper;
import com.brabero.commons.helper.ReportHelper;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelServiceImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final ExcelServiceImpl service = new ExcelServiceImpl();

	private File data;

	/** A bean of the caller's own, for the key variant. */
	public static class Station {
		private Integer id;
		private String name;

		public Integer getId() {
			return id;
		}

		public void setID(Integer id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setNAME(String name) {
			this.name = name;
		}
	}

	@Before
	public void setUp() throws Exception {
		// Cleared so tests can assert an empty report or exact message positions.
		ReportHelper.getInstance().craeteNewReport();
		// a number cell's own value, not its display text; Ruhr's row ends before GROSS
		data = Sheets.write(tmp.newFile("stationen.xls"), new Object[][] { { "ID", "NAME", "WERT", "AKTIV", "GROSS" },
				{ "1", "Rhein", 3.14159, "true", "10000000000" }, { "2", "Ruhr", "2", "ja", null },
				{ "2", "Lippe", "x", "TRUE", "8" } });
	}

	@Test
	public void csvStringsBecomeSheets() throws Exception {
		File csv = new File(tmp.getRoot(), "bericht.csv");
		// Each string becomes one sheet named from the first list, split into cells at ";" and at
		// line breaks, so "a;b\r\nc;d" gives d at column 1, row 1.
		assertTrue(service.createOutput(csv.getPath(), Arrays.asList("Eins", "Zwei"),
				Arrays.asList("a;b\r\nc;d", "1;2;3")));
		// The .csv extension is replaced, so only bericht.xls is written.
		assertFalse(csv.exists());
		Workbook wb = Sheets.read(new File(tmp.getRoot(), "bericht.xls"));
		assertArrayEquals(new String[] { "Eins", "Zwei" }, wb.getSheetNames());
		assertEquals("d", wb.getSheet(0).getCell(1, 1).getContents());
		assertEquals("3", wb.getSheet(1).getCell(2, 0).getContents());
		// only the file name's extension is replaced
		File dir = tmp.newFolder("v1.2");
		// A path with no extension gets .xls, and the dot in the folder name is left alone.
		assertTrue(service.createOutput(new File(dir, "bericht").getPath(), Arrays.asList("Eins"), Arrays.asList("a")));
		assertTrue(new File(dir, "bericht.xls").exists());
	}

	@Test
	public void beansBecomeRows() throws Exception {
		Station a = new Station();
		a.setID(7);
		a.setNAME("Ems");
		Station b = new Station();
		b.setID(8);
		File out = new File(tmp.getRoot(), "beans.xls");
		// The lower-case property names become upper-case headers; b's null name gives an empty
		// cell.
		assertTrue(service.createOutput(out.getPath(), "Stationen", Arrays.<Object>asList(a, b),
				new String[] { "id", "name" }));
		Sheet s = Sheets.read(out).getSheet("Stationen");
		assertEquals("ID", s.getCell(0, 0).getContents());
		assertEquals("NAME", s.getCell(1, 0).getContents());
		assertEquals("Ems", s.getCell(1, 1).getContents());
		assertEquals("8", s.getCell(0, 2).getContents());
		assertEquals("", s.getCell(1, 2).getContents());
		// A folder that does not exist makes the write return false.
		assertFalse(service.createOutput(new File(tmp.getRoot(), "fehlt/beans.xls").getPath(), "Stationen",
				Arrays.<Object>asList(a), new String[] { "id" }));
	}

	@Test
	public void readIntoGeneratedBeansTypedAsAsked() {
		List<Object> rows = service.readData(data.getPath(), Props.of("ID", Integer.class, "NAME", String.class,
				"WERT", Double.class, "AKTIV", Boolean.class, "GROSS", Long.class));
		// Three rows; the header row only names the columns.
		assertEquals(3, rows.size());
		Object first = rows.get(0);
		assertEquals(1, ReflectionHelper.callGetter(first, "ID"));
		assertEquals("Rhein", ReflectionHelper.callGetter(first, "NAME"));
		assertEquals(3.14159, ReflectionHelper.callGetter(first, "WERT"));
		assertEquals(true, ReflectionHelper.callGetter(first, "AKTIV"));
		// 10000000000 is beyond the int range, so it is read as a Long.
		assertEquals(10000000000L, ReflectionHelper.callGetter(first, "GROSS"));
		// any text but "true" is false; an unparsable number leaves the field empty
		assertEquals(false, ReflectionHelper.callGetter(rows.get(1), "AKTIV"));
		assertEquals(true, ReflectionHelper.callGetter(rows.get(2), "AKTIV"));
		assertNull(ReflectionHelper.callGetter(rows.get(2), "WERT"));
		assertNull(ReflectionHelper.callGetter(rows.get(1), "GROSS"));
		// Failed conversions leave the field null without adding to the report.
		assertEquals(0, ReportHelper.getInstance().getReport().size());

		// A path that is not a sheet file gives an empty list.
		assertEquals(0, service.readData(new File(tmp.getRoot(), "x.txt").getPath(), Props.of()).size());
	}

	@Test
	public void readWithWorkerReportsProgressAndStopsWhenCancelled() {
		TestWorker worker = new TestWorker();
		assertEquals(3, service.readData(data.getPath(), Props.of("GROSS", Long.class), worker).size());
		// Progress steps by 25 over the three data rows.
		assertEquals(Arrays.asList(25, 50, 75), worker.progress);
		worker.cancel(true);
		// A cancelled worker gives null from readData and false from checkData.
		assertNull(service.readData(data.getPath(), Props.of("NAME", String.class), worker));
		assertFalse(service.checkData(data.getPath(), Props.of("NAME", String.class), worker));
	}

	@Test
	public void readByKeyIntoGivenClass() {
		// Ruhr and Lippe both have ID 2 and come back in sheet order.
		List<Object> rows = service.readData(data.getPath(), Props.of("ID", Integer.class, "NAME", String.class),
				Props.one("ID", Integer.class), 2, Station.class);
		assertEquals(2, rows.size());
		assertEquals("Lippe", ((Station) rows.get(1)).getName());
		// the key is compared as the key property's type
		assertEquals(0, service.readData(data.getPath(), Props.of("NAME", String.class),
				Props.one("ID", Integer.class), 2L, Station.class).size());
		// A Long key on GROSS matches Lippe's 8 only; Ruhr's GROSS cell is empty.
		assertEquals(1, service.readData(data.getPath(), Props.of("NAME", String.class),
				Props.one("GROSS", Long.class), 8L, Station.class).size());
	}

	@Test
	public void checkDataReportsBadAndEmptyCells() throws Exception {
		assertTrue(service.checkData(data.getPath(), Props.of("ID", Integer.class, "NAME", String.class),
				new TestWorker()));
		assertEquals(0, ReportHelper.getInstance().getReport().size());
		// One unparsable ID, one empty name and one empty ID, giving three report entries in that
		// order.
		File bad = Sheets.write(tmp.newFile("bad.xls"), new String[][] { { "ID", "NAME" }, { "eins", null },
				{ null, "Ruhr" } });
		assertFalse(service.checkData(bad.getPath(), Props.of("ID", Integer.class, "NAME", String.class),
				new TestWorker()));
		List<String> report = ReportHelper.getInstance().getReport();
		// A wrong type is worded with "Datei" and an incomplete column with "Tabelle".
		assertTrue(report.get(0).endsWith("(Fehler) In Datei " + bad.getPath()
				+ " wurde für die Spalte ID der falsche Datentyp gewählt."));
		assertTrue(report.get(1).endsWith("(Fehler) In Tabelle " + bad.getPath()
				+ " ist die Spalte NAME ist nicht vollständig."));
		assertTrue(report.get(2).endsWith(" ist die Spalte ID ist nicht vollständig."));
		// The header row gives the property names in sheet order.
		assertEquals(Arrays.asList("ID", "NAME", "WERT", "AKTIV", "GROSS"), service.getProperties(data.getPath()));
	}
}
