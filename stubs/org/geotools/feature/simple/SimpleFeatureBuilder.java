/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.geotools.feature.simple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/** Takes values in attribute order; attributes left out stay null. */
public class SimpleFeatureBuilder {

	private final SimpleFeatureType type;
	private final List<Object> values = new ArrayList<Object>();

	public SimpleFeatureBuilder(SimpleFeatureType type) {
		this.type = type;
	}

	public void add(Object value) {
		values.add(value);
	}

	/** Builds the feature and starts the next one empty. */
	public SimpleFeature buildFeature(String id) {
		SimpleFeature feature = new SimpleFeature(type, Arrays.copyOf(values.toArray(), type.getAttributeCount()));
		values.clear();
		return feature;
	}
}
