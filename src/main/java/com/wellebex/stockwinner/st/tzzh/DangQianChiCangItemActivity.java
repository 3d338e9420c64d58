/*
 * Shows the details of one holding and keeps its price, profit and value fields current from live
 * quotes. The holdings dataset and its selected index come from the "ke_ds" intent extra. setData
 * combines the label/column pairs in obj with ds into a list adapter, resolves the holding's stock
 * code to a single CodeInfo and subscribes to quotes. Every quote reply or push goes to fillData,
 * which recalculates the derived fields in the record and rebuilds the adapter. Pushes stop in
 * onPause, and onResume runs setData again.
 */
package com.wellebex.stockwinner.st.tzzh;

import android.content.Intent;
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
import java.util.List;

public class DangQianChiCangItemActivity extends AbstractListActivity {

	private static ArrayList<MenuItem> mChiCangItemCM;

	protected static final String[] pNames = new String[] { "股票代码", "股票简称",
			"数量", "成本价格", "产生佣金", "股票现价", "浮动盈亏", "浮动盈亏比例", "个股市值", "个股持仓比例" };
	protected static final String[] pValues = new String[] { "vc_stock_code",
			"vc_stock_name", "en_current_amount", "en_cost_price", "en_fare0",
			"en_current_price", "en_pl", "en_pl_ratio", "en_value",
			"en_position_ratio" };

	// 索引值
	private int dx;
	private FuncObj obj;
	private JDataSet ds;

	private CodeInfo[] codeInfos;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.st_detail_activity);

		getListView().setOnCreateContextMenuListener(this);
		getListView().setEmptyView(findViewById(R.id.empty));
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();

		loadContextMenuButton(mContextMenuButtonListener);

		Intent intent = getIntent();
		// If the extra is missing, ds is null and getCurrentIndex throws NullPointerException.
		ds = (JDataSet) intent.getSerializableExtra("ke_ds");
		dx = ds.getCurrentIndex();

		initFuncObj();// setData中也会用到

		setData();
	}

	@Override
	public CharSequence getCustomeTitle() {
		return this.getResources().getString(R.string.st_chicangitem);
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		if (mChiCangItemCM == null) {
			mChiCangItemCM = new ArrayList<MenuItem>(2);
			mChiCangItemCM.add(Tools.mt_FenShi);
			mChiCangItemCM.add(Tools.mt_ShouYe);
		}
		return mChiCangItemCM;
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
	 * Runs from onWellebexCreate and again from every onResume, so the adapter and quote
	 * subscription are rebuilt each time.
	 */
	public void setData() {
		ViewGroupAdapter adapter = GMethod.packAdapter(this
				.getApplicationContext(), obj, ds);
		setListAdapter(adapter);

		fillStocks();
		getRealDataAndAuto();
	}

	private View.OnClickListener mContextMenuButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.string.mt_FenShi:
				Stock stock = new Stock();
				int dx_sc = ds.getIndexByName("vc_stock_code");
				// If ds has no vc_stock_code column, the FenShi screen opens with a Stock that has
				// no CodeInfo set.
				if (dx_sc != -1) {
					String code = ds.m_records[dx][dx_sc];
					CodeInfo codeInfo = QuoteConfig.getCodeInfo(getApplicationContext(), code);
					// If the quote configuration has no entry for the code, a CodeInfo is built
					// from the raw code so the FenShi screen can still open.
					if (codeInfo == null) {
						codeInfo = new CodeInfo(code, 0);
					}
					stock.setCodeInfo(codeInfo);
				}
				Tools.openFenshiActivity(DangQianChiCangItemActivity.this, stock);
				break;

			default:
				Tools.handleMenuClickAction(DangQianChiCangItemActivity.this,
						(MenuItem) v.getTag());
			}
		}
	};

	public void fillStocks() {
		if (ds != null) {
			// Exactly one code is subscribed, taken from the record returned by getRecord(), which
			// is the same record fillData updates.
			codeInfos = new CodeInfo[1];

			int index = ds.getIndexByName("vc_stock_code");
			String code = ds.getRecord()[index];
			CodeInfo currStock = QuoteConfig.getCodeInfo(this
					.getApplicationContext(), code);
			codeInfos[0] = currStock;
		}

	}

	public void getRealDataAndAuto() {
		if (codeInfos != null && codeInfos.length > 0) {
			BusinessAPI.getQuoteDataWithAuto(codeInfos, mHandler, NetManager.ConnType.Quote);
		}
	}

	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!(msg.obj instanceof ResultDataStruct)) {
				return;
			}

			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			byte[] pData = ret.m_DataModel;
			// msg.what 0 is the direct quote reply (head type 513) and 18 is a push (head type
			// 2561); both go to fillData.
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
						// 填充数据
						fillData(mStocksPM);
					}
					break;
				}
				break;
			case 18: // 自动推送
				// 判断自动推送的数据包类型：行情数据
				if (ret.m_dataHead.m_nType == 2561) {
					List<Stock> autoPushStocks = Public.parseStockData(
							getApplicationContext(), pData, codeInfos);
					// 处理数据
					fillData(autoPushStocks);
				}
				break;
			}

		}
	};

	/**
	 * Example: cost 15.99, amount 8000, new price 16.50. Profit is 0.51*8000 = "+4080.00". The
	 * ratio is 100*4080/127920 = "3.19%". The value is "132000.00". A non-numeric price or amount
	 * makes parseDouble throw.
	 */
	public void fillData(List<Stock> stocks) {
		// Only the first parsed stock is used, matching the single entry in codeInfos; an empty
		// list makes get(0) throw IndexOutOfBoundsException.
		Stock stock = stocks.get(0);

		DecimalFormat decimalFormat = new DecimalFormat("0.00"); // 精读两位小数点
		String temp = "";

		String[] record = ds.getRecord();

		int currPriceIndex = ds.getIndexByName("en_current_price");
		int enPlIndex = ds.getIndexByName("en_pl");
		int enPlRatioIndex = ds.getIndexByName("en_pl_ratio");
		int enValueIndex = ds.getIndexByName("en_value");

		record[currPriceIndex] = stock.m_lNewPrice;

		int cpi = ds.getIndexByName("en_cost_price");
		double costPrice = Double.parseDouble(record[cpi]);
		int csi = ds.getIndexByName("en_current_amount");

		double amount = Double.parseDouble(record[csi]); // 持有数量
		double enPl = (Double.parseDouble(stock.m_lNewPrice) - costPrice)
				* amount; // 浮动盈亏=（系统报单返回的证券现价 - 成本价格) * 持有数量

		temp = decimalFormat.format(enPl);

		// A plus sign is added only for a strictly positive result; a loss keeps DecimalFormat's
		// minus sign, and zero shows "0.00".
		if ((enPl) > 0) {
			record[enPlIndex] = "+" + temp;
		} else {
			record[enPlIndex] = temp;
		}

		// The divisor is the cost basis, amount times costPrice. A zero amount or cost gives
		// Infinity or NaN in double arithmetic rather than an exception.
		double enPlRatio = 100 * enPl / (amount * costPrice); // 浮动盈亏比例= 浮动盈亏 / （个股市值 - 浮动盈亏)
		temp = decimalFormat.format(enPlRatio);
		record[enPlRatioIndex] = temp + "%";

		double enValue = Double.parseDouble(stock.m_lNewPrice) * amount; // 个股市值=股价
																		// * 上笔报单返回的持有数量
		temp = decimalFormat.format(enValue);
		record[enValueIndex] = temp;

		// The total market value comes from TouZiZuHeActivity's static field. A value of 132000.00
		// against a total of 660000 gives "20.00%".
		double enPositionRatio = 100 * enValue / TouZiZuHeActivity.stockShiZhi; // 个股持仓比例
																			// = 个股市值 /
																			// 总市值

		temp = decimalFormat.format(enPositionRatio);
		int draw = ds.getIndexByName("en_position_ratio");
		record[draw] = temp + "%";

		// The adapter is rebuilt from obj and ds so that every recalculated field is shown.
		ViewGroupAdapter adapter = GMethod.packAdapter(this
				.getApplicationContext(), obj, ds);
		setListAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Because onPause cancelled the push, calling setData here requests quotes again.
		setData();
	}

	@Override
	protected void onPause() {
		super.onPause();

		BusinessAPI.setCancelAutoPush(mHandler, NetManager.ConnType.Quote);
	}

}
