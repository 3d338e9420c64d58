/*
 * Shows the text of one information item, either given directly in the intent or fetched by serial
 * number. onWellebexCreate reads the title, date, list index, request key, serial number and body
 * string from the intent. If the request key is negative or unreadable, it shows the
 * F10Content_key text; otherwise loadContent sends a request, and mHandler decodes the reply into
 * the text view. When the intent has info_index, the shared list in
 * CommStaticContents.infoJdsSession is used, and horizontal flings step curPosition through it and
 * reload. A button stores the item's fields in shared preferences.
 */
package com.wellebex.stockwinner;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.util.CommStaticContents;
import com.wellebex.stockwinner.widget.Stock;

import java.io.UnsupportedEncodingException;

public class DisplayContent extends AbstractStockActivity {

	private ScrollView sv;
	private TextView textView;
	private TextView textViewTitle;
	/**
	 * Serial number of the displayed item; it is sent with each request and used as the favorites
	 * key.
	 */
	private String l_serial_no;
	/**
	 * Null unless the intent carries info_index, and then flinging only shows the boundary toasts.
	 */
	private JDataSet jds;
	/**
	 * A negative value means the text came with the intent and nothing is fetched; it is also set
	 * to -1 when reading the extras fails.
	 */
	private int requestData;
	private TextView mInfoDateTv;
	private String mInfoDate;
	private Button mInfoshoucang;
	private String bodyString;
	/**
	 * Index of the shown item in jds records, kept in step by the fling handlers.
	 */
	private int curPosition;
	private GestureDetector mGestureDetector;
	private SharedPreferences mPrefs;

	/**
	 * Flings that are more vertical than horizontal return false so the scroll view keeps them.
	 * Otherwise a horizontal speed above 25 goes to the previous item and one below -25 to the
	 * next, so velocities 300 and -100 step back one.
	 */
	private GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent arg0, MotionEvent arg1,
				float arg2, float arg3) {
			boolean result = false;
			if (Math.abs(arg2) < Math.abs(arg3)) {
				return result;
			}

			if (arg2 > 25) {
				getLeftView();
				result = true;
			} else if (arg2 < -25) {
				getRightView();
				result = true;
			}
			return result;
		}
	};

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			ResultDataStruct ret = (ResultDataStruct) msg.obj;

			// After the warning is shown, the code goes on to refresh the title below.
			if (msg.what == -1) { // 数据错误
				WaringDialogMessage = ret.m_errorMsg;
				showDialog(DIALOG_WARNING);
			}

			if (msg.what == 2) { // 新增加的数据
				dismissProgressDialog();
				JDataSet ds = ret.ds;

				if (ds.getError_no() != 0) {
					WaringDialogMessage = ds.getErrorInfo();
					showDialog(DIALOG_WARNING);
				} else {
					// Only replies with function id 20524 fill in the body text.
					if (ds.m_funcId == 20524) { // F10实时资讯
						if (ds.getRow() == 0) {
							WaringDialogMessage = "该栏目下内容为空!";
							showDialog(DIALOG_WARNING);
						} else {
							int dxContent = ds.getIndexByName("vc_sub_content");
							// Without that column the method returns before the title refresh at
							// the end.
							if (dxContent == -1)
								return;
							String content = ds.getValue(0, dxContent);
							// "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
							content = content.replaceAll("&nbsp;", " ")
									.replaceAll("&ldquo;", "“")
									.replaceAll("&rdquo;", "”")
									.replaceAll("&lt;", "<")
									.replaceAll("&gt;", ">")
									.replaceAll("&quot;", "\"")
									.replaceAll("&amp;", "&")
									.replaceAll("&middot;", "·")
									.replaceAll("&mdash;", "—");

							// The loop cuts each "\r\n" down to "\n". For the bytes a, \r, \n, b,
							// at i=2 it appends "a", sets start to 2, and the final append adds
							// "\nb", giving "a\nb". Scanning raw bytes is possible because GBK
							// multibyte characters never contain 0x0D or 0x0A.
							StringBuffer cs = new StringBuffer();
							try {
								byte[] bytes = content.getBytes("gbk");
								int start = 0;

								for (int i = 1; i < bytes.length; i++) {
									if (bytes[i] == '\n' && bytes[i - 1] == '\r') {
										cs.append(new String(bytes, start, i
												- start - 1 /* '\r' */, "gbk"));
										start = i /* '\n' */;
									}
								}

								cs.append(new String(bytes, start, bytes.length
										- start, "gbk"));
							} catch (UnsupportedEncodingException e) {
								// If GBK is unsupported, the decoded text is shown with its
								// carriage returns kept.
								cs.append(content);
								e.printStackTrace();
							}
							
							textView.setText(cs.toString());
						}
					}
				}
			}

			// Runs after every message: while browsing a list, the title and date come from the
			// current record, and a non-null bodyString then replaces the title again.
			if (jds != null) {
				textViewTitle.setText(jds.getRecord(curPosition)[jds.getIndexByName("vc_title")]);
				if (jds.getIndexByName("l_send_date") == -1)
					mInfoDateTv.setVisibility(View.GONE);
				else
					mInfoDateTv.setText(jds.getRecord(curPosition)[jds.getIndexByName("l_send_date")]);
				if (bodyString != null) {
					textViewTitle.setText(bodyString);
				}
			}
		};
	};

	private void getLeftView() {
		// At the first record the position stays put and only a toast appears.
		if (jds != null && curPosition >= 1) {
			curPosition--;
			l_serial_no = jds.getRecord(curPosition)[jds.getIndexByName("l_serial_no")];

			loadContent();
		} else {
			showToast("已到第一条资讯！");
		}
	}

	private void getRightView() {
		// Steps forward until the last record, which has index length minus one.
		if (jds != null && curPosition < (jds.getRecords().length - 1)) {
			curPosition++;
			l_serial_no = jds.getRecord(curPosition)[jds.getIndexByName("l_serial_no")];

			loadContent();
		} else {
			showToast("已到最后一条资讯！");
		}
	}

	@Override
	public Stock getStock() {
		return null;
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.displaycontent);
		// Only an item opened from a list (with its index) moves in that list.
		jds = getIntent().hasExtra("info_index") ? CommStaticContents.infoJdsSession : null;
		mGestureDetector = new GestureDetector(this, mOnGestureListener);
		textView = (TextView) findViewById(R.id.contentid);
		textViewTitle = (TextView) findViewById(R.id.contentTitle);
		mInfoDateTv = (TextView) findViewById(R.id.infoDate);
		mInfoshoucang = (Button) findViewById(R.id.jiarushoucang);
		sv = (ScrollView) findViewById(R.id.scroll);
		sv.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		
		/** 从配置中获取字体大小 */
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The size is stored as a string; a non-numeric value keeps 18.
		String sizeStr = mPrefs.getString("pref_content_text_size_key", "18");
		int size = 18;
		try {
			size = Integer.valueOf(sizeStr);
		} catch (NumberFormatException e) {
		}
		textView.setTextSize(size);
		Intent intent = getIntent();
		String title = intent.getStringExtra("content_title_key");
		mInfoDate = intent.getStringExtra("info_date");

		if (title != null) {
			textViewTitle.setText(title);
		}

		if (mInfoDate != null) {
			mInfoDateTv.setText(mInfoDate);
		} else {
			mInfoDateTv.setVisibility(View.GONE);
		}

		//记录内容项
		curPosition = intent.getExtras().getInt("info_index");

		try {
			// If request_key is absent, unboxing null throws, the catch sets -1, and info_key and
			// bodyString are left unread.
			requestData = (Integer) intent.getSerializableExtra("request_key");
			l_serial_no = intent.getExtras().getString("info_key");
			bodyString = intent.getExtras().getString("bodyString");
			if (bodyString != null) {
				textViewTitle.setText(bodyString);
			}
		} catch (Exception e) {
			requestData = -1;
		}

		if (bodyString != null) {
			textViewTitle.setText(bodyString);
		}

		// A negative value shows the text passed in the intent, with no request and no progress
		// dialog.
		if (requestData < 0) {
			String text = (String) intent.getSerializableExtra("F10Content_key");
			textView.setText(text);
		} else {
			loadContent();
		}

		mInfoshoucang.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 将要保存的数据整合在一起
				String shoucang_prefs = "zixun_shoucang";
				SharedPreferences settings = getSharedPreferences(
						shoucang_prefs, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();

				// Fields are joined with "|", and absent ones print as "null", so request 3,
				// serial 88, no body or date, and position 2 give "3|88|null|null|2". Saving the
				// same serial again overwrites the entry.
				String result = String.valueOf(requestData) + "|" + l_serial_no
						+ "|" + bodyString + "|" + mInfoDate + "|" + String.valueOf(curPosition);

				// 信息的ID号作为key ， 各个内容直接用 | 分开
				editor.putString(String.valueOf(l_serial_no), result);

				// 最后保存
				if (editor.commit()) {
					showToast("加入收藏成功！");
				} else {
					showToast("加入收藏失败！");
				}
			}
		});
	}

	public void loadContent() {
		showProgressDialog();
		// The reply comes back to mHandler, which closes the progress dialog when a what 2 message
		// arrives.
		BusinessAPI.requestF10Content("", l_serial_no, mHandler);
	}

	@Override
	public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		DialogInterface.OnClickListener dialogListen = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Either button of the warning dialog closes this screen.
				DisplayContent.this.finish();
			}
		};

		return dialogListen;
	}
	
	@Override
	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		DialogInterface.OnClickListener dialogListen = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				DisplayContent.this.finish();
			}
		};

		return dialogListen;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity outside the scroll view are also fed to the fling
		// detector.
		if (mGestureDetector != null && mGestureDetector.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public CharSequence getCustomeTitle() {
		String tempTitle = "";

		// The screen title is the body string, or empty when there is none.
		if (bodyString != null) {
			tempTitle = bodyString;
		}
		return tempTitle;
	}

}
