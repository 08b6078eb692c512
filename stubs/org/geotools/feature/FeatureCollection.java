/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.geotools.feature;

public interface FeatureCollection<T, F> {

	FeatureIterator<F> features();

	int size();
}
