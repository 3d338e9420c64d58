/*
 * Reuses the today's-deals list screen but sends its query over the margin-trade connection.
 * loadData shows progress, starts the request and returns true.
 */
package com.wellebex.stockwinner.margin;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.st.STTodayDealActivity;

/**
 * 融资融券  > 当日成交 界面
 */
public class CurBargainActivity extends STTodayDealActivity {
	@Override
	protected boolean loadData() {
		showProgressDialog();
		BusinessAPI.queryCurBargain(this.mHandler, NetManager.ConnType.MarginTrade);
		return true;
	}
}
