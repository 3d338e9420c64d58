/*
 * Shows the user's watchlist on the home screen as tappable rows with live quotes, in one of three
 * display modes chosen by the type passed to getView. getView inflates the layout and must run
 * first, since OnCreate, OnResume and every redraw use it. OnResume reads the stock codes from the
 * "pre_my_stock_key" preferences and either shows a placeholder or calls loadMyStocks. That method
 * sorts the codes into stock/index, HK and futures groups and asks BusinessAPI for base data and
 * pushed quotes. Replies reach ReceiveData, which parses them against codeInfos, merges them into
 * mStocks through updateData and rebuilds the rows, while resetLayout sizes the layout for the
 * mode.
 */
package com.wellebex.stockwinner.home;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.CodeDBUtils;
import com.wellebex.stockwinner.widget.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * <dl>
 * <dt>
 * 类类型：MyStockWidget</dt> <dd>描述：我的自选股Widget，提供三种显示模式（固定；滚动；轮训）</dd>
 * </dl>
 * 
 */
public class MyStockWidget extends DataInterface {

	/** 当前上下文activity */
	private Activity mActivity;
	/**
	 * Display mode from getView: 0 is fixed, 1 scrolls and fills the remaining space with weight
	 * 1, and 2 scrolls with a height capped by screen size.
	 */
	private int mType;
	
	private List<Stock> mStocks = new ArrayList<Stock>();	// 自选股列表
	
	/**
	 * Set true by ReceiveData when two or fewer stocks come back, and by resetLayout in mode 2
	 * just before it is tested.
	 */
	boolean canFix = false;
	
	/**
	 * Preference strings from the last and the current loadMyStocks call; comparing them decides
	 * whether the groups are rebuilt.
	 */
	private String preStocks, currentStocks;

	/**
	 * 股票信息参数数组
	 */
	private short[] quoteFieldIds = new short[] { 0, 1, 132, 2 };

	protected SharedPreferences mPreferences;

	/**
	 * Root view from getView; its container child holds one HomeMyStockView per stock.
	 */
	ViewGroup layout;

	/**
	 * Every listed code in preference order, used to parse quote replies; both loadMyStocks and
	 * getAutoPushCodeinfos replace it.
	 */
	private CodeInfo[] codeInfos;
	/**
	 * Per-market subsets built by loadMyStocks; each stays null when its market has no codes, so
	 * no request is sent for it.
	 */
	private CodeInfo[] codeInfosStock;
	private CodeInfo[] codeInfosHK;
	private CodeInfo[] codeInfosFutures;

	public MyStockWidget(Activity activity, Handler handler) {
		super(activity, handler);
		mActivity = activity;
	}

	@Override
	public void OnCreate() {
		resetLayout();
		mPreferences = activity.getSharedPreferences("pre_my_stock_key",
				Activity.MODE_PRIVATE);
	}

	@Override
	public void OnPause() {

	}

	@Override
	public void OnResume() {
		// 恢复自选股的请求
		mPreferences = activity.getSharedPreferences("pre_my_stock_key",
				Activity.MODE_PRIVATE);

		String stockCodes[] = Tools.getMyStock(mPreferences);
		if (stockCodes == null) {
			// With no saved codes the rows are replaced by a centered placeholder text.
			ViewGroup container = (ViewGroup) layout.findViewById(R.id.container);
			container.removeAllViews();

			TextView txt = new TextView(activity.getApplicationContext());
			txt.setText("无自选股列表");
			txt.setTextColor(0xff56666D);
			txt.setPadding(0, 3, 0, 0);
			txt.setTextSize(25);
			txt.setGravity(Gravity.CENTER_HORIZONTAL);

			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			container.addView(txt, lp1);
			
			resetLayout();
		} else {
			this.resetLayout();	// 重置MyStockWidget的layout的LayoutParams
			
			loadMyStocks();
		}
	}
	
	/**
	 * 重置MyStockWidget的layout的LayoutParams，按模式和屏幕分辨率设置其大小
	 */
	@SuppressWarnings("deprecation")
	private void resetLayout(){
		// 模式2：分辨率为 320*480，240*320 时股票数达到3个则固定高度，分辨率为 480*800 及其他分辨率时股票数达到5个则固定高度；
		// 没有股票时高度为46

		DisplayMetrics dm = new DisplayMetrics();		
		// Screen size in pixels picks the height rule for mode 2.
		WindowManager WM = (WindowManager) mActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);    
		WM.getDefaultDisplay().getMetrics(dm);
		Log.d("--------屏幕分辨率为:", "----" + dm.widthPixels + " * " + dm.heightPixels);		
		
		mPreferences = activity.getSharedPreferences("pre_my_stock_key",
				Activity.MODE_PRIVATE);

		String stockCodes[] = Tools.getMyStock(mPreferences);
		switch (mType) {
		case 0:	// 固定模式
			ViewGroup.LayoutParams lp;
			// Mode 0 installs fresh params, while modes 1 and 2 edit the existing ones, so for
			// those the layout must already carry LinearLayout.LayoutParams.
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(lp);
			break;
		case 1: 
			lp = layout.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			((LinearLayout.LayoutParams) lp).weight = 1;
			break;
		case 2:
			canFix  = true;
			
			if (canFix) {
				lp = layout.getLayoutParams();
				// Heights are in pixels. On 320x480 or 240x320, three or more codes give 139; on
				// 480x800, five or more give 220; on any other screen, five or more give 260.
				// Fewer codes wrap the content and no codes give 46, so for example 6 codes on a
				// 720x1280 screen yield 260.
				if (dm.widthPixels == 320 && dm.heightPixels == 480) {
					if (stockCodes == null) {
						lp.height = 46;
					} else if (stockCodes.length >= 3) {
						lp.height = 139;
					} else {
						lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}
				} else if(dm.widthPixels == 240 && dm.heightPixels == 320){
					if (stockCodes == null) {
						lp.height = 46;
					} else if (stockCodes.length >= 3) {
						lp.height = 139;
					} else {
						lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}
				} else if (dm.widthPixels == 480 && dm.heightPixels == 800) {
					if (stockCodes == null) {
						lp.height = 46;
					} else if (stockCodes.length >= 5) {
						lp.height = 220;
					} else {
						lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}
				}
				else {		
					if (stockCodes == null) {
						lp.height = 46;
					} else if (stockCodes.length >= 5) {
						lp.height = 260;
					} else {
						lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}
				}
				((LinearLayout.LayoutParams) lp).weight = 0;
			}
			
			break;
		}		
	}

	@Override
	public void ReceiveData(int nType, ResultDataStruct resultStruct) {
		DataHead dataHead;
		List<Stock> tempStocks = null;
		List<Stock> tempStocks2 = null;

		switch (nType) {
		case 11:
			// A parse failure leaves the list null, which updateMyStockData ignores, so the old
			// rows stay.
			try {
				tempStocks = Public.parseStockData(activity.getApplicationContext(),
						resultStruct.m_DataModel, codeInfos);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 行情刷新后，更新UI:
			updateMyStockData(tempStocks, layout);

			// Pushed updates also re-run the size rules for the current mode.
			this.resetLayout();	// 重置MyStockWidget的layout的LayoutParams
			break;
		case 0:
			dataHead = resultStruct.m_dataHead;
			switch (dataHead.m_nType) {
			case 513:
				
				try {
					tempStocks2 = Public.parseStockData(activity.getApplicationContext(),
							resultStruct.m_DataModel, codeInfos);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 行情刷新后，更新UI:
				updateMyStockData(tempStocks2, layout);

				
				if (mStocks.size() <= 2 && mStocks.size() >= 0) {
					canFix  = true;
				}
				
				this.resetLayout();	// 重置MyStockWidget的layout的LayoutParams
				break;
			// Base data is matched by code and stored on the shared CodeInfo objects; codes
			// missing from the reply keep what they had, and the current rows are then redrawn.
			case 1035: // 基本信息
				if (codeInfos != null) {
					AnsStockBaseData ans = new AnsStockBaseData(
							resultStruct.m_DataModel, 0);
					for (CodeInfo codeInfo : codeInfos) {
						AnsStockBaseData.BaseData base = ans
								.getBaseData(codeInfo.getCode());
						if (base != null) {
							codeInfo.setBaseData(base);
						}
					}
					updateMyStockData(mStocks, layout);
				}
				break;
			}
			break;

		case 18:
			dataHead = resultStruct.m_dataHead;
			switch (dataHead.m_nType) {
			case 2561:

				try {
					tempStocks2 = Public.parseStockData(activity.getApplicationContext(),
							resultStruct.m_DataModel, codeInfos);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This reply path redraws rows but leaves the layout size unchanged.
				updateMyStockData(tempStocks2, layout);

				if (tempStocks2 != null && tempStocks2.size() <= 2 && tempStocks2.size() >= 0) {
					canFix  = true;
				}
			
				break;
			}
			break;
		}
	}

	@Override
	public CodeInfo[] getAutoPushCodeinfos() {
		// Codes are resolved only through QuoteConfig, so codes found only in CodeDBUtils are left
		// out. The result also replaces the codeInfos field used for parsing, and null is returned
		// when no codes are saved.
		String[] stockCodes = Tools.getMyStock(mPreferences);
		CodeInfo[] localCodeInfos = null;
		if (stockCodes == null) {
			return null;
		} else {
			List<CodeInfo> codeInfoList = new ArrayList<CodeInfo>();
			int count = stockCodes.length;
			String code = "";
			CodeInfo currStock = null;
			for (int i = 0; i < count; i++) {
				code = stockCodes[i];
				currStock = QuoteConfig.getCodeInfo(
						activity.getApplicationContext(), code);
				if (currStock != null) {
					codeInfoList.add(currStock);
				}
			}
			codeInfos = new CodeInfo[codeInfoList.size()];
			codeInfoList.toArray(codeInfos);
			localCodeInfos = codeInfos;
		}
		return localCodeInfos;
	}

	/**
	 * 加载我的自选股
	 */
	public void loadMyStocks() {		
		String stockCodes[] = Tools.getMyStock(mPreferences);  //从sharedpreference中取出自选股
		currentStocks = Tools.getMyStockStrings(mPreferences);
		boolean isStockCodesChanged = false;
		// The list counts as changed on the first call, while preStocks is null, or when both
		// strings exist and differ. A null current string after a non-null one counts as
		// unchanged, and the old groups are reused.
		if (preStocks == null || (preStocks != null && currentStocks != null && !preStocks.equals(currentStocks))) {
			isStockCodesChanged = true;
		}
		preStocks = currentStocks;
		
		if (!isStockCodesChanged) {
			// With an unchanged list the existing groups are subscribed again, and base data is
			// fetched first for any group that still lacks it.
			if (codeInfosFutures != null) {
				if (!hasAllCodeInited(codeInfosFutures)) {
					BusinessAPI.getFuturesBaseData(codeInfosFutures, mHandler);
				}
				
				BusinessAPI.getQuoteDataWithAuto(codeInfosFutures, mHandler, NetManager.ConnType.Futures);
			}

			if (codeInfosHK != null) {
				if (!hasAllCodeInited(codeInfosHK)) {
					BusinessAPI.getHKBaseData(codeInfosHK, mHandler);
				}
				
				BusinessAPI.getRealDataAndSetFieldsAuto(codeInfosHK, mHandler, NetManager.ConnType.HKSTOCK, quoteFieldIds);				
			}

			if (codeInfosStock != null) {
				if (!hasAllCodeInited(codeInfosStock)) {
					BusinessAPI.getQuoteBaseData(codeInfosStock, mHandler);
				}
				
				BusinessAPI.getQuoteDataWithAuto(codeInfosStock, mHandler, NetManager.ConnType.Quote);
			}

		} else {
			
			if (mStocks != null) {
				// Rows are rebuilt from scratch in preference order.
				mStocks.clear();
			}
			
			ArrayList<String> tmpcodes = new ArrayList<String>();
			for (String code : stockCodes) {
				tmpcodes.add(code);
			}
			
			ArrayList<CodeInfo> tmpstockcodes = new ArrayList<CodeInfo>();
			ArrayList<CodeInfo> tmpstockcodesHK = new ArrayList<CodeInfo>();
			ArrayList<CodeInfo> tmpstockcodesFutures = new ArrayList<CodeInfo>();
			
			int datasize = tmpcodes.size();
			CodeInfo currStock = null;
			
			codeInfos = new CodeInfo[datasize];
			int countStock = 0;
			int countHK = 0;
			int countFutures = 0;
			
			for (int i = 0; i < datasize; i ++) {
				boolean flag = false;
				
				// Codes that match no group keep this empty CodeInfo and get no row.
				codeInfos[i] = new CodeInfo();				
				String current = tmpcodes.get(i);
				
				// QuoteConfig is tried first; a code unknown there is looked up in CodeDBUtils
				// and, if found, placed in the HK group. Stocks and indexes go to the stock group,
				// futures to the futures group, and other kinds are skipped.
				currStock = QuoteConfig.getCodeInfo(mActivity, current);
				if (currStock == null) {
					currStock = CodeDBUtils.getInstance(mActivity).fetchDataByCodeType(current);
					if (currStock != null) {
						tmpstockcodesHK.add(currStock);
						codeInfos[i] = currStock;
						Stock mStock = new Stock();
						mStock.setCodeInfo(currStock);
						// A code listed twice gets one row: the earlier entry is moved to the end
						// instead of a second being added. The removal is followed at once by
						// break, so iteration stops before it reaches the changed list.
						for (Stock stockPM: mStocks) {
							if(stockPM.getCode().equals(mStock.getCode())) {
								mStocks.remove(stockPM);
								mStocks.add(stockPM);
								flag = true;
								break;	
							}
						}
						if (!flag) {
							mStocks.add(mStock);
						}
						countHK ++;
					}
				} else {
					if (currStock.isStock() || currStock.isIndex()) {
						tmpstockcodes.add(currStock);
						codeInfos[i] = currStock;
						Stock mStock = new Stock();
						mStock.setCodeInfo(currStock);
						for (Stock stockPM: mStocks) {
							if(stockPM.getCode().equals(mStock.getCode())) {
								mStocks.remove(stockPM);
								mStocks.add(stockPM);
								flag = true;
								break;	
							}
						}
						if (!flag) {
							mStocks.add(mStock);
						}
						countStock ++;
					} else if (currStock.isFutures()){
						tmpstockcodesFutures.add(currStock);
						codeInfos[i] = currStock;
						Stock mStock = new Stock();
						mStock.setCodeInfo(currStock);
						for (Stock stockPM: mStocks) {
							if(stockPM.getCode().equals(mStock.getCode())) {
								mStocks.remove(stockPM);
								mStocks.add(stockPM);
								flag = true;
								break;	
							}
						}
						if (!flag) {
							mStocks.add(mStock);
						}
						countFutures ++;
					}
				}
			}
			
			// Passing mStocks itself makes every entry match in updateData, so rows are drawn at
			// once with codes only, before any quote arrives; with an empty list nothing is
			// redrawn.
			updateMyStockData(mStocks, layout);
			int stockSize = tmpstockcodes.size();
			int hkSize = tmpstockcodesHK.size();
			int futuresSize = tmpstockcodesFutures.size();
			
			// Groups are cleared first so a market that lost all its codes stops being requested.
			codeInfosStock = null;
			codeInfosHK = null;
			codeInfosFutures = null;
			if(stockSize != 0) {
				codeInfosStock = new CodeInfo[stockSize];
				for (int i = 0; i < stockSize; i++) {
					codeInfosStock[i] = tmpstockcodes.get(i);
				}
			}
			
			if(hkSize != 0) {
				codeInfosHK = new CodeInfo[hkSize];
				for (int i = 0; i < hkSize; i++) {
					codeInfosHK[i] = tmpstockcodesHK.get(i);
				}
			}
			
			if(futuresSize != 0) {
				codeInfosFutures = new CodeInfo[futuresSize];
				for (int i = 0; i < futuresSize; i++) {
					codeInfosFutures[i] = tmpstockcodesFutures.get(i);
				}
			}
			
			if (codeInfosFutures != null) {
				if (!hasAllCodeInited(codeInfosFutures)) {
					BusinessAPI.getFuturesBaseData(codeInfosFutures, mHandler);
				}
				
				BusinessAPI.getQuoteDataWithAuto(codeInfosFutures, mHandler, NetManager.ConnType.Futures);
			}

			if (codeInfosHK != null) {
				if (!hasAllCodeInited(codeInfosHK)) {
					BusinessAPI.getHKBaseData(codeInfosHK, mHandler);
				}
				
				// HK quotes use the field-set request with quoteFieldIds; the other markets use
				// the plain auto quote request.
				BusinessAPI.getRealDataAndSetFieldsAuto(codeInfosHK, mHandler, NetManager.ConnType.HKSTOCK, quoteFieldIds);				
			}

			if (codeInfosStock != null) {
				if (!hasAllCodeInited(codeInfosStock)) {
					BusinessAPI.getQuoteBaseData(codeInfosStock, mHandler);
				}
				
				BusinessAPI.getQuoteDataWithAuto(codeInfosStock, mHandler, NetManager.ConnType.Quote);
				
			}
			
		}
	}

	/**
	 * 判断基本信息是否获取,true全部获取，false还没有获取全
	 * 
	 * @param codes
	 * @return
	 */
	private boolean hasAllCodeInited(CodeInfo[] codes) {
		// Returns false at the first code whose previous close is 0, which is taken to mean base
		// data is not loaded yet; an empty array gives true.
		boolean retVal = true;
		for (CodeInfo code : codes) {
			if (code.getPrevClosePirce() == 0) {
				return retVal = false;
			}
		}
		return retVal;
	}

	/**
	 * 更新自选股数据
	 * 
	 * @param data
	 * @param layout
	 */
	private void updateMyStockData(List<Stock> data, View layout) {
		
		// Rows are rebuilt only when updateData replaced at least one entry, so a reply with no
		// matching code leaves the view untouched.
		if(updateData(data))
		{
			ViewGroup container = (ViewGroup) layout.findViewById(R.id.container);
			container.removeAllViews();
			
			container.setFocusable(true);
			
			
			// Rows come from mStocks, not from data, so each redraw shows the whole watchlist in
			// its stored order.
			int len = mStocks.size();
			if (data == null || len <= 0) {
				return;
			}
			

			for (int i = 0; i < len; i++) {
				HomeMyStockView hmsv = new HomeMyStockView(activity, skin);
				hmsv.setOnClickListener(listener);
				hmsv.setFocusable(true);
				hmsv.setStock(mStocks.get(i));
				// Mode 0 drops the row's padding line.
				if (mType == 0) {
					hmsv.setNoPaddingLine();
				}
				container.addView(hmsv);
			}
			
		}

	}
	
	/**
	 * 更新mStocks的数据
	 * @param data
	 * @return
	 */
	private boolean updateData(List<Stock> data){
		// Replaces each mStocks entry whose code matches one in data, keeping the mStocks order;
		// data entries with no match are ignored. With mStocks [A, B] and data [B'], mStocks
		// becomes [A, B'] and true is returned, while null input returns false.
		boolean updateFlag = false;
		if(mStocks == null || data == null){
			return false;
		}
		int len = mStocks.size();
		for(Stock s1 : data){
			for(int i = 0; i < len; i++){
				if(s1.getCode().equals(mStocks.get(i).getCode())){
					mStocks.set(i, s1);
					updateFlag = true;
				}
			}
		}
		
		return updateFlag;
	}

	/**
	 * 监听回调函数
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Only HomeMyStockView rows react, opening the row's Stock through
			// Tools.openFenshiActivity.
			if (v instanceof HomeMyStockView) {
				HomeMyStockView h = (HomeMyStockView) v;
				Stock currentStock = h.getStock();
				if (currentStock != null) {
					Tools.openFenshiActivity(activity, currentStock);
				}

			}

		}
	};

	@Override
	public View getView(int type, int theme) {
		// The mode is stored here for resetLayout and row drawing. Type 0 uses the fixed layout, 1
		// and 2 the scrolling one, and any other value the flipper layout.
		mType = type;
		// 设置皮肤

		skin = skinFactory.createSkin(theme);
		
		int layoutResource = R.layout.home_stock_flipper;
		if (type == 0) {
			layoutResource = R.layout.home_stock_fixed;
		} else if (type == 1) {
			layoutResource = R.layout.home_stock_scroll;
		} else if (type == 2) {
			layoutResource = R.layout.home_stock_scroll;
		}
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (ViewGroup) inflater.inflate(layoutResource, null);

		ViewGroup container = (ViewGroup) layout.findViewById(R.id.container);
		
		LinearLayout sv1 = (LinearLayout) layout.findViewById(R.id.sv1);
		
		return layout;
	}

	
}
