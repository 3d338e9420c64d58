package com.wellebex.stockwinner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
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
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.qyh.QyhEverydayReadActivity;
import com.wellebex.stockwinner.qyh.QyhFangzhengKefuActivity;
import com.wellebex.stockwinner.qyh.QyhTuijianHaoyouActivity;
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
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.Stock;

/**
 * Static helpers that turn a menu selection into an action, plus the shared MenuItem instances the
 * menus are built from. All state here is static, so it is shared by every activity in the
 * process.
 */
public class Tools {

	/**** 保存上一级Activity ****/
	public static Activity CACHEACTIVITY = null;

	/**
	 * Dispatches on menuItem.mTitle, a string resource id. Titles with no case are ignored. The
	 * stock-based items (add, delete, buy, sell, chart and detail screens) read from stock, so
	 * they need a non-null stock. The switch needs every R.string id to be a compile-time
	 * constant.
	 */
	public static void handleMenuClickAction(AbstractActivity activity, MenuItem menuItem, Stock stock) {
		// Stays null unless the caller is an AbstractStockActivity. That null is what mt_TianJia
		// and the delete flow pass on.
		SharedPreferences pre = null;
		if (activity instanceof AbstractStockActivity) {
			pre = ((AbstractStockActivity) activity).getMyStockPreferences();
		}

		Log.d("menuItem.mTitle:--------------", String.valueOf(menuItem.mTitle));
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
			// The sort and market items are forwarded only to these four screens; from any other
			// activity the click does nothing. FuturesPaiming gets the whole MenuItem, the others
			// only the title id.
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

        // The cast throws ClassCastException unless the caller is a MyStockActivity. The same
        // applies to menu_more_2 below.
        case R.string.menu_more_1_text:
			MyStockActivity instance = (MyStockActivity) activity;
			instance.doUpload();
			break;
		case R.string.menu_more_2_text:
			MyStockActivity mySActivity = (MyStockActivity) activity;
			mySActivity.doDownLoad();
			break;

		// Works from the static mPreferences and context, not from the calling activity. It does
		// nothing until both have been assigned. The preferences are reset before every row is
		// deleted through DBUtils, and the toast comes only after both steps.
		case R.string.menu_more_15_text:
            if (mPreferences != null && context!= null) {
                resetDefaultMyStock(mPreferences);
				DBUtils.getInstance(context).deleteAllData();
				Toast.makeText(context, "自选股重置完成", Toast.LENGTH_SHORT).show();
            }
			break;

		/* 期货交易 —— 普通委托 */
		case R.string.mt_ftt_putongweituo:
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
			activity.refresh();
			break;
		case R.string.mt_ZuiJin:
			startActivity(activity, HistoryActivity.class);
			break;
		case R.string.mt_JiaoYi:
			GMethod.ForwardToSTView(activity);
			break;
		case R.string.mt_SheZhi:
			startActivity(activity, ConfigActivity.class);
			break;
        // A null or empty "homeconfig" entry opens the plain home screen. Any stored value opens
        // HomeConfigActivity and is passed through under "config--key".
        case R.string.mt_ShouYe:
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
			saveMyStock(stock.getCode(), pre);
			activity.showToast("添加成功 ");
			activity.loadContextMenuButton(null);
			break;
		// The confirm listener reads the static mDelete* fields rather than capturing locals. The
		// fields are therefore filled after the listener is built but before show(). Only one
		// deletion can be pending; opening a second dialog replaces the first one's target.
		case R.string.mt_ShanChu:
			AlertDialog.Builder builder = new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert)
					.setCancelable(true).setTitle(R.string.dialog_title_delete_stock).setMessage(
							"确定删除自选股 (" + stock.getName() + ")?");

			DialogInterface.OnClickListener fl = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						// After a confirmed delete the fields are cleared, so a repeated positive
						// click finds null and does nothing. Cancel, or a back-press dismissal,
						// leaves them set until the next delete dialog overwrites them.
						if (mDeleteStock != null) {
							deleteMyStock(mDeleteStock.getCode(), mDeletePreferences);
							mDeleteactivity.showToast("删除成功 ");
							mDeleteactivity.loadContextMenuButton(null);
							mDeleteStock = null;
							mDeleteactivity = null;
							mDeletePreferences = null;
						}
					} else {
						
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

		// Futures get a blocking alert and Hong Kong stocks only a toast. Every other stock opens
		// BuyStockActivity.
		case R.string.mt_MaiRu:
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
				// Buy and sell open the same screen; this flag is the only difference, true here
				// and false for mt_MaiChu.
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

		// The more-menu type is set before showDialog(1), so the chosen screen carries it when the
		// dialog is shown. For other activities only the dialog is shown.
		case R.string.mt_GengDuo:
			if (activity instanceof PaimingStockActivity) {
				((PaimingStockActivity) activity).setMoreMenuType(1);
			} else if (activity instanceof FuturesPaiming) {
				((FuturesPaiming) activity).setMoreMenuType(1);
			} else if (activity instanceof HKMainBordActivity) {
				((HKMainBordActivity) activity).setMoreMenuType(1);
			}
			activity.showDialog(1);
			break;
		case R.string.mt_MaiMai:
			activity.showDialog(6);
			break;
		// The cast throws ClassCastException unless the caller is a KlineActivity.
		case R.string.mt_LeiDa:
		case R.string.mt_ZhiBiao:
			((KlineActivity) activity).handleMenuItems(menuItem.mTitle);
			break;
		case R.string.mt_ZiXuanPaiXu:
			activity.showDialog(7);
			break;
		case R.string.mt_BanKuai:
			activity.showBankuaiDialog();
			break;
		case R.string.mt_DieJia:
			activity.showDialog(9);
			break;
		case R.string.mt_ZiXuanZhangDie:
		case R.string.mt_ZiXuanZhangFu:
		case R.string.mt_ZiXuanHuanShou:
		// The cast requires a MyStockActivity.
		case R.string.mt_QuXiaoPaiXu:
			((MyStockActivity) activity).handleMenuItems(menuItem.mTitle);
			break;

		case R.string.mt_ChaZhao:
		// The cast requires a ChengjiaomingxiActivity.
		case R.string.mt_QuanBu:
			((ChengjiaomingxiActivity) activity).handleMenuItems(menuItem.mTitle);
			break;
		case R.string.mt_ShangZhengZhiShu:
		case R.string.mt_ShenZhenChengZhi:
		case R.string.mt_AGuZhiShu:
		case R.string.mt_ShenZhengAZhi:
		case R.string.mt_BGuZhiShu:
		case R.string.mt_ShenZhengBZhi:
		case R.string.mt_QuXiaoDieJia:
		case R.string.mt_ChuangYeBanZhi:
		// The cast requires a FenshiActivity.
		case R.string.mt_ShenZhenZongZhi:
			((FenshiActivity) activity).handleMenuItems(menuItem.mTitle);
			break;

		case R.string.mt_GangGu:
			startActivity(activity, HKMainBordActivity.class);
			break;
		case R.string.mt_HKAH: // AH股
			startActivity(activity, AHActivity.class);
			break;
		// The index follows the menu order: 0 for mt_RenMinBi, 1 for mt_MeiYuan, 2 for mt_GangBi.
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
		// Both transfer directions open BankSecuritiesActivity. The flag is false here and true
		// for mt_YinZhuanZheng.
		case R.string.mt_ZhengZhuanYin:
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
		// Keeps the current activity in CACHEACTIVITY before the switch screen starts. The
		// reference stays until this case runs again.
		case R.string.mt_QieHuan:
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
		// This item and mt_ShichangZixun open the same screen. They differ only in the title and
		// info_key extras.
		case R.string.mt_FangzhengYanjiu:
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
			
		//三板交易
		case R.string.mt_SanBanJiaoYi:
			startActivity(activity,QyhTuijianHaoyouActivity.class);
			break;
		// The third-market buy and sell items all open TMTBuySellActivity. Only the two-letter
		// key_third_market_trade code differs: HS, HB, OS, OB here, and CB, CS for the confirm
		// screen.
		case R.string.mt_Intention_MaiChu:
			Intent intentHS = new Intent();
			intentHS.putExtra("key_third_market_trade", "HS");
			// Every third-market screen receives the same exchange_type string.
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
		case R.string.mt_SanBanShouYe:
			Intent sanBanIntent = new Intent();
			sanBanIntent.putExtra("exchange_type", "9");
			// TradeType is put as an int while exchange_type is a String. The receiver has to read
			// each one with the matching getter, or it gets the default value.
			sanBanIntent.putExtra("TradeType", 4);
			sanBanIntent.setClass(activity.getApplicationContext(),StockTradeActivity.class);
			activity.startActivity(sanBanIntent);
			break;
		case R.string.mt_F102:
			openF102Activity(activity, stock);
			break;
		}
	}
	/**** 菜单项 ****/
	public static final MenuItem		mt_Code				= new MenuItem(R.string.mt_Code, 0);
	public static final MenuItem		mt_LiuShui			= new MenuItem(R.string.mt_LiuShui,
					R.drawable.mi_liushui);
	public static final MenuItem		mt_ZiJin			= new MenuItem(R.string.mt_ZiJin, R.drawable.mi_zijin);
	public static final MenuItem		mt_ChiCang			= new MenuItem(R.string.mt_ChiCang,
					R.drawable.mi_chicang);

	public static final MenuItem		mt_RenMinBi			= new MenuItem(R.string.mt_RenMinBi,
					R.drawable.mi_rmb);
	public static final MenuItem		mt_MeiYuan			= new MenuItem(R.string.mt_MeiYuan,
					R.drawable.mi_meiyuan);
	public static final MenuItem		mt_GangBi			= new MenuItem(R.string.mt_GangBi,
					R.drawable.mi_gangbi);

	public static final MenuItem		mt_BianJi			= new MenuItem(R.string.mt_BianJi,
					R.drawable.mi_bianji);

	public static final MenuItem		mt_ZiXun			= new MenuItem(R.string.mt_ZiXun,
					R.drawable.mi_zixun);
	public static final MenuItem		mt_PaiMing			= new MenuItem(R.string.mt_PaiMing,
					R.drawable.mi_paiming);
	public static final MenuItem		mt_DaPan			= new MenuItem(R.string.mt_DaPan,
					R.drawable.mi_dapan);
	public static final MenuItem		mt_QiHuo			= new MenuItem(R.string.mt_QiHuo,
					R.drawable.mi_qihuo);
	public static final MenuItem		mt_ShuaXin			= new MenuItem(R.string.mt_ShuaXin,
					R.drawable.mi_shuaxin);
	public static final MenuItem		mt_ZuiJin			= new MenuItem(R.string.mt_ZuiJin,
					R.drawable.mi_zuijin);
	public static final MenuItem		mt_JiaoYi			= new MenuItem(R.string.mt_JiaoYi, R.drawable.mi_jiaoyi);
	public static final MenuItem		mt_SheZhi			= new MenuItem(R.string.mt_SheZhi, R.drawable.mi_shezhi);
	public static final MenuItem		mt_ShouYe			= new MenuItem(R.string.mt_ShouYe, R.drawable.mi_shouye);

	public static final MenuItem		mt_FenShi			= new MenuItem(R.string.mt_FenShi, R.drawable.mi_fenshi);
	public static final MenuItem		mt_KXian			= new MenuItem(R.string.mt_KXian, R.drawable.mi_kxian);
	public static final MenuItem		mt_MingXi			= new MenuItem(R.string.mt_MingXi, R.drawable.mi_mingxi);
	public static final MenuItem		mt_CaiWu			= new MenuItem(R.string.mt_CaiWu, R.drawable.mi_caiwu);
	public static final MenuItem		mt_Baojia			= new MenuItem(R.string.mt_Baojia, R.drawable.mi_baojia);
	public static final MenuItem		mt_F10				= new MenuItem(R.string.mt_F10, R.drawable.mi_f10);
	/**
	 * Reuses the mt_F10 icon. Unlike the other items it is private.
	 */
	private static final MenuItem		mt_F102				= new MenuItem(R.string.mt_F102, R.drawable.mi_f10);
	public static final MenuItem		mt_TianJia			= new MenuItem(R.string.mt_TianJia, R.drawable.mi_tianjia);
	public static final MenuItem		mt_ShanChu			= new MenuItem(R.string.mt_ShanChu, R.drawable.mi_shanchu);
	public static final MenuItem		mt_MaiRu			= new MenuItem(R.string.mt_MaiRu, R.drawable.mi_mairu);
	public static final MenuItem		mt_MaiChu			= new MenuItem(R.string.mt_MaiChu, R.drawable.mi_maichu);

	public static final MenuItem		mt_ZiXuan			= new MenuItem(R.string.mt_ZiXuan, R.drawable.mi_zixuan);

	public static final MenuItem		mt_PaiXu			= new MenuItem(R.string.mt_PaiXu, R.drawable.mi_paixu);

	public static final MenuItem		mt_ShiChang			= new MenuItem(R.string.mt_ShiChang, R.drawable.mi_shichang);

	/**
	 * Several items share another item's icon: mt_LeiDa uses mi_shichang, and the items below use
	 * mi_mairu.
	 */
	public static final MenuItem		mt_LeiDa			= new MenuItem(R.string.mt_LeiDa, R.drawable.mi_shichang);

	public static final MenuItem		mt_MaiMai			= new MenuItem(R.string.mt_MaiMai, R.drawable.mi_mairu);

	public static final MenuItem		mt_ZiXuanPaiXu		= new MenuItem(R.string.mt_ZiXuanPaiXu, R.drawable.mi_mairu);

	public static final MenuItem		mt_BanKuai			= new MenuItem(R.string.mt_BanKuai, R.drawable.mi_mairu);
	public static final MenuItem		mt_DieJia			= new MenuItem(R.string.mt_DieJia, R.drawable.mi_mairu);

	/**
	 * Target of the pending delete dialog, set in mt_ShanChu and cleared after a confirmed delete.
	 */
	private static Stock				mDeleteStock;
	private static AbstractActivity		mDeleteactivity;
	private static SharedPreferences	mDeletePreferences;

	/**
	 * Read only by the reset item (menu_more_15), which does nothing while either field is null.
	 */
	public static SharedPreferences		mPreferences	= null;
	public static Context				context			= null;
	
}
