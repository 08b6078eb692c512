/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.opengis.feature.type;

public class GeometryDescriptor extends AttributeDescriptor {

	public GeometryDescriptor(String name, GeometryType type) {
		super(name, type);
	}

	@Override
	public GeometryType getType() {
		return (GeometryType) super.getType();
	}
}
