/*
 * Gives read access to the finance answer bytes without copying them. The constructor reads the
 * two counts and limits the record count to what the buffer really holds. setCurCode then finds a
 * code by a linear search and remembers where its values start. getValue(int) reads floats from
 * there. getValue(String, int) does both steps in one call, so the selection is shared state, and
 * a failed lookup clears it.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.util.Tool;

/**
 * Finance answer (0x040C, asked with 1036). Layout, little-endian, from the DataHead:
 * <pre>
 * DataHead 16
 * count       short @16  number of codes
 * value count short @18  values per code
 * count records of 8 + 4 * value count bytes:
 *   CodeInfo 8, then value count IEEE floats (raw float bits)
 * </pre>
 * Which values are sent depends on the ask. A 1036 ask without a private key gets the full
 * table (index 1 report date as seconds since 1970 stored as float bits, 2 total shares,
 * 3 state shares, 4 promoter shares, 5 legal-person shares, 6 B shares, 8 float shares, 22 main
 * revenue, 29 operating profit, 33 earnings per share, 38 net assets per share; share counts in
 * units of 10 000). An ask whose private key is the KindType 257/4 gets four values: 0 the
 * quarter of the last report (1-4), 1 the share count in units of 10 000 used for turnover,
 * 2 earnings per share of that report, 3 reserved. getValue returns -1 for a value that is not
 * there.
 */
public class AnsFinanceData {

	private byte[] m_bytes;

	private int m_nCount;

	private int m_nValueCount;

	private int m_nFirst;

	/**
	 * Offset of the current code's first value, -1 when no code is selected.
	 */
	private int m_nCurrent = -1;

	public AnsFinanceData(byte[] bytes, int offset) {
		m_bytes = bytes;
		// With a missing or too-short buffer both counts stay 0, so every lookup fails and
		// getValue returns -1.
		if (bytes == null || bytes.length < offset + DataHead.LENGTH + 4) {
			return;
		}
		m_nCount = Tool.byteToShort(bytes, offset + DataHead.LENGTH);
		m_nValueCount = Tool.byteToShort(bytes, offset + DataHead.LENGTH + 2);
		// A negative short (a count of 32768 or more read as signed) is treated as an empty
		// answer.
		if (m_nCount < 0 || m_nValueCount < 0) {
			m_nCount = 0;
			m_nValueCount = 0;
		}
		m_nFirst = offset + DataHead.LENGTH + 4;
		// Limits the declared count to whole records in the buffer. With 4 values a record is 8 +
		// 16 = 24 bytes, and 100 bytes after the counts hold 4 records even if the header says 10.
		int recordLength = CodeInfo.LENGTH + m_nValueCount * 4;
		m_nCount = Math.min(m_nCount, (bytes.length - m_nFirst) / recordLength);
	}

	/**
	 * Selects the code whose values getValue(int) returns. Returns false, and selects nothing,
	 * when the answer has no such code.
	 */
	public boolean setCurCode(String code) {
		// Cleared first, so a failed search leaves no stale code selected for getValue(int).
		m_nCurrent = -1;
		int recordLength = CodeInfo.LENGTH + m_nValueCount * 4;
		// The first record with that code wins; later duplicates are never reached.
		for (int i = 0; i < m_nCount; i++) {
			int pos = m_nFirst + i * recordLength;
			CodeInfo ci = new CodeInfo(m_bytes, pos);
			if (ci.getCode().equals(code)) {
				m_nCurrent = pos + CodeInfo.LENGTH;
				return true;
			}
		}
		return false;
	}

	public float getValue(int index) {
		// An index past the value count of this answer returns -1. For example, index 5 of a short
		// four-value table returns -1 rather than reading the next code's record.
		if (m_nCurrent < 0 || index < 0 || index >= m_nValueCount) {
			return -1;
		}
		// Value i sits 4 * i bytes after the code, so index 2 is read at m_nCurrent + 8 and its
		// int bits are turned into a float.
		return Float.intBitsToFloat(Tool.byteToInt(m_bytes, m_nCurrent + index * 4));
	}

	/**
	 * Selects code, as setCurCode does, and returns its value at index.
	 */
	public float getValue(String code, int index) {
		// Replaces any earlier selection. After this call, getValue(int) reads this code, or
		// nothing if it was not found.
		if (!setCurCode(code)) {
			return -1;
		}
		return getValue(index);
	}

	/**
	 * Private key of a 1036 ask that picks the short value table: two ints, low then high,
	 * 8 bytes.
	 */
	public static class KindType implements QuoteRequest {

		public int mLow;

		public int mHigh;

		public KindType() {
		}

		/**
		 * mLow takes bytes 0-3 and mHigh bytes 4-7, each as Tool.intToByte writes it.
		 */
		public byte[] toByteArray() {
			byte[] ret = new byte[8];
			System.arraycopy(Tool.intToByte(mLow), 0, ret, 0, 4);
			System.arraycopy(Tool.intToByte(mHigh), 0, ret, 4, 4);
			return ret;
		}

		public int getLength() {
			return 8;
		}
	}
}
