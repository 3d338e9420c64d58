/*
 * Wraps one record of the field answer and reads columns on demand from the shared answer array.
 * getColumnOffset recomputes a slot's position by walking the caller's field list, and
 * getCodeName, getPrice and getPriceStr read at that position. Nothing stores the field list, so
 * passing a list that differs from the one sent shifts every value read.
 */
package com.wellebex.stockwinner.protocol.quote.realtime;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.util.Tool;

import java.io.UnsupportedEncodingException;

/**
 * One record of the field answer (see AnsConfigReal): CodeInfo 8, then one slot per column of
 * the field list, in its order. Column 0 (the code) has no slot of its own, it is the leading
 * CodeInfo; column 1 (the name) is 16 bytes GBK, zero-padded; every other column is an int
 * (prices x1000). The caller passes the same field list it sent with the 2580 ask.
 */
public class HSQueryData {

	private static final short COLUMN_CODE = 0;

	private static final short COLUMN_NAME = 1;

	private static final int NAME_LENGTH = 16;

	private byte[] m_bytes;

	private int m_nOffset;

	private CodeInfo m_codeInfo;

	HSQueryData(byte[] bytes, int offset) {
		m_bytes = bytes;
		m_nOffset = offset;
		m_codeInfo = new CodeInfo(bytes, offset);
	}

	CodeInfo getCodeInfo() {
		return m_codeInfo;
	}

	/**
	 * Offset of column colId's slot, or -1 when cols does not hold it or the slot is past the
	 * record's bytes.
	 */
	private int getColumnOffset(short[] cols, int colId, int slotLength) {
		if (cols == null) {
			return -1;
		}
		// Example: for cols {0, 1, 3, 7} and colId 7, column 0 adds nothing, 1 adds 16 and 3 adds
		// 4, so the slot starts 28 bytes after the record start. Only the first match of colId
		// counts.
		int pos = m_nOffset + CodeInfo.LENGTH;
		for (short col : cols) {
			if (col == colId) {
				return pos + slotLength <= m_bytes.length ? pos : -1;
			}
			if (col == COLUMN_NAME) {
				pos += NAME_LENGTH;
			} else if (col != COLUMN_CODE) {
				pos += 4;
			}
		}
		return -1;
	}

	/**
	 * The name column, or null when cols has none.
	 */
	public String getCodeName(short[] cols) {
		int pos = getColumnOffset(cols, COLUMN_NAME, NAME_LENGTH);
		if (pos < 0) {
			return null;
		}
		try {
			return new String(m_bytes, pos, NAME_LENGTH, "GBK").trim();
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * The int of column colId, 0 when cols has no such column.
	 */
	public int getPrice(short[] cols, int colId) {
		int pos = getColumnOffset(cols, colId, 4);
		if (pos < 0) {
			// A missing column and a stored 0 both give 0, so callers cannot tell them apart.
			return 0;
		}
		return Tool.byteToInt(m_bytes, pos);
	}

	/**
	 * Column colId as a price in display units, with the decimals of the code type.
	 */
	public String getPriceStr(short[] cols, int colId) {
		// The int is divided by 1000, so 12345 becomes 12.345, then it is shown with the code
		// type's decimals.
		return Public.getCodeDecimalFormat(m_codeInfo.getCodeType()).format(getPrice(cols, colId) / 1000.0);
	}
}
