/*
 * Keeps the logged-in trading sessions in a static list in login order, plus a static pointer to
 * the current one. Each session holds the user's login map, its trade type, a query cache and
 * account maps parsed from JDataSet replies. Login adds a session and makes it current. Logout
 * removes it and falls back to the latest remaining one. The current session's trade type picks
 * the NetManager trade connection, and a static one-shot flag signals that a fresh request is
 * wanted.
 */
package com.wellebex.stockwinner.businesslogic;

import android.content.Context;

import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.DBUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Session {
	/**
	 * Default op station value; getOpStation may replace it with a value read through DBUtils, and
	 * the new value then stays in this static field.
	 */
	public static String OPSTATION="192168001002";
    /**
     * One-shot flag: setNeedReq raises it and the next isNeedReq call consumes it.
     */
    private static boolean NEEDREQ = false;
    /**
     * Returns true at most once per setNeedReq call, because it clears the flag as it reports it;
     * a second call without a new setNeedReq returns false.
     */
    public static boolean isNeedReq(){
    	if (NEEDREQ){
    		NEEDREQ=false;
    		return true;
    	}
    	return false;
    }
    public static void setNeedReq(){
    	NEEDREQ=true;
    }
    // hashmap 的 key
    public static final String KEY_CLIENTID = "client_id";// 客户号
    public static final String KEY_STOCKNAME = "stock_name";// 股票名称
    public static final String KEY_OCCURAMOUNT = "occur_amount";// 发生数量
    public static final String KEY_FUNDNAME = "fund_name";
    public static final String KEY_USERCODE = "UserCode";
    public static final String KEY_BRANCHNO = "branch_no";//营业部编号
    public static final String KEY_SESSIONNO = "SessionNo";//登录后返回SessionId
    public static final String KEY_ENABLEAMOUNT = "enable_amount";// 可用数量
    public static final String KEY_FUNDACCOUNT = "fund_account";// 资金账号
    public static final String KEY_PASSWORD = "password";// 登录密码
    public static final String KEY_CLIENTINFO = "clientInfo";
    public static final String KEY_ERRORINFO = "error_info";
    public static final String KEY_ERRORNO = "error_no";// 错误号
    public static final String KEY_ENTRUSTBS = "entrust_bs";// 买卖方向
    public static final String KEY_STOCKCODE = "stock_code";// 股票代码
    public static final String KEY_SEAT_NO = "seat_no";// 股东账号
    public static final String KEY_ENTRUSTPRICE = "entrust_price";// 委托价格
    public static final String KEY_ENTRUSTAMOUNT = "entrust_amount";// 委托数量
    public static final String KEY_ENTRUSTNO = "entrust_no";// 委托编号
    public static final String KEY_ENTRUSTTYPE = "entrust_type";// 委托类别
    public static final String KEY_EXCHANGENAME = "exchange_name";// 交易市场名称
    public static final String KEY_ENTRUSTPROP = "entrust_prop";// 委托属性
    public static final String KEY_EXCHTYPE = "exchange_type";// 交易市场代码
    public static final String KEY_CLIENTNAME = "client_name";// 客户名称
    public static final String KEY_STOCKACCOUNT = "stock_account";// 股东账户
    public static final String KEY_DYNPWD = "dyn_pwd";// 是否申请过动态密码
    public static final String KEY_SERIALNO = "serial_no";// 流水号
    public static final String KEY_SESSIONNO2 = "session_no";// 登录后返回的 session_no
    public static final String KEY_MSGINDEX = "msg_index";// 消息ID
    public static final String KEY_MENU = "menuid";// 菜单ID
    public static final String KEY_MONEYTYPE = "money_type";// 币种
    public static final String KEY_OPENTRUSTWAY = "op_entrust_way";// 委托方式
    public static final String KEY_OPSTATION = "op_station";// 登录站点
    public static final String KEY_OPBRANCHNO = "op_branch_no";// 营业部
    public static final String KEY_STTRADEMENU = "s_trademenu";// 交易的菜单列表
    public static final String KEY_QUERYDIRECTION = "query_direction";
    public static final String KEY_ENTRUSTSTATUS = "entrust_status";// 委托状态
    public static final String KEY_ENTRUSTSAFETY = "entrust_safety";// 委托安全认证要素
    public static final String KEY_OCCURBALANCE = "occur_balance";// 入金入账金额
    public static final String KEY_MENULEVEL = "menu_level";// 交易菜单标志
    public static final String KEY_USERDATA = "user_data";// 用户数据
    public static final String KEY_PROP_SEAT_NO="prop_seat_no";
    public static final String KEY_SEAT_NO_DF = "seat_no_df";
    public static final String KEY_STOCKACCOUNT_DF = "stock_account_df";
    public static final String KEY_FUNDACCOUNT_DF = "fund_account_df";
    public static final String KEY_FUNDCOMPANY = "fund_company";// 基金公司代码
    public static final String KEY_FUNDCODE = "fund_code";// 基金代码
    public static final String KEY_INPUTCONTENT = "input_content";// 新股申购代码
    public static final String KEY_CHARGETYPE = "charge_type";// 新股申购的交易状态
    public static final String KEY_ENTRUSTWAY = "entrust_way";// 资金调拨的委托方式
    public static final String KEY_LASTUPDATEDATE = "lastupdatedate"; // 最后更新日期
    public static final String KEY_BALANCE = "balance";// 资金流水余额
    public static final String KEY_CONTRACTCODE = "contract_code";// 融资融券，合约的编号
    public static final String KEY_TOTALLIABLITIES = "shortsell_debit";// 股票负债余额
    public static final String KEY_YINHUANAMOUNT = "shortsell_debit_amount";// 待卖出还款股数
    public static final String KEY_SHARES = "shares";//直接标识融资融券已经合并的股份
    public static final String key_BSNAME = "bs_name";//合并买卖方向
    public static final String KEY_ACCOUNTCONTENT = "account_content";//账户
    public static final String KEY_IMACCOUNT = "vc_im_account";// 通过第三方获取VC登录账号
    public static final String KEY_AMOUNT = "amount";// 资金转入转出接口中的转账金额
    public static final String KEY_MOBILECODE = "mobile_code";//短信验证码
    public static final String KEY_ONERECORDF10 = "f10isonerecord";//F10指令
    public static final String KEY_HOMECONFIG="homeconfig";//控制首页列表
    public static final String KEY_DEFENDTYPE="mystockdefendtype";
    public static final String KEY_NAV = "nav"; //首页控制导航页类型
    public static final String KEY_HOMEFUNCTIONS = "homefunctions"; //首页具体模块
    public static final String KEY_HOMELOGOACTION = "homelogoaction"; //首页logo的入口
    public static final String KEY_PWDTYPE = "pwdtype"; //用来标示交易密码位数

    //锁存的相关键值
    public static final String KEY_ISREGIESTSMS = "isregiestsms";//注册了短信提醒
    public static final String KEY_ABOUTMSG = "aboutmessage";//相关通知
    public static final String KEY_COMMPASSWORD = "commpassword";
    public static final String KEY_TUIJIANCONTENT = "tuijiancontent";//推荐股票内容
    public static final String KEY_DIVIDENDMETHOD = "dividendmethod";
    public static final String KEY_SPLASHOUTTIME = "splash_outtime"; //启动页缓存超时时间
    public static final String KEY_EXCEEDFLAG="exceedflag"; //固定期数逾期标识
    
    // 开户新增
    public static final String KEY_VERSION = "version"; //商户版本号
    public static final String KEY_CERT="VC-CERT"; //传递序列证书
    public static final String KEY_CLEINTTYPE = "client_type"; // 判断开户状态
    public static final String KEY_IDENTITYTYPE = "identity_type"; // 证件类型
    public static final String KEY_CONTENTTYPE = "content_type"; // 子业务类型
	
    public static final String KEY_THIRD_MARKET_TRADE = "key_third_market_trade";// 标识是登录类型为第三方交易
    
    private static final long serialVersionUID = -2502878379586893091L;
    /**
     * Current session, or null when nobody is logged in; isStLogin, getUserInfoMap and getConnType
     * read it.
     */
    private static Session session = null;
    /**
     * Every session added by addStockTrade, in login order; the last entry becomes current when
     * the current one logs off.
     */
    private static List<Session> sessions = new ArrayList<Session>();
    private HashMap<String, String> futuresAccountMap;
    private Map<String, String> mUserInfo;
    private Map<String, String> stockaccountMap;
    private JDataSet funds = null;
    private TradeType mTradeType;
    private JDataSet mBankDataSet;
    private CharSequence[][] mStockAccountArr;

    /**
     * Per-session cache of query results keyed by name, such as KEY_CLIENTINFO; a new Session
     * starts with it empty.
     */
    Map<String,TradeSavedData> saveData = new HashMap<String, TradeSavedData>();

    // 测试账户信息，构造后未被使用
    static {
        Map<String, String> tt = new HashMap<String, String>();
        tt.put("branch_no", "1001");
        String s = "10011001";
        String pwd = "10011001";
        tt.put("client_id", s);
        tt.put("entrust_safety", "");
        tt.put("fund_account", s);
        tt.put("op_branch_no", "1001");
        tt.put("op_entrust_way", "7");
        tt.put("op_station", "192168001001");
        tt.put("password", pwd);
    }

    public static Session getInstance() {
        return session;
    }

    /**
     * With no current session it returns a new empty map rather than null, and writes to that
     * fallback map are not kept anywhere.
     */
    public static Map<String, String> getUserInfoMap() {
        if (session == null)
            return new HashMap<String, String>();
        return session.getUserInfo();
    }

    private Session() {
    }

    /**
     * Login step: wraps the map in a new Session, makes it current and appends it, so two calls
     * leave two sessions with the second one current. The map is stored as given, not copied.
     */
    public static void addStockTrade(Map<String, String> info) {
        session = new Session();
        session.mUserInfo = info;
        sessions.add(session);
    }

    /**
     * Logs out the current session. Example: with sessions [A, B] and B current, the list becomes
     * [A] and A becomes current; with only one session, current becomes null.
     */
    public static void offCurStockTrade() {
        sessions.remove(session);
        session = null;
        System.out.println("----------------------------session = null");
        if (sessions.size() != 0)
            session = sessions.get(sessions.size() - 1);
    }

    /**
     * Logs out everyone: empties the list and clears the current session, after which isStLogin
     * returns false.
     */
    public static void offAllStockTrade() {
        sessions.clear();
        session = null;
        System.out.println("----------------------------session = null2");
    }

    /**
     * True exactly when a current session exists.
     */
    public static synchronized Boolean isStLogin() {
        if (session == null)
            return false;
        else
            return true;
    }

    public JDataSet getFunds(){
        return funds;
    }

    public void setFunds(JDataSet funds){
        this.funds = funds;
    }

    public JDataSet getBankDataSet() {
        return mBankDataSet;
    }

    public void setBankDataSet(JDataSet mBankDataSet) {
        this.mBankDataSet = mBankDataSet;
    }

    public TradeSavedData getTradeSavedData(String key) {
        return saveData.get(key);
    }

    public void saveTradeData(String key,TradeSavedData data) {
        saveData.put(key, data);
    }

    /**
     * Saved result of one query: the returned data set, extra values, and the start and end dates
     * it covers.
     */
    public static class TradeSavedData {
        public JDataSet mDs;
        public Map<Object,Object> mInfoMap;
        public String mStartDate;
        public String mEndDate;
    }

    public TradeSavedData getClientInfo() {
        return getTradeSavedData(KEY_CLIENTINFO);
    }

    /**
     * Returns null when no client info is saved and "0" when the saved data set has no client_type
     * column; otherwise returns that column from the first record. It expects a saved entry to
     * hold a data set with at least one record.
     */
    public String getClientType(){
        TradeSavedData data = getClientInfo();
        if(data == null){
            return null;
        }
        JDataSet ds = data.mDs;
        int dxCt = ds.getIndexByName("client_type");
        if (dxCt == -1){
            return "0";
        }
        return ds.m_records[0][dxCt];
    }

    /**
     * Reads the stored op station through DBUtils only while OPSTATION equals the dotted string. A
     * non-null stored value then replaces the static field, so later calls return it without a
     * lookup; otherwise the field is returned unchanged.
     */
    public static String getOpStation(Context context){
        if(OPSTATION.equals("192.168.1.1")){
            String content = DBUtils.getInstance(context).getContent(KEY_OPSTATION);
            if(content != null){
                OPSTATION = content;
            }
        }
        return OPSTATION;
    }

    public boolean isStockType(){
        // Each type check returns false while no trade type is set.
        return mTradeType != null && TradeType.STOCK == mTradeType.getTypeValue();
    }
    public void setTradeType(TradeType value){
        mTradeType = value;
    }
    public boolean isFuturesType(){
        return mTradeType != null && TradeType.FUTURES == mTradeType.getTypeValue();
    }
    /**是否融资融券*/
    public boolean isMarginType(){
        return mTradeType != null && TradeType.MARGIN == mTradeType.getTypeValue();
    }
    public Map<String,String> getUserInfo(){
        return mUserInfo;
    }

    public Map<String,String> getStockAccountMap(){
        return stockaccountMap != null ? stockaccountMap : null;
    }
    public Map<String,String> getFuturesAccountMap(){
        return futuresAccountMap;
    }

    /**
     * Builds the array lazily from stockaccountMap: row 0 holds exchange types and row 1 the
     * matching accounts, in the map's iteration order. Example: {"1"="A1", "2"="B2"} gives
     * [["1","2"],["A1","B2"]], columns possibly swapped. The result is cached until
     * setCurStockAccount clears it, and stays null while no account map exists.
     */
    public CharSequence[][] getStockAccounts(){
        if(mStockAccountArr == null && stockaccountMap != null){
            // Creates a CharSequence[2][size] array; with an empty map both rows have length zero.
            mStockAccountArr = (CharSequence[][]) Array.newInstance(CharSequence.class, new int[]{2, stockaccountMap.size()});
            Iterator<Map.Entry<String, String >> iterator = stockaccountMap.entrySet().iterator();
            int count = 0;
            while(iterator.hasNext()){
                Map.Entry<String, String > entry = iterator.next();
                mStockAccountArr[0][count] = entry.getKey();
                mStockAccountArr[1][count] = entry.getValue();
                count++;
            }
        }
        return mStockAccountArr;
    }
    public void setCurStockAccount(JDataSet ds){
        // The old map is replaced before the column check, so a data set lacking exchange_type or
        // stock_account leaves an empty map.
        stockaccountMap = new HashMap<String, String>();
        int dxExchType = ds.getIndexByName("exchange_type");
        int dxStockAcc = ds.getIndexByName("stock_account");
        if (dxExchType == -1 || dxStockAcc == -1)
            return;
        // One entry per exchange type: if two records share one, the later record's account wins.
        for (String[] record : ds.m_records) {
            stockaccountMap.put(record[dxExchType], record[dxStockAcc]);
        }
        // Drops the cached array so the next getStockAccounts call rebuilds it from the new map.
        mStockAccountArr = null;
    }

    public void setCurFuturesAccount(JDataSet ds){
        int dxExchType = ds.getIndexByName("futu_exch_type");
        int dxFuturesAcc = ds.getIndexByName("futures_account");
        // Unlike the stock version, missing columns return before the map is replaced, so the
        // previous futures accounts stay.
        if (dxExchType == -1 || dxFuturesAcc == -1)
            return;
        futuresAccountMap = new HashMap<String, String>();
        for (String[] record : ds.m_records) {
            futuresAccountMap.put(record[dxExchType], record[dxFuturesAcc]);
        }
    }

    /**
     * 通过会话种类区分trade connection
     */
    public static NetManager.ConnType getConnType(){
        // Requires a current session. Stock maps to Trade, futures to FuturesTrade and margin to
        // MarginTrade; any other value, including no trade type, maps to Trade.
        return getInstance().isStockType() ? NetManager.ConnType.Trade :
               (getInstance().isFuturesType() ? NetManager.ConnType.FuturesTrade :
                        (getInstance().isMarginType() ? NetManager.ConnType.MarginTrade : NetManager.ConnType.Trade));
    }

    public TradeType getTradeType() {
        return mTradeType;
    }
    /**
     * Returns the live list itself, so changes made by a caller change the set of logged-in
     * sessions.
     */
    public static List<Session> getUserInfoList() {
        return sessions;
    }
    /**
     * Sets the current session without touching the list. offCurStockTrade later removes whatever
     * is current; if that session is not in the list, the list stays as it was and its last entry
     * becomes current.
     */
    public static void setCurSession(Session value) {
        session = value;
    }
}
