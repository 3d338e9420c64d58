/*
 * Places quick futures orders for a contract code typed into a field. When the watcher reports a
 * code that QuoteConfig knows as futures, a quote is requested on the futures connection, and
 * mHandler writes the buy one and sell one prices and volumes to the screen. Each of four buttons
 * calls entrust with one of those prices and a buy or sell flag, and the same handler shows the
 * order's reply in a dialog. On create the futures account is requested when the session has none,
 * and a Stock passed in the intent fills the code field.
 */
package com.wellebex.stockwinner.futurestrade;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.protocol.quote.realtime.AnsRealTime;
import com.wellebex.stockwinner.protocol.quote.realtime.RealTimeData;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.util.TextSizeListener;
import com.wellebex.stockwinner.util.TextViewWatcher;
import com.wellebex.stockwinner.widget.FenshiDataPack;
import com.wellebex.stockwinner.widget.Stock;
import com.wellebex.stockwinner.widget.TradeFenshiView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the list screens, no list is requested on create: the futures account when the session
 * has none, and the quote of a contract handed on by LoginActivity or typed in.
 */
public class FuturesKuaiSuWeiTuoActivity extends AbstractActivity
{

	/**
	 * Its text is both the order's contract code and the key used to pick quote data out of each
	 * reply.
	 */
	private EditText	mCodeNameET;
	private EditText	mAmountET;
	private TextView	mBuy1PriceTV;			// 买价
	private TextView	mSell1PriceTV;			// 卖价
	private TextView	mBuy1AmountTV;			// 买量
	private TextView	mSell1AmountTV;			// 卖量
	private Button		mBuyprice_Buy_Btn, mSellprice_Buy_Btn, mBuyprice_Sell_Btn,
			mSellprice_Sell_Btn;
	private TextView	mDailylimitTV;			// 涨停
	private TextView	mLimitdownTV;			// 跌停
	private TextView	mLastcloseTV;			// 昨收
	private TextView	mZuixinTV;				// 最新
	private TextView	mChicangBuyTV;			// 持仓多
	private TextView	mChicangSellTV;			// 持仓空
	private TextView	mKeyongAmountTV;		// 可用资金

	/**
	 * Stock passed in the intent under "stock_key", or null.
	 */
	private Stock		mStock;
	private FenshiDataPack			mFenshiData	= new FenshiDataPack();
	private TradeFenshiView	mTradeFenshiView;

	private double		price		= -1;					// 当前选中行情(卖一或者买一)价格

	private boolean		mBuy;
	private boolean		mAlreadySet;

	/**
	 * Buttons whose ids end in buy send entrust_bs "1", and those ending in sell send "2".
	 */
	private View.OnClickListener	mBuySellListener = new View.OnClickListener()
													{

														@Override
														public void onClick(View v)
														{
															// Each button orders at the quote row that it names: 买价 is
															// buy one, 卖价 is sell one.
															switch (v.getId())
															{
															case R.id.buyprice_buy_btn:
																entrust(mBuy1PriceTV, "1");
																break;
															case R.id.sellprice_buy_btn:
																entrust(mSell1PriceTV, "1");
																break;
															case R.id.buyprice_sell_btn:
																entrust(mBuy1PriceTV, "2");
																break;
															case R.id.sellprice_sell_btn:
																entrust(mSell1PriceTV, "2");
																break;
															default:
																break;
															}
														}
													};

	/**
	 * Quote replies (513 and the 2561 pushes) fill the buy one and sell one rows of the typed
	 * contract; trade replies bring the futures account (1500) and the order's result (1004).
	 */
	private Handler	mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Messages without a ResultDataStruct are ignored.
			if (!(msg.obj instanceof ResultDataStruct))
			{
				return;
			}
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			switch (msg.what)
			{
			case 0:
				// There is no break, so a type 513 reply falls through into the push case; other
				// type-0 replies stop here.
				if (ret.m_dataHead.m_nType != 513)
				{
					break;
				}
			case 2561:
				// The lookup uses the code in the field when the reply arrives, not the code that
				// was requested; the rows change only when a non-null result comes back.
				RealTimeData real = new AnsRealTime(ret.m_DataModel, 0).getRealTimeData(mCodeNameET.getText().toString());
				if (real != null)
				{
					real.resetCodeInfo(getApplicationContext());
					mBuy1PriceTV.setText(real.getBuy1PriceStr());
					mSell1PriceTV.setText(real.getSell1PriceStr());
					mBuy1AmountTV.setText(String.valueOf(real.getData().getBuyCount1()));
					mSell1AmountTV.setText(String.valueOf(real.getData().getSellCount1()));
				}
				break;
			case 1:
				JDataSet ds = ret.ds;
				// A failed 1500 reply is dropped without notice.
				if (ds.getAction() == 1500 && ds.getError_no() == 0)
				{
					Session.getInstance().setCurFuturesAccount(ds);
				}
				else if (ds.getAction() == 1004)
				{
					new AlertDialog.Builder(FuturesKuaiSuWeiTuoActivity.this)
							.setTitle(R.string.trade_dialog_title)
							.setNegativeButton("确定", null)
							.setMessage(ds.getError_no() == 0 ? "委托成功,委托编号：" + ds.getValue(0, ds.getIndexByName("entrust_no"))
									: ds.getErrorInfo())
							.show();
				}
				break;
			}
		}
	};

	/**
	 * Orders the typed lots of the typed contract at the price of a quote row. The screen has no
	 * open/close or hedge choice: the order opens a speculative position, the defaults of the
	 * normal order screen.
	 */
	private void entrust(TextView priceTV, String bs)
	{
		String code = mCodeNameET.getText().toString();
		String amount = mAmountET.getText().toString();
		// Checks run in the order code, price, amount; the first empty one shows its toast and
		// nothing is sent.
		if (TextUtils.isEmpty(code))
		{
			showToast(R.string.codeisnull);
			return;
		}
		// The price is the text of a quote row, so no order can go out before a quote has filled
		// that row.
		if (TextUtils.isEmpty(priceTV.getText()))
		{
			showToast(R.string.priceisnull);
			return;
		}
		// The amount is only checked for being non-empty.
		if (TextUtils.isEmpty(amount))
		{
			showToast(R.string.amountisnull);
			return;
		}
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("contract_code", code);
		pm.put("entrust_bs", bs);
		// These two values are the same for every order from this screen.
		pm.put("futures_direction", "1");
		pm.put("hedge_type", "0");
		pm.put("entrust_amount", amount);
		// Example: the sell-price buy button with sell one at 3520 and 2 lots sends entrust_bs
		// "1", futu_entrust_price "3520" and entrust_amount "2".
		pm.put("futu_entrust_price", priceTV.getText().toString());
		// No progress dialog is shown; the 1004 reply is handled in mHandler.
		BusinessAPI.futuresEntrust(pm, mHandler);
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.futures_kuaisuweituo_activity);
		loadViews();
		loadContextMenuButton(null);
		if (Session.getInstance().getFuturesAccountMap() == null)
		{
			// mHandler stores the account in the session when the 1500 reply succeeds.
			BusinessAPI.getFuturesAccount(mHandler);
		}
		// LoginActivity hands on the futures contract of the quote that the user came from.
		mStock = (Stock) getIntent().getSerializableExtra("stock_key");
		if (mStock != null)
		{
			// loadViews has already attached the watcher, so this text goes through it as typed
			// text would.
			mCodeNameET.setText(mStock.getCode());
		}
	}

	private void loadViews()
	{
		mCodeNameET = (EditText) findViewById(R.id.heyue_code_name_et);
		mAmountET = (EditText) findViewById(R.id.weituo_amount_et);
		// A futures code of 5 or 6 characters asks for its quote.
		TextViewWatcher watcher = new TextViewWatcher(3, 6);
		watcher.setTextSizeListener(new TextSizeListener()
		{
			public void handler(CharSequence s)
			{
				// The code info is looked up for every reported text, before the length check.
				CodeInfo codeInfo = QuoteConfig.getCodeInfo(getApplicationContext(), s.toString());
				if ((s.length() == 5 || s.length() == 6) && codeInfo != null && codeInfo.isFutures())
				{
					// The request goes out on the futures connection, and its replies come to
					// mHandler.
					BusinessAPI.getQuoteDataWithCalAuto(new CodeInfo[] { codeInfo }, mHandler, NetManager.ConnType.Futures);
				}
			}
		});
		mCodeNameET.addTextChangedListener(watcher);

		mTradeFenshiView = (TradeFenshiView) findViewById(R.id.fenshi_view_1);

		findViewById(R.id.ftt_buy1_tr).setOnClickListener(
				mBuySellListener);

		findViewById(R.id.ftt_sell1_tr).setOnClickListener(
				mBuySellListener);

		mBuy1PriceTV = (TextView) findViewById(R.id.ftt_buy1_price_tv);
		mSell1PriceTV = (TextView) findViewById(R.id.ftt_sell1_price_tv);
		mBuy1AmountTV = (TextView) findViewById(R.id.ftt_buy1_amount_tv);
		mSell1AmountTV = (TextView) findViewById(R.id.ftt_sell1_amount_tv);
		
		mBuyprice_Buy_Btn = (Button) findViewById(R.id.buyprice_buy_btn);
		mSellprice_Buy_Btn = (Button) findViewById(R.id.sellprice_buy_btn);
		mBuyprice_Sell_Btn = (Button) findViewById(R.id.buyprice_sell_btn);
		mSellprice_Sell_Btn = (Button) findViewById(R.id.sellprice_sell_btn);

		// All four buttons share one listener, which tells them apart by view id.
		mBuyprice_Buy_Btn.setOnClickListener(mBuySellListener);
		mSellprice_Buy_Btn.setOnClickListener(mBuySellListener);
		mBuyprice_Sell_Btn.setOnClickListener(mBuySellListener);
		mSellprice_Sell_Btn.setOnClickListener(mBuySellListener);

	}

	@Override
	public CharSequence getCustomeTitle()
	{
		return getResources().getString(R.string.ftt_kuaisuweituo);
	}

	@Override
	protected List<MenuItem> getContextMenuItems()
	{
		return Tools.getFuturesKuaiSuWeiTuoListCM();
	}

}
