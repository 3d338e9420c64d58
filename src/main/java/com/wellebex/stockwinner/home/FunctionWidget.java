/*
 * Builds a horizontal strip of home-screen shortcut buttons, each opening a screen. getView
 * chooses the theme skin, then OnCreate makes every button, because getButton reads the skin's
 * colors, size and background. setFunctionButtons then adds the buttons listed in a stored
 * comma-separated key list, or the default list, in that order. Each button's id is its creation
 * position, and the click handler uses that id to pick special launch paths and intent extras.
 */
package com.wellebex.stockwinner.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.wellebex.stockwinner.AddShoucangActivity;
import com.wellebex.stockwinner.BusinessPartmentInfoActivity;
import com.wellebex.stockwinner.ConfigActivity;
import com.wellebex.stockwinner.DapanStockActivity;
import com.wellebex.stockwinner.FundPaimingStockActivity;
import com.wellebex.stockwinner.FuturesPaiming;
import com.wellebex.stockwinner.HelpActivity;
import com.wellebex.stockwinner.HtmlActivity;
import com.wellebex.stockwinner.MyStockActivity;
import com.wellebex.stockwinner.OuterExchangeActivity;
import com.wellebex.stockwinner.OuterPlateActivity;
import com.wellebex.stockwinner.PaimingStockActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.VideoListActivity;
import com.wellebex.stockwinner.ZonghezixunActivity;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.gg.HKMainBordActivity;
import com.wellebex.stockwinner.kf.KfListActivity;
import com.wellebex.stockwinner.map.ShowMapListActivity;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.qyh.QyhEverydayReadActivity;
import com.wellebex.stockwinner.st.BuyStockActivity;
import com.wellebex.stockwinner.st.tzzh.TouZiZuHeActivity;
import com.wellebex.stockwinner.util.DBUtils;

import java.util.HashMap;
import java.util.Map;

public class FunctionWidget extends DataInterface{
	
	private Map<String, Button> functions = null;
	
	private LinearLayout mFunctionButtons;
	
	/**
	 * Keys of the buttons shown when no list is stored; keys 16 and above are left out.
	 */
	private String defaultFunctions = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15";
	
	HorizontalScrollView mainLayout ;
	
	public FunctionWidget(Activity activity, Handler handler) {
		super(activity, handler);
	}
	
	@Override
	public void ReceiveData(int type, ResultDataStruct ret) {
		
	}

	@Override
	public View getView(int type, int theme) {
		skin = skinFactory.createSkin(theme);
		
		mainLayout = (HorizontalScrollView)LayoutInflater.from(activity).inflate(R.layout.function_buttons_sv, null);
	    mFunctionButtons = (LinearLayout)mainLayout.findViewById(R.id.function_buttons);
	    OnCreate();
	    setFunctionButtons(mFunctionButtons);
		return mainLayout;
	}
	
	
	/**
	 * Each call makes new Button objects, so a repeated getView does not reuse buttons that are
	 * already in another parent. Keys 20 to 22 are never added, so a stored list naming them shows
	 * nothing for them.
	 */
	@Override
	public void OnCreate() {
		functions = new HashMap<String, Button>();
		// The ids run 0 to 22 in put order, so key "2" has id 1, "15" has 14, "17" has 16 and "26"
		// has 22; onClick depends on these ids.
		int count = 0;
		functions.put("1", getButton(R.string.home_btn_1_text, R.drawable.home_btn_1, MyStockActivity.class, count++));
		functions.put("2", getButton(R.string.home_btn_2_text, R.drawable.home_btn_2, BuyStockActivity.class, count++));
		functions.put("3", getButton(R.string.home_btn_3_text, R.drawable.home_btn_3,ZonghezixunActivity.class, count++));
		functions.put("4", getButton(R.string.home_btn_6_text, R.drawable.home_btn_6,DapanStockActivity.class, count++));
		functions.put("5", getButton(R.string.home_btn_4_text, R.drawable.home_btn_4, PaimingStockActivity.class, count++));
		functions.put("6", getButton(R.string.home_btn_7_text, R.drawable.home_btn_7, FuturesPaiming.class, count++));
		functions.put("7", getButton(R.string.home_btn_11_text, R.drawable.outplate, OuterPlateActivity.class, count++));
		functions.put("8", getButton(R.string.home_btn_12_text, R.drawable.outexch, OuterExchangeActivity.class, count++));
		functions.put("9", getButton(R.string.home_btn_14_text, R.drawable.ganggu, HKMainBordActivity.class, count++));
		functions.put("10", getButton(R.string.home_btn_13_text, R.drawable.web, HtmlActivity.class, count++));	
		functions.put("11",getButton(R.string.home_btn_5_text, R.drawable.home_btn_5, KfListActivity.class, count++));
		functions.put("12", getButton(R.string.home_btn_10_text, R.drawable.home_btn_10, HelpActivity.class, count++));
		functions.put("13", getButton(R.string.home_btn_9_text, R.drawable.home_btn_9, ConfigActivity.class, count++));
		functions.put("14",getButton(R.string.home_btn_15_text, R.drawable.home_btn_15, VideoListActivity.class, count++));		
		functions.put("15", getButton(R.string.home_btn_16_text, R.drawable.home_btn_4, FundPaimingStockActivity.class, count++));
		functions.put("16", getButton(R.string.home_btn_17_text, R.drawable.home_btn_4, ZonghezixunActivity.class, count++));		
		functions.put("17", getButton(R.string.home_btn_18_text, R.drawable.home_btn_4, ZonghezixunActivity.class, count++));
		functions.put("18", getButton(R.string.home_btn_19_text, R.drawable.home_btn_4, QyhEverydayReadActivity.class, count++));
		functions.put("19", getButton(R.string.home_btn_20_text, R.drawable.home_btn_4, ZonghezixunActivity.class, count++));
		functions.put("23", getButton(R.string.home_btn_23_text, R.drawable.web, ShowMapListActivity.class, count++));		
		functions.put("24", getButton(R.string.home_btn_24_text, R.drawable.web, BusinessPartmentInfoActivity.class, count++));
		functions.put("25", getButton(R.string.home_btn_25_text, R.drawable.web, AddShoucangActivity.class, count++));
		functions.put("26", getButton(R.string.home_btn_26_text, R.drawable.home_btn_4, TouZiZuHeActivity.class, count++));
		
		
		
	}

	@Override
	public void OnResume() {
		
	}

	@Override
	public void OnPause() {
		
	}

	@Override
	public CodeInfo[] getAutoPushCodeinfos() {
		return null;
	}
	
	/**
	 * The value stored under "homefunctions" decides the order: "9,1,3" puts the key 9 button
	 * first. Null or empty text falls back to defaultFunctions, and unknown keys are skipped. Each
	 * key should appear only once, since a Button can be added to only one parent.
	 */
	private void setFunctionButtons(LinearLayout functionButtons) {
		String v = DBUtils.getInstance(activity).getContent("homefunctions");
		if (TextUtils.isEmpty(v))
			v = defaultFunctions;
		String[] fs = v.split(",");
		for (String s : fs) {
			Button btn = functions.get(s);
			if (btn != null) {
				functionButtons.addView(btn);
			}
		}
	}

	 
	private Button getButton(int text, int drawable, final Class<?> intentActivity, int count) {
		Button btn = new Button(activity);
		btn.setId(count);
		btn.setText(text);
		btn.setTextColor(skin.Home_FunctionBtnText_Color);
		btn.setTextSize(skin.Home_FunctionBtnTextSize);
		btn.setBackgroundResource(skin.Home_FunctionBtnBg_Drawable);
		btn.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
		btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		btn.setPadding(4, 4, 4, 4);
		// Captured in a final local so the anonymous listener can reach the activity.
		final Activity activity = this.activity;
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Id 1 (key "2") and id 22 (key "26") use GMethod forwarding and ignore
				// intentActivity; every other button starts its own activity class.
				if (v.getId() == 1) {
					GMethod.ForwardToSTView(activity);
				}
				else if (v.getId() == 22){
					GMethod.ForwardToTouZiZuHe(activity);
				}
				else {
					Intent intent = new Intent(activity.getApplicationContext(), intentActivity);
					// Id 14 (key "15") gets a string resource extra, and id 16 (key "17") gets
					// is_kefu, which separates it from the other buttons that also open
					// ZonghezixunActivity.
					if (v.getId() == 14) {
						intent.putExtra("r_string_id", R.string.mt_KaiFangShiJiJin);
					}
					else if (v.getId() == 16) {
						intent.putExtra("is_kefu", "true");
					}
					activity.startActivity(intent);
				}
			}
		});
		return btn;
	}

}
