/*
 * Tests ShapeFileServiceImpl writing Gauge beans as shapefiles and reading them back. Geometry
 * comes either from a Geometry property or from coordinate properties made into points or lines,
 * and column names and charset can be chosen. Reading covers generated beans, a given class,
 * reading by key and reading with a worker. Checks and failed reads add German messages to the
 * shared report, which setUp clears before each test.
 */
package com.brabero.commons.serviceimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brabero.commons.Props;
import com.brabero.commons.TestWorker;
import com.brabero.commons.beans.Property;
import com.brabero.commons.beans.SpatialRef;
import com.brabero.commons.helper.ReflectionHelper;
import com.brabero.commons.helper.ReportHelper;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.io.WKTReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShapeFileServiceImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final ShapeFileServiceImpl service = new ShapeFileServiceImpl();

	/** A bean as a caller of the library writes it. */
	public static class Gauge {
		private String name;
		private Integer nr;
		private Double measuredLevel;
		private Geometry shape;
		private Double n32Von;
		private Double n32Bis;
		private Double e32Von;
		private Double e32Bis;

		public Gauge() {
		}

		Gauge(String name, Integer nr, Double level, String wkt, Double n32Von, Double e32Von) throws Exception {
			this.name = name;
			this.nr = nr;
			this.measuredLevel = level;
			this.shape = wkt == null ? null : new WKTReader().read(wkt);
			this.n32Von = n32Von;
			this.e32Von = e32Von;
			// The end values are derived from the start values: Köln's 5645000 and 356000 give
			// 5645010 and 356020, which appear as the line's second point (356020 5645010), x
			// taken from e32 and y from n32.
			this.n32Bis = n32Von == null ? null : n32Von + 10;
			this.e32Bis = e32Von == null ? null : e32Von + 20;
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

		public Double getMeasuredLevel() {
			return measuredLevel;
		}

		public Geometry getShape() {
			return shape;
		}

		public Double getN32Von() {
			return n32Von;
		}

		public Double getN32Bis() {
			return n32Bis;
		}

		public Double getE32Von() {
			return e32Von;
		}

		public Double getE32Bis() {
			return e32Bis;
		}
	}

	/** Reads nr as Long, as the typed readers widen it. */
	public static class GaugeRead {
		private String name;
		private Long nr;

		public void setName(String name) {
			this.name = name;
		}

		public void setNr(Long nr) {
			this.nr = nr;
		}
	}

	private List<Gauge> gauges;

	@Before
	public void setUp() throws Exception {
		// Cleared so message indexes start at 0 in each test.
		ReportHelper.getInstance().craeteNewReport();
		gauges = Arrays.asList(new Gauge("Köln", 1, 3.5, "POINT (356000 5645000)", 5645000.0, 356000.0),
				new Gauge("Düsseldorf", 2, null, "POINT (344000 5678000)", null, 344000.0));
	}

	private String file(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	private Object value(Object bean, String property) {
		return ReflectionHelper.callGetter(bean, property);
	}

	@Test
	public void createOutputThenAppend() throws Exception {
		Map<String, Class<?>> attributes = new LinkedHashMap<>();
		attributes.put("name", String.class);
		attributes.put("nr", Integer.class);
		attributes.put("measuredLevel", Double.class);
		attributes.put("shape", Geometry.class);
		SpatialRef ref = new SpatialRef();
		ref.setAuth_name("EPSG");
		ref.setAuth_srid(25832);
		String out = file("pegel.shp");
		// a property the class lacks gives no feature type: false, and nothing left behind
		assertFalse(service.createOutput(out, new ArrayList<Object>(gauges),
				Collections.<String, Class<?>>singletonMap("fehlt", String.class), Gauge.class, ref));
		// The first write creates the file and the second appends to it, so three features are
		// read back below.
		assertTrue(service.createOutput(out, new ArrayList<Object>(gauges), attributes, Gauge.class, ref));
		assertTrue(service.createOutput(out, Arrays.<Object>asList(gauges.get(0)), attributes, Gauge.class, ref));

		// measuredLevel is cut to measuredLe, the 10-character limit of dBase field names, so
		// later reads must use the short name.
		assertEquals(Arrays.asList("name", "nr", "measuredLe", "shape"), service.getProperties(out));
		List<Property> typed = service.getPropertiesWithType(out);
		assertEquals(Integer.class, typed.get(1).getPropertyType());
		assertEquals(Geometry.class, service.getGeometryType(out));
		List<Object> rows = service.readData(out, Props.of("name", String.class, "nr", Integer.class, "measuredLe",
				Double.class, "shape", Geometry.class));
		assertEquals(3, rows.size());
		assertEquals("Düsseldorf", value(rows.get(1), "name"));
		assertNull(value(rows.get(1), "measuredLe"));
		assertEquals(3.5, value(rows.get(2), "measuredLe"));
		assertEquals("POINT (356000 5645000)", value(rows.get(0), "shape").toString());
	}

	@Test
	public void linesAndPointsFromCoordinateProperties() throws Exception {
		File lines = new File(file("linien.shp"));
		// Lines are built from the n32 and e32 start and end properties; the geometry column is
		// read back as Line here and as Point for the point file.
		assertTrue(service.createShapeFile(lines, gauges, new String[] { "name" }, "n32Von", "n32Bis", "e32Von",
				"e32Bis", Gauge.class, "EPSG:25832"));
		List<Object> rows = service.readData(lines.getPath(), Props.of("name", String.class, "Line", LineString.class));
		assertEquals("LINESTRING (356000 5645000, 356020 5645010)", value(rows.get(0), "Line").toString());
		// a missing coordinate puts that end at (0, 0)
		assertEquals("LINESTRING (0 0, 0 0)", value(rows.get(1), "Line").toString());

		File points = new File(file("punkte.shp"));
		assertTrue(service.createShapeFile(points, gauges, new String[] { "name", "nr" }, "n32Von", "e32Von",
				Gauge.class, "EPSG:25832"));
		assertEquals(Point.class, service.getGeometryType(points.getPath()));
		rows = service.readData(points.getPath(), Props.of("nr", Integer.class, "Point", Point.class));
		assertEquals("POINT (356000 5645000)", value(rows.get(0), "Point").toString());
		assertEquals("POINT (0 0)", value(rows.get(1), "Point").toString());
	}

	@Test
	public void geometryTypeColumnNamesAndCharset() throws Exception {
		File typed = new File(file("typ.shp"));
		// The Point class passed in sets the file's geometry type, even though the shape property
		// is declared as Geometry.
		assertTrue(service.createShapeFile(typed, gauges, Arrays.asList("name", "shape"), Gauge.class, "EPSG:25832",
				Point.class));
		assertEquals(Point.class, service.getGeometryType(typed.getPath()));

		File named = new File(file("spalten.shp"));
		// The second list renames the columns in the file.
		assertTrue(service.createShapeFile(named, gauges, Arrays.asList("name", "nr"), Arrays.asList("NAME", "NUMMER"),
				Gauge.class, "EPSG:25832"));
		assertEquals(Arrays.asList("NAME", "NUMMER"), service.getProperties(named.getPath()));
		// a later property the class lacks gives no feature type
		assertFalse(service.createShapeFile(new File(file("fehlt.shp")), gauges, Arrays.asList("name", "fehlt"),
				Gauge.class, "EPSG:25832", Point.class));

		String latin = file("latin.shp");
		// Written and read with the same charset, the ö in Köln comes back unchanged.
		assertTrue(service.createShapeFileN(latin, gauges, Props.of("name", String.class, "nr", Integer.class,
				"shape", Geometry.class), Gauge.class, "EPSG:25832", Point.class, "ISO-8859-1"));
		List<GaugeRead> read = service.readData(latin, Props.of("name", String.class, "nr", Long.class),
				GaugeRead.class, "ISO-8859-1");
		assertEquals("Köln", read.get(0).name);
	}

	@Test
	public void readByKeyAndTypedReaders() throws Exception {
		String out = file("schluessel.shp");
		assertTrue(service.createShapeFileN(out, gauges, Props.of("name", String.class, "nr", Integer.class), Gauge.class,
				"EPSG:25832", Point.class, "ISO-8859-1"));
		// Only Düsseldorf has nr 2.
		List<Object> byKey = service.readData(out, Props.of("name", String.class), Props.one("nr", Integer.class), 2,
				Gauge.class);
		assertEquals(1, byKey.size());
		assertEquals("Düsseldorf", ((Gauge) byKey.get(0)).getName());

		// attributes the file lacks are skipped; a setter that does not fit makes the read null
		List<GaugeRead> read = service.readData(out, Props.of("nr", Long.class, "fehlt", String.class),
				GaugeRead.class);
		// Integer values are widened for a Long property
		assertEquals(Long.valueOf(2), read.get(1).nr);
		assertNull(service.readData(out, Props.of("name", Integer.class), GaugeRead.class));
	}

	@Test
	public void workerCheckAndErrors() throws Exception {
		String out = file("pruefung.shp");
		assertTrue(service.createShapeFileN(out, gauges, Props.of("name", String.class, "measuredLevel", Double.class),
				Gauge.class, "EPSG:25832", Point.class, "UTF-8"));
		TestWorker worker = new TestWorker();
		// For two rows, progress is 0 and then 1 * 100 / 2 = 50.
		assertEquals(2, service.readData(out, Props.of("name", String.class), worker).size());
		assertEquals(Arrays.asList(0, 50), worker.progress);
		// a null value is reported, only a wrong type fails the check
		assertTrue(service.checkData(out, Props.of("name", String.class, "measuredLevel", Double.class),
				new TestWorker()));
		assertTrue(ReportHelper.getInstance().getReport().get(0)
				.endsWith("In Tabelle " + out + " ist die Spalte measuredLevel ist nicht vollständig."));
		// Reading a text column as Integer fails the check.
		assertFalse(service.checkData(out, Props.of("name", Integer.class), new TestWorker()));
		// A plain read with the wrong type also reports it, as the second entry.
		service.readData(out, Props.of("name", Integer.class));
		assertTrue(ReportHelper.getInstance().getReport().get(1)
				.endsWith("In Datei " + out + " wurde für die Spalte name der falsche Datentyp gewählt."));
		worker.cancel(true);
		// The cancelled worker gives null from readData and false from checkData.
		assertNull(service.readData(out, Props.of("name", String.class), worker));
		assertFalse(service.checkData(out, Props.of("name", String.class), worker));

		String missing = file("fehlt.shp");
		// A file that does not exist gives an empty list, no properties, no geometry type and a
		// failed check.
		assertEquals(0, service.readData(missing, Props.of("name", String.class)).size());
		assertEquals(0, service.getProperties(missing).size());
		assertNull(service.getGeometryType(missing));
		assertFalse(service.checkData(missing, Props.of("name", String.class), worker));
	}
}
