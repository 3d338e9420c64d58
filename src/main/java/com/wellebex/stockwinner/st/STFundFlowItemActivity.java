/*
 * Detail screen for one fund-flow record: it reads the data set passed under "ke_ds" and lays it
 * out through GMethod.packAdapter with the same 412 config and raw resource as STFundFlowActivity.
 */
package com.wellebex.stockwinner.st;

import android.os.Bundle;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.model.FuncObj;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.trade.TradeInterface;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.ViewGroupAdapter;

import java.util.List;

public class STFundFlowItemActivity extends AbstractListActivity implements TradeInterface {
	private JDataSet ds;

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.st_flowdetail);
	}

	@Override
	public void onWellebexCreate(Bundle b) {
		setContentView(R.layout.st_detail_activity);
		getListView().setOnCreateContextMenuListener(this);
		getListView().setEmptyView(findViewById(R.id.empty));
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		loadContextMenuButton(null);
		// The extra is cast straight to JDataSet and handed whole to packAdapter, with no row
		// index read here, unlike the holding detail screen.
		ds = (JDataSet) getIntent().getSerializableExtra("ke_ds");
		FuncObj obj = TzyjConfig.getTradeInstance(this).getTradeConfig("412", R.raw.st_fundflow);
		ViewGroupAdapter adapter = GMethod.packAdapter(getApplicationContext(), obj, ds);
		setListAdapter(adapter);
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getChaxungupiaoMM();
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getFundFlowCM();
	}

}
