/*
 * Lets the packer treat whole asks, data entries and private keys alike. It takes their bytes from
 * toByteArray and their size from getLength.
 */
package com.wellebex.stockwinner.protocol.quote;

/**
 * Anything that goes into a quote ask. A whole ask (AskData, CompAskData) returns its complete
 * frame; a data entry or private key (CodeInfo, LoginRequest, the Req* classes, ReqTextData,
 * AnsFinanceData.KindType) returns its own bytes, and getLength() is their count. Every data
 * entry the client sends is a multiple of 8 bytes long, so an ask's size field (data length / 8,
 * rounded up) times 8 is the exact data length.
 */
public interface QuoteRequest {

	byte[] toByteArray();

	int getLength();
}
