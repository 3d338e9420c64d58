/*
 * Holds one realtime record as a private copy of its bytes, split into CodeInfo, StockOtherData
 * and a block parsed by CommRealTimeData (or HSIndexRealTimeData for an index). Display methods
 * derive prices, colours and change figures from the block against getPrevPrice. getRecordLength
 * is static so AnsRealTime can size a record before building it. The constructor requires the
 * whole record to lie in the given bytes.
 */
package com.wellebex.stockwinner.protocol.quote.realtime;

import android.content.Context;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.publiclib.StockOtherData;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.Tool;

import java.text.DecimalFormat;

/**
 * One record of a realtime answer (0x0201, 0x0203, pushes 0x0A01), the layout
 * Public.parseStockData reads:
 * <pre>
 * CodeInfo 8 | StockOtherData 24 | block, sized by the record's own code type:
 *   stock (market 0x1000, kind not 0)  112 bytes
 *     open high low new volume(int) turnover(float bits) 5 x (buy price, buy volume)
 *     5 x (sell price, sell volume) lot bond-rate
 *   index (market 0x1000, kind 0)       80 bytes
 *     open high low new volume turnover(float bits) rise short, fall short, total int,
 *     buy orders int, sell orders int, type short, lead short, rise trend short,
 *     fall trend short, 5 shorts, count short, adl int, 3 ints, lot int
 *   futures (market 0x4000)             96 bytes
 *     open high low new volume open-interest buy1 price, buy1 volume, sell1 price,
 *     sell1 volume, pre-settlement, settlement, close, history high, history low,
 *     upper limit, lower limit, lot, previous open interest, 4 position ints, pre-close
 *   HK (market 0x2000)                  88 bytes
 *     open high low new volume turnover(float bits) buy1 price, buy step, sell1 price,
 *     sell step, 5 buy volumes, 5 sell volumes, lot, 1 int
 *   any other type                       0 bytes
 * </pre>
 * All ints; prices x1000. getStream returns the raw record, which FenshiActivity copies into
 * the trend answer. Change and colour are measured against the previous close of the CodeInfo
 * (from the init and base data after resetCodeInfo), for futures against the pre-settlement
 * price of the block when it is not 0.
 */
public class RealTimeData {

	private CodeInfo m_codeInfo;

	private StockOtherData m_otherData;

	private byte[] m_stream;

	private CommRealTimeData m_data;

	RealTimeData(byte[] bytes, int offset) {
		m_codeInfo = new CodeInfo(bytes, offset);
		// The copy lets the record outlive the answer array and gives getStream exactly this
		// record's bytes, sized by the record's own CodeInfo.
		m_stream = new byte[getRecordLength(m_codeInfo)];
		System.arraycopy(bytes, offset, m_stream, 0, m_stream.length);
		m_otherData = new StockOtherData(m_stream, CodeInfo.LENGTH);
		// The block starts after CodeInfo and StockOtherData, at 8 + 24 = 32.
		int block = CodeInfo.LENGTH + StockOtherData.LENGTH;
		// The block parser is chosen from the CodeInfo read from the bytes; a later resetCodeInfo
		// does not reparse it.
		if (m_codeInfo.isIndex()) {
			m_data = new HSIndexRealTimeData(m_stream, block, m_codeInfo);
		} else {
			m_data = new CommRealTimeData(m_stream, block, m_codeInfo);
		}
	}

	/**
	 * Bytes of the record that starts with codeInfo.
	 */
	static int getRecordLength(CodeInfo codeInfo) {
		// Totals are stock 144, index 112, futures 128 and HK 120 bytes. An unknown type still
		// takes the 32 bytes of CodeInfo and StockOtherData.
		int block = 0;
		if (codeInfo.isStock()) {
			block = 112;
		} else if (codeInfo.isIndex()) {
			block = 80;
		} else if (codeInfo.isFutures()) {
			block = 96;
		} else if (codeInfo.isHKStock()) {
			block = 88;
		}
		return CodeInfo.LENGTH + StockOtherData.LENGTH + block;
	}

	public CodeInfo getCodeInfo() {
		return m_codeInfo;
	}

	/**
	 * Replaces the CodeInfo read from the record with the one QuoteConfig holds for the code
	 * (name, previous close), when there is one.
	 */
	public void resetCodeInfo(Context context) {
		CodeInfo ci = QuoteConfig.getCodeInfo(context, m_codeInfo.getCode());
		// Without a match, the CodeInfo read from the record stays in use.
		if (ci != null) {
			m_codeInfo = ci;
		}
	}

	public StockOtherData getOtherData() {
		return m_otherData;
	}

	public byte[] getStream() {
		return m_stream;
	}

	public CommRealTimeData getData() {
		return m_data;
	}

	private int getPrevPrice() {
		// A futures record with a pre-settlement of 0 falls back to the previous close, like every
		// other type.
		if (m_codeInfo.isFutures() && m_data.m_lPreSettle != 0) {
			return m_data.m_lPreSettle;
		}
		return m_codeInfo.getPrevClosePirce();
	}

	private DecimalFormat getFormat() {
		return Public.getCodeDecimalFormat(m_codeInfo.getCodeType());
	}

	public String getPriceStr() {
		return getFormat().format(m_data.getNewPrice() / 1000.0);
	}

	/**
	 * Red above the previous price, green below it, sameColor when equal or when there is no
	 * price yet.
	 */
	public int getUpdownColor(int sameColor) {
		int newPrice = m_data.getNewPrice();
		int prev = getPrevPrice();
		// Example: a new price of 10500 against a previous 10000 gives COLOR_RED; a new price of 0
		// against 10000 gives sameColor rather than green.
		if (newPrice == 0 || newPrice == prev) {
			return sameColor;
		}
		return newPrice > prev ? Public.COLOR_RED : Public.COLOR_GREEN;
	}

	/**
	 * Turnover, as Public shows it for the same record type.
	 */
	public String getTotalAmount() {
		// The float turnover is truncated to a long before formatting. The second argument is 100
		// for an index record and 0 otherwise.
		return Tool.amountToString((long) m_data.m_fTurnover, m_codeInfo.isIndex() ? 100L : 0L);
	}

	public String getUpDown() {
		// Example: new 10500 and previous 10000 give 500 / 1000.0 = 0.5 in the code type's format.
		// A previous price of 0 is not guarded here, so the change then equals the new price.
		return getFormat().format((m_data.getNewPrice() - getPrevPrice()) / 1000.0);
	}

	public String getUpDownPrecent() {
		int prev = getPrevPrice();
		// Example: new 10500 and previous 10000 give 100.0 * 500 / 10000 = 5.0 before formatting.
		if (prev == 0) {
			return "--";
		}
		return Public.UpDowndecimal.format(100.0 * (m_data.getNewPrice() - prev) / prev) + "%";
	}

	/**
	 * Open interest of a futures record, 0 for other types.
	 */
	public int getChiCangLiang() {
		return m_data.m_lOpenInterest;
	}

	public String getBuy1PriceStr() {
		return getFormat().format(m_data.m_lBuyPrice1 / 1000.0);
	}

	public int getBuy1PriceColor() {
		return Public.GetColor(m_data.m_lBuyPrice1, getPrevPrice(), 1000);
	}

	public String getSell1PriceStr() {
		return getFormat().format(m_data.m_lSellPrice1 / 1000.0);
	}

	public int getSell1PriceColor() {
		return Public.GetColor(m_data.m_lSellPrice1, getPrevPrice(), 1000);
	}

	/**
	 * The block fields every record type shares, read at the offsets of its type. Fields a type
	 * does not carry stay 0.
	 */
	public static class CommRealTimeData {

		private int m_lNewPrice;

		private int m_lTotal;

		private float m_fTurnover;

		private int m_lBuyPrice1;

		private int m_lBuyCount1;

		private int m_lSellPrice1;

		private int m_lSellCount1;

		private int m_lOpenInterest;

		private int m_lPreSettle;

		/**
		 * Only the first matching type branch runs. An index reads just the common fields, and a
		 * code of no known type leaves every field 0.
		 */
		CommRealTimeData(byte[] bytes, int offset, CodeInfo codeInfo) {
			if (codeInfo.isStock()) {
				readCommon(bytes, offset);
				// Stock block: buy1 is at @24 and @28, and the five buy pairs fill @24..@63, so
				// sell1 follows at @64 and @68.
				m_lBuyPrice1 = Tool.byteToInt(bytes, offset + 24);
				m_lBuyCount1 = Tool.byteToInt(bytes, offset + 28);
				m_lSellPrice1 = Tool.byteToInt(bytes, offset + 64);
				m_lSellCount1 = Tool.byteToInt(bytes, offset + 68);
			} else if (codeInfo.isIndex()) {
				readCommon(bytes, offset);
			} else if (codeInfo.isFutures()) {
				// Futures has no turnover: open interest takes @20, the first bid and ask follow
				// at @24..@36, then the pre-settlement at @40.
				m_lNewPrice = Tool.byteToInt(bytes, offset + 12);
				m_lTotal = Tool.byteToInt(bytes, offset + 16);
				m_lOpenInterest = Tool.byteToInt(bytes, offset + 20);
				m_lBuyPrice1 = Tool.byteToInt(bytes, offset + 24);
				m_lBuyCount1 = Tool.byteToInt(bytes, offset + 28);
				m_lSellPrice1 = Tool.byteToInt(bytes, offset + 32);
				m_lSellCount1 = Tool.byteToInt(bytes, offset + 36);
				m_lPreSettle = Tool.byteToInt(bytes, offset + 40);
			} else if (codeInfo.isHKStock()) {
				readCommon(bytes, offset);
				// HK: buy1 price is @24 and sell1 price @32, with the buy step and sell step
				// between them. The first of the five buy volumes is @40 and the first sell volume
				// @60.
				m_lBuyPrice1 = Tool.byteToInt(bytes, offset + 24);
				m_lSellPrice1 = Tool.byteToInt(bytes, offset + 32);
				m_lBuyCount1 = Tool.byteToInt(bytes, offset + 40);
				m_lSellCount1 = Tool.byteToInt(bytes, offset + 60);
			}
		}

		private void readCommon(byte[] bytes, int offset) {
			// Open, high and low at @0..@11 are skipped; turnover at @20 is stored as float bits.
			m_lNewPrice = Tool.byteToInt(bytes, offset + 12);
			m_lTotal = Tool.byteToInt(bytes, offset + 16);
			m_fTurnover = Float.intBitsToFloat(Tool.byteToInt(bytes, offset + 20));
		}

		public int getNewPrice() {
			return m_lNewPrice;
		}

		public int getTotal() {
			return m_lTotal;
		}

		public int getBuyCount1() {
			return m_lBuyCount1;
		}

		public int getSellCount1() {
			return m_lSellCount1;
		}
	}
}
