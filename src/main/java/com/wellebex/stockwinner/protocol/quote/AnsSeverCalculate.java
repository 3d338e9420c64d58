/*
 * Looks up the upper and lower limit prices of one code in a server calculation answer. The
 * constructor works out how many 16-byte records the buffer really holds. getSeverCalculateData
 * searches them in order and wraps the match's two ints in a SeverCalculateData. A code that is
 * not found gives an empty record rather than null.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.util.Tool;

/**
 * Server calculation answer (0x0207, asked with 519). Layout, little-endian:
 * <pre>
 * DataHead 16
 * count short @16 | 2 zero bytes
 * count records of 16 bytes: CodeInfo 8 | upper limit int | lower limit int   (x1000)
 * </pre>
 * getSeverCalculateData returns a record of zeros, which the screen shows as "--", for a code
 * the answer does not hold.
 */
public class AnsSeverCalculate {

	private static final int RECORD_LENGTH = 16;

	private byte[] m_bytes;

	private int m_nCount;

	public AnsSeverCalculate(byte[] bytes) {
		m_bytes = bytes;
		// A null or short buffer leaves the count at 0, so every lookup returns the all-zero
		// record.
		if (bytes == null || bytes.length < DataHead.LENGTH + 4) {
			return;
		}
		// Takes the smaller of the header count and the records that fit, and never less than 0. A
		// header count of 5 with only 48 record bytes gives 3.
		m_nCount = Math.max(0, Math.min(Tool.byteToShort(bytes, DataHead.LENGTH),
				(bytes.length - DataHead.LENGTH - 4) / RECORD_LENGTH));
	}

	public SeverCalculateData getSeverCalculateData(String code) {
		for (int i = 0; i < m_nCount; i++) {
			// Records start after the 16-byte head, the 2-byte count and 2 padding bytes.
			int pos = DataHead.LENGTH + 4 + i * RECORD_LENGTH;
			CodeInfo ci = new CodeInfo(m_bytes, pos);
			if (ci.getCode().equals(code)) {
				return new SeverCalculateData(m_bytes, pos + CodeInfo.LENGTH);
			}
		}
		return new SeverCalculateData();
	}
}
