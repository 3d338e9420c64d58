/*
 * Shows a fixed news list by inflating two_line_zixun and appending three identical two-line rows,
 * each built from one hard-coded headline and date, to its container.
 */
package com.wellebex.stockwinner;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.wellebex.stockwinner.widget.Utils;

public class TwoLineZixunActivity extends AbstractActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.two_line_zixun);

		// The container lives in two_line_zixun, so setContentView must run first or findViewById
		// returns null.
		LinearLayout li = (LinearLayout) findViewById(R.id.linear_layout_container1);

		Context context = this.getApplicationContext();

		String pageTitle = "三网融合试点方案即将出台 受益股走势分化显著 4类企业将受关注";
		String date = "2010/05/29";

		li.addView(Utils.getSimpleTwoLineItem(pageTitle, date, context));
		li.addView(Utils.getSimpleTwoLineItem(pageTitle, date, context));
		li.addView(Utils.getSimpleTwoLineItem(pageTitle, date, context));
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "VIP资讯";
	}

}
