/*
 * Reads and writes .xls workbooks through the JExcelAPI (jxl) library. Every reader opens only the
 * first sheet, treats row 0 as a header and maps header text to a column index. Each later row
 * then becomes a bean, either of a class generated at runtime from the property list or of a class
 * the caller supplies. Cell text is converted to each property's declared type by getContent and
 * set on the bean through ReflectionHelper. Column and type problems go to the shared
 * ReportHelper, and exceptions are logged. The writers build one sheet per semicolon-separated CSV
 * string, or one row per bean read through its getters. The Worker overloads report progress and
 * stop when the worker is cancelled.
 */
package com.brabero.commons.serviceimpl;

import com.brabero.commons.beans.Property;
import com.brabero.commons.beans.SpatialRef;
import com.brabero.commons.helper.ReflectionHelper;
import com.brabero.commons.helper.ReportHelper;
import com.brabero.commons.service.ExcelService;
import com.brabero.commons.service.SourceService;
import com.brabero.commons.util.PojoGenerator;
import com.brabero.commons.worker.Worker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jxl.Cell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.log4j.Logger;

public class ExcelServiceImpl implements SourceService, ExcelService {
	
	private static final Logger LOGGER = Logger.getRootLogger();
	/**
	 * Shared report that collects the column and type errors raised by every read method.
	 */
	private static final ReportHelper REPORT = ReportHelper.getInstance();
	
	/**
	 * Writes each CSV string in csvResultList as its own sheet, named by the entry at the same
	 * position in sheetNames. If sheetNames is shorter, get throws and the method returns false.
	 */
	@Override
	public boolean createOutput(final String fileName,
			final List<String> sheetNames, final List<String> csvResultList) {
		
		try {
			// Forces an .xls extension, for example "out.csv" becomes "out.xls" and "out" becomes
			// "out.xls". If renaming fails, the null result makes createWorkbook throw, and the
			// method returns false.
			File exlFile = renameFile(new File(fileName));
	        WritableWorkbook writableWorkbook = Workbook
	                .createWorkbook(exlFile);
	 
	        int index = 0;

	        for (String csv : csvResultList) {
	        	WritableSheet writableSheet = writableWorkbook.createSheet(sheetNames.get(index), index);
	        	// Every cell is written as a text Label, so numbers in the CSV arrive as text
	        	// cells.
	        	Object[][] tableData = getTableData(csv);
		        for (int i = 0; i < tableData.length; i++) {
		            for (int j = 0; j < tableData[i].length; j++) {
		                // Label takes the column first, so j is the column and i is the row.
		                Label label = new Label(j, i, (String) tableData[i][j]);
		                writableSheet.addCell(label);
		            }
		        }
	        	index++;
	        }
	 
	        writableWorkbook.write();
	        writableWorkbook.close();
	        
	        return true;
	        
	        
		} catch (Exception e) {
			LOGGER.error("Fehler in createOutput ", e);
			return false;
		}
	}

	/**
	 * Unlike the CSV variant, this writes to fileName exactly as given.
	 */
	@Override
	public boolean createOutput(String fileName, String category,
			List<Object> features, String[] propertiesToWrite) {
		
		try {
			File exlFile = new File(fileName);
	        WritableWorkbook writableWorkbook = Workbook
	                .createWorkbook(exlFile);
	        WritableSheet writableSheet = writableWorkbook.createSheet(category, 0);
	        
	        
	        for (int i = 0; i < propertiesToWrite.length; i++) {
	        	// The header row uses upper-cased property names, for example {"name","id"} gives
	        	// NAME and ID in columns 0 and 1.
	        	Label label = new Label(i, 0, propertiesToWrite[i].toUpperCase());
	        	writableSheet.addCell(label);
			}
	        
	        for (int i = 0; i < features.size(); i++) {
				Object object = features.get(i);
				for (int j = 0; j < propertiesToWrite.length; j++) {
					String property = propertiesToWrite[j];
					Object o = ReflectionHelper.callGetter(object, property);
					if (o != null) {
			        	// Data rows start at i+1 because row 0 holds the header. A null getter
			        	// result leaves its cell empty.
			        	Label label = new Label(j, i+1, o.toString());
			        	writableSheet.addCell(label);
					}
				}
	        }
	 
	        writableWorkbook.write();
	        writableWorkbook.close();
	        
	        return true;
	        
	        
		} catch (Exception e) {
			LOGGER.error("Fehler in createOutput ", e);
		}
		
		return false;
	}
	
	/**
	 * Builds one bean per data row of the first sheet. Bean fields are named and typed by
	 * propertyList and filled from the header column with the same name.
	 */
	@Override
	public List<Object> readData(final String fileName,
			final List<Property> propertyList) {
		
		final File file = new File(fileName);
		final List<Object> objectList = new ArrayList<Object>();
		
		WorkbookSettings workbookSettings = new WorkbookSettings();
		// All readers in this class use the same settings, ISO-8859-1 text and a German locale.
		workbookSettings.setEncoding("ISO-8859-1");
		workbookSettings.setLocale(new Locale("de", "DE"));
		

		// The check is a substring test on the file name. Any other name returns the empty list
		// without opening the file.
		if (file.getName().contains(".xls")) {
    		Workbook workbook = null;
			Property property = null;
			try {
				workbook = Workbook.getWorkbook(file, workbookSettings);
				
				Sheet sheet = workbook.getSheet(0);
				int numRows = sheet.getRows();
				Cell[] headline = sheet.getRow(0);
				
				Map<String, Integer> columnIndex = new HashMap<String, Integer>();
				for (int i = 0; i < headline.length; i++) {
					// If two header cells have the same text, the later column wins because put
					// overwrites the earlier entry.
					columnIndex.put(headline[i].getContents(), i);
				}

				Integer index = null;
				// If generation fails this is null. newInstance then throws, and the catch leaves
				// the list empty.
				Class<?> clazz = createPojoByProperyList(propertyList);
				for (int i = 1; i < numRows; i++) {
					Object ob = clazz.newInstance();
					
					for (int j = 0; j < propertyList.size(); j++) {
						property = propertyList.get(j);

						// A property with no matching header gives a null index, and unboxing it
						// in getCell throws. The catch then reports that property, and the rows
						// read so far are still returned.
						index = columnIndex.get(property.getPropertyName());
						
						// getContent yields null when a cell cannot be converted. setObject
						// returning false is reported, but the row is still kept.
						if (!ReflectionHelper.setObject(ob,
								getContent(sheet.getCell(index, i), property.getPropertyType()),
								property.getPropertyName(),
								property.getPropertyType().getName())) {
							REPORT.addError("In Datei "+fileName+" wurde für die Spalte "
									+ property.getPropertyName() + " der falsche Datentyp gewählt.");
					}
					}
					objectList.add(ob);
				}
				return objectList;
			} catch (Exception e) {
				LOGGER.error("Kann Datei " + file.getName() + " nicht importieren.", e);
				// property still holds the last property handled, so the report names the column
				// being processed when the exception occurred.
				if (property != null) {
					REPORT.addError("In Datei "+fileName+" wurde für die Spalte "
							+ property.getPropertyName() + " der falsche Datentyp gewählt.");
				}
			} finally {
				if (workbook != null) {
					workbook.close();
				}
			}
		}
		return objectList;
	}

	/**
	 * Same reading as the two-argument readData, plus progress reporting and a cancellation check
	 * before each row.
	 */
	@Override
	public List<Object> readData(final String fileName,
			final List<Property> propertyList, Worker caller) {
		
		final File file = new File(fileName);
		final List<Object> objectList = new ArrayList<Object>();
		
		WorkbookSettings workbookSettings = new WorkbookSettings();
		workbookSettings.setEncoding("ISO-8859-1");
		workbookSettings.setLocale(new Locale("de", "DE"));
		

		if (file.getName().contains(".xls")) {
    		Workbook workbook = null;
			Property property = null;
			try {
				workbook = Workbook.getWorkbook(file, workbookSettings);
				Sheet sheet = workbook.getSheet(0);
				int numRows = sheet.getRows();
				Cell[] headline = sheet.getRow(0);
				
				Map<String, Integer> columnIndex = new HashMap<String, Integer>();
				for (int i = 0; i < headline.length; i++) {
					columnIndex.put(headline[i].getContents(), i);
				}

				int progress = 0;
				Integer index = null;
				Class<?> clazz = createPojoByProperyList(propertyList);
				for (int i = 1; i < numRows; i++) {
		        	if (caller.isCancelled() == true) {
						// Cancellation returns null rather than the rows read so far, so callers
						// must tell null apart from an empty list.
						return null;
					}
					// Percentage of rows reached. For example, with numRows 201 and i 100 it is
					// (100/201)*100 = 49.75, truncated to 49. It never reaches 100 because i stays
					// below numRows.
					progress = (int)(((double)i/(double)numRows)*100);
		        	caller.fireListenerChanged(progress, "Lese Datensatz " + (i) + " von  " + numRows);
		            
					Object ob = clazz.newInstance();
					
					for (int j = 0; j < propertyList.size(); j++) {
						property = propertyList.get(j);

						index = columnIndex.get(property.getPropertyName());
						
						if (!ReflectionHelper.setObject(ob,
								getContent(sheet.getCell(index, i), property.getPropertyType()),
								property.getPropertyName(),
								property.getPropertyType().getName())) {
							REPORT.addError("In Datei "+fileName+" wurde für die Spalte "
									+ property.getPropertyName() + " der falsche Datentyp gewählt.");
					}
					}
					objectList.add(ob);
				}
				return objectList;
			} catch (Exception e) {
				LOGGER.error("Kann Datei " + file.getName() + " nicht importieren.", e);
				if (property != null) {
					REPORT.addError("In Datei "+fileName+" wurde für die Spalte "
							+ property.getPropertyName() + " der falsche Datentyp gewählt.");
				}
			} finally {
				if (workbook != null) {
					workbook.close();
				}
			}
		}
		return objectList;
	}

	/**
	 * Checks every data row without building beans. Each listed column must be non-empty and
	 * convertible to its type. Every failure is reported and scanning continues. A name without
	 * ".xls" returns true untouched.
	 */
	@Override
	public boolean checkData(final String fileName,
			final List<Property> propertyList, Worker caller) {
		
		final File file = new File(fileName);
		boolean ok = true;
		
		WorkbookSettings workbookSettings = new WorkbookSettings();
		workbookSettings.setEncoding("ISO-8859-1");
		workbookSettings.setLocale(new Locale("de", "DE"));
		

		if (file.getName().contains(".xls")) {
    		Workbook workbook = null;
			Property property = null;
			try {
				workbook = Workbook.getWorkbook(file, workbookSettings);
				Sheet sheet = workbook.getSheet(0);
				int numRows = sheet.getRows();
				Cell[] headline = sheet.getRow(0);
				
				Map<String, Integer> columnIndex = new HashMap<String, Integer>();
				for (int i = 0; i < headline.length; i++) {
					columnIndex.put(headline[i].getContents(), i);
				}

				int progress = 0;
				Integer index = null;
				for (int i = 1; i < numRows; i++) {
		        	if (caller.isCancelled() == true) {
						return false;
					}
					progress = (int)(((double)i/(double)numRows)*100);
		        	caller.fireListenerChanged(progress, "Prüfe Datensatz");
		            
					for (int j = 0; j < propertyList.size(); j++) {
						property = propertyList.get(j);

						index = columnIndex.get(property.getPropertyName());
						
						String content = sheet.getCell(index, i).getContents();
						if ((content != null) && (!content.isEmpty())) {
							// A non-empty cell never yields null for String. Boolean.parseBoolean
							// never fails, so Boolean columns only ever fail when the cell is
							// empty.
							Object val = getContent(sheet.getCell(index, i), property.getPropertyType());
							if (val == null) {
								REPORT.addError("In Datei "+fileName+" wurde für die Spalte "
										+ property.getPropertyName() + " der falsche Datentyp gewählt.");
								ok = false;
							}
						} else {
							REPORT.addError("In Tabelle "+fileName+" ist die Spalte "
									+ property.getPropertyName() + " ist nicht vollständig.");
							ok = false;
						}
					}
				}
				return ok;
			} catch (Exception e) {
				LOGGER.error("Kann Datei " + file.getName() + " nicht importieren.", e);
				if (property != null) {
					REPORT.addError("In Datei "+fileName+" wurde für die Spalte "
							+ property.getPropertyName() + " der falsche Datentyp gewählt.");
				}
				ok = false;
			} finally {
				if (workbook != null) {
					workbook.close();
				}
			}
		}
		return ok;
	}
	
	/**
	 * Returns only the rows whose key cell, converted to the key property's type, equals keyValue.
	 * Those rows are filled into instances of the supplied class, not a generated one.
	 */
	@Override
	public List<Object> readData(final String fileName, final List<Property> propertyList,
			Property keyProperty, Object keyValue, Class<?> clazz) {

		final File file = new File(fileName);
		final List<Object> objectList = new ArrayList<Object>();
		
		WorkbookSettings workbookSettings = new WorkbookSettings();
		workbookSettings.setEncoding("ISO-8859-1");
		workbookSettings.setLocale(new Locale("de", "DE"));

		if (file.getName().contains(".xls")) {
    		Workbook workbook = null;
			Property property = null;
			try {
				workbook = Workbook.getWorkbook(file, workbookSettings);
				Sheet sheet = workbook.getSheet(0);
				int numRows = sheet.getRows();
				Cell[] headline = sheet.getRow(0);
				
				Map<String, Integer> columnIndex = new HashMap<String, Integer>();
				for (int i = 0; i < headline.length; i++) {
					columnIndex.put(headline[i].getContents(), i);
				}

				Integer index = null;
				Object key = null;
				for (int i = 1; i < numRows; i++) {
					index = columnIndex.get(keyProperty.getPropertyName());
					key = getContent(sheet.getCell(index, i), keyProperty.getPropertyType());
					
					// The match requires equal types as well as equal values. For example, a Long
					// keyValue of 5 never equals an Integer key of 5. Cells that fail conversion
					// give null and never match.
					if (keyValue.equals(key)) {
						Object ob = clazz.newInstance();
						Object toSet = null;
						for (int j = 0; j < propertyList.size(); j++) {
							property = propertyList.get(j);
	
							index = columnIndex.get(property.getPropertyName());
							toSet = getContent(sheet.getCell(index, i), property.getPropertyType());
							if (!ReflectionHelper.setObject(ob, toSet,
									property.getPropertyName(),
									property.getPropertyType().getName())) {
								REPORT.addError("In Datei "+fileName+" wurde für die Spalte "
										+ property.getPropertyName() + " der falsche Datentyp gewählt.");
						}
						}
						objectList.add(ob);
					}
				}
				return objectList;
			} catch (Exception e) {
				LOGGER.error("Kann Datei " + file.getName() + " nicht importieren.", e);
				if (property != null) {
					REPORT.addError("In Datei "+fileName+" wurde für die Spalte "
							+ property.getPropertyName() + " der falsche Datentyp gewählt.");
				}
			} finally {
				if (workbook != null) {
					workbook.close();
				}
			}
		}
		return objectList;
	}
	
	/**
	 * Generiert aus den Eintragen innerhalb der Propertyliste eine Bean-Klasse
	 * 
	 * @param names
	 * @return
	 */
	private Class<?> createPojoByProperyList(final List<Property> names) {
		try {
			Map<String, Class<?>> props = new HashMap<String, Class<?>>();
			for (Property property : names) {
				props.put(property.getPropertyName(), property.getPropertyType());
			}
			return PojoGenerator.generate("Pojo$Generated", props);
		} catch (Exception e) {
			LOGGER.error("Fehler in createPojoByResultSet", e);
			return null;
		}
	}
	
	/**
	 * Converts a cell to Integer, Long, String, Double or Boolean. Any other target type yields
	 * null, and so does a parse failure, which is also logged. For example, "12" gives Integer 12,
	 * while "12.5" throws and yields null.
	 */
	private Object getContent(final Cell cell, final Class<?> clazz) {
		try {
			String content = cell.getContents();
			if (clazz.equals(Integer.class)) {
				return Integer.parseInt(content);
			} else if (clazz.equals(Long.class)) {
				return Long.parseLong(content);
			} else if (clazz.equals(String.class)) {
				return content;
			} else if (clazz.equals(Double.class)) {
				// For numeric cells the stored value is used directly, so the displayed text,
				// which may follow the cell's number format, is not parsed.
				return cell instanceof NumberCell ? ((NumberCell) cell).getValue() : Double.parseDouble(content);
			} else if (clazz.equals(Boolean.class)) {
				// Yields true only for "true", ignoring case. Any other text gives false, never
				// null.
				return Boolean.parseBoolean(content);
			}
			return null;
		} catch (Exception e) {
			LOGGER.error("Fehler in getContent ", e);
			return null;
		}
	}
	
	@Override
	public List<Property> getPropertiesWithType(String fileName) {
		return null;
	}

	@Override
	public <T> List<T> readData(final String fileName,
			final List<Property> propertyList, Class<T> leadClass) {
		return null;
	}

	@Override
	public boolean createOutput(String fileName, List<Object> features,
			Map<String, Class<?>> attributes, Class<?> type, SpatialRef sourceSRID) {
		return false;
	}

	/**
	 * Returns the header cell texts of the first sheet in column order. On any failure it returns
	 * whatever was collected, possibly an empty list.
	 */
	@Override
	public List<String> getProperties(final String fileName) {
		
		final File file = new File(fileName);
		List<String> ret = new ArrayList<String>();
		
		WorkbookSettings workbookSettings = new WorkbookSettings();
		workbookSettings.setEncoding("ISO-8859-1");
		workbookSettings.setLocale(new Locale("de", "DE"));
		

		if (file.getName().contains(".xls")) {
    		Workbook workbook = null;
			int lineNumber = 0;
			try {
				workbook = Workbook.getWorkbook(file, workbookSettings);
				
				Sheet sheet = workbook.getSheet(0);
				Cell[] headline = sheet.getRow(0);
				for (int i = 0; i < headline.length; i++) {
					ret.add(headline[i].getContents());
				}
			} catch (BiffException e) {
				LOGGER.error("Kann Datei " + file.getName()
						+ " nicht importieren.", e);
				return ret;
			} catch (IOException e) {
				LOGGER.error("Kann Datei " + file.getName()
						+ " nicht lesen.", e);
				return ret;
			} catch (ArrayIndexOutOfBoundsException e) {
				LOGGER.error("Kann Datei " + file.getName()
						+ " nicht einlesen. Zeile: " + lineNumber, e);
				return ret;
			} catch (StringIndexOutOfBoundsException e) {
				LOGGER.error("Kann Datei " + file.getName()
						+ " nicht einlesen. Zeile: " + lineNumber, e);
				return ret;
			} catch (Exception e) {
				LOGGER.error("Kann Datei " + file.getName()
						+ " nicht importieren. Zeile: "
						+ lineNumber, e);
				return ret;
			} finally {
				if (workbook != null) {
					workbook.close();
				}
			}
		}
		return ret;
	}
	
	/**
	 * Splits on LF or CRLF into rows and on semicolons into cells, for example "a;b\nc" gives
	 * [[a,b],[c]]. Rows may differ in length, and String.split drops trailing empty cells, so
	 * "a;;" gives just [a].
	 */
	private Object[][] getTableData(String str) {
        String[] lines = str.split("\\r?\\n");
        Object[][] data = new Object[lines.length][];
        int row = 0;
        for (String line : lines) {
            String[] field = line.split(";");
            data[row] = new Object[field.length];
            int col = 0;
            for (String value : field) {
                data[row][col] = value;
                col++;
            }
            row++;
        }
        return data;
    }
	
	/**
	 * A dot counts as the extension only if it comes after the last separator. For example,
	 * "/tmp/v1.2/out" has no extension and becomes "/tmp/v1.2/out.xls". An existing .xls, in any
	 * case, is returned unchanged. Otherwise a missing file is first created and then renamed to
	 * the new name.
	 */
	private File renameFile(File file) {
		String targetExtension = ".xls";

        int extIndex = file.getAbsolutePath().lastIndexOf(".");
        File change = null;
        if (extIndex > file.getAbsolutePath().lastIndexOf(File.separatorChar)) {
            String ext = file.getAbsolutePath().substring(extIndex);

            if (ext.equalsIgnoreCase(targetExtension)) {
                // file is already target file
                return file;
            }
            
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                String newName = file.getAbsolutePath().substring(0, extIndex)
                        + targetExtension;
                change = new File(newName);
                file.renameTo(change);
            } catch (IOException e) {
            	e.printStackTrace();
            }
        } else {
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                String newName = file.getAbsolutePath() + targetExtension;
                change = new File(newName);
                file.renameTo(change);
            } catch (IOException e) {
            	e.printStackTrace();
            }
        }
		return change;
	}
	
	public String toString() {
		return "Microsoft Excel";
	}

}
