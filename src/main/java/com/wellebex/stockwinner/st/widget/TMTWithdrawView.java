/*
 * Shows one entrust record as a row with name, code, price, amount, filled amount and side, plus a
 * withdraw button. setDataSet resolves column indices into static fields shared by all rows, fills
 * the views and applies one side color to all six. The click listener casts the context to
 * TMTEntrustQueryActivity. The button asks that activity to withdraw using the row's data set, and
 * a click elsewhere passes the row to the activity's startActivity.
 */
package com.wellebex.stockwinner.st.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.model.FuncParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.thirdmarkettrade.TMTEntrustQueryActivity;
import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.widget.DataSetTableView;

/*
 * <br>功能名称： 三板委托撤单列表展示组件
 * <br>--------------------------------------------------------------------
 * <br>功能说明： 点击撤单按钮撤销该条委托
 * <br>--------------------------------------------------------------------
 */
public class TMTWithdrawView extends DataSetTableView{

	private TextView stock_name;
	private TextView stock_code;
	private TextView entrust_price;
	private TextView entrust_amount;
	private TextView business_amount;
	private TextView bs_name; 
	private Button mWithDrawBt;
	/**
	 * Static, so every row reuses the same positions; -1 marks a column not found.
	 */
	private static int dx_stock_name = -1;
	private static int dx_stock_code = -1;
	private static int dx_entrust_price = -1;
	private static int dx_entrust_amount = -1;
	private static int dx_bs_name = -1;
	private static int dx_business_amount = -1;
	private static boolean notInitDx = true;
	/**
	 * True when the side comes from entrust_bs and needs GMethod.getEntustBsName to become a
	 * label.
	 */
	private static boolean bsformat = false;
	public TMTWithdrawView(Context context) {
		super(context);
		LayoutInflater vi = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.st_withdraw_item, this, true);
		stock_name = (TextView) findViewById(R.id.stock_name);
		stock_code = (TextView) findViewById(R.id.stock_code);
	
		entrust_amount = (TextView) findViewById(R.id.entrust_amount);
		entrust_price = (TextView) findViewById(R.id.entrust_price);
		business_amount = (TextView) findViewById(R.id.business_amount);
		bs_name = (TextView) findViewById(R.id.bs_name);
		mWithDrawBt = (Button) findViewById(R.id.withdrawbt);
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				TMTEntrustQueryActivity stwa = (TMTEntrustQueryActivity) context;
				if(v.getId() == mWithDrawBt.getId()){
					// Hands over the data set obtained from the base view through getJDataSet().
					stwa.withdraw(getJDataSet());
				}else{
					DataSetTableView dstv = (DataSetTableView) v;
					stwa.startActivity(dstv);
				}
			}
		};
		setOnClickListener(listener);
		mWithDrawBt.setOnClickListener(listener);
	}

	@Override
	protected void setDataSet(JDataSet ds, int pos, int[] dx,
			FuncParam[] fparr, int count) {
		super.setDataSet(ds, pos, dx, fparr, count);
		if (notInitDx) {
			dx_stock_name = ds.getIndexByName("stock_name");//股票名称
			dx_stock_code = ds.getIndexByName("stock_code");//股票代码
			dx_entrust_price = ds.getIndexByName("entrust_price");//报价
			dx_entrust_amount = ds.getIndexByName("entrust_amount");//委托数量
			dx_business_amount = ds.getIndexByName("business_amount");//成交数量
			dx_bs_name = ds.getIndexByName("bs_name");//买卖方向
			bsformat = false;
			// Falls back from bs_name to entrust_bs; with neither column, the row is left
			// unfilled.
			if(dx_bs_name == -1){
				dx_bs_name = ds.getIndexByName("entrust_bs");//买卖标志
				if(dx_bs_name == -1){
					return;
				}else{
					bsformat = true;
				}
			}
			// A missing required column also returns early, so the views keep their previous
			// contents.
			if (dx_bs_name == -1 || dx_stock_code == -1
			 		|| dx_entrust_price == -1 || dx_entrust_amount == -1
			 		|| dx_business_amount == -1 || dx_bs_name == -1) {
			 	return;
			 }
		 }

		String[] record = ds.m_records[pos];
		   stock_name.setText(record[dx_stock_name]);
		   stock_code.setText(record[dx_stock_code]);
		   entrust_price.setText(Tool.format2float3(record[dx_entrust_price]));
		   entrust_amount.setText(Tool.format2Int(record[dx_entrust_amount]));
		   business_amount.setText(Tool.format2Int(record[dx_business_amount]));
	    	// With bsformat, the raw entrust_bs code is turned into a label; otherwise the bs_name
	    	// text is shown as it is.
	    	if(bsformat){
	    		bs_name.setText(GMethod.getEntustBsName(record[dx_bs_name]));
	    	}else{
	    		bs_name.setText(record[dx_bs_name]);
	    	}
		int color = Tools.TRADEFONTCOLOR;
		// entrust_bs "1" gives red and "2" gives green, and any other value keeps the default.
		// bs_name is searched for 买入 or 卖出 only when entrust_bs is absent.
		int dxBS = ds.getIndexByName("entrust_bs");
		if(dxBS != -1){
			if("1".equals(ds.m_records[pos][dxBS])){
				color = Tools.TRADERED;
			}else if("2".equals(ds.m_records[pos][dxBS])){
				color = Tools.TRADEGREEN;
			}
		}else{
			dxBS = ds.getIndexByName("bs_name");
			if(dxBS != -1){
				String v = ds.m_records[pos][dxBS];
				if(v.contains("买入")){
					color = Tools.TRADERED;
				}else if(v.contains("卖出")){
					color = Tools.TRADEGREEN;
				}
			}
		}	
		// All six views are set on every bind, even to the default TRADEFONTCOLOR, so the color
		// always reflects the current record.
		stock_name.setTextColor(color);
		stock_code.setTextColor(color);
		entrust_price.setTextColor(color);
		entrust_amount.setTextColor(color);
		business_amount.setTextColor(color);
		bs_name.setTextColor(color);
	}
}
