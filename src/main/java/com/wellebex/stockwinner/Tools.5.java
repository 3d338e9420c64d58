package com.wellebex.stockwinner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.util.CommStaticContents;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.Stock;
import java.util.ArrayList;
import java.util.List;

/**
 * Static holder for the shared menu item constants and the per-screen menu lists. Lists built
 * lazily are single shared instances handed to every caller, so a change made through one caller
 * shows up on every screen that uses it. The null checks take no lock, so these getters rely on
 * being called from one thread.
 */
public class Tools {
	/** 显示菜单的选项：我的自选股*/
	private static ArrayList<MenuItem> mMyStockCM;
	public static final MenuItem mt_ShangChuan = new MenuItem(R.string.menu_more_1_text,
			R.drawable.mi_shangchuanzixuan);
	/** 显示菜单的选项：分时 */
	private static ArrayList<MenuItem> mFenShiCM;
	public static final MenuItem mt_DieJia = new MenuItem(R.string.mt_DieJia, R.drawable.mi_mairu);
	/** 显示菜单的选项：K线*/
	private static ArrayList<MenuItem> mKlineCM;
	/** 显示菜单的选项：历史*/
	private static ArrayList<MenuItem> mHisCM;

	public static final MenuItem mt_BianJi = new MenuItem(R.string.mt_BianJi, R.drawable.mi_bianji);

	public static final MenuItem mt_ZiXun = new MenuItem(R.string.mt_ZiXun, R.drawable.mi_zixun);
	public static final MenuItem mt_PaiMing = new MenuItem(R.string.mt_PaiMing, R.drawable.mi_paiming);
	public static final MenuItem mt_DaPan = new MenuItem(R.string.mt_DaPan, R.drawable.mi_dapan);
	public static final MenuItem mt_QiHuo = new MenuItem(R.string.mt_QiHuo, R.drawable.mi_qihuo);
	public static final MenuItem mt_FenShi = new MenuItem(R.string.mt_FenShi, R.drawable.mi_fenshi);
	public static final MenuItem mt_Baojia = new MenuItem(R.string.mt_Baojia, R.drawable.mi_baojia);
	public static final MenuItem mt_TianJia = new MenuItem(R.string.mt_TianJia, R.drawable.mi_tianjia);
	public static final MenuItem mt_ShanChu = new MenuItem(R.string.mt_ShanChu, R.drawable.mi_shanchu);
	public static final MenuItem mt_ZuiJin = new MenuItem(R.string.mt_ZuiJin, R.drawable.mi_zuijin);
	public static final MenuItem mt_ShuaXin = new MenuItem(R.string.mt_ShuaXin, R.drawable.mi_shuaxin);
	public static final MenuItem mt_F10 = new MenuItem(R.string.mt_F10, R.drawable.mi_f10);
	public static final MenuItem mt_ZiXuan = new MenuItem(R.string.mt_ZiXuan, R.drawable.mi_zixuan);
	public static final MenuItem mt_ChaZhao = new MenuItem(R.string.mt_ChaZhao, R.drawable.mi_mairu);
	public static final MenuItem mt_QuanBu = new MenuItem(R.string.mt_QuanBu, R.drawable.mi_mairu);
	public static final MenuItem mt_MaiRu = new MenuItem(R.string.mt_MaiRu, R.drawable.mi_mairu);
	public static final MenuItem mt_MaiChu = new MenuItem(R.string.mt_MaiChu, R.drawable.mi_maichu);
	public static final MenuItem mt_KXian = new MenuItem(R.string.mt_KXian, R.drawable.mi_kxian);
	public static final MenuItem mt_MingXi = new MenuItem(R.string.mt_MingXi, R.drawable.mi_mingxi);
	public static final MenuItem mt_CaiWu = new MenuItem(R.string.mt_CaiWu, R.drawable.mi_caiwu);
	/** 显示菜单的选项：叠加*/
	private static ArrayList<MenuItem> mDieJiaCM;
	public static final MenuItem mt_SheZhi = new MenuItem(R.string.mt_SheZhi, R.drawable.mi_shezhi);
	public static final MenuItem mt_ShouYe = new MenuItem(R.string.mt_ShouYe, R.drawable.mi_shouye);

	/** 菜单选项：更多*/
	public static final MenuItem mt_GengDuo = new MenuItem(R.string.mt_GengDuo, R.drawable.mi_gengduo);
	public static final MenuItem mt_JiaoYi = new MenuItem(R.string.mt_JiaoYi, R.drawable.mi_jiaoyi);

	/** 配置我的自选股界面显示快捷菜单CommonMenu*/
	private static ArrayList<MenuItem> mMyStockOM;

	public static final MenuItem mt_ZiXuanPaiXu = new MenuItem(R.string.mt_ZiXuanPaiXu, R.drawable.mi_mairu);
	/**
	 * Passes 0 as the icon id, and no Android resource has id 0. This item and mt_QuXiaoPaiXu are
	 * the only ones built this way.
	 */
	public static final MenuItem mt_ZiXuanZhangFu = new MenuItem(R.string.mt_ZiXuanZhangFu, 0);
	public static final MenuItem mt_QuXiaoPaiXu = new MenuItem(R.string.mt_QuXiaoPaiXu, 0);
	public static final MenuItem mt_XiaZai = new MenuItem(R.string.menu_more_2_text, R.drawable.mi_xiazaizixuan);

	/** 配置自选排序界面显示MoreMenu*/
	private static ArrayList<MenuItem> mZiXuanPaiXuCM;

	/** 自选股清空 **/
	public static final MenuItem mt_qingkong = new MenuItem(R.string.menu_more_15_text, R.drawable.mi_qingkongzixuan);
	/** 报价界面显示CommonMenu*/
	private static ArrayList<MenuItem> mBaoJiaCM;

	/** 明细界面显示CommonMenu*/
	private static ArrayList<MenuItem> mMingXiCM;

	/** 配置自选股界面显示MoreMenu*/
	private static ArrayList<MenuItem> mMyStockMM;

	public static final MenuItem mt_MaiMai = new MenuItem(R.string.mt_MaiMai, R.drawable.mi_mairu);

	/** 显示菜单的选项：我的自选股*/
	public static ArrayList<MenuItem> getMyStockCM() {
		// Built on the first call only; later calls return the same list. This also applies to the
		// other getters that check their field for null.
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
		// The five fixed items are added once. The add/delete slot is redone on every call, so the
		// shared list always reflects the isAdd of the latest call, including for lists returned
		// earlier.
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
		// Both items were removed just above, so exactly one of the pair ends up in the list no
		// matter how often this is called. With isAdd true the order is FenShi, KXian, TianJia,
		// MaiRu, MaiChu, GengDuo.
		if (isAdd) {
			mBaoJiaCM.add(2, mt_TianJia);
		} else {
			mBaoJiaCM.add(2, mt_ShanChu);
		}
		return mBaoJiaCM;
	}

	/** 配置报价界面显示MoreMenu*/
	public static ArrayList<MenuItem> getBaoJiaMM(Stock stock) {
		// A new list is built on each call because the leading items depend on the stock. A null
		// stock or null code info gives only the seven common items, starting with ShuaXin.
		ArrayList<MenuItem> mBaoJiaMM = new ArrayList<MenuItem>(6);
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
		// Rebuilt on every call and the field is overwritten. Lists returned by earlier calls keep
		// their old contents.
		mFenShiCM = new ArrayList<MenuItem>(6);
		// 添加
		mFenShiCM.add(mt_KXian);

		mFenShiCM.add(mt_Baojia);

		mFenShiCM.add(mt_GengDuo);

		if (isAdd) {
			// This must come before the inserts at 3 and 4: index 4 is valid only once the list
			// holds four items.
			mFenShiCM.add(2, mt_TianJia);
		} else {
			mFenShiCM.add(2, mt_ShanChu);
		}

		// 按市场类型决定显示买入/卖出，还是叠加/买卖
		if (Public.MakeMarket(stockType) == Public.Market_FUTURES_MARKET || Public.MakeMarket(stockType) == 0x2000) {
			// The result is KXian, Baojia, add/delete, then either MaiRu and MaiChu or DieJia and
			// MaiMai, then GengDuo.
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
		// Shares the item rules of getBaoJiaMM, so a change there also changes the time-share and
		// K-line menus.
		return getBaoJiaMM(stock);
	}

	/** 显示菜单的选项：买入，卖出*/
	private static ArrayList<MenuItem> mSellOrBuyCM;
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
		// Works like getBaoJiaCM. With isAdd false the order is FenShi, Baojia, ShanChu, ZhiBiao,
		// LeiDa, GengDuo.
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
		if (mZiXuanPaiXuCM == null) {
			mZiXuanPaiXuCM = new ArrayList<MenuItem>();
			mZiXuanPaiXuCM.add(mt_ZiXuanZhangFu);
			mZiXuanPaiXuCM.add(mt_QuXiaoPaiXu);
		}
		return mZiXuanPaiXuCM;
	}

	/** 显示菜单的选项：叠加*/
	public static ArrayList<MenuItem> getDieJiaCM() {
		// Rebuilt on every call, so an entry removed for one recorded value never carries over to
		// the next call.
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
		// Returns the same instance as getPaiMingCM, so changes made through either getter affect
		// both.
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
		// Returns the shared getMyStockOM list itself, so modifying it also changes the my-stock
		// quick menu.
		ArrayList<MenuItem> result = Tools.getMyStockOM();
		return result;
	}

	/**
	 * 配置排序界面显示上下文菜单：涨幅，跌幅
	 */
	public static List<MenuItem> getFunturePaixuContextMoreMenus() {
		// A new list on each call, so callers may modify it freely.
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

	/** 显示菜单的选项：历史*/
	private static ArrayList<MenuItem> mHisMM;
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
	 * The "fromActivity" extra is always "FenshiActivity", whichever screen makes the call.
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
		// Precondition: stock and its code info must be non-null, since both are dereferenced
		// without a check. Futures are tested before indexes, so a code that reports both gets the
		// futures message.
		if (stock.getCodeInfo().isFutures()) {
			msgTemp = "期货没有F10资讯！";
			// The dialog is not cancelable, so only the confirm button closes it. Its null
			// listener just dismisses the dialog, and no F10 screen is opened.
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
			startStockActivity2(context, F10Activity.class, stock);
		}

	}


}
