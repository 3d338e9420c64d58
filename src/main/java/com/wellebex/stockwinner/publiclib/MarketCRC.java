/*
 * Plain pair of a market type and crc, with public fields set by the constructor and read
 * directly.
 */
package com.wellebex.stockwinner.publiclib;

/**
 * A market type with the crc of its code list, as listed in the simple init answer (0x0402) and
 * cached in initcrc.cfg.
 */
public class MarketCRC {

	public short m_nType;

	public int m_lCRC;

	public MarketCRC(short nType, int crc) {
		m_nType = nType;
		m_lCRC = crc;
	}
}
