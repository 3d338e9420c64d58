/*
 * Drives a home-screen news panel with up to three tabs and a list below them. The tab labels and
 * service codes come from a service list, which is first read from a local file and then refreshed
 * from the server. For the selected service, the list shows either paged title records or, when
 * the tab's code is MY_STOCK_KEY, live quotes for the user's saved stocks. getView must run before
 * OnCreate, which loads the saved stocks, sizes the panel and starts the tab request. Server
 * replies arrive through ReceiveData, keyed by function id; title pages merge into jsCache, a
 * sliding window whose absolute start is firstIndex, and the scroll listener asks for the next or
 * previous page when the list stops at either end.
 */
package com.wellebex.stockwinner.home;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.widget.BaseStockAdapter;
import com.wellebex.stockwinner.widget.DataSetTableAdapter;
import com.wellebex.stockwinner.widget.DataSetTableView;
import com.wellebex.stockwinner.widget.InfoTitleView;
import com.wellebex.stockwinner.widget.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * activity, mHandler, skin and skinFactory are not declared here, so they come from DataInterface.
 */
public class NewsWidget extends DataInterface {

	/**
	 * Layout mode passed to getView; resetLayout switches on it (0, 1 or 2).
	 */
	int mType;

	LinearLayout mainLayout;
	LinearLayout bulletinLayout;
	ListView mListView;

	ProgressBar progressBar;

	/**
	 * Service list backing the tabs, one row per service; the l_service_no and vc_service_name
	 * fields are read from it.
	 */
	private JDataSet mInfoTabDs;

	private TextView[] mInfoTabTvs;

	private LinearLayout.LayoutParams lp;

	/**
	 * Row index into mInfoTabDs, not always the tab position: with two service rows the third tab
	 * maps to row 1.
	 */
	private int mInfoCurSelIdx = 0;

	/** 自选股的服务代码 */
	private String MY_STOCK_KEY = "8";

	public NewsWidget(Activity activity, Handler handler) {
		super(activity, handler);
		// These preferences hold the read marks saved by the item click listener.
		mmPreferences = activity.getSharedPreferences("info_key", Context.MODE_PRIVATE);
	}

	@Override
	public void ReceiveData(int functionId, ResultDataStruct result) {
		JDataSet ds = result.ds;
		try {
			switch (functionId) {
			case 0:
				// Function id 0 carries quote replies, and the data head type tells which kind.
				DataHead dataHead = result.m_dataHead;
				switch (dataHead.m_nType) {
				case 513:
					// Only the reply whose index matches SendID, the latest getQuoteData call, is
					// applied, so a reply for an older stock list is ignored.
					if (SendID == dataHead.m_nIndex) {
						mStocks = Public.parseStockData(activity.getApplicationContext(), result.m_DataModel, codeInfos);
						fillListView();
						resetLayout();
					}
					break;
				case 1035:
					// Attaches base data to each saved stock by code; codes with no entry keep
					// what they had.
					if (codeInfos != null) {
						AnsStockBaseData ans = new AnsStockBaseData(result.m_DataModel, 0);
						for (CodeInfo codeInfo : codeInfos) {
							AnsStockBaseData.BaseData base = ans.getBaseData(codeInfo.getCode());
							if (base != null) {
								codeInfo.setBaseData(base);
							}
						}
					}
					break;
				}
				break;
			case 18:
				// 自选股主推数据
				int serNoIndex = mInfoTabDs.getIndexByName("l_service_no");
				// Pushed quotes are used only while the selected tab is the saved-stock service
				// and the head type is 2561.
				String service_no = mInfoTabDs.getValue(mInfoCurSelIdx, serNoIndex);
				if (mInfoTabDs != null) {
					serNoIndex = mInfoTabDs.getIndexByName("l_service_no");
					service_no = mInfoTabDs.getValue(mInfoCurSelIdx, serNoIndex);
				}
				if (service_no.equals(MY_STOCK_KEY) && result.m_dataHead.m_nType == 2561) {
					List<Stock> autoPushStocks = Public.parseStockData(activity.getApplicationContext(), result.m_DataModel, codeInfos);
					if (mStocks != null) {
						int l = mStocks.size();
						// 更新stocks
						for (Stock stock : autoPushStocks) {
							// indexOf relies on Stock.equals to find the row a pushed quote
							// replaces; unmatched pushes leave mStocks alone but are still passed
							// to the adapter below.
							int index = mStocks.indexOf(stock);
							if (index >= 0 && index < l) {
								mStocks.set(index, stock);
							}
						}
						fillAutoPushData(autoPushStocks);
					}
				}
				break;
			case 20526:// 资讯标题列表
				// An empty page only ends the loading popup and leaves the list as it is.
				if (ds == null || ds.getRecord() == null || ds.getRecord().length == 0) {
					hideLoading();
					break;
				}

				int curServiceIndex = mInfoTabDs.getIndexByName("l_service_no");
				// If either data set lacks the service-number field, the reply cannot be matched
				// to a tab and is dropped.
				int recvServiceIndex = ds.getIndexByName("l_service_no");
				if (curServiceIndex == -1 || recvServiceIndex == -1)
					break;
				try {
					if (ds.getRecord() == null || ds.getRecord(0).length == 0) {
						break;

					}
					String service_nof = ds.getRecord(0)[recvServiceIndex];
					String value = mInfoTabDs.getValue(mInfoCurSelIdx, curServiceIndex);
					// A page whose service code differs from the selected row's is discarded, so a
					// late reply for a previous tab never enters the cache.
					if (!value.equals(service_nof)) {
						break;
					}

					// isNext is set before each request: true appends the page after the cached
					// window, false puts it in front.
					if (isNext)
						addNextPageData(ds);
					else
						addPrePageData(ds);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}

				// After either merge, ds is the same object as jsCache, so this field points at
				// the merged window.
				mBulletinDs = ds;

				fillListView();
				break;
			case 40082:// 资讯栏目列表
				// A list with one row or none is neither applied nor saved.
				if (ds != null && ds.getRow() > 1) {
					// setInfoTabService reloads only when codes or names differ; the list is then
					// saved to the file that reqLoadInfo reads at startup.
					setInfoTabService(ds);
					GMethod.saveDsToFile(activity, mInfoTabDs); // 保存本地文件
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View getView(int type, int theme) {
		// OnCreate and the data handlers use the views built here (mainLayout, mListView,
		// mInfoTabTvs), so this must run first.
		mType = type;
		skin = skinFactory.createSkin(theme);
		mainLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.newswidget, null);
		mListView = (ListView) mainLayout.findViewById(android.R.id.list);
		mListView.setTextFilterEnabled(false);
		mListView.requestFocus();
		mListView.requestFocusFromTouch();
		mListView.setOnItemClickListener(listClickListener);
		mListView.setOnScrollListener(onScrollListener);
		mInfoTabTvs = new TextView[3];
		mInfoTabTvs[0] = (TextView) mainLayout.findViewById(R.id.info1bt);
		mInfoTabTvs[1] = (TextView) mainLayout.findViewById(R.id.info2bt);
		mInfoTabTvs[2] = (TextView) mainLayout.findViewById(R.id.info3bt);
		mInfoTabTvs[0].setOnClickListener(mInfoClickListener);
		mInfoTabTvs[1].setOnClickListener(mInfoClickListener);
		mInfoTabTvs[2].setOnClickListener(mInfoClickListener);

		// The starting style marks tab 0 as selected, matching the initial mInfoCurSelIdx of 0.
		mInfoTabTvs[0].setBackgroundResource(skin.Home_NewsTitleSelect_left_Drawable);
		mInfoTabTvs[1].setBackgroundResource(skin.Home_NewsTitleNormal_center_Drawable);
		mInfoTabTvs[2].setBackgroundResource(skin.Home_NewsTitleNormal_right_Drawable);

		mListView.setSelector(skin.Home_NewsListSelect_Drawable);
		mListView.setDivider(skin.Home_NewsDivider_ResourceDrawable);
		mListView.setDividerHeight(skin.Home_NewsDividerHeight);
		mListView.setBackgroundColor(skin.Home_NewsBg_Color);

		mInfoTabTvs[0].setTextColor(Color.WHITE);
		mInfoTabTvs[1].setTextColor(skin.Home_NewsTitleTab_Color);
		mInfoTabTvs[2].setTextColor(skin.Home_NewsTitleTab_Color);

		InfoTitleView.setNewTextColor(skin.Home_NewsListContent_Color);

		bulletinLayout = (LinearLayout) mainLayout.findViewById(R.id.bulletinLayout);

		return mainLayout;
	}

	private void reqLoadInfo() {
		// 数据在本地有存储
		mInfoTabDs = GMethod.readDsFormFile(activity, (short) -25454);
		// With no saved list, only the server request goes out; the tabs and the first page follow
		// when the 40082 reply reaches setInfoTabService.
		if (mInfoTabDs == null) {
			BusinessAPI.requestBulletinSerNo("1118", mHandler, "I");
		} else {
			// With a saved list, the first page and the labels come from it at once, and the
			// server list is still requested so changes can replace it.
			requestOnePageData();// 直接请求数据内容
			setInfoTabService(null);
			BusinessAPI.requestBulletinSerNo("1118", mHandler, "I");
		}
	}

	/**
	 * 请求一页数据
	 */
	private void requestOnePageData() {
		// Does nothing until a service list with rows exists.
		if (mInfoTabDs == null || mInfoTabDs.getRow() == 0)
			return;
		int service_no_index = mInfoTabDs.getIndexByName("l_service_no");
		String service_no = mInfoTabDs.getValue(mInfoCurSelIdx, service_no_index);
		if (service_no.equals(MY_STOCK_KEY))// 自选股
		{
			requestMyStock();
		} else {
			// Other services get PAGE_SIZE title rows from absolute offset begin, which the tab
			// and scroll listeners set beforehand.
			BusinessAPI.requestF10Title(null, service_no, service_no, String.valueOf(begin), String.valueOf(PAGE_SIZE), mHandler);
		}

	}

	/**
	 * 请求自选股
	 */
	private void requestMyStock() {
		System.out.println("-----------------requestMyStock");
		// loadMyStocks refreshes codeInfos first, so the push subscription uses the same list as
		// the quote request.
		loadMyStocks();
		BusinessAPI.setAutoPush(codeInfos, mHandler, NetManager.ConnType.Quote);
	}

	/**
	 * Saved stocks resolved to CodeInfo; built by initMyStockList and read by the quote, base-data
	 * and push handlers.
	 */
	private CodeInfo[] codeInfos;// 自选股行情

	/**
	 * 设置tab上的文字
	 * 
	 * @param ds
	 */
	private void setInfoTabService(JDataSet ds) {
		// A null ds means relabel from the current list, as reqLoadInfo does after reading the
		// file.
		if (ds == null && mInfoTabDs == null) {
			return;
		}

		int InfoServNameIndex; // 信息系统服务名称对应的字段索引
		int InfoServNoIndex; // 信息系统服务代码对应的字段索引

		// Field indexes come from the current list when there is one and are also used on ds, so
		// both lists need the same field layout.
		if (mInfoTabDs == null) {
			InfoServNameIndex = ds.getIndexByName("vc_service_name");
			InfoServNoIndex = ds.getIndexByName("l_service_no");
		} else {
			InfoServNameIndex = mInfoTabDs.getIndexByName("vc_service_name");
			InfoServNoIndex = mInfoTabDs.getIndexByName("l_service_no");

		}

		if (InfoServNameIndex == -1)
			return;

		// When the equals checks on the code column and on the name column both return true, the
		// tabs stay as they are and nothing is requested.
		if (ds != null && mInfoTabDs != null) {
			boolean isChange = ds.equals(mInfoTabDs, InfoServNoIndex);
			if (isChange) {
				isChange = ds.equals(mInfoTabDs, InfoServNameIndex);
			}
			if (isChange) {
				return;
			} else {
				// A changed list shows the bar and all three tabs again, undoing hiding from an
				// earlier short list, then loads a page for the selected row of the new list.
				bulletinLayout.setVisibility(View.VISIBLE);
				for (TextView tv : mInfoTabTvs)
					tv.setVisibility(View.VISIBLE);
				mInfoTabDs = ds;
				requestOnePageData();
			}
		} else if (mInfoTabDs == null) {
			mInfoTabDs = ds;
			requestOnePageData();
		}

		// With three or more rows, the tabs show the first three names and later rows get no tab.
		if (mInfoTabDs.getRow() >= 3) {
			for (int i = 0; i < mInfoTabTvs.length; i++) {
				String[] serviceNames = mInfoTabDs.getRecord(i);
				mInfoTabTvs[i].setText(serviceNames[InfoServNameIndex]);
			}
		} else if (mInfoTabDs.getRow() == 2) {
			// With two rows, the middle tab is hidden and rows 0 and 1 go on the outer tabs, which
			// is why the third tab's click maps to row 1.
			mInfoTabTvs[1].setVisibility(View.GONE);
			String[] serviceNames = mInfoTabDs.getRecord(0);
			mInfoTabTvs[0].setText(serviceNames[InfoServNameIndex]);
			serviceNames = mInfoTabDs.getRecord(1);
			mInfoTabTvs[2].setText(serviceNames[InfoServNameIndex]);
		} else if (mInfoTabDs.getRow() == 1) {
			// With one row, the whole tab bar is hidden and the list shows that single service.
			LinearLayout infoLayout = (LinearLayout) mainLayout.findViewById(R.id.bulletinLayout);
			infoLayout.setVisibility(View.GONE);
		}

		// myStockIndex becomes the first row among the three tabs whose code is MY_STOCK_KEY;
		// OnResume and the scroll listener compare it with mInfoCurSelIdx.
		for (int i = 0; i < mInfoTabDs.getRow(); i++) {
			InfoServNoIndex = mInfoTabDs.getIndexByName("l_service_no");
			String serviceno = mInfoTabDs.getValue(i, InfoServNoIndex);
			if (serviceno.equals(MY_STOCK_KEY) && i < mInfoTabTvs.length) {
				myStockIndex = i;
				break;
			}
		}

	}

	/**
	 * Acts only when the selected row is the saved-stock service; the row style is passed through
	 * static fields of HomeMyStockView.
	 */
	private void FillMyStockData() {
		int serNoIndex = mInfoTabDs.getIndexByName("l_service_no");
		String service_no = mInfoTabDs.getValue(mInfoCurSelIdx, serNoIndex);
		if (service_no.equals(MY_STOCK_KEY)) {
			HomeMyStockView.mskin = skin;
			HomeMyStockView.hasPaddingLine = false;
			// One adapter is created once and refilled afterwards, so push updates in
			// fillAutoPushData reach the adapter on screen.
			if (msla == null)
				msla = new BaseStockAdapter<HomeMyStockView>(activity, HomeMyStockView.class);

			msla.setListItems(mStocks);
			// A null stock list clears the list view.
			if (mStocks == null)
				mListView.setAdapter(null);
			else
				mListView.setAdapter(msla);

		}
	}

	/**
	 * Hands pushed quotes to the existing adapter; before the first FillMyStockData there is no
	 * adapter and pushes are not shown.
	 */
	private void fillAutoPushData(List<Stock> autoPushStocks) {

		int serNoIndex = mInfoTabDs.getIndexByName("l_service_no");
		String service_no = mInfoTabDs.getValue(mInfoCurSelIdx, serNoIndex);
		if (service_no.equals(MY_STOCK_KEY)) {
			if (msla != null)
				msla.addUpdateListItems(autoPushStocks);

		}

	}

	/**
	 * 填充或刷新数据
	 */
	private void fillListView() {

		// Ends any loading popup first, even when returning early.
		hideLoading();
		if (mInfoTabDs == null)
			return;
		// Title rows come from jsCache rather than the last reply, so the list shows the whole
		// merged window.
		JDataSet ds = jsCache;
		int curServiceIndex = mInfoTabDs.getIndexByName("l_service_no");
		int recvServiceIndex = ds.getIndexByName("l_service_no");
		if (curServiceIndex == -1)
			return;
		int serSelId = mInfoCurSelIdx;
		String curSerNo = mInfoTabDs.getRecord(serSelId)[curServiceIndex];
		// 刷新自选股
		if (curSerNo.equals(MY_STOCK_KEY)) {

			// The saved-stock tab ignores the title cache.
			FillMyStockData();

		} else if (ds.getRecord(0)[recvServiceIndex].equals(curSerNo)) {
			// The cache is shown only when its first row's service code matches the selected row;
			// its rows are copied into a new JDataSet with the same fields.
			List<String[]> list = new ArrayList<String[]>();
			for (String[] record : ds.getRecords())
				list.add(record);

			if (list.size() == 0) {
				mListView.setAdapter(null);

				return;
			}

			String[][] curRecords = new String[list.size()][ds.getCol()];
			list.toArray(curRecords);
			JDataSet curDs = new JDataSet();
			curDs.setFR(ds.getFields(), curRecords);

			InfoTitleView.setIcon(R.drawable.li_img);
			DataSetTableAdapter<InfoTitleView> adapter = new DataSetTableAdapter<InfoTitleView>(activity.getApplicationContext(),
					InfoTitleView.class);
			adapter.setDatas(curDs);
			// After the adapter is set, the list jumps to selectionPosition, which the scroll
			// listener sets so the reader keeps their place after a merge.
			mListView.setAdapter(adapter);
			// 设置刷新后的滚动条位置
			mListView.setSelection(selectionPosition);
		}

	}

	/**
	 * At most one loading popup is held; showLoading replaces it and hideLoading clears it.
	 */
	private PopupWindow pressPreview = null;// popupwinow

	private void showLoading() {
		LinearLayout loadingLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.progressbar, null);
		if (pressPreview != null)
			pressPreview.dismiss();

		// A new popup is built on each call, after the previous one is dismissed.
		pressPreview = new PopupWindow(activity);
		pressPreview.setBackgroundDrawable(activity.getResources().getDrawable(R.color.transparent));
		pressPreview.setContentView(loadingLayout);
		if (!pressPreview.isShowing()) {
			pressPreview.showAtLocation(mListView, Gravity.CENTER, mListView.getLeft(), mListView.getTop() + 140);
			// update(x, y, width, height) moves and resizes the shown popup to these pixel values.
			pressPreview.update(0, 100, 82, 42);
		}
	}

	private void hideLoading() {
		if (pressPreview != null) {
			pressPreview.dismiss();
		}
		pressPreview = null;
	}

	@Override
	public void OnCreate() {
		// Expects getView to have run: resetLayout needs mainLayout and skin, and the tab loading
		// labels mInfoTabTvs.
		initMyStockList();
		resetLayout();
		reqLoadInfo();
	}

	private void resetLayout() {
		switch (mType) {
		// Mode 0 installs new params with full width and the skin's default height.
		case 0:
			mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			mainLayout.getLayoutParams().height = skin.Home_AnnounceFilpperDefaultHeight;
			break;
		case 1:
			// Modes 1 and 2 change the current params in place, so mainLayout must already sit in
			// a LinearLayout parent; mode 1 fills the remaining height by weight, mode 2 wraps its
			// content.
			lp = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
			lp.height = LinearLayout.LayoutParams.FILL_PARENT;
			lp.weight = 1.0f;
			break;
		case 2:
			lp = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			lp.weight = 0;
			break;
		}
	}

	@Override
	public void OnResume() {
		// Quotes are reloaded on resume only while the saved-stock tab is selected; loadMyStocks
		// rereads the saved codes first.
		if (myStockIndex != -1) {
			if (mInfoCurSelIdx == myStockIndex) {
				loadMyStocks();
			}
		}
	}

	@Override
	public void OnPause() {
		hideLoading();
	}

	private SharedPreferences mPreferences;

	/** 加载自选股行情 */
	private void loadMyStocks() {
		// Rebuilds codeInfos, then stores the request id in SendID so that only this reply's 513
		// data is applied.
		initMyStockList();
		SendID = BusinessAPI.getQuoteData(codeInfos, mHandler);
	}

	private void initMyStockList() {
		// Saved codes come from these preferences through Tools.getMyStock.
		mPreferences = activity.getSharedPreferences("pre_my_stock_key", Context.MODE_PRIVATE);
		String[] stockCodes = Tools.getMyStock(mPreferences);
		List<CodeInfo> codeInfoList = new ArrayList<CodeInfo>();
		// When no codes come back, codeInfos keeps its previous value.
		if (stockCodes != null) {
			int length = stockCodes.length;
			for (int i = 0; i < length; i++) {
				String code = stockCodes[i];
				CodeInfo currStock = QuoteConfig.getCodeInfo(activity.getApplicationContext(), code);
				if (currStock != null)
					codeInfoList.add(currStock);
			}
			// Codes that QuoteConfig cannot resolve were skipped, so codeInfos can be shorter than
			// the saved list.
			codeInfos = new CodeInfo[codeInfoList.size()];
			codeInfoList.toArray(codeInfos);
		}
	}

	@Override
	public CodeInfo[] getAutoPushCodeinfos() {
		// Returns null; pushes for saved stocks are subscribed in requestMyStock instead.
		return null;
	}

	/**
	 * Set to the last title reply, which after a merge is the jsCache object.
	 */
	private JDataSet mBulletinDs;// 证券公告

	/**
	 * 自选股列表
	 */
	private List<Stock> mStocks;

	/** 自选股adapter */
	private BaseStockAdapter<HomeMyStockView> msla;
	/** 判断自选股是哪一个tab */
	private int myStockIndex = -1;

	/** InfoTab切换按钮事件 */
	private View.OnClickListener mInfoClickListener = new View.OnClickListener() {

		// Set when a click picks a different row and cleared after the reload, so clicking the
		// selected tab again does nothing.
		boolean hasChanged = false;

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.info1bt:
				if (mInfoCurSelIdx != 0) {
					hasChanged = true;
					selectionPosition = 0;
					mInfoTabTvs[0].setBackgroundResource(skin.Home_NewsTitleSelect_left_Drawable);
					mInfoTabTvs[1].setBackgroundResource(skin.Home_NewsTitleNormal_center_Drawable);
					mInfoTabTvs[2].setBackgroundResource(skin.Home_NewsTitleNormal_right_Drawable);
					mInfoTabTvs[0].setTextColor(Color.WHITE);
					mInfoTabTvs[1].setTextColor(skin.Home_NewsTitleTab_Color);
					mInfoTabTvs[2].setTextColor(skin.Home_NewsTitleTab_Color);
					mInfoCurSelIdx = 0;
				}
				break;
			case R.id.info2bt:
				if (mInfoCurSelIdx != 1) {
					hasChanged = true;
					selectionPosition = 0;
					mInfoTabTvs[0].setBackgroundResource(skin.Home_NewsTitleNormal_left_Drawable);
					mInfoTabTvs[1].setBackgroundResource(skin.Home_NewsTitleSelect_center_Drawable);
					mInfoTabTvs[2].setBackgroundResource(skin.Home_NewsTitleNormal_right_Drawable);
					mInfoTabTvs[0].setTextColor(skin.Home_NewsTitleTab_Color);
					mInfoTabTvs[1].setTextColor(Color.WHITE);
					mInfoTabTvs[2].setTextColor(skin.Home_NewsTitleTab_Color);
					mInfoCurSelIdx = 1;
				}
				break;
			case R.id.info3bt:
				// The third tab shows row 1 when the list has two rows, otherwise row 2.
				int thirdIdx = (mInfoTabDs != null && mInfoTabDs.getRow() == 2) ? 1 : 2;
				if (mInfoCurSelIdx != thirdIdx) {
					hasChanged = true;
					selectionPosition = 0;
					mInfoTabTvs[0].setBackgroundResource(skin.Home_NewsTitleNormal_left_Drawable);
					mInfoTabTvs[1].setBackgroundResource(skin.Home_NewsTitleNormal_center_Drawable);
					mInfoTabTvs[2].setBackgroundResource(skin.Home_NewsTitleSelect_right_Drawable);
					mInfoTabTvs[0].setTextColor(skin.Home_NewsTitleTab_Color);
					mInfoTabTvs[1].setTextColor(skin.Home_NewsTitleTab_Color);
					mInfoTabTvs[2].setTextColor(Color.WHITE);
					mInfoCurSelIdx = thirdIdx;
				}
				break;
			}
			// A tab switch shows the loader, empties the cache and restarts paging at offset 0
			// before requesting the first page.
			if (hasChanged) {
				showLoading();
				jsCache = new JDataSet();
				firstIndex = 0;
				begin = 0;
				requestOnePageData();
				hasChanged = false;
			}
		}
	};

	/**
	 * Absolute offset of the next title request: 0 after a tab switch, otherwise set by the scroll
	 * listener.
	 */
	private int begin = 0;

	AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Quote rows open their stock with Tools.openFenshiActivity when the row holds one.
			if (view instanceof HomeMyStockView) {
				HomeMyStockView h = (HomeMyStockView) view;
				Stock currentStock = h.getStock();
				if (currentStock != null) {
					Tools.openFenshiActivity(activity, currentStock);
				}
			} else if (view instanceof InfoTitleView) {

				// The row view carries the whole data set, so position indexes its records
				// directly.
				JDataSet ds = ((DataSetTableView) view).getJDataSet();
				int serno_index = ds.getIndexByName("l_serial_no");
				int tit_index = ds.getIndexByName("vc_title");
				int date_index = ds.getIndexByName("l_send_date");
				String date = null;
				// The date is optional and is passed as null when the field is absent.
				if (date_index != -1) {
					date = ds.getValue(position, date_index);
				}
				// Marks the row read by its column-0 value in mmPreferences and hides its new-item
				// icon at once, then opens the content by serial number, title and date.
				String[] serno_tit = ds.getRecord(position);
				// 记录已读
				Tools.saveInfoIfRead(ds.m_records[position][0], mmPreferences);

				((InfoTitleView) view).infonewIv.setVisibility(View.GONE); // 提示图标消失。
				Tools.openInfoContent(activity, 0, serno_tit[serno_index], serno_tit[tit_index], date);
			}
		}
	};
	private SharedPreferences mmPreferences;

	/** OnScrollListener */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		// Paging applies to title lists only; on the saved-stock tab this returns early.
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (myStockIndex != -1 && mInfoCurSelIdx == myStockIndex)
				return;
			Adapter adapter = mListView.getAdapter();
			lastItem = mListView.getLastVisiblePosition();
			// Next page: fires when scrolling stops with the adapter's last item visible.
			if (lastItem == adapter.getCount() - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// 请求更多数据
				showLoading();
				selectionPosition = lastItem;
				// Capped at 3*10-10-1 = 19: with a full window of 30 rows and row 29 visible, the
				// next page drops the first 10 rows, and row 29 lands at 19.
				if (selectionPosition > CACHE_PAGE_SIZE * PAGE_SIZE - PAGE_SIZE) {
					selectionPosition = CACHE_PAGE_SIZE * PAGE_SIZE - PAGE_SIZE - 1;
				}
				isNext = true;
				// For example, a window starting at 10 with 30 rows asks from offset 40.
				begin = firstIndex + mListView.getCount();
				requestOnePageData();
			} else if (mListView.getFirstVisiblePosition() == 0 && firstIndex > 0
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// 请求上一页数据
				showLoading();
				// Previous page: fires when scrolling stops at the top while rows before the
				// window exist (firstIndex > 0).
				isNext = false;
				// One page earlier, floored at 0: both firstIndex 10 and firstIndex 5 give 0.
				begin = firstIndex - PAGE_SIZE;
				if (begin < 0) {
					begin = 0;
				}
				requestOnePageData();
				// After the prepend, the old top row sits PAGE_SIZE rows down; with 6 rows on
				// screen this gives 10-6+1 = 5.
				selectionPosition = PAGE_SIZE - mListView.getChildCount() + 1;

			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	protected int selectionPosition = 0;
	/**
	 * Direction of the pending title request, read when its reply is merged.
	 */
	private boolean isNext = true;
	int lastItem = 0;

	/**
	 * Index of the latest quote request, matched against the reply's data head.
	 */
	public int SendID = 0;
	/**
	 * Absolute offset of jsCache's first row.
	 */
	protected int firstIndex = 0;// 缓存的第一条数据
	JDataSet jsCache = new JDataSet();
	/**
	 * The window holds at most CACHE_PAGE_SIZE*PAGE_SIZE = 3*10 = 30 rows.
	 */
	protected short CACHE_PAGE_SIZE = 3;// 缓存最多页数
	protected short PAGE_SIZE = 10;

	private void addPrePageData(JDataSet ds) {
		if (ds != null) {
			// For example, 30 cached rows plus 10 new ones give 40 rows.
			int temp_rows = jsCache.m_rows + ds.m_rows;
			String tempStr[][] = new String[temp_rows][ds.m_cols];
			for (int i = 0; i < ds.m_cols; i++) {
				for (int j = 0; j < ds.m_rows; j++) {
					tempStr[j][i] = ds.m_records[j][i];
				}
			}
			// The cached rows follow the new ones.
			for (int i = 0; i < ds.m_cols; i++) {
				for (int j = ds.m_rows; j < temp_rows; j++) {
					tempStr[j][i] = jsCache.m_records[j - ds.m_rows][i];
				}
			}
			String tempStr2[][] = new String[CACHE_PAGE_SIZE * PAGE_SIZE][jsCache.m_cols];
			// Over 30 rows, the first 30 are kept and the tail is dropped; firstIndex moves back a
			// page, floored at 0, so 10 becomes 0.
			if (temp_rows > CACHE_PAGE_SIZE * PAGE_SIZE) {
				for (int i = 0; i < ds.m_cols; i++) {
					for (int j = 0; j < CACHE_PAGE_SIZE * PAGE_SIZE; j++) {
						tempStr2[j][i] = tempStr[j][i];
					}
				}
				firstIndex = firstIndex - PAGE_SIZE;
				if (firstIndex < 0)
					firstIndex = 0;
				// The reply object becomes the cache: its field list stays, while its records and
				// row count are replaced by the merged rows.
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

	private void addNextPageData(JDataSet ds) {
		if (ds != null) {
			// Same merge with the cache first and the reply after it.
			int temp_rows = jsCache.m_rows + ds.m_rows;
			String tempStr[][] = new String[temp_rows][ds.m_cols];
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
			String tempStr2[][] = new String[CACHE_PAGE_SIZE * PAGE_SIZE][jsCache.m_cols];
			// Over 30 rows, the last 30 are kept: 40 rows keep merged rows 10..39, and firstIndex
			// grows by the reply's row count, 0 becomes 10.
			if (temp_rows > CACHE_PAGE_SIZE * PAGE_SIZE) {
				for (int i = 0; i < ds.m_cols; i++) {
					for (int j = 0; j < CACHE_PAGE_SIZE * PAGE_SIZE; j++) {
						tempStr2[j][i] = tempStr[j + temp_rows - CACHE_PAGE_SIZE * PAGE_SIZE][i];
					}
				}
				firstIndex = firstIndex + ds.m_rows;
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

	/**
	 * One-row adapter whose row is a centred loading text as tall as the list.
	 */
	class LoadingAdapter extends BaseAdapter {

		int count = 1;

		public int getCount() {
			return count;
		}

		public Object getItem(int pos) {
			return pos;
		}

		public long getItemId(int pos) {
			return pos;
		}

		public View getView(int pos, View v, ViewGroup p) {
			TextView textView = new TextView(activity);
			textView.setText("加载中...");
			textView.setTextColor(Color.BLACK);
			textView.setGravity(Gravity.CENTER);
			textView.setHeight(mListView.getHeight());
			return textView;
		}
	}

}
