/*
 * Lists the portfolio's trade records, fetched from the server a page at a time. onWellebexCreate
 * sets up the list and its context-menu buttons, calls loadData to query rows from position mBegin
 * with count mCount, and installs the scroll, key and touch listeners for auto paging. Replies
 * arrive on mHandler, which stores the data set in mds, reads the total count, and rebuilds a
 * DataSetTableAdapter of JiaoYiJiLuView rows. When scrolling stops at the end or start of the
 * list, getShowIndex moves mBegin or grows mCount and calls loadData again. Tapping a row opens
 * JiaoYiJiLuItemActivity with that row's data set.
 */
package com.wellebex.stockwinner.st.tzzh;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.model.FuncObj;
import com.wellebex.stockwinner.model.FuncParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.trade.TradeInterface;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.DataSetTableAdapter;
import com.wellebex.stockwinner.widget.DataSetTableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiaoYiJiLuActivity extends AbstractListActivity implements
		TradeInterface {
	/**
	 * Static, so it is built on the first getContextMenuItems call and then reused by every
	 * instance of this activity.
	 */
	private static ArrayList<MenuItem> mTouzizuheCM;
	public static final MenuItem mt_jiaoyijilu = new MenuItem(
			R.string.mt_jiaoyijilu, R.drawable.mi_jiaoyi);
	public static final MenuItem mt_dangqianchicang = new MenuItem(
			R.string.mt_dangqianchicang, R.drawable.mi_chicang);
	public static final MenuItem mt_touzizuhe = new MenuItem(
			R.string.mt_touzizuhe, R.drawable.mi_paiming);

	private FuncObj obj;
	private JDataSet mds = null;
	/**
	 * Sent as vc_position_str; mCount is sent as l_request_num. getShowIndex changes both, and
	 * loadData reads them at the moment it is called.
	 */
	private short mBegin = 0;
	private short mCount = PAGE_SIZE;
	/**
	 * While true, each successful non-empty reply resets countNum from that reply's l_total_count.
	 */
	private boolean isFirstRequest = true;
	/**
	 * Total number of records the server reports; getShowIndex compares mBegin plus the loaded
	 * rows against it to detect the last page.
	 */
	private int countNum = 0;


	/**
	 * pNames and pValues are paired by index: each display label goes with the column name at the
	 * same position.
	 */
	static protected final String[] pNames = { "股票代码", "股票简称", "买卖方向", "成交价格",
			"数量", "佣金", "交易时间" };
	static protected final String[] pValues = { "vc_stock_code",
			"vc_stock_name", "c_entrust_bs", "en_business_price",
			"en_business_amount", "en_fare0", "vc_business_time" };

	private View.OnClickListener mContextMenuButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(android.view.View v) {
			// Button ids are compared with the menu items' string resource ids. The holdings and
			// portfolio items open their screens, and anything else is passed to
			// Tools.handleMenuClickAction with the MenuItem stored as the button tag.
			switch (v.getId()) {

			case R.string.mt_touzizuhe:
				Tools.startActivity(JiaoYiJiLuActivity.this,
						TouZiZuHeActivity.class);
				break;
			case R.string.mt_dangqianchicang:
				Tools.startActivity(JiaoYiJiLuActivity.this,
						DangQianChiCangActivity.class);
				break;
			default:
				Tools.handleMenuClickAction(JiaoYiJiLuActivity.this,
						(MenuItem) v.getTag());
				break;
			}
		}
	};

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.st_jyjl_activity);
		getListView().setOnCreateContextMenuListener(this);
		getListView().setEmptyView(findViewById(R.id.empty));
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		loadContextMenuButton(mContextMenuButtonListener);
		loadData();
		/** 此处添加服务端分页形式数据的翻页自动刷新效果 */
		if (isSupportAutogrow()) {
			getListView().setOnScrollListener(getOnScrollListener());
			getListView().setOnKeyListener(getOnKeyListener());
			getListView().setOnTouchListener(getOnTouchListener());
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Class<JiaoYiJiLuItemActivity> c = JiaoYiJiLuItemActivity.class;
		// Each row is a DataSetTableView, so its own JDataSet is handed to the detail screen.
		DataSetTableView dstv = (DataSetTableView) v;
		GMethod.startActivityWithDs(this, c, dstv.getJDataSet());
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.st_jiaoyijilu);
	}

	/**
	 * 定制各个ListView的上下文菜单项。
	 */
	@Override
	protected List<MenuItem> getContextMenuItems() {
		if (mTouzizuheCM == null) {
			// Three items (holdings, portfolio, home) are added; the list grows past its initial
			// capacity of 2.
			mTouzizuheCM = new ArrayList<MenuItem>(2);
			mTouzizuheCM.add(mt_dangqianchicang);
			mTouzizuheCM.add(mt_touzizuhe);
			mTouzizuheCM.add(Tools.mt_ShouYe);
		}
		return mTouzizuheCM;
	}

	/**
	 * *请求交易记录数据
	 */
	protected void loadData() {
		// The progress dialog is dismissed when a reply for function 20457 or a failed reply arrives.
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("vc_position_str", String.valueOf(mBegin));
		params.put("l_request_num", String.valueOf(mCount));
		BusinessAPI.queryJiaoYiJiLu(params, mHandler, NetManager.ConnType.Info);
	}



	 protected Handler mHandler = new Handler() {  
	        @Override
	        public void handleMessage(Message msg) {  
	            super.handleMessage(msg);  
	            // Messages whose obj is not a ResultDataStruct are ignored.
	            if (msg.obj instanceof ResultDataStruct) {  
	            	ResultDataStruct ret = (ResultDataStruct) msg.obj;  
	                if (ret.ds != null && ret.m_error == 0) {
	                	JDataSet ds = ret.ds;
	            		// Successful replies with any other function id are ignored.
	            		if (ds.m_funcId==20457) {
	            			dismissProgressDialog();
	            			mds = ret.ds;
	            			if (mds.m_returnCode==0) {
								// With zero rows only a toast is shown, and the previously set
								// adapter stays in the list.
								if(mds.m_rows==0){
									showToast("当前没有交易记录信息！");
								}else {  
								    //初始化数据总数 
								    if (isFirstRequest) {
										initCountNum(mds);  
								    } 
								    // A fresh adapter is built for every reply, so the list shows
								    // exactly the rows of the latest request window.
								    DataSetTableAdapter<JiaoYiJiLuView> adapter = new DataSetTableAdapter<JiaoYiJiLuView>(
											getApplicationContext(),
											JiaoYiJiLuView.class);
									adapter.setDatas(mds);
									setListAdapter(adapter);
								}
							}else {
								showToast(mds.getErrorInfo());
							}
	            		}
	            		
	                } else {  
	                	dismissProgressDialog();
	                	showToast(ret.m_errorMsg);
	                }  
	            }  
	        }  
	  };  


	protected void initFuncObj() {
		obj = new FuncObj();
		List<FuncParam> dParams = obj.getdParam();
		FuncParam temp = null;
		for (int i = 0; i < pNames.length; i++) {
			temp = new FuncParam();
			temp.setName(pNames[i]);
			temp.setValue(pValues[i]);
			dParams.add(temp);
		}
	}

	public void setData() {
		initMds();
		DataSetTableAdapter<JiaoYiJiLuView> adapter = new DataSetTableAdapter<JiaoYiJiLuView>(
				getApplicationContext(), JiaoYiJiLuView.class);
		adapter.setDatas(mds);
		setListAdapter(adapter);
	}

	public void initMds() {
		mds = new JDataSet();
		String[][] result = new String[][] {
				{ "600370", "三房巷", "1", "7.49", "5000.00", "112.35", "110513" },
				{ "600288", "大恒科技", "2", "11.65", "10000.00", "323.70", "110513" } };
		mds.setFR(pValues, result);
	}

    //初始化数据总数
	public void initCountNum(JDataSet ds) {
		int index = ds.getIndexByName("l_total_count");
		// Reads the total from record 0; a non-numeric value there throws NumberFormatException
		// out of the handler.
		countNum = Integer.parseInt(ds.getRecord(0)[index]);
	}
	
	/**
	 * Number of pages merged into the current request; getShowIndex keeps enlarging the request
	 * while this is below CACHE_PAGE_SIZE.
	 */
	private short mPage = 1;

	/**
	 * 是否支持自动翻页
	 * 
	 * @return
	 */
	@Override
	protected boolean isSupportAutogrow() {
		return true;
	}
	
	/**
	 * 自动翻页的ListView OnScrollListener
	 */
	@Override
	protected AbsListView.OnScrollListener getOnScrollListener() {
		// The listener is created once and reused on later calls.
		if (mScrollListener == null) {
			mScrollListener = new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					switch (scrollState) {
					// 当不滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// Paging checks run only when scrolling comes to rest, using the first and
						// last visible positions.
						int first = view.getFirstVisiblePosition();
						int last = view.getLastVisiblePosition();
						getShowIndex(first, last);
						break;
					default:
						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			};
		}

		return mScrollListener;
	}
	
	/**
	 * 功能描述：重新设置查询的起始位置和查询的个数
	 */
	private void getShowIndex(int first, int last) {

		// addNextPage picks the direction: true checks the bottom of the list, false checks the
		// top.
		if (addNextPage) {
			// Acts only when the last visible row is the last loaded row.
			if (last + 1 == mds.getRow()) {
				// For example, mBegin 0 with 20 loaded rows and countNum 20 means nothing is left,
				// so a toast is shown and no request is sent.
				if (mBegin + mds.getRow() == countNum) {
					showChangePageToast(addNextPage);
				} else {
					// Below CACHE_PAGE_SIZE the request grows from the same start: mCount goes
					// from PAGE_SIZE to 2*PAGE_SIZE and the selection moves to the old mCount.
					// After that the window slides instead: mBegin moves on by PAGE_SIZE, mCount
					// stays, and the selection goes to the current list count minus PAGE_SIZE.
					if (isSupportAutogrow() && mPage < CACHE_PAGE_SIZE) {
						selectionPosition = mCount;
						mCount = (short) (mCount + PAGE_SIZE);
						mPage++;
					} else {
						mBegin = (short) (mBegin + PAGE_SIZE);
						selectionPosition = getListView().getCount()
								- PAGE_SIZE;
					}

					// Called only after mBegin and mCount are updated, since loadData builds its
					// request from them.
					loadData();
				}
			}
		} else {
			// Acts only when the first row is visible; at mBegin 0 there is nothing earlier, so
			// only a toast is shown.
			if (first == 0) {
				if (mBegin == 0) {
					showChangePageToast(addNextPage);
				} else {
					// The start moves back one page and is clamped at 0, so a start smaller than
					// PAGE_SIZE becomes 0; mCount is unchanged.
					mBegin = (short) (mBegin - PAGE_SIZE);

					if (mBegin < 0) {
						mBegin = 0;
					}

					loadData();
					// The reply comes back later through mHandler, so selectionPosition is set
					// before the new rows arrive. Since isSupportAutogrow returns true here, the
					// selection becomes 0.
					if (!isSupportAutogrow()) {
						selectionPosition = getListView().getCount() - 1;
					} else {
						selectionPosition = 0;
					}
				}
			}
		}
	}

}
