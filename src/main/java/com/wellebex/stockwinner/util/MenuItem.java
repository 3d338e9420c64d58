package com.wellebex.stockwinner.util;

import android.content.Context;

public class MenuItem {
	/** the id of the resource */
	public int mTitle;
	/** the image id of the resource*/
	public int mIcon;
	/** the actual object number */
	public int mId;
	/** the actual object number name */
	public String mName;
	
	public String Title;
	

    public int haveItem;
	
	//为不确定的结构设置TAG属性
	public Object tag = null;

	/**
	 * mId is the title resource id.
	 */
	public MenuItem(int title, int icon) {
		mTitle = title;
		mIcon = icon;
		mId = title;
	}
	public MenuItem(){
		
	}
	
	/**
	 * postText is stored boxed as an Integer in tag.
	 */
	public MenuItem(int keyId, String item, int icon, int postText) {
		Title = item;
		mIcon = icon;
		tag = postText;
		mTitle = keyId;
		mId = keyId;
	}
	
	public Object getTag() {
	    return tag;
	}
	
	
	@Override
	public String toString() {
		return "" + mTitle + " menu";
	}

	/**
	 * A literal Title wins; otherwise mTitle must be a valid string resource id.
	 */
	public CharSequence getTitle(Context context) {
		if(Title!=null){
			return Title;
		}
		return context.getResources().getString(mTitle);
	}
   
}
