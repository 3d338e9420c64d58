/*
 * Shows one level of a news-category menu fetched from the server. onWellebexCreate reads the
 * service number, site and title from the Intent and asks BusinessAPI for the entries. The reply
 * reaches mHandler, which either warns or has fillTitleLine add one ZixunButton per record.
 * Tapping a button opens this same activity one level deeper or hands over to Tools.openInfoList.
 */
package com.wellebex.stockwinner;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.Utils;
import com.wellebex.stockwinner.widget.ZixunButton;

import java.util.List;

/**
 * 综合资讯
 */
public class ZonghezixunActivity extends AbstractActivity {

	private static final int START = 65536;

	private String mTitle;
	private String mServiceNo;
	private String site;
	private String fromActivity;

	private LinearLayout mLayout;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.zonghezixun_activity);
		
		mLayout = (LinearLayout) findViewById(R.id.linear_layout_container1);
		
		loadContextMenuButton(null);
		
		Intent intent = getIntent();
		mTitle = intent.getStringExtra("activity_title_key");
		mServiceNo = intent.getStringExtra("info_key");
		// Missing extras fall back to fixed defaults, so a launch with no extras still requests a
		// menu.
		if (mServiceNo == null) {
			mServiceNo = "1117";
		}
		
		site = intent.getStringExtra("info_site");
		if(site == null)
		{
			site = "H";
		}
		
		fromActivity = intent.getStringExtra("fromActivity");
		
		// 从InfoSerialsActivity跳转过来时，关闭自己
		if(fromActivity != null && fromActivity.equals("InfoSerialsActivity"))
		{
			finish();
			return;
		}
		
		loadInfo();
	}

	@Override
	public CharSequence getCustomeTitle() {
		return TextUtils.isEmpty(mTitle) ? "综合资讯" : mTitle;
	}

	private void loadInfo() {
		// The request's result is delivered to mHandler, which is where this dialog gets
		// dismissed.
		showProgressDialog();
		BusinessAPI.requestInfo(mServiceNo, mHandler,site);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			ZixunButton iconview = (ZixunButton) v;
			
			// An entry with a submenu reopens this activity, using the button's tag as the new
			// service number and its site and text as the new site and title, which gives one
			// screen per menu level; any other entry opens an info list instead.
			if (iconview.getHaveSubMenu()) {
				Intent intent = new Intent();
				intent.putExtra("info_key", (String) v.getTag());
				intent.putExtra("info_site", iconview.getSiteText());
				intent.putExtra("activity_title_key", iconview.getText());
				intent.setClass(getApplicationContext(),
						ZonghezixunActivity.class);
				startActivity(intent);
			} else {
				fromActivity = "ZonghezixunActivity";
				Tools.openInfoList(ZonghezixunActivity.this,(String) v.getTag(),iconview.getText(),fromActivity);
			}
		}
	};

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj instanceof ResultDataStruct) {
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				// A missing data set or a negative m_error skips all parsing and only dismisses
				// the progress dialog.
				if (ret.ds != null && ret.m_error >= 0) {
					JDataSet ds;
					ds = ret.ds;
					// Only replies for function 20018 are handled here; any other reply returns
					// early.
					if (ret.ds.m_funcId != 20018) {
						return;
					}
					if (ds.getError_no() != 0) {
						showToast(ds.getErrorInfo());
					} else {
						int l_serial_no = ds.getIndexByName("vc_service_name");
						
						if(l_serial_no < 0)
						{//用户不能访问时返回的内容
							WaringDialogMessage = ds.m_records[0][2];
							showDialog(DIALOG_WARNING);
						}
						else if (ds.m_records != null && ds.m_records.length != 0) {
							fillTitleLine(ds);
						} else {
							WaringDialogMessage = "该栏目下内容为空!";
							showDialog(DIALOG_WARNING);
						}
					}
				}
				dismissProgressDialog();
			}
		};
	};

	private void fillTitleLine(JDataSet ds) {
		// Column positions are looked up by name once and then used to index every record, so the
		// column order in the reply does not matter.
		int l_serive_index = ds.getIndexByName("l_service_no");
		int vc_service_name_index = ds.getIndexByName("vc_service_name");
		int c_view_type_index = ds.getIndexByName("c_view_type");
		int vc_service_site_index = ds.getIndexByName("vc_service_site");
		String id;
		String title;
		String havesubmenu;
		String site;

		for (int i = 0; i < ds.m_records.length; i++) {

			id = ds.m_records[i][l_serive_index];
			title = ds.m_records[i][vc_service_name_index];
			havesubmenu = ds.m_records[i][c_view_type_index];
			site = ds.m_records[i][vc_service_site_index];

			// Ids start at 10000, so the record at i=2 gets id 10002. The service number goes into
			// the tag, which the click listener reads back as the next info_key.
			ZixunButton button = Utils.getZixunButton(i + 10000, title,
					getApplicationContext(), mClickListener, havesubmenu,site);
			button.setTag(id);
			mLayout.addView(button);
		}

	}
	
	/**
	 * Both the positive and negative listeners finish the activity, so closing the warning either
	 * way leaves the empty or denied menu.
	 */
	public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		DialogInterface.OnClickListener dialogListen;

		dialogListen = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ZonghezixunActivity.this.finish();
			}
		};
		return dialogListen;

	}
	
	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		DialogInterface.OnClickListener dialogListen;

		dialogListen = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ZonghezixunActivity.this.finish();
			}
		};
		return dialogListen;

	}
	
	/**
	 * ContextMenu[特殊]
	 */
	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getZongHeZiXunCM();
	}

	/**
	 * MoreMenu[特殊]
	 */
	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getZongHeZiXunMM();
	}

}
