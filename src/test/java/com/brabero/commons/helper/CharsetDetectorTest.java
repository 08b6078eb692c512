/*
 * Tests CharsetDetector. detectCharset returns the first candidate that decodes the whole file, or
 * null if none does. main, run in its own JVM, unzips an archive and prints each entry's charset.
 */
package com.brabero.commons.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CharsetDetectorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String[] CHARSETS = { "UTF-8", "ISO-8859-15" };

	@Test
	public void firstCharsetThatDecodes() throws Exception {
		File utf = tmp.newFile();
		Files.write(utf.toPath(), "Köln".getBytes(StandardCharsets.UTF_8));
		File latin = tmp.newFile();
		Files.write(latin.toPath(), "Köln".getBytes(StandardCharsets.ISO_8859_1));
		CharsetDetector cd = new CharsetDetector();
		assertEquals("UTF-8", cd.detectCharset(utf, CHARSETS).name());
		assertEquals("ISO-8859-15", cd.detectCharset(latin, CHARSETS).name());
		// The Latin-1 byte for ö is not valid UTF-8, so with UTF-8 as the only candidate nothing
		// fits.
		assertNull(cd.detectCharset(latin, new String[] { "UTF-8" }));
		// every chunk must decode, and a character cut at a chunk's end still does
		File late = tmp.newFile();
		// Here the non-UTF-8 byte comes only after 600 ASCII bytes.
		Files.write(late.toPath(), ("a".repeat(600) + "Köln").getBytes(StandardCharsets.ISO_8859_1));
		assertEquals("ISO-8859-15", cd.detectCharset(late, CHARSETS).name());
		File cut = tmp.newFile();
		// After 511 ASCII bytes and K, the two bytes of ö start at offset 512.
		Files.write(cut.toPath(), ("a".repeat(511) + "Köln").getBytes(StandardCharsets.UTF_8));
		assertEquals("UTF-8", cd.detectCharset(cut, CHARSETS).name());
	}

	@Test
	public void mainUnzipsArchivesAndPrintsCharsets() throws Exception {
		// Built under the temp root, which is the child JVM's working directory below.
		File folder = new File(tmp.getRoot(), "C:/Users/user/Desktop/Exporte");
		assertTrue(folder.mkdirs());
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "export.zip")))) {
			zip.putNextEntry(new ZipEntry("a.txt"));
			// The same word as Latin-1 and as UTF-8 bytes, so the two entries should report
			// different charsets.
			zip.write("Düsseldorf".getBytes(StandardCharsets.ISO_8859_1));
			zip.putNextEntry(new ZipEntry("b.txt"));
			zip.write("Düsseldorf".getBytes(StandardCharsets.UTF_8));
		}
		File out = tmp.newFile("ausgabe.txt");
		// Runs main in a new JVM with this test's classpath, writing output and errors to out.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), CharsetDetector.class.getName()).directory(tmp.getRoot())
				.redirectErrorStream(true).redirectOutput(out).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		String output = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		// One line per entry in archive order: a.txt as ISO-8859-15, then b.txt as UTF-8.
		assertTrue(output, output.contains("1 export.zip ISO-8859-15\n1 export.zip UTF-8\n"));
		// The temp folder that main unpacks into must exist and be empty afterwards.
		assertEquals(0, new File(folder, "temp").list().length);
	}
}
