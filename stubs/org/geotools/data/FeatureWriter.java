/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.geotools.data;

import java.io.IOException;

public interface FeatureWriter<T, F> {

	/** A new, empty feature that write() then stores. */
	F next() throws IOException;

	void write() throws IOException;

	void close() throws IOException;
}
