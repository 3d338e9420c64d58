/*
 * Sets up the shared money-detail screen for credit funds. It selects function 28324 with the
 * field layout stored in the xyzj raw resource. The query is sent over the margin-trade
 * connection, and the inherited mHandler receives the result.
 */
package com.wellebex.stockwinner.margin;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.st.STMoneyActivity;

/**
 * 融资融券  > 信用资金 界面
 */
public class CreditMoneyActivity extends STMoneyActivity{
	@Override
	protected void setFuncObj() {
		funcId = 28324;
		mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig(String.valueOf(funcId), R.raw.xyzj);
	}
	
	@Override
	protected void loadData() {
		showProgressDialog();
		BusinessAPI.queryCreditMoney(this.mHandler, NetManager.ConnType.MarginTrade);
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.rr_xyzc);
	}
}
