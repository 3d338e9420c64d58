/*
 * Runs the market-order buy or sell screen for one security: it shows the five-level order book
 * and an intraday chart, looks up the enable amount, and sends an entrust after the user confirms
 * it. onWellebexCreate loads the views and reads the intent extras, then sends quote and trend
 * requests through BusinessAPI. Every reply comes back to mHandler, which fills the book through
 * setBuySellData; when that call is not a push, it triggers setEnableAmount. setEnableAmount and
 * doTrade both need a stock account from Session; while that is still being fetched they set
 * needenableset or needbuyset, and the 407 reply runs them again. onResume starts a thread that
 * re-requests trend data every 60 seconds while needRefreshTrend is true, and onPause stops pushes
 * and interrupts that thread.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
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
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.GMethod;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//市价委托交易界面
public class MarketBuyStockActivity extends AbstractActivity {

	/**
	 * 当前委托方式所对应的市场(1或2)
	 */
	private int	curMarketProp = 1;

	/** 买(卖)入*/
    private boolean mBuy;
    
    /** 股票代码编辑框 */
    private EditText mCodeET;
    /** 委托方式Spinner */
    private Spinner mEpSpinner;

    /** 可买(卖)标签 */
    private TextView mSellBuyLabelTV;
    /** 可买(卖)数 */
    private TextView mSellBuyTV;
    /** 委托数量编辑框 */
    private EditText mAmountET;

    /**
     * Intraday chart view; buildFenshiModel gives it its data model and pushed quotes update its
     * auto price through setAutoInfo.
     */
    private TradeFenshiView mTradeFenshiView;
    /**
     * The 【全】 button; mBuySellListener routes its click to doFillData, which copies the enable
     * count into the amount box.
     */
    private Button mAll;
    /** 确认按钮 */
    private Button mOK;
    /** 取消按钮 */
    private Button mCancel;
    
    /** 买价1标签  */
    private TextView mBuy1priceTV;
    /** 买价2标签  */
    private TextView mBuy2priceTV;
    /** 买价3标签  */
    private TextView mBuy3priceTV;
    /** 买价4标签  */
    private TextView mBuy4priceTV;
    /** 买价5标签  */
    private TextView mBuy5priceTV;
    /** 卖价1标签  */
    private TextView mSell1priceTV;
    /** 卖价2标签  */
    private TextView mSell2priceTV;
    /** 卖价3标签  */
    private TextView mSell3priceTV;
    /** 卖价4标签  */
    private TextView mSell4priceTV;
    /** 卖价5标签  */
    private TextView mSell5priceTV;
    
    /**
     * Volume labels for the five bid and five ask levels; setBuySellData writes the stock's count
     * strings into them as they are, with no "--" reset as the price labels get.
     */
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
    
    /**
     * Radio button of the row last chosen in the holdings dialog; it is unchecked before a new row
     * is checked, so only one row shows as chosen at a time.
     */
    private RadioButton mCheckedRadio;
    /**
     * Dropdown button next to the code box; setLabels shows it only in sell mode, and a click
     * opens the holdings list.
     */
    private ImageButton mButtonXiala;
    /**
     * Builder for the holdings dialog; showXiaLaList creates a new one on each call.
     */
    private AlertDialog.Builder alert; 
    /**
     * The holdings dialog currently shown; its item click listener dismisses it after filling in
     * the code.
     */
    Dialog mDialog;
    /**
     * <li>处理点击【可卖】【可买】的Event</li>
     * <li>处理点击【减仓】【加仓】的Event</li>
     * <li>【全】的Event</li>
     */
    private View.OnClickListener mBuySellListener = new View.OnClickListener() {
    	
    	// One listener serves the enable-count label, the ±100 buttons, and the All, OK and Cancel
    	// buttons; loadViews attaches it to each of them, and it dispatches on the view id.
    	public void onClick(View v) {
    		switch (v.getId()) {
    		//当在可买上点击的时候触发的事件
    		case R.id.sell_buy_tv:
    			// The count is copied only when the label holds something other than the "--"
    			// placeholder.
    			if (!"--".equals(mSellBuyTV.getText())){
    				mAmountET.setText(mSellBuyTV.getText());
    			}
    			break;
    		case R.id.ImageButton03://减仓,在输入框中减去100
    			// Empty or non-numeric text throws NumberFormatException, which is caught and
    			// logged so the box stays unchanged.
    			String amountStr1 = mAmountET.getText().toString().trim();
    			try {
    				int amount1 = Integer.parseInt(amountStr1);
    				amount1 -= 100;
    				// The result must stay positive: 300 becomes 200, but 100 would become 0 and
    				// is not written, so the box keeps 100.
    				if (amount1 > 0) {
    					mAmountET.setText(""+amount1);
    				}
    			} catch (NumberFormatException e) {
    				e.printStackTrace();
    			}
    			break;
    		case R.id.ImageButton04://加仓,在输入框中加上100
    			String amountStr2 = mAmountET.getText().toString().trim();
    			try {
    				int amount2 = Integer.parseInt(amountStr2);
    				// There is no upper check here, e.g. 250 becomes 350; the 10-character
    				// LengthFilter set in loadViews bounds what can be typed.
    				amount2 += 100;
    				mAmountET.setText(""+amount2);
    			} catch (NumberFormatException e) {
    				e.printStackTrace();
    			}
    			break;
    		case R.id.trade_all_btn://填入可买(卖)数
    			doFillData();
    			break;
    		case R.id.trade_ok_btn:
    			doTrade();
    			break;
    		case R.id.trade_cancel_btn:
    			// Cancel rebuilds the whole screen from the intent through doClearData, not just
    			// the two input boxes.
    			doClearData();
    			break;
    		default:
    			break;
    		}
    	}
    };
    
    /**
     * These flags are set when a stock account is still being fetched ("getting"); the 407 reply
     * checks them and reruns setEnableAmount or doTrade, and each of those methods clears its own
     * flag once it gets past the account check.
     */
    boolean	needenableset = false;
	boolean	needbuyset = false;

	 /**
	  * Current security: it comes from the intent, is replaced by the stock built from a trend
	  * reply, and is created empty when the user types a new code with no stock loaded.
	  */
	 private Stock mStock;
	 /**
	  * Collects the intraday points across trend replies; buildReceiveData adds each reply, and
	  * its size decides whether the periodic refresh continues.
	  */
	 private FenshiDataPack mFenshiData = new FenshiDataPack();

	 /**
	  * Receives every BusinessAPI reply on the UI thread; it always dismisses the progress dialog
	  * first and ignores messages without a result, and any exception from parsing is printed and
	  * swallowed so one bad reply cannot end the activity.
	  */
	 public Handler mHandler = new Handler() {
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            dismissProgressDialog();
	            ResultDataStruct rds = new ResultDataStruct();
	            rds = (ResultDataStruct) msg.obj;
	            if (rds == null) {
	                return;
	            }
	            byte[] pData = rds.m_DataModel;
	            try {
	                switch (msg.what) {
	                //处理socket返回的消息
		            case 0:
		            	DataHead head = rds.m_dataHead;
		            	switch (head.m_nType) {
						// A pushed quote is applied only if exactly one stock was parsed and its
						// code equals the code box, so pushes for a previously typed code are
						// dropped; auto=true keeps it from re-querying the enable amount.
						case 2561://行情查询
							List<Stock> list = Public.parseStockData(
									getApplicationContext(), pData,
									null);
							// 收到行情信息
							if (list.size() == 1
									&& getCode().equals(list.get(0).getCode())) {
								Stock stock = list.get(0);
								mTradeFenshiView.setAutoInfo(stock.mLastPrice);
								setBuySellData(stock, true);
							}
							break;
						case 1035://股票基础数据
							AnsStockBaseData sbd = new AnsStockBaseData(pData, 0);
							// Only the base record for the current code is taken from the reply
							// and stored on mStock's CodeInfo; if none matches, nothing changes.
							AnsStockBaseData.BaseData base = sbd.getBaseData(mStock.getCode());
							if (base != null) {
								mStock.getCodeInfo().setBaseData(base);
							}
							break;
						case 769://走势图,分时图
				            dismissProgressDialog();
				            // A trend reply replaces mStock with a stock built from the trend
				            // data; the book is filled with auto=false, which also re-queries the
				            // enable amount, and then the points are added and the chart is
				            // rebuilt.
				            Stock tStock = Public.getStockByTrendData(pData, mStock.getCodeInfo());

				            if (tStock != null) {
					            mStock = tStock;
					            setBuySellData(mStock, false);

					            // The previous close is parsed from its string; a null or
					            // non-numeric value throws here, and the outer catch then skips
					            // the chart update for this reply.
					            mFenshiData.buildReceiveData(pData, mStock.getCodeInfo().getCodeType(), Double.parseDouble(mStock.m_lPreClose));
					            // needRefreshTrend gates the periodic request in the onResume
					            // thread. It is set true here while fewer than 241 points are held,
					            // and false once 241 points are held.
					            if(241 == mFenshiData.getDataSize())//分时数据已满则不再定时刷新
					            {
					            	needRefreshTrend=false;
					            }
					            else
					            {
					            	needRefreshTrend=true;
					            }

								buildFenshiModel(mFenshiData, mStock.getCodeInfo());
				            }
			        		break;
			        	default:
			        		break;
		            	}//end of head.m_nType
		            	break;
	                //处理http返回的消息
	                case 1:
	                    JDataSet ds = rds.ds;
	                    switch (ds.m_funcId) {
	                    case 301: // 301 可买数
	                    	if(ds.getError_no() == 0) {
		                    	// Only the first row's enable_amount is used; a missing column or
		                    	// zero rows leaves the label unchanged.
		                    	int dx_ea = ds.getIndexByName("enable_amount");
		    	    			if (dx_ea != -1 && ds.m_rows!=0) {
		    	    				String amount = ds.m_records[0][dx_ea];
		    	    				try {
		    							// The value is cut to an int, e.g. "1500.00" becomes
		    							// "1500"; if it fails to parse, the raw text is shown
		    							// instead.
		    							amount = String.valueOf(((int) Double.parseDouble(amount)));
		    						} catch (Exception e) {
		    							e.printStackTrace();
		    						}
		    	    				mSellBuyTV.setText(amount);
		    	    			}
	                    	} else {
	                    		showToast(ds.getErrorInfo());
	                    	}
	                    	break;
	                        
	                    case 302: // 302 买入/卖出
	                    	// Success needs error 0 and exactly one row; the entrust number is
	                    	// appended when that column exists, both input labels are cleared, and
	                    	// the enable amount is asked for again.
	                    	if (ds.getError_no() == 0 && ds.m_rows==1) {
	                    		String warnstr = "\u59d4\u6258\u6210\u529f";
	                    		int dx_no = ds.getIndexByName("entrust_no");
	                    		if (dx_no != -1) {
	                    			warnstr += ",\u59d4\u6258\u7f16\u53f7\uff1a"+ds.m_records[0][dx_no];
	                    		}
	                    		new AlertDialog.Builder(MarketBuyStockActivity.this)
	                        		.setTitle(R.string.trade_dialog_title)
	                        		.setNegativeButton("\u786e\u5b9a", null)
	                        		.setIcon(android.R.drawable.ic_menu_agenda)
	                        		.setMessage(warnstr).show();
	                    		mAmountET.setText("");
	                    		mSellBuyTV.setText("");
	                    		
	                    		//当买入或卖出可用后，重新更新可买卖
	                    		setEnableAmount();
		                	} else {
		                		new AlertDialog.Builder(MarketBuyStockActivity.this)
		                		.setTitle(R.string.trade_dialog_title)
		                		.setNegativeButton("\u786e\u5b9a", null)
		                		.setIcon(android.R.drawable.ic_menu_agenda)
		                		.setMessage(ds.getErrorInfo()).show();
		                	}
	                    	break;
	    	            case 403: // 403持仓查询
	    	            	// Two requests produce 403 replies: loadMyTickets records its sender
	    	            	// id in reqChiCangId, and a reply with that id is cached in Session
	    	            	// under "403" and shown as the holdings list; any other 403 reply is
	    	            	// the sell-side enable query handled below.
	    	            	if (ds.getSenderId() == reqChiCangId) {
	    	            		if(ds.getError_no() == 0) {
		    	            		//将持仓数据缓存起来
		    						Session.TradeSavedData tsd = new Session.TradeSavedData();
		    						tsd.mDs = ds;
		    						Session.getInstance().saveTradeData("403", tsd);
		    	            		showXiaLaList(ds);
	    	            		} else {
	        	            		showToast(ds.getErrorInfo());
	        	            	}
	    	            		break;
	    	            	}
	    	            	
	    	            	if(ds.getError_no() == 0) {
	    	            		int dx_sc = ds.getIndexByName("stock_code");
		    	            	int dx_ea = ds.getIndexByName("enable_amount");
		    	            	if (dx_ea != -1 && dx_sc != -1) {
		    	            		// Each holding row is scanned for the code in the box; if
		    	            		// several rows match, the last one wins, and if none match,
		    	            		// the label is left as it was.
		    	            		for (String[] record : ds.m_records) {
		    	            			String sc = getCode();
		    	            			if (sc.equals(record[dx_sc])) {
		    	            				mSellBuyTV.setText(record[dx_ea]);
		    	            			}
		    	            		}
		    	            	}
	    	            	}
	    	            	break;
	    	            case 407://主要是获取股东代码
	    	            	// On success the account data goes into Session, so later
	    	            	// getStockAccount calls look up the map instead of returning
	    	            	// "getting"; pending work then resumes, with the enable query before
	    	            	// the trade.
	    	            	if (ds.getError_no() == 0) {
    	            			//保存查询的数据
    	            			Session.getInstance().setCurStockAccount(ds);
    	            			
    	            			if(needenableset) {
    	            				setEnableAmount();
    	            			}
    	            			
    	            			if(needbuyset) {
    	            				doTrade();
    	            			}
    	            			
    	            		} else {
    		            		showToast(ds.getErrorInfo());
    		            	}
    	            		break;
    	            	default:
    	            		break;
	                    }
	                    break;
	                default:
	                    break;
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    };

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        // loadViews must run before setLabels and before the code is filled in, because both use
        // the views it finds.
        setContentView(R.layout.buy_stock_activity);
        loadViews(); //加载控件
        Intent in = getIntent();
        // A missing "trade_is_buy_key" extra defaults to false, so the screen opens in sell mode.
        mBuy = in.getBooleanExtra("trade_is_buy_key", false);
        mStock = (Stock) in.getSerializableExtra("stock_key");
        setLabels(); //设置不同的实时股票信息
        if (mStock != null) {
            mCodeET.setText(mStock.getCode());
            // Without a latest price, base data and trend are requested and the trend reply fills
            // the book; otherwise the passed stock fills the book at once, which also starts the
            // enable query.
            if (mStock.m_lNewPrice == null) {
                BusinessAPI.getQuoteBaseData(mStock.getCodeInfo(), mHandler);
                loadFenshiDate(mStock.getCodeInfo()); // 加载走势图数据
            } else {
                setBuySellData(mStock, false); //填写数据
                loadFenshiDate(mStock.getCodeInfo()); // 加载走势图数据
            }        
        }

        // 加载顶部菜单及更多中子菜单的按钮
        loadContextMenuButton(mContextMenuListener);
        // This runs last so the custom keyboard attaches to the edit texts of the layout just
        // loaded.
        setSoftInputListener(); // 加载自制键盘
    }

    /**
     * 设置自制键盘
     */
    private void setSoftInputListener() {
    	// The two edit texts are looked up again here, so the keyboard always binds to the views
    	// of the current layout, including after doClearData reloads it.
    	mCodeET = (EditText) findViewById(R.id.code_name_et);
        mAmountET = (EditText) findViewById(R.id.amount_et);
        ScrollView sv = (ScrollView) findViewById(R.id.sv);
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        mSoftKeyBoardForEditText.init(sv);
        mSoftKeyBoardForEditText.addEditViewListener(mCodeET);
        mSoftKeyBoardForEditText.addEditViewListener(mAmountET);
    }

    /**
     * 根据买入卖出设置不同的实时股票信息
     */
    private void setLabels() {
        // Buy mode hides the holdings dropdown and uses the plain background for the code box;
        // sell mode shows the dropdown and makes it clickable.
        if (mBuy) {
            mSellBuyLabelTV.setText("\u53ef\u4e70");
            mButtonXiala.setVisibility(View.GONE);
            mCodeET.setBackgroundResource(android.R.drawable.btn_default);
        } else {
            mSellBuyLabelTV.setText("\u53ef\u5356");
            mButtonXiala.setVisibility(View.VISIBLE);
            mCodeET.setBackgroundResource(R.drawable.code_lable);
            mButtonXiala.setBackgroundResource(R.drawable.more_select_xiala);
            mButtonXiala.setClickable(true);
        }
    }

    /**
     * 填充可买(卖)数
     */
    private void doFillData() {
    	if (!"--".equals(mSellBuyTV.getText())){
			mAmountET.setText(mSellBuyTV.getText());
		}
    }
    
    /**
     * 设置可买卖数据
     */
    private void setEnableAmount() {
    	// The request parameters start with the code; the buy path then needs a price and a stock
    	// account before it can ask for the buy enable amount.
    	String code = mCodeET.getText().toString();
    	if (code == null) {
    		return;
    	}
    	
    	Map<String, String> pm = new HashMap<String, String>();
        pm.put("stock_code", code);
        if (mBuy) {//买入申报可买
        	String price = null;
        	float fuplimit = 0;
      	    CodeInfo codeInfo = mStock.getCodeInfo();
      	    if(codeInfo!=null){
      	    	try {
      		        // The up-limit price is read from its string form first, falling back to the
      		        // numeric getUpLimit if parsing fails; e.g. "11.00" gives 11.0f, which is sent
      		        // as "11.0".
      		        fuplimit = Float.valueOf(mStock.getCodeInfo().getUpLimitStr());
      	    	} catch (Exception e) {
      	    		fuplimit = mStock.getCodeInfo().getUpLimit();
      				e.printStackTrace();
      			}
      	    }

      	    // With no up limit (0), the first ask price is used; if that is also null or empty,
      	    // the method returns without sending anything.
      	    if (fuplimit!=0){
      	        price = String.valueOf(fuplimit);
      	    }else if(mStock!=null){
      	    	price = mStock.m_lSellPrice1;
      	    }

      	    if(price == null || price.length() == 0) {
        		return;
        	}
      	    
    		String exchtype = TzyjConfig.getCodeExchInstance(this).getExchangeType(code);
            String sa = getStockAccount(exchtype);
    		// A null account means none exists for this exchange type, and a toast is shown;
    		// "getting" means the fetch has just started, so the flag is set and the 407 reply
    		// calls this method again.
    		if(sa == null) {
    			showToast("\u80a1\u4e1c\u4ee3\u7801\u4e0d\u5b58\u5728!");
    			return ;
    		} 
    		
    		if("getting".equals(sa)) {
    			needenableset = true;
    			return;
    		}

    		pm.put("stock_account", sa);
            pm.put("exchange_type", exchtype);
        	pm.put("entrust_bs", "1");
            pm.put("entrust_price", price);
            
            BusinessAPI.getBuyEnableAmount(pm, mHandler, NetManager.ConnType.Trade);
        } else {//卖出申报可卖
        	// For a sell, only the code is sent to the holdings query; the reply lands in the
        	// non-list 403 branch of mHandler.
        	BusinessAPI.querySTStocks(pm, mHandler, NetManager.ConnType.Trade);
        }
        
        // Every early return skips this line, so a pending flag survives until a request is
        // actually sent.
        needenableset = false;
    }
    
    /**
     * 清空输入框的数据
     */
    private void doClearData() {
    	// This re-inflates the layout and reloads mStock from the intent, dropping the typed code,
    	// the amount and any stock switched to since; mBuy is not reread, so the current buy or
    	// sell mode stays.
    	Intent in = getIntent();
        setContentView(R.layout.buy_stock_activity);
        loadViews(); //加载控件
        mStock = (Stock) in.getSerializableExtra("stock_key");
        setLabels(); //设置不同的实时股票信息
        if (mStock != null) {
            mCodeET.setText(mStock.getCode());
            if (mStock.m_lNewPrice == null) {
                BusinessAPI.getQuoteBaseData(mStock.getCodeInfo(), mHandler);
                loadFenshiDate(mStock.getCodeInfo()); // 加载走势图数据
            } else {
                setBuySellData(mStock, false); //填写数据
                loadFenshiDate(mStock.getCodeInfo()); // 加载走势图数据
            }        
        }

        // 加载顶部菜单及更多中子菜单的按钮
        loadContextMenuButton(mContextMenuListener);
        setSoftInputListener(); // 加载自制键盘
    }
    
    /**
     * Sender id of the last holdings-list request, used in mHandler to tell that reply apart from
     * the sell enable query.
     */
    private int reqChiCangId = 0;
    /**
     * 市价委托买卖, 确认后提交委托
     */
    private void doTrade() {
    	String code = mCodeET.getText().toString();
    	if (code == null) {
    		showToast(R.string.codeisnull);
    		return;
    	}
    	
    	// The entrust property code comes from the text of the spinner's selected view, mapped
    	// through GMethod.
    	String ep = GMethod.getEntrustProp(((TextView)mEpSpinner.getSelectedView()).getText());
    	
	    String amount = mAmountET.getText().toString();//获取数量
	    if (amount == null) {
			showToast(R.string.amountisnull);
			return;
		}
		
		//检查数量是否合法
        try {
        	// The amount only has to parse as a number; an empty box or "abc" throws here and
        	// shows the amount-error toast.
        	Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showToast(R.string.amountiserror);
            return;
        }
        
        String exchtype = TzyjConfig.getCodeExchInstance(this).getExchangeType(code);
        
    	final Map<String, String> pm = new HashMap<String, String>();
    	pm.put("exchange_type", exchtype);
    	pm.put("entrust_prop", ep);
        // The chosen entrust property is also stored in the session's user info map as well as in
        // the request.
        Session.getUserInfoMap().put("entrust_prop", ep);
    	pm.put("stock_code", code);
    	pm.put("entrust_amount", amount);
    	// The price is always sent as "1" on this screen; the kind of market order comes from
    	// entrust_prop.
    	pm.put("entrust_price", "1");
        // entrust_bs is "1" for a buy and "2" for a sell.
        if (this.mBuy) {
            pm.put("entrust_bs", "1"); //买入
        } else {
            pm.put("entrust_bs", "2"); //卖出
        }
        
        String sa = getStockAccount(exchtype);
        if(sa == null) {
			showToast("\u80a1\u4e1c\u4ee3\u7801\u4e0d\u5b58\u5728!");
			return ;
		} 
		
		// When the account is still being fetched, nothing is shown now; the 407 reply calls
		// doTrade again because needbuyset is set.
		if("getting".equals(sa)) {//股东代码正在获取，获取后再委托
			needbuyset = true;
			return;
		}
        pm.put("stock_account", sa);
        if (sa == null) {
            showToast(R.string.stockaccountisnull);
            return;
        }
    	
        // The confirmation text lists the account, the name when CodeInfo has one, the code, the
        // spinner text, the amount, and the direction title from getCustomeTitle.
        String message = "\u80a1\u4e1c\u4ee3\u7801\uff1a" + sa;
        if(mStock != null) {
        	CodeInfo codeInfo = mStock.getCodeInfo();
        	if(codeInfo != null) {
        		String name = codeInfo.getCodeName();
        		if(name != null) {
        			message += "\n\u8bc1\u5238\u540d\u79f0\uff1a" + name;
        		}
        	}
        }
        message +="\n\u8bc1\u5238\u4ee3\u7801\uff1a" + code
        + "\n\u59d4\u6258\u65b9\u5f0f\uff1a" + ((TextView)mEpSpinner.getSelectedView()).getText()
        + "\n\u59d4\u6258\u6570\u91cf\uff1a" + amount;
        message +="\n\u59d4\u6258\u65b9\u5411\uff1a" + getCustomeTitle();

        
        new AlertDialog.Builder(this)
    	.setTitle(R.string.tradeconfirm_dialog_title)
    	.setPositiveButton("\u786e\u5b9a",
    			new DialogInterface.OnClickListener() {
    				// keydown belongs to this listener instance, so repeated taps on one
    				// confirmation dialog send the entrust only once; each new doTrade call builds
    				// a fresh dialog that allows one send.
    				private boolean keydown = false;
    				public void onClick(DialogInterface dialog,
    						int which) {
    					if (!keydown) {
    						keydown = true;
    						showProgressDialog();
    						BusinessAPI.entrustStock(pm, mHandler, NetManager.ConnType.Trade);
    					}
    				}
    			}).setNegativeButton("\u53d6\u6d88", null)
    	.setIcon(android.R.drawable.ic_menu_agenda)
    	.setMessage(message).show();
        // Cleared only after the dialog is shown, so a deferred trade runs at most once per
        // account fetch.
        needbuyset = false;
    }

	/**
	 * 1、当缓存中没有数据时返回一个字符串，提示正在获取
	 * 2、当获取到数据时返回对应的股东代码
	 */
	private String getStockAccount(String exchtype) {
		// A null account map means accounts were never fetched: the fetch starts with a progress
		// dialog and "getting" is returned. Otherwise the map is looked up by exchange type, which
		// may give null.
		String sa = null;
		Map<String, String> saMap = Session.getInstance().getStockAccountMap();
		if (saMap == null) {
			showProgressDialog();
			BusinessAPI.getStockAccount(mHandler, NetManager.ConnType.Trade);
			sa = "getting";
		} else {
			sa = saMap.get(exchtype);
		}
		return sa;
	}
    	
    /**
     * 加载各个控件
     */
    private void loadViews() {
        mCodeET = (EditText) findViewById(R.id.code_name_et);
        // The price row is hidden because this screen takes no price input.
        findViewById(R.id.priceRow).setVisibility(View.GONE);
        mSellBuyLabelTV = (TextView) findViewById(R.id.sell_buy_label_tv);
        mSellBuyTV = (TextView) findViewById(R.id.sell_buy_tv);
        mAmountET = (EditText) findViewById(R.id.amount_et);
        mAmountET.setSingleLine();
        // The amount box is single-line and holds at most 10 characters.
        mAmountET.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
        mTradeFenshiView = (TradeFenshiView) findViewById(R.id.fenshi_view);
        
        mSellBuyTV.setOnClickListener(mBuySellListener);
        //买价
        mBuy1priceTV = (TextView) findViewById(R.id.buy1_price_tv);
        mBuy2priceTV = (TextView) findViewById(R.id.buy2_price_tv);
        mBuy3priceTV = (TextView) findViewById(R.id.buy3_price_tv);
        mBuy4priceTV = (TextView) findViewById(R.id.buy4_price_tv);
        mBuy5priceTV = (TextView) findViewById(R.id.buy5_price_tv);
        //卖价
        mSell1priceTV = (TextView) findViewById(R.id.sell1_price_tv);
        mSell2priceTV = (TextView) findViewById(R.id.sell2_price_tv);
        mSell3priceTV = (TextView) findViewById(R.id.sell3_price_tv);
        mSell4priceTV = (TextView) findViewById(R.id.sell4_price_tv);
        mSell5priceTV = (TextView) findViewById(R.id.sell5_price_tv);
        
      //买量
        mBuy1AmountTV = (TextView) findViewById(R.id.buy1_amount_tv);
        mBuy2AmountTV = (TextView) findViewById(R.id.buy2_amount_tv);
        mBuy3AmountTV = (TextView) findViewById(R.id.buy3_amount_tv);
        mBuy4AmountTV = (TextView) findViewById(R.id.buy4_amount_tv);
        mBuy5AmountTV = (TextView) findViewById(R.id.buy5_amount_tv);
        //卖量
        mSell1AmountTV = (TextView) findViewById(R.id.sell1_amount_tv);
        mSell2AmountTV = (TextView) findViewById(R.id.sell2_amount_tv);
        mSell3AmountTV = (TextView) findViewById(R.id.sell3_amount_tv);
        mSell4AmountTV = (TextView) findViewById(R.id.sell4_amount_tv);
        mSell5AmountTV = (TextView) findViewById(R.id.sell5_amount_tv);
        
        findViewById(R.id.ImageButton03).setOnClickListener(mBuySellListener);
        findViewById(R.id.ImageButton04).setOnClickListener(mBuySellListener);
        mOK = (Button) findViewById(R.id.trade_ok_btn);
        mOK.setOnClickListener(mBuySellListener);
        mCancel = (Button) findViewById(R.id.trade_cancel_btn);
        mCancel.setOnClickListener(mBuySellListener);
        mAll = (Button) findViewById(R.id.trade_all_btn);
        mAll.setOnClickListener(mBuySellListener);
        
        //change event
        TextViewWatcher watcher = new TextViewWatcher(1, 6);
        watcher.setTextSizeListener(new TextSizeListener() {
			
			@Override
			public void handler(CharSequence cs) {
				// Only a complete 6-character code starts a lookup; shorter or longer text is
				// ignored.
				if(cs.length() != 6) {
					return ;
				}
				
				// With no stock, the code must pass isValidCodeName; with a stock, retyping the
				// same code is ignored, so setting the box to the loaded stock's code (as
				// onWellebexCreate does) sends no duplicate requests.
				if(mStock == null) {
					if(isValidCodeName()) {
						
					} else {
						return ;
					}
				} else {
					if(getCode().equals(mStock.getCode())) {
						return ;
					}
				}
				
				if(mStock == null) {
					mStock = new Stock();
				}
				
				String code = getCode();
				// The code is resolved from the local quote config; an unknown code shows a toast
				// and leaves mStock unchanged.
				CodeInfo codeInfo = QuoteConfig.getCodeInfo(getApplicationContext(), code);
				if(codeInfo == null) {
					showToast("\u80a1\u7968\u4ee3\u7801\u9519\u8bef,\u8bf7\u91cd\u65b0\u8f93\u5165!");
					return ;
				} else {
					mStock.setCodeInfo(codeInfo);
					// An index is rejected with a toast, but its CodeInfo has already been set on
					// mStock by then.
					if (codeInfo.isIndex())
					{
						//指数不能买卖
						showToast("\u6307\u6570\u4e0d\u80fd\u8fdb\u884c\u4e70\u5356,\u8bf7\u91cd\u65b0\u8f93\u5165!");
						return ;
					}
					// A valid code requests base data and trend, then switches the entrust choices
					// to fit the code's exchange.
					showProgressDialog();
					BusinessAPI.getQuoteBaseData(codeInfo, mHandler);
					loadFenshiDate(codeInfo);
					
					setEntrustProp();
				}
			}
		});
        mCodeET.addTextChangedListener(watcher);
        mCodeET.setNextFocusDownId(R.id.amount_et);
        
        
        mEpSpinner = (Spinner) findViewById(R.id.entrustPropSpinner);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
        		this, R.layout.spinner_item_mktbuy, new CharSequence[]{TzyjConfig.PROP_R, TzyjConfig.PROP_U});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mEpSpinner.setAdapter(adapter);
        
        mButtonXiala = (ImageButton)findViewById(R.id.button_xiala);
        mButtonXiala.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				// The holdings cached in Session by a previous list reply are shown directly; with
				// no cache, a fresh holdings query is sent.
				Session.TradeSavedData tsd = Session.getInstance().getTradeSavedData("403");
				if (tsd == null) {
					loadMyTickets();
				} else {
					JDataSet ds = tsd.mDs;
					showXiaLaList(ds);
				}
			}

		});
        
        DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
  			
  		// Screens under 480 pixels tall hide the fourth and fifth bid and ask rows.
  		if (dm.heightPixels < 480) {
  			findViewById(R.id.sell5_tr).setVisibility(View.GONE);
  			findViewById(R.id.sell4_tr).setVisibility(View.GONE);
  			findViewById(R.id.buy4_tr).setVisibility(View.GONE);
  			findViewById(R.id.buy5_tr).setVisibility(View.GONE);
  		}
    }

    /**
     * The returned request id is stored so mHandler can route the matching 403 reply to the
     * holdings list.
     */
    private void loadMyTickets() {
    	//请求持仓查询
    	showProgressDialog();
    	reqChiCangId = BusinessAPI.querySTStocks(null, mHandler, NetManager.ConnType.Trade);
    }
    
    
    /**
     * Builds a dialog whose title depends on whether the dataset has records, with one STXialaView
     * row per holding; picking a row writes its code into the code box, and the text watcher then
     * loads that stock.
     */
    protected void showXiaLaList(JDataSet ds) {
    	
    	alert = new AlertDialog.Builder(this);
    	if(ds.getRecord()==null){
    		alert.setTitle("\u60a8\u6682\u65f6\u6ca1\u6709\u80a1\u4efd\u6301\u4ed3");
    	}else{
    		alert.setTitle("\u8bf7\u8f93\u5165\u60a8\u8981\u5356\u51fa\u7684\u80a1\u7968");
    	}
    	alert.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
    	
    	
    	DataSetTableAdapter<STXialaView> adapter = new DataSetTableAdapter<STXialaView>(this, STXialaView.class);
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
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long arg3) {
				STXialaView sv = (STXialaView)v;
				String code = sv.getStock_code().getText().toString();
				if (mCheckedRadio != null) {
					mCheckedRadio.setChecked(false);
				}
				
				sv.getRadioButton().setChecked(true);
				mCheckedRadio = sv.getRadioButton();
				Log.d("DDD", parent.getAdapter().getItem(position).toString());

				mCodeET.setText(code);
				mDialog.dismiss();
			}
    	});
	}

	/**
     * 设置委托方式
     */
    protected void setEntrustProp() {
    	// Codes of 3 characters or fewer are ignored here.
    	if(isValidCodeName() == false) {
    		//错误的输入股票代码
    		return ;
    	}
    	
    	String code = getCode();
    	String exchtype = TzyjConfig.getCodeExchInstance(this).getExchangeType(code);

    	// Exchange types "1" and "D" use the two-choice list and types "2" and "H" use the
    	// five-choice list; the spinner is rebuilt only when the group changes, so another code
    	// from the same group keeps the current selection, and any other type leaves it untouched.
    	if (("1".equals(exchtype) || "D".equals(exchtype)) 
    			&& (curMarketProp != 1)) 
    	{
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
                    this, R.layout.spinner_item_mktbuy, new CharSequence[]{TzyjConfig.PROP_R, TzyjConfig.PROP_U});
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            curMarketProp = 1;
            mEpSpinner.setAdapter(adapter);
        } 
    	else if (("2".equals(exchtype) || "H".equals(exchtype)) 
    			&& curMarketProp != 2) 
    	{
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
                    this, R.layout.spinner_item_mktbuy, new CharSequence[]{TzyjConfig.PROP_Q, TzyjConfig.PROP_S,
                    TzyjConfig.PROP_T, TzyjConfig.PROP_U, TzyjConfig.PROP_V});
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mEpSpinner.setAdapter(adapter);
            curMarketProp = 2;
        }
	}

	@Override
    public CharSequence getCustomeTitle() {
        // The title follows mBuy; it appears in the trade confirmation and is reapplied when the
        // context menu switches mode.
        return mBuy ? "\u5e02\u4ef7\u4e70\u5165" : "\u5e02\u4ef7\u5356\u51fa";
    }

    @Override
    public int getWarningDialogTitle() {
        return R.string.tradeconfirm_dialog_title;
    }
    @Override
    public List<MenuItem> getMoreMenuItems() {
        return Tools.getBuyStockMM();
    }
    
    public String getCode() {
        // Returns the raw box text with no trimming, so the lookups and equality checks elsewhere
        // see any spaces typed.
        return mCodeET.getText().toString();
    }
    
    /**
     * Any text longer than 3 characters counts as valid; e.g. "6000" passes.
     */
    private boolean isValidCodeName() {
        String code = getCode();
        //code不为null且长度大于3即视为有效
        return code != null && code.length() > 3;
    }
    
    /**
     * 将行情数据填入五档买卖盘
     * @param stock 行情数据
     * @param auto 是否为自动推送, 非推送时更新可买卖数
     */
    private void setBuySellData(Stock stock, boolean auto) {
    	// Each price label is reset to "--" first, so a level with price 0 shows the placeholder
    	// rather than a stale value from the previous stock.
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

    	if(stock.mBuyPrice1!=0){mBuy1priceTV.setText(stock.m_lBuyPrice1);}
    	if(stock.mBuyPrice2!=0){mBuy2priceTV.setText(stock.m_lBuyPrice2);}
    	if(stock.mBuyPrice3!=0){mBuy3priceTV.setText(stock.m_lBuyPrice3);}
    	if(stock.mBuyPrice4!=0){mBuy4priceTV.setText(stock.m_lBuyPrice4);}
    	if(stock.mBuyPrice5!=0){mBuy5priceTV.setText(stock.m_lBuyPrice5);}
    	if(stock.mSellPrice1!=0){mSell1priceTV.setText(stock.m_lSellPrice1);}
    	if(stock.mSellPrice2!=0){mSell2priceTV.setText(stock.m_lSellPrice2);}
    	if(stock.mSellPrice3!=0){mSell3priceTV.setText(stock.m_lSellPrice3);}
    	if(stock.mSellPrice4!=0){mSell4priceTV.setText(stock.m_lSellPrice4);}
    	if(stock.mSellPrice5!=0){mSell5priceTV.setText(stock.m_lSellPrice5);}
    	
		// A level's colour changes only when both its price and the previous close are present and
		// Public.getPriceColor returns the compared value; a non-numeric price string throws out
		// of this method to the caller.
		if (stock.m_lBuyPrice1 != null && stock.m_lPreClose != null
				&& Public.getPriceColor(Double.valueOf(stock.m_lBuyPrice1),
				Double.valueOf(stock.m_lPreClose)) == -15234038) {
			mBuy1priceTV.setTextColor(-16155611);
		}
		if (stock.m_lBuyPrice2 != null && stock.m_lPreClose != null
				&& Public.getPriceColor(Double.valueOf(stock.m_lBuyPrice2),
				Double.valueOf(stock.m_lPreClose)) == -15234038) {
			mBuy2priceTV.setTextColor(-16155611);
		}
		if (stock.m_lBuyPrice3 != null && stock.m_lPreClose != null
				&& Public.getPriceColor(Double.valueOf(stock.m_lBuyPrice3),
				Double.valueOf(stock.m_lPreClose)) == -15234038) {
			mBuy3priceTV.setTextColor(-16155611);
		}
		if (stock.m_lBuyPrice4 != null && stock.m_lPreClose != null
				&& Public.getPriceColor(Double.valueOf(stock.m_lBuyPrice4),
				Double.valueOf(stock.m_lPreClose)) == -15234038) {
			mBuy4priceTV.setTextColor(-16155611);
		}
		if (stock.m_lBuyPrice5 != null && stock.m_lPreClose != null
				&& Public.getPriceColor(Double.valueOf(stock.m_lBuyPrice5),
				Double.valueOf(stock.m_lPreClose)) == -15234038) {
			mBuy5priceTV.setTextColor(-16155611);
		}

		if (stock.m_lSellPrice1 != null && stock.m_lPreClose != null
				&& Public.getPriceColor(Double.valueOf(stock.m_lSellPrice1),
				Double.valueOf(stock.m_lPreClose)) == -15234038) {
			mSell1priceTV.setTextColor(-16155611);
		}
		if (stock.m_lSellPrice2 != null && stock.m_lPreClose != null
				&& Public.getPriceColor(Double.valueOf(stock.m_lSellPrice2),
				Double.valueOf(stock.m_lPreClose)) == -15234038) {
			mSell2priceTV.setTextColor(-16155611);
		}
		if (stock.m_lSellPrice3 != null && stock.m_lPreClose != null
				&& Public.getPriceColor(Double.valueOf(stock.m_lSellPrice3),
				Double.valueOf(stock.m_lPreClose)) == -15234038) {
			mSell3priceTV.setTextColor(-16155611);
		}
		if (stock.m_lSellPrice4 != null && stock.m_lPreClose != null
				&& Public.getPriceColor(Double.valueOf(stock.m_lSellPrice4),
				Double.valueOf(stock.m_lPreClose)) == -15234038) {
			mSell4priceTV.setTextColor(-16155611);
		}
		if (stock.m_lSellPrice5 != null && stock.m_lPreClose != null
				&& Public.getPriceColor(Double.valueOf(stock.m_lSellPrice5),
				Double.valueOf(stock.m_lPreClose)) == -15234038) {
			mSell5priceTV.setTextColor(-16155611);
		}
    	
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
    	
    	// Pushed quotes (auto=true) skip this, so only explicit loads re-query the enable amount.
    	if(!auto) {
        	//更新可买数
        	setEnableAmount();
        }
    }
    
    /**
	 * 根据实时价格构建分时图的model
	 */
	private void buildFenshiModel(FenshiDataPack data, CodeInfo codeInfo) {
		// 价格及均价
		double[] price = data.nowPrice; 
		double[] average = data.nowAverage; 
        
        // topValue holds the price, the change and the change in percent; e.g. price 10.5 with a
        // previous close of 10 gives 0.5 and 5.0.
        double[] topValue = new double[3];
        
        topValue[0] = data.newPrice;   // 现价
        topValue[1] = data.newPrice - data.lastClosePrice;  //涨跌额
        topValue[2] = (topValue[1] * 100) / data.lastClosePrice;  //涨跌幅
        
		mTradeFenshiView.setDataModel(topValue, price, average, mStock.getName(), data.lastClosePrice);
	}

    /**
     * 加载走势图数据
     */
	private void loadFenshiDate(CodeInfo codeInfo) {
		// Requests trend data plus automatic pushes over the quote connection; the replies are
		// handled by mHandler.
		BusinessAPI.getTrendDataAndAuto(codeInfo, mHandler, NetManager.ConnType.Quote);
	}

	@Override
    protected List<MenuItem> getContextMenuItems() {
        return mBuy ? Tools.getMarketBuyStockCM() : Tools.getMarketSellStockCM();
    }
	

	/**
	 * Switching direction from the context menu updates mBuy, the menu buttons, the labels and the
	 * title, then re-queries the enable amount for a loaded stock; every other item goes to
	 * Tools.handleMenuClickAction.
	 */
	private View.OnClickListener mContextMenuListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
            case R.string.mt_ShiMaiRu: // 以市价买入
                mBuy = true;
                loadContextMenuButton(mContextMenuListener);
                setLabels();
                setCustomeTitle(getCustomeTitle().toString());
                if (mStock != null) {
	                //更新可买数
	                setEnableAmount();
                }
                break;
            case R.string.mt_ShiMaiChu: // 以市价卖出
                mBuy = false;
                loadContextMenuButton(mContextMenuListener);
                setLabels();
                setCustomeTitle(getCustomeTitle().toString());
              //更新可卖数
                if (mStock != null){
                	setEnableAmount(); 
                }
                break;
            default:
                Tools.handleMenuClickAction(MarketBuyStockActivity.this,
                        (MenuItem) v.getTag());
            }
        }
    };

    /**
     * Lets code outside this class set which radio counts as checked, so the next row picked in
     * the holdings list unchecks it.
     */
    public void setCheckedRaidoButton(RadioButton radioButton) {
    	mCheckedRadio = radioButton;
	}


    
    /**
     * Background loop started in onResume and interrupted in onPause; a new thread is created on
     * each resume.
     */
    Thread trendThread=null;
    @Override
	protected void onPause() {
		// Pushes are cancelled first; interrupting the thread ends its loop, because an interrupt
		// during sleep is caught, the flag is set again, and the while check then fails.
		BusinessAPI.setCancelAutoPush(mHandler, NetManager.ConnType.Quote);
		super.onPause();
		if (trendThread != null && !trendThread.isInterrupted()) {
			trendThread.interrupt();
		}
	}

	/**
	 * Written by mHandler's trend branch and read by the refresh thread; it stays false until the
	 * first trend reply, so the loop sends nothing before then.
	 */
	private boolean needRefreshTrend = false;
	@Override
	protected void onResume() {
		super.onResume();
		//固定时间请求走势数据
		trendThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The loop checks right away and then once every 60,000 ms (60 seconds), and sends
				// a request only while a stock with CodeInfo is loaded and needRefreshTrend is
				// true.
				while (!Thread.currentThread().isInterrupted()) {
					try {
						if (null != mStock){
							CodeInfo codeInfo = mStock.getCodeInfo();
							if(null != codeInfo && needRefreshTrend){
								BusinessAPI.getTrendDataAndAuto(codeInfo, mHandler, NetManager.ConnType.Quote);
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
	

}
