/*
 * Builds the settings screen from the preferences XML and wires each entry to its action: checking
 * the text-size input, confirming and wiping saved data, resetting or showing traffic counters,
 * and starting a version check. The version check and the code-table refresh share one progress
 * dialog field and report back through mHandler. The handler closes that dialog and decides from
 * the returned data set whether to offer an optional or a forced upgrade. A custom title bar has a
 * home button that closes the screen and a search button that builds an on-screen keyboard on
 * first use; the back key and configuration changes dismiss it.
 */
package com.wellebex.stockwinner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.CodeDBUtils;
import com.wellebex.stockwinner.util.CommStaticContents;
import com.wellebex.stockwinner.util.CommUtil;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.PreferencesUtil;
import com.wellebex.stockwinner.widget.MySoftKeyBoard;

public class ConfigActivity extends PreferenceActivity {

	private Context mContext;

	private SharedPreferences mPreferences;

	protected Button homeBtn;

	protected Button searchBtn;

	protected TextView titleTv;

	protected MySoftKeyBoard mSoftKeyBoard;

	protected MySoftKeyBoard mSoftKeyBoardForEditText;

	private Preference resetDataPref = null;

	private Preference updatePref = null;

	private Preference resetFluxPref = null;

	private Preference queryFluxPref = null;

	@SuppressWarnings("deprecation")
	private Preference updateCodePref = null;

	/**
	 * Id handed to showDialog; onCreateDialog builds the reset confirmation only for this value,
	 * and the activity reuses the created dialog on later shows.
	 */
	private int DIALOG_RESET_DATA = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The custom title feature must be requested before super.onCreate and before any content
		// is set; the title layout can only be applied after that, once the window exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		mContext = this;
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		addPreferencesFromResource(R.xml.preferences);
		// This private preferences file, together with my_stock_key, is what resetData restores to
		// defaults.
		mPreferences = getSharedPreferences("pre_my_stock_key", Context.MODE_PRIVATE);
		DialogPreference aboutPref = (DialogPreference) findPreference("pref_dialog_about_key");
		aboutPref.setDialogTitle(getString(R.string.app_name) + "2.0");
		// The about text is read from the local database; when it is absent, the dialog instead
		// asks the user to leave and reopen the app.
		String str = DBUtils.getInstance(getApplicationContext()).getContent("aboutmessage");
		if (str == null)
			str = "请退出程序，重新进入！";
		str = str.replace("#developversion;", "2.0.1.2").replaceAll("<br/>", "\n");
		aboutPref.setDialogMessage(str);

		EditTextPreference textPre = (EditTextPreference) findPreference("pref_content_text_size_key");
		textPre.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				int n = 0;
				try {
					// A blank or non-numeric entry fails parsing and is rejected with a toast;
					// returning false keeps the stored value.
					n = Integer.valueOf(newValue.toString());
				} catch (NumberFormatException e) {
					Toast.makeText(getApplicationContext(), "请输入数字", Toast.LENGTH_LONG).show();
					return false;
				}
				boolean isSet = false;
				// Only 10 to 30 inclusive is accepted: 25 is saved, while 9 or 31 shows the range
				// message and is discarded.
				if (n > 30 || n < 10) {
					StringBuilder sBuilder = new StringBuilder("数字应该在");
					sBuilder.append(10).append("和").append(30)
							.append("之间");
					Toast.makeText(getApplicationContext(), sBuilder.toString(), Toast.LENGTH_LONG).show();
					isSet = false;
				} else {
					Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
					isSet = true;
				}

				return isSet;
			}
		});
		resetDataPref = findPreference("pref_reset_data_key");

		if (resetDataPref != null) {
			resetDataPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					// The click only shows the confirmation; the wipe itself happens in resetData,
					// called from the dialog's OK button.
					showDialog(DIALOG_RESET_DATA);
					return true;
				}
			});
		}

		resetFluxPref = findPreference("pref_reset_flux_key");

		if (resetFluxPref != null) {
			resetFluxPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					// flux reset dialog
					new AlertDialog.Builder(mContext).setTitle("流量重置").setMessage("确定重置流量统计？")
							.setPositiveButton(R.string.dialog_ok_btn_text, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Both in-memory counters and the stored monthly total go to
									// zero, and today's date is saved as the reset time that the
									// query dialog shows.
									CommStaticContents.coverTrafficStatistics = 0;
									CommStaticContents.trafficStatistics = 0;
									PreferencesUtil.setMonthTrafficStatistics(mContext, 0);
									PreferencesUtil.setResetTrafficStatisticsTime(mContext, CommUtil.getStrDate());
									Toast.makeText(getApplicationContext(), "流量重置成功", Toast.LENGTH_SHORT).show();
								}
							}).setNegativeButton(R.string.dialog_cancel_btn_text, null).show();
					return true;
				}
			});
		}
		queryFluxPref = findPreference("pref_query_flux_key");
		if (queryFluxPref != null) {
			queryFluxPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Counters are summed and integer-divided by 1024, so 3000 shows as 2KB and
					// anything under 1024 as 0KB; the monthly line adds the stored month total to
					// the live counter.
					String line1 = "本次访问流量        " + (CommStaticContents.coverTrafficStatistics + CommStaticContents.trafficStatistics) / 1024 + "KB";
					String line2 = "当月访问流量        "
							+ (PreferencesUtil.getMonthTrafficStatistics(ConfigActivity.this.mContext) + CommStaticContents.trafficStatistics)
							/ 1024 + "KB";
					String line3 = "上次重置时间        "
							+ PreferencesUtil.getResetTrafficStatisticsTime(ConfigActivity.this.mContext);

					new AlertDialog.Builder(mContext).setTitle("流量统计").setMessage(line1 + "\n" + line2 + "\n" + line3)
							.setPositiveButton(R.string.dialog_ok_btn_text, null).show();
					return true;
				}
			});
		}

		updatePref = findPreference("pref_update_key");

		if (updatePref != null) {
			updatePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					checkUpdateInfo();
					return true;
				}
			});
		}
		homeBtn = (Button) findViewById(R.id.home_button);
		homeBtn.setOnClickListener(mTitleButtonOnClickListener);

		searchBtn = (Button) findViewById(R.id.search_button);
		searchBtn.setOnClickListener(mTitleButtonOnClickListener);

		titleTv = (TextView) findViewById(R.id.title_text);
		// The title text comes from getCustomeTitle.
		titleTv.setText(this.getCustomeTitle().toString().trim());

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == DIALOG_RESET_DATA) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
					.setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true)
					.setTitle(R.string.confirm_title).setMessage("重置系统数据会清除已经保存的数据(自选股、手机号码注册信息等),确定执行?");

			DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// BUTTON2 is the negative (cancel) button and BUTTON1 the positive one, so
					// this one listener serves both buttons.
					if (which == DialogInterface.BUTTON2) {
						dismissDialog(DIALOG_RESET_DATA);
					} else if (which == DialogInterface.BUTTON1) {
						resetData();
					}
				}
			};
			builder.setPositiveButton(android.R.string.ok, l);
			builder.setNegativeButton(android.R.string.cancel, l);

			dialog = builder.create();

		} else {
			// Other ids fall through to the platform default.
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Shared by checkUpdateInfo and updateCodeTable, which each replace it with a new dialog, and
	 * dismissed by mHandler when results arrive.
	 */
	private ProgressDialog pdialog = null;

	/**
	 * Created on the activity's thread, so results posted to it are handled on that thread and can
	 * update the UI.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Any message that does not carry a ResultDataStruct counts as completion: the
			// progress dialog closes and a done toast is shown (duration 0 is LENGTH_SHORT).
			if (!(msg.obj instanceof ResultDataStruct)) {
				if (pdialog.isShowing()) {
					pdialog.dismiss();
				}

				Toast.makeText(mContext, "更新完成！", 0).show();
				return;
			}

			ResultDataStruct retdata = (ResultDataStruct) msg.obj;

			switch (msg.what) {
			case 2:
				// Only a data set with this function id is handled; any other id leaves the
				// progress dialog open.
				if (retdata.ds.m_funcId == -25455) {
					if (pdialog.isShowing()) {
						pdialog.dismiss();
					}
					JDataSet ds = retdata.ds;
					int IndexVerLevel = ds.getIndexByName("ver-level");
					// Without a ver-level column the reply is ignored once the dialog has been
					// dismissed.
					if (IndexVerLevel == -1)
						return;

					int IndexVerAlert = ds.getIndexByName("ver-alert");
					int IndexVerUrl = ds.getIndexByName("ver-updateurl");
					String verLevel = ds.getValue(0, IndexVerLevel);
					// Level "0" means the app is current; "1" offers an optional upgrade, and any
					// other value takes the forced path.
					if ("0".equals(verLevel)) {
						Toast.makeText(getApplicationContext(), "已是最新版本...", Toast.LENGTH_LONG).show();
						return;
					}
					final String url = ds.getValue(0, IndexVerUrl);
					String alertStr = ds.getValue(0, IndexVerAlert);
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
							.setIcon(android.R.drawable.ic_dialog_alert).setTitle("版本升级");
					builder.setMessage(alertStr);
					// Not cancelable, so the user has to pick one of the buttons.
					builder.setCancelable(false);
					if ("1".equals(verLevel)) { // 要求用户升级
						builder.setPositiveButton("升级版本", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent it = new Intent("android.intent.action.VIEW", Uri.parse(url));
								// The update URL opens in the named browser activity when it is
								// installed, otherwise in any viewer, and this screen then closes.
								it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
								if (it.resolveActivity(getPackageManager()) == null) it.setComponent(null);
								startActivity(it);
								finish();
							}
						});
						builder.setNegativeButton("继续使用", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					} else { // 强制升级
						// The forced path stops all network connections first and offers only the
						// upgrade button, which opens the URL the same way and finishes this
						// screen.
						NetManager.stopAllConnection();
						builder.setNegativeButton("升级版本", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent it = new Intent("android.intent.action.VIEW", Uri.parse(url));
								it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
								if (it.resolveActivity(getPackageManager()) == null) it.setComponent(null);
								startActivity(it);
								finish();
							}
						});
						builder.show();
					}

				}

				break;
			default:
				break;
			}

		}
	};

	protected void checkUpdateInfo() {
		pdialog = new ProgressDialog(this);
		pdialog.setMessage("加载数据,请稍候……");
		pdialog.setIndeterminate(true);
		pdialog.setCancelable(true);
		pdialog.show();
		// The current version string is sent, and the reply comes back on mHandler to be parsed
		// there.
		BusinessAPI.checkVersionUpdate("2.0.1.2", mHandler);
	}

	protected void updateCodeTable() {
		pdialog = new ProgressDialog(this);
		pdialog.setMessage("初始化中, 请稍候……");
		pdialog.setIndeterminate(true);
		pdialog.setCancelable(true);
		pdialog.show();
		CodeDBUtils util = CodeDBUtils.getInstance(getApplicationContext());
		// The stored code table is emptied before the refill. QuoteConfig gets the application
		// context before the quote connection is opened and the stock and futures data are
		// requested, all reporting to mHandler.
		util.deleteAllData();
		QuoteConfig.getInstance().setContext(getApplicationContext());
		NetManager.getConn(NetManager.ConnType.Quote, mHandler, true);
		BusinessAPI.initStockQuoteData(mHandler);
		BusinessAPI.initFuturesQuoteData(mHandler);
	}

	protected void resetData() {

		// Clears the latest scan, restores the default watchlist and account across both
		// preference files, clears both activation flags, empties the database and restores the
		// default text size; there is no prompt here because the dialog has already confirmed.
		Tools.clearLatestScan(this);

		Tools.resetDefaultMyStockAndAccount(mPreferences, getSharedPreferences("my_stock_key", Context.MODE_PRIVATE));
		PreferencesUtil.setActivated(mContext, false);
		PreferencesUtil.setActivateDown(mContext, false);
		DBUtils.getInstance(getApplicationContext()).deleteAllData();
		Tools.resetContentInfoTextSize(PreferenceManager.getDefaultSharedPreferences(this));
		Toast.makeText(getApplicationContext(), "数据重置完成", Toast.LENGTH_SHORT).show();

	}

	public CharSequence getCustomeTitle() {
		return "设置";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean useDefault = false;
		// On the first back press while either keyboard is showing, the keyboard closes and the
		// key is consumed instead of leaving the screen; held repeats and other keys go to default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& ((mSoftKeyBoard != null && mSoftKeyBoard.isShowing()) ||
				(mSoftKeyBoardForEditText != null && mSoftKeyBoardForEditText.isShowing()))) {
			closeMySoftKeyBoard();
			useDefault = true;
		} else {
			useDefault = super.onKeyDown(keyCode, event);
		}
		return useDefault;
	}

	protected void closeMySoftKeyBoard() {
		// Only one keyboard is closed per call, and the search keyboard is checked first.
		if (mSoftKeyBoard != null && mSoftKeyBoard.isShowing()) {
			mSoftKeyBoard.dismiss();
		} else if (mSoftKeyBoardForEditText != null && mSoftKeyBoardForEditText.isShowing()) {
			mSoftKeyBoardForEditText.dismiss();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The search keyboard is dropped, so the next search tap builds and inits a new one; the
		// edit-text keyboard is only hidden and kept.
		if (mSoftKeyBoard != null) {
			mSoftKeyBoard.dismiss();
			mSoftKeyBoard = null;
		}
		if (mSoftKeyBoardForEditText != null) {
			mSoftKeyBoardForEditText.dismiss();
		}
		super.onConfigurationChanged(newConfig);
	}

	private View.OnClickListener mTitleButtonOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_button:
				finish();
				break;
			case R.id.search_button:

				// Built and initialised with argument 1 on the first tap, then reused; tapping
				// while it is already showing does nothing.
				if (mSoftKeyBoard == null) {
					mSoftKeyBoard = new MySoftKeyBoard(ConfigActivity.this, 1);
					mSoftKeyBoard.init();
					mSoftKeyBoard.displayMySofKeyBoard();
				} else if (!mSoftKeyBoard.isShowing()) {
					mSoftKeyBoard.displayMySofKeyBoard();
				}

				break;
			}
		}
	};

}
