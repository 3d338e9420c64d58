/*
 * Extends the common block fields with the index-only lead and trend shorts, read from the same
 * record bytes and block offset that RealTimeData passes.
 */
package com.wellebex.stockwinner.protocol.quote.realtime;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.util.Tool;

/**
 * Block of an index record (80 bytes, see RealTimeData). Adds the lead (short @42), rise trend
 * (short @44) and fall trend (short @46) that FenshiActivity copies into the lead trend points.
 */
public class HSIndexRealTimeData extends RealTimeData.CommRealTimeData {

	private short m_nLead;

	private short m_nRiseTrend;

	private short m_nFallTrend;

	HSIndexRealTimeData(byte[] bytes, int offset, CodeInfo codeInfo) {
		super(bytes, offset, codeInfo);
		// Offsets follow the index block: rise @24, fall @26, total @28, buy and sell orders @32
		// and @36, type @40, so the lead lands at @42.
		m_nLead = Tool.byteToShort(bytes, offset + 42);
		m_nRiseTrend = Tool.byteToShort(bytes, offset + 44);
		m_nFallTrend = Tool.byteToShort(bytes, offset + 46);
	}

	public int getLead() {
		return m_nLead;
	}

	public int getRiseTrend() {
		return m_nRiseTrend;
	}

	public int getFallTrend() {
		return m_nFallTrend;
	}
}
