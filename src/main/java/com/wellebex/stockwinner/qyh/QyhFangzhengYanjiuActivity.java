/*
 * Declares an activity whose creation hook does nothing, so it adds no content of its own.
 */
package com.wellebex.stockwinner.qyh;

import android.os.Bundle;

import com.wellebex.stockwinner.AbstractActivity;

public class QyhFangzhengYanjiuActivity extends AbstractActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
	}
}
