/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.geotools.geometry.jts;

import java.util.Map;

import com.vividsolutions.jts.geom.GeometryFactory;

public class JTSFactoryFinder {

	public static GeometryFactory getGeometryFactory(Map<?, ?> hints) {
		return new GeometryFactory();
	}
}
