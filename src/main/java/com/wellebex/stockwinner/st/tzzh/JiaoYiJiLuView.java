/*
 * Fills one row of the trade-record list from a JDataSet record. Name, code, price, amount and
 * time are copied as text, and the buy/sell code is shown as 买入 or 卖出. All six fields are colored
 * red for a buy and green otherwise. The constructor inflates st_jyjl_item and binds the
 * TextViews, and setDataSet then fills them for each row position.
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

/**
 * @Description：投资组合之交易记录 每个List项中数据可控件的显示
 */
public class JiaoYiJiLuView extends DataSetTableView {
	private TextView stock_name;
	private TextView stock_code;
	private TextView entrust_bs;
	private TextView business_price;
	private TextView business_amount;
	private TextView business_time;

	/**
	 * Column indices held in static fields, so every instance shares them; each stays -1 until
	 * setDataSet looks it up by column name.
	 */
	private static int dx_stock_name = -1;
	private static int dx_stock_code = -1;
	private static int dx_entrust_bs = -1;
	private static int dx_business_price = -1;
	private static int dx_business_amount = -1;
	private static int dx_business_time = -1;

	/**
	 * While this is true, each setDataSet call looks the indices up again from the data set it is
	 * given.
	 */
	private static boolean notInitDx = true;
	
	public JiaoYiJiLuView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.st_jyjl_item, this, true);
		
		stock_name = (TextView) this.findViewById(R.id.stock_name);
		stock_code = (TextView) this.findViewById(R.id.stock_code);
		entrust_bs = (TextView) this.findViewById(R.id.entrust_bs);
		business_price = (TextView) this.findViewById(R.id.business_price);
		business_amount = (TextView) this.findViewById(R.id.business_amount);
		business_time = (TextView) this.findViewById(R.id.business_time);

	}

	@Override
	protected void setDataSet(JDataSet ds, int pos, int[] dx,
			FuncParam[] fparr, int count) {
		super.setDataSet(ds, pos, dx, fparr, count);
		if (notInitDx) {
			dx_stock_name = ds.getIndexByName("vc_stock_name");
			dx_stock_code = ds.getIndexByName("vc_stock_code");
			dx_entrust_bs = ds.getIndexByName("c_entrust_bs");
			dx_business_price = ds.getIndexByName("en_business_price");
			dx_business_amount = ds.getIndexByName("en_business_amount");
			dx_business_time = ds.getIndexByName("vc_business_time");
		}

		// The record at pos must contain every column looked up above. This view only reads the
		// record and, unlike the holdings row, writes nothing back into it.
		String[] record = ds.m_records[pos];
		stock_name.setText(record[dx_stock_name]);
		stock_code.setText(record[dx_stock_code]);
		String entrustBsStr = record[dx_entrust_bs];
		// Only the code "1" counts as a buy; any other code, such as "2", is shown as 卖出.
		if(entrustBsStr.equals("1")){
			entrust_bs.setText("买入");
		}else {
			entrust_bs.setText("卖出");
		}
		business_price.setText(record[dx_business_price]);
		business_amount.setText(record[dx_business_amount]);
		business_time.setText(record[dx_business_time]);
		
		/**
		 * 投资组合，交易记录：买入时，信息显示颜色为：红，卖出:信息显示颜色为：绿
		 */
		
			if(entrustBsStr.equals("1")){
				// Both branches set all six colors, so a reused row view never keeps the color
				// from its previous record.
				stock_name.setTextColor(Tools.TRADERED);
				stock_code.setTextColor(Tools.TRADERED);
				entrust_bs.setTextColor(Tools.TRADERED);
				business_price.setTextColor(Tools.TRADERED);
				business_amount.setTextColor(Tools.TRADERED);
				business_time.setTextColor(Tools.TRADERED);
				
			}else {
				stock_name.setTextColor(Tools.TRADEGREEN);
				stock_code.setTextColor(Tools.TRADEGREEN);
				entrust_bs.setTextColor(Tools.TRADEGREEN);
				business_price.setTextColor(Tools.TRADEGREEN);
				business_amount.setTextColor(Tools.TRADEGREEN);
				business_time.setTextColor(Tools.TRADEGREEN);
				
			}
		

	}

}
