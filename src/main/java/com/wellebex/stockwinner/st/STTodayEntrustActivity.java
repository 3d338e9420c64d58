/*
 * Lists today's orders and opens a detail screen for the tapped order. onWellebexCreate sets the
 * 401 column config before the parent setup, then loads. onResume loads again when the session
 * flag is set, which is how a cancel made on the detail screen reaches this list. The reply comes
 * to doHandler, which clears the list on an empty result and binds the rows otherwise.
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
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.DataSetTableView;

import java.util.List;

public class STTodayEntrustActivity extends TradeListActivity {
	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.st_today_trade);
	}
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fund_users_activity);
    	mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig("401", R.raw.st_todayentrust);
		super.onWellebexCreate(savedInstanceState);
		loadContextMenuButton(null);		
		loadData();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Class<STTEntrustItemActivity> c = STTEntrustItemActivity.class;
		DataSetTableView dstv=(DataSetTableView)v;
		// The extra string is passed along as the heading for the order detail screen.
		GMethod.startActivityWithDs(	STTodayEntrustActivity.this, c, dstv.getJDataSet(),
				getResources().getString(R.string.st_curtodayentrustdetail));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when the session flag is set, for example after the detail screen confirms
		// a cancel.
		if(Session.isNeedReq())
			loadData();
	}
	
	@Override
	public List<MenuItem> getMoreMenuItems() {
		 return Tools.getChaxungupiaoMM();
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getWeiTuoCM();
	}
	
	@Override
	protected void doHandler(Message msg) {
		if (msg.what == 1) {
			dismissProgressDialog();			
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				JDataSet ds = ret.ds;				
				if (ds.m_returnCode == 0) {
					// An empty result clears the adapter, unlike the deal list. This keeps orders
					// that are no longer returned from staying on screen.
					if (ds.m_rows == 0) {
						showToast("没有记录！");
						setListAdapter(null);
					} else {
						setDataSet(ds, mFuncObj);
					}
				} else {
					showToast(ds.getErrorInfo());
				}
			} else {
				showToast(ret.m_errorMsg);
			}
		}
	}
	
	@Override
	protected boolean loadData() {
		showProgressDialog();
		BusinessAPI.queryCurEntrust(mHandler, NetManager.ConnType.Trade);
		return true;
	}
}
