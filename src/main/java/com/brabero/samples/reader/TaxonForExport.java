package com.brabero.samples.reader;

/**
 * Remembers the worksheet line a taxon was given by PerlodesExporter.
 */
public class TaxonForExport {

	private RawTaxon taxon;
	private int lineNumber;

	public TaxonForExport(RawTaxon taxon, int lineNumber) {
		this.taxon = taxon;
		this.lineNumber = lineNumber;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public String getName() {
		return taxon.getName();
	}

}
