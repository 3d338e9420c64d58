/*
 * Base activity for screens built around one ListView of stocks. It binds the list from the
 * layout, offers a per-row context menu that opens detail screens and adds, deletes or reorders
 * saved stocks, and pages data in windows as the user moves through the list. Touch, key and
 * scroll listeners set the direction flag addNextPage. When the list reaches its first or last
 * row, they compute a start offset in begin and call the onFirstListItemDisplayed or
 * onLastListItemDisplayed hooks, which are empty here. Saved codes live in a private
 * SharedPreferences file, and reordering rewrites them as one comma-separated string.
 */
package com.wellebex.stockwinner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.BaseStockAdapter;
import com.wellebex.stockwinner.widget.MyStockView;
import com.wellebex.stockwinner.widget.Stock;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListActivity extends AbstractActivity {

	protected ListView mList;
	protected ListAdapter mAdapter;
	protected OnScrollListener mScrollListener;
	protected OnKeyListener mKeyListener;
	protected OnTouchListener mTouchListener;
	/**
	 * Together these set the cached window: CACHE_PAGE_SIZE pages of PAGE_SIZE rows, 5 × 10 = 50
	 * rows. After a forward page load the selection is capped just under 50 − 10 = 40.
	 */
	protected short CACHE_PAGE_SIZE = 5;
	protected short PAGE_SIZE = 10;
	/**
	 * Offset of the adapter's first row within the whole result set; the paging code compares
	 * firstIndex + row count against getScNumber() to detect the end.
	 */
	protected int firstIndex = 0;
	/**
	 * Paging direction, true toward later rows; set by the touch and key listeners and read when
	 * scrolling stops.
	 */
	protected boolean addNextPage = true;
	/**
	 * Row to select after a page load; the paging code writes it but nothing here applies it.
	 */
	protected int selectionPosition = 0;
	protected int focusPosition = -1;
	private Handler mHandler = new Handler();
	/**
	 * False until the first onContentChanged, so the adapter is only re-attached when the content
	 * is replaced later.
	 */
	private boolean mFinishedStart = false;
	/**
	 * Row picked from the context menu, kept in a field so the delete dialog's listener can read
	 * it after the menu handler returns.
	 */
	private Stock mDeleteStock;
	protected BaseStockAdapter<MyStockView> msla;
	protected List<Stock> mStocks = new ArrayList<Stock>();
	protected boolean mShouldCurrenUpdate = false;
	protected List<MenuItem> mContextMenuItems;
	protected SharedPreferences mPreferences;

	protected static final int RESET_UPDATE_TIME = 10000;

	/**
	 * Runs on a later pass of the main looper, once onContentChanged has finished.
	 */
	private Runnable mRequestFocus = new Runnable() {
		public void run() {
			mList.focusableViewAvailable(mList);
		}
	};

	/**
	 * Forwards list clicks to the overridable onListItemClick, which is empty here.
	 */
	private AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			onListItemClick((ListView) parent, v, position, id);
		}
	};

	protected void onListItemClick(ListView l, View v, int position, long id) {}

	/**
	 * 上下滑动屏幕事件触发更新界面数据
	 */
	protected void periodUpdate() {}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		// Makes sure the list exists before the framework restores view state into it.
		ensureList();
		super.onRestoreInstanceState(state);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		View emptyView = findViewById(android.R.id.empty);
		// The layout must use the platform list id; without it every other method here would hit a
		// null mList, so this fails at once.
		mList = (ListView) findViewById(android.R.id.list);
		if (mList == null) {
			throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
		}
		if (emptyView != null) {
			mList.setEmptyView(emptyView);
		}
		mList.setOnItemClickListener(mOnClickListener);

		if (isSupportAutogrow()) {
			mList.setOnScrollListener(getOnScrollListener());
		}
		// On the first call no adapter has been set; on later setContentView calls the previous
		// adapter is attached to the new ListView.
		if (mFinishedStart) {
			setListAdapter(mAdapter);
		}
		mHandler.post(mRequestFocus);
		mFinishedStart = true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info;
		try {
			// Menus not opened from an adapter view carry other info types, and those get no menu.
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			return;
		}
		Object model = getListAdapter().getItem(info.position);

		if (model instanceof Stock) {
			Stock stock = (Stock) model;
			menu.setHeaderTitle(stock.getCode() + "-" + stock.getName());
			menu.add(Menu.NONE, MENU_ITEM_FENSHI, Menu.NONE, R.string.menu_fenshi);
			menu.add(Menu.NONE, MENU_ITEM_KLINE, Menu.NONE, R.string.menu_kline);
			menu.add(Menu.NONE, MENU_ITEM_BAOJIA, Menu.NONE, R.string.menu_zxbj);
			menu.add(Menu.NONE, MENU_ITEM_CHENGJIAOMINGXI, Menu.NONE, R.string.menu_cjmx);
			// Shows delete or add depending on whether the code is already saved, so the two items
			// never appear together.
			boolean exist = Tools.existMyStock(stock.getCode(), getMyStockPreferences());
			if (exist) {
				menu.add(Menu.NONE, MENU_ITEM_DELETE, Menu.NONE, R.string.menu_delete);
			} else {
				menu.add(Menu.NONE, MENU_ITEM_ADD, Menu.NONE, R.string.menu_add_mystock);
			}
			menu.add(Menu.NONE, MENU_ITEM_CAIWU, Menu.NONE, R.string.menu_cwsj);
			menu.add(Menu.NONE, MENU_ITEM_F10, Menu.NONE, R.string.menu_f10);
			// Move up and move down appear only when getCustomeTitle() yields this literal.
			if (this.getCustomeTitle() == "自选股票") {
				menu.add(Menu.NONE, MENU_ITEM_SHANGYI, Menu.NONE, R.string.menu_shangyi);
				menu.add(Menu.NONE, MENU_ITEM_XIAYI, Menu.NONE, R.string.menu_xiayi);
			}
		}
	}

	protected SharedPreferences getMyStockPreferences() {
		if (mPreferences == null) {
			mPreferences = this.getSharedPreferences("pre_my_stock_key", Context.MODE_PRIVATE);
		}
		return mPreferences;
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// Filled here because the delete dialog below reads mPreferences directly instead of
		// through getMyStockPreferences().
		if (mPreferences == null) {
			mPreferences = this.getSharedPreferences("pre_my_stock_key", Context.MODE_PRIVATE);
		}
		AdapterView.AdapterContextMenuInfo info;
		try {
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			return false;
		}
		final Stock stock = (Stock) getListAdapter().getItem(info.position);
		mDeleteStock = stock;
		switch (item.getItemId()) {
		case MENU_ITEM_FENSHI:
			Tools.openFenshiActivity(this, stock, true);
			break;
		case MENU_ITEM_KLINE:
			Tools.openKlineActivity(this, stock);
			break;
		case MENU_ITEM_BAOJIA:
			Tools.openBaojiaActivity(this, stock);
			break;
		case MENU_ITEM_CHENGJIAOMINGXI:
			Tools.openChengjiaomingxiActivity(this, stock);
			break;
		case MENU_ITEM_CAIWU:
			Tools.openCaiwushujuActivity(this, stock);
			break;
		case MENU_ITEM_F10:
			Tools.openF10Activity(this, stock);
			break;
		case MENU_ITEM_ADD:
			Tools.saveMyStock(stock.getCode(), getMyStockPreferences());
			showToast("添加成功 ");
			break;
		// Deletion waits for confirmation; one listener serves both buttons and branches on which.
		case MENU_ITEM_DELETE: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setCancelable(true)
					.setTitle(R.string.dialog_title_delete_stock)
					.setMessage("确定删除自选股 (" + stock.getName() + ")?");
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == Dialog.BUTTON_POSITIVE) {
						Tools.deleteMyStock(mDeleteStock.getCode(), mPreferences);
						// Only the saved-stock screen drops the row from its in-memory list and
						// adapter; other screens keep showing it.
						if (AbstractListActivity.this instanceof MyStockActivity) {
							mStocks.remove(mDeleteStock);
							msla.removeStock(mDeleteStock);
						}
						showToast("删除成功 ");
						mDeleteStock = null;
					} else if (which == Dialog.BUTTON_NEGATIVE) {
						dialog.dismiss();
					}
				}

			};
			builder.setPositiveButton(android.R.string.ok, listener);
			builder.setNegativeButton(android.R.string.cancel, listener);
			builder.show();
			break;
		}
		case MENU_ITEM_SHANGYI:
			// Move up needs a row above (position > 0) and move down needs a row below (position <
			// count − 1).
			if (info.position > 0) {
				shiftUpStock(stock, info.position);
			}
			break;
		case MENU_ITEM_XIAYI:
			if (info.position < msla.getCount() - 1) {
				shiftDownStock(stock, info.position);
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * Rebuilds mStocks as prefix, next row, this row, rest. Example: [A,B,C,D] at position 1 gives
	 * [A] + C + B + [D] = [A,C,B,D], and the selection moves to row 2. Needs position + 1 < size,
	 * which the caller checks.
	 */
	protected void shiftDownStock(final Stock stock, int position) {
		List<Stock> temp1 = new ArrayList<Stock>(mStocks.subList(0, position));
		List<Stock> temp2 = new ArrayList<Stock>();
		for (int i = position + 2; i < mStocks.size(); i++) {
			temp2.add(mStocks.get(i));
		}
		temp1.add(mStocks.get(position + 1));
		temp1.add(stock);
		temp1.addAll(temp2);
		mStocks = temp1;
		msla.setListItems(mStocks);
		mList.setSelection(position + 1);
		// Persists the new order under my_stock_key as the comma-separated code list.
		getMyStockPreferences().edit().putString("my_stock_key", getStockCode()).commit();
	}

	/**
	 * Rebuilds mStocks from the rows before position − 1, then stock, then mStocks.get(position),
	 * then the rows after position. Position must be at least 1 for subList(0, position − 1),
	 * which the caller ensures.
	 */
	protected void shiftUpStock(Stock stock, int position) {
		List<Stock> temp1 = new ArrayList<Stock>(mStocks.subList(0, position - 1));
		List<Stock> temp2 = new ArrayList<Stock>();
		for (int i = position + 1; i < mStocks.size(); i++) {
			temp2.add(mStocks.get(i));
		}
		temp1.add(stock);
		temp1.add(mStocks.get(position));
		temp1.addAll(temp2);
		mStocks = temp1;
		msla.setListItems(mStocks);
		mList.setSelection(position - 1);
		getMyStockPreferences().edit().putString("my_stock_key", getStockCode()).commit();
	}

	/**
	 * Appends each code with a comma and cuts the last one: [A,B] gives "A,B," and then "A,B".
	 * With no stocks, substring(0, −1) throws, so callers need a non-empty mStocks.
	 */
	private String getStockCode() {
		StringBuffer sb = new StringBuffer();
		for (Stock stock : mStocks) {
			sb.append(stock.getCode() + ",");
		}
		String result = sb.toString();
		return result.substring(0, result.length() - 1);
	}

	public void setListAdapter(ListAdapter adapter) {
		// Locks on the activity so the adapter field and the list's adapter change together.
		synchronized (this) {
			ensureList();
			mAdapter = adapter;
			mList.setAdapter(adapter);
		}
	}

	public void setSelection(int position) {
		mList.setSelection(position);
	}

	public int getSelectedItemPosition() {
		return mList.getSelectedItemPosition();
	}

	public long getSelectedItemId() {
		return mList.getSelectedItemId();
	}

	public ListView getListView() {
		ensureList();
		return mList;
	}

	public ListAdapter getListAdapter() {
		return mAdapter;
	}

	/**
	 * setContentView triggers onContentChanged, which assigns mList, so afterwards mList is set or
	 * an exception has been thrown.
	 */
	private void ensureList() {
		if (mList != null) {
			return;
		}
		setContentView(R.layout.hs_activity_list);
	}

	/**
	 * Hook for subclasses; the base returns 0.
	 */
	protected int getCurrentListSize() {
		return 0;
	}

	/**
	 * 取消触发update方法
	 */
	protected void cancelUpdateCallback() {}

	/**
	 * Created once and reused; the listener keeps the Y position of the last ACTION_DOWN.
	 */
	protected OnTouchListener getOnTouchListener() {
		if (mTouchListener == null) {
			mTouchListener = new OnTouchListener() {
				private int touchY = 0;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int eventaction = event.getAction();
					switch (eventaction) {
					case MotionEvent.ACTION_DOWN:
						// finger touches the screen
						touchY = (int) event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						// finger moves on the screen
						periodUpdate();
						// A finger moving up the screen (smaller Y than at touch-down) means
						// moving toward later rows.
						if (event.getY() < touchY) {
							addNextPage = true;
						} else {
							addNextPage = false;
						}
						break;
					case MotionEvent.ACTION_UP:
						if (event.getY() < touchY) {
							addNextPage = true;
						} else {
							addNextPage = false;
						}
						break;
					default:
						break;
					}
					// Returns false so the ListView still receives the event and scrolls.
					return false;
				}
			};
		}
		return mTouchListener;
	}

	protected OnKeyListener getOnKeyListener() {
		if (mKeyListener == null) {
			mKeyListener = new OnKeyListener() {
				private int first = 0;
				private int count = 0;
				private int last = 0;
				private int total = 0;
				private int tempFocusPosition = 0;
				private int headCount = 0;

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean processedFlag = false;
					// Only the first press counts; auto-repeats and key releases fall through
					// unconsumed.
					if (event.getRepeatCount() == 0) {
						if (event.getAction() != KeyEvent.ACTION_UP) {
							switch (keyCode) {
							case KeyEvent.KEYCODE_DPAD_UP:
								if (event.getAction() == KeyEvent.ACTION_DOWN) {
									cancelUpdateCallback();
								}
								periodUpdate();
								first = getListView().getFirstVisiblePosition();
								count = getListView().getChildCount();
								
								tempFocusPosition = getListView().getSelectedItemPosition();

								addNextPage = false;
								// Paging back happens only when the selection is on the first row.
								if (tempFocusPosition == 0) {
									if (firstIndex == 0) {
										showChangePageToast(addNextPage);
										// Both branches leave the key unconsumed, so the list
										// still handles it.
										processedFlag = false;
									} else {
										// Steps back one page, clamped at 0: firstIndex 30 gives
										// begin 20, and firstIndex 5 gives 0.
										begin = (short) (firstIndex - PAGE_SIZE);
										if (begin < 0) {
											begin = 0;
										}
										onFirstListItemDisplayed(begin, count); //求换页;
										// With PAGE_SIZE 10 and 8 visible rows, the selection
										// target is 10 − 8 + 1 = 3.
										selectionPosition = PAGE_SIZE - count + 1;
										processedFlag = false;
									}
								}
								break;
							case KeyEvent.KEYCODE_DPAD_DOWN:
								if (event.getAction() == KeyEvent.ACTION_DOWN) {
									cancelUpdateCallback();
								}
								periodUpdate();
								first = getListView().getFirstVisiblePosition();
								count = getListView().getChildCount();
								last = getListView().getLastVisiblePosition();
								total = getListView().getCount();
								headCount = getListView().getHeaderViewsCount();
								addNextPage = true;
								tempFocusPosition = getListView().getSelectedItemPosition();
								// Pages forward only when the last row is selected; if firstIndex
								// + total reaches getScNumber(), only the toast is shown and the
								// key is consumed.
								if (tempFocusPosition == total - 1) {
									if (firstIndex + total == getScNumber()) {
										showChangePageToast(addNextPage);
										processedFlag = true;
									} else {
										// The next page starts right after the loaded rows:
										// firstIndex 40 with 50 rows gives begin 90.
										begin = (short) (firstIndex + total);
										onLastListItemDisplayed(begin, count);
										selectionPosition = first + count - 1;
										// Caps the selection at 39: first 35 and count 8 give 42,
										// reduced to 39.
										if (selectionPosition > CACHE_PAGE_SIZE * PAGE_SIZE - PAGE_SIZE) {
											selectionPosition = CACHE_PAGE_SIZE * PAGE_SIZE - PAGE_SIZE - 1;
										}
										processedFlag = false;
									}
								}
								break;
							default:
								break;
							}
						}
					}
					return processedFlag;
				}
			};
		}
		return mKeyListener;
	}

	/**
	 * Total row count that the end-of-list checks compare with firstIndex + total; the base
	 * returns 0.
	 */
	protected int getScNumber() {
		return 0;
	}

	protected OnScrollListener getOnScrollListener() {
		if (mScrollListener == null) {
			mScrollListener = new OnScrollListener() {
				private int first = 0;
				private int count = 0;
				private int last = 0;
				private int total = 0;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch (scrollState) {
					// Acts only when scrolling stops, so one fling leads to at most one page
					// request.
					case OnScrollListener.SCROLL_STATE_IDLE: {
						first = view.getFirstVisiblePosition();
						last = view.getLastVisiblePosition();
						count = view.getChildCount();
						total = view.getCount();
						requestNewPageIfNecessary(first, last, count, total);
					}
						break;
					default:
						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			};
		}
		return mScrollListener;
	}

	/**
	 * addNextPage picks the direction: forward needs the last row visible, backward needs the
	 * first row visible, and otherwise nothing happens.
	 */
	private void requestNewPageIfNecessary(int firstPosition, int lastPosition, int count, int total) {
		if (addNextPage) {
			// displays more pages
			if (lastPosition == total - 1) {
				begin = (short) (firstIndex + total);
				// End of data: firstIndex + total equals getScNumber(), so only the toast is
				// shown.
				if (firstIndex + total == getScNumber()) {
					showChangePageToast(addNextPage);
				} else {
					onLastListItemDisplayed(begin, count);
					selectionPosition = lastPosition;
					if (selectionPosition > CACHE_PAGE_SIZE * PAGE_SIZE - PAGE_SIZE) {
						selectionPosition = CACHE_PAGE_SIZE * PAGE_SIZE - PAGE_SIZE - 1;
					}
				}
			}
		} else {
			if (firstPosition == 0) {
				// Same back-one-page clamp as the key path, e.g. firstIndex 10 gives begin 0.
				begin = (short) (firstIndex - PAGE_SIZE);
				if (begin < 0) {
					begin = 0;
				}
				if (firstIndex == 0) {
					showChangePageToast(addNextPage);
				} else {

					// Passes the clamped begin to onLastListItemDisplayed and uses the same
					// selection formula as the key path.
					onLastListItemDisplayed(begin, count);
					selectionPosition = PAGE_SIZE - count + 1;
				}
			}
		}
	}

	/**
	 * Hooks for subclasses to load rows from begin; both are empty here.
	 */
	protected void onLastListItemDisplayed(short begin, int count) {
	}

	protected void onFirstListItemDisplayed(short begin, int count) {
	}

	/**
	 * Turns off the adapter's "more" state; does nothing before msla is set.
	 */
	protected void hideUpdateView() {
		if (msla != null) {
			msla.setIsMore(false);
		}
	}

	/**
	 * Subclasses return false to skip attaching the scroll listener in onContentChanged.
	 */
	protected boolean isSupportAutogrow() {
		return true;
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		// Built once from Tools and cached for later calls.
		if (mContextMenuItems == null) {
			mContextMenuItems = Tools.getJiaoYiCommonMM();
		}
		return mContextMenuItems;
	}

	/**
	 * Menu item ids; onContextItemSelected matches them, and unknown ids go to the superclass.
	 */
	public static final int MENU_ITEM_FENSHI = 1;
	public static final int MENU_ITEM_KLINE = 2;
	public static final int MENU_ITEM_BAOJIA = 3;
	public static final int MENU_ITEM_CHENGJIAOMINGXI = 4;
	public static final int MENU_ITEM_CAIWU = 5;
	public static final int MENU_ITEM_F10 = 6;
	public static final int MENU_ITEM_DELETE = 7;
	public static final int MENU_ITEM_ADD = 8;
	public static final int MENU_ITEM_SHANGYI = 9;
	public static final int MENU_ITEM_XIAYI = 10;

	/**
	 * Start offset of the last page request, shared by the key and scroll paths.
	 */
	private short begin = 0;
	/**
	 * False while a page toast is being throttled.
	 */
	private boolean canShowToast = true;

	/**
	 * 防止连续点击上下一页时Toast的重复显示
	 */
	protected void showChangePageToast(boolean flag) {
		// Allows at most one toast per 3000 ms: the flag is cleared now and reset by a delayed
		// post on the activity's handler. flag true picks the forward-end message, false the
		// first-page message.
		if (canShowToast) {
			canShowToast = false;
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					canShowToast = true;
				}
			}, 3000);
			if (flag) {
				showToast("已经是最后一页了");
			} else {
				showToast("已经是第一页了");
			}
		}
	}
}
