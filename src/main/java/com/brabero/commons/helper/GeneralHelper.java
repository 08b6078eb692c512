package com.brabero.commons.helper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Allgemeiner Helfer.
 * 
 */
public class GeneralHelper {
    private static final Logger LOGGER = Logger.getRootLogger();

    /**
     * Die Funktion liest das Icon unter dem übergebenen Zeichenkettenpfad ein
     * und versieht es mit der übergebenen Beschreibeung.
     * 
     * @param path
     *            Pfad zum Icon
     * @param description
     *            Beschreibung für das Icon
     * @return image icon oder null → log
     */
    public static ImageIcon createImageIcon(String path, String description) {
        // A path without a leading slash resolves relative to this class's package; a leading
        // slash resolves from the classpath root.
        URL imgURL = GeneralHelper.class.getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL, description);
        } else {
            // A missing icon is only logged at info level; callers must handle the null.
            LOGGER.info("Kann Datei " + path + " nicht finden.");
            return null;
        }
    }

    /**
     * Lese Datei im Classpath.
     * 
     * @param path
     * @return string mit Inhalt der Datei oder null
     */
    public static String loadText(String path) {
        // Same path resolution as for icons; both a missing file and a read error return null.
        InputStream stream = GeneralHelper.class.getResourceAsStream(path);
        if (stream != null) {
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
     * Decodes as UTF-8 whatever the platform default is, reading until end of stream.
     */
    static String readString(InputStream is) throws IOException {
        char[] buf = new char[2048];
        Reader r = new InputStreamReader(is, "UTF-8");
        StringBuilder s = new StringBuilder();
        while (true) {
            int n = r.read(buf);
            // A negative count marks end of stream; a count of 0 just loops again.
            if (n < 0)
                break;
            s.append(buf, 0, n);
        }
        return s.toString();
    }

}
