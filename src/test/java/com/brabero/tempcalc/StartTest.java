/*
 * Launches a separate JVM that uses a temporary folder as its working directory and the test's
 * class path. That JVM's main starts the program, prints the state of the main window and quits
 * through the Beenden dialog. The parent compares the printed lines. They show that a defaults.txt
 * in the working directory sets the id type, the header and the sheet name, and that without one
 * the built-in values stay. An exit code of 0 is also required.
 */
package com.brabero.tempcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabero.Ui;
import com.brabero.tempcalc.view.MainViewImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Starts the program in its own JVM from a program folder, as a user starts it. */
public class StartTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs in the started JVM: prints what the window shows, then quits through "Beenden". */
	public static void main(String[] args) throws Exception {
		// The child passes on its own empty arguments.
		Main.main(args);
		MainViewImpl frame = Ui.window(MainViewImpl.class, w -> true);
		System.out.println("ID-ART=" + Ui.button(frame, "ID-ART").isSelected());
		System.out.println("ID=" + Ui.find(frame, JTextField.class,
				f -> "Überschrift der Taxa-Identifikation".equals(f.getToolTipText())).getText());
		System.out.println("Blatt=" + Ui.find(frame, JTextField.class,
				f -> "Name des Tabellenblattes".equals(f.getToolTipText())).getText());
		System.out.println("Berechnen=" + Ui.button(frame, "Berechnen").isEnabled());
		System.out.flush();
		Ui.click(Ui.button(frame, "Beenden"));
		Ui.answer(Ui.dialog("Programm beenden"), JOptionPane.YES_OPTION);
		// Answering yes is expected to end the JVM. If it does not, the JVM exits with 3 after
		// twenty seconds, which is within the parent's sixty-second wait and fails the exit-code
		// check.
		Thread.sleep(20000);
		System.exit(3);
	}

	private String start(File folder) throws Exception {
		File out = new File(tmp.getRoot(), folder.getName() + ".out");
		// The child uses the java binary of the running JRE and the same class path, and runs in
		// the given folder so the program finds or misses defaults.txt there.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), StartTest.class.getName()).directory(folder)
				.redirectErrorStream(true).redirectOutput(out).start();
		assertTrue("Programm endet nicht", p.waitFor(60, TimeUnit.SECONDS));
		String output = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		// The child's output is the assertion message, so a failure shows what the program
		// printed.
		assertEquals(output, 0, p.exitValue());
		return output;
	}

	@Test
	public void startWithDefaultsFileAndQuit() throws Exception {
		File folder = tmp.newFolder("mit");
		// The expected output shows idType=ID-ART selecting that button, idArtHeader=ART filling
		// the id field and sheetName=Blatt1 filling the sheet field.
		Files.write(new File(folder, "defaults.txt").toPath(), Arrays.asList("idType=ID-ART", "idArtHeader=ART",
				"dinNoHeader=DINNo", "taxonNameHeader=TAXON_NAME", "decimalPoint=.", "hasType=false",
				"typeHeader=Typ", "hasHMWB=false", "hmwbTypeHeader=HMWB", "sheetName=Blatt1"));
		String output = start(folder);
		assertTrue(output, output.contains("ID-ART=true\nID=ART\nBlatt=Blatt1\nBerechnen=false\n"));
	}

	@Test
	public void startWithoutDefaultsFileKeepsBuiltInDefaults() throws Exception {
		String output = start(tmp.newFolder("ohne"));
		assertTrue(output, output.contains("ID-ART=false\nID=DINNo\nBlatt=\nBerechnen=false\n"));
	}
}
