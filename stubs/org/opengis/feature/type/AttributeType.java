/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.opengis.feature.type;

public class AttributeType {

	private final Class<?> binding;

	public AttributeType(Class<?> binding) {
		this.binding = binding;
	}

	/** The Java type of the attribute's values. */
	public Class<?> getBinding() {
		return binding;
	}
}
