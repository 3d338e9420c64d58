/*
 * Binds one holdings record to six text views and colours the whole row by its profit/loss value.
 * Column indexes are looked up by name on each bind while notInitDx is true and kept in static
 * fields, so all instances share them. The profit column is read from fdyk, or from income_balance
 * when fdyk is absent. The constructor stores each view's starting colours so a reused row can be
 * reset before the sign of the value picks red or green.
 */
package com.wellebex.stockwinner.st.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.model.FuncParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.widget.DataSetTableView;

public class STChiCangView extends DataSetTableView {

	/**
	 * Static indexes shared by every instance; each must resolve to an existing column, since a -1
	 * here makes record[-1] throw when the row is filled.
	 */
	private static int dx_stock_name = -1;
	private static int dx_stock_code = -1;
	private static int dx_current_amount = -1;
	private static int dx_enable_amount = -1;
	private static int dx_income_balance = -1;
	private static int dx_market_value = -1;
	private static boolean notInitDx = true;

	private TextView stock_name;
	private TextView stock_code;
	private TextView current_amount;
	private TextView enable_amount;
	private TextView income_balance;
	private TextView market_value;
	private TextView[] colouredViews;
	/**
	 * Parallel to colouredViews: the colours each view had right after inflation.
	 */
	private ColorStateList[] defaultColors;

	public STChiCangView(Context context) {
		super(context);
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.st_cc_item, this, true);
		stock_name = (TextView) findViewById(R.id.stock_name);
		stock_code = (TextView) findViewById(R.id.stock_code);
		current_amount = (TextView) findViewById(R.id.current_amount);
		enable_amount = (TextView) findViewById(R.id.enable_amount);
		income_balance = (TextView) findViewById(R.id.income_balance);
		market_value = (TextView) findViewById(R.id.market_value);
		colouredViews = new TextView[] { stock_name, stock_code, current_amount,
				enable_amount, income_balance, market_value };
		defaultColors = new ColorStateList[colouredViews.length];
		for (int i = 0; i < colouredViews.length; i++) {
			defaultColors[i] = colouredViews[i].getTextColors();
		}
	}

	@Override
	protected void setDataSet(JDataSet ds, int pos, int[] dx, FuncParam[] fparr, int count) {
		super.setDataSet(ds, pos, dx, fparr, count);
		if (notInitDx) // 懒惰初始化
		{
			dx_stock_name = ds.getIndexByName("stock_name");
			dx_stock_code = ds.getIndexByName("stock_code");
			dx_current_amount = ds.getIndexByName("current_amount");
			dx_enable_amount = ds.getIndexByName("enable_amount");
			dx_income_balance = ds.getIndexByName("fdyk");
			// A missing name yields -1, which is what selects the income_balance fallback.
			if(dx_income_balance == -1){
				dx_income_balance = ds.getIndexByName("income_balance");
			}
			dx_market_value = ds.getIndexByName("market_value");
		}

		String[] record = ds.m_records[pos];
		stock_name.setText(record[dx_stock_name]);
		stock_code.setText(record[dx_stock_code]);
		current_amount.setText(record[dx_current_amount]);
		enable_amount.setText(record[dx_enable_amount]);

		/* 对亏盈的数据进行判断 */
		String sincome_balance = record[dx_income_balance];
		income_balance.setText(record[dx_income_balance]);
		double fincome_balance;
		// All six fields start from their default colours. A positive value turns them red, a
		// negative value turns them green. An empty value, exactly 0, or text that does not
		// parse keeps the default colours.
		for (int i = 0; i < colouredViews.length; i++) {
			// The reset comes first because rows are reused; without it a row whose value is 0
			// would keep the red or green of the record shown before.
			colouredViews[i].setTextColor(defaultColors[i]);
		}
		if (sincome_balance.length() != 0) {
			try {
				fincome_balance = Double.parseDouble(sincome_balance);
				if (fincome_balance > 0) {
					stock_name.setTextColor(Tools.TRADERED);
					stock_code.setTextColor(Tools.TRADERED);
					current_amount.setTextColor(Tools.TRADERED);
					enable_amount.setTextColor(Tools.TRADERED);
					income_balance.setTextColor(Tools.TRADERED);
					market_value.setTextColor(Tools.TRADERED);
				}else if(fincome_balance!=0){
					stock_name.setTextColor(Tools.TRADEGREEN);
					stock_code.setTextColor(Tools.TRADEGREEN);
					current_amount.setTextColor(Tools.TRADEGREEN);
					enable_amount.setTextColor(Tools.TRADEGREEN);
					income_balance.setTextColor(Tools.TRADEGREEN);
					market_value.setTextColor(Tools.TRADEGREEN);
				}
			} catch (NumberFormatException e) {
				;
			}
		}
		// Market value is shown as the raw column text, with no formatting.
		market_value.setText(record[dx_market_value]);
	}
}
