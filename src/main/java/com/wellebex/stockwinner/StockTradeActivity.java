/*
 * Shows the trading screen, which holds one column of trade buttons for one of four kinds of
 * trading, and starts the matching screen when a button is tapped. At creation it sends account
 * and client-info queries when the session lacks them, and mHandler stores the answers in Session.
 * It reads the allowed button codes from the local database into menus, then fills the column. The
 * context-menu listener switches between kinds by rebuilding the column, and curTradeType records
 * the current kind so getCustomeTitle can name it. The context and "more" menu lists are built
 * once from stored configuration and kept in static fields shared by every instance.
 */
package com.wellebex.stockwinner;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.ft.FundFengxianActivity;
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
import com.wellebex.stockwinner.home.Parser;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.st.BankCurDayFlowActivity;
import com.wellebex.stockwinner.st.BankHisFlowActivity;
import com.wellebex.stockwinner.st.BankPostBalanceActivity;
import com.wellebex.stockwinner.st.BankSecuritiesActivity;
import com.wellebex.stockwinner.st.BondToStockActivity;
import com.wellebex.stockwinner.st.BuyStockActivity;
import com.wellebex.stockwinner.st.MarketBuyStockActivity;
import com.wellebex.stockwinner.st.PasswordActivity;
import com.wellebex.stockwinner.st.PeiHaoActivity;
import com.wellebex.stockwinner.st.QuanZhengActivity;
import com.wellebex.stockwinner.st.STChiCangActivity;
import com.wellebex.stockwinner.st.STFundFlowActivity;
import com.wellebex.stockwinner.st.STHisBargainActivity;
import com.wellebex.stockwinner.st.STHisEntrustActivity;
import com.wellebex.stockwinner.st.STMoneyActivity;
import com.wellebex.stockwinner.st.STTodayDealActivity;
import com.wellebex.stockwinner.st.STTodayEntrustActivity;
import com.wellebex.stockwinner.st.STWithdrawActivity;
import com.wellebex.stockwinner.st.tzzh.TouZiZuHeActivity;
import com.wellebex.stockwinner.thirdmarkettrade.TMTAgreementQuotesQueryActivity;
import com.wellebex.stockwinner.thirdmarkettrade.TMTBuySellActivity;
import com.wellebex.stockwinner.thirdmarkettrade.TMTConfirmBuySellActivity;
import com.wellebex.stockwinner.thirdmarkettrade.TMTEntrustQueryActivity;
import com.wellebex.stockwinner.thirdmarkettrade.TMTWithDrawActivity;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 交易界面
 *
 */
public class StockTradeActivity extends AbstractActivity
{
    public static final String TAG = "JiaoyiActivity";
    /**
     * Kind of trading shown: 1 stock, 2 fund, 3 bank transfer, 4 third market. Each turnTo method
     * sets it, and getCustomeTitle reads it.
     */
    private int curTradeType = 1;
    /**
     * Column that receives the trade buttons, assigned in onWellebexCreate. Every turnTo method
     * calls removeAllViews on it, so it must be set before any of them runs.
     */
    private LinearLayout mLl = null;

    /**
     * Positive button of the warning dialog, which the log-out item uses.
     */
    @Override
    public DialogInterface.OnClickListener
    getPositiveButtonOnClickListener()
    {
    	return new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Session.offCurStockTrade();
                StockTradeActivity.this.finish();
            }
        };
    }

    /**
     * Handles the bottom context-menu buttons. The switch compares view ids with string resource
     * ids, so each button must carry its label's string id as its view id.
     */
    private View.OnClickListener mContextMenuListener = new View.OnClickListener(){
        public void onClick(View v)
        {
            switch ( v.getId() )
            {
            // Each kind switch rebuilds the button column in place instead of opening a new
            // screen.
            case R.string.mt_ZhengQuan:
                // 证券交易
                turnToStockTrade();
                break;
            case R.string.mt_JiJin:
                // 基金交易
                turnToFundTrade();
                break;
            case R.string.mt_YinZheng:
                // 银证转账
                turnToBankTrade();
                break;
            case R.string.mt_SanBanJiaoYi:
                //三板交易
                turnToThridMarketTrading();
                break;
            case R.string.mt_MiMa:
                // 密码管理
                Intent intent = new Intent(StockTradeActivity.this, PasswordActivity.class);
                startActivity(intent);
                break;
            case R.string.mt_ZhuXiao:
                // 注销
                // The dialog text must be set before showDialog(DIALOG_WARNING), which uses it. Confirming runs
                // the positive listener, which ends the current trade session and closes this
                // screen.
                WaringDialogMessage = "确认注销？";
                showDialog(DIALOG_WARNING);
                break;
            case R.string.mt_GengDuo:
                // 更多
                showDialog(DIALOG_MORE_MENU);
                break;
            default:
                break;
            }
            // Runs after every case, including unknown ids, so the title follows curTradeType. For
            // example, after the fund case it reads "基金交易".
            setTitle(getCustomeTitle());
        }
    };
    /**
     * Raw menu configuration from the database key "menu_StockTrade". It is static and read at
     * most once while non-null, so both menu builders share it and a later change in the database
     * is not seen.
     */
    private static String configMenu;
    /**
     * Cached context-menu list. It is static, so it is built once and kept across instances until
     * the class is unloaded.
     */
    private static ArrayList<MenuItem> mCM;
    @Override
    protected List<MenuItem> getContextMenuItems()
    {
        // A cached list is returned as is, so the password and third-market removals below happen
        // only when the list is first built.
        if (mCM != null)
        {
            return mCM;
        }
        else
        {
            if (configMenu == null)
                configMenu = DBUtils.getInstance(getApplicationContext()).getContent("menu_StockTrade");
            // A missing config, or one holding only "|", means no custom menu. In that case the
            // default list from Tools is returned and nothing is cached, so this check runs again
            // on each call.
            if(configMenu == null || configMenu.equals("|"))
            {
            	return Tools.getTradeListCM(getApplicationContext());
            }
            String[] configsMenu = Parser.parseCMConfig(configMenu);
            try
            {
                // mCM is assigned before the removals. If one of the later steps throws, the catch
                // returns the default list, but mCM stays set and later calls return it.
                mCM = Tools.getConfigCM(configsMenu);
                String tmt_flag = TzyjConfig.getTMTFlag(getApplicationContext());
                // The password and third-market entries are alternatives: TMT flag "1" drops the
                // password item and keeps third-market trading, and any other value, including
                // null, drops third-market trading.
                if ("1".equals(tmt_flag))
                    mCM.remove(Tools.mt_MiMa);
                else
                    mCM.remove(Tools.mt_SanBanJiaoYi);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return Tools.getTradeListCM(getApplicationContext());
            }
            return mCM;
        }
    }

    /**
     * Cached "more" menu list, static like mCM and built under the same rules.
     */
    private static ArrayList<MenuItem> mMM;
    @Override
    public List<MenuItem> getMoreMenuItems()
    {
        if (mMM != null)
        {
            return mMM;
        }
        else
        {
            if (configMenu == null)
                configMenu = DBUtils.getInstance(getApplicationContext()).getContent("menu_StockTrade");
            if(configMenu == null || configMenu.equals("|"))
            {
            	// Login mode "2" hides the multi-account entry. The removal is applied to the list
            	// returned by getTradeListMM, and getTradeListMM is then called again for the
            	// return value.
            	if ("2".equals(TzyjConfig.getPropField(getApplicationContext(),"loginmode")))
                	Tools.getTradeListMM().remove(Tools.mt_DuoZhangHao);
                return Tools.getTradeListMM();
            }
            String[] configsMenu = Parser.parseMMConfig(configMenu);
            try
            {
                mMM = Tools.getConfigMM(configsMenu);
                // Account switching is offered only when the session holds two or more user infos.
                // With zero or one, the switch item is removed.
                if (Session.getUserInfoList().size() <= 1)
                    mMM.remove(Tools.mt_QieHuan);
                if ("2".equals(TzyjConfig.getPropField(getApplicationContext(),"loginmode")))
                	mMM.remove(Tools.mt_DuoZhangHao);
                String tmt_flag = TzyjConfig.getTMTFlag(getApplicationContext());
                // Same choice as in getContextMenuItems: TMT flag "1" keeps third-market trading
                // and drops password management, and any other value does the reverse.
                if ("1".equals(tmt_flag))
                    mMM.remove(Tools.mt_MiMa);
                else
                    mMM.remove(Tools.mt_SanBanJiaoYi);
            }
            catch (Exception e)
            {
                // On failure the default "more" list is returned with the same login-mode
                // filtering. mMM may already be assigned here, as with mCM.
                e.printStackTrace();
                if ("2".equals(TzyjConfig.getPropField(getApplicationContext(),"loginmode")))
                	Tools.getTradeListMM().remove(Tools.mt_DuoZhangHao);
                return Tools.getTradeListMM();
            }
            return mMM;
        }
    }

    /**
     * Receives the answers to the queries sent from onWellebexCreate. It keeps only results that
     * are ResultDataStruct with m_error 0 and a non-null data set. Anything else is dropped
     * silently, so the session data stays null and the query is sent again on the next creation.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            int tag = msg.what;
            Object obj = msg.obj;
            if (obj instanceof ResultDataStruct) 
            {
                ResultDataStruct ret = (ResultDataStruct) obj;
                JDataSet ds = ret.ds;
                if (ret.m_error != 0 || ds == null)
                	return;
                // Only messages with what == 1 are handled, and their data set is dispatched by
                // function id.
                if(tag==1)
                {
                	switch(ds.m_funcId)
                	{
    				// Function 407 answers the stock-account query sent from onWellebexCreate and
    				// fills the session's stock account data.
    				case 407:
    					Session.getInstance().setCurStockAccount(ds);
    					break;
                	// Function 415 is stored only when its own error number is 0. It is wrapped in
                	// TradeSavedData and saved under "clientInfo".
                	case 415:
                		if (ds.getError_no() == 0)
                		{
                			Session.TradeSavedData data = new Session.TradeSavedData();
                			data.mDs = ds;
                			Session.getInstance().saveTradeData("clientInfo", data);
                		}
                		break;
                	default:
                		break;
                	}
                }
            }
		}
    	
    };
    
    /**
     * Allowed button codes from "s_trademenu". A null value means no restriction, and
     * isMenuContain then returns true for every code.
     */
    Set<String> menus = null;

    // 刷新交易页面
    protected void turnToStockTrade()
    {
    	setCustomeTitle(getResources().getString(R.string.menu_zqjiaoyi));
    	curTradeType = 1;
    	// The previous kind's buttons are removed first, otherwise switching would stack one
    	// kind's buttons under another's.
    	mLl.removeAllViews();
    	
    	if( isMenuContain("1") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_buy, R.string.st_stockbuy, this, mClickListener));
    	}
    	if( isMenuContain("2") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sell, R.string.st_stocksell, this, mClickListener));
    	}
    	
    	if( isMenuContain("3") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmr, R.string.st_marketbuy, this, mClickListener));
    	}
    	
    	if( isMenuContain("4") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmc, R.string.st_marketsell, this, mClickListener));
    	}
    	
    	if( isMenuContain("5") )
    	{	
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_che, R.string.st_withdraw, this, mClickListener));
    	}
    	if( isMenuContain("6") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search, R.string.st_money, this, mClickListener));
    	}
    	
    	if( isMenuContain("7") )
    	{    	
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search, R.string.st_stocks, this, mClickListener));
    	}
    	if( isMenuContain("8") )
    	{   	
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search, R.string.st_today_trade, this, mClickListener));
    	}
    	
    	if( isMenuContain("9") )
    	{    	
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search, R.string.st_today_deal, this, mClickListener));
    	}
    	if( isMenuContain("10") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search, R.string.st_moneyflow, this, mClickListener));
    	}
    	if( isMenuContain("11") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search, R.string.st_his_trade, this, mClickListener));
    	}
    	if( isMenuContain("12") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search, R.string.st_his_deal, this, mClickListener));
    	}
    	if( isMenuContain("13") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search, R.string.st_peihao, this, mClickListener));
    	}
    	if( isMenuContain("14") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search, R.string.st_quanzhengxingquan, this, mClickListener));
    	}
    	if( isMenuContain("15") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmc, R.string.st_zzg, this, mClickListener));
    	}
    }
    
    // 刷新交易页面
    protected void turnToFundTrade()
    {
    	setCustomeTitle(getResources().getString(R.string.menu_jjjiaoyi));
    	curTradeType = 2;
    	mLl.removeAllViews();
    	
    	//认购
    	if( isMenuContain("51") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_rengou, R.string.ft_rengou, this, mClickListener));
    	}
    	//申购
    	if( isMenuContain("52") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_shengou, R.string.ft_shengou, this, mClickListener));
    	}
    	//赎回
    	if( isMenuContain("53") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_shuhui, R.string.ft_shuhui, this, mClickListener));
    	}
    	//分红转托
    	if( isMenuContain("54") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_fhzz, R.string.ft_fenhong, this, mClickListener));
    	}
    	
    	if( isMenuContain("55") )
    	{	
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_che, R.string.ft_chedan, this, mClickListener));
    	}
    	if( isMenuContain("56") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_fene, R.string.ft_fene, this, mClickListener));
    	}
    	
    	if( isMenuContain("57") )
    	{    	
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_other, R.string.ft_fengxian, this, mClickListener));
    	}
    	if( isMenuContain("58") )
    	{   	
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search, R.string.ft_dangrishenqingchaxun, this, mClickListener));
    	}
    	
    	if( isMenuContain("59") )
    	{    	
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search, R.string.ft_lishishenqingchaxun, this, mClickListener));
    	}
    	if( isMenuContain("60") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search, R.string.ft_lishichengjiaochaxun, this, mClickListener));
    	}
    	if( isMenuContain("61") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_zhanghu, R.string.ft_zhanghu, this, mClickListener));
    	}
    	if( isMenuContain("62") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search, R.string.ft_xinxi, this, mClickListener));
    	}
    	if( isMenuContain("63") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_other, R.string.ft_kaihu, this, mClickListener));
    	}
    }
    
    /**
     * Builds the bank-transfer column from codes "81" to "85": the two transfer directions, the
     * day's and past transfer flows, and the bank balance.
     */
    protected void turnToBankTrade()
    {
    	setCustomeTitle(getResources().getString(R.string.menu_yzzz));
    	curTradeType = 3;
    	mLl.removeAllViews();
    	if( isMenuContain("81") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmr, R.string.st_banktostock, this, mClickListener));
    	}
    	if( isMenuContain("82") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmc, R.string.st_stocktobank, this, mClickListener));
    	}
    	if( isMenuContain("83") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search, R.string.st_curDayturnflow, this, mClickListener));
    	}
    	if( isMenuContain("84") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search, R.string.st_histurnflow, this, mClickListener));
    	}
    	if( isMenuContain("85") )
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search, R.string.st_bankbalance, this, mClickListener));
    	}
    }
    
    /**
     * Third-market column filtered by codes "100" to "108". Its buttons and order match
     * turnToThridMarketTrading, except that each button is checked against menus.
     */
    private void turnToThridMarketTradingConfig()
    {
    	setCustomeTitle(getResources().getString(R.string.menu_sbjy));
    	curTradeType = 4;
    	mLl.removeAllViews();
    	
    	if( isMenuContain("100") )//意向申购
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_buy, R.string.tmt_intentionpurchase, this, mClickListener));
    	}
    	
    	if( isMenuContain("101") )// 意向转让
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sell, R.string.tmt_intentiontosell, this, mClickListener));
    	}
    	
    	if( isMenuContain("102") )//限价申购  
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.tmt_pricepurchase, R.string.tmt_pricepurchase, this, mClickListener));
    	}
    	
    	if( isMenuContain("103") )//限价转让
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.tmt_pricetosell, R.string.tmt_pricedtosell, this, mClickListener));
    	}
    	
    	if( isMenuContain("104") )//	意向/限价确认申购	
    	{	
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmr, R.string.tmt_confirmpurchase, this, mClickListener));
    	}
    	if( isMenuContain("105") )//意向/限价确认转让	
    	{
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmc, R.string.tmt_confirmtosell, this, mClickListener));
    	}
    	
    	if( isMenuContain("106") )//委托查询 	
    	{    	
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search, R.string.tmt_entrustquery, this, mClickListener));
    	}
    	if( isMenuContain("107") )//协议行情查询 	
    	{   	
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search, R.string.tmt_agreementquotesquery, this, mClickListener));
    	}
    	
    	if( isMenuContain("108") )//协议撤单 	
    	{    	
    		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search, R.string.tmt_chedan, this, mClickListener));
    	}
    }
    //三板交易
    public void turnToThridMarketTrading()
    {
    	setCustomeTitle(getResources().getString(R.string.menu_sbjy));
    	curTradeType = 4;
    	mLl.removeAllViews();
    	
    	//意向申购
    	mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_buy, R.string.tmt_intentionpurchase, this, mClickListener));

    	// 意向转让
    	mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sell, R.string.tmt_intentiontosell, this, mClickListener));

    	//限价申购
    	mLl.addView(Utils.getTradeBtn(R.drawable.tmt_pricepurchase, R.string.tmt_pricepurchase, this, mClickListener));

    	//限价转让	
    	mLl.addView(Utils.getTradeBtn(R.drawable.tmt_pricetosell, R.string.tmt_pricedtosell, this, mClickListener));

    	//意向/限价确认申购
    	mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmr, R.string.tmt_confirmpurchase, this, mClickListener));
    	
    	//意向/限价确认转让
    	mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmc, R.string.tmt_confirmtosell, this, mClickListener));
    	
    	//委托查询
    	mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search, R.string.tmt_entrustquery, this, mClickListener));
    	
    	//协议行情查询
    	mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search, R.string.tmt_agreementquotesquery, this, mClickListener));
    	
    	//协议撤单
    	mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search, R.string.tmt_chedan, this, mClickListener));
    }
    
    /**
     * Membership test for a button code. The code must match a stored entry exactly, as a string.
     */
    private boolean isMenuContain( String string )
    {
    	// Null menus shows every button. An empty set would hide all of them, but
    	// initMenuParameter never builds one, since splitting a string always yields at least one
    	// element.
    	return menus == null ? true : menus.contains(string);
    }
    
    /**
     * Negative button of the warning dialog. It does nothing beyond what the dialog itself does,
     * so cancelling leaves the session and screen as they were.
     */
    @Override
    public DialogInterface.OnClickListener
    getNegativeButtonOnClickListener()
    {
    	return new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
            }
        };
    }

    /**
     * Opens the screen for a tapped trade button, matching the view id against the label's string
     * id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener()
    {

        public void onClick(View v)
        {
            int id = v.getId();
            Class<?> clz = null;
            // One Intent serves every case. Extras put in a case before clz is known still reach
            // the screen, because the shared start below reuses this Intent.
            Intent intent = new Intent();
            switch (id)
            {
            	// The four buy and sell buttons start their screen at once, passing the direction
            	// as trade_is_buy_key. clz stays null for them, so the shared start at the end is
            	// skipped and each starts only once.
            	case R.string.st_stockbuy:
            		intent.setClass(getApplicationContext(), BuyStockActivity.class);
            		intent.putExtra("trade_is_buy_key", true);
            		startActivity(intent);
            		break;
            	case R.string.st_stocksell:
            		intent.setClass(getApplicationContext(), BuyStockActivity.class);
            		intent.putExtra("trade_is_buy_key", false);
            		startActivity(intent);
            		break;
            	case R.string.st_marketbuy:
            		intent.setClass(getApplicationContext(), MarketBuyStockActivity.class);
            		intent.putExtra("trade_is_buy_key", true);
            		startActivity(intent);
            		break;
            	case R.string.st_marketsell:
            		intent.setClass(getApplicationContext(), MarketBuyStockActivity.class);
            		intent.putExtra("trade_is_buy_key", false);
            		startActivity(intent);
            		break;
                case R.string.st_withdraw:
                	clz = STWithdrawActivity.class;
                    break;
                case R.string.st_money:
                	clz = STMoneyActivity.class;
                    break;
                case R.string.st_stocks:
                    clz = STChiCangActivity.class;
                    break;
                case R.string.st_moneyflow:
                    clz = STFundFlowActivity.class;
                    break;
                case R.string.st_today_deal:
                    clz = STTodayDealActivity.class;
                    break;
                case R.string.st_today_trade:
                	clz = STTodayEntrustActivity.class;
                    break;
                case R.string.st_his_deal:
                    clz = STHisBargainActivity.class;
                    break;
                case R.string.st_his_trade:
                	clz = STHisEntrustActivity.class;
                    break;
                case R.string.st_peihao:
                	clz = PeiHaoActivity.class;
                    break;
                // Both transfer directions open the same screen. key_bank true means bank to
                // securities, and false the reverse.
                case R.string.st_banktostock:
                	intent.putExtra("key_bank", true);
                	clz = BankSecuritiesActivity.class;
                    break;
                case R.string.st_stocktobank:
                	intent.putExtra("key_bank", false);
                	clz = BankSecuritiesActivity.class;
                    break;
                case R.string.st_curDayturnflow:
                	clz = BankCurDayFlowActivity.class;
                    break;
                case R.string.st_bankbalance:
                	clz = BankPostBalanceActivity.class;
                    break;
                case R.string.st_histurnflow:
                	clz = BankHisFlowActivity.class;
                    break;
                case R.string.st_quanzhengxingquan:
                	clz = QuanZhengActivity.class;
                	break;
                case R.string.st_zzg:
                	clz = BondToStockActivity.class;
                	break;
                case R.string.ft_rengou:
                	clz = FundRengouActivity.class;
                    break;
                case R.string.ft_shengou:
                	clz = FundShengouActivity.class;
                    break;
                case R.string.ft_shuhui:
                	clz = FundShuhuiActivity.class;
                    break;
                case R.string.ft_fenhong:
                	clz = FundFenhongActivity.class;
                    break;
                case R.string.ft_chedan:
                	clz = FundWithdrawActivity.class;
                    break;
                case R.string.ft_fene:
                	clz = FundLotActivity.class;
                    break;
                case R.string.ft_fengxian:
                	clz = FundFengxianActivity.class;
                    break;
                case R.string.ft_dangrishenqingchaxun:
                	clz = FundTodayApplyActivity.class;
                    break;
                case R.string.ft_lishishenqingchaxun:
                	clz = FundHisApplyActivity.class;
                    break;
                case R.string.ft_lishichengjiaochaxun:
                	clz = FundHisDealActivity.class;
                    break;
                case R.string.ft_zhanghu:
                	clz = FundUsersActivity.class;
                    break;
                case R.string.ft_xinxi:
                	clz = FundInfoActivity.class;
                    break;
                case R.string.ft_kaihu:
                	clz = FundOpenAccountActivity.class;
                    break;
                case R.string.st_touzizuhe:
                	clz = TouZiZuHeActivity.class;
                	break;
                // The four third-market order kinds share TMTBuySellActivity and differ only in
                // the key_third_market_trade code (HB, HS, OB, OS). Each also passes exchange_type
                // "9".
                case R.string.tmt_intentionpurchase:// 协议意向申购
                	intent.putExtra("key_third_market_trade", "HB");
                	intent.putExtra("exchange_type", "9");//三板
                	clz = TMTBuySellActivity.class;
                	break;
                case R.string.tmt_intentiontosell:// 协议意向转让
                	intent.putExtra("key_third_market_trade", "HS");
                	intent.putExtra("exchange_type", "9");
                	clz = TMTBuySellActivity.class;
                	break;
                case R.string.tmt_pricepurchase://协议限价申购
                	intent.putExtra("key_third_market_trade", "OB");
                	intent.putExtra("exchange_type", "9");
                	clz = TMTBuySellActivity.class;
                	break;
                case R.string.tmt_pricedtosell://协议限价转让
                	intent.putExtra("key_third_market_trade", "OS");
                	intent.putExtra("exchange_type", "9");
                	clz = TMTBuySellActivity.class;
                	break;
                // The confirm screens get paraFromQuery false and the code CB or CS.
                case R.string.tmt_confirmpurchase://意向/限价确认申购
                	clz = TMTConfirmBuySellActivity.class;
                	intent.putExtra("paraFromQuery", false);
                	intent.putExtra("key_third_market_trade", "CB");
                	intent.putExtra("exchange_type", "9");
                	break;
                case R.string.tmt_confirmtosell://意向/限价确认转让
                	clz = TMTConfirmBuySellActivity.class;
                	intent.putExtra("paraFromQuery", false);
                	intent.putExtra("key_third_market_trade", "CS");
                	intent.putExtra("exchange_type", "9");
                	break;
                case R.string.tmt_entrustquery://三板委托查询
                	clz = TMTEntrustQueryActivity.class;
                	break;
                case R.string.tmt_agreementquotesquery://协议行情查询
	            	clz = TMTAgreementQuotesQueryActivity.class;
	            	break;
                case R.string.tmt_chedan://协议撤单
                	clz = TMTWithDrawActivity.class;
                	break;
            }
            // An id that matches no case leaves clz null, so nothing starts.
            if (clz != null) {
            	intent.setClass(getApplicationContext(), clz);
            	startActivity(intent);
            }
        }
    };

    /**
     * Creation sequence. The layout is set before findViewById. The account and client-info
     * queries are sent only when the session lacks that data. menus is loaded before the column is
     * built, because isMenuContain reads it.
     */
    @Override
    public void onWellebexCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.stocktrade_activity);
        if (Session.getInstance().getStockAccountMap() == null)
        {
            BusinessAPI.getStockAccount(mHandler, NetManager.ConnType.Trade);
        }
        if (Session.getInstance().getClientInfo() == null)
        {
            BusinessAPI.queryUserInfo(mHandler, NetManager.ConnType.Trade);
        }
        // TradeType defaults to 1. Only 4 opens the third-market column, and any other value, such
        // as 2 or 3, opens the stock column, where turnToStockTrade resets curTradeType to 1.
        curTradeType = getIntent().getIntExtra("TradeType", 1);
      
        initMenuParameter();
    	mLl = (LinearLayout)findViewById(R.id.linear_layout_container);
    	if (curTradeType == 4)
    		turnToThridMarketTrading();
    	else
    		turnToStockTrade();
    	// Attaches mContextMenuListener to the context-menu buttons, so switching kinds goes
    	// through that listener.
    	loadContextMenuButton(mContextMenuListener);
    }

    /**
     * Turns the comma-separated "s_trademenu" value into the menus set. For example, "1,2,5"
     * yields {"1","2","5"}. Entries are not trimmed, so "1, 2" yields " 2", which matches no code.
     * A null value leaves menus as it was, null on a new instance.
     */
    private void initMenuParameter()
    {
    	String trademenu = DBUtils.getInstance(getApplicationContext()).getContent("s_trademenu");
	    if( trademenu != null )
	    {
	    	String[] menuids = trademenu.split(",");
	    	menus = new HashSet<String>();
	    	for( String s : menuids )
	    	{
	    		menus.add(s);
	    	}
	    }
    }

	@Override
	public CharSequence getCustomeTitle() {
		String ret;
		switch (curTradeType) {
		case 1:
			ret = "证券交易";
			break;
		case 2:
			ret = "基金交易";
			break;
		case 3:
			ret = "银证转账";
			break;
		case 4:
			ret = "三板交易";
			break;
		default:
			ret = "证券交易";
			break;
		}
		return ret;
	}

	/**
	 * Returns null, so this screen supplies no listener for menu grid items.
	 */
	@Override
	public AdapterView.OnItemClickListener getMenuGridOnItemClickListener() {
		return null;
	}

}
