/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.opengis.feature.type;

public class AttributeDescriptor {

	private final String name;
	private final AttributeType type;

	public AttributeDescriptor(String name, AttributeType type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getLocalName() {
		return name;
	}

	public AttributeType getType() {
		return type;
	}
}
