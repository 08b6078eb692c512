/*
 * Drives the real main window through MainController on the Swing event thread. It finds
 * components by label or tooltip with the Ui helper and answers dialogs as a user would. The
 * static lookup maps in Main are loaded once for the class, before any window opens. Each test
 * opens a fresh frame and disposes it afterwards. Input workbooks are written to a temporary
 * folder, and each result workbook is expected beside its input, named with the current date.
 */
package com.brabero.tempcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brabero.Sheets;
import com.brabero.Ui;
import com.brabero.tempcalc.controller.MainController;
import com.brabero.tempcalc.service.ExcelServiceImpl;
import com.brabero.tempcalc.view.AboutViewImpl;
import com.brabero.tempcalc.view.MainViewImpl;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.FutureTask;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The main window's actions, used as a user uses them, on the program's own controller. */
public class MainWindowTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MainViewImpl frame;

	@BeforeClass
	public static void lookup() {
		// The calculation reads these static maps, so they are created and filled before any
		// controller is built.
		Main.idArtMap = new HashMap<>();
		Main.dvMap = new HashMap<>();
		new ExcelServiceImpl().initLookup(Main.idArtMap, Main.dvMap);
	}

	@Before
	public void open() throws Exception {
		// A snapshot of the windows already open lets the wait pick out only the frame this test
		// creates.
		Set<Window> before = new HashSet<>(Arrays.asList(Window.getWindows()));
		MainController controller = new MainController();
		// With these defaults the id header field starts as "DINNo", as the first test checks.
		controller.setDefaultValues(null);
		// initView builds Swing components, so it runs on the event thread and the test waits for
		// it.
		SwingUtilities.invokeAndWait(controller::initView);
		frame = Ui.window(MainViewImpl.class, w -> !before.contains(w));
	}

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	private void choose(File file) throws Exception {
		// The file dialog is found as whichever window holds a JFileChooser; selecting and
		// approving run on the event thread.
		Ui.click(Ui.button(frame, "Asterics-Importdatei öffnen"));
		Window dialog = Ui.window(Window.class, w -> Ui.find(w, JFileChooser.class, c -> true) != null);
		JFileChooser chooser = Ui.find(dialog, JFileChooser.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// A title ending in " - " plus the file name is the sign that the open action accepted the
		// file.
		Ui.window(MainViewImpl.class, w -> w == frame && w.getTitle().endsWith(" - " + file.getName()));
		// the open action enables the view right after the title, on the event thread
		SwingUtilities.invokeAndWait(() -> { });
	}

	private File output(File in) {
		// For "lauf.xls" this gives today's date as yyyy-MM-dd, an underscore and
		// "lauf_Ausgabe.xls", in the input's folder.
		return new File(in.getParent(),
				new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_" + in.getName().replace(".xls", "_Ausgabe.xls"));
	}

	private JTextField field(String tooltip) {
		// The text fields have no label of their own, so they are told apart by their tooltip.
		return Ui.find(frame, JTextField.class, f -> tooltip.equals(f.getToolTipText()));
	}

	@Test
	public void openCalculateAndOverwrite() throws Exception {
		// Calculation stays disabled until a file has been opened.
		assertFalse(Ui.button(frame, "Berechnen").isEnabled());
		assertEquals("DINNo", field("Überschrift der Taxa-Identifikation").getText());
		File in = Sheets.write(tmp.newFile("lauf.xls"), new String[][] { { "DINNo", "TAXON_NAME", "Probe 1" },
				{ "Gewässertyp", "", "5" }, { "5001", "Gammarus fossarum", "12,5" }, { "4711", "Fehlt", "3" } });
		choose(in);
		assertTrue(Ui.button(frame, "Berechnen").isEnabled());
		assertTrue(field("Name des Tabellenblattes").isEnabled());

		// Clicking inside invokeAndWait means the output file exists when the call returns.
		SwingUtilities.invokeAndWait(Ui.button(frame, "Berechnen")::doClick);
		File out = output(in);
		assertEquals(Arrays.asList("Ergebnisse", "Taxaliste", "Proben", "Probe Probe 1, Typ 5",
				"Ergebnisse ohne Ausreißer"), Arrays.asList(Sheets.read(out).getSheetNames()));
		assertEquals(12.9, Sheets.number(Sheets.read(out).getSheet(0), 1, 1), 1e-9);

		// a second run asks first; "Nein" leaves the file alone
		Files.write(out.toPath(), "alt".getBytes(StandardCharsets.UTF_8));
		Ui.click(Ui.button(frame, "Berechnen"));
		Ui.answer(Ui.dialog("Datei existiert bereits!"), JOptionPane.NO_OPTION);
		// This empty task drains the event queue, so whatever the answer triggered has finished
		// before the file is read.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("alt", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
		Ui.click(Ui.button(frame, "Berechnen"));
		Ui.answer(Ui.dialog("Datei existiert bereits!"), JOptionPane.YES_OPTION);
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(5, Sheets.read(out).getNumberOfSheets());
	}

	@Test
	public void idArtSheetNameHmwbAndDecimalPoint() throws Exception {
		File in = Sheets.write(tmp.newFile("punkt.xls"), new String[] { "Info", "Daten" }, new String[][] { { "-" } },
				new String[][] { { "ID_ART", "TAXON_NAME", "Probe 1" }, { "Gewässertyp", "", "5" },
						{ "Nutzung HMWB", "", "Stau" }, { "1003", "Rhithrogena", "2.5" } });
		choose(in);
		// The settings and the calculation go into one event-thread task, so the settings are in
		// place before Berechnen runs.
		SwingUtilities.invokeAndWait(() -> {
			Ui.button(frame, "ID-ART").doClick();
			Ui.button(frame, "Punkt (.)").doClick();
			Ui.button(frame, "HMWB-Status angegeben?").doClick();
			field("Überschrift der Taxa-Identifikation").setText("ID_ART");
			field("Name des Tabellenblattes").setText("Daten");
			Ui.button(frame, "Berechnen").doClick();
		});
		jxl.Workbook out = Sheets.read(output(in));
		assertEquals(11.5, Sheets.number(out.getSheet("Ergebnisse"), 1, 1), 1e-9);
		assertEquals("Stau", out.getSheet("Proben").getCell(2, 2).getContents());
		assertEquals(2, Sheets.number(out.getSheet(3), 9, 1), 0);
	}

	@Test
	public void readErrorsAreShown() throws Exception {
		// The bad "ID" header does not stop the file from opening; the error only appears when
		// Berechnen reads the samples.
		choose(Sheets.write(tmp.newFile("kopf.xls"), new String[][] { { "ID", "TAXON_NAME", "Probe 1" } }));
		Ui.click(Ui.button(frame, "Berechnen"));
		JOptionPane pane = Ui.dialog("Fehler beim Einlesen");
		// The dialog text puts a fixed first line before the reader's own message, the same text
		// that ExcelPerlodesSampleReaderTest expects.
		assertEquals("Proben konnten nicht eingelesen werden.\nFalscher Spaltentitel - ArtId, Taxonname",
				pane.getMessage());
		Ui.answer(pane, JOptionPane.OK_OPTION);
	}

	@Test
	public void infoShowsLicenceAndCloses() throws Exception {
		Ui.click(Ui.button(frame, "Info"));
		AboutViewImpl about = Ui.window(AboutViewImpl.class, w -> true);
		JTextPane licence = Ui.find(about, JTextPane.class, p -> true);
		assertTrue(licence.getText().contains("KLIWA-Index (KI_MZB)"));
		// a licence longer than the view can be scrolled to its end
		FutureTask<Boolean> wholeText = new FutureTask<>(() -> {
			licence.setText("<html>" + "<p>Absatz Absatz Absatz Absatz Absatz Absatz Absatz Absatz</p>".repeat(20));
			about.validate();
			return licence.modelToView2D(licence.getDocument().getLength()).getMaxY() <= licence.getHeight();
		});
		SwingUtilities.invokeAndWait(wholeText);
		assertTrue(wholeText.get());
		// Escape is bound on the root pane and hides the dialog; the OK button below disposes it,
		// which is why isDisplayable is checked there.
		SwingUtilities.invokeAndWait(() -> about.getRootPane()
				.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0))
				.actionPerformed(new ActionEvent(about, ActionEvent.ACTION_PERFORMED, "")));
		assertFalse(about.isShowing());

		Ui.click(Ui.button(frame, "Info"));
		AboutViewImpl again = Ui.window(AboutViewImpl.class, w -> true);
		SwingUtilities.invokeAndWait(Ui.button(again, "OK")::doClick);
		assertFalse(again.isDisplayable());
	}

	@Test
	public void quitAsksAndNoKeepsTheProgram() throws Exception {
		Ui.click(Ui.button(frame, "Beenden"));
		Ui.answer(Ui.dialog("Programm beenden"), JOptionPane.NO_OPTION);
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(frame.isShowing());
	}

	@Test
	public void unexpectedErrorsAreShownAndLogged() throws Exception {
		// With EventQueueProxy pushed, an exception thrown inside an event is shown in an
		// "Unerwarteter Fehler" dialog along with its message.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(new EventQueueProxy());
		SwingUtilities.invokeLater(() -> {
			throw new IllegalStateException("Testfehler im Ereignis");
		});
		JOptionPane pane = Ui.dialog("Unerwarteter Fehler");
		assertEquals("Unerwarteter Fehler\nTestfehler im Ereignis", pane.getMessage());
		Ui.answer(pane, JOptionPane.OK_OPTION);

		// An exception inside ExceptionAwareRunnable instead gives two dialogs in turn: a general
		// note, then one naming the "logs" folder.
		SwingUtilities.invokeLater(new ExceptionAwareRunnable(() -> {
			throw new IllegalStateException("Testfehler beim Start");
		}));
		pane = Ui.dialog("Unerwarteter Fehler");
		assertEquals("Dieser Fehler wurde bisher nicht erwartet.", pane.getMessage());
		Ui.answer(pane, JOptionPane.OK_OPTION);
		pane = Ui.dialog("Unerwarteter Fehler");
		assertTrue(pane.getMessage().toString().contains("\"logs\""));
		Ui.answer(pane, JOptionPane.OK_OPTION);

		// Both exceptions are expected in logs/tempcalc.log, relative to the working directory.
		String log = new String(Files.readAllBytes(Paths.get("logs", "tempcalc.log")), StandardCharsets.UTF_8);
		assertTrue(log.contains("Testfehler im Ereignis"));
		assertTrue(log.contains("Testfehler beim Start"));
	}
}
