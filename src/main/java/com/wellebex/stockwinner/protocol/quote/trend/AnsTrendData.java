package com.wellebex.stockwinner.protocol.quote.trend;

/**
 * Trend answer (0x0301) as a QuoteView field. QuoteView only stores it and nothing reads it; the
 * screens read trend answers with FenshiDataPack.
 */
public class AnsTrendData {
}
