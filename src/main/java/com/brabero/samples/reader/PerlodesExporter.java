package com.brabero.samples.reader;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jxl.CellType;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Class for handling creation of Excel workbooks for exporting PERLODES samples
 * 
 */
public class PerlodesExporter extends PerlodesExcelIO {

	/**
	 * The sheet index is appended, giving names that end in 0, 1, 2 and so on.
	 */
	private final static String SHEET_NAME = "Wanganui Export";

	private WritableWorkbook wb;
	
	/** A map for easy remembering which taxon has been inserted to which line number **/
	private Map<Integer, TaxonForExport> taxaInLine;
	
	/**
	 * Last line number handed out. Line 0 holds headers, so the first taxon gets line 1.
	 */
	private int lineCount;
	
	public PerlodesExporter (OutputStream os) throws IOException {
		wb = Workbook.createWorkbook(os);
		taxaInLine = new HashMap<Integer, TaxonForExport>();
		lineCount = 0;
	}
	
	public PerlodesExporter (File f) throws IOException {
		wb = Workbook.createWorkbook(f);
		taxaInLine = new HashMap<Integer, TaxonForExport>();
		lineCount = 0;
	}
	
	/**
	 * Returns the number of the line to which a certain taxon has been written. When the taxon is new to the
	 * worksheet, it is added to the map with the next free line number, which is returned
	 * @param t Taxon in question
	 * @return Line number in worksheet
	 */
	public int getWorksheetLineNumber (RawTaxon t) {
		// Taxa are keyed by id only. Taxa with the same id share one line, and the name of the
		// first one is the one written.
		TaxonForExport tx = taxaInLine.get(t.getTaxaId());
		if (tx !=null) {
			return tx.getLineNumber();
		}
		else {
			taxaInLine.put(t.getTaxaId(), new TaxonForExport(t,++lineCount));
			return lineCount;
		}
	}
	
	/**
	 * The main worksheet export routine. 
	 * @param samplesForExport
	 * @throws IOException
	 * @throws WriteException
	 */
	public void createWorkbook (ArrayList<RawSample> samplesForExport) throws IOException, WriteException {
		/* A sheet counter and a reference to the current sheet */
		int sheetCounter = 0;
		// Post-increment: the first sheet gets index 0 and suffix 0, and the next sheet gets 1.
		WritableSheet sheet = wb.createSheet(SHEET_NAME + sheetCounter, sheetCounter++);
		/* A row counter and a column counter */
		int rowCounter = 0; int columnCounter = 0;
		
		/* Creating the labels for ID and Name */
		sheet.addCell(new Label (columnCounter++, rowCounter, ID_HEADER_TYPE));
		sheet.addCell(new Label (columnCounter++, rowCounter, ID_HEADER_NAMES));
		Iterator<RawSample> iter = samplesForExport.iterator();
		
		/* For every sample, declare a column and loop through the sample's taxa */
		while (iter.hasNext()) {
			RawSample rs = iter.next();
			/* If we hit the maximum number of columns, create a new worksheet and clear the taxa map */
			if (columnCounter>MAX_COLUMN_COUNT-2) {
				// Ids and names must be written before clearing, since the map is the only record
				// of each taxon's line. Resetting lineCount makes taxa on the new sheet start
				// again at line 1.
				writeTaxaInfoToSheet(sheet);
				fillEmptyCells(sheet);
				taxaInLine.clear();
				lineCount = 0;
				sheet = wb.createSheet(SHEET_NAME + sheetCounter, sheetCounter++);
				/* Reset the row and column counter, then write the labels for the new worksheet */
				rowCounter = 0; columnCounter = 0;
				sheet.addCell(new Label (columnCounter++, rowCounter, ID_HEADER_TYPE));
				sheet.addCell(new Label (columnCounter++, rowCounter, ID_HEADER_NAMES));
			}

			/* Create the header cell, set up the row counter */
			sheet.addCell(new Label (columnCounter, rowCounter++, rs.getExportInfo()));
			Iterator<RawTaxon> it = rs.getTaxa().iterator();
			while (it.hasNext()) {
				RawTaxon rt = it.next();
				/* Find out the worksheet row number for this taxon. If unknown, add it to the taxa map */
				int lineNumber = getWorksheetLineNumber(rt);
				// The row comes from the taxon's id, so a taxon keeps the same row across all
				// samples on a sheet.
				sheet.addCell(new jxl.write.Number(columnCounter, lineNumber, rt.getAbundance()));
			}
			columnCounter++; rowCounter = 0;
		}
		writeTaxaInfoToSheet(sheet);
		fillEmptyCells(sheet);
		// Cells are only buffered until write(); close() then finishes the output.
		wb.write();
		wb.close();
	}
	
	/**
	 * Puts 0 into every blank cell of the sheet's used range, so a taxon missing from a sample
	 * reads as 0.
	 */
	private void fillEmptyCells(WritableSheet sheet) throws RowsExceededException, WriteException {
		int numColumns = sheet.getColumns();
		int numRows = sheet.getRows();

		for (int i=0; i<numColumns; i++)
			for (int j=0; j<numRows; j++) {
				WritableCell c = sheet.getWritableCell(i, j);
				if (c.getType() == CellType.EMPTY) 
					sheet.addCell(new jxl.write.Number(i,j, 0.0d));
			}
	}
	
	/**
	 * Writes taxon names and ids out to their lines
	 * @param sheet
	 * @throws RowsExceededException
	 * @throws WriteException
	 */
	private void writeTaxaInfoToSheet(WritableSheet sheet) throws RowsExceededException, WriteException {
		// Map order is arbitrary, but each entry carries its own line number, so the order does
		// not matter.
		Iterator<Integer> itTaxa = taxaInLine.keySet().iterator();
		while (itTaxa.hasNext()) {
			Integer idTaxa = itTaxa.next();
			TaxonForExport tfE = taxaInLine.get(idTaxa);
			sheet.addCell(new Label (0, tfE.getLineNumber(), idTaxa.toString()));
			sheet.addCell(new Label (1, tfE.getLineNumber(), tfE.getName()));
		}		
	}
	
}
