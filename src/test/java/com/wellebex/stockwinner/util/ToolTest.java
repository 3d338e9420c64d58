/*
 * Plain JUnit tests of Tool's byte conversions and number formatting. They also check the layout
 * of an AskData request frame, read back through DataHead and CodeInfo at fixed offsets.
 */
package com.wellebex.stockwinner.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.sendandreceive.AskData;

import java.text.DecimalFormat;

import org.junit.Test;

public class ToolTest {

	@Test
	public void intAndShortAreLittleEndianAndSigned() {
		// Little-endian: the lowest byte comes first, so 0x12345678 is written as 78 56 34 12.
		assertArrayEquals(new byte[] { 0x78, 0x56, 0x34, 0x12 }, Tool.intToByte(0x12345678));
		assertEquals(-123456789, Tool.byteToInt(Tool.intToByte(-123456789), 0, true));
		// Reading from offset 1 skips the leading 9 and takes FE CA 00 00, giving 0xCAFE.
		assertEquals(0xCAFE, Tool.byteToInt(new byte[] { 9, (byte) 0xFE, (byte) 0xCA, 0, 0 }, 1));
		// 0x8FFE (36862) comes back as the signed short −28674.
		assertEquals((short) 0x8FFE, Tool.byteToShort(Tool.shortToByte(0x8FFE), 0));
		// Reads the four bytes of −5 and gives −5 as a long, so the sign is kept.
		assertEquals(-5L, Tool.byteToLong(Tool.intToByte(-5), 0));
		// 12340 / 1000 = 12.34.
		assertEquals(12.34, Tool.byteToDoublePrice(Tool.intToByte(12340), 0), 1e-9);
	}

	/** An ask as AskData frames it reads back through DataHead and CodeInfo at the fixed offsets. */
	@Test
	public void askFrameReadsBackThroughDataHeadAndCodeInfo() {
		AskData ask = new AskData(2);
		ask.m_nType = 513;
		ask.m_nIndex = 7;
		ask.m_nPrivateKey = new CodeInfo("600000", (short) 0x1101);
		ask.m_pCode[0] = new CodeInfo("600000", (short) 0x1101);
		ask.m_pCode[1] = new CodeInfo("000001", (short) 0x1201);
		byte[] msg = ask.toByteArray();
		// The frame begins with the ASCII text "2003". At offset 4 comes the length of everything
		// after the first 8 bytes, then the DataHead at 8, the code count as a short at 24 and the
		// second CodeInfo at 36.
		assertEquals("2003", new String(msg, 0, 4));
		assertEquals(msg.length - 8, Tool.byteToInt(msg, 4));
		DataHead head = new DataHead(msg, 8);
		assertEquals(513, head.m_nType);
		assertEquals(7, head.m_nIndex);
		assertEquals("600000", head.m_nPrivateKey.getCode());
		assertEquals(0x1101, head.m_nPrivateKey.getCodeType());
		assertEquals(2, Tool.byteToShort(msg, 24));
		CodeInfo second = new CodeInfo(msg, 36);
		assertEquals("000001", second.getCode());
		assertEquals(0x1201, second.getCodeType());
	}

	@Test
	public void dataHeadReadsWhatItWrites() {
		DataHead h = new DataHead();
		h.m_nType = (short) 0x8FFE;
		h.m_nIndex = 3;
		h.m_nPrivateKey = new CodeInfo("HSI", (short) 0x2300);
		DataHead r = new DataHead((byte[]) h.toByteArray(), 0);
		assertEquals((short) 0x8FFE, r.m_nType);
		assertEquals(3, r.m_nIndex);
		assertEquals("HSI", r.m_nPrivateKey.getCode());
		assertEquals(0x2300, r.m_nPrivateKey.getCodeType());
	}

	/** K-line prices come scaled by 1000; the chart's format wins, else 2 or 3 decimals. */
	@Test
	public void priceToStringScalesByThousand() {
		// 12340 / 1000 = 12.34, which format "0.0" shows as 12.3.
		assertEquals("12.3", Tool.priceToString(12340, true, false, new DecimalFormat("0.0")));
		assertEquals("12.35", Tool.priceToString(12346, true, false, null));
		// When the second argument is false the format is not used, and two decimals give 12.346 →
		// 12.35.
		assertEquals("12.35", Tool.priceToString(12346, false, false, new DecimalFormat("0")));
		// The third argument chooses three decimals: 12.346.
		assertEquals("12.346", Tool.priceToString(12346, false, true, null));
	}

	/** Volumes and turnovers: whole below 10000, then 万 and 亿; the index turnover comes in units of 100. */
	@Test
	public void amountToStringUsesWanAndYi() {
		assertEquals("9999", Tool.amountToString(9999, 0));
		assertEquals("1.00万", Tool.amountToString(10000, 0));
		// 123456 / 10000 = 12.3456, shown as 12.35万.
		assertEquals("12.35万", Tool.amountToString(123456, 0));
		assertEquals("1.23亿", Tool.amountToString(123456789L, 0));
		// The second argument multiplies: 1234567 × 100 = 123456700, shown as 1.23亿.
		assertEquals("1.23亿", Tool.amountToString(1234567, 100L));
		assertEquals("-12.35万", Tool.amountToString(-123456, 0));
	}
}
