/*
 * Lists today's filled trades. onWellebexCreate sets the 402 column config, lets the parent set up
 * the list, then calls loadData. loadData shows a progress dialog and sends the query with
 * mHandler as its callback. doHandler takes the reply, dismisses the dialog and binds the rows of
 * a non-empty 402 result through setDataSet. Tapping a row opens its detail screen.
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
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.DataSetTableView;

import java.util.List;

public class STTodayDealActivity extends TradeListActivity{
	private JDataSet mds;
	
	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.st_today_deal);
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fund_users_activity);
    	// mFuncObj is set before super.onWellebexCreate runs and before doHandler passes it to
    	// setDataSet.
    	mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig("402", R.raw.st_todaydeal);
		super.onWellebexCreate(savedInstanceState);
		loadContextMenuButton(null);		
		loadData();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Class<STTodayDealItemActivity> c = STTodayDealItemActivity.class;
		// Each row view is a DataSetTableView. Its data set is handed to STTodayDealItemActivity,
		// which reads the row to show from the set's current index.
		DataSetTableView dstv=(DataSetTableView)v;
		GMethod.startActivityWithDs(STTodayDealActivity.this, c, dstv.getJDataSet());
	}
	
	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getChaxungupiaoMM();
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getChengjiaoCM();
	}
	
	@Override
	protected void doHandler(Message msg) {		
		if (msg.what == 1) {
			dismissProgressDialog();			
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				mds = ret.ds;
				
				// Replies are filtered by function id, so only a 402 result touches the list. An
				// empty result only shows a toast and does not clear rows bound earlier.
				switch(mds.m_funcId){
					case 402://查询当日成交回报
						if (mds.m_returnCode == 0) {
							if(mds.m_rows == 0)	
								showToast("当日没有成交！");
							else 
								setDataSet(mds, mFuncObj);
						}else {
							showToast(mds.getErrorInfo());
						}							
						break;
					default:
						break;
				}
			} else {
				showToast(ret.m_errorMsg);
			}
		}		
	}

	@Override
	protected boolean loadData() {
		showProgressDialog();
		BusinessAPI.queryCurBargain(mHandler, NetManager.ConnType.Trade);
		return true;
	}
}
