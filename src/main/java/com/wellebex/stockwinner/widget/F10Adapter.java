/*
 * Lists MenuItem titles as styled, clickable TextViews, one per item in a list that setListData
 * replaces wholesale.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.util.MenuItem;

import java.util.ArrayList;

public class F10Adapter extends BaseAdapter {
	private ArrayList<MenuItem> data;
	private Context mContext;

	public F10Adapter(Context context) {
		// Starts empty so getCount returns 0 before any data is set.
		data = new ArrayList<MenuItem>();
		mContext = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int location) {
		return data.get(location);
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView f10 = null;
		// New views get padding, 18sp black text and the zixun_background drawable; recycled ones
		// are cast to TextView and only have their text reset.
		if (convertView == null) {
			f10 = new TextView(mContext);
			f10.setPadding(10, 0, 0, 0);
			f10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			f10.setTextColor(Color.BLACK);
			f10.setGravity(Gravity.CENTER_VERTICAL);
			f10.setFocusable(true);
			f10.setClickable(true);
			f10.setFocusableInTouchMode(true);
			f10.setBackgroundResource(R.drawable.zixun_background);
		} else {
			f10 = (TextView) convertView;
		}
		f10.setText(data.get(position).Title);
		return f10;
	}

	public void setListData(ArrayList<MenuItem> tempData) {
		// Keeps the caller's list by reference rather than copying it, then refreshes the list
		// view.
		data = tempData;
		notifyDataSetChanged();
	}

}
