/*
 * Base activity that the app's screens extend: onCreate wraps the subclass content in a custom
 * title bar and wires its home and search buttons. A fixed set of numbered dialogs is built once
 * in onCreateDialog and refreshed before each show in onPrepareDialog. Subclasses supply content
 * through onWellebexCreate and customise dialogs and menus by overriding hook methods that return
 * null or defaults here. Menu grids, context-menu buttons and their default listeners all pass the
 * chosen MenuItem to Tools.handleMenuClickAction, adding the current stock when the activity is an
 * AbstractStockActivity or F10Activity. When Session.isStLogin() is true, the activity registers
 * with MyApplication and starts a MyCount instance, which the lifecycle methods restart and
 * cancel.
 */
package com.wellebex.stockwinner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.st.BuyStockActivity;
import com.wellebex.stockwinner.util.MenuAdapter;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.ArrayWheelAdapter;
import com.wellebex.stockwinner.widget.MyApplication;
import com.wellebex.stockwinner.widget.MyCount;
import com.wellebex.stockwinner.widget.MySoftKeyBoard;
import com.wellebex.stockwinner.widget.OnWheelChangedListener;
import com.wellebex.stockwinner.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class AbstractActivity extends Activity {
	
	public static boolean isTiyanMode = false;
	
	private static final String tag = "AbstractActivity";

	/**
	 * Dialog ids passed to showDialog. onCreateDialog builds each dialog once and onPrepareDialog
	 * updates it before every later show. onCreateDialog returns no dialog for DIALOG_BANKUAI, and
	 * the region picker is built directly by showBankuaiDialog.
	 */
	protected static final int DIALOG_RECEIVE_DATA = 0;
	protected static final int DIALOG_MORE_MENU = 1;
	protected static final int DIALOG_SEARCH_STOCK = 2;
	protected static final int DIALOG_WARNING = 3;
	protected static final int DIALOG_DATE = 4;
	protected static final int DIALOG_CONFIRM = 5;
	protected static final int DIALOG_SELL_OR_BUY = 6;
	protected static final int DIALOG_ZIXUANPAIXU = 7;
	protected static final int DIALOG_TIME = 8;
	protected static final int DIALOG_DIEJIA = 9;
	protected static final int DIALOG_SELF_DEFINE = 10;
	protected static final int DIALOG_BANKUAI = 11;
	public static final int DELAY_SHOWPROGRESS = 0;
	/**
	 * Number of context-menu buttons that loadContextMenuButton creates. Items past this count are
	 * not shown, and buttons past the item count are hidden.
	 */
	public static final int MENU_COUNT = 6;
	/**
	 * The warning and confirm dialogs both read this text through getWaringDialogMessage, so
	 * assigning it before showDialog changes the message of both.
	 */
	protected String WaringDialogMessage = "警告";
	protected RelativeLayout titleWidget;
	protected TextView titleTv;
	protected Button homeBtn;
	protected Button searchBtn;
	protected Button[] mContextMenuBtns;
	protected SharedPreferences mPreferences;
	protected InputMethodManager mIMM;
	/**
	 * Both keyboards are dismissed and set to null in onPause. The search button therefore builds
	 * a new mSoftKeyBoard after the activity returns.
	 */
	protected MySoftKeyBoard mSoftKeyBoard;
	protected MySoftKeyBoard mSoftKeyBoardForEditText;

	/**
	 * Source text for the date and time pickers in onPrepareDialog. When it is null, the pickers
	 * open at the current date or time.
	 */
	protected EditText clickedEdit;
	/**
	 * Holds the grid of whichever grid-menu dialog onCreateDialog built most recently.
	 * onPrepareDialog sets its adapter and column count.
	 */
	protected GridView mMoreMenuItemsGridView;
	private boolean mIsMoreMenuShown;
	private List<MenuItem> mDefaultMoreMenuItems;
	
	private MyCount mc;
	
	/**
	 * Shared title-bar handler. Home either calls homeBackButton on the listed screens or finishes
	 * the activity, and search shows the custom keyboard.
	 */
	protected View.OnClickListener mTitleButtonOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.home_button:
					// On these screens, home calls the homeBackButton hook instead of closing the
					// activity. The hook does nothing unless a subclass overrides it.
					if (AbstractActivity.this instanceof HomeActivity
							|| AbstractActivity.this instanceof HomeConfigActivity
							|| AbstractActivity.this instanceof PhoneNumLoginActivity || AbstractActivity.this instanceof BuyStockActivity) {
						homeBackButton();
					} else {
						finish();
					}
					break;
				case R.id.search_button:
					// The keyboard is built and initialised only when the field is null, which is
					// again the case after onPause. Later clicks reuse it and redisplay it only if
					// it is hidden, so repeated clicks never stack keyboards.
					if(mSoftKeyBoard == null){
						mSoftKeyBoard = new MySoftKeyBoard(AbstractActivity.this,1);
						mSoftKeyBoard.init();
						mSoftKeyBoard.displayMySofKeyBoard();
					}else{
						if(!mSoftKeyBoard.isShowing()){
							mSoftKeyBoard.displayMySofKeyBoard();
						}			
					}
					break;
			}
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		NetManager.setContext(this);//保存上下文，供网络模块使用。
		// Must be requested before onWellebexCreate sets the content view. setFeatureInt below must
		// come after it, and the title views can only be found once setFeatureInt has run.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// If the subclass calls getListView or setListAdapter here, ensureList installs the shared
		// list layout as the content view.
		onWellebexCreate(savedInstanceState);

		// HomeConfigActivity and PhoneNumLoginActivity use the home title layout, and every other
		// screen uses the standard one. Both layouts must contain the ids looked up below, because
		// the results are used without null checks.
		int mtitle = R.layout.title;
		if (this instanceof HomeConfigActivity
				|| this instanceof PhoneNumLoginActivity) {
			mtitle = R.layout.hometitle;
		}
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, mtitle);
		titleWidget = (RelativeLayout) findViewById(R.id.screen);
		titleTv = (TextView) findViewById(R.id.title_text);
		// The text comes from the getCustomeTitle hook, which returns the app name unless a
		// subclass overrides it. Leading and trailing whitespace is trimmed.
		titleTv.setText(getCustomeTitle().toString().trim());
		homeBtn = (Button) findViewById(R.id.home_button);
		// Home uses the overridable getHomeBtnListener, while search always uses the shared
		// listener, so a subclass can replace the home behaviour alone.
		homeBtn.setOnClickListener(getHomeBtnListener());
		searchBtn = (Button) findViewById(R.id.search_button);
		searchBtn.setOnClickListener(mTitleButtonOnClickListener);
		mIMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Built on every onCreate with 10 * 60000 = 600000 and 1000 as arguments, but started only
		// for a logged-in session.
		mc = new MyCount(this,getApplicationContext(), 10 * 60000, 1000);

		// Registration and start depend on the login state at creation time. An activity created
		// before login is not registered here.
		if (Session.isStLogin()) {
			MyApplication.getInstance().addActivity(this);// 用于计时退出
			mc.start();
			mc.isOnFinish = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Restarts on every resume while logged in unless the instance's isOnFinish flag is true.
		// This start pairs with the cancel in onStop.
		if (Session.isStLogin() && !mc.isOnFinish) {
			mc.start();
			mc.isOnFinish = false;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (Session.isStLogin()) {
			mc.cancel();
		}
	}

	/**
	 * Lets a subclass give the home button its own listener. The default is the shared title
	 * listener.
	 */
	protected View.OnClickListener getHomeBtnListener(){
		return mTitleButtonOnClickListener;
	}
	
	/**
	 * Empty hook called instead of finish() when home is pressed on the screens listed in
	 * mTitleButtonOnClickListener.
	 */
	protected void homeBackButton() {
	}

	@Override
	protected void onPause() {
		// Any open keyboard is dismissed before pausing and both references are cleared, so the
		// next search click creates a fresh keyboard.
		if(mSoftKeyBoard != null && mSoftKeyBoard.isShowing()){
			mSoftKeyBoard.dismiss();
		}
		if(mSoftKeyBoardForEditText != null && mSoftKeyBoardForEditText.isShowing()){
			mSoftKeyBoardForEditText.dismiss();
		}
		mSoftKeyBoard = null;
		mSoftKeyBoardForEditText = null;
		super.onPause();
	}

	/**
	 * The null check covers calls made before onCreate has found the title view.
	 */
	public void setCustomeTitle(String title) {
		if(titleTv != null){
			titleTv.setText(title);
		}
	}

	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.app_name);
	}

	/**
	 * load the controller in the window
	 */
	public abstract void onWellebexCreate(Bundle savedInstanceState);

	/**
	 * State for the region picker. stair_dir_list holds the first-level names, row i of bankuaisub
	 * holds the second-level names for entry i, and the two WheelViews display them.
	 */
	private String[] stair_dir_list;
	WheelView bankuaibaseWV;
	private String bankuaisub[][];
	WheelView bankuaisubWV ;
	/**
	 * This Handler is bound to the looper of the thread that constructs the activity. It runs the
	 * picker's delayed steps and removes showProgressRunnable.
	 */
	Handler handler = new Handler();
	View bankuaiContentView;
	/**
	 * The framework calls this once per id and caches the result, so anything that changes between
	 * shows must be set in onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder;
		switch (id) {
			case DIALOG_RECEIVE_DATA: {
				// Kept in mPD so showProgressDialog and dismissProgressDialog can check whether it
				// is on screen. Both the cancel button and the back key cancel it.
				ProgressDialog pd = new ProgressDialog(this);
				pd.setMessage("加载数据,请稍候……");
				pd.setIndeterminate(true);
				pd.setCancelable(true);
				pd.setButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				mPD = pd;
				return pd;
			}
			case DIALOG_MORE_MENU: {
				GridView gv = (GridView) LayoutInflater.from(this).inflate(
						R.layout.more_menu_grid, null);
				mMoreMenuItemsGridView = gv;
				// A subclass can supply its own grid listener. A null from the hook falls back to
				// mDefaultMoreMenuListener.
				OnItemClickListener clickListener = getMenuGridOnItemClickListener();
				if (clickListener == null) {
					clickListener = mDefaultMoreMenuListener;
				}
				gv.setOnItemClickListener(clickListener);

				// The grid has no adapter yet; onPrepareDialog fills it from getMoreMenuItems
				// before the dialog appears.
				Dialog d = getMoreMenuDialog(gv);

				return d;
			}
			case DIALOG_WARNING: {
				builder = new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setCancelable(true)
						.setTitle(getWarningDialogTitle()).setMessage(
								getWaringDialogMessage());
				// Buttons appear only for the listeners a subclass supplies. If both hooks return
				// null, the dialog has no buttons and can only be closed with back, since it is
				// cancelable.
				DialogInterface.OnClickListener l = getPositiveButtonOnClickListener();
				if (l != null) {
					builder.setPositiveButton(android.R.string.ok, l);
				}
				l = getNegativeButtonOnClickListener();
				if (l != null) {
					builder.setNegativeButton(android.R.string.cancel, l);
				}
				return builder.create();
			}
			case DIALOG_DATE: {
				// Opens at year 2010, month index 0, day 1, but onPrepareDialog overwrites this
				// with the field's date or today's before each show.
				DatePickerDialog dd = new DatePickerDialog(this,
						getDateSetListener(), 2010, 0, 1);
				// The dialog itself is the positive-button listener and passes the chosen date to
				// the listener from getDateSetListener.
				dd.setButton("确定", dd);
				return dd;
			}
			case DIALOG_CONFIRM: {
				// Same as the warning dialog except for the title, which comes from
				// getConfirmDialogTitle.
				builder = new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setCancelable(true).setTitle(getConfirmDialogTitle())
						.setMessage(getWaringDialogMessage());
				DialogInterface.OnClickListener l = getPositiveButtonOnClickListener();
				if (l != null) {
					builder.setPositiveButton(android.R.string.ok, l);
				}
				l = getNegativeButtonOnClickListener();
				if (l != null) {
					builder.setNegativeButton(android.R.string.cancel, l);
				}
				return builder.create();
			}
			// Unlike the more menu, this grid's listener is fixed and cannot be replaced by a
			// subclass. Its items come from Tools in onPrepareDialog, as they do for the sort and
			// overlay grids below.
			case DIALOG_SELL_OR_BUY: {
				GridView gv = (GridView) LayoutInflater.from(this).inflate(
						R.layout.more_menu_grid, null);
				mMoreMenuItemsGridView = gv;
				gv.setOnItemClickListener(mSellOrBuyMenuListner);

				Dialog d = getMoreMenuDialog(gv);
				return d;
			}
			case DIALOG_ZIXUANPAIXU: {
				GridView gv = (GridView) LayoutInflater.from(this).inflate(
						R.layout.more_menu_grid, null);
				mMoreMenuItemsGridView = gv;
				gv.setOnItemClickListener(mZiXuanPaiXuMenuListener);

				Dialog d = getMoreMenuDialog(gv);
				return d;
			}
			case DIALOG_TIME : {
				// Opens at 9:30 in 24-hour mode; onPrepareDialog overwrites the time before each
				// show.
				TimePickerDialog timePicker = new TimePickerDialog(this, getTimeSetListener(), 9, 30, true);
				return timePicker;
			}
			case DIALOG_DIEJIA : {
				GridView gv = (GridView) LayoutInflater.from(this).inflate(R.layout.more_menu_grid, null);
				mMoreMenuItemsGridView = gv;
				gv.setOnItemClickListener(mDieJiaMenuListener);

				Dialog d = getMoreMenuDialog(gv);
				return d;
			}
			case DIALOG_SELF_DEFINE: {
				// The hook must return at least four entries: title, message, positive label and
				// negative label. A null entry leaves that part out. The default hook returns
				// null, so a subclass must override it before this id is shown.
				String[] infos = getSelfDefineDialogInfo();
				builder = new AlertDialog.Builder(this).setCancelable(true);
				if (infos[0] != null)
					builder.setTitle(infos[0]);
				if (infos[1] != null)
					builder.setMessage(infos[1]);
				if (infos[2] != null)
					builder.setPositiveButton(infos[2],
							getSelfDefinePositiveBtnListener());
				if (infos[3] != null)
					builder.setNegativeButton(infos[3],
							getNegativeButtonOnClickListener());
				return builder.create();
			}
			case DIALOG_BANKUAI: {
				return null;
			}
		}
		return null;
	}
	/**
	 * Builds a new dialog on every call, outside the managed ids, so the region arrays are read
	 * again and the wheels recreated each time.
	 */
	public void showBankuaiDialog(){
		AlertDialog.Builder	builder = new AlertDialog.Builder(this).setCancelable(true);
		builder.setTitle("请选择板块");
		LayoutInflater layoutInflater = getLayoutInflater();
		bankuaiContentView = layoutInflater.inflate(R.layout.bankuaidialog, null);
		// The content starts invisible. makeWheelViewTextRightShow reveals it after justifying the
		// first wheel, about 150 + 100 = 250 ms after show().
		bankuaiContentView.setVisibility(View.INVISIBLE);
		initBankuaiView(bankuaiContentView);
		builder.setView(bankuaiContentView);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reads both wheels when OK is pressed. The first wheel picks the first-level name
				// and the bankuaisub row, and the second picks the entry within that row.
				Intent i = new Intent(AbstractActivity.this,RegionDetailListActivity.class);
				i.putExtra("stair_region_name", stair_dir_list[bankuaibaseWV.getCurrentItem()]);
				i.putExtra("secondary_region_name", bankuaisub[bankuaibaseWV.getCurrentItem()][bankuaisubWV.getCurrentItem()]);
				startActivity(i);
			}
		});
		builder.setNegativeButton("取消", null);
		Dialog d = builder.create();
		d.show();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				makeWheelViewTextRightShow();
				
			}
		}, 150);
		
	}
	private void initBankuaiView(View view){
	
    	// The content is given a minimum width of the screen width minus 20 pixels.
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	int screenWidth = dm.widthPixels;
    	
    	view.setMinimumWidth(screenWidth-20);
		bankuaibaseWV= (WheelView) view.findViewById(R.id.bankuaibase);
    	// region_list must have as many entries as bankuaisub has rows (ten), and in the same
    	// order, because the change listener uses the first wheel's index as the row.
    	stair_dir_list = getArrayById(R.array.region_list);
    	
    	bankuaibaseWV.setVisibleItems(9);
    	bankuaibaseWV.setAdapter(new ArrayWheelAdapter<String>(stair_dir_list));
    	String[] bankuaibase_1 = getArrayById(R.array.region_detail_list_1);
    	String[] bankuaibase_2 = getArrayById(R.array.region_detail_list_2);
    	String[] bankuaibase_3 = getArrayById(R.array.region_detail_list_3);
    	String[] bankuaibase_4 = getArrayById(R.array.region_detail_list_4);
    	String[] bankuaibase_5 = getArrayById(R.array.region_detail_list_5);
    	String[] bankuaibase_6 = getArrayById(R.array.region_detail_list_6);
    	String[] bankuaibase_7 = getArrayById(R.array.region_detail_list_7);
    	String[] bankuaibase_8 = getArrayById(R.array.region_detail_list_8);
    	String[] bankuaibase_9 = getArrayById(R.array.region_detail_list_9);
    	String[] bankuaibase_10 = getArrayById(R.array.region_detail_list_10);
    	
    	bankuaisub = new String[][]{bankuaibase_1,bankuaibase_2,bankuaibase_3,bankuaibase_4,bankuaibase_5,bankuaibase_6,bankuaibase_7,bankuaibase_8,bankuaibase_9,bankuaibase_10};
    	bankuaisubWV= (WheelView) view.findViewById(R.id.bankuaisub);
    	bankuaisubWV.setVisibleItems(9);
    	// Rebuilds the second wheel whenever the first wheel changes, then centres it. For
    	// example, a row of 7 names selects index 7 / 2 = 3.
    	bankuaibaseWV.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				bankuaisubWV.setAdapter(new ArrayWheelAdapter<String>(bankuaisub[newValue]));
				bankuaisubWV.setCurrentItem(bankuaisub[newValue].length/2);
			}
		});
    	// Runs after addChangingListener. The second wheel gets an adapter only from that
    	// listener.
    	bankuaibaseWV.setCurrentItem(2);
	}
	/**
	 * Second delayed step, 100 ms after the first. The null checks cover a call made before the
	 * picker fields are set.
	 */
	private void makeWheelViewTextRightShow(){
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(bankuaibaseWV != null)
					bankuaibaseWV.justify();
				if(bankuaiContentView != null)
					bankuaiContentView.setVisibility(View.VISIBLE);
				
			}
		}, 100);
	}
	/**
	 * Copies the resource string array, in the same order and at the same length, into a new array
	 * by way of a list.
	 */
	private String[] getArrayById(int id){
		ArrayList<String> list = new ArrayList<String>();
		String[] ss = getResources().getStringArray(id);
		for(String s : ss){
			list.add(s);
		}
		String[] str = new String[list.size()];
		return list.toArray(str);
		
	}
	/**
	 * Shared by the four grid dialogs. It pins the window to the bottom of the screen, and a tap
	 * outside or the back key closes it.
	 */
	private Dialog getMoreMenuDialog(GridView gv) {
		Dialog d = new Dialog(this, R.style.menuDialog);

		Window window = d.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.y = 55;// 设置Dialog距离底部的距离
		// 将属性设置给窗体
		window.setAttributes(lp);
		d.setCancelable(true);
		d.setCanceledOnTouchOutside(true);
		// The grid is added with wrap-content size, so its columns and items determine the
		// dialog's size.
		d.addContentView(gv, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		return d;
	}
	/**
	 * Hook for the listener that DIALOG_DATE reports to. With the default null, the chosen date is
	 * delivered nowhere.
	 */
	protected OnDateSetListener getDateSetListener() {
		return null;
	}
	
	protected OnTimeSetListener getTimeSetListener() {
		return null;
	}

	/**
	 * Runs before every show of a dialog that has already been created. It refreshes the menu
	 * adapters, the warning texts and buttons, the picker date and time, and the self-defined
	 * texts.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		System.out.println("------------id:"+id);
		switch (id) {
			case DIALOG_RECEIVE_DATA: {

			}
			break;
			case DIALOG_MORE_MENU: {
				// remove is called on the list returned by getMoreMenuItems itself, so the list
				// must be modifiable, and it no longer contains the refresh entry afterwards.
				List<MenuItem> moreMenu = getMoreMenuItems();
				moreMenu.remove(Tools.mt_ShuaXin); // 去掉更多里面的刷新菜单
				mMoreMenuItemsGridView.setAdapter(new MenuAdapter(
						getApplicationContext(),
						moreMenu, 12, 10, 3));
			}
			break;
			case DIALOG_WARNING: {
				AlertDialog ad = (AlertDialog) dialog;
				ad.setTitle(getWarningDialogTitle());
				ad.setMessage(getWaringDialogMessage());
				// Buttons are reset with the current listeners on each show. A listener that is
				// now null leaves the button the dialog already had.
				DialogInterface.OnClickListener l = getPositiveButtonOnClickListener();
				if (l != null) {
					ad.setButton(AlertDialog.BUTTON_POSITIVE, this
							.getResources().getString(android.R.string.ok), l);
				}
				l = getNegativeButtonOnClickListener();
				if (l != null) {

					ad.setButton(AlertDialog.BUTTON_NEGATIVE, this
							.getResources().getString(
									android.R.string.cancel), l);
				}
			}
			break;
			case DIALOG_DATE: {
				int mYear = 0;
				int mMonth = 0;
				int mDay = 0;
				// The field's tag takes priority over its text and must be a String. The value
				// must be eight characters: characters 0–3 are the year, 4–5 the month (minus 1,
				// because the picker's months start at 0), and 6–7 the day.
				if(clickedEdit != null){
					String editText = clickedEdit.getText().toString();
					if(clickedEdit.getTag() != null){
						editText = (String)clickedEdit.getTag();
					}

					if(editText.length() == 8){
						try{
							mYear = Integer.parseInt(editText.substring(0,4));
							mMonth = Integer.parseInt(editText.substring(4,6)) - 1;
							mDay = Integer.parseInt(editText.substring(6));
						}catch(Exception e){
							mYear = 0;
						}
					}
				}

				/* 如果edit text中内容无效,以当前日期为基准 */
				if(mYear == 0){
					Calendar c = Calendar.getInstance();
					mYear = c.get(Calendar.YEAR);
					mMonth = c.get(Calendar.MONTH);
					mDay = c.get(Calendar.DAY_OF_MONTH);
				}
				/* 将日期显示为输入框中的内容 */
				DatePickerDialog dd = (DatePickerDialog) dialog;
				dd.updateDate(mYear,mMonth,mDay);
			}
			break;
			case DIALOG_CONFIRM: {

			}
			break;
			case DIALOG_SELL_OR_BUY: {
			  List<MenuItem> menus = Tools.getSellOrBuyCM();
				mMoreMenuItemsGridView
						.setAdapter(new MenuAdapter(
								getApplicationContext(),
								menus, 12, 10, 3));
			}
			break;
			case DIALOG_ZIXUANPAIXU: {
				// The sort menu grid is set to two columns on every show, and the overlay menu
				// below to three.
				List<MenuItem> zixuanmenu = Tools
						.getZiXuanPaiXuCM();
				mMoreMenuItemsGridView
						.setAdapter(new MenuAdapter(
								getApplicationContext(), zixuanmenu, 18, 10,
								3));
				mMoreMenuItemsGridView.setNumColumns(2);
			}
			break;
			case DIALOG_TIME : {
				int hour = 0;
				int minute = 0;
				// The text is split on ':' into hour and minute. Text with no colon or with
				// non-numeric parts throws, sets the hour to 0 and falls back to the current time.
				if(clickedEdit != null){
					String editText = clickedEdit.getText().toString();
					try{
						hour = Integer.parseInt(editText.split(":")[0].trim());
						minute = Integer.parseInt(editText.split(":")[1].trim());
					}catch(Exception e){
						hour = 0;
					}
				}

				/* 如果edit text中内容无效,以当前时间为基准 */
				if(hour == 0){
					Calendar c = Calendar.getInstance();
					hour = c.get(Calendar.HOUR_OF_DAY);
					minute = c.get(Calendar.MINUTE);
				}
				/* 将时间显示为输入框中的内容 */
				TimePickerDialog tpd = (TimePickerDialog) dialog;
				tpd.updateTime(hour,minute);
				break;
			}
			case DIALOG_DIEJIA : {
				List<MenuItem> diejiamenu = Tools.getDieJiaCM();
				mMoreMenuItemsGridView.setAdapter(new MenuAdapter(getApplicationContext(),diejiamenu, 18, 10, 3));
				mMoreMenuItemsGridView.setNumColumns(3);
				break;
			}
			case DIALOG_SELF_DEFINE: {
				// Calls the hook again so the texts can differ between shows. It uses the same
				// four-entry layout as onCreateDialog.
				String[] infos = getSelfDefineDialogInfo();
				AlertDialog ad = (AlertDialog) dialog;
				if (infos[0] != null)
					ad.setTitle(infos[0]);
				if (infos[1] != null)
					ad.setMessage(infos[1]);
				if (infos[2] != null)
					ad.setButton(AlertDialog.BUTTON_POSITIVE, infos[2],
							getSelfDefinePositiveBtnListener());
				if (infos[3] != null)
					ad.setButton(AlertDialog.BUTTON_NEGATIVE, infos[3],
							getNegativeButtonOnClickListener());
			}
		}
	}

	/**
	 * Return a non-null listener to replace the default more-menu listener. It is read only when
	 * DIALOG_MORE_MENU is first created.
	 */
	public OnItemClickListener getMenuGridOnItemClickListener() {
		return null;
	}

	/**
	 * A non-empty list enables the menu key: onKeyDown then shows DIALOG_MORE_MENU and onKeyUp
	 * consumes the key.
	 */
	public List<MenuItem> getMoreMenuItems() {
		return null;
	}
	/**
	 * Calls getMoreMenuItems twice, so the hook must return the same answer on both calls.
	 */
	private boolean hasMoreMenuItems() {
		return (getMoreMenuItems()!= null && getMoreMenuItems().size() > 0) ;
	}
	
	protected List<MenuItem> getDefaultMoreMenuItems() {
        return Tools.getJiaoYiCommonMM();
	}

	/**
	 * Items for the button row built by loadContextMenuButton. If it returns null or an empty
	 * list, the method returns before any button gets text or is hidden.
	 */
	protected List<MenuItem> getContextMenuItems() {
		return null;
	}

	/**
	 * Default more-menu action. It closes the dialog first, then sets Tools' shared preferences
	 * and application context before dispatching the item.
	 */
	private OnItemClickListener mDefaultMoreMenuListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MenuItem menuItem = (MenuItem) parent.getItemAtPosition(position);
			dismissDialog(DIALOG_MORE_MENU);
			// Tools holds these in static fields, so every tap from this activity sets them again.
			SharedPreferences mPreferences = getSharedPreferences("pre_my_stock_key",
					Context.MODE_PRIVATE);
			Tools.mPreferences = mPreferences;
			Tools.context = getApplicationContext();
			// Stock screens pass their current stock along with the item; other screens dispatch
			// the item alone.
			if (AbstractActivity.this instanceof AbstractStockActivity) {
				Tools.handleMenuClickAction(AbstractActivity.this, menuItem,
						((AbstractStockActivity) AbstractActivity.this)
								.getStock());
			} else if (AbstractActivity.this instanceof F10Activity) {
				Tools.handleMenuClickAction(AbstractActivity.this, menuItem,
						((F10Activity) AbstractActivity.this).getStock());
			} else {
				Tools.handleMenuClickAction(AbstractActivity.this, menuItem);
			}
		}
	};

	/**
	 * Same dispatch as the default more-menu listener, but Tools' preferences and context are not
	 * set.
	 */
	private OnItemClickListener mSellOrBuyMenuListner = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MenuItem menuItem = (MenuItem) parent.getItemAtPosition(position);
			dismissDialog(DIALOG_SELL_OR_BUY);
			if (AbstractActivity.this instanceof AbstractStockActivity) {
				Tools.handleMenuClickAction(AbstractActivity.this, menuItem,
						((AbstractStockActivity) AbstractActivity.this)
								.getStock());
			} else if (AbstractActivity.this instanceof F10Activity) {
				Tools.handleMenuClickAction(AbstractActivity.this, menuItem,
						((F10Activity)AbstractActivity.this).getStock());
			} else {
				Tools.handleMenuClickAction(AbstractActivity.this, menuItem);
			}
		}
	};

	/**
	 * The sort and overlay menus dispatch the item without a stock, whatever the activity type.
	 */
	private OnItemClickListener mZiXuanPaiXuMenuListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MenuItem menuItem = (MenuItem) parent.getItemAtPosition(position);
			dismissDialog(DIALOG_ZIXUANPAIXU);
			Tools.handleMenuClickAction(AbstractActivity.this, menuItem);
		}
	};
	
	private OnItemClickListener mDieJiaMenuListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MenuItem menuItem = (MenuItem)parent.getItemAtPosition(position);
			dismissDialog(DIALOG_DIEJIA);
			Tools.handleMenuClickAction(AbstractActivity.this, menuItem);
		}
	
	};

	/**
	 * Rebuilds the button row in context_menu_ll with six equal-weight buttons, then labels the
	 * first ones from getContextMenuItems. Without that container, the button array is still
	 * allocated but its slots stay null.
	 */
	public void loadContextMenuButton(OnClickListener listener) {
		mContextMenuBtns = new Button[MENU_COUNT];
		LinearLayout cmll = (LinearLayout) findViewById(R.id.context_menu_ll);
		if (cmll == null) {
			return;
		}
		cmll.removeAllViews();

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 1 on every button splits the row's spare width evenly among the visible buttons.
		lp.weight = 1;
		
		int i;

		for (i = 0; i < MENU_COUNT; ++i) {
			mContextMenuBtns[i] = new Button(this);
			mContextMenuBtns[i]
					.setLayoutParams(lp);
			mContextMenuBtns[i].setPadding(4, 4, 4, 4);
			mContextMenuBtns[i].setTextSize(Tools.MENU_TEXT_SIZE);
			mContextMenuBtns[i].setTextColor(Tools.CONTEXT_MENU_BUTTON_COLOR);
			mContextMenuBtns[i]
					.setBackgroundResource(R.drawable.context_munu_background_states);

			// A null listener selects mDefaultMenuListener, which reads each button's MenuItem
			// back from its tag.
			if (listener == null) {
				mContextMenuBtns[i].setOnClickListener(mDefaultMenuListener);
			} else {
				mContextMenuBtns[i].setOnClickListener(listener);
			}

			cmll.addView(mContextMenuBtns[i]);
			
		}

		List<MenuItem> menuList = getContextMenuItems();
		if (menuList == null || menuList.isEmpty()) {
			return;
		}
		int userMenuSize = menuList.size();
		MenuItem[] menuItems = new MenuItem[userMenuSize];
		menuItems = menuList.toArray(menuItems);

		// Only the first MENU_COUNT items are used: eight items fill six buttons, while three
		// items fill three and hide the other three.
		if (userMenuSize > MENU_COUNT) {
			userMenuSize = MENU_COUNT;
		}

		for (i = 0; i < userMenuSize; ++i) {
			mContextMenuBtns[i].setText(menuItems[i].mTitle);
			// The same mTitle value serves as both the label and the view id, so a custom listener
			// can tell buttons apart by v.getId().
			mContextMenuBtns[i].setId(menuItems[i].mTitle);
			mContextMenuBtns[i].setCompoundDrawablesWithIntrinsicBounds(0,
					menuItems[i].mIcon, 0, 0);
			// The tag carries the MenuItem that mDefaultMenuListener dispatches.
			mContextMenuBtns[i].setTag(menuItems[i]);
		}

		if (userMenuSize < MENU_COUNT) {
			for (i = userMenuSize; i < MENU_COUNT; ++i) {
				// GONE rather than INVISIBLE, so the remaining weighted buttons take up the freed
				// space.
				mContextMenuBtns[i].setVisibility(View.GONE);
			}
		}
	}

	private OnClickListener mDefaultMenuListener = new OnClickListener() {

		public void onClick(View v) {
			if (AbstractActivity.this instanceof AbstractStockActivity) {
				Tools
						.handleMenuClickAction(AbstractActivity.this,
								(MenuItem) v.getTag(),
								((AbstractStockActivity) AbstractActivity.this)
										.getStock());
			} else if (AbstractActivity.this instanceof F10Activity) {
				Tools.handleMenuClickAction(AbstractActivity.this,
						(MenuItem) v.getTag(), ((F10Activity)AbstractActivity.this).getStock());
			} else {
				Tools.handleMenuClickAction(AbstractActivity.this,
						(MenuItem) v.getTag());
			}
		}
	};

	ProgressDialog mPD;

	/**
	 * dismissProgressDialog removes any pending post of this runnable from handler, so a delayed
	 * show cannot appear after the dismissal.
	 */
	Runnable showProgressRunnable = new Runnable() {

		public void run() {
			showDialog(DIALOG_RECEIVE_DATA);
		}
	};

	/**
	 * Shows the progress dialog only if it is not already on screen. Any exception from showDialog
	 * is printed and ignored.
	 */
	public void showProgressDialog() {
		try {
			if (mPD == null || !mPD.isShowing()) {
				showDialog(DIALOG_RECEIVE_DATA);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes pending delayed shows first, then dismisses only when mPD exists and is showing,
	 * because dismissDialog throws for an id that was never shown.
	 */
	public void dismissProgressDialog() {
		handler.removeCallbacks(showProgressRunnable);
		if (mPD != null && mPD.isShowing()) {
			dismissDialog(DIALOG_RECEIVE_DATA);
		}
	}

	/**
	 * Resource id for the confirm dialog's title; a subclass can override it, as with the warning
	 * title below.
	 */
	public int getConfirmDialogTitle() {
		return R.string.confirm_title;
	}

	public int getWarningDialogTitle() {
		return R.string.dialog_title_waring_defalut;
	}

	public String getWaringDialogMessage() {
		return WaringDialogMessage;
	}

	protected String[] getSelfDefineDialogInfo() {
		return null;
	}

	protected DialogInterface.OnClickListener getSelfDefinePositiveBtnListener() {
		return null;
	}

	protected DialogInterface.OnClickListener getSelfDefineNegativeBtnListener() {
		return null;
	}

	/**
	 * Used by the warning and confirm dialogs, and the negative one also by the self-defined
	 * dialog. Null means that button is left out.
	 */
	public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		return null;
	}

	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		return null;
	}

	/**
	 * Uses the application context rather than the activity for the toast.
	 */
	public void showToast(int message) {
		Toast toast = Toast.makeText(getApplicationContext(), message,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	public void showToast(String message) {
		Toast toast = Toast.makeText(getApplicationContext(), message,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Consumes the menu key release whenever a more menu exists, matching onKeyDown, so the
	 * superclass does not handle it.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean mh = false;
		if (keyCode == KeyEvent.KEYCODE_MENU&&hasMoreMenuItems()) {
			mh = true;
		} else {
			mh = super.onKeyUp(keyCode,event);
		}
		return mh;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts as handled; only the last branch asks the superclass.
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_MENU&&hasMoreMenuItems()
				&& event.getRepeatCount() == 0) {
			showDialog(DIALOG_MORE_MENU);
		}else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& ((mSoftKeyBoard != null && mSoftKeyBoard.isShowing()) || (mSoftKeyBoardForEditText != null && mSoftKeyBoardForEditText
						.isShowing()))) {
			// Back with a custom keyboard open closes the keyboard instead of leaving the screen.
			closeMySoftKeyBoard();
		} else {
			// Every other key event, back included, lets a buy screen run buyStockFinish before
			// the default handling.
			backToStockActivity();
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	protected void backToStockActivity(){
		if(this instanceof BuyStockActivity){
			BuyStockActivity bsa = (BuyStockActivity)this;
			bsa.buyStockFinish();
		}
	}
	/**
	 * 关闭虚拟键盘
	 */
	protected void closeMySoftKeyBoard(){
		// Closes at most one keyboard per call, checking the search keyboard first.
		if (mSoftKeyBoard != null && mSoftKeyBoard.isShowing()) {
			mSoftKeyBoard.dismiss();
		} else if (mSoftKeyBoardForEditText != null
				&& mSoftKeyBoardForEditText.isShowing()) {
			mSoftKeyBoardForEditText.dismiss();
		}
	}

	/**
	 * 处理收到请求数据包.详细:因考虑界面的布局问题,子类重写此方法及更新界面布局 注意： 子类重写此方法时
	 * 建议判断用户是否当前不在本界面,是则直接返回不用刷新界面
	 */
	public void refresh() {

	}

	/**
	 * The list layout is installed on first use. From then on it is the content view, replacing
	 * any view set earlier.
	 */
	public ListView getListView() {
		ensureList();
		return mList;
	}

	private void ensureList() {
		if (mList != null) {
			return;
		}
		// hs_activity_list must contain a view with id android.R.id.list.
		setContentView(R.layout.hs_activity_list);
		mList = (ListView) findViewById(android.R.id.list);
	}

	public void setListAdapter(ListAdapter adapter) {
		// Holds the activity's lock while the list is ensured and the adapter stored and attached.
		synchronized (this) {
			ensureList();
			mAdapter = adapter;
			mList.setAdapter(adapter);
		}
	}

	protected ListAdapter mAdapter;

	protected ListView mList;
	@Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig);
    }
	
	protected void cancleRegister(){
		
	}
	
	/**
	 * Non-cancelable dialog, so the user must choose. OK opens PhoneNumLoginFangZhengActivity for
	 * a result with request code 0, and cancel runs the cancleRegister hook.
	 */
	public void showRegistDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.pleaseRegistFirst).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					
					// Stops a second tap from starting the login screen twice. Each dialog gets a
					// new listener, so the flag starts false every time.
					private boolean keydown = false;
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 跳转至注册界面
						if (!keydown) {
							keydown = true;
							dialog.dismiss();
							Intent intent = new Intent(AbstractActivity.this,
									PhoneNumLoginFangZhengActivity.class);
							AbstractActivity.this.startActivityForResult(intent, 0);
						}
					}
				}).
				setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancleRegister();
					}
				}).setCancelable(false).show();
	}

}
