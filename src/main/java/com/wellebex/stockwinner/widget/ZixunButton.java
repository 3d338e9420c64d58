/*
 * A Button that also stores a site string and a submenu flag, set by Utils.getZixunButton, for
 * whoever handles its clicks to read.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ZixunButton extends Button {
	private String site;

	private boolean haveSubMenu;

	/**
	 * These three constructors let the button be built from code or inflated from layout XML.
	 */
	public ZixunButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ZixunButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZixunButton(Context context) {
		super(context);
	}
	
	public void setSitetext( String site) {
		this.site = site;
	}

	public String getSiteText() {
		return site;
	}

	public void setHaveSubMenu(boolean haveSubMenu) {
		this.haveSubMenu = haveSubMenu;
	}

	public boolean getHaveSubMenu() {
		return haveSubMenu;
	}
}
