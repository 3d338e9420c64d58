/*
 * Shows each saved favourite as a row. Every item is a "|"-separated string: field 2 is the text
 * and field 3 the date, and tapping a row passes fields 1 to 3 to Tools.openInfoContent.
 */
package com.wellebex.stockwinner;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * getItem returns null and getItemId returns 0, so list clicks must be handled through the row
 * listener set in getView.
 */
public class AddShoucangAdapter extends BaseAdapter {
	private Context context;

	List<String> listitems;

	private LayoutInflater listContainer;

	TextView info_text;

	TextView info_date;

	LinearLayout shoucang_line;

	/**
	 * Only records the last rendered position; the click handler uses its own captured position
	 * instead.
	 */
	int position1;

	public AddShoucangAdapter(Context context, List<String> listitems) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.listitems = listitems;
	}

	@Override
	public int getCount() {
		return listitems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Inflates a new row on every call and ignores convertView, so info_text, info_date and
	 * shoucang_line always refer to the most recently built row.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		position1 = position;

		convertView = listContainer.inflate(R.layout.shoucang_item_activity,
				null);
		info_text = (TextView) convertView.findViewById(R.id.info_text);
		info_date = (TextView) convertView.findViewById(R.id.info_date);
		shoucang_line = (LinearLayout) convertView.findViewById(R.id.shoucang_line);
		if (listitems != null) {
			String[] values = listitems.get(position).split("\\|");
			// Rows with fewer than five fields keep the layout's default text; e.g. "a|b|c|d|e"
			// shows "c" and "d", while "a|b|c|d" shows nothing.
			if (values.length > 4) {
				info_text.setText(values[2].trim());
				info_date.setText(values[3].trim());
			}
		}
		// The context must be an Activity, because the click handler casts it to one.
		shoucang_line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listitems != null) {
					// use this row's position, not the last one rendered
					String[] values = listitems.get(position).split("\\|");
					if (values.length > 4) {
						// Opens fields 1 to 3 of this row, on its own: it is in no news list.
						Tools.openInfoContent((Activity) context, 0, values[1],
								values[2], values[3]);
					}
				}
			}
		});
		return convertView;
	}

}
