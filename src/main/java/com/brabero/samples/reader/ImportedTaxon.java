package com.brabero.samples.reader;

/**
 * One taxon row of an imported sample: the id as read from column A, the name from column B and
 * the count from the sample's column.
 */
public class ImportedTaxon {

	private double id;
	private String taxonName;
	private double count;

	public double getId() {
		return id;
	}
	public void setId(double id) {
		this.id = id;
	}
	public String getTaxonName() {
		return taxonName;
	}
	public void setTaxonName(String taxonName) {
		this.taxonName = taxonName;
	}
	public double getCount() {
		return count;
	}
	public void setCount(double count) {
		this.count = count;
	}

}
