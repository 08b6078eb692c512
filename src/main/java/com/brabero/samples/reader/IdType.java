/*
 * The two ID kinds a sample can use, each named like its constant.
 */
package com.brabero.samples.reader;

public enum IdType {
	ID_ART ("ID_ART"),
	DV_NR("DV_NR");
	
	private final String idTypeName;
	
	private IdType(String idTypeName) {
		this.idTypeName = idTypeName; 
	}

	public String getIdTypeName() {
		return idTypeName;
	}

}
