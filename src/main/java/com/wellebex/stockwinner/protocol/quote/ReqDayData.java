/*
 * Builds the 24-byte data of a K-line ask from the code, the period and the range set through the
 * setters. Fields never set stay 0.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.util.Tool;

/**
 * Data of the K-line ask (1026, 0x0402). 24 bytes:
 * <pre>
 * code  CodeInfo 8  @0
 * period      short @8   0x10 day, 0x30 5 min, 0x40 15 min, 0x50 30 min, 0x60 60 min,
 *                        0x80 week, 0x90 month, 0xC0 1 min
 * periodNum   short @10  base periods per bar (7 for week, 30 for month, otherwise 1)
 * begin       int   @12  bars to skip back from the newest (0 = up to today)
 * day         short @16  number of bars wanted
 * 6 zero bytes      @18
 * </pre>
 */
public class ReqDayData implements QuoteRequest {

	private static final int LENGTH = 24;

	private CodeInfo m_codeInfo;

	private short m_cPeriod;

	private short m_nPeriodNum;

	private int m_lBeginPosition;

	private short m_nDay;

	public ReqDayData() {
	}

	public void setBeginPosition(int begin) {
		m_lBeginPosition = begin;
	}

	public void setCodeInfo(CodeInfo codeInfo) {
		m_codeInfo = codeInfo;
	}

	public void setDay(short day) {
		m_nDay = day;
	}

	public void setPeriod(short period) {
		m_cPeriod = period;
	}

	public void setPeriodNum(short periodNum) {
		m_nPeriodNum = periodNum;
	}

	public byte[] toByteArray() {
		byte[] ret = new byte[LENGTH];
		// Without a code, bytes 0-7 stay zero.
		if (m_codeInfo != null) {
			System.arraycopy(m_codeInfo.toByteArray(), 0, ret, 0, CodeInfo.LENGTH);
		}
		// A weekly chart sets period 0x80 and periodNum 7. Day bars set 0x10 and 1.
		System.arraycopy(Tool.shortToByte(m_cPeriod), 0, ret, 8, 2);
		System.arraycopy(Tool.shortToByte(m_nPeriodNum), 0, ret, 10, 2);
		// The begin position is the only int field. With begin 0 and day 100, the ask is for the
		// newest 100 bars.
		System.arraycopy(Tool.intToByte(m_lBeginPosition), 0, ret, 12, 4);
		System.arraycopy(Tool.shortToByte(m_nDay), 0, ret, 16, 2);
		return ret;
	}

	public int getLength() {
		return LENGTH;
	}
}
