package com.wellebex.stockwinner;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.MySoftKeyBoard;
import com.wellebex.stockwinner.widget.Stock;
import java.util.ArrayList;
import java.util.List;

public class Tools {
	/**
	 * Compile-time constants like this are inlined into every class that reads them, so changing a
	 * value here means recompiling those classes. Branches guarded by a false constant can be
	 * dropped by the compiler.
	 */
	public static final boolean DEBUG = true;
	public static final boolean HAS_PAGE_BUTTON = false;
	public static final int MY_STOCK_ACTIVITY = 2;
	/**
	 * Money type codes 0 to 2. They must stay distinct from one another, since each one identifies
	 * a single type.
	 */
	public static final int MONEY_TYPE_RMB = 0;
	public static final int MONEY_TYPE_MEIYUAN = 1;
	public static final int MONEY_TYPE_GANGBI = 2;

	public static final int MIN_INFO_TEXT_SIZE = 10;

	public static final int MAX_INFO_TEXT_SIZE = 30;
	
	public static final String KEYCONTENT = "key_content";
	public static final String KEYURL = "key_url";

	
	public static final String LOGINMODE = "loginmode";
	
	public static final String KEYMARGINTYPE = "keymargin";
	
	public static final String SHICHANGTYPE = "HKShiChangType";

	public static final String MONEY_TYPE_KEY = "money_type_key";

	public static final String PREFERENCES_INFO_KEY = "info_key";
	public static final String PREFERENCES_MYSTOCK = "pre_my_stock_key";
	/**
	 * Both this key and the next resolve to the same string, so they address the same stored
	 * entry.
	 */
	public static final String PREFERENCES_MYACCOUNT_KEY = "my_stock_key";
	public static final String PREFERENCES_MYSTOCK_KEY = "my_stock_key";
	public static final String PREFERENCES_MYSTOCK_FIRST_SET_KEY = "my_stock_first_key";
	

	public static final String STOCK_KEY = "stock_key";

	public static final String STOCK_PRICE_KEY = "stock_price_key";
	
	public static final String KEYTRADETYPE = "keytradetype";
	public static final String RequestData_KEY = "request_key";
	
	
	
	public static final String KEY_DESTADDR = "destaddr";
	
	
	public static final String KEY_FIRST = "var-first";
	public static final String FUND_SEARCH_TYPE_KEY = "fund_search_type_key";
	
	/**
	 * This is a static field holding an Activity. It stays null until assigned, and is shared by
	 * the whole process.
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
	 * This is a comma-separated list of two stock codes.
	 */
	public static final String MYSTOCK_DEFAULT = "1A0001,2A01";

	public static final String PACKAGE_NAME = "com.wellebex.stockwinner";
	public static final String PREFS_SHOUCANG = "zixun_shoucang";
	public static final String HISTORY_PREF = "his_pref";

	// 历史数据的数量
	public static final int HISTORY_COUNT = 20;
	/**
	 * 3 * 1000 gives 3000. It is kept as a product so the base count of 3 stays visible.
	 */
	public static final int STOCK_UPDATE_TIME = 3 * 1000;
	public static final int MENU_TEXT_SIZE = 12;
	public static final int CONTEXT_MENU_COUNT = 6;
	public static final int CONTEXT_MENU_COUNT_THIRD = 3;
	/**
	 * The maximum size of this list is set by HISTORY_COUNT (20).
	 */
	private static ArrayList<String> HISTORY_CODE = new ArrayList<String>();

	// Gestures need SDK level 5 or later
	public static boolean USE_GESTURE = Integer.valueOf(Build.VERSION.SDK).intValue() >= 5;

	/**
	 * None of these menu lists get an initial value, so each is null until assigned. Readers must
	 * handle null.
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

	private static List<MenuItem> mStCheDanXXCM;
	private static List<MenuItem> mSTStockContextMenuItems;

	/**
	 * Resource ids are never 0 on Android, so this item has no drawable id that can match an icon.
	 * The same holds for the other items built with 0.
	 */
	public static final MenuItem mt_Code = new MenuItem(R.string.mt_Code,
			0);

	/**
	 * Each item is one shared static instance. Every menu list that includes it holds that same
	 * object, so any state it carries is seen by all of those lists.
	 */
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
	 * This item is private, unlike the other items. It shares its drawable with mt_F10.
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

	public static final MenuItem mt_ShangZhengZhiShu = new MenuItem(
			R.string.mt_ShangZhengZhiShu, 0);

	/**
	 * These stay null until assigned. They are static, so they hold one value for the whole
	 * process.
	 */
	public static SharedPreferences mPreferences = null;
	private static SharedPreferences mDeletePreferences;
	public static Context context;
	private static AbstractActivity mDeleteactivity;
	private static Stock mDeleteStock;
	/**
	 * This is a short rather than an int. CACHE_PAGE_SIZE below is half of this value.
	 */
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
	
	/**
	 * Activity ids are plain ints. HOME_ACTIVITY (1) and MY_STOCK_ACTIVITY (2) must stay
	 * different.
	 */
	public static final int HOME_ACTIVITY = 1;
	
	/**
	 * Colors are in ARGB form. The leading 0xff makes them fully opaque, so 0xffd2d2d2 is an
	 * opaque gray and 0xff000000 is opaque black.
	 */
	public static final int CONTEXT_MENU_BUTTON_COLOR = 0xffd2d2d2;
	public static final int KLINE_NAV_BUTTON_COLOR = 0xff000000;
	public static final int HOME_NAV_BUTTON_COLOR = 0xff000000;
	public static final int MORE_MENU_BUTTON_COLOR = 0xffd2d2d2;
	
	/**
	 * These colors are not final, unlike the ones above. Any code can change them at runtime, and
	 * every later reader sees the new value.
	 */
	public static int TRADERED = 0xffc20a0b;
	public static int TRADEGREEN = 0xff097c25;
	public static int TRADEFONTCOLOR = 0xff000000;
}
