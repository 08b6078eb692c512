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

	private String name;
	private CoordinateReferenceSystem crs;
	private final List<AttributeDescriptor> descriptors = new ArrayList<AttributeDescriptor>();

	public void setName(String name) {
		this.name = name;
	}

	public void setCRS(CoordinateReferenceSystem crs) {
		this.crs = crs;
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
		return new SimpleFeatureType(name, crs, new ArrayList<AttributeDescriptor>(descriptors));
	}
}
