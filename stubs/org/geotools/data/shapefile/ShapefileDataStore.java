/* Stand-in for GeoTools (not served here): only what ShapeFileServiceImpl calls. */
package org.geotools.data.shapefile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.geotools.data.DataStore;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.DefaultFeatureCollection;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureIterator;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;

/**
 * Keeps schema and features in the file of its url as plain text in the string charset: a first
 * line of "name=type" per attribute, then one feature a line, values tab separated, geometries as
 * WKT, null as \\N. Writes are stored at once, or at commit under a DefaultTransaction.
 */
public class ShapefileDataStore implements DataStore {

	private static final String NULL = "\\N";

	private final File file;
	private Charset stringCharset = StandardCharsets.ISO_8859_1;

	public ShapefileDataStore(URL url) {
		try {
			this.file = new File(url.toURI());
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void setStringCharset(Charset stringCharset) {
		this.stringCharset = stringCharset;
	}

	/** One type, named after the file. */
	@Override
	public String[] getTypeNames() {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return new String[] { dot < 0 ? name : name.substring(0, dot) };
	}

	/**
	 * Writes a single text line of name=type pairs into the url's own file, replacing its content.
	 * GeoTools instead creates binary .shp, .shx and .dbf files.
	 */
	public void createSchema(SimpleFeatureType featureType) throws IOException {
		List<String> header = new ArrayList<String>();
		for (AttributeDescriptor descriptor : featureType.getAttributeDescriptors()) {
			header.add(escape(descriptor.getLocalName()) + "=" + descriptor.getType().getBinding().getName());
		}
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), stringCharset)) {
			writer.write(String.join("\t", header) + "\n");
		}
	}

	@Override
	public SimpleFeatureSource getFeatureSource(String typeName) throws IOException {
		return new SimpleFeatureStore() {
			private Transaction transaction = Transaction.AUTO_COMMIT;

			public SimpleFeatureType getSchema() throws IOException {
				return readSchema(readLines());
			}

			// Reads the whole file into memory at once, whereas GeoTools reads features as the
			// collection is iterated.
			public FeatureCollection<SimpleFeatureType, SimpleFeature> getFeatures() throws IOException {
				List<String> lines = readLines();
				SimpleFeatureType schema = readSchema(lines);
				DefaultFeatureCollection collection = new DefaultFeatureCollection();
				for (int i = 1; i < lines.size(); i++) {
					String[] fields = lines.get(i).split("\t", -1);
					Object[] values = new Object[schema.getAttributeCount()];
					for (int j = 0; j < values.length; j++) {
						values[j] = decode(fields[j], schema.getDescriptor(j).getType().getBinding());
					}
					collection.add(new SimpleFeature(schema, values));
				}
				return collection;
			}

			public void setTransaction(Transaction transaction) {
				this.transaction = transaction;
			}

			public void addFeatures(FeatureCollection<SimpleFeatureType, SimpleFeature> features) throws IOException {
				final List<SimpleFeature> list = new ArrayList<SimpleFeature>();
				FeatureIterator<SimpleFeature> it = features.features();
				while (it.hasNext()) {
					list.add(it.next());
				}
				final SimpleFeatureType schema = getSchema();
				if (transaction == Transaction.AUTO_COMMIT) {
					append(schema, list);
				} else {
					((DefaultTransaction) transaction).add(() -> append(schema, list));
				}
			}
		};
	}

	/** Nothing to release: every call opens and closes the file itself. */
	@Override
	public void dispose() {
	}

	/**
	 * The transaction argument is ignored: each write() appends at once and close() does nothing.
	 * In GeoTools, writes under a transaction other than AUTO_COMMIT wait for its commit.
	 */
	public FeatureWriter<SimpleFeatureType, SimpleFeature> getFeatureWriterAppend(String typeName,
			Transaction transaction) throws IOException {
		final SimpleFeatureType schema = readSchema(readLines());
		return new FeatureWriter<SimpleFeatureType, SimpleFeature>() {
			private SimpleFeature current;

			public SimpleFeature next() {
				current = new SimpleFeature(schema, new Object[schema.getAttributeCount()]);
				return current;
			}

			public void write() throws IOException {
				append(schema, Collections.singletonList(current));
			}

			public void close() {
			}
		};
	}

	private List<String> readLines() throws IOException {
		// bytes the charset cannot decode become replacement characters, as in a DBF read
		return Arrays.asList(new String(Files.readAllBytes(file.toPath()), stringCharset).split("\n"));
	}

	private SimpleFeatureType readSchema(List<String> lines) throws IOException {
		if (lines.isEmpty()) {
			throw new IOException("Kein Schema in " + file);
		}
		SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
		for (String attribute : lines.get(0).split("\t")) {
			int eq = attribute.lastIndexOf('=');
			try {
				builder.add(unescape(attribute.substring(0, eq)), Class.forName(attribute.substring(eq + 1)));
			} catch (ClassNotFoundException e) {
				throw new IOException("Unbekannter Typ in " + file, e);
			}
		}
		return builder.buildFeatureType();
	}

	private void append(SimpleFeatureType schema, List<SimpleFeature> features) throws IOException {
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), stringCharset)) {
			for (SimpleFeature feature : features) {
				List<String> fields = new ArrayList<String>();
				for (AttributeDescriptor descriptor : schema.getAttributeDescriptors()) {
					fields.add(encode(feature.getAttribute(descriptor.getLocalName())));
				}
				writer.write(String.join("\t", fields) + "\n");
			}
		}
	}

	private static String encode(Object value) {
		if (value == null) {
			return NULL;
		}
		if (value instanceof Geometry) {
			return ((Geometry) value).toText();
		}
		return escape(value.toString());
	}

	private static Object decode(String field, Class<?> binding) throws IOException {
		if (NULL.equals(field)) {
			return null;
		}
		String text = unescape(field);
		try {
			if (binding == String.class) {
				return text;
			}
			if (Geometry.class.isAssignableFrom(binding)) {
				return new WKTReader().read(text);
			}
			return binding.getMethod("valueOf", String.class).invoke(null, text);
		} catch (Exception e) {
			throw new IOException("Wert " + text + " ist kein " + binding.getName(), e);
		}
	}

	private static String escape(String text) {
		return text.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
	}

	private static String unescape(String text) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < text.length()) {
				c = text.charAt(++i);
				c = c == 't' ? '\t' : c == 'n' ? '\n' : c == 'r' ? '\r' : c;
			}
			builder.append(c);
		}
		return builder.toString();
	}
}
