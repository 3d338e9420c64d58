package com.wellebex.stockwinner;

import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.MenuItem;
import java.util.ArrayList;

/**
 * Holds the shared menu items and the menu lists built from them. Apart from getTradeListMM, each
 * list is built on first call and cached, so every caller gets the same ArrayList instance. Adding
 * to or removing from a returned list changes it for every later caller.
 */
public class Tools {	
	
	public final static MenuItem mt_LiuShui = new MenuItem(R.string.mt_LiuShui, R.drawable.mi_liushui);
	public final static MenuItem mt_ZiJin = new MenuItem(R.string.mt_ZiJin, R.drawable.mi_zijin);
	public final static MenuItem mt_KuaiChe = new MenuItem(R.string.mt_KuaiChe, R.drawable.mi_chedan);
	public final static MenuItem mt_ChiCang = new MenuItem(R.string.mt_ChiCang, R.drawable.mi_chicang);
	public final static MenuItem mt_RenMinBi = new MenuItem(R.string.mt_RenMinBi, R.drawable.mi_rmb);
	public final static MenuItem mt_MeiYuan = new MenuItem(R.string.mt_MeiYuan, R.drawable.mi_meiyuan);
	public final static MenuItem mt_GangBi = new MenuItem(R.string.mt_GangBi, R.drawable.mi_gangbi);
	public final static MenuItem mt_ZiXun = new MenuItem(R.string.mt_ZiXun, R.drawable.mi_zixun);
	public final static MenuItem mt_PaiMing = new MenuItem(R.string.mt_PaiMing, R.drawable.mi_paiming);
	public final static MenuItem mt_DaPan = new MenuItem(R.string.mt_DaPan, R.drawable.mi_dapan);
	public final static MenuItem mt_QiHuo = new MenuItem(R.string.mt_QiHuo, R.drawable.mi_qihuo);
	public final static MenuItem mt_ShuaXin = new MenuItem(R.string.mt_ShuaXin, R.drawable.mi_shuaxin);
	public final static MenuItem mt_ZuiJin = new MenuItem(R.string.mt_ZuiJin, R.drawable.mi_zuijin);
	public final static MenuItem mt_JiaoYi = new MenuItem(R.string.mt_JiaoYi, R.drawable.mi_jiaoyi);
	public final static MenuItem mt_SheZhi = new MenuItem(R.string.mt_SheZhi, R.drawable.mi_shezhi);
	public final static MenuItem mt_ShouYe = new MenuItem(R.string.mt_ShouYe, R.drawable.mi_shouye);
	public final static MenuItem mt_MaiRu = new MenuItem(R.string.mt_MaiRu, R.drawable.mi_mairu);
	public final static MenuItem mt_MaiChu = new MenuItem(R.string.mt_MaiChu, R.drawable.mi_maichu);
	
	public final static MenuItem mt_ShiMaiRu = new MenuItem(R.string.mt_ShiMaiRu, R.drawable.mi_mairu);
	public final static MenuItem mt_ShiMaiChu = new MenuItem(R.string.mt_ShiMaiChu, R.drawable.mi_maichu);
	
	public final static MenuItem mt_ZiXuan = new MenuItem(R.string.mt_ZiXuan, R.drawable.mi_zixuan);
	public final static MenuItem mt_GengDuo = new MenuItem(R.string.mt_GengDuo,R.drawable.mi_gengduo);
	
	/**
	 * mt_DuoZhangHao and mt_QieHuan use the same icon, mi_.
	 */
	public final static MenuItem mt_DuoZhangHao = new MenuItem(R.string.mt_DuoZhangHao,R.drawable.mi_);
	public final static MenuItem mt_QieHuan = new MenuItem(R.string.mt_QieHuan,R.drawable.mi_);
	
	/**
	 * These three are not final. Reassigning one after a cached list was built leaves that list
	 * holding the old item.
	 */
	public static MenuItem mt_CheDan = new MenuItem(R.string.mt_CheDan, R.drawable.mi_chedan);
	public static MenuItem mt_WeiTuo = new MenuItem(R.string.mt_WeiTuo, R.drawable.mi_weituo);
	public static MenuItem mt_ChengJiao = new MenuItem(R.string.mt_ChengJiao, R.drawable.mi_chengjiao);

	
	/**
	 * Built fresh on every call instead of cached, because its contents depend on the current
	 * session and on the loginmode setting. It holds at least 6 and at most 8 items.
	 */
	public static ArrayList<MenuItem> getTradeListMM(){
		ArrayList<MenuItem>  mTradeListMM = null;
		mTradeListMM = new ArrayList<MenuItem>(6);
		// The switch item appears only when the session holds more than one user info entry.
		if(Session.getUserInfoList().size()>1)
			mTradeListMM.add(mt_QieHuan);
		mTradeListMM.add(mt_ZiXuan);
		mTradeListMM.add(mt_PaiMing);
		mTradeListMM.add(mt_ZiXun);
		mTradeListMM.add(mt_DaPan);
		mTradeListMM.add(mt_QiHuo);
		// Comparing in the "2".equals order keeps a missing (null) setting from throwing. A null
		// setting counts as not "2", so mt_DuoZhangHao is added.
		boolean isYidongModel = "2".equals( TzyjConfig.getPropField(NetManager.getContext(), "loginmode"));

		if(!isYidongModel){
			mTradeListMM.add(mt_DuoZhangHao);
		}

		// mt_ShouYe stays last whichever optional items were added.
		mTradeListMM.add(mt_ShouYe);
		
		return mTradeListMM;
	}
	
	
	private static ArrayList<MenuItem> mZongHeZiXunCM;
	public static ArrayList<MenuItem> getZongHeZiXunCM(){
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
	
	
	private static ArrayList<MenuItem> mZongHeZiXunMM;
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

	private static ArrayList<MenuItem> mBuyStockCM;
	public static ArrayList<MenuItem> getBuyStockCM(){
		if(mBuyStockCM == null){
			mBuyStockCM = new ArrayList<MenuItem>(6);
			// The buy screen offers selling as its first item. The sell menu below mirrors this
			// with buying.
			mBuyStockCM.add(mt_MaiChu);
			mBuyStockCM.add(mt_CheDan);
			mBuyStockCM.add(mt_WeiTuo);
			mBuyStockCM.add(mt_ChengJiao);
			mBuyStockCM.add(mt_LiuShui);
			mBuyStockCM.add(mt_GengDuo);
		}
		return mBuyStockCM;
	}
	
	private static ArrayList<MenuItem> mSellStockCM;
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
	private static ArrayList<MenuItem> mMarketBuyCM;
	public static ArrayList<MenuItem> getMarketBuyStockCM(){
		if(mMarketBuyCM == null){
			mMarketBuyCM = new ArrayList<MenuItem>(6);
			// The market buy menu offers market selling. The market sell menu below mirrors this.
			mMarketBuyCM.add(mt_ShiMaiChu);
			mMarketBuyCM.add(mt_CheDan);
			mMarketBuyCM.add(mt_WeiTuo);
			mMarketBuyCM.add(mt_ChengJiao);
			mMarketBuyCM.add(mt_LiuShui);
			mMarketBuyCM.add(mt_GengDuo);
		}
		return mMarketBuyCM;
	}
	private static ArrayList<MenuItem> mMarketSellCM;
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

	
	
	private static ArrayList<MenuItem> mBuyStockMM;
	public static ArrayList<MenuItem> getBuyStockMM(){
		if(mBuyStockMM == null){
			// The initial capacity of 6 is only a hint. This list grows to 8 items.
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
	
	private static ArrayList<MenuItem> mOtherTradeCM;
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
	 * Returns the same instance as getBuyStockMM, so a change through either method shows in both.
	 */
	public static ArrayList<MenuItem> getOtherTradeActivityMM() {
		return getBuyStockMM();
	}
	
	private static ArrayList<MenuItem> mChaxunzijinCM;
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
	
	private static ArrayList<MenuItem> mChaxunzijinMM;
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
	
	private static ArrayList<MenuItem> mWeiTuoCM;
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
	
	private static ArrayList<MenuItem> mWeiTuoXXCM;
	public static ArrayList<MenuItem> getWeiTuoXXCM() {
		if(mWeiTuoXXCM == null) {
			mWeiTuoXXCM = new ArrayList<MenuItem>(6);
			mWeiTuoXXCM.add(mt_MaiRu);
			mWeiTuoXXCM.add(mt_MaiChu);
			// Unlike the history detail menu below, the current order detail offers mt_KuaiChe.
			mWeiTuoXXCM.add(mt_KuaiChe);
			mWeiTuoXXCM.add(mt_JiaoYi);
			mWeiTuoXXCM.add(mt_ShouYe);
		}
		return mWeiTuoXXCM;
	}
	
	/**
	 * 历史委托详情的菜单
	 * */
	private static ArrayList<MenuItem> mHisWeiTuoXXCM;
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


	
	private static ArrayList<MenuItem> mChaxungupiaoCM;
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
	
	private static ArrayList<MenuItem> mFundFlowCM;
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

	private static ArrayList<MenuItem> mChiCangXXCM;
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
	
	private static ArrayList<MenuItem> mChengjiaoXXCM;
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
	
	private static ArrayList<MenuItem> mChengjiaoCM;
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
	
	private static ArrayList<MenuItem> mChaxungupiaoMM;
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
	 * The Dangri, Zijinliushui and Lisi getters below all return the very instance cached by
	 * getChaxungupiaoCM or getChaxungupiaoMM. A change made through one of them shows in all.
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
	
	private static ArrayList<MenuItem> mChedanCM;
	/**
	 * The cancel screen's own menu leaves out mt_CheDan.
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
	
	private static ArrayList<MenuItem> mChedanMM;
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
	 * Removes the refresh item from the shared list, because the cached list is rebuilt in place
	 * by the overload.
	 */
	public static ArrayList<MenuItem> getJiaoYiCommonMM() {
		return getJiaoYiCommonMM(false);
	}
	
	/**
	 * 获取交易模块公共菜单列表
	 * @param containRefresh true时包含刷新菜单
	 */
	public static ArrayList<MenuItem> getJiaoYiCommonMM(boolean containRefresh) {
		// Built once and then edited in place on each call, so a list returned earlier changes
		// when this method is called again with a different flag.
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
		// With false, the list goes back to the 7 base items even if an earlier call had added
		// refresh.
		if(containRefresh) {
			//将刷新菜单添加至列表的第一位, 放置于最左侧显示
			mJiaoYiCommonMM.add(0, mt_ShuaXin);
		}
		
		return mJiaoYiCommonMM;
	}
	

	public static ArrayList<MenuItem> getHtmlMM() {
		return null;

	}

}
