/*
 * Holds the quote frame header and a process-wide counter that hands out request ids. The counter
 * is static and getSenderId is synchronized. Two threads asking at once therefore never get the
 * same id from one increment.
 */
package com.wellebex.stockwinner.protocol;

/**
 * Constants shared by the quote protocol.
 * <p>
 * Every quote frame, in both directions, is QHEADER (4 bytes), then a little-endian int body
 * length, then the body. The value "2003" is the one the heartbeat in QuoteConnection already
 * writes ({@code 32 30 30 33 02 00 00 00 00 00}), so the heartbeat is itself a well-formed frame
 * with a 2-byte body.
 * <p>
 * getSenderId hands out the ids that PackageMarket writes into byte 2 (the index) of each ask.
 * The server echoes that byte, and QuoteReceiveThread matches it against the pending requests.
 * Index 0 marks a server push, so the ids run 1..127 and then start again at 1; 0 is never
 * returned.
 */
public class Constant {

	public static final byte[] QHEADER = { '2', '0', '0', '3' };

	private static byte lastSenderId = 0;

	public static synchronized byte getSenderId() {
		// The byte wraps after 127: 127 + 1 becomes -128, which fails the check and is reset to 1.
		// The ids go 1, 2, ..., 127, 1, 2, and 0 or a negative value is never returned.
		lastSenderId++;
		if (lastSenderId <= 0) {
			lastSenderId = 1;
		}
		return lastSenderId;
	}
}
