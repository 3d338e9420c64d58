/*
 * Reuses the today's-entrusts list screen but sends its query over the margin-trade connection.
 * loadData shows progress, starts the request and returns true.
 */
package com.wellebex.stockwinner.margin;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.st.STTodayEntrustActivity;

/**
 * 融资融券  > 当日委托 界面
 */
public class CurEntrustActivity extends STTodayEntrustActivity {
	@Override
	protected boolean loadData() {
		showProgressDialog();
		BusinessAPI.queryCurEntrust(this.mHandler, NetManager.ConnType.MarginTrade);
		return true;
	}
}
