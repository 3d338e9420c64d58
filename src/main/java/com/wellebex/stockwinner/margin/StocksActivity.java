/*
 * Shows margin-trading stock holdings using the inherited holdings screen: loading opens a
 * progress dialog and queries stocks over the margin-trade connection, and the title comes from a
 * string resource.
 */
package com.wellebex.stockwinner.margin;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.st.STChiCangActivity;

public class StocksActivity extends STChiCangActivity {
	@Override
	protected void loadMyTickets() {
		showProgressDialog();
		BusinessAPI.querySTStocks(null, mHandler, NetManager.ConnType.MarginTrade);
	}
	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.rr_xygf);
	}
}
