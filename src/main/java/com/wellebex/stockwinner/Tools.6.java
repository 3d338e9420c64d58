package com.wellebex.stockwinner;

import android.content.Context;
import android.text.TextUtils;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.quote.init.StockType;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.MenuItem;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Menu item constants and the lazily built menu lists for the market, quote,
 * trade and futures screens.
 */
public class Tools {
	
	///////菜单资源定义部分
	/**	资讯 */
	public static final MenuItem mt_ZiXun = new MenuItem(R.string.mt_ZiXun, R.drawable.mi_zixun);
	/**	排名 */
	public static final MenuItem mt_PaiMing = new MenuItem(R.string.mt_PaiMing, R.drawable.mi_paiming);
	/**	分时 */
	public static final MenuItem mt_FenShi = new MenuItem(R.string.mt_FenShi, R.drawable.mi_fenshi);
	/**	K线 */
	public static final MenuItem mt_KXian = new MenuItem(R.string.mt_KXian, R.drawable.mi_kxian);
	/**	报价 */
	public static final MenuItem mt_Baojia = new MenuItem(R.string.mt_Baojia, R.drawable.mi_baojia);
	/**	买入 */
	public static final MenuItem mt_MaiRu = new MenuItem(R.string.mt_MaiRu, R.drawable.mi_mairu);
	/**	卖出 */
	public static final MenuItem mt_MaiChu = new MenuItem(R.string.mt_MaiChu, R.drawable.mi_maichu);
	/** 跌幅 */
	public static final MenuItem mt_DieFu = new MenuItem(R.string.mt_DieFu, 0);
	/** 涨幅 */
	public static final MenuItem mt_ZhangFu = new MenuItem(R.string.mt_ZhangFu, 0);
	/** 金额 */
	public static final MenuItem mt_JinE = new MenuItem(R.string.mt_JinE, 0);
	/** 量比 */
	public static final MenuItem mt_LiangBi = new MenuItem(R.string.mt_LiangBi, 0);
	/** 振幅 */
	public static final MenuItem mt_ZhenFu = new MenuItem(R.string.mt_ZhenFu, 0);
	/** 现价 */
	public static final MenuItem mt_XianJia = new MenuItem(R.string.mt_XianJia, 0);
	/** 委比 */
	public static final MenuItem mt_WeiBi = new MenuItem(R.string.mt_WeiBi, 0);
	/** 更多 */
	public static final MenuItem mt_GengDuo = new MenuItem(R.string.mt_GengDuo, R.drawable.mi_gengduo);	

	/**沪深A股 */
	public static final MenuItem mt_HuShenAGu = new MenuItem(R.string.mt_HuShenAGu, 0);	
	/**上证A股 */
	public static final MenuItem mt_ShangZhengAGu = new MenuItem(R.string.mt_ShangZhengAGu, 0);	
	/**上证B股 */
	public static final MenuItem mt_ShangZhengBGu = new MenuItem(R.string.mt_ShangZhengBGu, 0);	
	/**上证债券 */
	public static final MenuItem mt_ShangZhengZaiQuan = new MenuItem(R.string.mt_ShangZhengZaiQuan, 0);	
	/**上证基金 */
	public static final MenuItem mt_ShangZhengJiJin = new MenuItem(R.string.mt_ShangZhengJiJin, 0);	
	/**上证ETF */
	public static final MenuItem mt_ShangZhengETF = new MenuItem(R.string.mt_ShangZhengETF, 0);	
	/**上证权证 */
	public static final MenuItem mt_ShangZhengQuanZheng = new MenuItem(R.string.mt_ShangZhengQuanZheng, 0);	
	/**上证其他*/
	public static final MenuItem mt_ShangZhengQiTa = new MenuItem(R.string.mt_ShangZhengQiTa, 0);	
	/**深圳A股	 */
	public static final MenuItem mt_ShenZhengAGu = new MenuItem(R.string.mt_ShenZhengAGu, 0);	
	/**深圳B股	 */
	public static final MenuItem mt_ShenZhengBGu = new MenuItem(R.string.mt_ShenZhengBGu, 0);	
	/**深圳债券	 */
	public static final MenuItem mt_ShenZhengZaiQuan = new MenuItem(R.string.mt_ShenZhengZaiQuan, 0);	
	/**深圳基金	 */
	public static final MenuItem mt_ShenZhengJiJin = new MenuItem(R.string.mt_ShenZhengJiJin, 0);	
	/**深圳三板	 */
	public static final MenuItem mt_ShanBan = new MenuItem(R.string.mt_ShanBan, 0);	
	/**深圳中小板 */
	public static final MenuItem mt_ZhongXiaoPanGu = new MenuItem(R.string.mt_ZhongXiaoPanGu, 0);	
	/**深圳LOF基金 */
	public static final MenuItem mt_ShenZhengLOF = new MenuItem(R.string.mt_ShenZhengLOF, 0);	
	/**深圳ETF基金 */
	public static final MenuItem mt_ShenZhengETF = new MenuItem(R.string.mt_ShenZhengETF, 0);	
	/**深圳开放式基金*/
	public static final MenuItem mt_KaiFangShiJiJin = new MenuItem(R.string.mt_KaiFangShiJiJin, 0);	
	/**深圳创业板 */
	public static final MenuItem mt_ChuangYeBan = new MenuItem(R.string.mt_ChuangYeBan, 0);	
	/**深圳其他 */
	public static final MenuItem mt_ShenZhengQiTa = new MenuItem(R.string.mt_ShenZhengQiTa, 0);	
	/**香港主板 */
	public static final MenuItem mt_HKZhuBan = new MenuItem(R.string.mt_HKZhuBan, 0);	
	/**香港创业板 */
	public static final MenuItem mt_HKChuangYeBan = new MenuItem(R.string.mt_HKChuangYeBan, 0);	
	/**香港指数 */
	public static final MenuItem mt_HKIndex = new MenuItem(R.string.mt_HKIndex, 0);	

	///////菜单资源定义部分 END

	/** 期货市场菜单，按市场类型升序排列 */
	public static List<MenuItem> getFuntureshichangContextMoreMenus(){
		
		// The list does not depend on the order the map yields its values. The insertion below
		// puts the entries in ascending type order whatever that order is.
		Map<Short, StockType> stockTypes = QuoteConfig.getInstance().getStockTypes();
		Iterator<StockType> it = stockTypes.values().iterator();
		List<MenuItem> mMenuItems = new LinkedList<MenuItem>();
		while(it.hasNext())
		{
			StockType item = it.next();
			// Only types with a code from 0x4000 up to but not including 0x4F00, a non-zero total
			// and a non-empty name become menu entries. Any other type is skipped without notice.
			if (((item.getStockType() >= 0x4000) && (item.getStockType() < 0x4F00)  )
				&& (item.getTotal() != 0) && (!TextUtils.isEmpty(item.getTypeName()))) 
			{		
				MenuItem mMenuItem = new MenuItem(R.string.mt_FShiChangs, item.getTypeName(), 0, item.getStockType());
				// This is an insertion sort. index stops at the first entry whose tag is greater,
				// so entries with equal types keep the order they arrived in. Example: with tags
				// 0x4001 and 0x4005 already in the list, a new 0x4003 stops at index 1 and lands
				// between them.
				int index = 0;
				for(MenuItem m : mMenuItems){
					// getTag() is cast to Integer, so every item in this list must carry an
					// Integer tag. The comparison only sorts correctly if that tag is the stock
					// type passed as the last constructor argument above.
					if((Integer)m.getTag() > item.getStockType()){
						break;
					}
					index++;
				}
				// index can equal the current size, and then the item is appended. That happens
				// for the first match and whenever the new type is the largest so far.
				mMenuItems.add(index, mMenuItem);
			}
		}
		// A new list is built on every call and never cached, unlike the other menus here, so it
		// follows the current stock types. It is empty when no type passes the filter.
		return mMenuItems;
	}
	
	/** 内联排名列表 */
	private static ArrayList<MenuItem> mPaiMingPMMM;
	
	public static ArrayList<MenuItem> getPaiMingPMMM(){
		// The list is built once and then shared. Every caller gets the same instance, so adding
		// or removing items changes the menu for all later callers. The same holds for every
		// lazily built list below.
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

	/** 内联沪深A股排名列表  */	
	private static ArrayList<MenuItem> mPaiMingSCMM;
	
	public static ArrayList<MenuItem> getPaiMingSCMM(){
		if(mPaiMingSCMM == null){
			mPaiMingSCMM = new ArrayList<MenuItem>(6);
			// The all-market item comes first, then the Shanghai entries, then the Shenzhen
			// entries. Positions here are the positions callers see.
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
	
	/** 内联基金 排名子菜单列表  */	
	private static ArrayList<MenuItem> mFundPaiMingSCMM;
	
	public static ArrayList<MenuItem> getFundPaiMingSCMM(){
		if(mFundPaiMingSCMM == null){
			mFundPaiMingSCMM = new ArrayList<MenuItem>(6);
			// These items are the same shared instances used in the market ranking list, so a
			// change to one of them shows in both menus.
			mFundPaiMingSCMM.add(mt_KaiFangShiJiJin);
			mFundPaiMingSCMM.add(mt_ShenZhengJiJin);
			mFundPaiMingSCMM.add(mt_ShenZhengLOF);
			mFundPaiMingSCMM.add(mt_ShenZhengETF);
			mFundPaiMingSCMM.add(mt_ShangZhengJiJin);			
			mFundPaiMingSCMM.add(mt_ShangZhengETF);

		}
		
		return mFundPaiMingSCMM;
	}
	
	/** 内联港股排名列表  */	
	private static ArrayList<MenuItem> mHKSCMM;
	
	public static ArrayList<MenuItem> getHKSCMM(){
		if(mHKSCMM == null){
			mHKSCMM = new ArrayList<MenuItem>(6);
				mHKSCMM.add(mt_HKZhuBan);
				mHKSCMM.add(mt_HKChuangYeBan);
				mHKSCMM.add(mt_HKIndex);
		}
		
		return mHKSCMM;
	}

	/** F10详细和列表外层菜单 */
	private static ArrayList<MenuItem> mF10CM;
	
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

	
	/** F10内联菜单 */
	private static ArrayList<MenuItem> mF10MM;
	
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
	
	/** 内联大盘菜单(我的自选)，自选、排名、资讯、最近、交易、更多 */
	private static ArrayList<MenuItem> mDaPanCM;
	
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
		if(mDaPanMM == null){
			mDaPanMM = new ArrayList<MenuItem>(6);
			mDaPanMM.add(mt_ShuaXin);
			mDaPanMM.add(mt_QiHuo);
			mDaPanMM.add(mt_SheZhi);
			mDaPanMM.add(mt_ShouYe);
		}
		
		return mDaPanMM;
	}
	
	/**
	 * This menu has no list of its own. It is exactly what getMyStockOM returns.
	 */
	public static ArrayList<MenuItem> getDaPanOM(){
		return getMyStockOM();
	}

	
	/** 登录外层菜单，自选、排名、资讯、最近、大盘、更多 */
	public static ArrayList<MenuItem> getLoginCM(){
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
		if(mTradeListCM == null){
			mTradeListCM = new ArrayList<MenuItem>(6);
			mTradeListCM.add(mt_ZhengQuan);
			mTradeListCM.add(mt_JiJin);
			mTradeListCM.add(mt_YinZheng);
			// The flag is read only while the list is first built. Later calls return the cached
			// list and ignore both the context and any change to the flag.
			String tmt_flag = TzyjConfig.getTMTFlag(context);
			// Only the exact string "1" selects mt_SanBanJiaoYi. Any other value, including null,
			// gives mt_MiMa in the same position.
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
		if(mFuturesTradeListCM == null){
			mFuturesTradeListCM = new ArrayList<MenuItem>(6);
			// mt_QiHuo is the same instance that the market and login menus use.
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
		
		if(mFuturesKuaiSuWeiTuoListCM == null){
			mFuturesKuaiSuWeiTuoListCM = new ArrayList<MenuItem>(6);
			mFuturesKuaiSuWeiTuoListCM.add(mt_DangRiWeiTuo);
			mFuturesKuaiSuWeiTuoListCM.add(mt_DangRiChengJiao);
			mFuturesKuaiSuWeiTuoListCM.add(mt_ChaCheWeiTuo);
			mFuturesKuaiSuWeiTuoListCM.add(mt_ChaXunZiJin);
			mFuturesKuaiSuWeiTuoListCM.add(mt_ChaXunChiCang);
			// mt_ftt_ShouYe closes every futures trading list below, not mt_ShouYe.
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

}
