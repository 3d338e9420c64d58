/*
 * Lists today's fund applications that can still be cancelled, and opens a detail screen marked
 * withdrawable for the tapped row. It runs the same today-application query as the application
 * list and loads it on the first onResume after creation through its own static flag. Before
 * binding, doHandler keeps only the records whose entrust_status is 0, 1, 2 or 7, and replaces the
 * dataset's records and row count in place.
 */
package com.wellebex.stockwinner.ft;

import android.content.Intent;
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
import com.wellebex.stockwinner.st.TradeListActivity;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.DataSetTableView;

import java.util.List;

public class FundWithdrawActivity extends TradeListActivity {

	/**
	 * This static flag is separate from the one in FundTodayApplyActivity. It is shared by
	 * instances of this class and makes sure the query runs once per onWellebexCreate.
	 */
	protected static boolean NEEDREQ = false;
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.fund_users_activity);
		mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig("7410", R.raw.ft_jjtsq);
		super.onWellebexCreate(savedInstanceState);
		this.loadContextMenuButton(null);
		NEEDREQ = true;
	}

	@Override
	protected boolean loadData() {
		showProgressDialog();
		BusinessAPI.queryTodayApply(null, mHandler);
		return true;
	}

	/**
	 * 在详细界面显示点击的信息
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		DataSetTableView dstv = (DataSetTableView)v;
		
		Intent intent = new Intent();
		intent.putExtra("ke_ds", dstv.getJDataSet());
		intent.putExtra("tid", R.string.ft_cdxq);
		intent.putExtra("withdrawable", true);
		intent.setClass(this, FundItemActivity.class);
		startActivity(intent);
	}

	@Override
	protected void doHandler(Message msg) {
		if (msg.what == 1) {
			dismissProgressDialog();
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				JDataSet ds = ret.ds;
				if (ds.m_returnCode == 0) {
					if (ds.m_rows == 0) {
						this.showToast("没有可撤单！");
						setListAdapter(null);
					} else {
						//只保留委托状态为0、1、2、7的记录
						int count = 0;
						// If the entrust_status column is missing, the filter is skipped and every
						// record is shown.
						int entrustStatusIndex = ds.getIndexByName("entrust_status"); 
						if(entrustStatusIndex != -1) {
							for(String[] record : ds.m_records) {
								String es = record[entrustStatusIndex];
								if("0".equals(es) || "1".equals(es) || "2".equals(es) || "7".equals(es)) {
									count ++;
									// The first pass counts the matches and marks each kept record
									// by setting its status cell to null. As a result, kept rows
									// no longer show their original status value.
									record[entrustStatusIndex] = null;				//标记记录保留
								}
							}
							
							// The second pass copies the marked rows, as references and not
							// copies, into an array sized by count. For example, statuses 0, 8 and
							// 2 give count 2, and the first and third records are kept.
							int nc = 0;
							String[][] nrd = new String[count][ds.m_cols];
							for(String[] record : ds.m_records) {
								if(record[entrustStatusIndex] == null) {				//保留已标记的记录
									nrd[nc++] = record;
								}
							}					
							
							ds.m_records = nrd;
							// If nothing matches, m_rows becomes 0 and an empty dataset is bound
							// without the "没有可撤单" toast.
							ds.m_rows = nrd.length;
						}
						
						this.setDataSet(ds, mFuncObj);
					}
				} else {
					this.showToast(ds.getErrorInfo());
				}
			} else {
				this.showToast(ret.m_errorMsg);
			}
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.ft_chedan);
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getFundWithdrawCM();
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getFundWithdrawMM();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(NEEDREQ)
		{
			loadData();
			NEEDREQ = false;
		}
	}
}
