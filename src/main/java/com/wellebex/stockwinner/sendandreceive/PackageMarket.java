/*
 * Builds the bytes of one quote ask on the send side and holds the raw answer on the receive side.
 * OnPackage either finishes a prepared ask from m_data.mAskData or builds an AskData from the
 * request number and codes, stamping PacketIndex last. UnPackage reads the DataHead of m_pData; if
 * m_pData was not set first, it returns null.
 */
package com.wellebex.stockwinner.sendandreceive;

import com.wellebex.stockwinner.businesslogic.SendDataStruct;
import com.wellebex.stockwinner.protocol.quote.CompAskData;
import com.wellebex.stockwinner.protocol.quote.QuoteRequest;
import com.wellebex.stockwinner.protocol.quote.ReqAnyReport;
import com.wellebex.stockwinner.protocol.quote.ReqBlock;
import com.wellebex.stockwinner.protocol.quote.ReqDayData;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a SendDataStruct into the bytes of one quote frame, and takes the answer body back.
 * <p>
 * PacketIndex (the request's senderId) goes into the index byte of the ask, and of every sub-ask
 * of a CompAskData, so the server's echo routes the answer back. The init asks 1034 and 257 keep
 * index 0: their answers (0x0402, 0x0101) are read only as pushes.
 * <p>
 * When mAskData is set it is sent as it is (a 1038 ask without data gets a ReqBlock holding
 * m_userID, the region name of request 4). Otherwise m_reqNo picks the ask:
 * <pre>
 * 11, 14, 15  0x0201 realtime      data: the codes
 * 12, 21      0x0203 ranking       data: ReqAnyReport(m_market, m_nBegin, m_nCount, m_nColID,
 *                                        m_bAscending)
 * 13          0x0301 trend         data: the codes; private key: the first code
 * 16          0x0603 ticks         data: code 8 | count short (m_nSize) | 6 zero bytes
 * 17          0x0402 K-line        data: ReqDayData(code, m_cPeriod, m_nPeriodNum, m_nBegin,
 *                                        m_nSize); private key: the code
 * 18          0x0A01 auto push     data: the codes; none = stop pushing
 * 20          0x040C finance       data: the codes
 * 23          0x060C deal detail   data: code 8 | begin short | end short | page short |
 *                                        page size short (m_other_short_data)
 * 24          0x0505 file          data: reqTextData
 * </pre>
 * Null codes are left out. Any other request number sends nothing.
 */
public class PackageMarket {

	public SendDataStruct m_data;

	/**
	 * Must be set before OnPackage, which copies it into the ask it builds or finishes.
	 */
	public byte PacketIndex;

	/**
	 * The whole answer body, DataHead included.
	 */
	public byte[] m_pData;

	public DataHead m_DataHead;

	public PackageMarket() {
	}

	public byte[] OnPackage() {
		if (m_data == null) {
			return null;
		}
		// A prepared ask takes priority, and m_reqNo and the code list are then ignored.
		if (m_data.mAskData != null) {
			QuoteRequest request = m_data.mAskData;
			if (request instanceof CompAskData) {
				((CompAskData) request).setIndex(PacketIndex);
			} else if (request instanceof AskData) {
				AskData ask = (AskData) request;
				// Block data is filled in only when none was given and a user ID exists; a 1038
				// ask with neither is sent with no data.
				if (ask.m_nType == Public.RT_SIMPLE_BLOCK && ask.m_pCode == null && m_data.m_userID != null) {
					ReqBlock block = new ReqBlock();
					block.mBlockName = m_data.m_userID;
					ask.m_pCode = new QuoteRequest[] { block };
				}
				// These two keep whatever index the ask already carries.
				if (ask.m_nType != Public.RT_SIMPLE_INITINFO && ask.m_nType != Public.RT_INITIALINFO) {
					ask.m_nIndex = PacketIndex;
				}
			}
			return request.toByteArray();
		}

		AskData ask = new AskData();
		// getCodes never returns null, so codes.length below needs no null check, and an absent
		// m_pCode reads as no codes.
		CodeInfo[] codes = getCodes();
		switch (m_data.m_reqNo) {
		case Public.SelfStockReqNo:
		case Public.StockRealtimeReqNo:
		case Public.BigStockRealtimeReqNo:
			ask.m_nType = Public.RT_REALTIME;
			// With no codes, the realtime ask is still sent, with empty data.
			ask.m_pCode = codes;
			break;
		case Public.ReportReqNo:
		case Public.ReportTimeReqNo:
			ReqAnyReport report = new ReqAnyReport();
			report.setMarketType(m_data.m_market);
			report.setBegin(m_data.m_nBegin);
			report.setCount(m_data.m_nCount);
			report.setColId((short) m_data.m_nColID);
			report.setOrder(m_data.m_bAscending);
			ask.m_nType = Public.RT_REPORTSORT;
			ask.m_pCode = new QuoteRequest[] { report };
			break;
		case Public.TrendReqNo:
			ask.m_nType = Public.RT_TREND;
			ask.m_pCode = codes;
			// The private key stays unset when there are no codes.
			if (codes.length > 0) {
				ask.m_nPrivateKey = codes[0];
			}
			break;
		case Public.StockTickReqNo:
			// Tick, K-line and deal-detail asks need a code, so with none OnPackage returns null
			// and nothing is sent.
			if (codes.length == 0) {
				return null;
			}
			ask.m_nType = Public.RT_LIMITTICK;
			// CodeShorts pads to 8 bytes: 8 + 2 = 10 rounds up to 16, giving the code, the count
			// and six zero bytes.
			ask.m_pCode = new QuoteRequest[] { new CodeShorts(codes[0], new short[] { m_data.m_nSize }) };
			break;
		case Public.KlineReqNo:
			if (codes.length == 0) {
				return null;
			}
			ReqDayData day = new ReqDayData();
			day.setCodeInfo(codes[0]);
			day.setPeriod(m_data.m_cPeriod);
			day.setPeriodNum(m_data.m_nPeriodNum);
			day.setBeginPosition(m_data.m_nBegin);
			day.setDay(m_data.m_nSize);
			ask.m_nType = Public.RT_TECHDATA_EX;
			ask.m_nPrivateKey = codes[0];
			ask.m_pCode = new QuoteRequest[] { day };
			break;
		case Public.AutoPushNo:
			ask.m_nType = Public.RT_AUTOPUSH;
			ask.m_pCode = codes;
			break;
		case Public.FinanceReqNo:
			ask.m_nType = Public.RT_SIMPLE_FINANCE;
			ask.m_pCode = codes;
			break;
		case Public.DealDetailNo:
			if (codes.length == 0) {
				return null;
			}
			ask.m_nType = Public.RT_DEAL_DETAIL;
			// Four shorts give 8 + 8 = 16 bytes with no padding; a null array gives the bare
			// 8-byte code.
			ask.m_pCode = new QuoteRequest[] { new CodeShorts(codes[0], m_data.m_other_short_data) };
			break;
		case Public.zhibiaoNo:
			ask.m_nType = Public.RT_FILEREQUEST;
			// Without reqTextData, the file ask goes out with no data.
			if (m_data.reqTextData != null) {
				ask.m_pCode = new QuoteRequest[] { m_data.reqTextData };
			}
			break;
		default:
			return null;
		}
		// Stamped after the switch, so every branch that builds an ask carries the request's
		// index; the early returns never reach it.
		ask.m_nIndex = PacketIndex;
		return ask.toByteArray();
	}

	/**
	 * Keeps m_pData whole, since the readers index it from 0, and reads its DataHead. Returns
	 * null when the body is too short for a DataHead.
	 */
	public byte[] UnPackage() {
		// A body shorter than the 16-byte DataHead is rejected, and m_DataHead keeps its previous
		// value.
		if (m_pData == null || m_pData.length < DataHead.LENGTH) {
			return null;
		}
		m_DataHead = new DataHead(m_pData, 0);
		return m_pData;
	}

	/**
	 * The non-null codes of m_data.m_pCode, never null.
	 */
	private CodeInfo[] getCodes() {
		List<CodeInfo> list = new ArrayList<CodeInfo>();
		if (m_data.m_pCode != null) {
			for (CodeInfo ci : m_data.m_pCode) {
				if (ci != null) {
					list.add(ci);
				}
			}
		}
		return list.toArray(new CodeInfo[list.size()]);
	}

	/**
	 * A code followed by shorts, zero-padded to a multiple of 8 bytes.
	 */
	private static class CodeShorts implements QuoteRequest {

		private CodeInfo m_codeInfo;

		private short[] m_shorts;

		CodeShorts(CodeInfo codeInfo, short[] shorts) {
			m_codeInfo = codeInfo;
			// A null shorts array is taken as empty, so toByteArray and getLength need no null
			// checks.
			m_shorts = shorts == null ? new short[0] : shorts;
		}

		public byte[] toByteArray() {
			byte[] ret = new byte[getLength()];
			// Only the first CodeInfo.LENGTH bytes of the code are copied. The shorts start right
			// after, and the padding stays zero from the new array.
			System.arraycopy(m_codeInfo.toByteArray(), 0, ret, 0, CodeInfo.LENGTH);
			for (int i = 0; i < m_shorts.length; i++) {
				System.arraycopy(Tool.shortToByte(m_shorts[i]), 0, ret, CodeInfo.LENGTH + i * 2, 2);
			}
			return ret;
		}

		public int getLength() {
			// Rounds up to a multiple of 8 with (8 + 2*n + 7) / 8 * 8, so n = 1 gives 16 and n = 0
			// gives 8.
			return (CodeInfo.LENGTH + m_shorts.length * 2 + 7) / 8 * 8;
		}
	}
}
