/*
 * A ListView subclass whose constructor inflates tmt_list without attaching it to this view. It
 * keeps the ListView found inside that layout in the public field mListView, so callers work with
 * that inner list rather than with this one.
 */
package com.wellebex.stockwinner.thirdmarkettrade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.wellebex.stockwinner.R;

public class TMTDialogListView extends ListView {

	/** listView */
	public ListView mListView; 

	public TMTDialogListView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates tmt_list and keeps the list found inside it as mListView.
		View content = inflater.inflate(R.layout.tmt_list, this, false);
		mListView = (ListView) content.findViewById(R.id.list);
	}

}
