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

public class FinancStocksActivity extends TradeListActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		mDetailTitleResId = R.string.gfxq;
		mDetailClass = WithdrawItemActivity.class;
		mTitle = getResources().getString(R.string.rzfzmxtitle);
		// Detail class, title and config must be set before super.onWellebexCreate, which uses
		// them.
		mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig("721", R.raw.rzfz);
		setContentView(R.layout.fund_users_activity);
		super.onWellebexCreate(savedInstanceState);
		loadData();
	}

	@Override
	protected boolean loadData() {
		showProgressDialog();
		BusinessAPI.rrrzfz(mHandler);
		return false;
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.rr_rzfz);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Each row view is a DataSetTableView. Its data set opens RZFZItemActivity, tagged
		// "FinancStocksActivity", in place of the list's own detail screen.
		Class<RZFZItemActivity> c = RZFZItemActivity.class;
		DataSetTableView dstv = (DataSetTableView) v;
		GMethod.startActivityWithDs(this, c, dstv.getJDataSet(), "FinancStocksActivity");
	}

}
