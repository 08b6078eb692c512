/*
 * Builds Property objects for tests: of reads alternating names and types and hands each pair to
 * one, which sets both fields.
 */
package com.brabero.commons;

import com.brabero.commons.beans.Property;

import java.util.ArrayList;
import java.util.List;

/** Builds Property lists: name, type, name, type, ... */
public class Props {

	public static List<Property> of(Object... nameAndType) {
		List<Property> list = new ArrayList<>();
		for (int i = 0; i < nameAndType.length; i += 2) {
			// An odd argument count fails here on the missing type.
			list.add(one((String) nameAndType[i], (Class<?>) nameAndType[i + 1]));
		}
		return list;
	}

	public static Property one(String name, Class<?> type) {
		Property p = new Property();
		p.setPropertyName(name);
		p.setPropertyType(type);
		return p;
	}
}
