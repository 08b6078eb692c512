/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.geotools.data;

import java.io.IOException;

public interface Transaction {

	/** Writes made under this transaction are stored at once. */
	Transaction AUTO_COMMIT = new DefaultTransaction("AUTO_COMMIT");

	void commit() throws IOException;

	void rollback() throws IOException;

	void close() throws IOException;
}
