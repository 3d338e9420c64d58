package server;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Latest prices of the tradable instruments for the trade stand-in: the quote stand-in's own
 * instruments (stubs/data/quote.txt) at their current price, so orders fill where the quotes are.
 */
public class Prices {

	/** The instrument's type (hex), name and price by name, or null for an unknown code. */
	public static Map<String, String> get(String code) {
		return QuoteServer.instrument(code);
	}

	/** The latest price, or null for an unknown code. */
	public static BigDecimal price(String code) {
		Map<String, String> row = get(code);
		return row == null ? null : new BigDecimal(row.get("price"));
	}

	/** The short name, or "" for an unknown code. */
	public static String name(String code) {
		Map<String, String> row = get(code);
		return row == null ? "" : row.get("name");
	}
}
