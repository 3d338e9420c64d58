/*
 * A list adapter that shows each MenuItem as a TextView with its icon drawn above its title. Text
 * size and padding come from the constructors, and views handed back as convertView are reused.
 * getItem returns the MenuItem, and getItemId is the position.
 */
package com.wellebex.stockwinner.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.stockwinner.Tools;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
	private Context mContext;
	private List<MenuItem> mMenuItems;
	private int mSize;

	/**
	 * These defaults never apply: every constructor passes padding through, and the shorter ones
	 * pass 0.
	 */
	private int mPaddingLR = 10;
	private int mPaddingBT = 0;

	/**
	 * size is a text size in scaled pixels, and 0 or less keeps the TextView default. Padding
	 * values are in pixels.
	 */
	public MenuAdapter(Context cxt, List<MenuItem> menuItems, int size,
			int padding_lr, int padding_bt) {
		mContext = cxt;
		mMenuItems = menuItems;
		mSize = size;
		mPaddingLR = padding_lr;
		mPaddingBT = padding_bt;
	}

	public MenuAdapter(Context cxt, List<MenuItem> menuItems) {
		this(cxt, menuItems, 0);
	}

	public MenuAdapter(Context cxt, List<MenuItem> menuItems, int size) {
		this(cxt, menuItems, size, 0, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView view;

		// A recycled view is reused as is, so every property is set again below for the new item.
		if (convertView == null) {

			view = new TextView(mContext);
			view.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			view = (TextView) convertView;
		}

		/** string of text view */
		MenuItem menu = mMenuItems.get(position);
		view.setText(menu.getTitle(mContext));

		/** the text size greater than 0 */
		if (mSize > 0) {
			view.setTextSize(mSize);
		}
        view.setTextColor(Tools.MORE_MENU_BUTTON_COLOR);

		/** center layout */
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		view.setPadding(mPaddingLR, mPaddingBT, mPaddingLR, mPaddingBT);
		// The icon resource goes in the top slot, above the text.
		view.setCompoundDrawablesWithIntrinsicBounds(0, menu.mIcon, 0, 0);
		return view;
	}

	@Override
	public final int getCount() {
		return mMenuItems.size();
	}

	@Override
	public final Object getItem(int position) {
		return mMenuItems.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
}
