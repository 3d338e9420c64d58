/*
 * Loads the user's fund shares as soon as the screen is created and lists them; tapping a row
 * opens FundItemActivity with that row's data. loadData shows a progress dialog and queries
 * through mHandler. doHandler closes the dialog, rejects replies for other function ids, and fills
 * the table or shows a toast.
 */
package com.wellebex.stockwinner.ft;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.st.TradeListActivity;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.DataSetTableView;

import java.util.List;

/**
 * 基金份额界面
 */
public class FundLotActivity extends TradeListActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// The layout is set before the superclass setup, and loadData then runs on every creation.
		setContentView(R.layout.fund_users_activity);
		mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig("7411", R.raw.ft_jjfe);
		super.onWellebexCreate(savedInstanceState);
		loadContextMenuButton(null);
		loadData();
	}

	@Override
	protected boolean loadData() {
		showProgressDialog();
		// Sent without parameters.
		BusinessAPI.queryfundLot(null, mHandler);
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Rows are cast to DataSetTableView; the row's data set becomes the ke_ds extra.
		DataSetTableView dstv = (DataSetTableView) v;		
		Intent intent = new Intent();
		intent.putExtra("ke_ds", dstv.getJDataSet());
		intent.putExtra("tid", R.string.ft_fenedetail);
		intent.setClass(this, FundItemActivity.class);
		startActivity(intent);
	}

	@Override
	protected void doHandler(Message msg) {
		if (msg.what != 1) {
			return;
		}
		dismissProgressDialog();
		ResultDataStruct ret = (ResultDataStruct) msg.obj;
		if (ret.m_error == 0) {
			JDataSet ds = ret.ds;
			// Replies for any function other than 7411 are dropped.
			if (ds.m_funcId != 7411) {
				return;
			}
			// Success is judged by m_returnCode, and the result is displayed without being saved.
			if (ds.m_returnCode == 0) {
				if (ds.m_rows == 0) {
					showToast("您没有基金份额！");
					return;
				}
				setDataSet(ds, mFuncObj);
			} else {
				showToast(ds.getErrorInfo());
			}
		} else {
			showToast(ret.m_errorMsg);
		}

	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.ft_fene);
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getFundLotCM();
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getFundLotMM();
	}

}
