/*
 * Screen for repaying margin debt with cash. On create it binds the views, fills a three-entry
 * currency spinner and requests the debt and repayable amount. The OK button sends a repayment
 * with the typed amount, the currency index and the first stock account held in Session. Every
 * reply arrives on mHandler, which shows failures in a warning dialog, fills the debt and
 * repayable fields (action 705), or reports a successful repayment (707), then clears the form and
 * queries again.
 */
package com.wellebex.stockwinner.margin;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TradeType;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.widget.MySoftKeyBoard;

import java.util.HashMap;

public class XianJinHaiKuanActivity extends AbstractActivity {
	
	private Spinner mMoneyTypeSpinner;
	private EditText mBalanceET;
	private TextView mYinHuanJinETV;
	private TextView mKeHuanJinETV;
	private Button mOkBtn;
	
	@SuppressWarnings("unused")
	private TradeType curTradeType;
	
	/**
	 * 主线程返回处理
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Messages whose obj is not a ResultDataStruct are ignored; what -1 is a failed
			// request and what 1 carries a result data set.
			if (msg.obj instanceof ResultDataStruct) {
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				switch (msg.what) {
				case -1: // get data fail,please retry
					dismissProgressDialog();
					WaringDialogMessage = ret.m_errorMsg;
					showDialog(DIALOG_WARNING);
					break;

				case 1:
					JDataSet ds = ret.ds;
					// A nonzero error number from the server ends handling here, whichever action
					// the reply belongs to.
					if (ds.getError_no() != 0) {
						dismissProgressDialog();
						WaringDialogMessage = ds.getErrorInfo();
						showDialog(DIALOG_WARNING);
						break;
					}
					switch (ds.getAction()) {
					
					// 负债及可还金额查询结果
					case 705:
						boolean set = false;
						// If "total_debit" is absent, the debt column is looked up under its
						// Chinese name instead; both columns must be found, and the values are
						// read from the first record.
						int dx_finance_debit = ds.getIndexByName("total_debit");
						int dx_enable_balance = ds.getIndexByName("enable_balance");
						if (dx_finance_debit == -1) {
							dx_finance_debit = ds.getIndexByName("融资负债");
						}
						if (dx_finance_debit != -1 && dx_enable_balance != -1) {// 找到了
							String tempFinDebit = ds.m_records[0][dx_finance_debit];
							String tempEnableBalace = ds.m_records[0][dx_enable_balance];
							mYinHuanJinETV.setText(tempFinDebit);
							mKeHuanJinETV.setText(tempEnableBalace);
							set = true;
						}
						// If either column is missing, both fields show "--" rather than keeping
						// stale numbers.
						if (!set) {
							mYinHuanJinETV.setText("--");
							mKeHuanJinETV.setText("--");
						}
						break;
						// 资金还款成功,获得流水号
					case 707:
						dismissProgressDialog();
						String message = "还款成功！";
                        // The serial number is appended only when the reply has a "serial_no"
                        // column.
                        int dx_en = ds.getIndexByName("serial_no");
                        if (dx_en != -1) {
                        	message += "流水号为：" + ds.getValue(0, dx_en);
                        }
						new AlertDialog.Builder(XianJinHaiKuanActivity.this).setTitle(
								R.string.trade_dialog_title).setNegativeButton(
								"确定", null).setIcon(
								android.R.drawable.ic_menu_agenda).setMessage(
								message).show();
						// Clearing also re-sends the debt query, so the repayable amount shown
						// after a payment is refreshed.
						doClearData();
						break;
						// 股东账号查询结果
					case 407:
						// Only stores the returned stock accounts in Session; the OK handler reads
						// them from there on the next repayment.
						Session.getInstance().setCurStockAccount(ds);
						break;
					}
				}
			}
		}
	};

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.xjhk_activity);
		System.out.print("session.getTradeType:::::mConnType::::::");
		System.out.print("Session.getInstance().getTradeType()::::"+Session.getInstance().getTradeType());
		curTradeType = Session.getInstance().getTradeType();
		loadViews();
		loadInitData();
	}
	
	/***
	 * 载入视图
	 */
	private void loadViews() {
		mMoneyTypeSpinner = (Spinner) findViewById(R.id.moneytypespinner);
		mBalanceET = (EditText) findViewById(R.id.balance_et);
		mYinHuanJinETV = (TextView) findViewById(R.id.yinhuan_tv);
		mKeHuanJinETV = (TextView) findViewById(R.id.kehuan_tv);
		mOkBtn = (Button) findViewById(R.id.ok_button);
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.addEditViewListener(mBalanceET);
	}

	/***
	 * 初始化数据
	 */
	private void loadInitData() {
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item,
				new CharSequence[] {"人民币","美元","港币"});
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mMoneyTypeSpinner.setAdapter(adapter);

		HashMap<String, String> para = new HashMap<String, String>();
		// The currency is sent as the spinner position, so the first entry is sent as "0", the
		// second as "1" and the third as "2".
		para.put("money_type", String.valueOf(mMoneyTypeSpinner.getSelectedItemPosition()));
		BusinessAPI.cxkhfzhzxx(para, mHandler);

		mOkBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.ok_button) {
					showProgressDialog();
					HashMap<String, String> pm = new HashMap<String, String>();
					pm.put("occur_balance", mBalanceET.getText().toString());
					pm.put("money_type", String.valueOf(mMoneyTypeSpinner.getSelectedItemPosition()));
					// pay_type "0" and entrust_bs "2" are fixed values sent with every repayment.
					pm.put("pay_type", "0");
					pm.put("entrust_bs", "2");
					// 取股东账号
					CharSequence[][] stockaccounts = Session.getInstance().getStockAccounts();
	
					// Row 0 of the accounts array holds exchange types and row 1 holds account
					// numbers; the first column is used. With no accounts, the request goes out
					// without stock_account and exchange_type.
					if (stockaccounts != null) {
						if (stockaccounts[0].length > 0) {
							pm.put("stock_account", Session.getInstance().getStockAccounts()[1][0].toString());
							pm.put("exchange_type",stockaccounts[0][0].toString());
						}
	
					}
					BusinessAPI.rrzjhk(pm, mHandler);
				}
			}
		});
	}
	
	/**
	 * 获取自定义标题
	 */
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.rr_xjhk);
	}
	
	/**
	 * 清空数据
	 */
	protected void doClearData() {
		// Resetting to the first currency before the query means the refresh always asks with
		// money_type "0".
		mMoneyTypeSpinner.setSelection(0);
		mBalanceET.setText("");
		// 重新取可还金额
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("money_type", String.valueOf(mMoneyTypeSpinner.getSelectedItemPosition()));
		BusinessAPI.cxkhfzhzxx(para, mHandler);
	}
}
