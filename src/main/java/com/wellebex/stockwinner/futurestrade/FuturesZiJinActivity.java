/*
 * Screen that shows one record of futures funds as a list. onWellebexCreate sets the layout and
 * menu, then calls loadData, which shows a progress dialog and calls BusinessAPI.queryFuturesMoney
 * with mHandler. The handler passes an action 1508 reply to showMoney, which builds the list
 * adapter from the first record using the "1508" config.
 */
package com.wellebex.stockwinner.futurestrade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.model.FuncObj;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.ViewGroupAdapter;

import java.util.List;

public class FuturesZiJinActivity extends AbstractListActivity {
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.st_detail_activity);
		loadContextMenuButton(null);
		loadData();
	}
	private void loadData() {
		showProgressDialog();
		BusinessAPI.queryFuturesMoney(mHandler);
	}
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages with another what value, or replies for another action, are ignored and
			// leave the progress dialog shown.
			if(msg.what == 1){
				ResultDataStruct ret =(ResultDataStruct)msg.obj;
				JDataSet ds = ret.ds;
				if(ds.getAction() == 1508){
					dismissProgressDialog();
					// The checks run in order: first m_error on the result, then m_returnCode on
					// the data set; each failure shows its own message as a toast.
					if(ret.m_error == 0){
						if(ds.m_returnCode == 0){
							showMoney(ds);
						}else{
							showToast(ds.getErrorInfo());
						}
					}else{
						showToast(ret.m_errorMsg);
					}
				}
			}
		}
		
	};
	private void showMoney(JDataSet ds) {
		if (ds.getRow() == 0) {
			showToast("你没有资金信息！");
		} else {
			FuncObj obj = TzyjConfig.getTradeInstance(this).getTradeConfig("1508",R.raw.futuresmoney);
			// Only record 0 is shown, so any further rows in the reply are not displayed.
			ViewGroupAdapter adapter = GMethod.packAdapterByRecord(
					getApplicationContext(), obj, ds, ds.getRecord(0));
			setListAdapter(adapter);
		}
	}
	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.ftt_chaxunzijin);
	}
	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getFuturesZiJinListCM();
	}
}
