package com.wellebex.stockwinner.util;

/**
 * Base64 decoding of text from the IM server (vCard photos, chat pictures).
 */
public class Base64 {

	/**
	 * Decodes s; line breaks and other white space in it are skipped. Throws
	 * IllegalArgumentException on text that is not Base64.
	 */
	public static byte[] decode(String s) {
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}
}
