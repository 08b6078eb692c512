/*
 * Reads an Excel workbook with one taxon per row and one sample per column into ImportedSample
 * objects. fetchSamples first checks the title cells: the ID and taxon titles, a prefix on every
 * sample title, and the optional type and HMWB label rows. It then walks each sample column over
 * the data rows, normalises the decimal mark, parses IDs and counts, and keeps only taxa with a
 * positive count. Read and parse failures become SampleReaderException, and the workbook is closed
 * in every case.
 */
package com.brabero.samples.reader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

public class ExcelPerlodesSampleReader implements PerlodesSampleReader {

	public String idName = "ID_ART";
	public String taxonName = "TAXON_NAME";
	public String samplePrefix = "Sample";
	private String excelFileName;
	/**
	 * Regex for the decimal mark used in the file; each match is rewritten to a dot before
	 * parsing.
	 */
	private String separator = "\\.";
	static final String STD_SEPARATOR = "\\.";
	private boolean hasTypeInfo = true;
	private String typeName = "Gewässertyp";
	private String idTypeName = IdType.ID_ART.getIdTypeName();
	private boolean hmwb = false;
	private String hmwbTypeName = "Nutzung HMWB";
	
	
	public ExcelPerlodesSampleReader(String excelFileName) {
		this.excelFileName = excelFileName;
	}
	
	public ExcelPerlodesSampleReader(String excelFileName, 
						String samplePrefix, String idName, String taxonName,String separator, 
						boolean hasTypeInfo,String typeName,String idTypeName,boolean hmwb, String hmwbTypeName) {
		this.excelFileName = excelFileName;
		this.samplePrefix = samplePrefix;
		this.idName = idName;
		this.taxonName = taxonName;
		this.separator = separator;
		this.hasTypeInfo = hasTypeInfo;
		this.typeName = typeName;
		this.idTypeName = idTypeName;
		this.hmwb = hmwb;
		this.hmwbTypeName = hmwbTypeName;
	}
	
	public ArrayList<ImportedSample> fetchSamples(String sheetName) throws SampleReaderException {
		ArrayList<ImportedSample> samples = new ArrayList<ImportedSample>();
		if (excelFileName == null) {
			throw new SampleReaderException("fetchSamples:excelFileName null");
		}

		ImportedSample sample = null;
		ImportedTaxon taxon = null;
		int j = -1;
		// Declared outside the try so the number-format handler can report the row being parsed.
		int i = -1;
		Workbook workbook = null;

		try {
			
			WorkbookSettings wbs = new WorkbookSettings();
			wbs.setEncoding("Cp1252");
			workbook = Workbook.getWorkbook(new File(excelFileName), wbs);
						 
			// Without a sheet name the first sheet is read; a named sheet that does not exist
			// gives null and the exception below.
			Sheet s = workbook.getSheet(0);
			if (sheetName != null) {
				s = workbook.getSheet(sheetName);
			}
			if (s == null) {
				throw new SampleReaderException("Tabellenblatt " + sheetName + " nicht gefunden");
			}
			/* Beginn der Prüfungen. Wenn eine Prüfung NICHT passiert wird, so wird ein Fehler geworfen. */
			Cell[] row = s.getRow(0);
			int titleLength = row.length;

			if (row.length == 0) {
				throw new SampleReaderException("Keine Daten");
			}
			if (!row[0].getContents().equals(idName)
					|| !row[1].getContents().equals(taxonName)) {
				throw new SampleReaderException(
						"Falscher Spaltentitel - ArtId, Taxonname");
			}
			// Columns from index 2 on are samples, and each title must start with samplePrefix.
			for (int ii = 2; ii < titleLength; ii++) {
				if (!row[ii].getContents().startsWith(samplePrefix)) {
					throw new SampleReaderException(
							"Falscher Spaltentitel - Probenpräfix");
				}
			}
			if (hasTypeInfo) {
				row = s.getRow(1);
				if (!row[0].getContents().equals(typeName)) {
					throw new SampleReaderException( "Falscher Spaltentitel - Typbezeichnung");
				}
			}
			if (hmwb) {
				row = s.getRow(2);
				if (!row[0].getContents().equals(hmwbTypeName)) {
					throw new SampleReaderException( "Falscher Spaltentitel - HMWB-Bezeichnung");
				}
			}			
			/*-- Ende Prüfung Spaltentitel --------------------------------------------------*/

			for (j = 2; j < titleLength; j++) {

				sample = new ImportedSample();
				// valueOf matches the constant name, which equals idTypeName for both constants;
				// an unknown name throws IllegalArgumentException.
				sample.setIdType(IdType.valueOf(idTypeName));
				sample.setHmwb(hmwb);
				String header = s.getCell(j, 0).getContents();
				sample.setSampleName(header);
				if (hasTypeInfo) {
					String typeHeader = s.getCell(j, 1).getContents();
					sample.setTypeName(typeHeader);
				}
				if (hmwb) {
					String hmwbHeader = s.getCell(j, 2).getContents();
					sample.setHmwbType(hmwbHeader);
				}

				// Data start below the label rows: row 1 with neither, row 2 with a type row, row
				// 3 whenever the HMWB row is present, because that row sits at index 2.
				int startRow = 1;
				if (hasTypeInfo)
					startRow = 2;
				if (hmwb)
					startRow = 3;				
				for (i = startRow; i < s.getRows(); i++) {
					taxon = new ImportedTaxon();
					String value = s.getCell(0, i).getContents();
					// With separator "," the text 1,5 becomes 1.5, because the replacement's
					// backslash makes the dot literal.
					value = value.replaceAll(separator, STD_SEPARATOR);
					taxon.setId(readSafeDouble(value));
					taxon.setTaxonName(s.getCell(1, i).getContents());
					value = s.getCell(j, i).getContents();
					value = value.replaceAll(separator, STD_SEPARATOR);
					taxon.setCount(readSafeDouble(value));
					// Zero counts, including empty cells, are dropped, but the sample is still
					// added even if no taxa remain.
					if (taxon.getCount() > 0)
						sample.getTaxaList().add(taxon);
				}
				samples.add(sample);
			}

			return samples;

		} catch (BiffException e) {
			throw new SampleReaderException(e.getLocalizedMessage());
		} catch (IOException e) {
			throw new SampleReaderException(e.getLocalizedMessage());
		} catch (NumberFormatException e) {
			// i is zero-based, so row index 4 is reported as row 5.
			throw new SampleReaderException("Fehler beim Einlesen der Daten. Zeile: "+(i+1)); 
		} finally {
			if (workbook != null) {
				workbook.close();
			}
		}
	}

	/**
	 * Null or empty text reads as 0; any other text must parse as a double, or
	 * NumberFormatException reaches the caller.
	 */
	private double readSafeDouble(String value) throws NumberFormatException {
		if (value != null && !value.isEmpty()) {
			return Double.parseDouble(value);
		} else {
			return 0d;
		}
	}
	

}
