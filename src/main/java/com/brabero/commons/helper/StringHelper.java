package com.brabero.commons.helper;

/**
 * Helfer für Zeichenketten.
 */
public class StringHelper {

	/**
	 * Setzt den ersten Buchstaben groß, z.B. "name" wird "Name".
	 */
	public static String upperFirstLetter(String text) {
		return text.substring(0, 1).toUpperCase() + text.substring(1);
	}

}
