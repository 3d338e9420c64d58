/*
 * Detail screen for one record. It takes the JDataSet passed under "ke_ds", notes its current
 * index and lays it out with the function 728 column config; its more-menu and context-menu items
 * come from Tools.
 */
package com.wellebex.stockwinner.margin;

import android.content.Intent;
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

/**
 *  融资融券  负债变动流水明细
 */
public class FuZBDLSCXItemActivity extends AbstractListActivity implements TradeInterface {
	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.trade_rzrq_fzbdlscxmx_title);
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.st_detail_activity);
		getListView().setOnCreateContextMenuListener(this);
		getListView().setEmptyView(findViewById(R.id.empty));
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		loadContextMenuButton(null);

		Intent mIntent = getIntent();
		// The starting screen must put a serializable JDataSet under "ke_ds", because
		// getCurrentIndex is called on it right away.
		ds = (JDataSet) mIntent.getSerializableExtra("ke_ds");
		dx = ds.getCurrentIndex();

		// This uses the same 728 config and fzbdls layout as FuZBDLSActivity, so the detail rows
		// use that list screen's columns.
		FuncObj obj = TzyjConfig.getTradeInstance(this).getTradeConfig("728",
				R.raw.fzbdls);
		ViewGroupAdapter adapter = GMethod.packAdapter(getApplicationContext(), obj, ds);
		setListAdapter(adapter);
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getChaxungupiaoMM();
	}

	private JDataSet ds;
	private int dx;

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getHisWeiTuoXXCM();
	}
}
