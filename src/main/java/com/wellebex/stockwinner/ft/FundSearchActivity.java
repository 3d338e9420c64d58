/*
 * Serves three fund query screens, chosen by the int extra "fund_search_type_key", and sets only
 * the layout and a title matching that type.
 */
package com.wellebex.stockwinner.ft;

import android.os.Bundle;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;

/**
 * 基金相关查询 此类作为基金当日申请，基金历史成功查询，基金历史申请查询
 */
public class FundSearchActivity extends AbstractActivity {
	public final static int SEARCH_TYPE_HIS_DONE = 1; // 基金历史成功查询类型
	public final static int SEARCH_TYPE_TODAY_REQ = 2; // 基金当日委托查询类型
	public final static int SEARCH_TYPE_HIS_REQ = 3; // 基金历史委托查询类型

	private int mSearchType = SEARCH_TYPE_HIS_DONE;// 查询类型，决定标题
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fund_search_activity);
		// A missing extra falls back to the historical executed-orders query.
		mSearchType = getIntent().getIntExtra("fund_search_type_key", SEARCH_TYPE_HIS_DONE);
	}

	@Override
	public CharSequence getCustomeTitle() {
		// An unknown type value keeps this default title.
		String title = "历史成交查询";
		switch (mSearchType) {
		case SEARCH_TYPE_HIS_DONE:
			title = "历史成交查询";
			break;
		case SEARCH_TYPE_HIS_REQ:
			title = "历史申请查询";
			break;
		case SEARCH_TYPE_TODAY_REQ:
			title = "当日申请查询";
			break;
		}
		
		return title;
	}

	
}
