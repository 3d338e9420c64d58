/*
 * Shows today's bank-securities transfer flow. On create it loads the "418" trade config, then
 * loadData sends a query whose begin, start and end dates are all today's date. The reply arrives
 * in doHandler, which shows a warning for any error, a toast for an empty result, or otherwise
 * fills the list. Tapping a row opens a detail screen with that row's data.
 */
package com.wellebex.stockwinner.st;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.ft.FundItemActivity;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.DataSetTableView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 当日流水界面，查询并展示当日流水信息【银证】
 * 
 * */

public class BankCurDayFlowActivity extends TradeListActivity {

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.st_curDayturnflow);
	}

	@Override
	protected void doHandler(Message msg) {

		if (msg.obj instanceof ResultDataStruct) {
			dismissProgressDialog();
			ResultDataStruct resultData = (ResultDataStruct) msg.obj;
			if (resultData.m_error == 0) {

				// 判断是否是成功的委托队列返回
				if (msg.what == 1) {
					JDataSet jDataSet = resultData.ds;
					if (jDataSet.getError_no() != 0) {
						WaringDialogMessage = jDataSet.getErrorInfo();
						showDialog(DIALOG_WARNING);
					} else {
						// Only replies tagged 501 are handled, and their function id is rewritten
						// to 418 before display, matching the "418" config held in mFuncObj. For
						// example, a 501 reply with m_rows 0 gives the toast, while one with 3
						// rows becomes a 418 dataset passed to setDataSet.
						switch (jDataSet.m_funcId) {
						case 501:
							jDataSet.m_funcId = 418;
							if (jDataSet.m_rows == 0) {
								showToast("没有委托记录！");// 前台提示：没有委托记录！
							} else {
								setDataSet(jDataSet, mFuncObj);
							}
							break;
						}
					}
				}
			} else {
				WaringDialogMessage = resultData.m_errorMsg;
				showDialog(DIALOG_WARNING);
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		DataSetTableView dv = (DataSetTableView) v;
		Intent intent = new Intent();
		// The row's dataset and the detail title's string id go to FundItemActivity under the keys
		// "ke_ds" and "tid".
		intent.putExtra("ke_ds", dv.getJDataSet());
		intent.putExtra("tid", R.string.st_bankflowDetail);
		intent.setClass(this, FundItemActivity.class);
		startActivity(intent);
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getBankFlowCM();
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getBankFlowMM();
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fund_users_activity);
		// mFuncObj is set before the superclass create runs, so it is in place for that setup and
		// for later replies.
		mFuncObj = TzyjConfig.getTradeInstance(getApplicationContext())
				.getTradeConfig("418", R.raw.st_bankflow);
		super.onWellebexCreate(savedInstanceState);
		loadContextMenuButton(null);
		loadData();
	}

	/**
	 * 
	 * 以当天日期查询资金流水，并在界面展示
	 * 
	 */
	@Override
	protected boolean loadData() {
		showProgressDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		Calendar cal = Calendar.getInstance();
		String datestr = GMethod.getDateByCalendar(cal);
		paramMap.put("begin_date", datestr);// 起始日期
		paramMap.put("start_date", datestr);// 起始日期
		paramMap.put("end_date", datestr);// 终止日期
		BusinessAPI.queryTBankFlow(paramMap, mHandler, Session.getConnType());
		return true;
	}

}
