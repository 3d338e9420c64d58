/*
 * Shows one block of text, passed by the launching intent under the key_content extra, on a screen
 * titled with the billdetail string resource.
 */
package com.wellebex.stockwinner;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class ContentActivity extends AbstractActivity {
	private TextView mTextView;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.content_activity);
		Intent intent = getIntent();
		String content = intent.getStringExtra("key_content");
		mTextView = (TextView) this.findViewById(R.id.content_tv);
		mTextView.setText(content);
	}

	@Override
	public CharSequence getCustomeTitle() {
		return this.getResources().getString(R.string.billdetail);
	}

}
