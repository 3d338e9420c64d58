/*
 * Reads the two length fields of a compressed-body header. The type at @0 is neither read nor
 * checked, so identifying the header is left to the caller.
 */
package com.wellebex.stockwinner.publiclib;

import com.wellebex.stockwinner.util.Tool;

/**
 * Header of a compressed quote body (RT_ZIPDATA, 0x8001). 12 bytes, little-endian:
 * type short 0x8001 @0 | 2 zero bytes @2 | compressed length int @4 | original length int @8.
 * The compressed bytes follow; inflated, they are a whole body starting with its DataHead.
 */
public class TransZipData {

	public int m_lZipLen;

	public int m_lOrigLen;

	public TransZipData(byte[] bytes, int offset) {
		m_lZipLen = Tool.byteToInt(bytes, offset + 4);
		m_lOrigLen = Tool.byteToInt(bytes, offset + 8);
	}
}
