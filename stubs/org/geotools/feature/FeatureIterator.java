/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.geotools.feature;

public interface FeatureIterator<F> {

	boolean hasNext();

	F next();

	void close();
}
