/*
 * Date-ranged fund-flow query screen built on TMTWithDateActivity. onWellebexCreate sets mFuncObj
 * and mTag before calling the parent's onWellebexCreate. loadSearchData sends the parent's start
 * and end date fields through queryFundflow. doHandler saves a successful reply with saveData and
 * then shows it with setDataSet unless it has no rows. Tapping a row opens STFundFlowItemActivity
 * with that row's data set.
 */
package com.wellebex.stockwinner.st;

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
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.DataSetTableView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class STFundFlowActivity extends TMTWithDateActivity {

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.st_moneyflow);
	}

	@Override
	public void onWellebexCreate(Bundle b) {
		mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig("412", R.raw.st_fundflow);
		mTag = "fundflow";
		super.onWellebexCreate(b);
		loadContextMenuButton(null);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		DataSetTableView dstv = (DataSetTableView) v;
		GMethod.startActivityWithDs(this, STFundFlowItemActivity.class, dstv.getJDataSet());
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getChaxungupiaoMM();
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {

		return Tools.getFundFlowCM();
	}

	@Override
	protected void doHandler(Message msg) {
		if (msg.what == 1) {
			dismissProgressDialog();

			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				JDataSet mds = ret.ds;
				if (mds.getError_no() == 0) {
					// Runs even for an empty result, before the row check.
					saveData(mds);
					if (mds.m_rows == 0) {
						showToast("没有流水记录！");
					} else {
						setDataSet(mds, mFuncObj);

					}

				} else {
					showToast(mds.getErrorInfo());
				}
			} else {
				showToast(ret.m_errorMsg);
			}
		}
	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		Map<String, String> paramMap = new HashMap<String, String>();
		String startdate = startdateET.getText().toString();
		// The same start date is sent under both start_date and begin_date.
		paramMap.put("start_date", startdate); // 开始日期
		paramMap.put("begin_date", startdate); // 开始日期
		String enddate = enddateET.getText().toString();
		paramMap.put("end_date", enddate); // 结束日期
		// money_type is sent as an empty string.
		paramMap.put("money_type", ""); // 币别
		BusinessAPI.queryFundflow(paramMap, mHandler);
		return true;
	}

}
