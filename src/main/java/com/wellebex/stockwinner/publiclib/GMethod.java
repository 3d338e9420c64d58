/*
 * Shared static helpers for the trading screens. They route to the trade, portfolio or login
 * activities based on the current Session, and pass a JDataSet between activities under the
 * "ke_ds" extra. The detail builders look up each FuncParam by name in a JDataSet, may remap the
 * value through the parameter's tag map, and wrap it in a two-column row. Number formatting goes
 * through formatDouble, which cuts digits rather than rounding, and through formatAmount or
 * formatBalance, which scale large values into 万 or 亿 units. Other helpers save a JDataSet to a
 * private file keyed by function id and load the connection config.
 */
package com.wellebex.stockwinner.publiclib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.LoginActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.StockTradeActivity;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.futurestrade.FuturesTradeActivity;
import com.wellebex.stockwinner.margin.MarginTradeActivity;
import com.wellebex.stockwinner.model.FuncObj;
import com.wellebex.stockwinner.model.FuncParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.st.tzzh.TouZiZuHeActivity;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.widget.Stock;
import com.wellebex.stockwinner.widget.ViewGroupAdapter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * activity公共方法和静态成员变量类
 */
public class GMethod {

	private final static String type = null;
	
	//买卖标识对应的名字
	private static Map<String, String> tagMap = new HashMap<String,String>();
	//百分比格式化
	private static DecimalFormat df;
	static {
		// Maps the buy/sell flag codes "1" and "2" to their labels; df formats fractions as
		// percentages with two decimals, so 0.1234 becomes "12.34%".
		tagMap.put("1", "买入");
		tagMap.put("2", "卖出");
		//百分比格式化
		df = new DecimalFormat("0.00%");
	}	
	
	
	/**
	 * 转向交易函数
	 * @param curActivity
	 */
	public static void ForwardToSTView(Activity curActivity) { 
		// With no session the user is sent to login instead; otherwise the trade screen is picked
		// by account type, and any type that is neither futures nor margin uses the stock screen.
		Session session = Session.getInstance();
		if(session != null){
			Intent intent = new Intent();
			if(session.isStockType()){
				intent.setClass(curActivity, StockTradeActivity.class);
			}else if(session.isFuturesType()){
				intent.setClass(curActivity, FuturesTradeActivity.class);
			}else if(session.isMarginType()){
				intent.setClass(curActivity, MarginTradeActivity.class);
			}else {
				intent.setClass(curActivity, StockTradeActivity.class);
			}
			curActivity.startActivity(intent);
		}else{
			Intent loginIntent = new Intent();//参数列表
			loginIntent.setClass(curActivity, LoginActivity.class);
			curActivity.startActivity(loginIntent);
		}
	}
	
	/**
	 * 转向投资组合函数
	 * @param curActivity
	 */
	public static void ForwardToTouZiZuHe(Activity curActivity) { 
		Session session = Session.getInstance();
		if(session != null){
			Intent intent = new Intent();
			intent.setClass(curActivity, TouZiZuHeActivity.class);
			curActivity.startActivity(intent);
		}else{
			// The isToTouZiZuHe extra tells the login screen that the portfolio screen was the
			// target.
			Intent loginIntent = new Intent();//参数列表
			loginIntent.putExtra("isToTouZiZuHe", true);
			loginIntent.setClass(curActivity, LoginActivity.class);
			curActivity.startActivity(loginIntent);
		}
	}

	/**
	 * Unknown codes are returned unchanged, so "3" displays as "3".
	 */
	public static CharSequence getEntustBsName(String str){
		String ret = tagMap.get(str);
		return ret!=null ? ret : str;
	}
	
	/**
	 * 跳转activity 按照规则传递json数据
	 * @param context
	 * @param activity
	 * @param ds
	 */
	public static void startActivityWithDs(Context context, Class<? extends Activity> activity, JDataSet ds){
		// The data set travels under the "ke_ds" key, the same key used by the other
		// startActivityWithDs variant and by startActivityWithDsFrom.
		Intent intent = new Intent();
		intent.putExtra("ke_ds", ds);
		intent.setClass(context, activity);
		context.startActivity(intent);
	}
	
	public static void startActivityWithDs(Context context, Class<? extends Activity> activity, JDataSet ds,String title){
		Intent intent = new Intent();
		// A null or empty title leaves "mxtitle" out of the intent entirely.
		if (title!=null&&!title.equals("")) {
			intent.putExtra("mxtitle", title);
		}
		intent.putExtra("ke_ds", ds);
		intent.setClass(context, activity);
		context.startActivity(intent);
	}	
	
	/**
	 * Returns null for null input; the separator is a regular expression, as String.split
	 * requires, so characters such as "|" or "." must be escaped.
	 */
	public static String[] str2Array(String str, String splite){
		String[] retValue = null;
		if(str != null){
			retValue = str.split(splite);
		}
		return retValue;
	}
	
	/**
	 * 字符串解析为map对象
	 * @param str
	 * @param split1
	 * @param split2
	 * @return
	 */
	public static Map<String, String> str2Map(String str, String split1, String split2){
		// Pairs that do not split into exactly two parts are dropped, and a repeated key keeps its
		// last value; for example "a=1;b=2;c" with ";" and "=" gives {a=1, b=2}. Any null argument
		// yields an empty map, never null.
		Map<String, String> retMap = new HashMap<String, String>();
		if(str != null && split1 != null && split2 != null){
			String[] arr = str2Array(str, split1);
			for(int i=0; i<arr.length; i++){
				String[] temp = str2Array(arr[i], split2);
				if(temp != null && temp.length == 2){
					retMap.put(temp[0], temp[1]);
				}
			}
		}
		return retMap;
	}
	
	/**
	 * Rows are appended to the same list the adapter was built with. A parameter is skipped when
	 * its field is absent from ds, when any of its click fields is present in ds, or when its
	 * value is blank after mapping. Values come from ds.getRecord() and are not passed through
	 * formatData.
	 */
	public static ViewGroupAdapter packAdapter(Context context, FuncObj obj, JDataSet ds) {
		List<ViewGroup> lvg    =  new ArrayList<ViewGroup>();
		ViewGroupAdapter adapter = new ViewGroupAdapter( context ,lvg);            	
		List<FuncParam> pl = obj.getdParam();
		for(FuncParam param : pl){
			//去参数在JSON数据中的索引
			int tdx = ds.getIndexByName(param.getValue());
			//没有该参数，忽略
			if(tdx == -1){
				continue;
			}
			//该参数需要手动点击才能显示详情
			if(param.getPclick()!=null){
				boolean hasClick = false;
				for(String cp : param.getPclick()){
					if(ds.getIndexByName(cp) != -1){
						hasClick =  true;
						break;
					}
				}
				// 若元素的有点击属性则不显示到listview中
				if(hasClick){
					continue;
				}
			}
			//获取参数值
			String value = ds.getRecord()[tdx];
			//做映射转换
			if(param.isTag()){
				//若存在对应关系则替换，若为空值则不替换
				String tvalue = (String) param.getMap().get(value);
				if(tvalue != null){
					value = tvalue;
				}
			}

			//布局信息
			if(!(value.trim().length() == 0)){
				ViewGroup tlo = getLayoutView(context, param.getName(), value);
				lvg.add(tlo);
			}
		}
		
		return adapter;
	}
	
	/**
	 * Filters like packAdapter, but values come from the given record, which must use the same
	 * field positions as ds. They are formatted by formatData with list truncation off and are
	 * added even when blank.
	 */
	public static ViewGroupAdapter packAdapterByRecord(Context context, FuncObj obj, JDataSet ds, String[] record) {
	    List<ViewGroup> lvg    =  new ArrayList<ViewGroup>();
	    ViewGroupAdapter adapter = new ViewGroupAdapter( context ,lvg);               
	    List<FuncParam> pl = obj.getdParam();
	    for(FuncParam param : pl){
	        //去参数在JSON数据中的索引
	        int tdx = ds.getIndexByName(param.getValue());
	        //没有该参数，忽略
	        if(tdx == -1){
	            continue;
	        }
	        //该参数需要手动点击才能显示详情
	        if(param.getPclick()!=null){
	            boolean hasClick = false;
	            for(String cp : param.getPclick()){
	                if(ds.getIndexByName(cp) != -1){
	                    hasClick =  true;
	                    break;
	                }
	            }
	            // 若元素的有点击属性则不显示到listview中
	            if(hasClick){
	                continue;
	            }
	        }
	        //获取参数值
	        String value = record[tdx];
	        //做映射转换
	        if(param.isTag()){
	            //若存在对应关系则替换，若为空值则不替换
	            String tvalue = (String) param.getMap().get(value);
	            if(tvalue != null){
	                value = tvalue;
	            }
	        }

	        //格式化参数
	        value = formatData(param, value, false);
	        
	        //布局信息
	        {
	            ViewGroup tlo = getLayoutView(context, param.getName(), value);
	            lvg.add(tlo);
	        }
	    }
	    
	    return adapter;
	}
	
	/**
	 * The row layout is inflated into a fresh LinearLayout and attached to it; rowname gets the
	 * label and rowvalue the value.
	 */
	private static ViewGroup getLayoutView(Context context, String left, String right){
		LinearLayout  ret = new LinearLayout (context);		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.st_item_detail, ret, true);
		//找到分别对应左右列的控件
		TextView lefttext  = (TextView) ret.findViewById(R.id.rowname);
		lefttext.setText(left);
		//设置右列信息(文本)
		TextView righttext  = (TextView) ret.findViewById(R.id.rowvalue);
		righttext.setText(right);
		
		return ret;
	}

	
	/**
	 * 从calendar中获取日期，返回格式为yyyyMMdd，如20110712
	 * @param cal
	 * @return
	 */
	public static String getDateByCalendar(Calendar cal) {
		// Calendar.MONTH counts from 0, hence the increment below: day 5 of month index 2 ends in
		// "0305".
		int year = cal.get(Calendar.YEAR);
		int monthOfYear = cal.get(Calendar.MONTH);
		int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		
		String text = String.valueOf(year); 
		monthOfYear++;
		if(monthOfYear < 10){
			text = text + "0";
		}
		text = text + monthOfYear; 
		if(dayOfMonth < 10){
			text = text + "0";
		}
		text = text + dayOfMonth;
		return text;
	}
	
	/**
	 * 从calendar中获取时间，返回格式为HHmmss，如093005
	 * @param cal
	 * @return
	 */
	public static String getTimeByCalendar(Calendar cal) {
		// Each part is zero-padded to two digits, so 9:30:05 gives "093005" and 14:05:00 gives
		// "140500".
		String ret = "";
		
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		
		
		if(hour < 10){
			ret = "0" + hour;
		}else{
			ret = "" + hour;
		}
		if(minute < 10){
			ret += "0" + minute;
		}else{
			ret += minute;
		}
		if(second < 10){
			ret += "0" + second;
		}else{
			ret += second;
		}
		return ret;
	}

	/**
	 * 默认设置查询起止日期：结束日期为前一天，开始日期再往前一天，逢周一则往前推三天
	 * @param startText
	 * @param endText
	 */
	public static void setSearchDate(EditText startText, EditText endText) {
		//计算查询对应的时间期限(昨天到前天)
		Calendar c = Calendar.getInstance();
		// The second check looks at the already moved end date, not at today. On a Monday the end
		// is the previous Friday and the start is Thursday. On a Tuesday the end is Monday, so the
		// start goes back three more days to Friday. A day of month of zero or below rolls into
		// the previous month because Calendar is lenient by default.
		if(c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)  {
		    c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)-3);
		}else{
		    c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)-1);
		}
		endText.setText(GMethod.getDateByCalendar(c));
		if(c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)  {
            c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)-3);
        }else{
            c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)-1);
        }
		startText.setText(GMethod.getDateByCalendar(c));
	}
	
	/**
	 * The format is chosen by fp.getNf(): 1, 2 and 3 keep one, two and three decimals; 7 scales an
	 * amount and 8 a balance; 4 drops the fraction; 20 inserts colons into a time. With isShowList
	 * true, codes 9 and 11 shorten text to six characters plus an ellipsis, and other codes pass
	 * the value through. Empty or null input is treated as "0". Any exception, such as non-numeric
	 * text for 7 or 8, returns the value unchanged.
	 */
	public static String formatData(FuncParam fp, String value, boolean isShowList){
		String retVal = null;
		//若内容为空返回0
		if(value == null || value.equals("")){
			value = "0";
		}
		
		try {
			switch(fp.getNf()){
				case 1:
					retVal = formatDouble(2, value);
					break;
				case 2:
					retVal = formatDouble(3, value);
					break;
				case 3:
					retVal = formatDouble(4, value);
					break;
				case 7:
					double d = Double.parseDouble(value);
					retVal = formatAmount(d);
					break;
				case 8:
					retVal = formatBalance(value);
					break;
				case 9:
					if(isShowList){
						if(value.length() > 6){
							retVal = value.substring(0, 6) + "…";
						}else{
							retVal = value;
						}
					}else{
						retVal = value;
					}
					break;
				case 4:
					int dx = value.indexOf('.');
					if(dx != -1){
						retVal = value.substring(0, dx);
					}else{
						retVal = value;
					}
					break;
				case 11:
					    // Keeps only the text before the first colon and removes "存管本地" from it; a
					    // value with no colon makes substring throw, and the catch below turns
					    // that into the raw value.
					    int colon = value.indexOf(":");
					    retVal = value.substring(0, colon);
					    if(retVal.contains("存管本地")){
					    	retVal = retVal.replace("存管本地", "");
					    }
					    if(isShowList && retVal.length() > 6){
					        retVal = retVal.substring(0, 6) + "…";
					    }
					break;
				case 20:
					retVal = formatTime(value);
					break;
				default:
					retVal = value;
			}
		} catch (Exception e) {
			e.printStackTrace();
			retVal = value;
		}
		
		return  retVal;
	}
	
	/**
	 * Only magnitudes above 10000 are scaled, and formatDouble(2) keeps one decimal: 123456789
	 * becomes "1.2亿", 12345 becomes "1.2万", and 500 stays "500.0" from String.valueOf. The sign is
	 * stripped first and added back afterwards, so -12345 gives "-1.2万".
	 */
	private static String formatAmount(double d){
		String retVal ;
		
		boolean negative = false;
		if(d<0){
			d = d * -1;
			negative = true;
		}
		if( d>10000){
			if(d>100000000){
				d = d / 100000000;
				retVal = formatDouble(2, String.valueOf(d)) + "亿";
			}else{
				d = d / (double)10000;
				retVal = formatDouble(2, String.valueOf(d)) + "万";
			}
		}else{
			retVal =String.valueOf(d);
		}
		
		if(negative){
			retVal = "-"+retVal;
		}
		
		return retVal;
	}
	
	/**
	 * Accepts HHmmss or Hmmss, so "093005" gives "09:30:05" and "93005" gives "9:30:05"; any other
	 * length returns null.
	 */
	private static String formatTime(String value) {
		String ret = null;

		if (value.length() == 6) {
			ret = value.substring(0, 2) + ":" + value.substring(2, 4) + ":"
					+ value.substring(4);
		} else if (value.length() == 5){
			ret = value.substring(0, 1) + ":" + value.substring(1, 3) + ":"
			+ value.substring(3);
		}

		return ret;
	}
	
	/**
	 * count includes the decimal point, so count-1 decimals are kept and extra digits are cut
	 * without rounding: "3.14159" with count 3 gives "3.14", and "3.1" is padded to "3.10".
	 */
	private static String formatDouble(int count, String value){
		String retVal = null;
		int dx = value.indexOf('.');
		if(dx != -1){
			if(value.length() - dx == count){
				retVal = value;
			}else if(value.length() - dx < count){
				retVal = value;
				for(int i=value.length() - dx; i<count; i++){
					retVal = retVal + "0";
				}
			}else{
				retVal = value.substring(0, dx+count);
			}
		}else{
			// count counts the '.' with the decimals, so "12" with count 3 gives "12.00".
			retVal = value + '.';
			for(int i=1; i<count; i++){
				retVal = retVal + "0";
			}
		}
		return retVal;
	}
	
	/**
	 * Returns null unless the view's id equals one of the two buy or sell ids; dx selects the row
	 * in ds.m_records. When the quote config has no entry for the code, a CodeInfo built from the
	 * code and 0 is used. When ds has no stock_code field, the Stock is returned without code
	 * info.
	 */
	public static Stock getStockByDataSet(Context context, View v, JDataSet ds, int dx){
		Stock stock = null;
		
		//当按钮的id 为 mt_MaiChu  或者 mt_MaiRu
		if(v.getId() == R.string.mt_MaiChu ||
		   v.getId() == R.string.mt_MaiRu){
			//构造stock对象
			stock = new Stock();
			//设置stock对象的代码信息
			int dx_sc = ds.getIndexByName("stock_code") ;
			if(dx_sc != -1){
				String code = ds.m_records[dx][dx_sc];
				CodeInfo codeInfo = QuoteConfig.getCodeInfo(context,code);
				if(codeInfo == null){
					codeInfo = new CodeInfo(code, 0);
				}
				stock.setCodeInfo(codeInfo);
			}
			

		}
		
		return stock;
	}

	
	/**
	 * 对单元格中的特别显示进行处理
	 * @param textView
	 * @param text
	 * @param fp
	 */
	public static void FormatFuncParamType(TextView textView, String text, FuncParam fp) {
		// Only type 1 is styled: text containing 买 turns red, otherwise text containing 卖 turns
		// opaque green (ARGB 0xFF00B800). Because of the check order, text with both characters
		// turns red.
		switch(fp.getType()){
		case 1:
			if(text.contains("买")){
				textView.setTextColor(Color.RED);
			}else if(text.contains("卖")){
				textView.setTextColor(0xFF00B800);
			}
			break;
		}		
	}

	
	/**
	 * Writes ds with Java serialization to app-private storage under the name "<funcId>.cfg",
	 * replacing any earlier file; returns true only after writeObject and close succeed.
	 */
	public static boolean saveDsToFile(Context context, JDataSet ds){
        boolean ret = false;
        
        OutputStream output = null;
        try {
            output = context.openFileOutput((int)ds.m_funcId + ".cfg", Context.MODE_PRIVATE);
            ObjectOutputStream oo = new ObjectOutputStream(output);
            oo.writeObject(ds); 
            oo.close();
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return ret;
    }
	
	/**
	 * Reads the file that saveDsToFile wrote for the same function id; returns null when the file
	 * is missing or cannot be deserialized.
	 */
	public static JDataSet  readDsFormFile(Context context, short funcId){
	    JDataSet  ret = null;
	    
	    InputStream input;
        try {
            input = context.openFileInput((int)funcId + ".cfg");
            ObjectInputStream  oi = new ObjectInputStream(input);
            ret = (JDataSet) oi.readObject(); 
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
	    
	    return  ret;
	}

	/**
	 * "1", "2", "D" and "H" map to the Shanghai and Shenzhen A and B boards; every other value,
	 * including null, gives 三A.
	 */
	public static CharSequence getMarketName(CharSequence value) {
		String ret;
		if("1".equals(value)){
			ret = "沪A";
		}else if("2".equals(value)){
			ret = "深A";
		}else if("D".equals(value)){
			ret = "沪B";
		}else if("H".equals(value)){
			ret = "深B";
		}else {
			ret = "三A";
		}
		
		return ret;
	}
	
	/**
	 * 获取委托的上传属性值
	 * @param eptext
	 * @return
	 */
	public static String getEntrustProp(CharSequence eptext){
		
		// Compares the argument by reference with each TzyjConfig constant, so only those exact
		// objects map to the letters Q to V; anything else gives null.
		return    eptext == TzyjConfig.PROP_Q ? "Q"
				: eptext == TzyjConfig.PROP_R ? "R"
				: eptext == TzyjConfig.PROP_S ? "S"
				: eptext == TzyjConfig.PROP_T ? "T"
				: eptext == TzyjConfig.PROP_U ? "U"
				: eptext == TzyjConfig.PROP_V ? "V" : null;
	}
	
	/**
	 * Throws NumberFormatException for non-numeric text; formatData catches it for code 8.
	 */
	public static String formatBalance(String value){
		
		double d = Double.parseDouble(value);
		
		return  formatBalance(d);		
	}
	
	/**
	 * Scales like formatAmount but keeps two decimals: 250000 becomes "25.00万" and 3.5 becomes
	 * "3.50". Values not above 10000 are not scaled, so -20000 gives "-20000.00".
	 */
	public static String formatBalance(double d){
		String retVal ;
		
		if(d>10000){
			if(d>100000000){
				d = d / 100000000;				
				retVal = formatDouble(3, String.valueOf(d)) + "亿";
			}else{
				d = d / (double)10000;
				retVal = formatDouble(3, String.valueOf(d)) + "万";
			}
		}else{
			retVal = formatDouble(3, String.valueOf(d));
		}
		return retVal;
	}
	
	/**
	 * 保留百分点后两位数
	 * @param value
	 * @return
	 */
	public static String formatPrecent(double value){
		
		return  df.format(value);
	}

	
	/**
	 * The "var-first" row records that the defaults were loaded once. The first call reads
	 * NetManager.loadConnConfig and stores the marker. Later calls read from the database and fall
	 * back to the defaults if that throws.
	 */
	public static Map<String, String> loadConfig(Context context) {
		
		String first = DBUtils.getInstance(context).getContent("var-first");
		
		Map<String, String> ret;
		
		if(first == null){
			ret = NetManager.loadConnConfig(context);
			DBUtils.getInstance(context).insertData("var-first", "done", null);
		}else{
			
			try {
				ret = NetManager.loadConnConfigFromDB(context);
			} catch (Exception e) {
			    ret = NetManager.loadConnConfig(context);
			}
			
		}
		
		return ret;
	}
	 
	//解析处理
	public static String doDieJia(JDataSet ds, FuncParam fp, int rowId, String text)
	{
		//数据源可能为空
		if(ds != null)
		{
			// mDiejia holds a field name and a mode separated by a comma. In mode 0, text is
			// prefixed according to that field's value in row rowId: 6 gives 融资, 7 gives 融券,
			// anything else 普通. If the field is absent, or ds is null, text is returned unchanged.
			String[] arr = fp.getmDiejia().split(",") ;
			String ret = null ;
			switch(Integer.parseInt(arr[1]))
			{
			case 0:
				int dx = ds.getIndexByName(arr[0]) ;
				if(dx != -1){
					String value = ds.getValue(rowId, dx) ;
					if("0".equals(value))
						ret = "普通" + text ;
					else if("6".equals(value))
						ret = "融资" + text ;
					else if("7".equals(value))
						ret = "融券" + text ;
					else
						ret = "普通" + text ;
				}
				else
					return text ;
				break ;
			default :
				break ;
			}
			
			text = ret ;
		}
		return text ;
	}
	
	
	/**
	 * 统一获取股东代码方法
	 * @param exchtype
	 * @return
	 */
	public static String getStockAccount(String exchtype, AbstractActivity activity, Handler handler) {
		// Session.getInstance() must be non-null here. With no account map yet, a progress dialog
		// is shown, a request is sent whose reply goes to handler, and the marker "getting" is
		// returned, so callers must treat that string as pending. Otherwise the account stored for
		// exchtype is returned, or null if there is none.
		String account = null;
		Map<String, String> saMap = Session.getInstance().getStockAccountMap();
		if( null == saMap){ // 取股东代码				
			activity.showProgressDialog();
			BusinessAPI.getStockAccount(handler, NetManager.ConnType.Trade); //获取股东代码
			account = "getting";
		}else {
			account = saMap.get(exchtype);				
		}
		
		return account;
	}

	/**
	 * 自定义Activity跳转方法
	 * @param context
	 * @param activity
	 * @param ds
	 * @param fromActivity 来源页面标识
	 */
	public static void startActivityWithDsFrom(Context context, Class<? extends Activity> activity, JDataSet ds,String fromActivity){
		// Like startActivityWithDs, plus a "fromActivity" extra naming the source screen.
		Intent intent = new Intent();
		intent.putExtra("ke_ds", ds);
		intent.putExtra("fromActivity", fromActivity);
		intent.setClass(context, activity);
		context.startActivity(intent);
	}
}
