/*
 * Parses a realtime answer into RealTimeData records and serves lookups by code. Each record's
 * CodeInfo is read first because its code type fixes how long that record is.
 */
package com.wellebex.stockwinner.protocol.quote.realtime;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * Realtime answer (0x0201, also the 0x0A01 push and 0x0203). Layout, little-endian:
 * <pre>
 * DataHead 16
 * count short @16 | 2 zero bytes
 * count RealTimeData records from @20, each sized by its own code type
 * </pre>
 * Records that do not fit in the bytes are dropped.
 */
public class AnsRealTime {

	private List<RealTimeData> m_datas = new ArrayList<RealTimeData>();

	public AnsRealTime(byte[] bytes, int offset) {
		if (bytes == null || bytes.length < offset + DataHead.LENGTH + 4) {
			return;
		}
		int count = Tool.byteToShort(bytes, offset + DataHead.LENGTH);
		int pos = offset + DataHead.LENGTH + 4;
		// The CodeInfo must fit before its type can be read. A count read as a negative short runs
		// no iterations.
		for (int i = 0; i < count && pos + CodeInfo.LENGTH <= bytes.length; i++) {
			int length = RealTimeData.getRecordLength(new CodeInfo(bytes, pos));
			// A record that does not fit ends the walk, so every later record is dropped too. For
			// example, a stock record needs 8 + 24 + 112 = 144 bytes.
			if (pos + length > bytes.length) {
				break;
			}
			m_datas.add(new RealTimeData(bytes, pos));
			pos += length;
		}
	}

	/**
	 * The record of codeInfo's code, or null.
	 */
	public RealTimeData getRealTimeData(CodeInfo codeInfo) {
		if (codeInfo == null) {
			return null;
		}
		return getRealTimeData(codeInfo.getCode());
	}

	/**
	 * The record of code, or null.
	 */
	public RealTimeData getRealTimeData(String code) {
		for (RealTimeData data : m_datas) {
			if (data.getCodeInfo().getCode().equals(code)) {
				return data;
			}
		}
		return null;
	}

	public int getSize() {
		return m_datas.size();
	}
}
