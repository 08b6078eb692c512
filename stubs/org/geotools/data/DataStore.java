/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.geotools.data;

import java.io.IOException;

import org.geotools.data.simple.SimpleFeatureSource;

public interface DataStore {

	String[] getTypeNames() throws IOException;

	SimpleFeatureSource getFeatureSource(String typeName) throws IOException;

	void dispose();
}
