package com.brabero.commons.beans;

/**
 * Name and Java type of one attribute of a data source.
 */
public class Property {

	private String propertyName;
	private Class<?> propertyType;

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public Class<?> getPropertyType() {
		return propertyType;
	}

	public void setPropertyType(Class<?> propertyType) {
		this.propertyType = propertyType;
	}

}
