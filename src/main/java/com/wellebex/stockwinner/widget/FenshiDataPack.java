/*
 * Decodes one binary time-sharing reply into per-point price and volume series, plus the quote
 * fields that come before them. buildReceiveData is the entry point: it clears the reused arrays,
 * reads the header and stock code, and picks a DecimalFormat from the price decimal count. It then
 * branches on the type flag to buildLeadFsData or buildFsData. Both branches read the quote blocks
 * through helpers that take and return a byte offset, size their arrays with boundedCount, and
 * fill each point via checkNowPrice and calcMaxMinTotal. fillStockData and the getters read the
 * result afterwards, so they need a prior buildReceiveData with non-null bytes.
 */
package com.wellebex.stockwinner.widget;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.util.Tool;

import java.text.DecimalFormat;

public class FenshiDataPack {
	/**
	 * Compared against the high nibble of stockType (mask 0xF000) in isFutures and isSwxsd.
	 */
	public static final int FUTURES_TYPE = 0x4000;
	/**
	 * isLeadFs needs all of these bits set in type, so a type carrying these bits plus others also
	 * counts as lead.
	 */
	public static final int LEAD_TYPE = 0x702; // 领先版分时
	
	/**
	 * Read from the first two bytes of the packet; it chooses the lead or normal branch, and in
	 * buildFsData its low nibble picks the index layout.
	 */
	short type; //类型
	/**
	 * Supplied by the caller, not read from the packet; its nibbles drive isFutures, isIndex,
	 * isBond, isSwxsd and the decimal count.
	 */
	short stockType; //品种
	char index;
	/**
	 * Allocated once with six chars and overwritten in place by later packets.
	 */
	char[] stockCode = null;
	long time; //时间
	/**
	 * Point count after clamping by boundedCount, so the point loops never read past the buffer.
	 */
	short dataSize;
	/**
	 * Rebuilt on each packet; it stays null until buildReceiveData has run with non-null bytes.
	 */
	public DecimalFormat decimalFormat;
	double currentClose;
	long nominalFlat;
	long nationDebtratio;
	long nominalOpen;
	long chiCangLiang;
	long current;
	public double open;
	double maxPrice,minPrice;
	public double newPrice;
	long total;
	long totalAmount,outside,inside;
	long positionFlat,preChiCangLiang,maxLead,minLead;
	long data1,data2;
	long handNum,positionOpen;
	double upperLim,lowerLim,hisHigh,hisLow,preClose,preSettlementPrice,settlementPrice;
	double buyPrice1, buyPrice2, buyPrice3,buyPrice4,buyPrice5;
	long buyCount, buyCount1, buyCount2,buyCount3,buyCount4,buyCount5;
	double sellPrice1,sellPrice2, sellPrice3,sellPrice4,sellPrice5;
	long sellCount, sellCount1, sellCount2,sellCount3,sellCount4,sellCount5;
	long hand;
	short riseCount,fallCount;
	long totalStock;  
	short indexType; 
	short lead;
	short riseTrend;
	short fallTrend;
	short[] no2 = new short[5];
	short totalStock2;
	long adl;
	long[] no3 = new long[3];
	long key;
	char operator;
	short reserved;
	
	short[] nowReserved,nowLead,nowRiseTrend,nowFallTrend;
	long maxMinTotal;
	public int pointNum = 1000; // 点位精度
	
	/**
	 * Full-session point count, set together with timeArray in each market branch and returned by
	 * getTotalSize.
	 */
	int totalLineNum;

	public double[] nowPrice; //价格
	long[] nowTotal; //分时成交手数,非每分钟成交手数
	short[] timeArray; //分时变化时刻
	
	public double[] nowAverage;
	/**
	 * Per-point volume: nowTotal[i] - nowTotal[i-1], and at index 0 the value of nowTotal[0].
	 */
	long[] minTotal;
	
	/**
	 * Caller-supplied fallback for zero prices; the futures block replaces it with
	 * preSettlementPrice when it is not positive.
	 */
	public double lastClosePrice;
	public int nDecimal = 0;

	/**
	 * Running extremes of the point prices, restarted at index 0 of every packet by
	 * calcMaxMinTotal.
	 */
	double maxNewPrice;
	double minNewPrice; //当前最高,最低
	
	/*
	 * 数组数据清零
	 * */
	private void resetAllArray()
	{
		// Zeroes in place without reallocating; the build methods replace an array only if its
		// length differs, and null arrays are skipped.
		resetArray_long(minTotal);
		resetArray_long(nowPrice);
		resetArray_long(nowTotal);
		resetArray_short(nowLead);
		resetArray_short(nowRiseTrend);
		resetArray_short(nowFallTrend);
		resetArray_short(nowReserved);
		resetArray_long(nowAverage);
		
		
		resetArray_short(timeArray);
	}
	
	/**
	 * The lead branch never fills the average series, so it is dropped there.
	 */
	private void freeFsData()
	{
		nowAverage = null;
	}
	
	/**
	 * The normal branch never fills these four lead-only series, so they are dropped there.
	 */
	private void freeLeadFsData()
	{
		nowLead = null;
		nowRiseTrend = null;
		nowFallTrend = null;
		nowReserved = null;
	}
	
	/*
	 * 数组数据置空
	 * */
	private void resetArray_short(short[] arr)
	{
		if(arr!=null)
		{
			int len = arr.length;
			for(int i=0;i<len;i++)
			{
				arr[i] = 0;
			}
		}
	}
	
	private void resetArray_long(long[] arr)
	{
		if(arr!=null)
		{
			int len = arr.length;
			for(int i=0;i<len;i++)
			{
				arr[i] = 0;
			}
		}
	}
	
	/**
	 * Despite the _long name, this overload takes double[] and is chosen by argument type for
	 * nowPrice and nowAverage.
	 */
	private void resetArray_long(double[] arr)
	{
		if(arr!=null)
		{
			int len = arr.length;
			for(int i=0;i<len;i++)
			{
				arr[i] = 0;
			}
		}
	}

	
	
	/*
	 * 是否领先版
	 * */
	public boolean isLeadFs()
	{
		return ((type & LEAD_TYPE) == LEAD_TYPE);
	}
	
    /*
     * 是否是期货
     */
    public boolean isFutures()
    {
        return ((stockType & 0xF000) == FUTURES_TYPE);
    }
    
	/*
	 * 是否是指数
	 * */
	public boolean isIndex()
	{
		return ((stockType & 0x000F) == 0x0000);
	}
	/*
	 * 是否是债券
	 * */
	public boolean isBond()
	{
		return ((stockType & 0x000F) == 0x0003);
	}
	
	public boolean isSzqz()
	{
		return (stockType == 4362);
	}
	/**
	 * @return 品种低4位为4、10、8、9、15或品种为4354时返回3；
	 * 期货品种为17665时返回1，其他期货返回0；
	 * 其余返回2
	 * */
	public int isSwxsd()
	{
		// For example, stockType 0x4001 has low nibble 1, which is not listed, and high nibble
		// 0x4000, which is futures; since it is not 17665, the result is 0.
		if((stockType & 0x000F) == 4 ||
				(stockType & 0x000F) == 10 ||
				(stockType & 0x000F) == 8 ||
				(stockType & 0x000F) == 9 ||
				(stockType & 0x000F) == 15 ||
				stockType == 4354
				)
		{
			return 3;
		}
		else
		{
			if((stockType & 0xF000) == FUTURES_TYPE)//期货
			{
				if(stockType == 17665)
				{
					return 1;
				}
				else
				{
					return 0;
				}
			}
			else
			{
				return 2;
			}
		}
	}
	public void resetData()
	{
	
	}
	
	
	/*
	 * 组包
	 * */
	public void buildReceiveData(byte[] bytes,short stockType,double lastClosePrice)
	{
		// Header layout: type in bytes 0-1, index at byte 2, then a skip to offset 8, two more
		// skipped bytes and six code bytes, so the branch data starts at offset 16.
		int position = 0;
				
		// Runs even when bytes is null, so a null packet leaves the previous arrays zeroed at
		// their old lengths.
		this.resetAllArray();
		if (bytes != null) {
			this.lastClosePrice = lastClosePrice;
			type = Tool.byteToShort(bytes,position);
			position+=2;	
			index=(char) bytes[position];
			position+=6;
			
			// The two bytes at offset 8 are skipped; the parameter is used instead.
			this.stockType = stockType;
			position+=2;			


			if (stockCode == null) {
				stockCode = new char[6];
			}
			// Each byte becomes one char directly.
			for (int i = 0; i < 6; i++) {
				stockCode[i] = (char) bytes[position++];
			}
			

			{
				// Decimal counts 2, 1 and 0 get matching patterns; any other value falls through
				// to three places.
				nDecimal = Public.GetStockPriceDecimal(stockType);
				if(nDecimal==2)
				{
					decimalFormat = new DecimalFormat("0.00");
				}
				else if(nDecimal==1)
				{
					decimalFormat = new DecimalFormat("0.0");
				}
				else if(nDecimal==0)
				{
					decimalFormat = new DecimalFormat("0");
				}
				else
				{
					decimalFormat = new DecimalFormat("0.000");
				}
			}
					
			if (isLeadFs()) {
				buildLeadFsData(bytes,position);
			} else {
				buildFsData(type,bytes,position);
				
			}
		}
	}
	
	/**
	 * 组包：领先版分时图
	 * @param bytes
	 * @param position
	 */
	private void buildLeadFsData(byte[] bytes,int position){
		
		/*
		 * 释放分时数据内存
		 * */
		freeFsData();
		
		//公共数据
		position = commonRealTimeData(bytes,position);
		//指数数据
		position = indexRealTimeData(bytes,position);
		
		// The lead layout uses this session split and 240 points whatever the market.
		timeArray = new short[]{570,690,780,900};
		totalLineNum=240;
		// The records start 4 bytes after the count, hence position + 4, and each record is 16
		// bytes: 4 price, 4 volume and four 2-byte shorts. For example, a count of 240 with 800
		// bytes left gives 50 points.
		dataSize = Tool.byteToShort(bytes,position);
		dataSize = boundedCount(dataSize, bytes, position + 4, 16);
		position+=4;	

		// Arrays are reallocated only when their length differs; otherwise they are reused,
		// already zeroed by resetAllArray.
		if(nowPrice==null || nowPrice.length!=dataSize)
		{
			nowPrice = new double[dataSize];
		}
		if(nowTotal==null || nowTotal.length!=dataSize)
		{
			nowTotal = new long[dataSize];
		}
		if(nowLead==null || nowLead.length!=dataSize)
		{	
			nowLead = new short[dataSize];
		}
		if(nowRiseTrend==null || nowRiseTrend.length!=dataSize)
		{
			nowRiseTrend = new short[dataSize];
		}
		if(nowFallTrend==null || nowFallTrend.length!=dataSize)
		{
			nowFallTrend = new short[dataSize];
		}
		if(nowReserved==null || nowReserved.length!=dataSize)
		{
			nowReserved = new short[dataSize];
		}
		if(minTotal == null || minTotal.length!=dataSize) //nowTotal的微分数据
		{
			minTotal = new long[dataSize];
		}
		

		// Both start at 0, so the lead range always includes zero.
		maxLead = 0;
		minLead = 0;
		for (int i = 0; i < dataSize; i++) {
			nowPrice[i] = Tool.byteToDoublePrice(bytes,position);
			position+=4;
			checkNowPrice(i);
			nowTotal[i] = Tool.byteToLong(bytes,position);
			position+=4;
			
			nowLead[i] = Tool.byteToShort(bytes,position);
			//領先版首次推送數據，或者缺少數據是，領先版現手是0
			position+=2;
			// A zero lead is treated as missing and takes the previous point's value; a zero at
			// the first point stays 0.
			if(nowLead[i]==0){
				if(i==0){
					nowLead[i] = 0;
				}else{
					nowLead[i] = nowLead[i-1];
				}
			}
			if(nowLead[i]>maxLead){
				maxLead = nowLead[i];
			}
			if(nowLead[i]<minLead){
				minLead = nowLead[i];
			}
			nowRiseTrend[i] = Tool.byteToShort(bytes,position);
			position+=2;
			nowFallTrend[i] = Tool.byteToShort(bytes,position);
			position+=2;
			nowReserved[i] = Tool.byteToShort(bytes,position);
			position+=2;
			
			// Needs nowTotal[i] already read and nowTotal[i-1] already fixed up by the previous
			// call.
			calcMaxMinTotal(i);
			
		}
	}
	
	/**
	 * 组包：普通分时图
	 * @param bytes
	 * @param position
	 */
	private void buildFsData(short type,byte[] bytes,int position){
		/*
		 * 释放分时数据内存
		 * */
		freeLeadFsData();
		
		// Session split by market: futures use 270 points when isZhongJin holds and 240 otherwise,
		// Hong Kong stocks use 300, and everything else uses 240.
		if(isFutures())
		{
			if (Public.isZhongJin(this.stockType)) 
			{
				timeArray = new short[]{555,690,780,915};
				totalLineNum=270;// 中金所期货
			}else
			{
				timeArray = new short[]{540,690,810,900};
				totalLineNum=240;
			}
		}		
		else if(Public.isHKStock(this.stockType))
		{
			timeArray = new short[]{570,720,810,960};
			totalLineNum=300;
		}
		else
		{
			timeArray = new short[]{570,690,780,900};
			totalLineNum=240;
		}
		// The count is read here but clamped only after the quote blocks, once the start of the
		// point records is known.
		dataSize = Tool.byteToShort(bytes,position);
		position+=4;
		
		// A 2-byte time value; the 2 bytes after it are skipped.
		time = Tool.byteToShort(bytes,position);
		position+=2;
		position+=2;				

		current = Tool.byteToLong(bytes,position);
		position+=4;
		
		outside = Tool.byteToLong(bytes,position);
		position+=4;		
		inside = Tool.byteToLong(bytes,position);
		position+=4;		
		data1 = Tool.byteToLong(bytes,position);
		position+=4;		
		data2 = Tool.byteToLong(bytes,position);
		position+=4;

		// The low nibble of the packet type, not of stockType, selects the index layout for values
		// 0 or 14.
		if ((type & 0x000F) == 0 || (type & 0x000F) == 14) { //指数
			
			//公共数据
			position = commonRealTimeData(bytes,position);
			//指数数据
			position = indexRealTimeData(bytes,position);
			//跳过指数数据后的32字节
			position+=32;
			
		} else{
			if (isFutures()) {	// 期货
				//期货数据段按112字节跳过
				qhRealTimeData(bytes, position);
				// The section is skipped as a fixed 112 bytes, of which qhRealTimeData reads the
				// first 96.
				position+=112;
			} else {	//个股
				//公共数据
				position = commonRealTimeData(bytes,position);
				
				//个股数据
				position = fsRealTimeData(bytes,position);
			}
		}
		// Each normal record is 8 bytes: price plus cumulative volume.
		dataSize = boundedCount(dataSize, bytes, position, 8);
		
		if(nowPrice==null || nowPrice.length!=dataSize)
		{
			nowPrice = new double[dataSize];
		}
		
		if(nowTotal==null || nowTotal.length!=dataSize)
		{
			nowTotal = new long[dataSize];
		}
		
		if(nowAverage==null || nowAverage.length!=dataSize)
		{
			nowAverage = new double[dataSize];
		}
		
		if(minTotal == null || minTotal.length!=dataSize) //nowTotal的微分数据
		{
			minTotal = new long[dataSize];
		}
		
		// Running volume and amount for the volume-weighted average.
		double tempTotalAmount = 0;
		long tempTotalTotal = 0;
		
		for (int i = 0; i < dataSize; i++) {
			nowPrice[i] = Tool.byteToDoublePrice(bytes,position);
			position+=4;
			
			/*
			 * 当前数据包含之前所有量，需变换
			 * */
			nowTotal[i] = Tool.byteToLong(bytes,position);
			position+=4;		
			checkNowPrice(i);
			
			calcMaxMinTotal(i);
			
			/*
			 * 计算均价
			 * */
			tempTotalTotal+=minTotal[i];
			tempTotalAmount+=minTotal[i]*nowPrice[i];
			
			// For example, per-point volumes 10 at 5.0 and 30 at 6.0 give (50 + 180) / 40 = 5.75.
			// With no volume yet, or a zero result, the point price is used instead.
			if(tempTotalTotal==0)
			{
				nowAverage[i] = nowPrice[i];
			}
			else
			{
				nowAverage[i] = tempTotalAmount/(double)tempTotalTotal;
				if(nowAverage[i]==0)
				{
					nowAverage[i] = nowPrice[i];
				}
			}
		}
	}
	
	/*
	 * 计算最大现手及最高、最低价
	 * */
	private void calcMaxMinTotal(int index)
	{
		/*检查最大最小值*/
		if(maxNewPrice < nowPrice[index]) 
		{
			maxNewPrice = nowPrice[index];
		}
		// Only positive prices can lower the minimum.
		if(nowPrice[index] > 0 & minNewPrice > nowPrice[index]) 
		{
			minNewPrice = nowPrice[index];
		}
		
		// Overrides the comparisons above, so the extremes start from the first point of each
		// packet.
		if (index==0) 
		{
			maxNewPrice = nowPrice[index];
			minNewPrice = nowPrice[index];
			minTotal[index] = nowTotal[index];
			maxMinTotal = nowTotal[index];
		}
		else
		{ 
			// A zero cumulative value counts as missing: the previous cumulative value and
			// per-point volume are copied. For nowTotal 100, 150, 0 this gives minTotal 100, 50,
			// 50 and nowTotal[2] = 150.
			minTotal[index] = nowTotal[index]-nowTotal[index-1];
			if(nowTotal[index]==0)
			{
				nowTotal[index] = nowTotal[index-1];
				minTotal[index] = minTotal[index-1];
			}
			
			if(maxMinTotal < minTotal[index]) 
			{
				maxMinTotal = minTotal[index];
			}
		}
	}
	
	/*
	 * 数据条数不超过缓冲区剩余字节所能容纳的记录数
	 * */
	private short boundedCount(short count, byte[] bytes, int position, int recordSize)
	{
		// A zero or negative count gives 0. max(0, ...) keeps the available count from going
		// negative when position is past the end, and integer division drops partial records: 100
		// bytes with 8-byte records gives 12.
		if (count <= 0) {
			return 0;
		}
		int available = Math.max(0, bytes.length - position) / recordSize;
		return (short) Math.min(count, available);
	}
	
	private void checkNowPrice(int i){
		// Fallback chain: previous point, then open, then lastClosePrice; the price stays 0 only
		// if all of these are 0.
		if (nowPrice[i] == 0 && i > 0) {
			nowPrice[i] = nowPrice[i-1];
		}
		if (nowPrice[i] == 0) {
			nowPrice[i] = open;
		}
		if(nowPrice[i]==0){
			nowPrice[i] = lastClosePrice;
		}
	}
	
	/**
	 * 组包：指数实时行情
	 * @param bytes
	 * @param position
	 * @return
	 */
	private int indexRealTimeData(byte[] bytes, int position){
		// Reads 56 bytes in a fixed order and returns the offset just past them.
		riseCount = Tool.byteToShort(bytes,position);
		position += 2;
		
		fallCount = Tool.byteToShort(bytes,position);
		position+=2;
		
		totalStock = Tool.byteToLong(bytes,position);
		position+=4;
		
		buyCount = Tool.byteToLong(bytes,position);
		position+=4;
		
		sellCount = Tool.byteToLong(bytes,position);
		position+=4;
		
		indexType = Tool.byteToShort(bytes,position);
		position+=2;
		
		lead = Tool.byteToShort(bytes,position);
		position+=2;

		riseTrend = Tool.byteToShort(bytes,position);
		position+=2;

		fallTrend = Tool.byteToShort(bytes,position);
		position+=2;
		
		for (int i = 0; i < 5; i++) {
			no2[i] = Tool.byteToShort(bytes,position);
			position+=2;
		}

		totalStock2 = Tool.byteToShort(bytes,position);
		position+=2;
		

		adl = Tool.byteToLong(bytes,position);
		position+=4;

		for (int i = 0; i < 3; i++) {
			no3[i] = Tool.byteToLong(bytes,position);
			position+=4;
		}
		
		
		// hand is also written by fsRealTimeData; whichever branch runs last sets it.
		hand =Tool.byteToLong(bytes,position);
		position+=4;
		return position;
	}
	
	/**
	 * 组包：所有实时公共行情
	 * @param bytes
	 * @param position
	 * @return
	 */
	private int commonRealTimeData(byte[] bytes, int position){
		
		// Unlike the other blocks, these prices are raw longs divided by 1000, so a raw 12345
		// becomes 12.345. The block is 24 bytes.
		open  = Tool.byteToLong(bytes,position); //今开
		open  /= 1000.0;
		position+=4;

		maxPrice = Tool.byteToLong(bytes,position);//最高
		maxPrice  /= 1000.0;
		position+=4;	
		
		minPrice = Tool.byteToLong(bytes,position); //今低
		minPrice  /= 1000.0;
		position+=4;

		newPrice = Tool.byteToLong(bytes,position); //最新
		newPrice  /= 1000.0;
		position+=4;
				
		total = Tool.byteToLong(bytes,position); //总手
		position+=4;

		totalAmount = Tool.byteToLong(bytes,position); //总额
		position+=4;
		
		// Order matters: newPrice falls back to lastClosePrice first, and open then falls back to
		// newPrice, so open is 0 only when both are 0.
		if (newPrice == 0) {
			newPrice = lastClosePrice; //无最新价时取昨收
		}
		
		if(open==0){
			open = newPrice;
		}
		return position;
	}
	
	/**
	 * 组包：股票实时行情
	 * @param bytes
	 * @param position
	 * @return
	 */
	private int fsRealTimeData(byte[] bytes, int position){
				
		// Five bid levels, then five ask levels, each a price and a count, followed by hand and
		// nationDebtratio: 22 four-byte fields, 88 bytes in all.
		buyPrice1 = Tool.byteToDoublePrice(bytes,position);//买1
		position+=4;
		
		buyCount1 = Tool.byteToLong(bytes,position);
		position+=4;

		buyPrice2 = Tool.byteToDoublePrice(bytes,position); //买2
		position+=4;
		
		buyCount2 = Tool.byteToLong(bytes,position);
		position+=4;		

		buyPrice3 = Tool.byteToDoublePrice(bytes,position); //买3
		position+=4;		
		
		buyCount3 = Tool.byteToLong(bytes,position);
		position+=4;		

		buyPrice4 = Tool.byteToDoublePrice(bytes,position); //买4
		position+=4;
		
		buyCount4 = Tool.byteToLong(bytes,position);
		position+=4;

		buyPrice5 = Tool.byteToDoublePrice(bytes,position); //买5
		position+=4;
		buyCount5 = Tool.byteToLong(bytes,position);
		position+=4;

		sellPrice1 = Tool.byteToDoublePrice(bytes,position); //卖1
		position+=4;		

		sellCount1 = Tool.byteToLong(bytes,position);
		position+=4;
		
		sellPrice2 = Tool.byteToDoublePrice(bytes,position); //卖2
		position+=4;
		sellCount2 = Tool.byteToLong(bytes,position);
		position+=4;
	
		sellPrice3 = Tool.byteToDoublePrice(bytes,position); //卖3
		position+=4;

		sellCount3 = Tool.byteToLong(bytes,position);
		position+=4;

		sellPrice4 = Tool.byteToDoublePrice(bytes,position); //卖4
		position+=4;

		sellCount4 = Tool.byteToLong(bytes,position);
		position+=4;
		
		sellPrice5 = Tool.byteToDoublePrice(bytes,position); //卖5
		position+=4;

		sellCount5 = Tool.byteToLong(bytes,position);
		position+=4;
		
		hand = Tool.byteToLong(bytes,position);
		position+=4;


		nationDebtratio = Tool.byteToLong(bytes,position);
		position+=4;
		return position;
	}
	
	/**
	 * 组包：期货实时行情
	 * @param bytes
	 * @param position
	 * @return
	 */
	private int qhRealTimeData(byte[] bytes, int position){
		// Reads 24 four-byte fields; the caller ignores the returned offset.
		open = Tool.byteToDoublePrice(bytes,position); //今开
		position+=4;
		maxPrice = Tool.byteToDoublePrice(bytes,position); //最高
		position+=4;
		minPrice = Tool.byteToDoublePrice(bytes,position); //今低
		position+=4;
		newPrice = Tool.byteToDoublePrice(bytes,position); //最新
		position+=4;
		
		total = Tool.byteToLong(bytes,position); //总手
		position+=4;
		chiCangLiang = Tool.byteToLong(bytes,position);
		position+=4;
		
		buyPrice1 = Tool.byteToDoublePrice(bytes,position);//买1
		position+=4;
		buyCount1 = Tool.byteToLong(bytes,position);
		position+=4;
		sellPrice1 = Tool.byteToDoublePrice(bytes,position); //卖1
		position+=4;
		sellCount1 = Tool.byteToLong(bytes,position);
		position+=4;
		
		preSettlementPrice = Tool.byteToDoublePrice(bytes,position);
		position+=4;
		settlementPrice = Tool.byteToDoublePrice(bytes,position);
		position+=4;
		currentClose = Tool.byteToDoublePrice(bytes,position);
		position+=4;
		hisHigh = Tool.byteToDoublePrice(bytes,position);
		position+=4;
		hisLow = Tool.byteToDoublePrice(bytes,position);
		position+=4;
		upperLim = Tool.byteToDoublePrice(bytes,position);
		position+=4;
		lowerLim = Tool.byteToDoublePrice(bytes,position);
		position+=4;
		handNum = Tool.byteToLong(bytes,position);
		position+=4;
		preChiCangLiang = Tool.byteToLong(bytes,position);
		position+=4;
		positionOpen = Tool.byteToLong(bytes,position);
		position+=4;
		positionFlat = Tool.byteToLong(bytes,position);
		position+=4;
		nominalOpen = Tool.byteToLong(bytes,position);
		position+=4;
		nominalFlat = Tool.byteToLong(bytes,position);
		position+=4;
		preClose = Tool.byteToDoublePrice(bytes,position);
		position+=4;
		
		// Used only when the caller's value is not positive; the int cast drops the fraction, so
		// 3456.8 becomes 3456.0.
		if (lastClosePrice <= 0) {
			lastClosePrice = (int) preSettlementPrice;
		}
		
		return position;
	}

	public void calc()
	{
	}
	
	/**
	 * Builds a display Stock from the last point of nowPrice, so nowPrice must be non-empty.
	 * Futures measure change against preSettlementPrice instead of the parsed previous close.
	 */
	public Stock fillStockData(CodeInfo m_codeInfo) {
		Stock stock = new Stock();
		stock.setCodeInfo(m_codeInfo);
		double lClose = Double.parseDouble(stock.
				m_lPreClose); // 昨收

		if(m_codeInfo.isFutures()){
			lClose = this.preSettlementPrice;
		}


		stock.m_lNewPrice = decimalFormat
				.format(nowPrice[nowPrice.length - 1]);
		stock.m_lNewPriceColor = Public.getPriceColor(
				nowPrice[nowPrice.length - 1], lClose);
		double diff = nowPrice[nowPrice.length - 1]
				- lClose;
		// For example, a latest price of 10.5 against 10.0 gives diff 0.5 and 5 in percent, to
		// which "%" is appended below.
		stock.m_sUpDown = Public.UpDowndecimal.format(100.0 * diff
				/ lClose);
		if (diff > 0) {
			stock.m_sUpDownColor = -4779245; //红
		} else if (diff == 0) {
			stock.m_sUpDownColor = -8355712; //灰
		} else {
			stock.m_sUpDownColor = -15234038; //绿
		}

		stock.m_sUpDown += "%";
		diff = nowPrice[nowPrice.length - 1]
				- lClose;
		stock.m_sUpDownNum = decimalFormat.format(diff);
		if (diff > 0) {
			stock.m_sUpDownNumColor = -4779245;
		} else if (diff == 0) {
			stock.m_sUpDownNumColor = -8355712;
		} else {
			stock.m_sUpDownNumColor = -15234038;
		}

		stock.m_initData = true;
		return stock;
	}
	/**
	 * Returns the clamped point count, not the value in the packet.
	 */
	public short getDataSize()
	{
		return dataSize;
	}
	public int getTotalSize()
	{
		return totalLineNum;
	}
	public int getTime()
	{
		return (int)time;
	}
}
