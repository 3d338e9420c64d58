/*
 * Places third-market orders of four kinds: intention buy and sell, and price buy and sell, picked
 * by the "key_third_market_trade" intent extra (HB, HS, OB, anything else). onWellebexCreate reads
 * the extras, loadView wires the widgets, and loadInitData asks for stock accounts and available
 * funds. Typing a six-digit code fills the stock name and selects an account. Confirm validates
 * the fields, builds the order map and shows a confirmation dialog whose OK sends the order. Every
 * network reply lands in mHandler, which dispatches on the reply's function id.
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
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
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
import com.wellebex.stockwinner.widget.MySoftKeyBoard;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 三板交易
 * 意向买入，意向卖出，竞价买入，竞价卖出
 * 
 */
public class TMTBuySellActivity extends AbstractActivity {
	/** 股东帐号 */
	private Spinner mStockAccountSP;
	/** 股票代码输入EditText */
	private EditText mStockCodeET;
	/** 股票名称 */
	private EditText mStockNameET;
	/** 委托价格 */
	private TextView mPriceTV;
	private EditText mPriceET;
	/** 委托数量 */
	private TextView mAmountTV;
	private EditText mAmountET;
	/** 可用资金 */
	private TableRow mEnableMoneyTableRow;
	private EditText mEnableMoneyET;
	/** 确定 */
	private Button mOK;
	/** 取消 */
	private Button mCancel;
	
	/**
	 * Starts as the "exchange_type" intent extra but is overwritten with "9" whenever a valid code
	 * is entered; it is both the key into the Session account map and the exchange_type sent with
	 * the order.
	 */
	private String mCurExchangeType;//当前输入的证券代码 交易所类型
	/**
	 * Set in doTrade: "a" for HB/HS, "b" for OB/OS; any other trade type leaves the previous
	 * value, null on the first order.
	 */
	private String mEntrustProp;//委托方式
	private String mEntrustBs;//委托操作。如买卖标志
	
	/**
	 * The "HB" default is replaced in onWellebexCreate before loadView or any other reader runs.
	 */
	private String thirdMarketTrade="HB";
	
	/**
	 * Assigned only when the account and seat query is sent.
	 */
	private NetManager.ConnType mConnType;
	
	/** +/-按钮 */
	private android.view.View.OnClickListener mBtnListener=new android.view.View.OnClickListener() {
		public void onClick(final View v) {
			switch (v.getId()) {
				// Shows the digit-limit hint when a click arrives from the amount field.
				case R.id.amount_et:
					showToast("深圳数量位数不能超过９位，上海委托数量不能超过８位");
					break;
				// Price minus: whole numbers drop by 1 but only while the result stays positive,
				// so "12" becomes "11" and "1" stays "1"; unparsable text is left as is.
				case R.id.ImageButton01:
					String priceStr = mPriceET.getText().toString();// 获取当前价格
					// 获取小数点后的位数：
					if (priceStr.indexOf(".") == -1) {
						try {
							Integer priceInt = Integer.parseInt(priceStr);
							priceInt--;
							if (priceInt > 0) {
								mPriceET.setText(priceInt + "");
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					} else if (priceStr.indexOf(".") != -1) {
						double price;
						try {
							price = Double.parseDouble(priceStr);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							break;
						}
						int digit = 0;
						// Counts decimals from the text, so "3.45" (length 4, dot at 1) gives 2
						// and steps by 0.01 to "3.44"; "5." gives 0 and falls to default, leaving
						// the text unchanged.
						digit = priceStr.length() - priceStr.indexOf(".") - 1;
						// 结果不大于 0 时继续进入下一位的分支
						switch (digit) {
						case 1: // 一位小数点，减 0.1
							price -= 0.1;
							if (price > 0) {
								DecimalFormat mFormat = new DecimalFormat(
										"0.0");
								priceStr = mFormat.format(price);
								break;
							}
						case 2: // 两位小数点，减 0.01
							price -= 0.01;
							if (price > 0) {
								DecimalFormat mFormat = new DecimalFormat(
										"0.00");
								priceStr = mFormat.format(price);
								break;
							}
						case 3:
							price -= 0.001;
							if (price > 0) {
								DecimalFormat mFormat = new DecimalFormat(
										"0.000");
								priceStr = mFormat.format(price);
								break;
							}
						case 4:
							price -= 0.0001;
							if (price > 0) {
								DecimalFormat mFormat = new DecimalFormat(
										"0.0000");
								priceStr = mFormat.format(price);
							}
							break;
						default:
							break;
						}
						mPriceET.setText(priceStr);
					}
					break;
				// Price plus has no upper bound; formatting with the same decimal count keeps
				// "3.45" showing "3.46" rather than a long binary fraction.
				case R.id.ImageButton02:
					String priceStr2 = mPriceET.getText().toString();// 获取当前价格
					// 以下进行小数点的位数 判断；进行 加0.**操作
					if (priceStr2.indexOf(".") == -1) {
						try {
							Integer priceInt = Integer.parseInt(priceStr2);
							priceInt++;
							mPriceET.setText(priceInt + "");
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					} else if (priceStr2.indexOf(".") != -1) {
						double price;
						try {
							price = Double.parseDouble(priceStr2);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							break;
						}
						// 判断小数点后的位数：
						int digit = 0;
						digit = priceStr2.length() - priceStr2.indexOf(".") - 1;
						switch (digit) {
						case 1: // 一位小数点，加 0.1
							price += 0.1;
							DecimalFormat mFormat = new DecimalFormat("0.0");
							priceStr2 = mFormat.format(price);
							break;
						case 2: // 两位小数点，加 0.01
							price += 0.01;
							DecimalFormat mFormat_1 = new DecimalFormat("0.00");
							priceStr2 = mFormat_1.format(price);
							break;
						case 3:
							price += 0.001;
							DecimalFormat mFormat_2 = new DecimalFormat(
									"0.000");
							priceStr2 = mFormat_2.format(price);
							break;
						case 4:
							price += 0.0001;
							DecimalFormat mFormat_3 = new DecimalFormat(
									"0.0000");
							priceStr2 = mFormat_3.format(price);
							break;
						}
						mPriceET.setText(priceStr2);
					}
					break;
				// Amount minus steps by 100 only while the result stays positive: "150" becomes
				// "50", "100" stays "100". Text over Integer.MAX_VALUE fails to parse and is
				// ignored.
				case R.id.ImageButton03:
					String vol = mAmountET.getText().toString().trim();// 获取当前数量
					try {
						Integer volInt = Integer.parseInt(vol);
						volInt -= 100;
						if (volInt > 0) {
							mAmountET.setText(volInt + "");
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					break;
				// Amount plus adds 100 with no upper limit.
				case R.id.ImageButton04:
					String vol2 = mAmountET.getText().toString().trim();// 获取当前数量
					try {
						Integer volInt = Integer.parseInt(vol2);
						volInt += 100;
						mAmountET.setText(volInt + "");
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					break;
				// OK starts validation and the confirmation dialog; Cancel clears the input
				// fields.
				case R.id.trade_ok_btn:// 确定
					doTrade();
					break;
				case R.id.trade_cancel_btn:// 取消
					doClearData();
					break;
				}
			}

	};
	
	/**
	 * 股票代码改变时触发
	 */
	private TextSizeListener codeSizeChangeListener = new TextSizeListener() {
		
		// Acts only once the code reaches six characters. An unknown code or an index code gets a
		// toast; otherwise the name field is filled and an account row selected.
		public void handler(CharSequence s) {
			if (s.length() == 6 && isValidCode()) {
				String tempCode = getCodeName();
				CodeInfo tempCodeInfo = QuoteConfig.getCodeInfo(getApplicationContext(), tempCode);
				if(null == tempCodeInfo){
					showToast("股票代码错误,请重新输入!");
				}else {
					// 是否是指数，指数不可以买卖
					if(tempCodeInfo.isIndex()){
						showToast("指数不可以买卖，请重新输入!");
					}else {
						if(tempCodeInfo != null)
							mStockNameET.setText(tempCodeInfo.getCodeName());
						selectStockAccount(tempCode);
					}
				}
				
				
			}
		}
	};
	
	/**
	 * Order matters: thirdMarketTrade must be read before loadView, which picks labels by it, and
	 * loadInitData needs the spinner that loadView finds.
	 */
	@Override
	public void onWellebexCreate(Bundle bundle) {
		setContentView(R.layout.tmt_yxdj_activity);
		
		Intent intent = getIntent();
		thirdMarketTrade = intent.getStringExtra("key_third_market_trade");//传递进来的三板买卖的类型
		mCurExchangeType = intent.getStringExtra("exchange_type");
		loadView();
		loadInitData();
		//加载右下的菜单项
		loadContextMenuButton(null);
	}
	
	
	/**
	 * doTrade also uses this title as the direction line in the confirmation message.
	 */
	@Override
	public CharSequence getCustomeTitle() {
		// Any value other than HB, HS or OB gets the sell-by-price title. The equals calls need a
		// non-null value, and the intent extra read in onWellebexCreate replaces the "HB" default.
		return thirdMarketTrade.equals("HB") ? getResources().getString(R.string.tmt_intention_purchase_title).toString() 
				: (thirdMarketTrade.equals("HS") ? getResources().getString(R.string.tmt_intention_tosell_title).toString() 
						: (thirdMarketTrade.equals("OB") ? getResources().getString(R.string.tmt_price_purchase_title).toString() 
								:getResources().getString(R.string.tmt_price_tosell_title).toString()));
	}

	@Override
	protected void homeBackButton() {
		super.homeBackButton();
	}
	
	/**
	 *	参见【loadContextMenuButton】方法,定义要需要显示的各项提示
	 */
	@Override
	protected List<MenuItem> getContextMenuItems() {
		// Uses the same HB, HS, OB, otherwise order as the title, so menu and title always match.
		return thirdMarketTrade.equals("HB") ? Tools.getTmtIntentionBuyCM() : (thirdMarketTrade.equals("HS") 
				? Tools.getTmtIntentionSellCM() : (thirdMarketTrade.equals("OB") ? Tools.getTmtPriceBuyCM():Tools.getTmtPriceSellCM()));
	}


	/**
	 * 加载界面
	 */
	private void loadView(){
		mStockAccountSP = (Spinner) findViewById(R.id.tmt_stock_account_sp);
		
		mStockCodeET = (EditText) findViewById(R.id.tmt_stock_code_et);
		//股票代码改变的时候，需要调用isValidCode()方法
		TextViewWatcher codeTVW = new TextViewWatcher(1, 6);
		codeTVW.setTextSizeListener(codeSizeChangeListener);
		mStockCodeET.addTextChangedListener(codeTVW);
		mStockCodeET.setSingleLine();
		
		mStockNameET = (EditText) findViewById(R.id.tmt_stock_name_et);
		
		//去掉下拉按钮
		View view = findViewById(R.id.button_xiala);
		// The dropdown button beside the code field is hidden on this screen.
		view.setVisibility(View.GONE);
		
		mPriceTV = (TextView) findViewById(R.id.price_tv_show);
		mPriceET = (EditText) findViewById(R.id.price_et);
		mPriceET.setSingleLine();
		// Price and amount inputs are capped at 10 characters each.
		mPriceET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		
		mAmountTV = (TextView) findViewById(R.id.amount_tv_show);
		mAmountET = (EditText) findViewById(R.id.amount_et);
		mAmountET.setSingleLine();
		mAmountET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		
		View imageButton01 = findViewById(R.id.ImageButton01);
		imageButton01.setOnClickListener(mBtnListener);
		View imageButton02 = findViewById(R.id.ImageButton02);
		imageButton02.setOnClickListener(mBtnListener);
		View imageButton03= findViewById(R.id.ImageButton03);
		imageButton03.setOnClickListener(mBtnListener);
		View imageButton04 = findViewById(R.id.ImageButton04);
		imageButton04.setOnClickListener(mBtnListener);
		
		mEnableMoneyTableRow = (TableRow) findViewById(R.id.tmt_enable_money_tablerow);
		mEnableMoneyET = (EditText) findViewById(R.id.tmt_enable_money_et);
		// Every branch shows the funds row; only the labels differ, with intention wording for
		// HB/HS and entrust wording otherwise.
		if (thirdMarketTrade.equals("HB")) {
			mPriceTV.setText(getResources().getString(R.string.tmt_intention_price));
			mAmountTV.setText(getResources().getString(R.string.tmt_intention_amount));
			mEnableMoneyTableRow.setVisibility(View.VISIBLE);            
		} else if (thirdMarketTrade.equals("HS")) {
			mPriceTV.setText(getResources().getString(R.string.tmt_intention_price));
			mAmountTV.setText(getResources().getString(R.string.tmt_intention_amount));
			mEnableMoneyTableRow.setVisibility(View.VISIBLE);
		} else if (thirdMarketTrade.equals("OB")) {
			mPriceTV.setText(getResources().getString(R.string.tmt_entrust_price));
			mAmountTV.setText(getResources().getString(R.string.tmt_entrust_amount));
			mEnableMoneyTableRow.setVisibility(View.VISIBLE);            
		} else {
			mPriceTV.setText(getResources().getString(R.string.tmt_entrust_price));
			mAmountTV.setText(getResources().getString(R.string.tmt_entrust_amount));
			mEnableMoneyTableRow.setVisibility(View.VISIBLE);
		}
		
		mOK = (Button) findViewById(R.id.trade_ok_btn);
		mOK.setOnClickListener(mBtnListener);
		
		mCancel = (Button) findViewById(R.id.trade_cancel_btn);
		mCancel.setOnClickListener(mBtnListener);
		
		ScrollView sv = (ScrollView) findViewById(R.id.ScrollView_thirdmarkettrade_sell);
		// Attaches the app's soft keyboard to the scroll view and to the code, price and amount
		// fields.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this,0);
		mSoftKeyBoardForEditText.init(sv);
		mSoftKeyBoardForEditText.addEditViewListener(mStockCodeET);
		mSoftKeyBoardForEditText.addEditViewListener(mPriceET);
		mSoftKeyBoardForEditText.addEditViewListener(mAmountET);
	}
	
	/**
	 * 初始化数据，股东帐号和可用资金
	 */
	private void loadInitData(){
		// Fills the spinner from Session, or shows progress and requests accounts if none are
		// cached; the funds reply arrives in mHandler as function 405.
		setStockAccount(true);
		BusinessAPI.queryMoney(mHandler,NetManager.ConnType.Trade);
	}
	
	// 用户的输入代码才是有效的
	protected boolean isValidCode() {
		// Checks only the length of the trimmed text, not that it is digits.
		String tempCode = getCodeName();
		if (tempCode != null && tempCode.length() == 6)
			return true;
		else
			return false;
	}

	/**
	 * 获取输入的股票代码
	 */
	private String getCodeName() {
		String tempCode = mStockCodeET.getText().toString().trim();
		return tempCode;
	}
	
	/**
	 * 点击交易按钮
	 */
	protected void doTrade() {
		//交易提交函数,股东帐号、业务标志、交易所类型、证券代码、委托价格、委托数量
		CharSequence code = getCodeName();
		// Fields are checked in order (code, price, amount), stopping at the first failure with a
		// toast.
		if (TextUtils.isEmpty(code)) {
			showToast(R.string.codeisnull);
			return;
		}
				
		String price = mPriceET.getText().toString();
		if (TextUtils.isEmpty(price)) {
			showToast(R.string.priceisnull);
			return;
		}
		// Parsing only validates; the raw text is what gets sent, and parseDouble tolerates
		// surrounding spaces, so "3.5 " passes.
		try {
			Double.parseDouble(price);
		}catch (NumberFormatException e) {
			   e.printStackTrace();
			   showToast(R.string.priceiserror);
			   return;
		}
		
		String amount = mAmountET.getText().toString();
		if (TextUtils.isEmpty(amount)) {
			showToast(R.string.amountisnull);
			return;
		}
		try {
			Double.parseDouble(amount);
		}catch (NumberFormatException e) {
			   e.printStackTrace();
			   showToast(R.string.amountiserror);
			   return;
		}
		
		// Only HB, HS, OB and OS set the order property here.
		if (thirdMarketTrade.equals("HB") || thirdMarketTrade.equals("HS")) {
			mEntrustProp = "a";
		} else if (thirdMarketTrade.equals("OB") || thirdMarketTrade.equals("OS")) {
			mEntrustProp = "b";
		}
		//将交易的行为映射到委托买卖标志：１买　２卖
		if (thirdMarketTrade.equals("HB")) {
			// Unlike entrust_prop, this falls back to sell ("2") for any trade type other than HB,
			// HS or OB.
			mEntrustBs = "1";
		} else if (thirdMarketTrade.equals("HS")) {
			mEntrustBs = "2";
		} else if (thirdMarketTrade.equals("OB")) {
			mEntrustBs = "1";
		} else {
			mEntrustBs = "2";
		}
		
		final HashMap<String, String> hashMap = new HashMap<String, String>();// 委托要用到的参数
		hashMap.put("exchange_type", mCurExchangeType);
		hashMap.put("stock_code", code.toString());
		hashMap.put("entrust_amount", amount);
		hashMap.put("entrust_price", price);
		hashMap.put("entrust_prop", mEntrustProp);
		hashMap.put("entrust_bs", mEntrustBs);
		
		// Null means the cached map has no account for this exchange type. An empty string means
		// no map was cached and a query was just started, so this returns silently and the user
		// must confirm again after the reply.
		String sa = getStockAccountByExchangeType(mCurExchangeType, code.toString());
		if (sa == null) {
			showToast("股东代码不存在!");
			return;
		} else if("".equals(sa)) {
			return;
		} else {
			hashMap.put("stock_account", sa);
		}
		
		if (sa == null) {
			showToast(R.string.stockaccountisnull);
			return;
		}
		
		// Cancel closes the dialog and any progress dialog left open.
		DialogInterface.OnClickListener negaDialogOnClickListener = new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				dismissProgressDialog();
				dialog.dismiss();
			}
		};
		
		DialogInterface.OnClickListener posiDialogOnClickListener = new DialogInterface.OnClickListener() {
			// Each doTrade builds a new listener, so this flag only blocks repeat taps on one
			// dialog, not a second order from a new confirmation.
			boolean keydown = false;
			public void onClick(final DialogInterface dialog, final int which) {
				// 防止重复提交
				if (keydown){
					return;
				}
				keydown = true;
				dialog.dismiss();
				
				showProgressDialog();
				// The reply comes back to mHandler as function 332; this call uses Session's
				// connection type, while the funds and account requests pass Trade directly.
				BusinessAPI.entrustIntentionOrPriceTrade(hashMap, mHandler, Session.getConnType());
			}
		};
		
		String message = "股东代码："+sa;
		message += "\n证券代码："+code;
		message += "\n委托价格："+price;
		message += "\n委托数量："+amount;
		message += "\n买卖方向："+getCustomeTitle();
		
		AlertDialog.Builder confirmAlertDialog = new AlertDialog.Builder(this);
		confirmAlertDialog.setTitle(R.string.tradeconfirm_dialog_title);
		confirmAlertDialog.setIcon(android.R.drawable.ic_menu_agenda);
		confirmAlertDialog.setMessage(message);
		confirmAlertDialog.setPositiveButton(R.string.dialog_ok_btn_text,
				posiDialogOnClickListener);
		confirmAlertDialog.setNegativeButton(R.string.dialog_cancel_btn_text, 
				negaDialogOnClickListener);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
		params.setMargins(5, 5, 5, 5);
		
		final TextView textView = new TextView(this);
		textView.setPadding(20, 10, 10, 0);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		textView.setTextColor(0xfff8f8f8);
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(params);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(textView);
		confirmAlertDialog.setView(ll);
		confirmAlertDialog.show();
		
	}

	/**
	 * 清空
	 */
	protected void doClearData() {
		// The spinner call only reads its empty view, so the selected account and the funds field
		// keep their values.
		String EMPTY = "";
		mStockAccountSP.getEmptyView();
		mStockCodeET.setText(EMPTY);
		mStockNameET.setText(EMPTY);
		mPriceET.setText(EMPTY);
		mAmountET.setText(EMPTY);
	}
	
	/**
	 * 根据选中的交易所，返回对应的股东帐号，如果Session中没有，则发送请求
	 * @param exchangeType
	 * @param code
	 * @return
	 */
	private String getStockAccountByExchangeType(String exchangeType, String code) {
		// Three outcomes: an account string, null when the map lacks the exchange type, or ""
		// after starting a query because no map is cached.
		Map<String, String> stockAccountMap = Session.getInstance().getStockAccountMap();
		if (stockAccountMap == null) {
			showProgressDialog();
			queryStockAccountAndSeatNo(code);
			return "";
		} else {
			return stockAccountMap.get(exchangeType);
		}
	}
	
	/**
	 * 查询股票帐号和席位代码
	 * @param stockCode
	 */
	private void queryStockAccountAndSeatNo(String stockCode) {
		// Sends the current exchange type and code; the handler treats function 407 as the account
		// and seat reply.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("exchange_type", mCurExchangeType);
		hashMap.put("stock_code", stockCode);
		mConnType = Session.getConnType();
		BusinessAPI.getStockAccountAndSeatNo(mHandler, hashMap, (mConnType));
	}
	
	/**
	 * 显示客户当前的可用资金
	 * @param money 金额
	 */
	private void setClientEnableMoney(final String money) {
		mEnableMoneyET.setText(money);
	}
	
	/**
	 * 用Session中的股东帐号更新下拉列表的显示，没有时按需发送请求
	 */
	private void setStockAccount(boolean value) {
		// Row 0 holds exchange types and row 1 the matching account numbers; spinner entry i reads
		// as the market name of row 0, a hyphen, and the account from row 1.
		CharSequence[][] stockAccounts = Session.getInstance().getStockAccounts();
		if(stockAccounts == null){
			// Without cached accounts, a request goes out only when value is true; otherwise the
			// spinner is left as it was.
			if(value){
				showProgressDialog();
				BusinessAPI.getStockAccount(mHandler, NetManager.ConnType.Trade);
			}
			return;
		}
		int length = stockAccounts[0].length;
		
		CharSequence[] data = new CharSequence[length];
		for (int i = 0; i < length; i++) {
			data[i] = GMethod.getMarketName(stockAccounts[0][i]).toString()
			+ "-" + stockAccounts[1][i];
		}

		// 初始化下拉框的数据
		ArrayAdapter<CharSequence> aa = new ArrayAdapter<CharSequence>(this,
				R.layout.spinner_item_mktbuy, data);
		aa
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mStockAccountSP.setAdapter(aa);
	}
	
	protected void selectStockAccount(String code) {
		// Sets exchange type "9" whatever the code is, replacing the intent value, then selects
		// the first account row with that type; with no match the selection stays unchanged.
		mCurExchangeType = "9";
		CharSequence[][] stockAccounts = Session.getInstance().getStockAccounts();
		if (stockAccounts != null) {
			for(int i = 0; i < stockAccounts[0].length; i++) {
				if(stockAccounts[0][i].equals(mCurExchangeType)) {
					mStockAccountSP.setSelection(i);
					break;
				}
			}
		}
	}
	
	private Handler mHandler = new Handler(){

		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// Anything other than a ResultDataStruct is ignored. what 1 is a completed reply and
			// -1 a failure reported as "code:::message".
			if(!(msg.obj instanceof ResultDataStruct)){ return; }
			
			final ResultDataStruct resultDataStruct = (ResultDataStruct)msg.obj;
			switch (msg.what) {
			case 1:
				dismissProgressDialog();
				JDataSet ds = resultDataStruct.ds;
				if(ds == null){ return; }
				// The transport error is checked before the dataset error; a dataset error
				// containing "AS Return Error!" gets a note appended before it is shown.
				if ((resultDataStruct.m_error != 0)) {
					showToast((int) resultDataStruct.m_error + ":::" + resultDataStruct.m_errorMsg);
					return;
				} else if (ds.getError_no() != 0) {
					WaringDialogMessage = ds.getErrorInfo();
					//协议内容返回异常
					if (WaringDialogMessage
							.contains("AS Return Error!")) {
						WaringDialogMessage = WaringDialogMessage
								+ "当前柜台不支持该功能 !";
					}
					// 业务错误，统一弹出错误信息
					showToast(WaringDialogMessage);
					return;
				}
				// Only 405, 407, 6177 and 332 are handled; other function ids are dropped after
				// the progress dialog closes.
				switch (ds.m_funcId) {
				case 405://可用资金
					if (ds.getError_no() == 0) {
						if (ds.getRow() > 0) {
							int enable_money_dx = ds.getIndexByName("enable_balance");// 可用资金
							// Only a positive column index is read, and only from the first
							// record.
							if (enable_money_dx > 0) {
								setClientEnableMoney(ds.m_records[0][enable_money_dx]);
							}
						} else {
							showToast("该客户当前没有可用资金!");
						}
					}
					break;
				case 407://股东帐号和席位代码
					if (ds.getError_no() == 0) {
						if (ds.getRow() > 0) {
							// Whatever the column lookups find, the whole dataset is stored in
							// Session whenever it has rows.
							int stock_account_dx = ds.getIndexByName("stock_account");       // 股东帐号
							int seat_no_dx = ds.getIndexByName("prop_seat_no");                // 交易席位代码 
							Log.v("get stock accoutn*****...,",":::seat no::"+seat_no_dx);
							if(stock_account_dx>0&&ds.m_rows>0){
								String stock_account = ds.m_records[0][stock_account_dx];               
							}
							if(seat_no_dx>0&&ds.m_rows>0){
								String seat_no =ds.m_records[0][seat_no_dx];  
							}
							// 保存查询回来的股东和席位代码
							Session.getInstance().setCurStockAccount(ds);
						} else {
							showToast("股东账号不存在!");
							return;
						}
					}
					
					break;
				case 6177:
					if (ds.getError_no() == 0) {
						ds.getIndexByName("yxsbjg");
						ds.getIndexByName("yxsbsl");
						if (ds.getRow() > 0) {
						}
					}
					break;
				case 332://委托结果
					if (ds.getError_no() == 0) {
						if (ds.getRow() > 0) {
							int entrust_no_dx = ds.getIndexByName("entrust_no");// 委托编号
							// Success is shown only when rows exist and the entrust_no index is
							// positive; zero rows give the failure toast, and rows without that
							// column give none.
							if (entrust_no_dx > 0) {
								showToast("委托交易成功！");
							}
						} else {
							showToast("委托交易失败!");
						}
					}
					break;
				}
				break;	
				
			case -1:
				
				// Closes the progress dialog and shows the error code and message from the result.
				dismissProgressDialog();
				showToast((int) resultDataStruct.m_error + ":::" + resultDataStruct.m_errorMsg);
				break;

			}
		}
	};
	
}
