/*
 * Tests the database services: PostgresServiceImpl writes Reach beans into a reach table, reads
 * them back as generated beans, typed beans or rows filtered by key, checks columns and lists
 * schemas, tables and columns. DBServiceImpl is tested with a driver loaded from a jar named at
 * run time, and AccessServiceImpl with an Access file made through UCanAccess. setUp starts a new
 * report and drops the reach table, so each test writes from scratch and finds its report messages
 * from index 0. Report messages are German and are checked by their endings.
 */
package com.brabero.commons.serviceimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brabero.commons.Db;
import com.brabero.commons.Props;
import com.brabero.commons.TestWorker;
import com.brabero.commons.beans.SpatialRef;
import com.brabero.commons.helper.ReflectionHelper;
import com.brabero.commons.helper.ReportHelper;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.WKTReader;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.postgis.PGgeometry;

public class DBServiceImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Shared by the tests and connected in setUp; wrongCredentialsGiveNoConnection replaces its
	 * password.
	 */
	private final PostgresServiceImpl pg = new PostgresServiceImpl();

	/** A bean as a caller writes it out and reads it back. */
	public static class Reach {
		private String name;
		private Integer nr;
		private Double length;
		private Boolean wild;
		private Date surveyed;
		private Geometry line;
		private Polygon area;

		public Reach() {
		}

		/**
		 * The area text must describe a polygon or the cast fails; the no-argument constructor
		 * leaves every field null, which gives a row of NULLs.
		 */
		Reach(String name, Integer nr, Double length, Boolean wild, Date surveyed, String line, String area)
				throws Exception {
			this.name = name;
			this.nr = nr;
			this.length = length;
			this.wild = wild;
			this.surveyed = surveyed;
			this.line = new WKTReader().read(line);
			this.area = (Polygon) new WKTReader().read(area);
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getNr() {
			return nr;
		}

		public Double getLength() {
			return length;
		}

		public Boolean getWild() {
			return wild;
		}

		public Date getSurveyed() {
			return surveyed;
		}

		public Geometry getLine() {
			return line;
		}

		public void setLine(Geometry line) {
			this.line = line;
		}

		public Polygon getArea() {
			return area;
		}
	}

	@Before
	public void setUp() throws Exception {
		// A new report for each test keeps the message indexes the tests check stable.
		ReportHelper.getInstance().craeteNewReport();
		pg.setConnectionData(null, null, Db.url(), Db.user(), Db.password());
		try (Connection c = DriverManager.getConnection(Db.url(), Db.user(), Db.password());
				Statement st = c.createStatement()) {
			// Dropped so createOutput creates the table again with the column types checked below.
			st.execute("DROP TABLE IF EXISTS reach");
		}
	}

	/**
	 * A LinkedHashMap keeps the attributes in the order they are put.
	 */
	private Map<String, Class<?>> attributes() {
		Map<String, Class<?>> attributes = new LinkedHashMap<>();
		attributes.put("name", String.class);
		attributes.put("nr", Integer.class);
		attributes.put("length", Double.class);
		attributes.put("wild", Boolean.class);
		attributes.put("surveyed", Date.class);
		attributes.put("line", Geometry.class);
		attributes.put("area", Polygon.class);
		return attributes;
	}

	/**
	 * Two rows: the apostrophe in O'Brien must survive the write, and the spatial reference gives
	 * the geometries SRID 25832.
	 */
	private void writeReaches() throws Exception {
		List<Object> reaches = Arrays.asList(
				new Reach("O'Brien", 1, 2.5, true, new Date(1_600_000_000_000L), "LINESTRING (0 0, 1 1)",
						"POLYGON ((0 0, 1 0, 1 1, 0 0))"),
				new Reach("Ems", 2, 4.0, false, new Date(1_500_000_000_000L), "LINESTRING (2 2, 3 3)",
						"POLYGON ((0 0, 2 0, 2 2, 0 0))"));
		SpatialRef ref = new SpatialRef();
		ref.setAuth_name("EPSG");
		ref.setAuth_srid(25832);
		assertTrue(pg.createOutput("reach", reaches, attributes(), Reach.class, ref));
	}

	@Test
	public void postgresWritesListsAndReadsBack() throws Exception {
		// A one-element array lets the anonymous subclass record the connection it hands out.
		Connection[] checked = new Connection[1];
		PostgresServiceImpl tracked = new PostgresServiceImpl() {
			@Override
			public Connection getConnection() {
				return checked[0] = super.getConnection();
			}
		};
		tracked.setConnectionData(null, null, Db.url(), Db.user(), Db.password());
		assertTrue(tracked.checkConnection());
		// checkConnection closes the connection it used.
		assertTrue(checked[0].isClosed());
		writeReaches();
		// a row of NULLs, a null String among them
		assertTrue(pg.createOutput("reach", Arrays.<Object>asList(new Reach()), attributes(), Reach.class, null));
		assertTrue(pg.readSchemas().contains("public"));
		assertTrue(pg.readTables("public").contains("reach"));
		// Column names come back in alphabetical order, not in the order of the attributes.
		assertEquals(Arrays.asList("area", "length", "line", "name", "nr", "surveyed", "wild"),
				pg.getProperties("public.reach"));

		List<Object> rows = pg.readData("reach", Props.of("name", String.class, "nr", Integer.class, "length",
				Double.class, "wild", Boolean.class, "surveyed", Date.class, "line", Geometry.class));
		// Two written rows plus the row of NULLs, which reads back last with null name and nr.
		assertEquals(3, rows.size());
		assertNull(ReflectionHelper.callGetter(rows.get(2), "name"));
		assertNull(ReflectionHelper.callGetter(rows.get(2), "nr"));
		Object first = rows.get(0);
		assertEquals("O'Brien", ReflectionHelper.callGetter(first, "name"));
		assertEquals(1, ReflectionHelper.callGetter(first, "nr"));
		assertEquals(2.5, ReflectionHelper.callGetter(first, "length"));
		assertEquals(true, ReflectionHelper.callGetter(first, "wild"));
		// Compared as java.sql.Date text, that is the day only, since the column is created as
		// date.
		assertEquals(new java.sql.Date(1_600_000_000_000L).toString(),
				ReflectionHelper.callGetter(first, "surveyed").toString());
		assertEquals("LINESTRING (0 0, 1 1)", ReflectionHelper.callGetter(first, "line").toString());
		assertEquals(25832, ((Geometry) ReflectionHelper.callGetter(first, "line")).getSRID());

		TestWorker worker = new TestWorker();
		assertEquals(3, pg.readData("reach", Props.of("name", String.class), worker).size());
		// For three rows, progress is reported before each row: 0, then 1 * 100 / 3 = 33, then 2 *
		// 100 / 3 = 66.
		assertEquals(Arrays.asList(0, 33, 66), worker.progress);
		// Reads the rows whose name equals Ems into Reach through its setters, so only name and
		// line are filled.
		List<Object> byKey = pg.readData("reach", Props.of("name", String.class, "line", Geometry.class),
				Props.one("name", String.class), "Ems", Reach.class);
		assertEquals(1, byKey.size());
		assertEquals("LINESTRING (2 2, 3 3)", ((Reach) byKey.get(0)).getLine().toString());
		List<Reach> typed = pg.readData("reach", Props.of("name", String.class), Reach.class);
		assertEquals("Ems", typed.get(1).getName());
		assertEquals(3, typed.size());

		// Checks the stored types directly over JDBC: Integer becomes integer, Double double
		// precision, Boolean boolean, Date date and String character varying.
		try (Connection c = DriverManager.getConnection(Db.url(), Db.user(), Db.password());
				Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT ST_AsText(area), pg_typeof(nr), pg_typeof(length), "
						+ "pg_typeof(wild), pg_typeof(surveyed), pg_typeof(name), ST_SRID(area) FROM reach WHERE nr = 2")) {
			rs.next();
			assertEquals("POLYGON((0 0,2 0,2 2,0 0))", rs.getString(1));
			assertEquals(Arrays.asList("integer", "double precision", "boolean", "date", "character varying"),
					Arrays.asList(rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5),
							rs.getString(6)));
			assertEquals(25832, rs.getInt(7));
			// Drops the NULL row and forbids NULL in nr, so the next all-null Reach is refused by
			// the table.
			st.execute("DELETE FROM reach WHERE nr IS NULL; ALTER TABLE reach ALTER COLUMN nr SET NOT NULL");
		}
		// a row the table refuses is no success
		assertFalse(pg.createOutput("reach", Arrays.<Object>asList(new Reach()), attributes(), Reach.class, null));
	}

	@Test
	public void checkDataReportsNullsAndWrongTypes() throws Exception {
		writeReaches();
		try (Connection c = DriverManager.getConnection(Db.url(), Db.user(), Db.password());
				Statement st = c.createStatement()) {
			// Leaves one length value empty so checkData has an incomplete column to report.
			st.execute("UPDATE reach SET length = NULL WHERE nr = 2");
		}
		// A missing value is only reported; the check still passes.
		assertTrue(pg.checkData("reach", Props.of("nr", Integer.class, "length", Double.class), new TestWorker()));
		assertTrue(ReportHelper.getInstance().getReport().get(0)
				.endsWith("In Tabelle reach ist die Spalte length ist nicht vollständig."));
		// Reading the text column name as Integer is a wrong type and fails the check.
		assertFalse(pg.checkData("reach", Props.of("name", Integer.class), new TestWorker()));
		assertTrue(ReportHelper.getInstance().getReport().get(1)
				.endsWith("In Tabelle reach wurde für die Spalte name der falsche Datentyp gewählt."));
		TestWorker cancelled = new TestWorker();
		// A cancelled worker makes checkData return false and readData return null.
		cancelled.cancel(true);
		assertFalse(pg.checkData("reach", Props.of("nr", Integer.class), cancelled));
		assertNull(pg.readData("reach", Props.of("nr", Integer.class), cancelled));
	}

	@Test
	public void wrongCredentialsGiveNoConnection() {
		// With a wrong password, each read gives an empty list and each write or check gives
		// false, with no exception.
		pg.setConnectionData(null, null, Db.url(), Db.user(), "falsch");
		assertFalse(pg.checkConnection());
		assertTrue(pg.readSchemas().isEmpty());
		assertTrue(pg.readTables(null).isEmpty());
		assertTrue(pg.getProperties("reach").isEmpty());
		assertFalse(pg.createOutput("reach", Arrays.<Object>asList(new Reach()), attributes(), Reach.class, null));
		assertFalse(pg.checkData("reach", Props.of("nr", Integer.class), new TestWorker()));
	}

	@Test
	public void driverJarNamedAtRunTime() throws Exception {
		// The path of the jar that holds the PostgreSQL driver, passed together with the driver
		// class name.
		String jar = new File(org.postgresql.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI())
				.getPath();
		DBServiceImpl db = new DBServiceImpl();
		db.setConnectionData(jar, "org.postgresql.Driver", Db.url(), Db.user(), Db.password());
		assertTrue(db.checkConnection());
		// the jar's driver is registered once, not at every connection
		int drivers = Collections.list(DriverManager.getDrivers()).size();
		// A second connection leaves the number of registered drivers unchanged.
		assertTrue(db.checkConnection());
		assertEquals(drivers, Collections.list(DriverManager.getDrivers()).size());
	}

	@Test
	public void jtsOnlyForLines() throws Exception {
		// The SRID in the text is kept on the JTS geometry; lines and multilines are accepted,
		// while a point throws and adds the report line checked below.
		Geometry line = pg.getJTS(new PGgeometry("SRID=25832;LINESTRING(0 0,1 1)"));
		assertTrue(line instanceof LineString);
		assertEquals(25832, line.getSRID());
		assertTrue(pg.getJTS(new PGgeometry("MULTILINESTRING((0 0,1 1),(2 2,3 3))")) instanceof MultiLineString);
		try {
			pg.getJTS(new PGgeometry("POINT(1 1)"));
			fail("point accepted");
		} catch (Exception e) {
			assertTrue(ReportHelper.getInstance().getReport().get(0).endsWith(
					"Kompatible Geometrietypen sind LineString sowie MultiLineString."));
		}
	}

	@Test
	public void accessFileThroughUcanaccess() throws Exception {
		// newdatabaseversion makes UCanAccess create a new Access file in the temporary folder.
		String url = "jdbc:ucanaccess://" + new File(tmp.getRoot(), "gewaesser.accdb").getPath()
				+ ";newdatabaseversion=V2010";
		try (Connection c = DriverManager.getConnection(url, "", ""); Statement st = c.createStatement()) {
			st.execute("CREATE TABLE station (id INTEGER, name VARCHAR(50))");
			st.execute("INSERT INTO station VALUES (1, 'Rhein')");
			st.execute("INSERT INTO station VALUES (2, 'Ruhr')");
		}
		AccessServiceImpl access = new AccessServiceImpl();
		access.setConnectionData(null, null, url, "", "");
		assertTrue(access.checkConnection());
		assertTrue(access.readTables(null).contains("station"));
		assertEquals(Arrays.asList("id", "name"), access.getProperties("station"));
		// The properties are asked for in upper case and read back under those names, while
		// getProperties gives the columns in lower case.
		List<Object> rows = access.readData("station", Props.of("NAME", String.class, "ID", Integer.class));
		assertEquals("Ruhr", ReflectionHelper.callGetter(rows.get(1), "NAME"));
		assertEquals(2, ReflectionHelper.callGetter(rows.get(1), "ID"));
		// the given CREATE TABLE IF NOT EXISTS is not Access SQL
		Map<String, Class<?>> attributes = new LinkedHashMap<>();
		attributes.put("name", String.class);
		// The failed create statement gives false rather than an exception.
		assertFalse(access.createOutput("neu", Arrays.<Object>asList(new Reach()), attributes, Reach.class, null));
	}
}
