package com.brabero.commons.service;

import java.util.List;

/**
 * Writes CSV text results to a spreadsheet file, one sheet per result string.
 */
public interface ExcelService {

	/**
	 * Schreibt die CSV-Ergebnisse als Excel-Datei, ein Blatt je Eintrag der Ergebnisliste.
	 * 
	 * @param fileName
	 * @param sheetNames
	 * @param csvResultList
	 */
	abstract public boolean createOutput(String fileName,
			List<String> sheetNames, List<String> csvResultList);


}
