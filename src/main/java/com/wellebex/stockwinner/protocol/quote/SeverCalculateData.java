/*
 * Holds one code's limit prices as floats. The package-private constructors make sure it is
 * created only by the answer parser, either zeroed for a code that is missing or read from its
 * record.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.util.Tool;

/**
 * One code of the server calculation answer (0x0207): the day's upper and lower limit prices,
 * read as ints x1000 and returned in display units. 0 means not known.
 */
public class SeverCalculateData {

	private float m_fUpPrice;

	private float m_fDownPrice;

	SeverCalculateData() {
	}

	SeverCalculateData(byte[] bytes, int offset) {
		// A raw 10500 becomes 10.5.
		m_fUpPrice = Tool.byteToInt(bytes, offset) / 1000f;
		m_fDownPrice = Tool.byteToInt(bytes, offset + 4) / 1000f;
	}

	public float getUpPrice() {
		return m_fUpPrice;
	}

	public float getDownPrice() {
		return m_fDownPrice;
	}
}
