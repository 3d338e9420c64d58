package com.wellebex.stockwinner.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Inflates the zlib body of a compressed quote packet.
 */
public class InflaterUtil {

	private Inflater inflater = new Inflater();

	/**
	 * Returns the inflated bytes. Input that ends early gives what could be inflated so far;
	 * input that is not zlib data throws DataFormatException.
	 */
	public synchronized byte[] decompressBytes(byte[] zipped) throws DataFormatException {
		inflater.reset();
		inflater.setInput(zipped);
		ByteArrayOutputStream out = new ByteArrayOutputStream(zipped.length * 4 + 64);
		byte[] buf = new byte[8192];
		while (!inflater.finished()) {
			int n = inflater.inflate(buf);
			if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
				break;
			}
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
