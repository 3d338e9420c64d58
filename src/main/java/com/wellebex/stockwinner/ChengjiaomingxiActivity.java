/*
 * Shows the trade-by-trade detail list for one stock passed in the intent, loading it page by page
 * or for a chosen time range. Each request goes through BusinessAPI.reqDealDetail with mHandler as
 * the reply target and an 8-second timeout runnable. The handler's message 23 carries a binary
 * block that getStockTick parses into MingxiData rows, which addTextView hands to a fresh
 * MingxiAdapter. Paging state is shared across calls: getBeginCount reads beginCount, nSize and
 * isGetingNextPage to build a request, and getStockTick moves beginCount once the reply arrives,
 * so each reply must match the request that preceded it.
 */
package com.wellebex.stockwinner;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.quote.init.StockType;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.util.NullCodeInfoException;
import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.widget.Chengjiaomingxi;
import com.wellebex.stockwinner.widget.Chengjiaomingxi.MingxiData;
import com.wellebex.stockwinner.widget.MingxiAdapter;
import com.wellebex.stockwinner.widget.PageIndicatorView;
import com.wellebex.stockwinner.widget.Stock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 描述：成交明细
 * 类名：ChengjiaomingxiActivity
 */
public class ChengjiaomingxiActivity extends AbstractStockActivity {
	private static final short PAGE_NUMBER = 30; // 按页查询的条数

	private static final int SEARCH_MODE_PAGE = 1; // 按页查询

	private static final int SEARCH_MODE_TIME = 2; // 按时间查询

	private Stock mStock;

	private Chengjiaomingxi cjmx;

	private PopupWindow searchWindow;

	private StockType stockType;
	
	private PageIndicatorView mPoint;

	private ListView mListView;

	private View searchView;

	private EditText et_begin;

	private EditText et_end;

	private Button btn_search;

	private int beginTime;

	private int endTime;

	/**
	 * Offset just past the last loaded record; 0 means nothing has been loaded yet. After pages
	 * 0–30 and 30–60 have been loaded it is 60.
	 */
	private short beginCount = 0;

	/**
	 * nSize is the record count of the latest reply and nTotalSize is the total the server
	 * reports; both are read from the reply header.
	 */
	private short nSize, nTotalSize;

	private int search_mode = SEARCH_MODE_PAGE;

	/**
	 * Picks the branch in getBeginCount and in the beginCount update at the end of getStockTick.
	 */
	private boolean isGetingNextPage = true;

	/**
	 * Set to false before each request and to true when the reply arrives, so a late outTimeRun
	 * shows no timeout toast.
	 */
	private boolean isGetFinished = false;

	/**
	 * Start offset of a previous-page request. getStockTick later copies it into beginCount.
	 */
	private short tmpCount;
	
	private int price;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.chengjiaomingxi_activity);
		
		mPoint = (PageIndicatorView)findViewById(R.id.points);
		mPoint.setCurrentPoint(4);
		
		mListView = (ListView) findViewById(R.id.mingxi_list);
		mListView.setEmptyView(findViewById(R.id.empty));

		registerGestureChangeActivity();
		cjmx = new Chengjiaomingxi();

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				// Paging reacts only when a scroll comes to rest, and only in page mode. Hitting
				// the top loads the previous page and hitting the bottom loads the next one.
				if (scrollState == SCROLL_STATE_IDLE) {
					if (search_mode == 1) {
						if (mListView.getFirstVisiblePosition() == 0) { // 滚动到第一行
							// Example: with beginCount 30, only the first page is loaded, so there
							// is nothing before it.
							if (beginCount - PAGE_NUMBER <= 0) {
								showToast("已到第一页！");
							} else {
								getPrePage();
							}
						} else if (mListView.getLastVisiblePosition() == mListView
								.getCount() - 1) {
							Calendar c = Calendar.getInstance();
							// Only when the hour is 15 or later and the minute is 15 or later is
							// the reported total checked. At any other time the next page is
							// always requested.
							if (c.get(Calendar.HOUR_OF_DAY) >= 15
									&& c.get(Calendar.MINUTE) >= 15) {
								if (beginCount >= nTotalSize) {
									showToast("已到最后一页！");
								} else {
									getNextPage();
								}

							} else {
								getNextPage();
							}
						}
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// Forwards list touches to the gesture detector set up by registerGestureChangeActivity,
		// so swipes still switch activities while the list consumes touches.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});

		searchView = getLayoutInflater().inflate(
				R.layout.search_by_time_dialog_layout, null);
		initSearchView();
		searchWindow = new PopupWindow(searchView);

		// mStock must be set before getNextPage, because searchByPage reads its code info. With
		// beginCount still 0, the first request asks for offset 0 and count 30.
		mStock = (Stock) getIntent().getSerializableExtra("stock_key");
		setStockView(mStock);

		getNextPage();

		loadContextMenuButton(null);
	}

	/**
	 * 描述：初始化查询弹出框
	 * 
	 */
	private void initSearchView() {
		// Both fields accept input only through the time picker. A click records the field in
		// clickedEdit and opens DIALOG_TIME, and getTimeSetListener writes the chosen time back
		// into it.
		String beginTime = getDefaultBeginTime();
		et_begin = (EditText) searchView.findViewById(R.id.et_start_time);
		et_end = (EditText) searchView.findViewById(R.id.et_end_time);
		btn_search = (Button) searchView.findViewById(R.id.btn_search);

		et_begin.setInputType(InputType.TYPE_NULL);
		et_begin.setOnClickListener(onClickListener);
		et_begin.setFocusable(false);
		et_begin.setText(beginTime);

		et_end.setInputType(InputType.TYPE_NULL);
		et_end.setOnClickListener(onClickListener);
		et_end.setFocusable(false);
		et_end.setText(getDefaultEndTime(beginTime));

		btn_search.setOnClickListener(onClickListener);
	}

	/**
	 * 描述：获取默认的开始时间，小于交易时间则为9点30，其他交易时间点则取当前时间点
	 * 
	 * @return
	 */
	private String getDefaultBeginTime() {
		StringBuffer sb = new StringBuffer();
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// Before 9:30 this gives "9:30" and any hour of 15 or later gives "15:00". Otherwise it
		// gives the current time with a two-digit minute, for example "10:05".
		if (hour < 9 || (hour == 9 && minute < 30)) {
			sb.append("9:30");
		} else if (hour > 15 || (hour == 15 && hour > 0)) {
			sb.append("15:00");
		} else {
			sb.append(hour + ":");
			if (minute < 10) {
				sb.append("0" + minute);
			} else {
				sb.append(minute);
			}
		}
		return sb.toString();
	}

	/**
	 * 描述：根据开始时间得到结束时间，30分钟为单位
	 * 
	 * @return
	 */
	private String getDefaultEndTime(String BeginTime) {
		StringBuffer sb = new StringBuffer();
		int hour = Integer.parseInt(BeginTime.split(":")[0]);
		// Adds 30 minutes and carries into the hour. Example: "14:45" gives minute 75, which
		// becomes "15:15". The latest default begin time, "15:00", gives "15:30".
		int minute = Integer.parseInt(BeginTime.split(":")[1]) + 30;
		if (minute >= 60) {
			hour += 1;
			minute -= 60;
		}
		sb.append(hour + ":");
		if (minute < 10) {
			sb.append("0" + minute);
		} else {
			sb.append(minute);
		}
		return sb.toString();
	}

	/**
	 * 描述：显示查询框
	 * 
	 */
	private void showSearchWindow() {
		searchWindow.showAtLocation(searchView, Gravity.CENTER, 0, 0);
		searchWindow.update(0, 0,
				getWindowManager().getDefaultDisplay().getWidth(),
				getWindowManager().getDefaultDisplay().getHeight());
	}

	/**
	 * 描述：自定义弹出框里面按钮的点击监听
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_search) {
				if (checkTime()) {
					searchWindow.dismiss();
					searchByTime(mStock.getCodeInfo());
				}
			} else {
				clickedEdit = (EditText) v;
				showDialog(DIALOG_TIME);
			}
		}
	};

	/**
	 * 描述：检测输入的时间是否合法，如果不合法，给出提示
	 * 
	 * @return
	 */
	private boolean checkTime() {
		boolean result = false;
		int beginHour = Integer
				.parseInt(et_begin.getText().toString().split(":")[0]);
		int beginMinute = Integer.parseInt(et_begin.getText().toString()
				.split(":")[1]);
		int endHour = Integer.parseInt(et_end.getText().toString().split(":")[0]);
		int endMinute = Integer.parseInt(et_end.getText().toString()
				.split(":")[1]);

		// Converts each time to minutes after 9:30 and stores the results in beginTime and
		// endTime, which searchByTime sends as shorts. Example: 10:15 gives (10-9)*60+15-30 = 45.
		beginTime = (beginHour - 9) * 60 + beginMinute - 30;
		endTime = (endHour - 9) * 60 + endMinute - 30;

		// A range is rejected only when both ends fall before 9:30 or when the end is not after
		// the start.
		if (beginTime < 0 & endTime < 0) {
			showToast("请输入正确的时间格式，时间区间为9:30至15:30");
		} else if (endTime <= beginTime) {
			showToast("请输入正确的时间格式，截止时间大于起始时间");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 描述：检测时间是否在交易时间内
	 * 
	 * @param hour
	 *            时
	 * @param minute
	 *            分
	 * @return
	 */
	@SuppressWarnings("unused")
	private boolean checkTime(int hour, int minute) {
		boolean result = true;
		if (hour < 9 || (hour == 9 && minute < 30)) {
			result = false;
		} else if (hour > 15 || (hour == 15 && hour > 30)) {
			result = false;
		}
		return result;
	}

	/**
	 * 描述：获到上一页成交明细
	 * 
	 */
	private void getPrePage() {
		isGetingNextPage = false;
		searchByPage(mStock.getCodeInfo());
	}

	/**
	 * 描述：获到下一页成交明细
	 * 
	 */
	private void getNextPage() {
		isGetingNextPage = true;
		searchByPage(mStock.getCodeInfo());
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "成交明细";
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 功能：添加每条明细为一个自定义的view
	 */
	private void addTextView() {
		MingxiAdapter mingxiAdapter = new MingxiAdapter(this);
		mingxiAdapter.setMingxi(cjmx);
		mListView.setAdapter(mingxiAdapter);
		// Rebuilds the adapter from the parsed cjmx on every reply and scrolls to the last row.
		mListView.setSelection(mingxiAdapter.getCount());
	}

	/**
	 * 描述：请求按时间查询成交明细数据
	 * 
	 * @param codeInfo
	 *            代码信息
	 */
	private void searchByTime(CodeInfo codeInfo) {
		// Index codes are refused. Kind-9 stock codes are refused unless their last character is
		// '0'. searchByPage applies the same filter.
		if (codeInfo.isIndex()) {
			showToast("指数不存在成交明细!");
		} else if (codeInfo.isStock()
				&& codeInfo.getKind() == 9
				&& !(codeInfo.getCode().charAt(codeInfo.getCode().length() - 1) == '0')) {
			showToast("该代码无成交明细");
		} else {
			showProgressDialog();
			try {
				isGetFinished = false;
				search_mode = SEARCH_MODE_TIME;
				// Passing -1 for both the start and count values marks this as a time-range query,
				// the opposite of searchByPage.
				BusinessAPI.reqDealDetail(codeInfo, (short) beginTime,
						(short) endTime, (short) -1, (short) -1, mHandler);
				// Each request posts its own timeout. The reply handler's removeCallbacks clears
				// every pending copy at once.
				mHandler.postDelayed(outTimeRun, 8000L);
			} catch (NullCodeInfoException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 描述：请求按页查询成交明细数据
	 * 
	 * @param codeInfo
	 *            代码信息
	 */
	private void searchByPage(CodeInfo codeInfo) {
		if (codeInfo.isIndex()) {
			showToast("指数不存在成交明细!");
		} else if (codeInfo.isStock()
				&& codeInfo.getKind() == 9
				&& !(codeInfo.getCode().charAt(codeInfo.getCode().length() - 1) == '0')) {
			showToast("该代码无成交明细");
		} else {
			showProgressDialog();
			short[] sArray = getBeginCount();
			try {
				isGetFinished = false;
				search_mode = SEARCH_MODE_PAGE;
				BusinessAPI.reqDealDetail(codeInfo, (short) -1, (short) -1,
						sArray[0], sArray[1], mHandler);
				mHandler.postDelayed(outTimeRun, 8000L);
			} catch (NullCodeInfoException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 描述：计算请求的起始位置
	 * 
	 * @return
	 */
	private short[] getBeginCount() {
		short[] result = new short[2];
		// Next page: request PAGE_NUMBER records starting at beginCount. Previous page: step back
		// over the current page and one more page.
		if (isGetingNextPage) { // 如果查询的是下一页
			result[0] = beginCount;
			result[1] = PAGE_NUMBER;
		} else { // 如果是查询上一页
			// Example: beginCount 90 and nSize 30 give start 30 and count 30, and tmpCount becomes
			// 60. With beginCount 40, tmpCount is 10, which is less than one page, so the request
			// is start 0 and count 10.
			result[0] = (short) (beginCount - nSize - PAGE_NUMBER);
			tmpCount = (short) (beginCount - nSize);
			if (tmpCount < PAGE_NUMBER) { // 前面不足一页时，从0开始取剩余的条数
				result[0] = 0;
				result[1] = tmpCount;
			} else {
				result[1] = PAGE_NUMBER;
			}
		}
		return result;
	}

	/**
	 * 超时线程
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
	 * 消息处理
	 */
	public Handler mHandler = new Handler() {
		// Only message 23 is parsed. The progress dialog is dismissed for every message, including
		// ones not handled here.
		public void handleMessage(Message msg) {
			ResultDataStruct returnStruct = new ResultDataStruct();
			returnStruct = (ResultDataStruct) msg.obj;
			
			switch (msg.what) {
			case 23:
				try {
					isGetFinished = true;
					byte[] pData = returnStruct.m_DataModel;
					mHandler.removeCallbacks(outTimeRun);
					getStockTick(pData);
					setStockView(mStock);
					addTextView();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			dismissProgressDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * 功能：解析成交明细数据
	 * 
	 * @param pData
	 *            返回数据
	 */
	public void getStockTick(byte[] pData) throws NullPointerException,
			NullCodeInfoException {
		// The reply header begins at byte 16 with a short record count and then a short total.
		// Each record is 24 bytes: a short time, one skipped byte, a seconds byte, then ints for
		// price, cumulative volume, buy price, sell price and holding.
		int nBegin = 16;
		short size = Tool.byteToShort(pData, nBegin);
		nBegin += 2;
		// An empty reply on a later page leaves the rows and the paging state unchanged.
		if (beginCount != 0 && size == 0) { // 如果为0,则为没有下一页数据
			showToast("已到最后一页！");
		} else {
			nSize = size;
			nTotalSize = Tool.byteToShort(pData, nBegin);
			nBegin += 2;

			int lClose = mStock.getCodeInfo().getPrevClosePirce();
			int lUnit = 1000;

			// Prices are formatted with a unit of 1000 and the decimals set by the stock's code
			// type, and coloured by comparison with the previous close.
			int nDecimal = Public.GetStockPriceDecimal(mStock.getCodeType());
			MingxiData prevMingxi = null;
			int bi = 0;

			int lastPriceColor = -65536;
			String lastPrice = "--";
			
			int volume;
			stockType = QuoteConfig.getInstance(this).getStockType(
					mStock.getCodeInfo().getCodeType());
			if (stockType == null) {
				stockType = StockType.getStockDefault();
			}
			// The first record is handled separately because its volume figure is shown as it is.
			// It also provides the latest price and colour that are stored back into mStock.
			if (nSize == 0) {
				volume = 0;
			} else {
				MingxiData firstData = new MingxiData();
				short time = Tool.byteToShort(pData, nBegin);
				nBegin += 2;
				nBegin++; // 跳过一个字节
				short second = (short) pData[nBegin++];
				firstData.time = QuoteConfig.formatStockTime(time,(byte)second,stockType);
				firstData.timeColor = -8355712;
				
				price = Tool.byteToInt(pData, nBegin);
				lastPriceColor = Public.GetColor(price, lClose, lUnit);
				firstData.priceColor = lastPriceColor;
				lastPrice = Public.LongToString(price, lUnit, nDecimal);
				firstData.price = lastPrice;
				nBegin += 4;

				int totle = Tool.byteToInt(pData, nBegin);

				if (mStock.getCodeInfo().isNedHand100()) {
					totle /= 100;
				}
				firstData.amountColor = -8355712;
				firstData.amount = String.valueOf(totle);
				volume = totle;
				nBegin += 4;
				firstData.mBuyPrice = Tool.byteToInt(pData, nBegin);
				nBegin += 4;
				firstData.mSellPrice = Tool.byteToInt(pData, nBegin);
				nBegin += 4;
				firstData.mChiCang = Tool.byteToInt(pData, nBegin);
				nBegin += 4;
				prevMingxi = firstData;
				bi = 1;

				// 初始化颜色
				if (price < prevMingxi.mSellPrice) {
					firstData.amountColor = -15234038;
				} else {
					firstData.amountColor = -4779245;
				}
			}

			List<MingxiData> list = new ArrayList<MingxiData>();
			for (int i = 0; i < nSize - bi; i++) {
				MingxiData temp = new MingxiData();
				short time = Tool.byteToShort(pData, nBegin);
				nBegin += 2;
				nBegin++; // 跳过一个字节
				short second = (short) pData[nBegin++];
				temp.time = QuoteConfig.formatStockTime(time,(byte)second,stockType);
				temp.timeColor = -8355712;
				
				price = Tool.byteToInt(pData, nBegin);
				temp.priceColor = Public.GetColor(price, lClose, lUnit);
				temp.price = Public.LongToString(price, lUnit, nDecimal);
				nBegin += 4;
				int totle = Tool.byteToInt(pData, nBegin);
				nBegin += 4;

				if (mStock.getCodeInfo().isNedHand100()) {
					totle /= 100;
				}
				int tv = totle;
				// The amount shown is the previous record's volume figure minus this record's.
				// Example: if the previous figure is 500 and this one is 480, the row shows 20.
				totle = volume - totle;
				volume = tv;

				temp.amountColor = -8355712;
				temp.amount = String.valueOf(totle);
				temp.mBuyPrice = Tool.byteToInt(pData, nBegin);
				nBegin += 4;
				temp.mSellPrice = Tool.byteToInt(pData, nBegin);
				nBegin += 4;
				temp.mChiCang = Tool.byteToInt(pData, nBegin);
				nBegin += 4;

				// 初始化颜色
				if (prevMingxi != null) {
					if ((price < prevMingxi.mSellPrice)
							&& (price > prevMingxi.mBuyPrice)) {
						if (price < temp.mSellPrice) {
							temp.amountColor = -15234038;
						} else {
							temp.amountColor = -4779245;
						}

					} else if (price < prevMingxi.mSellPrice) {
						temp.amountColor = -15234038;
					} else {
						temp.amountColor = -4779245;
					}

				}
				prevMingxi = temp;
				list.add(temp);
			}

			// Moving forward advances the offset by the records received. Moving back sets it to
			// the end of the page just loaded, for example 60 after loading records 30–60.
			if (isGetingNextPage) {
				beginCount += nSize;
			} else {
				beginCount = tmpCount;
			}

			cjmx.mingxiData = new MingxiData[list.size()];
			list.toArray(cjmx.mingxiData);
			
			mStock.m_lNewPrice = lastPrice;
			mStock.m_lNewPriceColor = lastPriceColor;
		}
	}

	@Override
	public Stock getStock() {
		return mStock;
	}

	@Override
	protected Class<? extends Activity> getLeftActivity() {
		// Finishes this activity before the swipe opens the neighbouring one. Stocks go to the
		// financial-data screen, other codes go to the time-share screen.
		this.finish();
		return this.mStock != null && this.mStock.getCodeInfo().isStock() ? CaiwushujuActivity.class
				: FenshiActivity.class;
	}

	@Override
	protected Class<? extends Activity> getRightActivity() {
		this.finish();
		return BaojiaActivity.class;
	}

	public void handleMenuItems(int id) {
		switch (id) {
		case R.string.mt_ChaZhao:
			showSearchWindow();
			break;
		case R.string.mt_QuanBu:
			// "All" restarts paging from offset 0, as the first load does.
			beginCount = 0;
			getNextPage();
			break;

		default:
			break;
		}
	}

	@Override
	protected TimePickerDialog.OnTimeSetListener getTimeSetListener() {
		return new TimePickerDialog.OnTimeSetListener() {
			// Writes the picked time in H:mm form into whichever field opened the picker, which is
			// the same form checkTime later splits on ':'.
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				StringBuffer sb = new StringBuffer();
				sb.append(hourOfDay + ":");
				if (minute < 10) {
					sb.append("0" + minute);
				} else {
					sb.append(minute);
				}
				clickedEdit.setText(sb.toString());
			}
		};
	}

	@Override
	public void onBackPressed() {
		// Closes an open search popup first, and only leaves the activity when no popup is
		// showing.
		if (searchWindow.isShowing()) {
			searchWindow.dismiss();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
 	protected List<MenuItem> getContextMenuItems(){
		// The context menu is built from whether the stock is absent from the saved my-stock list.
		boolean exist = Tools.existMyStock(mStock.getCode(),getMyStockPreferences());
		return Tools.getMingXiCM(!exist);
 	}
	
	@Override
	public List<MenuItem> getMoreMenuItems(){
		return Tools.getMingXiMM(mStock);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
}
