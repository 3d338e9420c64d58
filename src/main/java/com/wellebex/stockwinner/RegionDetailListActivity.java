/*
 * Lists the member codes of a region named by two intent extras and keeps their quotes updating.
 * Each resume requests the region's code list. The mHandler reply of type 1038 fills codeArray and
 * starts loadMyStocks. That method sorts the codes into stock/index, HK and futures groups,
 * rebuilds the adapter, and requests base data and auto-pushed quotes for each group. Later
 * replies on the same handler attach base data to codeInfos and merge parsed quotes into msla, and
 * onPause cancels all three auto-push streams. codeInfos, the group arrays and mStocks are shared
 * between loadMyStocks and the handler, so replies are read against the most recent load.
 */
package com.wellebex.stockwinner;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.wellebex.stockwinner.util.CommUtil;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.BaseStockAdapter;
import com.wellebex.stockwinner.widget.MyStockView;
import com.wellebex.stockwinner.widget.Stock;
import com.wellebex.stockwinner.widget.StockLoading;

import java.util.ArrayList;
import java.util.List;

public class RegionDetailListActivity extends AbstractListActivity {

    /**
     * Member codes from the last 1038 reply; getCodesStr reads it, so it must be set before
     * loadMyStocks runs.
     */
    private ArrayList<CodeInfo> codeArray;
    /**
     * One entry per region code, in codeArray order; a code that no lookup resolves keeps a blank
     * CodeInfo. The handler matches base data and parses quotes against this array.
     */
    private CodeInfo[] codeInfos;
    /**
     * Group arrays passed to the quote, HK and futures connections; each is reassigned only when
     * its group has members.
     */
    private CodeInfo[] codeInfosStock;
    private CodeInfo[] codeInfosHK;
    private CodeInfo[] codeInfosFutures;

    Button mMoreButton;
    TextView mEmptyTV;

	/**
	 * Secondary region name from the intent, used both as the second half of the region request
	 * key and as the screen title.
	 */
	private String title;
	// 港股实时行情请求的字段
	private short[] fieldIds = {0, 1, 132, 2};
	
    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        // Only sets up the list here; loading is left to onResume so that returning to the screen
        // reloads the region.
        setContentView(R.layout.my_stock_activity);
        title = getIntent().getStringExtra("secondary_region_name");
        getListView().setOnCreateContextMenuListener(this);
        getListView().setEmptyView(findViewById(R.id.empty));
        getListView().setTextFilterEnabled(false);

        getListView().requestFocus();
        getListView().requestFocusFromTouch();
        getListView().setItemsCanFocus(true);
        // Same view as the list's empty view, so text written to it shows only while the adapter
        // has no rows.
        mEmptyTV = (TextView) findViewById(R.id.empty);
        loadContextMenuButton(null);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, because onPause cancels the auto-push subscriptions that keep
        // the rows current.
        loadRegionCodes();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All three connection types are cancelled whichever groups the last load actually
        // subscribed.
        BusinessAPI.setCancelAutoPush(mHandler, NetManager.ConnType.Quote);
        BusinessAPI.setCancelAutoPush(mHandler, NetManager.ConnType.Futures);
        BusinessAPI.setCancelAutoPush(mHandler, NetManager.ConnType.HKSTOCK);
    }

    @Override
    public AdapterView.OnItemClickListener getMenuGridOnItemClickListener() {
        // No grid menu click listener is supplied for this screen.
        return null;
    }

    /**
     * 请求板块的成分股代码
     */
    private void loadRegionCodes() {
    	// The dialog is closed by the first 513 or 531 reply, by an empty code list, or by
    	// loadMyStocks when no code resolves into any group.
    	showProgressDialog();
        // The key joins the first-level and secondary names with '|', e.g. "A" and "B" give "A|B".
        BusinessAPI.getRegionInfo(getIntent().getStringExtra("stair_region_name") + "|" + title,mHandler);
    }
    
    
	private void loadMyStocks() {
        mEmptyTV.setText("");
        String[] stock_Codes = getCodesStr();
        if (mStocks != null)
            mStocks.clear();
        if (stock_Codes == null) {

        	FillTableData();

            mEmptyTV.setText("没有股票");
        } else {
            ArrayList<String> stockCodes = new ArrayList<String>();
            for (String code : stock_Codes) {
            	stockCodes.add(code);
            }
            ArrayList<CodeInfo> stock = new ArrayList<CodeInfo>();
            ArrayList<CodeInfo> stockHK = new ArrayList<CodeInfo>();
            ArrayList<CodeInfo> futures = new ArrayList<CodeInfo>();
            int i = 0, j = 0, k = 0, l = 0, size = stockCodes.size(), sizeStock, sizeStockHK, sizeFutures;
            codeInfos = new CodeInfo[size];
            CodeInfo currStock;
            for (i = 0; i < size; i++) {
            	boolean hasCode = false;
            	// Pre-filled so that a code no lookup resolves still leaves a non-null slot in
            	// codeInfos.
            	codeInfos[i] = new CodeInfo();
                String code = stockCodes.get(i);
                // QuoteConfig is tried first; on null the CodeDBUtils lookup is used, and any code
                // found that way is handled as an HK code.
                currStock = QuoteConfig.getCodeInfo(getApplicationContext(), code);
                if (null == currStock) {
                	currStock = CodeDBUtils.getInstance(getApplicationContext()).fetchDataByCodeType(code);
                	if (currStock != null) {
	                    stockHK.add(currStock);
	                    codeInfos[i] = currStock;
	                    Stock mStock = new Stock();
	                    mStock.setCodeInfo(currStock);
	                    // An existing row with the same code is moved to the end instead of
	                    // duplicated, e.g. codes [X, Y, X] leave mStocks as [Y, X].
	                    for(Stock stockPM : mStocks){
	                    	if(stockPM.getCode().equals(mStock.getCode())){
	                    		mStocks.remove(stockPM);
	                    		mStocks.add(stockPM);
	                    		hasCode = true;
	                    		break;
	                    	}
	                    }
	                    if(!hasCode){
	                 	   mStocks.add(mStock);
	                    }
	                    j++;
                	}
                } else if (currStock.isStock() || currStock.isIndex()) {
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
                    if(!hasCode){
                 	   mStocks.add(mStock);
                    }
                    k++;
                } else if (currStock.isFutures()) {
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
                    if(!hasCode){
                 	   mStocks.add(mStock);
                    }
                    l++;
                }
            }
    		//填充没有基础数据的table
    		FillTableData();
    		
    		sizeStock = stock.size();
    		sizeStockHK = stockHK.size();
    		sizeFutures = futures.size();
    		// 开始获取新的数据
    		if (sizeStock != 0) {
    			// Each group list is copied into an array because the BusinessAPI requests take
    			// CodeInfo[].
    			this.codeInfosStock = new CodeInfo[sizeStock];
    			for (i = 0; i < sizeStock; i++) {
    				codeInfosStock[i] = stock.get(i);
    			}
    		}
    		if (sizeStockHK != 0) {
    			this.codeInfosHK = new CodeInfo[sizeStockHK];
    			for (i = 0; i < sizeStockHK; i++) {
    				codeInfosHK[i] = stockHK.get(i);
    			}
    		}
    		if (sizeFutures != 0) {
    			this.codeInfosFutures = new CodeInfo[sizeFutures];
    			for (i = 0; i < sizeFutures; i++) {
    				codeInfosFutures[i] = futures.get(i);
    			}
    		}
    		
    		// Each group gets a base-data request and an auto-push quote subscription on its own
    		// connection; the HK subscription passes the fieldIds list.
    		if (null != codeInfosFutures) {
    			BusinessAPI.getFuturesBaseData(this.codeInfosFutures, mHandler);
    			BusinessAPI.getQuoteDataWithAuto(this.codeInfosFutures, mHandler, NetManager.ConnType.Futures);
                System.out.println("*****" + codeInfosFutures.length);
            }
            if (null != codeInfosHK) {
            	BusinessAPI.getHKBaseData(this.codeInfosHK, mHandler);
            	BusinessAPI.getRealDataAndSetFieldsAuto(codeInfosHK, mHandler, NetManager.ConnType.HKSTOCK, fieldIds);
                System.out.println("*****" + codeInfosHK.length);
            }
            if (null != codeInfosStock) {
            	BusinessAPI.getQuoteBaseData(this.codeInfosStock, mHandler);
            	BusinessAPI.getQuoteDataWithAuto(this.codeInfosStock, mHandler, NetManager.ConnType.Quote);
                System.out.println("*****" + codeInfosStock.length);
            }
            // With no resolved code no reply will arrive, so the dialog is closed here.
            if (sizeStock == 0 && sizeStockHK == 0 && sizeFutures == 0) {
            	dismissProgressDialog();
            }
        }
    }

    protected void fillAutoPushData(List<Stock> autoPushStocks) {
        // Pushes that arrive before the first adapter exists are dropped.
        if (msla != null) {
            msla.addUpdateListItems(autoPushStocks);
        }

    }

    /**
     * 针对于没有基础数据
     */
    protected void FillTableData() {
        // A new adapter replaces any previous one on each call, so rows from the earlier adapter
        // and their pushed updates are discarded.
        msla = new BaseStockAdapter<MyStockView>(this, MyStockView.class);
        msla.setListItems(mStocks);
        setListAdapter(msla);
    }

    /**
     * Bound to the thread that creates the activity. msg.what selects the reply family and the
     * DataHead type selects the payload; an obj that is not a ResultDataStruct is ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.obj != null && (msg.obj instanceof ResultDataStruct)) {
                ResultDataStruct returnStruct = (ResultDataStruct) msg.obj;

                byte[] pData = returnStruct.m_DataModel;
                switch (msg.what) {
                case 0: {
                    DataHead dataHead = returnStruct.m_dataHead;
                    switch (dataHead.m_nType) {
                    case 1035:// 股票基础数据
                        // Base data that arrives before any load has filled codeInfos is dropped.
                        if (codeInfos == null) {
                            return;
                        }
                        AnsStockBaseData ans = new AnsStockBaseData(pData, 0);
                        // Entries are matched by code string, and an entry missing from the reply
                        // keeps its earlier base data.
                        for (CodeInfo codeInfo : codeInfos) {
                            AnsStockBaseData.BaseData base = ans.getBaseData(codeInfo.getCode());
                            if (base != null) {
                                codeInfo.setBaseData(base);
                            }
                        }
                        break;
                    case 513:// 股票实时行情
                    	dismissProgressDialog();
                    	System.out.println("*****codeInfos*****" + codeInfos.length + "*****" + codeInfos[0]);
                        // Parsed against the whole codeInfos array and merged into the adapter
                        // through updateTable.
                        List<Stock> mStocksPM = Public.parseStockData(getApplicationContext(),pData,
                                codeInfos);
                        if (null != mStocksPM && !mStocksPM.isEmpty())
                            System.out.println("*****mStocksPM*****" + mStocksPM.size() + "*****" + mStocksPM.get(0));
                        if (null == mStocksPM)
                            return;
                        updateTable(mStocksPM);
                        break;
                    case 531:
                    	dismissProgressDialog();
                    	AnsConfigReal acfg = new AnsConfigReal(returnStruct.m_DataModel, 0);
                        // HK replies are parsed against codeInfosHK with the same fieldIds used in
                        // the subscription, so the two must stay in step.
                        List<Stock> mStocksPMHK = Public.parseGGStockData(acfg,codeInfosHK,fieldIds);
                        if (null == mStocksPMHK) {
                            return;
                        }
                        updateTable(mStocksPMHK);
                        break;
                    default:
                        break;
                    }
                }
                    break;
                case 4: {
                    DataHead dataHead = returnStruct.m_dataHead;

                    switch (dataHead.m_nType) {
                    case 1038: {
                        // A null or empty list ends the load with no rows; otherwise loadMyStocks
                        // sends the per-group requests.
                        codeArray = CommUtil.parseRegionInfo(pData);
                        if(codeArray!=null&&codeArray.size()!=0){
                        	loadMyStocks();
                        }else{
                        	dismissProgressDialog();
                        }
                        break;
                    }
                    default:
                        break;
                    }
                }
                    break;
                case 18: {
                    DataHead dataHead = returnStruct.m_dataHead;
                    switch (dataHead.m_nType) {
                    case 2561:
                        // Pushed quotes are parsed against codeInfos in the same way as the 513
                        // reply and merged row by row.
                        List<Stock> autoPushStocks = Public.parseStockData(getApplicationContext(),
                                pData, codeInfos);
                        fillAutoPushData(autoPushStocks);
                        break;
                    default:
                        // Other push types return before super.handleMessage, unlike the unmatched
                        // cases of the other branches.
                        return;
                    }
                }
                    break;
                default:
                    break;
                }
                // Reached by every handled or unmatched type except the early returns above.
                super.handleMessage(msg);
            }
        }
    };

    @Override
    public CharSequence getCustomeTitle() {
        return title;
    }

    @Override
    protected void onListItemClick(android.widget.ListView l, android.view.View v, int position,
            long id) {
        // Looks the row up by id rather than position; StockLoading placeholder rows do nothing
        // when tapped.
        Object model = msla.getItem((int) id);
        if (model instanceof StockLoading)
            return;
        Tools.openFenshiActivity(this, (Stock) model);
    }

    @Override
    public List<MenuItem> getMoreMenuItems() {
        return Tools.getDaPanCM();
    }

    @Override
    protected List<MenuItem> getContextMenuItems() {
        return Tools.getDaPanMM();
    };

    public void updateTable(List<Stock> list) {
        // Needs msla to exist; loadMyStocks builds it through FillTableData before sending any
        // quote request.
        msla.addUpdateListItems(list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获得代码串
     */
    private String[] getCodesStr() {
        // Needs codeArray set, which the handler does before calling loadMyStocks; order is kept,
        // e.g. entries X and Y give {"X", "Y"}.
        String str[] = new String[codeArray.size()];
        for (int i = 0; i < codeArray.size(); i++) {
            str[i] = codeArray.get(i).getCode();
            System.out.println("str[i]==" + str[i]);
        }
        return str;
    }
}
