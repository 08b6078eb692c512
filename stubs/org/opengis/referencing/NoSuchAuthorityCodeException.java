/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.opengis.referencing;

public class NoSuchAuthorityCodeException extends FactoryException {

	private static final long serialVersionUID = 1L;

	public NoSuchAuthorityCodeException(String message) {
		super(message);
	}
}
