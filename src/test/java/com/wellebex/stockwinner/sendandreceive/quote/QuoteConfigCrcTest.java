/*
 * Round-trips two MarketCRC entries through QuoteConfig's saveCrc and loadCrc and checks that
 * types and CRC values come back in order. 0xDEADBEEF has its top bit set and is negative as an
 * int, so it checks that the signed 32-bit value survives the byte conversion, while 42 checks a
 * small one.
 */
package com.wellebex.stockwinner.sendandreceive.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.stockwinner.publiclib.MarketCRC;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuoteConfigCrcTest {

	/** initcrc.cfg: saveCrc writes with intToByte, loadCrc reads with byteToInt(..., true). */
	@Test
	public void savedCrcsLoadBack() {
		QuoteConfig qc = QuoteConfig.getInstance(RuntimeEnvironment.getApplication());
		qc.saveCrc(Arrays.asList(new MarketCRC((short) 0x1100, 0xDEADBEEF), new MarketCRC((short) 0x2103, 42)));
		assertTrue(qc.loadCrc());
		List<MarketCRC> l = qc.getMCList();
		assertEquals(2, l.size());
		assertEquals((short) 0x1100, l.get(0).m_nType);
		assertEquals(0xDEADBEEF, l.get(0).m_lCRC);
		assertEquals((short) 0x2103, l.get(1).m_nType);
		assertEquals(42, l.get(1).m_lCRC);
	}
}
