package com.wellebex.stockwinner.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in SharedPreferences. The K-line indicator parameters live in a file of their
 * own (the second file), which resetKlinePreferences clears back to the defaults.
 */
public class PreferencesUtil {

	private static final String PREFS_NAME = "wellebex_pref";
	private static final String KLINE_PREFS_NAME = "wellebex_pref2";

	private static final String KEY_IS_SHOW_NEXT_TIME = "is_show_next_time";
	private static final String KEY_PREVIOUS_NOTICE_TIME = "previous_notice_time";
	private static final String KEY_MONTH_TRAFFIC = "month_traffic_statistics";
	private static final String KEY_RESET_TRAFFIC_TIME = "reset_traffic_statistics_time";
	private static final String KEY_HAS_CLEAR_TRAFFIC = "has_clear_traffic_statistics";
	private static final String KEY_ACTIVATED = "activated";
	private static final String KEY_ACTIVATE_DOWN = "activate_down";
	private static final String KEY_CLIENT_CARD_TITLE = "client_card_title";
	private static final String KEY_CLIENT_CARD_MESSAGE = "client_card_message";

	private static final String KEY_KLINE_NORM_DAYS = "kline_norm_days";
	private static final String KEY_KLINE_NORM_MACD = "kline_norm_macd";
	private static final String KEY_KLINE_NORM_KDJ = "kline_norm_kdj";

	/** MA periods (the ma5/ma10/ma30 lines), MACD fast/slow/signal, KDJ N/M1/M2. */
	private static final String DEFAULT_KLINE_NORM_DAYS = "5,10,30";
	private static final String DEFAULT_KLINE_NORM_MACD = "12,26,9";
	private static final String DEFAULT_KLINE_NORM_KDJ = "9,3,3";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences getKlinePreferences(Context context) {
		return context.getSharedPreferences(KLINE_PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Whether the announcement is shown at start; true until the user ticks "don't show".
	 */
	public static boolean getIsShowNextTime(Context context) {
		return getPreferences(context).getBoolean(KEY_IS_SHOW_NEXT_TIME, true);
	}

	public static void setIsShowNextTime(Context context, boolean show) {
		getPreferences(context).edit().putBoolean(KEY_IS_SHOW_NEXT_TIME, show).commit();
	}

	/**
	 * Time mark of the last announcement seen, sent with the notice request; "0" when none.
	 */
	public static String getPreviousNoticeTime(Context context) {
		return getPreferences(context).getString(KEY_PREVIOUS_NOTICE_TIME, "0");
	}

	/**
	 * MA periods as "a,b,c".
	 */
	public static String getKlineNormDays(Context context) {
		return getKlinePreferences(context).getString(KEY_KLINE_NORM_DAYS, DEFAULT_KLINE_NORM_DAYS);
	}

	public static void setKlineNormDays(Context context, String days) {
		getKlinePreferences(context).edit().putString(KEY_KLINE_NORM_DAYS, days).commit();
	}

	/**
	 * MACD parameters as "fast,slow,signal".
	 */
	public static String getKlineNormMacd(Context context) {
		return getKlinePreferences(context).getString(KEY_KLINE_NORM_MACD, DEFAULT_KLINE_NORM_MACD);
	}

	public static void setKlineNormMacd(Context context, String macd) {
		getKlinePreferences(context).edit().putString(KEY_KLINE_NORM_MACD, macd).commit();
	}

	/**
	 * KDJ parameters as "n,m1,m2".
	 */
	public static String getKlineNormKDJ(Context context) {
		return getKlinePreferences(context).getString(KEY_KLINE_NORM_KDJ, DEFAULT_KLINE_NORM_KDJ);
	}

	public static void setKlineNormKDJ(Context context, String kdj) {
		getKlinePreferences(context).edit().putString(KEY_KLINE_NORM_KDJ, kdj).commit();
	}

	/**
	 * Puts the K-line indicator parameters back to their defaults.
	 */
	public static void resetKlinePreferences(Context context) {
		getKlinePreferences(context).edit().clear().commit();
	}

	/**
	 * Bytes of traffic counted this month.
	 */
	public static long getMonthTrafficStatistics(Context context) {
		return getPreferences(context).getLong(KEY_MONTH_TRAFFIC, 0L);
	}

	public static void setMonthTrafficStatistics(Context context, long bytes) {
		getPreferences(context).edit().putLong(KEY_MONTH_TRAFFIC, bytes).commit();
	}

	/**
	 * Date of the last manual traffic reset; "" when it was never reset.
	 */
	public static String getResetTrafficStatisticsTime(Context context) {
		return getPreferences(context).getString(KEY_RESET_TRAFFIC_TIME, "");
	}

	public static void setResetTrafficStatisticsTime(Context context, String time) {
		getPreferences(context).edit().putString(KEY_RESET_TRAFFIC_TIME, time).commit();
	}

	/**
	 * Whether the month total was already cleared on this first day of the month.
	 */
	public static boolean hasClearTrafficStatistics(Context context) {
		return getPreferences(context).getBoolean(KEY_HAS_CLEAR_TRAFFIC, false);
	}

	public static void setHasClearTrafficStatistics(Context context, boolean cleared) {
		getPreferences(context).edit().putBoolean(KEY_HAS_CLEAR_TRAFFIC, cleared).commit();
	}

	public static void setActivated(Context context, boolean activated) {
		getPreferences(context).edit().putBoolean(KEY_ACTIVATED, activated).commit();
	}

	public static void setActivateDown(Context context, boolean activateDown) {
		getPreferences(context).edit().putBoolean(KEY_ACTIVATE_DOWN, activateDown).commit();
	}

	/**
	 * Company name of the branch business card.
	 */
	public static void setClientCardTitle(Context context, String title) {
		getPreferences(context).edit().putString(KEY_CLIENT_CARD_TITLE, title).commit();
	}

	/**
	 * Lines of the branch business card, joined with "\n".
	 */
	public static void setClientCardMessage(Context context, String message) {
		getPreferences(context).edit().putString(KEY_CLIENT_CARD_MESSAGE, message).commit();
	}
}
