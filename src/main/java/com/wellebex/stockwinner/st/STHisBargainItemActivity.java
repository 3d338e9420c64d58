/*
 * Displays the fields of one historical deal record and lets the user start trade or menu actions
 * for its stock. The list screen sends the data set as the serializable intent extra ke_ds.
 * Creation reads it, and its current row index, into ds and dx, which the button listener later
 * uses to build a Stock. The field layout comes from the same 411 configuration as the list, so
 * the labels match the columns received.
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

/**
 * 成交查询（历史） 详情页
 */
public class STHisBargainItemActivity extends AbstractListActivity
{
	private JDataSet ds;

	private int dx;

	@Override
	public CharSequence getCustomeTitle()
	{
		return this.getResources().getString(R.string.st_hisdealdetail);
	}

	public void onWellebexCreate(Bundle savedInstanceState)
	{
		this.setContentView(R.layout.st_detail_activity);

		getListView().setOnCreateContextMenuListener(this);
		getListView().setEmptyView(findViewById(R.id.empty));
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		loadContextMenuButton(mContextMenuButtonListener);

		ds = (JDataSet) this.getIntent().getSerializableExtra("ke_ds");
		// dx is fixed at creation from the current index the list screen set, so every later
		// button click refers to that one row.
		dx = ds.getCurrentIndex();

		FuncObj obj = TzyjConfig.getTradeInstance(this).getTradeConfig("411", R.raw.st_hisbargain);
		ViewGroupAdapter adapter = GMethod.packAdapter(getApplicationContext(), obj, ds);
		setListAdapter(adapter);
	}

	public List<MenuItem> getMoreMenuItems()
	{
		return Tools.getChaxungupiaoMM();
	}

	@Override
	protected List<MenuItem> getContextMenuItems()
	{
		return Tools.getHisWeiTuoXXCM();
	}

	private View.OnClickListener mContextMenuButtonListener = new View.OnClickListener()
	{

		public void onClick(View v)
		{
			// The Stock is built before the switch, so it is computed even in the default case,
			// which does not use it.
			Stock stock = GMethod.getStockByDataSet(getApplicationContext(), v, ds, dx);
			switch (v.getId())
			{
			// Both cases open BuyStockActivity; mt_MaiRu passes true and mt_MaiChu passes false as
			// the last argument.
			case R.string.mt_MaiRu:
				Tools.startStockActivity(STHisBargainItemActivity.this, BuyStockActivity.class, stock, true);
				break;
			case R.string.mt_MaiChu:
				Tools.startStockActivity(STHisBargainItemActivity.this, BuyStockActivity.class, stock, false);
				break;
			// Any other button is handled through its MenuItem, which is read from the view's tag.
			default:
				Tools.handleMenuClickAction(STHisBargainItemActivity.this, (MenuItem) v.getTag());
			}
		}
	};

}
