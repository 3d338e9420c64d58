/*
 * Displays a list of strings as single-TextView rows and highlights the row at index. Rows are
 * recycled through convertView, and each new row stores its layout's own background in its tag. A
 * recycled row that was highlighted earlier therefore gets the normal look back. setmList swaps
 * the data, and setIndex moves the highlight; both show only when the list view next asks for its
 * rows.
 */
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
 * last time this list was shown, -1 for none; that row is highlighted. RegionListAdapter is the
 * same list in another layout.
 */
public class CommPureTextItemAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * setmList stores the caller's list itself, not a copy, so later changes to that list show up
	 * in getCount and getView.
	 */
	private ArrayList<String> mList = new ArrayList<String>();
	private final int mLayout;
	private int index;
	/** Whether the row at index is highlighted. */
	protected boolean needChangeBg = true;

	public CommPureTextItemAdapter(Context context) {
		this(context, R.layout.comm_text_item_style, -1);
	}

	/**
	 * @param layout a layout whose root is a TextView
	 * @param index the row highlighted until setIndex
	 */
	protected CommPureTextItemAdapter(Context context, int layout, int index) {
		mInflater = LayoutInflater.from(context);
		mLayout = layout;
		this.index = index;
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
		// Only a newly inflated row has its tag set, so the tag always holds that layout's
		// untouched background, never the highlight.
		if (convertView == null) {
			tv = (TextView) mInflater.inflate(mLayout, parent, false);
			// The layout's own background, put back on rows that lose the highlight.
			tv.setTag(tv.getBackground());
		} else {
			tv = (TextView) convertView;
		}
		tv.setText(mList.get(position));
		if (needChangeBg) {
			// With index 2, row 2 gets the focus shape and every other row gets its saved
			// background back, including a reused view that was row 2 before. With index -1 no row
			// matches.
			if (position == index) {
				tv.setBackgroundResource(R.drawable.shape_list_selector_background_focus);
			} else {
				tv.setBackgroundDrawable((Drawable) tv.getTag());
			}
		}
		return tv;
	}
}
