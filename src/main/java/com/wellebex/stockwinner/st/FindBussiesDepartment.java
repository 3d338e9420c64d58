/*
 * Requests the business-department list for a fixed branch code over the Info connection as soon
 * as the screen is created. mHandler handles only replies with function id -25450: it dismisses
 * the progress dialog and shows the error text on failure. Nothing else is done with a successful
 * reply here.
 */
package com.wellebex.stockwinner.st;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 营业部查询
 *
 */
public class FindBussiesDepartment extends AbstractListActivity{
	
	/**
	 * Sent unchanged with every request. Nothing in this class changes it.
	 */
	private String branchcode = "gdzq";
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.infoserial_activity);
		// The type argument is passed straight through to BusinessAPI. The first load uses an
		// empty type.
		requestDepartment("");
	}
	
	public void requestDepartment(String type){
		Map<String,String> paramMap = new HashMap<String, String>();
		paramMap.put("branchcode", branchcode);
		BusinessAPI.queryBussiessDepartment(paramMap, mHandler, NetManager.ConnType.Info, type);
	}
	
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg.obj instanceof ResultDataStruct){
				JDataSet ds = ((ResultDataStruct)msg.obj).ds;
				// A reply without a dataset is ignored, and the progress dialog is left as it is.
				if(ds==null) return;
				switch(ds.m_funcId){
					case -25450:{
						dismissProgressDialog();
						if(ds.getError_no()!=0){
							showToast(ds.getErrorInfo());
						}
					}
					break;
				}
			}
		}
	};
}
