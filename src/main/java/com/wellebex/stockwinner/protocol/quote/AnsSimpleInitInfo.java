/*
 * Parses the simple init answer in one pass into a list of markets with CRCs, a list of codes, and
 * a count of codes for each code type. Parsing stops at the first entry that would run past the
 * buffer. A truncated answer therefore gives shorter lists rather than an exception. All three
 * collections exist from construction on and are returned as they are, not copied.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.MarketCRC;
import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple init answer (0x0402, pushed with index 0 in reply to the 1034 ask). These are also the
 * bytes cached in initdata.cfg. Layout, little-endian, from the DataHead:
 * <pre>
 * DataHead 16
 * market count short @16 | 2 zero bytes
 * market count entries of 8 bytes: market type short (0x1100, 0x1200) | 2 zero bytes | crc int
 * code count int
 * code count records of 32 bytes (CodeInfo.INITDATALENGTH): name 16 bytes GBK | type short |
 *   code 6 bytes ASCII zero-padded | previous close int (x1000) | 5-day volume int
 * </pre>
 * The codes keep the order of the answer; the server must send them in a stable order (for
 * example by type, then by code), since QuoteConfig diffs the list against the cached one.
 * getTypeSizeMap counts the codes of each type, and getClassifySize is the number of types;
 * QuoteConfig caches an answer only when it has more than 30 types (a full answer).
 */
public class AnsSimpleInitInfo {

	/**
	 * The whole body of the last answer, kept for saving to initdata.cfg.
	 */
	public static byte[] lastbytes;

	private List<MarketCRC> m_marketList = new ArrayList<MarketCRC>();

	private List<CodeInfo> m_codeInfos = new ArrayList<CodeInfo>();

	private Map<Short, Integer> m_typeSizeMap = new HashMap<Short, Integer>();

	public AnsSimpleInitInfo(byte[] bytes, int offset) {
		if (bytes == null || bytes.length < offset + DataHead.LENGTH + 4) {
			return;
		}
		// Moves past the DataHead; the market count is read next, and then the 2 zero bytes after
		// it are skipped.
		offset += DataHead.LENGTH;
		int marketCount = Tool.byteToShort(bytes, offset);
		offset += 4;
		// A negative or overstated market count is safe here: the loop stops at 0 or when fewer
		// than 8 bytes remain.
		for (int i = 0; i < marketCount && offset + 8 <= bytes.length; i++) {
			m_marketList.add(new MarketCRC(Tool.byteToShort(bytes, offset),
					Tool.byteToInt(bytes, offset + 4)));
			offset += 8;
		}
		// Without room for the code count there is no code list, so the answer keeps only its
		// markets.
		if (offset + 4 > bytes.length) {
			return;
		}
		int codeCount = Tool.byteToInt(bytes, offset);
		offset += 4;
		// Each record is read with the 32-byte init layout (the third argument true). A buffer cut
		// in the middle of a record drops that record and everything after it.
		for (int i = 0; i < codeCount && offset + CodeInfo.INITDATALENGTH <= bytes.length; i++) {
			CodeInfo ci = new CodeInfo(bytes, offset, true);
			m_codeInfos.add(ci);
			// Counts codes per type. Three codes of type 0x1101 give the sequence 1, 2, 3 for that
			// key, and getClassifySize counts one type for them.
			Integer size = m_typeSizeMap.get(ci.getCodeType());
			m_typeSizeMap.put(ci.getCodeType(), size == null ? 1 : size + 1);
			offset += CodeInfo.INITDATALENGTH;
		}
	}

	public List<MarketCRC> getMarketList() {
		return m_marketList;
	}

	public Map<Short, Integer> getTypeSizeMap() {
		return m_typeSizeMap;
	}

	public List<CodeInfo> getCodeInfos() {
		return m_codeInfos;
	}

	public int getClassifySize() {
		return m_typeSizeMap.size();
	}
}
