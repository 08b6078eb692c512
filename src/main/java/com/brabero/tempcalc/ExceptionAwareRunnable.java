package com.brabero.tempcalc;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Ermöglicht bei nicht abgefangenen Exceptions eine Protokollierung und die
 * Anzeige einer Fehlermeldung.
 */
public class ExceptionAwareRunnable implements Runnable {

	private static final Logger LOGGER = Logger.getLogger("de.nrw.lanuv.gsg");

	private final Runnable delegate;

	/**
	 * 
	 * @param delegate ausführbare Aktion, die innerhalb von 
	 * Fehlerbehandlungsroutinen ausgeführt werden soll.
	 */
	public ExceptionAwareRunnable(Runnable delegate) {
		this.delegate = delegate;
	}

	/**
	 * Only Exception is caught, so Errors still propagate. On failure the exception is logged
	 * first. Then two modal dialogs appear one after the other, each blocking until the user
	 * closes it.
	 */
	@Override
	public void run() {
		try {
			delegate.run();
		} catch (Exception e) {
			LOGGER.error("Nicht abgefangene Exception.", e);
			JOptionPane.showMessageDialog(null,	"Dieser Fehler wurde bisher nicht erwartet.",
					"Unerwarteter Fehler", JOptionPane.ERROR_MESSAGE);
			StringBuilder message = new StringBuilder("Unerwarteter Fehler!");
			message.append("\nBitte informieren Sie die Entwickler!\n")
				.append("Halten Sie dazu die Protokolldateien bereits, die sich im Verzeichnis ")
				.append("\"logs\"des Programmverzeichnis befinden.");
			JOptionPane.showMessageDialog(null,
					message.toString(), "Unerwarteter Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}
}
