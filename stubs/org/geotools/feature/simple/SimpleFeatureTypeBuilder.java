/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.geotools.feature.simple;

import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.List;

import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.feature.type.GeometryType;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

import com.vividsolutions.jts.geom.Geometry;

public class SimpleFeatureTypeBuilder {

	private final List<AttributeDescriptor> descriptors = new ArrayList<AttributeDescriptor>();

	/** Name and CRS are not kept: nothing reads them. */
	public void setName(String name) {
	}

	public void setCRS(CoordinateReferenceSystem crs) {
	}

	/** Primitive types are kept as their wrappers; JTS types make geometry attributes. */
	public void add(String attributeName, Class<?> binding) {
		Class<?> type = MethodType.methodType(binding).wrap().returnType();
		if (Geometry.class.isAssignableFrom(type)) {
			descriptors.add(new GeometryDescriptor(attributeName, new GeometryType(type)));
		} else {
			descriptors.add(new AttributeDescriptor(attributeName, new AttributeType(type)));
		}
	}

	public SimpleFeatureType buildFeatureType() {
		return new SimpleFeatureType(new ArrayList<AttributeDescriptor>(descriptors));
	}
}
