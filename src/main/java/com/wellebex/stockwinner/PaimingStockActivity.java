/*
 * Shows a ranked, paged list of stock quotes for one market and one sort field, fetched from the
 * quote server and refreshed every three seconds during trading hours. Each request goes through
 * BusinessAPI.getReportSortData with the current market, sort field, direction, start offset and
 * count. mHandler receives the sorted list, parses and shows it, then requests base data for the
 * same codes and merges it in. Menu choices and title taps change the request fields and restart
 * from the first page. Paging either grows a cached window through scrolling or keys (autogrow) or
 * uses previous/next buttons, as chosen in initConfigData, which must run before the first
 * request.
 */
package com.wellebex.stockwinner;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.home.Parser;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.MenuAdapter;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.PaimingStockAdapter;
import com.wellebex.stockwinner.widget.PaimingStockView;
import com.wellebex.stockwinner.widget.Stock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * “排名”页面。
 */
public class PaimingStockActivity extends AbstractListActivity implements
		AbsListView.OnScrollListener {
	
	public static final int MENU_MORE = Menu.FIRST;
	public static final int MENU_PAIXU = Menu.FIRST + 1;
	public static final int MENU_SHICHANG = Menu.FIRST + 2;
	
	/**
	 * 排序对应的整数值。
	 */
	public static final short PAIXU_ZF = 1;
	public static final short PAIXU_DF = 2;
	public static final short PAIXU_CJL = 3;
	public static final short PAIXU_JE = 4;
	public static final short PAIXU_XJ = 5;
	public static final short PAIXU_LB = 6;
	public static final short PAIXU_ZHENFU = 7;
	public static final short PAIXU_HS = 8;
	public static final short PAIXU_WB = 9;
	
	/**
	 * True until the first list fill, so the buttons lose focusability only once.
	 */
	private boolean isFirstLoad = true;
	
	/** 标记ListView触屏时屏幕移动坐标 */
	private int touchY = 0;
	
	/**
	 * Number of pages currently held in the autogrow window; counts up to CACHE_PAGE_SIZE, after
	 * which paging shifts mBegin instead.
	 */
	private short mPage = 1;
	/**
	 * The menu configuration text and the parsed menu lists are static, so they are read from the
	 * database once and shared by later instances of this activity.
	 */
	private static String configMenu;
	private static ArrayList<MenuItem> mPaimingCM;
	private static ArrayList<MenuItem> mPaimingMM;
	/**
	 * Code info for each stock of the last sorted reply, in list order; kept so the later
	 * base-data reply can be merged through Public.updateStockData.
	 */
	private CodeInfo[] codeInfos;

	protected List<MenuItem> mContextMenuItems;
	protected List<Stock> mStocks = new ArrayList<Stock>();
	protected PaimingStockAdapter msla;

	private short mPaixuType = PAIXU_ZF;
	/**
	 * The default market code matches the default mTitleA; each market item in handleMenuItems
	 * sets both together.
	 */
	private short mShichangType = 0x1301;
	/**
	 * mBegin is the server-side start offset of the window and mCount its length; together they
	 * decide which ranks are requested.
	 */
	private short mBegin = 0;
	private short mCount = PAGE_SIZE;
	/**
	 * 1 puts the up arrow in the title and 0 the down arrow; toggled by tapping the title.
	 */
	private byte mAscending = 1;

	private String mTitleA = "沪深A股";
	private String mTitleB = "涨幅";

	/**
	 * Index of the newest outstanding sorted-list request, or 0 once its reply has arrived; while
	 * one is pending, replies with any other index are dropped.
	 */
	private int curSenderId = 0;
	
	private static final int rc = 3;

	/** 自动刷新间隔（毫秒） */
	private static final int UPDATE_TIME = 3000;


	/**
	 * Tracks the finger's vertical direction so getShowIndex knows whether reaching an edge means
	 * next page (finger moved up) or previous page; returns false so the list still scrolls
	 * normally.
	 */
	View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			int eventaction = event.getAction();

			switch (eventaction) {
			// 触屏幕开始移到的事件
			case MotionEvent.ACTION_DOWN:
				touchY = (int) event.getY();
				break;
			// 触屏幕中移动的事件
			case MotionEvent.ACTION_MOVE:
				// Each move restarts the three-second timer, so an automatic refresh cannot reload
				// the list while the user is dragging.
				periodUpdate();
				if (event.getY() < touchY) {
					addNextPage = true;
                    
				} else {
					addNextPage = false;
				}
				break;
			// 触屏幕离开事件
			case MotionEvent.ACTION_UP:
				// 触屏后的事件判断是向上滑动，还是向下滑动
				if (event.getY() < touchY) {
					addNextPage = true;
				} else {
					addNextPage = false;
				}
				break;
			}
			return false;
		}
	};

	/**
	 * Reissues the current sorted-list request and re-arms itself, saving the first visible row in
	 * selectionPosition so FillTableData can restore it after the reply.
	 */
	private Runnable mUpdateRunnable = new Runnable() {
		
		public void run() {
			// 只在交易时段内自动刷新页面数据，午间休市、收盘之后不刷新
			Calendar cal = Calendar.getInstance();
			int m = cal.get(Calendar.MINUTE);
			int h = cal.get(Calendar.HOUR_OF_DAY);
			// Minutes since midnight, compared with the windows in times; for example 10:00 gives
			// 600, inside 562 to 693, while 12:00 gives 720, which falls between the windows and
			// sends nothing.
			int n = m + h * 60;
			if ((n >= times[0] && n <= times[1])
					|| (n >= times[2] && n <= times[3])) {
				short pt = getPaixuType(mPaixuType);
				selectionPosition = getListView().getFirstVisiblePosition();
				curSenderId = BusinessAPI.getReportSortData(mShichangType,
						mBegin, mCount, pt, mAscending, mHandler,
						NetManager.ConnType.Quote);
			}
			// Rescheduled whether or not a request was sent, so polling continues and resumes on
			// its own when a window opens.
			periodUpdate();
		};
	};

	private boolean isAutoGrow = true;

	/**
	 * Two inclusive windows in minutes since midnight: 562 to 693 and 777 to 903.
	 */
	private int[] times = new int[] { 9 * 60 + 22, 11 * 60 + 33,
			12 * 60 + 57, 15 * 60 + 03 };

	/**
	 * Two reply types arrive here in turn: the sorted list (0x203), which is parsed, shown at once
	 * and triggers a base-data request for its codes, then that base data (0x40B), which is merged
	 * into the same Stock objects before the adapter is refreshed. Exceptions are only printed,
	 * leaving the previous list on screen.
	 */
	public Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {

			ResultDataStruct returnStruct = new ResultDataStruct();
			returnStruct = (ResultDataStruct) msg.obj;

			if (returnStruct != null) {

				byte[] pData = returnStruct.m_DataModel;
				try {
					switch (msg.what) {
					case 0: {
						DataHead dataHead = returnStruct.m_dataHead;

						switch (dataHead.m_nType) {
						case 0x203:
							int retSenderId = returnStruct.m_dataHead.m_nIndex;
							// Example: requests 5 and 6 sent in turn leave curSenderId at 6; reply
							// 5 is ignored, reply 6 is accepted and resets the id to 0.
							if (curSenderId != 0 && curSenderId != retSenderId) {
								return;
							}
							if (curSenderId == retSenderId) {
								curSenderId = 0;
							}

							mStocks = Public.parseStockData(getApplicationContext(), pData, null);

							// Built in the same order as mStocks, so index i of both refers to the
							// same stock.
							codeInfos = new CodeInfo[mStocks.size()];
							for (int i = 0; i < codeInfos.length; i++) {
								Stock mstock = mStocks.get(i);
								CodeInfo currStock = QuoteConfig.getCodeInfo(getApplicationContext(), mstock.getCode());
								codeInfos[i] = currStock;
							}
							BusinessAPI.getQuoteBaseData(codeInfos, mHandler);
							// Fills the list before base data arrives; the 0x40B branch later
							// refreshes the same list in place.
							FillTableData();
							break;
						case 0x40B:
							// 基本信息
							dismissProgressDialog(); // 取消更新提示框

							if (mStocks != null) {
								AnsStockBaseData ans = new AnsStockBaseData(pData, 0);
								for (Stock stock : mStocks) {
									// Matched by stock code; a stock missing from the reply keeps
									// the data it already had.
									AnsStockBaseData.BaseData base = ans.getBaseData(stock.getCode());
									if (base != null) {
										stock.setBaseData(base);
									}
								}
								
								mStocks = Public.updateStockData(mStocks, codeInfos);
								updateTable();
							} else {
								return;
							}
							break;
						}
						break;
					}
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
		};
	};
	protected int mMoreMenuType = 1;
	
	
	/**
	 * Handles only the first press of up or down: it restarts the refresh timer, records the
	 * direction and checks whether the selected row is at an edge, passing the same position as
	 * first and last so getShowIndex can page either way.
	 */
	View.OnKeyListener keyListen = new View.OnKeyListener() {

		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getRepeatCount() == 0 && event.getAction() != KeyEvent.ACTION_UP) {
				if(isSupportAutogrow()){
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_UP:
					case KeyEvent.KEYCODE_DPAD_DOWN:
						if(event.getAction() == KeyEvent.ACTION_DOWN){
							cancelUpdate();
						}
						if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
							addNextPage = true;
						} else {
							addNextPage = false;
						}
						periodUpdate();
						focusPosition = getListView().getSelectedItemPosition();
						getShowIndex(focusPosition, focusPosition);
						break;
					}
				}
			}
			return false;
		}
	};
	

	/**
	 * Button-mode paging: previous passes row 0 and next passes the last row, so getShowIndex's
	 * edge tests fire whatever rows are visible.
	 */
	private View.OnClickListener mNavigationListener = new View.OnClickListener() {

		
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.nav_pre_btn:

				mShouldCurrenUpdate = false;
				addNextPage = false;
				getShowIndex(0, 0);
				
				break;
			case R.id.nav_next_btn:

				mShouldCurrenUpdate = false;
				addNextPage = true;
				getShowIndex(mStocks.size() - 1, mStocks.size() - 1);
				
				break;
			default:
				break;
			}
		}
	};
    

	/**
	 * Configuration is loaded before the first request so mCount uses the configured page size. A
	 * menu id in the intent extras is applied afterwards and, for a sort or market item, resets
	 * the list and sends a second request; getInt gives 0 when the key is absent, which matches no
	 * case. Scroll, key and touch listeners are attached only in autogrow mode.
	 */
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.paiming_stock_activity);

		getListView().setOnCreateContextMenuListener(this);
		getListView().setEmptyView(findViewById(R.id.empty));
		getListView().setTextFilterEnabled(false);

		// 将输入焦点转移到该View上，这样触发正在编辑的输入框失去焦点，从而不会触发相应的点击事件。
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		
		loadContextMenuButton(null);
		
		initConfigData();
		firstRequestData();
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			int r_string_id = bundle.getInt("r_string_id");
			handleMenuItems(r_string_id);
		}
		
		if(isSupportAutogrow()){
			getListView().setOnScrollListener(this);
			getListView().setOnKeyListener(keyListen);
			getListView().setOnTouchListener(mTouchListener);
		}
		
		
	}
	
	
	/**
	 * Replaces any pending refresh with one due after UPDATE_TIME, so repeated calls only postpone
	 * the refresh.
	 */
	protected void periodUpdate() {
		cancelUpdate();
		mHandler.postDelayed(mUpdateRunnable, UPDATE_TIME);
	};

	/**
	 * Stops polling while the activity is paused; onResume re-arms it.
	 */
	protected void onPause() {
		super.onPause();

		cancelUpdate();
	};

	protected void onResume() {
		super.onResume();

		periodUpdate();
	};
	
	
	protected boolean isSupportAutogrow() {
		return isAutoGrow;
	}

	/**
	 * Tapping the title flips the sort direction and reloads from the first page.
	 */
	public CharSequence getCustomeTitle() {
		titleTv.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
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
	
	
	private void updateListAdapter(List<Stock> collection) {
		msla.setListItems(collection);
	}

	/**
	 * Looks the stock up by row id, not position, and passes it to Tools.openFenshiActivity.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Stock currentStock = (Stock) msla.getItem((int) id);
		Tools.openFenshiActivity(this, currentStock);
	}

	/**
	 * Sends the current request without resetting anything; used for the first load and for page
	 * moves in getShowIndex, which adjust mBegin and mCount first.
	 */
	private void firstRequestData() {
		showProgressDialog(); // 显示更新提示框
		short pt = getPaixuType(mPaixuType);
		curSenderId = BusinessAPI.getReportSortData(mShichangType, mBegin,
				mCount, pt, mAscending, mHandler, NetManager.ConnType.Quote);
	}
	
	/**
	 * Used after a sort or market change: stops polling, refreshes the title with the new arrow
	 * and sends the request.
	 */
	private void requestData() {
		cancelUpdate();
		mShouldCurrenUpdate = false;
		
		setCustomeTitle(getHSTitle());
		showProgressDialog(); // 显示更新提示框
		short pt = getPaixuType(mPaixuType);
		curSenderId = BusinessAPI.getReportSortData(mShichangType, mBegin,
				mCount, pt, mAscending, mHandler, NetManager.ConnType.Quote);
	}
	
	/**
	 * Every sort or market change restarts at the first page: offset 0, one page of rows and
	 * cleared list positions.
	 */
	private void changeRequestData(short paixuType, short shichangType,
			byte ascending) {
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
		
		
		// A fresh empty list, so getShowIndex sees size 0 until the new reply arrives.
		mStocks = new ArrayList<Stock>();
		cancelUpdate();
	}
	
	
	
	/**
	 * For example the defaults give "沪深A股-涨幅-↑".
	 */
	private String getHSTitle() {
		String jt = "↑";
		if (mAscending == 0) {
			jt = "↓";
		}
		return mTitleA + "-" + mTitleB + "-" + jt;
	}
	
	
	/**
	 * Maps the PAIXU constants to the field identifier sent to the server; any other value yields
	 * 0. Rise and fall share one identifier and differ only in the ascending flag that
	 * handleMenuItems passes.
	 */
	private short getPaixuType(short type) {
		short result = 0;
		switch (type) {
		case 1:
			result = 10057;
			break;
		case 2:
			result = 10057;
			break;
		case 3:
			result = 10175;
			break;
		case 4:
			result = 10067;
			break;
		case 5:
			result = 10049;
			break;
		case 6:
			result = 10060;
			break;
		case 7:
			result = 10070;
			break;
		case 8:
			result = 10122;
			break;
		case 9:
			result = 10071;
			break;
		}
		return result;
	}
	
	
	private void changeSortType(byte type) {
		changeRequestData(mPaixuType, mShichangType, type);
	}
	
	
	private void changePaixuType(short paixuType) {
		mPaixuType = paixuType;
		// 列表数据尚未加载时适配器还不存在，创建时会使用mPaixuType
		if (msla != null) {
			msla.setSortType(mPaixuType); 
		}
		changeRequestData(paixuType, mShichangType, mAscending);
	}

	/**
	 * Used where the menu item fixes the direction itself, as for rise and fall.
	 */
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

	public void setMoreMenuType(int type) {
		mMoreMenuType = type;
	}
	
	
	/**
	 * Returns the cached context menu if built; otherwise parses the database configuration. If
	 * the text is missing or parsing throws, the Tools default is returned and nothing is cached,
	 * so the next call tries again.
	 */
	protected List<MenuItem> getContextMenuItems() {
		//获取菜单项配置
		if(mPaimingCM != null){
			return mPaimingCM;
		}
		
		if(configMenu == null){
			configMenu = DBUtils.getInstance(getApplicationContext()).getContent("menu_PaimingStock");
		}
		if(configMenu != null){
			String configsMenu[] = Parser.parseCMConfig(configMenu);
			try {
				mPaimingCM = Tools.getConfigCM(configsMenu);
				return mPaimingCM;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return Tools.getPaiMingCM();
	}

	public AdapterView.OnItemClickListener getMenuGridOnItemClickListener() {
		return null;
	}

	public List<MenuItem> getMoreMenuItems() {
		return getMoreMenuItemsByType(mMoreMenuType);
	}
	
	
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		// Dialog 1 serves the "more", sort and market menus. mMoreMenuType must be set before
		// showDialog(DIALOG_MORE_MENU).
		case 1:
			
			// The "more" menu (type 1) uses smaller text with wider label padding; the sort and
			// market menus use larger text, and only the market menu uses three columns.
			int size = 12;//菜单项字体大小
			int padding = 10; //菜单项上下文label padding大小
			int padBt = 3;    //菜单项上下padding大小(文字与底部高度固定，不能通过padding调节)
			if(mMoreMenuType != 1){
				size = 18;//菜单项字体大小
				padding = 3; //菜单项上下文label padding大小
				padBt = 5;    //菜单项上下padding大小(文字与底部高度固定，不能通过padding调节)
			}
			mMoreMenuItemsGridView.setAdapter(new MenuAdapter(getApplicationContext(), getMoreMenuItems(),size,padding,padBt));
			if (mMoreMenuType == 3) {
				mMoreMenuItemsGridView.setNumColumns(3);
			}else {
				mMoreMenuItemsGridView.setNumColumns(4);
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Type 1 follows the same cache, then configuration, then default order as
	 * getContextMenuItems; types 2 and 3 always come from Tools; any other type returns null.
	 */
	private List<MenuItem> getMoreMenuItemsByType(int type) {
		List<MenuItem> menuItems = null;
		switch (type) {
		case 1: // “更多”菜单
			if(mPaimingMM != null){
				menuItems = mPaimingMM;
				break;
			}
			if(configMenu == null){
				configMenu = DBUtils.getInstance(getApplicationContext()).getContent("menu_PaimingStock");
			}
			if(configMenu != null){
				String configsMenu[] = Parser.parseMMConfig(configMenu);
				try {
					mPaimingMM = Tools.getConfigMM(configsMenu);
					menuItems = mPaimingMM;
					break;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			menuItems = Tools.getPaiMingMM();
			break;
		case 2: // "排序"菜单
			menuItems = Tools.getPaiMingPMMM();
			break;
		case 3: // "市场"菜单
			menuItems = Tools.getPaiMingSCMM();
			break;
		}
		return menuItems;
	}

	/**
	 * Sort items set the second title part and the sort field; market items set the first title
	 * part and the market code; the sort and market entries only record the menu type and open the
	 * shared dialog. Other ids are ignored.
	 */
	public void handleMenuItems(int id) {
		switch (id) {
		case R.string.mt_WeiBi:
			mTitleB = "委比";
			changePaixuType(PAIXU_WB);
			break;
		case R.string.mt_PaiXu:
			// onPrepareDialog reads mMoreMenuType, so it is set before showDialog.
			mMoreMenuType = 2;
			showDialog(DIALOG_MORE_MENU);
			break;
		case R.string.mt_ShiChang:
			mMoreMenuType = 3;
			showDialog(DIALOG_MORE_MENU);
			break;
		case R.string.mt_DieFu:
			mTitleB = "跌幅";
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
			mTitleA = getResources().getString(R.string.mt_HuShenAGu);
			changeShichangType((short) 0x1301);
			break;
		case R.string.mt_ShangZhengAGu:
			mTitleA = "上证A股";
			changeShichangType((short) 0x1101);
			break;
		case R.string.mt_ShangZhengBGu:
			mTitleA = "上证B股";
			changeShichangType((short) 0x1102);
			break;
		case R.string.mt_ShangZhengZaiQuan:
			mTitleA = "上证债券";
			changeShichangType((short) 0x1103);
			break;
		case R.string.mt_ShangZhengJiJin:
			mTitleA = "上证基金";
			changeShichangType((short) 0x1104);
			break;
		case R.string.mt_ShangZhengETF:
			mTitleA = "上证ETF";
			changeShichangType((short) 0x1109);
			break;
		case R.string.mt_ShangZhengQuanZheng:
			mTitleA = "上证权证";
			changeShichangType((short) 0x110A);
			break;
		case R.string.mt_ShangZhengQiTa:
			mTitleA = "上证其他";
			changeShichangType((short) 0x110F);
			break;
		case R.string.mt_ShenZhengAGu:
			mTitleA = "深证A股";
			changeShichangType((short) 0x1201);
			break;
		case R.string.mt_ShenZhengBGu:
			mTitleA = "深证B股";
			changeShichangType((short) 0x1202);
			break;
		case R.string.mt_ShenZhengZaiQuan:
			mTitleA = "深证债券";
			changeShichangType((short) 0x1203);
			break;
		case R.string.mt_ShenZhengJiJin:
			mTitleA = "深证基金";
			changeShichangType((short) 0x1204);
			break;
		case R.string.mt_ShanBan:
			mTitleA = "三板";
			changeShichangType((short) 0x1205);
			break;
		case R.string.mt_ZhongXiaoPanGu:
			mTitleA = "中小盘股";
			changeShichangType((short) 0x1206);
			break;
		case R.string.mt_ShenZhengLOF:
			mTitleA = "深证LOF";
			changeShichangType((short) 0x1208);
			break;
		case R.string.mt_ShenZhengETF:
			mTitleA = "深证ETF";
			changeShichangType((short) 0x1209);
			break;
		case R.string.mt_KaiFangShiJiJin:
			mTitleA = "开放式基金";
			changeShichangType((short) 0x120B);
			break;
		case R.string.mt_ShenZhengQiTa:
			mTitleA = "深证其他";
			changeShichangType((short) 0x120F);
			break;
		case R.string.mt_ChuangYeBan:
			mTitleA = "创业板";
			changeShichangType((short) 0x120D);
			break;
		}
	}
	

	private void cancelUpdate() {
		mHandler.removeCallbacks(mUpdateRunnable);
	}
	

	/**
	 * Creates the adapter on the first reply and reuses it afterwards. scNum is the number of
	 * codes in the chosen market, summed over four types for the default market 0x1301, and
	 * decides whether the next button is enabled.
	 */
	protected void FillTableData() {
		
		int scNum = QuoteConfig.getInstance(this).getCodeSizeByType(mShichangType);
		if (mShichangType == 0x1301) {
			scNum = QuoteConfig.getInstance(this).getCodeSizeByType((short) 0x1101);
			scNum += QuoteConfig.getInstance(this).getCodeSizeByType((short) 0x1201);
			scNum += QuoteConfig.getInstance(this).getCodeSizeByType((short) 0x120D);
			scNum += QuoteConfig.getInstance(this).getCodeSizeByType((short) 0x1206);
		}
		
		if(isFirstLoad && isSupportAutogrow()){
			setButtonsNoFocus();
			isFirstLoad = false;
		}
		
		if (mStocks != null) {
			try {
				if (isSupportAutogrow()) {
					if(msla == null){
						msla = new PaimingStockAdapter(this, PaimingStockView.class);
						msla.setIsMore(false); 
						msla.setSortType(mPaixuType);
						msla.setListItems(mStocks);
						setListAdapter(msla);
					}else{
						updateListAdapter(mStocks);
					}
					
					getListView().setSelection(selectionPosition);
				} else {
					if(msla == null){
						msla = new PaimingStockAdapter(this, PaimingStockView.class);
						setNavigationListener();
						msla.setSortType(mPaixuType);
						msla.setListItems(mStocks);
						setListAdapter(msla);
					}else{
						updateListAdapter(mStocks);
					}
					
					// Example: with page size 20 and 45 codes, mBegin 40 gives 40 + 20 >= 45, so
					// next is disabled; mBegin 0 disables previous.
					setNavPreButtonStatus(true);
					setNavNextButtonStatus(true);

					if (mBegin == 0) {
						setNavPreButtonStatus(false);
					}
					if (mBegin + mCount >= scNum) {
						setNavNextButtonStatus(false);
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
	}

	
	
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		return;
	}

	
	/**
	 * Paging is checked only when scrolling stops, using the visible range.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 得到显示的position
			int first = view.getFirstVisiblePosition();
			int last = view.getLastVisiblePosition();
			getShowIndex(first, last);
			break;
		}
	}


	/**
	 * Decides whether the visible edge calls for another page and adjusts the window before
	 * reissuing the request. Going forward in autogrow mode, the window grows a page at a time up
	 * to CACHE_PAGE_SIZE pages, then slides; going back always slides one page, clamped at 0.
	 */
	private void getShowIndex(int first, int last) {

		int scNum = QuoteConfig.getInstance(this).getCodeSizeByType(mShichangType);
		if (mShichangType == 0x1301) {
			scNum = QuoteConfig.getInstance(this).getCodeSizeByType((short) 0x1101);
			scNum += QuoteConfig.getInstance(this).getCodeSizeByType((short) 0x1201);
			scNum += QuoteConfig.getInstance(this).getCodeSizeByType((short) 0x120D);
			scNum += QuoteConfig.getInstance(this).getCodeSizeByType((short) 0x1206);
		}

		if (addNextPage) { // 下拉到底部
			if (last + 1 == mStocks.size()) {
				// No next page once the window already ends at the market's last code.
				if (mBegin + mStocks.size() == scNum) { // 没有下页了
					showChangePageToast(addNextPage);
				} else {
					// 缓存页数未满时追加一页，否则整体后移一页
					if (isSupportAutogrow() && mPage < CACHE_PAGE_SIZE) {
						// Example with page size 20 and cache size 3: mCount goes 20, 40, 60 as
						// mPage reaches 3; the next time, mBegin becomes 20 with mCount still 60,
						// and selection moves to row 60 - 20 = 40.
						selectionPosition = mCount;
						mCount += PAGE_SIZE;
						mPage++;
					} else {
						mBegin += PAGE_SIZE;
						selectionPosition = getListView().getCount()
								- PAGE_SIZE;
					}
					firstRequestData(); // 获取股票列表
				}
			}  
		} else { // 向前翻页
			if (first == 0) {
				if (mBegin == 0) { // 没有上页了
					showChangePageToast(addNextPage);
				} else {
					mBegin -= PAGE_SIZE;
					if (mBegin < 0) {
						mBegin = 0;
					}
					firstRequestData(); // 获取股票列表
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
	 * Needs the adapter, which FillTableData creates on the sorted-list reply that comes before
	 * base data.
	 */
	private void updateTable() {
		msla.setListItems(mStocks);
	}
	
	
	/**
	 * Runs once from FillTableData, and only in autogrow mode.
	 */
	private void setButtonsNoFocus(){
		// 目的是为了处理底部菜单的点击事件
		for (int i = 0; i < mContextMenuBtns.length; i++) {
			mContextMenuBtns[i].setFocusable(false);
		}
		((Button) findViewById(R.id.home_button)).setFocusable(false);
		((Button) findViewById(R.id.search_button)).setFocusable(false);
	}
	
	
	/**
	 * Needs the adapter's navigation view, so these are called only from FillTableData after the
	 * adapter exists.
	 */
	private void setNavPreButtonStatus(boolean enabled){
		msla.getNavigationView().getPreButton().setEnabled(enabled);
	}
	
	
	private void setNavNextButtonStatus(boolean enabled){
		msla.getNavigationView().getNextButton().setEnabled(enabled);
	}
	
	
	/**
	 * Wired once, when the adapter is created in button mode.
	 */
	private void setNavigationListener(){
		msla.getNavigationView().getPreButton().setOnClickListener(mNavigationListener);
		msla.getNavigationView().getNextButton().setOnClickListener(mNavigationListener);
	}

	
	/**
	 * 初始化配置信息（页面长度，缓存页数，是否自动加载下一页）
	 */
	private void initConfigData() {
		// Each setting is read separately; if one is missing or unparsable, it keeps its previous
		// value and the others still load.
		try {
			String pageSize = new String(TzyjConfig.getPropField(this,
					"page_size").getBytes("ISO-8859-1"));
			PAGE_SIZE = Short.valueOf(pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			String cache_page_size = new String(TzyjConfig.getPropField(this,
					"cache_page_size").getBytes("ISO-8859-1"));
			CACHE_PAGE_SIZE = Short.valueOf(cache_page_size);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Page buttons are used only when has_page_button is exactly "1"; any other value
			// enables autogrow.
			isAutoGrow = !(new String(TzyjConfig.getPropField(this,
					"has_page_button").getBytes("ISO-8859-1"))).equals("1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Keeps the first request's count in step with a page size read here.
		mCount = PAGE_SIZE;
	}
	
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
