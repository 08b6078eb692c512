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

/**
 * Reads samples and writes results to Excel through the JXL API.
 */
public interface ExcelService {

	/**
	 * Interface fields are implicitly public static final, so every implementation shares this one
	 * lookup file name.
	 */
	final static String INIT_FILE = "tlookup.xls";

	public abstract List<Sample> readSamples(String path)
			throws SampleReaderException;

	public abstract List<Sample> readSamples(String path, String sheetName)
			throws SampleReaderException;

	public abstract List<Sample> readSamples(String path, String sheetName,
			String nameCol, String cadrCol, String a260Col, boolean hashCol,
			String dataRow, String startPos, boolean filterWithNames,
			String coords) throws SampleReaderException;

	/**
	 * Differs from the overload above only by the added a280Col, so both A260 and A280 columns can
	 * be named.
	 */
	public abstract List<Sample> readSamples(String path, String sheetName,
			String nameCol, String cadrCol, String a260Col, String a280Col,
			boolean hasCol, String dataRow, String startPos,
			boolean filterWithNames, String coords)
			throws SampleReaderException;

	public abstract void initLookup(Map<String, TempInfo> lstHPLC,
			Map<String, TempInfo> lstRT);

	/**
	 * RowsExceededException is a WriteException subclass in JXL, so a caller catching
	 * WriteException also covers a sheet running out of rows.
	 */
	public abstract void writeResults(String filename, List<Sample> samples,
			List<TempResult> temps, Map<String, TempInfo> lstHPLC,
			Map<String, TempInfo> lstRT, String currentSheet,
			String currentFile, boolean single) throws IOException,
			RowsExceededException, WriteException, BiffException;

	public abstract void writeImport(String filename, String currentSheet,
			WritableWorkbook workbook) throws WriteException, BiffException,
			IOException;

	public abstract void createSheetCopy(Workbook wb, int inlayer,
			WritableSheet wb_in) throws WriteException;

}
