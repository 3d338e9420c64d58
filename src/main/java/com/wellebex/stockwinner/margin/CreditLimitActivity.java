/*
 * Shows the credit-limit record as a list of labelled fields. On create it loads the field layout
 * for function 28325, shows a progress dialog and asks BusinessAPI for the limit. The handler
 * turns the one-row reply into a list adapter.
 */
package com.wellebex.stockwinner.margin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.model.FuncObj;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.widget.ViewGroupAdapter;

public class CreditLimitActivity extends AbstractListActivity {

	protected FuncObj  mFuncObj = null;
	
	protected Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.obj instanceof ResultDataStruct){
				ResultDataStruct ret = (ResultDataStruct)msg.obj;
				switch(msg.what){
					case -1:{
						dismissProgressDialog();
						WaringDialogMessage = ret.m_errorMsg;
						showDialog(DIALOG_WARNING);
						break;
					}
					case 1:{
						JDataSet ds = ret.ds;
						// A reply for any other action is skipped and leaves the progress dialog
						// open; only a reply for action 28325 ends loading.
						if(ds.getAction()==Integer.parseInt(mFuncObj.getFuncId())){
							dismissProgressDialog();
							if(ds.getError_no() == 0){
								// Exactly one row is expected; zero rows or several rows both show
								// the no-records toast.
								if(ds.getRow() == 1){  //正常情况只有1记录
									ViewGroupAdapter adapter = GMethod.packAdapterByRecord(getApplicationContext(), mFuncObj, ds, ds.getRecord(0));
									setListAdapter(adapter);
								}else{
									showToast("没有记录！");
								}
							}else{
								showToast(ds.getErrorInfo());
							}
						}
						break;
					}
				}
			}
		}
	};
	
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.st_detail_activity);
		// mFuncObj has to be set before loadData, because the handler reads its function id.
		mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig("28325", R.raw.xysx);
        loadData();
	}
	
	protected void loadData() {
		showProgressDialog();
		BusinessAPI.getCreditLimit(mHandler);
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.rr_xysx);
	}
}
