/*
 * Shows a fixed logo image and, when tapped, opens a target read from the stored "homelogoaction"
 * setting. getView must run before OnCreate, which pads the inflated layout. The widget requests
 * no data and subscribes to no quotes.
 */
package com.wellebex.stockwinner.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.stockwinner.HtmlActivity;
import com.wellebex.stockwinner.InfoSerialsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.util.DBUtils;

/**
 * 商家广告Logo
 *
 */
public class LogoPicWidget extends DataInterface {

	LinearLayout mainLayout;
	
	public LogoPicWidget(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	public void ReceiveData(int nType, ResultDataStruct resultStruct) {

	}

	@Override
	public View getView(int type, int theme) {
		mainLayout = (LinearLayout) LayoutInflater.from(activity).inflate(
				R.layout.logopic, null);
		
		mainLayout.findViewById(R.id.logoiv).setBackgroundResource(R.drawable.logopic);
		// The whole layout is the tap target, not only the image.
		mainLayout.setOnClickListener(mClickListener);
		return mainLayout;
	}

	@Override
	public void OnCreate() {
		// mainLayout is only set by getView, so getView has to come first.
		mainLayout.setPadding(1, 1, 1, 1);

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

	
	View.OnClickListener mClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {
			String action = DBUtils.getInstance(activity).getContent("homelogoaction");
			if(!TextUtils.isEmpty(action)) {
				// The value must split into exactly three comma parts: kind, target and title.
				// "1,12,News" opens InfoSerialsActivity for service 12 titled News, while a
				// leading "2" makes the second part a page address for HtmlActivity. Any other
				// part count or kind does nothing, and a title containing a comma breaks the
				// count.
				String[] paras = action.split(",");
				if(paras.length == 3) {
					if("1".equals(paras[0])) {
						Intent intent = new Intent(activity, InfoSerialsActivity.class);
						intent.putExtra("activity_title_key",
								paras[2]);
						intent.putExtra("info_service",
								paras[1]);
						activity.startActivity(intent);
					}
					
					if("2".equals(paras[0])) {
						Intent intent = new Intent(activity, HtmlActivity.class);
						intent.putExtra("key_url", paras[1]);
						intent.putExtra("activity_title_key",
								paras[2]);
						activity.startActivity(intent);
					}
				}
			}
		}
		
	};
	
}
