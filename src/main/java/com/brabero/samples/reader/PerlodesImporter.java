package com.brabero.samples.reader;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

/**
 * This class is the base class for import of PERLODES samples.
 * 
 */
public class PerlodesImporter extends PerlodesExcelIO {
	
	private Workbook wb = null;
	
	public PerlodesImporter () {
		ws = null;
		samplePrefix = ID_SAMPLE_PREFIX;
		idHeader = ID_HEADER_TYPE;
		speciesHeader = ID_HEADER_NAMES;
		// Comma as decimal separator, as a regex. Matches become a dot before parsing.
		separator = "\\,";
	}
	
	/**
	 * Opens an Excel workbook and sets the reference.
	 * @param filename
	 * @return true if the workbook could be opened
	 */
	public boolean openExcelFile(String filename) {
		// Any failure, including unreadable or non-Excel files, comes back as false, and the cause
		// is dropped.
		if (filename==null)
			return false;
		try {
			wb = Workbook.getWorkbook(new File(filename));
			if (wb!=null)
				return true;
			else 
				return false;
		}
		catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Opens an Excel workbook from an InputStream and sets the reference.
	 * @param is
	 * @return true if the workbook could be opened
	 */
	public boolean openExcelFileAsStream(InputStream is) {
		if (is==null)
			return false;
		try {
			wb = Workbook.getWorkbook(is);
			if (wb!=null)
				return true;
			else 
				return false;
		}
		catch (Exception e) {
			return false;
		}
	}
	
	public boolean closeExcelFile() {
		if (wb!=null)
			wb.close();
		return true;
	}
	
	/**
	 * This function checks if we have a) got a workbook reference and b) something readable in the first worksheet
	 * @return error code NO_ERROR or something other.
	 */
	public int checkStructure() {
		// Should pass before fillSamplesList, which relies on this header layout.
		if (wb == null)
			return WORKBOOK_NULL;
		ws = wb.getSheet(0);
		if (ws == null)
			return BAD_WORKSHEET;
		Cell[] header = ws.getRow(0);
		// At least id, name and one sample column are needed.
		if (header.length<3)
			return NO_HEADERS;
		if (!header[0].getContents().equals(idHeader))
			return BAD_HEADER;
		if (!header[1].getContents().equals(speciesHeader))
			return BAD_HEADER;
		for (int i=2; i<header.length; i++) {
			String sampleHeader = header[i].getContents();
			if (sampleHeader==null)
				return BAD_HEADER_PREFIX;
			// A null prefix turns off the prefix check.
			if (samplePrefix != null && !sampleHeader.startsWith(samplePrefix))
				return BAD_HEADER_PREFIX;
		}
		return NO_ERROR;
	}
	
	/**
	 * Reads the first sheet: one RawSample per column from C on, with its header from row 1. Taxa
	 * come from every later row, and only those with abundance above 0 are kept.
	 */
	public void fillSamplesList() {
		this.samples = new ArrayList<RawSample>();
		Sheet s = wb.getSheet(0);
		Cell[] row = s.getRow(0);
		int titleLength = row.length;
		String [] sampleNames = new String[titleLength - 2];
		for (int i=2; i<titleLength; i++)
			sampleNames[i-2] = row[i].getContents();

		for (int j=2; j<titleLength; j++) {
			RawSample sample = new RawSample();
			sample.setHeader(s.getCell(j,0).getContents());
			List<RawTaxon> taxalist = new ArrayList<RawTaxon>();
			
			for (int i=1; i<s.getRows();i++) {
				RawTaxon taxon = new RawTaxon();
				// Empty id and abundance cells read as 0; non-numeric ones make parseDouble throw
				// NumberFormatException.
				String id = changeSeparator(s.getCell(0, i)); 
				// Ids are parsed as double and truncated, e.g. "12.0" and "12.7" both give 12.
				taxon.setTaxaId((int)Double.parseDouble(id));
				String abundance = changeSeparator(s.getCell(j,i)); 				
				taxon.setAbundance(Double.parseDouble(abundance));
				if (taxon.getAbundance()>0)
					taxalist.add(taxon);
			}
			sample.setTaxa(taxalist);
			samples.add(sample);
		}
	}

	/**
	 * Applies the separator regex to the raw cell text; an empty cell gives "0".
	 */
	private String changeSeparator(Cell c) {
		if (c.getContents().isEmpty())
			return "0";
		return c.getContents().replaceAll(separator, ExcelPerlodesSampleReader.STD_SEPARATOR);
	}
	
	public String getIdHeader() {
		return idHeader;
	}

	public void setIdHeader(String idHeader) {
		this.idHeader = idHeader;
	}

	public String getSamplePrefix() {
		return samplePrefix;
	}

	public void setSamplePrefix(String samplePrefix) {
		this.samplePrefix = samplePrefix;
	}

	public String getSpeciesHeader() {
		return speciesHeader;
	}

	public void setSpeciesHeader(String speciesHeader) {
		this.speciesHeader = speciesHeader;
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public List<RawSample> getSamples() {
		return samples;
	}

	public void setSamples(List<RawSample> samples) {
		this.samples = samples;
	}

}
