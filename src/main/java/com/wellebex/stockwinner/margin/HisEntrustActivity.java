/*
 * Queries margin-account historical orders for the date range in the parent's two date fields. The
 * request goes over the margin connection, and its reply goes to the inherited mHandler.
 */
package com.wellebex.stockwinner.margin;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.st.STHisEntrustActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 一键融资融券 - 历史委托 
 * 
 *
 */
public class HisEntrustActivity extends STHisEntrustActivity {

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		Map<String, String> paramMap = new HashMap<String, String>();
		String startdate = startdateET.getText().toString();
		paramMap.put("start_date", startdate);
		// The start date is sent twice, under start_date and under begin_date.
		paramMap.put("begin_date", startdate);
		String enddate = enddateET.getText().toString();
		paramMap.put("end_date", enddate);
		BusinessAPI.queryHisEntrust(paramMap, mHandler, NetManager.ConnType.MarginTrade);
		return true;
	}

}
