/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.geotools.data.shapefile.indexed;

import java.net.URL;

import org.geotools.data.shapefile.ShapefileDataStore;

/** The store as opened and created here; it keeps no separate index. */
public class IndexedShapefileDataStore extends ShapefileDataStore {

	public IndexedShapefileDataStore(URL url) {
		super(url);
	}
}
