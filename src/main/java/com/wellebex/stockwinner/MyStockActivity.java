/*
 * Shows the saved watchlist codes as a live quote list that the user can sort, upload to a server
 * or replace with the server's copy. On each resume, loadMyStocks reads the comma-separated codes
 * from preferences and resolves each to a CodeInfo. It splits them into three groups, builds the
 * list adapter, and sends base-data and auto-push quote requests per group, all replying to
 * mHandler. mHandler puts base data into the shared codeInfos objects, turns quote replies into
 * Stock rows merged into the adapter, and reports upload and download results. onPause writes the
 * displayed order back to preferences and cancels the three auto-push subscriptions.
 */
package com.wellebex.stockwinner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.home.Parser;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.protocol.quote.realtime.AnsConfigReal;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.CodeDBUtils;
import com.wellebex.stockwinner.util.CommStaticContents;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.BaseStockAdapter;
import com.wellebex.stockwinner.widget.MyStockView;
import com.wellebex.stockwinner.widget.Stock;
import com.wellebex.stockwinner.widget.StockLoading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyStockActivity extends AbstractListActivity{

	private static final String tag = "MyStockActivity";
	
	/**
	 * codeInfos holds one entry per saved code, in saved order, and quote replies are parsed
	 * against it; the other three hold only the codes sent on each connection and are rebuilt on
	 * every load.
	 */
	private CodeInfo[] codeInfos, codeInfosStock, codeInfosHK, codeInfosFutures;	
	
	//上传或下载
	private int uploadOrDownload = 0;
	private final static int IS_UPLOAD = 1;
	private final static int IS_DOWNLOAD = 2;
	
	private int mLastSenderId;
	
	TextView mEmptyTV;
	
	Button mMoreButton;
	
	/**
	 * Codes in the order the adapter had when FillTableData last rebuilt it; restoreList uses this
	 * snapshot to undo a sort.
	 */
	private List<String> originalStockCodeList;
	
	//排序类型
	private int paiXuType = 0;
	private final static int PAI_XU_QUXIAO = 0;			//取消排序
	private final static int PAI_XU_ZHANGFU = 1;		//涨幅排序
	private final static int PAI_XU_ZHANGDIE = 2;		//涨跌排序
	private final static int PAI_XU_HUANSHOU = 3;		//换手排序
	
	private boolean is_ascending = true;				//排序方向，true时按数值从大到小
	
	// 港股实时行情请求的字段
	private short[] realFields = {0, 1, 132, 2};
	
	/**
	 * Static and shared by both menu getters, so once non-null the database is not read again for
	 * the rest of the process.
	 */
	private static String configMenu;					// 配置的菜单
	
	/**
	 * Static caches of the parsed more-menu and context-menu items; once set, every instance of
	 * this screen returns them without parsing again.
	 */
	private static ArrayList<MenuItem> mMM;
	private static ArrayList<MenuItem> mCM;
	
	/**
	 * Sender id returned by the last upload request; the handler ignores upload replies with any
	 * other sender id, so only the newest upload closes the progress dialog.
	 */
	private int mLastUpLoad = 0;
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_stock_activity);
		// Preferences file named "pre_my_stock_key"; inside it the watchlist string is stored
		// under the key "my_stock_key".
		mPreferences = getSharedPreferences("pre_" + "my_stock_key", MODE_PRIVATE);
		
		getListView().setOnCreateContextMenuListener(this);
		getListView().setEmptyView(findViewById(R.id.empty));
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		getListView().setItemsCanFocus(true);
		
		mEmptyTV = (TextView) findViewById(R.id.empty);

		//初始化更多按钮菜单
		loadContextMenuButton(null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Set here and cleared only in onDestroy, so it stays true while this screen is paused
		// behind another one.
		CommStaticContents.isMyStockScreen = true; // 当前在自选股界面
		
		// Reloading on every resume picks up any change to the stored codes and restarts the
		// subscriptions that onPause cancelled.
		loadMyStocks();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Saves the rows in their displayed order, so an active sort becomes the stored order and,
		// after the next load, the order restoreList returns to.
		getMyStockPreferences().edit().putString("my_stock_key", getStockCode()).commit();
		//取消自动推送
		BusinessAPI.setCancelAutoPush(mHandler,NetManager.ConnType.Quote);
		BusinessAPI.setCancelAutoPush(mHandler,NetManager.ConnType.Futures);
		BusinessAPI.setCancelAutoPush(mHandler,NetManager.ConnType.HKSTOCK);
	}
	
	@Override
	public AdapterView.OnItemClickListener getMenuGridOnItemClickListener() {
		return null;
	}
	
	private void loadMyStocks() {
		mEmptyTV.setText("");
		String[] stock_Codes = Tools.getMyStock(mPreferences);
		Log.d(tag, "MyStocks==null : " + (stock_Codes == null) );
		// Cleared rather than replaced, because FillTableData hands this same list object to the
		// new adapter.
		if (mStocks != null) {
			mStocks.clear();
		}
		// Even with no stored codes an empty adapter is installed, so the list and its empty view
		// refresh.
		if (stock_Codes == null) {
			FillTableData();
			
			mEmptyTV.setText("没有自选股");
			
		}else{

			ArrayList<String> stockCodes = new ArrayList<String>();
			for (String code : stock_Codes)
				stockCodes.add(code);
			
			ArrayList<CodeInfo> stock = new ArrayList<CodeInfo>();		//存放A股
			ArrayList<CodeInfo> stockHK = new ArrayList<CodeInfo>();	//存放港股
			ArrayList<CodeInfo> futures = new ArrayList<CodeInfo>();	//存放期货

			int size = stockCodes.size();
			
			showProgressDialog();
			
			codeInfos = new CodeInfo[size];
			
			/*港股、A股、期货计数*/
			int j = 0;
			int k = 0;
			int l = 0;
			
			/** 构造codeInfos */
			for (int i = 0; i < size; i++) {
				boolean hasCode = false;
				// Each slot starts as a fresh CodeInfo, so a code that neither lookup resolves
				// leaves a blank entry at its position in codeInfos.
				codeInfos[i] = new CodeInfo();
				String code = stockCodes.get(i);
				
				// Codes unknown to QuoteConfig are looked up in the local code database and, if
				// found there, always go to the HK group.
				CodeInfo currStock = QuoteConfig.getCodeInfo(getApplicationContext(), code);
				if (currStock == null) {
					currStock = CodeDBUtils.getInstance(getApplicationContext()).fetchDataByCodeType(code);
					if (currStock != null) {
						stockHK.add(currStock);
						codeInfos[i] = currStock;
						Stock mStock = new Stock();
						mStock.setCodeInfo(currStock);
						// mStocks was cleared above, so a match here means the saved list repeats
						// a code: the existing row moves to the end and no second row is added.
						// Example: saved "600001,000001,600001" gives rows 000001, 600001.
						// Breaking right after remove and add leaves the loop before the iterator
						// advances again, which avoids a ConcurrentModificationException.
						for(Stock stockPM : mStocks){
							if(stockPM.getCode().equals(mStock.getCode())){
								mStocks.remove(stockPM);
								mStocks.add(stockPM);
								hasCode = true;
								break;
							}
						}
						if (!hasCode) {	mStocks.add(mStock);	}
						j ++;
					}
				} else {
					// Codes that are neither stock, index nor futures get no row and no request,
					// only their codeInfos slot.
					if (currStock.isStock() || currStock.isIndex()) {
						stock.add(currStock);
						codeInfos[i] = currStock;
						Stock mStock = new Stock();
						mStock.setCodeInfo(currStock);
						for(Stock stockPM : mStocks){
							if(stockPM.getCode().equals(mStock.getCode())){
								mStocks.remove(stockPM);
								mStocks.add(stockPM);
								hasCode = true;
								break;
							}
						}
						if (!hasCode) {	mStocks.add(mStock);	}
						k ++;
					}else if (currStock.isFutures()) {
						futures.add(currStock);
						codeInfos[i] = currStock;
						Stock mStock = new Stock();
						mStock.setCodeInfo(currStock);
						for(Stock stockPM : mStocks){
							if(stockPM.getCode().equals(mStock.getCode())){
								mStocks.remove(stockPM);
								mStocks.add(stockPM);
								hasCode = true;
								break;
							}
						}
						if (!hasCode) {	mStocks.add(mStock);	}
						l ++;
					}
				}
			}
			
			FillTableData();
			
			int sizeStock = stock.size();
			int sizeStockHK = stockHK.size();
			int sizeFutures = futures.size();
			// When only HK codes are present the dialog closes at once; otherwise the first 513
			// quote reply closes it.
			if (sizeStock == 0 && sizeFutures == 0) {
				dismissProgressDialog();
			}
			
			// Reset on each load so a group that is empty this time is not requested with the
			// previous load's codes.
			codeInfosStock = null;
			codeInfosHK = null;
			codeInfosFutures = null;
			if (sizeStock != 0) {
				codeInfosStock = new CodeInfo[sizeStock];
				for (int i = 0; i < sizeStock; i++) {
					codeInfosStock[i] = stock.get(i);
				}
			}
			
			if (sizeStockHK != 0) {
				codeInfosHK = new CodeInfo[sizeStockHK];
				for (int i = 0; i < sizeStockHK; i++) {
					codeInfosHK[i] = stockHK.get(i);
				}
			}
			
			if (sizeFutures != 0) {
				codeInfosFutures = new CodeInfo[sizeFutures];
				for (int i = 0; i < sizeFutures; i++) {
					codeInfosFutures[i] = futures.get(i);
				}
			}
						
			// Each group gets a one-off base data request plus a quote request with auto-push on
			// its own connection, and all replies go to mHandler.
			if (codeInfosFutures != null) {
				BusinessAPI.getFuturesBaseData(codeInfosFutures,mHandler);
				BusinessAPI.getQuoteDataWithAuto(codeInfosFutures, this.mHandler, NetManager.ConnType.Futures);
			}
			if (codeInfosHK != null) {
				BusinessAPI.getHKBaseData(codeInfosHK,mHandler);
				BusinessAPI.getRealDataAndSetFieldsAuto(codeInfosHK, mHandler, NetManager.ConnType.HKSTOCK, realFields);
			}
			if (codeInfosStock != null) {
				BusinessAPI.getQuoteBaseData(codeInfosStock,mHandler);
				BusinessAPI.getQuoteDataWithAuto(codeInfosStock, this.mHandler, NetManager.ConnType.Quote);
			}
		}
	}


	/**
	 * Merges pushed rows into the current adapter; ignored while no adapter has been built.
	 */
	protected void fillAutoPushData(List<Stock> items) {
		if (msla != null) {
			msla.addUpdateListItems(items);
		}
	}
	
	/**
	 * Creates a new adapter on every call and records the current row order of mStocks as the
	 * order a cancelled sort returns to.
	 */
	protected void FillTableData() {
		msla = new BaseStockAdapter<MyStockView>(MyStockActivity.this, MyStockView.class);
		msla.setListItems(mStocks);
		originalStockCodeList = new ArrayList<String>();
		for(Stock stock : mStocks) {
			originalStockCodeList.add(stock.getCode());
		}
		this.setListAdapter(msla);
		}
	
	@Override
	public CharSequence getCustomeTitle() {
		// Tapping the title reverses the direction of the active sort; with no sort active it does
		// nothing.
		titleTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(paiXuType != PAI_XU_QUXIAO){
					is_ascending = !is_ascending;
					changeList(paiXuType);
				}
			}
		});
		return GetTitle();
	}
	
	/**
	 * Example: rise sort with is_ascending true gives "自选股票-涨幅↓"; with no sort the title is just
	 * "自选股票".
	 */
	private String GetTitle(){
		StringBuffer title = new StringBuffer("自选股票");
		if(paiXuType != PAI_XU_QUXIAO){
			title.append("-" + getSecondaryTitle());
			if(is_ascending){
				title.append("↓");
			}
			else{
				title.append("↑");
			}
		}
		return title.toString();
	}
	
	private String getSecondaryTitle(){
		String result = "";
		
		switch (paiXuType) {
		case PAI_XU_ZHANGFU:
			result = "涨幅";
			break;
		case PAI_XU_ZHANGDIE:
			result = "涨跌";
			break;
		case PAI_XU_HUANSHOU:
			result = "换手";
			break;
		default:
			break;
		}
		
		return result;
	}
	
	@Override
 	protected void onListItemClick(ListView l, View v, int position, long id) {
		// id is used as the adapter position; loading placeholder rows (StockLoading) do not open
		// the detail screen.
		Object model = msla.getItem((int) id);
		if (!(model instanceof StockLoading)) {
			Tools.openFenshiActivity(this, ((Stock) model));
		}
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		// mMM is cached only after a successful parse, so the fallback from Tools.getMyStockMM is
		// fetched again on every call.
		if(mMM != null){
			return mMM;
		}
		// 读取配置
		if (configMenu == null) {
			configMenu = DBUtils.getInstance(getApplicationContext()).getContent("menu_MyStock");
		}
		if (configMenu != null) {
			String[] configsMenu = Parser.parseMMConfig(configMenu);
			try {
				mMM = Tools.getConfigMM(configsMenu);
				return mMM;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Tools.getMyStockMM();
	}

	/**
	 * Maps the sort menu entries to changeList; any other id is ignored.
	 */
	public void handleMenuItems(int id) {
		switch (id) {
		case R.string.mt_ZiXuanZhangDie:
			changeList(PAI_XU_ZHANGDIE);
			break;
		case R.string.mt_ZiXuanZhangFu:
			changeList(PAI_XU_ZHANGFU);
			break;
		case R.string.mt_ZiXuanHuanShou:
			changeList(PAI_XU_HUANSHOU);
			break;
		case R.string.mt_QuXiaoPaiXu:
			changeList(PAI_XU_QUXIAO);
			break;
		default:
			break;
		}
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		if(mCM != null){
			return mCM;
		}
		// 读取配置
		if (configMenu == null) {
			configMenu = DBUtils.getInstance(getApplicationContext()).getContent("menu_MyStock");
		}
		if (configMenu != null) {
			String[] configsMenu = Parser.parseCMConfig(configMenu);
			try {
				mCM = Tools.getConfigCM(configsMenu);
				return mCM;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Tools.getMyStockCM();
	}
	
	/**
	 * Works on the adapter's current list, which includes rows merged from pushes, sets the title
	 * first and then hands the reordered list back to the adapter.
	 */
	private void changeList(int type){
		this.paiXuType = type;
		setCustomeTitle(GetTitle());
		mStocks = (List<Stock>) msla.getStockList();
		if(paiXuType == PAI_XU_QUXIAO){
			
			// restoreList replaces mStocks with a new list, so setListItems below must read the
			// field after this call.
			restoreList();
		}
		else{
			Collections.sort(mStocks,mComparator);
		}
        msla.setListItems(mStocks);
        msla.notifyDataSetChanged();
	}
	//恢复列表
		private void restoreList(){
			// Rebuilds the rows in originalStockCodeList order by matching codes; rows whose code
			// is not in that snapshot are dropped, and for a repeated code only the first matching
			// row is taken.
			List<Stock> tmp = new ArrayList<Stock>();
			for(int i = 0; i < originalStockCodeList.size(); i++){
				for(int j = 0; j < mStocks.size(); j++){
					if(originalStockCodeList.get(i).equals(mStocks.get(j).getCode())){
						tmp.add(mStocks.get(j));
						break;
					}
				}
			}
			mStocks = tmp;
		}
	
		//比较器
		private Comparator<Stock> mComparator = new Comparator<Stock>() {

			@Override
			public int compare(Stock object1, Stock object2) {
				double dif = 0;
				int result = 0;
				
				switch (paiXuType) {
				//涨幅
				case PAI_XU_ZHANGFU:
					// With is_ascending true the larger percentage sorts first. Example: 3.25
					// against 1.5 gives dif 1.75 and result -1, so the 3.25 row comes first. Both
					// values must end in a percent sign or getUpDown throws.
					dif = getUpDown(object1.m_sUpDown) - getUpDown(object2.m_sUpDown);
					if(is_ascending){
						if(dif > 0){
							result = -1;
						}
						else if(dif == 0){
							result = 0;
						}
						else{
							result = 1;
						}
					}
					else{
						if(dif > 0){
							result = 1;
						}
						else if(dif == 0){
							result = 0;
						}
						else{
							result = -1;
						}
					}
					break;

				default:
					break;
				}
				
				return result;
			}
		};
		
		/** 处理网络接收数据。 */
		public Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages whose obj is not a ResultDataStruct skip everything, including
				// super.handleMessage.
				if(msg.obj != null && msg.obj instanceof ResultDataStruct){
					ResultDataStruct returnStruct = (ResultDataStruct) msg.obj;
					byte[] pData = returnStruct.m_DataModel;
					// msg.what picks the reply family: 0 is dispatched by the data head type, 2 by
					// the JDataSet function id, and 18 merges type 2561 data through
					// fillAutoPushData.
					switch (msg.what) {
					case 0:
						DataHead dataHead = (DataHead) returnStruct.m_dataHead;
						switch(dataHead.m_nType){
						//普通行情 平盘数据
						case 1035:
							// Base data is matched to codeInfos by code, and these are the same
							// CodeInfo objects later used to parse quotes; if no load has run yet
							// the reply is dropped.
							if(codeInfos != null){
								AnsStockBaseData a_ans = new AnsStockBaseData(pData, 0);
								AnsStockBaseData.BaseData base;
								for(CodeInfo codeInfo : codeInfos){
									base = a_ans.getBaseData(codeInfo.getCode());
									if (base != null) {
										codeInfo.setBaseData(base);
									}
								}
							}
							else{return;}
							break;
						case 513:
							// The first quote reply closes the progress dialog even if other
							// groups have not answered yet.
							dismissProgressDialog();
							List<Stock> mStocksPM = Public.parseStockData(getApplicationContext(),pData, codeInfos);
							if(mStocksPM != null){
								updateTable(mStocksPM);
							}
							else{return;}
						break;
						
						//港股
						case 531:
							AnsConfigReal acfg = new AnsConfigReal(returnStruct.m_DataModel,0);
							// Parses with the same realFields array that loadMyStocks sent with
							// the HK request.
							List<Stock> mStocksPMHK = Public.parseGGStockData(acfg, codeInfosHK, realFields);
							if(mStocksPMHK != null){
								updateTable(mStocksPMHK);
							}
							else{return;}
						break;
						default:
							break;
					}
					break;
					/*服务器自选股*/
					case 2:
						JDataSet ds = (JDataSet) returnStruct.ds;
						switch(ds.m_funcId){
						//上传自选股
						case -14924:
						case 20160:
							// Both function ids are handled as the upload reply; replies carrying
							// an older sender id are ignored and leave the dialog open.
							if(ds.getSenderId() == mLastUpLoad){
								dismissProgressDialog();
								if(ds.getError_no()== 0){
				                	showToast("上传成功！");
	                    		}
								else{
	                    			WaringDialogMessage = "上传失败."+ds.getErrorInfo();
	                    			showDialog(DIALOG_WARNING);
								}
							}
						break;
						//下载自选股
						case -14923:
						case 20161:
							dismissProgressDialog();
							if(ds.getError_no()== 0){
								String temp = null;
								// Rows are joined from the vc_code column, for example two rows
								// 600001 and 000001 give "600001,000001"; with zero rows temp
								// stays null and putString with null removes the key. If the
								// column is missing nothing is stored and only the dialog is
								// dismissed.
								int dxcode = ds.getIndexByName("vc_code");
								if(dxcode!= -1){   //过滤检查
									if(ds.getRow() > 0){
										temp = ds.getValue(0, dxcode);
										for (int i = 1; i < ds.getRow(); i++) {
											temp += "," + ds.getValue(i, dxcode);
										}
									}
									SharedPreferences.Editor editor = mPreferences.edit();
									editor.putString("my_stock_key", temp);
									editor.commit();
									showToast("下载自选完成!");
									// Reloading shows and subscribes the downloaded codes at once.
									loadMyStocks();
								}
								else{return;}
							}
							else{
								WaringDialogMessage = "下载自选失败。"+ds.getErrorInfo();
								showDialog(DIALOG_WARNING);
							}
						break;
						default: 
							break;
					}
					break;
					case 18:
					if(returnStruct.m_dataHead.m_nType == 2561){
					    List<Stock> gpItems = Public.parseStockData(getApplicationContext(),pData, codeInfos);
						fillAutoPushData(gpItems);
						}
					else{return;}
					break;
					}
				// The return statements in the branches above also skip this call.
				super.handleMessage(msg);
					}
			}
		};	
			
		/**
		 * The stored "mystockdefendtype" picks the protocol: "1" uploads by fund account through
		 * uploadMyTickets2 and first needs a recorded trading login, while any other value deletes
		 * all server codes and then uploads through uploadMyTickets. Each path asks for
		 * confirmation before the server copy is overwritten and stores the returned sender id in
		 * mLastUpLoad.
		 */
		public void doUpload() {
			String ms = DBUtils.getInstance(getApplicationContext()).getContent("mystockdefendtype");
			if("1".equals(ms)){
				// Declared final so the dialog listener below can capture it.
				final String fundacc = DBUtils.getInstance(getApplicationContext()).getContent("fund_account");
				if (TextUtils.isEmpty(fundacc)) {
					new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage("您未曾登录过交易！请登录交易后上传我的自选。")
					.setCancelable(true)
					.setPositiveButton("登录交易", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							GMethod.ForwardToSTView(MyStockActivity.this);
						}
					})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								}})
								.setTitle("提示")
								.show();
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage("确定上传自选股至服务器？\n服务器自选股将被覆盖。")
					.setCancelable(true)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String allCode;
							// Sends the stored string unchanged, which is the list as saved at the
							// last pause, not any sort applied in the current session.
							allCode = mPreferences.getString("my_stock_key", "");
							Map<String, String> map = new HashMap<String,String>(); 
							map.put("vc_code", allCode);
			    			map.put("vc_bk", "自选板块");
			    			map.put("vc_exchange_type", "");
			    			map.put("l_action_in", "1");
			    			map.put("c_login_type","2");
			    			map.put("vc_customer_no",fundacc);
			    			map.put("vc_del_code", "");
			    			showProgressDialog();
			    			mLastUpLoad = BusinessAPI.uploadMyTickets2(map, mHandler);
						}
					});
					builder.setTitle("信息提示");
					builder.show();
				}
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert).setMessage(
						"确定上传自选股至服务器？\n服务器自选股将被覆盖。")
						.setCancelable(true)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										String allCode;
										allCode = mPreferences.getString("my_stock_key", "");
										Map<String, String> map = new HashMap<String, String>();
										// This map first carries the delete request; the same map
										// is then changed to action "1" with the codes for the
										// upload, which is sent right after without waiting for
										// the delete reply.
										map.put("l_action_in", "3");
										map.put("vc_user_id", DBUtils.getInstance(getApplicationContext()).getContent("op_station"));
										map.put("vc_exchange_type", String.valueOf(4096));
										// 清空服务器自选
										BusinessAPI.deleteAllMyTickets(map, mHandler);
										// 向服务器更新自选股信息
										if (TextUtils.isEmpty(allCode)) {
											showToast("服务器自选股被清空！");
										} else {
											// Drops empty segments, e.g. "600001,,000001" becomes
											// "600001,000001"; sf.length() > 1 holds only when at
											// least one code was appended with its comma.
											String[] stockArray = allCode.split(",");
											StringBuffer sf = new StringBuffer();
											for (String str : stockArray) {
												if (!TextUtils.isEmpty(str)) {
													sf.append(str);
													sf.append(",");
												}
											}
											if (sf.length() > 1) {
												sf.setLength(sf.length() - 1);
												map.put("l_action_in", "1");
												map.put("vc_user_id", DBUtils.getInstance(getApplicationContext()).getContent("op_station"));
												map.put("vc_exchange_type", String.valueOf(4096));
												map.put("vc_code", sf.toString());
												showProgressDialog();
												mLastUpLoad = BusinessAPI.uploadMyTickets(map, mHandler);
											} else {
												showToast("服务器自选股被清空！");
											}
										}
									}
								});
				builder.setTitle("信息提示");
				builder.show();	
			}
		}
		
		/**
		 * Mirrors doUpload: "1" downloads by fund account through downloadMyTicket2 and needs a
		 * recorded trading login, any other value downloads by op_station through
		 * downloadMyTicket. The reply is handled in mHandler, which overwrites the local list and
		 * reloads.
		 */
		public void doDownLoad() {
			String ms = DBUtils.getInstance(getApplicationContext()).getContent("mystockdefendtype");
			if("1".equals(ms)){
				final String fundacc = DBUtils.getInstance(getApplicationContext()).getContent("fund_account");
				if (TextUtils.isEmpty(fundacc)) {
					new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage("您未曾登录过交易！请登录交易后下载我的自选。")
					.setCancelable(true)
					.setPositiveButton("登录交易", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							GMethod.ForwardToSTView(MyStockActivity.this);
						}
					})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								}})
					.setTitle("提示")
					.show();
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert).setMessage("确定下载自选股至本地？\n本地自选股将被覆盖。").setCancelable(true)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Map<String, String> map = new HashMap<String,String>(); 
									map.put("vc_bk", "自选板块");
									map.put("vc_exchange_type", "");
									map.put("c_login_type","2");
									map.put("vc_customer_no", fundacc);
									showProgressDialog();
									BusinessAPI.downloadMyTicket2(map, mHandler);
								}
							});
					builder.setTitle("信息提示");
					builder.show();
				}
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert).setMessage("确定下载自选股至本地？\n本地自选股将被覆盖。").setCancelable(true)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Map<String, String> map = new HashMap<String,String>(); 
								map.put("vc_user_id", DBUtils.getInstance(getApplicationContext()).getContent("op_station"));
								map.put("vc_exchange_type", String.valueOf(4096));
								showProgressDialog();
								BusinessAPI.downloadMyTicket(map, mHandler);
							}
						});
				builder.setTitle("信息提示");
				builder.show();
			}
		}
		/**
		 * Merges quote rows into the current adapter; FillTableData must already have created
		 * msla.
		 */
		public void updateTable(List<Stock> list) {
			msla.addUpdateListItems(list);
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// The only place the flag set in onResume is cleared.
			CommStaticContents.isMyStockScreen = false;
		}
		
		/** 获得当前屏幕显示所有stockCode，格式 600001,000001,... */
		private String getStockCode() {
			// Example: rows 600001 and 000001 give "600001,000001"; no rows give "".
			StringBuffer sb = new StringBuffer();
			for (Stock stock : mStocks) {
				sb.append(stock.getCode() + ",");
			}
			String result = sb.toString();
			return (result != null && !"".equals(result)) ? result.substring(0,
					result.length() - 1) : "";
		}

		/**从涨跌幅字符串中获得涨跌幅的数字部分*/
		private double getUpDown(String s){
			// Example: "+3.25%" parses to 3.25 and "-1.50%" to -1.5; the text before the last '%'
			// must be a valid number.
			return Double.parseDouble(s.subSequence(0, s.lastIndexOf("%")).toString());
		}
}
