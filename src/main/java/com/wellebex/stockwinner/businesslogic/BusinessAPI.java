/*
 * Turns UI calls into request packets and passes each one to NetManager.GetIns together with a
 * connection type. For most methods, GetIns's int result is what they return. Quote requests fill
 * a SendDataStruct with a request number, codes, or an AskData or CompAskData holding typed asks,
 * then wrap it in PackageFactory. Trade requests put a function id and a parameter map into
 * JrSendData inside JrRequest. Info and customer requests do the same with InfoSendData inside
 * InfoRequest. Most trade calls merge the map Session returns into their parameters at call time,
 * so the fields sent depend on what Session holds then. Replies go to the Handler passed in; a few
 * calls pass null. In a CompAskData, asks keep the order in which addAskData is called.
 */
package com.wellebex.stockwinner.businesslogic;

import android.content.Context;
import android.os.Handler;

import com.wellebex.stockwinner.protocol.quote.AnsFinanceData;
import com.wellebex.stockwinner.protocol.quote.CompAskData;
import com.wellebex.stockwinner.protocol.quote.QuoteRequest;
import com.wellebex.stockwinner.protocol.quote.ReqAnyReport;
import com.wellebex.stockwinner.protocol.quote.ReqBlock;
import com.wellebex.stockwinner.protocol.quote.ReqDayData;
import com.wellebex.stockwinner.protocol.quote.ReqDynReportData;
import com.wellebex.stockwinner.protocol.quote.ReqSimpleInitSrv;
import com.wellebex.stockwinner.protocol.quote.init.ReqInitSrv;
import com.wellebex.stockwinner.protocol.quote.init.ServerCompare;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.MarketCRC;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.AskData;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.NetManager.ConnType;
import com.wellebex.stockwinner.sendandreceive.PackageFactory;
import com.wellebex.stockwinner.sendandreceive.ReqTextData;
import com.wellebex.stockwinner.sendandreceive.info.InfoRequest;
import com.wellebex.stockwinner.sendandreceive.info.InfoSendData;
import com.wellebex.stockwinner.sendandreceive.jr.JrRequest;
import com.wellebex.stockwinner.sendandreceive.jr.JrSendData;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.st.tzzh.TouZiZuHeActivity;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.NullCodeInfoException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通信访问接口
 */
public class BusinessAPI {
	/**
	 * The one instance getInstance returns. Only requestReportSport, requestDpStockData,
	 * requestFinanceData, requestRealtime and requestTrend need it; every other member is static.
	 */
	private static BusinessAPI mSelf;

	/**
	 * 获取单例对象
	 */
	public static BusinessAPI getInstance() {
		// The instance is made lazily on the first call, and later calls return the same object.
		if (mSelf == null) {
			mSelf = new BusinessAPI();
		}
		return mSelf;
	}

	/**
	 * 设置发送自动推送
	 */
	public static void setAutoPush(CodeInfo[] mPCode, Handler handler, ConnType bg) {
		// A push subscription is a SendDataStruct with request number AutoPushNo and the codes to
		// watch. PackageFactory turns it into a packet and NetManager sends it on connection bg.
		// The int GetIns returns is dropped.
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = Public.AutoPushNo;
		sendData.m_pCode = mPCode;

		PackageFactory request = new PackageFactory(sendData, handler);
		NetManager.GetIns(bg, request);
	}

	public static void setAutoPush(CodeInfo codeInfo, Handler mHandle, ConnType bg) {
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = Public.AutoPushNo;
		// The single code is wrapped in a one-element array, so this packet has the same shape as
		// the array overload's.
		sendData.m_pCode = new CodeInfo[] { codeInfo };

		PackageFactory request = new PackageFactory(sendData, mHandle);
		NetManager.GetIns(bg, request);
	}

	/**
	 * 取消发送自动推送
	 */
	public static void setCancelAutoPush(Handler mHandler, ConnType bg) {
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = Public.AutoPushNo;
		// Cancelling uses the same request number as subscribing. Only the null code array tells
		// the two apart, so a caller must not pass null codes to setAutoPush expecting a
		// subscription.
		sendData.m_pCode = null;

		PackageFactory request = new PackageFactory(sendData, mHandler);
		NetManager.GetIns(bg, request);
	}

	/**
	 * 请求股票实时行情
	 *
	 * @param Stock
	 *            股票代码
	 * @param mHandler
	 *            回包处理Hanlder
	 * @param bg
	 * @return sendData的编码
	 */
	public static int requestStockData(CodeInfo[] Stock, Handler mHandler, ConnType bg) {
		// Unlike most quote methods here, the connection comes from the caller. The int from
		// NetManager.GetIns is passed back unchanged.
		SendDataStruct m_data = new SendDataStruct();
		m_data.m_pCode = Stock;
		m_data.m_reqNo = Public.SelfStockReqNo;
		PackageFactory request = new PackageFactory(m_data, mHandler);
		return NetManager.GetIns(bg, request);
	}

	/**
	 * 请求排序数据
	 *
	 * @param mHandler
	 *            回包处理Hanlder
	 */
	public int requestReportSport(short market, short begin, short count, int colID, byte Ascending, Handler mHandler, ConnType bg, byte ReqNo) {
		// Delegates with nSize 0, so callers without a size get the nine-argument form with a zero
		// size field.
		return requestReportSport(market, begin, count, colID, (short) 0, Ascending, mHandler, bg, ReqNo);
	}

	/**
	 * 请求排序数据
	 *
	 * @param mHandler
	 *            回包处理Hanlder
	 */
	public int requestReportSport(short market, short begin, short count, int colID, short nSize, byte Ascending, Handler mHandler, ConnType bg, byte ReqNo) {
		// Every argument lands in a field of one SendDataStruct. The request number is the
		// caller's ReqNo, so this one builder serves whichever ranking request that number
		// selects.
		SendDataStruct m_data = new SendDataStruct();
		m_data.m_market = market;
		m_data.m_nBegin = begin;
		m_data.m_nCount = count;
		m_data.m_nColID = colID;
		m_data.m_nSize = nSize;
		m_data.m_bAscending = Ascending;
		m_data.m_reqNo = ReqNo;
		PackageFactory request = new PackageFactory(m_data, mHandler);
		return NetManager.GetIns(bg, request);
	}

	/**
	 * 请求股票实时行情
	 *
	 * @param Stock
	 *            股票代码
	 */
	public void requestDpStockData(CodeInfo[] Stock, Handler mHandler) {
		SendDataStruct m_data = new SendDataStruct();
		m_data.m_pCode = Stock;
		// Always sent on the Quote connection, unlike requestStockData, which takes the connection
		// from the caller.
		m_data.m_reqNo = Public.BigStockRealtimeReqNo;
		PackageFactory request = new PackageFactory(m_data, mHandler);
		NetManager.GetIns(ConnType.Quote, request);
	}

	/**
	 * 请求股票财务数据
	 *
	 * @param codeInfo
	 *            股票代码 单个代码
	 * @param mHandler
	 *            回包处理Hanlder
	 */
	public void requestFinanceData(CodeInfo codeInfo, Handler mHandler, ConnType bg) throws NullCodeInfoException {
		// Fails with NullCodeInfoException before anything is built, so no packet is queued for a
		// null code.
		if (codeInfo == null) {
			throw new NullCodeInfoException();
		}
		SendDataStruct m_data = new SendDataStruct();
		m_data.m_pCode = new CodeInfo[1];
		m_data.m_pCode[0] = codeInfo;
		m_data.m_reqNo = Public.FinanceReqNo;
		PackageFactory request = new PackageFactory(m_data, mHandler);
		NetManager.GetIns(bg, request);
	}

	/**
	 * 请求实时数据
	 *
	 * @param codeInfo
	 *            股票代码 单个代码
	 * @param mHandler
	 *            回包处理Hanlder
	 */
	public void requestRealtime(CodeInfo codeInfo, Handler mHandler, ConnType bg) {
		SendDataStruct m_data = new SendDataStruct();
		// There is no null check here, unlike requestFinanceData: a null codeInfo goes into the
		// array and is sent as is.
		m_data.m_pCode = new CodeInfo[1];
		m_data.m_pCode[0] = codeInfo;
		m_data.m_reqNo = Public.StockRealtimeReqNo;
		PackageFactory request = new PackageFactory(m_data, mHandler);
		NetManager.GetIns(bg, request);
	}

	/**
	 * 行情登录
	 */
	public static void requestQuoteLogin(Handler handler) {
		// Login sends no SendDataStruct at all. PackageFactory gets null and the handler, always
		// on Quote.
		PackageFactory request = new PackageFactory(null, handler);
		NetManager.GetIns(ConnType.Quote, request);
	}

	/**
	 * 请求实时走势
	 *
	 * @param codeInfo
	 *            股票代码
	 * @param mHandler
	 *            回包处理Hanlder
	 */
	public void requestTrend(CodeInfo codeInfo, Handler mHandler, ConnType bg) {
		SendDataStruct m_data = new SendDataStruct();
		// Same one-code pattern as requestRealtime, but with request number TrendReqNo and the
		// caller's connection.
		m_data.m_pCode = new CodeInfo[1];
		m_data.m_pCode[0] = codeInfo;
		m_data.m_reqNo = Public.TrendReqNo;
		PackageFactory request = new PackageFactory(m_data, mHandler);
		NetManager.GetIns(bg, request);
	}

	/**
	 * 请求实时走势-自动推送
	 *
	 * @param codeInfo
	 *            股票代码
	 * @param mHandler
	 *            回包处理Hanlder
	 */
	public static void getTrendDataAndAuto(CodeInfo codeInfo, Handler mHandler, ConnType bg) {
		// Both asks go into one CompAskData so they leave in a single packet: type 769 first, then
		// type 2561, each for the same one code. Both use codeInfo as m_nPrivateKey, which
		// sendQuoteReq's array form would set only on request. The packet goes out with request
		// number 0 on connection bg.
		CompAskData askData = new CompAskData();

		AskData ask1 = new AskData();
		ask1.m_nType = 769;
		ask1.m_nPrivateKey = codeInfo;
		ask1.m_pCode = new QuoteRequest[] { codeInfo };

		AskData ask2 = new AskData();
		ask2.m_nPrivateKey = codeInfo;
		ask2.m_nType = 2561;
		ask2.m_pCode = new QuoteRequest[] { codeInfo };

		askData.addAskData(ask1);
		askData.addAskData(ask2);

		sendQuoteReq(askData, (byte) 0, mHandler, bg);
	}

	/**
	 * 请求分笔、竞价
	 *
	 * @param codeInfo
	 *            股票代码
	 * @param size
	 *            请求包长度
	 * @param mHandler
	 *            回包处理Hanlder
	 */
	public static void requestTick(CodeInfo codeInfo, short size, Handler mHandler) throws NullCodeInfoException {
		// A null code is rejected before any packet is built, with the message "Null CodeInfo".
		if (codeInfo == null) {
			throw new NullCodeInfoException("Null CodeInfo");
		}
		SendDataStruct m_data = new SendDataStruct();
		m_data.m_pCode = new CodeInfo[1];
		m_data.m_pCode[0] = codeInfo;
		m_data.m_reqNo = Public.StockTickReqNo;
		m_data.m_nSize = size;
		PackageFactory request = new PackageFactory(m_data, mHandler);
		// The order of the checks matters. isFutures is tested first, so a code for which both
		// isFutures and isHKStock hold goes to Futures; anything else falls back to Quote.
		// klineViewData tests in the opposite order.
		if (codeInfo.isFutures()) {
			NetManager.GetIns(ConnType.Futures, request);
		} else if (codeInfo.isHKStock()) {
			NetManager.GetIns(ConnType.HKSTOCK, request);
		} else {
			NetManager.GetIns(ConnType.Quote, request);
		}
	}

	/**
	 * 请求分笔明细
	 */
	public static void reqDealDetail(CodeInfo codeInfo, short beginTime, short endTime, short page, short pageNum, Handler mHandler) throws NullCodeInfoException {
		if (codeInfo == null) {
			throw new NullCodeInfoException("Null CodeInfo");
		}
		SendDataStruct m_data = new SendDataStruct();
		m_data.m_pCode = new CodeInfo[1];
		m_data.m_pCode[0] = codeInfo;
		m_data.m_reqNo = Public.DealDetailNo;
		// The four shorts travel in this fixed order in m_other_short_data: begin time, end time,
		// page, page count. Callers must keep that order.
		m_data.m_other_short_data = new short[] { beginTime, endTime, page, pageNum };
		PackageFactory request = new PackageFactory(m_data, mHandler);
		// Routing matches requestTick: Futures first, then HKSTOCK, then Quote.
		if (codeInfo.isFutures()) {
			NetManager.GetIns(ConnType.Futures, request);
		} else if (codeInfo.isHKStock()) {
			NetManager.GetIns(ConnType.HKSTOCK, request);
		} else {
			NetManager.GetIns(ConnType.Quote, request);
		}
	}

	/**
	 * 请求K线分析
	 *
	 * @param codeInfo
	 *            股票代码
	 * @param nTAnali
	 *            K线类型，-1 按 0 处理
	 * @param start
	 *            当前请求包索引
	 * @param size
	 *            请求包长度
	 * @param mHandler
	 *            回包处理Hanlder
	 */
	public static void requestKline(CodeInfo codeInfo, short nTAnali, short start, short size, Handler mHandler) throws NullCodeInfoException {
		if (codeInfo == null) {
			throw new NullCodeInfoException("Null CodeInfo");
		}

		SendDataStruct m_data = new SendDataStruct();
		m_data.m_pCode = new CodeInfo[1];
		m_data.m_pCode[0] = codeInfo;
		m_data.m_reqNo = Public.KlineReqNo;

		// Starts at 0 and takes nTAnali unless it is -1, so -1 ends on the same path as 0, while
		// for example 5 reaches the switch and becomes 16.
		short m_nPKLineType = 0;

		if (nTAnali != -1) {
			m_nPKLineType = nTAnali;
		}

		m_data.m_nPeriodNum = 1;
		// Types 1–4 send 48, 64, 80 and 96 here. Type 0 and values outside 1–7 leave m_cPeriod at its
		// SendDataStruct default. The period count is always 1.
		switch (m_nPKLineType) {
		case 1:
			m_data.m_cPeriod = 48;
			break;
		case 2:
			m_data.m_cPeriod = 64;
			break;
		case 3:
			m_data.m_cPeriod = 80;
			break;
		case 4:
			m_data.m_cPeriod = 96;
			break;
		case 5:
			m_data.m_cPeriod = 16;
			break;
		case 6:
			m_data.m_cPeriod = 128;
			break;
		case 7:
			m_data.m_cPeriod = 144;
			break;
		}

		// start goes into m_nBegin and size into m_nSize. The K-line request is always sent on
		// Quote, even for codes that requestTick would route to Futures or HKSTOCK.
		m_data.m_nSize = size;
		m_data.m_nBegin = start;

		PackageFactory request = new PackageFactory(m_data, mHandler);
		NetManager.GetIns(ConnType.Quote, request);

	}

	//================================资讯package===================================

	public static int requestInfo(String service_no, Handler mHandler, String site) {
		// Info request 20018. The service number fills both l_service_no and vc_audit_no, and
		// blank strings fill the audit department and the second site. A HashMap keeps one entry
		// per key, so the repeated vc_audit_depart put still leaves five entries.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("l_service_no", service_no);
		paramMap.put("vc_audit_no", service_no);
		paramMap.put("vc_audit_depart", "");
		paramMap.put("vc_service_site", site);
		paramMap.put("vc_audit_depart", "");
		paramMap.put("vc_service_site1", "");
		InfoSendData sendData = new InfoSendData();
		sendData.m_funcId = 20018;
		sendData.m_params = paramMap;
		InfoRequest request = new InfoRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.Info, request);
	}

	public static void requestBulletinSerNo(String service_no, Handler mHandler, String site) {
		// Builds the same five-entry map as requestInfo but sends it as function -25454 and
		// returns nothing.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("l_service_no", service_no);
		paramMap.put("vc_audit_no", service_no);
		paramMap.put("vc_audit_depart", "");
		paramMap.put("vc_service_site", site);
		paramMap.put("vc_audit_depart", "");
		paramMap.put("vc_service_site1", "");
		InfoSendData sendData = new InfoSendData();
		sendData.m_funcId = -25454;
		sendData.m_params = paramMap;
		InfoRequest request = new InfoRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Info, request);
	}

	/**
	 * f10 请求大标题
	 */
	public static int requestF10Title(String stockCode, String service_no, String vc_service_no, String vc_position_Str, String requet_num,
			Handler mHandler) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("l_service_no", service_no);
		paramMap.put("vc_service_no", vc_service_no);
		// A null requet_num becomes "20" and a null vc_position_Str becomes "0". So a call passing
		// both as null sends l_request_num 20 and vc_position_str 0.
		paramMap.put("l_request_num", requet_num == null ? "20" : requet_num);
		paramMap.put("vc_position_str", vc_position_Str == null ? "0" : vc_position_Str);
		// The same stock code is sent under both vc_codes and vc_code.
		paramMap.put("vc_codes", stockCode);
		paramMap.put("vc_code", stockCode);

		InfoSendData sendData = new InfoSendData();
		sendData.m_funcId = 20526;
		sendData.m_params = paramMap;
		InfoRequest request = new InfoRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.Info, request);
	}

	/**
	 * f10 请求内容
	 */
	public static int requestF10Content(String stockCode, String service_no, Handler mHandler) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// One service_no value fills l_serial_no, l_service_no and vc_service_no, next to the
		// code, for info function 20524.
		paramMap.put("l_serial_no", service_no);
		paramMap.put("l_service_no", service_no);
		paramMap.put("vc_service_no", service_no);
		paramMap.put("vc_code", stockCode);

		InfoSendData sendData = new InfoSendData();
		sendData.m_funcId = 20524;
		sendData.m_params = paramMap;
		InfoRequest request = new InfoRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.Info, request);
	}

	/**
	 * 金融易登录请求
	 *
	 * @param paramMap
	 */
	public static int requestJYlogin(Map<String, String> paramMap, Map<String, String> jrParam, Handler handler, ConnType connType) {
		// The caller's map is attached by reference and then changed: cellIndex is copied from
		// branch_no after m_params points at it. That put reaches the packet because the JrRequest
		// is built afterwards from the same map. A missing branch_no puts cellIndex with a null
		// value.
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 200;

		sendData.m_params = paramMap;
		sendData.mJrParams = jrParam;
		paramMap.put("cellIndex", paramMap.get("branch_no"));
		JrRequest request = new JrRequest(sendData, handler);
		return NetManager.GetIns(connType, request);
	}

	/**
	 * 期货登录
	 */
	public static int loginFutures(Map<String, String> paramMap, Map<String, String> jrParams, Handler mHandler) {
		// Same cellIndex copy as requestJYlogin, done before the map is attached. Sent as function
		// 28017, always on FuturesTrade.
		paramMap.put("cellIndex", paramMap.get("branch_no"));
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 28017;
		sendData.m_params = paramMap;
		sendData.mJrParams = jrParams;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 新股申购可申购新股查询
	 */
	public static int querySTStocks(Map<String, String> paramMap, Handler handler, ConnType connType) {
		// With no caller map, the map Session returns is sent itself. Otherwise the session
		// entries are copied into the caller's map and replace any caller values under the same
		// keys.
		if (paramMap == null)
			paramMap = Session.getUserInfoMap();
		else
			paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 403;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, handler);
		return NetManager.GetIns(connType, request);
	}

	// =============================交易package===========================

	/**
	 * 可撤单查询
	 */
	public static void queryWithdraw(Handler handler, ConnType connType) {

		// action_in "1" is written straight into the map getUserInfoMap returns. queryCurEntrust
		// instead copies that map into a new HashMap before adding its fields.
		Map<String, String> paramMap = Session.getUserInfoMap(); // 取得登录后返回放入session的信息

		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 401;
		paramMap.put("action_in", "1");
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 撤单
	 */
	public static void withdraw(Map<String, String> paramMap, Handler handler, ConnType connType) {

		JrSendData sendData = new JrSendData();
		// The session entries are merged after the caller's values, so on a key clash the session
		// value is sent. The caller's map is changed in place.
		paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		sendData.m_funcId = 304;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 资金查询
	 * 
	 *
	 */
	public static void queryMoney(Handler handler, ConnType connType) {

		JrSendData sendData = new JrSendData();
		// Sends only the session map, with no extra fields, as function 405.
		Map<String, String> paramMap = Session.getUserInfoMap(); // 取得登录后返回放入session的信息

		sendData.m_funcId = 405;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 资金查询
	 *
	 * @param handler
	 */
	public static void queryMoneyByFuncId(Handler handler, ConnType connType, short id) {
		JrSendData sendData = new JrSendData();
		// Same session-only parameters as queryMoney, but the caller picks the function id, so any
		// trade function that needs just the login fields can go through here.
		Map<String, String> paramMap = Session.getUserInfoMap(); // 取得登录后返回放入session的信息

		sendData.m_funcId = id;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 资金流向
	 *
	 * @param paramMap
	 * @param mHandler
	 */
	public static void queryFundflow(Map<String, String> paramMap, Handler mHandler) {
		JrSendData sendData = new JrSendData();
		// Caller fields merged with the session, function 412, always on Trade whatever connection
		// other trade queries use.
		paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		sendData.m_funcId = 412;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 当前委托
	 *
	 * @param mHandler
	 */
	public static void queryCurEntrust(Handler mHandler, ConnType connType) {
		JrSendData sendData = new JrSendData();
		// The session map is copied into a fresh HashMap, and the three query fields are set after
		// the copy. So they override any session values of the same names without touching the
		// session's own map.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		paramMap.put("query_type", "1");
		paramMap.put("action_in", "0");
		paramMap.put("query_direction", "1");
		sendData.m_funcId = 401;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 查询推荐机构
	 *
	 * @param mHandler
	 */
	public static void querySecurtyCompany(Handler mHandler, ConnType connType, String type) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// An InfoSendData request, function -25451, sent on the caller's connection. It carries a
		// fixed entry test=test and the login type.
		paramMap.put("test", "test");
		paramMap.put("logintype", type);
		InfoSendData sendData = new InfoSendData();
		sendData.m_funcId = -25451;
		sendData.m_params = paramMap;
		InfoRequest request = new InfoRequest(sendData, mHandler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 查询送达的营业部信息
	 *
	 * @param type
	 *            登录方式
	 */
	public static void queryBussiessDepartment(Map<String, String> paramMaps, Handler mHandler, ConnType conn, String type) {
		InfoSendData sendData = new InfoSendData();
		// logintype is put into the caller's map, which is then sent unchanged otherwise as
		// function -25450.
		sendData.m_funcId = -25450;
		paramMaps.put("logintype", type);
		sendData.m_params = paramMaps;
		InfoRequest request = new InfoRequest(sendData, mHandler);
		NetManager.GetIns(conn, request);
	}

	/**
	 * 当前成交
	 *
	 * @param mHandler
	 */
	public static void queryCurBargain(Handler mHandler, ConnType connType) {
		JrSendData sendData = new JrSendData();
		// Copies the session map through the HashMap constructor, then blanks exchange_type and
		// stock_code. Session values under those two keys are replaced by empty strings in the
		// copy only.
		Map<String, String> paramMap = new HashMap<String, String>(Session.getUserInfoMap());
		paramMap.put("exchange_type", "");
		paramMap.put("stock_code", "");
		sendData.m_funcId = 402;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 股东账号查询
	 *
	 * @param mHandler
	 */
	public static void getStockAccount(Handler mHandler, ConnType connType) {
		JrSendData sendData = new JrSendData();
		// Session fields only, function 407. getStockAccountAndSeatNo uses the same function but
		// adds caller fields.
		Map<String, String> paramMap = Session.getUserInfoMap(); // 取得登录后返回放入session的信息

		sendData.m_funcId = 407;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 委托
	 *
	 * @param handler
	 */
	public static void entrustStock(Map<String, String> pm, Handler handler, ConnType connType) {

		JrSendData sendData = new JrSendData();
		// Function 302 is also used by XingQuan and bondToStock. Those differ only by the fields
		// they preset around the session merge.
		pm.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		sendData.m_funcId = 302;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(connType, request);

	}

	/**
	 * 查询股票可买可卖数量
	 *
	 * @param pm
	 * @param mHandler
	 */
	public static void getBuyEnableAmount(Map<String, String> pm, Handler mHandler, ConnType connType) {

		JrSendData sendData = new JrSendData();
		// Caller fields plus session fields, function 301, on the caller's connection.
		pm.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		sendData.m_funcId = 301;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 历史委托
	 *
	 * @param mHandler
	 */
	public static void queryHisEntrust(Map<String, String> paramMap, Handler mHandler, ConnType connType) {
		JrSendData sendData = new JrSendData();
		// Function 421. Session values override caller keys of the same name.
		paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		sendData.m_funcId = 421;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 历史成交
	 *
	 * @param mHandler
	 */
	public static void queryHisBargain(Map<String, String> paramMap, Handler mHandler, ConnType connType) {
		JrSendData sendData = new JrSendData();
		// Function 411 with the same merge order as queryHisEntrust.
		paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		sendData.m_funcId = 411;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 基金资金查询
	 *
	 * @param mHandler
	 */
	public static void queryFundInfo(Map<String, String> paramMap, Handler mHandler) {

		JrSendData sendData = new JrSendData();
		// Same null handling as querySTStocks: with no caller map the session map itself is sent.
		// Function 7413 always goes on Trade.
		if (paramMap == null) {
			paramMap = Session.getUserInfoMap();
		} else {
			paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		}
		sendData.m_funcId = 7413;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 基金认购
	 *
	 * @param paramMap
	 * @param mHandler
	 */
	public static void rengouFund(Map<String, String> paramMap, Handler mHandler) {
		JrSendData sendData = new JrSendData();
		// risk_flag is set before the merge, so a session entry named risk_flag would replace the
		// blank. shengouFund sets it after the merge instead.
		paramMap.put("risk_flag", ""); // 风险
		paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		sendData.m_funcId = 7401;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 基金申购
	 *
	 * @param paramMap
	 * @param mHandler
	 */
	public static void shengouFund(Map<String, String> paramMap, Handler mHandler) {
		JrSendData sendData = new JrSendData();
		paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		// Set after the merge, so the sent risk_flag is always blank, even if the session holds
		// one.
		paramMap.put("risk_flag", ""); // 风险
		sendData.m_funcId = 7402;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 基金赎回
	 *
	 * @param paramMap
	 * @param mHandler
	 */
	public static void redeemFund(Map<String, String> paramMap, Handler mHandler) {

		JrSendData sendData = new JrSendData();
		paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		// exceedflag falls back to "0" only when no value is present after the merge. A caller
		// value of "1" is kept; with neither caller nor session supplying it, "0" is sent.
		if (paramMap.get("exceedflag") == null) {
			paramMap.put("exceedflag", "0");
		}
		sendData.m_funcId = 7403;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 基金转换
	 *
	 * @param paramMap
	 * @param mHandler
	 */
	public static void withdrawFund(Map<String, String> paramMap, Handler mHandler) {

		JrSendData sendData = new JrSendData();
		paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		// Caller map merged with session values and sent as function 7404 on Trade.
		sendData.m_funcId = 7404;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 基金分拆
	 *
	 * @param paramMap
	 * @param mHandler
	 */
	public static void dividFund(Map<String, String> paramMap, Handler mHandler) {

		JrSendData sendData = new JrSendData();
		paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		// Caller map merged with session values and sent as function 7406 on Trade.
		sendData.m_funcId = 7406;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 基金批量查询
	 *
	 * @param mHandler
	 */
	public static void queryfundLot(Map<String, String> paramMap, Handler mHandler) {
		JrSendData sendData = new JrSendData();
		// Null-tolerant like queryFundInfo, sent as function 7411 on Trade.
		if (paramMap == null) {
			paramMap = Session.getUserInfoMap();
		} else {
			paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		}
		sendData.m_funcId = 7411;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 基金今天委托
	 *
	 * @param mHandler
	 */
	public static void queryTodayApply(Map<String, String> paramMap, Handler mHandler) {
		JrSendData sendData = new JrSendData();
		// Null-tolerant like queryFundInfo, sent as function 7410 on Trade.
		if (paramMap == null) {
			paramMap = Session.getUserInfoMap();
		} else {
			paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		}
		sendData.m_funcId = 7410;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 基金近几日的委托
	 *
	 * @param paramMap
	 * @param mHandler
	 */
	public static void queryHistoryApply(Map<String, String> paramMap, Handler mHandler) {

		JrSendData sendData = new JrSendData();
		// Function 7450. queryfundHisApply builds the identical packet.
		paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		sendData.m_funcId = 7450;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 基金成交查询
	 *
	 * @param paramMap
	 * @param mHandler
	 */
	public static void queryHistoryDeal(Map<String, String> paramMap, Handler mHandler) {

		JrSendData sendData = new JrSendData();
		// Function 7452. queryfundHisDeal sends the same function through sendTradePack.
		paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		sendData.m_funcId = 7452;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 批量基金账号查询
	 *
	 * @param mHandler
	 */
	public static void queryFundUser(Map<String, String> paramMap, Handler mHandler) {
		JrSendData sendData = new JrSendData();
		// Null-tolerant like queryFundInfo, sent as function 7414 on Trade.
		if (paramMap == null) {
			paramMap = Session.getUserInfoMap();
		} else {
			paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		}
		sendData.m_funcId = 7414;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 客户信息查询
	 *
	 * @param mHandler
	 */
	public static void queryUserInfo(Handler mHandler, ConnType connType) {
		JrSendData sendData = new JrSendData();
		// The session map is the whole parameter set for function 415.
		sendData.m_funcId = 415;
		sendData.m_params = Session.getUserInfoMap();
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 基金开户
	 *
	 * @param mHandler
	 */
	public static void openFundUser(Map<String, String> paramMap, Handler mHandler) {
		JrSendData sendData = new JrSendData();
		// Caller fields merged with the session, function 7418 on Trade.
		paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		sendData.m_funcId = 7418;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 基金近几日委托查询
	 *
	 * @param mHandler
	 */
	public static void queryfundHisApply(Map<String, String> paramMap, Handler mHandler) {
		JrSendData sendData = new JrSendData();
		paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		sendData.m_funcId = 7450;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 基金近几日成交查询
	 *
	 * @param mHandler
	 */
	public static void queryfundHisDeal(Map<String, String> paramMap, Handler mHandler) {
		// The merge must happen before sendTradePack, because sendTradePack adds no session fields
		// itself.
		paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		sendTradePack((short) 7452, paramMap, mHandler, ConnType.Trade);
	}

	/**
	 * Shared tail for trade packets: wraps the function id and map in JrSendData and JrRequest and
	 * returns NetManager's int. Whatever the map holds is sent as given.
	 */
	public static int sendTradePack(short funcId, Map<String, String> paramMap, Handler mHandler, ConnType connType) {
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = funcId;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(connType, request);
	}

	/**
	 * Adds a second map as mJrParams. In this class only changePassword's type "3" path uses this
	 * form.
	 */
	public static int sendTradePack(short funcId, Map<String, String> paramMap, Map<String, String> jrMap, Handler mHandler, ConnType connType) {
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = funcId;
		sendData.m_params = paramMap;
		sendData.mJrParams = jrMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(connType, request);
	}

	public static void queryFundCompanyInfo(Handler mHandler) {
		// Session map only, sent as function 7417 on Trade.
		Map<String, String> paramMap = Session.getUserInfoMap();
		sendTradePack((short) 7417, paramMap, mHandler, ConnType.Trade);
	}

	/*
	 * 查询风险提示包
	 */
	public static void queryFengXianTiMu(Map<String, String> paramMap, Handler mHandler) {
		// Caller map merged with the session, sent as function 28308.
		paramMap.putAll(Session.getUserInfoMap());
		sendTradePack((short) 28308, paramMap, mHandler, ConnType.Trade);
	}

	/**
	 * 设置风险
	 */
	public static void setFengxian(String str, Handler mHandler) {
		// The caller's string travels under CommBatchEntrustInfo. Session entries are merged
		// afterwards, so a session key of that name would replace it.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("CommBatchEntrustInfo", str);
		paramMap.putAll(Session.getUserInfoMap());
		sendTradePack((short) 28307, paramMap, mHandler, ConnType.Trade);
	}

	/**
	 * 查询银证转账包
	 */
	public static void queryBankAccount(Handler mHandler, ConnType connType) {
		// Session map only, function 452, on the caller's connection.
		sendTradePack((short) 452, Session.getUserInfoMap(), mHandler, connType);
	}

	/**
	 * 银证转账
	 */
	public static void bankTransfer(Map<String, String> paramsMap, Handler mHandler, ConnType connType) {
		// Caller transfer fields merged with the session and sent as function 500.
		paramsMap.putAll(Session.getUserInfoMap());
		sendTradePack((short) 500, paramsMap, mHandler, connType);
	}

	/**
	 * 银证转余额查询
	 */
	public static void bankPostBalance(Map<String, String> paramsMap, Handler mHandler, ConnType mConnType) {
		// Same merge as bankTransfer, but function 502.
		paramsMap.putAll(Session.getUserInfoMap());
		sendTradePack((short) 502, paramsMap, mHandler, mConnType);
	}

	/**
	 * 当日银证转账明细
	 */
	public static void queryTBankFlow(Map<String, String> paramsMap, Handler mHandler, ConnType connType) {
		// Null-tolerant like querySTStocks, function 501.
		if (paramsMap == null)
			paramsMap = Session.getUserInfoMap();
		else
			paramsMap.putAll(Session.getUserInfoMap());
		sendTradePack((short) 501, paramsMap, mHandler, connType);
	}

	/**
	 * 历史银证转账明细
	 */
	public static void queryHisBankFlow(Map<String, String> paramsMap, Handler mHandler) {
		// The caller map must not be null here. It is sent as function 418 on Trade.
		paramsMap.putAll(Session.getUserInfoMap());
		sendTradePack((short) 418, paramsMap, mHandler, ConnType.Trade);
	}

	/**
	 * 改密码
	 *
	 * @param type
	 *            密码类型
	 */
	public static void changePassword(String oldpwd, String newpwd, String type, Handler mHandler, ConnType connType) {
		// The new password is sent twice, as new_password and new_password_check. These four
		// fields go in before the session merge, so session keys with these names would win.
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("password_type", type);
		pm.put("old_password", oldpwd);
		pm.put("new_password", newpwd);
		pm.put("new_password_check", newpwd);
		Map<String, String> userInfo = Session.getUserInfoMap();
		pm.putAll(userInfo);
		// type.equals throws NullPointerException when type is null. Type "3" sends function -533
		// on Trade whatever connType is, with a second map whose account fields come from the
		// session; fund_account appears under two keys.
		if (type.equals("3")) {
			Map<String, String> jrMap = new HashMap<String, String>();
			jrMap.put("fund_account", userInfo.get("fund_account"));
			jrMap.put("fundaccount", userInfo.get("fund_account"));
			jrMap.put("old_password", oldpwd);
			jrMap.put("new_password", newpwd);
			jrMap.put("entrust_safety", userInfo.get("entrust_safety"));
			jrMap.put("branch_no", userInfo.get("branch_no"));
			sendTradePack((short) -533, pm, jrMap, mHandler, ConnType.Trade);
		} else {
			// For any other type, password is set to the old password. Then 28018 is chosen for
			// FuturesTrade and 201 for any other connection.
			pm.put("password", oldpwd);
			/* 期货改密码 */
			if (connType == ConnType.FuturesTrade) {
				sendTradePack((short) 28018, pm, mHandler, connType);
			} else {
				sendTradePack((short) 201, pm, mHandler, connType);
			}
		}
	}

	// ====================================行情package===============================
	/**
	 * 初始化股票数据信息
	 */
	public static void initStockQuoteData(Handler handler) {
		// type:1034 取得股市初始化数据
		AskData askData = new AskData();
		// Two market entries are always added in fixed order, 4352 then 4608. If stored CRCs
		// cannot be loaded or fewer than two are held, both carry 0. Otherwise list entry 0 pairs
		// with 4352 and entry 1 with 4608, and any further entries are ignored. For example, a
		// list holding one MarketCRC takes the zero branch.
		ReqSimpleInitSrv request = new ReqSimpleInitSrv();
		if (!QuoteConfig.getInstance().loadCrc()) {
			request.addMarketCRC((short) 4352, 0);
			request.addMarketCRC((short) 4608, 0);
		} else if (QuoteConfig.getInstance().getMCList() == null || QuoteConfig.getInstance().getMCList().size() < 2) {
			request.addMarketCRC((short) 4352, 0);
			request.addMarketCRC((short) 4608, 0);
		} else {
			List<MarketCRC> mclist = QuoteConfig.getInstance().getMCList();
			request.addMarketCRC((short) 4352, mclist.get(0).m_lCRC);
			request.addMarketCRC((short) 4608, mclist.get(1).m_lCRC);
		}

		// One ask of type 1034 at index 0, sent with request number 0 on Quote.
		askData.m_nType = 1034;
		askData.m_pCode = new QuoteRequest[] { request };
		askData.m_nIndex = 0;
		sendQuoteReq(askData, (byte) 0, handler, ConnType.Quote);
	}

	/**
	 * 期货初始化
	 */
	public static void initFuturesQuoteData(Handler mHandler) {
		AskData askData = new AskData();
		ReqInitSrv request = new ReqInitSrv();

		// Loads the futures init data when isFuturesInit reports false, before any getInitDataCrc
		// call below reads CRCs.
		if (!QuoteConfig.getInstance().isFuturesInit()) {
			QuoteConfig.getInstance().loadFuturesInitData();
		}
		// market is reused for four ServerCompare entries. Each pairs a market code with the CRC
		// QuoteConfig holds for it, added in the order assigned here.
		short market = 16896;
		ServerCompare compare = new ServerCompare(market, QuoteConfig.getInstance().getInitDataCrc(market));

		request.addServerCompare(compare);

		market = 16640;
		ServerCompare compare1 = new ServerCompare(market, QuoteConfig.getInstance().getInitDataCrc(market));

		request.addServerCompare(compare1);

		market = 17664;
		ServerCompare compare2 = new ServerCompare(market, QuoteConfig.getInstance().getInitDataCrc(market));

		request.addServerCompare(compare2);

		market = 17152;
		ServerCompare compare3 = new ServerCompare(market, QuoteConfig.getInstance().getInitDataCrc(market));

		request.addServerCompare(compare3);

		// Type 257 goes through sendFuturesReq, which always uses the Futures connection.
		askData.m_nType = 257;
		askData.m_pCode = new QuoteRequest[] { request };
		askData.m_nIndex = 0;
		sendFuturesReq(askData, (byte) 0, mHandler);
	}

	/**
	 * 取得财务信息数据
	 */
	public static void getFinanceData(CodeInfo[] codeInfos, Handler handler) {
		// type:1036 取得财务信息数据
		sendQuoteReq(codeInfos, (short) 1036, (byte) 0, handler, ConnType.Quote, false);

	}

	/**
	 * 取得财务信息数据
	 */
	public static void getFinanceData(CodeInfo codeInfo, Handler handler) {
		// type:1036 取得财务信息数据
		sendQuoteReq(codeInfo, (short) 1036, (byte) 0, handler, ConnType.Quote, false);

	}

	/**
	 * Sender for a ready-made ask. AskData and CompAskData both arrive here as QuoteRequest, so
	 * single and composite asks share one path. Every caller in this class passes request number
	 * 0.
	 */
	private static int sendQuoteReq(QuoteRequest askData, byte reqNo, Handler handler, ConnType connType) {
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = reqNo;
		sendData.mAskData = askData;

		PackageFactory pf = new PackageFactory(sendData, handler);
		return NetManager.GetIns(connType, pf);
	}

	/**
	 * Like sendQuoteReq, but fixed to Futures and dropping GetIns's result.
	 */
	private static void sendFuturesReq(AskData askData, byte reqNo, Handler handler) {
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = reqNo;
		sendData.mAskData = askData;

		PackageFactory pf = new PackageFactory(sendData, handler);
		NetManager.GetIns(ConnType.Futures, pf);
	}

	/**
	 * m_nPrivateKey is set only when the flag is on and the array holds exactly one CodeInfo. So
	 * getExRightData with two codes sends no key, while the same call with one code keys the ask
	 * by that code.
	 */
	private static int sendQuoteReq(QuoteRequest[] requests, short qt, byte reqNo, Handler handler, ConnType type, boolean isPrivateKey) {
		AskData askData = new AskData();
		askData.m_pCode = requests;
		askData.m_nType = qt;
		if (isPrivateKey && requests != null && requests.length == 1 && requests[0] instanceof CodeInfo) {
			askData.m_nPrivateKey = (CodeInfo) requests[0];
		}
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = reqNo;
		sendData.mAskData = askData;

		PackageFactory pf = new PackageFactory(sendData, handler);
		return NetManager.GetIns(type, pf);
	}

	/**
	 * The array here always has length 1, so with the flag on, any CodeInfo request becomes the
	 * key. Unlike the array form, this one returns nothing.
	 */
	private static void sendQuoteReq(QuoteRequest request, short qt, byte reqNo, Handler handler, ConnType type, boolean isPrivateKey) {
		AskData askData = new AskData();
		askData.m_pCode = new QuoteRequest[] { request };
		askData.m_nType = qt;
		if (isPrivateKey && request instanceof CodeInfo) {
			askData.m_nPrivateKey = (CodeInfo) request;
		}
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = reqNo;
		sendData.mAskData = askData;

		PackageFactory pf = new PackageFactory(sendData, handler);
		NetManager.GetIns(type, pf);
	}

	/**
	 * The ReqTextData is left as freshly made; only the request number set by the caller varies.
	 * getZhibiaoBaseData uses 24.
	 */
	private static void sendFileReq(byte reqNo, Handler handler, ConnType type) {
		ReqTextData reqTextData = new ReqTextData();
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = reqNo;
		sendData.reqTextData = reqTextData;

		PackageFactory pf = new PackageFactory(sendData, handler);
		NetManager.GetIns(type, pf);
	}

	/**
	 * 获取除权信息 type:1037 取得除权信息
	 */
	public static void getExRightData(CodeInfo[] codeInfos, Handler handler) {
		// With the private-key flag on, a single code keys the answer, but an array of two or more
		// does not.
		sendQuoteReq(codeInfos, (short) 1037, (byte) 0, handler, ConnType.Quote, true);
	}

	/**
	 * 取得板块数据
	 */
	public static void getBlockData(String blockName, Handler handler) {
		AskData askData = new AskData();
		// A null or empty name leaves m_pCode as AskData's default, so type 1038 is sent with no
		// block request in it.
		if (blockName != null && blockName.length() != 0) {
			ReqBlock request = new ReqBlock();
			request.mBlockName = blockName;
			askData.m_pCode = new QuoteRequest[] { request };
		}
		askData.m_nType = 1038;
		sendQuoteReq(askData, (byte) 0, handler, ConnType.Quote);
	}

	/**
	 * 数据基本信息 type:1035
	 */
	public static void getQuoteBaseData(CodeInfo[] codeInfos, Handler handler) {
		// Type 1035 with the private-key flag on, so a single code keys the reply.
		sendQuoteReq(codeInfos, (short) 1035, (byte) 0, handler, ConnType.Quote, true);
	}

	/**
	 * 数据基本信息 type:1035
	 */
	public static void getQuoteBaseData(CodeInfo codeInfo, Handler handler) {
		// The one-code overload always keys the ask by codeInfo.
		sendQuoteReq(codeInfo, (short) 1035, (byte) 0, handler, ConnType.Quote, true);
	}

	/**
	 * 指标数据文件请求
	 */
	public static void getZhibiaoBaseData(Handler handler) {
		// A file request with request number 24 on Quote, carrying no codes.
		sendFileReq((byte) 24, handler, ConnType.Quote);
	}

	/**
	 * 期货基本行情 type:1035
	 */
	public static void getFuturesBaseData(CodeInfo[] codeInfos, Handler handler) {
		// Same type 1035 ask as getQuoteBaseData, sent on Futures.
		sendQuoteReq(codeInfos, (short) 1035, (byte) 0, handler, ConnType.Futures, true);
	}

	/**
	 * 港股基本行情 type:1035
	 */
	public static void getHKBaseData(CodeInfo[] codeInfos, Handler handler) {
		// Same type 1035 ask, sent on HKSTOCK.
		sendQuoteReq(codeInfos, (short) 1035, (byte) 0, handler, ConnType.HKSTOCK, true);
	}

	/**
	 * 取得股市快照数据
	 *
	 * @param codeInfos
	 * @param mHandler
	 * @return
	 */
	public static int getQuoteData(CodeInfo[] codeInfos, Handler mHandler) {
		// Both asks share the same codes array and go out in one packet, type 1035 first and then
		// 513.
		AskData ask2 = new AskData();
		ask2.m_nType = 1035;
		ask2.m_pCode = codeInfos;
		AskData ask1 = new AskData();
		ask1.m_nType = 513;
		ask1.m_pCode = codeInfos;
		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask2);
		compAsk.addAskData(ask1);
		return sendQuoteReq(compAsk, (byte) 0, mHandler, ConnType.Quote);

	}

	/**
	 * 实时行情 取得股市实时数据 type:513 刷新实时行情
	 *
	 * @param codeInfos
	 * @param mHandler
	 * @return
	 */
	public static int getRealTimeData(CodeInfo[] codeInfos, Handler mHandler) {
		// A composite with one type 513 ask, with no private key set.
		AskData ask1 = new AskData();
		ask1.m_nType = 513;
		ask1.m_pCode = codeInfos;
		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask1);
		return sendQuoteReq(compAsk, (byte) 0, mHandler, ConnType.Quote);

	}

	/**
	 * 实时行情 取得股市实时数据 + 自动推送
	 *
	 * @param codeInfos
	 * @param mHandler
	 * @return
	 */
	public static int getQuoteDataWithAuto(CodeInfo[] codeInfos, Handler mHandler, ConnType connType) {
		// Builds the SendDataStruct itself instead of calling sendQuoteReq, with the same request
		// number 0. The ask order is 1035, 513, 2561 on the caller's connection.
		AskData ask2 = new AskData();
		ask2.m_nType = 1035;
		ask2.m_pCode = codeInfos;
		AskData ask1 = new AskData();
		ask1.m_nType = 513;
		ask1.m_pCode = codeInfos;
		AskData auto = new AskData();
		auto.m_nType = 2561;
		auto.m_pCode = codeInfos;
		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask2);
		compAsk.addAskData(ask1);
		compAsk.addAskData(auto);
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = 0;
		sendData.mAskData = compAsk;

		PackageFactory pf = new PackageFactory(sendData, mHandler);

		return NetManager.GetIns(connType, pf);
	}

	/**
	 * 实时行情 取得股市实时数据 + 自动推送
	 *
	 * @param codeInfos
	 * @param mHandler
	 * @return
	 */
	public static int getQuoteDataWithCalAuto(CodeInfo[] codeInfos, Handler mHandler, ConnType connType) {
		AskData ask2 = new AskData();
		// Identical to getQuoteDataWithAuto except that the first ask is type 519 instead of 1035.
		ask2.m_nType = 519;
		ask2.m_pCode = codeInfos;
		AskData ask1 = new AskData();
		ask1.m_nType = 513;
		ask1.m_pCode = codeInfos;
		AskData auto = new AskData();
		auto.m_nType = 2561;
		auto.m_pCode = codeInfos;
		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask2);
		compAsk.addAskData(ask1);
		compAsk.addAskData(auto);
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = 0;
		sendData.mAskData = compAsk;

		PackageFactory pf = new PackageFactory(sendData, mHandler);
		return NetManager.GetIns(connType, pf);
	}

	/**
	 * 取得实时数据 + 自动推送
	 */
	public static int getDataWithAuto(CodeInfo[] codeInfos, Handler mHandler, ConnType connType) {
		// Type 513 followed by 2561 for the same codes, in one packet on the caller's connection.
		AskData ask1 = new AskData();
		ask1.m_nType = 513;
		ask1.m_pCode = codeInfos;
		AskData auto = new AskData();
		auto.m_nType = 2561;
		auto.m_pCode = codeInfos;
		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask1);
		compAsk.addAskData(auto);
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = 0;
		sendData.mAskData = compAsk;

		PackageFactory pf = new PackageFactory(sendData, mHandler);
		return NetManager.GetIns(connType, pf);
	}

	/**
	 * 取得走势+自动推送(2561)
	 */
	public static void getTrendAutoData(CodeInfo[] codeInfos, Handler mHandler, short type, ConnType bg) {
		// The ask type comes from the caller. The private key is set only when exactly one code is
		// given, and a null array throws NullPointerException at the length check.
		AskData ask1 = new AskData();
		ask1.m_nType = type;
		ask1.m_pCode = codeInfos;
		if (codeInfos.length == 1) {
			ask1.m_nPrivateKey = codeInfos[0];
		}
		AskData ask3 = new AskData();
		ask3.m_nType = 2561;
		ask3.m_pCode = codeInfos;
		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask1);
		compAsk.addAskData(ask3);
		sendQuoteReq(compAsk, (byte) 0, mHandler, bg);

	}

	/**
	 * 取得基本行情+走势+自动推送
	 */
	public static void getTrendQDAuto(CodeInfo[] codeInfos, Handler mHandler, short type, ConnType bg) {
		// Same as getTrendAutoData with a type 1035 ask in front, giving the order 1035, caller
		// type, 2561.
		AskData ask2 = new AskData();
		ask2.m_nType = 1035;
		ask2.m_pCode = codeInfos;
		AskData ask1 = new AskData();
		ask1.m_nType = type;
		ask1.m_pCode = codeInfos;
		if (codeInfos.length == 1) {
			ask1.m_nPrivateKey = codeInfos[0];
		}
		AskData ask3 = new AskData();
		ask3.m_nType = 2561;
		ask3.m_pCode = codeInfos;
		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask2);
		compAsk.addAskData(ask1);
		compAsk.addAskData(ask3);
		sendQuoteReq(compAsk, (byte) 0, mHandler, bg);

	}

	/**
	 * 取得行情基本资料+K线
	 */
	public static void getKlineCompData(CodeInfo[] codeInfos, Handler mHandler, short period, int begin, short count, ConnType bg) {
		// Period types 1 to 7 map to the codes below with a period count of 1. Any other value is
		// sent unchanged. For example 0 stays 0 here, while klineViewData turns 0 into 192.
		AskData ask2 = new AskData();
		ask2.m_nType = 1035;
		ask2.m_pCode = codeInfos;
		AskData ask1 = new AskData();
		ask1.m_nType = 1026;
		short periodNum = 1;
		switch (period) {
		case 1:
			period = 48;
			break;
		case 2:
			period = 64;
			break;
		case 3:
			period = 80;
			break;
		case 4:
			period = 96;
			break;
		case 5:
			period = 16;
			break;
		case 6:
			period = 128;
			break;
		case 7:
			period = 144;
			break;
		}

		ReqDayData request = new ReqDayData();
		request.setBeginPosition(begin);
		// Only the first code gets the day-data request and the private key; the 1035 and 2561
		// asks cover all codes. An empty array throws ArrayIndexOutOfBoundsException here.
		request.setCodeInfo(codeInfos[0]);
		request.setDay(count);
		request.setPeriod(period);
		request.setPeriodNum(periodNum);
		ask1.m_pCode = new QuoteRequest[] { request };
		ask1.m_nPrivateKey = codeInfos[0];
		AskData autoAsk = new AskData();
		autoAsk.m_nType = 2561;
		autoAsk.m_pCode = codeInfos;
		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask2);
		compAsk.addAskData(ask1);
		compAsk.addAskData(autoAsk);
		sendQuoteReq(compAsk, (byte) 0, mHandler, bg);
	}

	/**
	 * 取得财务信息
	 */
	public static void getFinanceSharesData(CodeInfo[] codeInfos, Handler mHandler, ConnType bg) {
		// The ask is keyed by a KindType with mLow 256 instead of a code, so the reply is matched
		// by kind rather than by stock.
		AskData ask = new AskData();
		ask.m_nType = 1036;
		ask.m_pCode = codeInfos;
		AnsFinanceData.KindType kind = new AnsFinanceData.KindType();
		kind.mLow = 256;
		ask.m_nPrivateKey = kind;
		sendQuoteReq(ask, (byte) 0, mHandler, bg);
	}

	/**
	 * 取得财务信息
	 */
	public static void getFinanceSharesData(CodeInfo codeInfo, Handler mHandler, ConnType bg) {
		// The one-code form uses a different kind, mLow 257 with mHigh 4, so its replies are keyed
		// apart from the array form's.
		AskData ask = new AskData();
		ask.m_nType = 1036;
		ask.m_pCode = new QuoteRequest[] { codeInfo };
		AnsFinanceData.KindType kind = new AnsFinanceData.KindType();
		kind.mLow = 257;
		kind.mHigh = 4;
		ask.m_nPrivateKey = kind;

		sendQuoteReq(ask, (byte) 0, mHandler, bg);
	}

	/**
	 * 榜单买入表
	 */
	public static void getPaimingChangeHandData(CodeInfo[] codeInfos, Handler mHandler, ConnType bg) {
		// The same kind-256 finance ask as getFinanceSharesData, preceded in the packet by a type
		// 1035 ask for the same codes.
		AskData ask = new AskData();
		ask.m_nType = 1036;
		ask.m_pCode = codeInfos;
		AnsFinanceData.KindType kind = new AnsFinanceData.KindType();
		kind.mLow = 256;
		ask.m_nPrivateKey = kind;

		AskData ask2 = new AskData();
		ask2.m_nType = 1035;
		ask2.m_pCode = codeInfos;
		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask2);
		compAsk.addAskData(ask);
		sendQuoteReq(compAsk, (byte) 0, mHandler, bg);
	}

	/**
	 * 只取需要推送的k 线
	 *
	 * @param codeInfo
	 * @param mHandler
	 * @param period
	 *            K线周期类型
	 * @param begin
	 *            当前请求包索引
	 * @param count
	 *            请求包长度
	 * @param refreshType
	 *            2 加请求基本行情，3 加请求基本行情和实时行情，4 加请求实时行情，其他不附加
	 */
	public static void klineViewData(CodeInfo codeInfo, Handler mHandler, short period, int begin, short count, int refreshType) {
		AskData ask1 = new AskData();
		ask1.m_nType = 1026;
		short periodNum = 1;
		// Here 0 maps to 192, type 6 pairs period 128 with count 7, and type 7 pairs 144 with
		// count 30. All other types keep count 1, and values outside 0 to 7 pass through
		// unchanged.
		switch (period) {
		case 0:
			period = 192;
			break;
		case 1:
			period = 48;
			break;
		case 2:
			period = 64;
			break;
		case 3:
			period = 80;
			break;
		case 4:
			period = 96;
			break;
		case 5:
			period = 16;
			break;
		case 6:
			period = 128;
			periodNum = 7;
			break;
		case 7:
			period = 144;
			periodNum = 30;
			break;
		}

		ReqDayData request = new ReqDayData();
		request.setBeginPosition(begin);
		request.setCodeInfo(codeInfo);
		request.setDay(count);
		request.setPeriod(period);
		request.setPeriodNum(periodNum);
		ask1.m_pCode = new QuoteRequest[] { request };
		ask1.m_nPrivateKey = codeInfo;
		AskData autoAsk = new AskData();
		autoAsk.m_nType = 2561;
		autoAsk.m_pCode = new QuoteRequest[] { codeInfo };
		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask1);
		compAsk.addAskData(autoAsk);
		// Extra asks are appended after the 1026 and 2561 asks. For example, refreshType 3 gives
		// the order 1026, 2561, 1035, 513, and any value other than 2, 3 or 4 leaves just the
		// first two.
		switch (refreshType) {
		case 2:
			AskData ask2 = new AskData();
			ask2.m_nType = 1035;
			ask2.m_pCode = new QuoteRequest[] { codeInfo };
			compAsk.addAskData(ask2);
			break;
		case 3:
			AskData ask4 = new AskData();
			ask4.m_nType = 1035;
			ask4.m_pCode = new QuoteRequest[] { codeInfo };
			compAsk.addAskData(ask4);
			AskData ask5 = new AskData();
			ask5.m_nType = 513;
			ask5.m_pCode = new QuoteRequest[] { codeInfo };
			compAsk.addAskData(ask5);
			break;
		case 4:
			AskData ask3 = new AskData();
			ask3.m_nType = 513;
			ask3.m_pCode = new QuoteRequest[] { codeInfo };
			compAsk.addAskData(ask3);
			break;
		}

		// The HK check runs after the futures check and overrides it. So a code that is both goes
		// to HKSTOCK, the reverse of requestTick's routing.
		ConnType quoteType = ConnType.Quote;
		if (codeInfo.isFutures()) // 期货
		{
			quoteType = ConnType.Futures;
		}
		if (codeInfo.isHKStock()) // 港股
		{
			quoteType = ConnType.HKSTOCK;
		}
		sendQuoteReq(compAsk, (byte) 0, mHandler, quoteType);

	}

	/**
	 * 请求服务器时间 type:2306
	 * 
	 *
	 */
	public static void requestTime(Handler handler) {
		// An empty array rather than null, so the private-key test in sendQuoteReq sees length 0
		// and sets no key.
		sendQuoteReq(new QuoteRequest[] {}, (short) 2306, (byte) 0, handler, ConnType.Quote, false);
	}

	// 外汇、贵金栏目

	/**
	 * 期货行情
	 */
	public static int requestOuterPlate(Handler handler, int pos, int num, String code, String region, String type, String pinyin) {
		// num 0 puts l_request_num with a null value, so the key is present but empty. pos is
		// always sent as text, and the four filters are added only when non-null. This one goes on
		// Info; the next two methods use Customer.
		Map<String, String> params = new HashMap<String, String>();
		params.put("vc_position_str", String.valueOf(pos));
		if (num == 0) {
			params.put("l_request_num", null);
		} else {
			params.put("l_request_num", String.valueOf(num));
		}
		if (code != null) {
			params.put("vc_code", code);
		}
		if (region != null) {
			params.put("vc_region", region);
		}
		if (type != null) {
			params.put("vc_type", type);
		}
		if (pinyin != null) {
			params.put("vc_simple_pinyin", pinyin);
		}
		InfoSendData sendData = new InfoSendData((short) 20296, params);
		InfoRequest request = new InfoRequest(sendData, handler);
		return NetManager.GetIns(ConnType.Info, request);
	}

	/**
	 * 外汇
	 */
	public static int requestOuterExchange(Handler handler, int pos, int num, String basecurrency, String basecurrencyName,
			String localcurrency, String localcurrencyName) {

		// Same pattern as requestOuterPlate, with currency filters instead, function 20298 on
		// Customer.
		Map<String, String> params = new HashMap<String, String>();
		params.put("vc_position_str", String.valueOf(pos));
		if (num == 0) {
			params.put("l_request_num", null);
		} else {
			params.put("l_request_num", String.valueOf(num));
		}
		if (basecurrency != null) {
			params.put("vc_basecurrency", basecurrency);
		}
		if (basecurrencyName != null) {
			params.put("vc_basecurrency_name", basecurrencyName);
		}
		if (localcurrency != null) {
			params.put("vc_localcurrency", localcurrency);
		}
		if (localcurrencyName != null) {
			params.put("vc_localcurrency_name", localcurrencyName);
		}
		InfoSendData sendData = new InfoSendData((short) 20298, params);
		InfoRequest request = new InfoRequest(sendData, handler);
		return NetManager.GetIns(ConnType.Customer, request);
	}

	/**
	 * 基金实时快照信息
	 */
	public static int requestOuterFundQuote(Handler handler, int pos, int num) {

		// Only position and count are sent, with the same null-for-zero rule, function 20299.
		Map<String, String> params = new HashMap<String, String>();
		params.put("vc_position_str", String.valueOf(pos));
		if (num == 0) {
			params.put("l_request_num", null);
		} else {
			params.put("l_request_num", String.valueOf(num));
		}

		InfoSendData sendData = new InfoSendData((short) 20299, params);
		InfoRequest request = new InfoRequest(sendData, handler);
		return NetManager.GetIns(ConnType.Customer, request);
	}

	/**
	 * 期货委托
	 * 
	 *
	 */
	public static int queryFuturesEntrust(Handler mHandler) {
		// Copies the session map into a new HashMap, so query_direction is added without writing
		// into the map Session returns.
		Map<String, String> params = Session.getUserInfoMap();
		Map<String, String> pMap = new HashMap<String, String>();
		pMap.putAll(params);
		pMap.put("query_direction", "1");

		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1504;
		sendData.m_params = pMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 期货成交
	 */
	public static int queryFuturesBargain(Handler mHandler) {
		// Same copy-then-add pattern as queryFuturesEntrust, function 1506.
		Map<String, String> params = Session.getUserInfoMap();
		Map<String, String> pMap = new HashMap<String, String>();
		pMap.putAll(params);
		pMap.put("query_direction", "1");

		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1506;
		sendData.m_params = pMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 历史成交
	 */
	public static int queryHisFuturesBargain(Handler mHandler, Map<String, String> paramMap) {
		// Function 1507. queryFuturesHisBargain builds the same packet with the parameters in the
		// other order.
		paramMap.putAll(Session.getUserInfoMap());

		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1507;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 历史委托
	 */
	public static int queryHisFuturesEntrust(Handler mHandler, Map<String, String> paramMap) {
		// Function 1505, the same packet as queryFuturesHisEntrust.
		paramMap.putAll(Session.getUserInfoMap());

		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1505;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 持仓查询
	 */
	public static int queryFuturesChiCang(Handler mHandler) {
		// Session map only, function 1503, as getFuturesChiCang also sends.
		Map<String, String> params = Session.getUserInfoMap();
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1503;
		sendData.m_params = params;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 历史成交
	 */
	public static int queryFuturesHisBargain(Map<String, String> paramMap, Handler mHandler) {

		paramMap.putAll(Session.getUserInfoMap());

		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1507;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 历史委托
	 */
	public static int queryFuturesHisEntrust(Map<String, String> paramMap, Handler mHandler) {
		paramMap.putAll(Session.getUserInfoMap());

		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1505;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	public static int futuresEntrust(Map<String, String> paramMap, Handler mHandler) {
		// The futures account map is merged last, so its values win over both caller and session
		// entries under the same keys.
		paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		paramMap.putAll(Session.getInstance().getFuturesAccountMap()); // 取得具体期货 明确账号
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1004;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	public static int futuresWithdraw(Map<String, String> paramMap, Handler mHandler) {
		// Unlike futuresEntrust, only the user info is merged; no futures account map is added.
		paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1005;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 资金查询
	 */
	public static int queryFuturesMoney(Handler mHandler) {
		// Session map only, function 1508 on FuturesTrade.
		Map<String, String> params = Session.getUserInfoMap();
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1508;
		sendData.m_params = params;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 合约信息查询
	 */
	public static int queryFuturesContract(Handler mHandler, String contract_code, String position_str, int request_num) {
		Map<String, String> pm = new HashMap<String, String>();
		// String.valueOf on a null position_str yields the text "null", not a missing entry. These
		// entries are put before the merge, so session keys with these names would replace them.
		pm.put("contract_code", contract_code);
		pm.put("position_str", String.valueOf(position_str));
		pm.put("request_num", String.valueOf(request_num));
		pm.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息

		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1510;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 期货银证转账包
	 */
	public static void bankFuturesTransfer(Map<String, String> paramsMap, Handler mHandler) {
		// Caller fields merged with the session, function 1011 on FuturesTrade.
		paramsMap.putAll(Session.getUserInfoMap());
		sendTradePack((short) 1011, paramsMap, mHandler, ConnType.FuturesTrade);
	}

	/**
	 * 期货银证转余额查询
	 */
	public static void bankFuturesPostBalance(Map<String, String> paramsMap, Handler mHandler) {
		// Same merge, function 1013.
		paramsMap.putAll(Session.getUserInfoMap());
		sendTradePack((short) 1013, paramsMap, mHandler, ConnType.FuturesTrade);
	}

	/**
	 * 期货当日银证转账明细
	 */
	public static void queryFuturesBankFlow(Map<String, String> paramMap, Handler mHandler) {
		// Same merge, function 1012.
		paramMap.putAll(Session.getUserInfoMap());
		sendTradePack((short) 1012, paramMap, mHandler, ConnType.FuturesTrade);
	}

	/**
	 * 实时请求行情并自动推送
	 */
	public static void getRealDataAndAutoPush(CodeInfo codeInfo, Handler mHandler) {
		/* 1035 */
		AskData ask2 = new AskData();
		// Three asks for one code in the order 1035, 513, 2561, always on Quote whatever market
		// the code belongs to.
		ask2.m_nType = 1035;
		ask2.m_pCode = new CodeInfo[] { codeInfo };
		/* 513 */
		AskData ask1 = new AskData();
		ask1.m_nType = 513;
		ask1.m_pCode = new CodeInfo[] { codeInfo };
		/* 2561 */
		AskData auto = new AskData();
		auto.m_nType = 2561;
		auto.m_pCode = new CodeInfo[] { codeInfo };

		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask2);
		compAsk.addAskData(ask1);
		compAsk.addAskData(auto);

		sendQuoteReq(compAsk, (byte) 0, mHandler, ConnType.Quote);
	}

	/**
	 * 融券可平数量查询
	 */
	public static int RREnableAmount(Map<String, String> paramMap, Handler mHandler) {
		// The margin methods merge Session.getInstance().getUserInfo() rather than the static
		// getUserInfoMap. Each sends on MarginTrade through sendTradePack, here as function 702.
		paramMap.putAll(Session.getInstance().getUserInfo());
		return sendTradePack((short) 702, paramMap, mHandler, ConnType.MarginTrade);
	}

	/**
	 * 融券卖出
	 */
	public static int rqmcEnableAmount(Map<String, String> paramMap, Handler mHandler) {
		// Same pattern, function 703.
		paramMap.putAll(Session.getInstance().getUserInfo());
		return sendTradePack((short) 703, paramMap, mHandler, ConnType.MarginTrade);
	}

	/**
	 * 融资买入最大可融资额度查询
	 */
	public static int rzrq(Map<String, String> paramMap, Handler mHandler) {
		// Same pattern, function 704.
		paramMap.putAll(Session.getInstance().getUserInfo());
		return sendTradePack((short) 704, paramMap, mHandler, ConnType.MarginTrade);
	}

	/**
	 * 卖券还款
	 */
	public static int rqwtdm(Map<String, String> pm, Handler mHandler) {
		// Same pattern, function 701.
		pm.putAll(Session.getInstance().getUserInfo());
		return sendTradePack((short) 701, pm, mHandler, ConnType.MarginTrade);
	}

	/**
	 * 融资本金汇总
	 */
	public static int rrzjhq(Map<String, String> pm, Handler mHandler) {
		// Same pattern, function 708.
		pm.putAll(Session.getInstance().getUserInfo());
		return sendTradePack((short) 708, pm, mHandler, ConnType.MarginTrade);
	}

	/**
	 * 查询客户负债合约信息
	 */
	public static int cxkhfzhzxx(Map<String, String> paramMap, Handler mHandler) {
		// Function 705 with caller fields; the overload below sends the user info map alone.
		paramMap.putAll(Session.getInstance().getUserInfo());
		return sendTradePack((short) 705, paramMap, mHandler, ConnType.MarginTrade);
	}

	/**
	 * 查询客户负债合约信息
	 */
	public static int cxkhfzhzxx(Handler mHandler) {
		// Passes the user info map itself as the parameters, with nothing added.
		return sendTradePack((short) 705, Session.getInstance().getUserInfo(), mHandler, ConnType.MarginTrade);
	}

	/**
	 * 融券资金还款
	 */
	public static int rrzjhk(HashMap<String, String> pm, Handler mHandler) {
		pm.putAll(Session.getInstance().getUserInfo());
		return sendTradePack((short) 707, pm, mHandler, ConnType.MarginTrade);
	}

	/**
	 * 融资融券可用资金查询
	 */
	public static int queryCreditMoney(Handler mHandler, ConnType connType) {
		// Function 28324 on the connection the caller names.
		return sendTradePack((short) 28324, Session.getInstance().getUserInfo(), mHandler, connType);
	}

	/**
	 * 融资融券限仓划拨
	 */
	public static int rrxygf(Handler mHandler) {
		// User info only, function 722.
		return sendTradePack((short) 722, Session.getInstance().getUserInfo(), mHandler, ConnType.MarginTrade);
	}

	/**
	 * 融资融券资金状况查询
	 */
	public static int queryrzzq(Handler mHandler) {
		// User info only, function 715.
		return sendTradePack((short) 715, Session.getInstance().getUserInfo(), mHandler, ConnType.MarginTrade);
	}

	/**
	 * 融资融券融券状况查询
	 */
	public static int queryrqzq(Handler mHandler) {
		// User info only, function 716.
		return sendTradePack((short) 716, Session.getInstance().getUserInfo(), mHandler, ConnType.MarginTrade);
	}

	/**
	 * 融资融券查询客户负债合约信息
	 */
	public static int queryCreditDebt(Handler mHandler, ConnType margintrade) {
		// Same packet as cxkhfzhzxx(Handler), but on the caller's connection.
		return sendTradePack((short) 705, Session.getInstance().getUserInfo(), mHandler, margintrade);
	}

	/**
	 * 融资融券查询授信资金额度
	 */
	public static int getCreditLimit(Handler mHandler) {
		// User info only, function 28325.
		return sendTradePack((short) 28325, Session.getInstance().getUserInfo(), mHandler, ConnType.MarginTrade);
	}

	/**************************************** 期货模块 ****************************************/
	/**
	 * 期货对帐单查询
	 */
	public static int futuresbill(Map<String, String> pm, Handler mHandler) {
		// Caller fields merged with user info, function 1521 on FuturesTrade.
		pm.putAll(Session.getInstance().getUserInfo());
		return sendTradePack((short) 1521, pm, mHandler, ConnType.FuturesTrade);
	}

	/**
	 * 期货结算确认
	 */
	public static int confirmBill(String d, String t, Handler mHandler) {
		// Date and time go in before the merge, so user-info keys named check_date or check_time
		// would replace them.
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("check_date", d);
		pm.put("check_time", t);
		pm.putAll(Session.getInstance().getUserInfo());

		return sendTradePack((short) 1008, pm, mHandler, ConnType.FuturesTrade);
	}

	/**************************************** 期货模块 ****************************************/
	/**
	 * mobile验证激活
	 */
	public static void activeMobile(CharSequence mMobileNo, String imei, String imsi, String isCustomer, Handler handler) {
		// mMobileNo.toString() throws NullPointerException on null. This shares function 20215
		// with mobileNoVerify; only l_action_in "2" against "3" and the field set tell them apart.
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("vc_mobile_tel", mMobileNo.toString());
		parmMap.put("l_action_in", "2");
		parmMap.put("vc_imsi", imsi);
		parmMap.put("vc_imei", imei);
		parmMap.put("vc_client", "android");
		parmMap.put("vc_client_version", "2.0.1.2");
		parmMap.put("vc_version", "2.0");
		parmMap.put("c_customer", isCustomer);
		InfoSendData sendData = new InfoSendData((short) 20215, parmMap);
		InfoRequest infoRequest = new InfoRequest(sendData, handler);
		NetManager.GetIns(ConnType.Customer, infoRequest);
	}

	/**
	 * mobile验证
	 */
	public static void mobileNoVerify(String mobileNo, String imei, String imsi, String cert, Handler handler) {
		// Function 20215 with l_action_in "3", carrying the certificate instead of the customer
		// flag.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("vc_mobile_tel", mobileNo);
		paramMap.put("vc_certificate", cert);
		paramMap.put("vc_imsi", imsi);
		paramMap.put("vc_imei", imei);
		paramMap.put("vc_client_version", "2.0");
		paramMap.put("l_action_in", "3");
		paramMap.put("vc_version", "2.0");
		InfoSendData sendData = new InfoSendData((short) 20215, paramMap);
		InfoRequest infoRequest = new InfoRequest(sendData, handler);
		NetManager.GetIns(ConnType.Customer, infoRequest);
	}

	/**
	 * 删除所有选股票
	 */
	public static int deleteAllMyTickets(Map<String, String> map, Handler mHandler) {
		// Uses the same function id, 20160, as uploadMyTickets, so the two calls differ only by
		// the map the caller builds.
		InfoRequest request = new InfoRequest(new InfoSendData((short) 20160, map), mHandler);
		return NetManager.GetIns(ConnType.Customer, request);
	}

	/**
	 * 上传各个选股票
	 */
	public static int uploadMyTickets(Map<String, String> map, Handler mHandler) {
		InfoRequest request = new InfoRequest(new InfoSendData((short) 20160, map), mHandler);
		return NetManager.GetIns(ConnType.Customer, request);
	}

	/**
	 * 下载自选股
	 */
	public static void downloadMyTicket(Map<String, String> map, Handler mHandler) {
		// The caller's map is sent untouched as function 20161 on Customer.
		InfoRequest request = new InfoRequest(new InfoSendData((short) 20161, map), mHandler);
		NetManager.GetIns(ConnType.Customer, request);
	}

	/**
	 * 向服务器发送更新请求
	 */
	public static void doCommWithServer(Map<String, String> map, Handler mHandler) {
		// The caller's map is sent untouched as function -25456 on Customer.
		InfoRequest request = new InfoRequest(new InfoSendData((short) -25456, map), mHandler);
		NetManager.GetIns(ConnType.Customer, request);
	}

	/**
	 * 查版本更新
	 */
	public static void checkVersionUpdate(String verison, Handler mHandler) {
		// Only the version string is sent, under develop_version.
		Map<String, String> map = new HashMap<String, String>();
		map.put("develop_version", verison);
		InfoRequest request = new InfoRequest(new InfoSendData((short) -25455, map), mHandler);
		NetManager.GetIns(ConnType.Customer, request);
	}

	/**
	 * 期货持仓
	 */
	public static int getFuturesChiCang(String f, Handler mHandler) {
		// Copies the session map into a new HashMap and sends it as function 1503.
		Map<String, String> pm = new HashMap<String, String>();
		pm.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息

		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1503;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 期货账户查询。查询期货账号信息
	 */
	public static void getFuturesAccount(Handler mHandler) {

		// Session map only, function 1500 on FuturesTrade.
		JrSendData sendData = new JrSendData();
		Map<String, String> paramMap = Session.getUserInfoMap(); // 取得登录后返回放入session的信息

		sendData.m_funcId = 1500;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 期货合约信息
	 */
	public static void getContractCodeInfo(String f, Handler mHandler) {
		// contract_code is put after the merge, so it wins over any session value.
		// queryFuturesContract puts it before the merge instead.
		Map<String, String> pm = new HashMap<String, String>();
		pm.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		pm.put("contract_code", f);
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1510;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	// ################消息部分#########################
	/**
	 * 消息登陆接口
	 */
	public static void infoLogin(Context c) {
		// Nothing is sent unless op_station is stored. A missing msg_index is put as a null value,
		// and with a null handler there is no callback for the reply.
		String username = DBUtils.getInstance(c).getContent("op_station");
		if (username != null) {
			String msgindex = DBUtils.getInstance(c).getContent("msg_index");
			Map<String, String> pm = new HashMap<String, String>();
			pm.put("vc_im_account", username);
			pm.put("msg_index", msgindex);
			InfoSendData sendData = new InfoSendData();
			InfoRequest req = new InfoRequest(sendData, null);
			sendData.m_funcId = -25453;
			sendData.m_params = pm;
			NetManager.GetIns(ConnType.Info, req);
		}
	}

	/**
	 * 获取客服列表
	 */
	public static void qetKeFuList(String vc_username, Handler mHandler) {
		// The user name is the only parameter, function -13132 on Customer.
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("vc_username", vc_username);
		InfoSendData sendData = new InfoSendData();
		InfoRequest req = new InfoRequest(sendData, mHandler);
		sendData.m_funcId = -13132;
		sendData.m_params = pm;
		NetManager.GetIns(ConnType.Customer, req);
	}

	/**
	 * 设置动态字段
	 */
	public static void setRealTimeField(short[] realtimeField, ConnType trendType) {
		// The code type follows the connection. Any other connection leaves ReqDynReportData's
		// default. The type 2580 ask goes out with a null handler and no private key.
		ReqDynReportData reqDynReportData = new ReqDynReportData();
		if (trendType == ConnType.HKSTOCK) {
			reqDynReportData.setCodeType(Public.Market_HK_MARKET);
		} else if (trendType == ConnType.Quote) {
			reqDynReportData.setCodeType(Public.Market_STOCK_MARKET);
		} else if (trendType == ConnType.Futures) {
			reqDynReportData.setCodeType(Public.Market_FUTURES_MARKET);
		}
		reqDynReportData.setFields(realtimeField);
		sendQuoteReq(reqDynReportData, (short) 2580, (byte) 0, null, trendType, false);
	}

	/**
	 * 取得实时数据
	 */
	public static int getRealTimeData(CodeInfo[] codeInfos, Handler mHandler, ConnType connType) {
		// A single type 531 ask with no private key, whereas the two-argument getRealTimeData
		// sends type 513.
		return sendQuoteReq(codeInfos, (short) 531, (byte) 0, mHandler, connType, false);
	}

	/**
	 * 设置动态字段 + 取得实时数据 以便用户实时刷新
	 */
	public static int getRealDataAndSetFields(CodeInfo[] codeInfos, Handler mHandler, ConnType connType, short[] fields) {
		// The field-setting ask goes first and the 531 data ask second, with the same
		// connection-to-code-type mapping as setRealTimeField.
		AskData ask2 = new AskData();
		ask2.m_nType = 2580;
		ReqDynReportData reqDynReportData = new ReqDynReportData();
		if (connType == ConnType.HKSTOCK) {
			reqDynReportData.setCodeType(Public.Market_HK_MARKET);
		} else if (connType == ConnType.Quote) {
			reqDynReportData.setCodeType(Public.Market_STOCK_MARKET);
		} else if (connType == ConnType.Futures) {
			reqDynReportData.setCodeType(Public.Market_FUTURES_MARKET);
		}
		reqDynReportData.setFields(fields);
		ask2.m_pCode = new QuoteRequest[] { reqDynReportData };

		/* 531 */
		AskData ask1 = new AskData();
		ask1.m_nType = 531;
		ask1.m_pCode = codeInfos;

		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask2);
		compAsk.addAskData(ask1);

		return sendQuoteReq(compAsk, (byte) 0, mHandler, connType);
	}

	/**
	 * 设置动态字段 + 取得实时数据 + 推送 以便用户实时刷新
	 */
	public static int getRealDataAndSetFieldsAuto(CodeInfo[] codeInfos, Handler mHandler, ConnType connType, short[] fields) {
		// Same as getRealDataAndSetFields with a type 2561 ask appended, giving the order 2580,
		// 531, 2561.
		AskData ask2 = new AskData();
		ask2.m_nType = 2580;
		ReqDynReportData reqDynReportData = new ReqDynReportData();
		if (connType == ConnType.HKSTOCK) {
			reqDynReportData.setCodeType(Public.Market_HK_MARKET);
		} else if (connType == ConnType.Quote) {
			reqDynReportData.setCodeType(Public.Market_STOCK_MARKET);
		} else if (connType == ConnType.Futures) {
			reqDynReportData.setCodeType(Public.Market_FUTURES_MARKET);
		}
		reqDynReportData.setFields(fields);
		ask2.m_pCode = new QuoteRequest[] { reqDynReportData };

		/* 531 */
		AskData ask1 = new AskData();
		ask1.m_nType = 531;
		ask1.m_pCode = codeInfos;
		/* 2561 */
		AskData auto = new AskData();
		auto.m_nType = 2561;
		auto.m_pCode = codeInfos;

		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask2);
		compAsk.addAskData(ask1);
		compAsk.addAskData(auto);

		return sendQuoteReq(compAsk, (byte) 0, mHandler, connType);
	}

	/**
	 * 联系人发消息(群发)
	 */
	public static int sendIMMsgBullet(Handler mHandler, String msg, String[] user) {
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("l_qst_id", "");
		pm.put("l_message_type", "1");
		String username = "";
		// Each name adds "username=name,", so the names "a" and "b" give "username=a,username=b,"
		// and an empty array gives "".
		for (String u : user) {
			username += "username=" + u + ",";
		}
		pm.put("vc_property", username);
		// Left-pads the millisecond count with zeros to 15 characters; a 13-digit value gets two
		// leading zeros. Values already 15 digits or longer are left alone.
		String now = String.valueOf(System.currentTimeMillis());
		while (true) {
			if (now.length() >= 15) {
				break;
			}
			now = "0" + now;
		}
		pm.put("vc_send_time", now);
		pm.put("vc_creationDate", now);
		pm.put("l_send", "1");
		pm.put("vc_content", msg);
		// Sent as function -13135 on Customer through sendTzyjData.
		return sendTzyjData(mHandler, ConnType.Customer, pm, (short) -13135);
	}

	/**
	 * 联系人发消息(单条)
	 */
	public static int sendIMMsg(Handler mHandler, String msg, String pTo, String pFrom) {
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("vc_pTo", pTo);
		pm.put("vc_pFrom", pFrom);
		pm.put("vc_content", msg);
		// Same 15-character zero padding as getDateStr, written inline.
		String now = String.valueOf(System.currentTimeMillis());
		while (true) {
			if (now.length() >= 15) {
				break;
			}
			now = "0" + now;
		}
		pm.put("vc_creationDate", now);
		pm.put("c_flag", "1");
		return sendTzyjData(mHandler, ConnType.Customer, pm, (short) -13128);
	}

	/**
	 * Shared sender for customer and info functions: wraps the map and id and returns NetManager's
	 * int.
	 */
	public static int sendTzyjData(Handler mHandler, ConnType cp, Map<String, String> pm, short funcId) {
		InfoSendData sendData = new InfoSendData(funcId, pm);
		InfoRequest request = new InfoRequest(sendData, mHandler);
		return NetManager.GetIns(cp, request);
	}

	/**
	 * 提交问题
	 */
	public static int sendIMProbleam(Handler mHandler, String qst, String jid, String type, String st) {
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("l_qst_id", "");
		pm.put("l_qtype", type);
		pm.put("l_qlevel", "");
		pm.put("vc_question", qst);
		pm.put("l_processtype", "");
		pm.put("vc_username", st);
		// The creation date uses getDateStr's padded millisecond string.
		pm.put("vc_creationDate", getDateStr());

		return sendTzyjData(mHandler, ConnType.Customer, pm, (short) -13134);
	}

	private static String getDateStr() {
		// Prepends "0" until the length reaches 15, so the result is never shorter than 15
		// characters.
		String now = String.valueOf(System.currentTimeMillis());
		while (true) {
			if (now.length() >= 15) {
				break;
			}
			now = "0" + now;
		}
		return now;
	}

	/**
	 * 更新发送消息状态
	 */
	public static void updateIMMsgId(Integer msgId) {
		Map<String, String> pm = new HashMap<String, String>();
		// String.valueOf on a null Integer yields the text "null". The update goes out with a null
		// handler, so no reply is delivered.
		pm.put("vc_message_id", String.valueOf(msgId));
		sendTzyjData(null, ConnType.Customer, pm, (short) -25452);
	}

	/**
	 * 获取联系人状态
	 * 
	 *
	 */
	public static void getContactStatus(Handler mHandler, String vc_userame) {
		Map<String, String> pm = new HashMap<String, String>();
		// The user name is the only parameter, function -13127.
		pm.put("vc_username", vc_userame);
		sendTzyjData(mHandler, ConnType.Customer, pm, (short) -13127);
	}

	public static void updateHKCodes(Context c) {
		// Returns without sending when no lastupdatedate is stored or it is empty.
		String lastdate = DBUtils.getInstance(c).getContent("lastupdatedate");
		if (lastdate == null || lastdate.length() == 0) {
			return;
		}
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("l_updatetime", lastdate);
		pm.put("c_type", "1");
		sendTzyjData(null, ConnType.Customer, pm, (short) -14532);
	}

	/**
	 * 配号查询
	 */
	public static void queryPeiHao(Map<String, String> paramMap, Handler mHandler) {
		JrSendData sendData = new JrSendData();
		// Caller fields merged with the session, function 406 on Trade.
		paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		sendData.m_funcId = 406;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 行权可用数量查询
	 *
	 * @param f
	 * @param exchangeType
	 * @param sa
	 * @param prop
	 * @param mHandler
	 */
	public static void getXingQuanEnableAmount(String f, String exchangeType, String sa, String prop, Handler mHandler) {
		// Code, account and exchange go in before the merge, so session keys of those names would
		// replace them. entrust_prop is put after the merge, so the caller's value always wins.
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("stock_code", f);
		pm.put("stock_account", sa);
		pm.put("exchange_type", exchangeType);
		pm.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		pm.put("entrust_prop", prop);

		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 300;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 行权
	 *
	 * @param f
	 * @param exchangeType
	 * @param sa
	 * @param prop
	 * @param amount
	 * @param mHandler
	 */
	public static void XingQuan(String f, String exchangeType, String sa, String prop, String amount, Handler mHandler) {
		// Same ordering as getXingQuanEnableAmount. entrust_price is fixed to "1" after the merge,
		// and the order goes out as function 302.
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("stock_code", f);
		pm.put("stock_account", sa);
		pm.put("exchange_type", exchangeType);
		pm.put("entrust_amount", amount);
		pm.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		pm.put("entrust_prop", prop);
		pm.put("entrust_price", "1");

		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 302;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * mobile注册
	 */
	public static void regiestMobile(CharSequence mMobileNo, Handler mHandler) {
		// Function 20213 with l_action_in "1".
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("vc_mobile_tel", mMobileNo.toString());
		parmMap.put("l_action_in", "1");
		InfoSendData sendData = new InfoSendData((short) 20213, parmMap);
		InfoRequest infoRequest = new InfoRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Customer, infoRequest);
	}

	/**
	 * 请求其他字段排序
	 */
	public static int getReportSortData(short marketType, short begin, short count, short pxtype, byte d, Handler mHandler, ConnType connType) {
		// Sorting through a ReqAnyReport inside a type 515 ask, unlike requestReportSport, which
		// puts the same kind of fields directly on SendDataStruct.
		AskData askData = new AskData();
		ReqAnyReport request = new ReqAnyReport();
		request.setBegin(begin);
		request.setCount(count);
		request.setMarketType(marketType);
		request.setColId(pxtype);
		request.setOrder(d);
		askData.m_nType = 515;
		askData.m_pCode = new QuoteRequest[] { request };
		return sendQuoteReq(askData, (byte) 0, mHandler, connType);

	}

	/**
	 * 其他短信验证设置
	 *
	 * @return
	 */
	public static int mobileVerifySet(String mMobileNo, String mMobileNo2, Handler mHandler) {
		// Function 20453 with l_action_in "1". mobileVerifyCheck uses the same function with "2"
		// and sends an auth code instead of the second number.
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("l_action_in", "1");
		parmMap.put("vc_mobile_tel", mMobileNo);
		parmMap.put("vc_mobile_tel2", mMobileNo2);
		InfoSendData sendData = new InfoSendData((short) 20453, parmMap);
		InfoRequest infoRequest = new InfoRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.Customer, infoRequest);
	}

	/**
	 * 验证设置
	 *
	 * @return
	 */
	public static int mobileVerifyCheck(String mMobileNo, String mAuthCode, Handler mHandler) {
		// l_action_in "2" sends the code as vc_pwd to function 20453.
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("l_action_in", "2");
		parmMap.put("vc_mobile_tel", mMobileNo);
		parmMap.put("vc_pwd", mAuthCode);
		InfoSendData sendData = new InfoSendData((short) 20453, parmMap);
		InfoRequest infoRequest = new InfoRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.Customer, infoRequest);
	}

	/**
	 * 债转股委托
	 */
	public static void bondToStock(Map<String, String> paramsMap, Handler mHandler) {

		// The six fixed order fields are set after the merge, so they override both caller and
		// session values.
		paramsMap.putAll(Session.getUserInfoMap());
		paramsMap.put("entrust_prop", "7");
		paramsMap.put("entrust_bs", "2");
		paramsMap.put("entrust_price", "1");
		paramsMap.put("entrust_type", "0");
		paramsMap.put("warrant_type", "0");
		paramsMap.put("regflag", "1");

		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 302;
		sendData.m_params = paramsMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 上传各个选股票
	 */
	public static int uploadMyTickets2(Map<String, String> map, Handler mHandler) {
		// Caller map sent as function -14924.
		InfoRequest request = new InfoRequest(new InfoSendData((short) -14924, map), mHandler);
		return NetManager.GetIns(ConnType.Customer, request);
	}

	/**
	 * 下载自选股
	 */
	public static void downloadMyTicket2(Map<String, String> map, Handler mHandler) {
		// Caller map sent as function -14923.
		InfoRequest request = new InfoRequest(new InfoSendData((short) -14923, map), mHandler);
		NetManager.GetIns(ConnType.Customer, request);
	}

	/**
	 * 按代码和栏目获取资讯序列
	 */
	public static int getInfoSerials(Handler handler, String[] vc_code, String[] l_service_no, int l_request_num, String vc_position_str) {
		Map<String, String> pm = new HashMap<String, String>();
		// A null or empty array omits vc_code_str. One code is sent bare, while several are joined
		// with a trailing comma: {"A","B"} gives "A,B,".
		if (vc_code == null || vc_code.length == 0) {
		} else if (vc_code.length == 1) {
			pm.put("vc_code_str", vc_code[0]);
		} else {
			String c = vc_code[0] + ",";
			for (int i = 1; i < vc_code.length; i++) {
				c += vc_code[i] + ",";
			}
			pm.put("vc_code_str", c);
		}

		// The same joining rule applies to service numbers, and l_service_no is set to "0"
		// whenever vc_service_no is sent.
		if (l_service_no == null || l_service_no.length == 0) {
		} else if (l_service_no.length == 1) {
			pm.put("vc_service_no", l_service_no[0]);
			pm.put("l_service_no", "0");
		} else {
			String ss = l_service_no[0] + ",";
			for (int i = 1; i < l_service_no.length; i++) {
				ss += l_service_no[i] + ",";
			}
			pm.put("vc_service_no", ss);
			pm.put("l_service_no", "0");
		}
		// The count is always sent as text, and a null position becomes "0".
		pm.put("l_request_num", String.valueOf(l_request_num));
		if (vc_position_str == null) {
			pm.put("vc_position_str", "0");
		} else {
			pm.put("vc_position_str", vc_position_str);
		}
		InfoRequest request = new InfoRequest(new InfoSendData((short) 20515, pm), handler);
		return NetManager.GetIns(ConnType.Info, request);
	}

	/**
	 * 出金冻结查询
	 */
	public static int rrfjyghcx(Handler mHandler) {
		// User info only, function 713.
		return sendTradePack((short) 713, Session.getInstance().getUserInfo(), mHandler, ConnType.MarginTrade);
	}

	/**
	 * 担保物交付划拨
	 */
	public static int dbwtjfh(Map<String, String> pm, Handler mHandler) {
		// Caller fields merged with user info, function 712.
		pm.putAll(Session.getInstance().getUserInfo());
		return sendTradePack((short) 712, pm, mHandler, ConnType.MarginTrade);
	}

	/**
	 * 融资融券融资直还
	 */
	public static int rrrzfz(Handler mHandler) {
		// User info only, function 721.
		return sendTradePack((short) 721, Session.getInstance().getUserInfo(), mHandler, ConnType.MarginTrade);
	}

	/**
	 * 融资融券-负债不对冲
	 */
	public static int rrfzbdls(Map<String, String> pm, Handler mHandler) {
		// Caller fields merged with user info, function 728.
		pm.putAll(Session.getInstance().getUserInfo());
		return sendTradePack((short) 728, pm, mHandler, ConnType.MarginTrade);
	}

	/**
	 * 查询投资组合
	 */
	public static int queryTouZiZuHe(Map<String, String> paramMap, Handler handler, ConnType conn) {
		// Null-tolerant merge as in querySTStocks, then vc_user_no is taken from the session's
		// UserCode entry. A missing entry puts a null value.
		if (paramMap == null) {
			paramMap = Session.getUserInfoMap();
		} else {
			paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		}
		paramMap.put("vc_user_no", Session.getUserInfoMap().get("UserCode"));
		String dNo = Session.getUserInfoMap().get("OPSTATION");

		InfoSendData sendData = new InfoSendData();
		sendData.m_funcId = 20456;
		sendData.m_params = paramMap;
		InfoRequest request = new InfoRequest(sendData, handler);
		return NetManager.GetIns(conn, request);
	}

	public static int queryJiaoYiJiLu(Map<String, String> paramMap, Handler handler, ConnType conn) {
		if (paramMap == null) {
			paramMap = Session.getUserInfoMap();
		} else {
			paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		}
		// vc_user_no comes from the Session.OPSTATION key, and l_depart_no from
		// TouZiZuHeActivity.departNo as it stands at call time.
		paramMap.put("vc_user_no", Session.getUserInfoMap().get(Session.OPSTATION));
		paramMap.put("l_depart_no", TouZiZuHeActivity.departNo);
		String dNo = Session.getUserInfoMap().get("OPSTATION");
		InfoSendData sendData = new InfoSendData();
		sendData.m_funcId = 20457;
		sendData.m_params = paramMap;
		InfoRequest request = new InfoRequest(sendData, handler);
		return NetManager.GetIns(conn, request);
	}

	/**
	 * 当前持仓
	 */
	public static int queryDangQianChiCang(Map<String, String> paramMap, Handler handler, ConnType conn) {
		// Same parameters as queryJiaoYiJiLu, function 20458.
		if (paramMap == null) {
			paramMap = Session.getUserInfoMap();
		} else {
			paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		}
		paramMap.put("vc_user_no", Session.getUserInfoMap().get(Session.OPSTATION));
		paramMap.put("l_depart_no", TouZiZuHeActivity.departNo);
		String dNo = Session.getUserInfoMap().get("OPSTATION");
		InfoSendData sendData = new InfoSendData();
		sendData.m_funcId = 20458;
		sendData.m_params = paramMap;
		InfoRequest request = new InfoRequest(sendData, handler);
		return NetManager.GetIns(conn, request);
	}

	/**
	 * 取得第二个代码的基本行情+走势，并对全部代码自动推送
	 */
	public static void getTrendQDAuto2(CodeInfo[] codeInfos, Handler mHandler, short type, ConnType bg) {
		// Needs at least two codes: index 1 alone gets the 1035 and trend asks and the private
		// key, while the 2561 ask covers the whole array.
		AskData ask2 = new AskData();
		ask2.m_nType = 1035;
		ask2.m_pCode = new CodeInfo[] { codeInfos[1] };
		AskData ask1 = new AskData();
		ask1.m_nType = type;
		ask1.m_pCode = new CodeInfo[] { codeInfos[1] };
		ask1.m_nPrivateKey = codeInfos[1];
		AskData ask3 = new AskData();
		ask3.m_nType = 2561;
		ask3.m_pCode = codeInfos;
		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask2);
		compAsk.addAskData(ask1);
		compAsk.addAskData(ask3);
		sendQuoteReq(compAsk, (byte) 0, mHandler, bg);
	}

	/**
	 * 行情地域获取
	 */
	public static int getRegionInfo(String quotationtype, Handler handler) {
		// Uses request number 4, unlike the 0 used elsewhere, and carries quotationtype in
		// m_userID. The type 1038 ask holds no codes.
		AskData ask2 = new AskData();
		ask2.m_nType = 1038;
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = 4;
		sendData.mAskData = ask2;
		sendData.m_userID = quotationtype;
		PackageFactory pf = new PackageFactory(sendData, handler);
		return NetManager.GetIns(ConnType.Quote, pf);
	}

	/**
	 * 投资组合推荐分
	 */
	public static void queryRecommendScore(Map<String, String> paramMap, Handler handler) {
		// The caller's map is sent as is, function 20454 on Info.
		InfoSendData sendData = new InfoSendData((short) 20454, paramMap);
		InfoRequest infoRequest = new InfoRequest(sendData, handler);
		NetManager.GetIns(ConnType.Info, infoRequest);
	}

	/**
	 * 获取 公告
	 *
	 * @param paramMap
	 * @param handler
	 */
	public static void getNotice(Map<String, String> paramMap, Handler handler) {
		// The caller's map is sent as is, function 20455 on Info.
		InfoSendData sendData = new InfoSendData((short) 20455, paramMap);
		InfoRequest infoRequest = new InfoRequest(sendData, handler);
		NetManager.GetIns(ConnType.Info, infoRequest);
	}

	/**
	 * 获取股票解读信息
	 */
	public static int getRadarInfo(String stockCode, String service_no, String vc_service_no, String vc_position_Str, String requet_num,
			Handler mHandler) {
		// Builds exactly the packet requestF10Title builds: the same defaults and function 20526.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("l_service_no", service_no);
		paramMap.put("vc_service_no", vc_service_no);
		paramMap.put("l_request_num", requet_num == null ? "20" : requet_num);
		paramMap.put("vc_position_str", vc_position_Str == null ? "0" : vc_position_Str);
		paramMap.put("vc_codes", stockCode);
		paramMap.put("vc_code", stockCode);

		InfoSendData sendData = new InfoSendData();
		sendData.m_funcId = 20526;
		sendData.m_params = paramMap;
		InfoRequest request = new InfoRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.Info, request);
	}

	/**
	 * 可撤单查询、当日成交、历史成交、历史委托
	 */
	public static void queryEntrust(Map<String, String> paramMap, Handler handler, ConnType connType) {
		// Null-tolerant merge, function 333 on the caller's connection.
		if (paramMap == null) {
			paramMap = Session.getUserInfoMap();
		} else {
			paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		}
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 333;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 第三方市场查询
	 */
	public static void queryThirdMarket(HashMap<String, String> paramMap, Handler handler) {
		// No session fields are merged; the caller's map is all that is sent.
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 6177;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 股东账号查询
	 * 
	 *
	 * @param handler
	 */
	public static void getStockAccountAndSeatNo(Handler handler, HashMap<String, String> paramMap, ConnType conn) {

		// Function 407 like getStockAccount, but the session fields are merged into the caller's
		// map.
		JrSendData sendData = new JrSendData();
		paramMap.putAll(Session.getUserInfoMap());
		sendData.m_funcId = 407;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(conn, request);
	}

	/**
	 * 意向报价、成交报价委托
	 */
	public static void entrustIntentionOrPriceTrade(Map<String, String> pm, Handler handler, ConnType conn) {
		JrSendData sendData = new JrSendData();
		// The caller's entrust_prop is saved before the merge and restored after, so a session
		// value cannot replace it. If the caller had none, a null value is sent in its place.
		String prop = pm.get("entrust_prop");
		pm.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		pm.put("entrust_prop", prop);
		sendData.m_funcId = 332;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(conn, request);

	}

	public static void queryTMTWithdraw(Handler handler, ConnType connType) {
		// Builds the same packet as queryWithdraw, writing action_in into the map Session returns.
		Map<String, String> paramMap = Session.getUserInfoMap(); // 取得登录后返回放入session的信息
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 401;
		paramMap.put("action_in", "1");
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(connType, request);
	}

	public static void getKeFuCard(Map<String, String> paramMap, short functionId, Handler mHandler) {
		// The caller chooses the function id and the map, sent on Info.
		InfoSendData sendData = new InfoSendData(functionId, paramMap);
		InfoRequest infoRequest = new InfoRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Info, infoRequest);
	}

	/**
	 * 融资融券/负债不对冲
	 * 
	 *
	 */
	public static void queryFuzlsbd(Map<String, String> paramMap, Handler handler, ConnType margintrade) {
		// Function 728 like rrfzbdls, but it merges getUserInfoMap and uses the caller's
		// connection.
		JrSendData sendData = new JrSendData();
		paramMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		sendData.m_funcId = 728;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(margintrade, request);
	}

	/**
	 * 查询负债
	 */
	public static int queryCreditDebtRZRQ(Map<String, String> hashMap, Handler handler, ConnType margintrade) {
		// Function 705 with the caller's map merged with user info.
		hashMap.putAll(Session.getInstance().getUserInfo());
		return sendTradePack((short) 705, hashMap, handler, margintrade);
	}

	public static void queryRZFZDetails(HashMap<String, String> hashMap, Handler handler, ConnType margintrade) {
		// Session fields merged into the caller's map, function 720.
		JrSendData sendData = new JrSendData();
		hashMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		sendData.m_funcId = 720;
		sendData.m_params = hashMap;
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(margintrade, request);
	}

	public static void queryRQFZDetails(HashMap<String, String> hashMap, Handler handler, ConnType margintrade) {
		// Session fields merged into the caller's map, function 706.
		JrSendData sendData = new JrSendData();
		hashMap.putAll(Session.getUserInfoMap()); // 取得登录后返回放入session的信息
		sendData.m_funcId = 706;
		sendData.m_params = hashMap;
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(margintrade, request);
	}
}
