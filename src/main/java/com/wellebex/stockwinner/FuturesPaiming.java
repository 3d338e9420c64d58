/*
 * Shows a ranked list of futures quotes: either the stock-index futures code list or a report
 * sorted by rise, fall or volume. The list refreshes every few seconds while the screen is
 * visible. Requests go out through BusinessAPI with mHandler as the reply target. mHandler parses
 * each reply, rebuilds or patches mStocks and then calls periodUpdate, which reposts
 * mUpdateRunnable to send the next request. Menu and title actions go through changePaixuType,
 * changeShichangType or changeSortType into changeRequestData, which resets paging before a new
 * request. Scrolling to a list edge moves mBegin or mCount and requests another page; onPause
 * stops polling and onResume restarts it.
 */
package com.wellebex.stockwinner;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.quote.init.StockType;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.MenuAdapter;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.PaimingStockAdapter;
import com.wellebex.stockwinner.widget.PaimingStockView;
import com.wellebex.stockwinner.widget.Stock;

import java.util.ArrayList;
import java.util.List;

public class FuturesPaiming extends AbstractListActivity {

	public static final int MENU_MORE = 1;
	public static final int MENU_PAIXU = 2;
	public static final int MENU_SHICHANG = 3;

	public static final short PAIXU_ZF = 1; // 涨幅
	public static final short PAIXU_DF = 2; // 跌幅
	public static final short PAIXU_CJL = 3; // 成交量
	
	/**
	 * Sort type for the plain index-futures code list; together with mShichangType == GUZHI_TYPE
	 * it selects the per-code request instead of the report request, and getPaixuType maps it to
	 * 0.
	 */
	public static final short PAIXU_CODE = 20;
	
	public static final String TAG = "PaimingStockActivity";
	/**
	 * Delay in milliseconds that periodUpdate waits before the next refresh request.
	 */
	private static final int UPDATE_TIME = 3000;
	
	// 股指期货
	short GUZHI_TYPE = 17665;
	/**
	 * Assigned to GUZHI_TYPE by getGuZhiList when the code-list lookup for GUZHI_TYPE returns
	 * null.
	 */
	short GUZHI_TYPE2 = 17665;
	

	private boolean isFirstLoad = true;
	/**
	 * Gates mUpdateRunnable; onPause clears it and onResume sets it, so a runnable already queued
	 * sends nothing while the screen is paused.
	 */
	private boolean mUpdate = true;//是否定时发送请求
	

	protected List<Stock> mStocks = new ArrayList<Stock>();
	/**
	 * Freshly parsed page, merged into mStocks by addStocks on the first reply after a request.
	 */
	protected List<Stock> addStocks;
	/**
	 * Refresh reply rows that updateTable copies over existing mStocks entries.
	 */
	protected List<Stock> updateStocks;
	/**
	 * Held by mHandler while it parses a reply and replaces or patches mStocks.
	 */
	private Object mStocksLock = new Object();

	protected PaimingStockAdapter msla;

	private short mPaixuType = PAIXU_CODE; // 排序类型
	private short mShichangType = 17665; // 市场类型
	private short mBegin = 0; // 开始 取第一页
	/**
	 * Number of rows requested; getShowIndex grows it by PAGE_SIZE per page while autogrowing, and
	 * changeRequestData resets it to one page.
	 */
	private short mCount = PAGE_SIZE; // 要多少数据
	/**
	 * 1 shows an up arrow in the title and 0 a down arrow; a click on the title toggles it and
	 * reloads.
	 */
	private byte mAscending = 1; // 是否是升还是降序 1升，
	/*
	 * 行情通用标题 mTitleA 表示期货市场 mTitleB 表示排序字段
	 */
	private String mTitleA = "股指期货";
	private String mTitleB = "涨幅";

	private CodeInfo[] codeInfos;//股指股信息
	
	/**
	 * While nonzero, replies whose m_dataHead.m_nIndex differs are ignored; a matching reply
	 * resets it to 0.
	 */
	private int curSenderId = 0;
	/*主要处理里，查询基础数据大数据量结果集时，
	 * 进行多波的填充更新。
	 */
	private int mReqCounter;
	/**
	 * Incremented for each reply; after incrementing, a reply is used only if this is not below
	 * mReqCounter, the count of refresh requests sent by mUpdateRunnable.
	 */
	private int mAnsCounter;

	List<CodeInfo> codeinfoList;
	
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages without a ResultDataStruct payload return here without reaching
			// super.handleMessage.
			if (!(msg.obj instanceof ResultDataStruct)) {
				return;
			}
			
			ResultDataStruct rds = (ResultDataStruct) msg.obj;
			byte[] pData = rds.m_DataModel;
			int retSenderId = rds.m_dataHead.m_nIndex;
			if(curSenderId != 0 && curSenderId != retSenderId){
				return;
			}
			if(curSenderId == retSenderId){
				curSenderId = 0;
			}
			try {
				
				synchronized (mStocksLock) {
					switch (msg.what) {
					case 11:
						dismissProgressDialog();
						retSenderId = rds.m_dataHead.m_nIndex;
						if(curSenderId != 0 && curSenderId != retSenderId){
							return;
						}
						if(curSenderId == retSenderId){
							curSenderId = 0;
						}
						mAnsCounter++;
					
						if (mAnsCounter < mReqCounter) {
							//不是最后一批数据，均丢掉
							return;
						}
						
						// 填充表格
						if (!mShouldCurrenUpdate) {
							addStocks = Public.parseStockData(getApplicationContext(),
									pData, codeInfos);
							addStocks();
							FillTableData();
							mShouldCurrenUpdate = true;
						} else {
							// Refresh rows are parsed without codeInfos and only overwrite rows
							// that already exist.
							updateStocks = Public.parseStockData(getApplicationContext(), pData, null);
							updateTable();
						}
						// Each handled reply schedules the next refresh, so polling continues only
						// while replies keep arriving.
						periodUpdate();
						break;
					case 12:
						// A report reply no longer belongs once the code list is shown.
						if (mShichangType == GUZHI_TYPE && mPaixuType == PAIXU_CODE) {
							return;
						}
						retSenderId = rds.m_dataHead.m_nIndex;
						if(curSenderId != 0 && curSenderId != retSenderId){
							return;
						}
						if(curSenderId == retSenderId){
							curSenderId = 0;
						}
						mAnsCounter++;
						if (mAnsCounter < mReqCounter) {
							//不是最后一批数据，均丢掉
							return;
						}
						// A report reply replaces the whole list rather than merging pages.
						mStocks = Public.parseStockData(getApplicationContext(),
								pData, null);
						FillTableData();
						periodUpdate();
						break;
					default:
						break;
					}
					dismissProgressDialog();
				}

			}catch (Exception e){
				// A parse or list error is logged here and super.handleMessage still runs
				// afterwards.
				e.printStackTrace();
				System.out.println("----------------------future paiming error");
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Repeats the current request: in code-list mode it reuses the codeInfos built by the last
	 * getGuZhiList call; otherwise it saves the first visible row so FillTableData can scroll back
	 * to it.
	 */
	private Runnable mUpdateRunnable = new Runnable() {

		public void run() {
			if (mUpdate) {
				mReqCounter++;
				
				BusinessAPI api = BusinessAPI.getInstance();
				short pt = getPaixuType(mPaixuType, mShichangType);
				if (mShichangType == GUZHI_TYPE && mPaixuType == PAIXU_CODE) {// 股指期货
					if (codeInfos != null) {
						BusinessAPI.requestStockData(codeInfos, mHandler, NetManager.ConnType.Futures);
					}
				} else {
					selectionPosition = getListView().getFirstVisiblePosition();
					api.requestReportSport(mShichangType, mBegin, mCount,
							pt, mAscending, mHandler, NetManager.ConnType.Futures, Public.ReportReqNo);
				}
				
			}
		}
	};

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// The first request is sent before the scroll, key and touch listeners are attached.
		setContentView(R.layout.paiming_stock_activity);
		getListView().setOnCreateContextMenuListener(this);
		
		getListView().setEmptyView(findViewById(R.id.empty));
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		loadContextMenuButton(null);
		firstRequestData();
		if (isSupportAutogrow()) {
			getListView().setOnScrollListener(getOnScrollListener());

			getListView().setOnKeyListener(getOnKeyListener());

			getListView().setOnTouchListener(getOnTouchListener());
		}
	}
	
	/**
	 * Restarts polling; periodUpdate first removes any queued runnable, so resuming never queues
	 * two.
	 */
	protected void onResume() {
		super.onResume();
		mUpdate = true;
		periodUpdate();
	}
	
	@Override
	protected int getCurrentListSize() {
		return mStocks.size();
	}

	/**
	 * Loads the code list for GUZHI_TYPE, switching to GUZHI_TYPE2 if none exists, and keeps the
	 * entries from mBegin to the end. subList returns a view of that list, and an mBegin beyond
	 * its size throws.
	 */
	private void getGuZhiList() {
		List<CodeInfo> codeinfoListTemp = QuoteConfig.getInstance()
				.getCodeInfosByCodeType(GUZHI_TYPE);
		int i = mBegin + PAGE_SIZE;
		if (codeinfoListTemp == null) {
			GUZHI_TYPE = GUZHI_TYPE2;
			codeinfoListTemp = QuoteConfig.getInstance().getCodeInfosByCodeType(
					GUZHI_TYPE);
		}
		mShichangType = GUZHI_TYPE;
		if (codeinfoListTemp == null) {
			showToast("无股指期货列表数据");
		} else{
			int end = codeinfoListTemp.size();
			codeinfoList = codeinfoListTemp.subList(mBegin,end);
		}

	}

	@Override
	protected boolean isSupportAutogrow() {
		return true;
	}

	@Override
	protected void onLastListItemDisplayed(short begin, int count) {
		mBegin = begin;
		firstRequestData();
	}

	@Override
	protected void onFirstListItemDisplayed(short begin, int count) {
		mBegin = begin;
		firstRequestData();
	}

	public CharSequence getCustomeTitle() {
		// Clicking the title flips the sort direction and reloads from the first page; in
		// code-list mode the click does nothing.
		titleTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if( !(mShichangType == GUZHI_TYPE && mPaixuType == PAIXU_CODE)) {
					if(mAscending == 1){
						mAscending = 0;
					}else{
						mAscending = 1;
					}
					changeSortType(mAscending);
				}
			}
		});
		return getHSTitle();
	}
	
	private void updateListAdapter(List<Stock> collection){
		msla.setListItems(collection);
	}
	
	@Override
	protected int getScNumber(){
		return QuoteConfig.getInstance(this).getCodeSizeByType(
				mShichangType);
	}
	
	/**
	 * In autogrow mode the adapter is created once and then refilled, and the list scrolls back to
	 * selectionPosition. In paged mode the previous and next buttons are enabled by firstIndex;
	 * for example, with a page size of 20 and 45 codes, next is disabled for firstIndex 25 to 44.
	 */
	protected void FillTableData() {
		
		int scNum = getScNumber();
		if (isFirstLoad) {
			// Runs only on the first fill, after the context-menu buttons exist.
			setButtonsNoFocus();
			isFirstLoad = false;
		}
		if (mStocks != null) {//必须再判断均不为空
			if (isSupportAutogrow()) {
				if (msla == null) {
					msla = new PaimingStockAdapter(this, PaimingStockView.class);
					msla.setIsMore(false);
					msla.setSortType(mPaixuType);
					msla.setListItems(mStocks);
					setListAdapter(msla);
				} else {
					updateListAdapter(mStocks);
				}
				getListView().setSelection(selectionPosition);
			} else {
				if (msla == null) {
					msla = new PaimingStockAdapter(this, PaimingStockView.class);
					setNavigationListener();
					msla.setSortType(mPaixuType);
					msla.setListItems(mStocks);
					setNavPreButtonStatus(true);
					setNavNextButtonStatus(true);

					if (firstIndex == 0) {
						setNavPreButtonStatus(false);
					}

					if (firstIndex >= scNum - PAGE_SIZE
							&& firstIndex < scNum) {
						setNavNextButtonStatus(false);
					}

					setListAdapter(msla);
				} else {
					setNavPreButtonStatus(true);
					setNavNextButtonStatus(true);

					if (firstIndex == 0) {
						setNavPreButtonStatus(false);
					}

					if (firstIndex >= scNum - PAGE_SIZE
							&& firstIndex < scNum) {
						setNavNextButtonStatus(false);
					}
					updateListAdapter(mStocks);
				}
			}
		}
	}

	protected void onPause() {
		super.onPause();
		mUpdate = false;
		cancelUpdateCallback();
	}

	protected void cancelUpdateCallback() {
		mHandler.removeCallbacks(mUpdateRunnable);
	}

	/**
	 * Cancelling first keeps at most one refresh queued.
	 */
	protected void periodUpdate() {
		cancelUpdateCallback();
		mHandler.postDelayed(mUpdateRunnable, UPDATE_TIME);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The row id is used as the adapter index.
		Stock currentStock = (Stock) msla.getItem((int) id);
		Tools.openFenshiActivity(this, currentStock);
	}

	/**
	 * Both request methods clear mShouldCurrenUpdate, so the reply rebuilds the list through
	 * addStocks; requestData also refreshes the title first.
	 */
	private void firstRequestData() {
		showProgressDialog();
		BusinessAPI api = BusinessAPI.getInstance();

		short pt = getPaixuType(mPaixuType, mShichangType);
		if (mShichangType == GUZHI_TYPE && mPaixuType == PAIXU_CODE) {// 股指期货
			getGuZhiList();
			if (codeinfoList != null) {
				int size = codeinfoList.size();
				// The list is copied into an array for requestStockData, and mUpdateRunnable
				// reuses the array for later refreshes.
				codeInfos = new CodeInfo[size];
				for (int i = 0; i < size; i++) {
					codeInfos[i] = codeinfoList.get(i);
				}
				mShouldCurrenUpdate = false;
				BusinessAPI.requestStockData(codeInfos, mHandler, NetManager.ConnType.Futures);
			}
		} else {
			mShouldCurrenUpdate = false;
			api.requestReportSport(mShichangType, mBegin, mCount, pt,
					mAscending, mHandler, NetManager.ConnType.Futures, Public.ReportReqNo);
		}

	}
	
	private void requestData(){
		setCustomeTitle(getHSTitle());
		showProgressDialog();
		if (mShichangType == GUZHI_TYPE && mPaixuType == PAIXU_CODE) {// 股指型
			getGuZhiList();
			if (codeinfoList != null) {
				int size = codeinfoList.size();
				codeInfos = new CodeInfo[size];
				for (int i = 0; i < size; i++) {
					codeInfos[i] = codeinfoList.get(i);
				}
				mShouldCurrenUpdate = false;
				BusinessAPI.requestStockData(codeInfos, mHandler, NetManager.ConnType.Futures);
			}
		} else {
			BusinessAPI api = BusinessAPI.getInstance();
			short pt = getPaixuType(mPaixuType, mShichangType);
			mShouldCurrenUpdate = false;
			api.requestReportSport(mShichangType, mBegin, mCount,
					pt, mAscending, mHandler, NetManager.ConnType.Futures, Public.ReportReqNo);
		}
	}
	
	/**
	 * Returns to the first page and clears all lists and any pending refresh through resetData, so
	 * no reply for the old view is merged into the new one.
	 */
	private void changeRequestData(short paixuType,
			short shichangType, byte ascending){
		mPaixuType = paixuType;
		mShichangType = shichangType;
		mAscending = ascending;
		mBegin = 0;
		mCount = PAGE_SIZE;
		mPage = 1;
		resetData();
		requestData();
	}

	private void resetData() {
		focusPosition = 0;
		selectionPosition = 0;
		firstIndex = 0;
		addNextPage = true;
		mStocks = new ArrayList<Stock>();
		addStocks = new ArrayList<Stock>();
		updateStocks = new ArrayList<Stock>();
		mHandler.removeCallbacks(mUpdateRunnable);
	}

	/**
	 * With the default titles, ascending order gives "股指期货-涨幅-↑"; code-list mode shows only the
	 * market name.
	 */
	private String getHSTitle() {
		String s;
		if (mShichangType == GUZHI_TYPE && mPaixuType == PAIXU_CODE) {
			s = "股指期货";
		} else {
			String jt = "↑";
			if(mAscending == 0){
				jt = "↓";
			}
			s = mTitleA + "-" + mTitleB
					+ "-" + jt;
		}
		return s;
	}

	/**
	 * Maps each sort constant to the fixed value sent with the report request; PAIXU_CODE and any
	 * other type give 0.
	 */
	private short getPaixuType(short type, short market) {
		short result = 0;
		switch (type) {
		case PAIXU_ZF:// 涨幅
			result = 10178;
			break;
		case PAIXU_DF:// 跌幅
			result = 10177;
			break;
		case PAIXU_CJL:// 成交量
			result = 10175;
			break;
		default:
			break;
		}
		return result;
	}
	
	/*
	 * 用于标题头变化中的升序、降序切换
	 */
	private void changeSortType(byte type){
		changeRequestData( mPaixuType, mShichangType, type);
	}

	private void changePaixuType(short paixuType) {
		mPaixuType = paixuType;
		if (msla != null) {
			msla.setSortType(mPaixuType);
		}
		changeRequestData(paixuType, mShichangType, mAscending);
	}
	
	/**
	 * Unlike the single-argument form, this one also sets the direction: the fall menu passes 0
	 * and the rise menu passes 1.
	 */
	private void changePaixuType(short paixuType,byte ascending) {
		mPaixuType = paixuType;
		if (msla != null) {
			msla.setSortType(mPaixuType);
		}
		changeRequestData(paixuType, mShichangType, ascending);
	}
	
	/**
	 * Leaving code-list mode, or choosing the index-futures market, forces a rise sort, because
	 * the report request needs a sort field; code-list mode is reached only through the code menu
	 * item.
	 */
	private void changeShichangType(short shichangType) {
		if (mPaixuType == PAIXU_CODE) {// 股指型时
			mPaixuType = PAIXU_ZF;
		}
		if(shichangType == GUZHI_TYPE){
			mPaixuType = PAIXU_ZF;
		}
		changeRequestData(mPaixuType, shichangType, mAscending);
	}

	protected List<MenuItem> mContextMenuItems;

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getFuturesPaimingCM();
	}

	@Override
	public AdapterView.OnItemClickListener getMenuGridOnItemClickListener() {
		return null;
	}

	protected int mMoreMenuType = 1;

	public void setMoreMenuType(int type) {
		mMoreMenuType = type;
	}

	/**
	 * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// The main menu (type 1) uses smaller items and spacing than the sort and market menus,
		// and the market menu is laid out in 3 columns instead of 4.
		switch (id) {
		case MENU_MORE:
			int menu_size = 12, v_space = 10, h_space = 3;
			if (mMoreMenuType != 1) {
				menu_size = 18;
				v_space = 3;
				h_space = 5;
			}
			mMoreMenuItemsGridView.setAdapter(new MenuAdapter(
					getApplicationContext(), getMoreMenuItems(), menu_size,
					v_space, h_space));
			if (mMoreMenuType == 3) {
				mMoreMenuItemsGridView.setNumColumns(3);
			} else {
				mMoreMenuItemsGridView.setNumColumns(4);
			}
			break;
		}
	}
	
	@Override
	public List<MenuItem> getMoreMenuItems() {
		return getMoreMenuItemsByType(mMoreMenuType);
	}

	/**
	 * The sort menu depends on the market; any unknown type returns null.
	 */
	private List<MenuItem> getMoreMenuItemsByType(int type) {
		List<MenuItem> strs = null;
		switch (type) {
		case 1:
			strs = Tools.getFuturesPaimingMM();
			break;
		case 2:
			if (mShichangType == GUZHI_TYPE) {
				strs = Tools.getGuZhiFunturePaixuContextMoreMenus();
			} else {
				strs = Tools.getFunturePaixuContextMoreMenus();
			}

			break;
		case 3:
			strs = Tools.getFuntureshichangContextMoreMenus();
			break;
		default:
			break;
		}
		return strs;
	}

	/**
	 * The sort and market entries only switch the menu type and reopen the dialog; the other
	 * entries change the query and reload. A market entry whose tag has no known StockType is
	 * ignored.
	 */
	public void handleMenuItems(MenuItem menuItem) {
		switch (menuItem.mTitle) {
		case R.string.mt_Code:
			changePaixuType(PAIXU_CODE);
			break;

		case R.string.mt_PaiXu:
			mMoreMenuType = 2;
			showDialog(MENU_MORE);
			break;
		case R.string.mt_ShiChang:
			mMoreMenuType = 3;
			showDialog(MENU_MORE);
			break;
		case R.string.mt_DieFu:
			mTitleB = "跌幅";
			changePaixuType(PAIXU_DF,(byte) 0);
			break;
		case R.string.mt_ZhangFu:
			mTitleB = "涨幅";
			changePaixuType(PAIXU_ZF,(byte) 1);
			break;
		case R.string.mt_ChengJiaoLiang:
			mTitleB = "成交量";
			changePaixuType(PAIXU_CJL);
			break;
		case R.string.mt_FShiChangs:
			int t = (Integer)menuItem.getTag();
			short codeType = (short)t;
			StockType stockType = QuoteConfig.getInstance(getApplicationContext()).getStockType(codeType);
			if (stockType != null) {
				mTitleA = stockType.getTypeName();
				changeShichangType(codeType);
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 为实现自动更新而作的适配函数
	 */
	private void updateTable() {

		int first = getListView().getFirstVisiblePosition();
		int count = getListView().getChildCount();

		int stockSize = updateStocks.size();
		if (count > PAGE_SIZE)
			count = PAGE_SIZE;
		if (count > stockSize) {
			count = stockSize;
		}

		if (mShichangType == GUZHI_TYPE && mPaixuType == PAIXU_CODE) {// 指数型的有可能不按顺序
			int size = mStocks.size();
			for (Stock temp : updateStocks) {
				int index = mStocks.indexOf(temp);
				if (index >= 0 && index < size)
					mStocks.set(index, temp);
			}
		} else {
			for (int i = first; i < first + count; i++) {
				mStocks.set(i, updateStocks.get(i - first));
			}
		}
		msla.setListItems(mStocks);
	}

	/*
	 * 拖动时的增量化数据填充
	 */
	private void addStocks() {
		if (addNextPage) {
			addNextPageStocks();
		} else {
			addPrePageStocks();
		}
	}

	/**
	 * Appends the page; once the cache exceeds CACHE_PAGE_SIZE pages, the oldest page is dropped
	 * as a subList view and firstIndex advances by one page.
	 */
	private void addNextPageStocks() {
		if (mStocks == null) {
			mStocks = new ArrayList<Stock>();
		}
		if (!isSupportAutogrow()) {
			mStocks = addStocks;
		} else {
			mStocks.addAll(addStocks);
			if (mStocks.size() > CACHE_PAGE_SIZE * PAGE_SIZE) {
				mStocks = mStocks.subList(PAGE_SIZE, mStocks.size());
				firstIndex += PAGE_SIZE;
			}
		}
	}

	/**
	 * Prepends by adding the current rows onto the parsed list, then trims the tail past
	 * CACHE_PAGE_SIZE pages and moves firstIndex back, never below 0.
	 */
	private void addPrePageStocks() {
		if (!isSupportAutogrow()) {
			mStocks = addStocks;
		} else {
			addStocks.addAll(mStocks);
			mStocks = addStocks;
			if (mStocks.size() > CACHE_PAGE_SIZE * PAGE_SIZE) {
				mStocks = mStocks.subList(0, CACHE_PAGE_SIZE * PAGE_SIZE);
				firstIndex -= PAGE_SIZE;
			}
			if (firstIndex < 0) {
				firstIndex = 0;
			}
		}
	}

	private void setButtonsNoFocus() {
		for (int i = 0; i < mContextMenuBtns.length; i++) {
			mContextMenuBtns[i].setFocusable(false);
		}
		((Button) findViewById(R.id.home_button)).setFocusable(false);
		((Button) findViewById(R.id.search_button)).setFocusable(false);
	}

	private void setNavPreButtonStatus(boolean enabled) {
		// Needs msla, so the navigation button methods are called only after the adapter exists.
		msla.getNavigationView().getPreButton().setEnabled(enabled);
	}

	private void setNavNextButtonStatus(boolean enabled) {
		msla.getNavigationView().getNextButton().setEnabled(enabled);
	}

	private void setNavigationListener() {
		msla.getNavigationView().getPreButton()
				.setOnClickListener(mNavigationListener);
		msla.getNavigationView().getNextButton()
				.setOnClickListener(mNavigationListener);
	}

	private View.OnClickListener mNavigationListener = new View.OnClickListener() {

		// Moves one page, sets mBegin to the new firstIndex and queues the request on mHandler, so
		// it runs on a later turn of the message loop.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_pre_btn:
				mShouldCurrenUpdate = false;
				firstIndex -= PAGE_SIZE;
				mBegin = (short) firstIndex;
				mHandler.post(new Runnable() {
					public void run() {
						firstRequestData();
					}
				});
				break;
			case R.id.nav_next_btn:
				mShouldCurrenUpdate = false;
				firstIndex += PAGE_SIZE;
				mBegin = (short) firstIndex;
				mHandler.post(new Runnable() {
					public void run() {
						firstRequestData();
					}
				});
				break;
			}
		}
	};
	
	/**
	 * Runs when scrolling stops. At the last loaded row, if mBegin plus the loaded size equals the
	 * market total, a toast shows; otherwise mCount grows while fewer than CACHE_PAGE_SIZE pages
	 * are loaded, or else mBegin moves forward a page. At the top with mBegin above 0, it steps
	 * back a page, clamped at 0.
	 */
	private void getShowIndex(int first, int last) {
		int scNum = getScNumber();
		if (addNextPage) {// 拖动到最后一条可用记录，但数据未满
			if (last + 1 == mStocks.size()) {
				if (mBegin + mStocks.size() == scNum) {
					showChangePageToast(addNextPage);
				} else {
					if (isSupportAutogrow() && mPage < CACHE_PAGE_SIZE) {
						selectionPosition = mCount;
						mCount += PAGE_SIZE;
						mPage++;
					} else {
						mBegin += PAGE_SIZE;
						selectionPosition = getListView().getCount()
								- PAGE_SIZE;
					}
					firstRequestData();
				}
			}
		} else {
			if (first == 0) {
				if (mBegin == 0) {
					showChangePageToast(addNextPage);
				} else {
					mBegin -= PAGE_SIZE;
					if (mBegin < 0) {
						mBegin = 0;
					}
					firstRequestData();
					if (!isSupportAutogrow()) {
						selectionPosition = getListView().getCount() - 1;
					} else {
						selectionPosition = 0;
					}
				}
			}
		}
	}
	
	/**
	 * Pages in the current grown window; changeRequestData resets it to 1.
	 */
	private short mPage = 1;

	@Override
	protected AbsListView.OnScrollListener getOnScrollListener() {
		// Built once and cached in mScrollListener; only the idle state triggers paging.
		if (mScrollListener == null) {
			mScrollListener = new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						int first = view.getFirstVisiblePosition();
						int last = view.getLastVisiblePosition();
						getShowIndex(first, last);
						break;
					}
				}

				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			};
		}
		return mScrollListener;
	}
}
