/*
 * Keeps one shared Swing file chooser that reopens in the directory last stored with setLastDir.
 * Each fetch resets it to files only, drops the current filter and clears the selection.
 */
package com.brabero.commons.viewcomponents;

import java.io.File;
import java.util.Locale;

import javax.swing.JFileChooser;

public class FileLastDirChooser extends JFileChooser {

	private static final long serialVersionUID = -7331609088710823138L;
	private File lastDir;
	private static FileLastDirChooser chooser;

	private FileLastDirChooser() {}

	public static FileLastDirChooser getInstance() {
		if (chooser == null) {
			chooser = new FileLastDirChooser();
		}
		chooser.removeChoosableFileFilter(chooser.getFileFilter());
		chooser.setFileSelectionMode(FILES_ONLY);
		chooser.setCurrentDirectory(chooser.getLastDir());
		chooser.setSelectedFile(new File(""));
		return chooser;
	}

	public File getLastDir() {
		return lastDir;
	}

	public void setLastDir(File lastDir) {
		this.lastDir = lastDir;
	}
	/**
	 * The default locale only affects choosers built afterwards, so the instance is rebuilt,
	 * keeping its last directory and repeating getInstance's reset.
	 */
	public static void updateLocale(Locale locale) {
		JFileChooser.setDefaultLocale(locale);
		if (chooser != null) {
			File lastLocalDir = chooser.getLastDir();
			chooser = new FileLastDirChooser();
			chooser.setLastDir(lastLocalDir);
			chooser.removeChoosableFileFilter(chooser.getFileFilter());
			chooser.setFileSelectionMode(FILES_ONLY);
			chooser.setCurrentDirectory(lastLocalDir);
			chooser.setSelectedFile(new File(""));
		}
	}
}
