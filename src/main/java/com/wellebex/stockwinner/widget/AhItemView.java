/*
 * One row of the A/H list. The constructor inflates R.layout.gg_ah into this LinearLayout and
 * looks up its six text views. setModel then copies an AhItem's strings and colors into them, so
 * it needs those views to have been found first.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.R;

public class AhItemView extends LinearLayout {
	
	// 名称
	private TextView mName;
	private TextView mAPrice;
	private TextView mHPrice;
	private TextView mYijia;
	private TextView mACode;
	private TextView mHCode;
	
	public AhItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.gg_ah, this, true);

		mName = (TextView) findViewById(R.id.stock_name);
		mAPrice = (TextView) findViewById(R.id.stock_a_price);
		mHPrice = (TextView) findViewById(R.id.stock_h_price);
		mYijia = (TextView) findViewById(R.id.stock_yijia);
		mACode = (TextView) findViewById(R.id.stock_a_code);
		mHCode = (TextView) findViewById(R.id.stock_h_code);
	}
	
	public void setModel(AhItem model) {
		mName.setText(model.getName());
		// Appending "" turns a null price into the text "null" rather than passing null to
		// setText.
		mAPrice.setText(model.getaPrice() + "");
		mAPrice.setTextColor(model.getaPriceColor());
		mHPrice.setText(model.gethPrice() + "");
		mHPrice.setTextColor(model.gethPriceColor());
		mYijia.setText(model.getYijia());
		mYijia.setTextColor(model.getYijiaColor());
		mACode.setText(model.getaCode());
		mHCode.setText(model.gethCode());
	}
}
