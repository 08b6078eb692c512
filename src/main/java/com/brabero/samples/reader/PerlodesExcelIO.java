package com.brabero.samples.reader;

import java.util.List;

import jxl.Sheet;

/**
 * This class should be the parent of all Excel importer/exporter classes for
 * PERLODES data. The class provides basic structure definitions like worksheet
 * dimensions etc.
 * 
 */
public abstract class PerlodesExcelIO {

	protected Sheet ws;

	protected String idHeader;
	
	protected String speciesHeader;

	protected String samplePrefix;
	
	protected String separator;
	
	protected List<RawSample> samples;
	
	/* Error codes for different structure problems */
	public static final int NO_ERROR = 0;

	public static final int WORKBOOK_NULL = -1;
	
	public static final int BAD_WORKSHEET = -2;
	
	public static final int NO_HEADERS = -3;
	
	public static final int BAD_HEADER = -4;

	public static final int BAD_HEADER_PREFIX = -5;

	/* Some common constants for Perlodes import and export */

	public static final String ID_HEADER_TYPE = "ID_ART";
	
	public static final String ID_HEADER_NAMES = "TAXON_NAME";
	
	/**
	 * The importer default is "Probe"; ExcelPerlodesSampleReader defaults to "Sample".
	 */
	public static final String ID_SAMPLE_PREFIX = "Probe";
	
	/* Additionally, we define some limits for the size and shape of our workbooks */
	
	/** The maximal number of rows per sheet in Excel (2003) */
	public static final int MAX_ROW_COUNT = 65536;
	
	/** The maximal number of columns per sheet in Excel (2003) */
	public static final int MAX_COLUMN_COUNT = 256;
	
	/** The maximal number of sheets per workbook */
	public static final int MAX_SHEET_COUNT = 256;
	
}
