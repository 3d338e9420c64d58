/*
 * A plain holder for one quote request with public fields and no checks. A new instance has every
 * number at zero and every reference at null, so a field the chosen request does not use stays
 * zero or null. Callers fill in only the fields that request reads.
 */
package com.wellebex.stockwinner.businesslogic;

import com.wellebex.stockwinner.protocol.quote.QuoteRequest;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.sendandreceive.ReqTextData;

/**
 * What a quote request asks for. Either mAskData holds a ready ask (AskData or CompAskData), or
 * m_reqNo names the request and the other fields carry its arguments; PackageMarket turns either
 * into bytes. The answer is delivered with msg.what = m_reqNo.
 */
public class SendDataStruct {

	public byte m_reqNo;

	public CodeInfo[] m_pCode;

	public short m_market;

	public short m_nBegin;

	public short m_nCount;

	public short m_nSize;

	public int m_nColID;

	public byte m_bAscending;

	public short m_cPeriod;

	public short m_nPeriodNum;

	public short[] m_other_short_data;

	public QuoteRequest mAskData;

	public String m_userID;

	public ReqTextData reqTextData;

	public SendDataStruct() {
	}
}
