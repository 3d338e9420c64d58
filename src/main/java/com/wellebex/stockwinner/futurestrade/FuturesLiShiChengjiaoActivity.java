/*
 * Screen that lists futures records for a date range. onWellebexCreate loads the "1507" trade
 * config and the detail screen settings before the inherited setup runs. loadSearchData sends the
 * two entered dates through BusinessAPI.queryFuturesHisBargain, and replies go to the inherited
 * mHandler.
 */
package com.wellebex.stockwinner.futurestrade;

import android.os.Bundle;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.st.TMTWithDateActivity;
import com.wellebex.stockwinner.util.MenuItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FuturesLiShiChengjiaoActivity extends TMTWithDateActivity  {
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// These fields are set before super.onWellebexCreate runs; mTag takes the function id of
		// the config just loaded.
		mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig("1507",R.raw.futureshisbargain);
		mDetailTitleResId = R.string.bargaindetail;
		mDetailClass = FuturesDetailActivity.class;
		mTag = mFuncObj.getFuncId();
		super.onWellebexCreate(savedInstanceState);
		loadContextMenuButton(null);
	}
	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		Map<String, String> paramMap = new HashMap<String, String>();
		String startdate = startdateET.getText().toString();
		// The start date is sent under both start_date and begin_date; both dates go as typed,
		// with no check here.
		paramMap.put("start_date", startdate);
		paramMap.put("begin_date", startdate);
		String enddate = enddateET.getText().toString();
		paramMap.put("end_date", enddate);
		BusinessAPI.queryFuturesHisBargain(paramMap,mHandler);
		// Returns true as soon as the request is queued; the result arrives later on mHandler.
		return true;
	}
	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.ftt_lishichengjiao);
	}
	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getFuturesLiShiChengJiaoListCM();
	}
}
