/*
 * Shows the detail of one record chosen in PeiHaoActivity. It reads the dataset passed under the
 * ke_ds extra, remembers its current row index, and lays the fields out with the same 406
 * configuration. The context menu buttons open buy or sell screens for the stock built from that
 * row, or pass other items to Tools.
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

public class PeiHaoItemActivity extends AbstractListActivity {

	 private JDataSet ds;
	 private int dx;
	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.st_peihaodetail);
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
		ds = (JDataSet) getIntent().getSerializableExtra("ke_ds");
		// The index is captured once, so menu actions build the stock from the row that was
		// opened.
		dx = ds.getCurrentIndex();
		FuncObj obj =  TzyjConfig.getTradeInstance(this).getTradeConfig("406", R.raw.st_peihao); //--获取配号
		
		ViewGroupAdapter adapter = GMethod.packAdapter(getApplicationContext(), obj, ds);
		setListAdapter(adapter);

	}
	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getChaxungupiaoMM();
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getHisWeiTuoXXCM();
	}

	private View.OnClickListener mContextMenuButtonListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The stock is built before the switch, even for menu items that do not use it.
			Stock stock = GMethod.getStockByDataSet(getApplicationContext(), v, ds,  dx);
			
			switch (v.getId()) {
			case R.string.mt_MaiRu:
				// The last argument selects the direction: true opens BuyStockActivity for buying
				// and false for selling.
				Tools.startStockActivity(PeiHaoItemActivity.this, BuyStockActivity.class, stock, true);
				break;
			case R.string.mt_MaiChu:
				Tools.startStockActivity(PeiHaoItemActivity.this, BuyStockActivity.class, stock, false);
				break;
			default:
				// Other buttons carry their MenuItem in the view tag for the shared handler.
				Tools.handleMenuClickAction(PeiHaoItemActivity.this, (MenuItem) v.getTag());
				break;
			}
		}

	};
	
	
}
