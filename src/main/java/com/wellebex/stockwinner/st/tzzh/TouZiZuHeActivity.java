/*
 * Shows a portfolio summary list and keeps it current with live stock prices. On create it builds
 * a label-to-field mapping, then sends a summary query. A summary reply (function 20456) with rows
 * sets the permission state and department number, shows the first record and requests current
 * holdings (20458). The holdings codes go into a real-time quote request, and its reply (type 513)
 * writes latest prices into the holdings rows. Market value, totals, profit and ratios are then
 * recomputed into the summary row, which is shown again.
 */
package com.wellebex.stockwinner.st.tzzh;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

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
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.Stock;
import com.wellebex.stockwinner.widget.ViewGroupAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TouZiZuHeActivity extends AbstractListActivity {

	/**
	 * Built lazily once by getContextMenuItems; being static, the same list serves every instance.
	 */
	private static ArrayList<MenuItem> mTouzizuheCM;
	private JDataSet mds = null;
	
	public static final MenuItem mt_jiaoyijilu = new MenuItem(
			R.string.mt_jiaoyijilu, R.drawable.mi_jiaoyi);

	public static final MenuItem mt_dangqianchicang = new MenuItem(
			R.string.mt_dangqianchicang, R.drawable.mi_chicang);

	/**
	 * Only the two portfolio entries are gated on isHasPermission: -1 means no permission and 0
	 * means no portfolio data. Any other button hands its tagged MenuItem to Tools.
	 */
	private View.OnClickListener mContextMenuButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Buttons are matched by the string resource id of their menu item, the same id used
			// in the switch below.
			if ((v.getId() == R.string.mt_jiaoyijilu)
					|| (v.getId() == R.string.mt_dangqianchicang)) {
				if (isHasPermission==-1) {
					showToast("对不起，您没有查看投资组合权限!");
					return;
				}
				else if (isHasPermission==0) {
					showToast("当前没有投资组合信息！");
					return;
				}
			}
			
			switch (v.getId()) {				
			case R.string.mt_jiaoyijilu:
				Tools.startActivity(TouZiZuHeActivity.this,JiaoYiJiLuActivity.class);
				break;
			case R.string.mt_dangqianchicang:
				Tools.startActivity(TouZiZuHeActivity.this,DangQianChiCangActivity.class);
				break;
			default:
				Tools.handleMenuClickAction(TouZiZuHeActivity.this, (MenuItem) v.getTag());
			}
		}
	};
	
	/**
	 * Starts at -1, so the portfolio entries stay blocked until a summary reply with return code 0
	 * arrives. It becomes 0 when that reply has no rows and 1 when it has rows. Being static, the
	 * last value carries over to later instances.
	 */
	protected static int isHasPermission = -1;
	public static String departNo;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.st_detail_activity);
		this.getListView().setOnCreateContextMenuListener(this);
		this.getListView().setEmptyView(findViewById(R.id.empty));
		this.getListView().setTextFilterEnabled(false);
		this.getListView().requestFocus();
		this.getListView().requestFocusFromTouch();
		this.loadContextMenuButton(mContextMenuButtonListener);
		// obj must exist before any reply is handled, because the handler passes it to
		// packAdapter.
		initFuncObj();
		loadData();
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.st_touzizuhe);
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		if (mTouzizuheCM == null) {
			mTouzizuheCM = new ArrayList<MenuItem>(2);

			mTouzizuheCM.add(mt_jiaoyijilu);
			mTouzizuheCM.add(mt_dangqianchicang);
			mTouzizuheCM.add(Tools.mt_ShouYe);
		}
		return mTouzizuheCM;
	}

	protected void loadData() {
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("c_query_type", "1");
		BusinessAPI.queryTouZiZuHe(params, mHandler, NetManager.ConnType.Info);
	}

	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj instanceof ResultDataStruct) {
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				// A missing dataset or a nonzero error code ends here with the error text, and no
				// further query is sent.
				if (ret.ds == null || ret.m_error != 0) {
					dismissProgressDialog();
					showToast(ret.m_errorMsg);
					return;
				}
				JDataSet ds = ret.ds;
				// One handler serves both the summary and the holdings queries, so replies are
				// told apart by function id.
				switch (ds.m_funcId) {
				case 20456:
					dismissProgressDialog();
					mds = ret.ds;
					if (mds.m_returnCode == 0) {
						if (mds.m_rows == 0) {
							showToast("当前没有投资组合信息！");
							isHasPermission = 0;
						}
						else {
							// The department number is read from the first summary row only.
							departNo = ds.getRecord(0)[ds.getIndexByName("l_depart_no")];
							ViewGroupAdapter adapter = GMethod
									.packAdapter(getApplicationContext(), obj,
											mds);
							setListAdapter(adapter);
							isHasPermission = 1;
							//查询持仓
							Map<String, String> params = new HashMap<String, String>();
							params.put("vc_position_str", "0");
							params.put("l_request_num", "");
							BusinessAPI.queryDangQianChiCang(params, mHandler, NetManager.ConnType.Info);
						}
					} else if (mds.m_returnCode == -1) {
						showToast("对不起，您没有查看投资组合权限!");
						isHasPermission = -1;
					}
					else{
						showToast(mds.getErrorInfo());
					}
					break;
				case 20458:
					dismissProgressDialog();
					chicangDs = ret.ds;					
					if (chicangDs.m_returnCode == 0) {
						// The holdings query is only sent from the summary branch, so mds is
						// already set here. Prices are fetched only when the summary had rows.
						if (mds.m_rows != 0) {
							fillStocks();
							getStockPrice();
						}
					}
					break;
				}
			}
		}
	};

	private FuncObj obj;

	/**
	 * pNames and pValues are paired by index. initFuncObj walks pNames.length, so both arrays must
	 * stay the same length.
	 */
	protected static final String[] pNames = { "投资部门", "初始资金", "可用资金", "股票市值",
			"总市值", "盈亏总额", "盈亏比例", "股票持仓比例" };

	protected static final String[] pValues = { "l_depart_no", "en_init_fund",
			"en_avail_fund", "en_value", "en_total_value", "en_pl",
			"en_pl_ratio", "en_stock_ratio" };

	protected void initFuncObj() {
		obj = new FuncObj();
		List<FuncParam> dParams = obj.getdParam();
		for (int i = 0; i < pNames.length; i++) {
			FuncParam temp = new FuncParam();
			temp.setName(pNames[i]);
			temp.setValue(pValues[i]);
			dParams.add(temp);
		}
	}

	/**
	 * Fills the list from the fixed sample record in initMds rather than from a server reply.
	 */
	public void setData() {
		initMds();
		ViewGroupAdapter adapter = GMethod.packAdapter(getApplicationContext(),
				obj, mds);
		setListAdapter(adapter);
	}

	public void initMds() {
		mds = new JDataSet();

		mds.setFR(
				pValues,
				new String[][] { { "理财中心", "1000000.00", "458848.13", "864350.00",
						"1323198.13", "323198.13", "32.32%", "65.32%" } });

	}
	
	private CodeInfo[] codeInfos;
	private JDataSet chicangDs;
	public void fillStocks(){
		if (chicangDs!=null) {
			// One CodeInfo per holdings row, in row order, so codeInfos[i] matches row i.
			codeInfos = new CodeInfo[chicangDs.getRow()];
			int index = chicangDs.getIndexByName("vc_stock_code");
			int row = chicangDs.getRow();
			for (int i = 0; i < row; i++) {
				String[] temp = chicangDs.getRecord(i);
				String code = temp[index];// 证券代码
				CodeInfo currStock = QuoteConfig
						.getCodeInfo(getApplicationContext(), code);
				codeInfos[i] = currStock;
			}
		}
	}
	
	public void getStockPrice() {
		// With no holdings, no quote request is sent and the summary keeps the server's values.
		if (codeInfos!=null && codeInfos.length>0) {
			BusinessAPI.getRealTimeData(codeInfos,mHandler2);
		}
	}
	
	protected Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (msg.obj == null || !(msg.obj instanceof ResultDataStruct))
				return;
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			byte[] pData = ret.m_DataModel;
			// Only pushed quotes (what 0) whose data head has type 513 are handled; anything else
			// is ignored.
			switch (msg.what) {
			case 0:// 推送报价
				DataHead dataHead = ret.m_dataHead;
				switch (dataHead.m_nType) {// pData为实时报价结构体
				case 513:
					dismissProgressDialog();
					List<Stock> mStocksPM = Public.parseStockData(
							getApplicationContext(), pData, codeInfos);
					if(mStocksPM != null ){
						fillCurrentPrice(mStocksPM);
						jiSuanShuJu();
					}
					break;
				}
				break;
			}
		}
	};
	
	public void fillCurrentPrice(List<Stock> stocks){
		int index = chicangDs.getIndexByName("vc_stock_code");
		int row = chicangDs.getRow();
		// Checks every stock against every holdings row. Each row whose code matches gets the new
		// price in its en_current_price column.
		for (Stock stock:stocks) {
			for (int i = 0; i < row; i++) {
				String[] temp = chicangDs.getRecord(i);
				String code = temp[index];
				if (stock.getCode().equals(code)) {
					int currPriceIndex = chicangDs.getIndexByName("en_current_price");
					temp[currPriceIndex] = stock.m_lNewPrice;
				}
			}
		}
	}
	
	/**
	 * Static, so the last computed market value stays readable after this instance.
	 */
	public static float stockShiZhi;
	public void jiSuanShuJu(){
		int currPriceIndex = chicangDs.getIndexByName("en_current_price");
		int currAmountIndex = chicangDs.getIndexByName("en_current_amount");
		
		stockShiZhi = 0;
		double shiZhi = 0;
		for (int i = 0; i < chicangDs.getRow(); i++) {
			String[] temp = chicangDs.getRecord(i);
			String currPrice = temp[currPriceIndex];
			String currAmount = temp[currAmountIndex];
			// Market value is the sum of price times amount. For example, a row at 10.50 with 1000
			// shares adds 10500. A non-numeric cell throws NumberFormatException.
			shiZhi += Double.parseDouble(currPrice)*Double.parseDouble(currAmount);
		}
		stockShiZhi = (float) shiZhi;
		String enVvailFund = mds.getRecord(0)[mds.getIndexByName("en_avail_fund")];
		// Total value is market value plus available funds, and profit is total minus initial
		// funds. With the sample record, 864350 + 458848.13 = 1323198.13 and 1323198.13 - 1000000
		// = 323198.13.
		double enTotalValue = shiZhi + Double.parseDouble(enVvailFund);
		String enInitFund = mds.getRecord(0)[mds.getIndexByName("en_init_fund")];
		double enPl = enTotalValue - Double.parseDouble(enInitFund);
		
		DecimalFormat decimalFormat=new DecimalFormat("0.00");
		// With the sample numbers the profit ratio is 32.32 and the stock ratio is
		// 864350*100/1323198.13 ≈ 65.32. Zero initial funds gives an infinite or NaN ratio rather
		// than an exception, because this is double arithmetic.
		double enPlRatio = enPl*100.0/Double.parseDouble(enInitFund);
		String enPlRatioStr = decimalFormat.format(enPlRatio);
		double enStockRatio = shiZhi*100.0/enTotalValue;
		String enStockRatioStr = decimalFormat.format(enStockRatio);
		
		String[] record = mds.getRecord(0);
		// Like the other fields, these two are shown through decimalFormat.
		record[mds.getIndexByName("en_value")] = decimalFormat.format(shiZhi);
		record[mds.getIndexByName("en_total_value")] = decimalFormat.format(enTotalValue);
		String enPlStr = decimalFormat.format(enPl);
		// Only a positive profit gets an explicit plus sign. Negative values keep the minus from
		// the format, and zero shows as 0.00.
		if (enPl>0) {
			record[mds.getIndexByName("en_pl")] = "+"+enPlStr;
		}
		else{
			record[mds.getIndexByName("en_pl")] = enPlStr;
		}
		record[mds.getIndexByName("en_pl_ratio")] = enPlRatioStr+"%";
		record[mds.getIndexByName("en_stock_ratio")] = enStockRatioStr+"%";
		// A fresh adapter is built from the updated mds so the list shows the recomputed values.
		ViewGroupAdapter adapter = GMethod.packAdapter(getApplicationContext(),
				obj, mds);
		setListAdapter(adapter);
	}
}
