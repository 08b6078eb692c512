/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.opengis.referencing;

public class FactoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public FactoryException(String message) {
		super(message);
	}
}
