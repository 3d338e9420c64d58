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
 * 纯文本列表适配器
 * 
 * One text row per entry (layout comm_text_item_style, a TextView). index is the row chosen the
 * last time this list was shown, -1 for none; that row is highlighted.
 */
public class CommPureTextItemAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<String> mList = new ArrayList<String>();
	private int index = -1;

	public CommPureTextItemAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setmList(ArrayList<String> list) {
		mList = list;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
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
			tv = (TextView) mInflater.inflate(R.layout.comm_text_item_style, parent, false);
			// The layout's own background, put back on rows that lose the highlight.
			tv.setTag(tv.getBackground());
		} else {
			tv = (TextView) convertView;
		}
		tv.setText(mList.get(position));
		if (position == index) {
			tv.setBackgroundResource(R.drawable.shape_list_selector_background_focus);
		} else {
			tv.setBackgroundDrawable((Drawable) tv.getTag());
		}
		return tv;
	}
}
