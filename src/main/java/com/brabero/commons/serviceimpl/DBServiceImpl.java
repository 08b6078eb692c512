/*
 * Reads and writes database tables over JDBC for the SourceService interface, loading the driver
 * class from a jar file named at runtime. setConnectionData must run first; every other method
 * then opens its own connection through getConnection and closes it before returning. The read
 * methods run SELECT * on a table and pass each column value through getValueByDBString (PostGIS
 * values go through getJTS) before setting it on a new object by reflection, either of a given
 * class or of one generated from the property list. createOutput turns an attribute-name-to-type
 * map into CREATE TABLE and INSERT text, and the metadata methods list schemas, tables and
 * columns. Failures are logged and added to the shared ReportHelper instead of being thrown, so
 * callers see empty lists, null or false.
 */
package com.brabero.commons.serviceimpl;

import com.brabero.commons.beans.Property;
import com.brabero.commons.beans.SpatialRef;
import com.brabero.commons.helper.DriverHelper;
import com.brabero.commons.helper.ReflectionHelper;
import com.brabero.commons.helper.ReportHelper;
import com.brabero.commons.service.SourceService;
import com.brabero.commons.util.PojoGenerator;
import com.brabero.commons.worker.Worker;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.io.WKTReader;

import java.io.File;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.postgis.PGgeometry;

/**
 * @see SourceService
 * 
 */
public class DBServiceImpl implements
		com.brabero.commons.service.SourceService {
	protected static final Logger LOGGER = Logger.getRootLogger();
	/**
	 * Shared report; the read and check methods add readable per-table and per-column messages
	 * here while the technical cause goes only to the log.
	 */
	private static final ReportHelper REPORT = ReportHelper.getInstance();

	/**
	 * Set only by setConnectionData; dbDriver is the file path of the driver jar and className the
	 * Driver class inside it.
	 */
	protected String dbDriver, className, dbUser, dbPwd, url;

	/** Treiber-Jar und Klasse, deren Treiber schon beim DriverManager angemeldet ist. */
	private static final Set<String> REGISTERED_DRIVERS = new HashSet<String>();

	/**
	 * Only stores the values; no connection is opened and no driver is loaded until getConnection
	 * runs.
	 */
	public void setConnectionData(final String dbDriver,
			final String className, final String url, final String dbUser,
			final String dbPwd) {
		this.url = url;
		this.dbPwd = dbPwd;
		this.dbUser = dbUser;
		this.dbDriver = dbDriver;
		this.className = className;
	}

	/**
	 * Returns a new connection that the caller must close, or null after logging on any failure
	 * (missing jar, wrong class, refused login); checkConnection relies on that null.
	 */
	public Connection getConnection() {
		try {
			// Each jar and class is loaded and registered once; the loader stays open for the driver.
			final String driverKey = this.dbDriver + "!" + this.className;
			if (!REGISTERED_DRIVERS.contains(driverKey)) {
				// The "jar:...!/" URL addresses the root inside the jar, which lets the class
				// loader resolve classes stored in it.
				final URL u = new URL("jar:" + new File(this.dbDriver).toURI() + "!/");
				final URLClassLoader ucl = new URLClassLoader(new URL[] { u });
				// Loads and initialises the class through the jar's loader; the class needs a
				// public no-argument constructor.
				Driver d = (Driver) Class.forName(this.className, true, ucl).newInstance();

				// The driver goes to DriverManager wrapped in DriverHelper instead of directly,
				// because DriverManager skips drivers whose class the calling code's loader cannot
				// see.
				DriverManager.registerDriver(new DriverHelper(d));
				// The key is recorded only after registration succeeded, so a failed attempt is
				// retried on the next call.
				REGISTERED_DRIVERS.add(driverKey);
			}
			return DriverManager.getConnection(this.url, this.dbUser,
					this.dbPwd);
		} catch (final Exception e) {
			LOGGER.error("Fehler in getConnection", e);
		}
		return null;
	}

	/**
	 * Opens a connection and closes it at once; a failure while closing is logged and still counts
	 * as success.
	 */
	public boolean checkConnection() {
		final Connection connection = this.getConnection();
		if (connection != null) {
			try {
				connection.close();
			} catch (final SQLException e) {
				LOGGER.error("Fehler in checkConnection", e);
			}
			return true;
		}
		return false;
	}

	/**
	 * Maps every row of the table to a new instance of clazz, setting only the listed properties,
	 * each read from the column with the same name. Any exception ends the loop; rows converted
	 * before it are still returned.
	 */
	@Override
	public <T> List<T> readData(final String object,
			final List<Property> propertyList, final Class<T> clazz) {
		final List<T> ret = new ArrayList<T>();
		Connection connection = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			connection = this.getConnection();
			stmt = connection.createStatement();
			rs = stmt.executeQuery("SELECT * FROM " + object);
			while (rs.next()) {
				final T obj = clazz.newInstance();
				for (final Property property : propertyList) {
					// A property with no matching column makes getObject throw, which ends reading
					// for all later rows.
					Object value = rs.getObject(property.getPropertyName());
					value = this.getValueByDBString(
							property.getPropertyType(), value);
					// The result of setObject is not checked here, unlike in the other readData
					// variants.
					ReflectionHelper.setObject(obj, value,
							property.getPropertyName(), property
									.getPropertyType().getName());
				}
				ret.add(obj);
			}
		} catch (final SQLException sqle) {
			LOGGER.error("Fehler in readData", sqle);
		} catch (final InstantiationException ie) {
			LOGGER.error("Fehler in readData", ie);
		} catch (final IllegalAccessException iae) {
			LOGGER.error("Fehler in readData", iae);
		} catch (final IllegalArgumentException iare) {
			LOGGER.error("Fehler in readData", iare);
		} catch (final SecurityException se) {
			LOGGER.error("Fehler in readData", se);
		} catch (final Exception e) {
			LOGGER.error("Fehler in readData", e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (final SQLException e) {
					LOGGER.error("Fehler in readData", e);
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (final SQLException e) {
					LOGGER.error("Fehler in readData", e);
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (final SQLException e) {
					LOGGER.error("Fehler in readData", e);
				}
			}
		}
		return ret;
	}

	/**
	 * getTables with all filters null lists every table the driver reports; column 2 of that
	 * result is TABLE_SCHEM.
	 */
	public List<String> readSchemas() {
		final List<String> ret = new ArrayList<String>();
		Connection connection = null;
		DatabaseMetaData md = null;
		ResultSet rs = null;
		try {
			connection = this.getConnection();
			md = connection.getMetaData();
			rs = md.getTables(null, null, null, null);
			while (rs.next()) {
				final String schema = rs.getString(2);
				// Drops null schemas, which drivers without schemas return, and repeated names,
				// keeping first-seen order.
				if (schema != null && !ret.contains(schema)) {
					ret.add(schema);
				}

			}
		} catch (final Exception e) {
			LOGGER.error("Fehler in readTables", e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (final SQLException e) {
					LOGGER.error("Fehler in readData", e);
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (final SQLException e) {
					LOGGER.error("Fehler in readTables", e);
				}
			}
		}
		return ret;
	}

	/**
	 * Returns table names (column 3, TABLE_NAME) for one schema, or for all schemas when schema is
	 * null.
	 */
	public List<String> readTables(String schema) {
		final List<String> ret = new ArrayList<String>();
		Connection connection = null;
		DatabaseMetaData md = null;
		ResultSet rs = null;
		try {
			connection = this.getConnection();
			md = connection.getMetaData();
			rs = md.getTables(null, schema, null, null);
			if (schema == null) {
				while (rs.next()) {
					ret.add(rs.getString(3));
				}
			} else {
				// getTables treats the schema as a pattern in which "_" and "%" are wildcards, so
				// the exact comparison keeps "a_b" from also matching tables of schema "axb".
				while (rs.next()) {
					if (schema.equals(rs.getString(2))) {
						ret.add(rs.getString(3));
					}
				}
			}
		} catch (final Exception e) {
			LOGGER.error("Fehler in readTables", e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (final SQLException e) {
					LOGGER.error("Fehler in readTables", e);
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (final SQLException e) {
					LOGGER.error("Fehler in readTables", e);
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the column names of a table, sorted alphabetically rather than in table order.
	 */
	@Override
	public List<String> getProperties(final String object) {
		final List<String> ret = new ArrayList<String>();
		Connection connection = null;
		DatabaseMetaData md = null;
		ResultSet rs = null;
		try {
			connection = this.getConnection();
			md = connection.getMetaData();
			String schema = null;
			String table = null;
			// "s.t" is split into schema s and table t; with "a.b.c" only a and b are used.
			// Without a dot the schema is null and matches any schema, so same-named tables in
			// several schemas contribute all their columns.
			if (object.contains(".")) {
				final String[] split = object.split("\\.");
				schema = split[0];
				table = split[1];
			} else {
				table = object;
			}
			rs = md.getColumns(null, schema, table, null);
			while (rs.next()) {
				ret.add(rs.getString("COLUMN_NAME"));
			}
			Collections.sort(ret);
		} catch (final Exception e) {
			LOGGER.error("Fehler in getProperties", e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (final SQLException e) {
					LOGGER.error("Fehler in getProperties", e);
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (final SQLException e) {
					LOGGER.error("Fehler in getProperties", e);
				}
			}
		}
		return ret;
	}

	/**
	 * Creates the table if it does not exist, then runs one INSERT per object. A failing INSERT is
	 * logged, sets the result to false and the next object is still written; a failure before the
	 * loop returns false.
	 */
	@Override
	public boolean createOutput(String output, List<Object> objectList,
			Map<String, Class<?>> attributes, Class<?> type, SpatialRef srid) {
		Connection connection = this.getConnection();

		Statement stmt = null;
		boolean ok = true;

		try {
			stmt = connection.createStatement();
			String createString = this.getCreateTableString(output, attributes);
			stmt.execute(createString);

			for (final Object object : objectList) {
				final StringBuilder builder = new StringBuilder();
				builder.append("INSERT INTO ").append(output).append(" (");
				int i = 0;
				// Both loops walk attributes.keySet() in the same order, which keeps column names
				// and values aligned.
				for (final String property : attributes.keySet()) {
					// i is only advanced in the else branch, so it reaches size-1 exactly at the
					// last key. For keys a, b, c: "a," (i becomes 1), "b," (i becomes 2), then "c"
					// with no comma.
					if (i == attributes.size() - 1) {
						builder.append(property);
					} else {
						builder.append(property).append(",");
						i++;
					}
				}
				i = 0;
				builder.append(") VALUES (");
				for (final String property : attributes.keySet()) {
					// Reads the value through the getter named after the attribute.
					final Object o = ReflectionHelper.callGetter(object,
							property);
					final Class<?> oc = attributes.get(property);
					// Single quotes are doubled so the text stays one SQL literal, e.g. it's
					// becomes 'it''s'.
					if (oc == String.class && o != null) {
						builder.append("'")
								.append(String.valueOf(o).replace("'", "''"))
								.append("'");
					} else if (oc == Date.class && o != null) {
						// java.sql.Date prints as yyyy-mm-dd, so any time of day is dropped.
						builder.append("'").append(new java.sql.Date(((Date) o).getTime())).append("'");
					} else if (oc == Polygon.class) {
						// The geometry's WKT text from toString is passed to ST_GeomFromText
						// together with the numeric code from srid; srid is read only on this path
						// and the Geometry one.
						if (o != null) {
							builder.append("ST_GeomFromText(").append("'")
									.append(o).append("', ").append(srid.getAuth_srid()).append(")");
						} else {
							builder.append("null");
						}
					} else if (oc == Geometry.class) {
						if (o != null) {
							builder.append("ST_GeomFromText(").append("'")
									.append(o).append("', ").append(srid.getAuth_srid()).append(")");
						} else {
							builder.append("null");
						}
					} else {
						// Numbers and booleans print as SQL literals. Null values of every type
						// not handled above print as the word null, which SQL reads as NULL.
						builder.append(o);
					}
					if (i < attributes.size() - 1) {
						builder.append(",");
					}
					i++;
				}
				// Closes the VALUES list and ends the statement with a semicolon.
				builder.append(");");
				try {
					stmt.execute(builder.toString());
				} catch (final Exception e) {
					LOGGER.error("Fehler in createOutput", e);
					ok = false;
				}
			}
			// The finally block still closes the statement and the connection after this return.
			return ok;
		} catch (final Exception e) {
			LOGGER.error("Fehler in createOutput", e);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (final SQLException e) {
					LOGGER.error("Fehler in readData", e);
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (final SQLException e) {
					LOGGER.error("Fehler in createOutput", e);
				}
			}
		}
		return false;
	}

	/**
	 * Hilfsmemtode zum Erzeugen eines Datenbanktabellenerzeugungstext
	 * 
	 * @param output
	 *            Name der Tabelle welche angelegt werden soll
	 * @param attributes
	 *            Liste der Attribute. Key2Value -> Key:=Namen des Attributes,
	 *            Value:=Klassentype des Attributes
	 * @return Vollständiger Text zur Erzeugung einer Tabelle in einer
	 *         Datenbank.
	 */
	private String getCreateTableString(String output,
			Map<String, Class<?>> attributes) {
		// Uses the same counter scheme as createOutput; e.g. {id=Integer, name=String} for table t
		// gives "CREATE TABLE IF NOT EXISTS t (id INTEGER, name VARCHAR)". An existing table is
		// kept as it is, even if its columns differ.
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS ").append(output)
				.append(" (");
		int i = 0;
		for (String propertie : attributes.keySet()) {
			final Class<?> oc = attributes.get(propertie);

			if (i == attributes.size() - 1) {
				builder.append(propertie).append(" ").append(this.getColumnTyoe(oc));
			} else {
				builder.append(propertie).append(" ").append(this.getColumnTyoe(oc))
						.append(", ");
				i++;

			}
		}
		builder.append(")");
		return builder.toString();
	}

	/**
	 * Menthode übersetzt den JAVA - Datentyp in einen Datenbankfelddaten typ
	 * 
	 * @param clazz
	 *            Java-Datentyp des Attributes
	 * @return Spaltentyp oder null, falls der Datentyp nicht unterstützt wird
	 */
	private String getColumnTyoe(final Class<?> clazz) {
		// Classes are compared for exact identity: a subclass such as LineString and primitives
		// such as int.class get null, and Polygon and Geometry both map to GEOMETRY.
		if (clazz == Integer.class) {
			return "INTEGER";
		}
		if (clazz == Double.class) {
			return "DOUBLE PRECISION";
		}
		if (clazz == String.class) {
			return "VARCHAR";
		}
		if (clazz == Boolean.class) {
			return "BOOLEAN";
		}
		if (clazz == Date.class) {
			return "DATE";
		}
		if (clazz == Polygon.class) {
			return "GEOMETRY";
		}
		if (clazz == Geometry.class) {
			return "GEOMETRY";
		}
		return null;
	}

	/**
	 * Methode übersetzt einen Wert aus der Datenbank in den angegebenen
	 * Java-Typ.
	 * 
	 * @param clazz
	 *            Zieltyp
	 * @param value
	 *            Wert aus der Datenbank
	 * @return konvertierter Wert
	 * @throws Exception
	 *             wenn die Konvertierung fehlschlägt
	 */
	private Object getValueByDBString(final Class<?> clazz, final Object value)
			throws Exception {
		// Conversion goes through toString, so the target type decides the parse: Integer needs
		// whole-number text ("42.0" throws), and Boolean.valueOf gives true only for "true" in any
		// case, so "t" or "1" become false.
		if (value == null) {
			return null;
		}
		final String sValue = value.toString();
		if (clazz == Integer.class) {
			return Integer.valueOf(sValue);
		}
		if (clazz == Double.class) {
			return Double.valueOf(sValue);
		}
		if (clazz == String.class) {
			return value;
		}
		if (clazz == Boolean.class) {
			return Boolean.valueOf(sValue);
		}
		// A Geometry target needs the driver to return a PGgeometry; any other object makes the
		// cast throw.
		if (clazz == Geometry.class) {
			return this.getJTS((PGgeometry) value);
		}
		// Other types, such as Date or Polygon, keep the driver's own object.
		return value;
	}

	/**
	 * Konvertiert aus der PostGIS-Geometrie in die JTS-Geometrie
	 * 
	 * @param g
	 *            Die zu konvertierende PostGIS-Geometrie
	 * @return Die konvertierte JTS-Geometrie
	 * @throws Exception
	 *             wenn der Geometrietyp nicht verarbeitet werden kann
	 */
	public Geometry getJTS(final PGgeometry g) throws Exception {
		// The factory uses floating precision and the SRID of the source geometry.
		final WKTReader reader = new WKTReader(new GeometryFactory(
				new PrecisionModel(PrecisionModel.FLOATING), g.getGeometry()
						.getSrid()));
		try {
			final String geometryString = g.getGeometry().toString();
			Geometry geom;
			// Text of the form "SRID=n;WKT" is split at the semicolon and substring(5) removes
			// "SRID=", e.g. "SRID=7;LINESTRING(0 0,1 1)" gives SRID 7 and a LineString.
			if (geometryString.indexOf(';') != -1) {
				final String[] temp = PGgeometry.splitSRID(geometryString);
				final int srid = Integer.parseInt(temp[0].substring(5));
				geom = reader.read(temp[1]);
				geom.setSRID(srid);
			} else {
				geom = reader.read(geometryString);
			}
			// Only LineString and MultiLineString are accepted; a null result passes through.
			if (geom != null && !(geom instanceof LineString)
					&& !(geom instanceof MultiLineString)) {

				REPORT.addError("Der Geometrietyp in der ausgewälten Tabelle kann nicht verabeitet weden. Kompatible Geometrietypen sind LineString sowie MultiLineString.");
				throw new Exception();
			}
			return geom;
		} catch (final Exception e) {
			LOGGER.error("Fehler in getJTS", e);
			REPORT.addError("Der Geometrietyp in der ausgewälten Tabelle kann nicht verabeitet weden. Kompatible Geometrietypen sind LineString sowie MultiLineString.");
			throw new Exception();
		}
	}

	/**
	 * Fixed label for this source type.
	 */
	@Override
	public String toString() {
		return "JDBC";
	}

	/**
	 * Like the class-based readData, but first builds a new class from the property list; a column
	 * whose value cannot be set is reported and the row is still kept.
	 */
	@Override
	public List<Object> readData(String object, List<Property> propertyList) {
		final List<Object> ret = new ArrayList<Object>();
		Connection connection = null;
		Property property = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {

			connection = this.getConnection();
			// Some drivers, such as the PostgreSQL one, only fetch rows in batches of the fetch
			// size when autocommit is off; otherwise the whole result is loaded at once.
			connection.setAutoCommit(false);
			stmt = connection.createStatement();
			stmt.setFetchSize(50);
			rs = stmt.executeQuery("SELECT * FROM " + object);
			// A new class is generated on every call, so objects from separate calls have
			// different classes.
			Class<?> clazz = this.createPojoByProperyList(propertyList);
			while (rs.next()) {
				final Object obj = clazz.newInstance();
				for (int i = 0; i < propertyList.size(); i++) {
					property = propertyList.get(i);
					Object value = rs.getObject(property.getPropertyName());
					value = this.getValueByDBString(
							property.getPropertyType(), value);

					if (!ReflectionHelper.setObject(obj, value, property
							.getPropertyName(), property.getPropertyType()
							.getName())) {
						REPORT
								.addError("In Tabelle "
										+ object
										+ " wurde für die Spalte "
										+ property.getPropertyName()
										+ " der falsche Datentyp gewählt.");
					}
				}
				ret.add(obj);
			}
		} catch (final Exception e) {
			// property holds the column being processed when the exception occurred, so the report
			// names the column whose conversion or setting failed.
			if (property != null) {
				REPORT.addError("In Tabelle " + object
						+ " wurde für die Spalte " + property.getPropertyName()
						+ " der falsche Datentyp gewählt.");
			}
			LOGGER.error("Fehler in readData", e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (final SQLException e) {
					LOGGER.error("Fehler in readData", e);
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (final SQLException e) {
					LOGGER.error("Fehler in readData", e);
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (final SQLException e) {
					LOGGER.error("Fehler in readData", e);
				}
			}
		}
		return ret;
	}

	/**
	 * Same as the two-argument readData, plus progress reports and cancellation through caller; a
	 * cancelled read returns null, not the rows read so far.
	 */
	@Override
	public List<Object> readData(String object, List<Property> propertyList,
			Worker caller) {
		final List<Object> ret = new ArrayList<Object>();
		Connection connection = null;
		Property property = null;
		ResultSet rs = null;
		Statement stmt = null;
		ResultSet rsCount = null;
		try {
			connection = this.getConnection();
			connection.setAutoCommit(false);
			stmt = connection.createStatement();
			stmt.setFetchSize(50);
			// Counting comes first so each row can report progress. The count is read before the
			// next executeQuery because running a statement again closes its earlier result set.
			rsCount = stmt.executeQuery("SELECT count(*) FROM " + object);
			rsCount.next();
			BigDecimal decimal = rsCount.getBigDecimal(1);
			// intValue keeps only the low 32 bits, so it matches the count only while it fits in
			// an int.
			final Integer numRows = decimal.intValue();
			rs = stmt.executeQuery("SELECT * FROM " + object);
			Class<?> clazz = this.createPojoByProperyList(propertyList);

			int x = 0;
			while (rs.next()) {
				if (caller.isCancelled()) {
					return null;
				}
				Object obj = clazz.newInstance();
				// Progress is computed before x is increased, e.g. with 4 rows the values are 0,
				// 25, 50, 75; 100 is never sent from here. With 0 rows the loop body never runs.
				int progress = (int) (((double) x / numRows) * 100);
				caller.fireListenerChanged(progress, "Lese Datensatz");
				x++;
				for (int i = 0; i < propertyList.size(); i++) {
					property = propertyList.get(i);
					Object value = rs.getObject(property.getPropertyName());
					value = this.getValueByDBString(
							property.getPropertyType(), value);

					if (!ReflectionHelper.setObject(obj, value, property
							.getPropertyName(), property.getPropertyType()
							.getName())) {
						REPORT.addError("In Tabelle " + object
								+ " wurde für die Spalte "
								+ property.getPropertyName()
								+ " der falsche Datentyp gewählt.");
					}

				}
				ret.add(obj);
			}
		} catch (final Exception e) {
			if (property != null) {
				REPORT.addError("In Tabelle " + object
						+ " wurde für die Spalte " + property.getPropertyName()
						+ " der falsche Datentyp gewählt.");
			}
			LOGGER.error("Fehler in readData", e);

		} finally {
			if (rsCount != null) {
				try {
					rsCount.close();
				} catch (final SQLException sqlEx) {
					LOGGER.error("Fehler in readData", sqlEx);
				}
			}

			if (rs != null) {
				try {
					rs.close();
				} catch (final SQLException sqlEx) {
					LOGGER.error("Fehler in readData", sqlEx);
				}
			}

			if (stmt != null) {
				try {
					stmt.close();
				} catch (final SQLException sqlEx) {
					LOGGER.error("Fehler in readData", sqlEx);
				}
			}

			if (connection != null) {
				try {
					connection.close();
				} catch (final SQLException sqlEx) {
					LOGGER.error("Fehler in getProperties", sqlEx);
				}
			}
		}
		return ret;
	}

	/**
	 * Sheet output is not handled by this source and always returns false.
	 */
	@Override
	public boolean createOutput(String output, String sheet,
			List<Object> objectList, String[] properties) {
		return false;
	}

	/**
	 * Reads every row without keeping it, to check the listed columns: a null is reported as
	 * incomplete and checking goes on, while the first failed conversion stops the whole check and
	 * returns false. Cancellation also returns false.
	 */
	@Override
	public boolean checkData(String object, List<Property> propertyList,
			Worker caller) {
		boolean ok = true;
		Connection connection = null;
		Property property = null;
		ResultSet rs = null;
		Statement stmt = null;
		try {

			connection = this.getConnection();
			connection.setAutoCommit(false);
			stmt = connection.createStatement();
			stmt.setFetchSize(50);
			// This count result set is not closed here; the next executeQuery on the same
			// statement closes it.
			ResultSet rsCount = stmt.executeQuery("SELECT count(*) FROM "
					+ object);
			rsCount.next();
			BigDecimal decimal = rsCount.getBigDecimal(1);
			final Integer numRows = decimal.intValue();
			rs = stmt.executeQuery("SELECT * FROM " + object);
			int x = 0;
			while (rs.next()) {
				if (caller.isCancelled()) {
					return false;
				}
				int progress = (int) (((double) x / numRows) * 100);
				caller.fireListenerChanged(progress, "Prüfe Datensatz");
				x++;
				for (int i = 0; i < propertyList.size(); i++) {
					property = propertyList.get(i);
					Object value = rs.getObject(property.getPropertyName());
					if (value == null) {
						REPORT.addError("In Tabelle " + object
								+ " ist die Spalte "
								+ property.getPropertyName()
								+ " ist nicht vollständig.");
					} else {
						// The converted value is discarded; only whether getValueByDBString throws
						// matters.
						value = this.getValueByDBString(
								property.getPropertyType(), value);
					}

				}
			}
		} catch (final Exception e) {
			LOGGER.error("Fehler in checkData", e);
			if (property != null) {
				REPORT.addError("In Tabelle " + object
						+ " wurde für die Spalte " + property.getPropertyName()
						+ " der falsche Datentyp gewählt.");
			}
			ok = false;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (final SQLException sqlEx) {
					LOGGER.error("Fehler in checkData", sqlEx);
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (final SQLException sqlEx) {
					LOGGER.error("Fehler in checkData", sqlEx);
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (final SQLException sqlEx) {
					LOGGER.error("Fehler in checkData", sqlEx);
				}
			}
		}
		return ok;
	}

	/**
	 * Always returns null; this source offers no typed column list.
	 */
	@Override
	public List<Property> getPropertiesWithType(String object) {
		return null;
	}

	/**
	 * Reads only the rows whose key column equals keyValue into instances of clazz. The column
	 * name is inserted into the SQL text, while the value is bound as a parameter.
	 */
	@Override
	public List<Object> readData(String object, List<Property> propertyList,
			Property keyProperty, Object keyValue, Class<?> clazz) {
		final List<Object> ret = new ArrayList<>();
		Connection connection = null;
		Property property = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {

			connection = this.getConnection();
			connection.setAutoCommit(false);
			final PreparedStatement pstmt = connection
					.prepareStatement("SELECT * FROM " + object + " where "
							+ keyProperty.getPropertyName() + " = ?");
			// Kept in stmt so the finally block closes the prepared statement.
			stmt = pstmt;
			pstmt.setFetchSize(50);
			// Strings are bound with setString via toString; any other key value goes through
			// setObject, and the driver picks the SQL type.
			if (keyProperty.getPropertyType().equals(String.class)) {
				pstmt.setString(1, keyValue.toString());
			} else {
				pstmt.setObject(1, keyValue);
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				final Object obj = clazz.newInstance();
				for (int i = 0; i < propertyList.size(); i++) {
					property = propertyList.get(i);
					Object value = rs.getObject(property.getPropertyName());
					// A null column is reported and its field is not set, so the object keeps that
					// field's default value.
					if (value == null) {
						REPORT.addError("In Tabelle " + object
								+ " ist die Spalte "
								+ property.getPropertyName()
								+ " ist nicht vollständig.");
					} else {
						value = this.getValueByDBString(
								property.getPropertyType(), value);

						if (!ReflectionHelper.setObject(obj, value, property
								.getPropertyName(), property.getPropertyType()
								.getName())) {
							REPORT.addError("In Tabelle " + object
									+ " wurde für die Spalte "
									+ property.getPropertyName()
									+ " der falsche Datentyp gewählt.");
						}
					}

				}
				ret.add(obj);
			}
		} catch (final Exception e) {
			if (property != null) {
				REPORT.addError("In Tabelle " + object
						+ " wurde für die Spalte " + property.getPropertyName()
						+ " der falsche Datentyp gewählt.");
			}
			LOGGER.error("Fehler in readData", e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (final SQLException e) {
					LOGGER.error("Fehler in readData", e);
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (final SQLException e) {
					LOGGER.error("Fehler in readData", e);
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (final SQLException e) {
					LOGGER.error("Fehler in readData", e);
				}
			}
		}
		return ret;
	}

	/**
	 * Methode zum Erzeugen einer Klasse zur Laufzeit aus einer Liste von
	 * Eigenschaften
	 * 
	 * @param propertyList
	 *            Eigenschaften, aus denen die Klasse erzeugt wird
	 * @return erzeugte Pojo-Klasse oder null bei einem Fehler
	 */
	private Class<?> createPojoByProperyList(final List<Property> propertyList) {
		try {
			final Map<String, Class<?>> props = new HashMap<String, Class<?>>();
			for (final Property property : propertyList) {
				props.put(property.getPropertyName(), property.getPropertyType());
			}
			return PojoGenerator.generate("Pojo"
					+ new java.util.Date().getTime(), props);
		} catch (final Exception e) {
			LOGGER.error("Fehler in createPojoByResultSet", e);
		}
		return null;
	}

}
