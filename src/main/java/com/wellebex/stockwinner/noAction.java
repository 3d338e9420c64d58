/*
 * Calls super.onCreate before finish, as Activity requires, and never sets a content view.
 */
package com.wellebex.stockwinner;

import android.app.Activity;
import android.os.Bundle;

/**
 * 空的Activity，创建后立即关闭
 */
public class noAction extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
