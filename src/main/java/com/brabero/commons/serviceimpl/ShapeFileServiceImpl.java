/*
 * Reads shapefile attribute rows into Java objects and writes Java objects back out as shapefiles,
 * using GeoTools data stores and JTS geometries. The readers open the path as a GeoTools DataStore
 * through a "url" parameter, take the first type name and walk its features; readData and
 * checkData then copy or check each requested attribute through ReflectionHelper. The writers
 * first build a SimpleFeatureType from the declared field types of the object class, plus an
 * optional geometry column. They then build features by calling getters in that same property
 * order and add them in a transaction. createOutput instead keeps its created store and feature
 * builder in instance fields, so later calls append rows to the same file; data errors are added
 * as messages to the shared ReportHelper.
 */
package com.brabero.commons.serviceimpl;

import com.brabero.commons.beans.Property;
import com.brabero.commons.beans.SpatialRef;
import com.brabero.commons.helper.ReflectionHelper;
import com.brabero.commons.helper.ReportHelper;
import com.brabero.commons.service.SourceService;
import com.brabero.commons.util.PojoGenerator;
import com.brabero.commons.worker.Worker;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;
import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureSource;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.shapefile.indexed.IndexedShapefileDataStore;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.DefaultFeatureCollection;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureIterator;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.geometry.jts.JTSFactoryFinder;
import org.geotools.referencing.CRS;
import org.opengis.feature.Feature;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.feature.type.GeometryType;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.NoSuchAuthorityCodeException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Holds mutable state in newDataStore and featureBuilder, so one instance serves one createOutput
 * target at a time; the read methods and the File-based createShapeFile overloads use only local
 * stores.
 */
public class ShapeFileServiceImpl implements SourceService {

	/**
	 * Shared log4j root logger; most caught exceptions in this class are logged here instead of
	 * being rethrown.
	 */
	private static final Logger LOGGER = Logger.getRootLogger();
	/**
	 * Singleton collector for user-facing data errors such as wrong column types or incomplete
	 * columns; the checks below add messages to it instead of stopping at the first problem.
	 */
	private static final ReportHelper REPORT = ReportHelper.getInstance();

	/**
	 * Set by the private createShapeFile and kept across createOutput calls; once it is non-null,
	 * createOutput skips schema creation and appendObjectList writes into this store.
	 */
	private ShapefileDataStore newDataStore;
	/**
	 * Builder for the schema created alongside newDataStore; buildFeature resets it, so it can be
	 * reused for each appended row as long as values are added in attribute order.
	 */
	private SimpleFeatureBuilder featureBuilder;

	/**
	 * Reads every feature into an instance of a class generated at runtime from propertyList,
	 * where each property name becomes a field of the given type. A value that ReflectionHelper
	 * cannot set only adds a report message, and the row is still kept. A missing file yields an
	 * empty list; an exception stops reading and returns the rows gathered so far, reporting the
	 * column in use at that moment.
	 */
	@Override
	public List<Object> readData(String object, List<Property> propertyList) {
		File file = new File(object);
		List<Object> retList = new ArrayList<Object>();
		Property property = null;
		try {
			// Only exists() decides here, since a constructed File is never null; a missing path
			// gives an empty list rather than null.
			if (file != null && file.exists()) {
				Map<String, Object> connect = new HashMap<String, Object>();
				// DataStoreFinder picks a store factory from the parameters, and a file URL under
				// the "url" key is what the shapefile factory accepts.
				connect.put("url", file.toURI().toURL());

				DataStore dataStore = DataStoreFinder.getDataStore(connect);
				String[] typeNames = dataStore.getTypeNames();
				// Only the first type name is read; a shapefile store exposes a single type named
				// after the file.
				String typeName = typeNames[0];

				FeatureSource<SimpleFeatureType, SimpleFeature> featureSource = dataStore.getFeatureSource(typeName);
				// The generated class has one field per propertyList entry; if generation fails it
				// is null, newInstance below throws, and the catch block ends reading.
				Class<?> clazz = createPojoByProperyList(propertyList);
				FeatureCollection<SimpleFeatureType, SimpleFeature> collection = featureSource.getFeatures();

				FeatureIterator<SimpleFeature> iterator = collection.features();
				while (iterator.hasNext()) {
					Feature feature = iterator.next();
					Object obj = clazz.newInstance();
					for (int i = 0; i < propertyList.size(); i++) {
						property = propertyList.get(i);
						// getProperty looks up by attribute name, so propertyList names must match
						// the shapefile's column names exactly; a name absent from the schema
						// makes fPropertie null, and the resulting exception ends reading in the
						// catch block.
						org.opengis.feature.Property fPropertie = feature.getProperty(property.getPropertyName());
						if (!ReflectionHelper.setObject(obj, fPropertie.getValue(), property.getPropertyName(), property.getPropertyType().getName())) {
							REPORT.addError("In Datei " + object + " wurde für die Spalte " + property.getPropertyName() + " der falsche Datentyp gewählt.");
						}
					}
					retList.add(obj);
				}
				// Closing the iterator and disposing the store release the file handles held while
				// iterating.
				iterator.close();
				dataStore.dispose();
				return retList;
			} else {
				return retList;
			}
		} catch (Exception e) {
			// property still holds the column being processed when the exception occurred, so the
			// report names it; a failure before any column was touched, such as while opening the
			// store, is only logged.
			LOGGER.error("Fehler in readShapeFile", e);
			if (property != null) {
				REPORT.addError("In Datei " + object + " wurde für die Spalte " + property.getPropertyName() + " der falsche Datentyp gewählt.");
			}
		}
		return retList;
	}

	/**
	 * Validates every feature against propertyList without building objects, reporting progress
	 * and honouring cancellation through the Worker. A null value only adds an incomplete-column
	 * message. A value whose runtime class is not exactly the property type adds a wrong-type
	 * message and makes the result false. A missing file or a cancellation returns false, and an
	 * exception returns false only if a column had already been checked.
	 */
	@Override
	public boolean checkData(String object, List<Property> propertyList, Worker caller) {
		File file = new File(object);
		boolean ok = true;
		Property property = null;
		try {
			if (file != null && file.exists()) {
				Map<String, Object> connect = new HashMap<String, Object>();
				connect.put("url", file.toURI().toURL());

				DataStore dataStore = DataStoreFinder.getDataStore(connect);
				String[] typeNames = dataStore.getTypeNames();
				String typeName = typeNames[0];

				FeatureSource<SimpleFeatureType, SimpleFeature> featureSource = dataStore.getFeatureSource(typeName);
				FeatureCollection<SimpleFeatureType, SimpleFeature> collection = featureSource.getFeatures();

				FeatureIterator<SimpleFeature> iterator = collection.features();
				// The size is read up front so the row counter can be turned into a percentage.
				int collectionSize = collection.size();
				int x = 0;
				while (iterator.hasNext()) {
					// Cancellation is checked before each row, so a cancel request stops the loop
					// before the next row is examined.
					if (caller.isCancelled()) {
						iterator.close();
						return false;
					}
					Feature feature = iterator.next();
					// x counts the rows already finished, so the first row reports 0; with 8 rows
					// the fifth reports (int)(4/8.0*100) = 50 and the last reports 87, never 100.
					int progress = (int) (((double) x / collectionSize) * 100);
					caller.fireListenerChanged(progress, "Prüfe Datensatz");
					x++;
					for (int i = 0; i < propertyList.size(); i++) {
						property = propertyList.get(i);
						org.opengis.feature.Property fPropertie = feature.getProperty(property.getPropertyName());
						Object value = fPropertie.getValue();
						if (value == null) {
							REPORT.addError("In Tabelle " + object + " ist die Spalte " + property.getPropertyName() + " ist nicht vollständig.");
						} else if (value != null && !property.getPropertyType().equals(value.getClass())) {
							REPORT.addError("In Datei " + object + " wurde für die Spalte " + property.getPropertyName() + " der falsche Datentyp gewählt.");
							ok = false;
						}
					}
				}
				iterator.close();
				dataStore.dispose();
				return ok;
			} else {
				return false;
			}
		} catch (Exception e) {
			LOGGER.error("Fehler in readShapeFile", e);
			if (property != null) {
				REPORT.addError("In Datei " + object + " wurde für die Spalte " + property.getPropertyName() + " der falsche Datentyp gewählt.");
				ok = false;
			}
		}
		return ok;
	}

	/**
	 * Uses the same row mapping as the two-argument readData, with a progress report to caller
	 * before each row and a cancellation check. Cancellation returns null, while a missing file
	 * returns an empty list, so the caller can tell an aborted read from a file with no rows.
	 */
	@Override
	public List<Object> readData(String object, List<Property> propertyList, Worker caller) {
		File file = new File(object);
		List<Object> retList = new ArrayList<Object>();
		Property property = null;
		try {
			if (file != null && file.exists()) {
				Map<String, Object> connect = new HashMap<String, Object>();
				connect.put("url", file.toURI().toURL());

				DataStore dataStore = DataStoreFinder.getDataStore(connect);
				String[] typeNames = dataStore.getTypeNames();
				String typeName = typeNames[0];

				FeatureSource<SimpleFeatureType, SimpleFeature> featureSource = dataStore.getFeatureSource(typeName);
				Class<?> clazz = createPojoByProperyList(propertyList);
				FeatureCollection<SimpleFeatureType, SimpleFeature> collection = featureSource.getFeatures();

				FeatureIterator<SimpleFeature> iterator = collection.features();
				int collectionSize = collection.size();
				int x = 0;
				while (iterator.hasNext()) {
					if (caller.isCancelled()) {
						iterator.close();
						return null;
					}
					Feature feature = iterator.next();
					Object obj = clazz.newInstance();
					int progress = (int) (((double) x / collectionSize) * 100);
					caller.fireListenerChanged(progress, "Lese Datensatz");
					x++;
					for (int i = 0; i < propertyList.size(); i++) {
						property = propertyList.get(i);
						org.opengis.feature.Property fPropertie = feature.getProperty(property.getPropertyName());
						if (!ReflectionHelper.setObject(obj, fPropertie.getValue(), property.getPropertyName(), property.getPropertyType().getName())) {
							REPORT.addError("In Datei " + object + " wurde für die Spalte " + property.getPropertyName() + " der falsche Datentyp gewählt.");
						}
					}
					retList.add(obj);
				}
				iterator.close();
				dataStore.dispose();
				return retList;
			} else {
				return retList;
			}
		} catch (Exception e) {
			LOGGER.error("Fehler in readShapeFile", e);
			if (property != null) {
				REPORT.addError("In Datei " + object + " wurde für die Spalte " + property.getPropertyName() + " der falsche Datentyp gewählt.");
			}
		}
		return retList;
	}

	/**
	 * Returns only features whose keyProperty column equals keyValue, each mapped into a new
	 * instance of the supplied clazz rather than a generated class. clazz needs a no-argument
	 * constructor reachable through newInstance, and keyValue must be non-null because its equals
	 * decides the match.
	 */
	@Override
	public List<Object> readData(String object, List<Property> propertyList, Property keyProperty, Object keyValue, Class<?> clazz) {
		File file = new File(object);
		List<Object> retList = new ArrayList<Object>();
		Property property = null;
		try {
			if (file != null && file.exists()) {
				Map<String, Object> connect = new HashMap<String, Object>();
				connect.put("url", file.toURI().toURL());

				DataStore dataStore = DataStoreFinder.getDataStore(connect);
				String[] typeNames = dataStore.getTypeNames();
				String typeName = typeNames[0];

				FeatureSource<SimpleFeatureType, SimpleFeature> featureSource = dataStore.getFeatureSource(typeName);
				FeatureCollection<SimpleFeatureType, SimpleFeature> collection = featureSource.getFeatures();

				FeatureIterator<SimpleFeature> iterator = collection.features();
				while (iterator.hasNext()) {
					Feature feature = iterator.next();
					org.opengis.feature.Property fKeyPropertie = feature.getProperty(keyProperty.getPropertyName());
					// keyValue.equals is called with the feature's value, so the types must match
					// exactly: a Long key of 5 never matches an Integer 5 read from the file.
					if (!keyValue.equals(fKeyPropertie.getValue())) {
						continue;
					}
					Object obj = clazz.newInstance();
					for (int i = 0; i < propertyList.size(); i++) {
						property = propertyList.get(i);
						org.opengis.feature.Property fPropertie = feature.getProperty(property.getPropertyName());
						if (!ReflectionHelper.setObject(obj, fPropertie.getValue(), property.getPropertyName(), property.getPropertyType().getName())) {
							REPORT.addError("In Datei " + object + " wurde für die Spalte " + property.getPropertyName() + " der falsche Datentyp gewählt.");
						}
					}
					retList.add(obj);
				}
				iterator.close();
				dataStore.dispose();
				return retList;
			} else {
				return retList;
			}
		} catch (Exception e) {
			LOGGER.error("Fehler in readShapeFile", e);
			if (property != null) {
				REPORT.addError("In Datei " + object + " wurde für die Spalte " + property.getPropertyName() + " der falsche Datentyp gewählt.");
			}
		}
		return retList;
	}

	public List<Object> readData(String slave, List<Property> slaveProperties, String sId, String pId) {
		return null;
	}

	/**
	 * Maps features into instances of clazz, converting Integer values to Long where the property
	 * asks for Long. Properties whose column is missing are skipped, but if ReflectionHelper
	 * rejects any value, the whole read returns null. A missing file gives an empty list, and each
	 * caught exception is logged and gives null.
	 */
	@Override
	public <T> List<T> readData(String object, List<Property> propertyList, Class<T> clazz) {
		File file = new File(object);
		List<T> retList = new ArrayList<T>();
		try {
			if (file != null && file.exists()) {
				Map<String, Object> connect = new HashMap<String, Object>();
				connect.put("url", file.toURI().toURL());

				// The cast requires DataStoreFinder to return the indexed shapefile store for this
				// URL; setStringCharset then makes DBF text be decoded as UTF-8.
				IndexedShapefileDataStore dataStore = (IndexedShapefileDataStore) DataStoreFinder.getDataStore(connect);
				Charset stringCharset = Charset.forName("UTF-8");
				dataStore.setStringCharset(stringCharset);

				String[] typeNames = dataStore.getTypeNames();
				String typeName = typeNames[0];

				FeatureSource<SimpleFeatureType, SimpleFeature> featureSource = dataStore.getFeatureSource(typeName);
				FeatureCollection<SimpleFeatureType, SimpleFeature> collection = featureSource.getFeatures();

				FeatureIterator<SimpleFeature> iterator = collection.features();
				while (iterator.hasNext()) {
					Feature feature = iterator.next();
					T obj = clazz.newInstance();
					for (Property property : propertyList) {
						org.opengis.feature.Property fPropertie = feature.getProperty(property.getPropertyName());
						// Unlike the readers above, a column absent from the schema is skipped
						// instead of failing, which leaves that field at its default value.
						if (fPropertie == null) {
							continue;
						}
						// getValue widens an Integer to Long when the target field is Long, so a
						// column read as Integer 42 sets a Long field to 42L.
						Object val = getValue(fPropertie, property);
						if (!ReflectionHelper.setObject(obj, val, property.getPropertyName(), property.getPropertyType().getName())) {
							return null;
						}
					}
					retList.add(obj);
				}
				iterator.close();
				dataStore.dispose();
				return retList;
			} else {
				return retList;
			}
		} catch (MalformedURLException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (NoSuchElementException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (IOException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (IllegalArgumentException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (SecurityException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (InstantiationException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (IllegalAccessException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		}
		return null;
	}

	/**
	 * Only the Integer-to-Long case is converted; every other value, including null, is returned
	 * unchanged for ReflectionHelper to set.
	 */
	private Object getValue(org.opengis.feature.Property fPropertie, Property property) {
		if (fPropertie.getValue() instanceof Integer && property.getPropertyType().equals(Long.class)) {
			return (long) (Integer) fPropertie.getValue();
		} else {
			return fPropertie.getValue();
		}
	}

	/**
	 * Uses the same mapping as readData with a class argument, but decodes DBF strings with the
	 * named charset. An illegal or unsupported charset name makes Charset.forName throw an
	 * IllegalArgumentException subclass, which is caught here and gives null.
	 */
	public <T> List<T> readData(String object, List<Property> propertyList, Class<T> clazz, String charset) {
		File file = new File(object);
		List<T> retList = new ArrayList<T>();
		try {
			if (file != null && file.exists()) {
				Map<String, Object> connect = new HashMap<String, Object>();
				connect.put("url", file.toURI().toURL());

				IndexedShapefileDataStore dataStore = (IndexedShapefileDataStore) DataStoreFinder.getDataStore(connect);
				Charset stringCharset = Charset.forName(charset);
				dataStore.setStringCharset(stringCharset);

				String[] typeNames = dataStore.getTypeNames();
				String typeName = typeNames[0];

				FeatureSource<SimpleFeatureType, SimpleFeature> featureSource = dataStore.getFeatureSource(typeName);
				FeatureCollection<SimpleFeatureType, SimpleFeature> collection = featureSource.getFeatures();

				FeatureIterator<SimpleFeature> iterator = collection.features();
				while (iterator.hasNext()) {
					Feature feature = iterator.next();
					T obj = clazz.newInstance();
					for (Property property : propertyList) {
						org.opengis.feature.Property fPropertie = feature.getProperty(property.getPropertyName());
						if (fPropertie == null) {
							continue;
						}
						Object val = getValue(fPropertie, property);
						if (!ReflectionHelper.setObject(obj, val, property.getPropertyName(), property.getPropertyType().getName())) {
							return null;
						}
					}
					retList.add(obj);
				}
				iterator.close();
				dataStore.dispose();
				return retList;
			} else {
				return retList;
			}
		} catch (MalformedURLException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (NoSuchElementException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (IOException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (IllegalArgumentException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (SecurityException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (InstantiationException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (IllegalAccessException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		}
		return null;
	}

	/**
	 * Lists the attribute names of the file's schema in schema order, including the geometry
	 * column; a missing file or a caught exception gives an empty list.
	 */
	@Override
	public List<String> getProperties(String object) {
		File file = new File(object);
		List<String> ret = new ArrayList<String>();
		try {
			if (file != null && file.exists()) {
				Map<String, Object> connect = new HashMap<String, Object>();
				connect.put("url", file.toURI().toURL());

				DataStore dataStore = DataStoreFinder.getDataStore(connect);
				String[] typeNames = dataStore.getTypeNames();
				String typeName = typeNames[0];

				FeatureSource<SimpleFeatureType, SimpleFeature> featureSource = dataStore.getFeatureSource(typeName);
				List<AttributeDescriptor> attributes = featureSource.getSchema().getAttributeDescriptors();
				for (AttributeDescriptor ad : attributes) {
					ret.add(ad.getName().toString());
				}
				dataStore.dispose();
				return ret;
			} else {
				return ret;
			}
		} catch (MalformedURLException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (NoSuchElementException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (IOException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (IllegalArgumentException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (SecurityException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		}
		return ret;
	}

	/**
	 * Writes objectList to a shapefile at output and creates the file only on the first call for
	 * this instance. Attribute names are cut to 10 characters for the DBF column names, while the
	 * full names are kept for calling getters. Both lists are filled in the map's key order, so
	 * index i refers to the same attribute in each.
	 */
	@Override
	public boolean createOutput(String output, List<Object> objectList, Map<String, Class<?>> attributes, Class<?> type, SpatialRef srid) {
		List<String> propertiesSmall = new ArrayList<String>();
		List<String> properties = new ArrayList<String>();
		for (String property : attributes.keySet()) {
			properties.add(property);
			// DBF column names are limited to 10 characters, so "strassenname" (12 characters)
			// becomes "strassenna"; two keys that share their first 10 characters would give the
			// same column name.
			if (property.length() > 10) {
				propertiesSmall.add(property.substring(0, 10));
			} else {
				propertiesSmall.add(property);
			}
		}
		boolean ok = true;
		// If the file already exists or an earlier call created a store, no schema is created and
		// the rows are appended. When the file exists but this instance never created a store,
		// newDataStore is null, and appendObjectList returns false through its
		// NullPointerException catch.
		if (new File(output).exists() || newDataStore != null || featureBuilder != null) {
			ok = true;
		} else {
			// type is the object class whose declared fields give the column types.
			ok = createShapeFile(output, properties, propertiesSmall, type, srid);
		}
		if (ok) {
			ok = appendObjectList(objectList, properties);
		}
		return ok;
	}

	/**
	 * Returns one Property per schema attribute with its Java binding class, so callers see types
	 * such as String or Double, and the geometry class for the geometry column.
	 */
	@Override
	public List<Property> getPropertiesWithType(String object) {
		File file = new File(object);
		List<Property> ret = new ArrayList<Property>();
		try {
			if (file != null && file.exists()) {
				Map<String, Object> connect = new HashMap<String, Object>();
				connect.put("url", file.toURI().toURL());

				DataStore dataStore = DataStoreFinder.getDataStore(connect);
				String[] typeNames = dataStore.getTypeNames();
				String typeName = typeNames[0];

				FeatureSource<SimpleFeatureType, SimpleFeature> featureSource = dataStore.getFeatureSource(typeName);
				GeometryDescriptor des = featureSource.getSchema().getGeometryDescriptor();
				GeometryType type = des.getType();
				List<AttributeDescriptor> attributes = featureSource.getSchema().getAttributeDescriptors();
				for (AttributeDescriptor ad : attributes) {
					Property propertie = new Property();
					propertie.setPropertyName(ad.getName().toString());
					propertie.setPropertyType(ad.getType().getBinding());
					ret.add(propertie);
				}
				dataStore.dispose();
				return ret;
			} else {
				return ret;
			}
		} catch (MalformedURLException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (NoSuchElementException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (IOException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (IllegalArgumentException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (SecurityException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		}
		return ret;
	}

	/**
	 * Returns the binding class of the default geometry, such as the JTS Point or MultiLineString
	 * class, which is the form the geometryType parameter of createShapeFile takes; it gives null
	 * for a missing file or a logged failure.
	 */
	public Class<?> getGeometryType(String object) {
		File file = new File(object);
		try {
			if (file != null && file.exists()) {
				Map<String, Object> connect = new HashMap<String, Object>();
				connect.put("url", file.toURI().toURL());

				DataStore dataStore = DataStoreFinder.getDataStore(connect);
				String[] typeNames = dataStore.getTypeNames();
				String typeName = typeNames[0];

				FeatureSource<SimpleFeatureType, SimpleFeature> featureSource = dataStore.getFeatureSource(typeName);
				GeometryDescriptor des = featureSource.getSchema().getGeometryDescriptor();
				GeometryType type = des.getType();
				dataStore.dispose();
				return type.getBinding();
			} else {
				return null;
			}
		} catch (MalformedURLException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (NoSuchElementException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (IOException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (IllegalArgumentException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		} catch (SecurityException e) {
			LOGGER.error("Fehler in readShapeFile", e);
		}
		return null;
	}

	/**
	 * Builds the schema from the object's declared fields with the truncated names, and a CRS code
	 * formed as authority:code; for example, auth_name EPSG and auth_srid 4326 give "EPSG:4326".
	 * It then creates the new shapefile with a spatial index and keeps the store and a matching
	 * feature builder in the instance fields for appendObjectList.
	 */
	private boolean createShapeFile(String output, List<String> properties, List<String> propertiesSmall, Class<?> type, SpatialRef srid) {
		SimpleFeatureType featureType = createType(type, properties, srid.getAuth_name() + ":" + srid.getAuth_srid(), propertiesSmall);
		// A null type means some property had no declared field on the class, so no file is
		// created.
		if (featureType == null) {
			return false;
		}
		File shapeFile = new File(output);
		ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
		try {
			Map<String, Serializable> params = new HashMap<String, Serializable>();
			params.put("url", shapeFile.toURI().toURL());
			params.put("create spatial index", Boolean.TRUE);
			newDataStore = (ShapefileDataStore) dataStoreFactory.createNewDataStore(params);
			newDataStore.createSchema(featureType);
			featureBuilder = new SimpleFeatureBuilder(featureType);
			return true;
		} catch (Exception e) {
			LOGGER.error("Fehler in createShapeFile", e);
			return false;
		}
	}

	/**
	 * Appends one feature per object using the shared featureBuilder and an append writer under
	 * AUTO_COMMIT, so rows already written stay in the file if a later row fails. Getter values
	 * are added in properties order, which matches the column order that createType built from the
	 * same key order.
	 */
	private boolean appendObjectList(List<Object> objectList, List<String> properties) {
		try {
			FeatureWriter<SimpleFeatureType, SimpleFeature> writer = newDataStore.getFeatureWriterAppend(newDataStore.getTypeNames()[0], Transaction.AUTO_COMMIT);
			for (Object object : objectList) {
				for (String property : properties) {
					Object value = ReflectionHelper.callGetter(object, property);
					featureBuilder.add(value);
				}
				// A null id lets the builder assign one, and buildFeature resets the builder, so
				// the next object's values start again at the first attribute.
				SimpleFeature feature = featureBuilder.buildFeature(null);
				addFeature(feature, writer);
			}
			writer.close();
			return true;
		} catch (IOException e) {
			LOGGER.error("Fehler in appendObjectList", e);
			return false;
		} catch (NullPointerException e) {
			LOGGER.error("Fehler in appendObjectList", e);
			return false;
		}
	}

	/**
	 * On an append writer, writer.next yields a new empty feature at the end of the file.
	 * Attributes are copied by local name, so the source feature needs only the same attribute
	 * names, not the same type instance, and writer.write then stores the row.
	 */
	public void addFeature(SimpleFeature feature, FeatureWriter<SimpleFeatureType, SimpleFeature> writer) throws IOException {
		SimpleFeature toWrite = writer.next();
		for (int i = 0; i < toWrite.getType().getAttributeCount(); i++) {
			String name = toWrite.getType().getDescriptor(i).getLocalName();
			toWrite.setAttribute(name, feature.getAttribute(name));
		}
		// copy the user data over to toWrite
		if (feature.getUserData().size() > 0) {
			toWrite.getUserData().putAll(feature.getUserData());
		}
		writer.write();
	}

	/**
	 * Reduces each Property to its name and delegates to the charset-aware createShapeFile; the
	 * property types go unused, since the column types come from the declared fields of type.
	 */
	public boolean createShapeFileN(String output, List<?> objectList, List<Property> propertyList, Class<?> type, String srid, Class<?> geometryType, String charset) {
		List<String> properties = new ArrayList<String>();
		for (Property property : propertyList) {
			properties.add(property.getPropertyName());
		}
		return createShapeFile(new File(output), objectList, properties, type, srid, geometryType, charset);
	}

	/**
	 * Builds the schema, fills a feature collection from the objects' getters and writes a new
	 * file whose DBF strings use charset. Any field declared as Geometry is typed in the schema as
	 * geometryType, so its getter must return that geometry class.
	 */
	public boolean createShapeFile(File file, List<?> objectList, List<String> properties, Class<?> objectClass, String srid, Class<?> geometryType, String charset) {
		SimpleFeatureType type = createType(objectClass, properties, srid, geometryType);
		if (type == null) {
			return false;
		}
		SimpleFeatureCollection collection = createFeatureCollection(objectList, properties, objectClass, type);
		if (!writeShapeFile(file, collection, type, charset)) {
			return false;
		}
		return true;
	}

	/**
	 * Writes each object as a two-point line: the listed properties become attribute columns, and
	 * the four named getters give the start and end coordinates. The schema's last column is Line,
	 * which matches the line that createFeatureCollection adds after the attributes.
	 */
	public boolean createShapeFile(File file, List<?> objectList, String[] properties, String pN32Von, String pN32Bis, String pE32Von, String pE32Bis, Class<?> objectClass, String srid) {
		List<String> propertieList = Arrays.asList(properties);
		SimpleFeatureType type = createLineType(objectClass, propertieList, srid);
		if (type == null) {
			return false;
		}
		SimpleFeatureCollection collection = createFeatureCollection(objectList, properties, pN32Von, pN32Bis, pE32Von, pE32Bis, objectClass, type);
		if (!writeShapeFile(file, collection, type)) {
			return false;
		}
		return true;
	}

	/**
	 * Point variant: pN32 and pE32 name getters returning Double that give the point, which goes
	 * into a final Point column after the listed attributes.
	 */
	public boolean createShapeFile(File file, List<?> objectList, String[] properties, String pN32, String pE32, Class<?> objectClass, String srid) {
		List<String> propertieList = Arrays.asList(properties);
		SimpleFeatureType type = createPointType(objectClass, propertieList, srid);
		if (type == null) {
			return false;
		}
		SimpleFeatureCollection collection = createFeatureCollection(objectList, properties, pN32, pE32, objectClass, type);
		if (!writeShapeFile(file, collection, type)) {
			return false;
		}
		return true;
	}

	@Override
	public boolean createOutput(String output, String sheet, List<Object> objectList, String[] properties) {
		return false;
	}

	/**
	 * Does the same as the charset variant, but the file is written with the store's default DBF
	 * charset, because this writeShapeFile overload sets none.
	 */
	public boolean createShapeFile(File file, List<?> objectList, List<String> properties, Class<?> objectClass, String srid, Class<?> geometryType) {
		SimpleFeatureType type = createType(objectClass, properties, srid, geometryType);
		if (type == null) {
			return false;
		}
		SimpleFeatureCollection collection = createFeatureCollection(objectList, properties, objectClass, type);
		if (!writeShapeFile(file, collection, type)) {
			return false;
		}
		return true;
	}

	/**
	 * Uses columnNames as the shapefile column names while properties still name the fields and
	 * getters; columnNames.get(i) labels properties.get(i), so columnNames needs at least as many
	 * entries.
	 */
	public boolean createShapeFile(File file, List<?> objectList, List<String> properties, List<String> columnNames, Class<?> objectClass, String srid) {
		SimpleFeatureType type = createType(objectClass, properties, columnNames, srid);
		if (type == null) {
			return false;
		}
		SimpleFeatureCollection collection = createFeatureCollection(objectList, properties, objectClass, type);
		if (!writeShapeFile(file, collection, type)) {
			return false;
		}
		return true;
	}

	/**
	 * Builds features by calling each getter in properties order; that order must equal the
	 * schema's attribute order, which holds when the type was built from the same list.
	 */
	private SimpleFeatureCollection createFeatureCollection(List<?> objectList, List<String> properties, Class<?> objectClass, SimpleFeatureType type) {
		DefaultFeatureCollection collection = new DefaultFeatureCollection();
		SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(type);
		for (Object object : objectList) {
			for (String property : properties) {
				Object value = ReflectionHelper.callGetter(object, property);
				featureBuilder.add(value);
			}
			SimpleFeature feature = featureBuilder.buildFeature(null);
			collection.add(feature);
		}
		return collection;
	}

	/**
	 * Getter values fill the attribute columns first and the line is added last, matching the
	 * column order of createLineType.
	 */
	private SimpleFeatureCollection createFeatureCollection(List<?> objectList, String[] properties, String pN32Von, String pN32Bis, String pE32Von, String pE32Bis, Class<?> objectClass, SimpleFeatureType type) {
		DefaultFeatureCollection collection = new DefaultFeatureCollection();
		GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory(null);
		SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(type);
		for (Object object : objectList) {
			for (String property : properties) {
				Object value = ReflectionHelper.callGetter(object, property);
				featureBuilder.add(value);
			}
			// These getters must return Double or null; any other type fails the cast.
			Double n32Von = (Double) ReflectionHelper.callGetter(object, pN32Von);
			Double n32Bis = (Double) ReflectionHelper.callGetter(object, pN32Bis);
			Double e32Von = (Double) ReflectionHelper.callGetter(object, pE32Von);
			Double e32Bis = (Double) ReflectionHelper.callGetter(object, pE32Bis);
			// JTS coordinates are x then y, so the E32 value is used as x and the N32 value as y,
			// giving a line from (E von, N von) to (E bis, N bis). If either value of an endpoint
			// is null, that endpoint becomes (0, 0); for example, a missing bis value gives a line
			// ending at the origin.
			Coordinate[] coordinates = new Coordinate[2];
			if (n32Von == null || e32Von == null) {
				coordinates[0] = new Coordinate(0, 0);
			} else {
				coordinates[0] = new Coordinate(e32Von, n32Von);
			}
			if (e32Bis == null || n32Bis == null) {
				coordinates[1] = new Coordinate(0, 0);
			} else {
				coordinates[1] = new Coordinate(e32Bis, n32Bis);
			}
			LineString line = geometryFactory.createLineString(coordinates);
			featureBuilder.add(line);
			SimpleFeature feature = featureBuilder.buildFeature(null);
			collection.add(feature);
		}
		return collection;
	}

	/**
	 * Getter values fill the attribute columns and the point is added last, matching the column
	 * order of createPointType.
	 */
	private SimpleFeatureCollection createFeatureCollection(List<?> objectList, String[] properties, String pN32, String pE32, Class<?> objectClass, SimpleFeatureType type) {
		DefaultFeatureCollection collection = new DefaultFeatureCollection();
		GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory(null);
		SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(type);
		for (Object object : objectList) {
			for (String property : properties) {
				Object value = ReflectionHelper.callGetter(object, property);
				featureBuilder.add(value);
			}
			Double n32 = (Double) ReflectionHelper.callGetter(object, pN32);
			Double e32 = (Double) ReflectionHelper.callGetter(object, pE32);
			Coordinate[] coordinates = new Coordinate[2];
			if (n32 == null || e32 == null) {
				coordinates[0] = new Coordinate(0, 0);
			} else {
				coordinates[0] = new Coordinate(e32, n32);
			}
			// Only the first coordinate is used; a missing N32 or E32 value places the point at
			// (0, 0).
			featureBuilder.add(geometryFactory.createPoint(coordinates[0]));
			SimpleFeature feature = featureBuilder.buildFeature(null);
			collection.add(feature);
		}
		return collection;
	}

	/**
	 * The loop runs over the truncated names but takes its types from classList, which
	 * getPropertiesType built from the full names in the same order, so each short column name
	 * gets the type of the field it came from.
	 */
	private SimpleFeatureType createType(Class<?> objectClass, List<String> properties, String srid, List<String> propertieSmall) {
		SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
		builder.setName("geo");
		builder.setCRS(getCoordinateReferenceSystem(srid));
		List<Class<?>> classList = getPropertiesType(objectClass, properties);
		if (classList.isEmpty()) {
			return null;
		}
		for (int i = 0; i < propertieSmall.size(); i++) {
			Class<?> c = classList.get(i);
			String property = propertieSmall.get(i);
			builder.add(property, c);
		}
		return builder.buildFeatureType();
	}

	/**
	 * Attribute columns keep the property names unchanged and are followed by a LineString column
	 * named Line.
	 */
	private SimpleFeatureType createLineType(Class<?> objectClass, List<String> properties, String srid) {
		SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
		builder.setName("geo");
		builder.setCRS(getCoordinateReferenceSystem(srid));
		List<Class<?>> classList = getPropertiesType(objectClass, properties);
		if (classList.isEmpty()) {
			return null;
		}
		for (int i = 0; i < properties.size(); i++) {
			Class<?> c = classList.get(i);
			String property = properties.get(i);
			builder.add(property, c);
		}
		builder.add("Line", LineString.class);
		return builder.buildFeatureType();
	}

	/**
	 * Works like createLineType, except that the final column is a Point named Point.
	 */
	private SimpleFeatureType createPointType(Class<?> objectClass, List<String> properties, String srid) {
		SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
		builder.setName("geo");
		builder.setCRS(getCoordinateReferenceSystem(srid));
		List<Class<?>> classList = getPropertiesType(objectClass, properties);
		if (classList.isEmpty()) {
			return null;
		}
		for (int i = 0; i < properties.size(); i++) {
			Class<?> c = classList.get(i);
			String property = properties.get(i);
			builder.add(property, c);
		}
		builder.add("Point", Point.class);
		return builder.buildFeatureType();
	}

	/**
	 * Fields declared as the abstract Geometry get the concrete geometryType, for example Point,
	 * so the schema carries a specific geometry class; all other field types are used as declared.
	 */
	private SimpleFeatureType createType(Class<?> objectClass, List<String> properties, String srid, Class<?> geometryType) {
		SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
		builder.setName("geo");
		builder.setCRS(getCoordinateReferenceSystem(srid));
		List<Class<?>> classList = getPropertiesType(objectClass, properties);
		if (classList.isEmpty()) {
			return null;
		}
		for (int i = 0; i < properties.size(); i++) {
			Class<?> c = classList.get(i);
			if (c.equals(Geometry.class)) {
				c = geometryType;
			}
			String property = properties.get(i);
			builder.add(property, c);
		}
		return builder.buildFeatureType();
	}

	private SimpleFeatureType createType(Class<?> objectClass, List<String> properties, List<String> columnNames, String srid) {
		SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
		builder.setName("geo");
		builder.setCRS(getCoordinateReferenceSystem(srid));
		List<Class<?>> classList = getPropertiesType(objectClass, properties);
		if (classList.isEmpty()) {
			return null;
		}
		for (int i = 0; i < properties.size(); i++) {
			Class<?> c = classList.get(i);
			builder.add(columnNames.get(i), c);
		}
		return builder.buildFeatureType();
	}

	/**
	 * getDeclaredField sees only fields declared directly on objectClass, not inherited ones, and
	 * each property name must equal a field name. On a missing field the list is empty.
	 */
	private List<Class<?>> getPropertiesType(Class<?> objectClass, List<String> properties) {
		List<Class<?>> typeList = new ArrayList<Class<?>>();
		try {
			// Types are added in the same order as the names, which the createType variants rely
			// on when they pair classList.get(i) with a name.
			for (String propertie : properties) {
				Field field = objectClass.getDeclaredField(propertie);
				typeList.add(field.getType());
			}
			return typeList;
		} catch (SecurityException e) {
			LOGGER.error("Fehler in get Properties Type", e);
		} catch (NoSuchFieldException e) {
			LOGGER.error("Fehler in get Properties Type", e);
		}
		return new ArrayList<Class<?>>();
	}

	/**
	 * Creates a new indexed shapefile at shapeFile with the given schema and charset, then adds
	 * the whole collection in one DefaultTransaction and commits. Features are added only if the
	 * source is a SimpleFeatureStore; otherwise only the schema is written and true is still
	 * returned. A failure gives false, and the finally block closes the transaction whenever one
	 * was created.
	 */
	private boolean writeShapeFile(File shapeFile, SimpleFeatureCollection collection, SimpleFeatureType type, String charset) {
		ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
		Map<String, Serializable> params = new HashMap<String, Serializable>();
		Transaction transaction = null;
		try {
			params.put("url", shapeFile.toURI().toURL());
			params.put("create spatial index", Boolean.TRUE);
			IndexedShapefileDataStore newDataStore = (IndexedShapefileDataStore) dataStoreFactory.createNewDataStore(params);
			Charset stringCharset = Charset.forName(charset);
			newDataStore.setStringCharset(stringCharset);
			newDataStore.createSchema(type);
			transaction = new DefaultTransaction("create");
			String typeName = newDataStore.getTypeNames()[0];
			SimpleFeatureSource featureSource = newDataStore.getFeatureSource(typeName);
			if (featureSource instanceof SimpleFeatureStore) {
				SimpleFeatureStore featureStore = (SimpleFeatureStore) featureSource;
				featureStore.setTransaction(transaction);
				featureStore.addFeatures(collection);
				transaction.commit();
			}
			newDataStore.dispose();
			return true;
		} catch (MalformedURLException e) {
			LOGGER.error("Fehler in writeShapeFile", e);
			try {
				if (transaction != null) {
					transaction.rollback();
				}
			} catch (IOException e1) {
				LOGGER.error("Fehler in writeShapeFile", e1);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (transaction != null) {
					transaction.close();
				}
			} catch (IOException e) {
				LOGGER.error("Fehler in writeShapeFile", e);
			}
		}
		return false;
	}

	/**
	 * Works like the charset overload, but leaves the store's default text charset in place.
	 */
	private boolean writeShapeFile(File shapeFile, SimpleFeatureCollection collection, SimpleFeatureType type) {
		ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
		Map<String, Serializable> params = new HashMap<String, Serializable>();
		Transaction transaction = null;
		try {
			params.put("url", shapeFile.toURI().toURL());
			params.put("create spatial index", Boolean.TRUE);
			ShapefileDataStore newDataStore = (ShapefileDataStore) dataStoreFactory.createNewDataStore(params);
			newDataStore.createSchema(type);
			transaction = new DefaultTransaction("create");
			String typeName = newDataStore.getTypeNames()[0];
			SimpleFeatureSource featureSource = newDataStore.getFeatureSource(typeName);
			if (featureSource instanceof SimpleFeatureStore) {
				SimpleFeatureStore featureStore = (SimpleFeatureStore) featureSource;
				featureStore.setTransaction(transaction);
				featureStore.addFeatures(collection);
				transaction.commit();
			}
			newDataStore.dispose();
			return true;
		} catch (MalformedURLException e) {
			LOGGER.error("Fehler in writeShapeFile", e);
			try {
				if (transaction != null) {
					transaction.rollback();
				}
			} catch (IOException e1) {
				LOGGER.error("Fehler in writeShapeFile", e1);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (transaction != null) {
					transaction.close();
				}
			} catch (IOException e) {
				LOGGER.error("Fehler in writeShapeFile", e);
			}
		}
		return false;
	}

	/**
	 * Decodes an authority code such as "EPSG:4326" with CRS.decode. An unknown code is logged and
	 * null is returned, and the type builders pass that null on to setCRS.
	 */
	private CoordinateReferenceSystem getCoordinateReferenceSystem(String srid) {
		CoordinateReferenceSystem crs = null;
		try {
			crs = CRS.decode(srid);
		} catch (NoSuchAuthorityCodeException e) {
			LOGGER.error("Fehler in getEtrs89", e);
		} catch (FactoryException e) {
			LOGGER.error("Fehler in getEtrs89", e);
		}
		return crs;
	}

	/**
	 * Generates a class with one field per property through PojoGenerator, named Pojo_ followed by
	 * the current time in milliseconds, so calls made in different milliseconds get distinct class
	 * names. A duplicate property name keeps only its last type in the map, and null is returned
	 * when generation fails.
	 */
	private Class<?> createPojoByProperyList(List<Property> propertyList) {
		try {
			Map<String, Class<?>> props = new HashMap<String, Class<?>>();
			for (Property property : propertyList) {
				props.put(property.getPropertyName(), property.getPropertyType());
			}
			Date d = new Date();
			return PojoGenerator.generate("Pojo_" + d.getTime(), props);
		} catch (Exception e) {
			LOGGER.error("Fehler in createPojoByResultSet", e);
		}
		return null;
	}

	@Override
	public String toString() {
		return "Shapefile";
	}

}
