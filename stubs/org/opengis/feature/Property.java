/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.opengis.feature;

public interface Property {

	Object getValue();
}
