package com.wellebex.stockwinner.util;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Pinyin abbreviations of stock names for the code search table.
 */
public class PinyinUtils {

	/** At most this many abbreviations are given for a name with polyphonic characters. */
	private static final int MAX_ABBREVIATIONS = 3;

	/**
	 * The upper-case initials of the name: a Chinese character gives the initial of its
	 * reading, a letter or digit (full-width ones too) stays as it is in upper case, anything
	 * else is skipped, so "*ST浦发Ａ" gives "STPFA". Returns a String when there is one
	 * abbreviation, a List of 2 or 3 Strings when polyphonic characters give several (the first
	 * readings first), and null when the name gives no initial at all. The context is not needed
	 * for the lookup.
	 */
	public static Object getStockPinyin(Context context, String stockName) {
		if (stockName == null) {
			return null;
		}
		List<String> abbrs = new ArrayList<String>();
		abbrs.add("");
		for (int i = 0; i < stockName.length(); i++) {
			char c = stockName.charAt(i);
			// full-width ASCII forms to ASCII
			if (c >= '\uFF01' && c <= '\uFF5E') {
				c = (char) (c - 0xFEE0);
			}
			Set<Character> initials = new LinkedHashSet<Character>();
			if (c < 128) {
				if (Character.isLetterOrDigit(c)) {
					initials.add(Character.toUpperCase(c));
				}
			} else {
				String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
				if (readings != null) {
					for (String r : readings) {
						if (r.length() > 0) {
							initials.add(Character.toUpperCase(r.charAt(0)));
						}
					}
				}
			}
			if (initials.isEmpty()) {
				continue;
			}
			List<String> next = new ArrayList<String>();
			for (String abbr : abbrs) {
				for (Character initial : initials) {
					if (next.size() < MAX_ABBREVIATIONS) {
						next.add(abbr + initial);
					}
				}
			}
			abbrs = next;
		}
		if (abbrs.get(0).length() == 0) {
			return null;
		}
		if (abbrs.size() == 1) {
			return abbrs.get(0);
		}
		return abbrs;
	}
}
