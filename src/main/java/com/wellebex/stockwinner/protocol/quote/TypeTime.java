/*
 * Holds one trading session's open and close minutes, and reports whether the session is real.
 */
package com.wellebex.stockwinner.protocol.quote;

/**
 * One trading session of a code type, in minutes since midnight (9:30 = 570). Sent as two shorts,
 * open then close. A slot whose close is not after its open (an unused, zero-filled slot) is not
 * available.
 */
public class TypeTime {

	private short m_nOpenTime;

	private short m_nCloseTime;

	public TypeTime(short openTime, short closeTime) {
		m_nOpenTime = openTime;
		m_nCloseTime = closeTime;
	}

	public boolean isAvailable() {
		// 570-690 (9:30-11:30) is available. A zero-filled slot, 0-0, or any negative open is not.
		return m_nOpenTime >= 0 && m_nCloseTime > m_nOpenTime;
	}

	public short getOpenTime() {
		return m_nOpenTime;
	}

	public short getCloseTime() {
		return m_nCloseTime;
	}
}
