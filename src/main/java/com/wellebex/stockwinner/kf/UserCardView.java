/*
 * A clickable horizontal card, inflated from the uservcard layout, that shows a VCardInfo's
 * nickname, work name, photo and status label. setVCardInfo fills the views, and setStatus parses
 * a status code into the card and refreshes it. The two shake methods blink the photo on the
 * activity's 500 ms timer.
 */
package com.wellebex.stockwinner.kf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 虚拟名片
 */
public class UserCardView extends LinearLayout {
	private TextView nickTv;

	/**
	 * Labels for status codes 1 to 5; setVCardInfo shows code 0 as 离线 without using this map.
	 */
	static Map<Integer,String> statusMap=new HashMap<Integer,String>();
	
	static{
		statusMap.put(1,"在线");
		statusMap.put(2,"离开");
		statusMap.put(3,"忙碌");
		statusMap.put(4,"隐身");
		statusMap.put(5,"离线");
	}
	
	private VCardInfo card;
	private TextView jobTv;
	private ImageView image;

	private TextView userStatusTv;
	private Context mContext;
	/**
	 * True while shake() last left the photo visible. It starts false, so the first shake() shows
	 * the photo and the second blanks it.
	 */
	private boolean show = false;

	public UserCardView(Context context, View.OnClickListener mOnClickListener) {
		super(context);
		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.uservcard, this, true);
		nickTv = (TextView) findViewById(R.id.usernickname_tv);
		image = (ImageView) findViewById(R.id.vcardimage);
		jobTv = (TextView) findViewById(R.id.job_tv);
		mContext = context;
		userStatusTv = (TextView) findViewById(R.id.userstatus_tv);
		setOnClickListener(mOnClickListener);
		setOrientation(LinearLayout.HORIZONTAL);
		setClickable(true);
		setFocusable(true);
		setBackgroundResource(R.drawable.home_info_bg);
	}

	public void setVCardInfo(VCardInfo info) {
		card = info;
		nickTv.setText(info.getNickName());
		jobTv.setText(info.getWorkName());
		if (info.getPicture() != null)
			image.setImageBitmap(info.getPicture());
		else
			image.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.vastebigicon));
	
		if(card.getStatus()==0){
			userStatusTv.setText("(离线)");
		}else{
			userStatusTv.setText("("+statusMap.get(card.getStatus())+")");
		}
		
	}

	public VCardInfo getVCardInfo() {
		return card;
	}

	public void shake() {
		if (show) {
			image.setImageDrawable(null);
			show = false;
		} else {
			if (card.getPicture() != null)
				image.setImageBitmap(card.getPicture());
			else
				image.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.vastebigicon));
			this.show = true;
		}
	}

	/**
	 * Forces the photo on and sets show, so the next shake() blanks it; false does nothing.
	 */
	public void shake(boolean value) {
		if (value) {
			if (card.getPicture() != null)
				image.setImageBitmap(card.getPicture());
			else
				image.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.vastebigicon));
			this.show = true;
		}
	}

	public void invalidate() {
		super.invalidate();
	}

	public void postInvalidate() {
		super.postInvalidate();
	}

	/**
	 * @return 是否在线
	 */
	public boolean setStatus(String status) {
		// Null or non-numeric input becomes 5, e.g. "abc" gives 5 and returns false, while "2"
		// gives 2 and returns true; setVCardInfo then redraws the whole card with the new label.
		int s = 5;
		try {
			if (status != null)
				s = Integer.parseInt(status);
		} catch (NumberFormatException e) {

		}
		card.setStatus(s);
		setVCardInfo(card);
		// True only for codes 1 to 3, so a parsed 0 or negative counts as offline.
		return s>=1 && s<4;
	}

}
