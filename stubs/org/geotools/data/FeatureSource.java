/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.geotools.data;

import java.io.IOException;

import org.geotools.feature.FeatureCollection;

public interface FeatureSource<T, F> {

	T getSchema() throws IOException;

	FeatureCollection<T, F> getFeatures() throws IOException;
}
