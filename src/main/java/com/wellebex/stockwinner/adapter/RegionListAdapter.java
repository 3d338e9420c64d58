/*
 * Shows region names with the region_list_item layout and highlights the top row until setIndex
 * moves it. setNeedChangeBg(false) stops getView from changing any background, so rows keep
 * whatever background they already have.
 */
package com.wellebex.stockwinner.adapter;

import android.content.Context;

import com.wellebex.stockwinner.R;

/**
 * 系统板块列表适配器
 * 
 * One text row per region name (layout region_list_item, a TextView). The row at index (first the
 * top one) is highlighted unless setNeedChangeBg(false) was called, as for the sub-region dialog.
 */
public class RegionListAdapter extends CommPureTextItemAdapter {

	public RegionListAdapter(Context context) {
		super(context, R.layout.region_list_item, 0);
	}

	public void setNeedChangeBg(boolean needChangeBg) {
		this.needChangeBg = needChangeBg;
	}
}
