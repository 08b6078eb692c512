/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.opengis.referencing.crs;

/** A reference system that CRS.decode accepted. */
public class CoordinateReferenceSystem {
}
