/*
 * Holds one security's quote snapshot: the five-level order book as raw ints and as display
 * strings, plus daily totals, futures open-interest fields and limit prices. Its identity is its
 * CodeInfo. The constructor that takes a code creates one; otherwise setCodeInfo must run before
 * setCode, getCodeType, setBaseData or the derived getters that read it. Getters compute display
 * text on demand from the integer fields and CodeInfo: order ratio and difference, turnover,
 * amplitude, volume ratio and a price-to-income figure. Missing inputs give "--".
 */
package com.wellebex.stockwinner.widget;

import android.graphics.drawable.Drawable;

import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.util.NullCodeInfoException;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 行情A股数据
 * 方法名称采用驼峰命名
 */
public class Stock implements Serializable {

	private static final long serialVersionUID = 8126192730607746853L;
	private static DecimalFormat df = new DecimalFormat("0.00%");// 格式化百分比，不足的补0   
	private static DecimalFormat df2 = new DecimalFormat("0.00");// 格式化小数，不足的补0
	private DecimalFormat decimalFormat;
 	
    //5档买价
    public int mBuyPrice1;      //申买价位一
    public int mBuyPrice2;      //申买价位二
    public int mBuyPrice3;      //申买价位三
    public int mBuyPrice4;      //申买价位四
    public int mBuyPrice5;      //申买价位五
    //5档买量
    public int mBuyCount1;      //申买量一
    public int mBuyCount2;      //申买量二
    public int mBuyCount3;      //申买量三
    public int mBuyCount4;      //申买量四
    public int mBuyCount5;      //申买量五
    //5档卖价
    public int mSellPrice1;     //申卖价位一
    public int mSellPrice2;     //申卖价位二
    public int mSellPrice3;     //申卖价位三
    public int mSellPrice4;     //申卖价位四
    public int mSellPrice5;     //申卖价位五
    //5档卖量
    public int mSellCount1;     //申卖量一
    public int mSellCount2;     //申卖量二
    public int mSellCount3;     //申卖量三
    public int mSellCount4;     //申卖量四
    public int mSellCount5;     //申卖量五
	/**
	 * These text forms of the book are independent of the int fields; nothing in this class fills
	 * them.
	 */
	public String m_lSellPrice5;				//申卖价位五
	public String m_lSellCount5;				//申卖量五
	public String m_lSellPrice4;				//申卖价位四
	public String m_lSellCount4;				//申卖量四
	public String m_lSellPrice3;				//申卖价位三
	public String m_lSellCount3;				//申卖量三
	public String m_lSellPrice2;				//申卖价位二
	public String m_lSellCount2;				//申卖量二
	public String m_lSellPrice1;				//申卖价位一
	public String m_lSellCount1;				//申卖量一
	public String m_lSellCount;
	
	public String m_lBuyPrice1;				//申买价一
	public String m_lBuyCount1;				//申买量一
	public String m_lBuyPrice2;				//申买价二
	public String m_lBuyCount2;				//申买量二
	public String m_lBuyPrice3;				//申买价三
	public String m_lBuyCount3;				//申买量三
	public String m_lBuyPrice4;				//申买价四
	public String m_lBuyCount4;				//申买量四
	public String m_lBuyPrice5;				//申买价五
	public String m_lBuyCount5;				//申买量五
	public String m_lBuyCount;
	public String m_lNewPrice;				//最新价
	public String m_lCurrent;				//现量
	public String m_lTotal;					//总量
	public String m_fTotalMoney;
	public String m_nChiCangLiang;          //持仓量
	public String m_nPPCount;				//平仓量
	public String m_lOpen;					//今开盘
	public String m_lMaxPrice;				//最高价
	public String m_lMinPrice;				//最低价
	public int m_lNewPriceColor;		//最新价颜色值
	public String m_sUpDown;				//涨跌
	public int m_sUpDownColor;			//涨跌颜色值
	public String m_sUpDownNum;			//涨跌幅
	public int m_sUpDownNumColor;		//涨跌幅颜色值
	public String m_AvgPrice;				//均价
	public int m_AvgPriceColor;		//均价颜色值
	public String m_nHand;					//每手 
	public String m_lNationalDebtRatio;		//国债利率
	
	public short m_nTime;			//集合竞价时间
	public short m_nSecond;			//集合竞价描述
	public String m_nLead;			//集合竞价领先
	public String m_nRiseCount;	//集合竞价上涨
	public String m_nFallCount;	//集合竞价下跌
	public String m_lInside;			//内盘
	public String m_lOutside;			//外盘
	public String m_lPreClose;

	// 平仓均价
	public String  m_lPingCang;

	public double mLastPrice;
	
	public String m_Amplitude;

	// 委比
	private String m_CommissionRatio;

	private Drawable upIcon, downIcon;

	public String nominalFlat; // 标准平仓量
	public String nominalOpen; // 标准开仓量
	public String positionFlat; // 实际平仓量
	public String positionOpen; // 实际开仓量

	public String preSettlementPrice; // 昨结算
	public String settlementPrice; // 今结算
	public String preChiCangLiang; // 昨持仓
	public int mChiCangLiang;
	public int mPreChiCangLiang;

	/**
	 * mMinPrice and mMaxPrice are read by getZhenfuLv, and mTotal by getChangeHand and getLiangBi.
	 */
	public int mMinPrice; // 最低价(复权)
	public int mMaxPrice; // 最高价(复权)
	public int mTotal;


	public String upperLim; // 涨停板
	public String lowerLim; // 跌停板
	public String hisHigh; // 历史最高
	public String hisLow; // 历史最低

	public Stock() {

	}

	/**
	 * Values are stored as their double text, so 12.5 becomes "12.5". A new CodeInfo holds the
	 * code.
	 */
	public Stock(String name, String code, double newprice, double total, double fTotalMoney, double fSpread,
                 Drawable up, Drawable down) throws NullCodeInfoException {
		mCodeInfo = new CodeInfo();
		setCode(code);
		m_lNewPrice = newprice + "";
		m_lTotal = total + "";
		m_fTotalMoney = fTotalMoney + "";
		upIcon = up;
		downIcon = down;

	}

	/**
	 * Returns "--" when CodeInfo reports -1 shares; otherwise it divides mTotal by the share
	 * count, then by 10000, and formats the result as a percentage.
	 */
	public String getChangeHand() {
		if (mCodeInfo.getShares() == -1) {
			return "--";
		}
		float mChangeHand = mTotal / mCodeInfo.getShares() / 10000;
		return df.format(mChangeHand);
	}

	/**
	 * Amplitude is (max - min) / previous close, formatted as a percent. For example, max 11000,
	 * min 10000 and previous close 10000 give 0.1, shown as "10.00%". A zero previous close or a
	 * zero max gives "--".
	 */
	public String getZhenfuLv() {
		if (mCodeInfo.getPrevClosePirce() == 0 || mMaxPrice == 0)
			return "--";
		float mZhenfuLv = ((float) mMaxPrice -
				mMinPrice) / (float)mCodeInfo.getPrevClosePirce();

		return df.format(mZhenfuLv);
	}

	/**
	 * 获取名称
	 */
	public String getName() {
		if (mCodeInfo == null)
			return null;
		return mCodeInfo.getCodeName();
	}

	/**
	 * 获取代码
	 */
	public String getCode() {
		if (mCodeInfo == null)
			return null;
		return mCodeInfo.getCode();
	}

	/**
	 * 设置代码
	 * 
	 * @param code
	 */
	public void setCode(String code) throws NullCodeInfoException {
		// Requires an existing CodeInfo; the no-argument constructor leaves it null, so calling
		// this first throws.
		if (mCodeInfo != null) {
			mCodeInfo.setCode(code);
		} else {
			throw new NullCodeInfoException("Null CodeInfo Exception");
		}
	}

	/**
	 * 获取代码类型
	 */
	public short getCodeType() throws NullCodeInfoException {
		if (mCodeInfo == null)
			throw new NullCodeInfoException("Null CodeInfo Exception");
		return mCodeInfo.getCodeType();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		if (mCodeInfo != null) {
			result = prime * result + mCodeInfo.hashCode();
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Stock other = getClass().cast(obj);
		if (mCodeInfo == null) {
			if (other.getCodeInfo() != null)
				return false;
		} else if (!mCodeInfo.equals(other.getCodeInfo()))
			return false;
		return true;
	}

	public void setCodeInfo(CodeInfo codeInfo) {
		// Rejects null so the getters never see a missing CodeInfo after this call. The previous
		// close is stored scaled down by 1000, so 12340 becomes "12.34".
		if (codeInfo == null) {
			throw new NullPointerException("1 argument is null");
		}
		this.mCodeInfo = codeInfo;
		m_lPreClose = String.valueOf(codeInfo.getPrevClosePirce() / 1000f);
	}

	/**
	 * 设置行情基础数据
	 * 
	 * @param baseData
	 */
	public void setBaseData(AnsStockBaseData.BaseData baseData) throws NullCodeInfoException {
		if (mCodeInfo == null) {
			throw new NullCodeInfoException("Null CodeInfo");
		}
		if (mCodeInfo != null) {
			mCodeInfo.setBaseData(baseData);
			// Like setCodeInfo, this stores the previous close divided by 1000.
			m_lPreClose = String.valueOf(mCodeInfo.getPrevClosePirce() / 1000f);
		}
	}

	public CodeInfo getCodeInfo() {
		return mCodeInfo;
	}

	private CodeInfo mCodeInfo;

	public void setMaxPrice(int price) {
		mMaxPrice = price;
	}
	public void setMinPrice(int price) {
		mMinPrice = price;
	}
	
	// 五档买卖，init的辅助变量
	public boolean m_initData;

	public boolean getInitData() {
		return this.m_initData;
	}
	/**
	 * The colour follows the sign of buy total minus sell total, the same difference getWeiCha
	 * returns: red when buys exceed sells, green when they fall short, gray when equal.
	 */
	public int getWeiChaOrBiColor() {
		int igrand = mBuyCount1 + mBuyCount2 + mBuyCount3 + mBuyCount4
				+ mBuyCount5;
		int ihigrand = mSellCount1 + mSellCount2 + mSellCount3 + mSellCount4
				+ mSellCount5;
		int diff = igrand - ihigrand;

		if (diff == 0) {
			return Public.COLOR_GRAY;// 灰色
		} else if (diff > 0) {
			return Public.COLOR_RED;// 红色
		} else {
			return Public.COLOR_GREEN;// 绿色
		}
	}

	/**
	 * The ratio is (buy - sell) / (buy + sell), cached in m_CommissionRatio. Buys of 300 and sells
	 * of 100 give 200/400 = "50.00%". An empty book takes the zero branch and yields "0.00%"
	 * instead of dividing by zero.
	 */
	public String getWeiBi() {
		int igrand;
				igrand = mBuyCount1 + mBuyCount2
						+ mBuyCount3 + mBuyCount4 + mBuyCount5;
        int ihigrand;
				ihigrand = mSellCount1
						+ mSellCount2 + mSellCount3 + mSellCount4
						+ mSellCount5;
        if (igrand + ihigrand == 0) {
            m_CommissionRatio = df.format(0 / 20);
        } else {
            m_CommissionRatio = df
                    .format((float) (igrand - ihigrand) / (igrand + ihigrand));
        }
        return m_CommissionRatio;
	}

	public String getWeiCha() {
		int igrand = mBuyCount1 + mBuyCount2 + mBuyCount3
				+ mBuyCount4 + mBuyCount5;
		int ihigrand = mSellCount1 + mSellCount2 + mSellCount3 + mSellCount4
				+ mSellCount5;

		return String.valueOf(igrand - ihigrand);
	}

	/**
	 * Open-interest change: the current value minus the previous one.
	 */
	public String getDayUp() {
		return String.valueOf((mChiCangLiang) - (mPreChiCangLiang));
	}
	
	int mColor = 0xF00000;

	/** 量比颜色，固定为黄色 */
	public int getLiangBiColor() {
		return 0xFFFFFF00;
	}

	/**
	 * Returns "--" when perIncome is zero or m_lNewPrice is not a number. Otherwise price /
	 * perIncome is scaled by jidu: 0 or 1 divides by 4, 2 by 2, 3 multiplies by 3/4, and any other
	 * value leaves it whole. For example, price 20, income 0.5 and jidu 2 give "20.00".
	 */
	public String getMarketGet(float jidu, float perIncome) {
		String sy = "--";
		if (perIncome == 0) {
			return sy;
		}
		float newprice = 0;
		try {
            newprice = Float.parseFloat(m_lNewPrice);
		} catch (NumberFormatException e) {
			return sy;
		}
		if (jidu == 0 || jidu == 1) {
			double v = newprice / perIncome / 4;
			return df2.format(v);
		} else if (jidu == 2) {
			double v = newprice / perIncome / 2;
			return df2.format(v);
		} else if (jidu == 3) {
			double v = (newprice / perIncome) / 4 * 3;
			return df2.format(v);
		} else {
			double v = newprice / perIncome;
			return df2.format(v);
		}
	}

	/**量比值*/
	public String getLiangBi() {
		// Dereferences CodeInfo without a null check, so it must be set.
		int fvol = getCodeInfo().getFiveDayVol();
		if (mTotal == 0) {
			return "--";
		}
		if (fvol == 0) {
			return "--";
		}
		// Total is divided by one 240th of the five-day volume, then by 100. For example, mTotal
		// 48000 and fvol 240000 give 48000/1000/100 = "0.48". A nonzero m_nTime also divides the
		// total, which gives 0.048, formatted "0.05".
		double value = ((double) mTotal / (fvol / 240.0f)) / 100.0;
		if (m_nTime != 0) {
			value = ((double) mTotal / m_nTime / (fvol / 240.0f)) / 100.0;
		}
		return df2.format(value);
	}

}
