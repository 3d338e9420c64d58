/*
 * Lists trade function 713 on the shared trade list screen: it sets the detail screen, column
 * config and layout, lets the base class set up, then requests the data through rrfjyghcx behind a
 * progress dialog.
 */
package com.wellebex.stockwinner.margin;

import android.os.Bundle;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.st.TradeListActivity;

public class FeiJYGHCXActivity extends TradeListActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		mDetailTitleResId = R.string.gfxq;
		mDetailClass = WithdrawItemActivity.class;
		// Function 713 and the fjyghcx layout define the list columns. They must be set before
		// super.onWellebexCreate.
		mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig("713", R.raw.fjyghcx);
		setContentView(R.layout.fund_users_activity);
		super.onWellebexCreate(savedInstanceState);
		loadData();
	}

	@Override
	protected boolean loadData() {
		showProgressDialog();
		BusinessAPI.rrfjyghcx(mHandler);
		// The reply is handled by the inherited mHandler.
		return false;
	}

	@Override
	public CharSequence getCustomeTitle() {
        return getResources().getString(R.string.rr_fjyghcx);
	}
}
