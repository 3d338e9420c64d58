/*
 * Fills one row of the current-holdings list from a JDataSet record. Name, code, amount, cost
 * price and current price are copied as text. A position ratio is computed from current price
 * times amount over the market value in TouZiZuHeActivity.stockShiZhi. The whole row is then
 * colored by comparing current price with cost price. The constructor inflates st_dqcc_item and
 * binds the six TextViews, and setDataSet then fills them for each row position.
 */
package com.wellebex.stockwinner.st.tzzh;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.model.FuncParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.widget.DataSetTableView;

import java.text.DecimalFormat;

/**
 * @Title:投资组合
 * @Description:当前持仓List项
 */

public class DangQianChiCangView extends DataSetTableView {

	private TextView stock_name;
	private TextView stock_code;
	private TextView current_amount;
	private TextView cost_price;
	private TextView current_price;
	private TextView position_ratio;

	/**
	 * Column indices into each record, held in static fields and so shared by every instance of
	 * this view; each stays -1 until setDataSet looks it up by column name.
	 */
	private static int dx_stock_name = -1;
	private static int dx_stock_code = -1;
	private static int dx_current_amount = -1;
	private static int dx_cost_price = -1;
	private static int dx_current_price = -1;
	private static int dx_position_ratio = -1;
	private static int dx_income_balance = -1;
	/**
	 * While this is true, each setDataSet call looks the indices up again from the data set it is
	 * given.
	 */
	private static boolean notInitDx = true;

	public DangQianChiCangView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.st_dqcc_item, this, true);

		stock_name = (TextView) this.findViewById(R.id.stock_name);
		stock_code = (TextView) this.findViewById(R.id.stock_code);
		current_amount = (TextView) this.findViewById(R.id.current_amount);
		cost_price = (TextView) this.findViewById(R.id.cost_price);
		current_price = (TextView) this.findViewById(R.id.current_price);
		position_ratio = (TextView) this.findViewById(R.id.position_ratio);

	}

	@Override
	protected void setDataSet(JDataSet ds, int pos, int[] dx,
			FuncParam[] fparr, int count) {
		// The superclass receives the row arguments before this row's own text and colors are set.
		super.setDataSet(ds, pos, dx, fparr, count);
		if (notInitDx) {
			dx_stock_name = ds.getIndexByName("vc_stock_name");
			dx_stock_code = ds.getIndexByName("vc_stock_code");
			dx_current_amount = ds.getIndexByName("en_current_amount");
			dx_cost_price = ds.getIndexByName("en_cost_price");
			dx_current_price = ds.getIndexByName("en_current_price");
			dx_position_ratio = ds.getIndexByName("en_position_ratio");
		}

		// The record at pos must contain every column looked up above, because each index is used
		// directly as an array position.
		String[] record = ds.m_records[pos];
		stock_name.setText(record[dx_stock_name]);
		stock_code.setText(record[dx_stock_code]);
		current_amount.setText(record[dx_current_amount]);
		String currPriceStr = record[dx_current_price];
		String costPriceStr = record[dx_cost_price];
		cost_price.setText(record[dx_cost_price]);
		current_price.setText(record[dx_current_price]);
		DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.
		// The amount text may carry decimals; a price or amount that fails to parse gives a value
		// of 0. For example, price "7.49" with amount "5000" gives a value of 37450.
		float enValue = 0;
		try {
			enValue = (Float.parseFloat(record[dx_current_price]))
					* (Float.parseFloat(record[dx_current_amount]));
		} catch (NumberFormatException e) {
		}
		// The value is divided by the shared market value in TouZiZuHeActivity. If that were
		// 100000, 100 * 37450 / 100000 = 37.45, which is shown as "37.45%".
		float enPositionRatio = 100 * enValue / TouZiZuHeActivity.stockShiZhi;
		String enPositionRatioStr = decimalFormat.format(enPositionRatio);
		// The formatted percentage is written back into the record itself, so after a row is shown
		// the data set carries the text such as "37.45%" in place of the server value.
		record[dx_position_ratio] = enPositionRatioStr + "%";
		position_ratio.setText(enPositionRatioStr + "%");

		/**
		 * 投资组合，持仓股票估值颜色：红-盈额大于0，绿-盈额小于0
		 */

		int length = current_price.getText().length();
		// Red means the current price is strictly above the cost price; an equal or lower price
		// gives green, so cost 7.49 with current 7.49 is green. Coloring only happens when the
		// shown current price text is non-empty. If either price fails to parse, the colors from
		// an earlier bind of this view are left in place.
		try {
			if (length != 0) {
				double currPrice = Double.parseDouble(currPriceStr);
				double costPrice = Double.parseDouble(costPriceStr);
				if (currPrice > costPrice) {
					stock_name.setTextColor(Tools.TRADERED);
					stock_code.setTextColor(Tools.TRADERED);
					current_amount.setTextColor(Tools.TRADERED);
					cost_price.setTextColor(Tools.TRADERED);
					current_price.setTextColor(Tools.TRADERED);
					position_ratio.setTextColor(Tools.TRADERED);

				} else {
					stock_name.setTextColor(Tools.TRADEGREEN);
					stock_code.setTextColor(Tools.TRADEGREEN);
					current_amount.setTextColor(Tools.TRADEGREEN);
					cost_price.setTextColor(Tools.TRADEGREEN);
					current_price.setTextColor(Tools.TRADEGREEN);
					position_ratio.setTextColor(Tools.TRADEGREEN);

				}
			}
		} catch (NumberFormatException e) {

		}
	}

}
