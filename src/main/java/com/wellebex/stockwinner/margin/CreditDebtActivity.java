/*
 * Sets up the shared money-detail screen for a debt query. setFuncObj selects function 705 and the
 * field layout stored in the khfzhzxx raw resource. loadData shows a progress dialog and sends the
 * query over the margin-trade connection. The reply arrives on the inherited mHandler.
 */
package com.wellebex.stockwinner.margin;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.TradeType;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.st.STMoneyActivity;

import java.util.HashMap;
import java.util.Map;

/**
 *信用融资融券 > 负债详情 > 负债账户资产信息 界面
 */
public class CreditDebtActivity extends STMoneyActivity{
	private static final String TAG = "CreditDebtActivity";

	private TradeType curTradeType;
	
	@Override
	protected void setFuncObj() {
		funcId = 705;
		mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig(String.valueOf(funcId), R.raw.khfzhzxx);
	}
	
	@Override
	protected void loadData() {
		showProgressDialog();
		Map<String, String> hashMap = new HashMap<String, String>();
		// money_type is sent as the string "0".
		hashMap.put("money_type", Integer.toString(0));
		BusinessAPI.queryCreditDebtRZRQ(hashMap, this.mHandler, NetManager.ConnType.MarginTrade);
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.rr_fzzh);
	}
}
