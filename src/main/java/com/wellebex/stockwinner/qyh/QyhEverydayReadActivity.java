/*
 * Shows a column of information categories as buttons. The service number and site come from the
 * intent, with defaults, and are passed to BusinessAPI.requestInfo, whose reply arrives on
 * mHandler. The handler accepts only function 20018 replies and builds one ZixunButton per record.
 * Tapping a button that has a submenu opens another instance of this activity for that entry;
 * other buttons open the info list. The context and more menus are built from a configuration
 * string read from DBUtils and are cached in static fields.
 */
package com.wellebex.stockwinner.qyh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.home.Parser;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.Utils;
import com.wellebex.stockwinner.widget.ZixunButton;

import java.util.ArrayList;
import java.util.List;

public class QyhEverydayReadActivity extends AbstractActivity {
	private String mTitle;
	private String mServiceNo;
	private String site;
	private String fromActivity;
	private LinearLayout mLayout;
	private int curType = 1;
	/**
	 * These static caches are shared by every instance of the activity, so each menu list is built
	 * at most once per process and reused when the activity is reopened for sub-columns.
	 */
	private static ArrayList<MenuItem> mEverydayCM;
	private static ArrayList<MenuItem> mEverydayMM;
	private static String configMenuEveryday;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.zonghezixun_activity);
		mLayout = (LinearLayout) findViewById(R.id.linear_layout_container1);
		loadContextMenuButton(null);
		Intent intent = getIntent();
		mTitle = intent.getStringExtra("activity_title_key");
		mServiceNo = intent.getStringExtra("info_key");
		if (mServiceNo == null) {
			mServiceNo = "1120";
		}
		site = intent.getStringExtra("info_site");
		if (site == null) {
			site = "H";
		}
		loadInfo();
	}

	private void loadInfo() {
		showProgressDialog();
		BusinessAPI.requestInfo(mServiceNo, mHandler, site);
	}

	private void fillTitleLine(JDataSet ds) {
		int l_serive_index = ds.getIndexByName("l_service_no");
		int vc_service_name_index = ds.getIndexByName("vc_service_name");
		int c_view_type_index = ds.getIndexByName("c_view_type");
		int vc_service_site_index = ds.getIndexByName("vc_service_site");
		for (int i = 0; i < ds.m_records.length; i++) {
			String id = ds.m_records[i][l_serive_index];
			String title = ds.m_records[i][vc_service_name_index];
			String havesubmenu = ds.m_records[i][c_view_type_index];
			String site= ds.m_records[i][vc_service_site_index];
			// View ids start at 10000 and increase with the record index, so the buttons in one
			// list get distinct ids. The tag holds the service number that the click listener
			// reads back.
			ZixunButton button = Utils.getZixunButton(10000 + i, title, getApplicationContext(),
					mClickListener, havesubmenu, site);
			button.setTag(id);
			mLayout.addView(button);
		}
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			ZixunButton iconview = (ZixunButton) v;
			if (iconview.getHaveSubMenu()) {
				Intent intent = new Intent();
				// The child screen gets the tapped entry's number, site and label, so it requests
				// and lists that entry's own sub-items.
				intent.putExtra("info_key", (String) v.getTag());
				intent.putExtra("info_site", iconview.getSiteText());
				intent.putExtra("activity_title_key", iconview.getText());
				intent.setClass(getApplicationContext(),
						QyhEverydayReadActivity.class);
				startActivity(intent);
			} else {
				fromActivity = "QyhEverydayReadActivity";
				Tools.openInfoList(QyhEverydayReadActivity.this,
						(String) v.getTag(), iconview.getText(), fromActivity);
			}
		}

	};

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
				// Only ResultDataStruct messages reach dismissProgressDialog; any other message
				// leaves the progress dialog showing.
				if (msg.obj instanceof ResultDataStruct) {
					ResultDataStruct ret = (ResultDataStruct) msg.obj;
					if (ret.ds != null && ret.m_error >= 0) {
						JDataSet ds = ret.ds;
						// Replies for other function ids return early, before the dialog is
						// dismissed.
						if (ds.m_funcId != 20018) {
							return;
						}
						if (ds.getError_no() != 0) {
							showToast(ds.getErrorInfo());
						} else {
							int l_serial_no = ds
									.getIndexByName("vc_service_name");
							// A reply without a vc_service_name column is treated as an error
							// message, read from column 2 of the first record.
							if (l_serial_no < 0) { // 错误信息判断
								WaringDialogMessage = ds.m_records[0][2];
								showDialog(DIALOG_WARNING);
							} else {
								if (ds.m_records == null
										|| ds.m_records.length == 0) {
									WaringDialogMessage = "该栏目下内容为空!";
									showDialog(DIALOG_WARNING);
								} else
									fillTitleLine(ds);
							}
						}
					}
					dismissProgressDialog();
				}
		}
	};

	@Override
	protected List<MenuItem> getContextMenuItems() {
		// On the first call the shared configuration string is read from the database and parsed
		// into the cached list. If building the list throws, nothing is cached and the built-in
		// defaults are returned, so a later call tries again.
		if (mEverydayCM != null)
			return mEverydayCM;
		else {
			if (configMenuEveryday == null)
				configMenuEveryday = DBUtils.getInstance(
						getApplicationContext()).getContent(
						"menu_QyhEverydayRead");
			if (configMenuEveryday != null) {
				String[] configsMenu = Parser.parseCMConfig(configMenuEveryday);
				try {
					mEverydayCM = com.wellebex.stockwinner.Tools
							.getConfigCM(configsMenu);
					return mEverydayCM;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return com.wellebex.stockwinner.Tools.getZongHeZiXunCM();
		}
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		// Works like getContextMenuItems on the same configuration string, but uses the more-menu
		// parser and defaults.
		if (mEverydayMM != null)
			return mEverydayMM;
		else {
			if (configMenuEveryday == null)
				configMenuEveryday = DBUtils.getInstance(
						getApplicationContext()).getContent(
						"menu_QyhEverydayRead");
			if (configMenuEveryday != null) {
				String[] configsMenu = Parser.parseMMConfig(configMenuEveryday);
				try {
					mEverydayMM = com.wellebex.stockwinner.Tools
							.getConfigMM(configsMenu);
					return mEverydayMM;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return com.wellebex.stockwinner.Tools.getZongHeZiXunMM();
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		return TextUtils.isEmpty(mTitle) ? "每日必读" : mTitle;
	}
}
