/*
 * Holds one imported sample column: its name, type name, ID kind, HMWB flag and HMWB type, plus
 * the taxa counted in it. The reader fills it through setters and appends taxa to the list that
 * getTaxaList returns.
 */
package com.brabero.samples.reader;

import java.util.ArrayList;

public class ImportedSample {

	private String sampleName;
	private String typeName;
	private IdType idType;
	private boolean hmwb;
	private String hmwbType; 
	
	private ArrayList<ImportedTaxon> taxaList;
	
	/**
	 * Unset text fields read as an empty string here, while toString checks the raw fields for
	 * null.
	 */
	public String getSampleName() {
		return sampleName == null?"":sampleName;
	}
	public void setSampleName(String sampleName) {
		this.sampleName = sampleName;
	}
	public String getTypeName() {
		return typeName == null?"":typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	/**
	 * Created on first access, so callers can always add to the returned list.
	 */
	public ArrayList<ImportedTaxon> getTaxaList() {
		if (taxaList == null) {
			taxaList = new ArrayList<ImportedTaxon>();
		}
		return taxaList;
	}
	public IdType getIdType() {
		return idType;
	}
	public void setIdType(IdType idType) {
		this.idType = idType;
	}
	public boolean isHmwb() {
		return hmwb;
	}
	public void setHmwb(boolean hmwb) {
		this.hmwb = hmwb;
	}
	public String getHmwbType() {
		return hmwbType == null ? "" : hmwbType ;
	}
	public void setHmwbType(String hmwbType) {
		this.hmwbType = hmwbType;
	}
	
	/**
	 * Name P1, type 5 and HMWB type A give "Probe P1, Typ 5, HMWB-Typ A". A type that already
	 * contains "Typ" gets no prefix.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		if (sampleName != null)
			builder.append("Probe ").append(sampleName);
		if (typeName != null) {
			builder.append(", ");
			if (!typeName.contains("Typ"))
				builder.append("Typ ");
			builder.append(typeName);
		}
		if (hmwbType != null) {
			builder.append(", ");
			builder.append("HMWB-Typ ").append(hmwbType);
		}
		return builder.toString();
	}
	
}
