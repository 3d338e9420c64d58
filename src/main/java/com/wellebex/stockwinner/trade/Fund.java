/*
 * Static cache of the latest fund data set, plus a map from fund_code to each record, both
 * replaced as a whole by setDataSet. getFundInfo returns null before the first call or for an
 * unknown code.
 */
package com.wellebex.stockwinner.trade;

import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

import java.util.HashMap;
import java.util.Map;

public class Fund{
	
	private static Map<String, String[]> fMap = null;
	
	private static JDataSet dataSet = null;
	
	public static String[] getFundInfo(String key){
		if(fMap == null){
			return null;
		}else{
			return fMap.get(key);
		}
	}

	public static void setDataSet(JDataSet ds) {
		Map<String, String[]> tfMap = new HashMap<String, String[]>();
		int dx_fc = ds.getIndexByName("fund_code");
		// Without a fund_code column the map stays empty but the data set is still stored; a
		// duplicate code keeps the last record.
		if(dx_fc != -1){
			for(String[] values:ds.m_records){
				tfMap.put(values[dx_fc], values);
			}
		}
		dataSet = ds;
		fMap = tfMap;
	}

	public static JDataSet getDataSet() {
		return dataSet;
	}
	
	
}
