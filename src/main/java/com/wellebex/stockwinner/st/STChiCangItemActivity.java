/*
 * Detail screen for one holding. It reads the data set passed under "ke_ds", takes the row index
 * from that set's current index, and lays the set out through GMethod.packAdapter with the 403
 * trade config. Its context-menu buttons either open BuyStockActivity for the holding's code,
 * passing true for MaiRu and false for MaiChu, or pass the button's MenuItem to
 * Tools.handleMenuClickAction.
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
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.Stock;
import com.wellebex.stockwinner.widget.ViewGroupAdapter;

import java.util.List;

public class STChiCangItemActivity extends AbstractListActivity {
	private JDataSet ds;
	/**
	 * Row of ds that this screen shows, set once in onWellebexCreate.
	 */
	private int dx;

	/**
	 * 菜单事件侦听
	 */
	private View.OnClickListener mContextMenuButtonListener = new View.OnClickListener() {
		// Both the buy and the sell button read stock_code from row dx. When the quote config has
		// no entry for it, a CodeInfo is built from the code and 0. Without that column, the Stock
		// carries no code info.
		public void onClick(View v) {
			Stock stock = null;
			if (v.getId() == R.string.mt_MaiChu || v.getId() == R.string.mt_MaiRu){
				stock = new Stock();
				int dx_sc = ds.getIndexByName("stock_code");
				if (dx_sc != -1){
					String code = ds.m_records[dx][dx_sc];
					CodeInfo codeInfo =  QuoteConfig.getCodeInfo(getApplicationContext(), code);
					if (codeInfo == null){
						codeInfo = new CodeInfo(code,0);
					}
					stock.setCodeInfo(codeInfo);
				}
			}
			switch (v.getId()) {
			case R.string.mt_MaiRu:
				Tools.startStockActivity(STChiCangItemActivity.this, BuyStockActivity.class, stock, true);
				break;
			case R.string.mt_MaiChu:
				Tools.startStockActivity(STChiCangItemActivity.this, BuyStockActivity.class, stock, false);
				break;
			default:
				// Other buttons carry their MenuItem in the view tag.
				Tools.handleMenuClickAction(STChiCangItemActivity.this, (MenuItem) v.getTag());
				break;
			
			}
		}
	};

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.stock_detail_activity_title);
	}

	@Override
	public void onWellebexCreate(Bundle b) {
		setContentView(R.layout.st_detail_activity);
		getListView().setOnCreateContextMenuListener(this);
		getListView().setEmptyView(findViewById(R.id.empty));
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();

		loadContextMenuButton(mContextMenuButtonListener);
		
		// The listener reads ds and dx, which are set here during creation, before any button
		// click is handled.
		ds = (JDataSet) getIntent().getSerializableExtra("ke_ds");
		dx = ds.getCurrentIndex();
		FuncObj obj = TzyjConfig.getTradeInstance(this).getTradeConfig("403", R.raw.st_cxgp);

		ViewGroupAdapter adapter = GMethod.packAdapter(getApplicationContext(), obj, ds);
		setListAdapter(adapter);
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getChaxungupiaoMM();
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getChiCangXXCM();
	}
}
