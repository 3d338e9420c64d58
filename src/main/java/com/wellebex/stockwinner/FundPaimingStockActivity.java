/*
 * Shows a paged, sorted ranking of quotes for one market, fetched from the quote server and
 * refreshed on a timer. A page request's reply is parsed into stocks, and their code infos are
 * sent off for base data. That base-data reply either fills the table (page load) or overwrites
 * the visible rows (refresh). Either way it then schedules mUpdateRunnable, which after
 * UPDATE_TIME asks again for the rows on screen. The mShouldCurrenUpdate flag,
 * mReqCounter/mAnsCounter and curSenderId are shared across these handlers and decide which
 * replies are applied and how.
 */
package com.wellebex.stockwinner;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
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

public class FundPaimingStockActivity extends AbstractListActivity {

	public final static short PAIXU_ZF = 1;

	public final static short PAIXU_DF = 2;

	public final static short PAIXU_CJL = 3;

	public final static short PAIXU_JE = 4;

	public final static short PAIXU_XJ = 5;

	public final static short PAIXU_LB = 6;

	public final static short PAIXU_ZHENFU = 7;

	public final static short PAIXU_HS = 8;

	public final static short PAIXU_WB = 9;

	private final static String TAG = "PaimingStockActivity";

	/**
	 * Delay in milliseconds between a finished update and the next refresh request.
	 */
	private final static int UPDATE_TIME = 3000;

	/**
	 * Code infos for the stocks of the latest accepted reply, in reply order; base-data replies
	 * are merged into them and ignored while this is null.
	 */
	private CodeInfo[] codeInfos;

	/**
	 * Count of accepted replies; a reply is applied only once it has caught up with mReqCounter,
	 * so replies to superseded requests are skipped.
	 */
	private int mAnsCounter;

	protected List<MenuItem> mContextMenuItems;

	private int mReqCounter;

	private boolean isFirstLoad = true;

	private boolean mUpdate = true;
	protected List<Stock> addStocks;
	protected List<Stock> updateStocks;

	protected PaimingStockAdapter msla;

	protected List<Stock> mStocks = new ArrayList<Stock>();

	private short mPaixuType = PAIXU_ZF;

	/**
	 * Market code sent with each request; it is set by the market menu items in handleMenuItems.
	 */
	private short mShichangType = 4865;

	/**
	 * Row offset of the next request, in absolute ranking positions.
	 */
	private short mBegin = 0;

	private short mCount = PAGE_SIZE;

	/**
	 * Sort direction sent to the server; 0 and 1 also pick the arrow drawn by getHSTitle.
	 */
	private byte mAscending = 1;

	private String mTitleA = "沪深A股";

	private String mTitleB = "涨幅";

	private Runnable mUpdateRunnable = new Runnable() {

		public void run() {
			// mUpdate is false between onPause and onResume, so a runnable that fires then sends
			// nothing.
			if (mUpdate) {
				if (isSupportAutogrow()) {
					int first = getListView().getFirstVisiblePosition();
					// Asks from the first visible row, so reply row 0 matches mStocks index first
					// in updateTable.
					mBegin = (short) (firstIndex + first);
				}
				mReqCounter++;
				BusinessAPI api = BusinessAPI.getInstance();
				short pt = getPaixuType(mPaixuType, mShichangType);

				// Uses the timed request number, unlike the page loads, and does not record
				// curSenderId.
				api.requestReportSport(mShichangType, mBegin, mCount, pt, mAscending, mHandler, NetManager.ConnType.Quote, Public.ReportTimeReqNo);
			}
		}
	};
	/**
	 * Index of the request whose reply is awaited; 0 means any reply is accepted.
	 */
	private int curSenderId = 0;
	/*
	 * Handle the reply messages from the network.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			ResultDataStruct returnStruct = new ResultDataStruct();
			returnStruct = (ResultDataStruct) msg.obj;
			if (returnStruct != null) {
				byte[] pData = returnStruct.m_DataModel;
				try {
					// Case 12 loads a page, case 21 refreshes visible rows, and case 0 carries
					// base data for the codes just parsed.
					switch (msg.what) {
					case 12: {
						cancelUpdateCallback();
						// Clearing the flag makes the next base-data reply rebuild the table
						// instead of patching rows.
						mShouldCurrenUpdate = false;
						// stop update while refreshing.

						int retSenderId = returnStruct.m_dataHead.m_nIndex;
						// While a request is awaited, replies with another index are dropped; e.g.
						// a create-time load reply is ignored once a menu choice has sent a newer
						// one.
						if (curSenderId != 0) {
							if (curSenderId != retSenderId) {
								return;
							}
						}
						if (curSenderId == retSenderId) {
							curSenderId = 0;
						}

						mAnsCounter++;
						// Counters are never reset, so once answers have caught up every later
						// reply passes this test.
						if (mAnsCounter >= mReqCounter) {
							addStocks = Public.parseStockData(getApplicationContext(), pData, null);

							codeInfos = new CodeInfo[addStocks.size()];
							for (int i = 0; i < codeInfos.length; i++) {
								Stock mstock = addStocks.get(i);
								CodeInfo currStock = QuoteConfig.getCodeInfo(getApplicationContext(), mstock.getCode());
								codeInfos[i] = currStock;
							}
							// Merges the parsed page into mStocks before and after the current
							// window, depending on addNextPage.
							addStocks();
							FillTableData();
							dismissProgressDialog();
							// The table is already filled once without base data; the base-data
							// reply fills it again.
							BusinessAPI.getQuoteBaseData(codeInfos, mHandler);
						}
						break;
					}
					case 21: {
						int retSenderId = returnStruct.m_dataHead.m_nIndex;
						if (curSenderId != 0) {
							if (curSenderId != retSenderId) {
								return;
							}
						}
						if (curSenderId == retSenderId) {
							curSenderId = 0;
						}
						mAnsCounter++;

						if (mAnsCounter >= mReqCounter) {
							updateStocks = Public.parseStockData(getApplicationContext(), pData, null);
							codeInfos = new CodeInfo[updateStocks.size()];
							for (int i = 0; i < codeInfos.length; i++) {
								Stock mstock = updateStocks.get(i);
								CodeInfo currStock = QuoteConfig.getCodeInfo(getApplicationContext(), mstock.getCode());
								codeInfos[i] = currStock;
							}
							// Marks the coming base-data reply as a refresh, so it goes to
							// updateTable.
							mShouldCurrenUpdate = true;
							BusinessAPI.getQuoteBaseData(codeInfos, mHandler);
						}

						break;
					}
					case 0: {
						if (codeInfos == null) {
							return;
						}
						DataHead dataHead = returnStruct.m_dataHead;
						switch (dataHead.m_nType) {

						case 1035: {
							// Refresh path: merges base data into updateStocks and patches only
							// the rows on screen.
							if (mShouldCurrenUpdate) {
								AnsStockBaseData ans = new AnsStockBaseData(pData, 0);
								for (CodeInfo codeInfo : codeInfos) {
									AnsStockBaseData.BaseData base = ans.getBaseData(codeInfo.getCode());
									if (base != null) {
										codeInfo.setBaseData(base);
									}
								}
								updateStocks = Public.updateStockData(updateStocks, codeInfos);
								updateTable();
								periodUpdate();
							} else {
								AnsStockBaseData ans = new AnsStockBaseData(pData, 0);
								for (CodeInfo codeInfo : codeInfos) {
									AnsStockBaseData.BaseData base = ans.getBaseData(codeInfo.getCode());
									if (base != null) {
										codeInfo.setBaseData(base);
									}
								}
								addStocks = Public.updateStockData(addStocks, codeInfos);
								FillTableData();
								mShouldCurrenUpdate = true;
								// Both paths reschedule, which keeps one refresh cycle running per
								// completed update.
								periodUpdate();
							}
							break;
						}
						}
						break;
					}
					default: {
						break;
					}
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("===========================================paiming error");
				}
				// Reached even after an exception, since the catch does not return.
				super.handleMessage(msg);
			}
		}
	};

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.paiming_stock_activity);

		getListView().setOnCreateContextMenuListener(this);
		getListView().setEmptyView(findViewById(R.id.empty));
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		loadContextMenuButton(null);

		// Sends the first page request; a menu id passed in the extras may send another, which
		// then supersedes this one through curSenderId.
		firstRequestData();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			int r_string_id = bundle.getInt("r_string_id");
			// An id that matches no case in handleMenuItems leaves the default market and sort in
			// place.
			handleMenuItems(r_string_id);
		}

		if (isSupportAutogrow()) {
			mList.setOnKeyListener(getOnKeyListener());
			mList.setOnTouchListener(getOnTouchListener());
			mList.setOnScrollListener(getOnScrollListener());
		}
	}

	@Override
	protected void periodUpdate() {
		// Removing a pending run first prevents two refresh cycles from overlapping.
		cancelUpdateCallback();
		mHandler.postDelayed(mUpdateRunnable, UPDATE_TIME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		cancelUpdateCallback();
		mUpdate = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mUpdate is set right after posting; the post waits UPDATE_TIME, so the runnable already
		// sees true.
		periodUpdate();
		mUpdate = true;
	}

	@Override
	protected boolean isSupportAutogrow() {
		return true;
	}

	@Override
	public CharSequence getCustomeTitle() {
		titleTv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Clicking the title flips the direction and reloads from the top.
				if (mAscending == 1) {
					mAscending = 0;
				} else {
					mAscending = 1;
				}
				changeSortType(mAscending);

			}
		});
		return getHSTitle();
	}

	@Override
	protected int getCurrentListSize() {
		return mStocks.size();
	}

	@Override
	protected int getScNumber() {
		return QuoteConfig.getInstance(this).getCodeSizeByType(mShichangType);
	}

	@Override
	protected void onLastListItemDisplayed(short begin, int count) {
		// Scrolling to either end loads the page at begin through the same path as the first load.
		mBegin = begin;
		firstRequestData();
	}

	@Override
	protected void onFirstListItemDisplayed(short begin, int count) {
		mBegin = begin;
		firstRequestData();
	}

	private void addStocks() {
		if (addNextPage) {
			addNextPageStocks();
		} else {
			addPrePageStocks();
		}
	}

	private void updateListAdapter(List<Stock> collection) {
		msla.setListItems(collection);
	}

	/**
	 * @param l
	 *            The ListView where the click happened
	 * @param v
	 *            The view that was clicked within the ListView
	 * @param position
	 *            The position of the view in the list
	 * @param id
	 *            The row id of the item that was clicked
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// Looks up the row by id rather than position.
		Stock currentStock = (Stock) msla.getItem((int) id);

		Tools.openFenshiActivity(this, currentStock);
	}

	/**
	 * Unlike requestData this does not count the request or set curSenderId, so its reply is
	 * applied whenever the counters already match.
	 */
	private void firstRequestData() {
		showProgressDialog();
		BusinessAPI api = BusinessAPI.getInstance();
		short pt = getPaixuType(mPaixuType, mShichangType);
		api.requestReportSport(mShichangType, mBegin, mCount, pt, mAscending, mHandler, NetManager.ConnType.Quote, Public.ReportReqNo);
	}

	private void requestData() {
		// Counting the request makes replies to earlier requests fall below mReqCounter and be
		// skipped.
		mReqCounter++;
		setCustomeTitle(getHSTitle());
		showProgressDialog();

		BusinessAPI api = BusinessAPI.getInstance();
		short pt = getPaixuType(mPaixuType, mShichangType);
		curSenderId = api.requestReportSport(mShichangType, mBegin, mCount, pt, mAscending, mHandler, NetManager.ConnType.Quote, Public.ReportReqNo);
	}

	/**
	 * Any change of sort, direction or market restarts at row 0 with empty lists and no pending
	 * refresh.
	 */
	private void changeRequestData(short paixuType, short shichangType, byte ascending) {
		mPaixuType = paixuType;
		mShichangType = shichangType;
		mAscending = ascending;
		mBegin = 0;
		mCount = PAGE_SIZE;
		resetData();
		requestData();
	}

	private void resetData() {
		focusPosition = 0;
		selectionPosition = 0;
		firstIndex = 0;
		// A restart always appends, so addStocks places the new page as the next page.
		addNextPage = true;

		mStocks = new ArrayList<Stock>();
		addStocks = new ArrayList<Stock>();
		updateStocks = new ArrayList<Stock>();
		cancelUpdateCallback();
	}

	private String getHSTitle() {
		String jt = "↓";
		// Ascending 0 shows an up arrow, any other value a down arrow.
		if (mAscending == 0) {
			jt = "↑";
		}
		return mTitleA + "-" + mTitleB + "-" + jt;
	}

	/**
	 * Maps a sort choice to the field code sent to the server; the market argument is not used,
	 * and an unknown type yields 0.
	 */
	private short getPaixuType(short type, short market) {
		short result = 0;
		switch (type) {
		case PAIXU_ZF: // 涨幅
			// Rise and fall share one field; handleMenuItems gives them opposite directions (1 and
			// 0).
			result = 10057;
			break;

		case PAIXU_DF: // 跌幅
			result = 10057;
			break;

		case PAIXU_CJL: // 成交量
			result = 10175;
			break;

		case PAIXU_JE: // 金额
			result = 10067;
			break;

		case PAIXU_XJ: // 现价
			result = 10049;
			break;

		case PAIXU_LB: // 量比
			result = 10060;
			break;

		case PAIXU_HS: // 换手
			result = 10122;
			break;

		case PAIXU_ZHENFU: // 振幅
			result = 10070;
			break;
		case PAIXU_WB: // 委比
			result = 10071;
			break;
		}
		return result;
	}

	private void changeSortType(byte type) {
		changeRequestData(mPaixuType, mShichangType, type);
	}

	/**
	 * Updates the adapter's sort column before reloading, so headers match the coming data.
	 */
	private void changePaixuType(short paixuType) {
		mPaixuType = paixuType;
		if (msla != null) {
			msla.setSortType(mPaixuType);
		}
		changeRequestData(paixuType, mShichangType, mAscending);
	}

	private void changePaixuType(short paixuType, byte ascending) {
		mPaixuType = paixuType;
		if (msla != null) {
			msla.setSortType(mPaixuType);
		}
		changeRequestData(paixuType, mShichangType, ascending);
	}

	private void changeShichangType(short shichangType) {
		changeRequestData(mPaixuType, shichangType, mAscending);
	}

	public static final int MENU_MORE = 1;

	public static final int MENU_PAIXU = 2;

	public static final int MENU_SHICHANG = 3;

	// menu
	public void setMoreMenuType(int type) {
		mMoreMenuType = type;

	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getPaiMingCM();
	}

	@Override
	public AdapterView.OnItemClickListener getMenuGridOnItemClickListener() {
		return null;
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return getMoreMenuItemsByType(mMoreMenuType);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Dialog 1 gets a new grid adapter each time it opens; layout MENU_MORE uses small text
		// and four columns, the market menu three columns.
		switch (id) {
		case 1: {
			int size = 12;
			int padding = 10;
			int padBt = 3;
			if (mMoreMenuType != 1) {
				size = 18;
				padding = 3;
				padBt = 5;
			}
			mMoreMenuItemsGridView.setAdapter(new MenuAdapter(getApplicationContext(), getMoreMenuItems(), size, padding, padBt));
			if (mMoreMenuType == 3) {
				mMoreMenuItemsGridView.setNumColumns(3);
			} else {
				mMoreMenuItemsGridView.setNumColumns(4);
			}

			break;
		}
		}
	}

	protected int mMoreMenuType = MENU_MORE;

	/**
	 * Returns null for a type other than the three menu constants.
	 */
	private List<MenuItem> getMoreMenuItemsByType(int type) {
		List<MenuItem> menuItems = null;
		switch (type) {
		case MENU_MORE:
			menuItems = Tools.getPaiMingMM();
			break;
		case MENU_PAIXU:
			menuItems = Tools.getPaiMingPMMM();
			break;
		case MENU_SHICHANG:
			menuItems = Tools.getFundPaiMingSCMM();
			break;
		}
		return menuItems;
	}

	public void handleMenuItems(int id) {
		switch (id) {
		case R.string.mt_WeiBi:
			mTitleB = "委比";
			changePaixuType(PAIXU_WB);
			break;
		// These two items do not reload; they open the grid dialog with the sort or market item
		// set.
		case R.string.mt_PaiXu:
			mMoreMenuType = MENU_PAIXU;
			showDialog(DIALOG_MORE_MENU);
			break;
		case R.string.mt_ShiChang:
			mMoreMenuType = MENU_SHICHANG;
			showDialog(DIALOG_MORE_MENU);
			break;
		case R.string.mt_DieFu:
			mTitleB = "跌幅";
			// Fall is the rise field sorted with direction 0; rise uses 1.
			changePaixuType(PAIXU_DF, (byte) 0);
			break;
		case R.string.mt_ZhangFu:
			mTitleB = "涨幅";
			changePaixuType(PAIXU_ZF, (byte) 1);
			break;
		case R.string.mt_ChengJiaoLiang:
			mTitleB = "成交量";
			changePaixuType(PAIXU_CJL);
			break;
		case R.string.mt_JinE:
			mTitleB = "金额";
			changePaixuType(PAIXU_JE);
			break;
		case R.string.mt_LiangBi:
			mTitleB = "量比";
			changePaixuType(PAIXU_LB);
			break;
		case R.string.mt_ZhenFu:
			mTitleB = "振幅";
			changePaixuType(PAIXU_ZHENFU);
			break;
		case R.string.mt_XianJia:
			mTitleB = "现价";
			changePaixuType(PAIXU_XJ);
			break;
		case R.string.mt_HuanShou:
			mTitleB = "换手";
			changePaixuType(PAIXU_HS);
			break;
		case R.string.mt_HuShenAGu:
			// This one title is taken from resources; the other market titles are literals.
			mTitleA = getResources().getString(R.string.mt_HuShenAGu);
			changeShichangType((short) 4865);
			break;
		case R.string.mt_ShangZhengAGu:
			mTitleA = "上证A股";
			changeShichangType((short) 4353);
			break;
		case R.string.mt_ShangZhengBGu:
			mTitleA = "上证B股";
			changeShichangType((short) 4354);
			break;
		case R.string.mt_ShangZhengZaiQuan:
			mTitleA = "上证债券";
			changeShichangType((short) 4355);
			break;
		case R.string.mt_ShangZhengJiJin:
			mTitleA = "上证基金";
			changeShichangType((short) 4356);
			break;
		case R.string.mt_ShangZhengETF:
			mTitleA = "上证ETF";
			changeShichangType((short) 4361);
			break;
		case R.string.mt_ShangZhengQuanZheng:
			mTitleA = "上证权证";
			changeShichangType((short) 4362);
			break;
		case R.string.mt_ShangZhengQiTa:
			mTitleA = "上证其他";
			changeShichangType((short) 4367);
			break;
		case R.string.mt_ShenZhengAGu:
			mTitleA = "深证A股";
			changeShichangType((short) 4609);
			break;
		case R.string.mt_ShenZhengBGu:
			mTitleA = "深证B股";
			changeShichangType((short) 4610);
			break;
		case R.string.mt_ShenZhengZaiQuan:
			mTitleA = "深证债券";
			changeShichangType((short) 4611);
			break;
		case R.string.mt_ShenZhengJiJin:
			mTitleA = "深证基金";
			changeShichangType((short) 4612);
			break;
		case R.string.mt_ShanBan:
			mTitleA = "三板";
			changeShichangType((short) 4613);
			break;
		case R.string.mt_ZhongXiaoPanGu:
			mTitleA = "中小盘股";
			changeShichangType((short) 4614);
			break;
		case R.string.mt_ShenZhengLOF:
			mTitleA = "深证LOF";
			changeShichangType((short) 4616);
			break;
		case R.string.mt_ShenZhengETF:
			mTitleA = "深证ETF";
			changeShichangType((short) 4617);
			break;
		case R.string.mt_KaiFangShiJiJin:
			mTitleA = "开放式基金";
			changeShichangType((short) 4619);
			break;
		case R.string.mt_ShenZhengQiTa:
			mTitleA = "深证其他";
			changeShichangType((short) 4623);
			break;
		case R.string.mt_ChuangYeBan:
			mTitleA = "创业板";
			changeShichangType((short) 4621);
			break;
		}
	}

	@Override
	protected void cancelUpdateCallback() {
		mHandler.removeCallbacks(mUpdateRunnable);
	}

	protected void FillTableData() {
		// Number of codes in the current market, used to disable the next button on the last page.
		int scNum = getScNumber();
		if (isFirstLoad) {
			// Done only on the first fill, when the buttons exist and the adapter is first set.
			setButtonsNoFocus();
			isFirstLoad = false;
		}

		if (mStocks != null) {
			try {
				if (isSupportAutogrow()) {
					// The adapter is created once and later fed new lists, so scroll state and
					// listeners survive reloads.
					if (msla == null) {
						msla = new PaimingStockAdapter(this, PaimingStockView.class);
						msla.setIsMore(false);
						msla.setSortType(mPaixuType);
						msla.setListItems(mStocks);
						setListAdapter(msla);
					} else {
						updateListAdapter(mStocks);
					}
					// Restores the row selected before the reload.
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
						// Next is off when firstIndex is in the last page, e.g. with 95 codes and
						// pages of 20, firstIndex 80 lies in [75, 95).
						if (firstIndex >= scNum - PAGE_SIZE && firstIndex < scNum) {
							setNavNextButtonStatus(false);
						}

						setListAdapter(msla);
					} else {
						setNavPreButtonStatus(true);
						setNavNextButtonStatus(true);
						if (firstIndex == 0) {
							setNavPreButtonStatus(false);
						}
						if (firstIndex >= scNum - PAGE_SIZE && firstIndex < scNum) {
							setNavNextButtonStatus(false);
						}
						updateListAdapter(mStocks);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void addNextPageStocks() {
		if (mStocks == null) {
			mStocks = new ArrayList<Stock>();
		}
		// isSupportAutogrow here always returns true, so the page is appended to a rolling window.
		if (!isSupportAutogrow()) {
			mStocks = addStocks;
		} else {
			mStocks.addAll(addStocks);
			// The window holds at most CACHE_PAGE_SIZE pages; e.g. pages of 20 and a limit of 3
			// pages: a fourth page gives 80 rows, the first 20 are dropped and firstIndex grows by
			// 20.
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
			// Prepends by adding the current rows after the new page and taking that list as
			// mStocks.
			addStocks.addAll(mStocks);
			mStocks = addStocks;
			if (mStocks.size() > CACHE_PAGE_SIZE * PAGE_SIZE) {
				// Drops the last page instead of the first, so firstIndex moves back a page, with
				// a floor of 0.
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
			int first = getListView().getFirstVisiblePosition();
			int count = getListView().getChildCount();
			// Rows patched are the fewest of visible children, one page and the reply size, so no
			// index runs past updateStocks.
			int stockSize = updateStocks.size();
			if (count > PAGE_SIZE) {
				count = PAGE_SIZE;
			}
			if (count > stockSize) {
				count = stockSize;
			}
			for (int i = first; i < (first + count); i++) {
				// Replaces rows in place; mStocks index first lines up with reply row 0 through
				// the begin set in mUpdateRunnable.
				mStocks.set(i, updateStocks.get(i - first));
			}
		} else {
			mStocks = updateStocks;
		}

		// The adapter gets the patched list without resetting the selection.
		msla.setListItems(mStocks);

	}

	private void setButtonsNoFocus() {
		// Context-menu, home and search buttons lose focus so key focus stays on the list.
		for (int i = 0; i < mContextMenuBtns.length; i++) {
			mContextMenuBtns[i].setFocusable(false);
		}
		((Button) findViewById(R.id.home_button)).setFocusable(false);
		((Button) findViewById(R.id.search_button)).setFocusable(false);
	}

	private void setNavPreButtonStatus(boolean enabled) {
		msla.getNavigationView().getPreButton().setEnabled(enabled);
	}

	private void setNavNextButtonStatus(boolean enabled) {
		msla.getNavigationView().getNextButton().setEnabled(enabled);
	}

	private void setNavigationListener() {
		msla.getNavigationView().getPreButton().setOnClickListener(mNavigationListener);
		msla.getNavigationView().getNextButton().setOnClickListener(mNavigationListener);
	}

	private View.OnClickListener mNavigationListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_pre_btn:
				// Stops the refresh path so the coming base-data reply rebuilds the table for the
				// new page.
				mShouldCurrenUpdate = false; // stop update while the click
				// event
				firstIndex -= PAGE_SIZE;
				mBegin = (short) firstIndex;
				// Posting runs the request after the click has been handled, on the handler's
				// thread.
				mHandler.post(new Runnable() {

					public void run() {
						firstRequestData();

					}
				});

				break;
			case R.id.nav_next_btn:
				mShouldCurrenUpdate = false; // stop update while the click
				// event
				firstIndex += PAGE_SIZE;
				mBegin = (short) firstIndex;
				mHandler.post(new Runnable() {

					public void run() {
						firstRequestData();
					}
				});

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 横竖屏切换
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only passes the change on; the activity's state is kept as it is.
		super.onConfigurationChanged(newConfig);
	}

}
