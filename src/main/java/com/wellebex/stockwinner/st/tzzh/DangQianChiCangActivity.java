/*
 * Shows a paged list of the user's current stock holdings and keeps each row's current price
 * updated from live quotes. loadData asks for mCount records from position mBegin, and mHandler2
 * takes the reply. It stores the reply in mds, builds a new adapter, resolves each row's stock
 * code to a CodeInfo and subscribes to quotes with auto-push. mHandler receives the first quote
 * reply and later pushes, and writes each new price into the matching rows. When scrolling stops
 * at either end, mBegin, mCount and mPage change and data is requested again. Pushes stop in
 * onPause and resume in onResume, and tapping a row opens the detail screen with that row's
 * dataset.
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
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.trade.TradeInterface;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.DataSetTableAdapter;
import com.wellebex.stockwinner.widget.DataSetTableView;
import com.wellebex.stockwinner.widget.Stock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DangQianChiCangActivity extends AbstractListActivity implements
		TradeInterface {

	/**
	 * Built lazily on first use and then shared by all instances of this activity.
	 */
	private static ArrayList<MenuItem> mDangqianchicangCM;
	
	public static final MenuItem mt_jiaoyijilu = new MenuItem(
			R.string.mt_jiaoyijilu, R.drawable.mi_jiaoyi);
	public static final MenuItem mt_dangqianchicang = new MenuItem(
			R.string.mt_dangqianchicang, R.drawable.mi_chicang);
	public static final MenuItem mt_touzizuhe = new MenuItem(
			R.string.mt_touzizuhe, R.drawable.mi_paiming);
	
	/**
	 * Parallel to pValues: entry i here is the display label for column pValues[i], so both arrays
	 * must keep the same length and order.
	 */
	protected static final String[] pNames = new String[] { "股票代码", "股票简称",
			"数量", "成本价格", "产生佣金", "股票现价", "浮动盈亏", "浮动盈亏比例", "个股市值", "个股持仓比例" };
	protected static final String[] pValues = new String[] {
			"vc_stock_code", "vc_stock_name", "en_current_amount", "en_cost_price",
			"en_fare0", "en_current_price", "en_pl", "en_pl_ratio", "en_value",
			"en_position_ratio" };

	/**
	 * Current page of holdings, replaced by each successful holdings reply and read by fillStocks,
	 * fillCurrentPrice and the scroll paging.
	 */
	private JDataSet mds = null;
	
	private FuncObj obj;

	/**
	 * One CodeInfo per row of mds, in row order. It stays null until rows are loaded, which keeps
	 * getRealDataAndAuto from requesting quotes before then.
	 */
	private CodeInfo[] codeInfos;
	
	/**
	 * Sent as vc_position_str, the start position of the requested window; it moves by PAGE_SIZE
	 * when the window slides.
	 */
	private short mBegin = 0;
	/**
	 * Sent as l_request_num; it grows by PAGE_SIZE while cached pages are merged into one larger
	 * request.
	 */
	private short mCount = PAGE_SIZE;
	// 是否是第一次请求
	private boolean isFirstRequest = true;
	// 记录总数
	private int countNum = 0;
	
	/**
	 * Number of pages merged into the current request, compared with CACHE_PAGE_SIZE to choose
	 * between growing mCount and sliding mBegin.
	 */
	private short mPage = 1;
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.st_dqcc_activity);
		
		getListView().setOnCreateContextMenuListener(this);
		getListView().setEmptyView(findViewById(R.id.empty));
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		
		loadContextMenuButton(mContextMenuButtonListener);

		// The reply arrives later on mHandler2, and list rows and quote subscriptions are only
		// built there.
		loadData();
		
		if (isSupportAutogrow()) {// 支持缓冲
			// 设置滑动监听
			getListView().setOnScrollListener(getOnScrollListener());
			// 设置keyList监听
			getListView().setOnKeyListener(getOnKeyListener());
			// 设置触摸事件
			getListView().setOnTouchListener(getOnTouchListener());
		}
		
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Class<DangQianChiCangItemActivity> c = DangQianChiCangItemActivity.class;
		DataSetTableView dstv = (DataSetTableView) v;
		// The tapped row view carries its own dataset, which the detail screen uses to show that
		// single holding.
		GMethod.startActivityWithDs(this, c, dstv.getJDataSet());
	}

	@Override
	public CharSequence getCustomeTitle() {
		return this.getResources().getString(R.string.st_dangqianchicang);
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		if (mDangqianchicangCM == null) {
			mDangqianchicangCM = new ArrayList<MenuItem>(2);
			mDangqianchicangCM.add(mt_jiaoyijilu);
			mDangqianchicangCM.add(mt_touzizuhe);
			mDangqianchicangCM.add(Tools.mt_ShouYe);
		}
		return mDangqianchicangCM;
	}

	/**
	 * Asks for mCount records starting at position mBegin; the progress dialog is closed by
	 * mHandler2 or by the first quote reply.
	 */
	protected void loadData() {
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("vc_position_str", String.valueOf(mBegin));
		params.put("l_request_num", String.valueOf(mCount));
		BusinessAPI.queryDangQianChiCang(params, mHandler2, NetManager.ConnType.Info);
	}

	protected void initFuncObj() {
		obj = new FuncObj();
		List<FuncParam> dParams = obj.getdParam();

		for (int i = 0; i != pNames.length; i++) {
			FuncParam temp = new FuncParam();
			temp.setName(pNames[i]);
			temp.setValue(pValues[i]);

			dParams.add(temp);
		}
	}

	/**
	 * Fills the list from the two fixed rows set in initMds instead of a server reply, then
	 * subscribes to quotes for their codes.
	 */
	public void setData() {
		initMds();

		DataSetTableAdapter<DangQianChiCangView> adapter = new DataSetTableAdapter<DangQianChiCangView>(
				this.getApplicationContext(), DangQianChiCangView.class);

		adapter.setDatas(mds);

		setListAdapter(adapter);

		fillStocks();
		getRealDataAndAuto();
	}

	public void initMds() {
		mds = new JDataSet();
		mds.setFR(pValues, new String[][] {
				{ "002132", "恒星科技", "8000", "15.99", "382.56", "", "", "", "",
						"15.39%" },
				{ "002176", "江特电机", "5000", "25.03", "374.40", "", "", "", "",
						"14.64%" } });
	}

	public void fillStocks() {
		if (mds != null) {
			// Index i of codeInfos matches row i of mds; parseStockData receives this same array
			// to decode quote packets.
			codeInfos = new CodeInfo[mds.getRow()];

			int index = mds.getIndexByName("vc_stock_code");
			int row = mds.getRow();
			for (int i = 0; i < row; i++) {
				String[] temp = mds.getRecord(i);
				String code = temp[index];
				CodeInfo currStock = QuoteConfig.getCodeInfo(this
						.getApplicationContext(), code);
				codeInfos[i] = currStock;
			}
		}

	}

	public void getRealDataAndAuto() {
		// Nothing is sent while no codes are known, for example in onResume before the first
		// holdings reply has arrived.
		if (codeInfos != null && codeInfos.length > 0) {
			BusinessAPI.getQuoteDataWithAuto(codeInfos, mHandler, NetManager.ConnType.Quote);
		}
	}

	public void fillCurrentPrice(List<Stock> stocks) {
		@SuppressWarnings("unchecked")
		DataSetTableAdapter<DangQianChiCangView> adapter = (DataSetTableAdapter<DangQianChiCangView>) this
				.getListView().getAdapter();

		int index = mds.getIndexByName("vc_stock_code");
		int row = mds.getRow();
		String[] temp;
		// Each parsed stock is matched against every row by stock code, and its m_lNewPrice goes
		// into that row's en_current_price column. Handing mds to the adapter again and notifying
		// it redraws the rows.
		for (Stock stock : stocks) {
			for (int i = 0; i < row; i++) {
				temp = mds.getRecord(i);
				String code = temp[index];
				if (stock.getCode().equals(code)) {
					int currPriceIndex = mds
							.getIndexByName("en_current_price");
					temp[currPriceIndex] = stock.m_lNewPrice;

				}

			}
		}
		adapter.setDatas(mds);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Handles the holdings reply. Only function id 20458 is used, and the progress dialog is
	 * dismissed on that path or on a failed reply.
	 */
	protected Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!(msg.obj instanceof ResultDataStruct)) {
				return;
			}
			ResultDataStruct ret = (ResultDataStruct) msg.obj;

			// Only a reply that has a dataset and an m_error of 0 is treated as data; anything
			// else closes the dialog and shows ret.m_errorMsg.
			if (ret.ds != null && ret.m_error == 0) {
				JDataSet ds = ret.ds;
				// 当前持仓查询的功能号
				if (ds.m_funcId == 20458) {
					dismissProgressDialog();
					mds = ret.ds;
					if (mds.m_returnCode == 0) {
						// 解析数据空,显示提示信息
						if (mds.m_rows == 0) {
							showToast("当前没有持仓信息！");
						} else {
							if (isFirstRequest) {
								// l_total_count is the server's total record count, which
								// getShowIndex compares with mBegin plus the row count to detect
								// the last page.
								initCountNum(mds);
							}
							
							// A new adapter replaces the old one on every page reply, so the list
							// shows exactly the rows of the latest mds.
							DataSetTableAdapter<DangQianChiCangView> adapter = new DataSetTableAdapter<DangQianChiCangView>(
									DangQianChiCangActivity.this
											.getApplicationContext(),
									DangQianChiCangView.class);

							adapter.setDatas(mds);

							setListAdapter(adapter);

							// Codes and the quote subscription are rebuilt for the new rows,
							// because codeInfos must match mds row for row.
							fillStocks();
							getRealDataAndAuto();
						}
					} else {
						showToast(mds.getErrorInfo());
					}
				}
			} else {
				dismissProgressDialog();
				showToast(ret.m_errorMsg);
			}
		}
	};

	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (!(msg.obj instanceof ResultDataStruct)) {
				return;
			}

			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			byte[] pData = ret.m_DataModel;
			// msg.what 0 is the direct reply to getQuoteDataWithAuto and 18 is a later push. Only
			// head type 513 and head type 2561 are handled for them; other types are ignored.
			switch (msg.what) {
			case 0: // 请求返回的数据
				DataHead dataHead = ret.m_dataHead;
				switch (dataHead.m_nType) {
				case 513: // 行情数据
					
					// 数据回来关闭进度框
					dismissProgressDialog();
					
					List<Stock> mStocksPM = Public
							.parseStockData(getApplicationContext(), pData, codeInfos);

					if (mStocksPM != null) {
						 fillCurrentPrice(mStocksPM);
					}
					break;
				}// end switch
				break;
			case 18: // 自动推送
				// 判断自动推送的数据包类型：行情数据
				if (ret.m_dataHead.m_nType == 2561) {
					List<Stock> autoPushStocks = Public.parseStockData(
							getApplicationContext(), pData, codeInfos);
					// 处理数据
					fillCurrentPrice(autoPushStocks);
				}
				break;
			}// end switch

		}
	};
	
	private View.OnClickListener mContextMenuButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Button ids are compared with the menu items' string resource ids; any other button
			// goes to the shared menu handler with the MenuItem stored in its tag.
			switch (v.getId()) {
			case R.string.mt_touzizuhe:
				Tools.startActivity(DangQianChiCangActivity.this, TouZiZuHeActivity.class);
				break;

			case R.string.mt_jiaoyijilu:
				Tools.startActivity(DangQianChiCangActivity.this, JiaoYiJiLuActivity.class);
				break;
			default:
				Tools.handleMenuClickAction(DangQianChiCangActivity.this, (MenuItem) v
						.getTag());
			}
		}
	};

	public void initCountNum(JDataSet ds) {
		int index = ds.getIndexByName("l_total_count");
		// A non-numeric total makes Integer.parseInt throw NumberFormatException.
		countNum = Integer.parseInt( ds.getRecord(0)[index] );
	}
	
	@Override
	protected boolean isSupportAutogrow() {
		return true;
	}

	@Override
	protected AbsListView.OnScrollListener getOnScrollListener() {
		if( mScrollListener == null ){
			mScrollListener = new AbsListView.OnScrollListener(){

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Paging is checked only when scrolling comes to rest, using the first and
					// last visible positions.
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						int first = view.getFirstVisiblePosition();
						int last = view.getLastVisiblePosition();
						getShowIndex(first, last);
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
	 * addNextPage selects the direction. Forward paging starts only when the last row of mds is
	 * visible. It stops with a toast when mBegin plus the row count equals countNum.
	 */
	private void getShowIndex(int first, int last) {
		if (addNextPage) {
			// 判断下一页
			if (last + 1 == mds.getRow()) {
				//判断是否为最后一页
				if(mBegin + mds.getRow() == countNum)
				{
					showChangePageToast(addNextPage);
				}
				else{
					// While fewer than CACHE_PAGE_SIZE pages are merged, the start stays put and
					// the request grows. From the first page, mCount goes from PAGE_SIZE to
					// 2*PAGE_SIZE, mPage goes from 1 to 2, and selectionPosition is set to the old
					// count.
					if (isSupportAutogrow() && mPage < CACHE_PAGE_SIZE) {
						selectionPosition = mCount;
						mCount+=PAGE_SIZE;
						mPage++;
					} else {
						// Once the merge limit is reached, the window slides forward by one page
						// instead, and selectionPosition is set to the current item count minus
						// PAGE_SIZE.
						mBegin += PAGE_SIZE;
						selectionPosition = getListView().getCount()
								- PAGE_SIZE;
					}
					loadData();
				}
			}
		} else {// 判断上一页
			if (first == 0) {
				// 判断是否为第一页
				if(mBegin == 0)
				{
					showChangePageToast(addNextPage);
				}
				else{
					// Stepping back is clamped at 0, so a start that is not a multiple of
					// PAGE_SIZE cannot go negative.
					mBegin -= PAGE_SIZE;
					if (mBegin < 0) {
						mBegin = 0;
					}
					// 加载数据
					loadData();
					// 设置显示选中位置
					if (!isSupportAutogrow()) {
						selectionPosition = getListView().getCount() - 1;
					} else {
						selectionPosition = 0;
					}
				}
			}
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getRealDataAndAuto();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Quote pushes stop while the screen is hidden; onResume subscribes again through
		// getRealDataAndAuto.
		BusinessAPI.setCancelAutoPush(mHandler, NetManager.ConnType.Quote);
	}
	
}
