/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.geotools.data.shapefile;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.Map;

import org.geotools.data.DataStore;
import org.geotools.data.shapefile.indexed.IndexedShapefileDataStore;

public class ShapefileDataStoreFactory {

	/** A store for the file named by the "url" parameter; createSchema then creates the file. */
	public DataStore createNewDataStore(Map<String, Serializable> params) throws IOException {
		return new IndexedShapefileDataStore((URL) params.get("url"));
	}
}
