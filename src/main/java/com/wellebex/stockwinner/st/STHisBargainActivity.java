/*
 * Shows a date-bounded list of historical deal records fetched with request 411, and opens a
 * detail screen for a tapped row. Creation sets the 411 field configuration and the tag, then
 * builds the inherited date screen. loadSearchData sends the date range through BusinessAPI with
 * mHandler as the callback. doHandler receives the reply, saves it, and either fills the list or
 * shows a message.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  历史成交查询 
 * 
 */
public class STHisBargainActivity extends TradeWithDateActivity
{
	@Override	
	public CharSequence getCustomeTitle()
	{
		return this.getResources().getString(R.string.st_his_deal);
	}

	public void onWellebexCreate(Bundle savedInstanceState)
	{
		// The config and tag are assigned before the superclass create runs, so anything it does
		// with them during setup already sees these values.
		mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig("411", R.raw.st_hisbargain);
		mTag = "hisDeal";
		super.onWellebexCreate(savedInstanceState);
		loadContextMenuButton(null);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		Class<STHisBargainItemActivity> c = STHisBargainItemActivity.class;
		DataSetTableView dstv = (DataSetTableView) v;
		// The tapped row's data set is passed on to STHisBargainItemActivity, which reads it back
		// from the intent extra ke_ds.
		GMethod.startActivityWithDs(this, c, dstv.getJDataSet());
	}

	@Override
	protected void doHandler(Message msg)
	{
		// Only what == 1, the code for a returned network reply, is handled here; the progress
		// dialog opened in loadSearchData is closed first.
		if (msg.what == 1)
		{// 通信回来的消息		
			dismissProgressDialog();
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			// Replies without a data set, or for a function other than 411, are ignored.
			if (null != ret.ds && ret.ds.m_funcId == 411)
			{// 当前需要的消息
				JDataSet mds = ret.ds;
				if (ret.m_error != 0 || mds == null)
					showToast(ret.m_errorMsg);
				else
				{
					if (mds.getError_no() == 0)
					{
						// The reply is saved before the row count is checked, so an empty result
						// is still stored.
						saveData(mds);
						if (mds.m_rows == 0)
							showToast("没有成交记录！");
						else
							setDataSet(mds, mFuncObj);
					} else	showToast(mds.getErrorInfo());
				}					
			} 	
		}	
	}


	public List<MenuItem> getMoreMenuItems(){
		return Tools.getChaxungupiaoMM();
	}

	@Override
	protected List<MenuItem> getContextMenuItems()
	{
		return Tools.getChengjiaoCM();
	}
	
	@Override
	protected boolean loadSearchData()
	{
		 showProgressDialog();
		 Map<String, String> paramMap = new HashMap<String, String>();
		 String startdate=startdateET.getText().toString();
		 paramMap.put("start_date", startdate);
		 // The start date goes out under both start_date and begin_date.
		 paramMap.put("begin_date", startdate);
		 String enddate=enddateET.getText().toString();
		 paramMap.put("end_date", enddate);
		 BusinessAPI.queryHisBargain(paramMap, mHandler, NetManager.ConnType.Trade);
		 // The request is asynchronous, so true is returned at once and the result arrives later
		 // in doHandler.
		 return true;
	}
}
