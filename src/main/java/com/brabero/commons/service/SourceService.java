package com.brabero.commons.service;

import com.brabero.commons.beans.Property;
import com.brabero.commons.beans.SpatialRef;
import com.brabero.commons.worker.Worker;

import java.util.List;
import java.util.Map;

/**
 * A file-based data source that reads rows into beans, lists the source's columns and writes
 * objects back out.
 */
public interface SourceService {

	/**
	 * Schreibt die Objekte mit den angegebenen Attributen in eine Datei.
	 * 
	 * @param fileName
	 * @param features
	 * @param attributes
	 * @param type
	 * @param sourceSRID
	 * @return
	 */
	abstract public boolean createOutput(String fileName,
			List<Object> features, Map<String, Class<?>> attributes,
			Class<?> type, SpatialRef sourceSRID);

	/**
	 * Schreibt die Objekte in eine Datei, je Objekt eine Zeile und je
	 * angegebenem Attribut eine Spalte.
	 *
	 * @param fileName
	 * @param category
	 * @param features
	 *            zu schreibende Objekte
	 * @param propertiesToWrite
	 *            zu schreibende Attribute. Die Reihenfolge des Attributarrays
	 *            steht für die Spalten.
	 * @return
	 */
	abstract public boolean createOutput(String fileName, String category, List<Object> features, String[] propertiesToWrite);

	
	/**
	 * Liest sämtliche Einträge und schreibt sie in Beans
	 * 
	 * @param fileName
	 * @param propertyList
	 * @return
	 */
	abstract public List<Object> readData(final String fileName,
			final List<Property> propertyList);

	/**
	 * Variant that takes a Worker, which implementations use to report progress and to stop early
	 * when cancelled.
	 */
	abstract public List<Object> readData(final String fileName,
			final List<Property> propertyList, Worker worker);

	/**
	 * Liest die Attributnamen der Quelle.
	 * 
	 * @param fileName
	 * @return
	 */
	abstract public List<String> getProperties(final String fileName);

	/**
	 * Liest die Einträge, deren Schlüsselattribut dem angegebenen Wert
	 * entspricht, und schreibt sie in Beans
	 * 
	 * @param fileName
	 * @param propertyList
	 * @param keyProperty
	 * @param keyValue
	 * @param leadClass
	 * @return
	 */
	abstract public List<Object> readData(final String fileName,
			final List<Property> propertyList, Property keyProperty,
			Object keyValue, Class<?> leadClass);
	
	/**
	 * Typed variant whose result elements are instances of leadClass.
	 */
	abstract public <T> List<T> readData(final String fileName,
			final List<Property> propertyList, Class<T> leadClass);


	/**
	 * Checks the file against propertyList without returning data; true means no problem was
	 * found.
	 */
	abstract public boolean checkData(final String fileName,
			final List<Property> propertyList, Worker worker);

	/**
	 * Liest die Attribute der Quelle mit ihrem Typ.
	 * 
	 * @param fileName
	 * @return
	 */
	abstract public List<Property> getPropertiesWithType(String fileName);
}
