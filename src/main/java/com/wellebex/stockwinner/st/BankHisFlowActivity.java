/*
 * Queries bank-transfer flow between two user-entered dates, for stocks or, when the launching
 * intent says so, for futures. The trade type read on create selects the config ("1012" for
 * futures, "418" otherwise), the title, the query sent by loadSearchData and the detail screen a
 * tapped row opens. Replies come back through doHandler, which warns on errors and toasts on empty
 * results. Otherwise it saves the dataset and shows it with the config loaded on create.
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
import com.wellebex.stockwinner.businesslogic.TradeType;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.ft.FundItemActivity;
import com.wellebex.stockwinner.futurestrade.FuturesDetailActivity;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.DataSetTableView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 查询历史流水信息界面，根据查询条件，查询并展示历史流水信息【银证】
 * 
 * */

public class BankHisFlowActivity extends TMTWithDateActivity {
	/**
	 * Stays STOCK unless the intent's "keytradetype" extra is FUTURES; it is read in
	 * onWellebexCreate before the config and title depend on it.
	 */
	private int mTradeType = TradeType.STOCK;
	
	@Override
	public CharSequence getCustomeTitle() {
		return mTradeType == TradeType.FUTURES ? getResources().getString(R.string.fft_turnflow):getResources().getString(R.string.st_histurnflow);
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		mTradeType = getIntent().getIntExtra("keytradetype", TradeType.STOCK);
		if(mTradeType == TradeType.FUTURES){
			mFuncObj =TzyjConfig.getTradeInstance(this).getTradeConfig("1012", R.raw.futuresbankflow);
		}else{
			mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig("418", R.raw.st_bankflow);
		}
				
		// The tag and mFuncObj are set before the superclass create runs, so they are in place for
		// its setup.
		mTag = "hisbankflow";
		super.onWellebexCreate(savedInstanceState);
		loadContextMenuButton(null);
	}

	/**
	 * 点击listview中的某行时触发
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		DataSetTableView dv = (DataSetTableView) v;
		Intent intent = new Intent();
		intent.putExtra("ke_ds", dv.getJDataSet());
		intent.putExtra("tid", R.string.st_bankflowDetail);
		if(mTradeType == TradeType.FUTURES){
			intent.setClass(this, FuturesDetailActivity.class);
		}else{
			intent.setClass(this, FundItemActivity.class);
		}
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
						// The 418 and 1012 branches act alike: a reply with m_rows 0 only shows
						// the toast, while a reply with, for instance, 5 rows is first passed to
						// saveData and then displayed.
						switch (jDataSet.m_funcId) {
						case 418:
							if (jDataSet.m_rows == 0) {
								showToast("没有委托记录！");// 前台提示：没有委托记录！
							} else {
								saveData(jDataSet);
								setDataSet(jDataSet, mFuncObj);
							}
							break;
						case 1012:
							if (jDataSet.m_rows == 0) {
								showToast("没有委托记录！");// 前台提示：没有委托记录！
							} else {
								saveData(jDataSet);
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
	protected boolean loadSearchData() {
		showProgressDialog();
		Map<String, String> paramMap = new HashMap<String, String>();
		// Both dates are taken as typed from the inherited date fields, and the start date is sent
		// under both "start_date" and "begin_date".
		String startdate = startdateET.getText().toString();
		String enddate = enddateET.getText().toString();
		paramMap.put("start_date", startdate);// 起始日期
		paramMap.put("begin_date", startdate);// 起始日期
		paramMap.put("end_date", enddate);// 终止日期
		// Futures use a separate query call, and unlike the current-day screen, neither call here
		// is given a connection type.
		if(mTradeType == TradeType.FUTURES){
			BusinessAPI.queryFuturesBankFlow(paramMap, mHandler);
		}else{
			BusinessAPI.queryHisBankFlow(paramMap, mHandler);
		}
		
		return true;
	}

}
