/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.geotools.data;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.geotools.data.shapefile.indexed.IndexedShapefileDataStore;

public class DataStoreFinder {

	/** Opens the store of the file named by the "url" parameter. */
	public static DataStore getDataStore(Map<String, ?> params) throws IOException {
		return new IndexedShapefileDataStore((URL) params.get("url"));
	}
}
