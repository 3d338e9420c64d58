/*
 * Parses a 40-byte code type record of the futures init answer into its name, type, code total and
 * trading sessions as TypeTime pairs. It also offers a fixed stock default for codes whose type is
 * not known.
 */
package com.wellebex.stockwinner.protocol.quote.init;

import com.wellebex.stockwinner.protocol.quote.TypeTime;
import com.wellebex.stockwinner.util.Tool;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * A code type of the futures init answer. 40-byte record, little-endian:
 * <pre>
 * name   16 bytes GBK, zero-padded   @0
 * type   short                       @16  code type, e.g. 0x4501
 * 2 zero bytes                       @18
 * total  int                         @20  number of codes of this type
 * 4 sessions of (open short, close short) @24..39, minutes since midnight; unused slots zero
 * </pre>
 */
public class StockType {

	public static final int LENGTH = 40;

	private static final int TIME_COUNT = 4;

	private String m_szName;

	private short m_nStockType;

	private int m_nTotal;

	private List<TypeTime> m_times = new ArrayList<TypeTime>();

	private StockType(String name, short stockType, int total) {
		m_szName = name;
		m_nStockType = stockType;
		m_nTotal = total;
	}

	StockType(byte[] bytes, int offset) {
		try {
			// trim also strips the zero padding, since it removes every char at or below U+0020.
			m_szName = new String(bytes, offset, 16, "GBK").trim();
		} catch (UnsupportedEncodingException e) {
			// A missing GBK charset leaves an empty name instead of failing the parse.
			m_szName = "";
		}
		m_nStockType = Tool.byteToShort(bytes, offset + 16);
		m_nTotal = Tool.byteToInt(bytes, offset + 20);
		// All four slots are always added, unused zero pairs included, so a parsed type always has
		// four entries. The last pair sits at 36 and 38, ending the record at 40.
		for (int i = 0; i < TIME_COUNT; i++) {
			m_times.add(new TypeTime(Tool.byteToShort(bytes, offset + 24 + i * 4),
					Tool.byteToShort(bytes, offset + 26 + i * 4)));
		}
	}

	/**
	 * A stock-market type (0x1000) with the stock sessions 9:30-11:30 and 13:00-15:00, for codes
	 * whose own type is not known.
	 */
	public static StockType getStockDefault() {
		StockType type = new StockType("", (short) 0x1000, 0);
		// Minutes since midnight: 570 = 9*60+30, 690 = 11*60+30, 780 = 13*60, 900 = 15*60. Unlike
		// parsed types, this list has only two entries.
		type.m_times.add(new TypeTime((short) 570, (short) 690));
		type.m_times.add(new TypeTime((short) 780, (short) 900));
		return type;
	}

	public short getStockType() {
		return m_nStockType;
	}

	public int getTotal() {
		return m_nTotal;
	}

	public String getTypeName() {
		return m_szName;
	}

	public List<TypeTime> getTimes() {
		return m_times;
	}
}
