package com.wellebex.stockwinner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.Stock;
import java.util.ArrayList;

// Menu item constants, the recently viewed stock code history, the read-info
// preference helpers, and the methods that start activities.
public class Tools{
	
//	股票
	public static final MenuItem mt_ShenZhenChengZhi = new MenuItem(R.string.mt_ShenZhenChengZhi, 0);
	public static final MenuItem mt_AGuZhiShu = new MenuItem(R.string.mt_AGuZhiShu, 0);
	public static final MenuItem mt_ShenZhenZongZhi = new MenuItem(R.string.mt_ShenZhenZongZhi, 0);
	public static final MenuItem mt_BGuZhiShu = new MenuItem(R.string.mt_BGuZhiShu, 0);
	public static final MenuItem mt_ChuangYeBanZhi = new MenuItem(R.string.mt_ChuangYeBanZhi, 0);
	public static final MenuItem mt_ShenZhengAZhi = new MenuItem(R.string.mt_ShenZhengAZhi, 0);
	public static final MenuItem mt_HuShen300 = new MenuItem(R.string.mt_HuShen300, 0);
	public static final MenuItem mt_GongYongZhiShu = new MenuItem(R.string.mt_GongYongZhiShu, 0);
	public static final MenuItem mt_ShenZhengBZhi = new MenuItem(R.string.mt_ShenZhengBZhi, 0);
	public static final MenuItem mt_QuXiaoDieJia = new MenuItem(R.string.mt_QuXiaoDieJia, 0);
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
	public static final MenuItem mt_DieFu = new MenuItem(R.string.mt_DieFu, 0);
	public static final MenuItem mt_ZhangFu = new MenuItem(R.string.mt_ZhangFu, 0);
	public static final MenuItem mt_ChengJiaoLiang = new MenuItem(R.string.mt_ChengJiaoLiang, 0);
	public static final MenuItem mt_JinE = new MenuItem(R.string.mt_JinE, 0);
	public static final MenuItem mt_LiangBi = new MenuItem(R.string.mt_LiangBi, 0);
	public static final MenuItem mt_ZhenFu = new MenuItem(R.string.mt_ZhenFu, 0);
	public static final MenuItem mt_XianJia = new MenuItem(R.string.mt_XianJia, 0);
	public static final MenuItem mt_HuanShou = new MenuItem(R.string.mt_HuanShou, 0);
	public static final MenuItem mt_WeiBi = new MenuItem(R.string.mt_WeiBi, 0);
	
	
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
	public static final MenuItem mt_HKChuangYeBan = new MenuItem(R.string.mt_HKChuangYeBan, 0);
	public static final MenuItem mt_HKIndex = new MenuItem(R.string.mt_HKIndex, 0);
	
	
//	银证转账
	public static final MenuItem mt_YZLiuShui = new MenuItem(R.string.mt_YZLiuShui, R.drawable.mi_liushui);
	public static final MenuItem mt_ZhengZhuanYin = new MenuItem(R.string.mt_ZhengZhuanYin, R.drawable.mi_zhuanzhang);
	public static final MenuItem mt_YinZhuanZheng = new MenuItem(R.string.mt_YinZhuanZheng, R.drawable.mi_zhuanzhang);
	public static final MenuItem mt_YinHangYuE = new MenuItem(R.string.mt_YinHangYuE, R.drawable.mi_yue);
	
	
	
//	基金
	public static final MenuItem mt_JJZhangHu = new MenuItem(R.string.mt_JJZhangHu, R.drawable.mi_zhanghu);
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
	
	public static final MenuItem mt_XiaDan = new MenuItem(R.string.mt_XiaDan, R.drawable.mi_);
	public static final MenuItem mt_ChaXun = new MenuItem(R.string.mt_ChaXun, R.drawable.mi_jijin);
	public static final MenuItem mt_DuoZhangHao = new MenuItem(R.string.mt_DuoZhangHao, R.drawable.mi_);
	public static final MenuItem mt_QieHuan = new MenuItem(R.string.mt_QieHuan, R.drawable.mi_);
	
//	外汇
	public static final MenuItem mt_WaiHui = new MenuItem(R.string.mt_WaiHui, R.drawable.mi_);

	
//	国内外盘行情
	public static final MenuItem mt_WaiPan = new MenuItem(R.string.mt_WaiPan, R.drawable.mi_);

	public static final MenuItem mt_GangGu = new MenuItem(R.string.mt_GangGu, R.drawable.ganggu2);
	public static final MenuItem mt_GangGuAH = new MenuItem(R.string.mt_HKAH, R.drawable.mi_);
	/**
	 * This shares the R.string.mt_HKIndex label with mt_HKIndex, but unlike it, carries an icon.
	 */
	public static final MenuItem mt_GangGuZhiShu = new MenuItem(R.string.mt_HKIndex, R.drawable.mi_);
	
	public static final MenuItem mt_QuanYouHui = new MenuItem(R.string.mt_QuanYouHui, R.drawable.mi_);
	public static final MenuItem mt_JinQuanYou = new MenuItem(R.string.mt_JinQuanYou, R.drawable.mi_);

	public static final MenuItem mt_FangzhengYanjiu = new MenuItem(R.string.mt_FangzhengYanjiu, R.drawable.mi_);
	public static final MenuItem mt_EverydayRead = new MenuItem(R.string.mt_EverydayRead, R.drawable.mi_);
	public static final MenuItem mt_FangzhengKefu = new MenuItem(R.string.mt_FangzhengKefu, R.drawable.mi_);
	public static final MenuItem mt_ShichangZixun = new MenuItem(R.string.mt_ShichangZixun, R.drawable.mi_);
	public static final MenuItem mt_TuijianHaoyou = new MenuItem(R.string.mt_TuijianHaoyou, R.drawable.mi_);

//	三板交易
	public static MenuItem mt_SanBanJiaoYi = new MenuItem(R.string.mt_SanBanJiaoYi, R.drawable.tmt_thirdmarket);
	public static MenuItem mt_CheDan = new MenuItem(R.string.mt_CheDan, R.drawable.mi_chedan);
	public static MenuItem mt_WeiTuo = new MenuItem(R.string.mt_WeiTuo, R.drawable.mi_weituo);
	public static MenuItem mt_ChengJiao = new MenuItem(R.string.mt_ChengJiao, R.drawable.mi_chengjiao);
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
	 * This is process-wide and shared by all callers, ordered oldest first. Each entry is a code
	 * string taken from Stock.getCode().
	 */
	private static ArrayList<String> HISTORY_CODE = new ArrayList<String>();
	
	/**
	 * 添加股票到最近浏览中，最多保留20个
	 * @param stock
	 */
	public static void addHistoryCode(final Stock stock) {
		// Removing an existing code and adding it again moves it to the end, so the list stays
		// oldest first, newest last, with no duplicates. remove takes a String here, so it removes
		// by value, not by index.
		if (HISTORY_CODE.contains(stock.getCode())) {
			HISTORY_CODE.remove(stock.getCode());
		}
		HISTORY_CODE.add(stock.getCode());
		// The cap is checked after the add, so the oldest entry at index 0 is dropped. Adding a
		// 21st new code leaves 20, with the newest last. Re-viewing a listed code keeps the size
		// unchanged.
		if(HISTORY_CODE.size() > 20){
			HISTORY_CODE.remove(0);
		}
	}
	
	public static void deleteHistoryCode(String code) {
		
	}
	
	/**
	 * This reads the comma-joined string written by saveHistoryCode from the same "his_pref" file
	 * and "historys" key.
	 */
	public static void loadHistoryCode(Activity context) {
		SharedPreferences mPreferences = context.getSharedPreferences("his_pref", Context.MODE_PRIVATE);
		String his = mPreferences.getString("historys", "");
		// Clearing first means a repeated load replaces the list instead of appending to it. No
		// size cap is applied here, so the list holds however many codes were stored.
		HISTORY_CODE.clear();
		// A missing or empty value leaves the history empty. split drops trailing empty pieces, so
		// a trailing comma adds no blank code. Codes must not contain commas, or they split apart
		// on reload.
		if (his != null && !his.equals("")) {
			String []codes = his.split(",");
			for (int i = 0; i < codes.length; i++) {
				HISTORY_CODE.add(codes[i]);				
			}
		}
	}
	
	/**
	 * This joins the history oldest first with commas. The format must stay in step with
	 * loadHistoryCode, which splits on ",".
	 */
	public static boolean saveHistoryCode(Activity context) {
		StringBuffer sb = new StringBuffer();
		int size = HISTORY_CODE.size();
		for (int i = 0; i < size; i++) {
			sb.append(HISTORY_CODE.get(i));
			sb.append(",");
		}
		// This removes the trailing comma, so ["600000","000001"] is stored as "600000,000001". An
		// empty list gives length 0 and is stored as "".
		if (sb.length() > 1) {
			sb.deleteCharAt(sb.length() - 1);
		}
		SharedPreferences myShared = context.getSharedPreferences("his_pref", Context.MODE_PRIVATE);
		Editor editor = myShared.edit();
		// clear() wipes every key in "his_pref", not just "historys", so this file must not hold
		// anything else.
		editor.clear();
		editor.putString("historys", sb.toString());
		// commit() writes synchronously. Its result is returned so callers can tell whether the
		// write reached storage.
		boolean b = editor.commit();
		return b;
	}
	
	/**
	 * The stored value is a comma-separated list of codes under "info_key". getReadInfo reads this
	 * list back.
	 */
	public static void saveInfoIfRead(String code, SharedPreferences mPreferences) {
		Editor editor = mPreferences.edit();
		String allcode = mPreferences.getString("info_key", "");
		// A stored value of length 0 or 1 is replaced by the code instead of being appended to.
		// The code is not checked against those already stored, so marking the same code read
		// twice stores it twice.
		if (allcode.length() > 1) {
			allcode += "," + code; 
		} else {
			allcode = code;
		}
		editor.putString("info_key", allcode);
		editor.commit();
	}
	
	public static String[] getReadInfo(SharedPreferences mPreferences) {
		String allcode = mPreferences.getString("info_key", null);
		// This returns null, not an empty array, when the key is missing or empty, so callers must
		// check for null before iterating.
		return ((allcode == null || allcode.length() == 0) ? null : allcode.split(","));
	}
	
	public static ArrayList<String> getHistoryCode() {
		// This returns the live static list, not a copy. Changes made through it also change what
		// addHistoryCode trims and what saveHistoryCode writes.
		return HISTORY_CODE;
	}

	public static void startActivity(Activity context, Class<?> activity) {
		Intent intent = new Intent();
		// 16777216 is 0x01000000, Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP. setFlags replaces every
		// flag already on the intent rather than adding to them.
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
		Intent intent = new Intent();
		// This sets the same 0x01000000 flag as startActivity, which again replaces any existing
		// flags. The target reads the boolean under "key_bank".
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
	public static void startStockActivity(Activity context, Class<? extends Activity> activity, Stock stock) {
		// No flags are set here, unlike startActivity. The target reads the Stock under
		// "stock_key".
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
		// This builds the same intent as startStockActivity, with the Stock under "stock_key" and
		// no flags.
		Intent intent = new Intent(context, activity);
		intent.putExtra("stock_key", stock);
		context.startActivity(intent);
	}
	
}
