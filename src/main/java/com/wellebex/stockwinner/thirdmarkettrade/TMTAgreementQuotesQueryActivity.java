/*
 * Shows the third-market agreement quote list and opens a detail screen for a chosen row.
 * onWellebexCreate sets up the list view and calls Session.setNeedReq(), and onResume runs
 * loadData only while Session.isNeedReq() is true. loadData sends queryThirdMarket with
 * exchange_type "9" and shows a progress dialog. The reply arrives in mHandler, which dismisses
 * the dialog and shows transport or server errors as toasts; for function id 6177 it stores the
 * dataset in ds and binds it through a DataSetTableAdapter of TMTTradeView rows. Row clicks and
 * startActivity both pass the row's dataset to TMTXyhqcxItemActivity.
 */
package com.wellebex.stockwinner.thirdmarkettrade;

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
import com.wellebex.stockwinner.thirdmarkettrade.widget.TMTTradeView;
import com.wellebex.stockwinner.trade.TradeInterface;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.DataSetTableAdapter;
import com.wellebex.stockwinner.widget.DataSetTableView;

import java.util.HashMap;
import java.util.List;

public class TMTAgreementQuotesQueryActivity extends AbstractListActivity implements
		TradeInterface {

	/** handler句柄 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 1 is handled; any other message leaves the progress dialog showing.
			if (msg.what == 1) {
				dismissProgressDialog();
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				// A non-zero m_error means no usable dataset came back, so only ret.m_errorMsg is
				// shown and the list keeps its old contents.
				if (ret.m_error == 0) {
					JDataSet ands = ret.ds;
					if (ands.m_returnCode == 0) {
						// Replies with any other function id are dropped after the dialog is
						// dismissed.
						switch (ands.m_funcId) {
						// 协议行情查询
						case 6177:
							// Keeping the reply in the field ds makes it the dataset the rest of
							// the activity reads.
							ds = ands;
							if (ds.m_rows == 0) {
								showToast("当前没有协议行情数据！");
								// A null adapter clears rows from an earlier reply, so the empty
								// view set in onWellebexCreate is shown instead.
								setListAdapter(null);
							} else {
								DataSetTableAdapter<TMTTradeView> adapter = new DataSetTableAdapter<TMTTradeView>(
										TMTAgreementQuotesQueryActivity.this,
										TMTTradeView.class);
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

	/** 响应结果数据集 */
	JDataSet ds;

	/** 当前数据行下标 */
	int dx;

	/** 默认是调用交易服务器 */
	protected NetManager.ConnType mConnType = NetManager.ConnType.Trade;

	@Override
	public CharSequence getCustomeTitle() {
		return this.getResources().getString(R.string.tmt_agreementquotesquery);
	}

	@Override
	public void onWellebexCreate(Bundle b) {
		this.setContentView(R.layout.tmt_xyhqcx_activity);
		this.getListView().setOnCreateContextMenuListener(this);
		this.getListView().setEmptyView(findViewById(R.id.empty));
		this.getListView().setTextFilterEnabled(false);
		this.getListView().requestFocus();
		this.getListView().requestFocusFromTouch();

		loadContextMenuButton(null);
		this.getListView().setOnItemClickListener(null);
		Session.setNeedReq();

	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		List<MenuItem> m = Tools.getTmtXyhqcxCM();
		return m;
	}

	protected void loadData() {

		// 构造参数
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("exchange_type", "9");

		BusinessAPI.queryThirdMarket(param, mHandler);

		showProgressDialog();

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// 启动详情界面
		@SuppressWarnings("unchecked")
		Class<TMTXyhqcxItemActivity> c = (Class<TMTXyhqcxItemActivity>) TMTXyhqcxItemActivity.class;
		// The cast needs the row view to be a DataSetTableView; getJDataSet() then supplies the
		// dataset handed to the detail screen.
		DataSetTableView dstv = (DataSetTableView) v;
		GMethod.startActivityWithDs(this, c, dstv.getJDataSet());
	}

	public void startActivity(DataSetTableView dstv) {
		// 启动详情界面
		GMethod.startActivityWithDs(this, TMTXyhqcxItemActivity.class,
				dstv.getJDataSet());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without the flag, the list from the previous load stays on screen and no request is
		// sent.
		if (Session.isNeedReq()) {
			loadData();
		}

	}

	public void withdraw(JDataSet jDataSet) {
		JDataSet ds = this.ds;
	}

}
