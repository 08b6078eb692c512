/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.geotools.data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Keeps the writes made under it until commit. */
public class DefaultTransaction implements Transaction {

	/** A write waiting for commit. */
	public interface Pending {
		void store() throws IOException;
	}

	private final List<Pending> pending = new ArrayList<Pending>();

	public DefaultTransaction(String handle) {
	}

	public void add(Pending write) {
		pending.add(write);
	}

	@Override
	public void commit() throws IOException {
		for (Pending write : pending) {
			write.store();
		}
		pending.clear();
	}

	@Override
	public void rollback() {
		pending.clear();
	}

	@Override
	public void close() {
		pending.clear();
	}
}
