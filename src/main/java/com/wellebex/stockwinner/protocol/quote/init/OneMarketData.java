/*
 * Reads one market of the futures init answer in a single forward pass. The 12-byte header goes
 * into a MarketInfo, the StockType records into that MarketInfo's type list, then the code records
 * into CodeInfo objects. The constructor records how many bytes it consumed so AnsInitialData can
 * find the next market. It does no bounds checks, so a short array throws
 * IndexOutOfBoundsException to the caller.
 */
package com.wellebex.stockwinner.protocol.quote.init;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * One market of the futures init answer, little-endian:
 * <pre>
 * market type short | 2 zero bytes | crc int | type count short | 2 zero bytes
 * type count StockType records (40 bytes each)
 * code count int
 * code count code records of 32 bytes (CodeInfo.INITDATALENGTH): name 16 bytes GBK | type short |
 *   code 6 bytes ASCII zero-padded | previous close int (x1000) | 5-day volume int
 * </pre>
 * The codes of one type must be sent together (QuoteConfig groups them by runs of equal type).
 */
public class OneMarketData {

	private MarketInfo m_info;

	private List<CodeInfo> m_codeInfos = new ArrayList<CodeInfo>();

	private int m_nLength;

	OneMarketData(byte[] bytes, int offset) {
		int start = offset;
		m_info = new MarketInfo(Tool.byteToShort(bytes, offset), Tool.byteToInt(bytes, offset + 4));
		int typeCount = Tool.byteToShort(bytes, offset + 8);
		// Skips market type, padding, crc, type count and its padding: 2 + 2 + 4 + 2 + 2 = 12
		// bytes.
		offset += 12;
		for (int i = 0; i < typeCount; i++) {
			m_info.m_types.add(new StockType(bytes, offset));
			offset += StockType.LENGTH;
		}
		int codeCount = Tool.byteToInt(bytes, offset);
		offset += 4;
		for (int i = 0; i < codeCount; i++) {
			// Each code is read with the three-argument CodeInfo constructor, and the offset
			// advances by CodeInfo.INITDATALENGTH to stay in step.
			m_codeInfos.add(new CodeInfo(bytes, offset, true));
			offset += CodeInfo.INITDATALENGTH;
		}
		// Example: 2 types and 10 codes give 12 + 2*40 + 4 + 10*32 = 416 bytes.
		m_nLength = offset - start;
	}

	/**
	 * Bytes this market took in the answer.
	 */
	int getLength() {
		return m_nLength;
	}

	public MarketInfo getInfo() {
		return m_info;
	}

	public List<CodeInfo> getCodeInfos() {
		return m_codeInfos;
	}

	/**
	 * Market type, crc and code types of one market.
	 */
	public static class MarketInfo {

		private short m_nMarketType;

		private int m_lCrc;

		private List<StockType> m_types = new ArrayList<StockType>();

		MarketInfo(short marketType, int crc) {
			m_nMarketType = marketType;
			m_lCrc = crc;
		}

		public short getMarketType() {
			return m_nMarketType;
		}

		public int getCrc() {
			return m_lCrc;
		}

		public List<StockType> getTypes() {
			return m_types;
		}
	}
}
