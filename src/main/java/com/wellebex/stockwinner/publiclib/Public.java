/*
 * Holds the constants shared by the quote client: request numbers, bit-packed market, exchange and
 * sub-kind codes, request type codes, colours and column ids. It also turns binary real-time quote
 * replies into display-ready Stock objects. parseStockData and getStockByTrendData set the private
 * static cursor nBegin to a record's start. They then call one of the private get…Data readers,
 * each of which reads its own fixed body and advances that same cursor, so records are read
 * strictly in order. Prices arrive as integers scaled by 1000 and are formatted with as many
 * decimals as GetStockPriceDecimal gives for the code type. Prices are coloured red, gray or green
 * against the previous close.
 */
package com.wellebex.stockwinner.publiclib;

import android.content.Context;

import com.wellebex.stockwinner.protocol.quote.realtime.AnsConfigReal;
import com.wellebex.stockwinner.protocol.quote.realtime.HSQueryData;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.CodeDBUtils;
import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.widget.Stock;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 类，常量类
 */
public class Public {
	
	/**
	 * String keys kept in one place so every class that uses them reads the same spelling.
	 */
	public final static String KEY_DBW = "dbw";
	public final static String KEY_DBWLOGIN = "dbw_login";
	public final static String KEY_WITHDRAWABLE = "withdrawable"; // 可提资金
	public final static String KEY_BANK = "key_bank"; // 银行
	public final static String KEY_DATASET = "ke_ds";
	public final static String KEY_TITLERESID = "tid";
	public final static String KEY_FUNCRESID = "key_funcresid";
	public final static String KEY_PWD = "key_pwd"; // 密码

	// 执行结果
	public final static int ERRORNo 	= -1;	// 自定义错误码
	
	/**
	 * Together with the request numbers below, these byte codes take each value from 9 to 24
	 * exactly once, so no two requests share a number and a new one must pick a free value.
	 */
	public final static byte SelfStockReqNo     = 11; 				// 定义请求服务器实时数据--(自选股)
	public final static byte SelfStockReqNoHK	= 22;				// 港股自选股
	public final static byte TrendReqNo			= 13; 				// 股票、大盘分时走势						RT_TREND=0x0301
	public final static byte KlineReqNo			= 17; 				// 定义请求服务器实时数据--(K线数据)
	public final static byte StockRealtimeReqNo	= 14; 				// 定义请求服务器实时数据--(个股的行情数据)	RT_SIMPLE_STOCKINFO
	public final static byte StockTickReqNo		= 16; 				// 定义请求服务器实时数据--(个股Tick)
	public final static byte DealDetailNo		= 23;				// 成交明细
	public final static byte LoginReqNo = 10; // 快速请求客户端登陆
	public final static byte InitDataNo = 9; // 请求初始化数据
	public final static byte FinanceReqNo = 20; // 财务数据
	public final static byte F10ReqNo = 19; // 个股F10信息
	public final static byte BigStockRealtimeReqNo = 15; // 大盘的实时数据
	public final static byte AutoPushNo = 18; // 自动推送
	public final static byte ReportTimeReqNo = 21; // 定期报告日期
	
	public final static byte zhibiaoNo			= 24; 				// 指标计算

	public final static byte ReportReqNo = 12; // 报价排行

	
	// 消息返回基本定义
	public final static int COLUMN_BEGIN = 10000;
	/**
	 * Column ids live in the 10000–10999 range. Further down the base quote block 10000–10100, the
	 * extended block 10101–10151 and the futures block 10152–10202 follow each other without gaps.
	 */
	public final static int COLUMN_END = 10999;

	public final static int COLUMN_HQ_BASE_BEGIN = 10000;
	public final static int COLUMN_HQ_BASE_END = 10100;

	// 交易所
	public final static short SH_BOURSE 			= 0x0100; 			// 上海证券交易所 ---- 6位代码 
	/**
	 * Exchange codes occupy bits 8–11 of a code type, the nibble MakeShangOrShenMarket extracts
	 * with mask 0x0f00. They are ORed with a market code to form a sub-market, for example 0x1000
	 * | 0x0200 = 0x1200 for Shenzhen.
	 */
	public final static short SZ_BOURSE 			= 0x0200;		 	// 深圳证券交易所 ---- 6位代码 
	/**
	 * These reuse the bit values of SH_BOURSE and SZ_BOURSE. They are only told apart once
	 * combined with HK_MARKET, so testing the exchange nibble alone cannot separate them.
	 */
	public final static short HK_BOURSE 			= 0x0100;
	public final static short GE_BOURSE 			= 0x0200;
	public final static short INDEX_BOURSE 			= 0x0300;
	
	/**
	 * Block and user-list codes sit in the same exchange nibble as the real exchanges, at bits
	 * 0x0400 and 0x0800.
	 */
	public final static short SYSBK_BOURSE			= 0x0400;			// 板块（系统板块、用户定义）
	public final static short USERDEF_BOURSE		= 0x0800;			// 用户自选股

	// 市场信息主字段
	public final static short STOCK_MARKET			= (short) 0x1000;		// 股票市场数据 
	/**
	 * Market codes occupy the top nibble that MakeMarket keeps. 0x8000 does not fit a positive
	 * short and needs the cast, which makes FOREIGN_MARKET negative. MakeMarket casts its masked
	 * result back to short the same way, so a foreign code type still compares equal to it.
	 */
	public final static short HK_MARKET				= (short) 0x2000;		// 港股
	public final static short WP_MARKET				= (short) 0x5000;		// 外盘
	public final static short FUTURES_MARKET		= (short) 0x4000;		// 期货市场数据
	public final static short FOREIGN_MARKET		= (short) 0x8000;		// 国外市场数据 

	/**
	 * These are assignable copies rather than constants. Code that compares against them, such as
	 * GetStockPriceDecimal, GetNowLenByMarket and isHKStock, follows whatever value they hold at
	 * the time of the call.
	 */
	public static short Market_STOCK_MARKET = (short) (Public.STOCK_MARKET); 	// 股票市场数据
	public static short Market_HK_MARKET = (short) (Public.HK_MARKET); 			// 港股	
	public static short Market_WP_MARKET = (short) 0x4000; 						// 外盘
	public static short Market_FUTURES_MARKET = (short)Public.FUTURES_MARKET; 	// 期货市场数据
	public static short Market_FOREIGN_MARKET = (short) 0x10;
	public static short Market_LOGIN_INFO = (short) (Public.SYSBK_BOURSE);
	public static short Market_STOCK_LEVEL = (short) (Public.USERDEF_BOURSE);
	/**
	 * Works out to 0x1000 | 0x20 = 0x1020, the stock market code with bit 0x20 set. That bit lies
	 * outside the low nibble MakeSubMarket reads.
	 */
	public static short m_nLoginType = (short) (Public.Market_STOCK_MARKET | 0x20);

	// 分析器类型
	public final static short AnalisysFor1		=  	0; 				// 1分钟K线
	/**
	 * Analyser types are plain indexes 0–7 from one minute up to one month, unlike the PERIOD_TYPE
	 * values below, which are protocol codes.
	 */
	public final static short AnalisysFor5		=  	1; 				// 5分钟K线
	public final static short AnalisysFor15		=  	2; 				// 15分钟K线
	public final static short AnalisysFor30		=  	3; 				// 30分钟K线
	public final static short AnalisysFor60		=  	4; 				// 60分钟K线
	public final static short AnalisysForDay	= 	5; 				// 日K线
	public final static short AnalisysForWeek	=  	6; 				// 周K线
	public final static short AnalisysForMonth	= 	7; 				// 月K线
	
	//期货市场的交易所
	public final static short BOURSE_FUTURES_DALIAN		= 0x0100;
	/**
	 * Futures exchange codes use the same 0x0f00 nibble as stock exchanges. Three are declared
	 * int, but their ORs with FUTURES_MARKET are constant expressions that fit a short, so they
	 * still initialise the short constants below.
	 */
	public final static int BOURSE_FUTURES_ZHZHOU	= 0x0300;
	public final static int BOURSE_FUTURES_SH = 0x0200;
	public final static int BOURSE_FUTURES_ZHJIN = 0x0500;

	/**
	 * Combined futures sub-markets: Shanghai 0x4200, ZHJIN 0x4500, ZZ 0x4300 and DL 0x4100.
	 * isZhongJin and GetStockPriceDecimal compare the upper byte of a code type against these
	 * exchange values.
	 */
	public final static short FUTURES_SH = FUTURES_MARKET | BOURSE_FUTURES_SH;
	public final static short FUTURES_ZHJIN = FUTURES_MARKET | BOURSE_FUTURES_ZHJIN;
	public final static short FUTURES_ZZ 			= FUTURES_MARKET | BOURSE_FUTURES_ZHZHOU;
	public final static short FUTURES_DL 			= FUTURES_MARKET | BOURSE_FUTURES_DALIAN;

	// 子市场分类
	public final static short SH_Bourse = STOCK_MARKET | SH_BOURSE; // 上海
	/**
	 * Sub-market codes are market plus exchange: Shanghai 0x1100, Shenzhen 0x1200, and HK_MARKET
	 * with 0x0100, 0x0200 or 0x0300 giving 0x2100, 0x2200 and 0x2300. A full code type adds a
	 * sub-kind in the low nibble, so a Shanghai A share is 0x1101.
	 */
	public final static short SZ_Bourse = STOCK_MARKET | SZ_BOURSE; // 深圳
	public final static short HK_Bourse = HK_MARKET | HK_BOURSE;
	public final static short GE_Bourse = HK_MARKET | GE_BOURSE;
	public final static short INDEX_Bourse = HK_MARKET | INDEX_BOURSE;


	//==========================
	//分析器数据类型
	public final static short PERIOD_TYPE_MINUTE1		= 0xC0;			// 1分钟
	/**
	 * Period codes for K-line requests are protocol values rather than indexes. The day period is
	 * 0x10, and minute periods run from 0x30 upward, with the one-minute period at 0xC0.
	 */
	public final static short PERIOD_TYPE_MINUTE5		= 0x30;			// 5分钟
	public final static short PERIOD_TYPE_MINUTE15 	= 0x40; 		// 15分钟	
	public final static short PERIOD_TYPE_MINUTE30		= 0x50;			// 30分钟
	public final static short PERIOD_TYPE_MINUTE60		= 0x60;			// 60分钟
	public final static short PERIOD_TYPE_MINUTE120	= 0x70;			// 120分钟
	public final static short PERIOD_TYPE_DAY			= 0x10;			// 日线
	public final static short PERIOD_TYPE_WEEK			= 0x80;			// 周线
	public final static short PERIOD_TYPE_MONTH		= (short) 0x90;			// 月线
	
	
	/**
	 * Quote type tags 0–4 are kept as bytes.
	 */
	public final static byte QUOTE = 0;					//QuoteType:行情
	public final static byte JR = 1;
	public final static byte TZYJ = 2;
	public final static byte STR = 3;
	public final static byte REGION = 4;

	
	// 以下为请求的指令类型
	public final static short RT_JAVA_MARK				= 0x0010;
	/**
	 * Request type codes group by their high byte: 0x01xx for initial info and login, 0x02xx for
	 * real-time and sort requests, 0x03xx for trend data, and so on. Codes at or above 0x8000 need
	 * a (short) cast and are negative as shorts.
	 */
	public final static short RT_INITIALINFO	        	  =	0x0101; 			/* 返回初始信息	           	*/
	public final static short RT_LOGIN					= 0x0102;
	public final static short RT_LOGIN_HK				= 0x0107;
	public final static short RT_LOGIN_FUTURES			= 0x0108;
	public final static short RT_REALTIME     			= 0x0201; 			/* 股票实时数据请求             */
	public final static short RT_REPORTSORT				= 0x0203;
	public final static short RT_GENERALSORT_EX			= 0x0205;
	public final static short RT_SEVER_CALCULATE		= 0x0207;
	public final static short RT_SPECIFIEDFIELD_QUERY	= 0x0213;
	public final static short RT_TREND					= 0x0301; 			/* 股票、大盘分时走势			*/ 
	public final static short RT_BUYSELLPOWER			= 0x0303;
	public final static short RT_HISTREND				= 0x0304; 			/* 股票、大盘历史分时走势			*/ 
	public final static short RT_TECHDATA_EX			= 0x0402;
	public final static short RT_SIMPLE_INITINFO		= 0x040A;			/* 简洁版初始信息，获取快速请求信息 */
	public final static short RT_SIMPLE_STOCKINFO		= 0x040B;			/* 个股实时信息 */
	public final static short RT_SIMPLE_FINANCE			= 0x040C;
	public final static short RT_SIMPLE_XR				= 0x040D;
	public final static short RT_SIMPLE_BLOCK			= 0x040E;			/* 板块实时信息*/
	public final static short RT_FILEREQUEST			= 0x0505;
	public final static short RT_LIMITTICK				= 0x0603;
	public final static short RT_DEAL_DETAIL 			= 0x060C;			/* 成交明细请求	           	*/
	public final static short RT_LEAD					= 0x0702;
	public final static short RT_MAJORINDEXTREND		= 0x0703;
	public final static short RT_CURRENTFINANCEDATA      =  0x0801;         	/* 当前财务数据 */
	public final static short RT_SERVERTIME				= 0x0902;
	public final static short RT_AUTOPUSH 				= 	(short)0x0a01; 		/*自主推送   */
	public final static short RT_AUTOPUSHSIMP 			= 	(short)0x0a02; 		/*自主推送，简单请求   */
	public final static short RT_SPECIFIEDFIELD_UPDATE	= 0x0A14;
	public final static short RT_PARTINITIALINFO_Simple	= 0x0D02;
	public final static short RT_RETURN_EMPTY			= 0x0D03;
	public final static short RT_ZIPDATA = (short)0x8001;
	public final static short RT_COMPASKDATA			= (short) 0x8FFE;

	/**
	 * Single-bit flags 0x40 and 0x20, distinct from each other and from RT_JAVA_MARK's 0x0010, so
	 * ORing any of them into a type code does not overlap the others.
	 */
	public final static int  RT_NOTZIP = 0x40;
	public final static int RT_WINCE_MARK = 0x20;
	
	public final static int RT_INFODATA_TRANSMIT = 0x0C0A;
	
//---------------------------------------------------------------------------------------------------------
	
	//计算值判断
	public final static String NOPRICESIGN    			= "--"; 			// 无行情的显示符号
//==============================================================================================================		
	public static final short KIND_STOCKA = 1;	/*A股*/
	/**
	 * Stock sub-kinds are read from the low nibble by MakeSubMarket, so every value stays within
	 * 0–15. Two pairs share a value, 10 for both warrant names and 9 for ETF and KIND_GG, so a
	 * type check on the number cannot tell those names apart.
	 */
	public static final short KIND_OPENFUND = 11;	/*开放式基金*/
	public static final short KIND_QT = 10;	/*权证*/
	public static final short KIND_QuanZhen = 10;	/*权证*/
	public static final short KIND_LOF = 8;	/*lof基金*/
	public static final short KIND_ETF = 9;	/*ETF基金*/
	public static final short KIND_GG = 9;	/*国债*/
	public static final short KIND_SMALLSTOCK = 6;	/*中小板*/	
	public static final short KIND_VENTURE = 13;	/*创业板*/		
	public static final short KIND_STOCKB = 2;	/*B股*/
	public static final short KIND_BOND = 3;	/*债券*/	
	public static final short KIND_THREEBOAD = 5;	/*三板*/	
	// 港股子分类
	public static final short HK_KIND_BOND = 1; /*债券*/
	/**
	 * Hong Kong sub-kinds 1–5 reuse the same low-nibble numbers as the A-share kinds. They only
	 * mean something together with HK_MARKET in the upper bits.
	 */
	public static final short HK_KIND_BWRT = 2; /*牛熊证*/
	public static final short HK_KIND_EQTY = 3; /*股本证券*/
	public static final short HK_KIND_TRST = 4; /*信托基金*/
	public static final short HK_KIND_WRNT = 5; /*衍生权证*/
//指数子类
	public static final short KIND_INDEX = 0; /*综合指数*/
	/**
	 * KIND_INDEX is 0, which is exactly the sub-kind MakeIndexMarket tests for under STOCK_MARKET.
	 */
	public static final short KIND_OtherIndex = 14; /*其他指数*/
	public static final short SC_Others = 15;
	
// 常量
	public final static int COLOR_RED = 0xFFB71313;
	/**
	 * ARGB colours with full alpha. GetColor, getPriceColor and the parsers assign red for above
	 * the reference price, gray for equal and green for below.
	 */
	public final static int COLOR_GRAY = 0xFF808080;
	public final static int COLOR_GREEN = 0xFF178C0A;
	public final static int COLOR_YELLOW = 0xFFEAEA00;

	//期货市场，期货分类
	public static final short KIND_ZLY = 7;
	/**
	 * Futures sub-kinds overlap heavily: each value from 1 to 8 is used by more than one name, so
	 * a sub-kind number alone does not identify one of these constants.
	 */
	public static final short KIND_PLACE = 7;
	public static final short KIND_LY = 7;	/*粮油*/
	public static final short KIND_GY = 8;	/*工业*/
	public static final short KIND_JYX = 8;
	public static final short KIND_GUZHI = 1;
	public static final short KIND_FUEL = 3; /*燃油*/
	public static final short KIND_DC = 6;
	public static final short KIND_DZGY2 = 5;
	public static final short KIND_DZGY = 4;
	public static final short KIND_ZH = 5;
	public static final short KIND_CZY = 5;
	public static final short KIND_XIAOM = 1;
	public static final short KIND_PTA = 4;
	public static final short KIND_RUBBER = 2; /*橡胶*/
	public static final short KIND_METAL = 1;   /*金属*/
	public static final short KIND_YUMI = 2;
	public static final short KIND_FUND = 4;
	public static final short KIND_SHIT = 3;
	public static final short KIND_BEAN = 1;
	public static final short KIND_BAITANG = 3;
	public static final short KIND_DOUYOU = 6;
	public static final short KIND_GUZHIJIACHA = 2;
	public static final short KIND_MIANH = 2; /*棉花*/	
	public static final short KIND_GOLD = 5;	/*黄金*/	
	public static final short KIND_GUZHIJICHA = 3;

	
	/**
	 * @param pData
	 * @param nBegin
	 * @return
	 */
	public static float BytesToFloat(byte pData[], int nBegin) throws NullPointerException{
		// The four bytes are read little-endian: the loop runs i from 3 down to 0 and shifts left
		// each time, so pData[nBegin + 3] ends up in the top byte. Negative bytes get 256 added to
		// become 0–255 before they are added. Example: bytes 00 00 80 3F give bits 0x3F800000,
		// which Float.intBitsToFloat turns into 1.0f. Fewer than four bytes from nBegin make the
		// array access throw.
		float fValue = 0.0f;

		int nTemp = 0;

		for (int i = 3; i >= 0; i--) {
			nTemp <<= 8;
			if (pData[nBegin + i] >= 0)
				nTemp += pData[nBegin + i];
			else
				nTemp += (int) pData[nBegin + i] + 256;
		}

		fValue = Float.intBitsToFloat(nTemp);

		return fValue;
	}

	/**
	 * @param pData
	 * @param nBegin
	 * @param nEnd
	 * @return
	 */
	public static String BytesToString(byte[] pData, int nBegin, int nEnd) {
		// nEnd is a length, not an end index. Example: with a 10-byte array, begin 4 and length 6
		// give a string, while length 7 fails the bounds test and the result stays null. The bytes
		// are decoded with the platform default charset.
		String strText = null;
		
		if (nBegin + nEnd <= pData.length) 	// 防止下标越界
			strText = new String(pData, nBegin, nEnd);

		return strText;
	}

	/**
	 * @param strData
	 * @param cFind
	 * @return
	 */
	public static String FineOfString(String strData, char cFind) throws NullPointerException {
		// Each match cuts strData to the text after it and restarts the scan. Because i is reset
		// to 0 and then incremented by the loop, the shortened text is scanned from its second
		// character. With no match the input comes back unchanged. Example: "12.5" with '.' gives
		// "5", which LongToString uses as the fraction digits.
		String strEnd;
		for (int i = 0; i < strData.length(); i++) {
			if (strData.charAt(i) == cFind) {
				strEnd = strData.substring(i + 1, strData.length());
				strData = strEnd;
				i = 0;
			}
		}
		return strData;
	}

	/**
	 * @param lData
	 * @param lClose
	 * @param lUnit
	 * @return
	 */
	public static int GetColor(int lData, int lClose, int lUnit) {
		// Returns gray when the value is 0 or the unit is not positive, whatever the close is.
		// Otherwise returns red, gray or green for above, equal or below the close.
		int nTextColor = COLOR_GRAY;
		if ((lData != 0) && (lUnit > 0)) {
			if (lData > lClose)
				nTextColor = COLOR_RED;		 // 价格>昨收为红色             
			else if (lData == lClose)
				nTextColor = COLOR_GRAY;	 // 价格==昨收为灰色             
			else
				nTextColor = COLOR_GREEN;	 // 价格<昨收为绿色        
		}
		
		return nTextColor;
	}
	
	/**
	 * Same colour rules as the int overload, but the ordering comes from Double.compare. -0.0
	 * counts as zero in the guard, since -0.0 != 0.0 is false. Example: 10.5 against 10.0 with
	 * unit 1 gives red.
	 */
	public static int GetColor(double lData, double lClose, int lUnit) {
		int nTextColor = COLOR_GRAY;
		if ((lData != 0.0) && (lUnit > 0)) {
			int nPrice = Double.compare(lData, lClose);
			if (nPrice > 0)
				nTextColor = COLOR_RED;		 // 价格>昨收为红色             
			else if (nPrice == 0)
				nTextColor = COLOR_GRAY;	 // 价格==昨收为灰色             
			else
				nTextColor = COLOR_GREEN;	 // 价格<昨收为绿色        
		}
		
		return nTextColor;
	}


	/**
	 * @param lData
	 * @param lUnit
	 * @return
	 */
	public static String LongToString(int lData, int lUnit, int nDecimal) throws NullPointerException{
		// Returns "" when the value is zero or the unit is not positive, and drops the sign of
		// negative values. When nDecimal is zero or less, the result is the truncating integer
		// quotient: 12345 / 100 gives "123". Otherwise the float quotient's Float.toString text is
		// cut or padded to nDecimal fraction digits. Example: 12345 / 1000 with 2 decimals gives
		// "12.345", cut to "12.34" with no rounding.
		String strText = "";
		String strValue;

		if ((lData != 0) && (lUnit > 0)) {
			if (lData < 0) // 负数化为正
				lData = -lData;

			if (nDecimal < 0) {
				strValue = new String(new Long(lData / lUnit).toString());
				strText = strText + strValue;

			}
			// 如果小数位数为0，则格式为12
			else if (nDecimal == 0) {
				strValue = new String(new Long(lData / lUnit).toString());
				strText = strText + strValue;
			} else {
				float fTemp = (float) lData / lUnit; // 转换unit个单位长度，如元、美元等
				String strTemp = Float.toString(fTemp);
				String strA = FineOfString(strTemp, '.'); // 得到小数部分
				boolean bIfAdd = strA.length() < nDecimal;
				if (!bIfAdd) {
					strA = strA.substring(0, nDecimal);
					int nPosition = strTemp.indexOf('.');
					if (nPosition == -1) {
						strText = strTemp;
					} else {

						strText = strTemp.substring(0, nPosition);
						strText = strText + "." + strA;
					}

				} else {
					// 小数位数不足时后面补0
					String strTemp1 = "0";
					// Padding example: 12500 / 1000 with 3 decimals gives "12.5". The fraction "5"
					// is two digits short, strTemp1 starts as "0", the loop adds one more, and the
					// result is "12.500".
					for (int i = 0; i < (nDecimal - strA.length()) - 1; i++)
						strTemp1 = strTemp1 + "0";
					strText = strTemp + strTemp1;
				}

			}
		}
		
		return strText;
	}

	
	/**
	 * 取市场类型
	 * @param x
	 * @return
	 */
	public static short MakeMarket(short x){
		// Keeps the top nibble, the market. Example: 0x1101 gives 0x1000. For a foreign code type,
		// the sign-extended short masked to 0x8000 casts back to the negative short equal to
		// FOREIGN_MARKET.
		return (short) (x & 0xf000);
	}

	/**
	 * 取子市场类型
	 * @param x
	 * @return
	 */
	public static int MakeSubMarket(short x){
		// Keeps only the low four bits, the sub-kind. Example: 0x1203 gives 3. Bits 4–7, such as
		// the 0x20 in m_nLoginType, are ignored.
		return (short) (x & 0x0f);
	}
	
	/**
	 * 取交易所
	 * @param x
	 * @return
	 */
	public static int MakeShangOrShenMarket(short x){
		// Keeps bits 8–11, the exchange. Example: 0x1203 gives 0x0200, which equals SZ_BOURSE.
		// MakeShOrSzMarket below computes the same result.
		return (short) (x & 0x0f00);
	}

	/**
	 * 取交易所
	 * @param x
	 * @return
	 */
	public static int MakeShOrSzMarket(short x){
		return (short) (x & 0x0f00);
	}
	
	/**
	 * 是否综合指数
	 * @param x
	 * @return
	 */
	public static boolean MakeIndexMarket(short x){
		// True only for a stock-market code type whose sub-kind is 0. Example: 0x1100 gives true,
		// while 0x1101 gives false.
		return (MakeMarket(x) 		== STOCK_MARKET)
			&& (MakeSubMarket(x) == 0);
	}

	/**
	 * 是否债券
	 * @param x
	 * @return
	 */
	public static boolean MakeZqMarket(short x){
		// True for a stock-market code type whose sub-kind is 3 (KIND_BOND). Example: 0x1203 gives
		// true on either exchange.
		return (MakeMarket(x) 		== STOCK_MARKET)
			&& (MakeSubMarket(x) == 3);
	}
	
	
	/**
	 * Maps a code type to a value by market. A stock index gives 0 and any other stock gives
	 * SH_BOURSE (0x0100). Hong Kong gives HK_MARKET, futures or outer-disc codes give
	 * Market_FUTURES_MARKET, foreign codes give FOREIGN_MARKET, and anything else gives 0x70.
	 * Example: 0x1101 gives 0x0100. The initial value is overwritten on every path.
	 */
	public static short GetNowLenByMarket(short stockCode)
	{
		short sNowLen = Public.HK_MARKET;
		short nType = Public.MakeMarket(stockCode);
		if (nType == Public.STOCK_MARKET)
		{
			if (Public.MakeIndexMarket(stockCode))
				sNowLen = 0;
			else
				sNowLen = Public.SH_BOURSE;
		}
		else if (nType == Public.HK_MARKET)
		{
			sNowLen = Public.HK_MARKET;
		}
		else if (nType == Public.Market_FUTURES_MARKET || nType == (short)Public.WP_MARKET)
		{
			sNowLen = Public.Market_FUTURES_MARKET;
		}
		else if (nType == (short)Public.FOREIGN_MARKET)
		{
			sNowLen = Public.FOREIGN_MARKET;
		}
		else
		{
			sNowLen = 0x70;
		}
		return sNowLen;
	}

	/**
	 * Exact equality with SZ_Bourse | KIND_BOND = 0x1203, so a code type carrying any extra bits
	 * does not match. The Shanghai variant below tests 0x1103 the same way.
	 */
	public static boolean isStock_SZ_ZHAIQUAN(short cStockType) {
		return (cStockType == (SZ_Bourse | KIND_BOND));
	}
	
	public static boolean isStockShangZhengBond(short cStockType) {
		return (cStockType == (SH_Bourse | KIND_BOND));
	}
	
	/**
	 * 获得证券小数点位数
	 * @param cStockType 证券类型
	 * @return XX.XX 返回2
	 * @throws NullPointerException
	 */
	public static short GetStockPriceDecimal(short cStockType)
			throws NullPointerException {
		// Result is always between 0 and 4, and nCount supplies the three-decimal answer. Under
		// STOCK_MARKET the listed sub-kind and exchange pairs give 3 and every other stock gives
		// 2. Example: Shanghai B share 0x1102 gives 3, A share 0x1101 gives 2, and Shanghai bond
		// 0x1103 gives 2, because sub-kind 3 only counts on Shenzhen.
		int nCount = 3;

		if (MakeMarket(cStockType) == STOCK_MARKET) 	// 股票市场，指数市场
		{
			if (((MakeSubMarket(cStockType) == 2) && (MakeShangOrShenMarket(cStockType) == SH_BOURSE))/*上海B股*/
					|| ((MakeSubMarket(cStockType) == 4) && (MakeShangOrShenMarket(cStockType) == SH_BOURSE))
					|| ((MakeSubMarket(cStockType) == 4) && (MakeShangOrShenMarket(cStockType) == SZ_BOURSE))
					|| ((MakeSubMarket(cStockType) == 3) && (MakeShangOrShenMarket(cStockType) == SZ_BOURSE))
					|| ((MakeSubMarket(cStockType) == 10) && (MakeShangOrShenMarket(cStockType) == SH_BOURSE))/*上海权证*/
					|| (MakeSubMarket(cStockType) == 9)
					|| (MakeSubMarket(cStockType) == 8)/* LOF */) {
				return (short) nCount;
			} else {
				return 2;
			}
		} else if (MakeMarket(cStockType) == Market_FUTURES_MARKET) // 期货市场
		{
			// Futures: ZHJIN sub-kinds 1–3 give 1 decimal, Shanghai sub-kind 5 gives 2, and all
			// others give 0. Examples: 0x4501 gives 1, 0x4205 gives 2 and 0x4101 gives 0. The
			// market test uses the assignable Market_FUTURES_MARKET.
			if (((MakeSubMarket(cStockType) == 1) 
					|| (MakeSubMarket(cStockType) == 2) 
					|| (MakeSubMarket(cStockType) == 3))
					&& (MakeShangOrShenMarket(cStockType) == BOURSE_FUTURES_ZHJIN) )
			{
				return 1;
			} 
			else if (MakeSubMarket(cStockType) == 5 && MakeShangOrShenMarket(cStockType) == BOURSE_FUTURES_SH)
			{
				return 2;
			}
			return 0;
		} else if (MakeMarket(cStockType) == WP_MARKET) // 外盘市场
		{
			return 2;
		} 
		else if (MakeMarket(cStockType) == FOREIGN_MARKET)
		{
			return 4;
		} 
		else if (MakeMarket(cStockType) == HK_MARKET) //港股
		{
			return (short) nCount;
		} 
		return 2;
	}
	
	public static DecimalFormat getCodeDecimalFormat(short nDecimalVal) {
		// The argument is passed to GetStockPriceDecimal as a code type, and its 0–4 result picks
		// one of the shared d0–d4 formats. Callers get that shared instance itself, so changing
		// its pattern changes it for every other user. Any other count falls back to d2.
		DecimalFormat df;
		//根据小数点显示格式定义DecimalFormat
		int decimal = Public.GetStockPriceDecimal(nDecimalVal);
		switch (decimal) {
		case 0:
			df = Public.d0;
			break;
		case 1:
			df = Public.d1;
			break;
		case 2:
			df = Public.d2;
			break;
		case 3:
			df = Public.d3;
			break;
		case 4:
			df = Public.d4;
			break;
		default:
			df = Public.d2;
			break;
		}
		return df;
	}

	public static boolean isZhongJin(short type) {
		// Masking with 0xff00 keeps both the market and exchange nibbles. Example: 0x4501 gives
		// 0x4500, which matches FUTURES_ZHJIN.
		return (type&0xff00) == FUTURES_ZHJIN;
	}

	public static boolean isHKStock(short stockType) {
		// Compares only the top nibble, so every Hong Kong sub-market (0x21xx–0x23xx) counts as a
		// Hong Kong stock.
		return (stockType & 0xf000) == Market_HK_MARKET;
	}

	//===============================================================================================================================
	
	/**
	 * 更新stock类的数据
	 * @param mStocks
	 * @return
	 */
	public static List<Stock> updateStockData(List<Stock> mStocks, CodeInfo[] codeinfo) {
		// Pairs codeinfo[i] with mStocks.get(i) by index, so mStocks must be at least as long as
		// codeinfo and in the same order. Stocks without a CodeInfo are dropped, so the result can
		// be shorter. The previous close comes from the new codeinfo entry, while the branch taken
		// depends on the stock's own CodeInfo. Stocks that are neither stock, index nor futures
		// are added unchanged. The Stock objects are updated in place and returned in the new
		// list.
		List<Stock> Stocks = new ArrayList<Stock>(codeinfo.length);
		
		int nSize = codeinfo.length;
		// Incoming prices are integers scaled by 1000. Example: 12340 formats as "12.34" with two
		// decimals.
		int pointNum = 1000;
		for (int i = 0; i < nSize; i++) {
			CodeInfo code = codeinfo[i];
			Stock stock  = mStocks.get(i);
			CodeInfo tci = stock.getCodeInfo();
			if(tci != null){
				
				// 昨收
				double m_lPreClose = code.getPrevClosePirce();
				DecimalFormat decimalFormat = null;
				// GetStockPriceDecimal only returns 0–4, so one of these patterns is always chosen
				// and decimalFormat ends up non-null.
				int nDecimal = GetStockPriceDecimal(stock.getCodeInfo().getCodeType());
				if (nDecimal == 2) {
					decimalFormat = new DecimalFormat("0.00");
				} else if (nDecimal == 3) {
					decimalFormat = new DecimalFormat("0.000");
				} else if (nDecimal == 0) {
					decimalFormat = new DecimalFormat("0");
				}
				if (nDecimal == 1) {
					decimalFormat = new DecimalFormat("0.0");
				}
				if (nDecimal == 4) {
					decimalFormat = new DecimalFormat("0.0000");
				}
				// The close is stored as display text, then parsed back so that lClose handed to
				// the update helpers is in display units, already divided by 1000 and rounded to
				// the format. updateCommData compares it with the other display strings in those
				// same units.
				stock.m_lPreClose = Public.getPrice(decimalFormat, m_lPreClose, pointNum);
				m_lPreClose = Double.parseDouble(stock.m_lPreClose);
				
				//根据code类型给stock进行赋值
				if(tci.isStock()){
					stock = Public.updateStockData(stock, m_lPreClose, decimalFormat);
				}else if(tci.isIndex()){
					stock = updateIndexStockData(stock, m_lPreClose, decimalFormat);
				}else if(tci.isFutures()){
					stock = Public.updateQHRealTimeData(stock, m_lPreClose, decimalFormat);
				}		
				Stocks.add(stock);
			}		
		}
	return Stocks;
	}

	/**
	 * 根据recv给stock类进行赋值
	 * @param context
	 * @param pData
	 * @param codeinfo
	 * @return
	 */
	public static List<Stock> parseStockData(Context context, byte pData[], CodeInfo[] codeinfo) {
		// Records start at byte 16 with a 2-byte count. Each record then has an 8-byte code info,
		// time and seconds (2 bytes each), three 4-byte ints, 8 bytes passed over, and a
		// type-specific body read by a helper. The helpers share the static cursor nBegin, so each
		// must consume exactly its body for the next record to line up.
		nBegin = 16;
		// The count is two bytes, but the cursor moves four, so the two bytes after the count are
		// passed over before the first record.
		short nSize = Tool.byteToShort(pData, nBegin);
		nBegin += 4;
		int lUnit = 1000;    // 放大1000倍              
		List<Stock> mStocks = new ArrayList<Stock>(nSize);
		for (int i = 0; i < nSize; i++) {				
			Stock stock = new Stock();
			// The code info is decoded from the 8 bytes at the cursor, and the cursor moves past
			// them right after.
			CodeInfo codeInfo = new CodeInfo(pData, nBegin);
			stock.setCodeInfo(codeInfo);
			nBegin += 8;
			int nDecimal = GetStockPriceDecimal(codeInfo.getCodeType());
			// When caller CodeInfos are supplied, every entry whose code matches is used. A-share,
			// futures and index codes are looked up through QuoteConfig and Hong Kong codes
			// through CodeDBUtils, then the caller's non-zero previous close and share count are
			// copied onto the result. If nothing matches, ci stays the empty CodeInfo created
			// above rather than null.
			CodeInfo ci = new CodeInfo();
			if(codeinfo != null && codeinfo.length >= 1){
				for (CodeInfo mCodeInfo : codeinfo) {
					if(mCodeInfo.getCode() != null){
						if(mCodeInfo.getCode().equals(codeInfo.getCode())){
							if (mCodeInfo.isStock() || mCodeInfo.isFutures()|| mCodeInfo.isIndex()) {
								ci = QuoteConfig.getCodeInfo(context, codeInfo.getCode()); // 添加名称
							}  else if (mCodeInfo.isHKStock()) { // 港股数据查询
								ci = CodeDBUtils.getInstance(context).fetchDataByCodeType(codeInfo.getCode()); // 添加港股名称
							}
							int prevPirce = mCodeInfo.getPrevClosePirce();
							if(prevPirce != 0 && ci != null){
								ci.setLastClosePrice(prevPirce);
							}
							float mShares = mCodeInfo.getShares();
							if(mShares != 0 && ci != null)
								ci.setShares(mShares);
						}
					}				
					
				}
			}else{
				// With no caller list, the name lookup alone fills ci, and it may come back null,
				// which the check below handles.
				ci = QuoteConfig.getCodeInfo(context, codeInfo.getCode()); // 添加名称
			}
			double m_lPreClose;
			// A found CodeInfo replaces the wire one on the stock and supplies the previous close
			// in its raw ×1000 scale. Without one the close is 0.
			if(ci != null){
				stock.setCodeInfo(ci);
				m_lPreClose = ci.getPrevClosePirce();
			}else{
				m_lPreClose = 0;
			}
			// A failure reading the time is only printed. The cursor still advances by 2 below, so
			// the rest of the record keeps its alignment.
			try {
				stock.m_nTime = Tool.byteToShort(pData, nBegin);		// 时间
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			nBegin += 2;
			stock.m_nSecond = Tool.byteToShort(pData, nBegin);	// 秒
			nBegin += 2;
			// These three values are stored as raw integer text, without the ÷1000 applied to
			// prices.
			int Current = Tool.byteToInt(pData, nBegin, true);
			stock.m_lCurrent = "" + Current;
			nBegin += 4;
			int m_lOutside = Tool.byteToInt(pData, nBegin, true);		// 外盘
			stock.m_lOutside = "" + m_lOutside;
			nBegin += 4;
			int m_lInside = Tool.byteToInt(pData, nBegin, true);			// 内盘
			stock.m_lInside = "" + m_lInside;
			nBegin += 4;
			
			int pointNum = 1000;
			DecimalFormat decimalFormat = null;
			// Only 0–4 decimals build a pattern here. The pattern count decides both the rounding
			// of every price string and the text compared against "0.00" later.
			if (nDecimal == 2) 
			{
				decimalFormat = new DecimalFormat("0.00");
			} else if (nDecimal == 3) 
			{
				decimalFormat = new DecimalFormat("0.000");
			} else if (nDecimal == 0) 
			{
				decimalFormat = new DecimalFormat("0");
			}
			
			if (nDecimal == 1)
			{
				decimalFormat = new DecimalFormat("0.0");
			}
			
			if (nDecimal == 4)
			{
				decimalFormat = new DecimalFormat("0.0000");
			}
			stock.m_lPreClose = Public.getPrice(decimalFormat, m_lPreClose, pointNum); 	// 计算昨收值 除以1000
			// Two 4-byte fields are passed over unread before the type-specific body begins.
			nBegin += 4;		
			nBegin += 4;
			
			//根据stock类型进行解析
			if(codeInfo.isStock()){
				stock = getStockData(pData, stock, m_lPreClose, lUnit, nDecimal,decimalFormat, pointNum);
			}else if(codeInfo.isIndex()){
				stock = getIndexStockData(pData, stock, m_lPreClose, lUnit, nDecimal,decimalFormat, pointNum);
			}else if(codeInfo.isFutures()){
				stock = getQHRealTimeData(pData, stock, m_lPreClose, lUnit, nDecimal,decimalFormat, pointNum);
			}else if (codeInfo.isHKStock()) {//港股
				stock = getHKStockData(pData, stock, m_lPreClose, lUnit, nDecimal,decimalFormat, pointNum);
			}
			// The flag is set for every record, including ones whose type matched none of the
			// readers above.
			stock.m_initData = true;
			mStocks.add(stock);
		}
		return mStocks;
	}


	public static List<Stock> parseGGStockData(AnsConfigReal ans,CodeInfo[] codeInfos, short[] queryColumnIds) {
		List<Stock> mStocks;
		// A null codeInfos gives null rather than an empty list. Entries with no query data or no
		// name are skipped, so the result can be shorter than codeInfos and not aligned with it.
		// The caller's CodeInfo objects are changed in place with the name and last close, then
		// attached to the stocks.
		if(codeInfos == null)
			mStocks = null;
		else{
			short nSize = (short) codeInfos.length;
			mStocks = new ArrayList<Stock>(nSize);

			for (int i = 0; i < nSize; i++) {
				// The change amount is always formatted with three decimals here, whatever the
				// code type's decimal count.
				DecimalFormat decimalFormat = new DecimalFormat("0.000");
				Stock stock = new Stock();
				String code = codeInfos[i].getCode();
				int nDecimal = GetStockPriceDecimal(codeInfos[i].getCodeType());

				HSQueryData tQD  = ans.getQueryData(code);
				if(tQD != null){
					String codeName = tQD.getCodeName(queryColumnIds);
					if(codeName!=null){
						codeInfos[i].setmCodeName(codeName);	// 名称

						// Column 2 holds the previous close, 132 the current price and 130/131 the
						// high and low, matching ids in the s array. getPrice gives the raw ×1000
						// integer and getPriceStr the display text.
						int lastClosePrice = tQD.getPrice(queryColumnIds, 2);	// 昨收
						String lastClosePriceStr = tQD.getPriceStr(queryColumnIds, 2);	// 昨收
						codeInfos[i].setLastClosePrice(lastClosePrice);		// 昨收

						stock.setCodeInfo(codeInfos[i]);
						int NewPrice = tQD.getPrice(queryColumnIds, 132);	//现价
						//最新价,获取正常格式的现价
						String m_lNewPrice = tQD.getPriceStr(queryColumnIds, 132);	//现价				
						stock.m_lNewPrice = m_lNewPrice;

						// Text of "0.000" is treated as no trade. The colour is forced to gray
						// and the change percent is shown as "---" further down.
						if (m_lNewPrice.equalsIgnoreCase("0.000")) {
							stock.m_lNewPriceColor = COLOR_GRAY;
						} else {
							// Both arguments are raw ×1000 integers, so the comparison is
							// scale-consistent.
							stock.m_lNewPriceColor =Public.getPriceColor(NewPrice, lastClosePrice);
						}
						// 计算最高最低
						stock.mMaxPrice = tQD.getPrice(queryColumnIds, 130);	// 最高
						stock.mMinPrice = tQD.getPrice(queryColumnIds, 131);	// 最低

						//涨幅
						double diff = NewPrice - lastClosePrice;
						String UpDown = Public.UpDowndecimal.format((double) 100*diff/ lastClosePrice);
						stock.m_sUpDown = UpDown + "%";
						//涨跌额
						double upDownNum = diff /1000;
						stock.m_sUpDownNum = decimalFormat.format(upDownNum);

						if (m_lNewPrice.equalsIgnoreCase("0.000")) {
							stock.m_sUpDown = "---";
							stock.m_sUpDownColor =COLOR_GRAY;
						}
						stock.m_initData = true;
						mStocks.add(stock);
					}

				}

			}
		}
		return mStocks;
	}
	public static List<Stock> parseGGStockData(AnsConfigReal ans, short[] queryColumnIds) {

		// Reads query entries 0–9 by position rather than by code. Each stock gets a fresh
		// CodeInfo carrying only the name and last close.
		short nSize = 10;
		List<Stock> mStocks = new ArrayList<Stock>(nSize);
		for (int i = 0; i < nSize; i++) {
			Stock stock = new Stock();
			CodeInfo ci = new CodeInfo();
			HSQueryData tQD  = ans.getQueryDate(i);
			if(tQD != null){
				String codeName = tQD.getCodeName(queryColumnIds);
				if(codeName!=null){
					ci.setmCodeName(codeName);	// 名称

					int lastClosePrice = tQD.getPrice(queryColumnIds, 2);	// 昨收
					String lastClosePriceStr = tQD.getPriceStr(queryColumnIds, 2);	// 昨收
					ci.setLastClosePrice(lastClosePrice);		// 昨收

					stock.setCodeInfo(ci);
					//最新价,获取正常格式的现价
					String m_lNewPrice = tQD.getPriceStr(queryColumnIds, 132);	//现价				
					stock.m_lNewPrice = m_lNewPrice;
					
					// Colour is computed from the display strings, so both the current price and
					// last close text must parse as numbers or Double.parseDouble throws.
					stock.m_lNewPriceColor =Public.getPriceColor(Double.parseDouble(m_lNewPrice), Double.parseDouble(lastClosePriceStr));

					// 计算最高最低
					stock.mMaxPrice = tQD.getPrice(queryColumnIds, 130);	// 最高
					stock.mMinPrice = tQD.getPrice(queryColumnIds, 131);	// 最低

					stock.m_sUpDown = stock.getZhenfuLv();

					stock.m_initData = true;
					mStocks.add(stock);
				}

			}
		}
		return mStocks;
	}
	
//======================================================================================================================	
	public static Stock getStockByTrendData(byte pData[], CodeInfo codeInfo) 
	{
		Stock stock = null;
		// The code info in the trend reply sits at offset 8. A reply for a different code makes
		// the method return null without parsing anything.
		CodeInfo c = new CodeInfo(pData, 8);
		if (!c.equals(codeInfo)) 
		{
			return stock;
		}
		// The stock body starts at byte 44. getStockData reads from and advances the shared cursor
		// set here.
		nBegin = 44;
		stock = new Stock();
		stock.setCodeInfo(codeInfo);
		
		//更新数据
		//小数位
		short nDecimal = GetStockPriceDecimal(codeInfo.getCodeType());
		//DecimalFormat
		DecimalFormat decimalFormat = null;
		int pointNum = 1000;
		if (nDecimal == 2) 
		{
			decimalFormat = new DecimalFormat("0.00");
		} 
		else if (nDecimal == 3) 
		{
			decimalFormat = new DecimalFormat("0.000");
		}
		else if (nDecimal == 0) 
		{
			decimalFormat = new DecimalFormat("0");
		}
		if (nDecimal == 1)
		{
			decimalFormat = new DecimalFormat("0.0");
		}
		if (nDecimal == 4)
		{
			decimalFormat = new DecimalFormat("0.0000");
		}
		// The close passed in is the CodeInfo's raw ×1000 value, in the same scale as the prices
		// read from the body.
		getStockData(pData, stock, codeInfo.getPrevClosePirce(), 1000, nDecimal, decimalFormat, pointNum);
		return stock;
	}
	//=======================================================================================================================
	
	/**
	 * 更新stock中的相应数据（stock和index通用部分）
	 * @param stock
	 * @param lClose
	 * @param decimalFormat
	 * @return
	 */
	private static Stock updateCommData(Stock stock, double lClose, DecimalFormat decimalFormat) {
		// Works only on display strings already filled by an earlier parse, which must all be
		// numeric text, and lClose must be in the same display units. For that reason the change
		// amount is formatted without the ÷1000 used by the byte readers. Example: new "10.50" and
		// close 10.0 give "5.00%" and "0.50".
		Stock Stock = stock;
		double m_lOpen = Double.parseDouble(Stock.m_lOpen);         	// 今开             
		double m_lMaxPrice = Double.parseDouble(Stock.m_lMaxPrice); 		// 最高             
		double m_lMinPrice = Double.parseDouble(Stock.m_lMinPrice); 		// 最低             
		
		//最新价,获取正常格式的现价
		
		double NewPrice = Double.parseDouble(Stock.m_lNewPrice);			//现价				
		Stock.m_lNewPriceColor = getPriceColor(NewPrice, lClose); 	// 计算现价颜色值   
		
		double diff = NewPrice - lClose;
		Stock.m_sUpDown = UpDowndecimal.format((double)100*diff/lClose); 	// 得到涨跌  %符号        
		if(diff>0) Stock.m_sUpDownColor=COLOR_RED;
		else if(diff==0)Stock.m_sUpDownColor=COLOR_GRAY;
		else Stock.m_sUpDownColor=COLOR_GREEN;
		Stock.m_sUpDown = Stock.m_sUpDown + "%";
		//涨跌额
		diff = NewPrice - lClose;
		Stock.m_sUpDownNum = decimalFormat.format(diff);
		if(diff>0) Stock.m_sUpDownNumColor=COLOR_RED;
		else if(diff==0)Stock.m_sUpDownNumColor=COLOR_GRAY;
		else Stock.m_sUpDownNumColor=COLOR_GREEN;
		
		return Stock;

	}
	
	/**
	 * 更新stock类
	 * @param stock
	 * @param lClose
	 * @param decimalFormat
	 */
	private static Stock updateStockData(Stock stock, double lClose, DecimalFormat decimalFormat) {
		Stock Stock = stock;
		
		// The common update sets colours and change fields, and the same Stock instance is
		// returned.
		Stock = updateCommData(Stock, lClose, decimalFormat);
		
		//买一     买五
		double BuyPrice1 = Double.parseDouble(Stock.m_lBuyPrice1);
		double BuyPrice2 = Double.parseDouble(Stock.m_lBuyPrice2);
		double BuyPrice3 = Double.parseDouble(Stock.m_lBuyPrice3);
		double BuyPrice4 = Double.parseDouble(Stock.m_lBuyPrice4);
		double BuyPrice5 = Double.parseDouble(Stock.m_lBuyPrice5);
		//卖一     卖五
		double SellPrice1 = Double.parseDouble(Stock.m_lSellPrice1);
		double SellPrice2 = Double.parseDouble(Stock.m_lSellPrice2);
		double SellPrice3 = Double.parseDouble(Stock.m_lSellPrice3);
		double SellPrice4 = Double.parseDouble(Stock.m_lSellPrice4);
		double SellPrice5 = Double.parseDouble(Stock.m_lSellPrice5);
		
		
		return Stock;
	}
	
	/**
	 * 解析个股实时数据
	 * @param pData 
	 * @param stock 
	 * @param lClose
	 * @param lUnit 
	 * @param nDecimal 
	 * @param decimalFormat 
	 * @param pointNum
	 */
	private static Stock getStockData(byte pData[], Stock stock, double lClose, int lUnit, int nDecimal, DecimalFormat decimalFormat, int pointNum) {
		//今开
		double m_lOpen = Tool.byteToInt(pData, nBegin, true);         	// 今开
		// Stock body, all 4-byte ints with prices ×1000: open, high, low, new, volume, amount,
		// five bid price/count pairs, five ask pairs, lot size and national debt rate. That is 28
		// fields, 112 bytes in all.
		stock.m_lOpen = Public.getPrice(decimalFormat, m_lOpen, pointNum);
		nBegin += 4;
		//最高 ， 已经乘1000
		int MaxPrice = Tool.byteToInt(pData, nBegin, true); 		// 最高    
		stock.setMaxPrice(MaxPrice);
		stock.m_lMaxPrice = Public.getPrice(decimalFormat, MaxPrice, pointNum);
		nBegin += 4;
		//最低
		int MinPrice = Tool.byteToInt(pData, nBegin, true); 		// 最低
		stock.setMinPrice(MinPrice);
		stock.m_lMinPrice = Public.getPrice(decimalFormat, MinPrice, pointNum);
		nBegin += 4;
		//最新
		double NewPrice = Tool.byteToInt(pData, nBegin, true);			//现价
		// mLastPrice keeps the new price in display units, for example 10500 / 1000.0 = 10.5.
		stock.mLastPrice = NewPrice / 1000.0;
		stock.m_lNewPrice = Public.getPrice(decimalFormat, NewPrice, pointNum);
		stock.m_lNewPriceColor = getPriceColor(NewPrice, lClose); 	// 计算现价颜色值  
		nBegin += 4;
		//涨跌幅 得到涨跌  %%,   100*diff/lClose
		double diff = NewPrice - lClose;
		stock.m_sUpDown = UpDowndecimal.format((double)100*diff/lClose); 	// 得到涨跌  %符号
		if(diff > 0){
			stock.m_sUpDownColor=COLOR_RED;
		}
		else if(diff == 0){
			stock.m_sUpDownColor=COLOR_GRAY;
		}
		else {
			stock.m_sUpDownColor=COLOR_GREEN;
		}
		stock.m_sUpDown = stock.m_sUpDown + "%";
		//涨跌额
		diff = NewPrice - lClose;
		stock.m_sUpDownNum = decimalFormat.format(diff / 1000.0);
		if(diff>0) stock.m_sUpDownNumColor=COLOR_RED;
		else if(diff==0)stock.m_sUpDownNumColor=COLOR_GRAY;
		else stock.m_sUpDownNumColor=COLOR_GREEN;
		//总量
		int total = Tool.byteToInt(pData, nBegin, true);
		stock.mTotal = total;
		// Volume is divided by 100 with integer division before formatting, so 123456 becomes
		// 1234.
		stock.m_lTotal = Tool.amountToString(stock.mTotal/100, 0L);
		nBegin += 4;
		//总额        
		int temp = Tool.byteToInt(pData, nBegin, true);      	// 总额
		nBegin += 4;
		// myClose comes from the CodeInfo's display string, so the average price below is compared
		// in display units. Any parse failure leaves it at 0.
		double myClose = 0;
		try{
			myClose = Double.parseDouble(stock.getCodeInfo().getPrevPirceStr());
		}catch(Exception e){
		}
		//总额
		if(temp == 0)
		{
			stock.m_AvgPrice = "0.0"; // 分时均价      
			stock.m_AvgPriceColor = getPriceColor(0.0, myClose); 	// 均价颜色           
		}
		else
		{
			// The amount field holds IEEE float bits rather than an integer count, so the int is
			// reinterpreted.
			float TotalMoney = Float.intBitsToFloat(temp);
			stock.m_fTotalMoney = Tool.amountToString(new Float(TotalMoney).longValue(), 0L);
			// 均价
			if(stock.mTotal == 0){
				stock.m_AvgPrice = "0.0"; // 分时均价      
				stock.m_AvgPriceColor = getPriceColor(0.0, myClose); // 均价颜色           
			}else{
				stock.m_AvgPrice = decimalFormat.format((double) TotalMoney / stock.mTotal);
			}			
			if(stock.m_AvgPrice.compareTo("0.00")==0){
				stock.m_AvgPriceColor = getPriceColor(0.0, myClose); // 均价颜色           
			} else{
				stock.m_AvgPriceColor = getPriceColor(Double.parseDouble(stock.m_AvgPrice), myClose); // 均价颜色           
			}
			
		}

		//振幅 最高-最低
		diff = MaxPrice - MinPrice;
		stock.m_Amplitude = Public.getPrice(decimalFormat, diff, pointNum);
		//买一 买五
		stock.mBuyPrice1 = Tool.byteToInt(pData, nBegin, true);  		// 买1 价格           
		stock.m_lBuyPrice1 = Public.getPrice(decimalFormat, stock.mBuyPrice1, pointNum);	 		// 买1 价格           
		nBegin += 4;
		int BuyCount1 = Tool.byteToInt(pData, nBegin, true);  		// 买1 量      
		
		stock.mBuyCount1 = BuyCount1;
		nBegin += 4;
		
		stock.mBuyPrice2 = Tool.byteToInt(pData, nBegin, true);         	// 买2 
		stock.m_lBuyPrice2 = Public.getPrice(decimalFormat, stock.mBuyPrice2, pointNum);
		nBegin += 4;
		int BuyCount2 = Tool.byteToInt(pData, nBegin, true);			// 买2 量			 
		stock.mBuyCount2 = BuyCount2;
		nBegin += 4;
		
		stock.mBuyPrice3 = Tool.byteToInt(pData, nBegin, true);  		// 买3 价格           
		stock.m_lBuyPrice3 = Public.getPrice(decimalFormat, stock.mBuyPrice3, pointNum);	// 买3 价格           
		nBegin += 4;
		int BuyCount3 = Tool.byteToInt(pData, nBegin, true);  		// 买3 量     
		stock.mBuyCount3 = BuyCount3;
		nBegin += 4;
		
		stock.mBuyPrice4 = Tool.byteToInt(pData, nBegin, true);  		// 买4 价格           
		stock.m_lBuyPrice4 = Public.getPrice(decimalFormat, stock.mBuyPrice4, pointNum);	// 买4 价格           
		nBegin += 4;
		int BuyCount4 = Tool.byteToInt(pData, nBegin, true);  			// 买4 量     
		stock.mBuyCount4 = BuyCount4;
		nBegin += 4;
		
		stock.mBuyPrice5 = Tool.byteToInt(pData, nBegin, true);  		// 买5 价格           
		stock.m_lBuyPrice5 = Public.getPrice(decimalFormat, stock.mBuyPrice5, pointNum);	// 买5 价格           
		nBegin += 4;
		int BuyCount5 = Tool.byteToInt(pData, nBegin, true);  			// 买5 量      
		stock.mBuyCount5 = BuyCount5;
		nBegin += 4;

		//卖一 卖五
		stock.mSellPrice1 = Tool.byteToInt(pData, nBegin, true);         			// 卖1 价格           
		stock.m_lSellPrice1 = Public.getPrice(decimalFormat, stock.mSellPrice1, pointNum);			// 卖1 价格
		nBegin += 4;
		int SellCount1 = Tool.byteToInt(pData, nBegin, true);         			// 卖1 量             
		stock.mSellCount1 = SellCount1;
		nBegin += 4;
		
		stock.mSellPrice2 = Tool.byteToInt(pData, nBegin, true);  				// 卖2 价格           
		stock.m_lSellPrice2 = Public.getPrice(decimalFormat, stock.mSellPrice2, pointNum);	// 卖2 价格
		nBegin += 4;
		int SellCount2 = Tool.byteToInt(pData, nBegin, true);  			// 卖2 量            
		stock.mSellCount2 = SellCount2;
		nBegin += 4;
		
		stock.mSellPrice3 = Tool.byteToInt(pData, nBegin, true);         		// 卖3 价格           
		stock.m_lSellPrice3 = Public.getPrice(decimalFormat, stock.mSellPrice3, pointNum);		// 卖3 价格  			
		nBegin += 4;
		int SellCount3 = Tool.byteToInt(pData, nBegin, true);  			// 卖3 量            
		stock.mSellCount3 = SellCount3;
		nBegin += 4;
		
		stock.mSellPrice4 = Tool.byteToInt(pData, nBegin, true);             		// 卖4 
		stock.m_lSellPrice4 = Public.getPrice(decimalFormat, stock.mSellPrice4, pointNum);		// 卖4 价格
		nBegin += 4;
		int SellCount4 = Tool.byteToInt(pData, nBegin, true);         			// 卖4 量  
		stock.mSellCount4 = SellCount4;
		nBegin += 4;
		
		stock.mSellPrice5 = Tool.byteToInt(pData, nBegin, true);             		// 卖5 价格           
		stock.m_lSellPrice5 = Public.getPrice(decimalFormat, stock.mSellPrice5, pointNum);		// 卖5 价格
		nBegin += 4;
		int SellCount5 = Tool.byteToInt(pData, nBegin, true);             		// 卖5 量             
		stock.mSellCount5 = SellCount5;
		nBegin += 4;
		
	
		stock.m_nHand = ""+Tool.byteToInt(pData, nBegin, true); 					// 每手                
		nBegin += 4;
		stock.m_lNationalDebtRatio = ""+Tool.byteToInt(pData, nBegin, true);							// 国债利率值  			
		nBegin += 4;						
		
		// Order counts are divided by the lot size. A lot size of 0 makes LongToString return ""
		// for every count.
		int hand = Integer.parseInt(stock.m_nHand);
		stock.m_lBuyCount1 = LongToString(BuyCount1,hand, 0);  			// 买1 量  
		stock.m_lBuyCount2 = LongToString(BuyCount2, hand, 0);			// 买2 量
		stock.m_lBuyCount3 = LongToString(BuyCount3,hand, 0); 			// 买3 量
		stock.m_lBuyCount4 = LongToString(BuyCount4, hand, 0); 			// 买4 量  
		stock.m_lBuyCount5 = LongToString(BuyCount5, hand, 0);  			// 买5 量 
		stock.m_lSellCount1 = LongToString(SellCount1,hand, 0); 			// 卖1 量 
		stock.m_lSellCount2 = LongToString(SellCount2,hand, 0);			// 卖2 量 
		stock.m_lSellCount3 = LongToString(SellCount3, hand, 0); 			// 卖3 量 
		stock.m_lSellCount4 = LongToString(SellCount4, hand, 0);  			// 卖4 量 
		stock.m_lSellCount5 = LongToString(SellCount5, hand, 0); 			// 卖5 量
		
		return stock;

	}

	/**
	 * 
	 * @param pData
	 * @param stock
	 * @param lClose
	 * @param lUnit
	 * @param nDecimal
	 * @param decimalFormat
	 * @param pointNum
	 * @return
	 */
	private static Stock getHKStockData(byte pData[], Stock stock, double lClose, int lUnit, int nDecimal, DecimalFormat decimalFormat, int pointNum) {
		
		//今开
		double m_lOpen = Tool.byteToInt(pData, nBegin, true);         	// 今开
		// Hong Kong body: open, high, low, new, volume, amount, bid 1 plus a price step, ask 1
		// plus a price step, ten counts, lot size and one more int. That is 22 fields, 88 bytes.
		// Only the top bid and ask prices are sent, and the other levels are derived from the
		// step.
		stock.m_lOpen = Public.getPrice(decimalFormat, m_lOpen, pointNum);
		nBegin += 4;
		//最高 ， 已经乘1000
		int MaxPrice = Tool.byteToInt(pData, nBegin, true); 		// 最高    
		stock.setMaxPrice(MaxPrice);
		stock.m_lMaxPrice = Public.getPrice(decimalFormat, MaxPrice, pointNum);
		nBegin += 4;
		//最低
		int MinPrice = Tool.byteToInt(pData, nBegin, true); 		// 最低
		stock.setMinPrice(MinPrice);
		stock.m_lMinPrice = Public.getPrice(decimalFormat, MinPrice, pointNum);
		nBegin += 4;
		//最新
		double NewPrice = Tool.byteToInt(pData, nBegin, true);			//现价
		stock.m_lNewPrice = Public.getPrice(decimalFormat, NewPrice, pointNum);
		stock.m_lNewPriceColor = getPriceColor(NewPrice, lClose); 	// 计算现价颜色值  
		nBegin += 4;
		//涨跌幅 得到涨跌  %%,   100*diff/lClose
		double diff = NewPrice - lClose;
		stock.m_sUpDown = UpDowndecimal.format((double)100*diff/lClose); 	// 得到涨跌  %符号
		if(diff > 0){
			stock.m_sUpDownColor=COLOR_RED;
		}
		else if(diff == 0){
			stock.m_sUpDownColor=COLOR_GRAY;
		}
		else {
			stock.m_sUpDownColor=COLOR_GREEN;
		}
		stock.m_sUpDown = stock.m_sUpDown + "%";
		//涨跌额
		diff = NewPrice - lClose;
		stock.m_sUpDownNum = decimalFormat.format(diff / 1000.0);
		if(diff>0) stock.m_sUpDownNumColor=COLOR_RED;
		else if(diff==0)stock.m_sUpDownNumColor=COLOR_GRAY;
		else stock.m_sUpDownNumColor=COLOR_GREEN;
		//总量
		int total = Tool.byteToInt(pData, nBegin, true);
		stock.mTotal = total;
		stock.m_lTotal = Tool.amountToString(stock.mTotal/100, 0L);
		nBegin += 4;
		//总额        
		int temp = Tool.byteToInt(pData, nBegin, true);      	// 总额
		nBegin += 4;
	
		//总额
		if(temp == 0)
		{
			stock.m_AvgPrice = "0.0"; // 分时均价      
			stock.m_AvgPriceColor = getPriceColor(0.0, lClose); 	// 均价颜色           
		}
		else
		{
			float TotalMoney = Float.intBitsToFloat(temp);
			stock.m_fTotalMoney = Tool.amountToString(new Float(TotalMoney).longValue(), 0L);
			// 均价
			if(stock.mTotal == 0){
				stock.m_AvgPrice = "0.0"; // 分时均价      
				stock.m_AvgPriceColor = getPriceColor(0.0, lClose); // 均价颜色           
			}else{
				stock.m_AvgPrice = decimalFormat.format((double) TotalMoney / stock.mTotal);
			}			
			if(stock.m_AvgPrice.compareTo("0.00")==0){
				stock.m_AvgPriceColor = getPriceColor(0.0, lClose); // 均价颜色           
			} else{
				stock.m_AvgPriceColor = getPriceColor(Double.parseDouble(stock.m_AvgPrice), lClose / pointNum); // 均价颜色           
			}
						
		}
		//振幅 最高-最低
		diff = MaxPrice - MinPrice;
		stock.m_Amplitude = Public.getPrice(decimalFormat, diff, pointNum);
		stock.mBuyPrice1 = Tool.byteToInt(pData, nBegin, true);  		// 买1 价格           
		stock.m_lBuyPrice1 = Public.getPrice(decimalFormat, stock.mBuyPrice1, pointNum);	 		// 买1 价格           
		nBegin += 4;
		int buyPriceDif = Tool.byteToInt(pData, nBegin, true); // 买入差价价格
		nBegin += 4;
		// Bid levels step down from bid 1. Example: bid 1 10000 with step 20 gives 9980, 9960,
		// 9940 and 9920.
		stock.mBuyPrice2 = stock.mBuyPrice1 - buyPriceDif;
		stock.m_lBuyPrice2 = Public.getPrice(decimalFormat, stock.mBuyPrice2, pointNum);
		
		stock.mBuyPrice3 = stock.mBuyPrice2 - buyPriceDif;
		stock.m_lBuyPrice3 = Public.getPrice(decimalFormat, stock.mBuyPrice3, pointNum);
		
		stock.mBuyPrice4 = stock.mBuyPrice3 - buyPriceDif;
		stock.m_lBuyPrice4 = Public.getPrice(decimalFormat, stock.mBuyPrice4, pointNum);
		
		stock.mBuyPrice5 = stock.mBuyPrice4 - buyPriceDif;
		stock.m_lBuyPrice5 = Public.getPrice(decimalFormat, stock.mBuyPrice5, pointNum);
		
		//卖一
		stock.mSellPrice1 = Tool.byteToInt(pData, nBegin, true);         			// 卖1 价格           
		stock.m_lSellPrice1 = Public.getPrice(decimalFormat, stock.mSellPrice1, pointNum);			// 卖1 价格			
		nBegin += 4;
		int sellPriceDif = Tool.byteToInt(pData, nBegin, true); // 卖出差价价格
		nBegin += 4;
		// Ask levels step up from ask 1 by the ask step, the mirror image of the bid ladder.
		stock.mSellPrice2 = stock.mSellPrice1 + sellPriceDif;
		stock.m_lSellPrice2 = Public.getPrice(decimalFormat, stock.mSellPrice2, pointNum);
		
		stock.mSellPrice3 = stock.mSellPrice2 + sellPriceDif;
		stock.m_lSellPrice3 = Public.getPrice(decimalFormat, stock.mSellPrice3, pointNum);
		
		stock.mSellPrice4 = stock.mSellPrice3 + sellPriceDif;
		stock.m_lSellPrice4 = Public.getPrice(decimalFormat, stock.mSellPrice4, pointNum);
		
		stock.mSellPrice5 = stock.mSellPrice4 + sellPriceDif;
		stock.m_lSellPrice5 = Public.getPrice(decimalFormat, stock.mSellPrice5, pointNum);
		
		// Hong Kong counts are divided by a fixed 100 rather than by the lot size. Example: 2500
		// gives "25".
		int BuyCount1 = Tool.byteToInt(pData, nBegin, true);  		// 买1 量      
		stock.mBuyCount1 = BuyCount1;
		stock.m_lBuyCount1 = LongToString(BuyCount1, 100, 0);
		nBegin += 4;
		int BuyCount2 = Tool.byteToInt(pData, nBegin, true);  		// 买2 量      
		stock.mBuyCount2 = BuyCount2;
		stock.m_lBuyCount2 = LongToString(BuyCount2, 100, 0);
		nBegin += 4;
		int BuyCount3 = Tool.byteToInt(pData, nBegin, true);  		// 买3 量      
		stock.mBuyCount3 = BuyCount3;
		stock.m_lBuyCount3 = LongToString(BuyCount3, 100, 0);
		nBegin += 4;
		int BuyCount4 = Tool.byteToInt(pData, nBegin, true);  		// 买4 量      
		stock.mBuyCount4 = BuyCount4;
		stock.m_lBuyCount4 = LongToString(BuyCount4, 100, 0);
		nBegin += 4;
		int BuyCount5 = Tool.byteToInt(pData, nBegin, true);  		// 买5 量      
		stock.mBuyCount5 = BuyCount5;
		stock.m_lBuyCount5 = LongToString(BuyCount5, 100, 0);
		nBegin += 4;
		
		//卖五
		int SellCount1 = Tool.byteToInt(pData, nBegin, true);         			// 卖1 量             
		stock.mSellCount1 = SellCount1;
		stock.m_lSellCount1 = LongToString(SellCount1, 100, 0);
		nBegin += 4;
		int SellCount2 = Tool.byteToInt(pData, nBegin, true);         			// 卖2 量             
		stock.mSellCount2 = SellCount2;
		stock.m_lSellCount2 = LongToString(SellCount2, 100, 0);
		nBegin += 4;
		int SellCount3 = Tool.byteToInt(pData, nBegin, true);         			// 卖3 量             
		stock.mSellCount3 = SellCount3;
		stock.m_lSellCount3 = LongToString(SellCount3, 100, 0);
		nBegin += 4;
		int SellCount4 = Tool.byteToInt(pData, nBegin, true);         			// 卖4 量             
		stock.mSellCount4 = SellCount4;
		stock.m_lSellCount4 = LongToString(SellCount4, 100, 0);
		nBegin += 4;
		int SellCount5 = Tool.byteToInt(pData, nBegin, true);         			// 卖5 量             
		stock.mSellCount5 = SellCount5;
		stock.m_lSellCount5 = LongToString(SellCount5, 100, 0);
		nBegin += 4;
	
		stock.m_nHand = "" + Tool.byteToInt(pData, nBegin, true); 	// 每手                
		nBegin += 4;
		int wyqb = Tool.byteToInt(pData, nBegin, true);
		nBegin += 4;

		return stock;
	}
	
	/**
	 * 
	 * @param stock
	 * @param lClose
	 * @param decimalFormat
	 * @return
	 */
	private static Stock getHKStockData(HSQueryData tQD, Stock stock, double lClose, int lUnit, int nDecimal, DecimalFormat decimalFormat, int pointNum, short[] queryColumnIds) {
		
		//今开
		double m_lOpen = tQD.getPrice(queryColumnIds, 129);         	// 今开
		// Same fields as the byte reader, taken from query columns 129–133 and 139–149 instead of
		// the cursor, so nBegin is not touched. No bid or ask prices are set here.
		stock.m_lOpen = Public.getPrice(decimalFormat, m_lOpen, pointNum);
		//最高 ， 已经乘1000
		int MaxPrice = tQD.getPrice(queryColumnIds, 130); 		// 最高    
		stock.setMaxPrice(MaxPrice);
		stock.m_lMaxPrice = Public.getPrice(decimalFormat, MaxPrice, pointNum);
		//最低
		int MinPrice =tQD.getPrice(queryColumnIds, 131); 		// 最低
		stock.setMinPrice(MinPrice);
		stock.m_lMinPrice = Public.getPrice(decimalFormat, MinPrice, pointNum);
		//最新
		int newPriceInt = tQD.getPrice(queryColumnIds, 132);			//现价
		double NewPrice = (double)newPriceInt;
		stock.mMaxPrice = newPriceInt;
		stock.m_lNewPrice = Public.getPrice(decimalFormat, NewPrice, pointNum);
		stock.m_lNewPriceColor = getPriceColor(NewPrice, lClose); 	// 计算现价颜色值  
		//涨跌幅 得到涨跌  %%,   100*diff/lClose
		double diff = NewPrice - lClose;
		stock.m_sUpDown = UpDowndecimal.format((double)100*diff/lClose); 	// 得到涨跌  %符号
		if(diff > 0){
			stock.m_sUpDownColor=COLOR_RED;
		}
		else if(diff == 0){
			stock.m_sUpDownColor=COLOR_GRAY;
		}
		else {
			stock.m_sUpDownColor=COLOR_GREEN;
		}
		stock.m_sUpDown = stock.m_sUpDown + "%";
		//涨跌额
		diff = NewPrice - lClose;
		stock.m_sUpDownNum = decimalFormat.format(diff / 1000.0);
		if(diff>0) stock.m_sUpDownNumColor=COLOR_RED;
		else if(diff==0)stock.m_sUpDownNumColor=COLOR_GRAY;
		else stock.m_sUpDownNumColor=COLOR_GREEN;
		//总量
		int total = tQD.getPrice(queryColumnIds, 133);
		stock.mTotal = total;
		stock.m_lTotal = Tool.amountToString(stock.mTotal/100, 0L);

		int BuyCount1 = tQD.getPrice(queryColumnIds, 139);  		// 买1 量     
		stock.mBuyCount1 = BuyCount1;
		stock.m_lBuyCount1 = LongToString(BuyCount1, 100, 0);
		
		int BuyCount2 = tQD.getPrice(queryColumnIds, 140);  		// 买2 量      
		stock.mBuyCount2 = BuyCount2;
		stock.m_lBuyCount2 = LongToString(BuyCount2, 100, 0);
		
		int BuyCount3 = tQD.getPrice(queryColumnIds, 141);  		// 买3 量      
		stock.mBuyCount3 = BuyCount3;
		stock.m_lBuyCount3 = LongToString(BuyCount3, 100, 0);

		int BuyCount4 = tQD.getPrice(queryColumnIds, 142);  		// 买4 量   
		stock.mBuyCount4 = BuyCount4;
		stock.m_lBuyCount4 = LongToString(BuyCount4, 100, 0);

		int BuyCount5 = tQD.getPrice(queryColumnIds, 143);  		// 买5 量     
		stock.mBuyCount5 = BuyCount5;
		stock.m_lBuyCount5 = LongToString(BuyCount5, 100, 0);
	
		//卖一 卖五
		int SellCount1 = tQD.getPrice(queryColumnIds, 144);         			// 卖1 量     
		stock.mSellCount1 = SellCount1;
		stock.m_lSellCount1 = LongToString(SellCount1, 100, 0);
		
		int SellCount2 = tQD.getPrice(queryColumnIds, 145);         			// 卖2 量     
		stock.mSellCount2 = SellCount2;
		stock.m_lSellCount2 = LongToString(SellCount2, 100, 0);
		
		int SellCount3 = tQD.getPrice(queryColumnIds, 146);         			// 卖3 量    
		stock.mSellCount3 = SellCount3;
		stock.m_lSellCount3 = LongToString(SellCount3, 100, 0);
		
		int SellCount4 = tQD.getPrice(queryColumnIds, 147);         			// 卖4 量    
		stock.mSellCount4 = SellCount4;
		stock.m_lSellCount4 = LongToString(SellCount4, 100, 0);
		
		int SellCount5 = tQD.getPrice(queryColumnIds, 148);         			// 卖5 量   
		stock.mSellCount5 = SellCount5;
		stock.m_lSellCount5 = LongToString(SellCount5, 100, 0);
	
		stock.m_nHand = tQD.getPriceStr(queryColumnIds, 149); 					// 每手                
		
		return stock;
	}
	
	/**
	 * 更新index信息
	 * @param stock
	 * @param lClose
	 * @param decimalFormat
	 * @return
	 */
	private static Stock updateIndexStockData(Stock stock, double lClose, DecimalFormat decimalFormat) {
		// Index records only need the fields shared with stocks recomputed.
		Stock Stock = stock;
		
		Stock = updateCommData(Stock, lClose, decimalFormat);
		
		return Stock;
	}

	/**
	 * 获得指数的实时行情数据
	 * @param pData
	 * @param stock
	 * @param lClose
	 * @param lUnit
	 * @param nDecimal
	 * @param decimalFormat
	 * @param pointNum
	 * @return
	 */
	private static Stock getIndexStockData(byte[] pData, Stock stock, double lClose, int lUnit, int nDecimal, DecimalFormat decimalFormat, int pointNum) {
		//今开
		double m_lOpen = Tool.byteToInt(pData, nBegin, true);         	// 今开
		// Index body: six 4-byte price/volume fields, rise and fall counts (2 bytes each), a
		// 4-byte count, buy and sell order counts, 18 bytes passed over, a 2-byte count, then 20
		// more bytes passed over. That is 80 bytes in all.
		stock.m_lOpen = Public.getPrice(decimalFormat, m_lOpen, pointNum);
		nBegin += 4;
		//最高 ， 已经乘1000
		int MaxPrice = Tool.byteToInt(pData, nBegin, true); 		// 最高    
		stock.setMaxPrice(MaxPrice);
		stock.m_lMaxPrice = Public.getPrice(decimalFormat, MaxPrice, pointNum);
		nBegin += 4;
		//最低
		int MinPrice = Tool.byteToInt(pData, nBegin, true); 		// 最低
		stock.setMinPrice(MinPrice);
		stock.m_lMinPrice = Public.getPrice(decimalFormat, MinPrice, pointNum);
		nBegin += 4;
		//最新
		double NewPrice = Tool.byteToInt(pData, nBegin, true);			//现价
		stock.m_lNewPrice = Public.getPrice(decimalFormat, NewPrice, pointNum);
		stock.m_lNewPriceColor = getPriceColor(NewPrice, lClose); 	// 计算现价颜色值  
		nBegin += 4;
		//涨跌幅 得到涨跌  %%,   100*diff/lClose
		double diff = NewPrice - lClose;
		stock.m_sUpDown = UpDowndecimal.format((double)100*diff/lClose); 	// 得到涨跌  %符号
		if(diff > 0){
			stock.m_sUpDownColor=COLOR_RED;
		}
		else if(diff == 0){
			stock.m_sUpDownColor=COLOR_GRAY;
		}
		else {
			stock.m_sUpDownColor=COLOR_GREEN;
		}
		
		stock.m_sUpDown = stock.m_sUpDown + "%";		
		//涨跌额
		stock.m_sUpDownNum = decimalFormat.format(diff / 1000.0);
		if(diff>0) stock.m_sUpDownNumColor=COLOR_RED;
		else if(diff==0)stock.m_sUpDownNumColor=COLOR_GRAY;
		else stock.m_sUpDownNumColor=COLOR_GREEN;
	
		//总量
		long Total = Tool.byteToInt(pData, nBegin, true);
		// Unlike the stock reader, index volume is not divided by 100.
		stock.m_lTotal = Tool.amountToString(Total, 0L);
		nBegin += 4;
		//总额        
		int temp = Tool.byteToInt(pData, nBegin, true);      	// 总额
		nBegin += 4;
		//总额
		if(temp == 0)
		{
			stock.m_AvgPrice = "0.0"; // 分时均价      
			stock.m_AvgPriceColor = getPriceColor(0.0, lClose); 	// 均价颜色           
		}
		else
		{
			float TotalMoney = Float.intBitsToFloat(temp);
			stock.m_fTotalMoney = Tool.amountToString(new Float(TotalMoney).intValue(), 100L);
			if(Total == 0){
				stock.m_AvgPrice = "0.0"; // 分时均价      
				stock.m_AvgPriceColor = getPriceColor(0.0, lClose); // 均价颜色           
			}else{
				double temp1 = (double) TotalMoney / Total;
				stock.m_AvgPrice = decimalFormat.format(temp1);
				stock.m_AvgPriceColor = getPriceColor(Double.parseDouble(stock.m_AvgPrice), lClose); // 均价颜色           
			}			
		}
		//振幅 最高-最低
		diff = MaxPrice - MinPrice;
		stock.m_Amplitude = Public.getPrice(decimalFormat, diff, pointNum);
		//上涨只数
		short RiseCount = Tool.byteToShort(pData, nBegin);
		// Counts of rising and falling members are stored as text for the flat-count calculation
		// below.
		stock.m_nRiseCount = RiseCount+"";
		nBegin += 2;
		//下跌只数
		short FallCount = Tool.byteToShort(pData, nBegin);
		stock.m_nFallCount = FallCount+"";
		nBegin += 2;
		//指数家数
		int totalCount = Tool.byteToInt(pData, nBegin);
		nBegin += 4;
		// 委买笔数
		int BuyCount = Tool.byteToInt(pData, nBegin, true);
		stock.mBuyCount1 = BuyCount;
		stock.m_lBuyCount = LongToString(BuyCount, 1, 0);
		nBegin += 4;
		//委卖笔数
		int SellCount = Tool.byteToInt(pData, nBegin, true);
		stock.mSellCount1 = SellCount;
		stock.m_lSellCount = LongToString(SellCount, 1, 0);
		nBegin += 4;
		// These 18 bytes are skipped unread to reach the second member count.
		nBegin += 2;
		nBegin += 2;
		nBegin += 4;
		nBegin += 10;
		// 家数，为0时使用上面的指数家数计算平盘数
		int totalCount2 = Tool.byteToShort(pData, nBegin);
		// The flat count uses the second count when it is non-zero, otherwise the first. Example:
		// second count 0, first 1000, 600 rising and 350 falling give "50". Both counts zero give
		// "--".
		if(totalCount2 == 0){
			if(totalCount == 0){
				stock.m_nPPCount = "--";
			}else{
				stock.m_nPPCount = (totalCount - FallCount - RiseCount) + "";
			}
		}else{
			stock.m_nPPCount = (totalCount2 - FallCount - RiseCount) + "";
		}
		nBegin += 2;
		nBegin += 4;
		nBegin += 12;
		nBegin += 4;//预留
		
		return stock;
	}
	
	//==========================================期货更新
	
	/**
	 * 期货的更新
	 * @param stock
	 * @param lClose
	 * @param decimalFormat
	 * @return
	 */
	private static Stock updateQHRealTimeData(Stock stock, double lClose, DecimalFormat decimalFormat) {
		// Needs the futures string fields to hold numeric text already set by getQHRealTimeData,
		// since each is parsed with Double.parseDouble.
		Stock Stock = stock;
		
		Stock = updateCommData(Stock, lClose, decimalFormat);
		
		//卖开仓/买平仓
		double PositionOpen = Double.parseDouble(Stock.positionOpen);
		//买一
		double BuyPrice1 = Double.parseDouble(Stock.m_lBuyPrice1);
		//卖一
		double SellPrice1 = Double.parseDouble(Stock.m_lSellPrice1);
		//昨结算价
		double preSettlementPrice = Double.parseDouble(Stock.preSettlementPrice);
		//结算价
		double settlementPrice = Double.parseDouble(Stock.settlementPrice);
		//历史最高价
		double hisHigh = Double.parseDouble(Stock.hisHigh);
		//历史最低价
		double hisLow = Double.parseDouble(Stock.hisLow);
		//涨停价
		double upperLim = Double.parseDouble(Stock.upperLim);
		//跌停价
		double lowerLim = Double.parseDouble(Stock.lowerLim);
		//卖开仓/买平仓
		PositionOpen = Double.parseDouble(Stock.positionOpen);
		nBegin += 4;
		//买平仓/卖开仓
		double PositionFlat = Double.parseDouble(Stock.positionFlat);
		nBegin += 4;
		//预估卖开仓/预估买平仓
		double NominalOpen = Double.parseDouble(Stock.nominalOpen);
		nBegin += 4;
		//预估买开仓/预估卖平仓
		double NominalFlat = Double.parseDouble(Stock.nominalFlat);
		
		return Stock;
	}

	/**
	 * 得到期货的实时行情
	 * @param pData
	 * @param stock
	 * @param lClose
	 * @param lUnit
	 * @param nDecimal
	 * @param decimalFormat
	 * @param pointNum
	 * @return
	 */
	private static Stock getQHRealTimeData(byte[] pData, Stock stock, double lClose, int lUnit, int nDecimal, DecimalFormat decimalFormat, int pointNum) {
		//昨结算价
		double yesPrice = Tool.byteToInt(pData, nBegin + 40, true);
		stock.preSettlementPrice = Public.getPrice(decimalFormat, yesPrice, pointNum); //昨结算价
		//今开            
		double m_lOpen = Tool.byteToInt(pData, nBegin, true);         	// 今开
		stock.m_lOpen = Public.getPrice(decimalFormat, m_lOpen, pointNum);
		nBegin += 4;
		//最高 ， 已经乘1000
		int MaxPrice = Tool.byteToInt(pData, nBegin, true); 		// 最高    
		stock.setMaxPrice(MaxPrice);
		stock.m_lMaxPrice = Public.getPrice(decimalFormat, MaxPrice, pointNum);
		nBegin += 4;
		//最低
		int MinPrice = Tool.byteToInt(pData, nBegin, true); 		// 最低
		stock.setMinPrice(MinPrice);
		stock.m_lMinPrice = Public.getPrice(decimalFormat, MinPrice, pointNum);
		nBegin += 4;
		//最新
		double NewPrice = Tool.byteToInt(pData, nBegin, true);			//现价
		stock.m_lNewPrice = Public.getPrice(decimalFormat, NewPrice, pointNum);
		// Example: settlement 5000 and new price 5100 give +2.00% in red, with an amount of 100 /
		// 1000 = 0.1.
		stock.m_lNewPriceColor = getPriceColor(NewPrice, yesPrice); 	// 计算现价颜色值  
		nBegin += 4;
		//涨跌幅 得到涨跌  %%,   100*diff/lClose
		double diff1 = NewPrice - yesPrice;
		stock.m_sUpDown = UpDowndecimal.format((double)100*diff1/yesPrice); 	// 得到涨跌  %符号
		if(diff1 > 0){
			stock.m_sUpDownColor=COLOR_RED;
		}
		else if(diff1 == 0){
			stock.m_sUpDownColor=COLOR_GRAY;
		}
		else {
			stock.m_sUpDownColor=COLOR_GREEN;
		}
		stock.m_sUpDown = stock.m_sUpDown + "%";
		//涨跌额
		double diff = NewPrice - yesPrice;
		stock.m_sUpDownNum = decimalFormat.format(diff / 1000.0);
		if(diff>0) stock.m_sUpDownNumColor=COLOR_RED;
		else if(diff==0)stock.m_sUpDownNumColor=COLOR_GRAY;
		else stock.m_sUpDownNumColor=COLOR_GREEN;
		//总量
		int Total = Tool.byteToInt(pData, nBegin, true);
		stock.mTotal = Total;
		stock.m_lTotal = Tool.amountToString(Total, 0L);
		nBegin += 4;
		//持仓量
		Total = Tool.byteToInt(pData, nBegin, true);      	// 持仓量
		stock.mChiCangLiang = Total;
		stock.m_nChiCangLiang = Tool.amountToString(Total, 0L);	
		nBegin += 4;
		//买一	
		double BuyPrice1 = Tool.byteToInt(pData, nBegin, true);         			// 买1 价格           
		stock.m_lBuyPrice1 = Public.getPrice(decimalFormat, BuyPrice1, pointNum);			// 买1 价格			
		nBegin += 4;
		int BuyCount1 = Tool.byteToInt(pData, nBegin, true);  		// 买1 量      
		stock.mBuyCount1 = BuyCount1;
		stock.m_lBuyCount = LongToString(BuyCount1, 1, 0);
		nBegin += 4;
		//卖一
		double SellPrice1 = Tool.byteToInt(pData, nBegin, true);         			// 卖1 价格           
		stock.m_lSellPrice1 = Public.getPrice(decimalFormat, SellPrice1, pointNum);			// 卖1 价格			
		nBegin += 4;
		int SellCount1 = Tool.byteToInt(pData, nBegin, true);         			// 卖1 量             
		stock.mSellCount1 = SellCount1;
		stock.m_lSellCount = LongToString(SellCount1, 1, 0);	
		nBegin += 4;
		// These four bytes are the previous settlement price already read at nBegin + 40 above, so
		// they are passed over here.
		nBegin += 4;
		//结算价
		double NowPrice = Tool.byteToInt(pData, nBegin, true);
		stock.settlementPrice = Public.getPrice(decimalFormat, NowPrice, pointNum);	
		nBegin += 4;
		double FlatNum = Tool.byteToInt(pData, nBegin, true);
		nBegin += 4;
		//历史最高
		double hisHighPrice = Tool.byteToInt(pData, nBegin, true);
		stock.hisHigh = Public.getPrice(decimalFormat, hisHighPrice, pointNum);
		nBegin += 4;
		//历史最低
		double hisLowPrice = Tool.byteToInt(pData, nBegin, true);
		stock.hisLow = Public.getPrice(decimalFormat, hisLowPrice, pointNum);
		nBegin += 4;
		//涨停板价
		double upperLim = Tool.byteToInt(pData, nBegin, true);
		stock.upperLim = Public.getPrice(decimalFormat, upperLim, pointNum);
		nBegin += 4;
		//跌停板价
		double lowerLim = Tool.byteToInt(pData, nBegin, true);
		stock.lowerLim = Public.getPrice(decimalFormat, lowerLim, pointNum);
		nBegin += 4;
		stock.m_nHand =""+ Tool.byteToInt(pData, nBegin, true);         		//每手
		nBegin += 4;
		//昨持仓量
		Total = Tool.byteToInt(pData, nBegin, true);
		stock.mPreChiCangLiang = Total;
		stock.preChiCangLiang = Tool.amountToString(Total, 0L);	
		nBegin += 4;
		//卖开仓/买平仓
		double PositionOpen = Tool.byteToInt(pData, nBegin, true);
		stock.positionOpen = Public.getPrice(decimalFormat, PositionOpen, pointNum);
		nBegin += 4;
		//卖平仓/买开仓
		double PositionFlat = Tool.byteToInt(pData, nBegin, true);
		stock.positionFlat = Public.getPrice(decimalFormat, PositionFlat, pointNum);
		nBegin += 4;
		//预估卖开仓/预估买平仓
		double NominalOpen = Tool.byteToInt(pData, nBegin, true);
		stock.nominalOpen = Public.getPrice(decimalFormat, NominalOpen, pointNum);
		nBegin += 4;	
		//预估买开仓/预估卖平仓
		double NominalFlat = Tool.byteToInt(pData, nBegin, true);
		stock.nominalFlat = Public.getPrice(decimalFormat, NominalFlat, pointNum);
		nBegin += 4;

		double PreClose = Tool.byteToInt(pData, nBegin, true);
		// The close from the futures body overwrites the m_lPreClose that parseStockData set from
		// the looked-up CodeInfo.
		stock.m_lPreClose = Public.getPrice(decimalFormat, PreClose, pointNum);
		nBegin += 4;

		
		return stock;
	}

	/**
	 * 改变数据格式
	 * @param decimalFormat
	 * @param Price
	 * @param lClose
	 * @return
	 */
	public static String getPrice(DecimalFormat decimalFormat, double Price, int lClose){
		// The third argument is the divisor, not a close. Example: 12340 / 1000 with "0.00" gives
		// "12.34". A null format throws, which the decimal-format chains above rule out.
		return decimalFormat.format(Price / lClose); // 读取后要除以相应数据的基数
	}
	
	/**
	 * 计算颜色值
	 * @param Price1
	 * @param myClose
	 * @return
	 */
	public static int getPriceColor(double Price1, double myClose){
		int m_tcolor;
		// Unlike GetColor, there is no zero or unit guard, so a zero price against a positive
		// close is green. Both arguments must be in the same scale.
		int nPrice = Double.compare(Price1, myClose);
		if (nPrice > 0)
			m_tcolor = COLOR_RED;			// 价格>昨收为红色             
		else if (nPrice == 0)
			m_tcolor = COLOR_GRAY;	// 价格==昨收为灰色             
		else
			m_tcolor = COLOR_GREEN;			// 价格<昨收为绿色             
		return m_tcolor;
	}
	
	//---------------------------------解析状态标公共志位---------------------------------------------------	

	private static int nBegin;
	
	
	public static String F10Stock;
	public static String F10Fund;
	public static String F10Claims;
	public static String Information;
	
	//------------------------------------小数点格式---------------------------------------------------------------
	public static DecimalFormat UpDowndecimal = new DecimalFormat("0.00");
	/**
	 * Shared instances handed out by getCodeDecimalFormat, indexed by decimal count 0–4.
	 */
	public static DecimalFormat d0 = new DecimalFormat("0");
	public static DecimalFormat d1 = new DecimalFormat("0.0");
	public static DecimalFormat d2 = new DecimalFormat("0.00");
	public static DecimalFormat d3 = new DecimalFormat("0.000");
	public static DecimalFormat d4 = new DecimalFormat("0.0000");
	
	
	/**
	 * Futures column ids fill 10152–10202, right after the extended block, and the futures fields
	 * below fall inside it.
	 */
	public final static int COLUMN_FUTURES_BEGIN 	= 10152;
	public final static int COLUMN_FUTURES_END 	= 10202;
	
//基本--行情
	public final static int COLUMN_HQ_BASE_NEW_PRICE 		= 10049;	// 现价
	public final static int COLUMN_HQ_BASE_PRECLOSE 		= 10059; 	// 昨收
	public final static int COLUMN_HQ_BASE_HAND 			= 10052; 	//	现手
	//其它
	public final static int COLUMN_HQ_BASE_RISE_VALUE 		= 10050;
	public final static int COLUMN_HQ_BASE_RISE_RATIO 		= 10057;
	public final static int COLUMN_HQ_BASE_VOLUME_RATIO 	= 10060;
	public final static int COLUMN_HQ_BASE_RISE_SPEED 		= 10068;
	public final static int COLUMN_HQ_BASE_AVERAGE_PRICE 	= 10069;
	public final static int COLUMN_HQ_BASE_ORDER_RATIO 	= 10071;
	public final static int COLUMN_HQ_BASE_ORDER_DIFF 	= 10072;
	public final static int COLUMN_FUTURES_RISE_VALUE 	= 10177; // 涨跌
	public final static int COLUMN_FUTURES_ORDER_RATIO 	= 10178; // 委比
	public final static int COLUMN_FUTURES_NEW_VOL 	= 10175; // 现手
	public final static int COLUMN_FUTURES_PRECLOSE 	= 10155; // 昨收
	
	public final static int COLUMN_HQ_BASE_OUT_HANDS 		= 10066;
	public final static int COLUMN_HQ_BASE_IN_HANDS 		= 10065;
	public final static int COLUMN_HQ_BASE_MONEY 			= 10067;
	public final static int COLUMN_HQ_BASE_RANGE 			= 10070;

	/**
	 * The extended block 10101–10151 follows the base block, and its fields below fall inside it.
	 */
	public final static int COLUMN_HQ_EX_BEGIN 			= 10101;
	public final static int COLUMN_HQ_EX_END 				= 10151;
	public final static int COLUMN_HQ_EX_EXHAND_RATIO 		= 10122;
	public final static int COLUMN_HQ_EX_5DAY_AVGVOLUME 	= 10123;
	public final static int COLUMN_HQ_EX_PE_RATIO 			= 10124;
	public final static int COLUMN_HQ_EX_DIRECTION 		= 10125;
	
	/**
	 * Names for stored initialisation data, kept here so every reader and writer uses the same
	 * text.
	 */
	public static final String INITCRC_CONFIG = "initCrcConfig";
	public static final String INITDATA_CONFIG = "initDataConfig";
	
	// 查询字段
	public static final short[] s = new short[]{
		0, 1,
		129, 130, 131, 132, 133, 134, 135, 136, 137, 138,
		139, 140, 141, 142, 143, 144, 145, 146, 147, 148,
		149,
		2,
		};
}
