/*
 * Plain holder of one stock's trade details: code, name, change and price. It also holds an array
 * of MingxiData rows, each with amount, price and time strings and a display color for each.
 */
package com.wellebex.stockwinner.widget;

public class Chengjiaomingxi {

	public String code;// 股票代码
	public String name;// 股票名称

	public double upDownPercent;// 涨跌幅度
	public double upDownAmount;// 涨跌金额
	public double currentPrice;// 当前成交价

	public MingxiData[] mingxiData;// 成交明细数据

	static public class MingxiData {
		public String amount;// 数量
		public int amountColor;
		public String price;// 价钱
		public int priceColor;
		public String time;// 时间
		public int timeColor;
		
		public int mBuyPrice;
		public int mSellPrice;
		public int mChiCang;

		/**
		 * The text covers the six display fields only and leaves out mBuyPrice, mSellPrice and
		 * mChiCang.
		 */
		@Override
		public String toString() {
			return "MingxiData [amount=" + amount + ", amountColor="
					+ amountColor + ", price=" + price + ", priceColor="
					+ priceColor + ", time=" + time + ", timeColor="
					+ timeColor + "]";
		}

	}
}
