/*
 * Packs several AskData into one composite frame. addAskData keeps the order, setIndex stamps one
 * index on the frame and on the sub-asks, and toByteArray writes the header and the sub-asks'
 * bytes end to end. Each call to toByteArray builds fresh bytes from the current list.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.protocol.Constant;
import com.wellebex.stockwinner.sendandreceive.AskData;
import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * Several asks sent as one frame (RT_COMPASKDATA, 0x8FFE). Layout, little-endian:
 * <pre>
 * QHEADER "2003" | int body length
 * body: type short 0x8FFE | index byte | operator byte 0 | key int 0 | private key 8 zero bytes
 *       | count short = number of sub-asks | 2 zero bytes
 *       then each sub-ask in the order added, as AskData.toByteArrayWithOutHeader():
 *       its 20-byte header (type, index, operator, key, private key, size, 2 zero bytes) and
 *       size * 8 bytes of data.
 * </pre>
 * The server answers every sub-ask with its own frame, carrying the sub-ask's index.
 * setIndex writes the same index into the frame header and into every sub-ask.
 */
public class CompAskData implements QuoteRequest {

	private static final short RT_COMPASKDATA = (short) 0x8FFE;

	private byte m_nIndex;

	/**
	 * The order here is the order on the wire.
	 */
	private List<AskData> m_askList = new ArrayList<AskData>();

	public CompAskData() {
	}

	public void addAskData(AskData askData) {
		m_askList.add(askData);
	}

	/**
	 * Sets the index of the frame and of every sub-ask added so far.
	 */
	public void setIndex(byte index) {
		// Only asks already in the list are changed, so call this after the last addAskData. An
		// ask added later keeps its own index.
		m_nIndex = index;
		for (AskData ask : m_askList) {
			ask.m_nIndex = index;
		}
	}

	public byte[] toByteArray() {
		List<byte[]> asks = new ArrayList<byte[]>();
		int dataLen = 0;
		for (AskData ask : m_askList) {
			byte[] b = ask.toByteArrayWithOutHeader();
			asks.add(b);
			dataLen += b.length;
		}
		// 8 bytes of frame header, a 20-byte composite header, then the data. Two 36-byte sub-asks
		// give 8 + 20 + 72 = 100 bytes.
		byte[] msg = new byte[8 + 20 + dataLen];
		int index = 0;

		System.arraycopy(Constant.QHEADER, 0, msg, index, 4);
		index += 4;
		// The body length leaves out the 8 frame-header bytes; in the example above it is 92.
		System.arraycopy(Tool.intToByte(msg.length - 8), 0, msg, index, 4);
		index += 4;

		System.arraycopy(Tool.shortToByte(RT_COMPASKDATA), 0, msg, index, 2);
		index += 2;
		msg[index++] = m_nIndex;
		// operator, key and private key stay zero
		index += 1 + 4 + 8;
		// The count is the number of sub-asks, and it is 0 for an empty list.
		System.arraycopy(Tool.shortToByte(asks.size()), 0, msg, index, 2);
		index += 2;
		// Two padding bytes, left zero as the new array already holds.
		index += 2;

		for (byte[] b : asks) {
			System.arraycopy(b, 0, msg, index, b.length);
			index += b.length;
		}
		return msg;
	}

	/**
	 * Builds the whole frame to measure it, so it costs as much as toByteArray.
	 */
	public int getLength() {
		return toByteArray().length;
	}
}
