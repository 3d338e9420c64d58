/*
 * A list row whose children come from the with_new_iconified_item layout: one text for the title
 * and one marker that shows when a ZixunItem has new information. It also keeps a site string and
 * a submenu flag for callers to read back; neither changes what is on screen.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.R;

public class WithNewIconifiedView extends LinearLayout {

	private Context mContext;

	private TextView mInfoTV;

	private TextView mNewTV;

	private String site;

	private boolean haveSubMenu;

	public WithNewIconifiedView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true, the inflated children go inside this layout, which is why
		// the findViewById calls on this view can find them next.
		factory.inflate(R.layout.with_new_iconified_item, this, true);
		mInfoTV = (TextView) findViewById(R.id.info_text);
		mNewTV = (TextView) findViewById(R.id.new_decorate);
	}

	public void setDecorateIcon(Drawable icon) {
	}

	public void setDecorateIcon(int resId) {
	}

	public void setInfoText(String info) {

		mInfoTV.setText(info);

	}

	public void setSitetext(String site) {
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

	public void setZixunItem(ZixunItem zixunItem) {
		mInfoTV.setText(zixunItem.title);
		if (zixunItem.haveNewInfo) {
			mNewTV.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the marker's space reserved in the row.
			mNewTV.setVisibility(View.INVISIBLE);
		}
	}

}
