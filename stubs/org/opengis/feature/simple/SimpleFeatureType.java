/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.opengis.feature.simple;

import java.util.List;

import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryDescriptor;

/** The attributes of a feature type. */
public class SimpleFeatureType {

	private final List<AttributeDescriptor> descriptors;

	public SimpleFeatureType(List<AttributeDescriptor> descriptors) {
		this.descriptors = descriptors;
	}

	public List<AttributeDescriptor> getAttributeDescriptors() {
		return descriptors;
	}

	/** The first geometry attribute, or null. */
	public GeometryDescriptor getGeometryDescriptor() {
		for (AttributeDescriptor descriptor : descriptors) {
			if (descriptor instanceof GeometryDescriptor) {
				return (GeometryDescriptor) descriptor;
			}
		}
		return null;
	}

	public int getAttributeCount() {
		return descriptors.size();
	}

	public AttributeDescriptor getDescriptor(int index) {
		return descriptors.get(index);
	}

	int indexOf(String name) {
		for (int i = 0; i < descriptors.size(); i++) {
			if (descriptors.get(i).getLocalName().equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
