/*
 * Asks BusinessAPI for the securities-company list over the Info connection as soon as the screen
 * opens. mHandler handles only replies with function id -25451: it dismisses the progress dialog
 * and shows a toast when the error number is non-zero.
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

public class FindSecurityCompany extends AbstractListActivity{
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.infoserial_activity);
		requestSecurtyCompany("");
	}
	
	public void requestSecurtyCompany(String type){
		BusinessAPI.querySecurtyCompany(mHandler, NetManager.ConnType.Info, type);
	}
	
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg.obj instanceof ResultDataStruct){
				JDataSet ds = ((ResultDataStruct)msg.obj).ds;
				// A reply without a dataset returns early, so the progress dialog is not
				// dismissed.
				if(ds==null) return;
				switch(ds.m_funcId){
					case -25451:{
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
