/*
 * Phone-number login screen with two tabs. In verification-code login the server sends a code and
 * then checks it. In SMS registration the app texts a carrier-specific service number itself and
 * then activates by phone number. Button clicks in listener send BusinessAPI requests that all
 * report back to mHandler, whose message-2 branch reads the JDataSet action code, stores the
 * operator number, certificate and IM account through DBUtils, then opens the home screen and
 * finishes. The tab flag isYanzhengmaLogin decides which path both action buttons take, and
 * mMobileNo and mLastVerifyCheckSenderId carry request state into the handler.
 */
package com.wellebex.stockwinner;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.util.DBUtils;

import java.lang.reflect.Method;
import java.util.Map;

public class PhoneNumLoginFangZhengActivity extends AbstractActivity {
	
	/** 验证码登录按钮 */
	private Button yanzhengmaLoginBn;
	/** 手机号登录按钮 */
	private Button shoujihaoLoginBn;
	
	/** 手机号输入框 */
	private EditText phoneNumET;
	/** 验证码输入框 */
	private EditText yanzhengmaET;
	
	
	/** 验证码或者短信登录 */
	private Button yanzhengmaOrduanxinBn;
	
	/**
	 * Submits either the code check or the phone-number activation, depending on the selected tab.
	 */
	private Button loginBn;
	
	/** 提示文字 */
	private TextView tishiTV;
	
	/**
	 * Enters trial mode: sets isTiyanMode and opens a home screen without any server request.
	 */
	private Button tiyanBn;
	
	/** 判断是否为验证码登录 */
	private boolean isYanzhengmaLogin = true;
	
	/**
	 * Number captured when a request is sent; the handler writes it to op_station on success, so
	 * it must be set before the reply arrives.
	 */
	private CharSequence mMobileNo = null;
	
	/**
	 * Sender id returned by the last mobileVerifyCheck call; action 20453 replies carrying this id
	 * are code checks, and any other 20453 reply answers the code request.
	 */
	private int mLastVerifyCheckSenderId = 0;

	/**
	 * Service SMS destinations looked up by carrier id "1" to "3", or a single entry "0" used for
	 * every number; built from the configured string split on ';' and ':'.
	 */
	Map<String,String> smsMap;
	
	@Override
	public void onWellebexCreate(Bundle icicle) {
		setContentView(R.layout.phoneregist_fangzheng);
		loadView();
		// Must be built before doActive runs, since doActive calls size() on it.
		smsMap = GMethod.str2Map(TzyjConfig.getSmsNumber(getApplicationContext()),";",":");
	}
	
	private void loadView(){
		yanzhengmaLoginBn = (Button)findViewById(R.id.yanzhengma_bn);
		// The two tabs share the screen width minus 80 px; for a 480 px screen each is (480-80)/2
		// = 200 px. Opened from the splash, this screen comes before HomeConfigActivity has set
		// the width.
		HomeConfigActivity.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		yanzhengmaLoginBn.setWidth((HomeConfigActivity.screenWidth-80)/2);
		shoujihaoLoginBn = (Button)findViewById(R.id.shoujihao_bn);
		shoujihaoLoginBn.setWidth((HomeConfigActivity.screenWidth-80)/2);
		phoneNumET = (EditText)findViewById(R.id.phoneNum_et);
		yanzhengmaET = (EditText)findViewById(R.id.yanzhengma_et);
		yanzhengmaOrduanxinBn = (Button)findViewById(R.id.yanzhengma_duanxin_bn);
		loginBn = (Button)findViewById(R.id.denglu_bn);
		tishiTV = (TextView)findViewById(R.id.tishi_tv);
		
		tiyanBn = (Button) findViewById(R.id.tiyan_bn);
		
		yanzhengmaLoginBn.setOnClickListener(listener);
		shoujihaoLoginBn.setOnClickListener(listener);
		yanzhengmaOrduanxinBn.setOnClickListener(listener);
		loginBn.setOnClickListener(listener);
		tiyanBn.setOnClickListener(listener);
	}
	
	
	/**
	 * One listener serves all five buttons and dispatches on view id; the two tab cases only swap
	 * visuals, hint text and isYanzhengmaLogin, which the SMS and login buttons then read.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.yanzhengma_bn:
				yanzhengmaET.setVisibility(View.VISIBLE);
				yanzhengmaLoginBn.setBackgroundResource(R.drawable.fz_tab1_selected);
				shoujihaoLoginBn.setBackgroundResource(R.drawable.fz_tab2_normal);
				
				yanzhengmaLoginBn.setTextColor(R.color.white);
				shoujihaoLoginBn.setTextColor(R.color.black);
				
				tishiTV.setText("获取验证码后您将收到一条包含验证码的短信，该信息免收一切费用。");
				yanzhengmaOrduanxinBn.setText("获取验证码");
				// Re-enabled on every tab switch, even while the 3-second lockout below is
				// running.
				yanzhengmaOrduanxinBn.setEnabled(true);
				
				isYanzhengmaLogin = true;
				
				break;
			case R.id.shoujihao_bn:
				// The code field is hidden because SMS registration activates by number alone.
				yanzhengmaET.setVisibility(View.GONE);
				yanzhengmaLoginBn.setBackgroundResource(R.drawable.fz_tab1_normal);
				shoujihaoLoginBn.setBackgroundResource(R.drawable.fz_tab2_selected);
				
				yanzhengmaLoginBn.setTextColor(R.color.black);
				shoujihaoLoginBn.setTextColor(R.color.white);
				
				tishiTV.setText("短信注册可能会有延时，您还可以拨打95571，按7键后输入#进行软件注册。");
				yanzhengmaOrduanxinBn.setText("发送短信注册");
				yanzhengmaOrduanxinBn.setEnabled(true);
				
				isYanzhengmaLogin = false;
				
				break;
			case R.id.yanzhengma_duanxin_bn:// 验证码或短信注册
				String phoneNum = phoneNumET.getText().toString();
				if(checkMobileNo()){
					if(isYanzhengmaLogin){
						// Asks the server to send a code; the handler treats the 20453 reply as
						// this request unless its sender id equals mLastVerifyCheckSenderId.
						BusinessAPI.mobileVerifySet(phoneNum, null,mHandler);
						showProgressDialog();
						
						// Disabled for 3000 ms to stop repeated code requests, then re-enabled by
						// a runnable posted on mHandler.
						yanzhengmaOrduanxinBn.setEnabled(false);
						mHandler.postDelayed(new Runnable() {
							public void run() {
								yanzhengmaOrduanxinBn.setEnabled(true);
							}
						}, 3*1000);
					} else {
						
						// The prefix decides which service number to text: "13812345678" gives 1,
						// and an unlisted prefix gives 0, which doActive refuses unless smsMap has
						// a single entry.
						int index = checkYunyingshang(phoneNum);
						
						doActive(index);
					}
				}
				break;
			case R.id.denglu_bn:
				if(isYanzhengmaLogin){// 验证码登录
					if (checkMobileNo()) {
						if (TextUtils.isEmpty(yanzhengmaET.getText())) {
							showToast("验证码不能为空！");
						} else {
							showProgressDialog();
							// Saved as a String snapshot, so editing the field while waiting
							// doesn't change what is stored.
							mMobileNo = phoneNumET.getText().toString();
							//验证证码验证，并实现账号激活
							mLastVerifyCheckSenderId = BusinessAPI.mobileVerifyCheck(mMobileNo.toString(), yanzhengmaET.getText().toString(), mHandler);
						}	
					}
				}else{// 手机号登录
					doLogin();
				}
				break;
			case R.id.tiyan_bn:
				// 体验模式
				isTiyanMode = true;
				
				// Same home-screen choice as openHome, but without the notification or history
				// loading.
				DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
				String configStr = dbUtils.getContent("homeconfig");
				Intent intent = new Intent();
				Class<? extends Activity> ac;
				if(TextUtils.isEmpty(configStr)){
					ac = HomeActivity.class;
				}else{
					ac = HomeConfigActivity.class;
					intent.putExtra("config--key", configStr);
				}
				intent.setClass(getApplicationContext(), ac);
				startActivity(intent);
				PhoneNumLoginFangZhengActivity.this.finish();
				break;
			}
		}

		// Accepts any non-empty text of exactly 11 characters; digits are not checked here.
		public boolean checkMobileNo() {// 检测手机号是否合法
			boolean isRight = true;
			String phoneNum = phoneNumET.getText().toString();
			if(!TextUtils.isEmpty(phoneNum)&&phoneNum.length() == 11){
			}else{
				showToast("请您输入正确的手机号码！");
				isRight = false;
			}
			return isRight;
		}
		
		private void doLogin() {
			System.out.println("phoneNumET is"+(phoneNumET==null));
			// Holds the field's Editable rather than a copy, so the handler's later toString reads
			// whatever the field contains when the reply arrives.
			mMobileNo = phoneNumET.getText();
			System.out.println("*****"+mMobileNo);
			// Uses length >= 11, which is looser than the exact 11 required by checkMobileNo.
			if (!TextUtils.isEmpty(mMobileNo) && mMobileNo.length() >= 11) {
				
				showProgressDialog();
				
				TelephonyManager phoneMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				String imei = phoneMgr.getDeviceId();
				String imsi = phoneMgr.getSubscriberId();
				String vc_mt = "0";
				// A non-empty isregiestsms entry adds a registration request before activation;
				// both replies come back to mHandler, which acts only on action codes 20215 and
				// 20453.
				String v = DBUtils.getInstance(getApplicationContext()).getContent("isregiestsms");
				if(!TextUtils.isEmpty(v)){
					BusinessAPI.regiestMobile(mMobileNo, mHandler);
				}
				// The reply is action 20215, handled in mHandler.
				BusinessAPI.activeMobile(mMobileNo, imei, imsi, vc_mt, mHandler);
			}else{
				showToast("手机号码输入不正确！");
			}
		}
	};
	
	/**
	 * Created with the activity, so it is bound to that thread's looper; replies and posted
	 * runnables run there and may touch views.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Only ResultDataStruct payloads with what == 2 are acted on; other messages fall
			// through.
			if(msg.obj instanceof ResultDataStruct){
				ResultDataStruct ret = (ResultDataStruct)msg.obj;
				
				switch(msg.what){
				case 2:
					
					
					// Dismissed for every message-2 reply, so an empty or failed result still
					// clears the dialog.
					dismissProgressDialog();
					
					JDataSet ds = ret.ds;
					if(ds != null){
						int cmdno = ds.getAction();
						switch(cmdno){
						
						case 20215:// 手机号激活
							if (ds.getError_no() == 0) {

								// With zero rows nothing further happens and the user stays on
								// this screen.
								if (ds.getRow() != 0) {
									int dxIMAcc = ds.getIndexByName("vc_im_account");
									if(dxIMAcc != -1){
										String imacc = ds.getValue(0, dxIMAcc);
										DBUtils.getInstance(getApplicationContext()).insertData("vc_im_account", imacc, null);
									}
									
									// A row-level error_no column can still report failure even
									// when the set's own error_no is 0; an empty value or "0"
									// counts as success.
									int dxErrorNo = ds.getIndexByName("error_no");
									if(dxErrorNo != -1){
										String en = ds.getValue(0, dxErrorNo);
										if(TextUtils.isEmpty(en)||"0".equals(en)){
											// 成功
										}else{
											WaringDialogMessage = ds.getErrorInfo();
											showDialog(DIALOG_WARNING);
											return;
										}
									}
									
									int dx = ds.getIndexByName("vc_certificate");
									
									DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
									// Update-or-insert, chosen by checking for an existing row
									// first; the 20453 branch uses replace for the same effect.
									Cursor c = dbUtils.fetchData("op_station");
									if (c.moveToFirst()) {// 用户信息已存在，只用更新
										dbUtils.updateData("op_station", mMobileNo.toString(), null);
									} else {// 不存在则插入
										dbUtils.insertData("op_station", mMobileNo.toString(), null);
									}
									c.close();

									c = dbUtils.fetchData("VC-CERT");
									if (c.moveToFirst()) {
										dbUtils.updateData("VC-CERT", ds.getValue(0, dx), null);
									}else{
										dbUtils.insertData("VC-CERT", ds.getValue(0, dx), null);
									}
									c.close();
									
									showToast("激活成功！");
									
									// Clears trial mode so later screens treat the user as
									// activated.
									isTiyanMode = false;
									
									dismissProgressDialog();
									openHome();
									PhoneNumLoginFangZhengActivity.this.finish();
									
								}
							} else {
								WaringDialogMessage = ds.getErrorInfo();
								showDialog(DIALOG_WARNING);
							}
							break;
						case 20453://获取手机验证码
							if(ds.getError_no()==0){
								// Separates the code check from the earlier code request, since
								// both replies use action 20453.
								if(ds.getSenderId() == mLastVerifyCheckSenderId){// 验证码验证
									int dx = ds.getIndexByName("vc_certificate");
									
									DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
									// Unlike action 20215, no row-level error_no is checked here,
									// and the phone number is stored as the IM account when the
									// vc_im_account column is absent.
									dbUtils.replace("op_station", mMobileNo.toString(), null);
									dbUtils.replace("VC-CERT", ds.getValue(0, dx), null);
									
									int dxIMAcc = ds.getIndexByName("vc_im_account");
									if(dxIMAcc != -1){
										String imacc = ds.getValue(0, dxIMAcc);
										dbUtils.replace("vc_im_account", imacc, null);
									}else{
										dbUtils.replace("vc_im_account", mMobileNo.toString(), null);
									}
									
									showToast("激活成功！");
									
									isTiyanMode = false;
									
									dismissProgressDialog();
									openHome();
									PhoneNumLoginFangZhengActivity.this.finish();
								}else{
									showToast("验证码将以短信方式发到手机 " + phoneNumET.getText().toString() + "! ");
								}
							}else{
								WaringDialogMessage = "获取验证码失败，失败原因：" + ds.getErrorInfo();
								showDialog(DIALOG_WARNING);
							}
							break;
						}
					}
					break;
				}
			}
		}
	};
	
	
	
	
	
	/**
	 * Picks HomeConfigActivity with the stored config as the config--key extra when homeconfig is
	 * non-empty, otherwise HomeActivity, then starts the notification and history loading.
	 */
	private void openHome(){
		DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
		String configStr = dbUtils.getContent("homeconfig");
		Intent intent = new Intent();
		Class<? extends Activity> ac;
		if(TextUtils.isEmpty(configStr)){
			ac = HomeActivity.class;
		}else{
			ac = HomeConfigActivity.class;
			intent.putExtra("config--key", configStr);
		}
		intent.setClass(getApplicationContext(), ac);
		startActivity(intent);
		
		startNotiAndLoadHistory();
	}
	
	
	/**
	 * 开启通知栏，并下载历史请求。
	 */
	private void startNotiAndLoadHistory(){
		// Posted rather than run directly, so it executes after the current handler message, after
		// the caller's finish().
		mHandler.post(new Runnable(){
			public void run(){
				showNotification(getResources().getString(R.string.noti_startTitle),
						getResources().getString(R.string.noti_contentTitle), 
						getResources().getString(R.string.noti_contentContent), R.drawable.titledrawable, R.drawable.titledrawable);
				Tools.loadHistoryCode(PhoneNumLoginFangZhengActivity.this);
			}
		});
	}
	
	private void showNotification(String tickerText, String contentTitle, 
			String contentText, int id, int resId){
		String svcName = Context.NOTIFICATION_SERVICE;
		
		//get system NotificationManager service
        NotificationManager notificationManager = (NotificationManager)getSystemService(svcName);
		
		//instance notification
		Notification notification = new Notification(resId, tickerText, System.currentTimeMillis());
		// The ongoing flag keeps the notification from being cleared by the user; closeNotifation
		// removes it.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		
		//define notification intent
		PendingIntent contentIntent = PendingIntent.getActivity(this, 
				0, 
				getIntent(), 
				0);
		
		// Tapping the notification relaunches with this activity's own launch intent.
		notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
		
		// The id is the drawable id passed in, R.drawable.titledrawable, which is the same value
		// closeNotifation cancels.
		notificationManager.notify(id, notification);
	}
	
	/**
	 * Cancels the notification posted by showNotification and saves history through Tools, on
	 * mHandler's thread.
	 */
	private void closeNotifation(){
		mHandler.post(new Runnable(){
			public void run(){
				String svcName = Context.NOTIFICATION_SERVICE;
		        NotificationManager notificationManager = (NotificationManager)getSystemService(svcName);
		        notificationManager.cancel(R.drawable.titledrawable);
		        Tools.saveHistoryCode(PhoneNumLoginFangZhengActivity.this);
			}
		});
	}
	
	@Override
	protected void onStart() {
		// Hides the inherited home and search buttons before the base class's onStart runs.
		homeBtn.setVisibility(View.GONE);
		searchBtn.setVisibility(View.GONE);
		super.onStart();
	}
	
	/**
	 * 根据手机号获取运营商
	 *
	 * @param phoneNum 手机号
	 * @return 运营商id
	 */
	private int checkYunyingshang(String phoneNum) {
		
		// Returns 1, 2 or 3 by the first three digits, and 0 when no group matches; for example
		// "18612345678" gives 2.
		int index = 0;
		if (phoneNum.startsWith("134") || phoneNum.startsWith("135") || phoneNum.startsWith("136") || phoneNum.startsWith("137")
				|| phoneNum.startsWith("138") || phoneNum.startsWith("139") || phoneNum.startsWith("150") || phoneNum.startsWith("151") || phoneNum.startsWith("152")
				|| phoneNum.startsWith("158") || phoneNum.startsWith("159") || phoneNum.startsWith("187") || phoneNum.startsWith("188")) {
				//移动
			return 1;
		} else if (phoneNum.startsWith("130") || phoneNum.startsWith("131") || phoneNum.startsWith("132") || phoneNum.startsWith("155")
				|| phoneNum.startsWith("156") || phoneNum.startsWith("185") || phoneNum.startsWith("186")
				) {
				//联通
			return 2;
		}else if (phoneNum.startsWith("133") || phoneNum.startsWith("153") || phoneNum.startsWith("189")
				) {
				// 电信
			return 3;
		}
		return index;
	}
	
	/**
	 * 发送激活短信
	 * @param id 运营商id
	 */
	private void doActive(int id) {
		
		String destaddr;
		// A single-entry map uses key "0" for every number, so even carrier id 0 is accepted;
		// otherwise only ids 1 to 3 select an entry.
		if(smsMap.size()==1){
			destaddr = smsMap.get("0");
		}else{
			if(id==1){
				destaddr = smsMap.get("1");
			}else if(id==2){
				destaddr = smsMap.get("2");
			}else if(id==3){
				destaddr = smsMap.get("3");
			}else{
				showToast("手机号码错误，请您输入正确的手机号码！");
				return;
			}
		}
		if(destaddr==null){
			showToast("系统异常！");
			return;
		}
		
		// The entry must be exactly destination#text; a value with no '#' or with two gives an
		// array length other than 2 and is rejected.
		String[] arr = destaddr.split("#");

		if(arr.length!=2){
			showToast("系统异常！");
			return;
		}
		
		System.out.println(android.os.Build.VERSION.RELEASE);
		boolean ol = true;
		String[] v = android.os.Build.VERSION.RELEASE.split("\\.");
		
		// Releases 1.0 to 1.5 use the gsm SmsManager. A release string without a minor part throws
		// when v[1] is read, which is caught and leaves ol true.
		if("1".equals(v[0])){
			
			try{
				if(Integer.parseInt(v[1])<6){
					ol = false;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		if(ol){
			try{
				// The newer SmsManager is reached by reflection, so that class is resolved only
				// when ol is true.
				Method m = Class.forName("android.telephony.SmsManager").getMethod("getDefault");
				Object smsMessageObj = m.invoke(null);
				Method smsMethod = Class.forName("android.telephony.SmsManager").getMethod(
						"sendTextMessage", new Class[]{
						String.class,
						String.class,
						String.class,
						PendingIntent.class,
						PendingIntent.class
				});

				// Arguments are destination arr[0], no service centre, body arr[1], and no sent or
				// delivery intents, so success here only means the call didn't throw.
				smsMethod.invoke(smsMessageObj, new Object[]{arr[0],null,arr[1],null,null});
				showToast("短信发送成功!");
				
			}catch(Exception e){
				e.printStackTrace();
				showToast("短信发送失败!");
			}
		}else{
			// This branch shows no toast on success, only on an exception.
			try{
				SmsManager smsManager = SmsManager.getDefault();
				smsManager.sendTextMessage(arr[0], null, arr[1], null, null);
			}catch(Exception e){
				e.printStackTrace();
				showToast("短信发送失败!");
			}	
		}
	}

}
