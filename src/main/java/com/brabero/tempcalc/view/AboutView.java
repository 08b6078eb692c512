package com.brabero.tempcalc.view;

/**
 * Interface definition for the "Infos über das Programm"-dialog.
 */
public interface AboutView {

	/**
	 * Öffnet den Dialog.
	 */
	public void show();

}
