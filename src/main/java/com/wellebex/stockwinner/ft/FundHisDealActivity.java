/*
 * Queries fund deal records for a date range and lists them; a tapped row opens FundItemActivity
 * with that row's data. loadSearchData collects the two inherited date fields and sends the query
 * through mHandler after showing a progress dialog. doHandler picks up the reply, hides the
 * dialog, rejects other function ids, saves the data and fills the table. mFuncObj and mTag are
 * assigned before the superclass setup runs.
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
import com.wellebex.stockwinner.st.TradeWithDateActivity;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.DataSetTableView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基金历史成交查询
 */
public class FundHisDealActivity extends TradeWithDateActivity {

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.ft_lishichengjiaochaxun);
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// Function 7452 with layout resource R.raw.ft_lscj; the handler compares replies against
		// the same id.
		mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig("7452", R.raw.ft_lscj);
		mTag = "fundhisdeal";
		super.onWellebexCreate(savedInstanceState);
		loadContextMenuButton(null);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Rows must be DataSetTableView views for this cast; the row's data set is passed as
		// ke_ds.
		DataSetTableView dstv = (DataSetTableView) v;		
		Intent intent = new Intent();
		intent.putExtra("ke_ds", dstv.getJDataSet());
		// Title resource for the detail screen.
		intent.putExtra("tid", R.string.ft_cjxq);
		intent.setClass(this, FundItemActivity.class);
		startActivity(intent);
	}

	@Override
	protected void doHandler(Message msg) {
		// Only code 1 is processed; nothing else dismisses the dialog.
		if (msg.what != 1) {
			return;
		}
		dismissProgressDialog();
		ResultDataStruct ret = (ResultDataStruct) msg.obj;
		if (ret.m_error == 0) {
			final JDataSet mds = ret.ds;
			// A reply for a different function id is discarded and leaves the table untouched.
			if (mds.m_funcId != 7452) {
				return;
			}
			if (mds.getError_no() == 0) {
				// Saving happens even for zero rows; only the display step is skipped then.
				saveData(mds);
				if (mds.m_rows == 0) {
					showToast("没有历史成交记录！");
					return;
				}
				setDataSet(mds, mFuncObj);
			} else {
				showToast(mds.getErrorInfo());
			}
		} else {
			showToast(ret.m_errorMsg);
		}

	}	

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getFundHisDealCM();
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getFundHisDealMM();
	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		Map<String, String> paramMap = new HashMap<String, String>();
		String startdate = startdateET.getText().toString();
		paramMap.put("start_date", startdate);
		// Same start date under two keys, start_date and begin_date.
		paramMap.put("begin_date", startdate);
		String enddate = enddateET.getText().toString();
		paramMap.put("end_date", enddate);
		BusinessAPI.queryfundHisDeal(paramMap, mHandler);
		return true;
	}

}
