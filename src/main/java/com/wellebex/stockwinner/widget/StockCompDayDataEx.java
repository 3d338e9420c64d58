/*
 * Decodes one daily K-line record from a byte buffer at a given offset. It reads eight consecutive
 * 4-byte fields: date, open, high, low, close, money, volume and national-debt ratio. Any zero
 * price is replaced with the supplied close. Open, high and low are coloured against that close;
 * close, money and volume are always yellow. The moving averages and range are not set here.
 */
package com.wellebex.stockwinner.widget;

import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.util.Tool;

/**
 * 日K线数据
 */
public class StockCompDayDataEx {

    public double minPrice;
    public int minPriceColor;
    public double maxPrice;
    public int maxPriceColor;
    public double openPrice;
    public int openPriceColor;
    public double closePrice;
    public int closePriceColor;
    public double range;    // 涨跌幅度
    public int rangeColor;
    public long total;
    public int totalColor;
    public long money;
    public int moneyColor;
    public long date;
    public long ma5_price;
    public long ma10_price;
    public long ma30_price;
    public long nationalDebtRatio;    // 国债利率

    /**
     * Eight fields of four bytes each make 32.
     */
    public static final int LENGTH = 32;


    public StockCompDayDataEx(byte[] buffer, int offset,double lCurrentClose) throws Exception {
        // Fails before reading if the full record does not fit after offset.
        if (buffer.length < offset + LENGTH)
            throw new Exception("Can't Constructs StockCompDayDataEx Object");

        this.date = Tool.byteToLong(buffer, offset);
        offset += 4;
        this.openPrice = Tool.byteToLong(buffer, offset) ;
        if (openPrice == 0)
            openPrice = lCurrentClose;
        openPriceColor = Public.getPriceColor(this.openPrice, lCurrentClose);
        offset += 4;
        this.maxPrice = Tool.byteToLong(buffer, offset) ;
        if (maxPrice == 0)
          maxPrice = lCurrentClose;
        maxPriceColor = Public.getPriceColor(this.maxPrice, lCurrentClose);
        offset += 4;
        this.minPrice = Tool.byteToLong(buffer, offset) ;
        if (minPrice == 0)
          minPrice = lCurrentClose;
        minPriceColor = Public.getPriceColor(this.minPrice, lCurrentClose);
        offset += 4;
        this.closePrice = Tool.byteToLong(buffer, offset) ;
        if (closePrice == 0)
            closePrice = lCurrentClose;
        closePriceColor = Public.COLOR_YELLOW;
        offset += 4;
        // The stored amount is in thousands, so a raw 52 becomes 52000.
        this.money = Tool.byteToLong(buffer, offset) * 1000L;
        moneyColor = Public.COLOR_YELLOW;
        offset += 4;
        this.total = Tool.byteToLong(buffer, offset);
        totalColor = Public.COLOR_YELLOW;
        offset += 4;
        this.nationalDebtRatio = Tool.byteToLong(buffer, offset);
        offset += 4;

	}

	
}
