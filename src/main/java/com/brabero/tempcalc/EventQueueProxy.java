/*
 * Once pushed onto the system event queue, this queue dispatches every AWT event inside a
 * try/catch. An Exception escaping a listener is logged as fatal and reported in an error dialog,
 * so it does not propagate further.
 */
package com.brabero.tempcalc;

import java.awt.AWTEvent;
import java.awt.EventQueue;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class EventQueueProxy extends EventQueue {

	private static final Logger LOGGER = Logger.getRootLogger();

	/**
	 * Protokolliert und zeigt Fehler an.
	 */
	@Override
	protected void dispatchEvent(AWTEvent newEvent) {
		try {
			super.dispatchEvent(newEvent);
		} catch (Exception exception) {
			StringBuffer message = new StringBuffer(60);
			message.append("Unerwarteter Fehler");
			if (exception.getMessage() != null) {
				// Long messages are cut to their first 100 characters; for example, a
				// 250-character message shows only 100.
				int length = Math.min(100, exception.getMessage().length());
				message.append("\n").append(exception.getMessage().substring(0, length));
			} else {
				// Without a message, the exception's class name is shown instead, so the dialog is
				// never empty.
				message.append("\nKeine Fehlernachricht vorhanden.\nArt des Fehlers:\t").append(exception.getClass().getName());
				message.append("\nProtokolldatei an Entwickler senden.");
			}
			LOGGER.fatal(message, exception);
			JOptionPane.showMessageDialog(null, message.toString(),
					"Unerwarteter Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}
}
