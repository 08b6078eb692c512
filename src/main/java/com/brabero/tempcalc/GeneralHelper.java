/*
 * Static helpers that load classpath resources relative to this class, such as icons and UTF-8
 * text. A missing resource or a read failure is logged and returns null, so every caller must
 * check for null.
 */
package com.brabero.tempcalc;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class GeneralHelper {

	private static final Logger LOGGER = Logger.getRootLogger();

	public static ImageIcon createImageIcon(String path, String description) {
		// A path without a leading slash resolves inside this class's package; one with a leading
		// slash resolves from the classpath root.
		URL imgURL = GeneralHelper.class.getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL, description);
		} else {
			LOGGER.info("Kann Datei " + path + " nicht finden.");
			return null;
		}
	}

	/**
	 * Lädt die Inhalte einer Datei und gibt sie als String zurück. Fehler
	 * werden protokolliert.
	 * 
	 * @param path Pfad der Ressource
	 * @return Inhalte der Datei als Zeichenfolge.
	 */
	public static String loadText(final String path) {
		InputStream stream = GeneralHelper.class.getResourceAsStream(path);
		if (stream != null) {
			// The try-with-resources on the existing variable closes the stream after reading,
			// whether or not reading fails.
			try (stream) {
				return readString(stream);
			} catch (IOException e) {
				LOGGER.error("Kann Stream nicht lesen.", e);
				return null;
			}
		} else {
			LOGGER.error("Kann Datei " + path + " nicht finden.");
			return null;
		}
	}

	/**
	 * Decodes the whole stream as UTF-8 by reading 2048-character chunks until read returns -1.
	 */
	static String readString(InputStream is) throws IOException {
		char[] buf = new char[2048];
		Reader r = new InputStreamReader(is, "UTF-8");
		StringBuilder s = new StringBuilder();
		while (true) {
			int n = r.read(buf);
			if (n < 0) {
				break;
			}
			// Only n characters are appended, because the last chunk is usually partial; 5000
			// characters arrive as 2048, 2048 and 904.
			s.append(buf, 0, n);
		}
		return s.toString();
	}

}
