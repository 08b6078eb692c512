/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.opengis.feature.type;

public class GeometryType extends AttributeType {

	public GeometryType(Class<?> binding) {
		super(binding);
	}
}
