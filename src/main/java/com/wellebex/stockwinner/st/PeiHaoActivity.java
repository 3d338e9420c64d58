/*
 * Queries a date-ranged list of records through function 406 and shows them in the table provided
 * by TMTWithDateActivity. loadSearchData sends the dates from the base class's date fields to
 * BusinessAPI.queryPeiHao. The reply comes back through doHandler, and tapping a row opens
 * PeiHaoItemActivity with that row's dataset.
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

public class PeiHaoActivity extends TMTWithDateActivity{

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.st_peihao);
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {		
		// mFuncObj and mTag are assigned before super.onWellebexCreate runs.
		mFuncObj =  TzyjConfig.getTradeInstance(this).getTradeConfig("406", R.raw.st_peihao); //--获取配号
		mTag="peihao";
		super.onWellebexCreate(savedInstanceState);
		loadContextMenuButton(null);
	}
   
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
    	GMethod.startActivityWithDs(this, PeiHaoItemActivity.class, ((DataSetTableView)v).getJDataSet());
    	
	}
	
	@Override
	protected void doHandler(Message msg) {
		if (msg.what == 1) {
	        dismissProgressDialog();
            ResultDataStruct ret = (ResultDataStruct) msg.obj;
            JDataSet mds = ret.ds;
            // A transport failure or a missing dataset shows the result's error message. A
            // server-side error number instead shows the dataset's own error text.
            if (ret.m_error != 0 || mds == null) {
            	showToast(ret.m_errorMsg);
            	return;
            }
           
            if (mds.getError_no() == 0) {   
                if (mds.m_funcId == 406) {   
                	// The reply is saved even when it has zero rows. In that case setDataSet is
                	// skipped, so the table keeps its previous content, and a no-records toast is
                	// shown.
                	saveData(mds);
                	if(mds.m_rows==0)
            			showToast("没有配号记录！");
                	else
                		this.setDataSet(mds, mFuncObj);
            	}
            }else{
            	showToast(mds.getErrorInfo());
            	return;
            }
		}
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
	protected boolean loadSearchData() {
		showProgressDialog();
		Map<String, String> paramMap = new HashMap<String, String>();
		
		String startdate = startdateET.getText().toString();
		String enddate =  enddateET.getText().toString();
		// The start date is sent under both the start_date and begin_date keys. The method returns
		// true right after dispatch, and the result arrives later in doHandler.
		paramMap.put("start_date", startdate);
		paramMap.put("begin_date", startdate);
		paramMap.put("end_date", enddate);
		BusinessAPI.queryPeiHao(paramMap, mHandler);
	
		return true;
	}
	
	
	
}
