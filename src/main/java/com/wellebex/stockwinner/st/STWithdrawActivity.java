/*
 * Lists cancellable orders and cancels the one the user confirms. onWellebexCreate only sets up
 * the list and raises the session flag, so the first query runs from onResume through loadData.
 * mHandler receives both kinds of reply. A 401 query result replaces ds and rebuilds the
 * STWithdrawView adapter. A 304 withdraw result shows a toast and queries again. withdraw sets dx
 * and opens the warning dialog, whose positive button builds the request from row dx of ds.
 */
package com.wellebex.stockwinner.st;

import android.content.DialogInterface;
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
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.st.widget.STWithdrawView;
import com.wellebex.stockwinner.trade.TradeInterface;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.DataSetTableAdapter;
import com.wellebex.stockwinner.widget.DataSetTableView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class STWithdrawActivity extends AbstractListActivity implements TradeInterface{
	
	protected NetManager.ConnType mConnType = NetManager.ConnType.Trade;
	/**
	 * Latest 401 result set. The positive button reads the order to cancel from it.
	 */
	JDataSet ds;
	/**
	 * Row chosen by withdraw, used as the index into ds when the cancel is sent.
	 */
	int dx;
	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.st_withdraw);
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.st_withdraw_activity);
		getListView().setOnCreateContextMenuListener(this);
		getListView().setEmptyView(findViewById(R.id.empty));
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		loadContextMenuButton(null);
		getListView().setOnItemClickListener(null);
		
		// Raising the flag here makes the onResume that follows creation run the first query.
		Session.setNeedReq();
	}
	
	/**
	 * Runs on resume when the flag is set and again after each successful cancel, so the list is
	 * re-read from the server after a withdraw.
	 */
	protected void loadData() {
		BusinessAPI.queryWithdraw(mHandler, NetManager.ConnType.Trade);
		showProgressDialog();
	}
	protected Handler mHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 1 is handled. m_error covers the request itself and m_returnCode covers
			// the server's answer. A failure at either level shows a toast and leaves the current
			// list as it is.
			if (msg.what == 1) {
				dismissProgressDialog();			
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				if (ret.m_error == 0) {
					JDataSet ands = ret.ds;//撤单或查询返回ds
					if (ands.m_returnCode == 0) {
						// The same handler serves queries and cancels, so the function id tells
						// them apart. Any other id is ignored.
						switch(ands.m_funcId){
							case 304://撤单提交
								// A one-row reply with an error_info column has that text added to
								// the success toast. Either way, loadData then refreshes the list.
								int dx_if = ands.getIndexByName("error_info");
								if(dx_if != -1 && ands.m_rows == 1){
									showToast("撤单成功，" + ands.m_records[0][dx_if]);
								}else{
									showToast("撤单成功！");
								}
								loadData();
								break;
							case 401://查询当日委托回报	
								// Storing the result here replaces the set that later cancels read
								// their order data from.
								ds = ands;
								if(ds.m_rows == 0){
									showToast("当前您没有可撤单！");
									setListAdapter(null);
								}else{
									DataSetTableAdapter<STWithdrawView> adapter = new DataSetTableAdapter<STWithdrawView>(STWithdrawActivity.this,STWithdrawView.class);
									adapter.setDatas(ds);
									setListAdapter(adapter);
								}
								break;
							default:break;
						}
					} else {
						showToast(ands.getErrorInfo());
					}
				} else {
					showToast(ret.m_errorMsg);
				}
			}
		}
	};
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Class<STWithdrawItemActivity> c = STWithdrawItemActivity.class;
		DataSetTableView dstv=(DataSetTableView)v;
		GMethod.startActivityWithDs(this, c, dstv.getJDataSet());
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(Session.isNeedReq())
			loadData();
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getChedanMM();
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getChedanCM();
	}

	/**
	 * Opens the detail screen for a row view, just as onListItemClick does, but without needing a
	 * list click.
	 */
	public void startActivity(DataSetTableView dstv) {//弹出新的窗口查看
		GMethod.startActivityWithDs(this, STWithdrawItemActivity.class, dstv.getJDataSet());
	}
	
	@Override
	public DialogInterface.OnClickListener getPositiveButtonOnClickListener(){
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == DialogInterface.BUTTON_POSITIVE){
					// A missing entrust_no column aborts the cancel. Exchange type and stock
					// account go into the map as null when absent. For example, with dx 1 and
					// entrust_no in column 0, the order number is m_records[1][0].
					int dx_en = ds.getIndexByName("entrust_no");
					int dx_exchtype = ds.getIndexByName("exchange_type");
					if(dx_en == -1){
						showToast("数据错误！缺少委托号");
						return;
					}
					String entrustno = ds.m_records[dx][dx_en];
					String exchtype = null;
					if(dx_exchtype != -1){
						exchtype = ds.m_records[dx][dx_exchtype];
					}
					int dx_stock_account = ds.getIndexByName("stock_account");
					String stockAccount = null;
					if(dx_stock_account != -1){
						stockAccount = ds.m_records[dx][dx_stock_account];
					}
					
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("entrust_no", entrustno);
					paramMap.put("exchange_type", exchtype);
					paramMap.put("stock_account", stockAccount);
					// The reply is handled by the 304 branch of mHandler, which then queries the
					// list again.
					BusinessAPI.withdraw(paramMap, mHandler, mConnType);
					showProgressDialog();
				}
			}
	    };
	}
	
	@Override
	public DialogInterface.OnClickListener getNegativeButtonOnClickListener(){
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
	    };
	}
	
	/*
	 * 弹出菜单按钮-撤单：显示撤单确认对话框
	 */
	public void withdraw(JDataSet jds) {
		// dx comes from the current index of the passed data set, but the positive button reads
		// that row from ds, the last query result.
		dx = jds.getCurrentIndex();
		// The message is rebuilt on every call. The order number is appended only when the
		// entrust_no column exists, so the dialog names the order about to be cancelled.
		WaringDialogMessage = "确认撤单？";
		int dx_en = jds.getIndexByName("entrust_no");
		if(dx_en != -1){
			WaringDialogMessage += "委托号：" + jds.m_records[dx][dx_en];
		}
		showDialog(DIALOG_WARNING);
	}
}
