/*
 * Base for home-screen widgets: each one builds its view for a type and theme, receives data
 * replies, follows the activity lifecycle and may list codes for auto push.
 */
package com.wellebex.stockwinner.home;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.publiclib.CodeInfo;

public abstract class DataInterface {
	
	Activity activity;
	Handler mHandler;
	
	/**
	 * Type values passed to getView, which subclasses use to choose and size their layouts.
	 */
	public static final int TYPE_SCROLL = 0;
	public static final int TYPE_FULL = 1;
	public static final int TYPE_FIXED = 2;
	SkinFactory.SkinBase skin ;
	SkinFactory skinFactory;
	
	public DataInterface(Activity activity, Handler handler) {
		this.activity = activity;
		mHandler = handler;
		this.skinFactory = new SkinFactory(activity);
	}
	
	public abstract void OnCreate();
	
	public abstract void OnPause();
	
	public abstract void OnResume();
	
	public abstract void ReceiveData(int type, ResultDataStruct ret);
	
	public abstract CodeInfo[] getAutoPushCodeinfos();
	
	public abstract View getView(int type, int theme);
 
}
