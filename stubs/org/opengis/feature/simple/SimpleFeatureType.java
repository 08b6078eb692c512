/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.opengis.feature.simple;

import java.util.List;

import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/** Name, CRS and attributes of a feature type. */
public class SimpleFeatureType {

	private final String typeName;
	private final CoordinateReferenceSystem crs;
	private final List<AttributeDescriptor> descriptors;

	public SimpleFeatureType(String typeName, CoordinateReferenceSystem crs, List<AttributeDescriptor> descriptors) {
		this.typeName = typeName;
		this.crs = crs;
		this.descriptors = descriptors;
	}

	public String getTypeName() {
		return typeName;
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem() {
		return crs;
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
