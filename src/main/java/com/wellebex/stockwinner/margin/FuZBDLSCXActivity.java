/*
 * Overrides loadSearchData to send the two date fields as begin_date and end_date through
 * queryFuzlsbd on the MarginTrade connection, showing progress until mHandler gets the reply.
 */
package com.wellebex.stockwinner.margin;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.sendandreceive.NetManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 融资融券 -- 历史流水（查询）
 */
public class FuZBDLSCXActivity extends FuZBDLShuiActivity {
	
	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		Map<String, String> paramMap = new HashMap<String, String>();
		String startdate  = startdateET.getText().toString();
		String enddate  = enddateET.getText().toString();
		paramMap.put("begin_date", startdate);
		paramMap.put("end_date", enddate);
		BusinessAPI.queryFuzlsbd(paramMap, mHandler, NetManager.ConnType.MarginTrade);
		return false;
	}
}
