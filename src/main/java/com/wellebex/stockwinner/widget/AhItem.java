/*
 * Holds one row of paired A and H stock data as display-ready strings and colors. The two-stock
 * constructor and setDate do the same work. They compute hPrice × 0.8569 ÷ aPrice, formatted to
 * three decimals and colored by whether it is above, below or equal to 1. They prefix the A code
 * with a character chosen from its code info. Then they copy names, prices, colors and codes
 * through the setters.
 */
package com.wellebex.stockwinner.widget;

import java.text.DecimalFormat;

public class AhItem {
	
	private String name;
	private String aPrice;
	private int aPriceColor;
	private String hPrice;
	private int hPriceColor;
	private String yijia;
	private int yijiaColor;
	private String aCode;
	private String hCode;
	private String lastClose;
	
	public AhItem() {
		
	}
	/**
	 * If either price fails to parse, the exception is printed and fields set inside the try keep
	 * their prior values. The setter calls after the try still run. When either price is 0, the
	 * ratio text becomes "-" and yijiaColor is left unchanged.
	 */
	public AhItem(Stock aStock,Stock hStock) {
		double aPrice_;
		double hPrice_;
		try {
			aPrice_ = Double.parseDouble(aStock.m_lNewPrice);
			hPrice_ = Double.parseDouble(hStock.m_lNewPrice);
			if (aPrice_ != 0 && hPrice_ != 0) {
				DecimalFormat df = new DecimalFormat("0.000");
				// Example: hPrice 10 and aPrice 8 give 10 × 0.8569 ÷ 8 = 1.071125, shown as
				// "1.071" with color 0xffb71313.
				double yijia_ =  hPrice_ * 0.8569 / aPrice_;
				yijia = df.format(yijia_);
				if (yijia_ > 1) {
					yijiaColor = 0xffb71313;
				} else if (yijia_ < 1) {
					yijiaColor = 0xff178c0a;
				} else {
					yijiaColor = 0xffeaea00;
				}
			} else {
				yijia = "-";
			}
			
			aCode = aStock.getCode();
			// The prefix is "沪" when the first check holds and "深" when the second does; when
			// neither holds, the code is kept as it is.
			if (aStock.getCodeInfo().isStock_SH_STOCKA()) {
				aCode = "沪" + aCode;
			} else if (aStock.getCodeInfo().isStock_SZ_STOCKA()) {
				aCode = "深" + aCode;
			}
			// lastClose is set only here, from the H stock's previous close; the setter calls
			// below do not touch it.
			lastClose = hStock.m_lPreClose;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		setName(aStock.getName());
		setaPrice(aStock.m_lNewPrice);
		setaPriceColor(aStock.m_lNewPriceColor);
		sethPrice(hStock.m_lNewPrice);
		sethPriceColor(hStock.m_lNewPriceColor);
		setYijia(yijia);
		setYijiaColor(yijiaColor);
		setaCode(aCode);
		sethCode(hStock.getCode());
	}
	
	/**
	 * Refreshes an existing item with the same steps as the two-stock constructor, with one
	 * difference. When a price is zero, the ratio becomes a space-padded "-" and its color is
	 * reset to 0xffeaea00.
	 */
	public void setDate(Stock aStock,Stock hStock) {
		double aPrice_;
		double hPrice_;
		try {
			aPrice_ = Double.parseDouble(aStock.m_lNewPrice);
			hPrice_ = Double.parseDouble(hStock.m_lNewPrice);
			if (aPrice_ != 0 && hPrice_ != 0) {
				DecimalFormat df = new DecimalFormat("0.000");
				double yijia_ =  hPrice_ * 0.8569 / aPrice_;
				yijia = df.format(yijia_);
				if (yijia_ > 1) {
					yijiaColor = 0xffb71313;
				} else if (yijia_ < 1) {
					yijiaColor = 0xff178c0a;
				} else {
					yijiaColor = 0xffeaea00;
				}
			} else {
				yijia = "      -";
				yijiaColor = 0xffeaea00;
			}
			
			aCode = aStock.getCode();
			if (aStock.getCodeInfo().isStock_SH_STOCKA()) {
				aCode = "沪" + aCode;
			} else if (aStock.getCodeInfo().isStock_SZ_STOCKA()) {
				aCode = "深" + aCode;
			}
			lastClose = hStock.m_lPreClose;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		setName(aStock.getName());
		setaPrice(aStock.m_lNewPrice);
		setaPriceColor(aStock.m_lNewPriceColor);
		sethPrice(hStock.m_lNewPrice);
		sethPriceColor(hStock.m_lNewPriceColor);
		setYijia(yijia);
		setYijiaColor(yijiaColor);
		setaCode(aCode);
		sethCode(hStock.getCode());
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setaPrice(String price) {
		aPrice = price;
	}
	public String getaPrice() {
		return aPrice;
	}
	public void setaPriceColor(int aPriceColor) {
		this.aPriceColor = aPriceColor;
	}
	public int getaPriceColor() {
		return aPriceColor;
	}
	public void sethPrice(String price) {
		hPrice = price;
	}
	public String gethPrice() {
		return hPrice;
	}
	public void sethPriceColor(int hPriceColor) {
		this.hPriceColor = hPriceColor;
	}
	public int gethPriceColor() {
		return hPriceColor;
	}
	public void setYijia(String yijia) {
		this.yijia = yijia;
	}
	public String getYijia() {
		return yijia;
	}
	public void setYijiaColor(int yijiaColor) {
		this.yijiaColor = yijiaColor;
	}
	public int getYijiaColor() {
		return yijiaColor;
	}
	public String getaCode() {
		return aCode;
	}
	public void setaCode(String aCode) {
		this.aCode = aCode;
	}
	public String gethCode() {
		return hCode;
	}
	public void sethCode(String hCode) {
		this.hCode = hCode;
	}
	public void setLastClose(String lastClose) {
		this.lastClose = lastClose;
	}
	public String getLastClose() {
		return lastClose;
	}
	
}
