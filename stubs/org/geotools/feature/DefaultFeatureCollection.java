/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.geotools.feature;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.geotools.data.simple.SimpleFeatureCollection;
import org.opengis.feature.simple.SimpleFeature;

/** Features held in memory, in the order added. */
public class DefaultFeatureCollection implements SimpleFeatureCollection {

	private final List<SimpleFeature> features = new ArrayList<SimpleFeature>();

	public boolean add(SimpleFeature feature) {
		return features.add(feature);
	}

	@Override
	public FeatureIterator<SimpleFeature> features() {
		final Iterator<SimpleFeature> it = features.iterator();
		return new FeatureIterator<SimpleFeature>() {
			public boolean hasNext() {
				return it.hasNext();
			}

			public SimpleFeature next() {
				return it.next();
			}

			public void close() {
			}
		};
	}

	@Override
	public int size() {
		return features.size();
	}
}
