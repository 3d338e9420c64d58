/*
 * A custom on-screen keyboard for an Activity, drawn in a PopupWindow, with two modes. Normal mode
 * sits at the bottom and types into the Activity's focused EditText. Search mode sits in the
 * centre, types into its own code_edit box and lists matching stocks in stock_list. getPopWindow
 * inflates the layout once, findViews fills the 62-slot button array, and setListeners wires every
 * key. Key clicks go through directeInput or the delete listeners, and in search mode every edit
 * reruns queryStocks, which fills the list from shortcuts and the code database. Enter or a list
 * tap goes to openSearch. A key-press preview popup appears on touch down and is dismissed 200 ms
 * after touch up through handler1.
 */
package com.wellebex.stockwinner.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.CodeDBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySoftKeyBoard {

	/**
	 * Passed as the row limit to CodeDBUtils.like in getStocks, so it caps the database part of
	 * each result list, not the shortcut part.
	 */
	public static String QUERY_COUNT = "20";
	/**
	 * Separator between code and name in every result row. getAdapterTable, the add button and the
	 * item-click listener all split rows on it, so changing it changes what they take as the code.
	 */
	public static String PADDINGSTRING = "    ";

	private static final int SEARCH_HEIGHT = 46;

	EditText stockEdit;

	PopupWindow  window;
	ViewGroup layout;
	Button[] buttonDirectInput;

	private int screenWidth = 0;// 屏幕宽高
	private int screenHeight = 0;

	private int statusBarHeight=0;//状态栏

	/**
	 * Used as the fixed ScrollView height while the keyboard is up. With a 1920 px screen it is
	 * 1920 - 1152 = 768.
	 */
	private int softkeyboardY = 0;// 软键盘起始坐标和高度
	public static final int TYPE_NUM = 0; // 记录类型定义
	public static final int TYPE_ENG = 1;

	public static final int KEYBOARD_NORMAL_TYPE = 0;// 键盘类型定义
	public static final int KEYBOARD_FOR_SEARCH_TYPE = 1;
	/**
	 * Only this value makes showKeyboard fetch or build the popup through getPopWindow.
	 */
	public static final int NUMSOFTKYEBOARD = 0;
	public static final int NUMSOFTKYEBOARD2 = 1;

	/**
	 * Release strings starting with "1." get the dialog animation and all others the input-method
	 * animation. getPopWindow applies it.
	 */
	private int currentAni = Build.VERSION.RELEASE.startsWith("1.") ? android.R.style.Animation_Dialog
			: android.R.style.Animation_InputMethod;
	public static final int ANI_TOAST = android.R.style.Animation_Toast; //窗口动画
    public static final int ANI_TRANSLUCENT = android.R.style.Animation_Translucent;
    public static final int ANI_DIALOG = android.R.style.Animation_Dialog;
    public static final int ANI_ACTIVITY = android.R.style.Animation_Activity;
    private static final int ANI_InputMethod = android.R.style.Animation_InputMethod;

    /**
     * Decides which layout getPopWindow inflates, the popup's focusability and gravity, and
     * whether the enter keys are relabelled.
     */
    public int curKeyboardType = KEYBOARD_NORMAL_TYPE; // 当前键盘类型
    private ScrollView sv = null; // 主界面的ScrollView控件

    private int popupWinWidth = 0;// 弹出窗口宽度
    private int popupWinheight = 0;// 弹出窗口高度
    /**
     * Captured by init(ScrollView). displayMySofKeyBoard and dismiss each build a new copy from
     * it, so the original stays the reference for restoring the layout.
     */
    LinearLayout.LayoutParams SV_LP_FF;
	ListView listView;
    
	protected SharedPreferences mPreferences;
	
	/**
	 * 软键盘上触摸无反应
	 */
	View.OnTouchListener touchConsumer = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};
    
    /**
     * 控制软键盘的监听
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		// Returns false so that after the preview is shown or scheduled to close, the button's own
		// click listeners still run.
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				showKeyPress(v);
			else if (event.getAction() == MotionEvent.ACTION_UP)
				showKeyUp();
			return false;
		}
	};


	private PopupWindow pressPreview = null;
	TextView previewTV;
	
	/**
	 * Receives message 1 that showKeyUp posts with a 200 ms delay. dismissKeyPress removes any
	 * pending message 1 when it closes the preview itself.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissKeyPress();
			super.handleMessage(msg);
		}
	};
	
	/** 当前编辑框的类型 （是股票检索类型？默认true） */
	private boolean isStockSearch=true; //默认是股票检索

	/**
	 * 当前Activtiy
	 */
	Activity mActivity;
	
	Handler mHandler;

	/**
	 * Reads screen size and the status bar height, taken as the top of the visible display frame.
	 * The second constructor uses these values to size the popup.
	 */
	public MySoftKeyBoard(Activity activty) {
		this.mActivity = activty;
        mHandler = new Handler();
        
        Display localDisplay = mActivity.getWindowManager().getDefaultDisplay();
        screenWidth = localDisplay.getWidth();
        screenHeight = localDisplay.getHeight();

    	Rect frame = new Rect();
    	mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
    }


    /**
     * Example with a 1920 px screen and a 72 px status bar: normal mode is 1920*2/5 = 768 px tall,
     * search mode 1848 px. Both are full screen width.
     */
    public MySoftKeyBoard(Activity activty, int keyboardType){
        this(activty);
        curKeyboardType = keyboardType;
        popupWinWidth = screenWidth;
        if(keyboardType == KEYBOARD_NORMAL_TYPE){
        	popupWinheight = screenHeight * 2 / 5;
        }else{
        	popupWinheight = (screenHeight - statusBarHeight);
        }
        softkeyboardY = screenHeight - screenHeight*3/5;
    }

    //自定义软键盘
    public void addEditViewListener(EditText editTest) {
    	final EditText et = editTest;
    	et.setOnTouchListener(new View.OnTouchListener() {
    		public boolean onTouch(View v, MotionEvent event) {
    			boolean b = false;
    			// Only ACTION_UP is handled. Other actions return false, so the EditText processes
    			// them normally.
    			if (MotionEvent.ACTION_UP == event.getAction()) {
    				boolean hasFocus = et.hasFocus();
    				// The input type is cleared while the EditText's own handler runs, so cursor
    				// placement still happens but the system input method does not open. The
    				// original type is restored afterwards.
    				int inType = et.getInputType(); // backup the input type
    				et.setInputType(InputType.TYPE_NULL); // disable soft input
    				et.onTouchEvent(event); // call native handler
    				et.setInputType(inType); // restore input type

    				// A field touched without focus gets its cursor at the end of its text.
    				if (!hasFocus) {
    					et.setSelection(et.getText().length());
    				}
    				displayMySofKeyBoard();
    				v.requestFocus();
    				b = true;
    			}
    			return b;
    		}
    	});
    	// Registering any EditText switches the whole instance out of search mode for every later
    	// key.
    	isStockSearch = false;
    }
    

    /**
     * Stores the ScrollView and its params. The params must be LinearLayout.LayoutParams, or the
     * cast throws ClassCastException.
     */
    public void init(ScrollView sv) {
		this.sv = sv;
		SV_LP_FF = (LinearLayout.LayoutParams) sv.getLayoutParams();
	}

    public void init() {
    		
	}

    /**
     * 显示键盘
     * @param NUMSOFTKEYBOARD
     */
    public void showKeyboard(int NUMSOFTKEYBOARD) {
    	// Any other value reuses whatever window already holds.
    	if (NUMSOFTKEYBOARD == MySoftKeyBoard.NUMSOFTKYEBOARD) {
			window = getPopWindow();
		}
    	
		if (curKeyboardType == KEYBOARD_NORMAL_TYPE) {
			showNormalKeyboard();
		} else {
			showKeyboardForSearch();
			// Both views are looked up again on every show, so later code uses the current popup
			// content.
			stockEdit = (EditText)window.getContentView().findViewById(R.id.code_edit);
			listView = (ListView)window.getContentView().findViewById(R.id.stock_list);
			// The item listener is bound only in search mode and is rebound on each show.
			if(isStockSearch) {
				if(listView!=null){
					//考虑屏幕旋转因素，每次show的时候重新绑定listener
					listView.setOnItemClickListener(listViewListener);
				}
			}
		}

	}

	/**
	 * Same result as isKeyBoardShowing: false when no popup has been built.
	 */
	public boolean isShowing() {
		return window == null ? false : window.isShowing();
	}
	
	/**
	 * 普通键盘显示
	 */
	private void showNormalKeyboard() {
		// Shows only when the popup is not already visible, then resizes it to the size the
		// constructor computed.
		if (window == null || !window.isShowing()) {
			window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
			window.update(0, 0, popupWinWidth, popupWinheight);
		}
	}

	/**
	 * 字符串检索键盘显示
	 */
	private void showKeyboardForSearch() {
		// Same as showNormalKeyboard, but centred on the layout view.
		if (window == null || !window.isShowing()) {
			window.showAtLocation(layout, Gravity.CENTER, 0, 0);
			window.update(0, 0, popupWinWidth, popupWinheight);
		}
	}
    
    /**
     * The shrunk params are built before the keyboard shows and applied after it. With no
     * ScrollView, LP_FF stays null and setSvLayoutParams does nothing.
     */
    public void displayMySofKeyBoard() {
    	LinearLayout.LayoutParams LP_FF = null;
		if (sv != null) {
			// A copy made from MarginLayoutParams keeps size and margins, but its weight starts at
			// 0, so the fixed height below takes effect.
			LP_FF = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) SV_LP_FF);// 重新调整主界面整体布局高度
			LP_FF.height = softkeyboardY;//这里用softkeyboardY变量控制ScrollView的最大高度
		}
    	showKeyboard(NUMSOFTKYEBOARD);
    	setSvLayoutParams(LP_FF);
    }
    
	private void setSvLayoutParams(LinearLayout.LayoutParams LP_FF) {
		if (sv != null) {
			sv.setLayoutParams(LP_FF);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public void dismissKeyboard() {
		// Can be called at any time: it does nothing when no popup exists or it is hidden.
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}

	/**
	 * 隐藏键盘，并恢复主界面布局
	 */
	public void dismiss() {
		dismissKeyboard();
		LinearLayout.LayoutParams LP_FF = null;
		if(sv!=null) {
			LP_FF = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) SV_LP_FF);
    		// The weight is copied back by hand because the MarginLayoutParams copy constructor
    		// does not carry it.
    		LP_FF.weight = SV_LP_FF.weight;
		}
		setSvLayoutParams(LP_FF);
		if (stockEdit != null) {
			stockEdit.setText("");
		}

		if (listView != null) {
			listView.setAdapter(null);
		}
	}
	
	/**
	 * Builds the popup only once. The layout is fixed by curKeyboardType at that moment, and later
	 * changes to the type do not rebuild it.
	 */
	private PopupWindow getPopWindow() {
		if (window == null) {
			window = new PopupWindow(mActivity);
			window.setBackgroundDrawable(mActivity.getResources().getDrawable(R.color.popup_bg_color));
			int resuouce;
			if (curKeyboardType == KEYBOARD_NORMAL_TYPE) {
				resuouce = R.layout.softkeyboard;
			} else {
				resuouce = R.layout.softkeyboardforsearch;
			}

			layout = (ViewGroup)mActivity.getLayoutInflater().inflate(resuouce, null);
			window.setContentView(layout);
			// Focusable only in search mode, so code_edit can take focus. In normal mode focus
			// stays on the Activity's EditText.
			window.setFocusable(curKeyboardType == KEYBOARD_FOR_SEARCH_TYPE ? true : false);
			window.setTouchable(true);
			window.setOutsideTouchable(false);
			window.setAnimationStyle(currentAni);
			// findViews must run before setListeners, which indexes the array it fills.
			findViews();
			setListeners();
		}

		return window;
	}
	
	public boolean isKeyBoardShowing() {
		return window == null ? false : window.isShowing();
	}

	private void findViews() {
		// Built once. Slots 0–9 are digits, 10 is the point, 11–14 are prefix keys, 15–24 are
		// English-panel digits, 25–50 are letters a–z, 51 is the point, 52 case, 53 "123", 54/58
		// exit, 55/59 enter, 56/60 delete, 57 "abc", 61 num_if. Both layouts must supply all 62
		// ids, because setListeners dereferences every entry.
		if (buttonDirectInput == null) {
			buttonDirectInput = new Button[62];
			buttonDirectInput[0] = (Button) layout.findViewById(R.id.num_0);
			buttonDirectInput[1] = (Button) layout.findViewById(R.id.num_1);
			buttonDirectInput[2] = (Button) layout.findViewById(R.id.num_2);
			buttonDirectInput[3] = (Button) layout.findViewById(R.id.num_3);
			buttonDirectInput[4] = (Button) layout.findViewById(R.id.num_4);
			buttonDirectInput[5] = (Button) layout.findViewById(R.id.num_5);
			buttonDirectInput[6] = (Button) layout.findViewById(R.id.num_6);
			buttonDirectInput[7] = (Button) layout.findViewById(R.id.num_7);
			buttonDirectInput[8] = (Button) layout.findViewById(R.id.num_8);
			buttonDirectInput[9] = (Button) layout.findViewById(R.id.num_9);
			buttonDirectInput[10] = (Button) layout.findViewById(R.id.num_point);
			buttonDirectInput[11] = (Button) layout.findViewById(R.id.num_600);
			buttonDirectInput[12] = (Button) layout.findViewById(R.id.num_000);
			buttonDirectInput[13] = (Button) layout.findViewById(R.id.num_002);
			buttonDirectInput[14] = (Button) layout.findViewById(R.id.num_300);

			buttonDirectInput[15] = (Button) layout.findViewById(R.id.eng_0);
			buttonDirectInput[16] = (Button) layout.findViewById(R.id.eng_1);
			buttonDirectInput[17] = (Button) layout.findViewById(R.id.eng_2);
			buttonDirectInput[18] = (Button) layout.findViewById(R.id.eng_3);
			buttonDirectInput[19] = (Button) layout.findViewById(R.id.eng_4);
			buttonDirectInput[20] = (Button) layout.findViewById(R.id.eng_5);
			buttonDirectInput[21] = (Button) layout.findViewById(R.id.eng_6);
			buttonDirectInput[22] = (Button) layout.findViewById(R.id.eng_7);
			buttonDirectInput[23] = (Button) layout.findViewById(R.id.eng_8);
			buttonDirectInput[24] = (Button) layout.findViewById(R.id.eng_9);
			buttonDirectInput[25] = (Button) layout.findViewById(R.id.eng_a);
			buttonDirectInput[26] = (Button) layout.findViewById(R.id.eng_b);
			buttonDirectInput[27] = (Button) layout.findViewById(R.id.eng_c);
			buttonDirectInput[28] = (Button) layout.findViewById(R.id.eng_d);
			buttonDirectInput[29] = (Button) layout.findViewById(R.id.eng_e);
			buttonDirectInput[30] = (Button) layout.findViewById(R.id.eng_f);
			buttonDirectInput[31] = (Button) layout.findViewById(R.id.eng_g);
			buttonDirectInput[32] = (Button) layout.findViewById(R.id.eng_h);
			buttonDirectInput[33] = (Button) layout.findViewById(R.id.eng_i);
			buttonDirectInput[34] = (Button) layout.findViewById(R.id.eng_j);
			buttonDirectInput[35] = (Button) layout.findViewById(R.id.eng_k);
			buttonDirectInput[36] = (Button) layout.findViewById(R.id.eng_l);
			buttonDirectInput[37] = (Button) layout.findViewById(R.id.eng_m);
			buttonDirectInput[38] = (Button) layout.findViewById(R.id.eng_n);
			buttonDirectInput[39] = (Button) layout.findViewById(R.id.eng_o);
			buttonDirectInput[40] = (Button) layout.findViewById(R.id.eng_p);
			buttonDirectInput[41] = (Button) layout.findViewById(R.id.eng_q);
			buttonDirectInput[42] = (Button) layout.findViewById(R.id.eng_r);
			buttonDirectInput[43] = (Button) layout.findViewById(R.id.eng_s);
			buttonDirectInput[44] = (Button) layout.findViewById(R.id.eng_t);
			buttonDirectInput[45] = (Button) layout.findViewById(R.id.eng_u);
			buttonDirectInput[46] = (Button) layout.findViewById(R.id.eng_v);
			buttonDirectInput[47] = (Button) layout.findViewById(R.id.eng_w);
			buttonDirectInput[48] = (Button) layout.findViewById(R.id.eng_x);
			buttonDirectInput[49] = (Button) layout.findViewById(R.id.eng_y);
			buttonDirectInput[50] = (Button) layout.findViewById(R.id.eng_z);
			buttonDirectInput[51] = (Button) layout.findViewById(R.id.eng_point);
			buttonDirectInput[52] = (Button) layout.findViewById(R.id.eng_changecase);
			buttonDirectInput[53] = (Button) layout.findViewById(R.id.eng_123);
			buttonDirectInput[54] = (Button) layout.findViewById(R.id.eng_exit);
			buttonDirectInput[55] = (Button) layout.findViewById(R.id.eng_enter);
			buttonDirectInput[56] = (Button) layout.findViewById(R.id.eng_del);
			buttonDirectInput[57] = (Button) layout.findViewById(R.id.num_abc);
			buttonDirectInput[58] = (Button) layout.findViewById(R.id.num_exit);
			buttonDirectInput[59] = (Button) layout.findViewById(R.id.num_enter);
			buttonDirectInput[60] = (Button) layout.findViewById(R.id.num_del);
			buttonDirectInput[61] = (Button) layout.findViewById(R.id.num_if);

			if (curKeyboardType == KEYBOARD_NORMAL_TYPE) {
				// In normal mode the switch-to-letters key is hidden.
				buttonDirectInput[57].setVisibility(View.GONE); //隐藏掉ABC小键盘换按钮
			} else {
				// 检索键盘修改确定按钮文字标题
				buttonDirectInput[55].setText("确定");
				buttonDirectInput[59].setText("确定");

				// The panel containers swallow touches that miss a key.
				View vnumber = layout.findViewById(R.id.number);
				View venglish = layout.findViewById(R.id.english);
				if(vnumber!=null) {
					vnumber.setOnTouchListener(touchConsumer);
				}
				if(venglish!=null) {
					venglish.setOnTouchListener(touchConsumer);
				}
			}

		}
	}

	//事件绑定
	private void setListeners() {
		int i;
		// Slots 0–51 and 61 insert their own label text, so the label is what gets typed.
		for (i = 0; i <= 51; i++) {
			buttonDirectInput[i].setOnClickListener(btnInputListener);
		}
		// 大小写切换按钮
		buttonDirectInput[52].setOnClickListener(daxiaoxieListener);
		buttonDirectInput[61].setOnClickListener(btnInputListener);

		buttonDirectInput[54].setOnClickListener(btnExitlistener);
		buttonDirectInput[58].setOnClickListener(btnExitlistener);


		// 确定按钮
		buttonDirectInput[55].setOnClickListener(btnEnterlistener);
		buttonDirectInput[59].setOnClickListener(btnEnterlistener);

		// del 删除键
		buttonDirectInput[56].setOnLongClickListener(longPressDelListener);
		buttonDirectInput[60].setOnLongClickListener(longPressDelListener);

		buttonDirectInput[56].setOnClickListener(delClickListener);
		buttonDirectInput[60].setOnClickListener(delClickListener);
		
		//123 abc 按钮事件
		buttonDirectInput[53].setOnClickListener(changeNumberAndEnglishListener);
		buttonDirectInput[57].setOnClickListener(changeNumberAndEnglishListener);
		// Every key also gets the preview listener, which returns false so the click listeners
		// above still fire.
		for (Button btn : buttonDirectInput) {
			btn.setOnTouchListener(onTouchListener);
		}
	}

	private void showKeyUp() {
		// The 200 ms delay keeps the enlarged key visible briefly after release.
		handler1.sendEmptyMessageDelayed(1, 200);
	}

	/**
	 * Results of the latest query, in list order. getAdapterTable and the item-click listener
	 * index into it by position.
	 */
	String[] mydata;
	/**
	 * 查询股票
	 * 
	 * @param text
	 */
	private void queryStocks(String text) {
		// Empty, blank, or 10-or-more-character input clears the list. For example, "60000012345"
		// (11 characters) shows nothing.
		if (text == null || text.trim().equals("") || text.length() >= 10) {
			listView.setAdapter(null);
		} else {
			mydata = getStocks(text);
			MySimpleAdapter adapter=null;
			// No matches leaves the adapter null, which empties the list.
			if (mydata != null && mydata.length != 0) {
				adapter = new MySimpleAdapter(mActivity, getAdapterTable(mydata));
			}
			if(listView != null){
				listView.setAdapter(adapter);
			}
		}
	}
	static class ViewHolder {
		ImageView addButton;
		TextView stockText;
		TextView existText;
	}
	
	/**
	 * Each row map holds "exist" ("true", "false" or "kuaijie") and "codeAndName" (code,
	 * separator, name).
	 */
	class MySimpleAdapter extends BaseAdapter {
		public String existMsg = "已加自选";
		private Context mContext;

		ArrayList<Map<String, String>> mList;
		private LayoutInflater mInflater;

		public MySimpleAdapter(Context context, ArrayList<Map<String, String>> list) {
			mContext = context;
			mList = list;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			ViewHolder holder; // 用户保存控件实例，避免每次都findViewById的过程
			final int p = position;

			if (convertView == null) {
				view = mInflater.inflate(R.layout.keyboard_listview_item, null);
				holder = new ViewHolder();
				/** 得到各个控件的对象 */
				holder.addButton = (ImageView) view.findViewById(R.id.add_mystock_btn);
				holder.stockText = (TextView) view.findViewById(R.id.stock_tv);
				holder.existText = (TextView) view.findViewById(R.id.exist_mystock);
				view.setTag(holder);// 绑定ViewHolder对象
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();// 取出ViewHolder对象
			}

			/** 设置资源 */
			Map<String, String> item = mList.get(position);

			final String tv1String = item.get("exist");
			final String tv2String = item.get("codeAndName");

			// "true" shows the saved marker, "kuaijie" marks a shortcut with no add button, and
			// anything else offers the add button.
			if (tv1String.startsWith("true")) {
				holder.existText.setText(existMsg);
				holder.addButton.setVisibility(View.INVISIBLE);
			} else if (tv1String.startsWith("kuaijie")) {
				holder.existText.setText("");
				holder.addButton.setVisibility(View.INVISIBLE);
			} else {
				holder.existText.setText("");
				holder.addButton.setVisibility(View.VISIBLE);
			}
			holder.stockText.setText(tv2String);
			
			final ViewHolder holder1 = holder;
			// The listener is recreated on every getView because it captures this row's position
			// and strings.
			holder.addButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Saves only rows marked "false" whose text splits into exactly code and name.
					// It also writes "true" into the row map, so a reused view shows the saved
					// state.
					if (tv1String.endsWith("false")) {
						String[] strTemp = tv2String.split(PADDINGSTRING);
						if (strTemp != null && strTemp.length == 2) {
							Tools.saveMyStock(strTemp[0], mPreferences);
							holder1.addButton.setVisibility(View.INVISIBLE);
							mList.get(p).put("exist", "true");
							holder1.existText.setText(existMsg);
						}
					}
				}
			});
			return view;
		}
	}

	/**
	 * 获取对应的listview显示数据
	 * 
	 * @param str
	 * @return
	 */
	private String[] getStocks(String str) {
		// Shortcuts come first, then database matches as "code    name". For input "60" with 1
		// shortcut and 3 matches, size is 4: data[0] is the shortcut and data[1..3] are the
		// matches.
		String[] data = null;
		if (str == null || str.trim().equals("")) {
			data = new String[0];
		} else {
			List<String> list = Tools.geteShoutCutWithStartString(str);
			int size1 = list.size();
			List<CodeInfo> list2 = (CodeDBUtils.getInstance(mActivity)).like(str, QUERY_COUNT);
			CodeInfo codeinfo;
			int size = size1 + list2.size();
			data = new String[size];
			int i;
			for (i = 0; i < size1; i++) {
				data[i] = list.get(i);
			}
			for (i = size1; i < size; i++) {
				codeinfo = list2.get(i - size1);
				data[i] = codeinfo.getCode() + PADDINGSTRING + codeinfo.getCodeName();
			}
		}

		return data;

	}

	private ArrayList<Map<String, String>> getAdapterTable(String[] data) {
		ArrayList<Map<String, String>> table = new ArrayList<Map<String, String>>();
		String str[];
		// The preferences are opened on first use. The add button's save also relies on this
		// field.
		if(mPreferences == null){
			mPreferences = mActivity.getSharedPreferences("pre_my_stock_key", Context.MODE_PRIVATE);
		}
		for (int i = 0; i < data.length; i++) {
			Map<String, String> item = new HashMap<String, String>();
			// When called from queryStocks, data and mydata are the same array.
			str = mydata[i].split(PADDINGSTRING);
			if(str!=null&&str.length>=2){
				// A first token of three characters or fewer counts as a shortcut. A longer code
				// such as "600000" is looked up, and its boolean becomes the string "true" or
				// "false".
				if(str[0].length()<= 3){
					item.put("exist", "kuaijie");
				}else{
					String exist = ""+Tools.existMyStock(str[0], mPreferences);
					item.put("exist", exist);
				}
			}
			item.put("codeAndName", mydata[i]);
			table.add(item);
		}
		return table;
	}

	/**********************************************键盘相关事件**************************************************************/
	private View.OnClickListener btnEnterlistener = new View.OnClickListener() {
		public void onClick(View v) {
			// In normal mode, enter moves focus to the next view below. In search mode it sends
			// the search box text to openSearch.
			if(!isStockSearch){
				View vfind = mActivity.getCurrentFocus().focusSearch(View.FOCUS_DOWN);//触发点击完成键需要进入下一个编辑框处理
				if(vfind!=null) {
					vfind.requestFocus();
				}
			}else {
				System.out.println("-------------"+stockEdit);
				/*获得当前界面焦点在键盘上的EditText*/
				if(stockEdit==null) {
					stockEdit = (EditText)window.getContentView().findViewById(R.id.code_edit);
				}
				
				if(stockEdit!=null){
					/*获得键盘确定键对应的执行事件*/
					String strCode=stockEdit.getText().toString();
					System.out.println("-------------"+strCode);
					openSearch(strCode);
				}
			}
		}
	};
	
	private View.OnClickListener btnExitlistener = new View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
		}
	};
	
	/**
	 * 大小写按钮监听事件
	 */
	View.OnClickListener daxiaoxieListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The label "大写" means the letters are lowercase now, so this press turns them upper
			// and flips the label. Slots 25–50 are the 26 letter keys.
			boolean todaxie = buttonDirectInput[52].getText().toString().equals("大写");
			if (todaxie) {
				buttonDirectInput[52].setText("小写");
			} else {
				buttonDirectInput[52].setText("大写");
			}
			for (int i = 25; i < 51; i++) {
				String str = buttonDirectInput[i].getText().toString();
				if (todaxie) {
					buttonDirectInput[i].setText(str.toUpperCase());
				} else {
					buttonDirectInput[i].setText(str.toLowerCase());
				}
			}
		}
	};
	
	/**
	 * 数字和字符键盘切换监听事件
	 */
	View.OnClickListener changeNumberAndEnglishListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Switches panels only when the one being left is visible, so a repeated press changes
			// nothing.
			View numberView = layout.findViewById(R.id.number);
			View englishView = layout.findViewById(R.id.english);
			// 显示和隐藏切换
			if (v.getId() == R.id.eng_123) {
				if (englishView.getVisibility() == View.VISIBLE) {
					englishView.setVisibility(View.GONE);
					numberView.setVisibility(View.VISIBLE);
				}
			} else if (v.getId() == R.id.num_abc) {
				if (numberView.getVisibility() == View.VISIBLE) {
					numberView.setVisibility(View.GONE);
					englishView.setVisibility(View.VISIBLE);
				}
			}
		}

	};
	
	View.OnLongClickListener longPressDelListener = new View.OnLongClickListener() {
		// Clears the whole target field. Returning true stops the click listener from also firing.
		public boolean onLongClick(View v) {
			View vhave = mActivity.getCurrentFocus();
			if (isStockSearch) {
				vhave = stockEdit;
			}

			if ((vhave instanceof EditText)) {
				EditText et = (EditText) vhave;
				et.setText("");
			}
			if (isStockSearch) {
				listView.setAdapter(null);
			}
			return true;
		}
	};
	
	/**
	 * 删除按钮监听事件
	 */
	View.OnClickListener delClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			View vhave = mActivity.getCurrentFocus();
			if (isStockSearch) {
				vhave = stockEdit;
			}

			if (vhave != null) {
				if ((vhave instanceof EditText)) {
					EditText et = (EditText) vhave;
					String teamp = et.getText().toString();

					int selectionStart = et.getSelectionStart();
					int selectionEnd = et.getSelectionEnd();

					// With a collapsed cursor past 0, one character before it is removed. For
					// example, "60051" with the cursor at 5 becomes "6005" with the cursor at 4.
					if (selectionStart == selectionEnd && selectionStart != 0) {
						teamp = teamp.substring(0, selectionStart - 1) + teamp.substring(selectionEnd);

						et.setText(teamp);
						et.setSelection(selectionStart - 1);
						if (isStockSearch) {
							queryStocks(teamp);
						}
					} else {
						// A selection is removed as a range. A collapsed cursor at 0 also lands
						// here and leaves the text unchanged.
						int start = selectionStart;
						int end = selectionEnd;
						if (start > end) {
							start = selectionEnd;
							end = selectionStart;
						}
						teamp = teamp.substring(0, start) + teamp.substring(end);

						et.setText(teamp);
						et.setSelection(start);
						if (isStockSearch) {
							queryStocks(teamp);
						}
					}

				}
			}
		}
	};
	
	private AdapterView.OnItemClickListener listViewListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The tapped position is checked against mydata, and the code before the separator is
			// sent to openSearch.
			if(mydata!=null&&mydata.length>=(arg2+1)){
				String[] str = mydata[arg2].split(PADDINGSTRING);
				if(str!=null&&str.length>=1){
					String strCode = mydata[arg2].split(PADDINGSTRING)[0];
					if(strCode!=null){
						openSearch(strCode);
					}
				}
			}
			
		}
	};
    
	/**
	 * 按键输入监听事件
	 */
	private View.OnClickListener btnInputListener = new View.OnClickListener() {
		public void onClick(View v) {
			String str = ((Button) v).getText().toString();
			if (str != null) {
				directeInput(str);
			}
		}
	};
	
	/**
	 * Replaces the current selection, in either direction, with the key text. For example, "6000"
	 * with the caret at 2 and key "1" gives "60"+"1"+"00" = "60100" with the caret at 3. Any
	 * exception is printed and swallowed.
	 */
	private void directeInput(String str1) {
		View vhave = mActivity.getCurrentFocus();
		if (isStockSearch) {
			vhave = stockEdit;
		}

		if (vhave != null) {
			if ((vhave instanceof EditText)) {

				try {
					EditText et = (EditText) vhave;
					int start = et.getSelectionStart(); 
					int end = et.getSelectionEnd();
					if(start > end){
						int temp = start; start = end; end = temp;
					}
					
					String str = et.getText().toString(); 
					String str3 = str.substring(0, start);//获取选中之前的字符串 
					String str4 = str.substring(end);//获取选中之后的字符串 
					
					String str2 = str1;  
					
					str2 = str3 + str1 + str4; 
					et.setText(str2); 
					et.setSelection(start + str1.length());
					
					if (isStockSearch) {
						queryStocks(stockEdit.getText().toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/** 键盘高度 */
	private int softkeyboardHeight = 0;
    /**
     * 显示大的键盘界面
     * 
     * @param v
     */
    private void showKeyPress(View v) {
        // Keys in a_line_layout or z_line_layout are shifted 20 or 40 px and take their top from
        // the enclosing row. That top is then converted to screen space: row top + screenHeight -
        // keyboard height.
        int left = v.getLeft();
        if(softkeyboardHeight == 0) {
        	softkeyboardHeight = window.getContentView().findViewById(R.id.keyborad_id).getHeight();
        };
        View lineLayout = (View) v.getParent();
        if (lineLayout.getId() == R.id.a_line_layout) {
        	lineLayout = (View) lineLayout.getParent();
        	left = left + 20;
        }else if (lineLayout.getId() == R.id.z_line_layout){
        	lineLayout = (View) lineLayout.getParent();
        	left = left + 40;
        }
        
        int top = lineLayout.getTop() + screenHeight - softkeyboardHeight;
        // The preview is 5/3 of the key width, or 6/5 when that exceeds 100. A 48 px key gives 80
        // px and x = left - 16. A 90 px key gives 150, so it becomes 108.
        int width1 = v.getWidth() * 5 / 3;
        if(width1>100){
        	width1 = v.getWidth() * 6 / 5;
        }
        int height = v.getHeight() * 4 / 3;
        int x = left - (width1 - v.getWidth()) / 2;
        int y = top - height - 3;//消息框显示的时候要上移一个键高度

        dismissKeyPress();

        String htext = ((Button) v).getText().toString();
        if(previewTV == null) {
        	View previewView = mActivity.getLayoutInflater().inflate(R.layout.keypresspriview, null);
        	previewTV = (TextView)previewView.findViewById(R.id.title_text);
        	pressPreview = new PopupWindow(previewView);
        }
        previewTV.setText(htext);
        // Shown first at a provisional spot, then update moves it to (x, y) and sets its size.
        pressPreview.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y - height - 3);
        pressPreview.update(x, y, width1, height);
    }
    
    /**
     * 销毁大的键盘
     */
    private void dismissKeyPress() {
        // Creates the preview popup on demand, so dismissal and the handler work even before any
        // key was pressed.
        if(previewTV == null) {
        	View previewView = mActivity.getLayoutInflater().inflate(R.layout.keypresspriview, null);
        	previewTV = (TextView)previewView.findViewById(R.id.title_text);
        	pressPreview = new PopupWindow(previewView);
        }
        if(pressPreview.isShowing()) {
        	pressPreview.dismiss();
        	handler1.removeMessages(1);
        }
    }

	/**
	 * 从字符串检索键盘根据用户输入显示结果
	 * @param code
	 */
	private void openSearch(String code) {
		if (code != null) {
			// More than three characters is treated as a stock code. Anything shorter is a numeric
			// shortcut, and one with two or more characters starting with "0" gets "10" in front:
			// "05" becomes "1005". Non-numeric text throws NumberFormatException, which is caught
			// and printed.
			if (code.length() > 3) {
				openSearchStock(code);
			} else {
				try { // 0开头的快捷键
					if (code.length() > 1 && code.startsWith("0")) {
						code = "10" + code;
					}
					Tools.startShoutCut(mActivity, Integer.valueOf(code));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 打开股票
	 * 
	 * @param code
	 */
	private void openSearchStock(String code) {
		// QuoteConfig is tried first, then the code database. If neither has the code, a toast
		// reports it. On success the stock result opens and only the popup is dismissed, leaving
		// the ScrollView layout as it was.
		if (code != null && !code.equals("")) {
			Stock mCurrentStock = new Stock();
			CodeInfo temp = QuoteConfig.getCodeInfo(mActivity, code);
			if (temp == null) {
				temp = (CodeDBUtils.getInstance(mActivity)).fetchDataByCodeType(code);
			}

			if (temp == null) {
				String Info="股票代码"+code+"不存在!";
				Toast.makeText(mActivity, Info, Toast.LENGTH_LONG).show();
				return;
			} else {
				mCurrentStock.setCodeInfo(temp);
				Tools.openSearchStockResult(mActivity, mCurrentStock);

				dismissKeyboard();
			}
		}
	}

}
