/*
 * Binds one JDataSet row to an inflated info row showing an icon, a title, a send date and a "new"
 * marker. setDataSet resets the marker to visible and then hides it according to two inputs: the
 * date cached in the static firstDateMap and the read codes loaded from the "info_key"
 * preferences. The icon resource and title color are static, so setIcon and setNewTextColor affect
 * every instance bound afterwards.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.model.FuncParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

import java.util.HashMap;
import java.util.Map;

public class InfoTitleView extends DataSetTableView implements View.OnFocusChangeListener{

	
	private ImageView iconImg;
	private TextView infotitleTV;
	private TextView infodateTV;
	
	private static int iconRes = R.drawable.li_img;
	private static int textColor = 0xff0042ff;
	private String[] infoCode;
	
	private SharedPreferences mPreferences;
	/**
	 * Static and shared by all instances; the "firstDate" entry is set once from record 0 of the
	 * first data set bound, and nothing here clears it.
	 */
	public static Map<String,String> firstDateMap = new HashMap<String,String>();
	public ImageView infonewIv;
	
	public InfoTitleView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.infotitle_view, this, true);
		
		mPreferences =  context.getSharedPreferences("info_key", Context.MODE_PRIVATE);
		infoCode = Tools.getReadInfo(mPreferences);
		iconImg = (ImageView) findViewById(R.id.info_icon);
		infotitleTV = (TextView) findViewById(R.id.info_text);
		infodateTV = (TextView) findViewById(R.id.info_date);
		infonewIv = (ImageView) findViewById(R.id.infonewIv);
		
		setOnFocusChangeListener(this);
	}

	@Override
	protected void setDataSet(JDataSet ds, int row, int[] cols,FuncParam[] items, int itemCount) {
		
		super.setDataSet(ds, row, cols, items, itemCount);
		
		
		// Reset on each bind so a GONE left by an earlier row does not carry over.
		infonewIv.setVisibility(View.VISIBLE);
		String[] arr = ds.m_records[row];
		int serviceNoIndex = ds.getIndexByName("l_service_no");
		String serviceNo = ds.getRecords()[row][serviceNoIndex];
		int infoDateIndex = ds.getIndexByName("l_send_date");
		 String date = arr[infoDateIndex];
		
		 String firstRecordDate = firstDateMap.get("firstDate");
		if(firstRecordDate==null){
			// The date comes from record 0 of the current data set, at the same column as the
			// row's send date.
			firstRecordDate = ds.getRecord(0)[infoDateIndex];
			 firstDateMap.put("firstDate", firstRecordDate);
		}
		 
		// With no read codes, the marker stays only when the row's date equals the cached first
		// date.
		if(infoCode==null){
			if(!firstRecordDate.equals(date))
			 	infonewIv.setVisibility(View.GONE);
		}
		else{
			// The marker is hidden if any read code equals the row's first column or if the dates
			// differ; with an empty array neither check runs and the marker stays.
			for (int i = 0; i < infoCode.length; i++) {
				if( infoCode[i].equals(ds.m_records[row][0])||!firstRecordDate.equals(date))
				 	infonewIv.setVisibility(View.GONE);
			}
		}
		 

		int titleIndex = ds.getIndexByName("vc_title");
		

		String title = arr[titleIndex];
		
		iconImg.setImageResource(iconRes);
		infotitleTV.setText(title);
		infotitleTV.setTextColor(textColor);
		
		// The title is measured with a Paint at the TextView's text size. A total under 240 sets
		// the width to that total plus 5 (180 gives 185); otherwise the width is fixed at 250.
		float[] widths = new float[title.length()];
		Paint ppp = new Paint();
		ppp.setTextSize(infotitleTV.getTextSize());
		ppp.getTextWidths(title, widths);
		float w = 0;
		for (int i = 0; i < widths.length; i++) {
			float f = widths[i];
			w+=f;
		}
		if(w<240)
			infotitleTV.setWidth((int)(5 + w));
		else
			infotitleTV.setWidth(250);
		
		// Only eight-character values are reformatted: characters 5–6 and 7–8 are joined by a
		// slash, so ABCDEFGH becomes EF/GH. Any other value leaves the previous date text in
		// place.
		if(!TextUtils.isEmpty(date)&&date.length()==8)
		{
			date = date.substring(4, 6)+"/"+date.subSequence(6, 8);
			infodateTV.setText(date);
		}
			
		
	}

	public static void setIcon(int res){
		iconRes = res;
	}
	
	public static void setNewTextColor(int col){
		textColor = col;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus makes the title focusable; nothing here makes it unfocusable again.
		if(hasFocus)
			infotitleTV.setFocusable(true);
	}
}
