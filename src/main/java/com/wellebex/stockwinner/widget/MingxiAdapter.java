/*
 * Feeds the rows of a Chengjiaomingxi to a list. The count is the length of mingxiData, or 0 when
 * either the object or its array is null. getView reuses a MingxiDetailView when one is passed in
 * and binds it to the row's data.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class MingxiAdapter extends BaseAdapter {

	private Context mContext;
	private Chengjiaomingxi mMingxi;

	public MingxiAdapter(Context ctx) {
		mContext = ctx;
	}

	@Override
	public int getCount() {
		if((mMingxi != null) && (mMingxi.mingxiData != null )){
			return mMingxi.mingxiData.length;
		}
		else {
			return 0;
		}
				
	}

	@Override
	public Object getItem(int position) {
		// Both this and getView dereference mMingxi directly; this holds only while getCount is
		// nonzero.
		return mMingxi.mingxiData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MingxiDetailView v = null;
		if (convertView == null) {
			v = new MingxiDetailView(mContext);
		} else {
			// The cast assumes recycled views were created by this adapter.
			v = (MingxiDetailView) convertView;
		}

		v.setMingxiData(mMingxi.mingxiData[position]);

		return v;
	}

	public void setMingxi(Chengjiaomingxi mingxi) {
		mMingxi = mingxi;
	}

}
