package com.wellebex.stockwinner.protocol.quote.kline;

/**
 * K-line answer (0x0402 with a non-zero index) as a QuoteView field. QuoteView only stores it and
 * nothing reads it; the screens read K-line answers with KlineDataPack.
 */
public class AnsDayData {
}
