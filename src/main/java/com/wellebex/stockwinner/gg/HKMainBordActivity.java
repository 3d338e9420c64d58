/*
 * Shows a paged, live-updating ranking list of Hong Kong stocks for one market at a time. A page
 * of codes is read from the local code table and sent as a quote request. The reply comes back
 * through mHandler and is parsed either as a new page or as a refresh of the rows on screen. After
 * a good reply, mUpdateRunnable is posted again to poll every UPDATE_TIME milliseconds, and it
 * stops while the screen is paused. Picking a market or sort order clears all paging state and
 * starts again from the first page.
 */
package com.wellebex.stockwinner.gg;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.quote.realtime.AnsConfigReal;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.CodeDBUtils;
import com.wellebex.stockwinner.util.MenuAdapter;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.PaimingStockAdapter;
import com.wellebex.stockwinner.widget.PaimingStockView;
import com.wellebex.stockwinner.widget.Stock;

import java.util.ArrayList;
import java.util.List;

public class HKMainBordActivity extends AbstractListActivity {

	public static final int MENU_MORE = 0x00000001;
	public static final int MENU_PAIXU = 0x00000002;
	public static final int MENU_SHICHANG = 0x00000003;

	public static final short PAIXU_ZF = 1;
	private static final int UPDATE_TIME = 3000;
	private boolean isFirstLoad = true;
	private CodeInfo[] codeInfos;
	private int mAnsCounter;
	private boolean mUpdate = true;
	private int mReqCounter;
	protected List<Stock> mStocks = new ArrayList<Stock>();
	private short mPaixuType = PAIXU_ZF;
	private int mShichangType = Public.Market_HK_MARKET | 0x100 | 3;
	private short mBegin = 0;
	private short mCount = PAGE_SIZE;
	private byte mAscending = 1;
	protected List<Stock> updateStocks, addStocks;
	protected PaimingStockAdapter msla;
	private String mTitleA = "主板市场";

	protected int mMoreMenuType = MENU_MORE;

	public void setMoreMenuType(int type) {
		mMoreMenuType = type;
	}

	@Override
	public void onWellebexCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.paiming_stock_activity);
		getListView().setOnCreateContextMenuListener(this);
		this.getListView().setEmptyView(findViewById(R.id.empty));
		this.getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();

		loadContextMenuButton(null);
		// The default market is loaded unless a menu id passed in the extras switches market,
		// which resets the list and sends its own request.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// When the extras are missing, the id is 0, which matches none of the market ids, so the
		// default market is loaded.
		int r_string_id = bundle != null ? bundle.getInt("r_string_id") : 0;
		if (r_string_id != R.string.mt_HKZhuBan && r_string_id != R.string.mt_HKChuangYeBan
				&& r_string_id != R.string.mt_HKIndex) {
			firstRequestData(mShichangType, mBegin);
		}
		if (bundle != null) {
			handleMenuItems(r_string_id);
		}
		if (isSupportAutogrow()) {
			this.getListView().setOnScrollListener(getOnScrollListener());
			this.getListView().setOnKeyListener(getOnKeyListener());
			this.getListView().setOnTouchListener(getOnTouchListener());
		}

	}

	@Override
	protected int getCurrentListSize() {
		return mStocks.size();
	}

	/**
	 * Always loads a fresh page. Clearing mShouldCurrenUpdate and cancelling the pending poll
	 * makes mHandler treat the next reply as new rows to add, not as a refresh.
	 */
	private void firstRequestData(int mShichangType, int begin) {
		showProgressDialog();
		this.setCustomeTitle(getHSTitle());
		mShouldCurrenUpdate = false;
		cancelUpdateCallback();
		// The page is read from the code table starting at begin, which is an absolute index into
		// this market's codes, and holds at most PAGE_SIZE codes.
		codeInfos = CodeDBUtils.getInstance(getApplicationContext()).fetchDataByCodeType(mShichangType, begin, PAGE_SIZE);
		// When the code table has no rows for this market, the HK and AH config is initialised,
		// the progress dialog is dismissed and no quote request is sent; the next poll asks again.
		if (codeInfos == null) {
			initHKAndAH();
			dismissProgressDialog();
			periodUpdate();
		} else {
			BusinessAPI.getRealDataAndSetFields(codeInfos, mHandler, NetManager.ConnType.HKSTOCK, fieldIds);
		}
	}

	/**
	 * 初始化港股
	 */
	private void initHKAndAH() {
		QuoteConfig.getInstance().initAH();
		QuoteConfig.getInstance().initHKMarket();
		System.out.println("**********gginfo and ah init successful");
	}

	@Override
	protected void onPause() {
		// mUpdate is cleared as well as the callback, so a runnable that is already running sends
		// no request.
		super.onPause();
		cancelUpdateCallback();
		mUpdate = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUpdate = true;
		periodUpdate();
	}

	@Override
	protected boolean isSupportAutogrow() {
		return true;
	}

	@Override
	public AdapterView.OnItemClickListener getMenuGridOnItemClickListener() {
		return null;
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getGGListCM();
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getHSTitle();
	}

	private void changeSortType(byte type) {
		changeRequestData(mPaixuType, mShichangType, type);
	}

	/**
	 * The adapter is built on the first fill only. Later fills just swap its items. In both cases
	 * the list scrolls back to selectionPosition, which the paging code sets.
	 */
	protected void fillTableData() {
		if (isFirstLoad) {
			setButtonsNoFocus();
			isFirstLoad = false;
		}
		if (mStocks != null) {
			if (msla == null) {
				msla = new PaimingStockAdapter(this, PaimingStockView.class);
				msla.setIsMore(false);
				msla.setListItems(mStocks);
				msla.setSortType(mPaixuType);
				setListAdapter(msla);
			} else {
				updateListAdapter(mStocks);
			}
			getListView().setSelection(selectionPosition);
		}
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return getMoreMenuItemsByType(mMoreMenuType);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		// Market menus get larger text, smaller padding and three columns. The default more-menu
		// gets smaller text and four columns.
		case 1:
			int size = 12;
			int padding = 10;
			int padBt = 3;
			if (mMoreMenuType != MENU_MORE) {
				size = 18;
				padding = 3;
				padBt = 5;
			}
			mMoreMenuItemsGridView.setAdapter(new MenuAdapter(getApplicationContext(), getMoreMenuItems(), size,
					padding, padBt));
			if (mMoreMenuType == MENU_SHICHANG)
				mMoreMenuItemsGridView.setNumColumns(3);
			else
				mMoreMenuItemsGridView.setNumColumns(4);
			break;
		}
	}

	private List<MenuItem> getMoreMenuItemsByType(int type) {
		List<MenuItem> items = null;
		switch (type) {
		case MENU_MORE:
			items = Tools.getHKPaiMingMM();
			break;
		case MENU_SHICHANG:
			items = Tools.getHKSCMM();
			break;
		}
		return items;
	}

	public void handleMenuItems(final int id) {
		switch (id) {
		case R.string.mt_PaiXu:
			mMoreMenuType = MENU_PAIXU;
			showDialog(DIALOG_MORE_MENU);
			break;
		case R.string.mt_ShiChang:
			mMoreMenuType = MENU_SHICHANG;
			showDialog(DIALOG_MORE_MENU);
			break;
		case R.string.mt_HKZhuBan:
			mTitleA = "主板债券";
			// Each market choice sets the title first, because changeShichangType calls
			// firstRequestData, which reads it through getHSTitle.
			changeShichangType(Public.Market_HK_MARKET | 0x100 | 3);
			break;
		case R.string.mt_HKChuangYeBan:
			mTitleA = "创业板";
			changeShichangType(Public.Market_HK_MARKET | 0x200);
			break;
		case R.string.mt_HKIndex:
			mTitleA = "港股指数";
			changeShichangType(Public.Market_HK_MARKET | 0x300);
			break;
		}
	}

	@Override
	protected void cancelUpdateCallback() {
		mHandler.removeCallbacks(mUpdateRunnable);
	}

	@Override
	protected void periodUpdate() {
		// Cancelling before posting keeps only one pending poll, however often this is called.
		cancelUpdateCallback();
		mHandler.postDelayed(mUpdateRunnable, UPDATE_TIME);
	}

	private void setButtonsNoFocus() {
		for (int i = 0; i < mContextMenuBtns.length; i++)
			mContextMenuBtns[i].setFocusable(false);
		((Button) findViewById(R.id.home_button)).setFocusable(false);
		((Button) findViewById(R.id.search_button)).setFocusable(false);
	}

	private void updateListAdapter(List<Stock> collection) {
		msla.setListItems(collection);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The row id is used as the adapter index of the tapped stock.
		final Stock currentStock = (Stock) msla.getItem((int) id);
		Tools.openFenshiActivity(this, currentStock);
	}

	/**
	 * addNextPage, from the base class, says which way the user scrolled and so which end the new
	 * page joins.
	 */
	private void addStocks() {
		if (addNextPage)
			addNextPageStocks();
		else
			addPrePageStocks();
	}

	private void addNextPageStocks() {
		if (mStocks == null) {
			mStocks = new ArrayList<Stock>();
		}
		if (!isSupportAutogrow()) {
			mStocks = addStocks;
		} else {
			mStocks.addAll(addStocks);
			// Once the cache holds more than CACHE_PAGE_SIZE pages, the oldest PAGE_SIZE rows are
			// dropped from the front. firstIndex then moves forward by PAGE_SIZE, so that list row
			// 0 still maps to its absolute code index.
			if (mStocks.size() > CACHE_PAGE_SIZE * PAGE_SIZE) {
				mStocks = mStocks.subList(PAGE_SIZE, mStocks.size());
				firstIndex += PAGE_SIZE;
			}
		}
	}

	private void addPrePageStocks() {
		if (!isSupportAutogrow()) {
			mStocks = addStocks;
		} else {
			// To prepend, the current rows are added after the new page and the lists are swapped.
			// When the cache overflows, rows are cut from the end and firstIndex steps back a
			// page, never below zero.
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

	private void updateTable() {
		if (isSupportAutogrow()) {
			// Only the visible rows are replaced, starting at the first visible one. This matches
			// the poll, which asks for codes from firstIndex plus that position. For example, with
			// 8 visible rows starting at row 5 and at least 8 updates, rows 5 to 12 take updates 0
			// to 7, provided PAGE_SIZE is at least 8.
			int first = this.getListView().getFirstVisiblePosition();
			int count = this.getListView().getChildCount();
			int stockSize = updateStocks.size();
			if (count > PAGE_SIZE)
				count = PAGE_SIZE;
			if (count > stockSize)
				count = stockSize;
			for (int i = first; i < first + count; i++) {
				mStocks.set(i, updateStocks.get(i - first));
			}
		} else
			mStocks = updateStocks;
		msla.setListItems(mStocks);
	}

	private void changeShichangType(final int shichangType) {
		changeRequestData(mPaixuType, shichangType, mAscending);
	}

	/**
	 * Sets the new sort and market, moves paging back to the first page, and clears every list
	 * before the request.
	 */
	private void changeRequestData(final short paixuType, final int shichangType, final byte ascending) {
		mPaixuType = paixuType;
		mShichangType = shichangType;
		mAscending = ascending;
		mBegin = 0;
		mCount = PAGE_SIZE;
		resetData();
		firstRequestData(mShichangType, mBegin);
	}

	private void resetData() {
		focusPosition = 0;
		selectionPosition = 0;
		firstIndex = 0;
		addNextPage = true;
		mStocks = new ArrayList<Stock>();
		addStocks = new ArrayList<Stock>();
		updateStocks = new ArrayList<Stock>();
		cancelUpdateCallback();
	}

	private String getHSTitle() {
		if (mAscending == 0)
			;
		return mTitleA;
	}

	@Override
	protected void onLastListItemDisplayed(short begin, int count) {
		mBegin = begin;
		firstRequestData(mShichangType, mBegin);
	}

	@Override
	protected void onFirstListItemDisplayed(short begin, int count) {
		mBegin = begin;
		firstRequestData(mShichangType, mBegin);
	}

	@Override
	protected int getScNumber() {
		// Gives how many codes the code table holds for the current market.
		return CodeDBUtils.getInstance(getApplicationContext()).getCodeSizeByType(mShichangType);
	}

	/**
	 * 数据请求回调
	 */
	public Handler mHandler = new Handler() {

		// Only replies with what 0 and a head type of 531 are handled. A reply is used only once
		// mAnsCounter has caught up with mReqCounter, which only the poll raises. For example,
		// after two polls a third reply is used, even if it answers an older request. Any
		// exception while parsing is printed, and no new poll is posted.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ResultDataStruct returnStruct = new ResultDataStruct();
			returnStruct = (ResultDataStruct) msg.obj;

			if (msg.obj instanceof ResultDataStruct) {
				try {
					AnsConfigReal ans;
					DataHead dataHead;
					switch (msg.what) {
					case 0:
						dataHead = returnStruct.m_dataHead;
						switch (dataHead.m_nType) {
						case 531:
							mAnsCounter++;
							if (mAnsCounter >= mReqCounter) {
								ans = new AnsConfigReal(returnStruct.m_DataModel, 0);
								if (!mShouldCurrenUpdate) {
									// 用于展示股票列表
									addStocks = Public.parseGGStockData(ans, codeInfos, fieldIds);
									if (addStocks != null) {
										addStocks();
										fillTableData();
										dismissProgressDialog();
										mShouldCurrenUpdate = true;
										// The update runnable does not repost itself. The next
										// poll is scheduled only here, in onResume and when a page
										// has no codes, so a reply that does not parse ends polling.
										periodUpdate();
									}
								} else {
									// 用于更新股票列表
									updateStocks = Public.parseGGStockData(ans, codeInfos, fieldIds);
									if (updateStocks != null) {
										updateTable();
										periodUpdate();
									}
								}
							}
							break;
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	};

	/**
	 * Re-reads from the code table the page that starts at the top visible row, and sends it for
	 * fresh quotes. mReqCounter counts each poll so that mHandler can match its replies. When
	 * there are no codes, no request is sent, so polling stops until something calls periodUpdate
	 * again.
	 */
	private Runnable mUpdateRunnable = new Runnable() {

		@Override
		public void run() {
			if (mUpdate) {

				if (isSupportAutogrow()) {
					int first = getListView().getFirstVisiblePosition();
					mBegin = (short) (firstIndex + first);
				}
				mReqCounter++;
				codeInfos = CodeDBUtils.getInstance(getApplicationContext()).fetchDataByCodeType(mShichangType, mBegin,
						PAGE_SIZE);
				if (codeInfos != null) {
					BusinessAPI.getRealDataAndSetFields(codeInfos, mHandler, NetManager.ConnType.HKSTOCK, fieldIds);
				}
			}
		};
	};

	// 排行榜列表
	private short[] fieldIds = { 0, 1, 132, 2, 130, 131 };

	int scNum = 0;
}
