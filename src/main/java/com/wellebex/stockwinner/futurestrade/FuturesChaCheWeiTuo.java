/*
 * Shows the futures orders that can still be withdrawn: loadData sends the 1504 query, and
 * doHandler filters the reply with filterCannotWithDraw before showing it. NEEDREQ is a static
 * flag that FuturesDetailActivity sets after a withdrawal; onResume then reloads once and clears
 * it.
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

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class FuturesChaCheWeiTuo extends TradeListActivity
{
	/**
	 * Static, so it is shared by every instance and outlives this screen.
	 */
	public static boolean NEEDREQ = false;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.fund_users_activity);
		mDetailClass = FuturesDetailActivity.class;
		mDetailTitleResId = R.string.entrustdetail;
		mWithDraw = true;
		this.mFuncObj  =  TzyjConfig.getTradeInstance(this).getTradeConfig("1504",R.raw.futuresentrust);
		super.onWellebexCreate(savedInstanceState);
		loadContextMenuButton(null);
		loadData();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(NEEDREQ){
			loadData();
			NEEDREQ = false;
		}
	}

	@Override
	protected void doHandler(Message msg)
	{
		if (msg.obj instanceof ResultDataStruct) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			switch (msg.what)
			{
			case -1:
				dismissProgressDialog();
				WaringDialogMessage = ret.m_errorMsg;
				showDialog(DIALOG_WARNING);
				break;
				
			case 1:
				JDataSet ds = ret.ds;
				// The action is checked against a fixed 1504 rather than mFuncObj, and there is no
				// sender id check, so any 1504 reply is shown.
				if(ds.getAction() != 1504){
					return;
				}
				dismissProgressDialog();
				if (ds.getError_no() == 0)
				{
					ds = this.filterCannotWithDraw(ds);
					if (ds.getRow() == 0)
					{
						// The empty result is still set, so rows from an earlier load disappear.
						setDataSet(ds,mFuncObj);
						showToast("没有可撤单!");
						return;
					}
					setDataSet(ds,mFuncObj);
				}
				else
				{
					showToast(ds.getErrorInfo());
				}
				
				break;
			default:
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

	//只保留委托状态为0、2、7(可撤单)的记录
	public JDataSet filterCannotWithDraw(JDataSet ds){
		// Changes ds in place and returns it. Without an entrust_status column, or with no rows,
		// ds comes back unchanged.
		int index = ds.getIndexByName("entrust_status");
		if(index != -1){
			String[][] records = ds.getRecords();
			if(records.length != 0){
				List<String[]> newRecords = new ArrayList<String[]>();
				for(int i = 0; i < records.length; i++){
					// Example: statuses 0, 1, 2, 8 and 7 keep the first, third and fifth rows, and
					// the row count becomes 3.
					if(records[i][index].equals("0") || records[i][index].equals("2") || records[i][index].equals("7")){
						newRecords.add(records[i]);
					}
				}
				if(newRecords.size() == 0){
					int[] dims = {0, ds.getCol()};
					ds.m_records = (String[][])Array.newInstance(String.class, 
							dims);
					ds.setRow(0);
				}else{
					int[] dims = {newRecords.size(), ds.getCol()};
					// The array is sized to the list, so toArray fills that very array and returns
					// it.
					ds.m_records = newRecords.toArray((String[][])Array.newInstance(String.class, 
							dims));
					ds.setRow(newRecords.size());
				}
			}
		}
		return ds;
	}






	@Override
	public CharSequence getCustomeTitle()
	{
		return getResources().getString(R.string.ftt_chacheweituo);
	}


	@Override
	protected List<MenuItem> getContextMenuItems()
	{
		return Tools.getFuturesChaCheWeiTuoListCM();
	}

}
