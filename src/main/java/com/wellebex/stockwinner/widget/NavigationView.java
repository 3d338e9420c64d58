/*
 * Inflates a bar holding a previous button and a next button. Both start disabled, and callers
 * reach them through the getters to attach listeners and enable them.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.wellebex.stockwinner.R;

public class NavigationView extends LinearLayout {

	private Button mPreBtn;
	private Button mNextBtn;
	
	public NavigationView(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.navigation_view, this, true);

		mPreBtn = (Button)findViewById(R.id.nav_pre_btn);
		mPreBtn.setEnabled(false);

		mNextBtn = (Button)findViewById(R.id.nav_next_btn);
		mNextBtn.setEnabled(false);
	}

	public Button getPreButton() {
		return mPreBtn;
	}
	public Button getNextButton() {
		return mNextBtn;
	}
}
