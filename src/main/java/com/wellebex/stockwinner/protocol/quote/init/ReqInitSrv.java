/*
 * Builds the data of the futures init ask from the ServerCompare entries added before toByteArray
 * is called, one fixed 8-byte slot each.
 */
package com.wellebex.stockwinner.protocol.quote.init;

import com.wellebex.stockwinner.protocol.quote.QuoteRequest;
import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of the futures init ask (257, 0x0101). One 8-byte entry per ServerCompare, in the order
 * added: market type short | 2 zero bytes | crc int. The entry count is the ask's size field.
 * The server may leave out of its answer the markets whose crc matches.
 */
public class ReqInitSrv implements QuoteRequest {

	private List<ServerCompare> m_compares = new ArrayList<ServerCompare>();

	public ReqInitSrv() {
	}

	public void addServerCompare(ServerCompare compare) {
		m_compares.add(compare);
	}

	public byte[] toByteArray() {
		// The fresh array is all zeros, so the two padding bytes after each market type need no
		// write. Four entries give 32 bytes; none gives an empty array.
		byte[] ret = new byte[getLength()];
		int index = 0;
		for (ServerCompare sc : m_compares) {
			System.arraycopy(Tool.shortToByte(sc.m_cBourse), 0, ret, index, 2);
			System.arraycopy(Tool.intToByte(sc.m_dwCRC), 0, ret, index + 4, 4);
			index += 8;
		}
		return ret;
	}

	public int getLength() {
		return m_compares.size() * 8;
	}
}
