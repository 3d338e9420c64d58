package com.wellebex.stockwinner.util;

import java.io.ByteArrayOutputStream;

/**
 * Growable byte buffer that request bodies write themselves into, in the byte order of the
 * quote protocol (little-endian, as Tool writes it).
 */
public class ByteArray extends ByteArrayOutputStream {

	/**
	 * Appends the 2 bytes of v.
	 */
	public void write(short v) {
		write(Tool.shortToByte(v), 0, 2);
	}
}
