/*
 * Loads margin-account funds: loadData shows the progress dialog, then queries the money over the
 * margin connection, and the reply goes to the inherited mHandler.
 */
package com.wellebex.stockwinner.margin;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.st.STMoneyActivity;

/**
 * 一键融资融券 - 查询资金   
 *
 */
public class MoneyActivity extends STMoneyActivity {

	@Override
	protected void loadData() {
		showProgressDialog();
		BusinessAPI.queryMoney(mHandler, NetManager.ConnType.MarginTrade);
	}

}
