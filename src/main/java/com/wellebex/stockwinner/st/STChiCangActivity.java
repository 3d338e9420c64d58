/*
 * List screen that queries holdings over the trade connection as soon as it is created.
 * loadMyTickets shows a progress dialog and sends the query with mHandler as the callback. The
 * handler dismisses the dialog, keeps the reply in mds, and either shows a toast or installs a
 * fresh DataSetTableAdapter of STChiCangView rows. Tapping a row opens STChiCangItemActivity with
 * that row's data set.
 */
package com.wellebex.stockwinner.st;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.st.widget.STChiCangView;
import com.wellebex.stockwinner.trade.TradeInterface;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.DataSetTableAdapter;
import com.wellebex.stockwinner.widget.DataSetTableView;

import java.util.List;

public class STChiCangActivity extends AbstractListActivity implements TradeInterface {

	/**
	 * Replaced only by a reply whose action is 403, so it keeps the last such data set between
	 * replies.
	 */
	private JDataSet mds;

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.st_stocks);
	}

	@Override
	public void onWellebexCreate(Bundle b) {
		setContentView(R.layout.st_cc_activity);
		getListView().setOnCreateContextMenuListener(this);
		getListView().setEmptyView(findViewById(R.id.empty));
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();

		loadContextMenuButton(null);
		loadMyTickets();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Relies on each row view being a DataSetTableView, whose data set is handed to the detail
		// screen.
		GMethod.startActivityWithDs(this, STChiCangItemActivity.class, ((DataSetTableView) v).getJDataSet());
	}

	protected void loadMyTickets() {
		/**************************** 开始网络查询操作 *************************************************/
		showProgressDialog(); // 显示加载进度条
		BusinessAPI.querySTStocks(null, this.mHandler, NetManager.ConnType.Trade);
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getChaxungupiaoMM();
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getChaxungupiaoCM();
	}

	protected Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				dismissProgressDialog();

				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				// A non-zero m_error shows ret.m_errorMsg, and a non-zero m_returnCode shows the
				// data set's error info. Zero rows give a toast and no new adapter.
				if (ret.m_error == 0) {
					if (ret.ds.getAction() == 403) {
						mds = ret.ds;
					}
					if (mds.m_returnCode == 0) {
						if (mds.m_rows == 0) {
							showToast("当前您没有持仓！");
						} else {
							// A new adapter is built on each successful non-empty reply, so the
							// list shows only the latest data set.
							DataSetTableAdapter<STChiCangView> adapter = new DataSetTableAdapter<STChiCangView>(getApplicationContext(), STChiCangView.class);
							adapter.setDatas(mds);
							setListAdapter(adapter);
						}

					} else {
						showToast(mds.getErrorInfo());
					}
				} else {
					showToast(ret.m_errorMsg);
				}
				break;

			}
		}

	};

}
