/*
 * Names a security by a 16-bit type and a code string, and carries quote base data: previous
 * close, 5-day volume and limit prices. These prices are stored as ints scaled by 1000. The type's
 * top nibble (0xf000) is read as the market and its bottom nibble (0x000f) as the kind, and the
 * is* tests and price decimals are all derived from these bits. On the wire it takes 8 bytes: 2
 * for the type and 6 for the code. The name can be set directly or decoded later from
 * AnsSimpleInitInfo.lastbytes at mNameOffset. Both equals methods and hashCode use only the code,
 * so the same code in two markets compares equal.
 */
package com.wellebex.stockwinner.publiclib;

import com.wellebex.stockwinner.protocol.quote.AnsSimpleInitInfo;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.protocol.quote.QuoteRequest;
import com.wellebex.stockwinner.util.ByteArray;
import com.wellebex.stockwinner.util.Tool;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

public class CodeInfo implements QuoteRequest, Serializable {
	public CodeInfo() {
	}

	/**
	 * The isInit constructor reads 16+2+6+4+4 = 32 bytes, the same count as this value.
	 */
	public static final short INITDATALENGTH = 32;

	/**
	 * 0.0 格式
	 */
	public static final String FORMAT_1 = "0.0";

	/**
	 * 0.00 格式
	 */
	public static final String FORMAT_2 = "0.00";

	public static final String FORMAT_3 = "0.000";

	/**
	 * 0 格式
	 */
	public static final String FORMAT_0 = "0";

	public static final String FORMAT_PERCENT = "0.00%";

	public CodeInfo(String code) {
		this(code, 0);
	}

	/**
	 * Trims the code; the short overload below stores it untrimmed, and a literal int argument
	 * selects this one.
	 */
	public CodeInfo(String code, int codeType) {
		this.mCode = code.trim();
		this.mCodeType = (short) codeType;
	}

	/**
	 * @param code
	 * @param codeType
	 */
	public CodeInfo(String code, short codeType) {
		this.mCode = code;
		this.mCodeType = codeType;
	}

	/**
	 * Needs at least LENGTH (8) bytes from offset; the code bytes use the platform default
	 * charset.
	 */
	public CodeInfo(byte[] bytes, int offset) {
		if (bytes.length - offset < LENGTH) {
			throw new ArrayIndexOutOfBoundsException("bytes is limits");
		}
		mCodeType = Tool.byteToShort(bytes, offset);
		mCode = new String(bytes, offset + 2, 6).trim();
	}

	/**
	 * Layout: 16-byte GBK name, 2-byte type, 6-byte code, 4-byte previous close, 4-byte 5-day
	 * volume. Nothing checks the bounds first.
	 */
	public CodeInfo(byte[] bytes, int offset, boolean isInit) {
		try {
			mCodeName = new String(bytes, offset, 16, "GBK").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The += inside each argument moves offset forward for the next read.
		this.mCodeType = Tool.byteToShort(bytes, offset += 16);
		this.mCode = new String(bytes, offset += 2, 6).trim();
		offset += 6;
		this.m_ClosePirce = Tool.byteToInt(bytes, offset);
		this.m5DayVol = Tool.byteToInt(bytes, offset + 4);
	}

	public void putInByteArray(ByteArray byteArray) {
		byteArray.write(mCodeType);
		// Writes exactly 6 code bytes after the 2-byte type, giving the same 8-byte layout as
		// toByteArray.
		byteArray.write(mCode.getBytes(), 0, 6);
	}

	public static final short LENGTH = 8;

	/**
	 * 2字节的市场代码和6字节的股票代码
	 */
	public byte[] toByteArray() {
		// Unused code bytes stay zero; a code longer than 6 bytes makes arraycopy throw.
		byte[] ret = new byte[LENGTH];
		System.arraycopy(Tool.shortToByte(mCodeType), 0, ret, 0, 2);
		if (mCode != null) {
			byte[] cb = mCode.getBytes();
			System.arraycopy(cb, 0, ret, 2, cb.length);
		}
		return ret;
	}

	public int getLength() {
		return LENGTH;
	}

	/**
	 * getManualPriceDecimal only returns 0 to 3, so each result maps to a pattern; any other value
	 * would fall back to "0".
	 */
	public DecimalFormat getPriceFormat() {
		int decimal = getManualPriceDecimal();
		String formatString = FORMAT_0;
		switch (decimal) {
		case 0:
			formatString = FORMAT_0;
			break;
		case 1:
			formatString = FORMAT_1;
			break;
		case 2:
			formatString = FORMAT_2;
			break;
		case 3:
			formatString = FORMAT_3;
			break;
		}
		return new DecimalFormat(formatString);
	}

	public void setBaseData(AnsStockBaseData.BaseData baseData) {
		if (baseData != null) {
			this.m_ClosePirce = baseData.mPrevClose;
			this.m5DayVol = baseData.m5DayVol;
			this.mUPPER_LIM = baseData.mUPPER_LIM;
			this.mLOWER_LIM = baseData.mLOWER_LIM;
		}

	}

	/**
	 * Stock market: codes starting 500, 13, 20, 15, 18, 03 or 58 get 3 places; otherwise kinds 2,
	 * 4, 8, 9 and 10 get 3 and other kinds get 2. Futures: type 517 gets 2, 1281 gets 1, all
	 * others 0. Any other market gets 3. The stock branch reads the first two or three characters,
	 * so the code must be that long.
	 */
	private int getManualPriceDecimal() {

		int decimal = 3;

		if ((0xf000 & this.mCodeType) == Public.Market_STOCK_MARKET) {
			if ((mCode.charAt(0) == '5' && mCode.charAt(1) == '0' && mCode.charAt(2) == '0')
					|| (mCode.charAt(0) == '1' && mCode.charAt(1) == '3')
					|| (mCode.charAt(0) == '2' && mCode.charAt(1) == '0')
					|| (mCode.charAt(0) == '1' && mCode.charAt(1) == '5')
					|| (mCode.charAt(0) == '1' && mCode.charAt(1) == '8')
					|| (mCode.charAt(0) == '0' && mCode.charAt(1) == '3')
					|| (mCode.charAt(0) == '5' && mCode.charAt(1) == '8'))
				decimal = 3;
			else
				switch (mCodeType & 0x000f) {
				case 2:
				case 4:
				case 8:
				case 9:
				case 10:
					decimal = 3;
					break;
				default:
					decimal = 2;
					break;
				}
		} else if ((0xf000 & this.mCodeType) == Public.Market_FUTURES_MARKET) {
			if (mCodeType == 517)
				decimal = 2;
			else if (mCodeType == 1281)
				decimal = 1;
			else
				decimal = 0;

		} else {
			decimal = 3;
		}
		return decimal;
	}

	/**
	 * Scaled by 1000, e.g. 11000 reads back as 11.0 through getUpLimit.
	 */
	private int mUPPER_LIM; // 当天的涨停价格

	private int mLOWER_LIM;// 当天的跌停价格

	public float getUpLimit() {
		return (float) mUPPER_LIM / 1000;
	}

	public float getLowLimit() {
		return (float) mLOWER_LIM / 1000;
	}

	public String getUpLimitStr() {
		return Public.getCodeDecimalFormat(mCodeType).format((float) mUPPER_LIM / 1000);
	}

	public String getLowLimitStr() {
		return Public.getCodeDecimalFormat(mCodeType).format((float) mLOWER_LIM / 1000);
	}

	/**
	 * 股票名称，未设置时按 mNameOffset 从 AnsSimpleInitInfo.lastbytes 中读取
	 */
	private String mCodeName;

	/**
	 * 0 means no offset is set, and getCodeName then never decodes the name.
	 */
	private int mNameOffset;

	private short mCodeType;

	private String mCode;

	private int m_ClosePirce;

	/**
	 * -1 marks "not set"; getShares also reports a stored 0 as -1.
	 */
	private float mShares = -1;

	private int m5DayVol;

	public void setCode(String mCode) {
		this.mCode = mCode;
	}

	public void setmCodeName(String mCodeName) {
		this.mCodeName = mCodeName;
	}

	public String getCodeName() {
		// Decodes 16 GBK bytes once and caches them; lastbytes must already hold the init data.
		if (mCodeName == null && mNameOffset != 0) {
			try {
				mCodeName = new String(AnsSimpleInitInfo.lastbytes, mNameOffset, 16, "GBK").trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return mCodeName;
	}

	public void setNameOffset(int nameOffset) {
		mNameOffset = nameOffset;
	}

	public String getCode() {
		return mCode;
	}

	public float getShares() {
		if (mShares == 0) {
			return -1;
		}
		return mShares;
	}

	public void setShares(float mShares) {
		this.mShares = mShares;
	}

	public int getPrevClosePirce() {
		return this.m_ClosePirce;
	}

	/**
	 * e.g. 12345 becomes 12.345 before it is formatted for the type.
	 */
	public String getPrevPirceStr() {
		float price = (float) m_ClosePirce / 1000;
		return Public.getCodeDecimalFormat(mCodeType).format(price);
	}

	public boolean isFutures() {
		if ((mCodeType & 0xf000) == 0x4000) {
			return true;
		}
		return false;
	}

	public boolean isHKStock() {

		if ((mCodeType & 0xf000) == 0x2000) {
			return true;
		}
		return false;
	}

	public short getCodeType() {
		return mCodeType;
	}

	public int getFiveDayVol() {
		return this.m5DayVol;
	}

	public boolean isIndex() {
		// Masks the market and kind nibbles together: 0x1000 and 0x1100 match, 0x1101 does not, so
		// only kind 0 in market 0x1 counts.
		if ((mCodeType & 0xf00f) == 0x1000)
			return true;

		return false;
	}

	public boolean isFund() {
		if (getMarket() == Public.Market_STOCK_MARKET) {
			short kind = getKind();
			if (kind == 4 || kind == 9 || kind == 8 || kind == 11) {
				return true;
			}
		}
		return false;
	}

	public boolean isShSzIndex() {
		if ((mCode.compareTo("1A0001") == 0) || (mCode.compareTo("2A01") == 0)) {
			return true;
		}
		return false;
	}

	public boolean isStock() {
		// True only in market 0x1 with a nonzero kind, which leaves out what isIndex accepts.
		if ((mCodeType & 0x000f) == 0) {
			return false;
		}

		if ((mCodeType & 0xf000) == 0x1000) {
			return true;
		}

		return false;
	}

	// 深圳A股
	public boolean isStock_SZ_STOCKA() {
		// 4609 is 0x1201: market 0x1, kind 1.
		if (mCodeType == 4609) {
			return true;
		}
		return false;
	}

	// 上海A股
	public boolean isStock_SH_STOCKA() {
		// 4353 is 0x1101: market 0x1, kind 1.
		if (mCodeType == 4353) {
			return true;
		}
		return false;
	}

	// 上海权证
	public boolean isSHQuanZheng() {
		if ((mCodeType & 0xf000) == 0x1000) {
			// 4362 is 0x110A, kind 10.
			if (mCodeType == 4362) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	public short getKind() {
		return (short) (mCodeType & 0x000f);
	}

	public boolean isBond() {
		// Kind 3 within the stock set defined by isStock.
		if (isStock() && 3 == (mCodeType & 0x000f)) {
			return true;
		}

		return false;
	}

	/**
	 * True only for isStock types that are neither type 4362 nor kind 3.
	 */
	public boolean isNedHand100() {
		boolean bRet = true;
		if (isSHQuanZheng()) {
			bRet = false;
		} else if (isBond()) {
			bRet = false;
		} else {
			if (!isStock()) {
				bRet = false;
			}
		}

		return bRet;
	}

	public short getMarket() {
		return (short) (mCodeType & 0xf000);
	}

	public void setBaseDataByCodeInfo(CodeInfo codeinfo) {
		if (codeinfo != null) {
			this.m_ClosePirce = codeinfo.getPrevClosePirce();
			this.m5DayVol = codeinfo.getFiveDayVol();
			// The limits go through float and back through an (int) cast, which truncates.
			this.mUPPER_LIM = (int) (codeinfo.getUpLimit() * 1000);
			this.mLOWER_LIM = (int) (codeinfo.getLowLimit() * 1000);

		}

	}

	public void setLastClosePrice(int lastcloseprice) {
		this.m_ClosePirce = lastcloseprice;
	}

	private static final long serialVersionUID = 1L;

	/**
	 * 判断股票代码是否相等
	 * 
	 * @param info
	 * @return boolean
	 */
	public boolean equals(CodeInfo info) {
		if (this.mCode == null) {
			if (info.getCode() != null)
				return false;
		} else if (!mCode.equals(info.getCode()))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes only the code, matching equals(Object).
		result = prime * result + ((mCode == null) ? 0 : mCode.hashCode());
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
		final CodeInfo other = (CodeInfo) obj;
		if (mCode == null) {
			if (other.mCode != null)
				return false;
		} else if (!mCode.equals(other.mCode))
			return false;
		return true;
	}

	public void setCodeName(String mCodeName) {
		this.mCodeName = mCodeName;
	}

}
