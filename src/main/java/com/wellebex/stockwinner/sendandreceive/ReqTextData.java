/*
 * Supplies the fixed data of the file ask: a new 8-byte zero array on every call, with getLength
 * matching it.
 */
package com.wellebex.stockwinner.sendandreceive;

import com.wellebex.stockwinner.protocol.quote.QuoteRequest;

/**
 * Data of the file ask (0x0505) that fetches the indicator table. Its caller sets nothing, so the
 * data is 8 zero bytes: no selector, the server answers with its one indicator table.
 */
public class ReqTextData implements QuoteRequest {

	private static final int LENGTH = 8;

	public ReqTextData() {
	}

	public byte[] toByteArray() {
		return new byte[LENGTH];
	}

	public int getLength() {
		return LENGTH;
	}
}
