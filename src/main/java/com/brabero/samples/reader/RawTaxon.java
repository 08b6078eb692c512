package com.brabero.samples.reader;

/**
 * This class represents a taxon in the database but only holds minimal information
 * It is not intended for use in a database.
 * 
 */
public class RawTaxon {

	private double abundance;
	/**
	 * PerlodesExporter keys its line map by this id, so one id means one row across samples.
	 */
	private int taxaId;
	private int importedsampleid;
	/**
	 * Written beside the id in exported sheets.
	 */
	private String name;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getAbundance() {
		return abundance;
	}
	/**
	 * Importers keep only taxa with abundance above 0.
	 */
	public void setAbundance(double count) {
		this.abundance = count;
	}
	public int getImportedsampleid() {
		return importedsampleid;
	}
	public void setImportedsampleid(int importedsampleid) {
		this.importedsampleid = importedsampleid;
	}
	public int getTaxaId() {
		return taxaId;
	}
	public void setTaxaId(int taxaId) {
		this.taxaId = taxaId;
	}

}
