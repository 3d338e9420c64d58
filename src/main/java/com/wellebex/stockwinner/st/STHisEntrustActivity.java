/*
 * Shows a date-bounded list of historical entrust records fetched with request 421, and opens
 * STHisEntrustItemActivity for a tapped row. Setup and the date request follow the same pattern as
 * the deal history list. doHandler differs: it checks the transport error before reading the data
 * set, and it tests m_returnCode rather than the error number. getMenuGridOnItemClickListener
 * returns null for this screen.
 */
package com.wellebex.stockwinner.st;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
 *  历史委托查询 
 * 
 */
public class STHisEntrustActivity extends TradeWithDateActivity
{
	
	@Override
	public CharSequence getCustomeTitle()
	{
		return this.getResources().getString(R.string.st_his_trade);
	}


	public void onWellebexCreate(Bundle savedInstanceState)
	{
		// 421 selects the request's field configuration and, in doHandler, which replies are
		// accepted.
		mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig("421", R.raw.st_hisentrust);
		mTag = "hisEntrust";
		super.onWellebexCreate(savedInstanceState);
		loadContextMenuButton(null);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		Class<STHisEntrustItemActivity> c = STHisEntrustItemActivity.class;
		DataSetTableView dstv = (DataSetTableView) v;
		// The tapped row's data set travels to the detail screen as the intent extra it reads
		// back.
		GMethod.startActivityWithDs(this, c, dstv.getJDataSet());
	}

	@Override
	protected boolean loadSearchData()
	{
		 showProgressDialog();
		 Map<String, String> paramMap = new HashMap<String, String>();
		 String startdate=startdateET.getText().toString();
		 paramMap.put("start_date", startdate);
		 // The start date is sent under both start_date and begin_date, and the end date under
		 // end_date.
		 paramMap.put("begin_date", startdate);
		 String enddate=enddateET.getText().toString();
		 paramMap.put("end_date", enddate);
		 BusinessAPI.queryHisEntrust(paramMap, mHandler, NetManager.ConnType.Trade);
		 return true;
	}

		@Override
		protected void doHandler(Message msg)
		{
			if(msg.what == 1)
			{	
				dismissProgressDialog();
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				// A transport error is reported before ret.ds is read, so the data set is examined
				// only for replies without that error.
				if (ret.m_error != 0)
				{
					showToast(ret.m_errorMsg);
				}
				else
				{ // 异步发送的通信请求的结果
					JDataSet ds = ret.ds;
					// Successful replies for other function IDs are dropped without saving or any
					// message.
					if(ds.m_funcId ==421) 
					{
						// The reply is saved before the return code is checked, so failed replies
						// with function 421 are stored too.
						saveData(ds);
						if (ds.m_returnCode == 0)
						{
							if(ds.m_rows == 0)
								showToast("没有委托记录！");
							else{
								setDataSet(ds, mFuncObj);
							}
						}
						else
						{
							showToast(ds.getErrorInfo());
						}
					}
				}
			}
					
		}
		
		/**
		 * Returning null leaves the menu grid without an item click listener from this class.
		 */
		public AdapterView.OnItemClickListener getMenuGridOnItemClickListener(){
			return null;
		}


	public List<MenuItem> getMoreMenuItems(){
		return Tools.getChaxungupiaoMM();
	}

	@Override
	protected List<MenuItem> getContextMenuItems()
	{
		return Tools.getWeiTuoCM();
	}
	
}
