/*
 * Screen that lists futures records for a date range, built like FuturesLiShiChengjiaoActivity but
 * with the "1505" config and the entrust detail title. loadSearchData passes the entered dates to
 * BusinessAPI.queryHisFuturesEntrust, and the reply comes back on the inherited mHandler.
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

public class FuturesLiShiWeiTuoActivity extends TMTWithDateActivity  {
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// These fields are set before super.onWellebexCreate runs; mTag takes the function id of
		// the config just loaded.
		mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig("1505",R.raw.futureshisentrsut);
		mDetailTitleResId = R.string.entrustdetail;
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
		paramMap.put("start_date", startdate);
		// begin_date repeats the start date, so the request carries it under two keys; no date
		// check is done here.
		paramMap.put("begin_date", startdate);
		String enddate = enddateET.getText().toString();
		paramMap.put("end_date", enddate);
		// This call takes the handler first and the map second, the reverse of the call in
		// FuturesLiShiChengjiaoActivity.
		BusinessAPI.queryHisFuturesEntrust(mHandler,paramMap);
		return true;
	}
	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.ftt_lishiweituo);
	}
	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getFuturesLiShiChengJiaoListCM();
	}
}
