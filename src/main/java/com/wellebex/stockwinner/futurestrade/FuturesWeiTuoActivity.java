/*
 * Screen that lists the day's futures orders, using the trade config for "1504" and refreshing
 * through BusinessAPI.queryFuturesEntrust. onWellebexCreate sets the fields the superclass needs,
 * then sets NEEDREQ so that the next onResume issues one query. doHandler puts the reply into the
 * list or reports an error.
 */
package com.wellebex.stockwinner.futurestrade;

import android.os.Bundle;
import android.os.Message;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.st.TradeListActivity;
import com.wellebex.stockwinner.util.MenuItem;

import java.util.List;

public class FuturesWeiTuoActivity extends TradeListActivity {
	/**
	 * Static, so every instance shares it and any class can set it to force a reload at the next
	 * onResume.
	 */
	public static boolean NEEDREQ = false;//用于判断是否需要重新拉取数据的标志
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fund_users_activity);
		mDetailTitleResId = R.string.entrustdetail;
		mDetailClass = FuturesDetailActivity.class;
		mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig("1504", R.raw.futuresentrust);
		mWithDraw = true;
		super.onWellebexCreate(savedInstanceState);
		loadContextMenuButton(null);
		NEEDREQ = true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(NEEDREQ){
			this.loadData();
			// Cleared after loading, so later resumes do not query again until the flag is set
			// once more.
			NEEDREQ = false;
		}
		
	}
	@Override
	protected void doHandler(Message msg) {
		if(msg.obj instanceof ResultDataStruct){
			ResultDataStruct ret = (ResultDataStruct)msg.obj;
			switch(msg.what){
			case -1:
				dismissProgressDialog();
				WaringDialogMessage = ret.m_errorMsg;
				showDialog(DIALOG_WARNING);
				break;
			case 1:
				JDataSet ds = ret.ds;
				// Replies for another action are skipped and leave the progress dialog shown; the
				// config id is parsed as an int, so an id of "1504" becomes 1504.
				if(ds.getAction() == Integer.parseInt(mFuncObj.getFuncId())){
					dismissProgressDialog();
					if(ds.getError_no() == 0){
						// The list is filled even when the reply is empty; a zero-row reply then
						// also shows a toast.
						this.setDataSet(ds, mFuncObj);
						if(ds.getRow() == 0){
							showToast("没有记录!");
						}
					}else{
						showToast(ds.getErrorInfo());
					}
				}
				break;
			}
		}
	}
	
	protected boolean loadData()
	{
		showProgressDialog();
		BusinessAPI.queryFuturesEntrust(mHandler);
		return true;
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.ftt_dangriweituo);
	}
	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getFuturesWeiTuoListCM();
	}
}
