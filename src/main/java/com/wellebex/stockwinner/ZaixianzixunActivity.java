/*
 * Shows a placeholder screen whose only content is a white TextView, built in code, that holds an
 * under-construction message.
 */
package com.wellebex.stockwinner;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

public class ZaixianzixunActivity extends AbstractActivity {

	public void onWellebexCreate(Bundle savedInstanceState) {
		TextView tv = new TextView(this);
		tv.setText("建设中... ...");
		tv.setTextColor(Color.WHITE);
		setContentView(tv);
	}

}
