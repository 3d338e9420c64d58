/*
 * Lists pending margin-trade orders that can be withdrawn, reusing the parent withdraw screen.
 * Loading queries withdrawable orders over the margin-trade connection, and tapping a row opens
 * WithdrawItemActivity with that row's data set.
 */
package com.wellebex.stockwinner.margin;

import android.view.View;
import android.widget.ListView;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.st.STWithdrawActivity;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.DataSetTableView;

import java.util.List;

public class WithdrawActivity extends STWithdrawActivity {
	@Override
	protected List<MenuItem> getContextMenuItems() {
		return null;
	}
	@Override
	public List<MenuItem> getMoreMenuItems() {
		return super.getMoreMenuItems();
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		Class<WithdrawItemActivity> c = WithdrawItemActivity.class;
		// The cast assumes every row view in this list is a DataSetTableView that carries its
		// record as a JDataSet.
		DataSetTableView dstv = ((DataSetTableView) v);
		GMethod.startActivityWithDs(this, c, dstv.getJDataSet());
	}

	@Override
	protected void loadData() {
		// mConnType is set to margin trade together with the query, so the inherited fields match
		// the connection used here.
		mConnType = NetManager.ConnType.MarginTrade;
		showProgressDialog();
		BusinessAPI.queryWithdraw(mHandler, NetManager.ConnType.MarginTrade);
	}
}
