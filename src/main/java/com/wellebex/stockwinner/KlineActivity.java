/*
 * Shows a candlestick chart screen for one stock passed in through the intent, with a row of
 * period toggle buttons and six text fields that summarize one day's figures. On create it
 * resolves the stock's code info, builds the buttons and sends a kline request through
 * BusinessAPI, whose replies come back to mHandler. A delayed runnable shows a timeout toast if no
 * reply arrives within 8 seconds. The handler decodes the reply into KlineDataPack, gives it to
 * KlineView and fills the text fields from the last day record. After that, the view's data-change
 * listener rewrites those fields as the focused bar moves, and period buttons or popup actions
 * reissue the request using the shared Analisys code.
 */
package com.wellebex.stockwinner;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.util.NullCodeInfoException;
import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.widget.KlineDataPack;
import com.wellebex.stockwinner.widget.KlineView;
import com.wellebex.stockwinner.widget.MyTabWidgetDialog;
import com.wellebex.stockwinner.widget.PageIndicatorView;
import com.wellebex.stockwinner.widget.Stock;
import com.wellebex.stockwinner.widget.StockCompDayDataEx;

import java.text.DecimalFormat;
import java.util.List;

public class KlineActivity extends AbstractStockActivity {

	private KlineView kineview;
	private TextView mOpenPriceTV;
	private TextView mHighestPriceTV;
	private TextView mAveragePriceTV;
	private TextView mLastCloseTV;
	private TextView mLowestPriceTV;
	private TextView mTotalVolumeTV;
	private LinearLayout mFunctionButtons;
	private ToggleButton mCurrentToggleBtn;
	/**
	 * A single pack shared by both reply branches of mHandler and by handlePopWindowBtn, which
	 * recalculates it without requesting new data.
	 */
	private KlineDataPack KlineData = new KlineDataPack(this);
	/**
	 * When false, the stock's code info is replaced at creation by a lookup in QuoteConfig.
	 */
	private boolean mISHKStock = false;
	/**
	 * Period code sent with every request. Its start value 5 is the code that updateKlinePeriod
	 * uses for the day period, which matches the day button that starts checked.
	 */
	private short Analisys = 5;
	/**
	 * Cleared before each request and set only by the 1026 reply branch, so outTimeRun warns only
	 * while that request is still unanswered.
	 */
	private boolean isGetFinished = false;

	private PopupWindow window;
	private PageIndicatorView mPoint;
	private MyTabWidgetDialog mMyTabWidgetDialog;
	private Stock mStock;
	private DecimalFormat up_region_decimal;
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.kine_activity);
		
		mMyTabWidgetDialog = new MyTabWidgetDialog(this);
		window = new PopupWindow(mMyTabWidgetDialog.getView());
		window.setFocusable(true);
		registerGestureChangeActivity();
		mPoint = (PageIndicatorView)findViewById(R.id.points);
		mPoint.setCurrentPoint(2);
        mFunctionButtons = (LinearLayout) findViewById(R.id.function_buttons);
        
        mOpenPriceTV = (TextView)findViewById(R.id.open_price);
        mHighestPriceTV = (TextView)findViewById(R.id.highest_price);
        mAveragePriceTV = (TextView)findViewById(R.id.average_price);
        mLastCloseTV = (TextView)findViewById(R.id.last_close);
        mLowestPriceTV = (TextView)findViewById(R.id.lowest_price);
        mTotalVolumeTV = (TextView)findViewById(R.id.total_volume);
           
        setFunctionButtons(mFunctionButtons);
        
        kineview = (KlineView) findViewById(R.id.kline_view);
        kineview.setmOnDataChangeListener(mDataChangeListener);
        
        // The caller must supply a Stock under "stock_key"; its code info is read on the very next
        // line.
        mStock = (Stock) getIntent()
				.getSerializableExtra("stock_key");
        CodeInfo codeInfo = mStock.getCodeInfo();
		if (codeInfo != null) {
			mISHKStock = codeInfo.isHKStock();
		}

		// Non-HK stocks take their code info from a QuoteConfig lookup by code, overriding the one
		// that came with the intent.
		if(!mISHKStock){
			mStock.setCodeInfo(QuoteConfig.getCodeInfo(getApplicationContext(), mStock.getCode()));
		}
        
        loadContextMenuButton(null);
		// The first request uses the default day period.
		LoadReq(mStock.getCodeInfo(), Analisys);
		if(mStock != null){
			setStockView(mStock);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Prices are formatted with the chart's own DecimalFormat so the fields match the chart. The
	 * range is divided by 100 before formatting, so a stored 125 becomes 1.25 and then gets a "%"
	 * suffix. mLastCloseTV receives the traded money and mAveragePriceTV the range.
	 */
	private void setStockPrice(StockCompDayDataEx stockComp) {
		up_region_decimal = kineview.decimalFormat;
		mOpenPriceTV.setText(Tool.priceToString(stockComp.openPrice, true, false, up_region_decimal));
		mOpenPriceTV.setTextColor(stockComp.openPriceColor);
		mHighestPriceTV.setText(Tool.priceToString(stockComp.maxPrice, true, false, up_region_decimal));
		mHighestPriceTV.setTextColor(stockComp.maxPriceColor);
		String range = Public.UpDowndecimal.format(stockComp.range/100.0);
		mAveragePriceTV.setText(range + "%");
		mAveragePriceTV.setTextColor(stockComp.rangeColor);
		mLastCloseTV.setText(Tool.amountToString(stockComp.money,0));
		mLastCloseTV.setTextColor(stockComp.closePriceColor);
		mLowestPriceTV.setText(Tool.priceToString(stockComp.minPrice, true, false, up_region_decimal));
		mLowestPriceTV.setTextColor(stockComp.minPriceColor);
		mTotalVolumeTV.setText(Tool.amountToString(stockComp.total,0));
		mTotalVolumeTV.setTextColor(stockComp.totalColor);
		setTVScrolls();
	}

	/**
	 * Applied after each fill so long values scroll on one line instead of wrapping.
	 */
	private void setTVScrolls() {
		setTVScroll(mLowestPriceTV);
		setTVScroll(mHighestPriceTV);
		setTVScroll(mAveragePriceTV);
		setTVScroll(mOpenPriceTV);
		setTVScroll(mTotalVolumeTV);
		setTVScroll(mLastCloseTV);
	}

	private void setTVScroll(TextView tv) {
		tv.setHorizontallyScrolling(true);
		tv.setSingleLine();
		tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());
		// The marquee ellipsis only runs on a focused TextView, which is why both focus flags are
		// set.
		tv.setFocusable(true);
		tv.setFocusableInTouchMode(true);
	}
	private KlineView.OnDataChangeListener mDataChangeListener = new KlineView.OnDataChangeListener() {
		
		@Override
		public void onDataChange(KlineView.KlineData stock) {
			updateKlineDataView(stock);
		}
	};
	
	/**
	 * Copies strings and colors already formatted by KlineView for the focused bar. Here
	 * mLastCloseTV shows the previous close, whereas setStockPrice puts the money figure there.
	 */
	private void updateKlineDataView(KlineView.KlineData stock) {
		mOpenPriceTV.setText(stock.mOpenPrice);
		mOpenPriceTV.setTextColor(stock.mOpenPriceColor);
		mHighestPriceTV.setText(stock.mMaxPrice);
		mHighestPriceTV.setTextColor(stock.mMaxPriceColor);
		mAveragePriceTV.setText(stock.mRange);
		mAveragePriceTV.setTextColor(stock.mRangeColor);
		mLastCloseTV.setText(stock.mPreClosePrice);
		mLastCloseTV.setTextColor(stock.mPreClosePriceColor);
		mLowestPriceTV.setText(stock.mMinPrice);
		mLowestPriceTV.setTextColor(stock.mMinPriceColor);
		mTotalVolumeTV.setText(stock.mTotalAmount);
		mTotalVolumeTV.setTextColor(stock.mTotalAmountColor);
	}
	
	/**
	 * Keeps exactly one period button checked. A ToggleButton flips its own state on a click, so
	 * clicking the current button again re-checks it rather than leaving no period selected.
	 */
	private View.OnClickListener mButtonListener = new View.OnClickListener() {
		
		short Analisys;
		@Override
		public void onClick(View v) {
			ToggleButton mCurrentBtn = (ToggleButton) v;
			if (mCurrentToggleBtn != null) {
				// A different button was clicked, so the old one is unchecked and its text goes
				// back to white.
				if (mCurrentToggleBtn.getId() != v.getId()) {
					mCurrentToggleBtn.setChecked(false);
					mCurrentToggleBtn.setTextColor(Color.WHITE);
				}else{
					mCurrentBtn.setChecked(true);
					mCurrentBtn.setBackgroundResource(R.drawable.kline_toggle_btn_background);
				}
				
			}
			mCurrentToggleBtn = mCurrentBtn;
			mCurrentToggleBtn.setTextColor(Color.BLACK);
			// The view id is the button's string resource id, which updateKlinePeriod switches on.
			updateKlinePeriod(v.getId());
		}
	};

	/**
	 * The string resource id serves as both the label and the view id. A button created as pressed
	 * becomes mCurrentToggleBtn and gets black text.
	 */
	private Button getButton(int text, View.OnClickListener listener,
			boolean pressed) {
		ToggleButton btn = new ToggleButton(this);
		btn.setText(text);
		String s = getResources().getString(text);
		btn.setTextOn(s);
		btn.setTextOff(s);
		btn.setId(text);
		btn.setTextColor(Color.WHITE);
		btn.setTextSize(14f);
		btn.setBackgroundResource(R.drawable.kline_toggle_btn_background);
		btn.setChecked(pressed);
		if (pressed) {
			mCurrentToggleBtn = btn;
			btn.setTextColor(Color.BLACK);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Equal weights let the eight buttons split the row width evenly.
		lp.weight = 1;
		lp.gravity = Gravity.CENTER;
		btn.setLayoutParams(lp);
		btn.setPadding(3, 3, 3, 3);
		btn.setOnClickListener(listener);
		return btn;
	}
	
	/**
	 * Handles only messages carrying a ResultDataStruct. what 17 is a direct kline reply, and what
	 * 0 is dispatched further by the data head's m_nType.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.obj instanceof ResultDataStruct) {
				ResultDataStruct returnStruct = (ResultDataStruct) msg.obj;
				byte[] pData = returnStruct.m_DataModel;
				switch (msg.what) {
				case 17:
					System.out.println("----------------Public.KlineReqNo");
					try {
						// This branch scales the previous close by 1000, while the 1026 branch
						// passes it unscaled. A previous close that does not parse as a number
						// throws NumberFormatException, which is caught below.
						KlineData.buildReceiveData(pData, mStock
								.getCodeType(), Double
								.parseDouble(mStock.m_lPreClose) * 1000.0);
						KlineData.calc();
						kineview.setData(KlineData);
						kineview.setStock(mStock);
						// An empty reply leaves the text fields unchanged, because the last index
						// would be -1.
						if(KlineData.stockDayDatas.length > 0){
							setStockPrice(KlineData.stockDayDatas[KlineData.stockDayDatas.length - 1]);
						}
						setStockView(mStock);
						kineview.invalidate();
						dismissProgressDialog();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (NullCodeInfoException e) {
						e.printStackTrace();
					}
					break;

				case 0:
					DataHead dataHead = returnStruct.m_dataHead;
					switch (dataHead.m_nType) {
					// Base data for the stock. A fresh QuoteConfig code info is preferred; if that
					// lookup returns null, the data is attached to the code info the stock already
					// has.
					case 1035:
						System.out
								.println("----------------QUOTE RT_SIMPLE_STOCKINFO");
						AnsStockBaseData ans = new AnsStockBaseData(pData, 0);
						AnsStockBaseData.BaseData base = ans
								.getBaseData(mStock.getCode());
						if (base != null) {
							CodeInfo codeInfo = QuoteConfig.getCodeInfo(getApplicationContext(), mStock.getCode());
							if(codeInfo != null){
								codeInfo.setBaseData(base);
								mStock.setCodeInfo(codeInfo);
							}else{
								mStock.getCodeInfo().setBaseData(base);
							}
						}
						break;
						// The view is refreshed only when the parse yields exactly one stock whose
						// code matches this screen's stock.
						case 513:
							List<Stock> stocks = Public.parseStockData(getApplicationContext(), returnStruct.m_DataModel, new CodeInfo[]{mStock.getCodeInfo()});
							if(stocks.size() == 1 && stocks.get(0).getCode().equals(mStock.getCode())){
								setStockView(stocks.get(0));
							}
							break;
					case 1026:
						System.out
								.println("----------------QUOTE RT_TECHDATA_EX");
						try {
							// The reply is marked as finished and the pending timeout is removed
							// before parsing, so even a failed parse does not also trigger the
							// timeout toast.
							isGetFinished = true;
							mHandler.removeCallbacks(outTimeRun);
							KlineData.buildReceiveData(pData, mStock
									.getCodeType(), Double
									.parseDouble(mStock.m_lPreClose));
							KlineData.calc();
							kineview.setData(KlineData);
							kineview.setStock(mStock);
							Log.d("KLineActivity-Handle:", ">" + ((KlineData.stockDayDatas.length) - 1));

							if(KlineData.stockDayDatas.length > 0){
								setStockPrice(KlineData.stockDayDatas[KlineData.stockDayDatas.length - 1]);
							}
							Log.d("KLineActivity-Handle:", "<After Set Data"
									+ ((KlineData.stockDayDatas.length)-1));
							setStockView(mStock);
							kineview.invalidate();
							dismissProgressDialog();
						} catch (NumberFormatException e) {
							e.printStackTrace();
							dismissProgressDialog();
						} catch (NullCodeInfoException e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
					break;
				}
				// Reached only for ResultDataStruct messages; any other message is ignored
				// entirely.
				super.handleMessage(msg);
			}
		}
	};
	/**
	 * Runs 8 seconds after LoadReq and warns only if no 1026 reply has arrived since then.
	 */
	private Runnable outTimeRun = new Runnable() {
		public void run() {
			if (!isGetFinished) {
				dismissProgressDialog();
				showToast("接收数据超时！ ");
			}
		}
	};

	/**
	 * Picks reqtype from two flags: no new price with m_initData gives 4, no new price without it
	 * gives 3, a known price with m_initData gives 1, and a known price without it gives 2. The
	 * reply arrives on mHandler.
	 */
	public void LoadReq(CodeInfo mInfo, short Analisys) {
		showProgressDialog();
		int reqtype;
		if(mStock.m_lNewPrice == null){
			if (mStock.m_initData) {
				reqtype = 4;
			} else {
				reqtype = 3;
			}
		}else{
			if (mStock.m_initData) {
				reqtype = 1;
			} else {
				reqtype = 2;
			}
		}	
		// Reset before sending so that a reply to an earlier request cannot suppress this
		// request's timeout.
		isGetFinished = false;
		BusinessAPI.klineViewData(mInfo, mHandler, Analisys, 0, (short) 180,
				reqtype);
		// report a timeout if no kline data arrives within 8 seconds
		mHandler.postDelayed(outTimeRun, 8000);
	}

	@Override
	public Stock getStock() {
		return mStock;
	}
	
	/**
	 * Finishes this screen before returning the neighbour, so a swipe replaces the screen instead
	 * of stacking a new one on top.
	 */
	@Override
	protected Class<? extends Activity> getLeftActivity() {
		finish();
		return BaojiaActivity.class;
	}

	@Override
	protected Class<? extends Activity> getRightActivity() {
		finish();
		return FenshiActivity.class;
	}
	
	/**
	 * Adds one period toggle button per kline period; the day period starts checked.
	 */
	private void setFunctionButtons(LinearLayout functionButtons){
		Button homeBtn1 = getButton(R.string.PeriodDay,
				mButtonListener, true);
		functionButtons.addView(homeBtn1);
		
		Button homeBtn2 = getButton(R.string.PeriodWeek,
				mButtonListener, false);
		functionButtons.addView(homeBtn2);

		Button homeBtn3 = getButton(R.string.PeriodMonth,
				mButtonListener, false);
		functionButtons.addView(homeBtn3);

		Button homeBtn4 = getButton(R.string.Period1Minute,
				mButtonListener, false);
		functionButtons.addView(homeBtn4);

		Button homeBtn5 = getButton(R.string.Period5Minute,
				mButtonListener, false);
		functionButtons.addView(homeBtn5);

		Button homeBtn6 = getButton(R.string.Period15Minute,
				mButtonListener, false);
		functionButtons.addView(homeBtn6);
		
		Button homeBtn7 = getButton(R.string.Period30Minute,
				mButtonListener, false);
		functionButtons.addView(homeBtn7);
		
		Button homeBtn8 = getButton(R.string.Period60Minute,
				mButtonListener, false);
		functionButtons.addView(homeBtn8);
	}
	
	/**
	 * Maps the period buttons to codes: day 5, week 6, month 7, and 1, 5, 15, 30 and 60 minutes to
	 * 0 through 4. Any other id falls back to 2. The chart's focus index is reset before reloading
	 * so that it does not point into the old data.
	 */
	private void updateKlinePeriod(int id) {
		switch (id) {
		case R.string.PeriodDay:
			Analisys = 5;
			break;
		case R.string.PeriodWeek:
			Analisys = 6;
			break;
		case R.string.PeriodMonth:
			Analisys = 7;
			break;
		case R.string.Period1Minute:
			Analisys = 0;
			break;
		case R.string.Period5Minute:
			Analisys = 1;
			break;
		case R.string.Period15Minute:
			Analisys = 2;
			break;
		case R.string.Period30Minute:
			Analisys = 3;
			break;
		case R.string.Period60Minute:
			Analisys = 4;
			break;
		default:
			Analisys = 2;
			break;
		}
		
		kineview.focusIndex = 0;
		LoadReq(mStock.getCodeInfo(), Analisys);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The radar item opens an info list for this stock's code. The indicator item refreshes the
	 * tab dialog and shows it in the popup.
	 */
	public void handleMenuItems(int menuId) {
		switch (menuId) {
		case R.string.mt_LeiDa:
			Intent intent = new Intent(this, InfoSerialsActivity.class);
			intent.putExtra("activity_title_key", "信息雷达");
			intent.putExtra("info_service", "20009");
			intent.putExtra("info_code", mStock.getCodeInfo()
					.getCode());
			startActivity(intent);
			break;
		case R.string.mt_ZhiBiao:
			mMyTabWidgetDialog.refresh();
			window.showAtLocation(mMyTabWidgetDialog.getView(),Gravity.CENTER, 0, 0);
			// After the popup is shown, it is resized to the full display width and height.
			window.update(0, 0, getWindowManager().getDefaultDisplay().getWidth(), 
					getWindowManager().getDefaultDisplay().getHeight());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Model 0 reloads data with the current period. Models 1 and 2 only recalculate and redraw the
	 * data already loaded. Every model, including unknown ones, dismisses the popup.
	 */
	public void handlePopWindowBtn(int model){
		switch (model) {
			case 0:
				kineview.focusIndex = 0;
				LoadReq(mStock.getCodeInfo(), Analisys);
				break;
	
			case 1:
			case 2:
				KlineData.calc();
				kineview.setData(KlineData);
				kineview.invalidate();
				break;	
		}
		window.dismiss();
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		// Passes true when the stock's code is not found in the saved my-stock preferences, so the
		// menu reflects whether the stock is already saved.
		boolean exist = Tools.existMyStock(mStock.getCode(), getMyStockPreferences());
		return Tools.getKlineCM(!exist);
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getKlineMM(mStock);
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.custom_cm_kline_text);
	}


}
