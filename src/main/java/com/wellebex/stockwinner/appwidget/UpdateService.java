/*
 * Refreshes the stock and news home-screen widgets each time the service is started, then books
 * its own next start. onStart reloads the widget ids when the intent carries ACTION_UPDATE_ALL and
 * checks connectivity. It then either draws a notice view (no network, or no stored "op_station"
 * entry) or sends quote requests for the saved watch-list codes, sorted into mainland, HK and
 * futures groups. Replies arrive on mHandler, which parses them, merges them into the static msla
 * list and redraws every widget. News replies matching serivceNo start a TimerTask that shows one
 * headline at a time. Static fields (widget ids, msla, zixunResult, the timers) are shared across
 * starts, since onStart ends with stopSelf and schedules the next start through AlarmManager.
 */
package com.wellebex.stockwinner.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.widget.RemoteViews;

import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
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
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.widget.Stock;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Service that refreshes the stock and news app widgets and schedules its own next run.
 */
public class UpdateService extends Service {

    private static final String TAG = "UpdateService";
    
    /**
     * onStart reloads the widget id list only for this action, and the alarm's PendingIntent
     * carries it, so every scheduled run picks up widgets added or removed since the last one.
     */
    public static final String ACTION_UPDATE_ALL = "com.wellebex.stockwinner.appwidget.UPDATE_ALL";

    /**
     * Delay in milliseconds from the end of one onStart to the alarm that starts the next run: 5 *
     * 1000 = 5000 ms.
     */
    private static final long updateTimeStock = 5 * 1000;//更新频率！
    
    /**
     * Used as both the initial delay and the period of mTimerTask, which rotates the headline
     * shown.
     */
    private static final long updateTimezixun = 5 * 1000;//更新频率！
    
    // Shared by every instance: the alarm starts a new one every few seconds, and each Timer
    // holds a thread.
    static Timer mTimer = new Timer();
    
    static Timer sTimer = new Timer();
    
    /**
     * Last news dataset accepted by the handler; getData reads its records.
     */
    private JDataSet mBulletinDs;
    
    /**
     * Dataset read from local storage under saveKeyId; its single row supplies serivceNo.
     */
    private JDataSet mInfoTabDs;

	/**
	 * Cleared under sLock by hasMoreUpdates when no widget ids remain.
	 */
	private static boolean sThreadRunning = false;

    /**
     * Written under sLock by updateAppWidgetIds; every redraw method loops over it, so it must be
     * set before any of them runs.
     */
    private static int[] sAppWidgetIds;
    
    /**
     * Merged quote list, shared by all instances and redrawn in full after each quote reply.
     */
    protected static List<Stock> msla = new ArrayList<Stock>();
    
    /**
     * Guards sAppWidgetIds and sThreadRunning inside the two static helpers.
     */
    private static Object sLock = new Object();
    
    private static boolean isRunning = false;

    private static List<Stock> mStocksResult = null;
    
    /**
     * Headline records from getData; a non-empty value makes onStart skip the news request, and
     * mTimerTask indexes into it.
     */
    private static List<String[]> zixunResult = null;
    
    /**
     * codeInfos has one entry per saved code in saved order; the other three hold per-group
     * subsets, or null when a group is empty.
     */
    private CodeInfo[] codeInfos, codeInfosHK, codeInfosFutures, codeInfosStock;
    
    // quote field ids requested for the HK stocks
    private short[] quoteFieldTypes = new short[]{0, 1, 132, 2};
	
	/**保存在本地的key值*/
	short saveKeyId = 20019;
    
	/**
	 * Value returned by the most recent requestInfo call.
	 */
	int senderId = 0;

    /**
     * Service number taken from the locally saved dataset; while it is null, every news reply
     * fails the equals check and is dropped.
     */
    String serivceNo = null;
    
    /**
     * Stores the ids of the widgets that need updating.
     * 
     * @param appWidgetIds
     *            The ids that need updating
     */
    public static void updateAppWidgetIds(int[] appWidgetIds) {
        synchronized (sLock) {
            // Stores the caller's array reference, replacing the whole previous set of ids.
            sAppWidgetIds = appWidgetIds;
        }
    }

    /**
     * Returns true if there are more updates to process.
     */
    private static boolean hasMoreUpdates() {
    	boolean hasMore = false;
        synchronized (sLock) {
            // True only for a non-null, non-empty array; the false case also resets sThreadRunning
            // inside the same lock.
            hasMore = (sAppWidgetIds != null && sAppWidgetIds.length != 0);
            if (!hasMore) {
            	sThreadRunning = false;
            }
            return hasMore;
        }
    }

    /**
     * Returning null refuses binding, so the service is used only through start requests.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // We don't need to bind to this service
    	
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        
        // A null intent or any other action keeps the ids from an earlier start.
        if (intent != null && UpdateService.ACTION_UPDATE_ALL.equals(intent.getAction())) {
            updateAppWidgetIds(appWidgetManager.getAppWidgetIds(new ComponentName(this, StockAppWidgetProvider.class)));  
        }
        
        // The connectivity result decides which of the three widget views is drawn.
        boolean net = isNetworkAvailable(this);
        
        if(net) {
        	String mobile_no = DBUtils.getInstance(getApplicationContext()).getContent("op_station");
        	
        	// A missing "op_station" entry leads to the notice view instead of quote requests.
        	if(mobile_no == null) {
        		
        		updateWhenUnRegister();
        		
        	}else {
        		Log.d(TAG, "开始读取行情信息！");
        		
        		// Only sends requests; the widgets redraw later, when replies reach mHandler after
        		// onStart has returned.
        		loadMyStocks();
        		
        		Log.d(TAG, "行情信息读取结束！");
        		
        		// News is requested only while the shared headline list is empty; after that,
        		// later starts rely on the rotating timer.
        		if(zixunResult == null || zixunResult.size() == 0) {
	        		Log.d(TAG, "开始读取最新资讯！");
	        		
	        		reqLoadInfo();
	        		
	        		Log.d(TAG, "最新资讯读取结束！");
        		}
        	}
        }else {
        	
        	Log.d(TAG, "当前网络连接不可用");
        	
        	updateWhenNetworkDisable();
        }
        
        // Schedule the next update
        Intent updateIntent = new Intent(UpdateService.ACTION_UPDATE_ALL);
        // The explicit class, the same action and request code 0 make getService return a matching
        // PendingIntent, so AlarmManager.set replaces the earlier alarm rather than adding one.
        updateIntent.setClass(this, UpdateService.class);
        PendingIntent pending = PendingIntent.getService(this, 0, updateIntent, 0);

        Time time = new Time();
        long nowMillis = System.currentTimeMillis();
        // The target is now plus updateTimeStock: a start at 1,000,000 ms asks for about 1,005,000
        // ms.
        time.set(Long.parseLong(String.valueOf(updateTimeStock)) + nowMillis);
        long updateMillis = time.toMillis(true);
        
        Log.d(TAG, "request next update at " + updateMillis);

        AlarmManager arm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time even if the device sleeps; the alarm is one-shot, so
        // each run books the next.
        arm.set(AlarmManager.RTC_WAKEUP, updateMillis, pending);
        
        // Stops this start; the alarm booked above is what brings the service back.
        stopSelf();
    }
    
    
    /**
     * Column index of l_serial_no, cached by getData.
     */
    int dx_serial;
    
    /**
     * Column index of vc_title, cached by getData.
     */
    int vc_title_index;
    
    /**
     * Position of the next headline shown by mTimerTask; it wraps back to 0 at the end of the
     * list.
     */
    int zixunindex = 0;
    
    /**
     * Created with no Looper argument while the service is constructed, so it runs on that thread,
     * and the quote and news callbacks run one at a time.
     */
    public Handler mHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		// Replies that carry no ResultDataStruct are ignored.
    		if (msg.obj == null || ((msg.obj instanceof ResultDataStruct) == false)) {
    			return;
    		}
    		
    		ResultDataStruct returnStruct = (ResultDataStruct)msg.obj;
			byte[] pData = returnStruct.m_DataModel;
			
    		Log.d("UpdateService一级句柄：", String.valueOf(msg.what));
    		
			// msg.what picks the reply family: 0 carries a DataHead whose m_nType picks the
			// parser, 2 carries a JDataSet keyed by m_funcId, and 18 is checked for one type only.
			switch (msg.what) {
			case 0://行情数据返回
				DataHead dataHead = returnStruct.m_dataHead;
				
				Log.d("UpdateService二级句柄：", String.valueOf(dataHead.m_nType));
				
				switch (dataHead.m_nType) {
				
				case 513:
					// Parsed against the full codeInfos, then the whole msla, not only the new
					// stocks, is redrawn.
					List<Stock> mStocksPM = Public.parseStockData(null, pData, codeInfos);
				
					fillAutoPushData(mStocksPM);
				
					updateStockWidget(msla);
					break;
					
				case 531:
					AnsConfigReal acfg = new AnsConfigReal(returnStruct.m_DataModel,0);
					// Parsed with the same quoteFieldTypes array used in the HK request, so the
					// fields line up with what was asked for.
					List<Stock> mStocksPMHK = Public.parseGGStockData(acfg, codeInfosHK, quoteFieldTypes);
					fillAutoPushData(mStocksPMHK);
					
					updateStockWidget(msla);
					
					break;
					
				case 1035://获取行情基础数据
					if(codeInfos == null) {
						return;
					}
					
	    			AnsStockBaseData ans = new AnsStockBaseData(pData, 0);
	    			
	    			for(int j = 0; j < codeInfos.length; j++) {
	    				CodeInfo codeInfo = codeInfos[j];
	    				
	    				// Base data is set on the CodeInfo objects themselves, which are the same
	    				// objects placed in the group arrays; codes absent from the reply keep
	    				// what they had.
	    				AnsStockBaseData.BaseData base = ans.getBaseData(codeInfo.getCode());
	    				
	    				if(base != null) {
	    					codeInfo.setBaseData(base);
	    				}
	    			}
					break;
				}
				break;
				
			case 2:
				
				JDataSet ds = returnStruct.ds;
				Log.d("UpdateService二级句柄：", String.valueOf(ds.m_funcId));
				switch (ds.m_funcId) {
				//最新资讯
				case 20526:
						
					// Empty replies are dropped; a reply is accepted only when its first record's
					// l_service_no equals serivceNo.
					if(ds == null || ds.getRecord() == null || ds.getRecord().length == 0){
						return;
					}else{
						int dx_serNo = ds.getIndexByName("l_service_no");
						String service_no = ds.getValue(0, dx_serNo);
						
						if( !service_no.equals(serivceNo)){
							return;
						}else{
						
						mBulletinDs = ds;
						zixunResult = getData();
						
						updatezixunWidget(zixunResult, zixunindex);
						
			            // Starts the headline rotation after one updateTimezixun delay and repeats
			            // it every updateTimezixun ms.
			            mTimer.schedule(mTimerTask, updateTimezixun, updateTimezixun);
												
						}
						
					}
				
					break;
				}
				break;
				
			case 18:
				// Only type 2561 is parsed here, and with the application context rather than
				// null.
				if(returnStruct.m_dataHead.m_nType == 2561) {
					Public.parseStockData(getApplicationContext(), pData, codeInfos);
				} else {
					return;
				}
				break;
			}
			
			
			super.handleMessage(msg);
    	}
    };
    
    /**
     * Keeps records whose fifth column (fixed index 4, not looked up by name) equals serivceNo and
     * copies them into a new JDataSet with ds's fields. Each kept record is appended to the field
     * idList, which is returned, so the list holds the records of every call on this instance.
     */
    public List<String[]> getData() {
    	JDataSet ds = mBulletinDs;
    	
    	int serNoIndex = 4;
    	List<String[]> list = new ArrayList<String[]>();
		
    	for(String[] record : ds.getRecords()){
			if( serivceNo.equals(record[serNoIndex])){
				list.add(record);
			}
		}
    	
    	// Returns null rather than an empty list when nothing matches.
    	if(list.size() == 0) {
    		return null;
    	}
    	
		int[] dims = new int[]{list.size(), ds.getCol()};
		
		// Builds a String[rows][cols]; since its length equals the list size, toArray stores the
		// list's own rows into it. Example: 3 matches over 6 columns gives String[3][6], whose
		// rows become the 3 records.
		String[][] curRecords = (String[][])Array.newInstance(String.class, dims);
		
		list.toArray(curRecords);
		
		JDataSet curDs = new JDataSet();
		
		curDs.setFR(ds.getFields(), curRecords);

		List<String> listData = new ArrayList<String>();
		
		//循环数组，拼装成字符串格式
        for(int i=0;i<curDs.m_records.length;i++){
			String[] record = curDs.m_records[i];
        	//定义变量获取时间索引 
			int vc_info_date = curDs.getIndexByName("l_send_date");
        	date = record[vc_info_date];
        
		    vc_title_index = ds.getIndexByName("vc_title");
			
			String title = record[vc_title_index];
			dx_serial = curDs.getIndexByName("l_serial_no");
			
    		String strUrl = title +"   "+date;
    		listData.add(strUrl);
    		idList.add(record);
		}
        // canFix turns true when at most two "title   date" strings were built.
        if (listData.size() <= 2 || listData ==null){
        	canFix =true;
        }
        return idList;
		
	}
    
    
    List<String[]> idList = new ArrayList<String[]>();
    boolean canFix =false;
    String date;
    
	/**
	 * Reads the saved codes from the "pre_my_stock_key" preferences and resolves each one, first
	 * through QuoteConfig, then through CodeDBUtils. Codes found only in the database go to the HK
	 * group, while known ones split into stock/index and futures. Each non-empty group then gets a
	 * base-data request and a quote request.
	 */
	private void loadMyStocks() {
		final SharedPreferences mPreferences = getSharedPreferences("pre_my_stock_key", Context.MODE_PRIVATE);
		
		final String[] stock_Codes = Tools.getMyStock(mPreferences);
        
		List<Stock> mStocks = new ArrayList<Stock>();
			
        if(mStocks != null) {
        	mStocks.clear();
        }
        
        // With no saved codes, nothing is requested and codeInfos keeps its previous value.
        if(stock_Codes != null) {
    		ArrayList<String> stockCodes = new ArrayList<String>();//自选股代码
    		for (String code : stock_Codes) {
    			stockCodes.add(code);
    		}
    		
    		List<CodeInfo> stock = new ArrayList<CodeInfo>();//沪深
    		List<CodeInfo> stockHK = new ArrayList<CodeInfo>();//港股
    		List<CodeInfo> futures = new ArrayList<CodeInfo>();//期货
    		
    		//按代码获取证券代码信息
    		CodeInfo currStock = null;
    		
    		int size = stockCodes.size();
    		// One slot per saved code, so a code that no lookup resolves, or that is neither
    		// stock, index nor futures, keeps a blank CodeInfo here.
    		codeInfos = new CodeInfo[size];
    		
    		boolean hasCode = false;
    		
    		// j, k and l count the HK, mainland and futures matches, mirroring the three list
    		// sizes.
    		int j = 0, k = 0, l = 0;
    		
    		for (int i = 0; i < size; i++) {
    			hasCode = false;
    			
    			codeInfos[i] = new CodeInfo();
    			
    			String code = stockCodes.get(i);
    			
    			currStock = QuoteConfig.getCodeInfo(this, code);
    			
    			if(currStock == null){
    				currStock = CodeDBUtils.getInstance(this).fetchDataByCodeType(code);
    				if(currStock != null){
    					stockHK.add(currStock);
    					
    					codeInfos[i] = currStock;
    					
    					Stock mStock = new Stock();
    					
    					mStock.setCodeInfo(currStock);
    					
    					// A code already in mStocks is moved to the end instead of being added
    					// twice.
    					for(Stock stockPM : mStocks) {
    						if(stockPM.getCode().equals(mStock.getCode())) {
    							mStocks.remove(stockPM);
    							mStocks.add(stockPM);
    							hasCode = true;
    							break;
    						}
    					}
    					
    					if(!hasCode) {
    						mStocks.add(mStock);
    					}
    					
    					j++;
    				}
    			}else{
    				if(currStock.isStock() || currStock.isIndex()){
    					stock.add(currStock);
    					
    					codeInfos[i] = currStock;
    					
    					Stock mStock = new Stock();
    					
    					mStock.setCodeInfo(currStock);
    					
    					for(Stock stockPM : mStocks) {
    						if(stockPM.getCode().equals(mStock.getCode())) {
    							mStocks.remove(stockPM);
    							mStocks.add(stockPM);
    							hasCode = true;
    							break;
    						}
    					}
    					
    					if(!hasCode) {
    						mStocks.add(mStock);
    					}
    					
    					k++;
    				}else if(currStock.isFutures()){
    					futures.add(currStock);
    					
    					codeInfos[i] = currStock;
    					
    					Stock mStock = new Stock();
    					
    					mStock.setCodeInfo(currStock);
    					
    					for(Stock stockPM : mStocks) {
    						if(stockPM.getCode().equals(mStock.getCode())) {
    							mStocks.remove(stockPM);
    							mStocks.add(stockPM);
    							hasCode = true;
    							break;
    						}
    					}
    					
    					if(!hasCode) {
    						mStocks.add(mStock);
    					}
    					
    					l++;
    				}
    			}
    		}
    		
    		int sizeStock = stock.size();
    		int sizeStockHK = stockHK.size();
    		int sizeFutures = futures.size();
    		
    		// A category array is assigned only when that category has entries; otherwise the
    		// field is left null.
    		codeInfosStock = null;
    		codeInfosHK = null;
    		codeInfosFutures = null;
    		if(sizeStock != 0) {
    			codeInfosStock = new CodeInfo[sizeStock];
    			
    			for(int i = 0; i < sizeStock; i++) {
    				codeInfosStock[i] = stock.get(i);
    			}
    		}
    		
    		if(sizeStockHK != 0) {
    			codeInfosHK = new CodeInfo[sizeStockHK];
    			
    			for(int i = 0; i < sizeStockHK; i++) {
    				codeInfosHK[i] = stockHK.get(i);
    			}
    		}
    		
    		if(sizeFutures != 0) {
    			codeInfosFutures = new CodeInfo[sizeFutures];
    			
    			for(int i = 0; i < sizeFutures; i++) {
    				codeInfosFutures[i] = futures.get(i);
    			}
    		}
    		
			// HK quotes use the field-list request with quoteFieldTypes, while futures and
			// mainland use getQuoteData.
			if(codeInfosFutures != null) {
				BusinessAPI.getFuturesBaseData(codeInfosFutures, mHandler);//去通信取基础信息
				BusinessAPI.getQuoteData(codeInfosFutures, mHandler);//取实时行情
			}
    		
			if(codeInfosHK != null) {
				BusinessAPI.getHKBaseData(codeInfosHK, mHandler);
				BusinessAPI.getRealDataAndSetFields(codeInfosHK, mHandler, NetManager.ConnType.HKSTOCK, quoteFieldTypes);
			}
    		
	         
			if(codeInfosStock != null) {
				BusinessAPI.getQuoteBaseData(codeInfosStock, mHandler);
				BusinessAPI.getQuoteData(codeInfosStock, mHandler);
			}
        }
	}
	
	/**
	 * Runs on mTimer's thread, not the handler's. With 3 headlines it shows items 0, 1, 2, 0, and
	 * so on.
	 */
	TimerTask mTimerTask = new TimerTask() {
		
		@Override
		public void run() {
			// cycle through the news items, wrapping around at the end
			if(zixunindex >= zixunResult.size()) {
				zixunindex = 0;
			}
			
			updatezixunWidget(zixunResult, zixunindex);
			
			zixunindex++;
		}
	}; 
	
	/**
	 * Merges into the static msla by stock name. A stock whose name is already present replaces
	 * that entry in place; new names are appended. Entries whose code is no longer in codeInfos
	 * are dropped first.
	 */
	public void fillAutoPushData(List<Stock> autoPushStocks) {
    	// A null list leaves msla untouched, without pruning.
    	if(autoPushStocks != null){
    		// Walks backwards so each removal does not shift entries that are still unvisited.
    		for (int j = msla.size() - 1; j >= 0; j--) {
    			if (!isInCodeInfos(msla.get(j))) {
    				msla.remove(j);
    			}
    		}
    		if(msla.size() == 0){
    			// When msla is empty the input is added as is, without any name matching.
    			msla.addAll(autoPushStocks);

    		}else{
    			for (int i = 0; i < autoPushStocks.size(); i++) {
    				boolean find = false;
        			
    				String name = autoPushStocks.get(i).getName();
        				
        			for (int j = 0; j < msla.size(); j++){
        				// Matching is by name, not by code: msla [A, B] merged with [B', C] gives
        				// [A, B', C].
        				if (name.equals(msla.get(j).getName())) {
        					msla.set(j, autoPushStocks.get(i));
        					find = true;
        					break;
        				}
        			}
        				
        			if (!find) {
        				msla.add(autoPushStocks.get(i));
        			}
    			}
    		}
    	}
    }

	private boolean isInCodeInfos(Stock stock) {
		// Until codeInfos exists, nothing is pruned.
		if (codeInfos == null) {
			return true;
		}
		for (CodeInfo codeInfo : codeInfos) {
			// Once codeInfos exists, entries with a null code are always removed.
			if (stock.getCode() != null && stock.getCode().equals(codeInfo.getCode())) {
				return true;
			}
		}
		return false;
	}

	public void updateStockWidget(List<Stock> stocksList) {
		Log.d(TAG, "更新自选股票" + String.valueOf(stocksList.size()) + "个");
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        
        for(int i = 0; i < sAppWidgetIds.length; i++) {
        	int appWidgetId = sAppWidgetIds[i];
	            // The provider builds one view per widget; a null view leaves that widget
	            // unchanged.
	            RemoteViews updateViews = StockAppWidgetProvider.updateAppWidget(this, appWidgetManager, appWidgetId, stocksList);
	            
	            if(updateViews != null) {
	            	appWidgetManager.updateAppWidget(appWidgetId, updateViews);
	            }
        }
    }
	
	/**
	 * The parameter hides the field of the same name; only the record at that index is shown, so
	 * it must be below the list size.
	 */
	public void updatezixunWidget(List<String[]> zixunlist, int zixunindex){
		Log.d(TAG, "更新最新资讯" + String.valueOf(zixunlist.size()) + "个");
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		
        for(int i = 0; i < sAppWidgetIds.length; i++) {
        	int appWidgetId = sAppWidgetIds[i];
        	
        	RemoteViews updateViews = StockAppWidgetProvider.updatezixunWidget(this, appWidgetManager, appWidgetId, zixunlist.get(zixunindex));
            
        	if(updateViews != null) {
            	appWidgetManager.updateAppWidget(appWidgetId, updateViews);
            }
        	
        }
    }
	
	/**
	 * 当网络不可用的时候的提示
	 */
	public void updateWhenNetworkDisable() {
		Log.d(TAG, "当前网络不可用，输出提示信息！");
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        
        for(int i = 0; i < sAppWidgetIds.length; i++) {
        	int appWidgetId = sAppWidgetIds[i];
        	
            // Each widget gets the no-network view from the provider; a null view skips that
            // widget.
            RemoteViews updateViews = StockAppWidgetProvider.updateWidgetWhenNetworkDisable(this, appWidgetManager, appWidgetId);
            
            if(updateViews != null) {
            	appWidgetManager.updateAppWidget(appWidgetId, updateViews);
            }
        }
	}
	
	/**
	 * 当用户没有手机激活的时候的显示提示
	 */
	public void updateWhenUnRegister() {
		Log.d(TAG, "用户没有手机激活，输出提示信息！");
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        
        for(int i = 0; i < sAppWidgetIds.length; i++) {
        	int appWidgetId = sAppWidgetIds[i];
            
        	// Each widget gets the not-activated view from the provider; a null view skips that
        	// widget.
        	RemoteViews updateViews = StockAppWidgetProvider.updateWidgetWhenUnRegister(this, appWidgetManager, appWidgetId);
            
        	if(updateViews != null) {
            	appWidgetManager.updateAppWidget(appWidgetId, updateViews);
            }
        }
	}
	
	/**
	 * An enabled Wi-Fi radio counts as available without further checks. Otherwise there must be
	 * an active network. If that network has extra info, it must be connected and the info must
	 * not contain "wap" in any case. An active network with null extra info counts as available.
	 */
	private boolean isNetworkAvailable(Context ctx) {
        boolean isNetWorkReady = true;
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!isWifiEnable(ctx)) {
            if (cm == null) {
                isNetWorkReady = false;
            } else {
                NetworkInfo netinfo = cm.getActiveNetworkInfo();
                if (netinfo != null) {
                	Log.d("当前默认的连接信息", String.valueOf(netinfo.getExtraInfo()));

                    if (netinfo.getExtraInfo() != null
                            && (!netinfo.isConnected() || (netinfo
                                    .getExtraInfo().toLowerCase()
                                    .contains("wap")))) {
                        isNetWorkReady = false;
                    }
                } else {
                    isNetWorkReady = false;
                }                
            }        
        }
        return isNetWorkReady;
    }
	
    private boolean isWifiEnable(Context ctx) {
        WifiManager wifi = (WifiManager) ctx
                .getSystemService(Context.WIFI_SERVICE);
        // Reports whether the radio is switched on, not whether it is connected.
        return wifi.isWifiEnabled();
    }
    
    /**
     * True only when the active network is connected and its extra info contains "wap" in any
     * case.
     */
    private boolean isNetworkWap(Context ctx) {
        boolean isNetWap = false;
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netinfo = cm.getActiveNetworkInfo();
            if (netinfo != null) {
                if (netinfo.getExtraInfo() != null
                        && (netinfo.isConnected() && (netinfo.getExtraInfo()
                                .toLowerCase().contains("wap")))) {
                    isNetWap = true;
                }                
            }
        }
        return isNetWap;
    }

	/**
	 * 读取本地保存的数据并发送资讯请求
	 */
	private void reqLoadInfo() {

		// A dataset is read from local storage under saveKeyId; requestInfo is sent whether or not
		// one is found.
		mInfoTabDs = GMethod.readDsFormFile(this, saveKeyId);

		if (mInfoTabDs == null) {
			senderId = BusinessAPI.requestInfo("100", mHandler, "H");
		} else {
			int dx = mInfoTabDs.getIndexByName("l_service_no");
			// Needs an l_service_no column and exactly one row; otherwise serivceNo keeps its
			// previous value and no title request is sent.
			if(dx != -1 && mInfoTabDs.getRow() == 1) {
				serivceNo = mInfoTabDs.getValue(0, dx);
				/**请求获取最新资讯*/
				BusinessAPI.requestF10Title(null, serivceNo, serivceNo, "", "15", mHandler);
			}
			
			
			senderId = BusinessAPI.requestInfo("100", mHandler, "H");
		}
		
	}
}
