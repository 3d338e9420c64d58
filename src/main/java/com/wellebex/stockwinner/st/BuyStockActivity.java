/*
 * Screen for placing one buy or sell order for a single security. The mode comes from the
 * trade_is_buy_key extra and can be switched from the context menu. A six-character code, or a
 * holding picked from the drop-down list, loads quote base data and trend data, which fill the
 * five-level bid/ask panel, the trend chart and a default order price; live pushes then refresh
 * the panel without touching the entered price or amount. Price edits, level taps and mode
 * switches query the buyable or sellable amount, and the OK button checks the inputs, shows a
 * confirmation dialog and sends the order. Every reply arrives on mHandler; when stock accounts
 * are not cached yet, a pending flag makes the account reply repeat the interrupted query or
 * order, and a thread started in onResume re-requests trend data each minute while pushes are
 * arriving.
 */
package com.wellebex.stockwinner.st;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.BaojiaActivity;
import com.wellebex.stockwinner.CaiwushujuActivity;
import com.wellebex.stockwinner.ChengjiaomingxiActivity;
import com.wellebex.stockwinner.FenshiActivity;
import com.wellebex.stockwinner.KlineActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.st.widget.STXialaView;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.util.TextSizeListener;
import com.wellebex.stockwinner.util.TextViewWatcher;
import com.wellebex.stockwinner.widget.DataSetTableAdapter;
import com.wellebex.stockwinner.widget.FenshiDataPack;
import com.wellebex.stockwinner.widget.MySoftKeyBoard;
import com.wellebex.stockwinner.widget.Stock;
import com.wellebex.stockwinner.widget.TradeFenshiView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyStockActivity extends AbstractActivity {

	public static CharSequence PROP_R = "五档即时成交剩余转限价";
	public static CharSequence PROP_U = "五档即时成交剩余撤销";
	/**
	 * Builder reused by showXiaLaList for the holdings picker; doTrade builds its own local dialog
	 * instead.
	 */
	private AlertDialog.Builder alert;
	private Button mOK, mCancel, mAll;
	private ImageButton mButtonXiala;
	/**
	 * Connection type read from Session at creation and passed to the amount queries, the account
	 * request and the order itself; quote and trend requests use NetManager.ConnType.Quote, and
	 * loadMyTickets uses ConnType.Trade.
	 */
	private NetManager.ConnType mConnType;
	// Activity 模式，true 买入，false 卖出 用于构建视图
	private boolean mBuy;
	// 标记价格文本，是否已设置过
	private boolean mAlreadySet;
	/**
	 * Code, price and amount inputs; setSoftInputListener looks the same three fields up again to
	 * attach them to the custom soft keyboard.
	 */
	private EditText mPriceET, mCodeNameET, mAmountET;
	/** 可买可卖标签及数量文本框 */
	private TextView mSellBuyLabelTV, mSellBuyTV;
	/** 买卖盘文本框 */
	private TextView mBuy1priceTV, mBuy2priceTV, mBuy3priceTV, mBuy4priceTV,
			mBuy5priceTV, mSell1priceTV, mSell2priceTV, mSell3priceTV,
			mSell4priceTV, mSell5priceTV, mBuy1AmountTV, mBuy2AmountTV,
			mBuy3AmountTV, mBuy4AmountTV, mBuy5AmountTV, mSell1AmountTV,
			mSell2AmountTV, mSell3AmountTV, mSell4AmountTV, mSell5AmountTV;
	/** 当前股票 */
	private Stock mStock;
	/** 返回个股页面所用 */
	private String fromActivity = "fenshi";
	/** 分时 绘图属性 */
	private TradeFenshiView mTradeFenshiView;
	/**
	 * Trend series rebuilt from each trend reply; its size decides when needRefreshTrend is
	 * cleared, and its decimalFormat is handed to the chart when a push arrives.
	 */
	private FenshiDataPack mFenshiData = new FenshiDataPack();
	/**
	 * Sender id of the holdings query sent by loadMyTickets; the 403 reply branch compares against
	 * it to tell the holdings list apart from the sellable-amount query, which uses the same
	 * request.
	 */
	private int reqChiCangId = 0;
	/**
	 * Set true whenever a live push arrives and false once the built trend holds 241 points; the
	 * refresh thread only sends requests while it is true.
	 */
	private boolean needRefreshTrend = false;
	/**
	 * Holdings picker dialog, kept in a field so the row click listener can dismiss it.
	 */
	Dialog mDialog;
	/**
	 * Radio button of the last chosen holdings row; it is unchecked before the next choice, so
	 * only one row shows as selected.
	 */
	private RadioButton mCheckedRadio;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// loadViews must run before anything below touches mPriceET or mAmountET; the intent
		// extras are read only afterwards.
		setContentView(R.layout.buy_stock_activity);
		loadViews();
		Intent i = getIntent();
		// 获取页面模式
		mBuy = i.getBooleanExtra("trade_is_buy_key", false);
		// A stock passed in gets fresh code info from the local quote configuration when one
		// matches its code; otherwise it keeps whatever code info it carried.
		mStock = (Stock) i.getSerializableExtra("stock_key");
		mConnType = Session.getConnType();
		// May be null, in which case the back button and buyStockFinish do not return to a stock
		// screen.
		fromActivity = i.getStringExtra("fromactivity");
		if (mStock != null) {
			CodeInfo codeInfo = QuoteConfig.getCodeInfo(
					getApplicationContext(), mStock.getCode());
			if (codeInfo != null) {
				mStock.setCodeInfo(codeInfo);
			}
		}
		// 获取当前价格
		double price = i.getDoubleExtra("stock_price_key", 0);
		// A positive price extra becomes the order price and sets mAlreadySet, so the first quote
		// reply does not overwrite it with the best bid or ask.
		if (price > 0) {
			// 设为委托价格
			mPriceET.setText(price + "");
			mAlreadySet = true;
			// 定位光标在数量
			mAmountET.requestFocus();
		}
		// Labels depend on mBuy, so this has to follow reading the extra.
		setLabels();
		// 键盘
		setSoftInputListener();
		loadContextMenuButton(mContextMenuListener);
	}

	/**
	 * Goes back through backToStockActivity only when a stock is loaded and the source name is
	 * non-empty; otherwise the screen simply closes.
	 */
	@Override
	protected void homeBackButton() {
		if (mStock != null && fromActivity != null
				&& !fromActivity.equals("")) {
			backToStockActivity();
		} else {
			finish();
		}
	}

	/**
	 * 设置键盘加入监听事件
	 */
	private void setSoftInputListener() {
		mCodeNameET = (EditText) findViewById(R.id.code_name_et);
		mPriceET = (EditText) findViewById(R.id.price_et);
		mAmountET = (EditText) findViewById(R.id.amount_et);
		ScrollView sv = (ScrollView) findViewById(R.id.sv);

		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.init(sv);
		mSoftKeyBoardForEditText.addEditViewListener(mCodeNameET);
		mSoftKeyBoardForEditText.addEditViewListener(mPriceET);
		mSoftKeyBoardForEditText.addEditViewListener(mAmountET);

	}

	/**
	 * Buy mode hides the holdings drop-down button; sell mode shows it with its own backgrounds so
	 * a held stock can be picked as the code.
	 */
	private void setLabels() {
		if (mBuy) {
			mSellBuyLabelTV.setText("可买");
			mButtonXiala.setVisibility(View.GONE);
		} else {
			mSellBuyLabelTV.setText("可卖");
			mButtonXiala.setVisibility(View.VISIBLE);
			mCodeNameET.setBackgroundResource(R.drawable.code_lable);
			mButtonXiala.setBackgroundResource(R.drawable.more_select_xiala);
			mButtonXiala.setClickable(true);
		}
	}

	/**
	 * 回到个股页面
	 */
	public void buyStockFinish() {
		// Maps the source name to the screen class that reopens with the current stock; unknown
		// names fall back to FenshiActivity. With no stock or no source name the method does
		// nothing, not even finish.
		if (mStock != null && fromActivity != null
				&& !fromActivity.equals("")) {
			Class<?> c = FenshiActivity.class;
			if (fromActivity.equals("fenshi")) {
				c = FenshiActivity.class;
			} else if (fromActivity.equals("kline")) {
				c = KlineActivity.class;
			} else if (fromActivity.equals("baojia")) {
				c = BaojiaActivity.class;
			} else if (fromActivity.equals("caiwushuju")) {
				c = CaiwushujuActivity.class;
			} else if (fromActivity.equals("chengjiaomingxi")) {
				c = ChengjiaomingxiActivity.class;
			}
			Tools.startStockActivity(BuyStockActivity.this, c, mStock);
			finish();
		}
	}

	// 清除所有数据
	private void doClearData() {
		/*************** 参数意义：依次为最新价、涨跌、涨幅 ********************/
		double[] mTopValue = { 0, 0, 0 };
		double[] mValue1 = { 0, 0 };
		double[] mValue2 = { 0, 0 };
		// Empties the chart by giving it zero headline values, zeroed price and average series and
		// no name.
		mTradeFenshiView.setDataModel(mTopValue, mValue1, mValue2, null, 0);
		mCodeNameET.setText("");
		mPriceET.setText("");
		mAmountET.setText("");
		mSellBuyTV.setText("");
		// With mStock null, the code watcher treats the next six-character code as new and
		// requests its quotes.
		mStock = null;
		// 清理五档行情数据
		mBuy1priceTV.setText("");
		mBuy2priceTV.setText("");
		mBuy3priceTV.setText("");
		mBuy4priceTV.setText("");
		mBuy5priceTV.setText("");
		mSell1priceTV.setText("");
		mSell2priceTV.setText("");
		mSell3priceTV.setText("");
		mSell4priceTV.setText("");
		mSell5priceTV.setText("");
		mBuy1AmountTV.setText("");
		mBuy2AmountTV.setText("");
		mBuy3AmountTV.setText("");
		mBuy4AmountTV.setText("");
		mBuy5AmountTV.setText("");
		mSell1AmountTV.setText("");
		mSell2AmountTV.setText("");
		mSell3AmountTV.setText("");
		mSell4AmountTV.setText("");
		mSell5AmountTV.setText("");
	}

	// 填入可买可卖数量
	private void doFillData() {
		// Copies the available amount into the amount field unless it shows the placeholder "--";
		// an empty text is copied as well.
		if (!"--".equals(mSellBuyTV.getText()))
			mAmountET.setText(mSellBuyTV.getText());
	}

	// 查询可买可卖
	private void setEnableAmount() {
		// Needs both a code and a price; if either is empty it returns without sending anything.
		String code = mCodeNameET.getText().toString();
		if (code == null || code.trim().equals("")) {
			return;
		}
		String price = mPriceET.getText().toString();
		if (price == null || price.length() == 0) {
			return;
		}

		String exchtype = TzyjConfig.getCodeExchInstance(
				getApplicationContext()).getExchangeType(code);
		Map<String, String> pm = new HashMap<String, String>();

		// 去查询有没有股东帐号，如果没有，系统会转去查询
		String sa = getStockAccount(exchtype);

		// getStockAccount gives null when the cached account map has no entry for this exchange
		// type, and "getting" when it has just started loading the map; in that case the flag
		// makes the 407 reply call this method again.
		if (sa == null) {
			showToast("请输入股票代码!");
		} else if ("getting".equals(sa)) {
			// 代表未查询股东帐号
			needenableset = true;
		} else {
			pm.put("stock_account", sa);

			pm.put("exchange_type", exchtype);
			pm.put("stock_code", code);

			// Buy mode asks for the buyable amount at the entered price; sell mode queries
			// holdings, and the 403 reply branch picks the record whose stock_code matches the
			// code field.
			if (mBuy) {
				pm.put("entrust_price", mPriceET.getText().toString());
				pm.put("entrust_bs", "1");
				BusinessAPI.getBuyEnableAmount(pm, mHandler, mConnType);
			} else {
				BusinessAPI.querySTStocks(pm, mHandler, mConnType);
			}
			mAmountET.requestFocus();
			needenableset = false;
		}

	}

	/**
	 * Checks run in the order code, price, amount, each stopping with a toast; the price must
	 * parse as a double and the amount must parse and be non-zero, so "0.0" is rejected while
	 * "1.5" passes.
	 */
	private void doTrade() {
		// 校验股票代码,委托价格,委托数量//如果需要下载股东帐号，则会转到相关页面，
		// 此时保存相关信息，等回传时，再处理
		CharSequence code = getCode();
		if (TextUtils.isEmpty(code)) {
			showToast(R.string.codeisnull);
			return;
		}

		String price = mPriceET.getText().toString();
		if (TextUtils.isEmpty(price)) {
			showToast(R.string.priceisnull);
			return;
		}
		double fprice = 0;
		try {
			fprice = Double.parseDouble(price);
		} catch (NumberFormatException e) {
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
			Double amountDouble = Double.parseDouble(amount);
			if (amountDouble == 0) {
				showToast(R.string.amountiszero);
				return;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			showToast(R.string.amountiserror);
			return;
		}

		String exchtype = TzyjConfig.getCodeExchInstance(
				getApplicationContext()).getExchangeType(code.toString());
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("exchange_type", exchtype);
		pm.put("stock_code", code.toString());
		pm.put("entrust_amount", amount);
		pm.put("entrust_price", price);
		// entrust_bs is "1" for buy and "2" for sell; setEnableAmount sends the same "1" in its
		// buy query.
		if (mBuy) {
			pm.put("entrust_bs", "1");
		} else {
			pm.put("entrust_bs", "2");
		}

		// Resets the session-wide entrust_prop entry to "0" before each order.
		Session.getUserInfoMap().put("entrust_prop", "0");

		// 去查询有没有股东帐号，如果没有，系统会转去查询
		String sa = getStockAccount(exchtype);

		// While the account map is still loading, needbuyset makes the 407 reply call doTrade
		// again, which reads the fields as they are at that moment.
		if (sa == null) {
			showToast("请输入股票代码!");
			return;
		} else if ("getting".equals(sa)) {
			// 代表未查询股东帐号
			needbuyset = true;
			return;
		} else {
			pm.put("stock_account", sa);
		}

		if (sa == null) {
			showToast(R.string.stockaccountisnull);
			needbuyset = false;
			return;
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(this)
				.setTitle(R.string.tradeconfirm_dialog_title)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					// Guards against a second tap on OK sending the same order twice before the
					// dialog closes.
					private boolean keydown = false;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!keydown) {
							keydown = true;
							dialog.dismiss();
							showProgressDialog();
							BusinessAPI.entrustStock(pm, mHandler, mConnType);
						}
					}

				}).setNegativeButton("取消", null)
				.setIcon(android.R.drawable.ic_menu_agenda);
		// Confirmation text lists account, name when known, code, price, amount and the direction
		// title from getCustomeTitle.
		String message = "股东代码：" + sa;
		if (mStock != null) {
			CodeInfo codeInfo = mStock.getCodeInfo();
			if (codeInfo != null) {
				String name = codeInfo.getCodeName();
				if (name != null) {
					message += ("\n证券名称：" + name);
				}
			}

		}
		message += ("\n证券代码：" + code);
		message += ("\n委托价格：" + price);
		message += ("\n委托数量：" + amount);
		message += ("\n买卖方向：" + getCustomeTitle());
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		params.setMargins(5, 5, 5, 5);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView textView = new TextView(this);
		textView.setText(message);
		textView.setPadding(20, 10, 10, 0);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setTextColor(0xfff8f8f8);
		layout.addView(textView);

		// The limit warning applies only when the code info has a non-zero low limit. Example: low
		// 9.00, up 11.00; a price of 8.50 adds the red below-limit line, 11.50 adds the
		// above-limit line, and 10.00 adds none. Either way the order can still be confirmed.
		if (mStock != null && mStock.getCodeInfo() != null) {
			float lowLimit = mStock.getCodeInfo().getLowLimit();
			if (lowLimit != 0) {
				String warn = null;
				if (fprice < lowLimit) {
					warn = "委托价格低于跌停价，请确认！";
				} else if (fprice > mStock.getCodeInfo().getUpLimit()) {
					warn = "委托价格高于涨停价，请确认！";
				}
				if (warn != null) {
					TextView warnView = new TextView(this);
					warnView.setText(warn);
					warnView.setPadding(20, 0, 10, 0);
					warnView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					warnView.setTextColor(0xffff0000);
					layout.addView(warnView);
				}
			}
		}

		alert.setView(layout);

		alert.show();
		// Cleared here so a later account reply does not open the confirmation again.
		needbuyset = false;
	}

	/**
	 * Pending flags set when an amount query or an order was interrupted to load stock accounts;
	 * the 407 reply branch of mHandler repeats the matching call and each call clears its own
	 * flag.
	 */
	boolean needenableset = false;
	boolean needbuyset = false;

	/**
	 * Looks up the account for the exchange type in the session map. A missing map starts an
	 * account request with a progress dialog and returns the marker "getting"; a map without that
	 * key yields null.
	 */
	private String getStockAccount(String exchtype) {
		Map<String, String> saMap = Session.getInstance().getStockAccountMap();
		String account;
		if (saMap == null) {
			showProgressDialog();
			BusinessAPI.getStockAccount(mHandler, mConnType);
			account = "getting";
		} else {
			account = saMap.get(exchtype);
		}
		return account;
	}

	@Override
	public int getWarningDialogTitle() {
		return R.string.tradeconfirm_dialog_title;
	}

	/**
	 * 界面加载视图
	 */
	private void loadViews() {
		mCodeNameET = (EditText) findViewById(R.id.code_name_et);
		mPriceET = (EditText) findViewById(R.id.price_et);
		// Price and amount are single-line fields capped at ten characters.
		mPriceET.setSingleLine();
		mPriceET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) });
		mSellBuyLabelTV = (TextView) findViewById(R.id.sell_buy_label_tv);
		mSellBuyTV = (TextView) findViewById(R.id.sell_buy_tv);
		mAmountET = (EditText) findViewById(R.id.amount_et);
		mAmountET.setSingleLine();
		mAmountET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) });
		mTradeFenshiView = (TradeFenshiView) findViewById(R.id.fenshi_view);
		findViewById(R.id.entrustPropRow).setVisibility(View.GONE);

		// Each of the ten bid/ask rows copies its price into the order price when tapped.
		findViewById(R.id.sell5_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.sell4_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.sell3_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.sell2_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.sell1_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.buy1_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.buy2_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.buy3_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.buy4_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.buy5_tr).setOnClickListener(mBuySellListener);

		// The four image buttons step the price down and up and the amount down and up; see
		// mBuySellListener.
		findViewById(R.id.ImageButton01).setOnClickListener(mBuySellListener);
		findViewById(R.id.ImageButton02).setOnClickListener(mBuySellListener);
		findViewById(R.id.ImageButton03).setOnClickListener(mBuySellListener);
		findViewById(R.id.ImageButton04).setOnClickListener(mBuySellListener);

		mAmountET.setOnClickListener(mBuySellListener);
		mSellBuyTV.setOnClickListener(mBuySellListener);

		mBuy1priceTV = (TextView) findViewById(R.id.buy1_price_tv);
		mBuy2priceTV = (TextView) findViewById(R.id.buy2_price_tv);
		mBuy3priceTV = (TextView) findViewById(R.id.buy3_price_tv);
		mBuy4priceTV = (TextView) findViewById(R.id.buy4_price_tv);
		mBuy5priceTV = (TextView) findViewById(R.id.buy5_price_tv);
		mSell1priceTV = (TextView) findViewById(R.id.sell1_price_tv);
		mSell2priceTV = (TextView) findViewById(R.id.sell2_price_tv);
		mSell3priceTV = (TextView) findViewById(R.id.sell3_price_tv);
		mSell4priceTV = (TextView) findViewById(R.id.sell4_price_tv);
		mSell5priceTV = (TextView) findViewById(R.id.sell5_price_tv);
		mBuy1AmountTV = (TextView) findViewById(R.id.buy1_amount_tv);
		mBuy2AmountTV = (TextView) findViewById(R.id.buy2_amount_tv);
		mBuy3AmountTV = (TextView) findViewById(R.id.buy3_amount_tv);
		mBuy4AmountTV = (TextView) findViewById(R.id.buy4_amount_tv);
		mBuy5AmountTV = (TextView) findViewById(R.id.buy5_amount_tv);
		mSell1AmountTV = (TextView) findViewById(R.id.sell1_amount_tv);
		mSell2AmountTV = (TextView) findViewById(R.id.sell2_amount_tv);
		mSell3AmountTV = (TextView) findViewById(R.id.sell3_amount_tv);
		mSell4AmountTV = (TextView) findViewById(R.id.sell4_amount_tv);
		mSell5AmountTV = (TextView) findViewById(R.id.sell5_amount_tv);
		mAll = (Button) findViewById(R.id.trade_all_btn);
		mAll.setOnClickListener(mBuySellListener);
		mOK = (Button) findViewById(R.id.trade_ok_btn);
		mOK.setOnClickListener(mBuySellListener);
		mCancel = (Button) findViewById(R.id.trade_cancel_btn);
		mCancel.setOnClickListener(mBuySellListener);
		mButtonXiala = (ImageButton) findViewById(R.id.button_xiala);
		mButtonXiala.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// After the first load the holdings list is cached in Session under "403", so
				// later taps show it without a new request.
				Session.TradeSavedData data = Session.getInstance().getTradeSavedData(
						"403");
				if (data == null) {
					// 获取持仓
					loadMyTickets();
				} else {
					showXiaLaList(data.mDs);
				}

			}
		});

		// The handler acts only when the code reaches six characters. A new Stock is built when
		// none is loaded and the code is longer than three characters, or when the code differs
		// from the loaded one. Unknown codes and index codes are rejected and mStock goes back to
		// null; otherwise base data and trend data are requested, and their replies fill the
		// panel.
		TextViewWatcher watcher = new TextViewWatcher(1, 6);
		watcher.setTextSizeListener(new TextSizeListener() {
			@Override
			public void handler(CharSequence s) {
				if (s.length() == 6) {
					if (mStock == null && isValidCodeName() || mStock != null
							&& !getCode().equals(mStock.getCode())) {
						// 重置代表行情数据状态的标志
						mAlreadySet = false;
						// 创建并赋值stock 对象,请求行情数据
						mStock = new Stock();
						String code = getCode();
						CodeInfo codeInfo = QuoteConfig.getCodeInfo(
								getApplicationContext(), code);
						if (codeInfo == null) {
							showToast("股票代码错误,请重新输入!");
							mStock = null;
						} else {
							mStock.setCodeInfo(codeInfo);
							if (codeInfo.isIndex()) {
								showToast("指数不能进行买卖,请重新输入!");
								mStock = null;
							} else {
								showProgressDialog();
								BusinessAPI.getQuoteBaseData(codeInfo, mHandler);
								loadFenshiDate(codeInfo);
							}

						}
					}

				}
			}
		});

		mCodeNameET.addTextChangedListener(watcher);
		// Gaining focus saves the current price; losing focus with a changed price queries the
		// available amount again, so an unchanged price sends nothing.
		mPriceET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean isFocus) {
				if (isFocus) {
					beforePrice = ((TextView) view).getText().toString();

				} else {
					if (!((TextView) view).getText().toString().equals(beforePrice)) {
						setEnableAmount();
					}
				}

			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// On displays under 480 pixels high only levels one to three of bid and ask stay visible.
		if (dm.heightPixels < 480) {
			findViewById(R.id.sell5_tr).setVisibility(View.GONE);
			findViewById(R.id.sell4_tr).setVisibility(View.GONE);
			findViewById(R.id.buy4_tr).setVisibility(View.GONE);
			findViewById(R.id.buy5_tr).setVisibility(View.GONE);
		}

	}

	/**
	 * A null record set gives the no-holdings title but still shows an empty list. Choosing a row
	 * writes its code into the code field, which fires the code watcher and loads that stock, then
	 * closes the dialog.
	 */
	protected void showXiaLaList(JDataSet ds) {
		alert = new AlertDialog.Builder(this);
		if (ds.getRecord() == null) {
			alert.setTitle("您暂时没有股份持仓");
		} else {
			alert.setTitle("请输入您要卖出的股票");
		}

		alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		DataSetTableAdapter<STXialaView> adapter = new DataSetTableAdapter<STXialaView>(
				this, STXialaView.class);
		adapter.setDatas(ds);

		ListView list = new ListView(this);
		list.setAdapter(adapter);
		list.setItemsCanFocus(false);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		alert.setView(list);

		mDialog = alert.create();
		mDialog.show();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				STXialaView sv = (STXialaView) v;
				String code = sv.getStock_code().getText().toString();

				// 单选
				if (mCheckedRadio != null) {
					mCheckedRadio.setChecked(false);
				}
				sv.getRadioButton().setChecked(true);
				mCheckedRadio = sv.getRadioButton();

				Log.d("DDD", parent.getAdapter().getItem(position).toString());

				mCodeNameET.setText(code);
				mDialog.dismiss();

			}
		});
	}

	/**
	 * Direction title used for the screen title and in the order confirmation message.
	 */
	@Override
	public CharSequence getCustomeTitle() {
		return mBuy ? "委托买入" : "委托卖出";
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getBuyStockMM();
	}

	/**
	 * 获取证券代码
	 * 
	 * @return
	 */
	public String getCode() {
		return mCodeNameET.getText().toString();
	}

	/**
	 * 判读证券代码是否有效
	 * 
	 * @return
	 * */
	private boolean isValidCodeName() {
		// True only for codes longer than three characters.
		String code = getCode();
		return !(code == null || code.length() <= 3);
	}

	/**
	 * 设置买卖信息
	 * 
	 * @param stock
	 *            实例
	 * @param auto
	 *            是否是自动主推调用，自动主推时，只设置即时行情的价格，不更改委托价格和委托数量
	 */
	private void setBuySellData(Stock stock, boolean auto) {
		// Every price first shows "--" and is replaced only when its numeric value is non-zero, so
		// a level with no orders keeps the placeholder.
		mBuy1priceTV.setText("--");
		mBuy2priceTV.setText("--");
		mBuy3priceTV.setText("--");
		mBuy4priceTV.setText("--");
		mBuy5priceTV.setText("--");
		mSell1priceTV.setText("--");
		mSell2priceTV.setText("--");
		mSell3priceTV.setText("--");
		mSell4priceTV.setText("--");
		mSell5priceTV.setText("--");
		if (stock.mBuyPrice1 != 0) {
			mBuy1priceTV.setText(stock.m_lBuyPrice1);
		}
		if (stock.mBuyPrice2 != 0) {
			mBuy2priceTV.setText(stock.m_lBuyPrice2);
		}
		if (stock.mBuyPrice3 != 0) {
			mBuy3priceTV.setText(stock.m_lBuyPrice3);
		}
		if (stock.mBuyPrice4 != 0) {
			mBuy4priceTV.setText(stock.m_lBuyPrice4);
		}
		if (stock.mBuyPrice5 != 0) {
			mBuy5priceTV.setText(stock.m_lBuyPrice5);
		}
		if (stock.mSellPrice1 != 0) {
			mSell1priceTV.setText(stock.m_lSellPrice1);
		}
		if (stock.mSellPrice2 != 0) {
			mSell2priceTV.setText(stock.m_lSellPrice2);
		}
		if (stock.mSellPrice3 != 0) {
			mSell3priceTV.setText(stock.m_lSellPrice3);
		}
		if (stock.mSellPrice4 != 0) {
			mSell4priceTV.setText(stock.m_lSellPrice4);
		}
		if (stock.mSellPrice5 != 0) {
			mSell5priceTV.setText(stock.m_lSellPrice5);
		}
		// Colors come from Public.getPriceColor with each level price and the previous close, both
		// read from mStock; a null price or close leaves the previous color.
		if (mStock.m_lBuyPrice1 != null && mStock.m_lPreClose != null)
			mBuy1priceTV.setTextColor(Public.getPriceColor(Double
					.valueOf(mStock.m_lBuyPrice1).doubleValue(), Double.valueOf(
					mStock.m_lPreClose).doubleValue()));
		if (mStock.m_lBuyPrice2 != null && mStock.m_lPreClose != null)
			mBuy2priceTV.setTextColor(Public.getPriceColor(Double
					.valueOf(mStock.m_lBuyPrice2).doubleValue(), Double.valueOf(
					mStock.m_lPreClose).doubleValue()));
		if (mStock.m_lBuyPrice3 != null && mStock.m_lPreClose != null)
			mBuy3priceTV.setTextColor(Public.getPriceColor(Double
					.valueOf(mStock.m_lBuyPrice3).doubleValue(), Double.valueOf(
					mStock.m_lPreClose).doubleValue()));
		if (mStock.m_lBuyPrice4 != null && mStock.m_lPreClose != null)
			mBuy4priceTV.setTextColor(Public.getPriceColor(Double
					.valueOf(mStock.m_lBuyPrice4).doubleValue(), Double.valueOf(
					mStock.m_lPreClose).doubleValue()));
		if (mStock.m_lBuyPrice5 != null && mStock.m_lPreClose != null)
			mBuy5priceTV.setTextColor(Public.getPriceColor(Double
					.valueOf(mStock.m_lBuyPrice5).doubleValue(), Double.valueOf(
					mStock.m_lPreClose).doubleValue()));
		if (mStock.m_lSellPrice1 != null && mStock.m_lPreClose != null)
			mSell1priceTV.setTextColor(Public.getPriceColor(Double
					.valueOf(mStock.m_lSellPrice1).doubleValue(), Double
					.valueOf(mStock.m_lPreClose).doubleValue()));
		if (mStock.m_lSellPrice2 != null && mStock.m_lPreClose != null)
			mSell2priceTV.setTextColor(Public.getPriceColor(Double
					.valueOf(mStock.m_lSellPrice2).doubleValue(), Double
					.valueOf(mStock.m_lPreClose).doubleValue()));
		if (mStock.m_lSellPrice3 != null && mStock.m_lPreClose != null)
			mSell3priceTV.setTextColor(Public.getPriceColor(Double
					.valueOf(mStock.m_lSellPrice3).doubleValue(), Double
					.valueOf(mStock.m_lPreClose).doubleValue()));
		if (mStock.m_lSellPrice4 != null && mStock.m_lPreClose != null)
			mSell4priceTV.setTextColor(Public.getPriceColor(Double
					.valueOf(mStock.m_lSellPrice4).doubleValue(), Double
					.valueOf(mStock.m_lPreClose).doubleValue()));
		if (mStock.m_lSellPrice5 != null && mStock.m_lPreClose != null)
			mSell5priceTV.setTextColor(Public.getPriceColor(Double
					.valueOf(mStock.m_lSellPrice5).doubleValue(), Double
					.valueOf(mStock.m_lPreClose).doubleValue()));

		mBuy1AmountTV.setText(stock.m_lBuyCount1);
		mBuy2AmountTV.setText(stock.m_lBuyCount2);
		mBuy3AmountTV.setText(stock.m_lBuyCount3);
		mBuy4AmountTV.setText(stock.m_lBuyCount4);
		mBuy5AmountTV.setText(stock.m_lBuyCount5);
		mSell1AmountTV.setText(stock.m_lSellCount1);
		mSell2AmountTV.setText(stock.m_lSellCount2);
		mSell3AmountTV.setText(stock.m_lSellCount3);
		mSell4AmountTV.setText(stock.m_lSellCount4);
		mSell5AmountTV.setText(stock.m_lSellCount5);
		// Only non-automatic calls with code info set a default price and query the available
		// amount. Buy mode defaults to the first ask and sell mode to the first bid; when that is
		// zero the previous close is used, but only if it is non-zero. A price already set by the
		// intent or an earlier reply is kept through mAlreadySet.
		if (stock.getCodeInfo() != null && auto == false) {
			if (mBuy) {
				// 设置委托价格，需要判断是否已设置过委托价格
				if (!mAlreadySet) {
					if (stock.mSellPrice1 == 0) {
						if (stock.getCodeInfo().getPrevClosePirce() != 0) {
							mPriceET.setText(String.valueOf(stock.getCodeInfo()
									.getPrevPirceStr()));
						}
					} else {
						mPriceET.setText(stock.m_lSellPrice1);
					}
				}

			} else {
				// 设置委托价格，需要判断是否已设置过委托价格
				if (!mAlreadySet) {
					if (stock.mBuyPrice1 == 0) {
						if (stock.getCodeInfo().getPrevClosePirce() != 0) {
							mPriceET.setText(stock.getCodeInfo()
									.getPrevPirceStr());
						}
					} else {
						mPriceET.setText(stock.m_lBuyPrice1);
					}
				}
			}
			// 请求可买可卖
			if (auto == false) {
				setEnableAmount();
			}
		}
	}

	/**
	 * 设置交易按钮标题颜色
	 * */
	private void buysellColorSet(int color, TextView tv) {
		if (color == -15234038) {
			tv.setTextColor(0xff097c25);
		} else if (color == -8355712) {
			tv.setTextColor(0xff000000);
		} else {
			tv.setTextColor(color);
		}

	}

	/**
	 * Holdings query with no parameters on the trade connection; the returned request id is kept
	 * so its reply can be told apart from the sellable-amount query.
	 */
	private void loadMyTickets() {
		showProgressDialog();
		reqChiCangId = BusinessAPI.querySTStocks(null, mHandler,
				NetManager.ConnType.Trade);
	}

	/**
	 * 创建分时图，属性值
	 * */
	private void buildFenshiModel(FenshiDataPack data, CodeInfo codeInfo) {
		/*************** 参数意义：依次为最新价、涨跌、涨幅 ********************/
		double[] price = data.nowPrice;
		double[] average = data.nowAverage;
		// Headline values are last price, change and percent change. Example: new price 10.50 and
		// previous close 10.00 give 0.50 and 5.0; a zero previous close makes the percent infinite
		// or NaN, since double division does not throw.
		double[] topValue = new double[3];
		topValue[0] = data.newPrice;
		topValue[1] = data.newPrice - data.lastClosePrice;
		topValue[2] = topValue[1] * 100 / data.lastClosePrice;
		mTradeFenshiView.setDataModel(topValue, price, average,
				mStock.getName(), data.lastClosePrice);
	}

	/**
	 * Requests trend data and its automatic updates on the quote connection; the replies are
	 * delivered to mHandler.
	 */
	private void loadFenshiDate(CodeInfo codeInfo) {
		BusinessAPI.getTrendDataAndAuto(codeInfo, mHandler, NetManager.ConnType.Quote);
	}

	/**
	 * 自定义上下文菜单监听事件
	 */
	private View.OnClickListener mContextMenuListener = new View.OnClickListener() {
		// Menu buttons are matched by view id against string resource ids. Switching direction
		// reloads the menu buttons, because getContextMenuItems depends on mBuy, and updates
		// labels and title. With a stock loaded, it then puts the opposite side's best price in
		// the price field (first ask for buy, first bid for sell) and queries the available amount
		// again. Other items go to Tools.handleMenuClickAction with their MenuItem tag.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.string.mt_MaiRu:
				mBuy = true;
				loadContextMenuButton(mContextMenuListener);
				setLabels();
				setCustomeTitle(getCustomeTitle().toString());
				if (mStock != null) {
					mPriceET.setText(mStock.m_lSellPrice1);
					setEnableAmount();
				}
				break;
			case R.string.mt_MaiChu:
				mBuy = false;
				loadContextMenuButton(mContextMenuListener);
				setLabels();
				setCustomeTitle(getCustomeTitle().toString());
				if (mStock != null) {
					mPriceET.setText(mStock.m_lBuyPrice1);
					setEnableAmount();
				}
				break;
			default:
				Tools.handleMenuClickAction(BuyStockActivity.this,
						(MenuItem) v.getTag());
			}
		}
	};
	// 价格框获得焦点时的价格
	private CharSequence beforePrice;

	/**
	 * Menu contents follow mBuy, which is why a direction switch reloads the buttons.
	 */
	@Override
	protected List<MenuItem> getContextMenuItems() {
		return mBuy ? Tools.getBuyStockCM() : Tools.getSellStockCM();
	}

	/**
	 * 监听交易按钮事件
	 */
	private View.OnClickListener mBuySellListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sell_buy_tv:
				// 可买可卖数量有效时，填入
				if (!"--".equals(mSellBuyTV.getText()))
					mAmountET.setText(mSellBuyTV.getText());
				break;
			case R.id.sell5_tr:
			case R.id.sell4_tr:
			case R.id.sell3_tr:
			case R.id.sell2_tr:
			case R.id.sell1_tr:
			case R.id.buy1_tr:
			case R.id.buy2_tr:
			case R.id.buy3_tr:
			case R.id.buy4_tr:
			case R.id.buy5_tr:
				// A row tap reads the row's second child as the price text and queries the
				// available amount at that price.
				TableRow tr = (TableRow) v;
				TextView tv = (TextView) tr.getChildAt(1);
				mPriceET.setText(tv.getText());
				setEnableAmount();
				break;
			case R.id.ImageButton01:
				// Price step down keeps the number of decimals typed. A whole number drops by one
				// only while the result stays above zero, so "1" stays "1". A value with one to
				// four decimals drops by one unit of its last place, for example "1.5" becomes
				// "1.4"; other decimal lengths are left as typed.
				String priceStr = mPriceET.getText().toString();
				if (priceStr.indexOf(".") == -1) {
					try {
						Integer priceInt = Integer.parseInt(priceStr);
						priceInt = priceInt - 1;
						if (priceInt > 0)
							mPriceET.setText(priceInt + "");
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
					int digit = priceStr.length() - 1 - priceStr.indexOf(".");
					DecimalFormat mFormat;
					// 减后不大于 0 时，继续按更小的单位尝试
					switch (digit) {
					// Without a break, each following case subtracts again from the already
					// reduced price. For "0.1" the steps give 0.0, -0.01, -0.011 and -0.0111, none
					// of them positive, so the text stays "0.1".
					case 1:
						price = price - 0.1;
						if (price > 0) {
							mFormat = new DecimalFormat("0.0");
							priceStr = mFormat.format(price);
							break;
						}
					case 2:
						price = price - 0.01;
						if (price > 0) {
							mFormat = new DecimalFormat("0.00");
							priceStr = mFormat.format(price);
							break;
						}
					case 3:
						price = price - 0.001;
						if (price > 0) {
							mFormat = new DecimalFormat("0.000");
							priceStr = mFormat.format(price);
							break;
						}
					case 4:
						price = price - 0.0001;
						if (price > 0) {
							mFormat = new DecimalFormat("0.0000");
							priceStr = mFormat.format(price);
						}
						break;
					default:
						break;
					}
					mPriceET.setText(priceStr);
				}
				break;
			case R.id.ImageButton02:
				// Step up has no upper bound check and keeps the decimal count, so "9.99" becomes
				// 10.0, formatted as "10.00"; text that does not parse is left unchanged.
				priceStr = mPriceET.getText().toString();
				if (priceStr.indexOf(".") == -1) {
					try {
						Integer priceInt = Integer.parseInt(priceStr);
						priceInt = priceInt + 1;
						mPriceET.setText(priceInt + "");
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else if (priceStr.indexOf(".") != -1) {
					DecimalFormat mFormat;
					double price;
					try {
						price = Double.parseDouble(priceStr);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						break;
					}
					int digit = priceStr.length() - 1 - priceStr.indexOf(".");
					switch (digit) {
					case 1:
						price = price + 0.1;
						mFormat = new DecimalFormat("0.0");
						priceStr = mFormat.format(price);
						break;
					case 2:
						price = price + 0.01;
						mFormat = new DecimalFormat("0.00");
						priceStr = mFormat.format(price);
						break;
					case 3:
						price = price + 0.001;
						mFormat = new DecimalFormat("0.000");
						priceStr = mFormat.format(price);
						break;
					case 4:
						price = price + 0.0001;
						mFormat = new DecimalFormat("0.0000");
						priceStr = mFormat.format(price);
						break;
					default:
						break;
					}
					mPriceET.setText(priceStr);
				}
				break;
			case R.id.ImageButton03:
				// Amount steps are 100; a decrease that would reach zero or below leaves the field
				// as it was, so "100" stays "100". Non-integer text, such as an empty field, is
				// ignored.
				String amountStr = mAmountET.getText().toString().trim();
				try {
					Integer amountInt = Integer.parseInt(amountStr);
					amountInt = amountInt - 100;
					if (amountInt > 0)
						mAmountET.setText(amountInt + "");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			case R.id.ImageButton04:
				amountStr = mAmountET.getText().toString().trim();
				try {
					Integer amountInt = Integer.parseInt(amountStr);
					amountInt = amountInt + 100;
					mAmountET.setText(amountInt + "");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			case R.id.amount_et:
				showToast("深圳数量位数不能超过９位，上海委托数量不能超过８位");
				break;
			case R.id.trade_all_btn:
				doFillData();
				break;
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

	/**
	 * Replaces the radio button that the next holdings choice will uncheck.
	 */
	public void setCheckedRaidoButton(RadioButton mRadioButton2) {
		this.mCheckedRadio = mRadioButton2;

	}

	/**
	 * Refresh thread created on each onResume and interrupted in onPause.
	 */
	Thread trendThread = null;

	@Override
	protected void onPause() {
		// Automatic quote pushes are cancelled before the base pause runs.
		BusinessAPI.setCancelAutoPush(mHandler, NetManager.ConnType.Quote);
		super.onPause();
		if (trendThread != null && !trendThread.isInterrupted())
			trendThread.interrupt();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A loaded stock is checked on each resume. Index and futures codes are rejected and
		// cleared. Otherwise the code is shown; a stock without a last price requests base data
		// first, while one that has prices fills the panel right away. Trend data is requested in
		// both cases.
		if (mStock != null && mStock.getCode() != null) {
			if (mStock.getCodeInfo().isIndex()) {
				showToast("指数不能进行买卖,请重新输入!");
				mStock = null;
			} else if (mStock.getCodeInfo().isFutures()) {
				showToast("期货不能在此买卖,请重新输入!");
				mStock = null;
			} else {
				mCodeNameET.setText(mStock.getCode());
				if (mStock.m_lNewPrice == null) {
					BusinessAPI.getQuoteBaseData(mStock.getCodeInfo(), mHandler);
					loadFenshiDate(mStock.getCodeInfo());
				} else {
					setBuySellData(mStock, false);
					loadFenshiDate(mStock.getCodeInfo());
				}
			}
		}
		// 每分钟刷新一次分时数据
		trendThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Loops until interrupted; the catch sets the interrupt flag again so the loop
				// ends when onPause interrupts the sleep. Requests go out only while
				// needRefreshTrend is true.
				while (!Thread.currentThread().isInterrupted()) {
					try {
						if (mStock != null) {
							CodeInfo codeInfo = mStock.getCodeInfo();
							if (codeInfo != null && needRefreshTrend) {
								BusinessAPI.getTrendDataAndAuto(codeInfo,
										mHandler, NetManager.ConnType.Quote);
							}
						}

						Thread.sleep(60000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		});
		trendThread.start();

	}

	/**
	 * Replies are dispatched by msg.what: -1 reports an error, 0 carries quote data keyed by the
	 * data head type, and 1 carries trade results keyed by function id. Messages without a
	 * ResultDataStruct are ignored, and any exception inside a branch is printed rather than
	 * thrown.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (!(msg.obj instanceof ResultDataStruct)) {
				return;
			}
			ResultDataStruct returnStruct = (ResultDataStruct) msg.obj;
			byte[] pData = returnStruct.m_DataModel;
			try {

				switch (msg.what) {
				case -1:
					dismissProgressDialog();
					showToast(returnStruct.m_errorMsg);
					break;
				case 0:
					DataHead tmpDdataHead = returnStruct.m_dataHead;
					switch (tmpDdataHead.m_nType) {
					// Trend reply: parsed into a new Stock that replaces mStock and fills the
					// panel, setting the default price the first time. The chart is rebuilt from
					// the same bytes using the previous close, and mAlreadySet is then set so
					// later replies keep the price.
					case 769:
						dismissProgressDialog();
						Stock tStock = Public.getStockByTrendData(pData,
								mStock.getCodeInfo());
						if (tStock != null) {
							mStock = tStock;
							setBuySellData(mStock, false);
							mFenshiData.buildReceiveData(returnStruct.m_DataModel,
									mStock.getCodeInfo().getCodeType(),
									Double.parseDouble(mStock.m_lPreClose));
							if (241 == mFenshiData.getDataSize()) {
								needRefreshTrend = false;
							}
							buildFenshiModel(mFenshiData,
									mStock.getCodeInfo());
							if (!mAlreadySet) {
								mAlreadySet = true;
							}
						}
						break;
					// Push: marks the trend as needing refresh. Only when exactly one stock is
					// parsed and its code matches the code field does it update the chart's latest
					// value and the bid/ask panel, in auto mode, leaving price and amount alone.
					case 2561:
						needRefreshTrend = true;
						List<Stock> list = Public.parseStockData(
								getApplicationContext(), pData, null);
						if (list.size() == 1) {
							if (getCode().equals(list.get(0).getCode())) {
								Stock stock = list.get(0);
								if (mFenshiData != null) {
									mTradeFenshiView
											.setFormatPrice(mFenshiData.decimalFormat);
								}
								mTradeFenshiView.setAutoInfo(stock.mLastPrice);
								setBuySellData(stock, true);
							}
						}
						break;

					// Base data for the current code is stored in its code info when the reply
					// contains it.
					case 1035:
						AnsStockBaseData ans = new AnsStockBaseData(pData, 0);
						AnsStockBaseData.BaseData base = ans.getBaseData(mStock
								.getCode());
						if (base != null) {
							mStock.getCodeInfo().setBaseData(base);
						}
						break;
					}
					break;
				// Trade replies: a transport error shows a toast and a business error opens the
				// warning dialog; both stop before the function switch, and a reply with no data
				// set is skipped.
				case 1:
					dismissProgressDialog();
					JDataSet outDs = returnStruct.ds;
					if (outDs != null) {
						if (returnStruct.m_error != 0) {
							showToast(returnStruct.m_errorMsg);
							break;
						}
						if (outDs.getError_no() != 0) {
							WaringDialogMessage = outDs.getErrorInfo();
							showDialog(DIALOG_WARNING);
							break;
						}
						switch (outDs.m_funcId) {
						// Buyable amount: the first record's enable_amount is cut to an integer,
						// for example "1500.0" becomes "1500"; text that does not parse is shown
						// as received.
						case 301:
							if (outDs.getError_no() == 0) {
								int dx_ea = outDs
										.getIndexByName("enable_amount");
								if (dx_ea != -1 && outDs.m_rows != 0) {
									String amount = outDs.m_records[0][dx_ea];
									try {
										amount = String.valueOf((int) Double
												.parseDouble(amount));
									} catch (Exception e) {
										e.printStackTrace();
									}
									// 设为可买
									mSellBuyTV.setText(amount);
								}
							} else {
								// 设为空
								mSellBuyTV.setText("--");
							}
							break;
						// Order result: one row counts as success and is shown with the entrust
						// number when that column exists. The price, amount and available fields
						// are then cleared for the next order.
						case 302:
							if (outDs.getError_no() == 0
									&& outDs.m_rows == 1) {
								String warnstr = "委托成功";
								int dx_no = outDs
										.getIndexByName("entrust_no");
								if (dx_no != -1) {
									warnstr += ",委托编号："
											+ outDs.m_records[0][dx_no];
								}
								new AlertDialog.Builder(BuyStockActivity.this)
										.setTitle(R.string.trade_dialog_title)
										.setNegativeButton("确定", null)
										.setIcon(
												android.R.drawable.ic_menu_agenda)
										.setMessage(warnstr).show();

								mPriceET.setText("");
								mAmountET.setText("");
								mSellBuyTV.setText("");
							} else {
								// 弹出错误提示
								new AlertDialog.Builder(BuyStockActivity.this)
										.setTitle(R.string.trade_dialog_title)
										.setNegativeButton("确定", null)
										.setIcon(
												android.R.drawable.ic_menu_agenda)
										.setMessage(outDs.getErrorInfo())
										.show();
							}
							break;
						// Two requests share this reply. The holdings list from loadMyTickets,
						// recognised by its sender id, is cached in Session and shown as the
						// picker; any other reply is treated as a sellable-amount query.
						case 403:
							if (outDs.getSenderId() == reqChiCangId) {
								if (outDs.getError_no() == 0) {
									Session.TradeSavedData data = new Session.TradeSavedData();
									data.mDs = outDs;
									Session.getInstance().saveTradeData("403",
											data);
									showXiaLaList(outDs);

								} else {
									showToast(outDs.getErrorInfo());
								}
								break;
							}
							// The sellable amount comes from the record whose stock_code equals
							// the code field. If several records match, the last one wins; with no
							// rows the field shows "0"; with rows but no match the text is left as
							// it was.
							if (outDs.getError_no() == 0) {
								int dx_sc = outDs
										.getIndexByName("stock_code");
								int dx_ea = outDs
										.getIndexByName("enable_amount");
								if (dx_ea != -1 && dx_sc != -1) {
									for (String[] record : outDs.m_records) {
										if (getCode().equals(
												record[dx_sc]))
											mSellBuyTV.setText(record[dx_ea]);
									}
									if (outDs.getRow() == 0)
										mSellBuyTV.setText("0");
								}
							} else {
								mSellBuyTV.setText("--");
							}
							break;
						// Stock account reply: stores the accounts in Session, then repeats any
						// amount query and then any order that were waiting on them.
						case 407:
							if (outDs.getError_no() == 0) {
								// 设置股东帐号到全局
								Session.getInstance().setCurStockAccount(outDs);
								if (needenableset) {
									setEnableAmount();
								}
								if (needbuyset) {
									doTrade();
								}
							} else {
								showToast(outDs.getErrorInfo());
							}
							break;
						}
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
