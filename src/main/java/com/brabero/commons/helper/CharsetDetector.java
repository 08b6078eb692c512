package com.brabero.commons.helper;

import com.brabero.commons.util.ZipUtility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.List;

public class CharsetDetector {

	/**
	 * Tries the names in array order and returns the first charset that decodes the file, or null
	 * if none does; an unknown name makes Charset.forName throw out of this method.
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

	private Charset detectCharset(File f, Charset charset) {
		try {
			BufferedInputStream input = new BufferedInputStream(new FileInputStream(f));

			CharsetDecoder decoder = charset.newDecoder();
			decoder.reset();

			byte[] buffer = new byte[512];
			boolean identified = false;
			// One chunk that decodes without error is enough to accept the charset.
			while ((input.read(buffer) != -1) && (!identified)) {
				identified = identify(buffer, decoder);
			}

			input.close();

			if (identified) {
				return charset;
			} else {
				return null;
			}

		} catch (Exception e) {
			// Any I/O or decoding failure counts as no match.
			return null;
		}
	}

	private boolean identify(byte[] bytes, CharsetDecoder decoder) {
		try {
			decoder.decode(ByteBuffer.wrap(bytes));
		} catch (CharacterCodingException e) {
			return false;
		}
		return true;
	}

	public static void main(String[] args) {

		try {

			String[] charsetsToBeTested = { "UTF-8", "ISO-8859-15" };
			CharsetDetector cd = new CharsetDetector();
			File file = new File("C:/Users/user/Desktop/Exporte/");
			int count = 1;
			for (File f : file.listFiles()) {

				if (!f.isDirectory()) {

					// Each archive is unpacked into the temp folder, every extracted file is
					// checked, then the extracted files are deleted.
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
