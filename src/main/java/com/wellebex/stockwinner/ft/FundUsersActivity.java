/*
 * Lists the user's fund accounts and opens a detail screen for the tapped row. onWellebexCreate
 * loads the column config for 7414 and starts the query right away, so every creation queries
 * once. doHandler only accepts 7414 replies, and it either reports that there is no account or
 * binds the rows through setDataSet.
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

/**
 * 基金账号查询
 * 
 */
public class FundUsersActivity extends TradeListActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.fund_users_activity);
		// mFuncObj is set before super.onWellebexCreate so that the 7414 column config is ready
		// when setDataSet binds the reply.
		mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig("7414", R.raw.ft_jjzh);
		super.onWellebexCreate(savedInstanceState);
		this.loadContextMenuButton(null);
		// Loading happens in onWellebexCreate rather than onResume, so coming back from the detail
		// screen does not query again.
		this.loadData();
	}

	@Override
	protected boolean loadData() {
		showProgressDialog();
		BusinessAPI.queryFundUser(null, mHandler);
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
		intent.putExtra("tid", R.string.ft_userdetail);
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
				// Replies whose function id is not 7414 are ignored after the progress dialog
				// closes.
				if (ds.m_funcId == 7414) {
					if (ds.m_returnCode == 0) {
						// When there are no rows the toast is shown but the adapter is not
						// cleared, so any list already bound stays visible.
						if (ds.m_rows == 0) {
							this.showToast("您没有基金账户！");
						} else {
							this.setDataSet(ds, mFuncObj);
						}
					} else {
						this.showToast(ds.getErrorInfo());
					}
				}
			} else {
				// Transport-level failures use m_errorMsg, while server-side rejections above use
				// getErrorInfo().
				this.showToast(ret.m_errorMsg);
			}
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.ft_zhanghu);
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getFundUserCM();
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getFundUserMM();
	}
}
