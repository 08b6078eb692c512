package com.brabero;

import java.io.File;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/** Writes and reads the .xls files the tests use. */
public class Sheets {

	/** Writes the rows as text cells, Doubles as number cells, one sheet per name; null cells stay empty. */
	public static File write(File file, String[] names, Object[][]... sheets) throws Exception {
		WritableWorkbook wb = Workbook.createWorkbook(file);
		for (int s = 0; s < sheets.length; s++) {
			WritableSheet sheet = wb.createSheet(names[s], s);
			for (int r = 0; r < sheets[s].length; r++) {
				for (int c = 0; c < sheets[s][r].length; c++) {
					Object value = sheets[s][r][c];
					if (value instanceof Double) {
						sheet.addCell(new jxl.write.Number(c, r, (Double) value));
					} else if (value != null) {
						sheet.addCell(new Label(c, r, (String) value));
					}
				}
			}
		}
		wb.write();
		wb.close();
		return file;
	}

	public static File write(File file, Object[][] rows) throws Exception {
		return write(file, new String[] { "Tabelle1" }, rows);
	}

	public static Workbook read(File file) throws Exception {
		return Workbook.getWorkbook(file);
	}

	public static double number(Sheet sheet, int col, int row) {
		return ((jxl.NumberCell) sheet.getCell(col, row)).getValue();
	}
}
