/*
 * Declares the spreadsheet operations of the temperature calculation, built on the jxl library:
 * several ways to read a list of samples from an Excel file, filling two lookup maps of TempInfo,
 * and writing results and imported data into writable workbooks.
 */
package com.brabero.tempcalc.service;

import com.brabero.samples.reader.SampleReaderException;
import com.brabero.tempcalc.model.Sample;
import com.brabero.tempcalc.model.TempInfo;
import com.brabero.tempcalc.model.TempResult;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public interface ExcelService {

	/**
	 * Interface fields are implicitly public, static and final, so this name is a shared constant.
	 */
	final static String INIT_FILE = "tlookup.xls";

	public abstract List<Sample> readSamples(String excelFileName)
			throws SampleReaderException;

	/**
	 * Like the single-argument overload, but names the sheet to read.
	 */
	public abstract List<Sample> readSamples(String excelFileName, String sheetName)
			throws SampleReaderException;

	public abstract List<Sample> readSamples(String excelFileName, String samplePrefix,
			String idName, String taxonName, String separator, boolean hasTypeInfo,
			String typeName, String idTypeName, boolean hmwb,
			String hmwbTypeName) throws SampleReaderException;

	/**
	 * Differs from the overload above only by the added sheetName, so a sheet other than the first
	 * can be read.
	 */
	public abstract List<Sample> readSamples(String excelFileName, String sheetName,
			String samplePrefix, String idName, String taxonName, String separator,
			boolean hasTypeInfo, String typeName, String idTypeName,
			boolean hmwb, String hmwbTypeName)
			throws SampleReaderException;

	public abstract void initLookup(Map<String, TempInfo> idArtMap,
			Map<String, TempInfo> dvMap);

	public abstract void writeResults(String filename, List<Sample> samples,
			List<TempResult> results, Map<String, TempInfo> idArtMap,
			Map<String, TempInfo> dvMap, String importFile,
			String sheetName, boolean useIdArt) throws IOException,
			RowsExceededException, WriteException, BiffException;

	/**
	 * Takes an already open WritableWorkbook rather than an output file name, so it writes into a
	 * workbook the caller supplies.
	 */
	public abstract void writeImport(String importFile, String sheetName,
			WritableWorkbook workbook) throws WriteException, BiffException,
			IOException;

	/**
	 * from indexes a sheet in the read-only Workbook w, and newSheet receives the copy.
	 */
	public abstract void createSheetCopy(Workbook w, int from,
			WritableSheet newSheet) throws WriteException;

}
