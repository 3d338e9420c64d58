/*
 * Shows one filled trade from the today-deal list and offers buy and sell shortcuts for its stock.
 * The record set and its selected row come from the Intent. The 402 trade config picks the columns
 * for the detail adapter. The context-menu buttons build a Stock from that same row before opening
 * BuyStockActivity.
 */
package com.wellebex.stockwinner.st;

import android.os.Bundle;
import android.view.View;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.model.FuncObj;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.Stock;
import com.wellebex.stockwinner.widget.ViewGroupAdapter;

import java.util.List;

public class STTodayDealItemActivity extends AbstractListActivity {
	private JDataSet ds;//来自上个页面每一条成交信息的JDS
	private int dx;//需要显示的item项
		
	/**
	 * Button ids are menu string resource ids. Buy and sell both open BuyStockActivity, with true
	 * for buy and false for sell. Any other button passes the MenuItem in its tag to the shared
	 * menu handler.
	 */
	private View.OnClickListener mContextMenuButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Stock stock = GMethod.getStockByDataSet(getApplicationContext(), v, ds, dx);
			
			switch (v.getId()) {
			case R.string.mt_MaiRu:
				Tools.startStockActivity(STTodayDealItemActivity.this, BuyStockActivity.class, stock, true);
				break;
			case R.string.mt_MaiChu:
				Tools.startStockActivity(STTodayDealItemActivity.this, BuyStockActivity.class, stock, false);
				break;
			default:
				Tools.handleMenuClickAction(STTodayDealItemActivity.this, (MenuItem) v.getTag());
				break;
			}
		}
	};
	
	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.st_dealdetail);
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.st_detail_activity);

		getListView().setOnCreateContextMenuListener(this);
		getListView().setEmptyView(findViewById(R.id.empty));
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		loadContextMenuButton(mContextMenuButtonListener);
		//得到来自上个页面的值
		ds = (JDataSet)getIntent().getSerializableExtra("ke_ds");
		dx = ds.getCurrentIndex();//需要显示的item项

		// Reuses the today-deal list's 402 config so the detail labels match the list columns.
		FuncObj obj = TzyjConfig.getTradeInstance(this).getTradeConfig("402", R.raw.st_todaydeal);
		ViewGroupAdapter adapter = GMethod.packAdapter(getApplicationContext(), obj, ds);
		setListAdapter(adapter);
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getChaxungupiaoMM();
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getChengjiaoXXCM();
	}
}
