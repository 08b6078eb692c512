package com.brabero.samples.reader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class represents a sample in the database but holds only the minimal information about it. It is not intended
 * for use in a database.
 * 
 */
public class RawSample {
	
	/** Used as user id field when user is unknown or not identifiable */
	public static final int NO_IMPORTED_USER = -100;
	/**
	 * Column title from the first row when imported by PerlodesImporter.
	 */
	private String header;
	private List<RawTaxon> taxa;
	private boolean assigned;
	private int importedby;
	private int samplingpointid;
	private Date importdate;
	/**
	 * Written as the column title by PerlodesExporter.
	 */
	private String exportInfo;
	
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	/**
	 * Never returns null. An empty list is created on first access, also after setTaxa(null).
	 */
	public List<RawTaxon> getTaxa() {
		if (taxa == null)
			taxa = new ArrayList<RawTaxon>();
		return taxa;
	}
	public void setTaxa(List<RawTaxon> taxa) {
		this.taxa = taxa;
	}
	public boolean isAssigned() {
		return assigned;
	}
	public void setAssigned(boolean assigned) {
		this.assigned = assigned;
	}
	public Date getImportdate() {
		return importdate;
	}
	public void setImportdate(Date importdate) {
		this.importdate = importdate;
	}
	public int getImportedby() {
		return importedby;
	}
	public void setImportedby(int importedby) {
		this.importedby = importedby;
	}
	public int getSamplingpointid() {
		return samplingpointid;
	}
	public void setSamplingpointid(int samplingpointid) {
		this.samplingpointid = samplingpointid;
	}
	public String getExportInfo() {
		return exportInfo;
	}
	public void setExportInfo( String exportInfo ) {
		this.exportInfo = exportInfo;
	}
	
	
}
