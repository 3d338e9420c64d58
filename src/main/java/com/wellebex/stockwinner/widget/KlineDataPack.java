/*
 * Parses a binary day-line response into StockCompDayDataEx records and computes technical
 * indicators over them. buildReceiveData must run before calc, because calc sizes its arrays by
 * dataSize and reads stockDayDatas. Both methods read comma-separated parameter triples from
 * PreferencesUtil. buildReceiveData keeps only the newest MAX_DATA_LENGTH records and sets each
 * day's range, color and three moving averages. calc then fills the MACD, RSI, WR, KDJ and PSY
 * arrays, which are indexed the same way as the days.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;

import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.util.PreferencesUtil;
import com.wellebex.stockwinner.util.Tool;

public class KlineDataPack {
	/**
	 * Public, static and not final, so a change affects every later parse by any instance.
	 */
	public static int MAX_DATA_LENGTH = 120; // 最大数据个数
	short type; // 请求类型
	char index; // 查询种类
	short stockType;
	char[] stockCode = null;
	int dataSize; // 返回数据大小
	long key;

	public StockCompDayDataEx[] stockDayDatas; // 日线数据
	public long[] macdDiff;
	public long[] macdDea;
	public long[] macd;
	public int[] rsi6;
	public int[] rsi12;
	public int[] rsi24;
	public int[] wr;
	public int[] k;
	public int[] d;
	public int[] j;
	public int[] psy;
	char operator;

	private Context mContext;

	public KlineDataPack(Context context) {
		mContext = context;
	}

	/**
	 * Layout: type (2 bytes), index (1), 5 skipped bytes, stockType (2), six code chars, record
	 * count (4), then 32-byte day records. Any exception is printed and leaves no day records.
	 */
	public void buildReceiveData(byte[] bytes, short required, double PreClose) {
		try {
			int offset = 0;
			this.type = Tool.byteToShort(bytes, offset);
			offset += 2;
			this.index = (char) bytes[offset];
			// Skips the index byte and the 5 unused bytes that follow it.
			offset += 1 + 5;
			this.stockType = Tool.byteToShort(bytes, offset);
			offset += 2;
			// The code array is allocated once and overwritten on later parses.
			if (stockCode == null) {
				stockCode = new char[6];
			}
			for (int i = 0; i < 6; i++) {
				stockCode[i] = (char) bytes[offset];
				offset++;
			}
			dataSize = Tool.byteToInt(bytes, offset);
			offset += 4;
			if (dataSize > MAX_DATA_LENGTH) {// 超过最大条数时跳过前面多余的数据，只保留最后MAX_DATA_LENGTH条
				// For example, 150 records skip 30 × 32 = 960 bytes, and the last 120 are kept.
				offset += (dataSize - MAX_DATA_LENGTH)
						* 32;
				dataSize = MAX_DATA_LENGTH;
			}
			stockDayDatas = null;
			stockDayDatas = new StockCompDayDataEx[dataSize];
			int[] defDaysDividendArray = stringToIntArray(PreferencesUtil
					.getKlineNormDays(mContext));
			// 日线数据，每条32字节
			for (int i = 0; i < dataSize; i++) {
				stockDayDatas[i] = new StockCompDayDataEx(bytes, offset,
						PreClose * 1000);
				offset += 32;
				// 计算幅度
				if (i != 0 && stockDayDatas[i - 1].closePrice != 0) { // 这里是基于前一天的收盘来计算当天的幅度
					// The range is in hundredths of a percent: a close of 1050 after 1000 gives
					// 10500000 / 1000 - 10000 = 500, which is 5.00%.
					stockDayDatas[i].range = stockDayDatas[i].closePrice
							* 10000.0 / stockDayDatas[i - 1].closePrice - 10000; // 乘以100显示则需要除以10000.
				} else {
					// 如果当天开盘是0 则 幅度算是0 了
					if (stockDayDatas[i].openPrice == 0)
						stockDayDatas[i].range = 0;
					else
						stockDayDatas[i].range = stockDayDatas[i].closePrice
								* 10000.0 / stockDayDatas[i].openPrice - 10000;
				}
				// 计算涨跌颜色 红绿
				if (i != 0) {
					// The color compares the close with the previous close (up is red, equal is
					// gray, down is green); the first day is always gray.
					double deltaV = stockDayDatas[i].closePrice * 10000.0
							/ stockDayDatas[i - 1].closePrice - 10000;
					if (deltaV > 0)
						stockDayDatas[i].rangeColor = Public.COLOR_RED;  // 涨的颜色
					else if (deltaV == 0)
						stockDayDatas[i].rangeColor = Public.COLOR_GRAY; // 平的颜色
					else
						stockDayDatas[i].rangeColor = Public.COLOR_GREEN; // 跌的颜色
				} else {
					stockDayDatas[i].rangeColor = Public.COLOR_GRAY; // 平的颜色
				}

				// Each average starts only when enough days exist; with a 5-day setting, the first
				// ma5_price is at i = 4.
				if (i >= defDaysDividendArray[0] - 1) {
					stockDayDatas[i].ma5_price = getMaPrice(
							defDaysDividendArray[0], i);
				}
				if (i >= defDaysDividendArray[1] - 1) {
					stockDayDatas[i].ma10_price = getMaPrice(
							defDaysDividendArray[1], i);
				}
				if (i >= defDaysDividendArray[2] - 1) {
					stockDayDatas[i].ma30_price = getMaPrice(
							defDaysDividendArray[2], i);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// On any failure both fields are emptied, so a later calc produces zero-length
			// indicator arrays.
			dataSize = 0;
			stockDayDatas = new StockCompDayDataEx[0];
		}

	}

	/**
	 * 获取当前位置到指定天数的均值
	 * 
	 * @param n
	 * @param index
	 * @return
	 */
	private long getMaPrice(int n, int index) {
		long r = 0;
		for (int i = 0; i < n; i++) {
			// Sums the closes from index - n + 1 through index; long division then truncates, so
			// closes 10, 11, 11 give 32 / 3 = 10.
			r += stockDayDatas[index - i].closePrice;
		}
		return r / n;
	}

	/**
	 * 判断是否是商外设 本地分页会用
	 * 
	 * @return
	 */
	public boolean isSwxsd() {
		// Matches a low nibble of 4, 8, 9, 10 or 15, or a stockType of exactly 4354.
		if (((stockType & 0x000f) == 4) || ((stockType & 0x000f) == 10)
				|| ((stockType & 0x000f) == 8) || ((stockType & 0x000f) == 9)
				|| ((stockType & 0x000f) == 15) || stockType == 4352 + 2)
			return true;
		return false;
	}

	public boolean isFutures() {
		// Futures are marked by a top nibble of 4 (0x4000 = 16384).
		if ((stockType & 0xf000) == 16384)
			return true;
		return false;
	}

	public void calc() {

		// Each preference value must hold three comma-separated integers.
		int[] defMacdDividendArray = stringToIntArray(PreferencesUtil.getKlineNormMacd(mContext));
		int[] defKDJDividendArray = stringToIntArray(PreferencesUtil.getKlineNormKDJ(mContext));
		
		// 计算指标
		double ema1 = 0;
		double ema2 = 0;
		double ema3 = 0;

		double[] emas1 = new double[dataSize]; // 记录指数 即diff
		double[] emas2 = new double[dataSize];
		double[] emas3 = new double[dataSize]; // 记录指数 即dea

		double[] closeDiff = new double[dataSize];

		double[] maxPrice = new double[dataSize];
		double[] minPrice = new double[dataSize];

		double[] closePrice = new double[dataSize];

		macdDiff = new long[dataSize];
		macdDea = new long[dataSize];
		macd = new long[dataSize];

		rsi6 = new int[dataSize];
		rsi12 = new int[dataSize];
		rsi24 = new int[dataSize];

		wr = new int[dataSize];

		k = new int[dataSize];
		d = new int[dataSize];
		j = new int[dataSize];

		psy = new int[dataSize];

		for (int i = 0; i < dataSize; i++) {
			if (i == 0) {
				// Both EMAs start at the first close, DEA starts at 0, and K and D start at 50.
				ema2 = ema1 = stockDayDatas[i].closePrice;
				ema3 = 0;
				closeDiff[i] = 0;
				d[0] = k[0] = 50;
			} else {
				double lastClosePrice = stockDayDatas[i - 1].closePrice;
				// This is an EMA with factor 2/N: for N = 12, a close of 1100 and a previous EMA
				// of 1000, it gives (2200 + 10 × 1000) / 12 ≈ 1016.7.
				ema1 = (2 * stockDayDatas[i].closePrice + (defMacdDividendArray[0] - 2) * ema1)
						/ defMacdDividendArray[0];
				ema2 = (2 * stockDayDatas[i].closePrice + (defMacdDividendArray[1] - 2) * ema2)
						/ defMacdDividendArray[1];

				// DEA smooths DIFF (ema1 - ema2) in the same way, using the third MACD parameter.
				ema3 = (2 * (ema1 - ema2) + (defMacdDividendArray[2] - 2) * ema3)
						/ defMacdDividendArray[2];
				closeDiff[i] = stockDayDatas[i].closePrice - lastClosePrice;
			}

			emas1[i] = ema1;
			emas2[i] = ema2;
			emas3[i] = ema3;

			macdDiff[i] = (long) (emas1[i] - emas2[i]);
			macdDea[i] = (long) (emas3[i]);
			// The bar value is twice DIFF minus DEA, truncated to long.
			macd[i] = (long) (2 * (emas1[i] - emas2[i] - emas3[i]));// 普遍算法

			// Each RSI stays 0 until i + 1 reaches its period.
			rsi6[i] = calcRsi(closeDiff, i, 6);
			rsi12[i] = calcRsi(closeDiff, i, 12);
			rsi24[i] = calcRsi(closeDiff, i, 24);

			// wr
			minPrice[i] = stockDayDatas[i].minPrice;
			maxPrice[i] = stockDayDatas[i].maxPrice;
			double HHV = highestHigh(maxPrice, i, 14); // 这里使用最高价 最低价刺破来算
			double LLV = lowestLow(minPrice, i, 14);
			// WR uses a fixed 14-day window of highs and lows.
			wr[i] = (int) (100 * (HHV - stockDayDatas[i].closePrice) / (HHV - LLV));

			// kdj指标
			HHV = highestHigh(maxPrice, i, (int) defKDJDividendArray[0]); // 这里使用最高价
																	// 最低价刺破来算
			LLV = lowestLow(minPrice, i, (int) defKDJDividendArray[0]);
			if (i != 0) {
				if (LLV == HHV) {
					k[i] = 0;
				} else
					k[i] = (int) (((stockDayDatas[i].closePrice - LLV) * 100 / (HHV - LLV) + 2 * k[i - 1])
							/ defKDJDividendArray[1]);
				d[i] = (k[i] + 2 * d[i - 1]) / defKDJDividendArray[2];
			}
			// With K 60 and D 50, J is 180 - 100 = 80.
			j[i] = 3 * k[i] - 2 * d[i];

			// psy
			closePrice[i] = stockDayDatas[i].closePrice;
			double rate = count(closePrice, i, 12);
			// Counts up days over the last 12 closes; for example, 7 rises give 700 / 12 = 58.
			psy[i] = (int) (100 * rate / 12); // 先普通起见，全部按12计算
		}
	}
	
	/**
	 * 字符转化为int[]
	 * @param stringArray 字符串 如： 6,12,24
	 * @return int数组
	 */
	private int[] stringToIntArray(String stringArray){
		int[] values = new int[3];
		
		// Fewer than three fields, or a non-numeric field, throws.
		String[] strs = stringArray.split(",");
		values[0] = Integer.parseInt(strs[0]);
		values[1] = Integer.parseInt(strs[1]);
		values[2] = Integer.parseInt(strs[2]);
		return values;
	}

	/**
	 * 收盘价比昨日收盘价高的天数
	 * 
	 * @param value
	 * @param index
	 * @param n
	 * @return
	 */
	private int count(double[] value, int index, int n) {
		int r = 0;
		// The window from s to index is compared pairwise; when s > 0, the rise into s from s - 1
		// also counts, so up to n comparisons are made.
		if (index + 1 >= n) {
			int s = index + 1 - n;
			if ((s > 0) && (value[s - 1] < value[s]))
				++r;
			for (int i = s; i < index; ++i) {
				if (value[i] < value[i + 1])
					++r;
			}
		}
		return r;
	}

	/**
	 * 获取前n天的最低值
	 * 
	 * @param value
	 * @param index
	 * @param n
	 * @return
	 */
	private double lowestLow(double[] value, int index, int n) {
		int s = 0;
		// Starts from the current value and scans from max(0, index - n + 1) through index.
		double r = value[index];
		if (index + 1 >= n) {
			s = index + 1 - n;
		}
		for (int i = s; i <= index; ++i) {
			if (value[i] < r)
				r = value[i];
		}
		return r;
	}

	/**
	 * 获取前n天最高值
	 * 
	 * @param value
	 * @param index
	 * @param n
	 * @return
	 */
	private double highestHigh(double[] value, int index, int n) {
		int s = 0;
		// Starts from 0, so the result is 0 if every value in the window is 0 or less.
		double r = 0;
		if (index + 1 >= n) {
			s = index + 1 - n;
		}
		for (int i = s; i <= index; ++i) {
			if (value[i] > r)
				r = value[i];
		}
		return r;
	}

	/**
	 * @param value
	 *            收盘价差值
	 * @param index
	 *            当前位置
	 * @param n
	 *            rsi的参数 例如 12 6 24 ..周期
	 * @return
	 */
	private int calcRsi(double[] value, int index, int n) {
		int r = 0;
		int a = 0;
		int b = 0;
		// Gains go into a and losses into b; the compound += truncates each to int. Gains of 30
		// and losses of 10 give 3000 / 40 = 75.
		if (index + 1 >= n) {
			int s = index + 1 - n;
			for (int i = s; i <= index; ++i) {
				if (value[i] > 0)
					a += value[i];
				else
					b -= value[i];
			}

			try {
				r = (a * 100) / (a + b);
			} catch (Exception e) {
				// When a + b is 0, the int division throws ArithmeticException, and the result
				// becomes 0.
				r = 0;
			}
			
			//计算出值为0得不到真实反映
			if(r==0){
				// Any 0 result, including a window with losses only, is reported as 5.
				r = 5;
			}
		}
		return r;
	}
}
