/*
 * A list row that inflates mingxi_list_line into itself and keeps its time, price and amount text
 * views. setMingxiData copies both the text and the color of each field from one MingxiData, so a
 * reused row shows nothing left over from its previous data.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.R;

public class MingxiDetailView extends LinearLayout {

	private TextView mTime;
	private TextView mPrice;
	private TextView mAmount;

	public MingxiDetailView(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// attachToRoot is true, so the inflated children become children of this layout and the
		// findViewById calls below can find them.
		inflater.inflate(R.layout.mingxi_list_line, this, true);

		mTime = (TextView) findViewById(R.id.time_tv);
		mPrice = (TextView) findViewById(R.id.price_tv);
		mAmount = (TextView) findViewById(R.id.amount_tv);
	}

	public void setMingxiData(Chengjiaomingxi.MingxiData data) {
		mTime.setText(data.time);
		mTime.setTextColor(data.timeColor);
		mPrice.setText(data.price);
		mPrice.setTextColor(data.priceColor);
		mAmount.setText(data.amount);
		mAmount.setTextColor(data.amountColor);
	}

}
