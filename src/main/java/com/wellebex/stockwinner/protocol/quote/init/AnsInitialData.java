/*
 * Parses the futures init answer into one OneMarketData per market. It walks the bytes after the
 * 20-byte header and advances by each market's own getLength. The raw bytes are kept unchanged for
 * getStream, so a cached copy can be parsed again by this same constructor.
 */
package com.wellebex.stockwinner.protocol.quote.init;

import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * Futures init answer (0x0101, pushed with index 0 in reply to the 257 ask). Layout,
 * little-endian, from the DataHead:
 * <pre>
 * DataHead 16
 * market count short @16 | 2 zero bytes
 * market count OneMarketData blocks, one after another
 * </pre>
 * getStream returns the bytes given to the constructor, so futuresinit.cfg holds the whole answer
 * and is read back the same way. getSize is the market count; QuoteConfig caches only an answer
 * with all four futures markets (more than 3). A truncated answer keeps the markets read so far.
 */
public class AnsInitialData {

	private byte[] m_stream;

	private List<OneMarketData> m_marketData = new ArrayList<OneMarketData>();

	public AnsInitialData(byte[] bytes) {
		m_stream = bytes;
		// Below 20 bytes (DataHead 16 plus the count and its padding) there is no market count, so
		// the list stays empty, but the bytes are still kept.
		if (bytes == null || bytes.length < DataHead.LENGTH + 4) {
			return;
		}
		int count = Tool.byteToShort(bytes, DataHead.LENGTH);
		int offset = DataHead.LENGTH + 4;
		try {
			for (int i = 0; i < count; i++) {
				// A market cut off midway throws before add, so only whole markets are kept and
				// the partial one is dropped.
				OneMarketData omd = new OneMarketData(bytes, offset);
				m_marketData.add(omd);
				offset += omd.getLength();
			}
		} catch (IndexOutOfBoundsException e) {
			// truncated answer
		}
	}

	public List<OneMarketData> getMarketData() {
		return m_marketData;
	}

	public int getSize() {
		return m_marketData.size();
	}

	public byte[] getStream() {
		return m_stream;
	}
}
