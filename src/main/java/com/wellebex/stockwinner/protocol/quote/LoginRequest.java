/*
 * Builds the 64-byte login data from m_user and m_pwd each time toByteArray is called. Each string
 * is encoded and copied into its own 32-byte slot of a zeroed array.
 */
package com.wellebex.stockwinner.protocol.quote;

import java.io.UnsupportedEncodingException;

/**
 * Data of the login ask (type 258, 264 or 263, index 0, operator 8) that QuoteConnection writes
 * right after connecting. 64 bytes: the user name in GBK, zero-padded or cut to 32 bytes, then
 * the password the same way. A null field stays all zeros.
 */
public class LoginRequest implements QuoteRequest {

	private static final int FIELD_LENGTH = 32;

	public String m_user;

	public String m_pwd;

	public LoginRequest() {
	}

	public byte[] toByteArray() {
		byte[] ret = new byte[getLength()];
		putString(m_user, ret, 0);
		putString(m_pwd, ret, FIELD_LENGTH);
		return ret;
	}

	public int getLength() {
		return FIELD_LENGTH * 2;
	}

	private static void putString(String s, byte[] dest, int offset) {
		if (s == null) {
			return;
		}
		byte[] b;
		try {
			// If GBK is not available, the platform default charset is used, which can give
			// different bytes for non-ASCII text.
			b = s.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			b = s.getBytes();
		}
		// At most 32 bytes are copied and the rest stay zero. Three Chinese characters take 6 GBK
		// bytes and leave 26 zeros. Exactly 32 bytes leave no zero byte after the text.
		System.arraycopy(b, 0, dest, offset, Math.min(b.length, FIELD_LENGTH));
	}
}
