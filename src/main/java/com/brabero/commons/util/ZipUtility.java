package com.brabero.commons.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Entpackt Zip-Archive.
 */
public class ZipUtility {

	/**
	 * Entpackt alle Einträge des Archivs in das Zielverzeichnis, das bei Bedarf angelegt wird.
	 * 
	 * @param zipFile Pfad des Archivs
	 * @param targetDir Zielverzeichnis
	 * @return die entpackten Dateien, ohne Verzeichnisse
	 * @throws IOException wenn Archiv oder Ziel nicht gelesen bzw. geschrieben werden können
	 */
	public static List<File> unzip(String zipFile, String targetDir) throws IOException {
		List<File> files = new ArrayList<File>();
		File target = new File(targetDir);
		try (ZipInputStream zis = new ZipInputStream(Files.newInputStream(new File(zipFile).toPath()))) {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(target, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					file.getParentFile().mkdirs();
					Files.copy(zis, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
					files.add(file);
				}
			}
		}
		return files;
	}

}
