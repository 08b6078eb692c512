/*
 * Reads the samples of one sheet, failing with SampleReaderException.
 */
package com.brabero.samples.reader;

import java.util.ArrayList;

public interface PerlodesSampleReader {
	ArrayList<ImportedSample> fetchSamples(String sheetName) throws SampleReaderException;		
}
