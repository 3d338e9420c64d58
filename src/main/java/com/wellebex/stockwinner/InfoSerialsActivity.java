/*
 * Shows a scrolling list of information titles for one service and code, fetched from the server a
 * page at a time. Start-up reads the intent extras, chooses radar or normal requests from the
 * service number and sends the first request. Each request goes out through loadData and its reply
 * comes back to mHandler, which drops replies older than the latest request. Accepted rows are
 * appended or prepended to the shared jsCache, trimmed to a fixed cache size and bound to a new
 * adapter. The back and home keys reopen the activity named in the fromActivity extra before
 * finishing.
 */
package com.wellebex.stockwinner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.util.CommStaticContents;
import com.wellebex.stockwinner.widget.DataSetTableAdapter;
import com.wellebex.stockwinner.widget.DataSetTableView;
import com.wellebex.stockwinner.widget.InfoTitleView;
import com.wellebex.stockwinner.widget.Stock;

public class InfoSerialsActivity extends AbstractListActivity {
	private boolean isFirstLoad = true;

	/**
	 * Rows shown per page; start-up resets it to PAGE_SIZE, and each request asks for one row more
	 * so the reply shows whether another page follows.
	 */
	public int DEFAULTCOUNT = PAGE_SIZE - 1;

	/**
	 * Rows currently bound to the list; each accepted reply is merged into it and the merged
	 * dataset replaces it.
	 */
	JDataSet jsCache = new JDataSet();

	private int curPage = 1;

	/**
	 * Id of the latest request; a reply with any other sender id is stale and ignored.
	 */
	private int curRet = 0;

	// 上一页下一页
	private int outPage = 0;

	private short mCount = PAGE_SIZE;

	/**
	 * Row offset sent with the next request; the scroll callbacks set it directly, while page
	 * numbers set it only when autogrow is off.
	 */
	private short mBegin = 0;

	private String mServiceNo;

	private String mCode;

	private String mSite;

	private String mTitle;
	/**
	 * 从哪个Activity启动的InfoSerialsActivity
	 */
	private String fromActivity;

	private String mServiceName;

	private Stock mStock;

	private SharedPreferences mmPreferences;

	/**
	 * Fixed at start-up: service number 20009 selects radar requests, any other uses normal title
	 * requests.
	 */
	private int mode = MODE_NORMAL;

	private final static int MODE_RADAR = 1;

	private final static int MODE_NORMAL = 0;

	@Override
	public CharSequence getCustomeTitle() {
		return mServiceName == null ? super.getCustomeTitle() : mServiceName;
	}

	@Override
	public void onWellebexCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.infoserial_activity);
		final Intent intent = getIntent();
		mServiceName = intent.getStringExtra("activity_title_key");
		mServiceNo = intent.getStringExtra("info_service");
		mCode = intent.getStringExtra("info_code");
		stock = (Stock) intent.getSerializableExtra("stock_key");
		if (stock != null) {
			mStock = stock;
		}
		mSite = intent.getStringExtra("info_site");
		mTitle = intent.getStringExtra("activity_title_key");
		// 判断从哪个Activity启动InfoSerialsActivity
		String fromActivity = intent.getStringExtra("fromActivity");
		this.fromActivity = fromActivity;
		if ("20009".equals(mServiceNo)) {
			mode = InfoSerialsActivity.MODE_RADAR;
		}
		DEFAULTCOUNT = PAGE_SIZE;
		// The autogrow paging listeners are attached only in normal mode, so radar mode gets no
		// scroll paging.
		if (isSupportAutogrow() && mode == MODE_NORMAL) {
			mList.setOnKeyListener(getOnKeyListener());
			mList.setOnTouchListener(getOnTouchListener());
			mList.setOnScrollListener(getOnScrollListener());
		}
		// The first reply arrives later on the handler, and mmPreferences is read only on item
		// clicks, so opening it after the request is enough.
		loadData(curPage);
		mmPreferences = getSharedPreferences("info_key", MODE_PRIVATE);
	}

	/**
	 * Shows the progress dialog, sends the request and keeps its id in curRet. With autogrow off,
	 * page 3 at 20 rows per page gives begin 40; the scroll callbacks pass -1 after setting mBegin
	 * themselves.
	 */
	public void loadData(int pageId) {
		showProgressDialog();
		if (!isSupportAutogrow()) {
			mBegin = (short) ((pageId - 1) * DEFAULTCOUNT);
		}
		if (mode == MODE_NORMAL) {
			curRet = BusinessAPI.requestF10Title(mCode, mServiceNo, null, String
					.valueOf(mBegin), String.valueOf(DEFAULTCOUNT + 1), mHandler);
		} else {
			curRet = BusinessAPI.getRadarInfo(mCode, mServiceNo, null, String
					.valueOf(mBegin), String.valueOf(DEFAULTCOUNT + 1), mHandler);
		}
	}

	@Override
	protected boolean isSupportAutogrow() {
		return true;
	}

	private View.OnClickListener mPageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.nav_next_btn) {
				loadData(curPage + 1);
				// outPage is added to curPage only when the matching reply is accepted, so a
				// failed request leaves the page number unchanged.
				outPage = 1;
			} else if (v.getId() == R.id.nav_pre_btn) {
				loadData(curPage - 1);
				outPage = -1;
			}
		}

	};

	/**
	 * True while the last reply carried its surplus row; it decides whether reaching the list end
	 * fetches more or only shows a toast.
	 */
	private boolean hasNext = true;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj instanceof ResultDataStruct) {
				ResultDataStruct mResultDataStruct = (ResultDataStruct) msg.obj;
				JDataSet ds = mResultDataStruct.ds;
				// A reply without a dataset (a failed request) shows its error text.
				if (ds == null) {
					dismissProgressDialog();
					showToast(mResultDataStruct.m_errorMsg);
					return;
				}
				// Datasets of other function ids are ignored here.
				if (ds.m_funcId != 20526) {
					return;
				}
				// Of the replies with a dataset, only this function id closes the progress dialog;
				// others leave it showing.
				dismissProgressDialog();
				if (ds.getError_no() == 0) {
					// A reply to an older request is dropped so it cannot overwrite newer rows.
					if (ds.getSenderId() != curRet) {
						return;
					}
					curPage += outPage;
					if (ds.getRow() == 0) {
						// The dialog cannot be cancelled, and its button finishes the activity, so
						// an empty series closes the screen.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								InfoSerialsActivity.this).setCancelable(false);
						builder
								.setIcon(android.R.drawable.ic_dialog_info)
								.setTitle("信息提示").setMessage(
										"没有该栏目资讯信息！");
						builder.setNegativeButton("确认",
								getNegativeButtonOnClickListener());
						builder.create().show();
					} else {
						// With DEFAULTCOUNT 20, a reply of 21 rows is cut to 20 shown rows, and
						// the leftover record makes hasNext true below.
						if (ds.getRow() > DEFAULTCOUNT) {
							ds.setRow(DEFAULTCOUNT);
						}
						int dxPosition = ds.getIndexByName("rn");
						// When the first row's rn value is "1", its send date is stored in
						// InfoTitleView.firstDateMap under the service number.
						if (ds.m_records[0][dxPosition].equals("1")) {
							int dxSendDate = ds.getIndexByName("l_send_date");
							InfoTitleView.firstDateMap.put(mServiceNo,
									ds.m_records[0][dxSendDate]);
						}
						DataSetTableAdapter<InfoTitleView> adapter = new DataSetTableAdapter<InfoTitleView>(
								getApplicationContext(), InfoTitleView.class);
						if (!isSupportAutogrow()) {
							adapter.setPageAble(true);
							adapter.setCurPage(curPage);
							adapter.getNavigationView().getNextButton()
									.setOnClickListener(mPageClickListener);
							adapter.getNavigationView().getPreButton()
									.setOnClickListener(mPageClickListener);
						} else {
							if (ds.m_records.length > ds.getRow()) {
								hasNext = true;
							} else {
								hasNext = false;
							}
						}

						// addNextPage comes from the superclass and tells whether the reply
						// follows or precedes the cached rows.
						if (addNextPage) {
							addNextPageData(ds);
						} else {
							addPrePageData(ds);
						}

						adapter.setDatas(jsCache);

						setListAdapter(adapter);
						if (isSupportAutogrow()) {
							// A fresh adapter resets the scroll position, so the superclass's
							// selectionPosition is restored.
							getListView().setSelection(selectionPosition);
							if (isFirstLoad) {
								// Focus is taken from the title buttons once, after the first rows
								// appear.
								setButtonsNoFocus();
								isFirstLoad = false;
							}
						}
					}
				} else {
					showToast(ds.getErrorInfo());
				}
			}
		}
	};

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The row view carries the whole dataset, which is also published in
		// CommStaticContents.infoJdsSession for the content screen.
		DataSetTableView view = (DataSetTableView) v;
		JDataSet ds = view.getJDataSet();
		CommStaticContents.infoJdsSession = ds;
		int dx_serial = ds.getIndexByName("l_serial_no");
		int dx_title = ds.getIndexByName("vc_title");
		int dx_Date = ds.getIndexByName("l_send_date");
		String date = null;
		// getIndexByName returns -1 for a missing column, so the date stays null when the dataset
		// lacks one.
		if (dx_Date != -1) {
			date = ds.getValue(position, dx_Date);
		}
		String[] record = ds.getRecord(position);
		// Marks the item read under its first column value and hides its new marker at once.
		Tools.saveInfoIfRead(ds.m_records[position][0], mmPreferences);
		((InfoTitleView) v).infonewIv.setVisibility(View.GONE);
		Tools.openInfoContent(this, 0, record[dx_serial], record[dx_title], date, position);

	}

	@Override
	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_NEGATIVE) {
					dialog.dismiss();
					finish();
				}
			}
		};
		return onClickListener;
	}

	@Override
	protected int getScNumber() {
		return 10000;
	}

	/**
	 * Appends the reply's rows after the cached ones, keeping at most CACHE_PAGE_SIZE * PAGE_SIZE
	 * rows by dropping the oldest from the front.
	 */
	private void addNextPageData(JDataSet ds) {
		if (ds != null) {
			if (!isSupportAutogrow()) {
				jsCache = ds;
			} else {
				// 将newStr和oldStr组合放到tempStr中
				String[][] newStr = ds.m_records;
				String[][] oldStr = jsCache.m_records;
				int temp_rows = jsCache.m_rows + ds.m_rows;
				// Both loops use the reply's column count, so the cached and new datasets must
				// share one column layout.
				String[][] tempStr = new String[temp_rows][ds.m_cols];
				for (int i = 0; i < ds.m_cols; i++) {
					for (int j = 0; j < jsCache.m_rows; j++) {
						tempStr[j][i] = oldStr[j][i];
					}
				}
				for (int i = 0; i < ds.m_cols; i++) {
					for (int j = jsCache.m_rows; j < temp_rows; j++) {
						tempStr[j][i] = newStr[j - jsCache.m_rows][i];
					}
				}
				// 将组合后的tempStr取一部分放到jsCache中
				String[][] finalStr = new String[CACHE_PAGE_SIZE * PAGE_SIZE][jsCache.m_cols];
				// For example, with a limit of 60, 60 cached rows plus 20 new give 80, so rows 20
				// to 79 are kept and firstIndex grows by the 20 new rows.
				if (temp_rows > CACHE_PAGE_SIZE * PAGE_SIZE) {
					for (int i = 0; i < ds.m_cols; i++) {
						for (int j = 0; j < CACHE_PAGE_SIZE * PAGE_SIZE; j++) {
							finalStr[j][i] = tempStr[j + temp_rows - CACHE_PAGE_SIZE * PAGE_SIZE][i];
						}
					}
					firstIndex += ds.m_rows;
					// The reply object becomes the cache, keeping its metadata while its records
					// and row count are replaced.
					jsCache = ds;
					jsCache.m_records = finalStr;
					jsCache.m_rows = CACHE_PAGE_SIZE * PAGE_SIZE;
				} else {
					jsCache = ds;
					jsCache.m_records = tempStr;
					jsCache.m_rows = temp_rows;
				}
			}
		}
	}

	@Override
	protected int getCurrentListSize() {
		// The superclass reads the cached row count through this method.
		return jsCache.m_rows;
	}

	/**
	 * Prepends the reply's rows before the cached ones; past the size limit, the rows at the tail
	 * are dropped instead.
	 */
	private void addPrePageData(JDataSet ds) {
		if (ds != null) {
			if (!isSupportAutogrow()) {
				jsCache = ds;
			} else {
				// 将newStr和oldStr组合放到tempStr中
				String[][] newStr = ds.m_records;
				String[][] oldStr = jsCache.m_records;
				int temp_rows = jsCache.m_rows + ds.m_rows;
				String[][] tempStr = new String[temp_rows][ds.m_cols];
				for (int i = 0; i < ds.m_cols; i++) {
					for (int j = 0; j < ds.m_rows; j++) {
						tempStr[j][i] = newStr[j][i];
					}
				}
				for (int i = 0; i < ds.m_cols; i++) {
					for (int j = ds.m_rows; j < temp_rows; j++) {
						tempStr[j][i] = oldStr[j - ds.m_rows][i];
					}
				}
				// 将组合后的tempStr取一部分放到jsCache中
				String[][] finalStr = new String[CACHE_PAGE_SIZE * PAGE_SIZE][jsCache.m_cols];
				// For example, with a limit of 60, 20 new plus 60 cached rows give 80, so rows 0
				// to 59 are kept and the last 20 old rows are dropped.
				if (temp_rows > CACHE_PAGE_SIZE * PAGE_SIZE) {
					for (int i = 0; i < ds.m_cols; i++) {
						for (int j = 0; j < CACHE_PAGE_SIZE * PAGE_SIZE; j++) {
							finalStr[j][i] = tempStr[j][i];
						}
					}
					// firstIndex moves back one page but never below zero.
					firstIndex -= PAGE_SIZE;
					if (firstIndex < 0) {
						firstIndex = 0;
					}
					jsCache = ds;
					jsCache.m_records = finalStr;
					jsCache.m_rows = CACHE_PAGE_SIZE * PAGE_SIZE;
				} else {
					jsCache = ds;
					jsCache.m_records = tempStr;
					jsCache.m_rows = temp_rows;
				}
			}
		}
	}

	/**
	 * Makes the home and search buttons unfocusable, so key focus remains on the list.
	 */
	private void setButtonsNoFocus() {
		Button home_button = (Button) findViewById(R.id.home_button);
		home_button.setFocusable(false);
		Button search_button = (Button) findViewById(R.id.search_button);
		search_button.setFocusable(false);
	}

	@Override
	protected void onLastListItemDisplayed(short begin, int count) {
		// Without a surplus row in the last reply there is nothing more to fetch, so only the page
		// toast is shown.
		if (!hasNext) {
			showChangePageToast(addNextPage);
		} else {
			mBegin = begin;
			loadData(-1);
		}
	}

	@Override
	protected void onFirstListItemDisplayed(short begin, int count) {
		// Always requests the rows before the current window, starting at the offset the
		// superclass supplies.
		mBegin = begin;
		loadData(-1);
	}

	public Stock getStock() {
		return stock;
	}

	/**
	 * Stock from the intent; mStock copies it only when it is non-null and is what backF10 passes
	 * on.
	 */
	private Stock stock;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if("F10Activity".equals(fromActivity)){
				backF10(); 
			}else if ("ZonghezixunActivity".equals(fromActivity)) {
				backZonghezixun(); 
			}
			finish();
			break;
		default:
			break;
		}
		// Returns false for every key, leaving the event unconsumed.
		return false;
	}

	/**
	 * 点击主页button,进入ZonghezixunActivity
	 */
	private void backZonghezixun() {
		// Passes the service, site and title extras only when they are non-null, and tags itself
		// as the caller.
		Intent intent = new Intent(getApplicationContext(), ZonghezixunActivity.class);
		if (mServiceNo != null) {
			intent.putExtra("info_service", mServiceNo);
		}
		if (mSite != null) {
			intent.putExtra("info_site", mSite);
		}
		if (mTitle != null) {
			intent.putExtra("activity_title_key", mTitle);
		}
		intent.putExtra("fromActivity", "InfoSerialsActivity");
		InfoSerialsActivity.this.startActivity(intent);
		InfoSerialsActivity.this.finish();
	}

	/**
	 * 点击主页button,进入F10Activity
	 */
	private void backF10() {
		// The stock and caller tag are passed only when a stock was received.
		Intent intent = new Intent(getApplicationContext(), F10Activity.class);
		if (mStock != null) {
			intent.putExtra("stock_key", mStock);
			intent.putExtra("fromActivity", "InfoSerialsActivity");
		}
		InfoSerialsActivity.this.startActivity(intent);
		InfoSerialsActivity.this.finish();
	}

	@Override
	protected View.OnClickListener getHomeBtnListener() {
		return mTitleButtonOnClickListener;
	}

	/**
	 * 主页Button点击监听
	 */
	protected View.OnClickListener mTitleButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.home_button:
				// Same routing as the back key; a caller other than these two simply finishes the
				// activity.
				if("F10Activity".equals(fromActivity)){
					backF10();
				}else if("ZonghezixunActivity".equals(fromActivity)){
					backZonghezixun();
				} 
				InfoSerialsActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
}
