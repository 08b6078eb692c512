/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.opengis.feature;

public interface Feature {

	/** The named attribute, or null where the type has none of that name. */
	Property getProperty(String name);
}
