/*
 * Looks up the previous close, 5-day volume and price limits of one code in a base data answer.
 * The constructor limits the declared count to the 24-byte records present. getBaseData searches
 * them in order and copies the match's four ints into a BaseData.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.util.Tool;

/**
 * Base data answer (0x040B, asked with 1035). Layout, little-endian, from the DataHead:
 * <pre>
 * DataHead 16
 * count short @16 | 2 zero bytes
 * count records of 24 bytes:
 *   CodeInfo 8 | previous close int | 5-day volume int | upper limit int | lower limit int
 * </pre>
 * Prices are ints x1000.
 */
public class AnsStockBaseData {

	private static final int RECORD_LENGTH = 24;

	private byte[] m_bytes;

	private int m_nCount;

	private int m_nFirst;

	public AnsStockBaseData(byte[] bytes, int offset) {
		m_bytes = bytes;
		// A null or short buffer leaves the count at 0, so getBaseData always returns null.
		if (bytes == null || bytes.length < offset + DataHead.LENGTH + 4) {
			return;
		}
		m_nFirst = offset + DataHead.LENGTH + 4;
		// The declared count is limited by the bytes actually present and is at least 0. A count
		// of 3 with 60 record bytes gives 2.
		m_nCount = Math.max(0, Math.min(Tool.byteToShort(bytes, offset + DataHead.LENGTH),
				(bytes.length - m_nFirst) / RECORD_LENGTH));
	}

	/**
	 * Returns null when the answer has no record for code.
	 */
	public BaseData getBaseData(String code) {
		// Linear search; the first record with a matching code is used.
		for (int i = 0; i < m_nCount; i++) {
			int pos = m_nFirst + i * RECORD_LENGTH;
			CodeInfo ci = new CodeInfo(m_bytes, pos);
			if (ci.getCode().equals(code)) {
				return new BaseData(m_bytes, pos + CodeInfo.LENGTH);
			}
		}
		return null;
	}

	public static class BaseData {

		public int mPrevClose;

		public int m5DayVol;

		public int mUPPER_LIM;

		public int mLOWER_LIM;

		/**
		 * Reads the four ints after the 8-byte CodeInfo, at 0, 4, 8 and 12, and keeps them as raw
		 * x1000 values.
		 */
		BaseData(byte[] bytes, int offset) {
			mPrevClose = Tool.byteToInt(bytes, offset);
			m5DayVol = Tool.byteToInt(bytes, offset + 4);
			mUPPER_LIM = Tool.byteToInt(bytes, offset + 8);
			mLOWER_LIM = Tool.byteToInt(bytes, offset + 12);
		}
	}
}
