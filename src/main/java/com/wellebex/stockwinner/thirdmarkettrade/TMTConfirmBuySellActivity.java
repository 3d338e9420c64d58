/*
 * Collects a third-market order (agreement number, seat number, stock code, price, amount) and
 * submits it after a confirmation dialog, in buy or sell mode. onWellebexCreate reads the intent
 * extras, loadView wires the widgets and text watchers, and loadInitData asks for stock accounts
 * and available funds. Every network reply lands in mHandler, which dispatches on the dataset's
 * m_funcId to fill the form or finish the screen. The isAgreementNoAction flag, set by whichever
 * control started the agreement query, decides whether a 6177 reply opens a picker or is matched
 * against the typed number. doTrade validates the input, resolves the stock account from Session,
 * confirms, and then sends the order.
 */
package com.wellebex.stockwinner.thirdmarkettrade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.util.TextSizeListener;
import com.wellebex.stockwinner.util.TextViewWatcher;
import com.wellebex.stockwinner.widget.DataSetTableAdapter;
import com.wellebex.stockwinner.widget.MySoftKeyBoard;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 三板交易-确认 Activity
 */
public class TMTConfirmBuySellActivity extends AbstractActivity {

	/**
	 * Mode flag: "CB" selects buy labels, the buy menu and entrust_bs "1"; any other value selects
	 * sell. onWellebexCreate replaces it with the "key_third_market_trade" extra.
	 */
	private String					thirdMarketTrade		= "CB";

	// 买入界面
	// 协议号
	private EditText				mAgreementNoET;

	// 协议号下拉按钮
	private ImageButton				mAgreementNoXialaBtn;

	// 席位号
	private EditText				mSeatNoET;

	// 委托代码
	private EditText				mStockCodeET;

	// 证券名称
	private EditText				mStockNameET;

	// 委托股东帐号下拉框
	private Spinner					mStockAccountSP;

	// 可用资金
	private EditText				mEnableMoneyET;

	// 委托数量，委托价格
	private TextView				mPriceTV;
	private EditText				mPriceET;

	private TextView				mAmountTV;
	private EditText				mAmountET;

	private Button					mOK;
	private Button					mCancel;

	/**
	 * Starts as the "exchange_type" extra, but selectStockAccount forces it to "9" once a valid
	 * code is typed. doTrade sends it and also uses it as the key for the stock-account lookup.
	 */
	private String					mCurExchangeType;
	/**
	 * Both this field and mEntrustBs are assigned only inside doTrade, just before the request map
	 * is built.
	 */
	private String					mEntrustProp;
	private String					mEntrustBs;

	/**
	 * Handed to the soft keyboard in loadView so the keyboard can work with the scrolling form.
	 */
	private ScrollView				mSv_buy;

	// 是否是通过协议编号去查询，还是由用户手动录入
	private boolean					isAgreementNoAction		= true;

	/**
	 * When true, loadView prefills the form from the m*Para values read out of the intent.
	 */
	private boolean					from_query				= false;

	// 跳转传入参数
	private String					mCodeNamePara;
	private String					mCodePara;
	private String					mAmountPara;
	private String					mPricePara;
	private String					mAgreementNoPara;
	private String					mSeatNoPara;

	/**
	 * Records the connection type used for the last stock-account-and-seat query.
	 */
	private NetManager.ConnType		mConnType;

	/**
	 * Shared click listener for the four price/amount step buttons and the OK and Cancel buttons.
	 * It routes each click by view id.
	 */
	private View.OnClickListener	mBtnListener			= new View.OnClickListener() {
																public void onClick(View v) {

																	switch (v.getId()) {
																	// Lowers the price by one unit of its last shown
																	// decimal place. A whole number drops by 1 only
																	// while the result stays above 0, so "12" becomes
																	// "11" and "1" stays "1".
																	case R.id.ImageButton01:
																		String price4 = mPriceET.getText().toString();
																		if (price4.indexOf(".") == -1) {
																			try {
																				Integer dPrice4 = Integer.parseInt(price4);
																				dPrice4 = dPrice4 - 1;
																				if (dPrice4 > 0)
																					mPriceET.setText("" + (dPrice4));
																			} catch (NumberFormatException nfe) {
																				// Non-numeric text is logged and the field is left
																				// as it was.
																				nfe.printStackTrace();
																			}
																		} else if (price4.indexOf(".") != -1) {
																			double gPrice;
																			try {
																				gPrice = Double.parseDouble(price4);
																			} catch (NumberFormatException nfe) {
																				nfe.printStackTrace();
																				break;
																			}

																			// Number of digits after the point. For "3.25" that
																			// is 4 - 1 - 1 = 2, so the step is 0.01 and "0.00"
																			// formats the result as "3.24". The format rounds
																			// away binary drift such as 3.2399999.
																			int wNum = price4.length() - price4.indexOf(".") - 1;
																			switch (wNum) {
																			case 1:
																				// If the result is not above zero, price4 keeps its
																				// original text. For example, "0.1" minus 0.1 gives
																				// 0, so the field is rewritten as "0.1".
																				gPrice = gPrice - 0.1;
																				if (gPrice > 0) {

																					DecimalFormat mFormat = new DecimalFormat("0.0");
																					price4 = mFormat.format(gPrice);
																				}
																				break;
																			case 2:
																				gPrice = gPrice - 0.01;
																				if (gPrice > 0) {

																					DecimalFormat mFormat = new DecimalFormat("0.00");
																					price4 = mFormat.format(gPrice);
																				}
																				break;
																			case 3:
																				gPrice = gPrice - 0.001;
																				if (gPrice > 0) {
																					DecimalFormat mFormat = new DecimalFormat("0.000");
																					price4 = mFormat.format(gPrice);
																				}
																				break;
																			case 4:
																				gPrice = gPrice - 0.0001;
																				if (gPrice > 0) {
																					DecimalFormat mFormat = new DecimalFormat("0.0000");
																					price4 = mFormat.format(gPrice);
																				}
																				break;
																			}
																			// With no digits after the point (e.g. "5.") or more
																			// than four, no case matches and the original text
																			// is written back unchanged.
																			mPriceET.setText(price4);
																		}

																		break;

																	// Raises the price by one unit of its last shown
																	// decimal place, with the same digit-count rule as
																	// the decrement but no upper bound. For example,
																	// "2.99" becomes "3.00".
																	case R.id.ImageButton02:
																		String price5 = mPriceET.getText().toString();
																		if (price5.indexOf(".") == -1) {
																			try {
																				Integer dPrice5 = Integer.parseInt(price5);
																				dPrice5 = dPrice5 + 1;
																				mPriceET.setText("" + (dPrice5));
																			} catch (NumberFormatException nfe) {
																				nfe.printStackTrace();
																			}
																		} else if (price5.indexOf(".") != -1) {
																			double gPrice;
																			try {
																				gPrice = Double.parseDouble(price5);
																			} catch (NumberFormatException nfe) {
																				nfe.printStackTrace();
																				break;
																			}
																			int wNum = price5.length() - price5.indexOf(".") - 1;
																			switch (wNum) {
																			case 1:
																				gPrice = gPrice + 0.1;

																				DecimalFormat mFormat = new DecimalFormat("0.0");
																				price5 = mFormat.format(gPrice);
																				break;
																			case 2:
																				gPrice = gPrice + 0.01;

																				DecimalFormat mFormat2 = new DecimalFormat("0.00");
																				price5 = mFormat2.format(gPrice);
																				break;
																			case 3:
																				gPrice = gPrice + 0.001;
																				DecimalFormat mFormat3 = new DecimalFormat("0.000");
																				price5 = mFormat3.format(gPrice);
																				break;
																			case 4:
																				gPrice = gPrice + 0.0001;
																				DecimalFormat mFormat4 = new DecimalFormat("0.0000");
																				price5 = mFormat4.format(gPrice);
																				break;
																			}
																			mPriceET.setText(price5);
																		}

																		break;

																	// Lowers the trimmed amount by 100 only while the
																	// result stays positive. "250" becomes "150", but
																	// "100" is kept because 0 is not above 0. Decimal
																	// text such as "1.5" fails parseInt and is only
																	// logged.
																	case R.id.ImageButton03:
																		String amount4 = mAmountET.getText().toString().trim();
																		try {
																			Integer dAmount4 = Integer.parseInt(amount4);
																			dAmount4 = dAmount4 - 100;
																			if (dAmount4 > 0)
																				mAmountET.setText("" + (dAmount4));
																		} catch (NumberFormatException nfe) {
																			nfe.printStackTrace();
																		}

																		break;

																	// Raises the amount by 100. Text that is not a plain
																	// integer is logged and left unchanged.
																	case R.id.ImageButton04:
																		String amount5 = mAmountET.getText().toString().trim();
																		try {
																			Integer dAmount5 = Integer.parseInt(amount5);
																			dAmount5 = dAmount5 + 100;
																			mAmountET.setText("" + (dAmount5));
																		} catch (NumberFormatException nfe) {
																			nfe.printStackTrace();
																		}

																		break;
																	case R.id.amount_et:
																		showToast("深圳数量位数不能超过９位，上海委托数量不能超过８位");
																		break;
																	// OK runs validation and the confirmation dialog;
																	// Cancel only empties the input fields.
																	case R.id.trade_ok_btn:
																		doTrade();
																		break;

																	case R.id.trade_cancel_btn:
																		doClearData();
																		break;

																	default:
																		break;
																	}
																}
															};

	// 协议号输入框对应的监听器
	private TextSizeListener		agreementNoSizeChangeListener
																		= new TextSizeListener() {

	 																		// Any edit marks the next 6177 reply as a
	 																		// typed-number lookup instead of a picker. At
	 																		// exactly 8 characters it queries all third-market
	 																		// quotes for exchange type "9". The request carries
	 																		// no agreement number, so mHandler filters the rows
	 																		// locally.
	 																		public void handler(CharSequence s) {
	 																			isAgreementNoAction = false;

	 																			// 协议号的字符个数已经够了，去
	 																			// 查询行情
	 																			if (s.length() == 8) {
	 																				// Re-checks the trimmed field text rather than s. An
	 																				// 8-character input with surrounding spaces
	 																				// therefore trims shorter, fails the check and sends
	 																				// no query.
	 																				if (!isValidAgreementNo())
	 																					return;
	 																				HashMap<String, String> hashMap = new HashMap<String, String>();
	 																				hashMap.put("exchange_type", "9");

	 																				BusinessAPI.queryThirdMarket(hashMap, mHandler);
	 																			}
	 																			else if (s.length() > 8) {
	 																				showToast("协议编号最大长度为8位，请重新输入!");
	 																			}
	 																		}
	 																	};

	// 协议号下拉按钮对应的监听器
	private View.OnClickListener	mAgreementNoXialaListener
																		= new View.OnClickListener() {

	 																		@Override
	 																		public void onClick(View v) {
	 																			// Marks the next 6177 reply to be shown as a
	 																			// selectable list of every returned agreement.
	 																			isAgreementNoAction = true;
	 																			// 查询当前交易日所有协议号
	 																			HashMap<String, String> hashMap = new HashMap<String, String>();
	 																			hashMap.put("exchange_type", "9");
	 																			BusinessAPI.queryThirdMarket(hashMap, mHandler);
	 																		}
	 																	};

	// 代码输入框对应的监听器
	private TextSizeListener		codeSizeChangeListener	= new TextSizeListener() {

																@Override
																public void handler(CharSequence s) {
																	// Acts only at exactly 6 characters. The code is
																	// resolved locally through QuoteConfig: an unknown
																	// code or an index is refused with a toast;
																	// otherwise the stock name is filled and the account
																	// spinner is moved.
																	if (s.length() == 6) {
																		if (!isValidCode())
																			return;
																		String tempCode = getCodeName();
																		CodeInfo tempCodeInfo = QuoteConfig.getCodeInfo(getApplicationContext(), tempCode);
																		if (tempCodeInfo == null) {
																			showToast("股票代码错误,请重新输入!");
																		}
																		else if (tempCodeInfo.isIndex()) {
																			showToast("指数不可以买卖，请重新输入!");
																		}
																		else {
																			if (tempCodeInfo != null)
																				mStockNameET.setText(tempCodeInfo.getCodeName());

																			selectStockAccount(tempCode);
																		}
																	}

																}
															};

	/**
	 * Receives replies from every BusinessAPI call in this screen: what -1 is a failure and what 1
	 * carries a dataset. The fields below keep the column indexes and dataset of the latest 6177
	 * reply, because the picker's click listener reads them after handleMessage has returned.
	 */
	private Handler					mHandler				= new Handler() {

																int		dx_agreement_no;
																int		dx_amount;
																int		dx_price;
																int		dx_seat_no;
																int		dx_stock_code;
																JDataSet	mds;
																boolean	isOpened	= false;

																@Override
																public void handleMessage(Message msg) {
																	super.handleMessage(msg);
																	if (msg.obj instanceof ResultDataStruct) {

																		ResultDataStruct resultDataStruct = (ResultDataStruct) msg.obj;
																		switch (msg.what) {

																		// Failure reply: closes any progress dialog and
																		// shows the error code and message joined by ":::".
																		case -1:
																			dismissProgressDialog();
																			showToast((int) resultDataStruct.m_error + ":::"
																					+ resultDataStruct.m_errorMsg);
																			break;

																		// Checks the transport error first, then the
																		// dataset's error_no, and only then dispatches on
																		// m_funcId. A null dataset only closes the progress
																		// dialog.
																		case 1:
																			dismissProgressDialog();
																			final JDataSet ds = resultDataStruct.ds;
																			if (ds != null) {
																				if (resultDataStruct.m_error != 0) {
																					showToast((int) resultDataStruct.m_error + ":::"
																							+ resultDataStruct.m_errorMsg);
																					return;
																				}
																				if (ds.getError_no() != 0) {
																					// 如果错误代码不为0，则弹出提示框，显示错误描述
																					WaringDialogMessage = ds.getErrorInfo();
																					// Replies containing "AS Return Error!" get an extra
																					// note saying the current counter does not support
																					// the function.
																					if (WaringDialogMessage.contains("AS Return Error!")) {
																						WaringDialogMessage = WaringDialogMessage
																								+ "当前柜台不支持该功能 !";
																					}
																					showToast(WaringDialogMessage);
																					return;
																				}

																				switch (ds.m_funcId) {

																				// Available-funds reply: copies enable_balance from
																				// the first row into the funds field, or shows a
																				// toast when no rows come back.
																				case 405:
																					if (ds.getError_no() == 0) {
																						if (ds.getRow() > 0) {
																							int enable_money_dx = ds
																									.getIndexByName("enable_balance");
																							if (enable_money_dx > 0) {
																								setClientEnableMoney(ds.m_records[0][enable_money_dx]);
																							}
																						} else {
																							showToast("该客户当前没有可用资金!");
																						}
																					}
																					break;

																				case 407:
																					// 将用户的股东代码信息保存起来,只查询一次!
																					if (ds.getError_no() == 0) {
																						if (ds.getRow() > 0) {
																							int stock_account_dx = ds
																									.getIndexByName("stock_account");
																							int seat_no_dx = ds
																									.getIndexByName("prop_seat_no");
																							if (stock_account_dx > 0 && ds.m_rows > 0) {
																								String s = ds.m_records[0][stock_account_dx];
																							}

																							if (seat_no_dx > 0 && ds.m_rows > 0) {
																								String s = ds.m_records[0][seat_no_dx];
																							}
																							Session.getInstance().setCurStockAccount(ds);
																						} else { // 没有数据，股东账号不存在
																							showToast("股东账号不存在!");
																						}
																					}
																					break;

																				case 6177:
																					if (ds.getError_no() == 0) {
																						// Looks up the agreement, seat, code, amount and
																						// price columns by name, then caches them with the
																						// dataset for the picker listener below.
																						dx_agreement_no = ds.getIndexByName("yxzdydh");
																						dx_seat_no = ds.getIndexByName("yxxwdm");
																						dx_stock_code = ds.getIndexByName("yxzqdm");
																						dx_amount = ds.getIndexByName("yxsbsl");
																						dx_price = ds.getIndexByName("yxsbjg");
																						mds = ds;

																						String tempAgrNo = mAgreementNoET.getText().toString();
																						// 有数据
																						if (mds.getRow() > 0) {
																							// Picker mode lists all rows in a non-cancelable
																							// single-choice dialog. Tapping a row copies that
																							// row's code, amount, price, seat and agreement
																							// number into the form and closes the dialog.
																							if (isAgreementNoAction) {
																								DataSetTableAdapter<TMTDiaglogListView> adapter = new DataSetTableAdapter<TMTDiaglogListView>(
																										TMTConfirmBuySellActivity.this,
																										TMTDiaglogListView.class);

																								adapter.setDatas(mds);
																								new AlertDialog.Builder(TMTConfirmBuySellActivity.this)
																										.setCancelable(false)
																										.setTitle("请选择要交易的协议编号!")
																										.setSingleChoiceItems(
																												adapter,
																												(int) Integer
																														.valueOf(mds.getRow()),
																												new DialogInterface.OnClickListener() {
																													public void onClick(
																															DialogInterface dialog,
																															int which) {
																														isOpened = true;
																														mStockCodeET
																																.setText(mds.m_records[which][dx_stock_code]);
																														mAmountET
																																.setText(mds.m_records[which][dx_amount]);
																														mPriceET.setText(mds.m_records[which][dx_price]);
																														mSeatNoET
																																.setText(mds.m_records[which][dx_seat_no]);
																														mAgreementNoET
																																.setText(mds.m_records[which][dx_agreement_no]);
																														dialog.dismiss();
																													}
																												}).show();
																								if (isOpened)
																									break;
																							} else {
																								// 当前输入的协议号是:tempAgrNo
																								if (tempAgrNo != null) {
																									// Typed mode compares every row with the typed
																									// agreement number. Each match overwrites the form,
																									// so with duplicates the last matching row wins.
																									// When nothing matches, the form is left unchanged
																									// and no message is shown.
																									for (int i = 0; i < mds.getRow(); i++) {
																										// 查询出来的协议号:
																										if (((String) mds.m_records[i][dx_agreement_no])
																												.toString().equals(tempAgrNo)) {
																											mStockCodeET
																													.setText(mds.m_records[i][dx_stock_code]);
																											mAmountET
																													.setText(mds.m_records[i][dx_amount]);
																											mPriceET.setText(mds.m_records[i][dx_price]);
																											mSeatNoET
																													.setText(mds.m_records[i][dx_seat_no]);
																										}
																									}
																								}
																							}
																						} else { // 没有数据，协议号不存在
																							showToast("当前没有行情,或者此输入协议号不存在!");
																						}
																					}
																					break;

																				// Order reply: when rows come back and an entrust_no
																				// column is found, it reports success and closes the
																				// screen; no rows means the order failed.
																				case 332:
																					if (ds.getError_no() == 0) {
																						if (ds.getRow() > 0) {
																							int entrust_no_dx = ds.getIndexByName("entrust_no");
																							if (entrust_no_dx > 0) {
																								// 委托交易成功，关闭此窗口
																								showToast("委托交易成功！");
																								if (!isFinishing())
																									finish();
																							}
																						} else {
																							showToast("委托交易失败!");
																						}
																					}

																				default:
																					break;
																				}
																			}

																			break;
																		default:
																			break;
																		}
																	}
																}
															};

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// The extras are read before loadView because loadView depends on thirdMarketTrade and
		// from_query. loadInitData runs after loadView because setStockAccount fills
		// mStockAccountSP.
		setContentView(R.layout.tmt_qr_activity);
		Intent intent = getIntent();
		if (intent != null) {
			thirdMarketTrade = intent.getExtras().getString("key_third_market_trade");
			mCurExchangeType = intent.getExtras().getString("exchange_type");

			from_query = intent.getExtras().getBoolean("paraFromQuery");
			if (from_query) {
				mCodeNamePara = intent.getExtras().getString("stock_name");
				mCodePara = intent.getExtras().getString("stock_code");
				mAmountPara = intent.getExtras().getString("entrust_amount");
				mPricePara = intent.getExtras().getString("entrust_price");
				mAgreementNoPara = intent.getExtras().getString("agreement_no");
				mSeatNoPara = intent.getExtras().getString("seat_no");

			}

		}

		loadView();

		loadInitData();

		loadContextMenuButton(null);
	}

	@Override
	public CharSequence getCustomeTitle() {

		// The buy or sell title string. doTrade also reuses it as the direction line in the
		// confirmation text.
		return thirdMarketTrade.equals("CB") ? getResources().getString(R.string.tmt_confirmpurchase).toString() : getResources()
				.getString(R.string.tmt_confirmtosell).toString();
	}

	@Override
	protected void homeBackButton() {
		if (!isFinishing()) {
			finish();
		}
		super.homeBackButton();
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {

		// Chooses the buy or sell context menu from the same mode flag.
		return thirdMarketTrade.equals("CB") ? Tools.getTmtConfirmBuyCM() : Tools.getTmtConfirmSellCM();
	}

	/**
	 * Finds and configures every widget, attaches the watchers and listeners, sets the
	 * mode-specific labels, and finally applies any values prefilled from a query.
	 */
	private void loadView() {
		mSeatNoET = (EditText) findViewById(R.id.seat_no_et);

		mAgreementNoET = (EditText) findViewById(R.id.agreement_no_et);
		TextViewWatcher agreementNoTVW = new TextViewWatcher(1, 8);
		agreementNoTVW.setTextSizeListener(agreementNoSizeChangeListener);
		mAgreementNoET.addTextChangedListener(agreementNoTVW);
		mAgreementNoET.setSingleLine();

		// 协议号下拉按钮
		mAgreementNoXialaBtn = (ImageButton) findViewById(R.id.tmt_agreementNo_xiala);
		mAgreementNoXialaBtn.setOnClickListener(mAgreementNoXialaListener);

		// 股东代码
		mStockAccountSP = (Spinner) findViewById(R.id.tmt_stock_account_sp);

		// 证券代码
		mStockCodeET = (EditText) findViewById(R.id.tmt_stock_code_et);
		TextViewWatcher codeTVW = new TextViewWatcher(1, 6);
		codeTVW.setTextSizeListener(codeSizeChangeListener);
		mStockCodeET.addTextChangedListener(codeTVW);
		mStockCodeET.setSingleLine();

		mStockNameET = (EditText) findViewById(R.id.tmt_stock_name_et);
		View xiala_view = findViewById(R.id.button_xiala);
		// Hides the stock-code dropdown button; on this screen the name is filled from the typed
		// code instead.
		xiala_view.setVisibility(View.GONE);
		mStockNameET.setSingleLine();

		// 可用资金额
		mEnableMoneyET = (EditText) findViewById(R.id.tmt_enable_money_et);
		mEnableMoneyET.setSingleLine();

		// 委托价格
		mPriceTV = (TextView) findViewById(R.id.price_tv_show);
		mPriceET = (EditText) findViewById(R.id.price_et);
		mPriceET.setSingleLine();
		// Price and amount are each capped at 10 characters.
		mPriceET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });

		// 委托数量
		mAmountTV = (TextView) findViewById(R.id.amount_tv_show);
		mAmountET = (EditText) findViewById(R.id.amount_et);
		mAmountET.setSingleLine();
		mAmountET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });

		// 加减按钮
		findViewById(R.id.ImageButton01).setOnClickListener(mBtnListener);
		findViewById(R.id.ImageButton02).setOnClickListener(mBtnListener);
		findViewById(R.id.ImageButton03).setOnClickListener(mBtnListener);
		findViewById(R.id.ImageButton04).setOnClickListener(mBtnListener);

		// 软键盘
		mSv_buy = (ScrollView) findViewById(R.id.ScrollView_thirdmarkettrade_buy);

		// Both modes hide the entrust-property row; only the price and amount labels differ.
		if (thirdMarketTrade.equals("CB")) {
			mPriceTV.setText(getResources().getString(R.string.tmt_entrust_price));
			mAmountTV.setText(getResources().getString(R.string.tmt_entrust_amount));
			findViewById(R.id.entrustPropRow_buy).setVisibility(View.GONE);

		} else {
			mPriceTV.setText(getResources().getString(R.string.tmt_confirm_sell_price));
			mAmountTV.setText(getResources().getString(R.string.tmt_confirm_sell_amount));
			findViewById(R.id.entrustPropRow_buy).setVisibility(View.GONE);

		}

		// The soft keyboard is initialised on the scroll view here. The three input fields are
		// registered with it at the end of loadView.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.init(mSv_buy);

		// 确定 ，取消按钮
		mOK = (Button) findViewById(R.id.trade_ok_btn);
		mOK.setOnClickListener(mBtnListener);

		mCancel = (Button) findViewById(R.id.trade_cancel_btn);
		mCancel.setOnClickListener(mBtnListener);

		// Prefilled values are applied only when present and non-empty; null or blank extras leave
		// the field untouched.
		if (from_query) {
			if (mCodeNamePara != null && mCodeNamePara.length() > 0) {
				mStockNameET.setText(mCodeNamePara.toString());
			}

			if (mCodePara != null && mCodePara.length() > 0) {
				mStockCodeET.setText(mCodePara.toString());
			}

			if (mAmountPara != null && mAmountPara.length() > 0) {
				mAmountET.setText(mAmountPara.toString());
			}

			if (mPricePara != null && mPricePara.length() > 0) {
				mPriceET.setText(mPricePara.toString());
			}

			if (mAgreementNoPara != null && mAgreementNoPara.length() > 0) {
				mAgreementNoET.setText(mAgreementNoPara.toString());
			}

			if (mSeatNoPara != null && mSeatNoPara.length() > 0) {
				mSeatNoET.setText(mSeatNoPara.toString());
			}

		}
		mSoftKeyBoardForEditText.addEditViewListener(mStockCodeET);
		mSoftKeyBoardForEditText.addEditViewListener(mPriceET);
		mSoftKeyBoardForEditText.addEditViewListener(mAmountET);

	}

	private void loadInitData() {
		// Requests the stock accounts only if Session has none yet; the money query's reply
		// (funcId 405) fills the available-funds field.
		setStockAccount(true);
		BusinessAPI.queryMoney(mHandler, NetManager.ConnType.Trade);
	}

	/**
	 * 判断协议号是否有效
	 */
	protected boolean isValidAgreementNo() {
		// Valid only for a non-null value of exactly 8 characters after trimming. For example,
		// "1234567" fails.
		String tempAgreementNo = getAgreementNo();
		if (tempAgreementNo == null || tempAgreementNo.length() != 8) {
			return false;
		}
		return true;
	}

	/**
	 * 获取协议号
	 * 
	 * @return 协议号或""
	 */
	private String getAgreementNo() {
		// Returns the trimmed field text, which is "" when the field is empty.
		return mAgreementNoET.getText().toString().trim();
	}

	/**
	 * 判断股票代码是否有效
	 */
	protected boolean isValidCode() {
		// Valid only for a non-null value of exactly 6 characters after trimming.
		String tempCode = getCodeName();
		if (tempCode == null || tempCode.length() != 6) {
			return false;
		}
		return true;
	}

	/**
	 * 获取股票代码
	 * 
	 * @return 股票代码或""
	 */
	private String getCodeName() {
		return mStockCodeET.getText().toString().trim();
	}

	/**
	 * 三板交易
	 */
	protected void doTrade() {
		// 证券代码
		CharSequence code = getCodeName();

		// Validation runs in order: code, then price, then amount. It stops at the first problem
		// and shows its toast.
		if (TextUtils.isEmpty(code)) {
			showToast(R.string.codeisnull);
			return;
		}

		// 判断价格是否合法
		String price = mPriceET.getText().toString();
		if (TextUtils.isEmpty(price)) {
			showToast(R.string.priceisnull);
			return;
		}
		try {
			Double.parseDouble(price);
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
			showToast(R.string.priceiserror);
			return;
		}

		// 判断数量是否合法
		String amount = mAmountET.getText().toString();
		if (TextUtils.isEmpty(amount)) {
			showToast(R.string.amountisnull);
			return;
		}
		try {
			// The amount only has to parse as a double, so "100.5" passes here.
			Double.parseDouble(amount);
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
			showToast(R.string.amountiserror);
			return;
		}

		// Entrust property is fixed at "c"; the direction is "1" in buy mode and "2" otherwise.
		mEntrustProp = "c";
		if (thirdMarketTrade.equals("CB")) {
			mEntrustBs = "1";
		} else {
			mEntrustBs = "2";
		}

		// 组装请求参数
		final HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("exchange_type", mCurExchangeType);
		hashMap.put("stock_code", code.toString());
		hashMap.put("entrust_amount", amount);
		hashMap.put("entrust_price", price);
		hashMap.put("entrust_prop", mEntrustProp);
		hashMap.put("entrust_bs", mEntrustBs);
		hashMap.put("agreement_no", getAgreementNo());
		hashMap.put("seat_no", mSeatNoET.getText().toString().trim());

		// 先获取股东代码
		String sa = getStockAccountByExchangeType(mCurExchangeType, code.toString());
		if (sa == null) {
			showToast("股东代码不存在!");
			return;
		} else if ("getting".equals(sa)) {// 已经进入查询股东代码的过程
			return;
		} else {
			hashMap.put("stock_account", sa);
		}

		if (sa == null) {
			showToast(R.string.stockaccountisnull);
			return;
		}

		final DialogInterface.OnClickListener negaDialogOnClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				dismissProgressDialog();
				arg0.dismiss();

			}

		};
		final DialogInterface.OnClickListener posiDialogOnClickListener = new DialogInterface.OnClickListener() {
			// Per-dialog guard: after the first tap on the positive button, later taps send
			// nothing. The order is sent only from here, after the dialog is dismissed and a
			// progress dialog is shown.
			private boolean	keydown	= false;

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// 避免双击事件
				if (!keydown) {
					keydown = true;
					arg0.dismiss();
					showProgressDialog();
					BusinessAPI.entrustIntentionOrPriceTrade(hashMap, mHandler, Session.getConnType());
				}

			}

		};

		// The confirmation text lists the account, code, price, amount and the buy/sell title.
		String message = "股东代码：" + sa;
		message += "\n证券代码：" + code;
		message += "\n委托价格：" + price;
		message += "\n委托数量：" + amount;
		message += "\n买卖方向：" + getCustomeTitle();

		AlertDialog.Builder confirmAlertDialog = new AlertDialog.Builder(this);
		confirmAlertDialog.setTitle(R.string.tradeconfirm_dialog_title);
		confirmAlertDialog.setIcon(android.R.drawable.ic_menu_agenda);
		confirmAlertDialog.setMessage(message);

		confirmAlertDialog.setPositiveButton(R.string.dialog_ok_btn_text, posiDialogOnClickListener);
		confirmAlertDialog.setNegativeButton(R.string.dialog_cancel_btn_text, negaDialogOnClickListener);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);

		params.setMargins(5, 5, 5, 5);
		TextView textView = new TextView(this);
		textView.setPadding(20, 10, 10, 0);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setTextColor(0xfff8f8f8);
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(textView);

		confirmAlertDialog.setView(layout);
		confirmAlertDialog.show();

	}

	/**
	 * 清空输入框
	 */
	protected void doClearData() {
		// Empties the text fields only; the available-funds field and the account spinner keep
		// their values.
		final CharSequence EMPTY = "";
		mAgreementNoET.setText(EMPTY);
		mSeatNoET.setText(EMPTY);
		mStockCodeET.setText(EMPTY);
		mStockNameET.setText(EMPTY);
		mPriceET.setText(EMPTY);
		mAmountET.setText(EMPTY);
	}

	/**
	 * 根据交易类型获取股东代码
	 * 
	 * @param exchangeType 交易类别
	 * @param code 证券代码
	 * @return 当前的股东代码；若股东代码尚未查询则发起查询并返回"getting"
	 */
	private String getStockAccountByExchangeType(String exchangeType, String code) {
		// When Session holds no account map, it shows progress, queries the account and seat, and
		// returns "getting". Otherwise it returns the map entry for the exchange type, which may
		// be null.
		String stockAccount = "";
		Map<String, String> stockAccountMap = Session.getInstance().getStockAccountMap();
		if (stockAccountMap == null) {// 进入查询股东代码的过程
			showProgressDialog();
			queryStockAccountAndSeatNo(code);
			stockAccount = "getting";
		} else {
			stockAccount = stockAccountMap.get(exchangeType);
		}

		return stockAccount;
	}

	/**
	 * 查询股东账号
	 */
	private void queryStockAccountAndSeatNo(String stockCode) {
		// The reply to this query comes back to mHandler as funcId 407 and is saved into Session
		// there.
		final HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("exchange_type", mCurExchangeType);
		hashMap.put("stock_code", stockCode);
		mConnType = Session.getConnType();
		BusinessAPI.getStockAccountAndSeatNo(mHandler, hashMap, mConnType);
	}

	/**
	 * 设置股东代码
	 */
	private void setStockAccount(boolean query) {
		// Row 0 holds market codes and row 1 the matching account numbers. Each spinner label is
		// the market name, "-", then the account. With no cached accounts, a query is sent only
		// when query is true.
		CharSequence[][] stockAccounts = Session.getInstance().getStockAccounts();
		if (stockAccounts == null) {
			if (query) {
				showProgressDialog();
				BusinessAPI.getStockAccount(mHandler, NetManager.ConnType.Trade);
			}

		} else {
			int stockAccountCount = stockAccounts[0].length;
			CharSequence[] stockAccountStrArray = new CharSequence[stockAccountCount];

			for (int i = 0; i < stockAccountCount; i++) {
				stockAccountStrArray[i] = GMethod.getMarketName(stockAccounts[0][i]).toString() + "-" + stockAccounts[1][i];
			}
			ArrayAdapter<CharSequence> stockAccountAdapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_item_mktbuy,
					stockAccountStrArray);
			stockAccountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mStockAccountSP.setAdapter(stockAccountAdapter);
		}
	}

	/**
	 * 根据当前市场选择股东账号下拉框
	 * 
	 * @param code
	 */
	protected void selectStockAccount(String code) {

		// The code argument is not read. The exchange type is forced to "9", and the spinner jumps
		// to the first account whose market code equals "9"; if none matches, the selection stays
		// as it was.
		mCurExchangeType = "9";
		CharSequence[][] stockAccounts = Session.getInstance().getStockAccounts();
		if (stockAccounts != null) {
			for (int i = 0; i < stockAccounts[0].length; i++) {
				if (stockAccounts[0][i].equals(mCurExchangeType)) {
					mStockAccountSP.setSelection(i);
					break;
				}
			}
		}
	}

	/**
	 * Fills only the arguments that are non-null and non-empty. Other fields, including the stock
	 * name, are not touched.
	 */
	protected void setConfirmData(String agreementNo, String seatNo, String code, String amount, String price) {

		if (code != null && code.length() > 0) {
			mStockCodeET.setText(code.toString());
		}

		if (amount != null && amount.length() > 0) {
			mAmountET.setText(amount.toString());
		}

		if (price != null && price.length() > 0) {
			mPriceET.setText(price.toString());
		}

		if (agreementNo != null && agreementNo.length() > 0) {
			mAgreementNoET.setText(agreementNo.toString());
		}

		if (seatNo != null && seatNo.length() > 0) {
			mSeatNoET.setText(seatNo.toString());
		}

	}

	private void setClientEnableMoney(String money) {
		mEnableMoneyET.setText(money);
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

		// Back closes the screen and then falls through to the shared break. The method returns
		// false in every case, so the key is reported as not consumed.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (!isFinishing()) {
				finish();
			}
		case KeyEvent.KEYCODE_ENTER:
		default:
			break;
		}
		return false;
	}

}
