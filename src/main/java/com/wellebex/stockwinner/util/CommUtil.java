/*
 * Static helpers: a monthly reset of the stored traffic counter, today's date as text, parsing of
 * a region code list from a byte buffer, and encoding a region name into a fixed 32-byte GBK
 * field.
 */
package com.wellebex.stockwinner.util;

import android.content.Context;

import com.wellebex.stockwinner.publiclib.CodeInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;

public class CommUtil {
	
	/*
	 * Clear last month's traffic statistics data
	 */
	public static void clearLastMonthTrafficStatistics(Context context) {
		final Calendar c = Calendar.getInstance();

		// On the first day of the month the counter is reset once, and the stored flag stops later
		// calls that day from resetting it again. Any other day clears the flag so the next first
		// day resets again.
		if (c.get(Calendar.DAY_OF_MONTH) == 1) {
			if (!PreferencesUtil.hasClearTrafficStatistics(context)) {
				PreferencesUtil.setHasClearTrafficStatistics(context, true);
				PreferencesUtil.setMonthTrafficStatistics(context, 0l);
			}
		} else {
			if (PreferencesUtil.hasClearTrafficStatistics(context)) {
				PreferencesUtil.setHasClearTrafficStatistics(context, false);
			}
		}
	}

	/**
	 * get yyyy/MM/dd time format
	 */
	public static String getStrDate() {
		final Calendar c = Calendar.getInstance();
		String year = c.get(Calendar.YEAR) + "";
		// Calendar.MONTH counts from 0, hence + 1; month and day are not zero padded.
		String month = (c.get(Calendar.MONTH) + 1) + "";
		String day = c.get(Calendar.DAY_OF_MONTH) + "";
		return year + "/" + month + "/" + day;
	}
	
	public static ArrayList<CodeInfo>  parseRegionInfo(byte []pData)
	{
		System.out.println("pData.length=="+pData.length);
		int nSize;
		// The entry count is a short at offset 16, and entries start 2 + 1 + 2 bytes later, at 21.
		// Each entry then advances 8 bytes plus a 4-byte price, so entry 1 starts at 33.
		int nBegin=16;
		ArrayList<CodeInfo> result=new ArrayList<CodeInfo>();
		nSize=Tool.byteToShort(pData, nBegin);
		nBegin=nBegin+2+1+2;
		
		System.out.println("nSize"+nSize);
		for(int i=0;i<nSize;i++)
		{
			result.add(new CodeInfo(pData, nBegin));
			nBegin=nBegin+8;
			nBegin=nBegin+4;//四个字节的价格
		}
		return result;
	}

	/**
	 * convert a region name to a zero-padded 32 byte gbk array
	 */
	public static byte[] regionStringToByte(String str)
	 {
	        byte[] byteM = null;
	        byte[] bt=new byte[32];
	        try
	        {
	            // The text is encoded, decoded as UTF-8, then re-encoded as GBK.
	            byteM=new String(str.getBytes(), "utf-8").getBytes("gbk");
	        }
	        catch(UnsupportedEncodingException e)
	        {
	            e.printStackTrace();
	        }
	        int len=byteM.length;
	        // Copies at most 32 bytes and pads the rest with zeros, so a longer name is cut off,
	        // possibly inside a multi-byte character.
	        for (int i=0; i<bt.length; i++ )
	        {
	            if(i>=len)
	            {
	                bt[i]=(byte)0;
	            }
	            else
	            {
	                bt[i]=byteM[i];
	            }
	        }
	        return bt;
	}
}
