/*
 * Global mutable statics shared across the app: the current server index, traffic counters, a flag
 * for the watch-list screen, a cached JDataSet, a market index marker starting at -1, and request
 * and result codes for login. Every static field can be read and written from any class.
 */
package com.wellebex.stockwinner.util;

import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

public class CommStaticContents {
	public static int serverIndex = 0;

	public static final String INTENT_EXTRA_STAIR_REGION_NAME = "stair_region_name";

	public static final String INTENT_EXTRA_SECONDARY_REGION_NAME = "secondary_region_name";
	/**
	 * 流量统计
	 */
	public static long trafficStatistics = 0;
	/**
	 * 本月流量统计
	 */
	public static long coverTrafficStatistics = 0;

	/*
	 * 是否进入自选股界面
	 */
	public static boolean isMyStockScreen = false;
	/*
	 * 系统信息
	 */
	public static JDataSet infoJdsSession = null;

	/*
	 * 是否同一个大盘
	 */
	public static int sameOverlyingIndexSession = -1;

	public static final int LOGIN_REQUEST_CODE = 0;
	public static final int LOGIN_SUCCESS_RESULT_CODE = 100;
	public static final int LOGIN_FAIL_RESULT_CODE = 99;
}
