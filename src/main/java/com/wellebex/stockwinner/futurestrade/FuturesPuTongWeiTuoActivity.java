/*
 * Runs a futures order-entry screen: the user types a contract code, price, amount, buy/sell and
 * open/close choices, and submits an order request. When the code field holds a 5- or 6-character
 * futures code different from the current one, the watcher replaces mStock and requests quotes,
 * holdings (reused from the Session cache under "1503" when present) and contract info. Every
 * reply comes back through mHandler, which fills the quote, limit, holdings and available-amount
 * fields and shows the order result. The gettingfa and needSetEnableAmount flags let
 * setEnableAmount be retried once the account or holdings reply arrives.
 */
package com.wellebex.stockwinner.futurestrade;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.protocol.quote.AnsSeverCalculate;
import com.wellebex.stockwinner.protocol.quote.SeverCalculateData;
import com.wellebex.stockwinner.protocol.quote.realtime.AnsRealTime;
import com.wellebex.stockwinner.protocol.quote.realtime.RealTimeData;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.util.TextSizeListener;
import com.wellebex.stockwinner.util.TextViewWatcher;
import com.wellebex.stockwinner.widget.Stock;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//期货普通委托
public class FuturesPuTongWeiTuoActivity extends AbstractActivity
{
	/**
	 * Log tag used by the price step buttons.
	 */
	String TAG = "FuturesPuTongWeiTuoActivity";
	//按钮，编辑框
	private Button mWeituo_Btn;
	private ImageButton mPriceReduce_Btn1;
	private ImageButton mPriceAdd_Btn1;
	private ImageButton mPriceReduce_Btn2;
	private ImageButton mPriceAdd_Btn2;
	private EditText mCodeNameET;
	private EditText mPriceET;
	private EditText mAmountET;
	private Spinner mBuysellSpinner;
	private Spinner mKaipingSpinner;
	private CheckBox mTaobaoBox;
	private CheckBox mKaipingBox;
	
	//买一、卖一的价与量
	private TextView mBuy1AmountTV;
	private TextView mSell1AmountTV;
	private TextView mBuy1PriceTV;
	private TextView mSell1PriceTV;
	//昨收
	private TextView mLastCloseTV;
	//涨停，跌停
	private TextView mlimitUpTV;
	private TextView mLimitDownTV;
	//持仓买，持仓卖
	private TextView mChicangSellTV;
	private TextView mChicangBuyTV;
	//可开数量
	private TextView mKeyongAmountTV;
	private TextView mKekaiAmountTV;
	//最新
	private TextView mZuixinTV;
	/**
	 * Last decimal price parsed by the price step buttons; stays -1 until one of them parses a
	 * value with a decimal point.
	 */
	private double price = -1;
	/**
	 * Currently selected contract; null until a valid futures code is typed, and replaced only
	 * when a different code is entered. setChiCang and setEnableAmount skip row matching while it
	 * is null.
	 */
	private Stock mStock;
	private boolean mBuy;
	private boolean mAlreadySet;
	private RealTimeData realData;
	/**
	 * Reset to null on each new contract and filled from the futu_exch_type column of a single-row
	 * contract info reply.
	 */
	private String curFExchType = null;
	
	/**
	 * True from the account request in onWellebexCreate until the action 1500 reply;
	 * setEnableAmount uses it to decide whether to retry later.
	 */
	private boolean gettingfa = false;
	@Override
	public void onWellebexCreate(Bundle savedInstanceState)
	{
		// The layout must be set before loadViews, because every findViewById call there looks up
		// views inside this layout.
		setContentView(R.layout.futures_putongweituo_activity);
		loadViews();
		//初始化顶部按钮
		loadContextMenuButton(null);
		
		// The account is requested only when Session holds no futures account map; the reply is
		// handled in the action 1500 branch of mHandler.
		if(Session.getInstance().getFuturesAccountMap() == null) {
			gettingfa = true;
			BusinessAPI.getFuturesAccount(mHandler);
			
		}
	}
	
	private void loadViews()
	{
		mChicangBuyTV = (TextView) findViewById(R.id.chicang_buy_tv);
		mChicangSellTV = (TextView) findViewById(R.id.chicang_sell_tv);
		mLimitDownTV = (TextView) findViewById(R.id.limitdown_tv);
		mlimitUpTV = (TextView) findViewById(R.id.dailylimit_tv);
		mLastCloseTV = (TextView) findViewById(R.id.last_close_tv);
		mBuy1PriceTV = (TextView) findViewById(R.id.ftt_buy1_price_tv);
		mSell1PriceTV = (TextView) findViewById(R.id.ftt_sell1_price_tv);
		mBuy1AmountTV = (TextView) findViewById(R.id.ftt_buy1_amount_tv);
		mSell1AmountTV = (TextView) findViewById(R.id.ftt_sell1_amount_tv);
		mZuixinTV = (TextView) findViewById(R.id.zuixin_tv);
		mKekaiAmountTV = (TextView) findViewById(R.id.kekai_amount_tv);

		mCodeNameET = (EditText) findViewById(R.id.heyue_code_name_et);
		mAmountET = (EditText) findViewById(R.id.weituo_amount_et);
		mAmountET.setSingleLine();
		// Caps the amount text at 10 characters; the price field below gets the same cap.
		mAmountET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)}); 
		mPriceET =(EditText) findViewById(R.id.price_et);
		mPriceET.setSingleLine();
		mPriceET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		
		// Item order matters: position 0 is buy and position 1 is sell. setRealTimeData and
		// setEnableAmount read the position, while getEntrustbs reads the item text.
		mBuysellSpinner = (Spinner)findViewById(R.id.buysellSpinner);
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[]{
				"1 买入", "2 卖出"
		});
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mBuysellSpinner.setAdapter(adapter1);
		mBuysellSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Position 0 is open and position 1 is close; setEnableAmount branches on this position.
		mKaipingSpinner = (Spinner)findViewById(R.id.kaiPingSpinner);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[]{
				"1 开仓", "2 平仓"
		});
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mKaipingSpinner.setAdapter(adapter2);
		mKaipingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// findViewById returns the same view instances as above, so the single-line and length
		// settings made earlier still apply.
		mPriceET = (EditText) findViewById(R.id.price_et);
		mAmountET = (EditText) findViewById(R.id.weituo_amount_et);
		mWeituo_Btn =(Button)findViewById(R.id.weituo_btn);
		mPriceReduce_Btn1 = (ImageButton)findViewById(R.id.ImageButton01);
		mPriceAdd_Btn1 = (ImageButton) findViewById(R.id.ImageButton02);
		mPriceReduce_Btn2 = (ImageButton) findViewById(R.id.ImageButton03);
		mPriceAdd_Btn2 = (ImageButton) findViewById(R.id.ImageButton04);
		// All five buttons share one listener that dispatches on the view id.
		mWeituo_Btn.setOnClickListener(mBuySellListener);
		mPriceReduce_Btn1.setOnClickListener(mBuySellListener);
		mPriceReduce_Btn2.setOnClickListener(mBuySellListener);
		mPriceAdd_Btn1.setOnClickListener(mBuySellListener);
		mPriceAdd_Btn2.setOnClickListener(mBuySellListener);
		
		mTaobaoBox = (CheckBox)findViewById(R.id.taobao_box);
		mKaipingBox = (CheckBox)findViewById(R.id.kaiping_box);
		mTaobaoBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
			
		});
		mKaipingBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the box forces the close item; unchecking it leaves the spinner where
				// it is.
				if(isChecked) {
					mKaipingSpinner.setSelection(1);
				}
			}
			
		});
		
		TextViewWatcher watcher = new TextViewWatcher(3, 6);
		watcher.setTextSizeListener(new TextSizeListener(){
			public void handler(CharSequence s)
			{
				// Only 5- or 6-character input is looked up; any other length is ignored.
				if (s.length() == 6 || s.length() == 5)
				{
					CodeInfo codeInfo = QuoteConfig.getCodeInfo(getApplicationContext(), s.toString());
					if (codeInfo != null)
					{
						if (codeInfo.isFutures())
						{
							// Retyping the code that is already selected sends no new requests.
							if (mStock == null || !codeInfo.getCode().equals(mStock.getCode()))
							{
								mStock = new Stock();
								mStock.setCodeInfo(codeInfo);
								// Clearing the price lets setRealTimeData refill it from the new
								// contract's quote.
								mPriceET.setText("");
								curFExchType = null;
								// This dialog is dismissed when the type 513 quote reply is
								// handled.
								showProgressDialog();
								
								CodeInfo[] codeInfos = new CodeInfo[1];
								codeInfos[0] = codeInfo;
								//获取最新，买一，卖一等数据
								BusinessAPI.getQuoteDataWithCalAuto(codeInfos, mHandler, NetManager.ConnType.Futures);
								// Cached holdings from an earlier action 1503 reply are shown
								// directly; otherwise they are requested and cached when the reply
								// arrives.
								Session.TradeSavedData d = Session.getInstance().getTradeSavedData("1503");
								if(d == null) {
									BusinessAPI.getFuturesChiCang(mStock.getCode(), mHandler);
								}
								else {
									setChiCang(d.mDs);
								}
								//获取合约信息，如futu_exch_type
								BusinessAPI.getContractCodeInfo(mStock.getCode(), mHandler);
							}
						}
					}
				}
			}
		});
		mCodeNameET.addTextChangedListener(watcher);
    }
	
	
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.ftt_putongweituo);
	}

	
	private View.OnClickListener mBuySellListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
			//降低委托价格
			case R.id.ImageButton01:
				// Text without a decimal point steps by 1; text with one steps by one unit of its
				// last decimal place. For example, "5" becomes "4", while "1" would become 0, so
				// the field is left unchanged.
				String priceStr1 = mPriceET.getText().toString();
				if(priceStr1.indexOf(".") == -1) {
					try {
						Integer priceInt1 = Integer.parseInt(priceStr1);
						priceInt1 --;
						if(priceInt1 > 0)
							mPriceET.setText(priceInt1 + "");
					}
					catch(NumberFormatException e) {
						e.printStackTrace();
					}
				}
				else if(priceStr1.indexOf(".") != -1) {
					try {
						price = Double.parseDouble(priceStr1);
					} catch(NumberFormatException e) {
						e.printStackTrace();
						break;
					}
					DecimalFormat mFormat;
					// Counts the digits after the point: for "3.25" this is 4 - 1 - 1 = 2, so 0.01
					// is subtracted and "0.00" formats 3.24.
					int digit = priceStr1.length() - priceStr1.indexOf(".") - 1;
					Log.d(TAG, digit + "");
					switch(digit) {
					case 1:
						 price -= 0.1;
						if(price > 0) {
							mFormat = new DecimalFormat("0.0");
							priceStr1 = mFormat.format(price);
							break;
						}
					case 2:
						 price -= 0.01;
						if(price > 0) {
							mFormat = new DecimalFormat("0.00");
							priceStr1 = mFormat.format(price);
							break;
						}
					case 3:
						 price -= 0.001;
						if(price > 0) {
							mFormat = new DecimalFormat("0.000");
							priceStr1 = mFormat.format(price);
							break;
						}
					case 4:
						 price -= 0.0001;
						if(price > 0) {
							mFormat = new DecimalFormat("0.0000");
							priceStr1 = mFormat.format(price);
							break;
						}
					// With more than four decimals the price is not changed, and the same text is
					// written back.
					default:
						break;
					}
					
					Log.d(TAG, priceStr1);
					mPriceET.setText(priceStr1);
				}
				break;
			case R.id.ImageButton02:
				// Mirrors the decrease step with no upper bound. For example, "3.9" gives 3.9 +
				// 0.1, formatted as "4.0", and "7" gives "8".
				String priceStr2 = mPriceET.getText().toString();
				if(priceStr2.indexOf(".") == -1) {
					try {
						Integer priceInt2 = Integer.parseInt(priceStr2);
						priceInt2 ++;
						mPriceET.setText(priceInt2 + "");
					}
					catch(NumberFormatException e) {
						e.printStackTrace();
					}
				}
				else if(priceStr2.indexOf(".") != -1) {
					try {
						price = Double.parseDouble(priceStr2);
					} catch(NumberFormatException e) {
						e.printStackTrace();
						break;
					}
					DecimalFormat mFormat;
					int digit = priceStr2.length() - priceStr2.indexOf(".") - 1;
					Log.d(TAG, digit + "");
					switch(digit) {
					case 1:
						price += 0.1;
						mFormat = new DecimalFormat("0.0");
						priceStr2 = mFormat.format(price);
						break;
					case 2:
						price += 0.01;
						mFormat = new DecimalFormat("0.00");
						priceStr2 = mFormat.format(price);
						break;
					case 3:
						price += 0.001;
						mFormat = new DecimalFormat("0.000");
						priceStr2 = mFormat.format(price);
						break;
					case 4:
						price += 0.0001;
						mFormat = new DecimalFormat("0.0000");
						priceStr2 = mFormat.format(price);
						break;
					default:
						break;
					}
					
					Log.d(TAG, priceStr2);
					mPriceET.setText(priceStr2);
				}
				break;
			case R.id.ImageButton03:
				// The amount steps by 100. A decrease is applied only when the result stays
				// positive: "150" becomes "50", but "100" stays because 0 is rejected. Non-integer
				// text is left as it is.
				String amountStr1 = mAmountET.getText().toString().trim();
				try {
					Integer amount1 = Integer.parseInt(amountStr1);
					amount1 -= 100;
					if(amount1 > 0) {
						mAmountET.setText(amount1 + "");
					}
				} catch(NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			case R.id.ImageButton04:
				String amountStr2 = mAmountET.getText().toString().trim();
				try {
					Integer amount2 = Integer.parseInt(amountStr2);
					amount2 += 100;
					mAmountET.setText(amount2 + "");
				} catch(NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			case R.id.weituo_btn:
				// Validation runs in order: code, price, amount. The first failure shows a toast
				// and stops the submission.
				String code = mCodeNameET.getText().toString();
				if(TextUtils.isEmpty(code)) {
					showToast(R.string.codeisnull);
					break;
				}
				String mPrice = mPriceET.getText().toString();
				if(TextUtils.isEmpty(mPrice)) {
					showToast(R.string.priceisnull);
					break;
				}
				//检查价格是否可以转成double型
				try {
					Double.parseDouble(mPrice);
				} catch(NumberFormatException e) {
					e.printStackTrace();
					showToast(R.string.priceiserror);
					break;
				}
				String amount = mAmountET.getText().toString();
				if(TextUtils.isEmpty(amount)) {
					showToast(R.string.amountisnull);
					break;
				}
				//检查委托数量是否可以转成double型
				try {
					// The amount is parsed as a double, so "0" and "0.0" are both rejected as
					// zero; the typed string itself is what gets sent.
					Double amountDouble = Double.parseDouble(amount);
					if(amountDouble == 0.0) {
						showToast(R.string.amountiszero);
						break;
					}
				} catch(NumberFormatException e) {
					e.printStackTrace();
					showToast(R.string.amountiserror);
					break;
				}
				// The request carries the raw field texts and the codes built by the three getters
				// below.
				Map<String ,String> pm = new HashMap<String, String>();
				pm.put("contract_code", code);
				pm.put("entrust_bs", getEntrustbs());
				pm.put("futures_direction", getKaiPing());
				pm.put("hedge_type", getTaoBao());
				pm.put("entrust_amount", amount);
				pm.put("futu_entrust_price", mPrice);
				// The result arrives in mHandler as what 1 with action 1004.
				BusinessAPI.futuresEntrust(pm, mHandler);
				break;
				
			}
		}
	};

	
	@Override
	protected List<MenuItem> getContextMenuItems()
	{
		return Tools.getFuturesKuaiSuWeiTuoListCM();
	}
	

	
	/**
	 * Receives every reply for this screen; objects other than ResultDataStruct are ignored, and
	 * the rest are routed by msg.what.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(!(msg.obj instanceof ResultDataStruct))
			{
				return;
			}
			
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			
			switch (msg.what)
			{
			// This path refreshes the quote fields only; unlike the type 513 path, it neither
			// dismisses the dialog nor recomputes the available amount.
			case 2561:
				// 显示实时行情
				AnsRealTime art = new AnsRealTime(ret.m_DataModel, 0);
				// Looks up the data by the code currently typed; if the field no longer holds that
				// code the result is null and nothing is shown.
				RealTimeData real = art.getRealTimeData(mCodeNameET.getText().toString());
				if (real != null) {
					setRealTimeData(real);
				}
				break;
				
			case 0:
				{
					DataHead mHead = ret.m_dataHead;

					switch (mHead.m_nType) {
	                    case 519:
	                    	AnsSeverCalculate severCal = new AnsSeverCalculate(ret.m_DataModel);
	                        // Limit prices are formatted with the current contract's price format;
	                        // a zero price is shown as "--".
	                        SeverCalculateData data = severCal.getSeverCalculateData(mStock.getCode());
	                        if (data.getDownPrice() == 0) {
	                            mLimitDownTV.setText("--");
	                        } else {
	                            // 设置跌停值
	                            mLimitDownTV.setText(mStock.getCodeInfo().getPriceFormat()
	                                .format(data.getDownPrice()));
	                        }
	
	                        if (data.getUpPrice() == 0) {
	                            mlimitUpTV.setText("--");
	                        } else {
	                            // 设置涨停值
	                        	mlimitUpTV.setText(mStock.getCodeInfo().getPriceFormat()
	                                .format(data.getUpPrice()));
	                        }
	
	                        break;
	                    case 513:
	                    	// Closes the dialog opened when the contract changed, then shows the
	                    	// quote and recomputes the available amount.
	                    	dismissProgressDialog();
	
	                    	AnsRealTime art2 = new AnsRealTime(ret.m_DataModel, 0);
	                        RealTimeData real2 = art2.getRealTimeData(mCodeNameET.getText().toString());
	                        if (real2 != null) {
	                            setRealTimeData(real2);
	
	                            setEnableAmount();
	                        }
	                        break;
	                    default:
						break;
					}
				}
				break;
				
			case 1:
				JDataSet ds = ret.ds;
				// 期货交易
				if (ds.getError_no() != 0)
				{
					// 错误信息
					WaringDialogMessage = ds.getErrorInfo();
					showDialog(DIALOG_WARNING);
					break;
				}
				if (ds != null)
				{
					switch (ds.getAction())
					{
					//获取期货账户，即fundid
					case 1500:
					{
						// The account has arrived, so a setEnableAmount call deferred while it was
						// pending is run now.
						gettingfa = false;
						Session.getInstance().setCurFuturesAccount(ds);
						//之前未能设置可开数量，现在补设
						if(needSetEnableAmount) {
							needSetEnableAmount = false;
							setEnableAmount();
						}
					}
					break;
					
					//获取持仓数量
					case 1503:
						// Holdings are shown and cached under "1503" so later contract changes and
						// setEnableAmount can reuse them without a new request.
						setChiCang(ds);
						Session.TradeSavedData d = new Session.TradeSavedData();
						d.mDs = ds;
						Session.getInstance().saveTradeData("1503", d);
						//之前未能设置可开数量，现在补设
						if(needSetEnableAmount) {
							needSetEnableAmount = false;
							setEnableAmount();
						}
						break;
					//获取合约信息，包括futu_exch_type
					case 1510:
						// The exchange type is taken only from a reply with exactly one row.
						if(ds.getRow() == 1) {
							int dxExchType = ds.getIndexByName("futu_exch_type");
							ds.getIndexByName("futu_price_step");
							if (dxExchType != -1)
							{
								curFExchType = ds.getValue(0, dxExchType);
							}
						}
						System.out.println("1002");
						break;
					//处理下单请求
					case 1004:
						// Success needs error number 0 and exactly one row; the entrust number is
						// appended when that column exists. Clearing the price lets the next quote
						// refill it.
						if (ds.getError_no() == 0 && ds.m_rows==1)
						{
							String warnstr = "委托成功";
							int dx_no = ds.getIndexByName("entrust_no");
							if (dx_no != -1)
							{
								warnstr += ",委托编号：" + ds.m_records[0][dx_no];
							}
							
							new AlertDialog.Builder(FuturesPuTongWeiTuoActivity.this)
		                    .setTitle(R.string.trade_dialog_title)
		                    .setNegativeButton("确定", null)
		                    .setIcon(android.R.drawable.ic_menu_agenda)
		                    .setMessage(warnstr)
		                    .show();
							
							mPriceET.setText("");
							mAmountET.setText("");
						}
						else
						{
							new AlertDialog.Builder(FuturesPuTongWeiTuoActivity.this)
		                    .setTitle(R.string.trade_dialog_title)
		                    .setNegativeButton("确定", null)
		                    .setIcon(android.R.drawable.ic_menu_agenda)
		                    .setMessage(ds.getErrorInfo())
		                    .show();
						}
						break;
					default:
						break;
					}
				}
				break;
				
				
			}
		}
		
		//将最新，买一，卖一等显示在界面上
        private void setRealTimeData(RealTimeData real) {
            real.resetCodeInfo(getApplicationContext());
            //买一数量
            mBuy1AmountTV.setText(String.valueOf(real.getData().getBuyCount1()));
            //卖一数量
            mSell1AmountTV.setText(String.valueOf(real.getData().getSellCount1()));
            //买一价格
            mBuy1PriceTV.setText(real.getBuy1PriceStr());
            mBuy1PriceTV.setTextColor(real.getBuy1PriceColor());
            //卖一价格
            mSell1PriceTV.setText(real.getSell1PriceStr());
            mSell1PriceTV.setTextColor(real.getSell1PriceColor());
            // Previous close comes from the code info and the latest price from the quote.
            mLastCloseTV.setText(real.getCodeInfo().getPrevPirceStr());
            mZuixinTV.setText(real.getPriceStr());
            // Only an empty price field on the buy side gets the sell-one price. An empty field on
            // the sell side gets the buy-one price; a typed price is kept.
            if(TextUtils.isEmpty(mPriceET.getText()) && mBuysellSpinner.getSelectedItemPosition() == 0) {
            	mPriceET.setText(real.getSell1PriceStr());
            }
            else if(TextUtils.isEmpty(mPriceET.getText())) {
            	mPriceET.setText(real.getBuy1PriceStr());
            }
            
            
        }
	};
	
	//获取持仓数量，并将之展示在界面上
	public void setChiCang(JDataSet ds) {
		// Both fields start at "0". Each row whose contract_code equals the current code writes
		// its enable_amount into the buy field (entrust_bs "1") or the sell field ("2"). A later
		// row for the same side overwrites an earlier one, and a value "5" is shown as "5.0" after
		// parsing.
		int dxBs = ds.getIndexByName("entrust_bs");
		int dxEa = ds.getIndexByName("enable_amount");
		mChicangBuyTV.setText("0");
		mChicangSellTV.setText("0");
		
		if(ds.getRow() != 0 && dxBs != -1) {
			int dxCode = ds.getIndexByName("contract_code");
			if(dxCode != -1 && mStock != null) {
				for(int i = 0; i < ds.getRow(); i++) {
					String contractcode = ds.getValue(i, dxCode);
					try {
						if(contractcode != null & contractcode.equals(mStock.getCode())) {
							String bs = ds.getValue(i, dxBs);
							if("1".equals(bs)) {
								String v = ds.getValue(i, dxEa);
								double vv = Double.parseDouble(v);
								mChicangBuyTV.setText(String.valueOf(vv));
							}
							else if("2".equals(bs)) {
								String v = ds.getValue(i, dxEa);
								double vv = Double.parseDouble(v);
								mChicangSellTV.setText(String.valueOf(vv));
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		if("--".equals(mChicangBuyTV.getText()))
			mChicangBuyTV.setText("0");
		if("--".equals(mChicangSellTV.getText()))
			mChicangSellTV.setText("0");
	}
	
	//设置可开数量
	private boolean needSetEnableAmount = false;
	public void setEnableAmount() {
		int selectPos = mKaipingSpinner.getSelectedItemPosition();
		// In the open branch this method only shows the progress dialog and, while the account
		// request is outstanding, marks itself for a retry; it writes no count.
		if(selectPos == 0) {
			//0 为开仓
			showProgressDialog();
			if(gettingfa) {
				needSetEnableAmount = true;
			}
		}
		else {
			// The close branch depends on the cached holdings; without them it marks itself for a
			// retry when the holdings reply arrives.
			Session.TradeSavedData d = Session.getInstance().getTradeSavedData("1503");
			if(d == null) {
				needSetEnableAmount = true;
				return;
			}
			//平仓时显示可平数量
			JDataSet ds = d.mDs;
			
			boolean hasV = false;
			int dxBs = ds.getIndexByName("entrust_bs");	//买卖方向
			// Closable quantity is read from real_amount, while setChiCang shows enable_amount.
			int dxEa = ds.getIndexByName("real_amount");	//可平数量
			if(ds.getRow() != 0 && dxBs != -1 && dxEa != -1) {
				int dxCode = ds.getIndexByName("contract_code");
				//必须选择了合约才可考虑计算可平数量
				if(dxCode != -1 && mStock != null) {
					for(int i = 0; i < ds.getRow(); i++) {
						//根据合约代码找到相应的记录
						String contractcode = ds.getValue(i, dxCode);
						if(contractcode != null && contractcode.equals(mStock.getCode())) {
							String bs = ds.getValue(i, dxBs);
							try {
								//并根据买卖方向找到记录
								if(String.valueOf(mBuysellSpinner.getSelectedItemPosition() + 1).equals(bs)) {
									hasV = true;
									String v = ds.getValue(i, dxEa);
									double vv = Double.parseDouble(v);
									mKekaiAmountTV.setText(String.valueOf(vv));
								}
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			// With no matching row, or missing columns, the closable amount shows "0".
			if(!hasV)
				mKekaiAmountTV.setText("0");
		}
	}
	
	public String getEntrustbs() {
		// Reads the text of the selected item: "1 买入" contains 买 and yields "1"; any other item
		// yields "2".
		TextView tv = (TextView)mBuysellSpinner.getSelectedView();
		return tv.getText().toString().contains("买") ? "1" : "2";
	}
	
	public String getKaiPing() {
		// "1 开仓" contains 开 and yields "1" (open); the close item yields "2".
		TextView tv = (TextView)mKaipingSpinner.getSelectedView();
		return tv.getText().toString().contains("开") ? "1" : "2";
	}
	
	public String getTaoBao() {
		// The hedge_type value sent is "1" when the box is checked and "0" otherwise.
		return mTaobaoBox.isChecked() ? "1" : "0";
	}

}
