/*
 * Reads the price, buy price and sell price of one tick record as raw ints x1000, at the offsets
 * of the 24-byte layout.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.util.Tool;

/**
 * One tick, read from the 24-byte record of the deal detail answer (the same record
 * ChengjiaomingxiActivity reads): time short (1-based minute) | 1 byte | second byte |
 * price int | volume int | buy price int | sell price int | open interest int. Prices x1000.
 */
public class StockTick {

	private int m_lPrice;

	private int m_lBuyPrice;

	private int m_lSellPrice;

	public StockTick(byte[] bytes, int offset) {
		// The time and flag bytes at 0-3, the volume at 8 and the open interest at 20 are not
		// read.
		m_lPrice = Tool.byteToInt(bytes, offset + 4);
		m_lBuyPrice = Tool.byteToInt(bytes, offset + 12);
		m_lSellPrice = Tool.byteToInt(bytes, offset + 16);
	}

	public int getPrice() {
		return m_lPrice;
	}

	public int getBuyPrice() {
		return m_lBuyPrice;
	}

	public int getSellPrice() {
		return m_lSellPrice;
	}
}
