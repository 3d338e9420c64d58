/*
 * Row view for one stock in a list: the constructor inflates the row layout into this view and
 * keeps its text fields and the up/down background layout. setStock then fills them from a Stock
 * and chooses one of three displays. Without loaded data it shows placeholders. When the new price
 * counts as zero it shows dashes. Otherwise it shows the price, change and percentage, with the
 * price colored against the previous close. The chosen price color is written back into the
 * Stock's m_lNewPriceColor, so binding a stock also changes that Stock object.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.publiclib.Public;

public class MyStockView extends BaseStockView {

	private Context mContext;
	private TextView mStockCode;
	private TextView mStockName;
	private TextView mCurrentPrice;
	private TextView mTotalAmount;
	private TextView mUpDownAmount;
	private TextView mUpDownPersent;

	private LinearLayout mUpDownLayout;
	private Stock mStock;

	public MyStockView(Context context) {
		super(context);
		mContext = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_stock, this, true);

		mStockCode = (TextView) findViewById(R.id.stock_code);
		mStockName = (TextView) findViewById(R.id.stock_name);
		mCurrentPrice = (TextView) findViewById(R.id.current_price);
		mTotalAmount = (TextView) findViewById(R.id.total_amount);
		mUpDownAmount = (TextView) findViewById(R.id.up_down_amount);
		mUpDownPersent = (TextView) findViewById(R.id.up_down_persent);

		mUpDownLayout = (LinearLayout) findViewById(R.id.up_down_layout);
	}

	public void setStockName(String name) {
		if (name != null) {
			
			int len = name.length();
			// A name of exactly three characters gets one trailing space, so "ABC" is shown as
			// "ABC ". A null name leaves the previous text in place.
			if(len == 3){
				mStockName.setText(name + " ");
			}else{
				mStockName.setText(name);
			}
		}
	}

	public void setStockCode(String code) {
		mStockCode.setText(code);
	}

	public void setCurrentPrice(String price) {
		mCurrentPrice.setText(price);
	}

	public void setTotalAmount(String amount) {
		mTotalAmount.setText(amount);
	}
	
	public void setUpDownAmount(String udAmount) {
		String s = udAmount;
		// The leading minus is dropped because setStock shows the sign through the green_minus or
		// red_plus background. For example, "-0.35" is shown as "0.35". The argument must not be
		// null.
		if(udAmount.startsWith("-")){
			s = udAmount.substring(1);
		}
		mUpDownAmount.setText(s);
	}

	public void setUpDownPersent(String persent) {
		String s = persent;
		if(persent.startsWith("-")){
			s = persent.substring(1);
		}
		mUpDownPersent.setText(s);
	}
	
	public void setUpDownBg(Drawable d) {
		mUpDownLayout.setBackgroundDrawable(d);
	}

	@Override
	public void setStock(Stock stock) {
		mStock = stock;
		Resources res = mContext.getResources();
		// Stock not yet initialised: every numeric field shows "--", the price is white and the
		// background is gray.
		if(!stock.m_initData){
			setCurrentPrice("--");
			setUpDownAmount("--");
			setUpDownPersent("--");
			mStock.m_lNewPriceColor = Color.WHITE;
			
			mCurrentPrice.setTextColor(mStock.m_lNewPriceColor);
			setStockCode(stock.getCode());
			setStockName(stock.getName());
			setTotalAmount("--");
			setUpDownBg(res.getDrawable(R.drawable.stock_gray));
		}else{
			// Tools.isStringZero is applied to the new price string. This branch shows dashes
			// instead of parsing the price.
			if(Tools.isStringZero(stock.m_lNewPrice)){
				setCurrentPrice("--");
				setUpDownAmount("---");
				setUpDownPersent("---%");
				mStock.m_lNewPriceColor = Color.WHITE;
				mCurrentPrice.setTextColor(mStock.m_lNewPriceColor);
			}else{
				setCurrentPrice(stock.m_lNewPrice);
				setUpDownAmount(stock.m_sUpDownNum);
				setUpDownPersent(stock.m_sUpDown);
				// Both the new price and the previous-close string are parsed as doubles, so
				// non-numeric text here throws NumberFormatException.
				mStock.m_lNewPriceColor = Public.getPriceColor(Double.parseDouble(mStock.m_lNewPrice),Double.parseDouble(mStock.getCodeInfo().getPrevPirceStr()));
				mCurrentPrice.setTextColor(mStock.m_lNewPriceColor);
			}
			setStockCode(stock.getCode());
			setStockName(stock.getName());
			setTotalAmount(stock.m_lTotal);
					
			if (Tools.isStringZero((stock.m_lNewPrice))) {
				// This only replaces the stored color. mCurrentPrice keeps the white text color
				// set in the branch above.
				mStock.m_lNewPriceColor = Public.COLOR_GRAY;
				setUpDownBg(res.getDrawable(R.drawable.stock_gray));
			} else {
				// The background follows the sign of the percentage string m_sUpDown, not the sign
				// of the change amount.
				if (stock.m_sUpDown.startsWith("-")) {
					
					setUpDownBg(res.getDrawable(R.drawable.green_minus));
				} else {
					
					setUpDownBg(res.getDrawable(R.drawable.red_plus));
				}
			}	
		}
	}

	@Override
	public Stock getStock() {
		return mStock;
	}
	
}
