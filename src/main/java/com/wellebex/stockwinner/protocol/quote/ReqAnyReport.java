/*
 * Builds the 16-byte data of a ranking ask from the values set through the setters. Unset fields
 * stay 0, so a fresh object asks for market 0, rank 0, count 0.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.util.Tool;

/**
 * Data of the ranking ask (515, 0x0203). 16 bytes:
 * <pre>
 * market type short @0   e.g. 0x1101; the server ranks every code of that type
 * begin       short @2   first rank to return, from 0
 * count       short @4   number of codes to return
 * column id   short @6   sort column (10057 rise %, 10049 price, ...)
 * order       byte  @8   1 = descending (largest first), 0 = ascending
 * 7 zero bytes      @9
 * </pre>
 */
public class ReqAnyReport implements QuoteRequest {

	private static final int LENGTH = 16;

	private short m_cMarketType;

	private short m_nBegin;

	private short m_nCount;

	private short m_nColID;

	private byte m_bAscending;

	public ReqAnyReport() {
	}

	public void setBegin(short begin) {
		m_nBegin = begin;
	}

	public void setCount(short count) {
		m_nCount = count;
	}

	public void setMarketType(short marketType) {
		m_cMarketType = marketType;
	}

	public void setColId(short colId) {
		m_nColID = colId;
	}

	public void setOrder(byte order) {
		m_bAscending = order;
	}

	public byte[] toByteArray() {
		// The new array is all zeros, which gives the 7 trailing zero bytes.
		byte[] ret = new byte[LENGTH];
		System.arraycopy(Tool.shortToByte(m_cMarketType), 0, ret, 0, 2);
		System.arraycopy(Tool.shortToByte(m_nBegin), 0, ret, 2, 2);
		System.arraycopy(Tool.shortToByte(m_nCount), 0, ret, 4, 2);
		System.arraycopy(Tool.shortToByte(m_nColID), 0, ret, 6, 2);
		// Whatever byte setOrder got is written as is. Market 0x1101, begin 0, count 20, column
		// 10057 and order 1 ask for the 20 largest rises.
		ret[8] = m_bAscending;
		return ret;
	}

	public int getLength() {
		return LENGTH;
	}
}
