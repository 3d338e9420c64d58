/*
 * Shows a home-screen list of bulletin titles for one service number and opens a title's content
 * when it is tapped. getView must run before OnCreate, because resetLayout and
 * updateAnnouncementData both work on the inflated layout. OnCreate starts from the info table
 * cached on file, then always asks for a fresh one. Replies come back through ReceiveData: a type
 * 20018 reply updates the service number and requests titles, and a type 20526 reply is filtered
 * by getData and drawn by updateAnnouncementData. The service number, the bulletin dataset, the
 * column indexes and idList are shared between these steps and the click listener.
 */
package com.wellebex.stockwinner.home;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.GMethod;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementWidget extends DataInterface {
	
    public int SendID = 0;
    
	/**
	 * These three fields are written on every pass of getData's loop and read by clickListener.
	 */
	int vc_title_index;
	String date;
	int dx_serial;
	
	/**
	 * The service info table, loaded first from the file under saveKeyId and replaced when the
	 * server sends a different one.
	 */
	private JDataSet mInfoTabDs;
	private int mType;
	ViewGroup layout ,container;
	private JDataSet mBulletinDs;
	/**
	 * Set by getData when two or fewer titles match; no shown code clears it, so later resetLayout
	 * calls keep the wrap-content sizing.
	 */
	boolean canFix = false;
	String serivceNo = null;
	protected SharedPreferences mPreferences;
	
	/**
	 * Stamped into the saved table as m_funcId and passed to readDsFormFile, so saving and loading
	 * use the same value.
	 */
	short saveKeyId = 20019;
	
	/**
	 * Holds the matched bulletin rows in display order, so row i is the tag of the TextView with
	 * id i.
	 */
	List<String[]> idList = new ArrayList<String[]>();
	
	public AnnouncementWidget(Activity activity, Handler handler) {
		super(activity, handler);
	}
	
	/**
	 * Id of the most recent info request; type 20018 replies carrying any other sender id are
	 * ignored.
	 */
	int senderId = 0;

	@Override
	public void OnCreate() {
		// resetLayout reads layout's LayoutParams, so the view from getView must already be added
		// to a LinearLayout parent.
		resetLayout();
		reqLoadInfo();
	}
	
	/**
	 * Sizes the widget inside its LinearLayout parent: a fixed widget with few titles wraps its
	 * content at weight 0, while a full widget, or a fixed one with more titles, fills the space
	 * at weight 1. A scroll widget is left as it is.
	 */
	private void resetLayout() {
		switch (mType) {
		case TYPE_FIXED:
			if (canFix) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				lp.weight = 0;
			} else {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
				lp.height = ViewGroup.LayoutParams.FILL_PARENT;
				lp.weight = 1;
			}
			break;
		case TYPE_FULL:
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.FILL_PARENT;
			lp.weight = 1;
			break;
		case TYPE_SCROLL:
			break;
		}
	}
	
	/**
	 * A usable cached table lets titles load at once; a fresh request follows either way, so a
	 * changed service number is picked up when the reply arrives.
	 */
	private void reqLoadInfo() {
		mInfoTabDs = GMethod.readDsFormFile(activity, saveKeyId);
        if (mInfoTabDs == null) {
            senderId = BusinessAPI.requestInfo("100", mHandler, "H");
        }
        else {
        	int dx = mInfoTabDs.getIndexByName("l_service_no");
            // The service number is taken only from a single-row table that has the l_service_no
            // column.
            if (dx != -1 && mInfoTabDs.getRow() == 1) {  
                serivceNo = mInfoTabDs.getValue(0, dx);
                requestBulletinData();
            }
            senderId = BusinessAPI.requestInfo("100", mHandler, "H");
        }
	}
	
	/**
	 * On first arrival the table is saved, used, and titles are requested. Later tables replace
	 * the cache only when the l_service_no or vc_service_name columns differ, so an unchanged
	 * reply sends no second bulletin request.
	 */
	private void setInfoTabService(JDataSet ds) {
		if (ds != null) {
            if (mInfoTabDs == null) {
            	ds.m_funcId = saveKeyId;
                GMethod.saveDsToFile(activity, ds);
                mInfoTabDs = ds;
                
                int dx = mInfoTabDs.getIndexByName("l_service_no");
                if (dx != -1 && mInfoTabDs.getRow() == 1) {  
                    serivceNo = mInfoTabDs.getValue(0, dx);
                }
                
                requestBulletinData();
            } 
            else {
            	int dx_serName = mInfoTabDs.getIndexByName("vc_service_name");
                int dx_serNo = mInfoTabDs.getIndexByName("l_service_no");
                if (dx_serNo != -1) {
                    boolean compare = ds.equals(mInfoTabDs, dx_serNo);
                    if (compare)
                        compare = ds.equals(mInfoTabDs, dx_serName);
                    if (!compare) {
                        mInfoTabDs = ds;
                        
                        ds.m_funcId = saveKeyId;
                        GMethod.saveDsToFile(activity, ds);

                        int dx = mInfoTabDs.getIndexByName("l_service_no");
                        if (dx != -1 && mInfoTabDs.getRow() == 1) {  
                            serivceNo = mInfoTabDs.getValue(0, dx);
                        }
                        requestBulletinData();
                    }
                }
            }
        }
	}
	
	private void requestBulletinData() {
        // The reply arrives in ReceiveData as type 20526 and is kept only if its service number
        // matches serivceNo.
        BusinessAPI.requestF10Title(null, serivceNo, serivceNo,"" ,"15", mHandler);
    }

	@Override
	public void OnPause() {
		
	}

	@Override
	public void OnResume() {
		
	}

	@Override
	public void ReceiveData(int type, ResultDataStruct ret) {
		JDataSet ds = ret.ds;
		switch (type) {
		case 20018 : // service info table
			// Only the reply to this widget's own request is used.
			if (ds.getSenderId() == senderId) {
				setInfoTabService(ds);
			}
			break;
		case 20526 : // bulletin titles
			 // An empty reply leaves the titles already shown; the first row's service number
			 // decides whether the whole set is kept.
			 if (ds != null && ds.getRecord() != null && ds.getRecord().length != 0) {
				 int dx_serNo = ds.getIndexByName("l_service_no");
                 String service_no = ds.getValue(0, dx_serNo);
                 if (service_no.equals(serivceNo)) {
                	 mBulletinDs = ds;
                	 
                	 updateAnnouncementData(getData(), layout);
                 }
			 }
			 break;
		}
	}

	/**
	 * Keeps the rows whose column 4 equals serivceNo and turns each into "title   date" text,
	 * returning null when none match. For example, 5 records with 2 matches give 2 lines, fill
	 * idList with those 2 rows and set canFix.
	 */
	private List<String> getData() {
		JDataSet ds = mBulletinDs;
		List<String[]> list = new ArrayList<String[]>();
		for(String[] record : ds.getRecords()) {
			// column 4 holds the service number
			if (serivceNo.equals(record[4])) {
				list.add(record);
			}
		}
		List listData = null ;
		if (list.size() == 0) {
			listData = null ;
		}
		else {
		
			// The outer length equals the match count, so toArray fills this array with the
			// matched rows in place.
			int[] is = {list.size(), ds.getCol()};
			String[][] curRecords = (String[][]) java.lang.reflect.Array
					.newInstance(String.class, is);
			list.toArray(curRecords);
		
			JDataSet curDs = new JDataSet();
			curDs.setFR(ds.getFields(), curRecords);
			listData = new ArrayList<String>();
			// Cleared so idList positions line up with the lines built below.
			idList.clear();
     		for(int i = 0 ; i < curDs.m_records.length ; i++) {
     			String[] record = curDs.m_records[i];
				int vc_info_date = curDs.getIndexByName("l_send_date");
				// These are fields, so after the loop they hold the last row's values. clickListener
				// reads only the column indexes and takes the date from the tapped record.
				date = record[vc_info_date];
     			// Looked up on the full dataset; curDs shares its fields, so the index is the
     			// same.
     			vc_title_index = ds.getIndexByName("vc_title");
     			String title = record[vc_title_index];
     		    dx_serial = curDs.getIndexByName("l_serial_no");
     			listData.add(title + "   " + date);
     			idList.add(record);
     		}
			if (listData == null || listData.size() <= 2) {
				canFix = true;
			}
		}
		return listData;
	}
	
	/**
	 * Rebuilds the container: each line becomes a one-line TextView whose id is its position and
	 * whose tag is its row. Types other than TYPE_SCROLL (0) also get a one-pixel divider after
	 * each line. resetLayout runs last because getData may have just set canFix.
	 */
	private void updateAnnouncementData(List<String> data, View view) {
		container = (ViewGroup)view.findViewById(R.id.container);
		
		container.removeAllViews();
		container.setBackgroundResource(skin.Home_AnnounceBg_Drawable);
		container.setPadding(2, 2, 2, 2);
		if (data != null && data.size() > 0) {
			for(int i = 0 ; i < data.size() ; i++) {
				TextView tv = new TextView(activity);
				tv.setId(i);
				tv.setText(data.get(i));
				tv.setMaxLines(1);
				tv.setPadding(5, 5, 5, 5);
				tv.setTextSize(skin.Home_AnnounceTextSize);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(skin.Home_AnnounceText_Color);
				// When idList is empty the views get no tag, and a tap on them does nothing.
				if (idList != null) {
					if (idList.size() > 0) {
						tv.setTag(idList.get(i));
					}
				}
				tv.setOnClickListener(clickListener);
				container.addView(tv);
				if (mType != 0) {
					View paddingLine = new View(activity);
					paddingLine.setBackgroundResource(R.drawable.xuxian);
					paddingLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
					container.addView(paddingLine);
				}
			}
		}
		resetLayout();
	}
	
	/**
	 * Reads serial and title through the indexes from the last getData pass and the date column
	 * from mBulletinDs, then passes the view id as the position.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String[] record = (String[]) v.getTag();
    		if (record != null && record.length != 0) {
    			Tools.openInfoContent(activity, 0, record[dx_serial], record[vc_title_index], record[mBulletinDs.getIndexByName("l_send_date")],v.getId());
    		}
		}
	};
	

	@Override
	public CodeInfo[] getAutoPushCodeinfos() {
		return null;
	}

	/**
	 * TYPE_FULL and TYPE_FIXED use the scroll layout; TYPE_SCROLL and any other value use the
	 * flipper layout. Only TYPE_SCROLL starts flipping, which requires that layout's container to
	 * be a ViewFlipper.
	 */
	@Override
	public View getView(int type, int theme) {
		mType = type;
		skin = skinFactory.createSkin(theme);
		
		int layoutId = R.layout.home_announcement_flipper;
		if (type == TYPE_SCROLL)
			layoutId = R.layout.home_announcement_flipper;
		else if (type == TYPE_FULL)
			layoutId = R.layout.home_announcement_scroll;
		else if (type == TYPE_FIXED)
			layoutId = R.layout.home_announcement_scroll;
		layout = (ViewGroup) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		.inflate(layoutId, null);
		// This local shadows the container field, which is assigned only in
		// updateAnnouncementData.
		ViewGroup container = (ViewGroup)layout.findViewById(R.id.container);
		
		if (type == TYPE_SCROLL) {
			ViewFlipper flipper = (ViewFlipper) container;
			flipper.startFlipping();
		}
		return layout;
	}

}
