/*
 * Lists today's fund applications and opens a detail screen for the row the user taps. The query
 * runs once per onWellebexCreate, on the next onResume after it, controlled by a static flag. The
 * reply goes through mHandler into doHandler, which either clears the list or binds the dataset
 * using the column config loaded from the raw resource.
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

public class FundTodayApplyActivity extends TradeListActivity {

	/**
	 * The flag is static, so every instance of this class shares it. It is set in onWellebexCreate
	 * and cleared after the first load in onResume, so returning from the detail screen does not
	 * query again.
	 */
	protected static boolean NEEDREQ = false;
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.fund_users_activity);
		// The column layout for function 7410 comes from the raw config and is stored in mFuncObj,
		// which setDataSet later uses to render the rows.
		mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig("7410", R.raw.ft_jjtsq);
		super.onWellebexCreate(savedInstanceState);
		this.loadContextMenuButton(null);
		NEEDREQ = true;
	}

	@Override
	protected boolean loadData() {
		showProgressDialog();
		BusinessAPI.queryTodayApply(null, mHandler);
		return true;
	}

	/**
	 * 在详细界面显示点击的信息
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		DataSetTableView dstv = (DataSetTableView) v;
		Intent intent = new Intent();
		intent.putExtra("ke_ds", dstv.getJDataSet());
		intent.putExtra("tid", R.string.ft_wtxq);
		intent.putExtra("withdrawable", true);
		intent.setClass(this, FundItemActivity.class);
		startActivity(intent);
	}

	@Override
	protected void doHandler(Message msg) {
		// This handler does not check the function id, so any successful reply with what == 1 is
		// treated as the application list.
		if (msg.what == 1) {
			dismissProgressDialog();
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				JDataSet ds = ret.ds;
				if (ds.m_returnCode == 0) {
					// An empty result sets the adapter to null, so rows from an earlier query are
					// removed rather than left on screen.
					if (ds.m_rows == 0) {
						this.showToast("没有记录！");
						setListAdapter(null);
					} else {
						this.setDataSet(ds, mFuncObj);
					}
				} else {
					this.showToast(ds.getErrorInfo());
				}
			} else {
				this.showToast(ret.m_errorMsg);
			}
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.ft_dangrishenqingchaxun);
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getFundTodayApplyCM();
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getFundTodayApplyMM();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(NEEDREQ)
		{
			loadData();
			NEEDREQ = false;
		}
	}
}
