package com.wellebex.stockwinner.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.stockwinner.R;

import java.util.ArrayList;

/**
 * 系统板块列表适配器
 * 
 * One text row per region name (layout region_list_item, a TextView). The row at index is
 * highlighted unless setNeedChangeBg(false) was called, as for the sub-region dialog.
 */
public class RegionListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<String> mList = new ArrayList<String>();
	private int index = 0;
	private boolean needChangeBg = true;

	public RegionListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setmList(ArrayList<String> list) {
		mList = list;
	}

	/**
	 * @param index 当前选中的行
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	public void setNeedChangeBg(boolean needChangeBg) {
		this.needChangeBg = needChangeBg;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			tv = (TextView) mInflater.inflate(R.layout.region_list_item, parent, false);
			// The layout's own background, put back on rows that lose the highlight.
			tv.setTag(tv.getBackground());
		} else {
			tv = (TextView) convertView;
		}
		tv.setText(mList.get(position));
		if (needChangeBg) {
			if (position == index) {
				tv.setBackgroundResource(R.drawable.shape_list_selector_background_focus);
			} else {
				tv.setBackgroundDrawable((Drawable) tv.getTag());
			}
		}
		return tv;
	}
}
