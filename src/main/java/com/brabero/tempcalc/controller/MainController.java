/*
 * Connects the main window to its actions. Opening a file selects an .xls workbook and enables the
 * view. Calculate reads samples from that workbook, computes one TempResult per sample and writes
 * them to a dated output workbook; quit closes the view. Actions share state through fields: file
 * open sets selectedFile and samplePath, and calculate reads both, so it relies on a file having
 * been opened first. setDefaultValues must be called before initView.
 */
package com.brabero.tempcalc.controller;

import com.brabero.samples.reader.SampleReaderException;
import com.brabero.tempcalc.Main;
import com.brabero.tempcalc.model.Sample;
import com.brabero.tempcalc.model.TempResult;
import com.brabero.tempcalc.service.CalculationService;
import com.brabero.tempcalc.service.CalculationServiceImpl;
import com.brabero.tempcalc.service.ExcelService;
import com.brabero.tempcalc.service.ExcelServiceImpl;
import com.brabero.tempcalc.view.AboutView;
import com.brabero.tempcalc.view.AboutViewImpl;
import com.brabero.tempcalc.view.MainView;
import com.brabero.tempcalc.view.MainViewImpl;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import jxl.read.biff.BiffException;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class MainController {

	private MainView view;

	private Action fileOpenAction;

	private Action calculateAction;

	private Action quitAction;

	private Action aboutAction;

	private String selectedFile;

	/**
	 * Reset at the start of every calculation and refilled from the chosen workbook.
	 */
	private List<Sample> samples;
	
	/**
	 * Set by file open; calculate takes the output folder and file name from it.
	 */
	protected Path samplePath;

	private Map<String, String> defaultValues;

	/**
	 * Starting folder for the file chooser. While null, the chooser opens in its default folder;
	 * after each choice, it holds the chosen file's parent folder.
	 */
	private String favouritePath = null;

	public void initView() {
		view = new MainViewImpl();
		// Defaults are handed over before initComponents builds the components.
		view.setDefaultValues(defaultValues);
		view.initComponents();

		initFileOpenAction();
		view.setFileOpenAction(fileOpenAction);
		initCalculateAction();
		view.setCalculateAction(calculateAction);
		initQuitAction();
		view.setQuitAction(quitAction);
		aboutAction = new AboutAction();
		view.setAboutAction(aboutAction);

		view.showView();
	}

	private void initQuitAction() {
		quitAction = new AbstractAction() {

			private static final long serialVersionUID = 6061080417117661239L;

			@Override
			public void actionPerformed(ActionEvent e) {
				view.closeView();
			}
		};
	}

	private void initCalculateAction() {
		calculateAction = new AbstractAction() {

			private static final long serialVersionUID = 7379408738319219024L;

			@Override
			public void actionPerformed(ActionEvent e) {
				ExcelService es = new ExcelServiceImpl();
				CalculationService cs = new CalculationServiceImpl(Main.idArtMap, Main.dvMap);
				String errorMessage = "";
				// Proben eines früheren Durchlaufs verwerfen
				samples = null;
				// An empty sheet name selects the overload without a sheet argument; otherwise the
				// named sheet is read.
				if (view.getSheetName().isEmpty()) {
					try {
						samples = es.readSamples(selectedFile,
								view.getSamplePrefix(), view.getIdName(),
								view.getTaxonName(), view.getSeparator(),
								view.hasTypeInfo(), view.getTypeName(), 
								view.getIdTypeName(), view.isHmwb(), 
								view.getHmwbTypeName());
					} catch (SampleReaderException e1) {
						errorMessage = e1.getMessage();
					}
				} else {
					try {
						samples = es.readSamples(selectedFile,
								view.getSheetName(), view.getSamplePrefix(),
								view.getIdName(), view.getTaxonName(),
								view.getSeparator(), view.hasTypeInfo(),
								view.getTypeName(), view.getIdTypeName(), view.isHmwb(), view.getHmwbTypeName());
					} catch (SampleReaderException e1) {
						errorMessage = e1.getMessage();
					}
				}
				// Covers both a failed read and an empty result. The reader's message is shown if
				// there was one, otherwise a generic "no data" text.
				if (samples == null || samples.isEmpty()) {
					if (errorMessage.isEmpty()) errorMessage = "Datei enthält keine Daten.";
					JOptionPane.showMessageDialog(null,
							"Proben konnten nicht eingelesen werden.\n" + errorMessage, "Fehler beim Einlesen",
							JOptionPane.ERROR_MESSAGE);
				} else {
					List<TempResult> tResults = new ArrayList<>();
					for (Sample s : samples) {
						// The flag is true only when the ID type column name is exactly "ID_ART".
						// Samples for which calculateTemp returns null get no result.
						TempResult tr = cs.calculateTemp(s, view.getIdTypeName().equals("ID_ART"));
						if (tr != null)
							tResults.add(tr);
					}
					// When no sample produced a result, the action ends without writing a file or
					// showing a dialog.
					if (tResults.isEmpty()) {
						return;
					}
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String outDate = sdf.format(new Date());
					// The name is the current date in yyyy-MM-dd format, then an underscore and
					// the input name with every ".xls" replaced by "_Ausgabe.xls". For example,
					// /data/probe.xls becomes /data/<date>_probe_Ausgabe.xls in the same folder.
					String outfile = samplePath.getParent() + "/" + outDate + "_"
							+ samplePath.getFileName().toString().replace(".xls", "_Ausgabe.xls");
					try {
						// The original file and sheet name are passed along with both lists, so
						// the written output can also include the source samples.
						es.writeResults(outfile, samples, tResults, Main.idArtMap, Main.dvMap, selectedFile, view.getSheetName(), view.getIdTypeName().equals("ID_ART"));
					} catch (RowsExceededException e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(
								null,
								"Es werden zuviele Zeilen ausgegeben.\n"
										+ e1.getMessage(), "Fehler bei der Speicherung",
								JOptionPane.ERROR_MESSAGE);
					} catch (WriteException e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(
								null,
								"Excel-Datei konnte nicht geschrieben werden.\n"
										+ e1.getMessage(), "Fehler bei der Speicherung",
								JOptionPane.ERROR_MESSAGE);
					} catch (IOException e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(
								null,
								"Datei konnte nicht geschrieben werden.\n"
										+ e1.getMessage(), "Fehler bei der Speicherung",
								JOptionPane.ERROR_MESSAGE);
					} catch (BiffException e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(null, "Originalproben konnten nicht ausgegeben werden.\n" + e1.getMessage(), "Fehler bei der Speicherung", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		};
	}

	private void initFileOpenAction() {
		fileOpenAction = new AbstractAction() {

			private static final long serialVersionUID = 8345474902080068303L;

			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser(favouritePath);
				fc.setMultiSelectionEnabled(false);
				fc.setFileFilter(new FileFilter() {

					@Override
					public String getDescription() {
						return "Excel-Datei";
					}

					@Override
					public boolean accept(File f) {
						// Directories are accepted so the user can navigate. Files match only when
						// the name ends in lowercase "xls", so ".XLS" names are hidden.
						if (f != null
								&& (f.isDirectory() || f.getName().endsWith(
										"xls"))) {
							return true;
						}
						return false;
					}
				});
				// Cancelling the dialog leaves the selected file, the paths and the view
				// unchanged.
				if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
					File selected = fc.getSelectedFile();
					if (selected != null) {
						selectedFile = selected.getPath();
						favouritePath = selected.getParent();
						samplePath = Paths.get(selectedFile);
						String file = samplePath.getFileName().toString();
						view.setFileLabel(file);
						// Enabled only once a file is chosen, because calculate needs selectedFile
						// and samplePath.
						view.enableView();
					}
				}
			}
		};
	}

	private class AboutAction extends AbstractAction {

		private static final long serialVersionUID = 26992628654011102L;
		@Override
		public void actionPerformed(ActionEvent e) {
			// A new about view is created on every click.
			AboutView aboutView = new AboutViewImpl();
			aboutView.show();
		}
	}
	
	/**
	 * Only stored here; the map reaches the view when initView runs, and it may be null when
	 * defaults.txt was missing.
	 */
	public void setDefaultValues(Map<String, String> defaultValues) {
		this.defaultValues = defaultValues;
	}
}
