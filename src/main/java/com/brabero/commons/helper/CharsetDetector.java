/*
 * Finds the first charset in a list under which a whole file decodes without error. main unzips
 * each plain file in a folder through ZipUtility, prints the charset found for every extracted
 * file and then deletes those files.
 */
package com.brabero.commons.helper;

import com.brabero.commons.util.ZipUtility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.List;

public class CharsetDetector {

	/**
	 * The first name that decodes wins, so order matters: with UTF-8 before ISO-8859-15, a file
	 * with a lone 0xE4 byte followed by ASCII fails UTF-8, and the second charset is tried.
	 * Returns null if none fits.
	 */
	public Charset detectCharset(File f, String[] charsets) {
		Charset charset = null;

		for (String charsetName : charsets) {
			charset = detectCharset(f, Charset.forName(charsetName));
			if (charset != null) {
				break;
			}
		}

		return charset;
	}

	/**
	 * Any exception, including a missing file, yields null, just as a failed decode does.
	 */
	private Charset detectCharset(File f, Charset charset) {
		try {
			BufferedInputStream input = new BufferedInputStream(new FileInputStream(f));

			CharsetDecoder decoder = charset.newDecoder();
			decoder.reset();

			byte[] buffer = new byte[512];
			// Holds a full chunk plus up to 16 bytes of a character left over from the previous
			// chunk.
			ByteBuffer bytes = ByteBuffer.allocate(buffer.length + 16);
			boolean identified = true;
			int read;
			// Every chunk read must decode; the bytes of a character cut at a chunk's end are kept
			// for the next chunk.
			while (identified && (read = input.read(buffer)) != -1) {
				bytes.put(buffer, 0, read).flip();
				identified = identify(bytes, decoder, false);
				bytes.compact();
			}
			// With endOfInput true, the bytes of a character cut off at the end of the file count
			// as an error.
			identified = identified && identify(bytes.flip(), decoder, true);

			input.close();

			if (identified) {
				return charset;
			} else {
				return null;
			}

		} catch (Exception e) {
			return null;
		}
	}

	private boolean identify(ByteBuffer bytes, CharsetDecoder decoder, boolean endOfInput) {
		CharBuffer chars = CharBuffer.allocate((int) (bytes.remaining() * decoder.maxCharsPerByte()) + 1);
		return !decoder.decode(bytes, chars, endOfInput).isError();
	}

	public static void main(String[] args) {

		try {

			String[] charsetsToBeTested = { "UTF-8", "ISO-8859-15" };
			CharsetDetector cd = new CharsetDetector();
			File file = new File("C:/Users/user/Desktop/Exporte/");
			int count = 1;
			for (File f : file.listFiles()) {

				if (!f.isDirectory()) {

					List<File> fileList = ZipUtility.unzip(f.getAbsolutePath(),
							"C:/Users/user/Desktop/Exporte/temp");

					for (File tempFile : fileList) {
						Charset charset = cd.detectCharset(tempFile, charsetsToBeTested);
						System.out.println(count + " " + f.getName() + " " + charset);
					}
					for (File tempFile : fileList) {
						tempFile.delete();
					}
					count++;
				}

			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
