/*
 * Order-entry screen for the four margin trade kinds, with the kind chosen by the intent extra
 * "keymargin" and held in marginType. When the user types a six-digit code, the text watcher looks
 * up its CodeInfo, selects the matching stock account and entrust-prop list, and requests a live
 * quote. Replies come back through mHandler, which fills the five-level book, picks a default
 * price and asks setEnableAmount for the available amount. doTrade validates the form, checks the
 * amount against that available figure, shows a confirmation dialog and then sends the order. Both
 * doTrade and setEnableAmount need the stock accounts cached in Session; if none are cached they
 * request them and set a flag, and the handler resumes the waiting call when the accounts arrive.
 */
package com.wellebex.stockwinner.margin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.TextSizeListener;
import com.wellebex.stockwinner.util.TextViewWatcher;
import com.wellebex.stockwinner.widget.MySoftKeyBoard;
import com.wellebex.stockwinner.widget.Stock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntrustActivity extends AbstractActivity {
	
	private TextView mSellBuyLabelTV;//可买的label
	private TextView mSellBuyTV;//可卖
	private TextView mChengJiaoTV;//成交
	private TextView mUpDownPrecentTV;//涨跌幅
	private TextView mUpLimitTV;//涨停
	private TextView mDownLimitTV;//跌停
	private TextView mPreCloseTV;//昨收
	/**
	 * 委托代码-股东代码
	 */
	private Spinner mStockAccountSpinner;
	
	/**
	 * Every list this spinner is given starts with TzyjConfig.PROP_0, so position 0 always means a
	 * priced (limit) order. Any other position is a market-type prop, and its code comes from
	 * GMethod.getEntrustProp applied to the shown text.
	 */
	private Spinner mEntrustPropSp;
	/**
	 * 买一档价格
	 */
	private TextView mBuy1priceTV;
	/**
	 * 买二档价格
	 */
	private TextView mBuy2priceTV;
	
	private TextView mBuy3priceTV;
	
	private TextView mBuy4priceTV;
	
	private TextView mBuy5priceTV;
	
	private TextView mSell1priceTV;
	
	private TextView mSell2priceTV;
	private TextView mSell3priceTV;
	private TextView mSell4priceTV;
	private TextView mSell5priceTV;
	
	private TextView mBuy1AmountTV;
	private TextView mBuy2AmountTV;
	private TextView mBuy3AmountTV;
	private TextView mBuy4AmountTV;
	private TextView mBuy5AmountTV;
	
	private TextView mSell1AmountTV;
	private TextView mSell2AmountTV;
	private TextView mSell3AmountTV;
	private TextView mSell4AmountTV;
	private TextView mSell5AmountTV;
	
	private EditText mAmountET;//数量
	private EditText mPriceET;//委托价格
	private Button mConfirmBtn;
	private EditText mCodeET;
	private Stock mStock;
	
	/**
	 * Set by selectStockAccount from the entered code through TzyjConfig. It is sent as
	 * exchange_type and decides which prop list setEntrustProp installs. It stays null until the
	 * first code is entered.
	 */
	private String mCurExchangeType;
	/**
	 * Last prop position the spinner listener acted on. Because it starts at 0, the spinner's
	 * initial selection of item 0 changes nothing.
	 */
	private int mPropSelectPosition;
	/**
	 * Replaced in onWellebexCreate before loadViews runs. loadViews, setLabelColor and
	 * loadInitData all branch on it, so it must be set first.
	 */
	private int marginType=1;
	private TextView mNameTV;
	private TextView mStockAccountTV;
	private TextView mCodeTV;
	private TextView mNameLabelTV;
	private TextView mPropTV;
	private TextView mPriceTV;
	private TextView mKeMailAmountLable;
	private TextView mKeMailAmount;
	/**
	 * Hidden by loadViews for each of the four kinds below, so any amount written to mKeMailAmount
	 * is not on screen for them.
	 */
	private TableRow mKeMailTableRow;
	private TextView mAmountTV;
	/**
	 * Values of marginType. Together they decide entrust_bs and entrust_type in doTrade, and which
	 * query setEnableAmount sends.
	 */
	public static final int RZMR = 1;
	public static final int RQMC = 2;
	public static final int MQHQ = 3;
	public static final int MQHK = 4;
	
	/**
	 * Shared click handler for the buttons, the book rows and the available-amount label. A row
	 * tap copies that row's price only while a priced order (position 0) is selected. For RZMR and
	 * MQHQ it then re-queries the available amount, because that query sends the price.
	 */
	View.OnClickListener mBuySellListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.trade_ok_btn://提交委托
					doTrade();
					break;
				case R.id.trade_cancel_btn://清除所有数据
					doClearData();
					break;
				case R.id.sell1_tr:
				case R.id.sell2_tr:
				case R.id.sell3_tr:
				case R.id.sell4_tr:
				case R.id.sell5_tr:
				case R.id.buy1_tr:
				case R.id.buy2_tr:
				case R.id.buy3_tr:
				case R.id.buy4_tr:
				case R.id.buy5_tr:
				case R.id.chengjiao_tr:
				case R.id.preclose_tr:
				case R.id.uplimit_tr:
				case R.id.downlimit_tr:
					if(mEntrustPropSp.getSelectedItemPosition() == 0){
						// The value cell must stay the second child of each clickable TableRow.
						// Otherwise this cast fails or the wrong text is copied into the price.
						TextView tv = (TextView)((TableRow)v).getChildAt(1);
						mPriceET.setText(tv.getText());
						if(marginType==RZMR||marginType==MQHQ){
							setEnableAmount();
						}
					}
					break;
				case R.id.sell_buy_tv:
					// "--" is the placeholder set by doClearData and by failed amount replies, so
					// it is never copied into the amount field.
					if(!"--".equals(mSellBuyTV.getText())){
						mAmountET.setText(mSellBuyTV.getText());
					}
					break;	
			}	
		}
	};
	/**
	 * Deferred-work flags: set when setEnableAmount or doTrade finds no cached stock accounts. The
	 * action 407 branch of mHandler reads them and clears them.
	 */
	protected boolean needenableset = false;
	protected boolean needbuyset =false;
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// The layout must be inflated before loadViews, because every findViewById there depends
		// on it.
		setContentView(R.layout.marginentrust_activity);

		marginType = getIntent().getIntExtra("keymargin", 1);
		System.out.print("session.getTradeType:::::mConnType::::::"+marginType);
		System.out.print("Session.getInstance().getTradeType()::::"+Session.getInstance().getTradeType());
		loadViews();
		loadInitData();
	}

	/**
	 * 当前委托方式列表的类型，1 或 2
	 */
	private int curMarketProp = 1;
	/**
	 * Exchange types "1" and "D" get the three-item list, and "2" and "H" get the six-item list;
	 * any other type leaves the spinner unchanged. The list is rebuilt only when its group
	 * changes, so the user's prop choice survives between codes of the same group. Example: at
	 * start curMarketProp is 1, a type "2" code arrives, the six-item list is installed and
	 * curMarketProp becomes 2.
	 */
	protected void setEntrustProp(){
		if("1".equals(mCurExchangeType)||"D".equals(mCurExchangeType)){
			if(curMarketProp == 1)
				return;
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
					R.layout.spinner_item_mktbuy, new CharSequence[] { TzyjConfig.PROP_0,TzyjConfig.PROP_R,TzyjConfig.PROP_U});
			mEntrustPropSp.setSelection(0);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			curMarketProp = 1;
			mEntrustPropSp.setAdapter(adapter);
		}else if("2".equals(mCurExchangeType)||"H".equals(mCurExchangeType)){
			if(curMarketProp == 2)
				return;
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
					R.layout.spinner_item_mktbuy, new CharSequence[] { TzyjConfig.PROP_0,TzyjConfig.PROP_Q,
							TzyjConfig.PROP_S,TzyjConfig.PROP_T,TzyjConfig.PROP_U,TzyjConfig.PROP_V});
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mEntrustPropSp.setSelection(0);
			mEntrustPropSp.setAdapter(adapter);
			curMarketProp = 2;
		}	
	}
	/**
	 * Dispatches on msg.what: 0 for quote-channel replies keyed by data type, -1 for a send
	 * failure, 1 for trading replies keyed by action, and 18 for quote updates. Messages whose obj
	 * is not a ResultDataStruct are ignored.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.obj instanceof ResultDataStruct){
				ResultDataStruct ret = (ResultDataStruct)msg.obj;
				List<Stock>stockList;
				switch(msg.what){
					case 0:
						switch(ret.m_dataHead.m_nType){
						case 513:{//融资-实时行情
							stockList = Public.parseStockData(getApplicationContext(), ret.m_DataModel, null);
							// A reply is used only if it holds exactly one stock equal to mStock.
							// A late quote for a code the user has already replaced is therefore
							// dropped.
							if(stockList.size()==1){
								Stock stock = stockList.get(0);
								if(mStock != null && mStock.equals(stock)){
									mStock = stock;
									setStockInfo();
									// For MQHK and RQMC the amount query is sent here, once the
									// quote is in. For RZMR and MQHQ, setStockInfo sends it itself
									// after filling in the default price.
									if(marginType==MQHK||marginType==RQMC)
										setEnableAmount();//设置可用数量
									mAmountET.requestFocus();
								}
							}		
						}break;
						case 1035:{//基本资料
							AnsStockBaseData info = new AnsStockBaseData(ret.m_DataModel, 0);
							// Attaches the base data to the CodeInfo cached by QuoteConfig and
							// hands that to mStock, so later reads of mStock's CodeInfo (such as
							// the limit check in doTrade) see it.
							AnsStockBaseData.BaseData baseData = mStock != null ? info.getBaseData(mStock.getCode()) : null;
							if(baseData != null){
								CodeInfo codeInfo = QuoteConfig.getCodeInfo(getApplicationContext(), mStock.getCode());
								if(codeInfo != null){
									codeInfo.setBaseData(baseData);
									mStock.setCodeInfo(codeInfo);
								}
							}
						}break;
					}break;
					case -1:{//发送失败
						dismissProgressDialog();
						// WaringDialogMessage must be assigned before showDialog, because the
						// warning dialog reads it.
						WaringDialogMessage = ret.m_errorMsg;
						
						showDialog(DIALOG_WARNING);
					}break;
					case 1:{
						JDataSet ds = ret.ds;	
						dismissProgressDialog();
						// A nonzero error_no ends handling here, so the action switch below only
						// ever sees successful replies. A negative code whose text matches the
						// eligibility message clears the whole stock form. Other errors go to the
						// warning dialog.
						if (ds.getError_no() != 0) {
							if (ds.getError_no() < 0 && ds.getErrorInfo().contains("证券资格信息不存在")) {
								String title = "警告";
								String okBtn = "确认";
								// getCode is read here, before doClearStockData empties the code
								// field below. Swapping these steps would put an empty code in the
								// message.
								String returnStr = "代码："+getCode() +"的股票不具备融资融券资格，请选择 具有融资融券资格的股票";
								int icon = android.R.drawable.ic_dialog_alert;
								Tools.showSelfAlertDialog(EntrustActivity.this,icon,returnStr,title,okBtn);
								doClearStockData();
							} else {
								WaringDialogMessage = ds.getErrorInfo();
								showDialog(DIALOG_WARNING);
							}
							return;
						}
						switch(ds.getAction()){
						// Stores the accounts, rebuilds the account spinner on the entered code's
						// account, then resumes whichever request was waiting for them: trading
						// first, else the amount query. Both flags are cleared so a later 407
						// repeats nothing.
						case 407:{//设置股东账号
							Session.getInstance().setCurStockAccount(ds);
							setStockAccount(false);
							if(isValidCode())
								selectStockAccount(getCode().toString());
							if(needbuyset){
								doTrade();
							}else if(needenableset){
								setEnableAmount();
							}
							needbuyset=false;
							needenableset=false;
						} break;
						// Reads the first row only. For MQHQ the column is shortsell_debit_amount;
						// for the other kinds it is enable_amount. The value is truncated through
						// double, so "1500.00" becomes "1500". If parsing fails, the raw text is
						// shown. With zero rows or a missing column the label keeps its old value.
						case 702:
						case 701:
						case 703:{//设置买入，买券还券 可买数量
											
							if(ds.getError_no() == 0){
								int dx_enable_amount = ds.getIndexByName("enable_amount"); 
								if(marginType==MQHQ){
									dx_enable_amount = ds.getIndexByName("shortsell_debit_amount");
								}
								if(dx_enable_amount != -1){
									if(ds.m_rows==0){
										break;
									}else{
										String value = ds.m_records[0][dx_enable_amount];
										try{
											value = String.valueOf((int)Double.parseDouble(value));
										}catch(Exception e){
											e.printStackTrace();
										}
										mSellBuyTV.setText(value);
										break;
									}
								}
							}else{
								mSellBuyTV.setText("--");
								break;
							}
							
						}break;
						// Scans every returned position and shows enable_amount for the row whose
						// stock_code equals the entered code. With zero rows the label shows "0".
						// If rows come back but none match, the label keeps its earlier value.
						case 403:{//设置可卖数量
							int dx_sc = ds.getIndexByName("stock_code"); 
							int dx_ea = ds.getIndexByName("enable_amount");
							if(dx_ea != -1  && dx_sc != -1){
								for( String record[] : ds.m_records){
									if (getCode().toString().equals(record[dx_sc]))
										mSellBuyTV.setText(record[dx_ea]);
								}
								if(ds.getRow() ==0)
									mSellBuyTV.setText("0");
							}
						}break;
						
						case 301:{
							int dx_enable_amount = ds.getIndexByName("enable_amount");
							if(dx_enable_amount != -1){
								for( String record[] : ds.m_records){
									if (getCode().toString().equals(record[dx_enable_amount]))
										mKeMailAmount.setText(record[dx_enable_amount]);
								}
								if(ds.getRow() ==0)
									mKeMailAmount.setText("0");
							}
						}break;
						// Order accepted. entrust_no from row 0 is appended when that column
						// exists. doClearData then wipes price, amount and quote, but keeps the
						// code, the account and mStock.
						case 704:{//委托结果
							String message = "委托成功！";
							int dx_main = ds.getIndexByName("entrust_no");
							if(dx_main != -1){
								message = message + "委托号为：" + ds.getValue(0, dx_main);
							}
							AlertDialog.Builder alert = new AlertDialog.Builder(EntrustActivity.this);
							alert.setTitle(R.string.trade_dialog_title)
							.setNegativeButton("确定",null)
							.setIcon(android.R.drawable.ic_menu_agenda)
							.setMessage(message).show();
							doClearData();
						}break;
						}
					}break;
					// Quote updates use the same one-stock, same-code check as type 513. They only
					// redraw; they send no amount query and move no focus.
					case 18:
						stockList = Public.parseStockData(getApplicationContext(), ret.m_DataModel, null);
						if(stockList.size()==1){
							Stock stock = stockList.get(0);
							if(mStock != null && mStock.equals(stock)){
								mStock = stock;
								setStockInfo();
							}
						}		
						break;
				}
			}
		}		
	};
	
	/**
	 * Validates the form and sends the order through a confirmation dialog. Price is required and
	 * must parse only for a limit order (position 0). Amount must parse as a whole number, as
	 * doConfireBeforeTrade later reads it with Integer.parseInt.
	 */
	private void doTrade(){
		CharSequence code = getCode();
		if (TextUtils.isEmpty(code)) {
			showToast(R.string.codeisnull);
			return;
		}
		// Stays 0 for market-type orders; it is read only by the limit-price warning, which runs
		// for position 0 only.
		double fprice = 0;
		String price = mPriceET.getText().toString();
		if (mEntrustPropSp.getSelectedItemPosition() == 0) {
			if (TextUtils.isEmpty(price)) {
				showToast(R.string.priceisnull);
				return;
			}
			try {
				fprice = Double.parseDouble(price);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				showToast(R.string.priceiserror);
				return;
			}
		} 
		String amount = mAmountET.getText().toString();
		if (TextUtils.isEmpty(amount)) {
			showToast(R.string.amountisnull);
			return;
		}else{
			try{
				Integer.parseInt(amount);
			}catch(NumberFormatException e){
				e.printStackTrace();
				showToast(R.string.amountiserror);
				return;
			}
		}
		final Map<String, String> paramMap = new HashMap<String, String>();
		// Row 0 holds exchange types and row 1 holds account codes, in the same order the spinner
		// was built from. With no cache, needbuyset makes the action 407 reply call doTrade again.
		// An empty list ends the call silently.
		CharSequence[][] stockaccount=Session.getInstance().getStockAccounts();
		if (stockaccount==null) {
			needbuyset=true;
			showProgressDialog();
			BusinessAPI.getStockAccount(mHandler, NetManager.ConnType.MarginTrade);
			return;
		}
		if (stockaccount[0].length == 0) {
			return;
		}			
		// The spinner position indexes row 1 directly. This works because setStockAccount builds
		// the spinner items from the same arrays in the same order.
		paramMap.put("stock_account", stockaccount[1][mStockAccountSpinner.getSelectedItemPosition()].toString());//股东代码
		paramMap.put("exchange_type", mCurExchangeType);//交易类别;
		paramMap.put("stock_code", getCode().toString());//证券代码;
		if(mEntrustPropSp.getSelectedItemPosition() == 0){//委托价格
			paramMap.put("entrust_price", mPriceET.getText().toString());
			paramMap.put("entrust_prop","0");
		}else{
			// Market-type orders send entrust_price "1" here, while setEnableAmount sends "0" in
			// the same case.
			paramMap.put("entrust_prop", GMethod.getEntrustProp(((TextView)mEntrustPropSp.getSelectedView()).getText()));
			paramMap.put("entrust_price", "1");
		}
		paramMap.put("entrust_amount", mAmountET.getText().toString());//委托数量;
		// RZMR sends bs 1 and type 6, MQHQ bs 1 and type 7, RQMC bs 2 and type 7, and MQHK bs 2
		// and type 6. Any other marginType sends neither key.
		if(marginType==RZMR||marginType==MQHQ){
			paramMap.put("entrust_bs", "1");
			if(marginType==RZMR)
				paramMap.put("entrust_type", "6");
			else paramMap.put("entrust_type", "7");
		}else if(marginType==RQMC){
			paramMap.put("entrust_bs", "2");
			paramMap.put("entrust_type", "7");
		}else if(marginType==MQHK){
			paramMap.put("entrust_bs", "2");
			paramMap.put("entrust_type", "6");
		}
		
		// The confirmation dialog appears only when the amount does not exceed the shown available
		// amount. Otherwise doConfireBeforeTrade has already shown a warning and nothing is sent.
		if(!doConfireBeforeTrade()){
			AlertDialog.Builder alert = new AlertDialog.Builder(EntrustActivity.this);
			alert.setTitle(R.string.tradeconfirm_dialog_title).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int whichButton) {
				        	// The progress dialog opened here is closed by mHandler on either the
				        	// what 1 reply (error or action 704) or the what -1 send failure.
				        	showProgressDialog();
				        	BusinessAPI.rzrq(paramMap, mHandler);
				        }
			      }).setNegativeButton("取消", null)
			      .setIcon(android.R.drawable.ic_menu_agenda);
	        // The dialog lists account, name (when known), code, price or prop, amount and the
	        // kind title from getCustomeTitle.
	        String message = "股东代码：" + ((TextView)mStockAccountSpinner.getSelectedView()).getText();
	        if(mStock != null){
	        	CodeInfo codeInfo = mStock.getCodeInfo();
	        	if(codeInfo != null){
	        		String name = codeInfo.getCodeName();
		        	if(name != null){
		        		message += "\n证券名称：" + name;
		        	}
	        	}
	        }
	        message += "\n证券代码：" + code;
	        if(mEntrustPropSp.getSelectedItemPosition() == 0)
	        	message += "\n委托价格：" + price;
	        else
	        	message += "\n委托方式：" + ((TextView)mEntrustPropSp.getSelectedView()).getText().toString();
	        message += "\n委托数量：" + amount;
	        message += "\n买卖方向：" + getCustomeTitle();
	        LinearLayout layout=new LinearLayout(EntrustActivity.this);
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
	        int mar=5;
	        params.setMargins(mar, mar, mar, mar);
	        layout.setLayoutParams(params);
	        layout.setOrientation(LinearLayout.VERTICAL);    
	           
	        TextView textView = new TextView(EntrustActivity.this);    
	        textView.setText(message);    
	        textView.setPadding(20, 10, 10, 0);    
	        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 18sp.
	        textView.setTextSize(2,18);
	        textView.setTextColor(0xfff8f8f8);
	        layout.addView(textView);  
	        
	        // Runs only for priced orders with a known nonzero low limit. With limits 9.00 and
	        // 11.00, a price of 8.50 adds the low warning, 11.50 adds the high one, and 10.00 adds
	        // none. The warning is a red line in the dialog; the order can still be confirmed.
	        if(mEntrustPropSp.getSelectedItemPosition() == 0){
	        	if(mStock != null){
	        		if(mStock.getCodeInfo() != null){
	        			float downLimit = mStock.getCodeInfo().getLowLimit();
	        			if(downLimit != 0){
	        				String warning = null;
	        				if(fprice < downLimit){
	        					warning  = "委托价格低于跌停价，请确认！";
	        				} else if(fprice > mStock.getCodeInfo().getUpLimit()){
	        					warning  = "委托价格高于涨停价，请确认！";
	        				}
	        				if(warning != null){
	        					TextView wtv = new TextView(EntrustActivity.this);    
		        				wtv.setText(warning);    
		        				wtv.setPadding(20, 0, 10, 0);    
		        				wtv.setTextSize(2,18);
		        				wtv.setTextColor(0xffff0000);
	        					layout.addView(wtv);
	        				}
	        			}
	        		}
	        	}
	        }
	        
	        alert.setView(layout);
	        alert.show();
		}			
	}
	
	/**
	 * Sends the available-amount query for the entered code and does nothing unless the code has
	 * exactly six characters. RZMR uses RREnableAmount, MQHQ sends both rqwtdm and
	 * getBuyEnableAmount, RQMC uses rqmcEnableAmount, and MQHK sends querySTStocks without
	 * entrust_bs or entrust_type. Every reply is delivered to mHandler.
	 */
	private void setEnableAmount(){
		if(!isValidCode()){
			return;
		}
		final Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("exchange_type", mCurExchangeType);
		paramMap.put("stock_code", getCode().toString());
		// The price text is sent as typed, which may be empty if called before a price is filled
		// in.
		if(mEntrustPropSp.getSelectedItemPosition() == 0){//委托价格
			paramMap.put("entrust_price", mPriceET.getText().toString());
			paramMap.put("entrust_prop","0");
		}else{
			paramMap.put("entrust_prop", GMethod.getEntrustProp(((TextView)mEntrustPropSp.getSelectedView()).getText()));
			paramMap.put("entrust_price", "0");
		}
		CharSequence[][] stockaccount=Session.getInstance().getStockAccounts();
		// Same deferral as in doTrade, but it sets needenableset, so the action 407 reply re-runs
		// this query instead of placing an order.
		if (stockaccount == null) {
			needenableset=true;
			showProgressDialog();
			BusinessAPI.getStockAccount(mHandler, NetManager.ConnType.MarginTrade);
			return;
		}
		if (stockaccount[0].length == 0) {
			return;
		}		
		paramMap.put("stock_account", stockaccount[1][mStockAccountSpinner.getSelectedItemPosition()].toString());
		
		if (marginType==RZMR) {
			paramMap.put("entrust_bs", "1");
			paramMap.put("entrust_type", "6");
			showProgressDialog();
			BusinessAPI.RREnableAmount(paramMap, mHandler);
			return;
		}
		else if(marginType==MQHQ){
			paramMap.put("entrust_bs", "1");
			paramMap.put("entrust_type", "7");
			showProgressDialog();
			BusinessAPI.rqwtdm(paramMap, mHandler);
			BusinessAPI.getBuyEnableAmount(paramMap,mHandler, NetManager.ConnType.MarginTrade);
			return;
		}
		else if(marginType==RQMC){
			paramMap.put("entrust_bs", "2");
			paramMap.put("entrust_type", "7");
			showProgressDialog();
			BusinessAPI.rqmcEnableAmount(paramMap, mHandler);
			return;
		}
		else if (marginType==MQHK) {
			showProgressDialog();
			BusinessAPI.querySTStocks(paramMap,mHandler, NetManager.ConnType.MarginTrade);
			return;
		}
		
	}
	
	/**
	 * Binds every widget and wires the shared click listener. It reads marginType, so it must run
	 * after the intent extra has been read.
	 */
	private void loadViews(){
		mStockAccountSpinner = (Spinner) findViewById(R.id.stockAccountSp);
		mEntrustPropSp = (Spinner)findViewById(R.id.entrustPropSpinner);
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
		findViewById(R.id.uplimit_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.downlimit_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.chengjiao_tr).setOnClickListener(mBuySellListener);
		findViewById(R.id.preclose_tr).setOnClickListener(mBuySellListener);
		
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
		mChengJiaoTV = (TextView) findViewById(R.id.chengjiao_tv);
		mUpDownPrecentTV = (TextView) findViewById(R.id.updownprecent_tv);
		mUpLimitTV = (TextView) findViewById(R.id.uplimit_tv);
		mDownLimitTV = (TextView) findViewById(R.id.downlimit_tv);
		mPreCloseTV = (TextView) findViewById(R.id.preclose_tv);
		mSellBuyTV = (TextView) findViewById(R.id.sell_buy_tv);
		mSellBuyTV.setOnClickListener(mBuySellListener);
		
		mPriceET = (EditText) findViewById(R.id.price_et);
		mCodeET = (EditText) findViewById(R.id.code_et);
		mAmountET = (EditText) findViewById(R.id.amount_et);
		mConfirmBtn = (Button)findViewById(R.id.trade_ok_btn);
		mConfirmBtn.setOnClickListener(mBuySellListener);
		mNameTV = (TextView)findViewById(R.id.name_tv);
		mStockAccountTV=(TextView)findViewById(R.id.stockaccountTv);
		mCodeTV=(TextView)findViewById(R.id.code_tv);
		mNameLabelTV=(TextView)findViewById(R.id.namelabeltv);
		mPropTV=(TextView)findViewById(R.id.prop_tv);
		mPriceTV=(TextView)findViewById(R.id.price_tv);
		// The condition covers all four kinds, so the row is found and hidden for each of them.
		if(marginType==MQHQ||marginType==RZMR||marginType==RQMC||marginType==MQHK){
			mKeMailTableRow=(TableRow)findViewById(R.id.kemaitablerow);
			mKeMailTableRow.setVisibility(View.GONE);
		}
		mKeMailAmountLable=(TextView)findViewById(R.id.kemaiamountlable_tv);
		mKeMailAmount=(TextView)findViewById(R.id.kemailamount_tv);
		mSellBuyLabelTV=(TextView)findViewById(R.id.sell_buy_label_tv);
		mAmountTV=(TextView)findViewById(R.id.amount_tv);
		// setLabelColor colours views found above, so it must stay after these lookups.
		setLabelColor();
		// 用来判断当输入的数字是6位时,需要相关处理
		TextViewWatcher watcher = new TextViewWatcher(1, 6);
		watcher.setTextSizeListener(new TextSizeListener() {
			@Override
			public void handler(CharSequence s) {
				if (s.length() == 6) {
					// Acts only on a new code: either no stock yet and a valid code, or a code
					// different from mStock's. Retyping the same six digits does not reload.
					if((mStock == null && isValidCode()) || (mStock != null && !getCode().equals(mStock.getCode()))){
						mStock = new Stock();
						String codeString = getCode().toString();
				        // selectStockAccount sets mCurExchangeType, which setEntrustProp reads, so
				        // this order must be kept.
				        selectStockAccount(codeString);
				        setEntrustProp();
				        mPriceET.setText("");
				        mAmountET.setText("");
				        mPriceET.requestFocus();
				        doClearData();
				        CodeInfo codeInfo = QuoteConfig.getCodeInfo(
				        		getApplicationContext(), codeString);
						// An unknown code or an index leaves mStock null. mHandler then drops
						// quote replies, and setStockInfo returns early.
						if (codeInfo == null) {
							mNameTV.setText("");
							showToast("股票代码错误,请重新输入!");
							mStock = null;
						} else {
							mStock.setCodeInfo(codeInfo);
							mNameTV.setText(codeInfo.getCodeName());
							if(codeInfo.isIndex()){
								showToast("指数不能进行买卖,请重新输入!");
								mStock = null;
							}else{
								// 直接获取实时行情,首次
								BusinessAPI.getRealDataAndAutoPush(codeInfo, mHandler);
							}
						}
					}
				}
			}
		});
		mCodeET.addTextChangedListener(watcher);
		// The inherited custom keyboard is attached to the code and amount fields; the price field
		// is not given to it.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.addEditViewListener(mCodeET);
		mSoftKeyBoardForEditText.addEditViewListener(mAmountET);
	}
	/**
	 * 根据证券代码的交易类别选择股东代码
	 * @param codeString
	 */
	protected void selectStockAccount(String codeString) {
		// Selects the first account whose exchange type equals the code's type; if none matches,
		// the selection is unchanged. mCurExchangeType is set even when no accounts are cached.
		TzyjConfig tc = TzyjConfig.getCodeExchInstance(getApplicationContext());
		mCurExchangeType = tc.getExchangeType(codeString);
		CharSequence[][] cs = Session.getInstance().getStockAccounts();
		if(cs == null)
			return;
		for(int i=0; i<cs[0].length; i++){
			if(cs[0][i].equals(mCurExchangeType)){
				mStockAccountSpinner.setSelection(i);
				break;
			}
		}
	}

	/**
	 * Checks length only; it does not check that the characters are digits.
	 */
	private boolean isValidCode(){
		CharSequence code = getCode();
		return code != null && code.length() == 6;
	}
	
	private void loadInitData(){
		// Puts the "--" placeholders in place before any quote arrives.
		doClearData();
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
				R.layout.spinner_item_mktbuy, new CharSequence[] { TzyjConfig.PROP_0,TzyjConfig.PROP_R,TzyjConfig.PROP_U});
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		mEntrustPropSp.setAdapter(adapter);
		// true lets it request the accounts when none are cached. The action 407 reply later calls
		// it with false to fill the spinner.
		setStockAccount(true);
		mEntrustPropSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 re-enables the price field, empties it and calls setStockInfo to
				// refill a default price from the current quote. Other positions show fixed text
				// and disable the field; doTrade and setEnableAmount ignore that text for non-zero
				// positions.
				if(mPropSelectPosition != position){
					if(position == 0){
						mPriceET.setEnabled(true);
						mPriceET.setText("");
						setStockInfo();
					} else{
						mPriceET.setText("市价委托");
						mPriceET.setEnabled(false);
					}
					mPropSelectPosition = position;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		if(marginType==RZMR||marginType==MQHQ){
			// For RZMR and MQHQ, the text at focus gain is remembered. On focus loss, a changed
			// price (say "10.00" to "9.80") re-queries the available amount; an unchanged one does
			// not.
			mPriceET.setOnFocusChangeListener(new View.OnFocusChangeListener(){
				private String yp=null;
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if(hasFocus){//获得焦点
						yp=((TextView)view).getText().toString();
					}else{
						if(yp!=null&&(!yp.equals(((TextView)view).getText().toString()))){
							setEnableAmount();
						}
					}
				}
			});				
		}
		if(marginType == MQHK){
			mSellBuyLabelTV.setText("可卖");
		}else if(marginType == RQMC){
			mSellBuyLabelTV.setText("可卖");
		}else if(marginType == MQHQ){
			mKeMailAmountLable.setText("可买");
			mSellBuyLabelTV.setText("应还");
		}
	}
	
	/**
	 * With isFirst false and no cached accounts it does nothing, so the 407 reply cannot trigger
	 * another account request. Items read as market name, "-", account code. Installing a new
	 * adapter resets the selection, which is why the 407 branch calls selectStockAccount
	 * afterwards.
	 */
	private void setStockAccount(boolean isFirst){
		CharSequence[][] cs = Session.getInstance().getStockAccounts();
		if(cs == null){
			if(isFirst){
				showProgressDialog();
				BusinessAPI.getStockAccount(mHandler, NetManager.ConnType.MarginTrade);
			}
		}else{
			int length = cs[0].length;
			CharSequence[] sSubTypes = new CharSequence[length];
			for(int i=0; i<length; i++){
				sSubTypes[i] = GMethod.getMarketName(cs[0][i]).toString() + "-" + cs[1][i];
			}
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
			R.layout.spinner_item_mktbuy, sSubTypes);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mStockAccountSpinner.setAdapter(adapter);	
		}		
	}

	public void setLabelColor() {
		// Green for MQHK and RQMC, red for every other value.
		int marginTypecolor=Tools.TRADERED;
		if(marginType==MQHK||marginType==RQMC){
			marginTypecolor=Tools.TRADEGREEN;
		}
		if(marginType==MQHQ){
			mKeMailAmountLable.setTextColor(Tools.TRADERED);
		}
		mStockAccountTV.setTextColor(marginTypecolor);
		mCodeTV.setTextColor(marginTypecolor);
		mPropTV.setTextColor(marginTypecolor);
		mPriceTV.setTextColor(marginTypecolor);
		mSellBuyLabelTV.setTextColor(marginTypecolor);
		mAmountTV.setTextColor(marginTypecolor);
		mNameLabelTV.setTextColor(marginTypecolor);
	}


	/**
	 * Returns the field's live text. Callers call toString when they need a fixed copy.
	 */
	private CharSequence getCode(){
		CharSequence s = mCodeET.getText();
		return s;
	}
	@Override
	public CharSequence getCustomeTitle(){
		CharSequence title = null;

		switch(marginType){
		case RZMR:
			title = "融资买入";
			break;
		case RQMC:
			title = "融券卖出";
			break;
		case MQHQ:
			title = "买券还券";
			break;
		case MQHK:
			title = "卖券还款";
			break;
			default:break;
		}
		return title;
	}
	
	
	/**
	 * 显示证券的实时行情
	 */
	protected void setStockInfo() {
		// Both the stock and its CodeInfo are needed; the CodeInfo supplies the previous close and
		// the limits. Each level's colour compares its price with the previous close, and a level
		// is coloured only when both strings are present.
		if(mStock == null || mStock.getCodeInfo() == null)
			return;
		//设置买1,买2,买3,买4,买5价格
		mBuy1priceTV.setText(mStock.m_lBuyPrice1);
		mBuy2priceTV.setText(mStock.m_lBuyPrice2);
		mBuy3priceTV.setText(mStock.m_lBuyPrice3);
		mBuy4priceTV.setText(mStock.m_lBuyPrice4);
		mBuy5priceTV.setText(mStock.m_lBuyPrice5);
		//设置卖1,卖2,卖3,卖4,卖5价格
		mSell1priceTV.setText(mStock.m_lSellPrice1);
		mSell2priceTV.setText(mStock.m_lSellPrice2);
		mSell3priceTV.setText(mStock.m_lSellPrice3);
		mSell4priceTV.setText(mStock.m_lSellPrice4);
		mSell5priceTV.setText(mStock.m_lSellPrice5);
		if(mStock.m_lBuyPrice1 != null && mStock.m_lPreClose != null )
			mBuy1priceTV.setTextColor(Public.getPriceColor(Double.valueOf(mStock.m_lBuyPrice1), Double.valueOf(mStock.m_lPreClose)));
		if(mStock.m_lBuyPrice2 != null && mStock.m_lPreClose != null )
			mBuy2priceTV.setTextColor(Public.getPriceColor(Double.valueOf(mStock.m_lBuyPrice2), Double.valueOf(mStock.m_lPreClose)));
		if(mStock.m_lBuyPrice3 != null && mStock.m_lPreClose != null )
			mBuy3priceTV.setTextColor(Public.getPriceColor(Double.valueOf(mStock.m_lBuyPrice3), Double.valueOf(mStock.m_lPreClose)));
		if(mStock.m_lBuyPrice4 != null && mStock.m_lPreClose != null )
			mBuy4priceTV.setTextColor(Public.getPriceColor(Double.valueOf(mStock.m_lBuyPrice4), Double.valueOf(mStock.m_lPreClose)));
		if(mStock.m_lBuyPrice5 != null && mStock.m_lPreClose != null )
			mBuy5priceTV.setTextColor(Public.getPriceColor(Double.valueOf(mStock.m_lBuyPrice5), Double.valueOf(mStock.m_lPreClose)));
		if(mStock.m_lSellPrice1 != null && mStock.m_lPreClose != null )
			mSell1priceTV.setTextColor(Public.getPriceColor(Double.valueOf(mStock.m_lSellPrice1), Double.valueOf(mStock.m_lPreClose)));
		if(mStock.m_lSellPrice2 != null && mStock.m_lPreClose != null )
			mSell2priceTV.setTextColor(Public.getPriceColor(Double.valueOf(mStock.m_lSellPrice2), Double.valueOf(mStock.m_lPreClose)));
		if(mStock.m_lSellPrice3 != null && mStock.m_lPreClose != null )
			mSell3priceTV.setTextColor(Public.getPriceColor(Double.valueOf(mStock.m_lSellPrice3), Double.valueOf(mStock.m_lPreClose)));
		if(mStock.m_lSellPrice4 != null && mStock.m_lPreClose != null )
			mSell4priceTV.setTextColor(Public.getPriceColor(Double.valueOf(mStock.m_lSellPrice4), Double.valueOf(mStock.m_lPreClose)));
		if(mStock.m_lSellPrice5 != null && mStock.m_lPreClose != null )
			mSell5priceTV.setTextColor(Public.getPriceColor(Double.valueOf(mStock.m_lSellPrice5), Double.valueOf(mStock.m_lPreClose)));
		
		mBuy1AmountTV.setText(mStock.m_lBuyCount1);
		mBuy2AmountTV.setText(mStock.m_lBuyCount2);
		mBuy3AmountTV.setText(mStock.m_lBuyCount3);
		mBuy4AmountTV.setText(mStock.m_lBuyCount4);
		mBuy5AmountTV.setText(mStock.m_lBuyCount5);
		mSell1AmountTV.setText(mStock.m_lSellCount1);
		mSell2AmountTV.setText(mStock.m_lSellCount2);
		mSell3AmountTV.setText(mStock.m_lSellCount3);
		mSell4AmountTV.setText(mStock.m_lSellCount4);
		mSell5AmountTV.setText(mStock.m_lSellCount5);
		
		mChengJiaoTV.setText(mStock.m_lNewPrice);
		mChengJiaoTV.setTextColor(mStock.m_lNewPriceColor);
		mUpDownPrecentTV.setText(mStock.m_sUpDown);
		mUpDownPrecentTV.setTextColor(mStock.m_sUpDownColor);
		CodeInfo codeInfo = mStock.getCodeInfo();
    	mPreCloseTV.setText(codeInfo.getPrevPirceStr());
    	// A zero up limit means no limits are shown, and both labels keep "--".
    	if(codeInfo.getUpLimit() != 0){
    		mUpLimitTV.setText(codeInfo.getUpLimitStr());
        	mUpLimitTV.setTextColor(Public.COLOR_RED);
        	mDownLimitTV.setText(codeInfo.getLowLimitStr());
        	mDownLimitTV.setTextColor(Public.COLOR_GREEN);
    	}
    	// A default price is filled in only for priced orders with an empty field, so later quote
    	// updates never overwrite a price the user typed. RZMR and MQHQ take sell-1, the others
    	// buy-1. If that numeric price is 0 the previous close is used; if that is also 0 the
    	// field stays empty and no amount query is sent. Example: RZMR, sell-1 of 0, previous
    	// close 10.50 gives "10.50" and a query.
    	if(mEntrustPropSp.getSelectedItemPosition() == 0 && TextUtils.isEmpty(mPriceET.getText())){//委托价格
			boolean keMaiAmount = true;
			if(marginType==RZMR||marginType==MQHQ){//融资买入、买券还券取卖一价
				if(mStock.mSellPrice1 == 0){
		    		//显示昨收
		    		if (mStock.getCodeInfo().getPrevClosePirce() != 0)
			    		mPriceET.setText(mStock.getCodeInfo().getPrevPirceStr());
		    		else
		    			keMaiAmount = false;
		    	}else{
			    	mPriceET.setText(mStock.m_lSellPrice1);
		    	}
			}
			else{
	        	if(mStock.mBuyPrice1 == 0 ){
		    		//显示昨收
		    		if (mStock.getCodeInfo().getPrevClosePirce() != 0)
			    		mPriceET.setText(mStock.getCodeInfo().getPrevPirceStr());
		    		else
		    			keMaiAmount = false;
		    	}else{
			    	mPriceET.setText(mStock.m_lBuyPrice1);
		    	}
			}
			// Only RZMR and MQHQ query here; RQMC and MQHK query from the type 513 branch of
			// mHandler.
			if(keMaiAmount && marginType!=RQMC&&marginType!=MQHK){
				setEnableAmount();
			}
    	}
	}
	/**
	 * Resets price, amount and quote labels. The code, name, account selection and mStock are left
	 * untouched.
	 */
	private void doClearData(){
		String EMPTY = "";
		mPriceET.setText(EMPTY);
		mAmountET.setText(EMPTY);
		
		mChengJiaoTV.setText("--");
		mUpDownPrecentTV.setText(EMPTY);
    	mUpLimitTV.setText("--");
    	mDownLimitTV.setText("--");
    	mPreCloseTV.setText("--");
		mSellBuyTV.setText("--");
		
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
		
		mBuy1AmountTV.setText("--");
		mBuy2AmountTV.setText("--");
		mBuy3AmountTV.setText("--");
		mBuy4AmountTV.setText("--");
		mBuy5AmountTV.setText("--");
		mSell1AmountTV.setText("--");
		mSell2AmountTV.setText("--");
		mSell3AmountTV.setText("--");
		mSell4AmountTV.setText("--");
		mSell5AmountTV.setText("--");
	}
	/**
	 * Same reset as doClearData, plus the code and name fields. Emptying the code fires the text
	 * watcher, which acts only at six characters, so nothing reloads. mStock is not reset here.
	 */
	private void doClearStockData(){
		String EMPTY = "";
		mCodeET.setText(EMPTY);
		mNameTV.setText(EMPTY);
		mPriceET.setText(EMPTY);
		mAmountET.setText(EMPTY);
		
		mChengJiaoTV.setText("--");
		mUpDownPrecentTV.setText(EMPTY);
    	mUpLimitTV.setText("--");
    	mDownLimitTV.setText("--");
    	mPreCloseTV.setText("--");
		mSellBuyTV.setText("--");
		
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
		
		mBuy1AmountTV.setText("--");
		mBuy2AmountTV.setText("--");
		mBuy3AmountTV.setText("--");
		mBuy4AmountTV.setText("--");
		mBuy5AmountTV.setText("--");
		mSell1AmountTV.setText("--");
		mSell2AmountTV.setText("--");
		mSell3AmountTV.setText("--");
		mSell4AmountTV.setText("--");
		mSell5AmountTV.setText("--");
	}
	/**
	 * Returns true, and shows a warning, when the entered amount exceeds the shown available
	 * amount. Available 1000: 1001 is blocked and 1000 passes. While the label shows "--" the limit
	 * counts as 0, so every positive amount is blocked.
	 */
	private boolean doConfireBeforeTrade(){
		// Reads the amount with Integer.parseInt; doTrade has already checked that it parses.
		boolean retFlag = false;
		int trade_amount = 0;//输入框中的委托数量
		int trade_sellable = 0;//可卖信息中的可卖数量
		trade_amount = Integer.parseInt(mAmountET.getText().toString());
		if(!mSellBuyTV.getText().toString().equalsIgnoreCase("--")){
			trade_sellable = Integer.parseInt(mSellBuyTV.getText().toString());
		}
		if(trade_amount>trade_sellable){
			CharSequence msg = "请检查委托数量是否正确！";
			String title = null;
			int icon = android.R.drawable.ic_dialog_alert;
			String okBtn = "确认";
			Tools.showSelfAlertDialog(EntrustActivity.this,icon,msg,title,okBtn);
			retFlag = true;
		}
		return retFlag;
	}
}
