/*
 * Activity titled 银证转账 whose create hook is empty, so it adds nothing beyond that title.
 */
package com.wellebex.stockwinner.trade;

import android.os.Bundle;

import com.wellebex.stockwinner.AbstractActivity;

public class BankStockActivity extends AbstractActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {

	}

	@Override
	public CharSequence getCustomeTitle() {
		return "银证转账";
	}

}
