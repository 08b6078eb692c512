/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.opengis.referencing.crs;

/** A reference system known by its "AUTHORITY:CODE". */
public class CoordinateReferenceSystem {

	private final String code;

	public CoordinateReferenceSystem(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return code;
	}
}
