/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.geotools.data.simple;

import java.io.IOException;

import org.geotools.data.Transaction;
import org.geotools.feature.FeatureCollection;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public interface SimpleFeatureStore extends SimpleFeatureSource {

	void setTransaction(Transaction transaction);

	void addFeatures(FeatureCollection<SimpleFeatureType, SimpleFeature> features) throws IOException;
}
