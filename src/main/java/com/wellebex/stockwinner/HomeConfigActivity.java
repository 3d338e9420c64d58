/*
 * Builds a configurable home screen from a config string passed in the launching intent. Each
 * config entry is parsed into numbers that choose a widget, and the widget's view is added to a
 * vertical layout and kept in mViews. The widgets then get OnCreate, OnResume and OnPause calls
 * that follow the activity lifecycle. A single Handler, mHandler, is given to every widget and to
 * the business API requests, and it routes replies back to widgets by message type and function
 * id. The activity also shows an optional notice dialog and keeps an ongoing status bar
 * notification, and it tears down connections and that notification on exit.
 */
package com.wellebex.stockwinner;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.home.AnnouncementWidget;
import com.wellebex.stockwinner.home.DataInterface;
import com.wellebex.stockwinner.home.FunctionWidget;
import com.wellebex.stockwinner.home.IndexWidget;
import com.wellebex.stockwinner.home.InfosWidget;
import com.wellebex.stockwinner.home.LogoPicWidget;
import com.wellebex.stockwinner.home.MyStockWidget;
import com.wellebex.stockwinner.home.NewsWidget;
import com.wellebex.stockwinner.home.Parser;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.CommStaticContents;
import com.wellebex.stockwinner.util.PreferencesUtil;
import com.wellebex.stockwinner.util.Tool;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeConfigActivity extends AbstractActivity {
	/**
	 * Intent extra key for the home config string; if the extra is missing or empty, the activity
	 * starts HomeActivity instead and finishes.
	 */
	public static final String configKey = "config--key";
	/**
	 * Widgets in config order, which is also the order in which lifecycle calls and broadcast data
	 * reach them.
	 */
	private ArrayList<DataInterface> mViews = new ArrayList<DataInterface>();
	/**
	 * Static so other classes can read the display size; these stay 0 until onWellebexCreate has
	 * run.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	private View noticeView;
	private LayoutInflater inflater;

	private ViewHolder holder;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.home_config);
		// The work is posted to mHandler, so it runs on the main thread after this create call
		// returns.
		startNotiAndLoadHistory();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		String configStr = getIntent().getStringExtra(configKey);
		if(TextUtils.isEmpty(configStr)){
			redirectToDefaultHome();
			// Finishing right after the redirect leaves mViews empty, so the later lifecycle loops
			// do nothing for this instance.
			finish();
		}else{
			// The inflater must be set before reqNotice, because the notice reply handler inflates
			// the dialog layout with it.
			inflater = getLayoutInflater();
			reqNotice();
			setDefaultMyStock();
			QuoteConfig.getInstance(getApplicationContext()); // 初始化行情配置
			LinearLayout mainLayout = (LinearLayout) findViewById(R.id.linearLayout);
			String[] configs = Parser.parserHomeConfig(configStr);
			for (int i = 0; i < configs.length; i++) {
				// Fields are split on ':' in getView's parameter order id:theme:type:width:height,
				// and entries with an empty id field are skipped; for example "4:1:2" gives
				// NewsWidget with theme 1, type 2, and width and height 0.
				String[] c = configs[i].split(":");
				if (!TextUtils.isEmpty(c[0])) {
					int[] cint = convertToInt(c);
					DataInterface di = getView(mainLayout, cint[0], cint[1], cint[2], cint[3], cint[4]);
					if (di != null) {
						mViews.add(di);
					}
				}
			}
			
			// OnCreate runs only after every configured widget has been built and attached.
			for(DataInterface tempDf : mViews){
				tempDf.OnCreate();
			}
		}
	}
	
	/**
	 * The request is sent only while the show-next-time preference is true, and it passes the last
	 * notice time; the reply comes back through mHandler as what 2 with function id 20455.
	 */
	private void reqNotice(){
		//是否提示公告
		boolean isShowNextTime = PreferencesUtil.getIsShowNextTime(this);
		if(isShowNextTime){
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("sys-timecountermark", PreferencesUtil.getPreviousNoticeTime(this)); 
			// 请求公告
			BusinessAPI.getNotice(paramMap, mHandler);
		}	
	}

	/**
	 * Always returns five ints, with missing or non-numeric fields set to 0; for example
	 * ["7","x","1"] gives [7,0,1,0,0].
	 */
	private int[] convertToInt(String[] c) {
		int[] re = new int[5];
		for (int i = 0; i < c.length; i++) {
			try {
				re[i] = Integer.valueOf(c[i]);
			} catch (NumberFormatException e) {
				re[i] = 0;
			}
		}
		return re;
	}

	/**
	 * Width and height are not used here. An unknown id returns null before anything is added, and
	 * the caller then drops it.
	 */
	private DataInterface getView(ViewGroup parent, int id, int theme, int type, int width, int height) {
		DataInterface di = null;
		switch (id) {
		case 1:
			di = new FunctionWidget(this, mHandler);
			break;
		case 2:
			di = new IndexWidget(this, mHandler);
			break;
		case 3:
			di = new LogoPicWidget(this, mHandler);
			break;
		case 4:
			di = new NewsWidget(this, mHandler);
			break;
		case 5:
			di = new AnnouncementWidget(this, mHandler);
			break;
		case 6:
			di = new MyStockWidget(this, mHandler);
			break;
		case 7:
			di = new InfosWidget(this, mHandler);
			break;
		default:
			return null;
		}
		parent.addView(di.getView(type, theme));
		return di;
	}

	private void redirectToDefaultHome() {
		startActivity(new Intent(getApplicationContext(), HomeActivity.class));
	}

	/**
	 * Messages with what 0 or 18 go unchanged to every widget, while what 2 carries a JDataSet and
	 * is routed by its function id. Exceptions are caught so that one bad reply cannot crash the
	 * screen, and the progress dialog is dismissed after each message.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
		super.handleMessage(msg);
		ResultDataStruct ret = (ResultDataStruct) msg.obj;
		try {
			switch (msg.what) {
				case 0:
				case 18:
					for (DataInterface df : mViews) {
						df.ReceiveData(msg.what, ret);
					}
					break;
				case 2:
					JDataSet ds=ret.ds;
					// The notice reply returns early, so the dismissProgressDialog call below is
					// skipped for it.
					if(ds.m_funcId==20455){
						if(ds.getError_no()==0){
							// The notice view and its holder are built once and reused for later
							// notices.
							if(noticeView==null){
								noticeView = inflater.inflate(R.layout.notice_layout, null);
								holder=new ViewHolder();
								holder.title=(TextView) noticeView.findViewById(R.id.title);
								holder.date=(TextView) noticeView.findViewById(R.id.time);
								holder.message=(TextView) noticeView.findViewById(R.id.message);
								holder.isShowNextTime=(CheckBox) noticeView.findViewById(R.id.isShowNextTime);
								noticeView.setTag(holder);
							}			
							 else{
								noticeView.setTag(holder);
							}
						   //[0]   't_title',
				           //[1]   '	t_date',
				           //[2]   '	t_msg'
							Date d=new Date(Long.parseLong(ds.m_records[0][1]));
							holder.title.setText(ds.m_records[0][0]);
							holder.date.setText((d.getYear()+1900)+"/"+(d.getMonth()+1)+"/"+d.getDate());
							holder.message.setText(ds.m_records[0][2]);
							new AlertDialog.Builder(HomeConfigActivity.this)  
							.setView(noticeView)
							.setCancelable(false)
							.setPositiveButton(R.string.dialog_ok_btn_text, new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
									// A checked box stores false, so reqNotice stops requesting
									// notices on later launches.
									if(holder.isShowNextTime.isChecked()){
										PreferencesUtil.setIsShowNextTime(HomeConfigActivity.this, false);
									}
									else{
										PreferencesUtil.setIsShowNextTime(HomeConfigActivity.this, true);;
									}
									
								}
							})
							.show();
						}
						return;
					}
					// Errors for any other function id are shown as a toast and are not forwarded
					// to widgets.
					if(ds.getError_no() != 0){
						showToast("资讯信息提示："+ds.getErrorInfo());
						break;
					}
						
					// A 20018 reply goes to InfosWidget and AnnouncementWidget as 20018, and then
					// to NewsWidget and AnnouncementWidget as 40082, so AnnouncementWidget
					// receives it twice. Replies to -25454 and 20299 are likewise passed on as
					// 40082.
					switch (ds.m_funcId) {
						case 20018: {
							for (DataInterface df : mViews) {
								if (df instanceof InfosWidget) {
									df.ReceiveData(20018, ret);
								}else if(df instanceof AnnouncementWidget){
									df.ReceiveData(20018, ret);
								}
							}
							// 同样按最新资讯下发
							for (DataInterface df : mViews) {
								if (df instanceof NewsWidget) {
									df.ReceiveData(40082, ret);
								}else if(df instanceof AnnouncementWidget){
									df.ReceiveData(40082, ret);
								}
							}
							break;
						}
						case 20526: {
							for (DataInterface df : mViews) {
								if (df instanceof NewsWidget) {
									df.ReceiveData(20526, ret);
								}else if(df instanceof AnnouncementWidget){
									df.ReceiveData(20526, ret);
								}
							}
							break;
						}
						case -25454: {
							for (DataInterface df : mViews) {
								if (df instanceof NewsWidget) {
									df.ReceiveData(40082, ret);
								}else if(df instanceof AnnouncementWidget){
									df.ReceiveData(40082, ret);
								}
							}
							break;
						}
						case 20299: {
							for (DataInterface df : mViews) {
								if (df instanceof NewsWidget) {
									df.ReceiveData(40082, ret);
								}else if(df instanceof AnnouncementWidget){
									df.ReceiveData(40082, ret);
								}
							}
							break;
						}
						default:
							break;
						}
	
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			dismissProgressDialog();
		}catch(Exception e){}
	}
		};
		
  /**
   * 主界面底部菜单栏按返回键弹出
   */
	@Override
	public int getWarningDialogTitle() {
		// mIsBack picks the quit wording over the shortcut wording for the shared warning dialog.
		return mIsBack ? R.string.quit_title : R.string.shortcut_title;
	}

	/**
	 * 底部按钮按返回键
	 */
	private boolean mIsBack;
	@Override
	protected void homeBackButton() {
		mIsBack = true;
		showDialog(DIALOG_WARNING);
	}

	@Override
	public String getWaringDialogMessage() {
		return mIsBack ? "确定退出" + this.getResources().getString(R.string.app_name) + "?" : this.getResources().getString(R.string.shortcut_tips);
	}

	/**
	 * Here -1 is DialogInterface.BUTTON_POSITIVE. Only a positive click made while mIsBack is set
	 * logs off trading, stops connections, clears the notification and finishes. Any button resets
	 * mIsBack.
	 */
	DialogInterface.OnClickListener mDialogButtonListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case -1:
				if (mIsBack) {
					Session.offAllStockTrade(); //交易注销连接
					NetManager.stopAllConnection();
					closeNotifation();
					finish();
				}
				break;
			}
			 mIsBack = false;
		}
	};

	@Override
	public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		return mDialogButtonListener;
	}

	@Override
	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		return mDialogButtonListener;
	}
	
	@Override
	protected void onPause() {
		// Both quote and futures auto push registered for mHandler are cancelled, so no pushed
		// data arrives while the screen is paused.
		super.onPause();
		for(DataInterface df : mViews){
			df.OnPause();
		}
		//取消自动推送
		BusinessAPI.setCancelAutoPush(mHandler, NetManager.ConnType.Quote);
		BusinessAPI.setCancelAutoPush(mHandler, NetManager.ConnType.Futures);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each widget's auto-push codes are collected and split into futures and stock lists by
		// isFutures; null arrays and null entries are skipped.
		for(DataInterface df : mViews){
			df.OnResume();
		}
		//添加行情自动推送和期货自动推送
		List<CodeInfo> stockCodes = new ArrayList<CodeInfo>();
		List<CodeInfo> futuresCodes = new ArrayList<CodeInfo>();
		for(DataInterface df : mViews){
			CodeInfo[] cs = df.getAutoPushCodeinfos();
			if(cs != null && cs.length != 0){
				for(CodeInfo ci : cs){
					if(ci != null){
						if(ci != null){
							if(ci.isFutures()){
								futuresCodes.add(ci);
							}else{
								stockCodes.add(ci);
							}
						}
					}
				}
			}
			if(futuresCodes.size() != 0){
				CodeInfo[] cs1 = new CodeInfo[futuresCodes.size()];
				futuresCodes.toArray(cs1);
				BusinessAPI.setAutoPush(cs1, mHandler, NetManager.ConnType.Futures);
			}
			if(stockCodes.size() != 0){
				CodeInfo[] cs1 = new CodeInfo[stockCodes.size()];
				stockCodes.toArray(cs1);
				BusinessAPI.setAutoPush(cs1, mHandler, NetManager.ConnType.Quote);
			}
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the custom soft keyboard if it is showing, and otherwise opens the quit
		// dialog; back is always consumed, and other keys return false.
		boolean re = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if ((mSoftKeyBoard != null && mSoftKeyBoard.isShowing()) || (mSoftKeyBoardForEditText != null && mSoftKeyBoardForEditText.isShowing())) {
	            	closeMySoftKeyBoard();
	            } else {
	            	homeBackButton();
	            }
				re = true;
				break;
		}
		return re;
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.app_name);
	}
	
	class ViewHolder{
		TextView title;
		TextView date;
		TextView message;
		CheckBox isShowNextTime;
	}
	
	/**
	 * Cancels the notification by the R.drawable.icon id used in showNotification, saves history
	 * codes and clears the splash started flag, all posted to the main thread.
	 */
	private void closeNotifation() {
		mHandler.post(new Runnable() {
			
			public void run() {
				NotificationManager mnm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
				mnm.cancel(R.drawable.icon);
				Tools.saveHistoryCode(HomeConfigActivity.this);
				SplashActivity.isStated = false;
				Tool.updateInitInfo(SplashActivity.ansii);
			}
		});
	}
	
	/**
	 * Writes the default stock list only on the first run, as judged from this preferences file.
	 */
	private void setDefaultMyStock() {
		SharedPreferences pre = getSharedPreferences("pre_my_stock_key", MODE_PRIVATE);
		if(Tools.isFirstRun(pre)){
			Tools.setDefaultMyStock(pre);
		}
	}
	
	/**
	 * FLAG_ONGOING_EVENT keeps the user from swiping the notification away; tapping it opens
	 * noAction with FLAG_ACTIVITY_SINGLE_TOP.
	 */
	private void showNotification(String tickerText, String contentTitle, String contentText, int id, int resId) { 
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(resId, tickerText, System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		
		Intent intent = new Intent(this, noAction.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
		notificationManager.notify(id, notification);
	}
	
	/**
	 * 启动状态栏和加载历史记录
	 */
	private void startNotiAndLoadHistory() {
		mHandler.post(new Runnable() {
			
			public void run() {
				showNotification(getResources().getString(R.string.app_name), 
						         getResources().getString(R.string.app_name), 
						         getResources().getString(R.string.noti_contentContent), 
						         R.drawable.icon, 
						         R.drawable.icon);
				Tools.loadHistoryCode(HomeConfigActivity.this);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Adds this session's traffic count to the stored monthly total before connections are
		// stopped.
		PreferencesUtil.setMonthTrafficStatistics(this, PreferencesUtil.getMonthTrafficStatistics(this) + CommStaticContents.trafficStatistics);
		NetManager.stopAllConnection();
		closeNotifation();
	
	}

}
