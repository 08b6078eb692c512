/*
 * Builds one Dozer mapper from mappings.xml on first construction, and every later DozerMapper
 * hands out that same static instance.
 */
package com.brabero.commons.util;

import java.util.ArrayList;
import java.util.List;

import org.dozer.DozerBeanMapper;
import org.dozer.Mapper;

public class DozerMapper {

	private static Mapper mapper;
	
	public DozerMapper() {
		if ( mapper == null ) {
			List<String> mappingFile = new ArrayList<String>();
			mappingFile.add("mappings.xml");
			mapper = new DozerBeanMapper(mappingFile);
		}
	}
	
	public Mapper getMapper() {
		return mapper;
	}
}
