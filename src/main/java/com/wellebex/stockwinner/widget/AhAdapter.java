/*
 * Feeds AhItem rows to a list view. setModel swaps in a whole list and addModel appends one item,
 * and each then calls notifyDataSetChanged so the list redraws. getView reuses a recycled row when
 * one is passed, otherwise builds a new AhItemView, and binds the item at that position to it.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class AhAdapter extends BaseAdapter {

	private List<AhItem> mAhList = new ArrayList<AhItem>();
	private Context mContext;

	public AhAdapter(Context context) {
		mContext = context;
	}

	public void setModel(List<AhItem> model) {
		mAhList = model;
		notifyDataSetChanged();
	}

	public void addModel(AhItem model) {
		mAhList.add(model);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mAhList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAhList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AhItemView view;
		if (convertView != null) {
			// The cast holds because this adapter never creates a row of any other type than
			// AhItemView.
			view = (AhItemView) convertView;
		} else {
			view = new AhItemView(mContext);
		}
		view.setModel(mAhList.get(position));
		return view;
	}
}
