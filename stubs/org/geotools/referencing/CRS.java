/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.geotools.referencing;

import org.opengis.referencing.FactoryException;
import org.opengis.referencing.NoSuchAuthorityCodeException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class CRS {

	/** Takes "AUTHORITY:CODE", e.g. "EPSG:25832", and refuses anything else. */
	public static CoordinateReferenceSystem decode(String code) throws NoSuchAuthorityCodeException, FactoryException {
		if (code == null || !code.matches("[A-Za-z]+:\\d+")) {
			throw new NoSuchAuthorityCodeException("Kein Code der Form AUTHORITY:CODE: " + code);
		}
		return new CoordinateReferenceSystem();
	}
}
