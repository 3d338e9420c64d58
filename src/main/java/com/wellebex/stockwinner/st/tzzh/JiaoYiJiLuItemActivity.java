/*
 * Shows the details of one trade record, received as a serialized JDataSet under the intent extra
 * "ke_ds". onWellebexCreate reads that data set and its current index, builds a FuncObj pairing
 * the pNames labels with the pValues columns, then calls setData. setData replaces the buy/sell
 * code with its text before GMethod.packAdapter builds the list adapter. The context menu offers
 * the time-share chart for the record's stock code and the home screen.
 */
package com.wellebex.stockwinner.st.tzzh;

import android.os.Bundle;
import android.view.View;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.model.FuncObj;
import com.wellebex.stockwinner.model.FuncParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.Stock;
import com.wellebex.stockwinner.widget.ViewGroupAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: 投资组合
 * @Description:历史成交明细信息界面
 */
public class JiaoYiJiLuItemActivity extends AbstractListActivity {

	private static ArrayList<MenuItem> mJiaoYiItemCM;
	private JDataSet ds;
	/**
	 * Index of the record this screen describes, taken from ds.getCurrentIndex.
	 */
	private int dx;

	private FuncObj obj;

	static protected final String[] pNames = { "股票代码", "股票简称", "买卖方向", "成交价格",
			"数量", "佣金", "交易时间" };
	static protected final String[] pValues = { "vc_stock_code",
			"vc_stock_name", "c_entrust_bs", "en_business_price",
			"en_business_amount", "en_fare0", "vc_business_time" };

	private View.OnClickListener mContextMenuButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(android.view.View v) {
			switch (v.getId()) {
			// Opens the chart for the stock in record dx. If the data set has no code column, the
			// Stock is opened without code info. If QuoteConfig has no entry for the code, a
			// CodeInfo built from the code and 0 is used.
			case R.string.mt_FenShi:
				Stock stock = new Stock();
				int dx_sc = ds.getIndexByName("vc_stock_code");
				if (dx_sc != -1) {
					String code = ds.m_records[dx][dx_sc];
					CodeInfo codeInfo = QuoteConfig.getCodeInfo(
							getApplicationContext(), code);
					if (codeInfo == null) {
						codeInfo = new CodeInfo(code, 0);
					}
					stock.setCodeInfo(codeInfo);
				}
				Tools.openFenshiActivity(JiaoYiJiLuItemActivity.this,
						stock);
				break;
			default:
				Tools.handleMenuClickAction(JiaoYiJiLuItemActivity.this,
						(MenuItem) v.getTag());
				break;
			}
		}
	};

	@Override
	public void onWellebexCreate(Bundle saveInstance) {
		setContentView(R.layout.st_detail_activity);
		getListView().setOnCreateContextMenuListener(this);
		getListView().setEmptyView(findViewById(R.id.empty));
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		loadContextMenuButton(mContextMenuButtonListener);
		// 传递的数据
		ds = (JDataSet) getIntent().getSerializableExtra("ke_ds");
		// ds must be present in the intent, since it is used straight away.
		dx = ds.getCurrentIndex();
		// initFuncObj must run before setData, because packAdapter reads obj.
		initFuncObj();
		setData();
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.st_jiaoyiitem);
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {

		if (mJiaoYiItemCM == null) {
			mJiaoYiItemCM = new ArrayList<MenuItem>(2);
			mJiaoYiItemCM.add(Tools.mt_FenShi);
			mJiaoYiItemCM.add(Tools.mt_ShouYe);
		}

		return mJiaoYiItemCM;
	}

	protected void initFuncObj() {
		obj = new FuncObj();
		List<FuncParam> dParams = obj.getdParam();
		FuncParam temp = null;
		for (int i = 0; i < pNames.length; i++) {
			temp = new FuncParam();
			temp.setName(pNames[i]);
			temp.setValue(pValues[i]);
			dParams.add(temp);
		}
	}

	public void setData() {
		setEntrustbsName();
		ViewGroupAdapter adapter = GMethod.packAdapter(getApplicationContext(),
				obj, ds);
		setListAdapter(adapter);
	}

	public void setEntrustbsName() {
		// The code is replaced in place in the record, so after this call the column holds text. A
		// value of "1" becomes 买入, and any other value becomes 卖出.
		int index = ds.getIndexByName("c_entrust_bs");
		if (ds.getRecord()[index].equals("1")) {
			ds.getRecord()[index] = "买入";
		} else {
			ds.getRecord()[index] = "卖出";
		}
	}

}
