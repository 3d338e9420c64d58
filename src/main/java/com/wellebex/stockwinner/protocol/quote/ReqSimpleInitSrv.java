/*
 * Collects market and CRC pairs in the order added and writes one 8-byte entry for each. With no
 * markets added, both the data and its length are empty.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.publiclib.MarketCRC;
import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of the simple init ask (1034, 0x040A). One 8-byte entry per market, in the order added:
 * market type short | 2 zero bytes | crc int (the crc of the code list the client holds, 0 for
 * none). The entry count is the ask's size field.
 */
public class ReqSimpleInitSrv implements QuoteRequest {

	private List<MarketCRC> m_markets = new ArrayList<MarketCRC>();

	public ReqSimpleInitSrv() {
	}

	public void addMarketCRC(short marketType, int crc) {
		m_markets.add(new MarketCRC(marketType, crc));
	}

	public byte[] toByteArray() {
		byte[] ret = new byte[getLength()];
		int index = 0;
		for (MarketCRC mc : m_markets) {
			// Bytes 2-3 of each entry are skipped and stay zero from the new array.
			System.arraycopy(Tool.shortToByte(mc.m_nType), 0, ret, index, 2);
			System.arraycopy(Tool.intToByte(mc.m_lCRC), 0, ret, index + 4, 4);
			index += 8;
		}
		return ret;
	}

	public int getLength() {
		return m_markets.size() * 8;
	}
}
