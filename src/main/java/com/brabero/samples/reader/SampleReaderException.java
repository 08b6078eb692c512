package com.brabero.samples.reader;

/**
 * Thrown by sample readers when a file cannot be read; the message tells the user why.
 */
public class SampleReaderException extends Exception {

	private static final long serialVersionUID = 5418203329914766215L;

	public SampleReaderException(String message) {
		super(message);
	}

}
