/*
 * Row of a drop-down holdings list that shows name, code and a price, and marks the stock
 * currently chosen in the buy screen. setDataSet binds the record and checks the radio button when
 * the row's code equals the code of the hosting BuyStockActivity or MarketBuyStockActivity. It
 * then reports that button back to the activity and colours the text by the sign of
 * income_balance. The record and its code stay in fields after binding.
 */
package com.wellebex.stockwinner.st.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.model.FuncParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.st.BuyStockActivity;
import com.wellebex.stockwinner.st.MarketBuyStockActivity;
import com.wellebex.stockwinner.widget.DataSetTableView;

public class STXialaView extends DataSetTableView{
	
	private static int dx_stock_name = -1;
	private static int dx_stock_code = -1;
	/**
	 * Despite its name this index is looked up from the last_price column, and current_amount
	 * displays that price.
	 */
	private static int dx_current_amount = -1;
	private static int dx_income_balance = -1;
	private static boolean notInitDx = true;
	/**
	 * The record and stock code from the most recent setDataSet call; both are null before the
	 * first bind.
	 */
	String[] record = null;
	public TextView stock_name;
	public TextView stock_code;
	public TextView current_amount;
	public RadioButton mRadioButton;
	private ColorStateList defaultColor;
	String mStock_code = null;
	public STXialaView(Context context){
		super(context);
		LayoutInflater li=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.st_xl_item, this, true);
		stock_name=(TextView) findViewById(R.id.stock_name);
		stock_code=(TextView) findViewById(R.id.stock_code);
		current_amount=(TextView) findViewById(R.id.current_amount);
		mRadioButton = (RadioButton)findViewById(R.id.m_radio_button);
		// Only stock_name's initial colours are kept, and they are reused for all three text
		// views.
		defaultColor = stock_name.getTextColors();
	}
	@Override
	protected void setDataSet(JDataSet ds, int pos,int[] dx, FuncParam[] fparr, int count) {
		super.setDataSet(ds, pos,dx, fparr, count);
		if (notInitDx) // 懒惰初始化
		{
			dx_stock_name = ds.getIndexByName("stock_name");
			dx_stock_code = ds.getIndexByName("stock_code");
			dx_current_amount = ds.getIndexByName("last_price");
			dx_income_balance = ds.getIndexByName("income_balance");
		}
		
	    record = ds.m_records[pos];
		stock_name.setText(record[dx_stock_name]);
		stock_code.setText(record[dx_stock_code]);
		current_amount.setText(record[dx_current_amount]);
		/*对亏盈的数据进行判断*/
		String sincome_balance = record[dx_income_balance];
		mStock_code = record[dx_stock_code];
		// Cleared first because rows are reused; otherwise a recycled row would stay checked for a
		// different stock.
		mRadioButton.setChecked(false);
		if(getContext() instanceof BuyStockActivity){
			BuyStockActivity a=(BuyStockActivity) getContext();
			// Only the matching row calls setCheckedRaidoButton, so the activity learns which
			// button is checked after a bind; other hosting contexts get no radio state.
			if(record[dx_stock_code].equals(a.getCode())){
				mRadioButton.setChecked(true);
				a.setCheckedRaidoButton(mRadioButton);
			}
		}
		else if(getContext() instanceof MarketBuyStockActivity){
			MarketBuyStockActivity a=(MarketBuyStockActivity) getContext();
			if(record[dx_stock_code].equals(a.getCode())){
				mRadioButton.setChecked(true);
				a.setCheckedRaidoButton(mRadioButton);
			}
		}
		double fincome_balance;
		// A positive balance turns the three fields red, a negative one green. 0, empty or
		// unparsable text keeps the default colour.
		stock_name.setTextColor(defaultColor);
		stock_code.setTextColor(defaultColor);
		current_amount.setTextColor(defaultColor);
		if (sincome_balance.length()!=0){
			try{
				fincome_balance=Double.parseDouble(sincome_balance);
				if(fincome_balance>0){
					stock_name.setTextColor(Tools.TRADERED);
					stock_code.setTextColor(Tools.TRADERED);
					current_amount.setTextColor(Tools.TRADERED);
				}else if(fincome_balance!=0){
					stock_name.setTextColor(Tools.TRADEGREEN);
					stock_code.setTextColor(Tools.TRADEGREEN);
					current_amount.setTextColor(Tools.TRADEGREEN);
				}
			}
			catch(NumberFormatException e){
				;
			}
		}		
	}
	
	public TextView getStock_code() {
		return stock_code;
	}
	public RadioButton getRadioButton(){
		return mRadioButton;
	}
	
}
