package server;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Latest prices of the tradable instruments in stubs/data/instruments.tsv, the instrument file the
 * stand-ins share (format at its top). Index rows (code type 0x1X00) are left out, so a code names
 * one tradable instrument.
 */
public class Prices {

	private static Map<String, Map<String, String>> rows;

	/** The instrument's row (columns by name), or null for an unknown code. */
	public static synchronized Map<String, String> get(String code) {
		if (rows == null) {
			rows = new HashMap<String, Map<String, String>>();
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						new FileInputStream(TradeServer.DATA + "instruments.tsv"), StandardCharsets.UTF_8));
				String[] head = null;
				String line;
				while ((line = in.readLine()) != null) {
					if (line.startsWith("#") || line.trim().length() == 0)
						continue;
					String[] cells = line.split("\t");
					if (head == null) {
						head = cells;
						continue;
					}
					Map<String, String> row = new HashMap<String, String>();
					for (int i = 0; i < head.length && i < cells.length; i++)
						row.put(head[i], cells[i].trim());
					if ((Integer.parseInt(row.get("type"), 16) & 0xF00F) != 0x1000)
						rows.put(row.get("code"), row);
				}
				in.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return rows.get(code);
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
