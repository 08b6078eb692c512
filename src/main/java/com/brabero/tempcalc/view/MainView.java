/*
 * Declares the main window's contract: the caller injects Swing Actions for opening a file,
 * calculating, quitting and showing program information, and pushes in a file label and a map of
 * default values. Getters read back the user's settings: sheet name, sample prefix, id, taxon and
 * separator, plus optional type and HMWB names.
 */
package com.brabero.tempcalc.view;

import java.util.Map;

import javax.swing.Action;

public interface MainView {

	public void showView();

	public void initComponents();

	public void setFileOpenAction(Action fileOpenAction);

	public void setFileLabel(String fileLabel);

	public void setCalculateAction(Action calculateAction);

	public void setQuitAction(Action quitAction);

	public void closeView();

	public String getSheetName();

	public String getSamplePrefix();

	public String getIdName();

	public String getTaxonName();

	public String getSeparator();

	public void setDefaultValues(Map<String, String> defaultValues);

	public boolean hasTypeInfo();

	public String getTypeName();

	public String getIdTypeName();

	public boolean isHmwb();

	public String getHmwbTypeName();
	
	/**
	 * Enables the view.
	 */
	public void enableView();

	/**
	 * Sets the action that shows information about the program.
	 */
	public void setAboutAction(Action aboutAction);

}
