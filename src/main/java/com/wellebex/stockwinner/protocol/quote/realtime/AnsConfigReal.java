/*
 * Splits a field answer into HSQueryData records using the record length the server states, so
 * walking the records needs no field list. Reading a column later does need that list.
 */
package com.wellebex.stockwinner.protocol.quote.realtime;

import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * Field answer (0x0213, asked with 531 after the field list was set with 2580). Layout,
 * little-endian:
 * <pre>
 * DataHead 16
 * count short @16 | record length short @18
 * count HSQueryData records of record length bytes each, from @20
 * </pre>
 * A record is CodeInfo 8 plus the slots of the field list last set on the connection (see
 * HSQueryData), so record length = 8 + 16 if the list holds column 1 + 4 per column other than
 * 0 and 1.
 */
public class AnsConfigReal {

	private List<HSQueryData> m_datas = new ArrayList<HSQueryData>();

	public AnsConfigReal(byte[] bytes, int offset) {
		if (bytes == null || bytes.length < offset + DataHead.LENGTH + 4) {
			return;
		}
		int count = Tool.byteToShort(bytes, offset + DataHead.LENGTH);
		int length = Tool.byteToShort(bytes, offset + DataHead.LENGTH + 2);
		// A record shorter than its 8-byte CodeInfo cannot be read, so such an answer yields no
		// records.
		if (length < 8) {
			return;
		}
		int pos = offset + DataHead.LENGTH + 4;
		// Stops at count or at the first record that would run past the array. Example: fields {0,
		// 1, 5} give a length of 8 + 16 + 4 = 28.
		for (int i = 0; i < count && pos + length <= bytes.length; i++) {
			m_datas.add(new HSQueryData(bytes, pos));
			pos += length;
		}
	}

	/**
	 * The record of code, or null.
	 */
	public HSQueryData getQueryData(String code) {
		for (HSQueryData data : m_datas) {
			if (data.getCodeInfo().getCode().equals(code)) {
				return data;
			}
		}
		return null;
	}

	/**
	 * The record at position index, or null.
	 */
	public HSQueryData getQueryDate(int index) {
		if (index < 0 || index >= m_datas.size()) {
			return null;
		}
		return m_datas.get(index);
	}
}
