package com.wellebex.stockwinner;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.Stock;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the shared menu item constants, the lazily built menu lists that group them, and the
 * shortcut dispatcher that opens screens by numeric id.
 */
public class Tools {

	// ////////////////////////MM始///////////////////////////////
	public static final MenuItem mt_ZiXun = new MenuItem(R.string.mt_ZiXun, R.drawable.mi_zixun);
	public static final MenuItem mt_PaiMing = new MenuItem(R.string.mt_PaiMing, R.drawable.mi_paiming);
	public static final MenuItem mt_DaPan = new MenuItem(R.string.mt_DaPan, R.drawable.mi_dapan);
	public static final MenuItem mt_QiHuo = new MenuItem(R.string.mt_QiHuo, R.drawable.mi_qihuo);
	public static final MenuItem mt_ZuiJin = new MenuItem(R.string.mt_ZuiJin, R.drawable.mi_zuijin);
	public static final MenuItem mt_JiaoYi = new MenuItem(R.string.mt_JiaoYi, R.drawable.mi_jiaoyi);
	public static final MenuItem mt_SheZhi = new MenuItem(R.string.mt_SheZhi, R.drawable.mi_shezhi);
	public static final MenuItem mt_ShouYe = new MenuItem(R.string.mt_ShouYe, R.drawable.mi_shouye);
	public static final MenuItem mt_ZiXuan = new MenuItem(R.string.mt_ZiXuan, R.drawable.mi_zixuan);
	public static final MenuItem mt_ShiChang = new MenuItem(R.string.mt_ShiChang, R.drawable.mi_shichang);
	public final static MenuItem mt_GengDuo = new MenuItem(R.string.mt_GengDuo, R.drawable.mi_gengduo);

	/**
	* 基金账户
	*/
	public final static MenuItem mt_JJZhangHu = new MenuItem(R.string.mt_JJZhangHu, R.drawable.mi_zhanghu);
	public final static MenuItem mt_JJDangRiShenQing = new MenuItem(R.string.mt_JJDangRiShenQing, R.drawable.mi_drsq);
	public final static MenuItem mt_JJFenE = new MenuItem(R.string.mt_JJFenE, R.drawable.mi_fene);
	public final static MenuItem mt_JJCheDan = new MenuItem(R.string.mt_JJCheDan, R.drawable.mi_chedan);
	public final static MenuItem mt_JJXinXi = new MenuItem(R.string.mt_JJXinXi, R.drawable.mi_f10);

	/**
	 * 基金主页
	 */
	public final static MenuItem mt_JJShenGou = new MenuItem(R.string.mt_JJShenGou, R.drawable.mi_shengou);
	public final static MenuItem mt_JJRenGou = new MenuItem(R.string.mt_JJRenGou, R.drawable.mi_rengou);
	public final static MenuItem mt_JJShuHui = new MenuItem(R.string.mt_JJShuHui, R.drawable.mi_shuhui);
	public final static MenuItem mt_JJFenHong = new MenuItem(R.string.mt_JJFenHong, R.drawable.mi_fhsz);

	/**
	 * 快车模式
	 */
	public final static MenuItem mt_JJKuaiChe = new MenuItem(R.string.mt_JJKuaiChe, R.drawable.mi_chedan);

	/**
	 * 查询，历史成交
	 */
	public final static MenuItem mt_JJLiShiChengJiao = new MenuItem(R.string.mt_JJLiShiChengJiao, R.drawable.mi_lscj);

	/**
	 * mt_WaiHui, mt_WaiPan and mt_GangGuAH all use the same drawable, mi_, so these entries look
	 * alike and only their text tells them apart.
	 */
	public final static MenuItem mt_WaiHui = new MenuItem(R.string.mt_WaiHui, R.drawable.mi_);
	public final static MenuItem mt_WaiPan = new MenuItem(R.string.mt_WaiPan, R.drawable.mi_);
	public final static MenuItem mt_GangGu = new MenuItem(R.string.mt_GangGu, R.drawable.ganggu2);
	public final static MenuItem mt_GangGuAH = new MenuItem(R.string.mt_HKAH, R.drawable.mi_);

	/**
	 * Each list below stays null until its getter first runs. From then on that getter always
	 * returns the same list object, so a change one caller makes shows up in every later menu
	 * built from it.
	 */
	private static ArrayList<MenuItem> mShequCM;
	private static ArrayList<MenuItem> mWaiPanMM;
	private static ArrayList<MenuItem> mWaiPanCM;
	private static ArrayList<MenuItem> mWaiHuiMM;
	private static ArrayList<MenuItem> mWaiHuiCM;
	private static ArrayList<MenuItem> mVideoListCM;
	private static ArrayList<MenuItem> mGGListMM;
	private static ArrayList<MenuItem> mGGListCM;
	private static ArrayList<MenuItem> mGGAHMM;
	private static ArrayList<MenuItem> mGGAHCM;
	private static ArrayList<MenuItem> mGGZSMM;
	private static ArrayList<MenuItem> mGGZSCM;

	// 基金
	private static ArrayList<MenuItem> mFundItemCM;
	private static ArrayList<MenuItem> mFundItemWdCM;//快车模式清仓
	// 认购
	private static ArrayList<MenuItem> mFundRenGouCM;
	// 申购
	private static ArrayList<MenuItem> mFundShenGouCM;
	// 赎回
	private static ArrayList<MenuItem> mFundShuhuiCM;
	// 分红设置
	private static ArrayList<MenuItem> mFundFenhongCM;
	// 分额查询
	private static ArrayList<MenuItem> mFundWithdrawCM;
	//当日申请
	private static ArrayList<MenuItem> mFundLotCM;

	/**
	 * Items appear in the menu in the order they are added. The size 6 passed to the constructor
	 * is only an initial capacity, not a limit.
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
		// This list holds five items, one fewer than its capacity of 6.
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
		// Always returns a new list, which is empty when nothing matches. An empty start matches
		// every entry, and a null start throws a NullPointerException at startsWith.
		List<String> res = new ArrayList<String>();
		for (int i = 0; i < shoutCut.length; i++) {
			// The prefix test runs on the trimmed entry, but the entry is added untrimmed, so
			// surrounding spaces reach the caller.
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
		// There is no default case, so an id not listed here does nothing at all. Case 1006 comes
		// last, which is why it needs no break.
		switch (shoutID) {
		// 首页选配
		case 0: {
			Intent homeIntent = new Intent();
			// A stored "homeconfig" value selects the configurable home screen. TextUtils.isEmpty
			// treats both null and "" as no config, and then the plain HomeActivity opens.
			String configStr = DBUtils.getInstance(activity.getApplicationContext()).getContent("homeconfig");
			Class<? extends Activity> target;
			if (TextUtils.isEmpty(configStr)) {
				target = HomeActivity.class;
			} else {
				target = HomeConfigActivity.class;
				// The receiving activity reads the config from this exact key, "config--key", so
				// the key must match on both sides.
				homeIntent.putExtra("config--key", configStr);
			}
			homeIntent.setClass(activity.getApplicationContext(), target);
			activity.startActivity(homeIntent);
		}
			break;
		// 行情本地交易
		case 12:
			// Without a trading login the user goes to LoginActivity instead of the trade screen.
			if(Session.isStLogin()){
				startActivity(activity, StockTradeActivity.class);
			}else{
				startActivity(activity, LoginActivity.class);
			}
			break;
		// 创业板
		case 31:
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
			startActivity(activity, HelpActivity.class);
			break;
		//上证分时
		case 1003: {
			String SZAG = "1A0001";
			Stock stock = new Stock();
			// When no CodeInfo is found for the code, no screen opens and the user only sees a
			// long toast.
			CodeInfo info = QuoteConfig.getCodeInfo(activity, SZAG);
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
			// This case works like the one above, but with a different code string.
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
			// Cases 999 and 666 open the same DapanStockActivity and differ only in the
			// "indexType" extra, which is 1 here and 2 below.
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
			startActivity(activity, MyStockActivity.class);
		}
	}

	/**
	 * The type is an R.string resource id, not a ranking code. It travels as an int under
	 * "r_string_id", and PaimingStockActivity has to read it back under that same key.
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
		// This list holds only four items, although its capacity is 6.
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
		// The contents match getFundItemCM, with mt_JJKuaiChe added at the front, so the two lists
		// differ only by that one entry.
		if (mFundItemWdCM == null) {
			mFundItemWdCM = new ArrayList<MenuItem>(6);
			// The mt_JJKuaiChe entry uses the mi_chedan icon, the same icon as mt_JJCheDan, so the
			// two look alike and only their text tells them apart.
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
		// Every fund screen's MM menu comes from this same call with true, so a change to
		// getJiaoYiCommonMM affects all of them at once.
		return getJiaoYiCommonMM(true);
	}

	// 认购
	public static ArrayList<MenuItem> getFundRenGouCM() {
		// Each fund trade CM leaves out the screen it belongs to and offers the other trade
		// actions instead. For example, the subscription list starts with mt_JJShenGou and has no
		// mt_JJRenGou.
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
	 * This list and getFundLotCM differ only in their first item, which is mt_JJFenE here and
	 * mt_JJCheDan there.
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
}
