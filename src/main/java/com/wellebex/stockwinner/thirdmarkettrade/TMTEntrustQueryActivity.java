/*
 * Lists the user's entrusts and withdraws a chosen one after confirmation. onResume calls loadData
 * while Session.isNeedReq() is true. loadData sends queryEntrust over the trade connection, and
 * mHandler binds a function 333 reply into ds through a DataSetTableAdapter of TMTWithdrawView
 * rows. withdraw(jds) saves the row index in dx, builds the warning text and opens DIALOG_WARNING.
 * The positive-button listener then reads entrust_no and exchange_type from ds at row dx and calls
 * BusinessAPI.withdraw; a function 304 reply reports the result and reloads the list. ds and dx
 * must therefore describe the same list for the right entrust to be sent.
 */
package com.wellebex.stockwinner.thirdmarkettrade;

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
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.model.FuncObj;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.st.STWithdrawItemActivity;
import com.wellebex.stockwinner.st.widget.TMTWithdrawView;
import com.wellebex.stockwinner.trade.TradeInterface;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.DataSetTableAdapter;
import com.wellebex.stockwinner.widget.DataSetTableView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TMTEntrustQueryActivity extends AbstractListActivity implements
TradeInterface {
	
	private static final String TAG = "EntrustQueryActivity";
	
	/**
	 * Dataset of the latest function 333 reply; the confirmation listener reads the entrust to
	 * withdraw from it.
	 */
	JDataSet ds;

	/**
	 * Row index saved by withdraw and used by the positive-button listener; it indexes ds, not the
	 * dataset passed to withdraw.
	 */
	int dx;

	protected NetManager.ConnType mConnType = NetManager.ConnType.Trade;
	  
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
				if (msg.what == 1) {
					dismissProgressDialog();
					ResultDataStruct ret = (ResultDataStruct) msg.obj;
					if (ret.m_error == 0) {
						JDataSet ands = (JDataSet) ret.ds;
						if (ands.m_returnCode == 0) {
							switch (ands.m_funcId) {
							case 304:
								int dx_if = ands.getIndexByName("error_info");
								// The server text is appended only when the reply has exactly one
								// row and an error_info column; with zero or several rows the
								// plain message is shown. In both cases the list is then requested
								// again.
								if (dx_if != -1 && ands.m_rows == 1) {
									showToast("撤单成功，"
											+ ands.m_records[0][dx_if]);
								} else {
									showToast("撤单成功！");
								}
								// 重新请求本页数据
								loadData();
								break;
							case 333:
								ds = ands;
									if (ds.m_rows == 0) {
										showToast("当前您没有记录！");
										// Clearing the adapter lets the empty view show instead of
										// rows from the previous load.
										setListAdapter(null);
									} else {
										DataSetTableAdapter<TMTWithdrawView> adapter = new DataSetTableAdapter<TMTWithdrawView>(
												TMTEntrustQueryActivity.this,
												TMTWithdrawView.class);
										adapter.setDatas(ds);
										setListAdapter(adapter);
									}
								break;
							default:
								break;
							}
						} else {
							showToast(ands.getErrorInfo());
						}
					} else {
						// 如果返回异常，提示相关信息
						showToast(ret.m_errorMsg);
					}
			}
		}
	};

	@Override
	public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					int dx_en = ds.getIndexByName("entrust_no");
					int dx_exchtype = ds.getIndexByName("exchange_type");
					// Without an entrust_no column, only a toast is shown and no request is sent.
					if (dx_en == -1) {
						TMTEntrustQueryActivity.this.showToast("数据错误！缺少委托号");
					} else {
						String entrustno = (String) ds.m_records[dx][dx_en];
						String exchtype = null;
						// exchange_type is optional; when its column is absent, a null value goes
						// into the map, which HashMap accepts.
						if(dx_exchtype != -1){
							exchtype = ds.m_records[dx][dx_exchtype];
						}
						Map<String, String> paramMap = new HashMap<String, String>();
						paramMap.put("entrust_no", entrustno);
						paramMap.put("exchange_type", exchtype);
						// The result comes back to mHandler, where function id 304 reports it,
						// dismisses this progress dialog and reloads the list.
						BusinessAPI.withdraw(paramMap, mHandler, mConnType);
						showProgressDialog();
					}
				}
			}
		};
	}

	@Override
	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		// Cancelling sends nothing.
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
	}

	@Override
	public CharSequence getCustomeTitle() {
		return this.getResources().getString(R.string.tmt_entrustquery_title);
	}

	@Override
	public void onWellebexCreate(Bundle b) {

		this.setContentView(R.layout.st_withdraw_activity);
		this.getListView().setOnCreateContextMenuListener(this);
		this.getListView().setEmptyView(findViewById(R.id.empty));
		this.getListView().setTextFilterEnabled(false);
		this.getListView().requestFocus();
		this.getListView().requestFocusFromTouch();

		loadContextMenuButton(null);
		this.getListView().setOnItemClickListener(null);
		Session.setNeedReq();
		
		mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig("333",R.raw.tmt_entrustquery);

	}

	
	/** 当前功能号对应实体类 <br><功能号,功能实体类>. */
	private FuncObj mFuncObj;


	protected void loadData() {

		// No parameters are passed, and the connection type is given directly as Trade, the same
		// value mConnType holds.
		BusinessAPI.queryEntrust(null, mHandler,NetManager.ConnType.Trade);
		showProgressDialog();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 需要刷新页面，重新请求数据
		if (Session.isNeedReq())
			loadData();
	}

	

	@Override
	protected List<MenuItem> getContextMenuItems() {
		List<MenuItem> m = Tools.getTmtCheDanCM();
		return m;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// 启动详情界面
		@SuppressWarnings("unchecked")
		Class<STWithdrawItemActivity> c = (Class<STWithdrawItemActivity>) STWithdrawItemActivity.class;
		// STWithdrawItemActivity receives the clicked row's dataset; the cast requires the row
		// view to be a DataSetTableView.
		DataSetTableView dstv = (DataSetTableView) v;
		GMethod.startActivityWithDs(this, c, dstv.getJDataSet());
	}

	public void startActivity(DataSetTableView dstv) {
		// 启动详情界面
		GMethod.startActivityWithDs(this, STWithdrawItemActivity.class, dstv
				.getJDataSet());
	}

	public void withdraw(JDataSet jds) {
		// The row index comes from the passed dataset's current index, and the confirmation
		// listener later applies it to ds.
		dx = jds.getCurrentIndex();
		this.WaringDialogMessage = "确认撤单？";
		int dx_en = jds.getIndexByName("entrust_no");
		if(dx_en != -1){
			// The entrust number is appended straight after the question; for example, a row with
			// entrust_no 1001 gives the question, then the label, then 1001.
			this.WaringDialogMessage += "委托号：" + (String) jds.m_records[dx][dx_en];
		}
		
		// Only the dialog is opened here; the withdrawal request is sent from the positive-button
		// listener.
		showDialog(DIALOG_WARNING);
	}
}
