/*
 * Gathers the shared static helpers used across the stock, futures, fund and third-market screens.
 * Menu lists are built from the MenuItem constants, most of them once and then cached in static
 * fields. Some list getters move items inside their cached list on every call, so any caller
 * holding that list sees the change. handleMenuClickAction switches on an item's title resource id
 * and either starts a screen or calls back into the activity that raised the click, so a title id
 * and its case must change together. The class also keeps an in-memory recent-code list, saved and
 * restored through SharedPreferences, and reads, appends and deletes comma-joined code lists in
 * preferences. getConfigCM and getConfigMM look up public fields by name through reflection, so
 * renaming a public mt_ constant breaks any configuration that names it.
 */
package com.wellebex.stockwinner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.ft.FundFenhongActivity;
import com.wellebex.stockwinner.ft.FundHisApplyActivity;
import com.wellebex.stockwinner.ft.FundHisDealActivity;
import com.wellebex.stockwinner.ft.FundInfoActivity;
import com.wellebex.stockwinner.ft.FundLotActivity;
import com.wellebex.stockwinner.ft.FundOpenAccountActivity;
import com.wellebex.stockwinner.ft.FundRengouActivity;
import com.wellebex.stockwinner.ft.FundShengouActivity;
import com.wellebex.stockwinner.ft.FundShuhuiActivity;
import com.wellebex.stockwinner.ft.FundTodayApplyActivity;
import com.wellebex.stockwinner.ft.FundUsersActivity;
import com.wellebex.stockwinner.ft.FundWithdrawActivity;
import com.wellebex.stockwinner.futurestrade.BankFuturesActivity;
import com.wellebex.stockwinner.futurestrade.FuturesChaCheWeiTuo;
import com.wellebex.stockwinner.futurestrade.FuturesChengJiaoActivity;
import com.wellebex.stockwinner.futurestrade.FuturesChiCangActivity;
import com.wellebex.stockwinner.futurestrade.FuturesLiShiChengjiaoActivity;
import com.wellebex.stockwinner.futurestrade.FuturesLiShiWeiTuoActivity;
import com.wellebex.stockwinner.futurestrade.FuturesPuTongWeiTuoActivity;
import com.wellebex.stockwinner.futurestrade.FuturesTradeActivity;
import com.wellebex.stockwinner.futurestrade.FuturesWeiTuoActivity;
import com.wellebex.stockwinner.futurestrade.FuturesZiJinActivity;
import com.wellebex.stockwinner.gg.AHActivity;
import com.wellebex.stockwinner.gg.HKMainBordActivity;
import com.wellebex.stockwinner.protocol.quote.init.StockType;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.qyh.QyhEverydayReadActivity;
import com.wellebex.stockwinner.qyh.QyhFangzhengKefuActivity;
import com.wellebex.stockwinner.qyh.QyhTuijianHaoyouActivity;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.st.BankCurDayFlowActivity;
import com.wellebex.stockwinner.st.BankPostBalanceActivity;
import com.wellebex.stockwinner.st.BankSecuritiesActivity;
import com.wellebex.stockwinner.st.BuyStockActivity;
import com.wellebex.stockwinner.st.PasswordActivity;
import com.wellebex.stockwinner.st.STChiCangActivity;
import com.wellebex.stockwinner.st.STFundFlowActivity;
import com.wellebex.stockwinner.st.STMoneyActivity;
import com.wellebex.stockwinner.st.STTodayDealActivity;
import com.wellebex.stockwinner.st.STTodayEntrustActivity;
import com.wellebex.stockwinner.st.STWithdrawActivity;
import com.wellebex.stockwinner.thirdmarkettrade.TMTAgreementQuotesQueryActivity;
import com.wellebex.stockwinner.thirdmarkettrade.TMTBuySellActivity;
import com.wellebex.stockwinner.thirdmarkettrade.TMTConfirmBuySellActivity;
import com.wellebex.stockwinner.thirdmarkettrade.TMTEntrustQueryActivity;
import com.wellebex.stockwinner.thirdmarkettrade.TMTWithDrawActivity;
import com.wellebex.stockwinner.util.CommStaticContents;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.util.WinnerException;
import com.wellebex.stockwinner.widget.MySoftKeyBoard;
import com.wellebex.stockwinner.widget.Stock;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

// Menu item constants, the recently viewed stock code history, the read-info
// preference helpers, and the methods that start activities.
/**
 * Menu item constants and the lazily built menu lists for the market, quote,
 * trade and futures screens.
 */
/**
 * <p><b>Summary:</b><br>
 * 系统中使用的菜单项及菜单列表，配置的菜单可以按成员名通过反射获取
 * </p>
 */
public class Tools {
	public static final boolean DEBUG = true;
	public static final boolean HAS_PAGE_BUTTON = false;
	public static final int MY_STOCK_ACTIVITY = 2;
	/**
	 * The click handler passes the literals 0, 1 and 2 to openMoneyActivity for the RenMinBi,
	 * MeiYuan and GangBi items, not these constants. Changing a value here does not change what
	 * those menu clicks send under money_type_key.
	 */
	public static final int MONEY_TYPE_RMB = 0;
	public static final int MONEY_TYPE_MEIYUAN = 1;
	public static final int MONEY_TYPE_GANGBI = 2;

	/**
	 * resetContentInfoTextSize stores "18" as a string under pref_content_text_size_key, which
	 * lies inside this 10 to 30 range.
	 */
	public static final int MIN_INFO_TEXT_SIZE = 10;

	public static final int MAX_INFO_TEXT_SIZE = 30;
	
	public static final String KEYCONTENT = "key_content";
	public static final String KEYURL = "key_url";

	
	public static final String LOGINMODE = "loginmode";
	
	public static final String KEYMARGINTYPE = "keymargin";
	
	public static final String SHICHANGTYPE = "HKShiChangType";

	public static final String MONEY_TYPE_KEY = "money_type_key";

	/**
	 * Holds the same value as INFO_KEY. saveInfoIfRead and getReadInfo use the literal "info_key"
	 * as a preference key, while openInfoContent and the QuanYouHui cases use the same literal as
	 * an intent extra name.
	 */
	public static final String PREFERENCES_INFO_KEY = "info_key";
	public static final String PREFERENCES_MYSTOCK = "pre_my_stock_key";
	/**
	 * This key has the same value as PREFERENCES_MYSTOCK_KEY, and both the account helpers and the
	 * my-stock helpers read and write "my_stock_key". The two lists stay apart only when callers
	 * pass different SharedPreferences objects, as resetDefaultMyStockAndAccount does.
	 */
	public static final String PREFERENCES_MYACCOUNT_KEY = "my_stock_key";
	public static final String PREFERENCES_MYSTOCK_KEY = "my_stock_key";
	/**
	 * setDefaultMyStock sets this flag the first time it writes the default list, so the default
	 * is written only once per preferences file. A later clear() removes the flag and lets the
	 * default be written again.
	 */
	public static final String PREFERENCES_MYSTOCK_FIRST_SET_KEY = "my_stock_first_key";
	

	/**
	 * The intent helpers below use the literal "stock_key" rather than this constant. A receiver
	 * that reads the constant only matches while the two strings stay equal.
	 */
	public static final String STOCK_KEY = "stock_key";

	public static final String STOCK_PRICE_KEY = "stock_price_key";
	
	public static final String KEYTRADETYPE = "keytradetype";
	public static final String RequestData_KEY = "request_key";
	
	
	
	public static final String KEY_DESTADDR = "destaddr";
	
	
	public static final String KEY_FIRST = "var-first";
	public static final String FUND_SEARCH_TYPE_KEY = "fund_search_type_key";
	
	/**
	 * Set by the QieHuan case of handleMenuClickAction just before SwitchSessionActivity starts.
	 * It keeps a static reference to the activity that asked for the account switch until it is
	 * reassigned.
	 */
	public static Activity CACHEACTIVITY = null;

	public static final String BODYSTRING = "bodyString";

	public static final String FIRST_RUN_KEY = "first_run_key";

	public static final String TRADE_IS_BUY_KEY = "trade_is_buy_key";

	public static final String TRADE_IS_MARKET_KEY = "trade_is_market_key";

	public static final String THIRDMARKET_CONFIRM_BUYORSELL_KEY = "thirdmarket_confirm_buyorsell_key";

	public static final String PREF_CONTENT_TEXT_SIZE_KEY = "pref_content_text_size_key";
	public static final String SHOW_FENSHI_DETAIL_KEY = "fenshi_detail_key";
	public static final String INFO_SITE_KEY = "info_site";
	public static final String INFO_CODE = "info_code";
	public static final String INFO_DATE = "info_date";
	public static final String INFO_SERVICENO = "info_service";
	public static final String INFO_INDEX = "info_index";
	public static final String INFO_PART_KEY = "info_part";

	public static final String CONTENT_TITLE_KEY = "content_title_key";
	public static final String F10ContentText = "F10Content_key";
	public static final String INFO_CONTENT_KEY = "info_content_key";

	public static final String ACTIVITY_TITLE_KEY = "activity_title_key";
	
	public static final String INFO_KEY = "info_key";

	/**
	 * setDefaultMyStock, resetDefaultMyStock and resetDefaultMyStockAndAccount write this same
	 * comma-separated string as a literal, so a change here must be repeated there.
	 */
	public static final String MYSTOCK_DEFAULT = "1A0001,2A01";

	public static final String PACKAGE_NAME = "com.wellebex.stockwinner";
	public static final String PREFS_SHOUCANG = "zixun_shoucang";
	/**
	 * loadHistoryCode and saveHistoryCode open the preference file by the literal "his_pref" and
	 * store the list under the key "historys".
	 */
	public static final String HISTORY_PREF = "his_pref";

	// 历史数据的数量
	public static final int HISTORY_COUNT = 20;
	public static final int STOCK_UPDATE_TIME = 3 * 1000;
	public static final int MENU_TEXT_SIZE = 12;
	public static final int CONTEXT_MENU_COUNT = 6;
	public static final int CONTEXT_MENU_COUNT_THIRD = 3;
	/**
	 * Ordered from oldest to newest code. addHistoryCode caps it at HISTORY_COUNT, loadHistoryCode
	 * replaces it from preferences, and getHistoryCode hands out this same list object.
	 */
	private static ArrayList<String> HISTORY_CODE = new ArrayList<String>();

	// Gestures need SDK level 5 or later
	public static boolean USE_GESTURE = Integer.valueOf(Build.VERSION.SDK).intValue() >= 5;

	/**
	 * Each cached list stays null until its getter first builds it, and after that every caller
	 * receives the same instance. mCM and mMM are replaced on every getConfigCM or getConfigMM
	 * call, and mFenShiCM and mDieJiaCM are rebuilt on every call to their getters.
	 */
	private static ArrayList<MenuItem> mCM, mMM, mGGZSCM, mGGZSMM, mGGListCM,
			mGGListMM, mZiXuanPaiXuCM, mDieJiaCM, mPaiMingCM, mPaiMingMM,
			mZongHeZiXunCM, mZongHeZiXunMM, mGGAHMM, mGGAHCM, mMarketBuyCM,
			mMarketSellCM, mSellOrBuyCM, mMingXiCM, mTradeListCM,
			mFenShiCM, mKlineCM, mBaoJiaCM, mLoginCM, mLoginMM,
			mWeiTuoCM, mBankPostBalanceCM, mWeiTuoXXCM, mMarginListCM,
			mChengjiaoXXCM, mBankFlowCM, mBankSecuritiesCM, mShequCM,
			mJiaoYiCommonMM, mF10CM, mF10MM, mHisCM, mHisMM,
			mBuyStockCM, mSellStockCM, mBuyStockMM, mOtherTradeCM,
			mChaxunzijinCM, mHisWeiTuoXXCM,
			mChedanCM, mChedanMM, mMyStockCM, mMyStockMM, mChaxunzijinMM,
			mChengjiaoCM, mMyStockOM, mChaxungupiaoCM,
			mChaxungupiaoMM, mDaPanCM, mDaPanMM, mPaiMingSCMM, mPaiMingPMMM,
			mWaiPanMM, mFPaiMingMM, mHKPaiMingMM, mTmtIntentionBuyCM,
			mTmtIntentionSellCM, mTmtConfirmBuyCM, mTmtConfirmSellCM,
			mTmtPriceBuyCM, mTmtPriceSellCM, mWaiPanCM, mWaiHuiCM, mWaiHuiMM,
			mHKSCMM, mTmtXyhqcxCM, mTmtWtcxCM, mTmtCheDanCM, mFundItemCM,
			mFundItemWdCM, mFundRenGouCM, mFundShenGouCM, mFundUserCM,
			mFundShuhuiCM, mFundInfoCM, mFundWithdrawCM, mFundHisDealCM,
			mFundFlowCM, mFundLotCM, mFundXiangQingCM, mFundPaiMingSCMM,
			mFundTodayApplyCM, mFundFenhongCM, mVideoListCM,
			mFuturesZiJinListCM, mFuturesWeiTuoListCM, mFuturesChengJiaoListCM,
			mFuturesChiCangListCM, mFuturesLiShiChengJiaoListCM,
			mFuturesTradeListCM, mFuturesKuaiSuWeiTuoListCM,
			mChiCangXXCM, mFuturesChaCheWeiTuoListCM;

	/**
	 * Built once by getSTCheDanXXCM and shared by every caller afterwards.
	 */
	private static List<MenuItem> mStCheDanXXCM;
	private static List<MenuItem> mSTStockContextMenuItems;

	/**
	 * Each MenuItem pairs a string resource id (mTitle) with a drawable id, where 0 means no icon.
	 * handleMenuClickAction dispatches on mTitle only, so two items that share a title id do the
	 * same thing when clicked.
	 */
	public static final MenuItem mt_Code = new MenuItem(R.string.mt_Code,
			0);

	public static final MenuItem mt_LiuShui = new MenuItem(
			R.string.mt_LiuShui, R.drawable.mi_liushui);

	public static final MenuItem mt_ZiJin = new MenuItem(R.string.mt_ZiJin,
			R.drawable.mi_zijin);

	public static final MenuItem mt_KuaiChe = new MenuItem(
			R.string.mt_KuaiChe, R.drawable.mi_chedan);

	public static final MenuItem mt_ChiCang = new MenuItem(
			R.string.mt_ChiCang, R.drawable.mi_chicang);

	public static final MenuItem mt_RenMinBi = new MenuItem(
			R.string.mt_RenMinBi, R.drawable.mi_rmb);

	public static final MenuItem mt_MeiYuan = new MenuItem(
			R.string.mt_MeiYuan, R.drawable.mi_meiyuan);

	public static final MenuItem mt_GangBi = new MenuItem(R.string.mt_GangBi,
			R.drawable.mi_gangbi);

	public static final MenuItem mt_BianJi = new MenuItem(R.string.mt_BianJi,
			R.drawable.mi_bianji);

	public static final MenuItem mt_ZiXun = new MenuItem(R.string.mt_ZiXun,
			R.drawable.mi_zixun);

	public static final MenuItem mt_PaiMing = new MenuItem(
			R.string.mt_PaiMing, R.drawable.mi_paiming);

	public static final MenuItem mt_DaPan = new MenuItem(R.string.mt_DaPan,
			R.drawable.mi_dapan);

	public static final MenuItem mt_QiHuo = new MenuItem(R.string.mt_QiHuo,
			R.drawable.mi_qihuo);
	
	public static final MenuItem mt_YinQi = new MenuItem(R.string.mt_YinQi,
			R.drawable.mi_yinzheng);

	public static final MenuItem mt_ShuaXin = new MenuItem(R.string.mt_ShuaXin,
			R.drawable.mi_shuaxin);

	public static final MenuItem mt_ZuiJin = new MenuItem(R.string.mt_ZuiJin,
			R.drawable.mi_zuijin);
	
	/**
	 * The menu_more_1, menu_more_2 and menu_more_15 title ids are routed to
	 * MyStockActivity.doUpload, to MyStockActivity.doDownLoad and to the reset of the my-stock
	 * list.
	 */
	public static final MenuItem mt_ShangChuan = new MenuItem(R.string.menu_more_1_text,
			R.drawable.mi_shangchuanzixuan);
	
	public static final MenuItem mt_XiaZai = new MenuItem(R.string.menu_more_2_text,
			R.drawable.mi_xiazaizixuan);
	
	public static final MenuItem mt_qingkong = new MenuItem(R.string.menu_more_15_text,
			R.drawable.mi_qingkongzixuan);

	public static final MenuItem mt_JiaoYi = new MenuItem(R.string.mt_JiaoYi,
			R.drawable.mi_jiaoyi);

	public static final MenuItem mt_SheZhi = new MenuItem(R.string.mt_SheZhi,
			R.drawable.mi_shezhi);

	public static final MenuItem mt_ShouYe = new MenuItem(R.string.mt_ShouYe,
			R.drawable.mi_shouye);

	public static final MenuItem mt_FenShi = new MenuItem(R.string.mt_FenShi,
			R.drawable.mi_fenshi);

	public static final MenuItem mt_KXian = new MenuItem(R.string.mt_KXian,
			R.drawable.mi_kxian);

	public static final MenuItem mt_MingXi = new MenuItem(R.string.mt_MingXi,
			R.drawable.mi_mingxi);

	public static final MenuItem mt_CaiWu = new MenuItem(R.string.mt_CaiWu,
			R.drawable.mi_caiwu);

	public static final MenuItem mt_Baojia = new MenuItem(R.string.mt_Baojia,
			R.drawable.mi_baojia);

	public static final MenuItem mt_F10 = new MenuItem(R.string.mt_F10,
			R.drawable.mi_f10);
	/**
	 * Private, so getConfigCM and getConfigMM cannot find it, because Class.getField returns
	 * public fields only. Its title id routes a click to openF102Activity, and getFenShiMM(Stock,
	 * String) adds it to the list.
	 */
	private static final MenuItem mt_F102 = new MenuItem(R.string.mt_F102,
			R.drawable.mi_f10);
	public static final MenuItem mt_TianJia = new MenuItem(R.string.mt_TianJia,
			R.drawable.mi_tianjia);

	public static final MenuItem mt_ShanChu = new MenuItem(R.string.mt_ShanChu,
			R.drawable.mi_shanchu);

	public static final MenuItem mt_MaiRu = new MenuItem(R.string.mt_MaiRu,
			R.drawable.mi_mairu);

	public static final MenuItem mt_MaiChu = new MenuItem(R.string.mt_MaiChu,
			R.drawable.mi_maichu);

	public static final MenuItem mt_ShiMaiRu = new MenuItem(
			R.string.mt_ShiMaiRu, R.drawable.mi_mairu);

	public static final MenuItem mt_ShiMaiChu = new MenuItem(
			R.string.mt_ShiMaiChu, R.drawable.mi_maichu);

	public static final MenuItem mt_ZiXuan = new MenuItem(R.string.mt_ZiXuan,
			R.drawable.mi_zixuan);

	public static final MenuItem mt_PaiXu = new MenuItem(R.string.mt_PaiXu,
			R.drawable.mi_paixu);

	public static final MenuItem mt_ShiChang = new MenuItem(
			R.string.mt_ShiChang, R.drawable.mi_shichang);

	/**
	 * LeiDa and ZhiBiao clicks are passed to KlineActivity.handleMenuItems by casting the calling
	 * activity. These two items can only be used on that screen.
	 */
	public static final MenuItem mt_LeiDa = new MenuItem(R.string.mt_LeiDa,
			R.drawable.mi_shichang);

	public static final MenuItem mt_MaiMai = new MenuItem(R.string.mt_MaiMai,
			R.drawable.mi_mairu);
	public static final MenuItem mt_ZiXuanPaiXu = new MenuItem(
			R.string.mt_ZiXuanPaiXu, R.drawable.mi_mairu);
	public static final MenuItem mt_BanKuai = new MenuItem(R.string.mt_BanKuai,
			R.drawable.mi_mairu);
	public static final MenuItem mt_DieJia = new MenuItem(R.string.mt_DieJia,
			R.drawable.mi_mairu);
	public static final MenuItem mt_ZhiBiao = new MenuItem(R.string.mt_ZhiBiao,
			R.drawable.mi_mairu);

	/**
	 * The four my-stock sort items share one case that casts the activity to MyStockActivity.
	 * getZiXuanPaiXuCM offers only ZhangFu and QuXiaoPaiXu of them.
	 */
	public static final MenuItem mt_ZiXuanZhangDie = new MenuItem(
			R.string.mt_ZiXuanZhangDie, 0);

	public static final MenuItem mt_ZiXuanZhangFu = new MenuItem(
			R.string.mt_ZiXuanZhangFu, 0);

	public static final MenuItem mt_ZiXuanHuanShou = new MenuItem(
			R.string.mt_ZiXuanHuanShou, 0);
	public static final MenuItem mt_QuXiaoPaiXu = new MenuItem(
			R.string.mt_QuXiaoPaiXu, 0);
	public static final MenuItem mt_ChaZhao = new MenuItem(R.string.mt_ChaZhao,
			R.drawable.mi_mairu);
	public static final MenuItem mt_QuanBu = new MenuItem(R.string.mt_QuanBu,
			R.drawable.mi_mairu);

	/**
	 * Overlay index items share a case that casts the activity to FenshiActivity, so they only
	 * work from that screen. mt_HuShen300 and mt_GongYongZhiShu have no case in
	 * handleMenuClickAction.
	 */
	public static final MenuItem mt_ShangZhengZhiShu = new MenuItem(
			R.string.mt_ShangZhengZhiShu, 0);

	/**
	 * Read only by the menu_more_15 case of handleMenuClickAction. If this field or context is
	 * still null, the reset branch does nothing.
	 */
	public static SharedPreferences mPreferences = null;
	/**
	 * These three fields carry the pending deletion from the ShanChu case into its dialog
	 * listener. They are filled just before the dialog is shown and cleared after a confirmed
	 * delete.
	 */
	private static SharedPreferences mDeletePreferences;
	public static Context context;
	private static AbstractActivity mDeleteactivity;
	private static Stock mDeleteStock;
	public static final short PAGE_SIZE = 10;

	public static final short CACHE_PAGE_SIZE = 5;
	
	//限定使用的快捷菜单快捷键
	public static final String[] shoutCut = {
		 "0" + MySoftKeyBoard.PADDINGSTRING + "主页", 
		 "00" + MySoftKeyBoard.PADDINGSTRING + "使用帮助", 
 		 "03" + MySoftKeyBoard.PADDINGSTRING + "上证领先",
		 "04" + MySoftKeyBoard.PADDINGSTRING + "深证领先", 
		 "06" + MySoftKeyBoard.PADDINGSTRING + "自选列表",
		 "12" + MySoftKeyBoard.PADDINGSTRING+"交易主菜单",
		 "31" + MySoftKeyBoard.PADDINGSTRING+"创业板涨跌幅",
		 "51" + MySoftKeyBoard.PADDINGSTRING+"期货市场",
		 "61" + MySoftKeyBoard.PADDINGSTRING + "上A涨幅",
		 "62" + MySoftKeyBoard.PADDINGSTRING + "上B涨幅",
		 "63" + MySoftKeyBoard.PADDINGSTRING + "深A涨幅",
		 "64" + MySoftKeyBoard.PADDINGSTRING + "深B涨幅",
		 "65" + MySoftKeyBoard.PADDINGSTRING + "上债涨幅",
		 "66" + MySoftKeyBoard.PADDINGSTRING + "深债涨幅",
		 "666"+ MySoftKeyBoard.PADDINGSTRING + "中证指数",
		 "999"+ MySoftKeyBoard.PADDINGSTRING + "上证指数"
		 };
	
	public static final int HOME_ACTIVITY = 1;
	
	/**
	 * Colors are packed ARGB ints, and the leading ff byte makes each one fully opaque.
	 */
	public static final int CONTEXT_MENU_BUTTON_COLOR = 0xffd2d2d2;
	public static final int KLINE_NAV_BUTTON_COLOR = 0xff000000;
	public static final int HOME_NAV_BUTTON_COLOR = 0xff000000;
	public static final int MORE_MENU_BUTTON_COLOR = 0xffd2d2d2;
	
	/**
	 * These trade colors are not final, so other code may reassign them at runtime for every
	 * screen that reads them.
	 */
	public static int TRADERED = 0xffc20a0b;
	public static int TRADEGREEN = 0xff097c25;
	public static int TRADEFONTCOLOR = 0xff000000;
	
//	股票
	public static final MenuItem mt_ShenZhenChengZhi = new MenuItem(R.string.mt_ShenZhenChengZhi, 0);
	/**
	 * Index items used by the overlay menu from getDieJiaCM. Their clicks are handled by the
	 * FenshiActivity case, apart from the two with no case noted above.
	 */
	public static final MenuItem mt_AGuZhiShu = new MenuItem(R.string.mt_AGuZhiShu, 0);
	public static final MenuItem mt_ShenZhenZongZhi = new MenuItem(R.string.mt_ShenZhenZongZhi, 0);
	public static final MenuItem mt_BGuZhiShu = new MenuItem(R.string.mt_BGuZhiShu, 0);
	public static final MenuItem mt_ChuangYeBanZhi = new MenuItem(R.string.mt_ChuangYeBanZhi, 0);
	public static final MenuItem mt_ShenZhengAZhi = new MenuItem(R.string.mt_ShenZhengAZhi, 0);
	public static final MenuItem mt_HuShen300 = new MenuItem(R.string.mt_HuShen300, 0);
	public static final MenuItem mt_GongYongZhiShu = new MenuItem(R.string.mt_GongYongZhiShu, 0);
	public static final MenuItem mt_ShenZhengBZhi = new MenuItem(R.string.mt_ShenZhengBZhi, 0);
	public static final MenuItem mt_QuXiaoDieJia = new MenuItem(R.string.mt_QuXiaoDieJia, 0);
	/**
	 * The futures trade items map one to one to futures activities through startActivity.
	 * mt_JiaoYiShouYe reuses the mt_ShouYe title id, so a click on it opens the general home page,
	 * not the futures one.
	 */
	public static final MenuItem mt_DangRiWeiTuo = new MenuItem(R.string.mt_ftt_dangriweituo, R.drawable.mi_weituo);//当日委托
	public static final MenuItem mt_DangRiChengJiao = new MenuItem(R.string.mt_ftt_dangrichengjiao, R.drawable.mi_chengjiao);//当日成交
	public static final MenuItem mt_ChaCheWeiTuo = new MenuItem(R.string.mt_ftt_chacheweituo, R.drawable.mi_chedan);//撤单
	public static final MenuItem mt_ChaXunZiJin = new MenuItem(R.string.mt_ftt_chaxunzijin, R.drawable.mi_zijin);//资金查询
	public static final MenuItem mt_ChaXunChiCang = new MenuItem(R.string.mt_ftt_chaxunchicang, R.drawable.mi_chicang);//持仓查询
	public static final MenuItem mt_JiaoYiShouYe = new MenuItem(R.string.mt_ShouYe, R.drawable.mi_shouye);//交易首页
	public static final MenuItem mt_LiShiChengJiao = new MenuItem(R.string.mt_ftt_lishichengjiao, R.drawable.mi_lishichengjiao);//历史成交
	public static final MenuItem mt_PuTongWeiTuo = new MenuItem(R.string.mt_ftt_putongweituo, R.drawable.mi_weituo);//普通委托
	public static final MenuItem mt_LiShiWeiTuo = new MenuItem(R.string.mt_ftt_lishiweituo, R.drawable.mi_lishiweituo);//历史委托
	public static final MenuItem mt_ftt_ShouYe = new MenuItem(R.string.mt_ftt_shouye, R.drawable.mi_shouye);//首页
	/**
	 * Sort-column titles fall into the big shared case that forwards to the ranking screen in use
	 * (stock, futures, HK main board or fund). From any other activity the click does nothing.
	 */
	public static final MenuItem mt_DieFu = new MenuItem(R.string.mt_DieFu, 0);
	public static final MenuItem mt_ZhangFu = new MenuItem(R.string.mt_ZhangFu, 0);
	public static final MenuItem mt_ChengJiaoLiang = new MenuItem(R.string.mt_ChengJiaoLiang, 0);
	public static final MenuItem mt_JinE = new MenuItem(R.string.mt_JinE, 0);
	public static final MenuItem mt_LiangBi = new MenuItem(R.string.mt_LiangBi, 0);
	public static final MenuItem mt_ZhenFu = new MenuItem(R.string.mt_ZhenFu, 0);
	public static final MenuItem mt_XianJia = new MenuItem(R.string.mt_XianJia, 0);
	public static final MenuItem mt_HuanShou = new MenuItem(R.string.mt_HuanShou, 0);
	public static final MenuItem mt_WeiBi = new MenuItem(R.string.mt_WeiBi, 0);
	
	
	/**
	 * Trade entry items: ZhengQuan opens StockTradeActivity, YinZheng opens BankFuturesActivity,
	 * and MiMa opens PasswordActivity.
	 */
	public static final MenuItem mt_ZhengQuan = new MenuItem(R.string.mt_ZhengQuan, R.drawable.mi_);
	public static final MenuItem mt_JiJin = new MenuItem(R.string.mt_JiJin, R.drawable.mi_jijin);
	public static final MenuItem mt_YinZheng = new MenuItem(R.string.mt_YinZheng, R.drawable.mi_yinzheng);
	public static final MenuItem mt_MiMa = new MenuItem(R.string.mt_MiMa, R.drawable.mi_mima);
	
	public static final MenuItem mt_ZhuXiao = new MenuItem(R.string.mt_ZhuXiao, R.drawable.mi_zhuxiao);
	public static final MenuItem mt_GengDuo = new MenuItem(R.string.mt_GengDuo, R.drawable.mi_gengduo);

//	A股板块
	public static final MenuItem mt_HuShenAGu = new MenuItem(R.string.mt_HuShenAGu, 0);
	
//	上证
	public static final MenuItem mt_ShangZhengAGu = new MenuItem(R.string.mt_ShangZhengAGu, 0);
	/**
	 * Market board items used by getPaiMingSCMM and getFundPaiMingSCMM. They share the
	 * ranking-screen case in handleMenuClickAction.
	 */
	public static final MenuItem mt_ShangZhengBGu = new MenuItem(R.string.mt_ShangZhengBGu, 0);
	public static final MenuItem mt_ShangZhengZaiQuan = new MenuItem(R.string.mt_ShangZhengZaiQuan, 0);
	public static final MenuItem mt_ShangZhengJiJin = new MenuItem(R.string.mt_ShangZhengJiJin, 0);
	public static final MenuItem mt_ShangZhengETF = new MenuItem(R.string.mt_ShangZhengETF, 0);
	public static final MenuItem mt_ShangZhengQuanZheng = new MenuItem(R.string.mt_ShangZhengQuanZheng, 0);
	public static final MenuItem mt_ShangZhengQiTa = new MenuItem(R.string.mt_ShangZhengQiTa, 0);
	
//	深证
	public static final MenuItem mt_ShenZhengAGu = new MenuItem(R.string.mt_ShenZhengAGu, 0);
	public static final MenuItem mt_ShenZhengBGu = new MenuItem(R.string.mt_ShenZhengBGu, 0);
	public static final MenuItem mt_ShenZhengZaiQuan = new MenuItem(R.string.mt_ShenZhengZaiQuan, 0);
	public static final MenuItem mt_ShenZhengJiJin = new MenuItem(R.string.mt_ShenZhengJiJin, 0);
	public static final MenuItem mt_ShanBan = new MenuItem(R.string.mt_ShanBan, 0);
	public static final MenuItem mt_ZhongXiaoPanGu = new MenuItem(R.string.mt_ZhongXiaoPanGu, 0);
	public static final MenuItem mt_ShenZhengLOF = new MenuItem(R.string.mt_ShenZhengLOF, 0);
	public static final MenuItem mt_ShenZhengETF = new MenuItem(R.string.mt_ShenZhengETF, 0);
	public static final MenuItem mt_KaiFangShiJiJin = new MenuItem(R.string.mt_KaiFangShiJiJin, 0);
	public static final MenuItem mt_ChuangYeBan = new MenuItem(R.string.mt_ChuangYeBan, 0);
	public static final MenuItem mt_ShenZhengQiTa = new MenuItem(R.string.mt_ShenZhengQiTa, 0);
	
//	上海
	public static final MenuItem mt_ShangHaiJinShu = new MenuItem(R.string.mt_ShangHaiJinShu, 0);
	/**
	 * Futures commodity items also fall into the shared ranking case, where a FuturesPaiming
	 * activity receives the whole MenuItem instead of only its title id.
	 */
	public static final MenuItem mt_ShangHaiXiangJiao = new MenuItem(R.string.mt_ShangHaiXiangJiao, 0);
	public static final MenuItem mt_ShangHaiRanYou = new MenuItem(R.string.mt_ShangHaiRanYou, 0);
	public static final MenuItem mt_ShangHaiHuangJin = new MenuItem(R.string.mt_ShangHaiHuangJin, 0);
	
//	大连
	public static final MenuItem mt_DaLianDaDou = new MenuItem(R.string.mt_DaLianDaDou, 0);
	public static final MenuItem mt_DaLianYuMi = new MenuItem(R.string.mt_DaLianYuMi, 0);
	public static final MenuItem mt_DaZhongShiTang = new MenuItem(R.string.mt_DaZhongShiTang, 0);
	public static final MenuItem mt_DaZhongGongYe1 = new MenuItem(R.string.mt_DaZhongGongYe1, 0);
	public static final MenuItem mt_DaZhongGongYe2 = new MenuItem(R.string.mt_DaZhongGongYe2, 0);
	public static final MenuItem mt_DaLianDouYou = new MenuItem(R.string.mt_DaLianDouYou, 0);
	public static final MenuItem mt_JuYiXi = new MenuItem(R.string.mt_JuYiXi, 0);
	public static final MenuItem mt_ZhongLuYou = new MenuItem(R.string.mt_ZhongLuYou, 0);

//	郑州
	public static final MenuItem mt_ZhengZhouXiaoMai = new MenuItem(R.string.mt_ZhengZhouXiaoMai, 0);
	public static final MenuItem mt_ZhengZhouMianHua = new MenuItem(R.string.mt_ZhengZhouMianHua, 0);
	public static final MenuItem mt_ZhengZhouBaiTang = new MenuItem(R.string.mt_ZhengZhouBaiTang, 0);
	public static final MenuItem mt_ZhengZhouPTA = new MenuItem(R.string.mt_ZhengZhouPTA, 0);
	
//	其他
	public static final MenuItem mt_CaiZhiYou = new MenuItem(R.string.mt_CaiZhiYou, 0);
	public static final MenuItem mt_GuZhiQiHuo = new MenuItem(R.string.mt_GuZhiQiHuo, 0);
	
	
//	港股
	public static final MenuItem mt_HKZhuBan = new MenuItem(R.string.mt_HKZhuBan, 0);
	/**
	 * HK board items used by getHKSCMM and forwarded to HKMainBordActivity.handleMenuItems when
	 * that screen raised the click.
	 */
	public static final MenuItem mt_HKChuangYeBan = new MenuItem(R.string.mt_HKChuangYeBan, 0);
	public static final MenuItem mt_HKIndex = new MenuItem(R.string.mt_HKIndex, 0);
	
	
//	银证转账
	public static final MenuItem mt_YZLiuShui = new MenuItem(R.string.mt_YZLiuShui, R.drawable.mi_liushui);
	/**
	 * ZhengZhuanYin and YinZhuanZheng open the same BankSecuritiesActivity, with key_bank set to
	 * false and true respectively.
	 */
	public static final MenuItem mt_ZhengZhuanYin = new MenuItem(R.string.mt_ZhengZhuanYin, R.drawable.mi_zhuanzhang);
	public static final MenuItem mt_YinZhuanZheng = new MenuItem(R.string.mt_YinZhuanZheng, R.drawable.mi_zhuanzhang);
	public static final MenuItem mt_YinHangYuE = new MenuItem(R.string.mt_YinHangYuE, R.drawable.mi_yue);
	
	
	
//	基金
	public static final MenuItem mt_JJZhangHu = new MenuItem(R.string.mt_JJZhangHu, R.drawable.mi_zhanghu);
	/**
	 * Fund items each open one activity from the ft package. They are combined in different orders
	 * by the fund list getters further down.
	 */
	public static final MenuItem mt_JJLiShiShenQing = new MenuItem(R.string.mt_JJLiShiShenQing, R.drawable.mi_);
	public static final MenuItem mt_JJDangRiShenQing = new MenuItem(R.string.mt_JJDangRiShenQing, R.drawable.mi_drsq);
	public static final MenuItem mt_JJFenE = new MenuItem(R.string.mt_JJFenE, R.drawable.mi_fene);
	public static final MenuItem mt_JJCheDan = new MenuItem(R.string.mt_JJCheDan, R.drawable.mi_chedan);
	public static final MenuItem mt_JJXinXi = new MenuItem(R.string.mt_JJXinXi, R.drawable.mi_f10);
	public static final MenuItem mt_JJShenGou = new MenuItem(R.string.mt_JJShenGou, R.drawable.mi_shengou);
	public static final MenuItem mt_JJRenGou = new MenuItem(R.string.mt_JJRenGou, R.drawable.mi_rengou);
	public static final MenuItem mt_JJShuHui = new MenuItem(R.string.mt_JJShuHui, R.drawable.mi_shuhui);
	public static final MenuItem mt_JJFenHong = new MenuItem(R.string.mt_JJFenHong, R.drawable.mi_fhsz);
	public static final MenuItem mt_JJKuaiChe = new MenuItem(R.string.mt_JJKuaiChe, R.drawable.mi_chedan);
	public static final MenuItem mt_JJLiShiChengJiao = new MenuItem(R.string.mt_JJLiShiChengJiao, R.drawable.mi_lscj);
	public static final MenuItem mt_JJKaiHu = new MenuItem(R.string.mt_JJKaiHu, R.drawable.mi_);
	
	/**
	 * DuoZhangHao opens LoginActivity, and QieHuan stores the caller in CACHEACTIVITY before
	 * opening SwitchSessionActivity.
	 */
	public static final MenuItem mt_XiaDan = new MenuItem(R.string.mt_XiaDan, R.drawable.mi_);
	public static final MenuItem mt_ChaXun = new MenuItem(R.string.mt_ChaXun, R.drawable.mi_jijin);
	public static final MenuItem mt_DuoZhangHao = new MenuItem(R.string.mt_DuoZhangHao, R.drawable.mi_);
	public static final MenuItem mt_QieHuan = new MenuItem(R.string.mt_QieHuan, R.drawable.mi_);
	
//	外汇
	public static final MenuItem mt_WaiHui = new MenuItem(R.string.mt_WaiHui, R.drawable.mi_);

	
//	国内外盘行情
	public static final MenuItem mt_WaiPan = new MenuItem(R.string.mt_WaiPan, R.drawable.mi_);

	/**
	 * GangGu opens HKMainBordActivity and GangGuAH opens AHActivity. GangGuZhiShu reuses the
	 * mt_HKIndex title, so it takes the ranking-screen path.
	 */
	public static final MenuItem mt_GangGu = new MenuItem(R.string.mt_GangGu, R.drawable.ganggu2);
	public static final MenuItem mt_GangGuAH = new MenuItem(R.string.mt_HKAH, R.drawable.mi_);
	public static final MenuItem mt_GangGuZhiShu = new MenuItem(R.string.mt_HKIndex, R.drawable.mi_);
	
	/**
	 * QuanYouHui and EverydayRead both open QyhEverydayReadActivity. FangzhengYanjiu and
	 * ShichangZixun open the same screen with a title and an info_key extra.
	 */
	public static final MenuItem mt_QuanYouHui = new MenuItem(R.string.mt_QuanYouHui, R.drawable.mi_);
	public static final MenuItem mt_JinQuanYou = new MenuItem(R.string.mt_JinQuanYou, R.drawable.mi_);

	public static final MenuItem mt_FangzhengYanjiu = new MenuItem(R.string.mt_FangzhengYanjiu, R.drawable.mi_);
	public static final MenuItem mt_EverydayRead = new MenuItem(R.string.mt_EverydayRead, R.drawable.mi_);
	public static final MenuItem mt_FangzhengKefu = new MenuItem(R.string.mt_FangzhengKefu, R.drawable.mi_);
	public static final MenuItem mt_ShichangZixun = new MenuItem(R.string.mt_ShichangZixun, R.drawable.mi_);
	public static final MenuItem mt_TuijianHaoyou = new MenuItem(R.string.mt_TuijianHaoyou, R.drawable.mi_);

//	三板交易
	public static MenuItem mt_SanBanJiaoYi = new MenuItem(R.string.mt_SanBanJiaoYi, R.drawable.tmt_thirdmarket);
	/**
	 * These three are public and not final, so other code can swap them out, and the cached lists
	 * built later will pick up whatever object is in place at build time.
	 */
	public static MenuItem mt_CheDan = new MenuItem(R.string.mt_CheDan, R.drawable.mi_chedan);
	public static MenuItem mt_WeiTuo = new MenuItem(R.string.mt_WeiTuo, R.drawable.mi_weituo);
	public static MenuItem mt_ChengJiao = new MenuItem(R.string.mt_ChengJiao, R.drawable.mi_chengjiao);
	/**
	 * The private third-market items can only be reached through the getTmt list getters. Each of
	 * them routes to a TMT screen with exchange_type set to "9".
	 */
	private static MenuItem mt_tmt_Intention_MaiRu = new MenuItem(R.string.mt_Intention_MaiRu, R.drawable.mi_mairu);
	private static MenuItem mt_tmt_Intention_MaiChu = new MenuItem(R.string.mt_Intention_MaiChu, R.drawable.mi_maichu);
	private static MenuItem mt_tmt_Price_MaiChu = new MenuItem(R.string.mt_Price_MaiChu, R.drawable.mi_maichu);
	private static MenuItem mt_tmt_Confirm_MaiRu = new MenuItem(R.string.mt_Confirm_MaiRu, R.drawable.mi_mairu);
	private static MenuItem mt_tmt_quotation = new MenuItem(R.string.mt_quotation, R.drawable.tmt_thirdmarket);
	private static MenuItem mt_tmt_Confirm_MaiChu = new MenuItem(R.string.mt_Confirm_MaiChu, R.drawable.mi_maichu);
	private static MenuItem mt_tmt_Price_MaiRu = new MenuItem(R.string.mt_Price_MaiRu, R.drawable.mi_mairu);
	private static MenuItem mt_tmt_CheDan = new MenuItem(R.string.mt_tmt_CheDan, R.drawable.mi_chedan);
	private static MenuItem mt_tmt_WeiTuo = new MenuItem(R.string.mt_tmt_WeiTuo, R.drawable.mi_weituo);
	private static MenuItem mt_tmt_SanBanShouYe = new MenuItem(R.string.mt_SanBanShouYe, R.drawable.tmt_thirdmarket);
	
	/**
	 * 添加股票到最近浏览中，最多保留20个
	 * @param stock
	 */
	public static void addHistoryCode(final Stock stock) {
		// Removing an existing entry first moves a re-viewed code to the newest end instead of
		// keeping a duplicate. Example: with 20 codes stored, adding a new 21st code makes the
		// size 21 and drops index 0, the oldest entry.
		if (HISTORY_CODE.contains(stock.getCode())) {
			HISTORY_CODE.remove(stock.getCode());
		}
		HISTORY_CODE.add(stock.getCode());
		if(HISTORY_CODE.size() > HISTORY_COUNT){
			HISTORY_CODE.remove(0);
		}
	}
	
	/**
	 * Returns without touching HISTORY_CODE and ignores its argument. To clear the list, use
	 * clearLatestScan.
	 */
	public static void deleteHistoryCode(String code) {
		
	}
	
	/**
	 * The local mPreferences hides the static field of the same name, so this read does not depend
	 * on or change Tools.mPreferences.
	 */
	public static void loadHistoryCode(Activity context) {
		SharedPreferences mPreferences = context.getSharedPreferences("his_pref", Context.MODE_PRIVATE);
		String his = mPreferences.getString("historys", "");
		// The list is cleared before parsing, so a missing or empty saved string leaves the
		// history empty. Loaded entries are not trimmed to HISTORY_COUNT.
		HISTORY_CODE.clear();
		if (his != null && !his.equals("")) {
			String []codes = his.split(",");
			for (int i = 0; i < codes.length; i++) {
				HISTORY_CODE.add(codes[i]);				
			}
		}
	}
	
	/**
	 * Joins the codes with commas and drops the trailing one, for example ["A","B"] gives "A,B,"
	 * and then "A,B". An empty list stores "". clear() removes every other key in his_pref before
	 * the write, and the method returns the result of commit().
	 */
	public static boolean saveHistoryCode(Activity context) {
		StringBuffer sb = new StringBuffer();
		int size = HISTORY_CODE.size();
		for (int i = 0; i < size; i++) {
			sb.append(HISTORY_CODE.get(i));
			sb.append(",");
		}
		if (sb.length() > 1) {
			sb.deleteCharAt(sb.length() - 1);
		}
		SharedPreferences myShared = context.getSharedPreferences("his_pref", Context.MODE_PRIVATE);
		Editor editor = myShared.edit();
		editor.clear();
		editor.putString("historys", sb.toString());
		boolean b = editor.commit();
		return b;
	}
	
	/**
	 * Appends the code with no duplicate check. The existing value is kept only if it is longer
	 * than one character. Example: "12,34" plus "56" gives "12,34,56", but a stored "7" is
	 * replaced by the new code.
	 */
	public static void saveInfoIfRead(String code, SharedPreferences mPreferences) {
		Editor editor = mPreferences.edit();
		String allcode = mPreferences.getString("info_key", "");
		if (allcode.length() > 1) {
			allcode += "," + code; 
		} else {
			allcode = code;
		}
		editor.putString("info_key", allcode);
		editor.commit();
	}
	
	/**
	 * Returns null both when the key is missing and when it holds an empty string, so callers must
	 * check for null before they iterate.
	 */
	public static String[] getReadInfo(SharedPreferences mPreferences) {
		String allcode = mPreferences.getString("info_key", null);
		return ((allcode == null || allcode.length() == 0) ? null : allcode.split(","));
	}
	
	/**
	 * Returns the live list, not a copy, so any change a caller makes is also the history that
	 * saveHistoryCode writes.
	 */
	public static ArrayList<String> getHistoryCode() {
		return HISTORY_CODE;
	}

	/**
	 * Applies the fixed flag value 16777216 and no extras. Most menu targets in
	 * handleMenuClickAction are opened through this method.
	 */
	public static void startActivity(Activity context, Class<?> activity) {
		Intent intent = new Intent();
		intent.setFlags(16777216);
		intent.setClass(context, activity);
		context.startActivity(intent);
	}

	/**
	 * 跳转到银证转账、委托等业务
	 * 
	 * @param context
	 * @param activity
	 *            要跳转的Activity
	 * @param isBank
	 *            传递的类型
	 */
	public static void startBankSecuritiesActivity(Activity context, Class<?> activity, boolean isBank) {
		// The click handler passes true for YinZhuanZheng and false for ZhengZhuanYin, and the
		// target screen reads this under key_bank.
		Intent intent = new Intent();
		intent.setFlags(16777216);
		intent.putExtra("key_bank", isBank);
		intent.setClass(context, activity);
		context.startActivity(intent);
	}

	/**
	 * 启动Activity，传递{@link Stock}对象
	 * 
	 * @param context
	 *            当前Activity
	 * @param activity
	 *            要启动的Activity
	 * @param stock
	 *            {@link Stock}对象
	 */
	public static void startStockActivity(Activity context, Class<?> activity, Stock stock) {
		// Unlike startActivity, this sets no intent flags. It passes the Stock under stock_key,
		// which needs Stock to be storable as an intent extra.
		Intent intent = new Intent(context, activity);
		intent.putExtra("stock_key", stock);
		context.startActivity(intent);
	}
	
	/**
	 * 启动Activity，传递{@link Stock}对象
	 * 
	 * @param context
	 *            当前Activity
	 * @param activity
	 *            要启动的Activity
	 * @param stock
	 *            {@link Stock}对象
	 */
	public static void startInfoContentActivity(Activity context, Class<? extends Activity> activity, Stock stock) {
		// Same intent as startStockActivity, but the type bound limits the target to Activity
		// subclasses.
		Intent intent = new Intent(context, activity);
		intent.putExtra("stock_key", stock);
		context.startActivity(intent);
	}

    /**
     * Opens the trade screen only if a session exists and it is of stock or margin type. Otherwise
     * LoginActivity opens with the same stock and buy flag as extras.
     */
    public static void startStockActivity(Activity context,
                                          Class<? extends Activity> activity, Stock stock, boolean isBuy) {
        if (null != Session.getInstance()
            && (Session.getInstance().isStockType() || Session.getInstance()
                .isMarginType())) {
            Intent intent = new Intent(context, activity);
            intent.putExtra("trade_is_buy_key", isBuy);
            intent.putExtra("stock_key", stock);
            // fromactivity names the quote screen that started the trade. The instanceof checks
            // run in order and the first match wins, and any other caller sends "".
            String type = "";
            if (context instanceof FenshiActivity) {
                type = "fenshi";
            } else if (context instanceof KlineActivity) {
                type = "kline";
            } else if (context instanceof BaojiaActivity) {
                type = "baojia";
            } else if (context instanceof CaiwushujuActivity) {
                type = "caiwushuju";
            } else if (context instanceof ChengjiaomingxiActivity) {
                type = "chengjiaomingxi";
            }
            intent.putExtra("fromactivity", type);
            context.startActivity(intent);
        } else {
            Intent login = new Intent(context, LoginActivity.class);
            login.putExtra("stock_key", stock);
            login.putExtra("trade_is_buy_key", isBuy);
            context.startActivity(login);
        }
    }

    /**
     * Unlike the four-argument startStockActivity, this only checks that a session exists and not
     * its type. Both branches carry the same four extras, so the login screen receives the pending
     * order.
     */
    public static void openBuyStockActivity(Activity context, Stock stock,
        boolean buy, boolean isMarket, double price) {
        if (null == Session.getInstance()) {
            Intent login = new Intent(context, LoginActivity.class);
            login.putExtra("stock_key", stock);
            login.putExtra("trade_is_buy_key", buy);
            login.putExtra("stock_price_key", price);
            login.putExtra("trade_is_market_key", isMarket);
            context.startActivity(login);
        } else {
            Intent intent = new Intent(context, BuyStockActivity.class);
            intent.putExtra("stock_key", stock);
            intent.putExtra("trade_is_buy_key", buy);
            intent.putExtra("stock_price_key", price);
            intent.putExtra("trade_is_market_key", isMarket);
            context.startActivity(intent);
        }
    }

    /**
     * Sends only the title under F10Content_key to DisplayContent.
     */
    public static void openF10ListContent(Activity context, String title) {
        Intent intent = new Intent(context, DisplayContent.class);
        intent.putExtra("F10Content_key", title);
        context.startActivity(intent);
    }

    /**
     * Same as the five-argument overload, plus the list position under info_index.
     */
    public static void openInfoContent(Activity context, int request, String id,
                                       String title, String date, int position) {
        Intent intent = new Intent(context, DisplayContent.class);
        intent.putExtra("request_key", request);
        intent.putExtra("info_key", id);
        intent.putExtra("bodyString", title);
        intent.putExtra("info_date", date);
        intent.putExtra("info_index", position);
        context.startActivity(intent);
    }

    public static void openInfoContent(Activity context, int request, String id,
                                       String title, String date) {
        Intent intent = new Intent(context, DisplayContent.class);
        intent.putExtra("request_key", request);
        intent.putExtra("info_key", id);
        intent.putExtra("bodyString", title);
        intent.putExtra("info_date", date);
        context.startActivity(intent);
    }

    /**
     * The title is sent as a CharSequence and the info service id under info_service, together
     * with the name of the calling screen.
     */
    public static void openInfoList(Activity context, String info_service,
                                    CharSequence title, String fromActivity) {
        Intent intent = new Intent(context, InfoSerialsActivity.class);
        intent.putExtra("activity_title_key", title);
        intent.putExtra("info_service", info_service);
        intent.putExtra("fromActivity", fromActivity);
        context.startActivity(intent);
    }

    /**
     * open is passed under fenshi_detail_key. The two-argument overload sends no such extra.
     */
    public static void openFenshiActivity(Activity context, Stock stock,
                                          boolean open) {
        Intent intent = new Intent(context, FenshiActivity.class);
        intent.putExtra("stock_key", stock);
        intent.putExtra("fenshi_detail_key", open);
        context.startActivity(intent);
    }

    public static void openMoneyActivity(Activity context,
                                          int moneyType) {
        Intent intent = new Intent(context, STMoneyActivity.class);
        intent.putExtra("money_type_key", moneyType);
        context.startActivity(intent);
    }

    public static void openFenshiActivity(Activity context, Stock stock) {
        startStockActivity(context, FenshiActivity.class, stock);
    }

    public static void openKlineActivity(Activity context, Stock stock) {
        startStockActivity(context, KlineActivity.class, stock);
    }

    /**
     * Futures are checked before indexes. Each refusal shows a dialog that cannot be cancelled and
     * whose confirm button has a null listener, so pressing it just dismisses the dialog. Only
     * other codes reach CaiwushujuActivity.
     */
    public static void openCaiwushujuActivity(Activity context, Stock stock) {
        String msgTemp = null;
        if (stock.getCodeInfo().isFutures()) {
            msgTemp = "期货没有财务数据！";
            AlertDialog.Builder adb = new AlertDialog.Builder(context)
                    .setCancelable(false);
            adb.setIcon(android.R.drawable.ic_dialog_info).setTitle("信息提示")
                    .setMessage(msgTemp);
            adb.setNegativeButton("确认", null);
            adb.create().show();
        } else if (stock.getCodeInfo().isIndex()) {
            msgTemp = "指数没有财务数据！";
            AlertDialog.Builder adb = new AlertDialog.Builder(context)
                    .setCancelable(false);
            adb.setIcon(android.R.drawable.ic_dialog_info).setTitle("信息提示")
                    .setMessage(msgTemp);
            adb.setNegativeButton("确认", null);
            adb.create().show();
        } else {
            startStockActivity(context, CaiwushujuActivity.class, stock);
        }
    }

    /**
     * Only indexes are refused here. Futures do reach the trade-detail screen, which matches
     * getBaoJiaMM offering MingXi for futures.
     */
    public static void openChengjiaomingxiActivity(Activity context, Stock stock) {
        if (stock.getCodeInfo().isIndex()) {
            String msgTemp = "指数没有成交明细";
            AlertDialog.Builder adb = new AlertDialog.Builder(context)
                    .setCancelable(false);
            adb.setIcon(android.R.drawable.ic_dialog_info).setTitle("信息提示")
                    .setMessage(msgTemp);
            adb.setNegativeButton("确认", null);
            adb.create().show();
        } else {
            startStockActivity(context, ChengjiaomingxiActivity.class, stock);
        }
    }

    public static void openBaojiaActivity(Activity context, Stock stock) {
        startStockActivity(context, BaojiaActivity.class, stock);
    }

    /**
     * Follows the same checks as openCaiwushujuActivity, but the target is F10Activity.
     * openF102Activity differs only in adding a fromActivity extra.
     */
    public static void openF10Activity(Activity context, Stock stock) {
        String msgTemp = null;
        if (stock.getCodeInfo().isFutures()) {
            msgTemp = "期货没有F10资讯！";
            AlertDialog.Builder adb = new AlertDialog.Builder(context)
                    .setCancelable(false);
            adb.setIcon(android.R.drawable.ic_dialog_info).setTitle("信息提示")
                    .setMessage(msgTemp);
            adb.setNegativeButton("确认", null);
            adb.create().show();
        } else if (stock.getCodeInfo().isIndex()) {
            msgTemp = "指数没有F10资讯！";
            AlertDialog.Builder adb = new AlertDialog.Builder(context)
                    .setCancelable(false);
            adb.setIcon(android.R.drawable.ic_dialog_info).setTitle("信息提示")
                    .setMessage(msgTemp);
            adb.setNegativeButton("确认", null);
            adb.create().show();
        } else {
            startStockActivity(context, F10Activity.class, stock);
        }
    }

    public static void openSearchStockResult(Activity context, Stock stock) {
        // The non-short-circuit | runs all three instanceof tests, with the same result as ||.
        // From a time-sharing, K-line or quote screen, the same screen class is reopened with the
        // found stock; from anywhere else, FenshiActivity opens.
        if (context instanceof FenshiActivity | context instanceof KlineActivity
            | context instanceof BaojiaActivity) {
            startStockActivity(context, context.getClass(), stock);
        } else {
            startStockActivity(context, FenshiActivity.class, stock);
        }
    }

    /**
     * Sizes the buffer from available() and fills it with one read call, then returns it. On a
     * missing resource or an IOException it prints the trace and the failure message and returns
     * null.
     */
    public static byte[] getBatysFromRawFile(Context context, int resID) {
        byte[] bs = null;
        try {
            InputStream is = context.getResources().openRawResource(resID);
            int l = is.available();
            bs = new byte[l];
            is.read(bs);
            return bs;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("Read raw file failed!");
        return null;
    }

    /**
     * Returns null for every input.
     */
    public static String[] checkStockCode(String code) {
        return null;
    }

    /**
     * Futures are checked first, then HK stocks. Any other code uses the plain quote connection.
     */
    public static NetManager.ConnType getConnTypeByCodeInfo(CodeInfo stock) {
        NetManager.ConnType ct;
        if (stock.isFutures()) {
            ct = NetManager.ConnType.Futures;
        } else if (stock.isHKStock()) {
            ct = NetManager.ConnType.HKSTOCK;
        } else {
            ct = NetManager.ConnType.Quote;
        }
        return ct;
    }

    /**
     * Uses the same append rule as saveInfoIfRead, with no duplicate check. Callers such as the
     * TianJia case add the code without testing existMyStock first.
     */
    public static void saveMyStock(String stock, SharedPreferences mPreferences) {
        SharedPreferences.Editor editor = mPreferences.edit();
        String allCode = mPreferences.getString("my_stock_key", "");
        if (allCode.length() > 1) {
            allCode += "," + stock;
        } else {
            allCode = stock;
        }
        editor.putString("my_stock_key", allCode);
        editor.commit();
    }

    /**
     * clear() empties the whole preferences file before the new list is written. That also removes
     * my_stock_first_key, so a later setDefaultMyStock call will write the default list again.
     */
    public static void saveAfterDragMyStock(String AllCode, SharedPreferences mPreferences) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.clear();
        editor.putString("my_stock_key", AllCode);
        editor.commit();
    }

    /**
     * Finds the code with indexOf on the joined string. Example: in "111,222", deleting "111" hits
     * index 0 and keeps substring(4), which is "222". Deleting "222" hits index 4 and
     * replace(",222","") leaves "111". Nothing is written when the code is not found.
     */
    public static void deleteMyStock(String stock, SharedPreferences mPreferences) {
        String allCode = mPreferences.getString("my_stock_key", "");
        int index = allCode.indexOf(stock);
        if (index != -1) {
            if (index == 0) {
                if (allCode.length() == stock.length()) {
                    allCode = "";
                } else {
                    allCode = allCode.substring(stock.length() + 1);
                }
            } else {
                allCode = allCode.replace("," + stock, "");
            }
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("my_stock_key", allCode);
            editor.commit();
        }
    }

    /**
     * Returns null for a missing or empty list; otherwise returns the stored codes split on
     * commas, in the order they were added.
     */
    public static String[] getMyStock(SharedPreferences mPreferences) {
        String[] result = null;
        String allCode = mPreferences.getString("my_stock_key", null);
        if (allCode == null || allCode.length() == 0) {
            return result;
        } else {
            if (allCode.length() == 0) {
                setDefaultMyStock(mPreferences);
                allCode = "1A0001,2A01";
            }
            result = allCode.split(",");
        }
        return result;
    }

    /**
     * Returns the raw comma-joined string, which is null when nothing has been stored.
     */
    public static String getMyStockStrings(SharedPreferences mPreferences) {
        String allCode = mPreferences.getString("my_stock_key", null);
        return allCode;
    }

    /**
     * Returns the stored entries in reverse. saveMyAccount appends, so the most recently saved
     * account comes first, for example "a,b,c" gives ["c","b","a"].
     */
    public static String[] getMyAccount(SharedPreferences mPreferences) {
        String[] result = null;
        String allCode = mPreferences.getString("my_stock_key", null);
        if (allCode == null || allCode.length() == 0) {
            return result;
        } else {
            String[] temp = allCode.split(",");
            int size = temp.length;
            result = new String[size];
            for (int i = 0; i < size; i++) {
                result[i] = temp[size - i - 1];
            }
        }
        return result;
    }

    /**
     * Keeps the entries that end with type and returns them newest first. Example: "x1,y2,z1" with
     * type "1" collects [x1,z1], copies them over temp as [x1,z1,z1], and reverses the first two
     * into [z1,x1]. temp2 is only used for its length, which equals the match count.
     */
    public static String[] getMyAccountByType(SharedPreferences mPreferences, String type) {
        String[] result = null;
        String allCode = mPreferences.getString("my_stock_key", null);
        if (allCode == null || allCode.length() == 0) {
            return result;
        }else {
            ArrayList<String> list = new ArrayList<String>();
            String[] temp = allCode.split(",");
            int i = 0;
            for (i = 0; i < temp.length; i++) {
                if (temp[i].endsWith(type)) {
                    list.add(temp[i]);
                }
            }
            int size = list.size();
            int[] temp2 = new int[size];
            for (i = 0; i < size; i++) {
                temp[i] = list.get(i);
            }
            size = temp2.length;
            result = new String[size];
            for (i = 0; i < size; i++) {
                result[i] = temp[size - i - 1];
            }
        }
        return result;
    }

    /**
     * Same index-and-replace removal as deleteMyStock, applied to the account list in whichever
     * preferences object is passed in.
     */
    public static void deleteMyAccount(String account, SharedPreferences mPreferences) {
        String allCode = mPreferences.getString("my_stock_key", "");
        int index = allCode.indexOf(account);
        if (index != -1) {
            if (index == 0) {
                if (allCode.length() == account.length()) {
                    allCode = "";
                } else {
                    allCode = allCode.substring(account.length() + 1);
                }
            } else {
                allCode = allCode.replace("," + account, "");
            }
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("my_stock_key", allCode);
            editor.commit();
        }
    }

    /**
     * Appends with a comma only when more than one character is already stored, as saveMyStock
     * does. The extra null check cannot trigger, because getString gets "" as its default.
     */
    public static void saveMyAccount(String account, SharedPreferences mPreferences) {
        SharedPreferences.Editor editor = mPreferences.edit();
        String allCode = mPreferences.getString("my_stock_key", "");
        if (allCode != null && allCode.length() > 1) {
            allCode += "," + account;
        } else {
            allCode = account;
        }
        editor.putString("my_stock_key", allCode);
        editor.commit();
    }

    /**
     * Returns true only if the stored string contains the account wrapped in '&' characters on
     * both sides, so a plain comma-joined list without those marks never matches.
     */
    public static boolean existMyAccount(String account, SharedPreferences preferences) {
        String allCode = preferences.getString("my_stock_key", "");
        return allCode.contains("&" + account + "&");
    }

    /**
     * A plain substring test on the joined list, so a short code also matches when it is part of a
     * longer stored code.
     */
    public static boolean existMyStock(String stock, SharedPreferences preferences) {
        String allCode = preferences.getString("my_stock_key", "");
        return allCode.contains(stock);
    }

    public static void setDefaultMyStock(SharedPreferences mPreferences) {
        // The flag makes this a one-time write. After the first call, later calls leave the user's
        // list alone until the flag is cleared.
        boolean isSet = mPreferences.getBoolean("my_stock_first_key", false);
        if (!isSet) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("my_stock_key", "1A0001,2A01");
            editor.putBoolean("my_stock_first_key", true);
            editor.commit();
        }
    }

    /**
     * Writes the default list and sets the flag whatever the current state, replacing any saved
     * codes.
     */
    public static void resetDefaultMyStock(SharedPreferences mPreferences) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("my_stock_key", "1A0001,2A01");
        editor.putBoolean("my_stock_first_key", true);
        editor.commit();
    }

    public static void resetDefaultMyStockAndAccount(SharedPreferences mPreferences,
                                                     SharedPreferences accountSp) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("my_stock_key", "1A0001,2A01");
        editor.putBoolean("my_stock_first_key", true);
        editor.commit();
        // The second preferences object gets an empty list under the same key, which empties the
        // account list while the stock list goes back to the default.
        editor = accountSp.edit();
        editor.putString("my_stock_key", "");
        editor.commit();
    }

    /**
     * 将信息文本字号重置为默认值。
     */
    public static void resetContentInfoTextSize(SharedPreferences mPref) {
        // Stored as a string, not an int, so readers of this key must parse it.
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString("pref_content_text_size_key", "18");
        editor.commit();
    }

    /**
     * The context parameter is not used. Only the in-memory list is cleared, so the saved history
     * changes only when saveHistoryCode is called next.
     */
    public static void clearLatestScan(Context context) {
        if (HISTORY_CODE != null && HISTORY_CODE.size() != 0) {
            HISTORY_CODE.clear();
        }
    }

    /**
     * Builds fresh items on every call. Their more_menu title ids match no case in
     * handleMenuClickAction, so the screen that shows them must handle the selection itself.
     */
    public static List<MenuItem> getPaixuContextMoreMenus() {
        List<MenuItem> mMenuItems = new ArrayList<MenuItem>(8);
        mMenuItems.add(new MenuItem(R.string.more_menu_zhangfu_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_diefu_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_chengjiaoliang_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_jine_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_xianjia_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_liangbi_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_zhenfu_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_huanshou_text, 0));
        return mMenuItems;
    }

    /**
     * A new list of 17 fresh items on each call, in this fixed order. The capacity argument only
     * presizes the list.
     */
    public static List<MenuItem> getShichangContextMoreMenus() {
        List<MenuItem> mMenuItems = new ArrayList<MenuItem>(17);
        mMenuItems.add(new MenuItem(R.string.more_menu_szag_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_szbg_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_szzq_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_szjj_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_szetf_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_szqz_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_szqt_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_sa_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_sb_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_szq_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_sjj_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_sanban_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_zxpg_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_szlof_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_setf_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_kfjj_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_sqt_text, 0));
        return mMenuItems;
    }

    /**
     * Returns true only on the first call for a given preferences file; that call also stores
     * false. Calling it just to check the state uses up the first-run answer.
     */
    public static boolean isFirstRun(SharedPreferences pre) {
        boolean first = pre.getBoolean("first_run_key", true);
        if (first) {
            SharedPreferences.Editor editor = pre.edit();
            editor.putBoolean("first_run_key", false);
            editor.commit();
        }
        return first;
    }

    public static void makeShortcut(Context context, Class<?> clz) {
        Intent shortcutIntent = new Intent(context, clz);
        // NEW_TASK and CLEAR_TOP on the inner intent apply when the shortcut is launched. The
        // outer intent only carries that intent, the app_name label and the icon resource in the
        // extras.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(
                R.string.app_name));

        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource
                .fromContext(context, R.drawable.icon));
        // Delivered by sendBroadcast, so the shortcut is only created if a receiver for this
        // action handles it.
        intent.setAction("android.intent.action.CREATE_SHORTCUT");
        context.sendBroadcast(intent);
    }

    /**
     * Lazily built once. Its five items match getWeiTuoXXCM, but the two methods keep separate
     * cached lists.
     */
    public static List<MenuItem> getSTCheDanXXCM() {
        if (null == mStCheDanXXCM) {
            mStCheDanXXCM = new ArrayList<MenuItem>(5);
            mStCheDanXXCM.add(mt_MaiRu);
            mStCheDanXXCM.add(mt_MaiChu);
            mStCheDanXXCM.add(mt_KuaiChe);
            mStCheDanXXCM.add(mt_JiaoYi);
            mStCheDanXXCM.add(mt_ShouYe);
        }
        return mStCheDanXXCM;
    }

    /**
     * Passes a null stock. The menu cases that read stock (FenShi, KXian, MingXi, CaiWu, Baojia,
     * F10, TianJia, ShanChu, MaiRu, MaiChu, F102) need the three-argument form.
     */
    public static void handleMenuClickAction(AbstractActivity activity,
                                             MenuItem menuItem) {
        handleMenuClickAction(activity, menuItem, null);
    }

	public static void handleMenuClickAction(AbstractActivity activity, MenuItem menuItem, Stock stock) {
		SharedPreferences pre = null;
		// Only AbstractStockActivity callers provide the my-stock preferences. TianJia and ShanChu
		// pass pre on to the save and delete helpers, so for any other caller it is still null.
		if (activity instanceof AbstractStockActivity) {
			pre = ((AbstractStockActivity) activity).getMyStockPreferences();
		}

		Log.d("menuItem.mTitle:--------------", String.valueOf(menuItem.mTitle));
		// Dispatches on the item's title resource id. A title with no case falls through the
		// switch without any action.
		switch (menuItem.mTitle) {
		case R.string.mt_Code:
		case R.string.mt_WeiBi:
		case R.string.mt_PaiXu:
		case R.string.mt_ShiChang:
		case R.string.mt_DieFu:
		case R.string.mt_ZhangFu:
		case R.string.mt_ChengJiaoLiang:
		case R.string.mt_JinE:
		case R.string.mt_LiangBi:
		case R.string.mt_ZhenFu:
		case R.string.mt_XianJia:
		case R.string.mt_HuanShou:
		case R.string.mt_HuShenAGu: // 沪深A股
		case R.string.mt_ShangZhengAGu: // 上证A股
		case R.string.mt_ShangZhengBGu: // 上证B股
		case R.string.mt_ShangZhengZaiQuan:
		case R.string.mt_ShangZhengJiJin:
		case R.string.mt_ShangZhengETF:
		case R.string.mt_ShangZhengQuanZheng:
		case R.string.mt_ShangZhengQiTa:
		case R.string.mt_ShenZhengAGu: // 深证A股
		case R.string.mt_ShenZhengBGu:
		case R.string.mt_ShenZhengZaiQuan:
		case R.string.mt_ShenZhengJiJin:
		case R.string.mt_ShanBan:
		case R.string.mt_ZhongXiaoPanGu: // 中小盘股
		case R.string.mt_ShenZhengLOF:
		case R.string.mt_ShenZhengETF:
		case R.string.mt_KaiFangShiJiJin:
		case R.string.mt_ShenZhengQiTa:
		case R.string.mt_ChuangYeBan:
		case R.string.mt_FShiChangs:
		case R.string.mt_ShangHaiJinShu:
		case R.string.mt_ShangHaiXiangJiao:
		case R.string.mt_ShangHaiRanYou:
		case R.string.mt_ShangHaiHuangJin:
		case R.string.mt_DaLianDaDou:
		case R.string.mt_DaLianYuMi:
		case R.string.mt_DaZhongShiTang:
		case R.string.mt_DaZhongGongYe1:
		case R.string.mt_DaZhongGongYe2:
		case R.string.mt_DaLianDouYou:
		case R.string.mt_JuYiXi:
		case R.string.mt_ZhongLuYou:
		case R.string.mt_ZhengZhouXiaoMai:
		case R.string.mt_ZhengZhouMianHua:
		case R.string.mt_ZhengZhouBaiTang:
		case R.string.mt_ZhengZhouPTA:
		case R.string.mt_CaiZhiYou:
		case R.string.mt_GuZhiQiHuo:
		case R.string.mt_HKZhuBan: // 港股主板
		case R.string.mt_HKChuangYeBan: // 港股创业板
		case R.string.mt_HKIndex:
			// One case serves every ranking screen. Only FuturesPaiming receives the whole
			// MenuItem, which lets it read the market tag set by
			// getFuntureshichangContextMoreMenus.
			if (activity instanceof PaimingStockActivity) {
				((PaimingStockActivity) activity).handleMenuItems(menuItem.mTitle);
			} else if (activity instanceof FuturesPaiming) {
				((FuturesPaiming) activity).handleMenuItems(menuItem);
			} else if (activity instanceof HKMainBordActivity) {
				((HKMainBordActivity) activity).handleMenuItems(menuItem.mTitle);
			} else if (activity instanceof FundPaimingStockActivity) {
				((FundPaimingStockActivity) activity).handleMenuItems(menuItem.mTitle);
			}
			break;

        case R.string.menu_more_1_text:
			// The cast requires the caller to be a MyStockActivity and throws ClassCastException
			// for any other screen. The same holds for the download case below.
			MyStockActivity instance = (MyStockActivity) activity;
			instance.doUpload();
			break;
		case R.string.menu_more_2_text:
			MyStockActivity mySActivity = (MyStockActivity) activity;
			mySActivity.doDownLoad();
			break;

		case R.string.menu_more_15_text:
            // Needs both static fields to be set elsewhere. When they are, it restores the default
            // my-stock list, deletes all data through DBUtils and shows a toast. Otherwise the
            // click has no effect.
            if (mPreferences != null && context!= null) {
                resetDefaultMyStock(mPreferences);
				DBUtils.getInstance(context).deleteAllData();
				Toast.makeText(context, "自选股重置完成", Toast.LENGTH_SHORT).show();
            }
			break;

		/* 期货交易 —— 普通委托 */
		case R.string.mt_ftt_putongweituo:
			// Each futures trade case opens one screen through startActivity, with its fixed flags
			// and no extras.
			startActivity(activity, FuturesPuTongWeiTuoActivity.class);
			break;
		/* 期货交易 —— 查撤委托 */
		case R.string.mt_ftt_chacheweituo:
			startActivity(activity, FuturesChaCheWeiTuo.class);
			break;
		/* 期货交易 —— 当日委托 */
		case R.string.mt_ftt_dangriweituo:
			startActivity(activity, FuturesWeiTuoActivity.class);
			break;
		/* 期货交易 —— 当日成交 */
		case R.string.mt_ftt_dangrichengjiao:
			startActivity(activity, FuturesChengJiaoActivity.class);
			break;
		/* 期货交易 —— 历史成交 */
		case R.string.mt_ftt_lishichengjiao:
			startActivity(activity, FuturesLiShiChengjiaoActivity.class);
			break;
		/* 期货交易 —— 历史委托 */
		case R.string.mt_ftt_lishiweituo:
			startActivity(activity, FuturesLiShiWeiTuoActivity.class);
			break;
		/* 期货交易—— 资金查询 */
		case R.string.mt_ftt_chaxunzijin:
			startActivity(activity, FuturesZiJinActivity.class);
			break;
		/* 期货交易—— 持仓查询 */
		case R.string.mt_ftt_chaxunchicang:
			startActivity(activity, FuturesChiCangActivity.class);
			break;
		/* 期货交易主页面 */
		case R.string.mt_ftt_shouye:
			startActivity(activity, FuturesTradeActivity.class);
			break;

		// 权益惠
		case R.string.mt_QuanYouHui:
			startActivity(activity, QyhEverydayReadActivity.class);
			break;

		case R.string.mt_BianJi:
			startActivity(activity, AddMyStockActivity.class);
			break;
		case R.string.mt_ZiXun:
			startActivity(activity, ZonghezixunActivity.class);
			break;
		case R.string.mt_PaiMing:
			startActivity(activity, PaimingStockActivity.class);
			break;
		case R.string.mt_DaPan:
			startActivity(activity, DapanStockActivity.class);
			break;
		case R.string.mt_QiHuo:
			startActivity(activity, FuturesPaiming.class);
			break;
		case R.string.mt_ShuaXin:
			// refresh is defined on AbstractActivity, so this is the only case that reloads the
			// current screen instead of opening another one.
			activity.refresh();
			break;
		case R.string.mt_ZuiJin:
			startActivity(activity, HistoryActivity.class);
			break;
		case R.string.mt_JiaoYi:
			// The trade entry point is left to GMethod.ForwardToSTView, which receives the calling
			// activity.
			GMethod.ForwardToSTView(activity);
			break;
		case R.string.mt_SheZhi:
			startActivity(activity, ConfigActivity.class);
			break;
        case R.string.mt_ShouYe:
            // A non-empty stored homeconfig string selects HomeConfigActivity and travels with it
            // under config--key. If it is empty or missing, the plain HomeActivity opens. Shortcut
            // 0 in startShoutCut repeats this logic.
            final DBUtils dbUtils = DBUtils.getInstance(activity.getApplicationContext());
            String configStr = dbUtils.getContent("homeconfig");
            Intent intent = new Intent();

            Class<? extends Activity> ac;
            if (TextUtils.isEmpty(configStr)) {
                ac = HomeActivity.class;
            } else {
                ac = HomeConfigActivity.class;
                intent.putExtra("config--key", configStr);
            }
            intent.setClass(activity.getApplicationContext(), ac);
            activity.startActivity(intent);
            break;
		case R.string.mt_FenShi:
			openFenshiActivity(activity, stock);
			break;
		case R.string.mt_KXian:
			openKlineActivity(activity, stock);
			break;
		case R.string.mt_MingXi:
			openChengjiaomingxiActivity(activity, stock);
			break;
		case R.string.mt_CaiWu:
			openCaiwushujuActivity(activity, stock);
			break;
		case R.string.mt_Baojia:
			openBaojiaActivity(activity, stock);
			break;
		case R.string.mt_F10:
			openF10Activity(activity, stock);
			break;
		case R.string.mt_TianJia:
			// Appends the code to the my-stock list, then reloads the context menu buttons so the
			// screen can show the delete item in place of the add item.
			saveMyStock(stock.getCode(), pre);
			activity.showToast("添加成功 ");
			activity.loadContextMenuButton(null);
			break;
		case R.string.mt_ShanChu:
			// The stock name goes into the confirmation text, so stock must not be null here.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert)
					.setCancelable(true).setTitle(R.string.dialog_title_delete_stock).setMessage(
							"确定删除自选股 (" + stock.getName() + ")?");

			// One listener serves both buttons. It reads the static pending fields instead of the
			// local stock, and those fields are assigned below, before show().
			DialogInterface.OnClickListener fl = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						// The pending stock is cleared after a confirmed delete, so a second
						// positive click finds null and does nothing.
						if (mDeleteStock != null) {
							deleteMyStock(mDeleteStock.getCode(), mDeletePreferences);
							mDeleteactivity.showToast("删除成功 ");
							mDeleteactivity.loadContextMenuButton(null);
							mDeleteStock = null;
							mDeleteactivity = null;
							mDeletePreferences = null;
						}
					} else {
						
						// Cancel only dismisses the dialog. The pending fields stay set until the
						// next ShanChu click overwrites them.
						if (which == DialogInterface.BUTTON_NEGATIVE) {
							dialog.dismiss();
						}
					}
				}
			};

			mDeleteStock = stock;
			mDeleteactivity = activity;
			mDeletePreferences = pre;
			builder.setPositiveButton(android.R.string.ok, fl);
			builder.setNegativeButton(android.R.string.cancel, fl);
			builder.show();
			break;

		case R.string.mt_MaiRu:
			// Futures get a refusal dialog and HK stocks a long toast. Every other code goes to
			// the four-argument startStockActivity, which also checks the session type and
			// redirects to login if needed.
			if (stock.getCodeInfo().isFutures()) {
				String msgTemp = "当前版本不支持期货交易!";
				AlertDialog.Builder buidler = new AlertDialog.Builder(activity)
						.setCancelable(false);
				buidler.setIcon(android.R.drawable.ic_dialog_info).setTitle("信息提示")
						.setMessage(msgTemp);
				buidler.setNegativeButton("确认", null);
				AlertDialog dialog = buidler.create();
				dialog.show();
			} else if(stock.getCodeInfo().isHKStock()){
				//暂时不支持港股交易
				Toast.makeText(activity.getApplicationContext(),"暂不支持港股交易",Toast.LENGTH_LONG).show();
			}else {
				// true marks a buy under trade_is_buy_key. The MaiChu case below sends false to
				// the same BuyStockActivity.
				startStockActivity(activity, BuyStockActivity.class, stock, true);
			}
			break;
		case R.string.mt_MaiChu:
			if (stock.getCodeInfo().isFutures()) {
				String msgTemp = "当前版本不支持期货交易!";
				AlertDialog.Builder buidler = new AlertDialog.Builder(activity)
						.setCancelable(false);
				buidler.setIcon(android.R.drawable.ic_dialog_info).setTitle("信息提示")
						.setMessage(msgTemp);
				buidler.setNegativeButton("确认", null);
				AlertDialog dialog = buidler.create();
				dialog.show();
			} else if(stock.getCodeInfo().isHKStock()){
				//暂时不支持港股交易
				Toast.makeText(activity.getApplicationContext(),"暂不支持港股交易",Toast.LENGTH_LONG).show();
			}else {
				startStockActivity(activity, BuyStockActivity.class, stock, false);
			}
			break;
		case R.string.mt_ZiXuan:
			startActivity(activity, MyStockActivity.class);
			break;
		case R.string.mt_ZhengQuan:
			startActivity(activity, StockTradeActivity.class);
			break;
		case R.string.mt_YinZheng:
			startActivity(activity, BankFuturesActivity.class);
			break;
		case R.string.mt_MiMa:
			startActivity(activity, PasswordActivity.class);
			break;

		// The more-menu type is set before showDialog(DIALOG_MORE_MENU), so the chosen screen carries it when the
		// dialog is shown. For other activities only the dialog is shown.
		case R.string.mt_GengDuo:
			if (activity instanceof PaimingStockActivity) {
				((PaimingStockActivity) activity).setMoreMenuType(1);
			} else if (activity instanceof FundPaimingStockActivity) {
				((FundPaimingStockActivity) activity).setMoreMenuType(1);
			} else if (activity instanceof FuturesPaiming) {
				((FuturesPaiming) activity).setMoreMenuType(1);
			} else if (activity instanceof HKMainBordActivity) {
				((HKMainBordActivity) activity).setMoreMenuType(1);
			}
			// The dialog is shown for every caller, whether or not the type was set above.
			activity.showDialog(AbstractActivity.DIALOG_MORE_MENU);
			break;
		case R.string.mt_MaiMai:
			activity.showDialog(AbstractActivity.DIALOG_SELL_OR_BUY);
			break;
		case R.string.mt_LeiDa:
		// LeiDa and ZhiBiao share this cast to KlineActivity, so these items must only appear on
		// K-line screens, as in getKlineCM.
		case R.string.mt_ZhiBiao:
			((KlineActivity) activity).handleMenuItems(menuItem.mTitle);
			break;
		case R.string.mt_ZiXuanPaiXu:
			activity.showDialog(AbstractActivity.DIALOG_ZIXUANPAIXU);
			break;
		case R.string.mt_BanKuai:
			activity.showBankuaiDialog();
			break;
		case R.string.mt_DieJia:
			activity.showDialog(AbstractActivity.DIALOG_DIEJIA);
			break;
		case R.string.mt_ZiXuanZhangDie:
		case R.string.mt_ZiXuanZhangFu:
		case R.string.mt_ZiXuanHuanShou:
		case R.string.mt_QuXiaoPaiXu:
			((MyStockActivity) activity).handleMenuItems(menuItem.mTitle);
			break;

		case R.string.mt_ChaZhao:
		case R.string.mt_QuanBu:
			((ChengjiaomingxiActivity) activity).handleMenuItems(menuItem.mTitle);
			break;
		// The overlay index cases cast to FenshiActivity, matching the overlay list that
		// getDieJiaCM provides to the time-sharing screen.
		case R.string.mt_ShangZhengZhiShu:
		case R.string.mt_ShenZhenChengZhi:
		case R.string.mt_AGuZhiShu:
		case R.string.mt_ShenZhengAZhi:
		case R.string.mt_BGuZhiShu:
		case R.string.mt_ShenZhengBZhi:
		case R.string.mt_QuXiaoDieJia:
		case R.string.mt_ChuangYeBanZhi:
		case R.string.mt_ShenZhenZongZhi:
			((FenshiActivity) activity).handleMenuItems(menuItem.mTitle);
			break;

		case R.string.mt_GangGu:
			startActivity(activity, HKMainBordActivity.class);
			break;
		case R.string.mt_HKAH: // AH股
			startActivity(activity, AHActivity.class);
			break;
		// The literals 0, 1 and 2 are the values of MONEY_TYPE_RMB, MONEY_TYPE_MEIYUAN and
		// MONEY_TYPE_GANGBI.
		case R.string.mt_RenMinBi:
			openMoneyActivity(activity, 0);
			break;
		case R.string.mt_MeiYuan:
			openMoneyActivity(activity, 1);
			break;
		case R.string.mt_GangBi:
			openMoneyActivity(activity, 2);
			break;
		case R.string.mt_CheDan:
			startActivity(activity, STWithdrawActivity.class);
			break;
		case R.string.mt_ChiCang:
			startActivity(activity, STChiCangActivity.class);
			break;
		case R.string.mt_ZiJin:
			startActivity(activity, STMoneyActivity.class);
			break;
		case R.string.mt_WeiTuo:
			startActivity(activity, STTodayEntrustActivity.class);
			break;
		case R.string.mt_ChengJiao:
			startActivity(activity, STTodayDealActivity.class);
			break;
		case R.string.mt_LiuShui:
			startActivity(activity, STFundFlowActivity.class);
			break;
		case R.string.mt_YZLiuShui:
			startActivity(activity, BankCurDayFlowActivity.class);
			break;
		case R.string.mt_ZhengZhuanYin:
			// Securities-to-bank sends key_bank false and the next case sends true. Both open the
			// same BankSecuritiesActivity.
			startBankSecuritiesActivity(activity, BankSecuritiesActivity.class, false);
			break;
		case R.string.mt_YinZhuanZheng:
			startBankSecuritiesActivity(activity, BankSecuritiesActivity.class, true);
			break;
		case R.string.mt_YinHangYuE:
			startActivity(activity, BankPostBalanceActivity.class);
			break;

		case R.string.mt_JJKaiHu:
			startActivity(activity, FundOpenAccountActivity.class);
			break;
		case R.string.mt_JJZhangHu:
			startActivity(activity, FundUsersActivity.class);
			break;
		case R.string.mt_JJLiShiShenQing:
			startActivity(activity, FundHisApplyActivity.class);
			break;
		case R.string.mt_JJDangRiShenQing:
			startActivity(activity, FundTodayApplyActivity.class);
			break;
		case R.string.mt_JJFenE:
			startActivity(activity, FundLotActivity.class);
			break;
		case R.string.mt_JJCheDan:
			startActivity(activity, FundWithdrawActivity.class);
			break;
		case R.string.mt_JJXinXi:
			startActivity(activity, FundInfoActivity.class);
			break;
		case R.string.mt_JJShenGou:
			startActivity(activity, FundShengouActivity.class);
			break;
		case R.string.mt_JJRenGou:
			startActivity(activity, FundRengouActivity.class);
			break;
		case R.string.mt_JJShuHui:
			startActivity(activity, FundShuhuiActivity.class);
			break;
		case R.string.mt_JJFenHong:
			startActivity(activity, FundFenhongActivity.class);
			break;
		case R.string.mt_JJLiShiChengJiao:
			startActivity(activity, FundHisDealActivity.class);
			break;
		
		case R.string.mt_DuoZhangHao:
			startActivity(activity, LoginActivity.class);
			break;
		case R.string.mt_QieHuan:
			// The caller is stored before the switch screen starts, so SwitchSessionActivity can
			// read CACHEACTIVITY while it runs.
			CACHEACTIVITY = activity;
			startActivity(activity, SwitchSessionActivity.class);
			break;
			
		case R.string.mt_WaiHui:
			startActivity(activity, OuterExchangeActivity.class);
			break;
		case R.string.mt_WaiPan:
			startActivity(activity, OuterPlateActivity.class);
			break;
			
			
		//权益惠界面列表
		case R.string.mt_EverydayRead:
			startActivity(activity,QyhEverydayReadActivity.class);
			break;
		case R.string.mt_FangzhengYanjiu:
			// Opens the same screen as EverydayRead, but with a fixed title and info_key that
			// choose which content it shows.
			Intent intent1 = new Intent();
            intent1.putExtra("activity_title_key", "方正研究");
            intent1.putExtra("info_key", "1122");
            intent1.setClass(activity.getApplicationContext(), QyhEverydayReadActivity.class);
            activity.startActivity(intent1);
			break;
		case R.string.mt_ShichangZixun:
			Intent intent2 = new Intent();
            intent2.putExtra("activity_title_key", "市场资讯");
            intent2.putExtra("info_key", "1117");
            intent2.setClass(activity.getApplicationContext(), QyhEverydayReadActivity.class);
            activity.startActivity(intent2);
			break;
		case R.string.mt_FangzhengKefu:
			startActivity(activity,QyhFangzhengKefuActivity.class);
			break;
		case R.string.mt_TuijianHaoyou:
			startActivity(activity,QyhTuijianHaoyouActivity.class);
			break;
			
		case R.string.mt_Intention_MaiChu:
			// The six third-market trade cases differ only in the key_third_market_trade code and
			// in the target: TMTBuySellActivity for the Intention and Price items, and
			// TMTConfirmBuySellActivity for the Confirm items.
			Intent intentHS = new Intent();
			intentHS.putExtra("key_third_market_trade", "HS");
			intentHS.putExtra("exchange_type", "9");
			intentHS.setClass(activity.getApplicationContext(),TMTBuySellActivity.class);
			activity.startActivity(intentHS);
			break;
		case R.string.mt_Intention_MaiRu:
			Intent intentHB = new Intent();
			intentHB.putExtra("key_third_market_trade", "HB");
			intentHB.putExtra("exchange_type", "9");
			intentHB.setClass(activity.getApplicationContext(),TMTBuySellActivity.class);
			activity.startActivity(intentHB);
			break;
		case R.string.mt_Price_MaiChu:
			Intent intentOS = new Intent();
			intentOS.putExtra("key_third_market_trade", "OS");
			intentOS.putExtra("exchange_type", "9");
			intentOS.setClass(activity.getApplicationContext(),TMTBuySellActivity.class);
			activity.startActivity(intentOS);
			break;
		case R.string.mt_Price_MaiRu:
			Intent intentOB = new Intent();
			intentOB.putExtra("key_third_market_trade", "OB");
			intentOB.putExtra("exchange_type", "9");
			intentOB.setClass(activity.getApplicationContext(),TMTBuySellActivity.class);
			activity.startActivity(intentOB);
			break;
		case R.string.mt_Confirm_MaiRu:
			Intent intentCB = new Intent();
			intentCB.putExtra("key_third_market_trade", "CB");
			intentCB.putExtra("exchange_type", "9");
			intentCB.setClass(activity.getApplicationContext(),TMTConfirmBuySellActivity.class);
			activity.startActivity(intentCB);
			break;
		case R.string.mt_Confirm_MaiChu:
			Intent intentCS = new Intent();
			intentCS.putExtra("key_third_market_trade", "CS");
			intentCS.putExtra("exchange_type", "9");
			intentCS.setClass(activity.getApplicationContext(),TMTConfirmBuySellActivity.class);
			activity.startActivity(intentCS);
			break;
		case R.string.mt_quotation:
			Intent quotationIntent = new Intent();
			quotationIntent.putExtra("exchange_type", "9");
			quotationIntent.setClass(activity.getApplicationContext(),TMTAgreementQuotesQueryActivity.class);
			activity.startActivity(quotationIntent);
			break;
		case R.string.mt_tmt_WeiTuo:
			Intent intentWeiTuo = new Intent();
			intentWeiTuo.putExtra("exchange_type", "9");
			intentWeiTuo.setClass(activity.getApplicationContext(),TMTEntrustQueryActivity.class);
			activity.startActivity(intentWeiTuo);
			break;
		case R.string.mt_tmt_CheDan:
			Intent intentCheDan = new Intent();
			intentCheDan.putExtra("exchange_type", "9");
			intentCheDan.setClass(activity.getApplicationContext(),TMTWithDrawActivity.class);
			activity.startActivity(intentCheDan);
			break;
		//三板交易
		case R.string.mt_SanBanJiaoYi:
		// Both third-market entry titles open StockTradeActivity with TradeType 4 and
		// exchange_type "9".
		case R.string.mt_SanBanShouYe:
			Intent sanBanIntent = new Intent();
			sanBanIntent.putExtra("exchange_type", "9");
			sanBanIntent.putExtra("TradeType", 4);
			sanBanIntent.setClass(activity.getApplicationContext(),StockTradeActivity.class);
			activity.startActivity(sanBanIntent);
			break;
		// Refusal rules match openF10Activity, but a permitted stock opens F10 through
		// startStockActivity2, which adds the fromActivity extra.
		case R.string.mt_F102:
			openF102Activity(activity, stock);
			break;
		}
	}

	/** 显示菜单的选项：我的自选股*/
	public static ArrayList<MenuItem> getMyStockCM() {
		// Built once and then shared. The capacity of 6 only presizes the list, and the more-menu
		// getter below holds eight items.
		if (mMyStockCM == null) {
			mMyStockCM = new ArrayList<MenuItem>(6);
			mMyStockCM.add(mt_BianJi);
			mMyStockCM.add(mt_ZiXun);
			mMyStockCM.add(mt_PaiMing);
			mMyStockCM.add(mt_DaPan);
			mMyStockCM.add(mt_ZiXuanPaiXu);
			mMyStockCM.add(mt_GengDuo);
		}
		return mMyStockCM;
	}

	/** 显示菜单的选项：我的自选股*/
	public static ArrayList<MenuItem> getMyStockMM() {
		// Eight items in the cached list: refresh, upload, download, reset, recent, trade,
		// settings and home.
		if (mMyStockMM == null) {
			mMyStockMM = new ArrayList<MenuItem>(6);
			mMyStockMM.add(mt_ShuaXin);
			mMyStockMM.add(mt_ShangChuan);
			mMyStockMM.add(mt_XiaZai);
			mMyStockMM.add(mt_qingkong);
			mMyStockMM.add(mt_ZuiJin);
			mMyStockMM.add(mt_JiaoYi);
			mMyStockMM.add(mt_SheZhi);
			mMyStockMM.add(mt_ShouYe);

		}
		return mMyStockMM;
	}

	/** 配置我的自选股界面显示快捷菜单CommonMenu*/
	public static ArrayList<MenuItem> getMyStockOM() {
		if (mMyStockOM == null) {
			mMyStockOM = new ArrayList<MenuItem>(6);
			mMyStockOM.add(mt_FenShi);
			mMyStockOM.add(mt_KXian);
			mMyStockOM.add(mt_MingXi);
			mMyStockOM.add(mt_CaiWu);
			mMyStockOM.add(mt_Baojia);

			mMyStockOM.add(mt_F10);
		}
		return mMyStockOM;
	}

	/** 报价界面显示CommonMenu*/
	public static ArrayList<MenuItem> getBaoJiaCM(boolean isAdd) {
		// The five base items are added only once. The add or delete item is then re-placed on
		// every call.
		if (mBaoJiaCM == null) {
			mBaoJiaCM = new ArrayList<MenuItem>(6);
			mBaoJiaCM.add(mt_FenShi);
			mBaoJiaCM.add(mt_KXian);
			mBaoJiaCM.add(mt_MaiRu);
			mBaoJiaCM.add(mt_MaiChu);
			mBaoJiaCM.add(mt_GengDuo);
		}

		// 先去掉上次放入的添加或删除项，再按 isAdd 放到第三位
		mBaoJiaCM.remove(mt_TianJia);
		mBaoJiaCM.remove(mt_ShanChu);
		// Example: with the base list [FenShi, KXian, MaiRu, MaiChu, GengDuo], isAdd true gives
		// [FenShi, KXian, TianJia, MaiRu, MaiChu, GengDuo]. Since the list is shared, this also
		// changes the list any earlier caller is holding.
		if (isAdd) {
			mBaoJiaCM.add(2, mt_TianJia);
		} else {
			mBaoJiaCM.add(2, mt_ShanChu);
		}
		return mBaoJiaCM;
	}

	/** 配置报价界面显示MoreMenu*/
	public static ArrayList<MenuItem> getBaoJiaMM(Stock stock) {
		ArrayList<MenuItem> mBaoJiaMM = new ArrayList<MenuItem>(6);
		// Stocks get F10, detail and finance first, futures get only detail, and a null stock or
		// code info gets just the seven common items. Each call returns a new list.
		if (stock != null && stock.getCodeInfo() != null) {
			if (stock.getCodeInfo().isStock()) {
				mBaoJiaMM.add(mt_F10);
				mBaoJiaMM.add(mt_MingXi);
				mBaoJiaMM.add(mt_CaiWu);
			} else if (stock.getCodeInfo().isFutures()) {
				mBaoJiaMM.add(mt_MingXi);
			}
		}
		mBaoJiaMM.add(mt_ShuaXin);
		mBaoJiaMM.add(mt_ZiXuan);
		mBaoJiaMM.add(mt_PaiMing);
		mBaoJiaMM.add(mt_ZiXun);
		mBaoJiaMM.add(mt_DaPan);
		mBaoJiaMM.add(mt_QiHuo);
		mBaoJiaMM.add(mt_ShouYe);
		return mBaoJiaMM;
	}

	/** 明细界面显示CommonMenu*/
	public static ArrayList<MenuItem> getMingXiCM(boolean isAdd) {
		if (mMingXiCM == null) {
			mMingXiCM = new ArrayList<MenuItem>(6);
			mMingXiCM.add(mt_FenShi);
			mMingXiCM.add(mt_KXian);
			mMingXiCM.add(mt_ChaZhao);
			mMingXiCM.add(mt_QuanBu);
			mMingXiCM.add(mt_GengDuo);
		}

		// 先去掉上次放入的添加或删除项，再按 isAdd 放到第三位
		mMingXiCM.remove(mt_TianJia);
		mMingXiCM.remove(mt_ShanChu);
		if (isAdd) {
			mMingXiCM.add(2, mt_TianJia);
		} else {
			mMingXiCM.add(2, mt_ShanChu);
		}
		return mMingXiCM;
	}

	/** 配置明细界面显示MoreMenu*/
	public static ArrayList<MenuItem> getMingXiMM(Stock stock) {
		// A new list on each call. Quote always comes first, and F10 and finance are added only
		// when the code is a stock.
		ArrayList<MenuItem> mMingxiMM = new ArrayList<MenuItem>(6);
		mMingxiMM.add(mt_Baojia);
		if (stock != null && stock.getCodeInfo() != null && stock.getCodeInfo().isStock()) {
			mMingxiMM.add(mt_F10);
			mMingxiMM.add(mt_CaiWu);
		}
		mMingxiMM.add(mt_ShuaXin);
		mMingxiMM.add(mt_ZiXuan);
		mMingxiMM.add(mt_PaiMing);
		mMingxiMM.add(mt_ZiXun);
		mMingxiMM.add(mt_DaPan);
		mMingxiMM.add(mt_QiHuo);
		mMingxiMM.add(mt_ShouYe);
		return mMingxiMM;
	}

	/** 配置财务界面显示MoreMenu*/
	public static ArrayList<MenuItem> getCaiWuMM(Stock stock) {
		// Mirrors getMingXiMM, but with detail in place of finance, because this list is for the
		// finance screen.
		ArrayList<MenuItem> mCaiWuMM = new ArrayList<MenuItem>(6);
		mCaiWuMM.add(mt_Baojia);
		if (stock != null && stock.getCodeInfo() != null && stock.getCodeInfo().isStock()) {
			mCaiWuMM.add(mt_F10);
			mCaiWuMM.add(mt_MingXi);
		}
		mCaiWuMM.add(mt_ShuaXin);
		mCaiWuMM.add(mt_ZiXuan);
		mCaiWuMM.add(mt_PaiMing);
		mCaiWuMM.add(mt_ZiXun);
		mCaiWuMM.add(mt_DaPan);
		mCaiWuMM.add(mt_QiHuo);
		mCaiWuMM.add(mt_ShouYe);
		return mCaiWuMM;
	}

	/** 显示菜单的选项：分时 */
	public static ArrayList<MenuItem> getFenShiCM(boolean isAdd, short stockType) {
		// Rebuilt from scratch on every call, so nothing from the previous call is carried over
		// and the field only keeps the latest list.
		mFenShiCM = new ArrayList<MenuItem>(6);
		// 添加
		mFenShiCM.add(mt_KXian);

		mFenShiCM.add(mt_Baojia);

		mFenShiCM.add(mt_GengDuo);

		// Insertion at index 2 puts the add or delete item after Baojia, giving [KXian, Baojia,
		// TianJia or ShanChu, GengDuo] before the market-dependent pair is added.
		if (isAdd) {
			mFenShiCM.add(2, mt_TianJia);
		} else {
			mFenShiCM.add(2, mt_ShanChu);
		}

		// 按市场类型决定显示买入/卖出，还是叠加/买卖
		if (Public.MakeMarket(stockType) == Public.Market_FUTURES_MARKET || Public.MakeMarket(stockType) == 0x2000) {
			mFenShiCM.add(3, mt_MaiRu);
			mFenShiCM.add(4, mt_MaiChu);
		} else {
			mFenShiCM.add(3, mt_DieJia);
			mFenShiCM.add(4, mt_MaiMai);
		}

		return mFenShiCM;
	}

	/** 显示菜单的选项：分时 */
	public static ArrayList<MenuItem> getFenShiMM(Stock stock) {
		// The time-sharing screen reuses the quote more-menu, stock-type dependent part included.
		return getBaoJiaMM(stock);
	}
	/**
	 * Built once with only the buy and sell items, for the buy-or-sell dialog opened by the MaiMai
	 * case.
	 */
	public static ArrayList<MenuItem> getSellOrBuyCM() {
		if (mSellOrBuyCM == null) {
			mSellOrBuyCM = new ArrayList<MenuItem>();
			mSellOrBuyCM.add(mt_MaiRu);
			mSellOrBuyCM.add(mt_MaiChu);
		}
		return mSellOrBuyCM;
	}

	/** 显示菜单的选项：K线*/
	public static ArrayList<MenuItem> getKlineCM(boolean isAdd) {
		if (mKlineCM == null) {
			mKlineCM = new ArrayList<MenuItem>(6);
			mKlineCM.add(mt_FenShi);
			mKlineCM.add(mt_Baojia);
			mKlineCM.add(mt_ZhiBiao);
			mKlineCM.add(mt_LeiDa);
			mKlineCM.add(mt_GengDuo);
		}
		// Same remove-then-insert-at-2 step as getBaoJiaCM. Example: isAdd false gives [FenShi,
		// Baojia, ShanChu, ZhiBiao, LeiDa, GengDuo].
		mKlineCM.remove(mt_TianJia);
		mKlineCM.remove(mt_ShanChu);
		if (isAdd) {
			mKlineCM.add(2, mt_TianJia);
		} else {
			mKlineCM.add(2, mt_ShanChu);
		}
		return mKlineCM;
	}

	/** 显示菜单的选项：K线*/
	public static ArrayList<MenuItem> getKlineMM(Stock stock) {
		return getBaoJiaMM(stock);
	}

	/** 显示自选股排序菜单*/
	public static ArrayList<MenuItem> getZiXuanPaiXuCM() {
		// Only two of the four my-stock sort items are offered. Both are handled by the
		// MyStockActivity case.
		if (mZiXuanPaiXuCM == null) {
			mZiXuanPaiXuCM = new ArrayList<MenuItem>();
			mZiXuanPaiXuCM.add(mt_ZiXuanZhangFu);
			mZiXuanPaiXuCM.add(mt_QuXiaoPaiXu);
		}
		return mZiXuanPaiXuCM;
	}

	/** 显示菜单的选项：叠加*/
	public static ArrayList<MenuItem> getDieJiaCM() {
		// Rebuilt on every call, so a removal never builds up across calls.
		mDieJiaCM = new ArrayList<MenuItem>();
		mDieJiaCM.add(mt_ShangZhengZhiShu);
		mDieJiaCM.add(mt_ShenZhenChengZhi);
		mDieJiaCM.add(mt_AGuZhiShu);
		mDieJiaCM.add(mt_ShenZhengAZhi);
		mDieJiaCM.add(mt_BGuZhiShu);
		mDieJiaCM.add(mt_ShenZhengBZhi);
		mDieJiaCM.add(mt_HuShen300);
		mDieJiaCM.add(mt_GongYongZhiShu);
		mDieJiaCM.add(mt_QuXiaoDieJia);
		// 有记录的叠加指数位置时，把该项从列表中移除
		if (CommStaticContents.sameOverlyingIndexSession != -1) {
			// Called only when sameOverlyingIndexSession is not -1. The value must then point
			// inside the nine-item list built above, or the removal throws.
			mDieJiaCM.remove(CommStaticContents.sameOverlyingIndexSession);
		}
		return mDieJiaCM;
	}

	/** 显示菜单的选项：排名*/
	public static ArrayList<MenuItem> getPaiMingCM() {
		if (mPaiMingCM == null) {
			mPaiMingCM = new ArrayList<MenuItem>(6);
			mPaiMingCM.add(mt_ZiXuan);
			mPaiMingCM.add(mt_JiaoYi);
			mPaiMingCM.add(mt_DaPan);
			mPaiMingCM.add(mt_PaiXu);
			mPaiMingCM.add(mt_ShiChang);
			mPaiMingCM.add(mt_GengDuo);
		}
		return mPaiMingCM;
	}

	/** 配置排名界面显示MoreMenu*/
	public static ArrayList<MenuItem> getPaiMingMM() {
		if (mPaiMingMM == null) {
			mPaiMingMM = new ArrayList<MenuItem>(6);
			mPaiMingMM.add(mt_ZuiJin);
			mPaiMingMM.add(mt_ZiXun);
			mPaiMingMM.add(mt_PaiMing);
			mPaiMingMM.add(mt_QiHuo);
			mPaiMingMM.add(mt_SheZhi);
			mPaiMingMM.add(mt_ShouYe);
		}
		return mPaiMingMM;
	}

	/** 配置HK排名界面显示MoreMenu*/
	public static ArrayList<MenuItem> getHKPaiMingMM() {
		// Same six items as getPaiMingMM and getFuturesPaimingMM, but held in its own cached list.
		if (mHKPaiMingMM == null) {
			mHKPaiMingMM = new ArrayList<MenuItem>(6);
			mHKPaiMingMM.add(mt_ZuiJin);
			mHKPaiMingMM.add(mt_ZiXun);
			mHKPaiMingMM.add(mt_PaiMing);
			mHKPaiMingMM.add(mt_QiHuo);
			mHKPaiMingMM.add(mt_SheZhi);
			mHKPaiMingMM.add(mt_ShouYe);
		}
		return mHKPaiMingMM;
	}

	/** 配置期货排名界面显示CommonMenu*/
	public static ArrayList<MenuItem> getFuturesPaimingCM() {
		// Returns the same list object as getPaiMingCM, so the stock and futures ranking screens
		// share one instance.
		return getPaiMingCM();
	}

	/** 配置期货排名界面显示MoreMenu*/
	public static ArrayList<MenuItem> getFuturesPaimingMM() {
		if (mFPaiMingMM == null) {
			mFPaiMingMM = new ArrayList<MenuItem>(6);
			mFPaiMingMM.add(mt_ZuiJin);
			mFPaiMingMM.add(mt_ZiXun);
			mFPaiMingMM.add(mt_PaiMing);
			mFPaiMingMM.add(mt_QiHuo);
			mFPaiMingMM.add(mt_SheZhi);
			mFPaiMingMM.add(mt_ShouYe);
		}
		return mFPaiMingMM;
	}

	/** 配置排名界面显示CommonMenu*/
	public static ArrayList<MenuItem> getPaiMingOM() {
		// Ranking screens share the my-stock operation list instance, as getDaPanOM does.
		return Tools.getMyStockOM();
	}

	/**
	 * 配置排序界面显示上下文菜单：涨幅，跌幅
	 */
	public static List<MenuItem> getFunturePaixuContextMoreMenus() {
		// Returns a new two-item list on each call. getGuZhiFunturePaixuContextMoreMenus builds
		// the same content as a separate list.
		List<MenuItem> mMenuItems = new ArrayList<MenuItem>(3);
		mMenuItems.add(mt_ZhangFu);
		mMenuItems.add(mt_DieFu);
		return mMenuItems;
	}

	/**
	 * 股指期货配置排序界面显示上下文菜单：涨幅，跌幅
	 */
	public static List<MenuItem> getGuZhiFunturePaixuContextMoreMenus() {
		List<MenuItem> mMenuItems = new ArrayList<MenuItem>(3);
		mMenuItems.add(mt_ZhangFu);
		mMenuItems.add(mt_DieFu);
		return mMenuItems;
	}

	/** 显示菜单的选项：历史*/
	public static ArrayList<MenuItem> getHisCM() {
		if (mHisCM == null) {
			mHisCM = new ArrayList<MenuItem>(6);
			mHisCM.add(mt_ZiXuan);
			mHisCM.add(mt_ZiXun);
			mHisCM.add(mt_PaiMing);
			mHisCM.add(mt_DaPan);
			mHisCM.add(mt_QiHuo);
			mHisCM.add(mt_GengDuo);
		}
		return mHisCM;
	}
	public static ArrayList<MenuItem> getHisMM() {
		if (mHisMM == null) {
			mHisMM = new ArrayList<MenuItem>(6);
			mHisMM.add(mt_ShuaXin);
			mHisMM.add(mt_JiaoYi);
			mHisMM.add(mt_SheZhi);
			mHisMM.add(mt_ShouYe);
		}
		return mHisMM;
	}

	/**
	 * Unlike startStockActivity, this always tags the intent with fromActivity "FenshiActivity",
	 * whichever screen made the call.
	 */
	public static void startStockActivity2(Activity context, Class<? extends Activity> activity,
			Stock stock) {
		Intent intent = new Intent(context, activity);
		intent.putExtra("stock_key", stock);
		intent.putExtra("fromActivity", "FenshiActivity");
		context.startActivity(intent);
	}

	public static void openF102Activity(Activity context, Stock stock) {
		String msgTemp;
		if (stock.getCodeInfo().isFutures()) {
			msgTemp = "期货没有F10资讯！";
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
			builder.setIcon(android.R.drawable.ic_dialog_info).setTitle("信息提示").setMessage(msgTemp);
			builder.setNegativeButton("确认", null);
			builder.create().show();
		} else if (stock.getCodeInfo().isIndex()) {
			msgTemp = "指数没有F10资讯！";
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
			builder.setIcon(android.R.drawable.ic_dialog_info).setTitle("信息提示").setMessage(msgTemp);
			builder.setNegativeButton("确认", null);
			builder.create().show();
		} else {
			// This path is reached from the F102 menu item, so F10Activity receives the
			// fromActivity tag here but not from openF10Activity.
			startStockActivity2(context, F10Activity.class, stock);
		}

	}

	///////菜单资源定义部分 END

	/** 期货市场菜单，按市场类型升序排列 */
	public static List<MenuItem> getFuntureshichangContextMoreMenus(){
		
		// Builds a new list from the quote configuration on each call, so newly loaded stock types
		// appear without any cache reset.
		Map<Short, StockType> stockTypes = QuoteConfig.getInstance().getStockTypes();
		Iterator<StockType> it = stockTypes.values().iterator();
		List<MenuItem> mMenuItems = new LinkedList<MenuItem>();
		while(it.hasNext())
		{
			StockType item = it.next();
			// A type is kept only if its code is inside the half-open range 0x4000 to 0x4F00, it
			// has a non-zero total and it has a non-empty name.
			if (((item.getStockType() >= 0x4000) && (item.getStockType() < 0x4F00)  )
				&& (item.getTotal() != 0) && (!TextUtils.isEmpty(item.getTypeName()))) 
			{		
				// The stock type is passed to the item's fourth constructor argument. The loop
				// below reads it back through getTag as an Integer. The title id mt_FShiChangs
				// routes clicks to FuturesPaiming.handleMenuItems.
				MenuItem mMenuItem = new MenuItem(R.string.mt_FShiChangs, item.getTypeName(), 0, item.getStockType());
				int index = 0;
				// Walks the list until it finds the first tag larger than the new type, which
				// keeps the list sorted in ascending order. Example: for [0x4100, 0x4300], a new
				// 0x4200 stops at index 1. Equal tags do not stop the walk, so a duplicate goes
				// after the existing entry.
				for(MenuItem m : mMenuItems){
					if((Integer)m.getTag() > item.getStockType()){
						break;
					}
					index++;
				}
				mMenuItems.add(index, mMenuItem);
			}
		}
		return mMenuItems;
	}
	
	/**
	 * Seven sort-column items for the ranking more-menu. They all fall into the ranking case of
	 * handleMenuClickAction.
	 */
	public static ArrayList<MenuItem> getPaiMingPMMM(){
		if(mPaiMingPMMM == null){
			mPaiMingPMMM = new ArrayList<MenuItem>(6);
			mPaiMingPMMM.add(mt_ZhangFu);
			mPaiMingPMMM.add(mt_DieFu);
			mPaiMingPMMM.add(mt_JinE);
			mPaiMingPMMM.add(mt_LiangBi);
			mPaiMingPMMM.add(mt_ZhenFu);
			mPaiMingPMMM.add(mt_XianJia);
			mPaiMingPMMM.add(mt_WeiBi);
		}
		
		return mPaiMingPMMM;
	}
	
	/**
	 * Nineteen market items, Shanghai boards first and then Shenzhen boards, built once.
	 */
	public static ArrayList<MenuItem> getPaiMingSCMM(){
		if(mPaiMingSCMM == null){
			mPaiMingSCMM = new ArrayList<MenuItem>(6);
			mPaiMingSCMM.add(mt_HuShenAGu);
			mPaiMingSCMM.add(mt_ShangZhengAGu);
			mPaiMingSCMM.add(mt_ShangZhengBGu);
			mPaiMingSCMM.add(mt_ShangZhengZaiQuan);
			mPaiMingSCMM.add(mt_ShangZhengJiJin);
			mPaiMingSCMM.add(mt_ShangZhengETF);
			mPaiMingSCMM.add(mt_ShangZhengQuanZheng);
			mPaiMingSCMM.add(mt_ShangZhengQiTa);
			mPaiMingSCMM.add(mt_ShenZhengAGu);
			mPaiMingSCMM.add(mt_ShenZhengBGu);
			mPaiMingSCMM.add(mt_ShenZhengZaiQuan);
			mPaiMingSCMM.add(mt_ShenZhengJiJin);
			mPaiMingSCMM.add(mt_ShanBan);
			mPaiMingSCMM.add(mt_ZhongXiaoPanGu);
			mPaiMingSCMM.add(mt_ShenZhengLOF);
			mPaiMingSCMM.add(mt_ShenZhengETF);
			mPaiMingSCMM.add(mt_KaiFangShiJiJin);
			mPaiMingSCMM.add(mt_ChuangYeBan);
			mPaiMingSCMM.add(mt_ShenZhengQiTa);
		}
		
		return mPaiMingSCMM;
	}
	
	/**
	 * A six-item subset of the market list that holds only fund boards.
	 */
	public static ArrayList<MenuItem> getFundPaiMingSCMM(){
		if(mFundPaiMingSCMM == null){
			mFundPaiMingSCMM = new ArrayList<MenuItem>(6);
			mFundPaiMingSCMM.add(mt_KaiFangShiJiJin);
			mFundPaiMingSCMM.add(mt_ShenZhengJiJin);
			mFundPaiMingSCMM.add(mt_ShenZhengLOF);
			mFundPaiMingSCMM.add(mt_ShenZhengETF);
			mFundPaiMingSCMM.add(mt_ShangZhengJiJin);			
			mFundPaiMingSCMM.add(mt_ShangZhengETF);

		}
		
		return mFundPaiMingSCMM;
	}
	
	/**
	 * The three HK boards, built once for the HK main-board screen.
	 */
	public static ArrayList<MenuItem> getHKSCMM(){
		if(mHKSCMM == null){
			mHKSCMM = new ArrayList<MenuItem>(6);
				mHKSCMM.add(mt_HKZhuBan);
				mHKSCMM.add(mt_HKChuangYeBan);
				mHKSCMM.add(mt_HKIndex);
		}
		
		return mHKSCMM;
	}
	
	/**
	 * The quote entries come first, followed by buy and sell, which are refused for futures and HK
	 * codes in the click handler.
	 */
	public static ArrayList<MenuItem> getF10CM(){
		if(mF10CM == null){
			mF10CM = new ArrayList<MenuItem>(6);
			mF10CM.add(mt_FenShi);
			mF10CM.add(mt_KXian);
			mF10CM.add(mt_Baojia);
			mF10CM.add(mt_MaiRu);
			mF10CM.add(mt_MaiChu);
			mF10CM.add(mt_GengDuo);
		}
		
		return mF10CM;
	}
	
	/**
	 * Unlike getBaoJiaMM, this list does not depend on the stock type, because the F10 screen is
	 * opened only for stocks.
	 */
	public static ArrayList<MenuItem> getF10MM(){
		if (mF10MM == null){
			mF10MM = new ArrayList<MenuItem>(6); 
			mF10MM.add(mt_MingXi);
			mF10MM.add(mt_CaiWu);
			mF10MM.add(mt_ShuaXin);
			mF10MM.add(mt_ZiXuan);
			mF10MM.add(mt_PaiMing);
			mF10MM.add(mt_ZiXun);
			mF10MM.add(mt_DaPan);
			mF10MM.add(mt_QiHuo);
			mF10MM.add(mt_ShouYe);
		}
		return mF10MM;
	}
	
	public static ArrayList<MenuItem> getDaPanCM(){
		if(mDaPanCM == null){
			mDaPanCM = new ArrayList<MenuItem>(6);
			mDaPanCM.add(mt_ZiXuan);
			mDaPanCM.add(mt_PaiMing);
			mDaPanCM.add(mt_ZiXun);
			mDaPanCM.add(mt_ZuiJin);
			mDaPanCM.add(mt_JiaoYi);
			mDaPanCM.add(mt_GengDuo);
		}
		
		return mDaPanCM;
	}
	
	/** 内联大盘菜单，刷新、期货、设置、首页 */
	public static ArrayList<MenuItem> getDaPanMM(){
		// Four items: refresh, futures, settings and home.
		if(mDaPanMM == null){
			mDaPanMM = new ArrayList<MenuItem>(6);
			mDaPanMM.add(mt_ShuaXin);
			mDaPanMM.add(mt_QiHuo);
			mDaPanMM.add(mt_SheZhi);
			mDaPanMM.add(mt_ShouYe);
		}
		
		return mDaPanMM;
	}
	
	public static ArrayList<MenuItem> getDaPanOM(){
		return getMyStockOM();
	}

	
	/** 登录外层菜单，自选、排名、资讯、最近、大盘、更多 */
	public static ArrayList<MenuItem> getLoginCM(){
		// Six items: my-stock, ranking, info, recent, market and more.
		if(mLoginCM == null){
			mLoginCM = new ArrayList<MenuItem>(6);
			mLoginCM.add(mt_ZiXuan);
			mLoginCM.add(mt_PaiMing);
			mLoginCM.add(mt_ZiXun);
			mLoginCM.add(mt_ZuiJin);
			mLoginCM.add(mt_DaPan);
			mLoginCM.add(mt_GengDuo);
		}
		
		return mLoginCM;
	}
	
	/** 登录内联菜单，刷新、期货、设置、首页 */
	public static ArrayList<MenuItem> getLoginMM(){
		
		if(mLoginMM == null){
			mLoginMM = new ArrayList<MenuItem>(6);
			mLoginMM.add(mt_ShuaXin);
			mLoginMM.add(mt_QiHuo);
			mLoginMM.add(mt_SheZhi);
			mLoginMM.add(mt_ShouYe);
		}
		
		return mLoginMM;
	}
	
	/** 交易内层菜单(登陆后)，证券、基金、银证、三板交易或密码、注销、更多 */
	public static ArrayList<MenuItem> getTradeListCM(Context context){	
		// The third-market flag is read only when the list is first built. A flag change after
		// that does not swap SanBanJiaoYi and MiMa in the cached list.
		if(mTradeListCM == null){
			mTradeListCM = new ArrayList<MenuItem>(6);
			mTradeListCM.add(mt_ZhengQuan);
			mTradeListCM.add(mt_JiJin);
			mTradeListCM.add(mt_YinZheng);
			String tmt_flag = TzyjConfig.getTMTFlag(context);
			if("1".equals(tmt_flag)){			
				mTradeListCM.add(mt_SanBanJiaoYi);
			}else{
				mTradeListCM.add(mt_MiMa);
			}
			mTradeListCM.add(mt_ZhuXiao);
			mTradeListCM.add(mt_GengDuo);
		}
		return mTradeListCM;
	}
	/** 融资融券菜单 */
	public static List<MenuItem> getMarginListCM(){	
		// Margin screen list, built once. XiaDan, ChaXun and MiMa map to their cases in
		// handleMenuClickAction.
		if(mMarginListCM == null){
			mMarginListCM = new ArrayList<MenuItem>(6);
			mMarginListCM.add(mt_XiaDan);
			mMarginListCM.add(mt_ChaXun);
			mMarginListCM.add(mt_YinZheng);
			mMarginListCM.add(mt_MiMa);
			mMarginListCM.add(mt_ZhuXiao);
			mMarginListCM.add(mt_GengDuo);
		}
		return mMarginListCM;
	}

	/** 期货内层菜单(登陆后)，期货、银期、密码、注销、更多 */
	public static ArrayList<MenuItem> getFuturesTradeListCM(){	
		// Futures trade lists are built once each. Each omits the item for its own screen and ends
		// with the futures home item.
		if(mFuturesTradeListCM == null){
			mFuturesTradeListCM = new ArrayList<MenuItem>(6);
			mFuturesTradeListCM.add(mt_QiHuo);
			mFuturesTradeListCM.add(mt_YinQi);
			mFuturesTradeListCM.add(mt_MiMa);			
			mFuturesTradeListCM.add(mt_ZhuXiao);
			mFuturesTradeListCM.add(mt_GengDuo);
		}
		return mFuturesTradeListCM;
	}
	/**快速委托主界面**/
	public static List<MenuItem> getFuturesKuaiSuWeiTuoListCM(){
		
		// Listed for the quick-order screen: today's orders, today's deals, cancel, funds,
		// positions and futures home.
		if(mFuturesKuaiSuWeiTuoListCM == null){
			mFuturesKuaiSuWeiTuoListCM = new ArrayList<MenuItem>(6);
			mFuturesKuaiSuWeiTuoListCM.add(mt_DangRiWeiTuo);
			mFuturesKuaiSuWeiTuoListCM.add(mt_DangRiChengJiao);
			mFuturesKuaiSuWeiTuoListCM.add(mt_ChaCheWeiTuo);
			mFuturesKuaiSuWeiTuoListCM.add(mt_ChaXunZiJin);
			mFuturesKuaiSuWeiTuoListCM.add(mt_ChaXunChiCang);
			mFuturesKuaiSuWeiTuoListCM.add(mt_ftt_ShouYe);
		}
		return mFuturesKuaiSuWeiTuoListCM;
	}

	/**查撤委托**/
	public static List<MenuItem> getFuturesChaCheWeiTuoListCM(){
		
		if(mFuturesChaCheWeiTuoListCM == null){
			mFuturesChaCheWeiTuoListCM = new ArrayList<MenuItem>(6);
			mFuturesChaCheWeiTuoListCM.add(mt_DangRiWeiTuo);
			mFuturesChaCheWeiTuoListCM.add(mt_DangRiChengJiao);
			mFuturesChaCheWeiTuoListCM.add(mt_LiShiChengJiao);
			mFuturesChaCheWeiTuoListCM.add(mt_ChaXunZiJin);
			mFuturesChaCheWeiTuoListCM.add(mt_ChaXunChiCang);
			mFuturesChaCheWeiTuoListCM.add(mt_ftt_ShouYe);
		}
		return mFuturesChaCheWeiTuoListCM;
	}

	/**当日成交**/
	public static List<MenuItem> getFuturesChengJiaoListCM(){
		
		if(mFuturesChengJiaoListCM == null){
			mFuturesChengJiaoListCM = new ArrayList<MenuItem>(6);
			mFuturesChengJiaoListCM.add(mt_LiShiChengJiao);
			mFuturesChengJiaoListCM.add(mt_ChaCheWeiTuo);
			mFuturesChengJiaoListCM.add(mt_ChaXunZiJin);
			mFuturesChengJiaoListCM.add(mt_ChaXunChiCang);
			mFuturesChengJiaoListCM.add(mt_PuTongWeiTuo);
			mFuturesChengJiaoListCM.add(mt_ftt_ShouYe);
		}
		return mFuturesChengJiaoListCM;
	}
	/**查询资金**/
	public static List<MenuItem> getFuturesZiJinListCM(){
		
		if(mFuturesZiJinListCM == null){
			mFuturesZiJinListCM = new ArrayList<MenuItem>(6);
			mFuturesZiJinListCM.add(mt_DangRiWeiTuo);
			mFuturesZiJinListCM.add(mt_DangRiChengJiao);
			mFuturesZiJinListCM.add(mt_ChaCheWeiTuo);
			mFuturesZiJinListCM.add(mt_ChaXunChiCang);
			mFuturesZiJinListCM.add(mt_PuTongWeiTuo);
			mFuturesZiJinListCM.add(mt_ftt_ShouYe);
		}
		return mFuturesZiJinListCM;
	}

	/**历史成交**/
	public static List<MenuItem> getFuturesLiShiChengJiaoListCM(){
		
		if(mFuturesLiShiChengJiaoListCM == null){
			mFuturesLiShiChengJiaoListCM = new ArrayList<MenuItem>(6);
			mFuturesLiShiChengJiaoListCM.add(mt_DangRiChengJiao);
			mFuturesLiShiChengJiaoListCM.add(mt_ChaCheWeiTuo);
			mFuturesLiShiChengJiaoListCM.add(mt_ChaXunZiJin);
			mFuturesLiShiChengJiaoListCM.add(mt_ChaXunChiCang);
			mFuturesLiShiChengJiaoListCM.add(mt_PuTongWeiTuo);
			mFuturesLiShiChengJiaoListCM.add(mt_ftt_ShouYe);
		}
		return mFuturesLiShiChengJiaoListCM;
	}
	
	/**查询持仓**/
	public static List<MenuItem> getFuturesChiCangListCM(){
		
		if(mFuturesChiCangListCM == null){
			mFuturesChiCangListCM = new ArrayList<MenuItem>(6);
			mFuturesChiCangListCM.add(mt_DangRiWeiTuo);
			mFuturesChiCangListCM.add(mt_DangRiChengJiao);
			mFuturesChiCangListCM.add(mt_ChaCheWeiTuo);
			mFuturesChiCangListCM.add(mt_ChaXunZiJin);
			mFuturesChiCangListCM.add(mt_PuTongWeiTuo);
			mFuturesChiCangListCM.add(mt_ftt_ShouYe);
		}
		return mFuturesChiCangListCM;
	}
	
	/**历史委托**/
	public static List<MenuItem> getFuturesWeiTuoListCM(){
		
		if(mFuturesWeiTuoListCM == null){
			mFuturesWeiTuoListCM = new ArrayList<MenuItem>(6);
			mFuturesWeiTuoListCM.add(mt_DangRiChengJiao);
			mFuturesWeiTuoListCM.add(mt_ChaCheWeiTuo);
			mFuturesWeiTuoListCM.add(mt_ChaXunZiJin);
			mFuturesWeiTuoListCM.add(mt_ChaXunChiCang);
			mFuturesWeiTuoListCM.add(mt_LiShiWeiTuo);
			mFuturesWeiTuoListCM.add(mt_ftt_ShouYe);
		}
		return mFuturesWeiTuoListCM;
	}

	
	/**
	 * Built fresh on each call, because both conditions below can change while the app runs.
	 */
	public static ArrayList<MenuItem> getTradeListMM(){
		ArrayList<MenuItem>  mTradeListMM = null;
		mTradeListMM = new ArrayList<MenuItem>(6);
		// The account switch item appears only when more than one user session is stored.
		if(Session.getUserInfoList().size()>1)
			mTradeListMM.add(mt_QieHuan);
		mTradeListMM.add(mt_ZiXuan);
		mTradeListMM.add(mt_PaiMing);
		mTradeListMM.add(mt_ZiXun);
		mTradeListMM.add(mt_DaPan);
		mTradeListMM.add(mt_QiHuo);
		// loginmode is read through NetManager's context. When it equals "2", the multi-account
		// login item is left out.
		boolean isYidongModel = "2".equals( TzyjConfig.getPropField(NetManager.getContext(), "loginmode"));

		if(!isYidongModel){
			mTradeListMM.add(mt_DuoZhangHao);
		}

		mTradeListMM.add(mt_ShouYe);
		
		return mTradeListMM;
	}
	public static ArrayList<MenuItem> getZongHeZiXunCM(){
		// Six items, ending with more, for the combined-info screen.
		if(mZongHeZiXunCM == null){
			mZongHeZiXunCM = new ArrayList<MenuItem>(6);
			mZongHeZiXunCM.add(mt_ZiXuan);
			mZongHeZiXunCM.add(mt_PaiMing);
			mZongHeZiXunCM.add(mt_DaPan);
			mZongHeZiXunCM.add(mt_ZuiJin);
			mZongHeZiXunCM.add(mt_JiaoYi);
			mZongHeZiXunCM.add(mt_GengDuo);
		}
		
		return mZongHeZiXunCM;
	}
	public static ArrayList<MenuItem> getZongHeZiXunMM(){
		if(mZongHeZiXunMM == null){
			mZongHeZiXunMM = new ArrayList<MenuItem>(6);
			mZongHeZiXunMM.add(mt_ShuaXin);
			mZongHeZiXunMM.add(mt_QiHuo);

			mZongHeZiXunMM.add(mt_SheZhi);
			mZongHeZiXunMM.add(mt_ShouYe);
		}
		return mZongHeZiXunMM;
	}
	/**
	 * The buy screen's list starts with sell, and the sell screen's list starts with buy. The
	 * market-order variants use the ShiMaiChu and ShiMaiRu items in that slot.
	 */
	public static ArrayList<MenuItem> getBuyStockCM(){
		if(mBuyStockCM == null){
			mBuyStockCM = new ArrayList<MenuItem>(6);
			mBuyStockCM.add(mt_MaiChu);
			mBuyStockCM.add(mt_CheDan);
			mBuyStockCM.add(mt_WeiTuo);
			mBuyStockCM.add(mt_ChengJiao);
			mBuyStockCM.add(mt_LiuShui);
			mBuyStockCM.add(mt_GengDuo);
		}
		return mBuyStockCM;
	}
	public static ArrayList<MenuItem> getSellStockCM(){
		if(mSellStockCM == null){
			mSellStockCM = new ArrayList<MenuItem>(6);
			mSellStockCM.add(mt_MaiRu);
			mSellStockCM.add(mt_CheDan);
			mSellStockCM.add(mt_WeiTuo);
			mSellStockCM.add(mt_ChengJiao);
			mSellStockCM.add(mt_LiuShui);
			mSellStockCM.add(mt_GengDuo);
		}
		
		return mSellStockCM;
	}
	/**
	 * The market-order buy screen puts the market sell item first. The other five entries match
	 * getBuyStockCM.
	 */
	public static ArrayList<MenuItem> getMarketBuyStockCM(){
		if(mMarketBuyCM == null){
			mMarketBuyCM = new ArrayList<MenuItem>(6);
			mMarketBuyCM.add(mt_ShiMaiChu);
			mMarketBuyCM.add(mt_CheDan);
			mMarketBuyCM.add(mt_WeiTuo);
			mMarketBuyCM.add(mt_ChengJiao);
			mMarketBuyCM.add(mt_LiuShui);
			mMarketBuyCM.add(mt_GengDuo);
		}
		return mMarketBuyCM;
	}
	public static ArrayList<MenuItem> getMarketSellStockCM(){
		if(mMarketSellCM == null){
			mMarketSellCM = new ArrayList<MenuItem>(6);
			mMarketSellCM.add(mt_ShiMaiRu);
			mMarketSellCM.add(mt_CheDan);
			mMarketSellCM.add(mt_WeiTuo);
			mMarketSellCM.add(mt_ChengJiao);
			mMarketSellCM.add(mt_LiuShui);
			mMarketSellCM.add(mt_GengDuo);
		}
		return mMarketSellCM;
	}
	/**
	 * Eight items, shared by getOtherTradeActivityMM, which returns this same list.
	 */
	public static ArrayList<MenuItem> getBuyStockMM(){
		if(mBuyStockMM == null){
			mBuyStockMM = new ArrayList<MenuItem>(6);
			mBuyStockMM.add(mt_ShuaXin);
			mBuyStockMM.add(mt_ZiXuan);
			mBuyStockMM.add(mt_PaiMing);
			mBuyStockMM.add(mt_ZiXun);
			mBuyStockMM.add(mt_DaPan);
			mBuyStockMM.add(mt_QiHuo);
			mBuyStockMM.add(mt_JiaoYi);
			mBuyStockMM.add(mt_ShouYe);
		}
		
		return mBuyStockMM;
	}
	/**
	 * Non-trade screens reached from trade get navigation items only.
	 */
	public static ArrayList<MenuItem> getOtherTradeActivityCM(){
		if(mOtherTradeCM == null) {
			mOtherTradeCM = new ArrayList<MenuItem>(6);
			mOtherTradeCM.add(mt_ZiXuan);
			mOtherTradeCM.add(mt_PaiMing);
			mOtherTradeCM.add(mt_ZiXun);
			mOtherTradeCM.add(mt_ZuiJin);
			mOtherTradeCM.add(mt_QiHuo);
			mOtherTradeCM.add(mt_GengDuo);
		}
		return mOtherTradeCM;
	}
	
	/**
	 * Returns the same instance as getBuyStockMM.
	 */
	public static ArrayList<MenuItem> getOtherTradeActivityMM() {
		return getBuyStockMM();
	}
	/**
	 * Currency buttons for the funds screen. They map to openMoneyActivity with 0, 1 and 2.
	 */
	public static ArrayList<MenuItem> getChaxunzijinCM(){
		if(mChaxunzijinCM == null) {
			mChaxunzijinCM = new ArrayList<MenuItem>(6);
			mChaxunzijinCM.add(mt_RenMinBi);
			mChaxunzijinCM.add(mt_MeiYuan);
			mChaxunzijinCM.add(mt_GangBi);
			mChaxunzijinCM.add(mt_GengDuo);
		}
		return mChaxunzijinCM;
	}
	public static ArrayList<MenuItem> getChaxunzijinMM(){
		if(mChaxunzijinMM == null) {
			mChaxunzijinMM = new ArrayList<MenuItem>(6);
			mChaxunzijinMM.add(mt_ShuaXin);
			mChaxunzijinMM.add(mt_ZiXuan);
			mChaxunzijinMM.add(mt_PaiMing);
			mChaxunzijinMM.add(mt_ZiXun);
			mChaxunzijinMM.add(mt_DaPan);
			mChaxunzijinMM.add(mt_QiHuo);
			mChaxunzijinMM.add(mt_JiaoYi);
			mChaxunzijinMM.add(mt_ShouYe);
		}
		return mChaxunzijinMM;
	}
	/**
	 * Today's-order screen list. It has no WeiTuo entry, because that is the current screen.
	 */
	public static ArrayList<MenuItem> getWeiTuoCM() {
		if(mWeiTuoCM == null) {
			mWeiTuoCM = new ArrayList<MenuItem>(6);
			mWeiTuoCM.add(mt_CheDan);
			mWeiTuoCM.add(mt_ZiJin);
			mWeiTuoCM.add(mt_ChiCang);
			mWeiTuoCM.add(mt_LiuShui);
			mWeiTuoCM.add(mt_ChengJiao);
			mWeiTuoCM.add(mt_GengDuo);
		}
		return mWeiTuoCM;
	}
	/**
	 * Built once. getSTCheDanXXCM holds the same five items in a separate cached list.
	 */
	public static ArrayList<MenuItem> getWeiTuoXXCM() {
		if(mWeiTuoXXCM == null) {
			mWeiTuoXXCM = new ArrayList<MenuItem>(6);
			mWeiTuoXXCM.add(mt_MaiRu);
			mWeiTuoXXCM.add(mt_MaiChu);
			mWeiTuoXXCM.add(mt_KuaiChe);
			mWeiTuoXXCM.add(mt_JiaoYi);
			mWeiTuoXXCM.add(mt_ShouYe);
		}
		return mWeiTuoXXCM;
	}
	public static ArrayList<MenuItem> getHisWeiTuoXXCM() {
		if(mHisWeiTuoXXCM == null) {
			mHisWeiTuoXXCM = new ArrayList<MenuItem>(6);
			mHisWeiTuoXXCM.add(mt_MaiRu);
			mHisWeiTuoXXCM.add(mt_MaiChu);
			mHisWeiTuoXXCM.add(mt_JiaoYi);
			mHisWeiTuoXXCM.add(mt_ShouYe);
		}
		return mHisWeiTuoXXCM;
	}
	/**
	 * Also returned by the Dangriweituo, Dangrichengjiao, Zijinliushui and Lisiweituo CM getters
	 * below, so all of those screens share this instance.
	 */
	public static ArrayList<MenuItem> getChaxungupiaoCM() {
		if(mChaxungupiaoCM == null) {
			mChaxungupiaoCM = new ArrayList<MenuItem>(6);
			mChaxungupiaoCM.add(mt_CheDan);
			mChaxungupiaoCM.add(mt_ZiJin);
			mChaxungupiaoCM.add(mt_LiuShui);
			mChaxungupiaoCM.add(mt_WeiTuo);
			mChaxungupiaoCM.add(mt_ChengJiao);
			mChaxungupiaoCM.add(mt_GengDuo);
		}
		return mChaxungupiaoCM;
	}
	/**
	 * Fund-flow screen list, built once. It has no LiuShui entry, because that is the current
	 * screen.
	 */
	public static ArrayList<MenuItem> getFundFlowCM()
	{
		if(mFundFlowCM==null)
		{
			mFundFlowCM = new ArrayList<MenuItem>(6);
			mFundFlowCM.add(mt_CheDan);
			mFundFlowCM.add(mt_ZiJin);
			mFundFlowCM.add(mt_ChiCang);
			mFundFlowCM.add(mt_WeiTuo);
			mFundFlowCM.add(mt_ChengJiao);
			mFundFlowCM.add(mt_GengDuo);
		}
		return mFundFlowCM;
	}
	/**
	 * Identical content to getChengjiaoXXCM and getHisWeiTuoXXCM, but each keeps its own list.
	 */
	public static ArrayList<MenuItem> getChiCangXXCM() {
		if(mChiCangXXCM == null) {
			mChiCangXXCM = new ArrayList<MenuItem>(6);
			mChiCangXXCM.add(mt_MaiRu);
			mChiCangXXCM.add(mt_MaiChu);
			mChiCangXXCM.add(mt_JiaoYi);
			mChiCangXXCM.add(mt_ShouYe);
		}
		return mChiCangXXCM;
	}
	public static ArrayList<MenuItem> getChengjiaoXXCM() {
		if(mChengjiaoXXCM == null) {
			mChengjiaoXXCM = new ArrayList<MenuItem>(6);
			mChengjiaoXXCM.add(mt_MaiRu);
			mChengjiaoXXCM.add(mt_MaiChu);
			mChengjiaoXXCM.add(mt_JiaoYi);
			mChengjiaoXXCM.add(mt_ShouYe);
		}
		return mChengjiaoXXCM;
	}
	/**
	 * Deal screen list. ChengJiao appears here even though it is the current screen.
	 */
	public static ArrayList<MenuItem> getChengjiaoCM() {
		if(mChengjiaoCM == null) {
			mChengjiaoCM = new ArrayList<MenuItem>(6);
			mChengjiaoCM.add(mt_CheDan);
			mChengjiaoCM.add(mt_ZiJin);
			mChengjiaoCM.add(mt_ChiCang);
			mChengjiaoCM.add(mt_LiuShui);
			mChengjiaoCM.add(mt_ChengJiao);
			mChengjiaoCM.add(mt_GengDuo);
		}
		return mChengjiaoCM;
	}
	public static ArrayList<MenuItem> getChaxungupiaoMM() {
		if(mChaxungupiaoMM == null) {
			mChaxungupiaoMM = new ArrayList<MenuItem>(6);
			mChaxungupiaoMM.add(mt_ShuaXin);
			mChaxungupiaoMM.add(mt_ZiXuan);
			mChaxungupiaoMM.add(mt_PaiMing);
			mChaxungupiaoMM.add(mt_ZiXun);
			mChaxungupiaoMM.add(mt_DaPan);
			mChaxungupiaoMM.add(mt_QiHuo);
			mChaxungupiaoMM.add(mt_JiaoYi);
			mChaxungupiaoMM.add(mt_ShouYe);
		}
		return mChaxungupiaoMM;
	}
	
	/**
	 * The query screens below have no lists of their own. They return the shared stock-query CM or
	 * MM instance.
	 */
	public static ArrayList<MenuItem> getDangriweituoCM() {
		return getChaxungupiaoCM();
	}
	
	public static ArrayList<MenuItem> getDangriweituoMM() {
		return getChaxungupiaoMM();
	}
	
	public static ArrayList<MenuItem> getDangrichengjiaoCM() {
		return getChaxungupiaoCM();
	}
	
	public static ArrayList<MenuItem> getDangrichengjiaoMM() {
		return getChaxungupiaoMM();
	}
	
	public static ArrayList<MenuItem> getZijinliushuiCM() {
		return getChaxungupiaoCM();
	}
	
	public static ArrayList<MenuItem> getZijinliushuiMM() {
		return getChaxungupiaoMM();
	}
	
	public static ArrayList<MenuItem> getLisiweituoCM() {
		return getChaxungupiaoCM();
	}
	
	public static ArrayList<MenuItem> getLisichengjiaoMM() {
		return getChaxungupiaoMM();
	}
	/**
	 * Cancel screen list, built once. It has no cancel entry, because that is the current screen.
	 */
	public static ArrayList<MenuItem> getChedanCM() {
		if(mChedanCM == null) {
			mChedanCM = new ArrayList<MenuItem>(6);
			mChedanCM.add(mt_ZiJin);
			mChedanCM.add(mt_ChiCang);
			mChedanCM.add(mt_WeiTuo);
			mChedanCM.add(mt_ChengJiao);
			mChedanCM.add(mt_LiuShui);
			mChedanCM.add(mt_GengDuo);
		}
		return mChedanCM;
	}
	public static ArrayList<MenuItem> getChedanMM() {
		if(mChedanMM == null) {
			mChedanMM = new ArrayList<MenuItem>(6);
			mChedanMM.add(mt_ShuaXin);
			mChedanMM.add(mt_ZiXuan);
			mChedanMM.add(mt_PaiMing);
			mChedanMM.add(mt_ZiXun);
			mChedanMM.add(mt_DaPan);
			mChedanMM.add(mt_QiHuo);
			mChedanMM.add(mt_JiaoYi);
			mChedanMM.add(mt_ShouYe);
		}
		return mChedanMM;
	}
	
	/**
	 * Without the argument, refresh is removed from the shared list.
	 */
	public static ArrayList<MenuItem> getJiaoYiCommonMM() {
		return getJiaoYiCommonMM(false);
	}
	
	/**
	 * 获取交易模块公共菜单列表
	 * @param containRefresh true时包含刷新菜单
	 */
	public static ArrayList<MenuItem> getJiaoYiCommonMM(boolean containRefresh) {
		// One list is shared by every trade screen. Refresh is removed and then put back at index
		// 0 when requested, so a call with false also removes refresh from the list a previous
		// caller is holding.
		if(mJiaoYiCommonMM == null) {
			mJiaoYiCommonMM = new ArrayList<MenuItem>(6);

			mJiaoYiCommonMM.add(mt_ZiXuan);
			mJiaoYiCommonMM.add(mt_PaiMing);
			mJiaoYiCommonMM.add(mt_ZiXun);
			mJiaoYiCommonMM.add(mt_DaPan);
			mJiaoYiCommonMM.add(mt_QiHuo);
			mJiaoYiCommonMM.add(mt_JiaoYi);
			mJiaoYiCommonMM.add(mt_ShouYe);
		}
		
		//先删除刷新菜单, 确保列表中不存在刷新菜单
		mJiaoYiCommonMM.remove(mt_ShuaXin);
		// Example: after a call with true the list starts [ShuaXin, ZiXuan, …]; after a call with
		// false it starts [ZiXuan, …].
		if(containRefresh) {
			//将刷新菜单添加至列表的第一位, 放置于最左侧显示
			mJiaoYiCommonMM.add(0, mt_ShuaXin);
		}
		
		return mJiaoYiCommonMM;
	}
	

	/**
	 * Returns null, so callers must handle a missing more-menu.
	 */
	public static ArrayList<MenuItem> getHtmlMM() {
		return null;

	}

	/**
	 * Stored in the mShequCM field and built once.
	 */
	public static ArrayList<MenuItem> getHtmlCM() {
		if (mShequCM == null) {
			mShequCM = new ArrayList<MenuItem>(6);
			mShequCM.add(mt_ZiXuan);
			mShequCM.add(mt_JiaoYi);
			mShequCM.add(mt_DaPan);
			mShequCM.add(mt_QiHuo);
			mShequCM.add(mt_PaiMing);
			mShequCM.add(mt_ShouYe);
		}
		return mShequCM;
	}

	// 外盘跳转
	public static ArrayList<MenuItem> getWaiPanMM() {
		// The outer-market more-menu, built once and stored in its own field.
		if (mWaiPanMM == null) {
			mWaiPanMM = new ArrayList<MenuItem>();
			mWaiPanMM.add(mt_WaiHui);
			mWaiPanMM.add(mt_GangGu);
			mWaiPanMM.add(mt_ZuiJin);
			mWaiPanMM.add(mt_ZiXun);
			mWaiPanMM.add(mt_SheZhi);
			mWaiPanMM.add(mt_ShouYe);
		}
		return mWaiPanMM;
	}

	// 外盘跳转
	public static ArrayList<MenuItem> getWaiPanCM() {
		if (mWaiPanCM == null) {
			mWaiPanCM = new ArrayList<MenuItem>(6);
			mWaiPanCM.add(mt_ZiXuan);
			mWaiPanCM.add(mt_JiaoYi);
			mWaiPanCM.add(mt_DaPan);
			mWaiPanCM.add(mt_QiHuo);
			mWaiPanCM.add(mt_PaiMing);
			mWaiPanCM.add(mt_GengDuo);
		}
		return mWaiPanCM;
	}

	// 外汇跳转
	public static ArrayList<MenuItem> getWaiHuiMM() {
		if (mWaiHuiMM == null) {
			mWaiHuiMM = new ArrayList<MenuItem>();
			mWaiHuiMM.add(mt_WaiPan);
			mWaiHuiMM.add(mt_GangGu);
			mWaiHuiMM.add(mt_ZuiJin);
			mWaiHuiMM.add(mt_ZiXun);
			mWaiHuiMM.add(mt_SheZhi);
			mWaiHuiMM.add(mt_ShouYe);
		}
		return mWaiHuiMM;
	}

	// 外汇跳转
	public static ArrayList<MenuItem> getWaiHuiCM() {
		if (mWaiHuiCM == null) {
			mWaiHuiCM = new ArrayList<MenuItem>(6);
			mWaiHuiCM.add(mt_ZiXuan);
			mWaiHuiCM.add(mt_JiaoYi);
			mWaiHuiCM.add(mt_DaPan);
			mWaiHuiCM.add(mt_QiHuo);
			mWaiHuiCM.add(mt_PaiMing);
			mWaiHuiCM.add(mt_GengDuo);
		}
		return mWaiHuiCM;
	}

	// 视频列表
	public static ArrayList<MenuItem> getVideoListCM() {
		// Six navigation items, with no more entry.
		if (mVideoListCM == null) {
			mVideoListCM = new ArrayList<MenuItem>(6);
			mVideoListCM.add(mt_ZiXuan);
			mVideoListCM.add(mt_JiaoYi);
			mVideoListCM.add(mt_ZiXun);
			mVideoListCM.add(mt_PaiMing);
			mVideoListCM.add(mt_DaPan);
			mVideoListCM.add(mt_QiHuo);
		}
		return mVideoListCM;
	}

	// 港股列表
	public static ArrayList<MenuItem> getGGListMM() {
		// The HK list, HK A/H and HK index screens share the same six-item content, each in its
		// own cached list.
		if (mGGListMM == null) {
			mGGListMM = new ArrayList<MenuItem>();
			mGGListMM.add(mt_WaiHui);
			mGGListMM.add(mt_WaiPan);
			mGGListMM.add(mt_QiHuo);
			mGGListMM.add(mt_PaiMing);
			mGGListMM.add(mt_ZiXun);
			mGGListMM.add(mt_ShouYe);
		}
		return mGGListMM;
	}

	// 港股列表
	public static ArrayList<MenuItem> getGGListCM() {
		// Includes the A/H item and the market selector, which the HK main-board screen handles
		// through the ranking case.
		if (mGGListCM == null) {
			mGGListCM = new ArrayList<MenuItem>(6);
			mGGListCM.add(mt_ZiXuan);
			mGGListCM.add(mt_DaPan);
			mGGListCM.add(mt_GangGuAH);
			mGGListCM.add(mt_ShiChang);
			mGGListCM.add(mt_GengDuo);
		}
		return mGGListCM;
	}

	// 港股A/H
	public static ArrayList<MenuItem> getGGAHMM() {
		if (mGGAHMM == null) {
			mGGAHMM = new ArrayList<MenuItem>();
			mGGAHMM.add(mt_WaiHui);
			mGGAHMM.add(mt_WaiPan);
			mGGAHMM.add(mt_QiHuo);
			mGGAHMM.add(mt_PaiMing);
			mGGAHMM.add(mt_ZiXun);
			mGGAHMM.add(mt_ShouYe);
		}
		return mGGAHMM;
	}

	// 港股A/H
	public static ArrayList<MenuItem> getGGAHCM() {
		if (mGGAHCM == null) {
			mGGAHCM = new ArrayList<MenuItem>(6);
			mGGAHCM.add(mt_ZiXuan);
			mGGAHCM.add(mt_JiaoYi);
			mGGAHCM.add(mt_DaPan);
			mGGAHCM.add(mt_GangGu);
			mGGAHCM.add(mt_GengDuo);
		}
		return mGGAHCM;
	}

	// 港股指数
	public static ArrayList<MenuItem> getGGZSMM() {
		if (mGGZSMM == null) {
			mGGZSMM = new ArrayList<MenuItem>();
			mGGZSMM.add(mt_WaiHui);
			mGGZSMM.add(mt_WaiPan);
			mGGZSMM.add(mt_QiHuo);
			mGGZSMM.add(mt_PaiMing);
			mGGZSMM.add(mt_ZiXun);
			mGGZSMM.add(mt_ShouYe);
		}
		return mGGZSMM;
	}

	// 港股指数
	public static ArrayList<MenuItem> getGGZSCM() {
		// Includes both the HK main-board and A/H entries.
		if (mGGZSCM == null) {
			mGGZSCM = new ArrayList<MenuItem>(6);
			mGGZSCM.add(mt_ZiXuan);
			mGGZSCM.add(mt_JiaoYi);
			mGGZSCM.add(mt_DaPan);
			mGGZSCM.add(mt_GangGu);
			mGGZSCM.add(mt_GangGuAH);
			mGGZSCM.add(mt_GengDuo);
		}
		return mGGZSCM;
	}

	/**得到快捷功能键功能
	 */
	public static List<String> geteShoutCutWithStartString(String start) {
		// Keeps the entries whose trimmed text starts with start, in array order. Example: "6"
		// matches 61 to 66 and 666, and "0" matches 0, 00, 03, 04 and 06.
		List<String> res = new ArrayList<String>();
		for (int i = 0; i < shoutCut.length; i++) {
			if (shoutCut[i].trim().startsWith(start)) {
				res.add(shoutCut[i]);
			}
		}
		return res;
	}

	/**
	 * 按快捷键功能号跳转
	 *
	 * @param activity
	 */
	public static void startShoutCut(final Activity activity, int shoutID) {
		// Takes a numeric shortcut id. An id with no case does nothing.
		switch (shoutID) {
		// 首页选配
		case 0: {
			// Uses the same homeconfig rule as the ShouYe menu case.
			Intent homeIntent = new Intent();
			String configStr = DBUtils.getInstance(activity.getApplicationContext()).getContent("homeconfig");
			Class<? extends Activity> target;
			if (TextUtils.isEmpty(configStr)) {
				target = HomeActivity.class;
			} else {
				target = HomeConfigActivity.class;
				homeIntent.putExtra("config--key", configStr);
			}
			homeIntent.setClass(activity.getApplicationContext(), target);
			activity.startActivity(homeIntent);
		}
			break;
		// 行情本地交易
		case 12:
			// Not logged in to the stock trade side, so the login screen opens instead of the
			// trade screen.
			if(Session.isStLogin()){
				startActivity(activity, StockTradeActivity.class);
			}else{
				startActivity(activity, LoginActivity.class);
			}
			break;
		// 创业板
		case 31:
			// openPaimingWithType passes the board's title id to the ranking screen under
			// r_string_id.
			openPaimingWithType(activity,R.string.mt_ChuangYeBan);
			break;
		// 期货排名
		case 51:
			startActivity(activity, FuturesPaiming.class);
			break;
		// 上证A股排名
		case 61:
			openPaimingWithType(activity,R.string.mt_ShangZhengAGu);
			break;
		// 上证B股排名
		case 62:
			openPaimingWithType(activity,R.string.mt_ShangZhengBGu);
			break;
		// 深证A股排名
		case 63:
			openPaimingWithType(activity,R.string.mt_ShenZhengAGu);
			break;
		// 深证B股排名
		case 64:
			openPaimingWithType(activity,R.string.mt_ShenZhengBGu);
			break;
		// 上海债券排名
		case 65:
			openPaimingWithType(activity,R.string.mt_ShangZhengZaiQuan);
			break;
		// 深圳债券排名
		case 66:
			openPaimingWithType(activity,R.string.mt_ShenZhengZaiQuan);
			break;
		//帮助
		case 1000:
			// Help screen, with the fixed flags from startActivity.
			startActivity(activity, HelpActivity.class);
			break;
		//上证分时
		case 1003: {
			String SZAG = "1A0001";
			Stock stock = new Stock();
			CodeInfo info = QuoteConfig.getCodeInfo(activity, SZAG);
			// QuoteConfig must already know the code. If it returns null, only a toast is shown,
			// because no stock can be built.
			if (info != null) {
				stock.setCodeInfo(info);
				startStockActivity(activity, FenshiActivity.class, stock);
			}else{
				Toast.makeText(activity, "无初始化代码", Toast.LENGTH_LONG).show();
			}
		}
			break;
		//深证分时
		case 1004: {
			String SHENZ = "2A01";
			Stock stock = new Stock();
			CodeInfo info = QuoteConfig.getCodeInfo(activity, SHENZ);
			if (info != null) {
				stock.setCodeInfo(info);
				startStockActivity(activity, FenshiActivity.class, stock);
			}else{
				Toast.makeText(activity, "无初始化代码", Toast.LENGTH_LONG).show();
			}
		}
			break;
		// 上证指数
		case 999:
			// indexType 1 and 2 pick between the two index screens of DapanStockActivity. The 666
			// case below sends 2.
			Intent intent = new Intent();
			intent.putExtra("indexType", 1);
			intent.setClass(activity, DapanStockActivity.class);
			activity.startActivity(intent);
			break;

		// 沪深300指数
		case 666:
			Intent intent2 = new Intent();
			intent2.putExtra("indexType", 2);
			intent2.setClass(activity, DapanStockActivity.class);
			activity.startActivity(intent2);
			break;
		//自选股
		case 1006:
			// The last case, so no break is needed.
			startActivity(activity, MyStockActivity.class);
		}
	}

	/**
	 * The board is given as a string resource id and passed under r_string_id.
	 */
	private static void openPaimingWithType(Activity ctx,int type){
		Intent intent = new Intent(ctx, PaimingStockActivity.class);
		intent.putExtra("r_string_id", type);
		ctx.startActivity(intent);
	}

	////////////////////////MM終///////////////////////////////

	// ////////////////////基金控制始///////////////////////

	// 基金
	public static ArrayList<MenuItem> getFundItemCM() {
		// Fund item list for fund detail screens, built once.
		if (mFundItemCM == null) {
			mFundItemCM = new ArrayList<MenuItem>(6);
			mFundItemCM.add(mt_JJRenGou);
			mFundItemCM.add(mt_JJShenGou);
			mFundItemCM.add(mt_JiaoYi);
			mFundItemCM.add(mt_ShouYe);
		}
		return mFundItemCM;
	}

	// 基金
	public static ArrayList<MenuItem> getFundItemWithDrawCM() {
		// The withdraw variant adds the quick-cancel item at the front.
		if (mFundItemWdCM == null) {
			mFundItemWdCM = new ArrayList<MenuItem>(6);
			mFundItemWdCM.add(Tools.mt_JJKuaiChe);
			mFundItemWdCM.add(mt_JJRenGou);
			mFundItemWdCM.add(mt_JJShenGou);
			mFundItemWdCM.add(mt_JiaoYi);
			mFundItemWdCM.add(mt_ShouYe);
		}
		return mFundItemWdCM;
	}

	// 基金
	public static ArrayList<MenuItem> getFundItemMM() {
		// All fund more-menus return the shared trade list with refresh at index 0, so each of
		// these calls moves refresh back to the front.
		return getJiaoYiCommonMM(true);
	}

	// 认购
	public static ArrayList<MenuItem> getFundRenGouCM() {
		// Each fund screen's list leaves out its own action and ends with more.
		if (mFundRenGouCM == null) {
			mFundRenGouCM = new ArrayList<MenuItem>(6);
			mFundRenGouCM.add(mt_JJShenGou);
			mFundRenGouCM.add(mt_JJShuHui);
			mFundRenGouCM.add(mt_JJFenHong);
			mFundRenGouCM.add(mt_JJCheDan);
			mFundRenGouCM.add(mt_JJZhangHu);
			mFundRenGouCM.add(mt_GengDuo);
		}
		return mFundRenGouCM;
	}

	// 认购
	public static ArrayList<MenuItem> getFundRenGouMM() {
		return getJiaoYiCommonMM(true);
	}

	// 申购
	public static ArrayList<MenuItem> getFundShenGouCM() {
		if (mFundShenGouCM == null) {
			mFundShenGouCM = new ArrayList<MenuItem>(6);
			mFundShenGouCM.add(mt_JJRenGou);
			mFundShenGouCM.add(mt_JJShuHui);
			mFundShenGouCM.add(mt_JJFenHong);
			mFundShenGouCM.add(mt_JJCheDan);
			mFundShenGouCM.add(mt_JJZhangHu);
			mFundShenGouCM.add(mt_GengDuo);
		}
		return mFundShenGouCM;
	}

	// 申购
	public static ArrayList<MenuItem> getFundShenGouMM() {
		return getJiaoYiCommonMM(true);
	}

	// 赎回
	public static ArrayList<MenuItem> getFundShuhuiCM() {
		if (mFundShuhuiCM == null) {
			mFundShuhuiCM = new ArrayList<MenuItem>(6);
			mFundShuhuiCM.add(mt_JJRenGou);
			mFundShuhuiCM.add(mt_JJShenGou);
			mFundShuhuiCM.add(mt_JJFenHong);
			mFundShuhuiCM.add(mt_JJCheDan);
			mFundShuhuiCM.add(mt_JJZhangHu);
			mFundShuhuiCM.add(mt_GengDuo);
		}
		return mFundShuhuiCM;
	}

	// 赎回
	public static ArrayList<MenuItem> getFundShuhuiMM() {
		return getJiaoYiCommonMM(true);
	}

	// 分红设置
	public static ArrayList<MenuItem> getFundFenhongCM() {
		if (mFundFenhongCM == null) {
			mFundFenhongCM = new ArrayList<MenuItem>(6);
			mFundFenhongCM.add(mt_JJRenGou);
			mFundFenhongCM.add(mt_JJShenGou);
			mFundFenhongCM.add(mt_JJCheDan);
			mFundFenhongCM.add(mt_JJZhangHu);
			mFundFenhongCM.add(mt_JJXinXi);
			mFundFenhongCM.add(mt_GengDuo);
		}
		return mFundFenhongCM;
	}

	// 分红设置
	public static ArrayList<MenuItem> getFundFenhongMM() {
		return getJiaoYiCommonMM(true);
	}

	/**
	 * Withdraw screen list, built once. Cancel is missing because it is the current screen.
	 */
	public static ArrayList<MenuItem> getFundWithdrawCM() {
		if (mFundWithdrawCM == null) {
			mFundWithdrawCM = new ArrayList<MenuItem>(6);
			mFundWithdrawCM.add(mt_JJFenE);
			mFundWithdrawCM.add(mt_JJDangRiShenQing);
			mFundWithdrawCM.add(mt_JJLiShiChengJiao);
			mFundWithdrawCM.add(mt_JJZhangHu);
			mFundWithdrawCM.add(mt_JJXinXi);
			mFundWithdrawCM.add(mt_GengDuo);
		}
		return mFundWithdrawCM;
	}

	public static ArrayList<MenuItem> getFundWithdrawMM() {
		return getJiaoYiCommonMM(true);
	}

	public static ArrayList<MenuItem> getFundLotCM() {
		if (mFundLotCM == null) {
			mFundLotCM = new ArrayList<MenuItem>(6);
			mFundLotCM.add(mt_JJCheDan);
			mFundLotCM.add(mt_JJDangRiShenQing);
			mFundLotCM.add(mt_JJLiShiChengJiao);
			mFundLotCM.add(mt_JJZhangHu);
			mFundLotCM.add(mt_JJXinXi);
			mFundLotCM.add(mt_GengDuo);
		}
		return mFundLotCM;
	}
    /**
     * Fully qualified name of this class, used by getConfigCM and getConfigMM for the reflective
     * field lookup.
     */
    private static final String CONFIGS_MENU_CLASS = "com.wellebex.stockwinner.Tools";

    public static ArrayList<MenuItem> getFundLotMM() {
        return getJiaoYiCommonMM(true);
    }

    /**
     * Fund detail screen list, built once.
     */
    public static ArrayList<MenuItem> getFundXiangQingCM() {
        if (mFundXiangQingCM == null) {
            mFundXiangQingCM = new ArrayList<MenuItem>(6);
            mFundXiangQingCM.add(Tools.mt_JJRenGou);
            mFundXiangQingCM.add(Tools.mt_JJShenGou);
            mFundXiangQingCM.add(Tools.mt_JJFenE);
            mFundXiangQingCM.add(Tools.mt_JJLiShiChengJiao);
            mFundXiangQingCM.add(Tools.mt_JJZhangHu);
            mFundXiangQingCM.add(Tools.mt_GengDuo);
        }

        return mFundXiangQingCM;
    }

    public static ArrayList<MenuItem> getFundXiangQingMM() {
        return getJiaoYiCommonMM(true);
    }

    public static ArrayList<MenuItem> getFundTodayApplyCM() {
        if (mFundTodayApplyCM == null) {
            mFundTodayApplyCM = new ArrayList<MenuItem>(6);
            mFundTodayApplyCM.add(Tools.mt_JJCheDan);
            mFundTodayApplyCM.add(Tools.mt_JJFenE);
            mFundTodayApplyCM.add(Tools.mt_JJLiShiChengJiao);
            mFundTodayApplyCM.add(Tools.mt_JJZhangHu);
            mFundTodayApplyCM.add(Tools.mt_JJXinXi);
            mFundTodayApplyCM.add(Tools.mt_GengDuo);
        }

        return mFundTodayApplyCM;
    }

    public static ArrayList<MenuItem> getFundTodayApplyMM() {
        return getJiaoYiCommonMM(true);
    }


    public static ArrayList<MenuItem> getFundHisDealCM() {
        if (mFundHisDealCM == null) {
            mFundHisDealCM = new ArrayList<MenuItem>(6);
            mFundHisDealCM.add(Tools.mt_JJCheDan);
            mFundHisDealCM.add(Tools.mt_JJFenE);
            mFundHisDealCM.add(Tools.mt_JJDangRiShenQing);
            mFundHisDealCM.add(Tools.mt_JJZhangHu);
            mFundHisDealCM.add(Tools.mt_JJXinXi);
            mFundHisDealCM.add(Tools.mt_GengDuo);
        }

        return mFundHisDealCM;
    }

    public static ArrayList<MenuItem> getFundHisDealMM() {
        return getJiaoYiCommonMM(true);
    }


    public static ArrayList<MenuItem> getFundUserCM() {
        if (mFundUserCM == null) {
            mFundUserCM = new ArrayList<MenuItem>(6);
            mFundUserCM.add(Tools.mt_JJCheDan);
            mFundUserCM.add(Tools.mt_JJFenE);
            mFundUserCM.add(Tools.mt_JJDangRiShenQing);
            mFundUserCM.add(Tools.mt_JJLiShiShenQing);
            mFundUserCM.add(Tools.mt_JJXinXi);
            mFundUserCM.add(Tools.mt_GengDuo);
        }

        return mFundUserCM;
    }

    public static ArrayList<MenuItem> getFundUserMM() {
        return getJiaoYiCommonMM(true);
    }

    public static ArrayList<MenuItem> getFundInfoCM() {
        if (mFundInfoCM == null) {
            mFundInfoCM = new ArrayList<MenuItem>(6);
            mFundInfoCM.add(Tools.mt_JJCheDan);
            mFundInfoCM.add(Tools.mt_JJFenE);
            mFundInfoCM.add(Tools.mt_JJDangRiShenQing);
            mFundInfoCM.add(Tools.mt_JJLiShiShenQing);
            mFundInfoCM.add(Tools.mt_JJZhangHu);
            mFundInfoCM.add(Tools.mt_GengDuo);
        }

        return mFundInfoCM;
    }

    public static ArrayList<MenuItem> getFundInfoMM() {
        return getJiaoYiCommonMM(true);
    }

    /**
     * The two transfer items are removed and one is reinserted at index 0 on every call. Example:
     * isStockMenu true gives [ZhengZhuanYin, YZLiuShui, YinHangYuE].
     */
    public static ArrayList<MenuItem> getBankSecuritiesCM(boolean isStockMenu) {
        if (mBankSecuritiesCM == null) {
            mBankSecuritiesCM = new ArrayList<MenuItem>(6);
            mBankSecuritiesCM.add(Tools.mt_YZLiuShui);
            mBankSecuritiesCM.add(Tools.mt_YinHangYuE);
        }
        mBankSecuritiesCM.remove(Tools.mt_ZhengZhuanYin);
        mBankSecuritiesCM.remove(Tools.mt_YinZhuanZheng);
        if (isStockMenu) {
            mBankSecuritiesCM.add(0, Tools.mt_ZhengZhuanYin);
        } else {
            mBankSecuritiesCM.add(0, Tools.mt_YinZhuanZheng);
        }
        return mBankSecuritiesCM;
    }

    /**
     * The bank screens use the trade list without refresh, which removes refresh from the list any
     * other holder shares.
     */
    public static ArrayList<MenuItem> getBankSecuritiesMM() {
        return getJiaoYiCommonMM();
    }

    public static ArrayList<MenuItem> getBankFlowCM() {
        if (mBankFlowCM == null) {
            mBankFlowCM = new ArrayList<MenuItem>(6);
            mBankFlowCM.add(Tools.mt_YinZhuanZheng);
            mBankFlowCM.add(Tools.mt_ZhengZhuanYin);
            mBankFlowCM.add(Tools.mt_YinHangYuE);
            mBankFlowCM.add(Tools.mt_GengDuo);
        }

        return mBankFlowCM;
    }

    public static ArrayList<MenuItem> getBankFlowMM() {
        return getJiaoYiCommonMM();
    }

    public static ArrayList<MenuItem> getBankPostBalanceCM() {

        if (mBankPostBalanceCM == null) {
            mBankPostBalanceCM = new ArrayList<MenuItem>(6);
            mBankPostBalanceCM.add(Tools.mt_YinZhuanZheng);
            mBankPostBalanceCM.add(Tools.mt_ZhengZhuanYin);
            mBankPostBalanceCM.add(Tools.mt_YZLiuShui);
            mBankPostBalanceCM.add(Tools.mt_GengDuo);
        }

        return mBankPostBalanceCM;
    }

    public static ArrayList<MenuItem> getBankPostBalanceMM() {
        return getJiaoYiCommonMM();
    }

    /**
     * 判断字符串是否是0
     */
    public static boolean isStringZero(String str) {
        boolean isZero = false;
        if (str != null) {
            // Dots are stripped before parsing, so "0.00" becomes "000" and counts as zero, while
            // "0.01" becomes "001", parses as 1 and does not.
            String srcStr = str.replace(".", "");
            try {
                // null, "", text that is not a number, or a value outside the int range ends with
                // false.
                int n = Integer.valueOf(srcStr);
                if (n == 0) {
                    isZero = true;
                }
            } catch (Exception e) {
            }
        }
        return isZero;
    }

    /**
     * 根据配置中的MenuItem成员名来生成对应的MenuItem列表
     *
     * @param configsMenu 需要生成的列表中各菜单项在Tools中的成员名
     * @throws ClassNotFoundException    找不到Tools这个类
     * @throws NoSuchFieldException      Tools中没有这个成员
     */
    public static ArrayList<MenuItem> getConfigCM(
            String[] configsMenu)
            throws ClassNotFoundException, SecurityException,
            NoSuchFieldException, IllegalArgumentException,
            IllegalAccessException, WinnerException {
        // Replaces mCM with a new list each time, so a list returned earlier is no longer the one
        // held in the field.
        mCM = new ArrayList<MenuItem>(configsMenu.length);

        Class<?> cls = Class.forName(CONFIGS_MENU_CLASS);
        for (int i = 0; i < configsMenu.length; i++) {
            // getField finds public fields only and throws NoSuchFieldException for an unknown
            // name, so every name in the configuration must match a public MenuItem constant
            // exactly.
            Field f = cls.getField(configsMenu[i]);
            if (f == null)
                throw new WinnerException("No MenuItem " + configsMenu[i]);
            // For a static field the object argument is ignored. A public field of another type
            // throws ClassCastException here.
            MenuItem mi = (MenuItem) f.get(cls);

            mCM.add(mi);

        }
        return mCM;
    }


    /**
     * 显示自己控制按钮的AlertDialog
     */
    public static AlertDialog showSelfAlertDialog(Context context, int iconId,
                                                  CharSequence message, String title,
                                                  String positiveBtnText) {
        // Builds and shows a dialog whose only button dismisses it, and returns it so the caller
        // can keep or dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setIcon(iconId)
                .setTitle(title)
                .setMessage(message);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int whichBtn) {
                if (whichBtn == AlertDialog.BUTTON_POSITIVE) {
                    dlg.dismiss();
                }
            }
        };
        builder.setPositiveButton(android.R.string.ok, listener);
        return builder.show();
    }

    /**
     * 根据配置中的MenuItem成员名来生成对应的MenuItem列表
     *
     * @param configsMenu 需要生成的列表中各菜单项在Tools中的成员名
     * @throws ClassNotFoundException    找不到Tools这个类
     * @throws NoSuchFieldException      Tools中没有这个成员
     */
    public static ArrayList<MenuItem> getConfigMM(
            String[] configsMenu)
            throws ClassNotFoundException, SecurityException,
            NoSuchFieldException, IllegalArgumentException,
            IllegalAccessException, WinnerException {
        // Same reflective lookup as getConfigCM, but the result replaces mMM.
        mMM = new ArrayList<MenuItem>(configsMenu.length);

        Class<?> cls = Class.forName(CONFIGS_MENU_CLASS);
        for (int i = 0; i < configsMenu.length; i++) {
            Field f = cls.getField(configsMenu[i]);
            if (f == null)
                throw new WinnerException("No MenuItem " + configsMenu[i]);
            MenuItem mi = (MenuItem) f.get(cls);

            mMM.add(mi);

        }
        return mMM;
    }

    /**
     * Each of the six third-market lists leaves out the item for its own screen. This
     * intention-buy list lacks Intention_MaiRu and keeps the other five trade items plus
     * quotation.
     */
    public static List<MenuItem> getTmtIntentionBuyCM() {
        if (null == mTmtIntentionBuyCM) {
            mTmtIntentionBuyCM = new ArrayList<MenuItem>(6);
            mTmtIntentionBuyCM.add(Tools.mt_tmt_Intention_MaiChu);
            mTmtIntentionBuyCM.add(Tools.mt_tmt_Price_MaiRu);
            mTmtIntentionBuyCM.add(Tools.mt_tmt_Price_MaiChu);
            mTmtIntentionBuyCM.add(Tools.mt_tmt_Confirm_MaiRu);
            mTmtIntentionBuyCM.add(Tools.mt_tmt_Confirm_MaiChu);
            mTmtIntentionBuyCM.add(Tools.mt_tmt_quotation);
        }
        return mTmtIntentionBuyCM;
    }

    /**
     * The intention-sell list leaves out Intention_MaiChu.
     */
    public static List<MenuItem> getTmtIntentionSellCM() {
        if (null == mTmtIntentionSellCM) {
            mTmtIntentionSellCM = new ArrayList<MenuItem>(6);
            mTmtIntentionSellCM.add(Tools.mt_tmt_Intention_MaiRu);
            mTmtIntentionSellCM.add(Tools.mt_tmt_Price_MaiRu);
            mTmtIntentionSellCM.add(Tools.mt_tmt_Price_MaiChu);
            mTmtIntentionSellCM.add(Tools.mt_tmt_Confirm_MaiRu);
            mTmtIntentionSellCM.add(Tools.mt_tmt_Confirm_MaiChu);
            mTmtIntentionSellCM.add(Tools.mt_tmt_quotation);
        }
        return mTmtIntentionSellCM;
    }

    /**
     * The price-buy and price-sell lists leave out Price_MaiRu and Price_MaiChu respectively.
     */
    public static List<MenuItem> getTmtPriceBuyCM() {
        if (null == mTmtPriceBuyCM) {
            mTmtPriceBuyCM = new ArrayList<MenuItem>(6);
            mTmtPriceBuyCM.add(Tools.mt_tmt_Intention_MaiRu);
            mTmtPriceBuyCM.add(Tools.mt_tmt_Intention_MaiChu);
            mTmtPriceBuyCM.add(Tools.mt_tmt_Price_MaiChu);
            mTmtPriceBuyCM.add(Tools.mt_tmt_Confirm_MaiRu);
            mTmtPriceBuyCM.add(Tools.mt_tmt_Confirm_MaiChu);
            mTmtPriceBuyCM.add(Tools.mt_tmt_quotation);
        }
        return mTmtPriceBuyCM;
    }

    public static List<MenuItem> getTmtPriceSellCM() {
        if (null == mTmtPriceSellCM) {
            mTmtPriceSellCM = new ArrayList<MenuItem>(6);
            mTmtPriceSellCM.add(Tools.mt_tmt_Intention_MaiRu);
            mTmtPriceSellCM.add(Tools.mt_tmt_Intention_MaiChu);
            mTmtPriceSellCM.add(Tools.mt_tmt_Price_MaiRu);
            mTmtPriceSellCM.add(Tools.mt_tmt_Confirm_MaiRu);
            mTmtPriceSellCM.add(Tools.mt_tmt_Confirm_MaiChu);
            mTmtPriceSellCM.add(Tools.mt_tmt_quotation);
        }
        return mTmtPriceSellCM;
    }

    /**
     * The confirm-buy and confirm-sell lists leave out Confirm_MaiRu and Confirm_MaiChu
     * respectively.
     */
    public static ArrayList<MenuItem> getTmtConfirmBuyCM() {
        if (null == mTmtConfirmBuyCM) {
            mTmtConfirmBuyCM = new ArrayList<MenuItem>(6);
            mTmtConfirmBuyCM.add(Tools.mt_tmt_Intention_MaiRu);
            mTmtConfirmBuyCM.add(Tools.mt_tmt_Intention_MaiChu);
            mTmtConfirmBuyCM.add(Tools.mt_tmt_Price_MaiRu);
            mTmtConfirmBuyCM.add(Tools.mt_tmt_Price_MaiChu);
            mTmtConfirmBuyCM.add(Tools.mt_tmt_Confirm_MaiChu);
            mTmtConfirmBuyCM.add(Tools.mt_tmt_quotation);
        }
        return mTmtConfirmBuyCM;
    }

    public static ArrayList<MenuItem> getTmtConfirmSellCM() {
        if (null == mTmtConfirmSellCM) {
            mTmtConfirmSellCM = new ArrayList<MenuItem>(6);
            mTmtConfirmSellCM.add(Tools.mt_tmt_Intention_MaiRu);
            mTmtConfirmSellCM.add(Tools.mt_tmt_Intention_MaiChu);
            mTmtConfirmSellCM.add(Tools.mt_tmt_Price_MaiRu);
            mTmtConfirmSellCM.add(Tools.mt_tmt_Price_MaiChu);
            mTmtConfirmSellCM.add(Tools.mt_tmt_Confirm_MaiRu);
            mTmtConfirmSellCM.add(Tools.mt_tmt_quotation);
        }
        return mTmtConfirmSellCM;
    }

    /**
     * The three query lists each hold three items and leave out their own screen, ending with the
     * third-market home item.
     */
    public static ArrayList<MenuItem> getTmtXyhqcxCM() {
        if (mTmtXyhqcxCM == null) {
            mTmtXyhqcxCM = new ArrayList<MenuItem>(3);
            mTmtXyhqcxCM.add(Tools.mt_tmt_CheDan);
            mTmtXyhqcxCM.add(Tools.mt_tmt_WeiTuo);
            mTmtXyhqcxCM.add(Tools.mt_tmt_SanBanShouYe);
        }
        return mTmtXyhqcxCM;
    }

    public static ArrayList<MenuItem> getTmtWeiTuoCM() {
        if (mTmtWtcxCM == null) {
            mTmtWtcxCM = new ArrayList<MenuItem>(3);
            mTmtWtcxCM.add(Tools.mt_tmt_CheDan);
            mTmtWtcxCM.add(Tools.mt_tmt_quotation);
            mTmtWtcxCM.add(Tools.mt_tmt_SanBanShouYe);
        }
        return mTmtWtcxCM;
    }

    public static ArrayList<MenuItem> getTmtCheDanCM() {
        if (mTmtCheDanCM == null) {
            mTmtCheDanCM = new ArrayList<MenuItem>(3);
            mTmtCheDanCM.add(Tools.mt_tmt_quotation);
            mTmtCheDanCM.add(Tools.mt_tmt_WeiTuo);
            mTmtCheDanCM.add(Tools.mt_tmt_SanBanShouYe);
        }
        return mTmtCheDanCM;
    }

    /**
     * fromActivity is not read. This list matches getBaoJiaMM, except that stocks get F102, which
     * opens F10 with the fromActivity tag.
     */
    public static List<MenuItem> getFenShiMM(Stock stock, String fromActivity) {
        ArrayList<MenuItem> mBaoJiaMM = new ArrayList<MenuItem>(6);
        if (stock != null && stock.getCodeInfo() != null) {
            if (stock.getCodeInfo().isStock()) {
                // 只有股票才有F102和财务
                mBaoJiaMM.add(Tools.mt_F102);
                mBaoJiaMM.add(mt_MingXi);
                mBaoJiaMM.add(mt_CaiWu);
            } else if (stock.getCodeInfo().isFutures()) {
                // 期货只显示明细
                mBaoJiaMM.add(Tools.mt_MingXi);
            }
        }

        // The seven common items follow the type-dependent ones in every case, including a null
        // stock.
        mBaoJiaMM.add(Tools.mt_ShuaXin);
        mBaoJiaMM.add(mt_ZiXuan);
        mBaoJiaMM.add(mt_PaiMing);
        mBaoJiaMM.add(mt_ZiXun);
        mBaoJiaMM.add(mt_DaPan);
        mBaoJiaMM.add(Tools.mt_QiHuo);
        mBaoJiaMM.add(mt_ShouYe);

        return mBaoJiaMM;
    }
}
