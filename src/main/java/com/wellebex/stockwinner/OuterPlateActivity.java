/*
 * Fetches rows page by page through BusinessAPI.requestOuterPlate, 15 per request, and lists them
 * through a DataSetTableAdapter. loadData stores the pending page and the request's sender id.
 * mHandler keeps only a successful reply with action 20296 and that sender id, then merges the
 * rows into jsCache and rebinds the adapter. Without autogrow each reply replaces the cache and
 * the offset follows the page number. With autogrow, list callbacks set the offset, and the
 * inherited addNextPage flag picks append or prepend. Tapping a row opens
 * ShowDataSetDetailActivity with that row's data set.
 */
package com.wellebex.stockwinner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.CustomerQuoteView;
import com.wellebex.stockwinner.widget.DataSetTableAdapter;
import com.wellebex.stockwinner.widget.DataSetTableView;

import java.util.List;

public class OuterPlateActivity extends AbstractListActivity {
	public static final int SHOWCOUNT = 20;

	DataSetTableAdapter<CustomerQuoteView> adapter;

	private int mCurPage = 1;
	/**
	 * Holds only the latest request's id, so replies to superseded requests are discarded in
	 * mHandler.
	 */
	private int mLastSenderId = 0;
	/** 正在请求的页码，请求成功后赋给mCurPage */
	private int mTempPage = 0;

	private boolean isfirstShow = true;

	/**
	 * * 请求的起始位置
	 */
	private short mBegin = 0;

	/**
	 * * 每页的资讯条数
	 */
	public int DEFAULTCOUNT = 15;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj instanceof ResultDataStruct) {
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				switch (msg.what) {
				case 2: {
					// Replies are checked in order: error number, action code, then sender id;
					// only an error reply shows a toast, while stale or foreign replies are
					// dropped silently with the progress dialog left up.
					JDataSet ds = ret.ds;
					if (ds.getError_no() == 0) {
						if (ds.getAction() == 20296) {
							if (mLastSenderId == ds.getSenderId()) {
								mCurPage = mTempPage;
								dismissProgressDialog();

								if (isfirstShow) {

									adapter = new DataSetTableAdapter<CustomerQuoteView>(
											OuterPlateActivity.this,
											CustomerQuoteView.class);
									// Paging is switched off on the adapter on every reply, and
									// the current page is never passed to it.
									adapter.setPageAble(false);
									adapter.setRowCount(DEFAULTCOUNT);
									isfirstShow = false;
								} else {
									adapter.setPageAble(false);
								}

								// Taken before merging, since the merge replaces ds.m_records with
								// the combined cache array.
								int replyRows = ds.m_records.length;
								if (addNextPage) {
									addNextPageData(ds);
								} else {
									addPrePageData(ds);
								}

								adapter.setDatas(jsCache);
								setListAdapter(adapter);
								// A reply of exactly DEFAULTCOUNT rows means later rows may exist;
								// fewer means the list end was reached.
								if (replyRows == DEFAULTCOUNT) {
									hasNext = true;
								} else {
									hasNext = false;
								}
								
								if (isSupportAutogrow()) {
									// Restores the scroll position kept by the base class; focus
									// is taken off the buttons once, on the first load.
									getListView().setSelection(selectionPosition);					
									
									if (isFirstLoad) {
										setButtonsNoFocus();
										isFirstLoad = false;
									}
								}

							}
						}
					} else { // if (ds.getError_no() == 0)
						dismissProgressDialog();
						showToast(ds.getErrorInfo());
					}

				}
					break;
				}
			}
		}
	};
	/**
	 * Declared after the handler, but as an instance field it is still visible inside it.
	 */
	private boolean hasNext = true;

	private boolean isFirstLoad = true;
	/**
	 * 缓存的外盘数据，最多保留 CACHE_PAGE_SIZE * PAGE_SIZE 行
	 */
	JDataSet jsCache = new JDataSet();

	/**
	 * Steps one page from mCurPage, the last page that loaded successfully, not from any page
	 * still pending.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.nav_next_btn) {
				loadData(mCurPage + 1);

			} else if (v.getId() == R.id.nav_pre_btn) {
				loadData(mCurPage - 1);

			}
		}
	};

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.outerplate_activity);
		getListView().setFocusable(true);
		getListView().requestFocus();
		getListView().setItemsCanFocus(true);
		loadContextMenuButton(null);

		if (isSupportAutogrow()) {
			mList.setOnKeyListener(getOnKeyListener());
			mList.setOnTouchListener(getOnTouchListener());
			mList.setOnScrollListener(getOnScrollListener());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData(mCurPage);
	}

	/**
	 * Without autogrow, page 2 with 15 rows gives begin 15; with autogrow, mBegin comes from the
	 * list callbacks and the -1 page is only stored.
	 */
	private void loadData(int pageCount) {
		mTempPage = pageCount;
		this.showProgressDialog();
		if (!isSupportAutogrow()) {
			mBegin = (short) ((pageCount - 1) * DEFAULTCOUNT);
		}
		mLastSenderId = BusinessAPI.requestOuterPlate(mHandler, mBegin, DEFAULTCOUNT, null, null, null, null);
	}
	
	
	private void setButtonsNoFocus(){
		try{
			for(int i = 0; i < mContextMenuBtns.length; i++){
				mContextMenuBtns[i].setFocusable(false);
			}
			Button home_button = (Button)findViewById(R.id.home_button);
			home_button.setFocusable(false);
			
			Button search_button = (Button)findViewById(R.id.search_button);
			search_button.setFocusable(false);
		}catch (Exception e) {			
			e.printStackTrace();
		}
	}
	
	/**
	 * In autogrow mode appends ds after the cache; above CACHE_PAGE_SIZE * PAGE_SIZE rows the
	 * oldest rows are cut, e.g. a 45-row window with 45 cached plus 15 new keeps rows 15..59 and
	 * firstIndex grows by 15. ds becomes the cache with its records replaced.
	 */
	private void addNextPageData(JDataSet ds) {
		if (ds != null) {
			if (!isSupportAutogrow()) {		
				jsCache = ds;
			} else {

				// 和后一页数据拼在一起的总数据
				int temp_rows = jsCache.m_rows + ds.m_rows;

				String[][] tempStr = new String[temp_rows][ds.m_cols];
				for (int i = 0; i < ds.m_cols; i++) {
					for (int j = 0; j < jsCache.m_rows; j++) {
						tempStr[j][i] = jsCache.m_records[j][i];
					}
				}

				for (int i = 0; i < ds.m_cols; i++) {
					for (int j = jsCache.m_rows; j < temp_rows; j++) {
						tempStr[j][i] = ds.m_records[j - jsCache.m_rows][i];
					}
				}
				String[][] tempStr2 = new String[CACHE_PAGE_SIZE * PAGE_SIZE][jsCache.m_cols];
				if (temp_rows > (CACHE_PAGE_SIZE * PAGE_SIZE)) {

					for (int i = 0; i < ds.m_cols; i++) {
						for (int j = 0; j < (CACHE_PAGE_SIZE * PAGE_SIZE); j++) {
							tempStr2[j][i] = tempStr[j + temp_rows - (CACHE_PAGE_SIZE * PAGE_SIZE)][i];
						}
					}
					firstIndex += ds.m_rows;
					jsCache = ds;
					jsCache.m_records = tempStr2;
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
		return jsCache.m_rows;
	}
	
	/**
	 * Puts ds before the cached rows; on overflow keeps the first window of rows, drops the tail,
	 * and moves firstIndex back by PAGE_SIZE, clamped at zero.
	 */
	private void addPrePageData(JDataSet ds) {
		if (ds != null) {
			if (!isSupportAutogrow()) {
				jsCache = ds;
			} else {
				// 和前一页的数据组合在一起
				int temp_rows = jsCache.m_rows + ds.m_rows;

				String[][] tempStr = new String[temp_rows][ds.m_cols];
				for (int i = 0; i < ds.m_cols; i++) {
					for (int j = 0; j < ds.m_rows; j++) {
						tempStr[j][i] = ds.m_records[j][i];
					}
				}

				for (int i = 0; i < ds.m_cols; i++) {
					for (int j = ds.m_rows; j < temp_rows; j++) {
						tempStr[j][i] = jsCache.m_records[j - ds.m_rows][i];
					}
				}
				String[][] tempStr2 = new String[CACHE_PAGE_SIZE * PAGE_SIZE][jsCache.m_cols];
				if (temp_rows > (CACHE_PAGE_SIZE * PAGE_SIZE)) {
					for (int i = 0; i < ds.m_cols; i++) {
						for (int j = 0; j < (CACHE_PAGE_SIZE * PAGE_SIZE); j++) {
							tempStr2[j][i] = tempStr[j][i];
						}
					}
					firstIndex -= PAGE_SIZE;
					if (firstIndex < 0) {
						firstIndex = 0;
					}
					jsCache = ds;
					jsCache.m_records = tempStr2;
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
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The cast assumes every row view the adapter creates is a DataSetTableView.
		DataSetTableView view = (DataSetTableView) v;

		JDataSet ds = view.getJDataSet();
		Intent intent = new Intent();
		// Passes the row's data set with a title, a string resource id and a raw resource id that
		// the detail screen reads.
		intent.putExtra("ke_ds", ds);
		intent.putExtra("tid", R.string.ft_cdxq);
		intent.putExtra("key_funcresid", R.raw.outerplate);
		intent.putExtra("activity_title_key", "外盘详情");
		intent.setClass(this, ShowDataSetDetailActivity.class);
		startActivity(intent);

	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getWaiPanMM();
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getWaiPanCM();
	};

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.home_btn_11_text);
	}

	@Override
	protected void onLastListItemDisplayed(short begin, int count) {
		// Loads more only while the last reply was a full page; otherwise shows the page-change
		// toast.
		if (hasNext) {
			mBegin = begin;
			loadData(-1);
		} else {
			this.showChangePageToast(true);
		}
	}

	@Override
	protected void onFirstListItemDisplayed(short begin, int count) {
		// Unlike the end of the list, reaching the top always requests, because hasNext tracks
		// only later rows.
		mBegin = begin;

		loadData(-1);

	}
}
