/*
 * Withdraw screen built on STWithdrawActivity with its own context menu. It queries withdrawable
 * orders over the trade connection, and on a row tap, after the parent's handling, it opens
 * WithdrawItemActivity with the tapped row's dataset.
 */
package com.wellebex.stockwinner.thirdmarkettrade;

import android.view.View;
import android.widget.ListView;

import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.margin.WithdrawItemActivity;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.st.STWithdrawActivity;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.DataSetTableView;

import java.util.List;

/**
 * 撤单
 */
public class TMTWithDrawActivity extends STWithdrawActivity {
	
	@Override
	protected List<MenuItem> getContextMenuItems(){
	
		return Tools.getTmtCheDanCM();
		
	}
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		Class<WithdrawItemActivity> c=WithdrawItemActivity.class;
		DataSetTableView dstv = (DataSetTableView) v;
		GMethod.startActivityWithDs(this, c,dstv.getJDataSet());
	}


	@Override
	protected void loadData() {
		// mConnType is set to Trade so it matches the connection passed to queryWithdraw.
		mConnType = NetManager.ConnType.Trade;
		showProgressDialog();
		BusinessAPI.queryWithdraw(mHandler, NetManager.ConnType.Trade);
	}
	
}
