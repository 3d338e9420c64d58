/*
 * Handles phone-number activation: the user types a mobile number and asks the server to activate
 * it, or sends an activation SMS to a number held in configuration. onWellebexCreate builds the
 * screen, picks which panel to show from a config property and parses the configured SMS targets
 * into smsMap, which doActive reads later. doLogin sends the request through BusinessAPI, and the
 * reply arrives on mHandler. The handler stores the account, number and certificate through
 * DBUtils, then opens the home screen. The back key and server errors share one warning dialog,
 * and mIsBack tells the two uses apart.
 */
package com.wellebex.stockwinner;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.TextViewWatcher;
import com.wellebex.stockwinner.widget.MySoftKeyBoard;

import java.lang.reflect.Method;
import java.util.Map;

public class PhoneNumLoginActivity extends AbstractActivity {

	/**
	 * Set by doLogin to the EditText's Editable; the handler calls toString on it when it saves
	 * the number after a successful reply.
	 */
	private CharSequence mMobileNo = null;

	private CheckBox isSecuCustomeRB;
	private EditText mPhoneNumET;
	private Button mLoginBtn;
	private Button mActiveBtn1;
	private Button mActiveBtn2;
	private Button mActiveBtn3;
	/**
	 * Keys "0" to "3" map to an "address#body" string that doActive splits.
	 */
	Map<String, String> smsMap;

	private TextView mSmsTV;

	private Button mActiveBtn;

	private Button mRegistBtn;

	private TextView phoneregist_msg1;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.phoneregist);
		findViews();
		setListeners();
		try {
			// The property is rebuilt from its ISO-8859-1 bytes with the default charset; if this
			// throws, the exception is only logged and the default panel stays.
			String noregistonlyactivity = new String(TzyjConfig.getPropField(this, "noregistonlyactivity").getBytes("ISO-8859-1"));
			setActivityPage(noregistonlyactivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView tipTv = (TextView) findViewById(R.id.tip);
		String name = getResources().getString(R.string.app_name);
		tipTv.setText("    欢迎使用" + name + "手机炒股 ,您只需注册 、激活即可使用本软件。");
		// The stored text is HTML; these entities are replaced before Html.fromHtml renders it,
		// and the Chinese enumeration comma is padded with spaces.
		String smsContent = DBUtils.getInstance(getApplicationContext()).getContent("sms_content").replaceAll("&nbsp;", " ").replaceAll("&ldquo;", "“")
				.replaceAll("&rdquo;", "”").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"").replaceAll("&amp;", "&")
				.replaceAll("&middot;", "·").replaceAll("&mdash;", "—").replaceAll("、", " 、 ");
		phoneregist_msg1.setText("        " + smsContent);
		phoneregist_msg1.setText(Html.fromHtml(smsContent));
		// Entries are separated by ";" and key from value by ":"; doActive looks up the keys "0"
		// to "3".
		smsMap = GMethod.str2Map(TzyjConfig.getSmsNumber(getApplicationContext()), ";", ":");
		// With one configured number, one full-width button remains, and doActive then always
		// reads key "0" whatever button was pressed.
		if (smsMap.size() == 1) {
			mActiveBtn1.setText("没有注册?点我发送短信激活");
			mActiveBtn2.setVisibility(View.GONE);
			mActiveBtn3.setVisibility(View.GONE);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mActiveBtn1.getLayoutParams();
			param.width = LinearLayout.LayoutParams.FILL_PARENT;
			mActiveBtn1.setLayoutParams(param);
		}
		setSoftInputListener();
		mPhoneNumET.addTextChangedListener(new TextViewWatcher(1, 11));
		mPhoneNumET.addTextChangedListener(new TextViewWatcher(1, 11));
	}

	/**
	 * 设置活动页面 (配置为 true 时显示激活页面) .<br>
	 */
	private void setActivityPage(String ishundsunshow) {

		// Only the exact value "true", after trimming, switches to the activation panel; null or
		// any other value keeps the registration panel.
		if (ishundsunshow != null && ishundsunshow.trim().equals("true")) {
			changeBg(R.id.active);
		}
	}

	/**
	 * 得到控件.<br>
	 */
	private void findViews() {
		mRegistBtn = (Button) findViewById(R.id.regist);
		mActiveBtn = (Button) findViewById(R.id.active);
		mPhoneNumET = (EditText) findViewById(R.id.phone_num_et);
		isSecuCustomeRB = (CheckBox) findViewById(R.id.isSCustomer);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mActiveBtn1 = (Button) findViewById(R.id.sms_btn1);
		mActiveBtn2 = (Button) findViewById(R.id.sms_btn2);
		mActiveBtn3 = (Button) findViewById(R.id.sms_btn3);
		phoneregist_msg1 = (TextView) findViewById(R.id.phoneregist_msg1);

	}

	/**
	 * 设置事件监听器.<br>
	 */
	private void setListeners() {
		// The tab buttons are optional in the layout, but the login and three SMS buttons are used
		// without a null check, so the layout must contain them.
		if (mRegistBtn != null && mActiveBtn != null) {
			mRegistBtn.setOnClickListener(mBtnClickListener);
			mActiveBtn.setOnClickListener(mBtnClickListener);
		}
		mLoginBtn.setOnClickListener(mBtnClickListener);
		mActiveBtn1.setOnClickListener(mBtnClickListener);
		mActiveBtn2.setOnClickListener(mBtnClickListener);
		mActiveBtn3.setOnClickListener(mBtnClickListener);
	}

	/**
	 * 按钮点击监听器.<br>
	 */
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Every button on the screen shares this one listener and is routed by its view id.
			switch (v.getId()) {

			case R.id.login_btn:// 登录
				doLogin();
				break;
			case R.id.sms_btn1:// 激活
			case R.id.sms_btn2:// 激活
			case R.id.sms_btn3:// 激活
				doActive(v.getId());
				break;
			case R.id.regist:
			case R.id.active: {
				changeBg(v.getId());
			}
				break;
			default:
				break;

			}
		}
	};

	/**
	 * Dialog 监听事件 .<br>
	 */
	DialogInterface.OnClickListener mDialogButtonListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// The warning dialog also shows server errors; only when it was opened by the back
				// key does confirming stop trading sessions and network connections and close the
				// screen.
				if (mIsBack) {
					Session.offAllStockTrade();
					NetManager.stopAllConnection();
					finish();
				}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			}
			// Reset after either button so that the next dialog shows the server message again.
			mIsBack = false;
		}
	};
	boolean mIsBack = false;

	@Override
	protected void homeBackButton() {
		mIsBack = true;
		showDialog(DIALOG_WARNING);
	}

	@Override
	public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		return mDialogButtonListener;
	}

	@Override
	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		return mDialogButtonListener;
	}

	@Override
	public String getWaringDialogMessage() {
		// The exit question while backing out; otherwise the last error text stored by the
		// handler.
		return mIsBack ? "确定退出" + getResources().getString(R.string.app_name) + "?" : WaringDialogMessage;
	}

	/**
	 * 登录.<br>
	 */
	@SuppressWarnings("deprecation")
	private void doLogin() {

		// 设置参数
		mMobileNo = mPhoneNumET.getText();
		// Only rejects empty input or input shorter than 11 characters; nothing else about the
		// digits is checked here.
		if (TextUtils.isEmpty(mMobileNo) || mMobileNo.length() < 11) {// 验证手机号码
			showToast("手机号码输入不正确！");
			return;
		}
		showProgressDialog();
		// Device and subscriber ids go with the activation request.
		final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		final String imei = telephonyManager.getDeviceId();
		final String imsi = telephonyManager.getSubscriberId();
		// 激活
		String ut = "0";
		// ut is "1" when the checkbox is ticked, else "0".
		if (isSecuCustomeRB.isChecked()) {
			ut = "1";
		}
		// When "isregiestsms" holds any value, a registration request is sent first; the
		// activation request is always sent, and both reply to mHandler.
		String v = DBUtils.getInstance(getApplicationContext()).getContent("isregiestsms");
		if( !TextUtils.isEmpty(v)){
			BusinessAPI.regiestMobile(mMobileNo, mHandler);
		}
		BusinessAPI.activeMobile(mMobileNo, imei, imsi, ut, mHandler);
	}
	/**
	 * 激活.<br>
	 * 
	 * @param id
	 *            按钮 Id
	 */
	private void doActive(int id) {
		String destaddr = null;
		// With one entry the button id is ignored; otherwise each of the three buttons maps to
		// keys "1", "2" and "3".
		if (smsMap.size() == 1) {
			destaddr = smsMap.get("0");
		} else {
			if (id == R.id.sms_btn1) {
				destaddr = smsMap.get("1");
			} else if (id == R.id.sms_btn2) {
				destaddr = smsMap.get("2");
			} else if (id == R.id.sms_btn3) {
				destaddr = smsMap.get("3");
			}
		}
		if(destaddr == null){
			showToast("系统异常！");
			return;
		}
		// Must contain exactly one "#": "A#B" sends text B to address A, while "A#B#C" or a value
		// without "#" is rejected.
		String arr[] = destaddr.split("#");
		if(arr.length !=2){
			showToast("系统异常！");
			return;
		}
		// 判断android版本号
		System.out.println(Build.VERSION.RELEASE);
		boolean ol = true;
		// For "1.5" the parts are ["1","5"], 5 < 6, so ol becomes false and the older gsm
		// SmsManager is used; "2.3.3" keeps ol true. A bare "1" makes v[1] throw, which is caught,
		// leaving ol true.
		String v[] = Build.VERSION.RELEASE.split("\\.");
		if ("1".equals(v[0])) {
			try {
				if (Integer.parseInt(v[1]) < 6) {
					ol = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (ol) {
			try {
				// Reflection reaches android.telephony.SmsManager, which exists only from Android
				// 1.6, without linking to it directly.
				Method method = Class.forName("android.telephony.SmsManager").getMethod("getDefault");
				Object smsMessageObj = method.invoke(null);

				Method smsMethod = Class.forName("android.telephony.SmsManager").getMethod("sendTextMessage", String.class, String.class, String.class,
						PendingIntent.class, PendingIntent.class);
				smsMethod.invoke(smsMessageObj, arr[0], null, arr[1], null, null);
				showToast("短信发送成功!");
			} catch (Exception e) {
				e.printStackTrace();
				showToast("短信发送失败!");
			}
		} else {
			try {
				SmsManager smsManager = SmsManager.getDefault();
				smsManager.sendTextMessage(arr[0], null, arr[1], null, null);
			} catch (Exception e) {
				e.printStackTrace();
				showToast("短信发送失败!");
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// searchBtn belongs to the base activity; it is hidden on this screen each time it starts.
		searchBtn.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Back first closes an open custom keyboard; only when none is showing does it ask to
			// exit. The back key is always consumed, and other keys return false.
			if ((mSoftKeyBoard != null && mSoftKeyBoard.isShowing()) || (mSoftKeyBoardForEditText != null && mSoftKeyBoardForEditText.isShowing())) {
				closeMySoftKeyBoard();
				
			} else {
				homeBackButton();
			}
			result = true;
		}
			break;
		default:
			break;
		}
		return result;
	}
	private void setSoftInputListener() {
		ScrollView sv = (ScrollView) findViewById(R.id.sv); 
		
		// The custom keyboard is attached to the scroll view and bound to the phone field.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.init(sv);
		mSoftKeyBoardForEditText.addEditViewListener(mPhoneNumET);
	}
	private void changeBg(int btnId) {
		LinearLayout bg_layout = (LinearLayout) findViewById(R.id.bg_layout);
		LinearLayout bg_bottom_layout1 = (LinearLayout) findViewById(R.id.phone_bottom_layout1);
		LinearLayout bg_bottom_layout2 = (LinearLayout) findViewById(R.id.phone_bottom_layout2);
		// Registration panel and background 1 by default; the activation id shows the second
		// bottom panel, the second background and focuses the number field.
		int resId = R.drawable.phoneregistbg1;
		if (btnId == R.id.active) {
			bg_bottom_layout1.setVisibility(View.GONE);
			bg_bottom_layout2.setVisibility(View.VISIBLE);
			mPhoneNumET.requestFocus();
			resId = R.drawable.phoneregistbg2;
		} else {
			bg_bottom_layout1.setVisibility(View.VISIBLE);
			bg_bottom_layout2.setVisibility(View.GONE);
		}
		bg_layout.setBackgroundResource(resId);
	}
	
	
		
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only replies carrying a ResultDataStruct with what == 2 are handled; the progress
			// dialog opened by doLogin is dismissed first.
			if(msg.obj instanceof ResultDataStruct){
				ResultDataStruct ret = (ResultDataStruct)msg.obj;
				switch (msg.what) {
				case 2:
					dismissProgressDialog();
					JDataSet ds= ret.ds;
					// Only function 20215 is acted on; a reply with no rows just closes the
					// progress dialog.
					if (ds.m_funcId == 20215){ // 数据接收
						if(ds.getError_no() == 0 ){
							if(ds.getRow() != 0){
								// The IM account is saved only if the reply has that column.
								int dxIMAcc = ds.getIndexByName("vc_im_account");
								if (dxIMAcc != -1) {
									String imacc = ds.getValue(0, dxIMAcc);
									DBUtils.getInstance(getApplicationContext()).insertData("vc_im_account", imacc, null);
								}
								
								// A non-zero error_no in the first row shows the error and breaks
								// out of the switch before anything else is saved.
								int dxErrorNo = ds.getIndexByName("error_no");
								if(dxErrorNo != -1){
									String en = ds.getValue(0, dxErrorNo);
									if( !TextUtils.isEmpty(en) && !"0".equals(en)){
										WaringDialogMessage = ds.getErrorInfo();
										showDialog(DIALOG_WARNING);
										break;
									}
								}
								// Each key is upserted: update when a row already exists,
								// otherwise insert, then close the cursor.
								int dx = ds.getIndexByName("vc_certificate");
								DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
								Cursor c = dbUtils.fetchData("op_station");
								if (c.moveToFirst()) {
									dbUtils.updateData("op_station", mMobileNo.toString(), null);
								}else {
									dbUtils.insertData("op_station", mMobileNo.toString(), null);
								}
								c.close();
								c = dbUtils.fetchData("VC-CERT");
								if (c.moveToFirst()) {
									dbUtils.updateData("VC-CERT", ds.getValue(0, dx), null);
								}else {
									dbUtils.insertData("VC-CERT", ds.getValue(0, dx), null);
								}
								c.close();
								// finish follows startActivity, so back from the home screen does
								// not return here.
								showToast("激活成功！");				
								openHome();
								finish();
							}
							
						}else {
							WaringDialogMessage = ds.getErrorInfo();
							showDialog(DIALOG_WARNING);
						}
					}
					
					break;

				default:
					break;
				}
			}
		}
		
	};
	private void openHome() {
		// A stored "homeconfig" value selects the configurable home screen and is passed to it
		// under "config--key"; an empty value opens the plain home screen.
		String configStr = DBUtils.getInstance(getApplicationContext()).getContent("homeconfig");
		Intent intent = new Intent();
		Class<? extends Activity> ac = null;
		if(TextUtils.isEmpty(configStr)){
			ac = HomeActivity.class;
		}else {
			ac = HomeConfigActivity.class;
			intent.putExtra("config--key", configStr);
		}
		intent.setClass(getApplicationContext(), ac);
		startActivity(intent);
	}
}
