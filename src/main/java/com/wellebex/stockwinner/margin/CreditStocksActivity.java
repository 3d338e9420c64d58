package com.wellebex.stockwinner.margin;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.st.TradeListActivity;
import com.wellebex.stockwinner.widget.DataSetTableView;

public class CreditStocksActivity extends TradeListActivity{
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		mDetailTitleResId = R.string.gfxq;
		mDetailClass = WithdrawItemActivity.class;
		mTitle = getResources().getString(R.string.rqfzmxtitle);
		mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig(
				"722", R.raw.xygf);
		// The layout and detail fields are assigned before super.onWellebexCreate runs.
		setContentView(R.layout.fund_users_activity);
		super.onWellebexCreate(savedInstanceState);
        loadData();
	}
	
	
	@Override
	protected boolean loadData() {
		showProgressDialog();
		BusinessAPI.rrxygf(mHandler);
        return true;  
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.rr_rqfz);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Opens RQFZItemActivity with the clicked row's data set, tagged with this class name as
		// its source, in place of the list's own detail screen. The row view must be a
		// DataSetTableView.
		Class<RQFZItemActivity> c = RQFZItemActivity.class;
		DataSetTableView dstv = (DataSetTableView)v;
		GMethod.startActivityWithDsFrom(this, c, dstv.getJDataSet(),"CreditStocksActivity");
	}
}
