/*
 * Serves a fixed list of prebuilt row views to a ListView by position. getView ignores convertView
 * and returns the stored view, and the ignore view type keeps these views out of recycling.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 详情列表适配器: 每行是已经生成好的名称/值视图
 * 
 * GMethod.packAdapter hands over its list before filling it, so the list is kept by reference,
 * not copied. The context is not needed, because the rows are already built.
 */
public class ViewGroupAdapter extends BaseAdapter {
	private List<ViewGroup> mViews;

	public ViewGroupAdapter(Context context, List<ViewGroup> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		// Reads the shared list on every call, so rows added to it show up the next time the
		// ListView asks the adapter.
		return mViews.size();
	}

	@Override
	public Object getItem(int position) {
		return mViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each row owns its view, so the list must not hand row views to other positions.
	 */
	@Override
	public int getItemViewType(int position) {
		return AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mViews.get(position);
	}
}
