/*
 * Fetches basic fund information as soon as the screen is created and shows it as a table; tapping
 * a row opens FundItemActivity. loadData sends the query through mHandler, and doHandler checks
 * the reply. It stores non-empty results in Session under mTag before displaying them.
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
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.st.TradeListActivity;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.DataSetTableView;

import java.util.List;

/**
 * 基本信息查询
 */
public class FundInfoActivity extends TradeListActivity {
	/**
	 * Session key for the saved result, set to fundXinxi at creation.
	 */
	String mTag;

	@Override	
	public void onWellebexCreate(Bundle savedInstanceState) {
		mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig("7413", R.raw.ft_jjxx);
		mTag = "fundXinxi";
		// The layout is set before the superclass setup, and loadData follows it, so every
		// creation sends a fresh query.
		setContentView(R.layout.fund_users_activity);
		super.onWellebexCreate(savedInstanceState);
		loadContextMenuButton(null);
		loadData();
	}

	@Override
	protected boolean loadData() {
		showProgressDialog();
		// No filter parameters: the request map is null.
		BusinessAPI.queryFundInfo(null, mHandler);
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		DataSetTableView dstv = (DataSetTableView) v;		
		Intent intent = new Intent();
		intent.putExtra("ke_ds", dstv.getJDataSet());
		intent.putExtra("tid", R.string.ft_jjxq);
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
			// Success is judged by m_returnCode, and no function id is compared, so any reply with
			// what == 1 is shown.
			if (ds.m_returnCode == 0) {				
				if (ds.m_rows == 0) {
					showToast("没有基金数据！");
					return;
				}
				// The result is wrapped in TradeSavedData and stored under mTag before display; an
				// empty result returned earlier and is not stored.
				Session.TradeSavedData data=new Session.TradeSavedData();
				data.mDs=ds;
				Session.getInstance().saveTradeData(mTag, data);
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
		return getResources().getString(R.string.ft_xinxi);
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getFundInfoMM();
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getFundInfoCM();
	}
}
