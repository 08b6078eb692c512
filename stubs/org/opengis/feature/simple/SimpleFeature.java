/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.opengis.feature.simple;

import java.util.HashMap;
import java.util.Map;

import org.opengis.feature.Feature;
import org.opengis.feature.Property;

/** One feature: its values in the order of its type's attributes. */
public class SimpleFeature implements Feature {

	private final SimpleFeatureType type;
	private final Object[] values;
	private final Map<Object, Object> userData = new HashMap<Object, Object>();

	/**
	 * SimpleFeature is an interface in GeoTools. This stub class keeps the given array as is, with
	 * no check against the type.
	 */
	public SimpleFeature(SimpleFeatureType type, Object[] values) {
		this.type = type;
		this.values = values;
	}

	public SimpleFeatureType getType() {
		return type;
	}

	public Object getAttribute(String name) {
		int index = type.indexOf(name);
		return index < 0 ? null : values[index];
	}

	public void setAttribute(String name, Object value) {
		int index = type.indexOf(name);
		if (index < 0) {
			throw new IllegalArgumentException("Unbekanntes Attribut " + name);
		}
		values[index] = value;
	}

	@Override
	public Property getProperty(String name) {
		final int index = type.indexOf(name);
		if (index < 0) {
			return null;
		}
		return () -> values[index];
	}

	public Map<Object, Object> getUserData() {
		return userData;
	}
}
