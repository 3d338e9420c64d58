/*
 * Lists debt-change records for function 728 in a date-range trade screen and opens a detail
 * screen for each row. Creation sets the function config and tag before the parent setup runs.
 * Replies arrive in doHandler, which fills the table, and a row click passes that row's data set
 * on.
 */
package com.wellebex.stockwinner.margin;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.st.TradeWithDateActivity;
import com.wellebex.stockwinner.widget.DataSetTableView;

/**
 * 负债变动流水
 *
 */
public class FuZBDLShuiActivity extends TradeWithDateActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// Assigned before super.onWellebexCreate runs, so that call already sees the function 728
		// config and this tag.
		mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig(
				"728", R.raw.fzbdls);
		mTag = "FuZBDLSActivity";
		super.onWellebexCreate(savedInstanceState);
		loadContextMenuButton(null);
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.rr_fzbdls);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Class<FuZBDLSCXItemActivity> c = FuZBDLSCXItemActivity.class;
		// Each row view is expected to be a DataSetTableView; any other view type would throw
		// ClassCastException here.
		DataSetTableView dstv = (DataSetTableView) v;
		GMethod.startActivityWithDs(this, c, dstv.getJDataSet());
	}

	@Override
	protected boolean loadSearchData() {
		// Reports success without sending a query itself.
		return true;
	}

	@Override
	protected void doHandler(Message msg) {

		if (msg.what == 1) {
			dismissProgressDialog();
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				JDataSet ds = ret.ds;
				// Replies for any other function id are dropped without being saved or shown.
				if (ds.m_funcId == 728) {

					// Saved before the return code is checked, so error replies and empty replies
					// are saved too.
					saveData(ds);
					if (ds.m_returnCode == 0) {
						if (ds.m_rows == 0) {
							showToast("没有负债变动流水变记录！");
						} else {
							setDataSet(ds, mFuncObj);
						}
					} else {
						showToast(ds.getErrorInfo());
					}
				}
			} else {
				showToast(ret.m_errorMsg);
			}
		}
	}

}
