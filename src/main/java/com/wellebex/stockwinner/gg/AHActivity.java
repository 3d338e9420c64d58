/*
 * Shows an A/H share comparison list, pairing each A-share quote with its H-share quote row by
 * row. firstRequestData and the timed mUpdateRunnable read a page of codes from AHDBUtils starting
 * at mBegin, then send an A-share quote request and a Hong Kong request that both answer into
 * mHandler. The handler counts replies. While mShouldCurrenUpdate is false, parsed pages go
 * through the add path and fillTableData, and afterwards through update. Each completed round
 * calls periodUpdate, which reposts the runnable after UPDATE_TIME for as long as mUpdate is set,
 * so refreshing continues until onPause clears it.
 */
package com.wellebex.stockwinner.gg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.protocol.quote.realtime.AnsConfigReal;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.AHDBUtils;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.AhAdapter;
import com.wellebex.stockwinner.widget.AhItem;
import com.wellebex.stockwinner.widget.AhItemView;
import com.wellebex.stockwinner.widget.Stock;

import java.util.ArrayList;
import java.util.List;

public class AHActivity extends AbstractListActivity {
	// 更多菜单
	public static final int				MENU_MORE	= 1;
	// 排序菜单
	public static final int				MENU_PAIXU	= 2;
	// 市场菜单
	public static final int				MENU_SHICHANG	= 3;
	/**
	 * Makes fillTableData remove focus from the menu buttons only on the first table fill.
	 */
	private boolean isFirstLoad=true;
	private AHDBUtils						dbUtils;
	/**
	 * A-share and H-share codes of the current page. Replies are parsed against these arrays, so
	 * they must still match the request being answered.
	 */
	private CodeInfo[] codeInfos;
	private CodeInfo[]  codeInfosHK;
	/**
	 * Total number of codes for mShichangType, used to detect the last page.
	 */
	private int scNum;
	// 用于更新的缓存数据
	protected List<Stock>	updateStocks;
	protected List<Stock>	updateStocksHK;
	/**
	 * Parsed rows of a newly requested page, merged into the cached lists by the addStocks methods
	 * and cleared by fillTableData.
	 */
	protected List<Stock>	addStocks;
	protected List<Stock>	addStocksHK;
	//每3秒更新一次数据
	private static final int	UPDATE_TIME	= 3000;
	
	private int lastSelected;
	private byte[] tempData;
	/**
	 * Gates both periodUpdate and the runnable body; onPause clears it so no further refresh is
	 * scheduled.
	 */
	private boolean mUpdate	= true;

	protected AhAdapter	msla;
	// 现价类数据
	protected List<Stock>	mStocks	= new ArrayList<>();
	protected List<Stock>	mStocksHK	= new ArrayList<>();
	private int				mLastSenderId	= 0;
	private int				mLastSenderIdUpdate	= 0;
	/**
	 * Market type passed to every AHDBUtils query and to the CodeInfo built on item click.
	 */
	private int				mShichangType	= Public.Market_HK_MARKET | 0x100;
	private short mBegin = 0;
	private short mCount = PAGE_SIZE;

	protected int			mMoreMenuType	= MENU_MORE;

	/**
	 * Replies received since the last request; every third one marks the round as complete.
	 */
	private int	mAnsCounter;
	private int mReqCounter;
	private int	mAnsCounter2;

	// 港股行情请求的字段编号
	private short[] requestOptions = { 0, 1, 132 };

	/**
	 * Refresh tick: resets the reply counter, refetches the page of codes and re-sends both quote
	 * requests. In autogrow mode the page start follows the first visible row, offset by
	 * firstIndex.
	 */
	private Runnable mUpdateRunnable	= new Runnable() {

		@Override
		public void run() {
			if (mUpdate) {
				mAnsCounter = 0;
				// 支持页面端到端
				if (isSupportAutogrow()) {
					int first = getListView().getFirstVisiblePosition();
					mBegin = (short) (firstIndex + first);
				}
				mReqCounter++;
				codeInfos = AHDBUtils.getInstance(getApplicationContext())
						.fetchDataByCodeType(mShichangType, mBegin, PAGE_SIZE);
				codeInfosHK = AHDBUtils.getInstance(getApplicationContext())
						.fetchHKDataByCodeType(mShichangType, mBegin, PAGE_SIZE);
				// If either code lookup fails, it only reschedules itself so polling continues.
				if(codeInfos == null || codeInfosHK == null) {
					dismissProgressDialog();
					periodUpdate();
					return;
				}
				BusinessAPI.getRealTimeData(codeInfosHK, mHandler, NetManager.ConnType.HKSTOCK);
				mLastSenderIdUpdate = BusinessAPI.getQuoteData(codeInfos, mHandler);
			}
		}
	};
	
	private int curSenderId = 0;

	/**
	 * Runs on the main thread, so table changes made here need no extra locking against the list
	 * view.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj instanceof ResultDataStruct) {
				ResultDataStruct returnStruct = (ResultDataStruct) msg.obj;
				byte[] pData = returnStruct.m_DataModel;
				try {
					switch (msg.what) {
					// 此方法为接受数据的分发器
					case 0:
						DataHead dataHead = returnStruct.m_dataHead;
						boolean isReceiveAllData = false;
						mAnsCounter++;

						// With three replies per round, counts 3, 6, 9 complete a round and the
						// other counts only store data.
						if ((mAnsCounter % 3) == 0) {
							isReceiveAllData = true;
						}

						switch (dataHead.m_nType) {

						// 接收A股实时数据
						case 513:
							cancelUpdateCallback();

							// Before the first fill, replies extend the cached page; afterwards
							// they only stage refresh data for update.
							if (!mShouldCurrenUpdate) {
								addStocks = Public.parseStockData(getApplicationContext(),pData, codeInfos);
								addStocks();
								if (isReceiveAllData) {
									dismissProgressDialog();
									fillTableData();
									mShouldCurrenUpdate = true;
									periodUpdate();
								}
							} else {
								updateStocks = Public.parseStockData(getApplicationContext(),pData, codeInfos);
								if (isReceiveAllData) {
									dismissProgressDialog();
									update();
									periodUpdate();
								}
							}
							break;
							//港股实时数据
						case 531:
							AnsConfigReal ans = new AnsConfigReal(returnStruct.m_DataModel, 0);
							if(!mShouldCurrenUpdate){
								addStocksHK = Public.parseGGStockData(ans, codeInfosHK,requestOptions);
								// A null parse result skips both merging and completing the round.
								if (addStocksHK != null) {
									addStocksHK();
									if (isReceiveAllData) {
										dismissProgressDialog();
										fillTableData();
										mShouldCurrenUpdate = true;
										periodUpdate();
									}
								}
							}else{
								updateStocksHK = Public.parseGGStockData(ans, codeInfosHK,requestOptions);
								if (isReceiveAllData) {
									dismissProgressDialog();
									update();
									periodUpdate();
								}
							}									
							break;
						// Attaches base data to each A-share CodeInfo by code, then completes the
						// round like a quote reply.
						case 1035:
							AnsStockBaseData asbd = new AnsStockBaseData(pData, 0);
							for (CodeInfo codeInfo : codeInfos) {
								AnsStockBaseData.BaseData base = asbd.getBaseData(codeInfo.getCode());
								codeInfo.setBaseData(base);
							}
							if (isReceiveAllData) {
								dismissProgressDialog();
								fillTableData();
								mShouldCurrenUpdate = true;
								periodUpdate();
							}
							break;
						}
						break;
						
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {	
		setContentView( R.layout.my_list );
		loadView();
		
		// Requests the first page before the scroll listeners are installed.
		firstRequestData(mShichangType, mBegin);
		this.getListView().setOnCreateContextMenuListener(this);
		
		this.getListView().setEmptyView(this.findViewById(R.id.empty));

		this.getListView().setTextFilterEnabled(false);
		this.getListView().requestFocus();
		this.getListView().requestFocusFromTouch();

		loadContextMenuButton(null);
		
		// 支持页面端到端
		scNum = AHDBUtils.getInstance(getApplicationContext())
				.getCodeSizeByType(mShichangType);
		if (isSupportAutogrow()) {

			this.getListView().setOnScrollListener(getOnScrollListener());
			this.getListView().setOnKeyListener(getOnKeyListener());
			this.getListView().setOnTouchListener(getOnTouchListener());

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		cancelUpdateCallback();
		mUpdate = false;
	}

	@Override
	protected void onResume() {
		// The dialog is shown before resuming; the next completed round dismisses it.
		showProgressDialog();
		super.onResume();
		// Sends the first replies after resume through the page path while no rows are loaded yet.
		if (mStocks.isEmpty()) {
			mShouldCurrenUpdate = false;
		}
		mUpdate = true;
		periodUpdate();
	}
	
	@Override
	protected void periodUpdate() {
		// Cancelling before posting keeps at most one pending runnable, however often this is
		// called.
		if(mUpdate) {
			cancelUpdateCallback();

			mHandler.postDelayed(mUpdateRunnable, UPDATE_TIME);
		}
	}
	
	@Override
	protected void cancelUpdateCallback() {
		mHandler.removeCallbacks(mUpdateRunnable);

	}
	
	/**
	 * Starts a fresh page load. It resets mShouldCurrenUpdate, so the coming replies are merged as
	 * a new page rather than treated as a refresh.
	 */
	private void firstRequestData( int type,short begin){
		showProgressDialog();
		cancelUpdateCallback();
		dbUtils =AHDBUtils.getInstance(getApplicationContext());
		mShouldCurrenUpdate = false;
		// Placeholder arrays that the database results on the next lines replace.
		codeInfos = new CodeInfo[PAGE_SIZE];
		codeInfosHK = new CodeInfo[PAGE_SIZE];
		codeInfos =dbUtils.fetchDataByCodeType(mShichangType, begin, PAGE_SIZE);
		codeInfosHK = dbUtils.fetchHKDataByCodeType(mShichangType, begin, PAGE_SIZE);
		if(codeInfos == null || codeInfosHK == null){
			dismissProgressDialog();
			periodUpdate();
			return;
		}
		// Reset so the modulo-3 completion check counts only replies to this request.
		mAnsCounter = 0;
		mLastSenderId = BusinessAPI.getQuoteData(codeInfos, mHandler);
		//添加第二步请求，根据字段编号获取选择字段数据
		BusinessAPI.getRealDataAndSetFields(codeInfosHK, mHandler, NetManager.ConnType.HKSTOCK, requestOptions);
		mReqCounter++;
	}

	public void loadView() {
		View header = LayoutInflater.from(this).inflate(R.layout.gg_ah_head, null);
		((TextView)header.findViewById(R.id.yijia_notice)).setText("*注：比价=H股价*0.8563/A股价15分钟延迟行情");
		((TextView)header.findViewById(R.id.yijia_tv)).setText("比价");
		((TextView)header.findViewById(R.id.h_tv)).setText("H股报价(港元)");
		((TextView)header.findViewById(R.id.a_tv)).setText("A股报价(人民币)");
		// Added as a non-selectable header, which is why row counts elsewhere subtract
		// getHeaderViewsCount.
		getListView().addHeaderView(header,null,false);
		getListView().setHeaderDividersEnabled(true);
	}

	/**
	 * 在第一遍加载并填充了表之后更新表格内容
	 */
	private void updateTable() {
		// 支持页面端到端
		if (isSupportAutogrow()) {
			int first = getListView().getFirstVisiblePosition();
			// Rows on screen minus the header, capped by PAGE_SIZE and by the refreshed row count.
			// For example, with 10 children, 1 header and 6 refreshed rows, count is 6, and rows
			// first to first+5 are overwritten.
			int count = getListView().getChildCount()-getListView().getHeaderViewsCount();
			int stockSize = updateStocks.size();
			if (count > PAGE_SIZE) {
				count = PAGE_SIZE;
			}
			if (count > stockSize) {
				count = stockSize;
			}
			int i = first;
			//该步骤非常重要，不设置逐步更新的话，表格的在上拉下拉时会出现错位现象
			for (; i < first + count; i++) {
				mStocks.set(i, updateStocks.get(i - first));
			}
		} else {
			// Without autogrow, the refreshed page replaces the whole list.
			mStocks = updateStocks;
		}
	}
	
	/**
	 * 在第一遍加载并填充了表之后更新港股表格内容
	 */
	private void updateTableHK(){
		// 当前屏幕显示个数
		// 支持页面端到端
		if(isSupportAutogrow()){
			int first = getListView().getFirstVisiblePosition();
			// Same visible-window copy as updateTable, applied to the H-share list.
			int count = getListView().getChildCount()-getListView().getHeaderViewsCount();
			int stockSize = updateStocksHK.size();
			if (count > PAGE_SIZE) {
				count = PAGE_SIZE;
			}
			if (count > stockSize) {
				count = stockSize;
			}
			int i = first;
			//该步骤非常重要，不设置逐步更新的话，表格的在上拉下拉时会出现错位现象
			for (; i < first + count; i++) {
				mStocksHK.set(i,updateStocksHK.get(i - first));
			}
		}else{
			mStocksHK = updateStocksHK;
		}
	}
	
	private List<AhItem> ahItems;
	private void update(){
		// Both sides must have arrived; otherwise the table is left unchanged until a later round.
		if (updateStocks == null || updateStocksHK == null) {
			return;
		}
		updateTableHK();
		updateTable();
		
		int countA = mStocks.size();
		int countB = mStocksHK.size();
		// Pairs rows by index only up to the shorter list, so an unmatched tail is not shown.
		int count = countA < countB ? countA : countB;
		ahItems = new ArrayList<AhItem>();
		AhItem ai;
		AhItemView aiv = new AhItemView(this);
		for(int i = 0; i < count; ++i){
			ai = new AhItem();
			ai.setDate(mStocks.get(i), mStocksHK.get(i));
			aiv.setModel(ai);
			ahItems.add(ai);
		}
		if(msla != null){
			msla.setModel(ahItems);
		}
	}

	/**
	 * 填充表格内容
	 */
	protected void fillTableData() {
		// Runs once per activity; later fills skip the focus change.
		if(isFirstLoad){
			setButtonsNoFocus();
			isFirstLoad = false;
		}
		if (msla == null) {
			msla = new AhAdapter(this);
		}

		int countA = mStocks.size();
		int countB = mStocksHK.size();
		int count = countA < countB ? countA : countB;
		ahItems = new ArrayList<AhItem>();
		AhItem ai;
		AhItemView aiv = new AhItemView(this);
		for(int i = 0; i < count; ++i){
			ai = new AhItem();
			ai.setDate(mStocks.get(i), mStocksHK.get(i));
			aiv.setModel(ai);
			ahItems.add(ai);
		}
		msla.setModel(ahItems);
		setListAdapter(msla);
		// Restores the position chosen by getShowIndex so the view stays near the same rows after
		// a page load.
		getListView().setSelection(selectionPosition);
		addStocks = null;
		addStocksHK = null;
	
	}

	/**
	 * 更新AhAdapter，并替换listAdapter
	 * 
	 * @param collection
	 * @param collectionHK
	 */
	private void updateListAdapter(List<Stock> collection,List<Stock> collectionHK) {
		// Builds pairs over the length of mStocks and reads mStocks and mStocksHK rather than the
		// parameters, then clears the refresh buffers.
		int count = mStocks.size();
		ahItems = new ArrayList<AhItem>();
		AhItem ai;
		AhItemView aiv = new AhItemView(this);
		for(int i = 0; i < count; ++i){
			ai = new AhItem();
			ai.setDate(mStocks.get(i), mStocksHK.get(i));
			aiv.setModel(ai);
			ahItems.add(ai);
		}
		msla.setModel(ahItems);
		setListAdapter(msla);
		updateStocks = null;
		updateStocksHK = null;
	}

	/**
	 * 禁止功能菜单键获取焦点
	 */
	private void setButtonsNoFocus() {
		for (int i = 0; i < mContextMenuBtns.length; i++) {
			mContextMenuBtns[i].setFocusable(false);
		}
		((Button) findViewById(R.id.home_button)).setFocusable(false);
		((Button) findViewById(R.id.search_button)).setFocusable(false);
	}

	/**
	 * addNextPage, set outside this class, picks whether the new page is appended or prepended.
	 */
	private void addStocks() {
		if(addNextPage){
			addNextPageStocks();
		}
		else{
			addPrePageStocks();
		}
	}
	
	private void addStocksHK() {
		if(addNextPage){
			addNextPageStocksHK();
		}
		else{
			addPrePageStocksHK();
		}
	}

	/**
	 * 向上翻页时更新指标列表
	 */
	private void addPrePageStocks() {
		// Prepends the new page. If the cache grows past PAGE_SIZE*CACHE_PAGE_SIZE, the tail is
		// cut and firstIndex moves back a page. For example, with 20 rows per page and 3 cached
		// pages, 60 cached rows plus 20 new ones become rows 0–59, and firstIndex drops by 20,
		// with a floor of 0.
		if (!isSupportAutogrow()) {
			mStocks = addStocks;
		} else {
			addStocks.addAll(mStocks);
			mStocks = addStocks;
			if (mStocks.size() > PAGE_SIZE * CACHE_PAGE_SIZE) {

				mStocks = mStocks.subList(0, PAGE_SIZE * CACHE_PAGE_SIZE);
				firstIndex -= PAGE_SIZE;
			}
			if (firstIndex < 0) {
				firstIndex = 0;
			}
		}
	}
	
	/**
	 * Mirrors addPrePageStocks for H-shares without touching firstIndex, because the A-share path
	 * already shifts that shared offset.
	 */
	private void addPrePageStocksHK(){
		if(!isSupportAutogrow()){
			mStocksHK = addStocksHK;
		}else{
			addStocksHK.addAll(mStocksHK);
			mStocksHK = addStocksHK;
			if (mStocksHK.size() > PAGE_SIZE * CACHE_PAGE_SIZE) {
				mStocksHK = mStocksHK.subList(0, PAGE_SIZE * CACHE_PAGE_SIZE);
			}
		}
	}

	/**
	 * 向下翻页时更新指标列表
	 */
	private void addNextPageStocks() {
		// Appends the new page. Above the cache limit, the oldest page is dropped and firstIndex
		// advances by PAGE_SIZE, so firstIndex plus a list position keeps giving the absolute row.
		if(null == mStocks){
			mStocks = new ArrayList<Stock>();
		}
		if (!isSupportAutogrow()) {
			mStocks = addStocks;
		} else {
			mStocks.addAll (addStocks);
			if (mStocks.size() > PAGE_SIZE * CACHE_PAGE_SIZE) {
				mStocks = mStocks.subList (PAGE_SIZE, mStocks.size ());
				firstIndex += PAGE_SIZE;
			}
		}
	}
	
	/**
	 * H-share counterpart of addNextPageStocks; firstIndex is moved only by the A-share side.
	 */
	private void addNextPageStocksHK(){
		if(null == mStocksHK){
			mStocksHK = new ArrayList<Stock>();
		}
		if(!isSupportAutogrow()){
			mStocksHK = addStocksHK;
		}else{
			mStocksHK.addAll(addStocksHK);
			if (mStocksHK.size() > PAGE_SIZE * CACHE_PAGE_SIZE) {
				mStocksHK = mStocksHK.subList(PAGE_SIZE, mStocksHK.size());
			}
		}
	}
	
	public void setData() {
		AhAdapter adapter = new AhAdapter(getBaseContext());
		this.setListAdapter(adapter);
	}
	
	@Override
	public AdapterView.OnItemClickListener getMenuGridOnItemClickListener() {
		return null;
	}
	
	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getGGAHMM();
	}
	
	
	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getGGAHCM();
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		return "AH对照表";
	}
	
	/**
	 * 根据点击事件获取应显示的股票
	 * @param first	 第一个可见项
	 * @param count		可见项的总个数
	 */
	private void getShowIndex(int first, int count) {
		// Paging down starts once the first visible row is within the last PAGE_SIZE cached rows.
		// The next page begins at firstIndex plus the cache size; reaching scNum shows a toast
		// instead of requesting.
		if (addNextPage) {
			if (first >= mStocks.size() - PAGE_SIZE) {
				mBegin = (short) (firstIndex + mStocks.size());
				if ((firstIndex + mStocks.size()) == scNum) {
					showChangePageToast(addNextPage);
				} else {
					firstRequestData(mShichangType, mBegin);
					// Keeps the selection inside the cache window that remains after the oldest
					// page is dropped, capping it at the start of the last page minus one.
					selectionPosition = first + count - 1;
						if (selectionPosition > PAGE_SIZE * CACHE_PAGE_SIZE
								- PAGE_SIZE) {
							selectionPosition = PAGE_SIZE * CACHE_PAGE_SIZE
									- PAGE_SIZE - 1;
						}
					}
			}
		} else {
			// Paging up only at the very top. The request starts one page earlier, clamped at 0,
			// and a firstIndex of 0 means there is nothing above.
			if (first == 0) {
				mBegin = (short) (firstIndex - PAGE_SIZE);
				if (mBegin < 0) {
					mBegin = 0;
				}
				if (firstIndex == 0) {
					showChangePageToast(addNextPage);
				} else {
					firstRequestData(mShichangType, mBegin);
					selectionPosition = PAGE_SIZE - count + 1;
				}
			}
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// 获取选中的项目
		AhItem mAhItem = (AhItem) msla.getItem((int)id);
		String hCode = mAhItem.gethCode();
		Stock mStock = new Stock();
		CodeInfo codeInfo = new CodeInfo(hCode,
				mShichangType);
		codeInfo.setCodeName( mAhItem.getName());
		mStock.setCodeInfo(codeInfo); 
		Tools.openFenshiActivity(this, mStock);
	}

	@Override
	protected void onLastListItemDisplayed(short begin,int count){
		// Both list-edge callbacks load from the begin offset supplied by the base class.
		mBegin = begin;
		firstRequestData(mShichangType, mBegin);
	}
	
	@Override
	protected void onFirstListItemDisplayed(short begin, int count) {
		mBegin = begin;
		firstRequestData(mShichangType, mBegin);
		
	}

	@Override
	protected int getCurrentListSize() {
		// Counts only A-share rows, which are the reference length for paging.
		return mStocks.size();
	}

	@Override
	protected int getScNumber() {
		return scNum;
	}
}
