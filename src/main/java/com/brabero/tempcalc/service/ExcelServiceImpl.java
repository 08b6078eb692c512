/*
 * Reads sample spreadsheets into Sample and Taxon objects, loads a bundled taxon lookup workbook
 * into two maps, and writes a multi-sheet result workbook with JExcelApi. initLookup fills one map
 * keyed by ID_ART strings and one keyed by DV_NR strings. The write methods then look up each
 * taxon's artId in one of them, chosen by the useIdArt flag. writeResults first computes
 * per-sample quartiles, then writes the sheets in a fixed order of indices. It recomputes every
 * result with taxa outside the whiskers removed, using Main's static maps, and only then writes
 * and closes the file.
 */
package com.brabero.tempcalc.service;

import com.brabero.samples.reader.ExcelPerlodesSampleReader;
import com.brabero.samples.reader.ImportedSample;
import com.brabero.samples.reader.ImportedTaxon;
import com.brabero.samples.reader.PerlodesSampleReader;
import com.brabero.samples.reader.SampleReaderException;
import com.brabero.tempcalc.Main;
import com.brabero.tempcalc.model.Sample;
import com.brabero.tempcalc.model.Taxon;
import com.brabero.tempcalc.model.TempInfo;
import com.brabero.tempcalc.model.TempResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.CellFormat;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

/**
 * Holds no fields, so each call works only on its arguments, the classpath resource and Main's
 * static maps.
 */
public class ExcelServiceImpl implements ExcelService {

    /**
     * Each overload builds a new reader for every call and maps its output. The overloads differ
     * only in the column settings given to the reader constructor and in the sheet name handed to
     * fetchSamples.
     */
    @Override
    public List<Sample> readSamples(String excelFileName) throws SampleReaderException {
        PerlodesSampleReader psr = new ExcelPerlodesSampleReader(excelFileName);
        return mapToSamples(psr.fetchSamples(null));
    }

    @Override
    public List<Sample> readSamples(String excelFileName, String sheetName) throws SampleReaderException {
        PerlodesSampleReader psr = new ExcelPerlodesSampleReader(excelFileName);
        return mapToSamples(psr.fetchSamples(sheetName));
    }

    @Override
    public List<Sample> readSamples(String excelFileName, String samplePrefix, String idName, String taxonName, String separator, boolean hasTypeInfo, String typeName, String idTypeName, boolean hmwb, String hmwbTypeName) throws SampleReaderException {
        PerlodesSampleReader psr = new ExcelPerlodesSampleReader(excelFileName, samplePrefix, idName, taxonName, separator, hasTypeInfo, typeName, idTypeName, hmwb, hmwbTypeName);
        return mapToSamples(psr.fetchSamples(null));
    }

    @Override
    public List<Sample> readSamples(String excelFileName, String sheetName, String samplePrefix, String idName, String taxonName, String separator, boolean hasTypeInfo, String typeName, String idTypeName, boolean hmwb, String hmwbTypeName) throws SampleReaderException {
        // The sheet name goes to fetchSamples and not to the constructor, the same as in the
        // two-argument overload.
        PerlodesSampleReader psr = new ExcelPerlodesSampleReader(excelFileName, samplePrefix, idName, taxonName, separator, hasTypeInfo, typeName, idTypeName, hmwb, hmwbTypeName);
        return mapToSamples(psr.fetchSamples(sheetName));
    }

    /**
     * Converts reader objects into model objects one to one, keeping sample and taxon order. The
     * header is the imported sample's toString() text, and that text later becomes a sheet name in
     * writeSamplesDetailed.
     */
    private List<Sample> mapToSamples(List<ImportedSample> fetchSamples) {
        List<Sample> samples = new ArrayList<>();
        for (ImportedSample sample : fetchSamples) {
            Sample s = new Sample();
            s.setHeader(sample.toString());
            s.setType(sample.getTypeName());
            for (ImportedTaxon taxon : sample.getTaxaList()) {
                Taxon t = new Taxon();
                // artId is kept as an int, and its string form is later the key into idArtMap or
                // dvMap.
                t.setArtId((int) taxon.getId());
                t.setTaxonName(taxon.getTaxonName());
                t.setIndQm(taxon.getCount());
                s.getTaxa().add(t);
            }
            samples.add(s);
        }
        return samples;
    }

    /**
     * Row 0 of each lookup sheet is a header and is skipped. The first sheet builds one TempInfo
     * per row and puts it into both maps under its ID_ART and DV_NR text. The second sheet then
     * sets the corrected SWP-T on the entries found by those keys. A BiffException or IOException
     * is only printed, which leaves the maps filled up to the failing point.
     */
    public void initLookup(Map<String, TempInfo> idArtMap, Map<String, TempInfo> dvMap) {
        InputStream is = getClass().getClassLoader().getResourceAsStream(INIT_FILE);
        Workbook workbook;
        try {
            WorkbookSettings wbs = new WorkbookSettings();
            // Cp1252 decides how text cells such as taxon names are decoded.
            wbs.setEncoding("Cp1252");

            workbook = Workbook.getWorkbook(is, wbs);
            Sheet s = workbook.getSheet(0);
            // Jetzt lese ich die Taxa ein

            for (int i = 1; i < s.getRows(); i++) {

                // Indices 0 to 19 are read, so each data row must have at least 20 cells.
                Cell[] row = s.getRow(i);

                String idArt = row[0].getContents();
                String dvNr = row[1].getContents();
                String taxonname = row[2].getContents();
                String taxagroup = row[3].getContents();
                String family = row[4].getContents();
                String subfamily = row[5].getContents();
                Double spezifizitaet = toDouble(row[6]);
                Double swpT = toDouble(row[7]);
                Double indX = toDouble(row[8]);
                // Columns 9 to 19 give eleven class values, one for each "T-Klasse" column in the
                // output sheets.
                Double[] dezIndP_Kl = new Double[11];
                dezIndP_Kl[0] = toDouble(row[9]);
                dezIndP_Kl[1] = toDouble(row[10]);
                dezIndP_Kl[2] = toDouble(row[11]);
                dezIndP_Kl[3] = toDouble(row[12]);
                dezIndP_Kl[4] = toDouble(row[13]);
                dezIndP_Kl[5] = toDouble(row[14]);
                dezIndP_Kl[6] = toDouble(row[15]);
                dezIndP_Kl[7] = toDouble(row[16]);
                dezIndP_Kl[8] = toDouble(row[17]);
                dezIndP_Kl[9] = toDouble(row[18]);
                dezIndP_Kl[10] = toDouble(row[19]);
                // The corrected SWP-T starts at 0.0 and is replaced from the second sheet below.
                TempInfo ti = new TempInfo(idArt, dvNr, taxonname, taxagroup, family, subfamily, spezifizitaet, swpT, 0.0D, indX, dezIndP_Kl);
                idArtMap.put(idArt, ti);
                // A repeated ID_ART or DV_NR in a later row overwrites the earlier entry, so the
                // two maps can then point to different objects.
                dvMap.put(dvNr, ti);

            }

            s = workbook.getSheet(1);
            // Jetzt noch die korrigierten Werte

            for (int i = 1; i < s.getRows(); i++) {
                Cell[] row = s.getRow(i);

                String idArt = row[0].getContents();
                String dvNr = row[1].getContents();
                // Only column 7 is used from the correction sheet. Both of its ids must already
                // exist from the first sheet; otherwise get returns null and the setter call
                // throws a NullPointerException, which neither catch block handles.
                Double swpT = toDouble(row[7]);

                TempInfo ti = idArtMap.get(idArt);
                ti.setSwpTKorr(swpT);

                ti = dvMap.get(dvNr);
                ti.setSwpTKorr(swpT);

            }
            // Both are closed only when reading succeeds; an exception skips these lines.
            workbook.close();
            is.close();


        } catch (BiffException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns decimal commas into points before parsing, so "12,5" becomes 12.5. An empty cell gives
     * "" and parseDouble throws NumberFormatException.
     */
    private Double toDouble(Cell cell) {
        String value = cell.getContents().replaceAll(",", ".");
        return Double.parseDouble(value);
    }

    /**
     * Adds ".xls" unless the name already ends with "xls": "out" becomes "out.xls" and "out.xls"
     * stays as it is. If the file exists and the user answers anything other than Yes, the method
     * returns without writing.
     */
    @Override
    public void writeResults(String filename, List<Sample> samples,
                             List<TempResult> results, Map<String, TempInfo> idArtMap,
                             Map<String, TempInfo> dvMap, String importFile, String sheetName, boolean useIdArt) throws IOException, RowsExceededException, WriteException, BiffException {
        String f = filename;
        if (!filename.endsWith("xls")) {
            f = filename + ".xls";
        }

        File test = new File(f);

        int option = JOptionPane.NO_OPTION;

        if (test.exists()) {
            option = JOptionPane.showConfirmDialog(null, "Wollen Sie die Datei " + f + " überschreiben?", "Datei existiert bereits!", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

            if (option != JOptionPane.YES_OPTION) {
                return;
            }
        }

        // The target file is opened here, but nothing reaches the disk until workbook.write().
        WritableWorkbook workbook = Workbook.createWorkbook(new File(f));

        for (TempResult result : results) {
            // This must come before the sheet writers. It stores the quartiles that the results
            // sheet prints, and it sets each taxon's corrected SWP-T, which the outlier filter
            // below checks.
            calcPercentiles(result, idArtMap, dvMap, useIdArt);
        }
        // The sheet order depends on this call order. Results go to index 0, the taxa list to
        // index 1, the copy of the input sheet ("Proben") to index 2, and the per-sample sheets
        // and the filtered results are appended after whatever exists at that point.
        writeResults(results, workbook);
        writeSamples(samples, workbook, idArtMap, dvMap, useIdArt);
        writeImport(importFile, sheetName, workbook);
        writeSamplesDetailed(samples, workbook, idArtMap, dvMap, useIdArt);

        // The recalculation uses the static maps in Main and not the idArtMap and dvMap passed to
        // this method.
        CalculationService cs = new CalculationServiceImpl(Main.idArtMap, Main.dvMap);
        List<TempResult> resultsWoOutliers = new ArrayList<TempResult>();
        for (TempResult result : results) {
            // Builds a reduced copy of each sample. It keeps only taxa whose corrected value is
            // non-null and lies within the whiskers, ends included. With whiskers 8.0 and 14.0, a
            // taxon at 14.0 stays and one at 14.1 is dropped.
            Sample s = new Sample();
            s.setHeader(result.getSample().getHeader());
            s.setType(result.getSample().getType());
            for (Taxon t : result.getSample().getTaxa()) {
                if (t.getSwpTKorr() != null && t.getSwpTKorr() <= result.getSample().getUpperWhisker() && t.getSwpTKorr() >= result.getSample().getLowerWhisker()) {
                    s.getTaxa().add(t);
                }
            }
            // A null result is skipped, so this sheet can have fewer rows than "Ergebnisse".
            TempResult tr = cs.calculateTemp(s, useIdArt);
            if (tr != null) {
                resultsWoOutliers.add(tr);
            }
        }

        writeResultsWithoutOutliers(resultsWoOutliers, workbook);

        // write() sends all sheets to the file, and close() is needed to finish it.
        workbook.write();
        workbook.close();
    }

    /**
     * Creates one sheet per sample, named by its header, at the current end of the workbook.
     * sheetCount is raised after each one, so the sheets follow the sample order. A write error on
     * one sheet is printed, and the loop goes on with the next sample.
     */
    private void writeSamplesDetailed(List<Sample> samples, WritableWorkbook workbook, Map<String, TempInfo> idArtMap, Map<String, TempInfo> dvMap, boolean useIdArt) {
        // Je Probe ein eigenes Blatt hinter den vorhandenen Blättern

        int sheetCount = workbook.getNumberOfSheets();

        for (Sample sample : samples) {

            WritableSheet sheet = workbook.createSheet(sample.getHeader(), sheetCount);

            try {
                sheet.addCell(new Label(0, 0, "ID_ART"));
                sheet.addCell(new Label(1, 0, "DV_NR"));
                sheet.addCell(new Label(2, 0, "Taxon"));
                sheet.addCell(new Label(3, 0, "Taxagroup"));
                sheet.addCell(new Label(4, 0, "Family"));
                sheet.addCell(new Label(5, 0, "Subfamily"));
                sheet.addCell(new Label(6, 0, "Spezifität"));
                sheet.addCell(new Label(7, 0, "SWP-T"));
                sheet.addCell(new Label(8, 0, "SWP-T (korr)"));
                sheet.addCell(new Label(9, 0, "Abundanzklasse"));
                sheet.addCell(new Label(10, 0, "Oberer Whisker"));
                sheet.addCell(new Label(11, 0, "Unterer Whisker"));
                sheet.addCell(new Label(12, 0, "Ausreißer?"));

                for (int i = 0; i < 11; i++) {
                    sheet.addCell(new Label(i + 13, 0, "T-Klasse " + (i + 1)));
                }

                // The row counter moves only when a taxon is found in the lookup, so taxa that are
                // not found leave no empty rows.
                int i = 1;

                NumberFormat twodps = new NumberFormat("0.00");
                WritableCellFormat twoFormat = new WritableCellFormat(twodps);
                NumberFormat onedps = new NumberFormat("0.0");
                WritableCellFormat oneFormat = new WritableCellFormat(onedps);

                for (Taxon t : sample.getTaxa()) {

                    TempInfo ti = null;
                    if (useIdArt) {
                        ti = idArtMap.get(t.getArtId().toString());
                    } else {
                        ti = dvMap.get(t.getArtId().toString());
                    }

                    if (ti != null) {
                        sheet.addCell(new Label(0, i, ti.getIdArt()));
                        sheet.addCell(new Label(1, i, ti.getDvNr()));
                        sheet.addCell(new Label(2, i, ti.getTaxonname()));
                        sheet.addCell(new Label(3, i, ti.getTaxagroup()));
                        sheet.addCell(new Label(4, i, ti.getFamily()));
                        sheet.addCell(new Label(5, i, ti.getSubfamily()));
                        sheet.addCell(new jxl.write.Number(6, i, ti.getSpezifizitaet(), oneFormat));
                        sheet.addCell(new jxl.write.Number(7, i, ti.getSwpT(), oneFormat));
                        sheet.addCell(new jxl.write.Number(8, i, ti.getSwpTKorr(), oneFormat));
                        // The abundance class is written without a number format, unlike the
                        // columns around it.
                        sheet.addCell(new jxl.write.Number(9, i, t.getAbundance()));
                        sheet.addCell(new jxl.write.Number(10, i, sample.getUpperWhisker(), oneFormat));
                        sheet.addCell(new jxl.write.Number(11, i, sample.getLowerWhisker(), oneFormat));
                        // "Ja" means strictly outside the whiskers, the reverse of the filter in
                        // writeResults. A value equal to a whisker gives "Nein", and that taxon
                        // stays in the filtered results.
                        sheet.addCell(new Label(12, i, (ti.getSwpTKorr() > sample.getUpperWhisker() || ti.getSwpTKorr() < sample.getLowerWhisker()) ? "Ja" : "Nein"));


                        for (int j = 0; j < 11; j++) {
                            sheet.addCell(new jxl.write.Number(j + 13, i, ti.getDezIndP_Kl()[j], twoFormat));
                        }

                        i++;
                    }
                }

            } catch (RowsExceededException e) {
                e.printStackTrace();
            } catch (WriteException e) {
                e.printStackTrace();
            }
            sheetCount++;
        }
    }

    /**
     * For each taxon found in the chosen map, copies the corrected SWP-T onto the Taxon and adds
     * it to the data once per unit of abundance. The 25th, 50th and 75th percentiles of that
     * weighted list become the sample's quartiles. For example, 10.0 with abundance 3 and 12.0
     * with abundance 1 give [10, 10, 10, 12] and a median of 10.0. If no taxon matches, the data
     * is empty and DescriptiveStatistics returns NaN for each percentile.
     */
    private void calcPercentiles(TempResult result,
                                 Map<String, TempInfo> idArtMap, Map<String, TempInfo> dvMap, boolean useIdArt) {

        // A corrected SWP-T of ILLEGAL_SWP_T marks a result without a value, and such samples get
        // ILLEGAL_SWP_T quartiles stored.
        if (result.getSwpTKorr() != CalculationServiceImpl.ILLEGAL_SWP_T && result.getSample() != null) {
            List<Double> swpt = new ArrayList<Double>();

            for (Taxon taxon : result.getSample().getTaxa()) {

                TempInfo t = null;
                if (useIdArt) {
                    t = idArtMap.get(taxon.getArtId().toString());
                } else {
                    t = dvMap.get(taxon.getArtId().toString());
                }
                if (t != null) {
                    taxon.setSwpTKorr(t.getSwpTKorr());
                    // Jeden Wert entsprechend der Abundanz mehrfach
                    // für den Median berücksichtigen
                    for (int i = 1; i <= taxon.getAbundance(); i++) {
                        swpt.add(t.getSwpTKorr());
                    }
                }
            }

            // DescriptiveStatistics takes a primitive array, so the boxed list is copied into one.
            double[] data = new double[swpt.size()];
            int i = 0;

            for (double d : swpt) {
                data[i] = d;
                i++;
            }

            DescriptiveStatistics da = new DescriptiveStatistics(data);

            double[] quartiles = new double[3];

            quartiles[0] = da.getPercentile(25);
            quartiles[1] = da.getPercentile(50);
            quartiles[2] = da.getPercentile(75);

            result.getSample().setQuartiles(quartiles);
        } else {
            double[] quartiles = new double[3];
            quartiles[0] = CalculationServiceImpl.ILLEGAL_SWP_T;
            quartiles[1] = CalculationServiceImpl.ILLEGAL_SWP_T;
            quartiles[2] = CalculationServiceImpl.ILLEGAL_SWP_T;
            result.getSample().setQuartiles(quartiles);
        }
    }

    /**
     * Opens the import file again and copies one of its sheets as "Proben" at index 2. The name
     * must match exactly, case included. The source workbook is closed on both the success and the
     * not-found paths.
     */
    @Override
    public void writeImport(String importFile, String sheetName, WritableWorkbook workbook) throws WriteException, BiffException, IOException {

        WorkbookSettings wbs = new WorkbookSettings();
        wbs.setEncoding("Cp1252");
        Workbook w = Workbook.getWorkbook(new File(importFile), wbs);
        Sheet[] s = w.getSheets();

        int from = -1;

        // A sheet name that is not found ends in an IOException. An empty or null name takes the
        // first sheet.
        if (sheetName != null && !sheetName.isEmpty()) {
            for (int i = 0; i < s.length; i++) {
                if (s[i].getName().equals(sheetName)) {
                    from = i;
                    break;
                }
            }
        } else {
            from = 0;
        }
        if (from == -1) {
            w.close();
            throw new IOException("Tabellenblatt " + sheetName + " nicht gefunden");
        }

        WritableSheet newSheet = workbook.createSheet("Proben", 2);
        createSheetCopy(w, from, newSheet);
        w.close();
    }

    /**
     * Collects the distinct lookup entries for all taxa of all samples and writes them to
     * "Taxaliste" at index 1. A taxon found in several samples appears only once. If no taxon is
     * found, no sheet is made and the later sheets move down by one.
     */
    private void writeSamples(List<Sample> samples,
                              WritableWorkbook workbook, Map<String, TempInfo> idArtMap, Map<String, TempInfo> dvMap, boolean useIdArt) throws RowsExceededException, WriteException {

        Map<String, TempInfo> taxaLookups = new HashMap<String, TempInfo>();

        for (Sample sample : samples) {
            for (Taxon t : sample.getTaxa()) {
                TempInfo ti = null;
                if (useIdArt) {
                    ti = idArtMap.get(t.getArtId().toString());
                } else {
                    ti = dvMap.get(t.getArtId().toString());
                }
                if (ti != null) {
                    // The key is always the entry's ID_ART, even when the lookup used DV numbers,
                    // so the same entry reached through either map gives one row.
                    taxaLookups.put(ti.getIdArt(), ti);
                }
            }
        }

        if (taxaLookups.isEmpty()) {
            return;
        }

        WritableSheet sheet = workbook.createSheet("Taxaliste", 1);

        sheet.addCell(new Label(0, 0, "ID_ART"));
        sheet.addCell(new Label(1, 0, "DV_NR"));
        sheet.addCell(new Label(2, 0, "Taxon"));
        sheet.addCell(new Label(3, 0, "Taxagroup"));
        sheet.addCell(new Label(4, 0, "Family"));
        sheet.addCell(new Label(5, 0, "Subfamily"));
        sheet.addCell(new Label(6, 0, "Spezifität"));
        sheet.addCell(new Label(7, 0, "SWP-T"));
        sheet.addCell(new Label(8, 0, "SWP-T (korr)"));

        for (int i = 0; i < 11; i++) {
            sheet.addCell(new Label(i + 9, 0, "T-Klasse " + (i + 1)));
        }

        NumberFormat twodps = new NumberFormat("0.00");
        WritableCellFormat twoFormat = new WritableCellFormat(twodps);
        NumberFormat onedps = new NumberFormat("0.0");
        WritableCellFormat oneFormat = new WritableCellFormat(onedps);

        int i = 1;

        // Rows follow HashMap iteration order, not the order of the samples or of the taxa.
        for (String key : taxaLookups.keySet()) {
            TempInfo t = taxaLookups.get(key);

            sheet.addCell(new Label(0, i, t.getIdArt()));
            sheet.addCell(new Label(1, i, t.getDvNr()));
            sheet.addCell(new Label(2, i, t.getTaxonname()));
            sheet.addCell(new Label(3, i, t.getTaxagroup()));
            sheet.addCell(new Label(4, i, t.getFamily()));
            sheet.addCell(new Label(5, i, t.getSubfamily()));
            sheet.addCell(new jxl.write.Number(6, i, t.getSpezifizitaet(), oneFormat));
            sheet.addCell(new jxl.write.Number(7, i, t.getSwpT(), oneFormat));
            sheet.addCell(new jxl.write.Number(8, i, t.getSwpTKorr(), oneFormat));

            for (int j = 0; j < 11; j++) {
                sheet.addCell(new jxl.write.Number(j + 9, i, t.getDezIndP_Kl()[j], twoFormat));
            }

            i++;
        }
    }

    /**
     * Creates "Ergebnisse" at index 0 with one row per result, in list order. The whisker and
     * quartile columns read values that calcPercentiles must already have stored on each result's
     * sample. Columns 10 to 20 hold the eleven class values.
     */
    private void writeResults(List<TempResult> results,
                              WritableWorkbook workbook) throws RowsExceededException, WriteException {

        WritableSheet sheet = workbook.createSheet("Ergebnisse", 0);

        sheet.addCell(new Label(0, 0, "Probe"));
        sheet.addCell(new Label(1, 0, "KI_MZB"));
        sheet.addCell(new Label(2, 0, "KI_MZB (Kont-Korr)"));
        sheet.addCell(new Label(3, 0, "KI_MZB (Typ-Korr)"));
        sheet.addCell(new Label(4, 0, "KI_MZB (Typ/Kont-Korr)"));
        sheet.addCell(new Label(5, 0, "Unt. Whisker"));
        sheet.addCell(new Label(6, 0, "25-Perzentil"));
        sheet.addCell(new Label(7, 0, "Median"));
        sheet.addCell(new Label(8, 0, "75-Perzentil"));
        sheet.addCell(new Label(9, 0, "Ob. Whisker"));

        for (int i = 0; i < 11; i++) {
            sheet.addCell(new Label(i + 10, 0, "T-Klasse " + (i + 1)));
        }


        NumberFormat twodps = new NumberFormat("0.00");
        WritableCellFormat twoFormat = new WritableCellFormat(twodps);
        NumberFormat onedps = new NumberFormat("0.0");
        WritableCellFormat oneFormat = new WritableCellFormat(onedps);

        int i = 1;

        for (TempResult r : results) {
            sheet.addCell(new Label(0, i, r.getSampleHeader()));
            sheet.addCell(new jxl.write.Number(1, i, r.getSwpTKorr(), oneFormat));
            sheet.addCell(new jxl.write.Number(2, i, r.getSwpTContKorr(), oneFormat));
            sheet.addCell(new jxl.write.Number(3, i, r.getSwpTTypeKorr(), oneFormat));
            sheet.addCell(new jxl.write.Number(4, i, r.getSwpTTypeContKorr(), oneFormat));
            sheet.addCell(new jxl.write.Number(5, i, r.getSample().getLowerWhisker(), oneFormat));
            sheet.addCell(new jxl.write.Number(6, i, r.getSample().getQuartiles()[0], oneFormat));
            sheet.addCell(new jxl.write.Number(7, i, r.getSample().getQuartiles()[1], oneFormat));
            sheet.addCell(new jxl.write.Number(8, i, r.getSample().getQuartiles()[2], oneFormat));
            sheet.addCell(new jxl.write.Number(9, i, r.getSample().getUpperWhisker(), oneFormat));


            for (int j = 0; j < 11; j++) {
                sheet.addCell(new jxl.write.Number(j + 10, i, r.getDezIndP_Kl()[j], twoFormat));
            }
            i++;
        }

    }

    /**
     * Appends the recomputed results as the last sheet, with the same first five columns as
     * "Ergebnisse" and the eleven class values in columns 5 to 15. Its numbers are written without
     * the one- and two-decimal formats.
     */
    private void writeResultsWithoutOutliers(List<TempResult> resultsWoOutliers, WritableWorkbook workbook) throws RowsExceededException, WriteException {
        int sheetCount = workbook.getNumberOfSheets();

        WritableSheet sheet = workbook.createSheet("Ergebnisse ohne Ausreißer", sheetCount);

        sheet.addCell(new Label(0, 0, "Probe"));
        sheet.addCell(new Label(1, 0, "KI_MZB"));
        sheet.addCell(new Label(2, 0, "KI_MZB (Kont-Korr)"));
        sheet.addCell(new Label(3, 0, "KI_MZB (Typ-Korr)"));
        sheet.addCell(new Label(4, 0, "KI_MZB (Typ/Kont-Korr)"));

        for (int i = 0; i < 11; i++) {
            sheet.addCell(new Label(i + 5, 0, "T-Klasse " + (i + 1)));
        }

        int i = 1;

        for (TempResult r : resultsWoOutliers) {
            sheet.addCell(new Label(0, i, r.getSampleHeader()));
            sheet.addCell(new jxl.write.Number(1, i, r.getSwpTKorr()));
            sheet.addCell(new jxl.write.Number(2, i, r.getSwpTContKorr()));
            sheet.addCell(new jxl.write.Number(3, i, r.getSwpTTypeKorr()));
            sheet.addCell(new jxl.write.Number(4, i, r.getSwpTTypeContKorr()));

            for (int j = 0; j < 11; j++) {
                sheet.addCell(new jxl.write.Number(j + 5, i, r.getDezIndP_Kl()[j]));
            }
            i++;
        }
    }

    /**
     * Creates a copy of the source sheet in the target file.
     * This also copies the complete style, contents ond
     * column widths.
     *
     * @param w        Source file
     * @param from     Number of the sheet to copy
     * @param newSheet Sheet in target file where the source sheet has to go
     * @throws WriteException
     */
    public void createSheetCopy(Workbook w, int from,
                                WritableSheet newSheet) throws WriteException {
        /**
         * Get sheet in the source file
         */
        Sheet sheet = w.getSheet(from);
        /**
         * Store the WritableCellFormat of already
         * defined style elements in a map.
         */
        Map<CellFormat, WritableCellFormat> definedFormats = new HashMap<CellFormat, WritableCellFormat>();
        /**
         * Iterate over all columns of the sheet
         */
        for (int colIdx = 0; colIdx < sheet.getColumns(); colIdx++) {
            /**
             * Copy the column width
             */
            newSheet.setColumnView(colIdx, sheet.getColumnView(colIdx));
            /**
             * Iterate over all rows of the sheet
             */
            for (int rowIdx = 0; rowIdx < sheet.getRows(); rowIdx++) {
                /**
                 * Once per sheet copy the row heights
                 */
                if (colIdx == 0) {
                    // setRowView uses the source row's settings, so hidden rows and custom heights
                    // carry over.
                    newSheet.setRowView(rowIdx, sheet.getRowView(rowIdx));
                }
                /**
                 * Get cell from source sheet
                 */
                Cell readCell = sheet.getCell(colIdx, rowIdx);
                /**
                 * Copy over the cell
                 */
                Label label = new Label(colIdx, rowIdx, readCell.getContents());
                /**
                 * Copy style, either by using an already defined one
                 * or by creating a new one.
                 */
                CellFormat readFormat = readCell.getCellFormat();
                // Every cell becomes a Label holding its displayed text, so numbers and formulas
                // arrive as plain text. Formats are cached per source CellFormat, so cells with
                // the same style share one WritableCellFormat in the target.
                if (readFormat != null) {
                    if (!definedFormats.containsKey(readFormat)) {
                        /**
                         * Create copy of style
                         */
                        definedFormats.put(readFormat, new WritableCellFormat(readFormat));
                    }
                    // A cell without a source format keeps the target's default format.
                    label.setCellFormat(definedFormats.get(readFormat));
                }
                /**
                 * Write cell to target file
                 */
                newSheet.addCell(label);
            }
        }
    }


}
