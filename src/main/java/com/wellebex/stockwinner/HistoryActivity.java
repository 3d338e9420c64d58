/*
 * Shows the recently viewed codes as a live quote list. On each resume it reads the history codes
 * and resolves each one to a CodeInfo, first from the quote config and then from the code
 * database. It sorts them into A-share/index, futures and database-resolved groups and rebuilds
 * the list from mStocks. It then requests base data and auto-pushed quotes for each non-empty
 * group on its own connection. Replies reach mHandler, which parses them against the shared
 * codeInfos and codeInfosHK arrays and merges the rows into the adapter msla; onPause cancels the
 * auto-push on all three connections.
 */
package com.wellebex.stockwinner;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.protocol.quote.realtime.AnsConfigReal;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.CodeDBUtils;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.BaseStockAdapter;
import com.wellebex.stockwinner.widget.MyStockView;
import com.wellebex.stockwinner.widget.Stock;
import com.wellebex.stockwinner.widget.StockLoading;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近浏览
 */
public class HistoryActivity extends AbstractListActivity {
	/**
	 * Empty-view label; it gets its text only when the history is empty.
	 */
	TextView mEmptyTV;

	public static final String TAG = "HistoryActivity";
	/**
	 * One entry per history code, in reverse history order. Codes that resolve nowhere keep a
	 * blank CodeInfo. The handler parses quote replies and attaches base data through this array.
	 */
	private CodeInfo[] codeInfos;
	private CodeInfo[] codeInfosHK;
	private CodeInfo[] codeInfosStock;
	private CodeInfo[] codeInfosFutures;
	/**
	 * Sent with the database-group real-time request and reused when parsing the 531 reply, so
	 * both sides stay in step.
	 */
	private short[] fieldIds = { 0, 1, 132, 2 };

	@Override
	public void onWellebexCreate(Bundle icicle) {
		setContentView(R.layout.my_stock_activity);

		// 注册 上下文菜单事件
		this.getListView().setOnCreateContextMenuListener(this);

		// 设置空数据时候的显示
		this.getListView().setEmptyView(findViewById(R.id.empty));

		// 不进行筛选
		getListView().setTextFilterEnabled(false);

		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		getListView().setItemsCanFocus(true);

		mEmptyTV = (TextView) findViewById(R.id.empty);

		// 下方栏目的按钮切换
		loadContextMenuButton(null);

	}

	/**
	 * Reloading on every resume lets the list pick up history changes made while another screen
	 * was in front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadHistoryStocks();
	}
	
	@Override
	protected void onPause() {
		// Cancels the subscriptions made in loadHistoryStocks; onResume subscribes again.
		super.onPause();
		BusinessAPI.setCancelAutoPush(mHandler, NetManager.ConnType.Quote);
		BusinessAPI.setCancelAutoPush(mHandler, NetManager.ConnType.Futures);
		BusinessAPI.setCancelAutoPush(mHandler, NetManager.ConnType.HKSTOCK);
	}
	

	/**
	 * 读取最近浏览的股票 并获取最新数据
	 */
	private void loadHistoryStocks() {

		// Read from the end, so a history of [A, B, C] gives codeInfos [C, B, A].
		ArrayList<String> mHistoryStocks = Tools.getHistoryCode();
		ArrayList<CodeInfo> stock=new ArrayList<CodeInfo>();
		ArrayList<CodeInfo> futures=new ArrayList<CodeInfo>();
		ArrayList<CodeInfo> stockHK=new ArrayList<CodeInfo>();
		int historySize = mHistoryStocks.size();
		// The adapter is rebuilt from the cleared list so rows from an earlier load disappear.
		if (historySize == 0) {
			mStocks.clear();
			FillTableData();
			mEmptyTV.setText("没有最近浏览");
		} else {
			// The handler dismisses this after the first reply that is not cut short by an early
			// return.
			showProgressDialog();

			codeInfos = new CodeInfo[historySize];
			int nStockCount = 0;
			int nFuturesCount = 0;
			int nHKCount = 0;
			for (int i = 0; i < historySize; i++) {
				boolean isAdd = false;//判断是否插入到Stock集合还是替换掉stock
				// A placeholder keeps codeInfos free of nulls when a code resolves nowhere or
				// matches no group.
				codeInfos[i] = new CodeInfo();
				String codeName = mHistoryStocks.get(historySize - i - 1);
				CodeInfo currStockInfo = QuoteConfig.getCodeInfo(
						getApplicationContext(), codeName);
				if (currStockInfo == null) {
					//从数据库取数据 说明为港股格式
					currStockInfo = CodeDBUtils.getInstance(
							getApplicationContext()).fetchDataByCodeType(
							codeName);
					if(currStockInfo!=null){
						stockHK.add(currStockInfo);

						codeInfos[i] = currStockInfo;
						Stock mStock = new Stock();
						mStock.setCodeInfo(currStockInfo);
						// mStocks is not cleared on this path. If a row with the same code
						// survives from an earlier load, it is moved to the end instead of
						// duplicated. The break right after remove stops iterating the changed
						// list.
						for (Stock temp : mStocks) {
							if (temp.getCode().equals(mStock.getCode())) {
								mStocks.remove(temp);
								mStocks.add(temp);
								isAdd = true;
								break;
							}
						}
						
						if (!isAdd) {
							mStocks.add(mStock);
						}
						nHKCount++;
					}

				} else {
					// Codes that are neither stock, index nor futures get no row and no request.
					if(currStockInfo.isStock()||currStockInfo.isIndex()){//大陆A股|指数
						stock.add(currStockInfo);
						codeInfos[i] = currStockInfo;
						Stock mStock = new Stock();
						mStock.setCodeInfo(currStockInfo);
						for (Stock temp : mStocks) {
							if (temp.getCode().equals(mStock.getCode())) {
								mStocks.remove(temp);
								mStocks.add(temp);
								isAdd = true;
								break;
							}
						}
						
						if (!isAdd) {
							mStocks.add(mStock);
						}
						nStockCount++;
					}else if(currStockInfo.isFutures()){//期货
						futures.add(currStockInfo);
						codeInfos[i] = currStockInfo;
						Stock mStock = new Stock();
						mStock.setCodeInfo(currStockInfo);

						for (Stock temp : mStocks) {
							if (temp.getCode().equals(mStock.getCode())) {
								mStocks.remove(temp);
								mStocks.add(temp);
								isAdd = true;
								break;
							}
						}
						
						if (!isAdd) {
							mStocks.add(mStock);
						}
						nFuturesCount++;
					}
	
				}

			}
			// The adapter is built before any request is sent, so updateTable always finds msla
			// set.
			FillTableData();

			// Null marks a group that sends no request on this load.
			codeInfosStock = null;
			codeInfosHK = null;
			codeInfosFutures = null;
			if(nStockCount!=0){
				codeInfosStock = new CodeInfo[nStockCount];
				for(int i=0;i<nStockCount;i++){
					codeInfosStock[i]=stock.get(i);
				}
			}
			if(nHKCount!=0){
				codeInfosHK = new CodeInfo[nHKCount];
				for(int i=0;i<nHKCount;i++){
					codeInfosHK[i]=stockHK.get(i);
				}
			}
			
			if(nFuturesCount!=0){
				codeInfosFutures = new CodeInfo[nFuturesCount];
				for(int i=0;i<nFuturesCount;i++){
					codeInfosFutures[i]=futures.get(i);
				}
			}


			// Each group first asks for base data, then subscribes to auto-pushed quotes on its
			// connection. The database group uses the field-level request with fieldIds.
			if (codeInfosFutures != null) {
				BusinessAPI.getFuturesBaseData(codeInfosFutures, mHandler);
				BusinessAPI.getQuoteDataWithAuto(codeInfosFutures, mHandler,
						NetManager.ConnType.Futures);
			}
			if (codeInfosHK != null) {
				BusinessAPI.getHKBaseData(codeInfosHK, mHandler);
				BusinessAPI.getRealDataAndSetFieldsAuto(codeInfosHK, mHandler,
						NetManager.ConnType.HKSTOCK, fieldIds);
			}
			if (codeInfosStock != null) {
				BusinessAPI.getQuoteBaseData(codeInfosStock, mHandler);
				BusinessAPI.getQuoteDataWithAuto(codeInfosStock,
						mHandler, NetManager.ConnType.Quote);
			}
		}
	}

	/**
	 * what 0 carries request answers and what 18 carries pushes. A null msg.obj is ignored
	 * entirely.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			ResultDataStruct returnStruct = (ResultDataStruct) msg.obj;
			if (returnStruct != null) {
				byte[] m_DataModel = returnStruct.m_DataModel;
				switch (msg.what) {

				case 0: {
					DataHead dataHead = returnStruct.m_dataHead;
					switch (dataHead.m_nType) {
					case 513:
						// Parsed against the full codeInfos array, not a group array.
						List<Stock> mStocksPM = Public.parseStockData(
								getApplicationContext(), m_DataModel,
								codeInfos);
						if (mStocksPM != null) {
							updateTable(mStocksPM);
						} else {
							// Returning here skips the dialog dismissal below.
							return;
						}
						break;
					case 531:
						AnsConfigReal acfg = new AnsConfigReal(
								returnStruct.m_DataModel, 0);
						// Parsed against codeInfosHK and fieldIds, the same pair used for the
						// request.
						List<Stock> mStocksPMHK = Public.parseGGStockData(acfg,
								codeInfosHK, fieldIds);
						if (mStocksPMHK != null) {
							updateTable(mStocksPMHK);
						} else {
							return;
						}

						break;

					case 1035:// 基础信息
						if (codeInfos != null) {
							AnsStockBaseData ans = new AnsStockBaseData(
									m_DataModel, 0);
							// Group arrays hold the same CodeInfo objects as codeInfos, so base
							// data set here is visible through them too. Codes without a matching
							// entry keep their previous base data.
							for (CodeInfo codeInfo : codeInfos) {
								AnsStockBaseData.BaseData base = ans.getBaseData(codeInfo
										.getCode());
								if (base != null) {
									codeInfo.setBaseData(base);
								}
							}
						} else {
							return;
						}
						break;
					}
					break;
				}
				
				case 18:// 自动推送
					DataHead dataHead = returnStruct.m_dataHead;
					// Only type 2561 pushes are merged; any other type returns before dismissal.
					if (dataHead.m_nType == 2561) {
						List<Stock> autoPushStocksPM = Public.parseStockData(
								getApplicationContext(), m_DataModel,
								codeInfos);
						fillAutoPushData(autoPushStocksPM);
					} else {
						return;
					}
					break;				

				default:
					
					break;
				}
				dismissProgressDialog();
				super.handleMessage(msg);
			}

		}

	};

	/**
	 * 填充推送的到列表中
	 */
	private void fillAutoPushData(List<Stock> autoPushStocks) {
		// A push can arrive while msla is still unset, so it is skipped then.
		if (msla != null) {
			msla.addUpdateListItems(autoPushStocks);
		}

	}

	/**
	 * 填充列表数据
	 */
	protected void FillTableData() {
		// A new adapter replaces the previous one on each call, and its rows come from mStocks.
		msla = new BaseStockAdapter<MyStockView>(this, MyStockView.class);
		msla.setListItems(mStocks);
		setListAdapter(msla);

	}

	/**
	 * 设置标题
	 */
	@Override
	public CharSequence getCustomeTitle() {
		return "最近浏览";
	}

	/**
	 * 该方法实现点击每个ListItem后触发的动作
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Loading placeholder rows ignore clicks; every other item is opened as a Stock.
		Object model = msla.getItem((int) id);
		if (model instanceof StockLoading) {
			return;
		}
		Tools.openFenshiActivity(this, (Stock) model);
	}

	/**
	 * 获得上下文菜单条目,对应长按事件
	 */
	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getHisCM();
	}

	/**
	 * 获得MM键菜单显示响应的OnItemClickListener，如果返回null则MM键不展现菜单
	 */
	@Override
	public AdapterView.OnItemClickListener getMenuGridOnItemClickListener() {
		return null;
	}

	/**
	 * 获得MM键菜单条目
	 */
	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getHisMM();
	}

	// 增量更新列表
	public void updateTable(List<Stock> mStocks) {
		// No null check; this relies on FillTableData having run first.
		msla.addUpdateListItems(mStocks);
	}

}
