/*
 * Fetches rows page by page through BusinessAPI.requestOuterExchange and shows them in a list
 * through a DataSetTableAdapter. onResume calls loadData, which records the page being requested
 * and the id the request returns. mHandler accepts only a successful reply whose sender id matches
 * that id, merges its rows into jsCache and rebinds the adapter. Without autogrow, each reply
 * replaces the cache and the begin offset comes from the page number. With autogrow, reaching the
 * first or last list item sets the offset and requests more, and the inherited addNextPage flag
 * decides whether rows are appended or prepended.
 */
package com.wellebex.stockwinner;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.CusOuterExchView;
import com.wellebex.stockwinner.widget.DataSetTableAdapter;

import java.util.List;

/**
 * 外汇行情
 */
public class OuterExchangeActivity extends AbstractListActivity {
	public static final int SHOWCOUNT = 20;

	DataSetTableAdapter<CusOuterExchView> adapter;

	private int mCurPage = 1;
	/**
	 * Id of the most recent request; replies with any other sender id are dropped, so a late
	 * answer to an older request cannot overwrite newer rows.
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
	public int DEFAULTCOUNT = SHOWCOUNT;
	/**
	 * Set from each reply's size: a full page of DEFAULTCOUNT rows means more may follow, and a
	 * shorter one means the end was reached.
	 */
	private boolean hasNext = true;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj instanceof ResultDataStruct) {
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				switch (msg.what) {
				// Code 2 carries a reply data set; other codes reach the break and are ignored.
				case 2: {
					JDataSet ds = ret.ds;
					if (ds.getError_no() == 0) {
						if (ds.getAction() == 20298) {
							if (mLastSenderId == ds.getSenderId()) {
								// The requested page becomes current only once the reply is known
								// to be successful and current.
								mCurPage = mTempPage;
								dismissProgressDialog();
								if(isfirstShow){
									adapter = new DataSetTableAdapter<CusOuterExchView>(
											OuterExchangeActivity.this,
											CusOuterExchView.class);
									adapter.setRowCount(DEFAULTCOUNT);
									isfirstShow = false;
								}else{
									adapter.setCurPage(mCurPage);
								}
								// Read before merging, because the merge stores the combined array
								// in ds.m_records and its length would then include cached rows.
								int replyRows = ds.m_records.length;
								if (addNextPage) {
									addNextPageData(ds);
									
								} else {
									addPrePageData(ds);
								}
								adapter.setPageAble(false);
								adapter.setDatas(jsCache);
								setListAdapter(adapter);
								
								if (replyRows == DEFAULTCOUNT) {
									hasNext = true;
								} else {
									hasNext = false;
								}
								// In autogrow mode the list returns to the position the base class
								// recorded, and the first load also takes focus off the buttons.
								if (isSupportAutogrow()) {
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

	private boolean isFirstLoad = true;

	/**
	 * 缓存的外汇数据，最多保留 CACHE_PAGE_SIZE * PAGE_SIZE 行
	 */
	JDataSet jsCache = new JDataSet();
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.outerexchange_activity);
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
	 * Without autogrow the offset comes from the page, e.g. page 3 with 20 rows gives begin 40;
	 * with autogrow callers pass -1 and mBegin is already set by the list callbacks.
	 */
	private void loadData(int pageCount) {
		mTempPage = pageCount;
		this.showProgressDialog();

		if (!isSupportAutogrow())
			mBegin = (short) ((pageCount - 1) * DEFAULTCOUNT);

		mLastSenderId = BusinessAPI.requestOuterExchange(mHandler, mBegin, DEFAULTCOUNT, null, null, null,null);
	}

	/**
	 * In autogrow mode appends ds after the cached rows; if the total exceeds CACHE_PAGE_SIZE *
	 * PAGE_SIZE, the oldest rows are cut from the front and firstIndex advances by the rows added,
	 * e.g. with a 60-row window, 60 cached plus 20 new keeps rows 20..79 and adds 20. ds itself
	 * becomes the cache with its records replaced.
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
	 * Mirror of addNextPageData that puts ds before the cached rows; on overflow it keeps the
	 * first rows, drops the tail and moves firstIndex back by PAGE_SIZE, never below zero.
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
	
	@SuppressWarnings("rawtypes")
	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getWaiHuiMM();
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getWaiHuiCM();
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.home_btn_12_text);
	}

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

	/**
	 * Any exception, such as a button absent from the layout, is printed and ignored, leaving
	 * earlier buttons already unfocusable.
	 */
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
	 * Requests rows from begin only while the last reply was a full page; otherwise shows the
	 * page-change toast.
	 */
	@Override
	protected void onLastListItemDisplayed(short begin, int count) {
		if (hasNext) {
			mBegin = begin;
			loadData(-1);
		} else {
			this.showChangePageToast(true);
		}
	}

	@Override
	protected void onFirstListItemDisplayed(short begin, int count) {
		mBegin = begin;
		loadData(-1);
	}
}
