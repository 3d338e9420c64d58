/*
 * Renders one cancellable order as a list row and routes clicks to the hosting STWithdrawActivity.
 * The row and its withdraw button share one listener. A button tap passes this row's data set to
 * withdraw, and a tap elsewhere on the row passes the row view to startActivity. setDataSet
 * resolves column indexes into static fields, fills name, code, price, amounts and side, then
 * colours all six views by side.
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
import com.wellebex.stockwinner.st.STWithdrawActivity;
import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.widget.DataSetTableView;

public class STWithdrawView extends DataSetTableView {
	private static int dx_stock_name = -1;
	private static int dx_stock_code = -1;
	private static int dx_entrust_price = -1;
	private static int dx_entrust_amount = -1;
	private static int dx_business_amount = -1;
	private static int dx_bs_name = -1;
	/**
	 * True when the side column is entrust_bs, whose value goes through GMethod.getEntustBsName
	 * instead of being shown as it is.
	 */
	private static boolean bsformat = false;// 表示买卖未直接用bs_name而用entrust_bs
	private static boolean notInitDx = true;

	private TextView stock_name;
	private TextView stock_code;
	private TextView entrust_amount;
	private TextView entrust_price;
	private TextView business_amount;
	private TextView bs_name;
	private Button mWithDrawBt;

	public STWithdrawView(Context context) {
		super(context);
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.st_withdraw_item, this, true);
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
				// The cast requires the view to be created with an STWithdrawActivity as its
				// context.
				STWithdrawActivity stwa = (STWithdrawActivity)context;
				if(v.getId() == mWithDrawBt.getId()){
					stwa.withdraw(getJDataSet());
				}else{
					DataSetTableView dstv = (DataSetTableView)v;
					stwa.startActivity(dstv);
				}
			}
		};
		setOnClickListener(listener);
		mWithDrawBt.setOnClickListener(listener);
	}

	@Override
	protected void setDataSet(JDataSet ds, int pos, int[] dx, FuncParam[] fparr, int count) {
		super.setDataSet(ds, pos, dx, fparr, count);
		if (notInitDx) // 懒惰初始化
		{
			dx_stock_name = ds.getIndexByName("stock_name");
			dx_stock_code = ds.getIndexByName("stock_code");
			dx_entrust_price = ds.getIndexByName("entrust_price");
			dx_entrust_amount = ds.getIndexByName("entrust_amount");
			dx_business_amount = ds.getIndexByName("business_amount");
			dx_bs_name = ds.getIndexByName("bs_name");
			// Reset before each lookup so the flag from an earlier data set's columns does not
			// carry over.
			bsformat = false;
			if (dx_bs_name == -1) {
				dx_bs_name = ds.getIndexByName("entrust_bs");
				// Without either side column, or when any required column is missing below, the
				// method returns before touching any view, so the row keeps its previous text.
				if (dx_bs_name == -1)
					return;
				bsformat = true;
			}

			if (dx_bs_name == -1 || dx_stock_code == -1 || dx_entrust_price == -1
					|| dx_entrust_amount == -1 || dx_business_amount == -1 || dx_stock_name == -1)
				return;
		}

		String[] record = ds.m_records[pos];
		stock_name.setText(record[dx_stock_name]);
		stock_code.setText(record[dx_stock_code]);
		// Price and amounts pass through Tool's formatters; name, code and a bs_name side are
		// shown as stored.
		entrust_price.setText(Tool.format2float3(record[dx_entrust_price]));
		entrust_amount.setText(Tool.format2Int(record[dx_entrust_amount]));
		business_amount.setText(Tool.format2Int(record[dx_business_amount]));
		if (bsformat)
			bs_name.setText(GMethod.getEntustBsName(record[dx_bs_name]));
		else
			bs_name.setText(record[dx_bs_name]);
		
		// 买入红色,卖出绿色
		int color = Tools.TRADEFONTCOLOR;
		int dxBS = ds.getIndexByName("entrust_bs");
		if(dxBS != -1)//用子交易系统自带的
		{
			if("1".equals(ds.m_records[pos][dxBS]))
				color = Tools.TRADERED;
			else if("2".equals(ds.m_records[pos][dxBS]))
				color = Tools.TRADEGREEN;
		}
		else
		{
			dxBS = ds.getIndexByName("bs_name");
			if(dxBS!=-1)
			{
				String v = ds.m_records[pos][dxBS];
				if(v.contains("买入"))
					color = Tools.TRADERED;
				else if(v.contains("卖出"))
					color = Tools.TRADEGREEN;
			}
		}
		// Unlike the six-cell views, the colour is applied even when it stays TRADEFONTCOLOR, so a
		// reused row loses the previous record's red or green.
		stock_name.setTextColor(color);
		stock_code.setTextColor(color);
		entrust_price.setTextColor(color);
		entrust_amount.setTextColor(color);
		business_amount.setTextColor(color);
		bs_name.setTextColor(color);
	}
}
