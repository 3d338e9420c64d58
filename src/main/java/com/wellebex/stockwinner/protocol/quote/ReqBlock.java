/*
 * Builds the 32-byte block-name data of a block ask from mBlockName.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.util.CommUtil;

/**
 * Data of the block ask (1038, 0x040E): the block name, GBK, zero-padded or cut to 32 bytes
 * (CommUtil.regionStringToByte). PackageMarket also sends the region asks of request number 4
 * this way, with the name "region|title".
 */
public class ReqBlock implements QuoteRequest {

	private static final int LENGTH = 32;

	public String mBlockName;

	public ReqBlock() {
	}

	public byte[] toByteArray() {
		// An unset name sends 32 zero bytes rather than failing.
		if (mBlockName == null) {
			return new byte[LENGTH];
		}
		return CommUtil.regionStringToByte(mBlockName);
	}

	public int getLength() {
		return LENGTH;
	}
}
