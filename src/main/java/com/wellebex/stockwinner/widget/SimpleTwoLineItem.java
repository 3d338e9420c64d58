/*
 * Two-text row inflated from its own layout: an info line and a date line. They can be set
 * separately or together through setInfo, which writes both fields at once.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.R;

public class SimpleTwoLineItem extends LinearLayout {

	private TextView mDateTV;
	private TextView mInfoTV;

	public SimpleTwoLineItem(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.simple_two_line_item, this, true);

		mInfoTV = (TextView)findViewById(R.id.info_text);
		mDateTV = (TextView)findViewById(R.id.date_text);
	}

	public void setInfoText(String text) {
		mInfoTV.setText(text);
	}
	
	public void setDateText(String date){
		mDateTV.setText(date);
	}
	
	public void setInfo(String text, String date) {
		mInfoTV.setText(text);
		mDateTV.setText(date);
	}
}
