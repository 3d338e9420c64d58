/*
 * Screen for returning borrowed securities using shares the user already holds. Typing a
 * six-character code looks up its quote info, selects the stock account matching the code's
 * exchange and queries the repayable amount and short-sell debt. OK submits the return order.
 * Stock accounts are read from Session; when none are stored, the query is sent first and
 * needenableset or needtradeset records which step to resume once the account reply reaches
 * mHandler.
 */
package com.wellebex.stockwinner.margin;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.TextSizeListener;
import com.wellebex.stockwinner.util.TextViewWatcher;
import com.wellebex.stockwinner.widget.MySoftKeyBoard;

import java.util.HashMap;
import java.util.Map;

public class XianQuanHaiQuanActivity extends AbstractActivity {
	private static final String TAG = "XianQuanHaiQuanActivity";
	private Spinner mStockAccountSpinner;
	private EditText mCodeET;
	private EditText mAmountET;
	private Button mOkBtn;
	private TextView mNameTV;
	private TextView mEnableVolTV;
	private TextView mTotalLiabilitiesTV;
	/**
	 * Null until a code is accepted and again after an index code; holds a CodeInfo with only the
	 * code set when the quote lookup fails.
	 */
	private CodeInfo mCodeInfo;
	/** 当前正在填委托的市场类型 */
	private String mCurExchangeType;
	/**
	 * A tap on the debt or repayable value copies it into the amount field unless it shows "--";
	 * an empty value passes this check and clears the field.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ok_button:
				doTrade();
				break;
			case R.id.totalliabilities_tv:
				if (!mTotalLiabilitiesTV.getText().equals("--")) {
					mAmountET.setText(mTotalLiabilitiesTV.getText());
				}
				break;
			case R.id.enablebackvol_tv:
				if (!mEnableVolTV.getText().equals("--")) {
					mAmountET.setText(mEnableVolTV.getText());
				}
				break;
			}
		}
	};
	/**
	 * Each flag marks a step waiting on the stock-account query; the 407 reply clears it and runs
	 * that step.
	 */
	protected boolean needenableset = false;
	private boolean needtradeset = false;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.xqhq_activity);
		loadViews();
		loadInitData();
	}

	private void loadViews() {
		mStockAccountSpinner = (Spinner) findViewById(R.id.stockAccountSp);
		mOkBtn = (Button) findViewById(R.id.ok_button);
		mAmountET = (EditText) findViewById(R.id.amount_et);
		mNameTV = (TextView) findViewById(R.id.name_tv);
		mTotalLiabilitiesTV = (TextView) findViewById(R.id.totalliabilities_tv);
		mEnableVolTV = (TextView) findViewById(R.id.enablebackvol_tv);
		mCodeET = (EditText) findViewById(R.id.code_et);
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.addEditViewListener(mCodeET);
		mSoftKeyBoardForEditText.addEditViewListener(mAmountET);
	}

	private void loadInitData() {
		// true lets it query the server when Session has no accounts yet.
		setStockAccount(true);

		TextViewWatcher watcher = new TextViewWatcher(1, 6);
		watcher.setTextSizeListener(new TextSizeListener() {

			@Override
			public void handler(CharSequence text) {
				// Only a full six-character code triggers lookup, and typing the same code as the
				// current one does nothing.
				if (text.length() == 6) {
					if (mCodeInfo == null || !mCodeInfo.getCode().equals(text)) {
						String code = text.toString();
						// Chosen first, so mCurExchangeType is set from the new code before the
						// amount query uses it.
						selectStockAccount(code);

						mAmountET.setText("");
						doClearData();
						mCodeInfo = QuoteConfig.getCodeInfo(getApplicationContext(), code);
						if (mCodeInfo == null) {
							mNameTV.setText("");
							showToast("股票代码在行情服务器中不存在,请确认!");
							// An unknown code still gets a CodeInfo holding the code, so the
							// amount query and the trade can go ahead.
							mCodeInfo = new CodeInfo();
							mCodeInfo.setCode(code);
						} else {
							mNameTV.setText(mCodeInfo.getCodeName());
							if (mCodeInfo.isIndex()) {
								showToast("指数不能进行买卖,请重新输入!");
								// Clearing mCodeInfo for an index blocks both the amount query
								// below and doTrade.
								mCodeInfo = null;
								doClearData();
							}
						}
						if (mCodeInfo != null) {
							setEnableVol();
						}
					}
				}

			}
		});

		mCodeET.addTextChangedListener(watcher);

		mOkBtn.setOnClickListener(mOnClickListener);
	}

	/** 获取可还数量 */
	private void setEnableVol() {
		// 取股东账号
		CharSequence[][] stockaccount = Session.getInstance().getStockAccounts();
		// Without accounts, the amount query is postponed: the flag is set and the 407 reply calls
		// this method again.
		if (stockaccount == null) {
			needenableset = true;
			showProgressDialog();
			BusinessAPI.getStockAccount(mHandler, NetManager.ConnType.MarginTrade);
		} else {
			Map<String, String> pm = new HashMap<String, String>();
			pm.put("stock_code", mCodeInfo.getCode());
			pm.put("exchange_type", mCurExchangeType);
			pm.put("entrust_prop", "0");
			// The spinner was built from the same accounts array, so its position indexes row 1,
			// the account numbers.
			pm.put("stock_account", stockaccount[1][mStockAccountSpinner.getSelectedItemPosition()].toString());
			showProgressDialog();
			BusinessAPI.rqwtdm(pm, mHandler);
		}
	}

	/**
	 * 主线程返回处理
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.obj instanceof ResultDataStruct) {
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				switch (msg.what) {
				case -1: // get data fail,please retry
					dismissProgressDialog();
					WaringDialogMessage = ret.m_errorMsg;
					showDialog(DIALOG_WARNING);
					break;

				case 1:
					// The progress dialog is closed for every result, before the error check.
					dismissProgressDialog();
					JDataSet ds = ret.ds;
					if (ds.getError_no() != 0) {
						WaringDialogMessage = ds.getErrorInfo();
						showDialog(DIALOG_WARNING);
						break;
					}

					switch (ds.getAction()) {
					// 现券还券委托结果
					case 708:
						String message = "现券还券委托成功！";
	                    int dx_no = ds.getIndexByName("entrust_no");
	                    // The order number is added only when the reply has the column and exactly
	                    // one row.
	                    if (dx_no != -1 && ds.getRow() == 1) {
	                    	message += "委托号为：" + ds.getValue(0, dx_no);
	                    }
						new AlertDialog.Builder(XianQuanHaiQuanActivity.this).setTitle(
								R.string.trade_dialog_title).setNegativeButton(
								"确定", null).setIcon(
								android.R.drawable.ic_menu_agenda).setMessage(
										message).show();
						doClearData();
						break;
					// 股东账号查询结果
					case 407:
						// An empty account list leaves both flags set, so nothing postponed runs.
						if (ds.getRow() == 0) {
							showToast("该资金帐号不存在股东帐号！");
							break;
						} else {
							Session.getInstance().setCurStockAccount(ds);
							// false rebuilds the spinner without querying again; then the account
							// matching the current code is reselected.
							setStockAccount(false);
							if (mCodeInfo != null) {
								selectStockAccount(mCodeInfo.getCode());
							}
						}
						if (Session.getInstance().getStockAccounts() != null) {
							// A pending trade wins over a pending amount query. The flag of the
							// resumed action is reset before it runs.
							if (needtradeset) {
								needtradeset = false;
								doTrade();
							} else {
								if (needenableset) {
									needenableset = false;
									if (mCodeInfo != null) {
										setEnableVol();
									}
								}
							}
						}
						break;
					case 701:
					case 702:
					case 703:
						// 返回可还数量及负债数量
						if (ds.getError_no() == 0) {
							int dx_ea = ds.getIndexByName("enable_amount");
							int dx_total = ds.getIndexByName("shortsell_debit_amount");
							// Missing columns or an empty reply leave both fields unchanged.
							if (dx_ea == -1 || dx_total == -1) break;
							if (ds.m_rows == 0) break;
							String amount = ds.m_records[0][dx_ea];
							String totalliablities = ds.m_records[0][dx_total];
							try {
								// Values are truncated to whole numbers, e.g. "1500.00" becomes
								// "1500"; if parsing fails, the remaining text is shown as
								// received.
								amount = String.valueOf((int) Double.parseDouble(amount));
								totalliablities = String.valueOf((int) Double.parseDouble(totalliablities));
							} catch (Exception e) {
								e.printStackTrace();
							}
							mEnableVolTV.setText(amount);
							mTotalLiabilitiesTV.setText(totalliablities);
						} else {
							mEnableVolTV.setText("--");
							mTotalLiabilitiesTV.setText("--");
						}
						break;
					}
					break;
				}
			}
		}
	};

	private void doTrade() {
		CharSequence code = mCodeET.getText();
		// Needs both typed text and an accepted code, so an index code or a code still being typed
		// is refused.
		if (TextUtils.isEmpty(code) || mCodeInfo == null) {
			showToast(R.string.codeisnull);
		} else {
			String amount = mAmountET.getText().toString();
			if (TextUtils.isEmpty(amount)) {
				showToast(R.string.amountisnull);
			} else {
				// 校验交易数量
				try {
					// Parsing only validates the amount; the raw text is what gets sent as
					// occur_amount.
					Double.parseDouble(amount);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					showToast(R.string.amountiserror);
					return;
				}
				
				// 取股东账号
				CharSequence[][] stockaccount = Session.getInstance().getStockAccounts();
				// Same postponement as the amount query, resumed through needtradeset when the
				// accounts arrive.
				if (stockaccount == null) {
					needtradeset = true;
					showProgressDialog();
					BusinessAPI.getStockAccount(mHandler, NetManager.ConnType.MarginTrade);
				} else {
					Map<String, String> pm = new HashMap<String, String>();
					pm.put("stock_code", mCodeInfo.getCode());
					pm.put("exchange_type", mCurExchangeType);
					pm.put("entrust_prop", "0");
					pm.put("stock_account", stockaccount[1][mStockAccountSpinner.getSelectedItemPosition()].toString());
					pm.put("occur_amount", mAmountET.getText().toString());
					// gh_type "5" and entrust_prop "0" are fixed values sent with every order.
					pm.put("gh_type", "5");
					showProgressDialog();
					BusinessAPI.rrzjhq(pm, mHandler);
				}
			}
		}
	}
	
	/** 设置股东账号并选择 */
	protected void selectStockAccount(String code) {
		// The exchange type is derived from the code through configuration; the first account
		// whose exchange matches is selected, and with no match the selection is unchanged.
		mCurExchangeType = TzyjConfig.getCodeExchInstance(getApplicationContext()).getExchangeType(code);
		CharSequence[][] stockAccounts = Session.getInstance().getStockAccounts();
		if (stockAccounts == null) return;
		for (int i = 0; i < stockAccounts[0].length; i++) {
			if (stockAccounts[0][i].equals(mCurExchangeType)) {
				mStockAccountSpinner.setSelection(i);
				break;
			}
		}
	}

	/**
	 * The code field and mCodeInfo are kept, so another order for the same code needs no retyping.
	 */
	private void doClearData() {
		String EMPTY = "";
		mNameTV.setText(EMPTY);
		mTotalLiabilitiesTV.setText(EMPTY);
		mEnableVolTV.setText(EMPTY);
		mAmountET.setText(EMPTY);
	}
	
	/**
	 * 设置股东账号
	 * 
	 * @param isNeedSelect 账号为空时是否向服务器查询
	 */
	private void setStockAccount(boolean isNeedSelect) {
		CharSequence[][] stockAccounts = Session.getInstance().getStockAccounts();
		if (stockAccounts == null) {
			if (isNeedSelect) {
				showProgressDialog();
				BusinessAPI.getStockAccount(mHandler, NetManager.ConnType.MarginTrade);
			}
		} else {
			int length = stockAccounts[0].length;
			CharSequence[] arr = new CharSequence[length];
			for (int i = 0; i < length; i++) {
				// Each entry reads as market name, a dash and the account number, from rows 0 and
				// 1 of the same column.
				arr[i] = GMethod.getMarketName(stockAccounts[0][i]).toString() + "-" + stockAccounts[1][i];
			}
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, arr);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mStockAccountSpinner.setAdapter(adapter);
		}
	}

	/**
	 * 获取自定义标题
	 */
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.rr_xqhq);
	}
}
