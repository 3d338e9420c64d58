/*
 * Adapts a list of ZixunItem to rows of WithNewIconifiedView, reusing recycled rows and filling
 * each one from the item at its position.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ZixunAdapter extends BaseAdapter {

	protected Context mContext;
	protected List<ZixunItem> mZixunList = new ArrayList<ZixunItem>();

	public ZixunAdapter(Context context) {
		mContext = context;
	}

	public void setZixunList(List<ZixunItem> zixunList) {
		// The caller's list is kept by reference, not copied, so later changes to it need another
		// notifyDataSetChanged to show; passing null makes getCount throw.
		mZixunList = zixunList;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return mZixunList.size();
	}

	public Object getItem(int position) {
		return mZixunList.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they change whenever items are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		WithNewIconifiedView view = null;
		if (convertView == null) {
			view = new WithNewIconifiedView(mContext);
		} else {
			// The cast relies on every recycled row coming from this adapter, which reports a
			// single view type.
			view = (WithNewIconifiedView) convertView;
		}
		
		view.setZixunItem(mZixunList.get(position));

		return view;
	}

}
