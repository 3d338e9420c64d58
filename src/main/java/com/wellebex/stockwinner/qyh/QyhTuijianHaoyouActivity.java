/*
 * Lets the user recommend the app to up to three phone numbers. The add buttons reveal the second
 * and third input rows. The recommend button builds a confirmation message from the non-empty
 * numbers. On confirm, it sends one mobileVerifySet request per number, passing the user's own
 * number read from DBUtils. Every reply comes back to mHandler, which closes the progress dialog
 * and shows either a success toast or the server's error text.
 */
package com.wellebex.stockwinner.qyh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.widget.MySoftKeyBoard;

/**
 * 推荐好友
 */
public class QyhTuijianHaoyouActivity extends AbstractActivity {

	ScrollView sv;
	
	LinearLayout friendll1, friendll2;
	
	EditText friendTV1, friendTV2, friendTV3;
	Button addBn1, addBn2, tuijianBn, quxiaotuijianBn;
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// The layout must be inflated before loadView looks up its views, and setSoftInputListener
		// depends on the edit fields loadView assigns.
		setContentView(R.layout.tofriend);
		loadView();
		setSoftInputListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, not only after creation.
		showRegistDialog();
	}

	/**
	 * 设置软键盘监听
	 */
	private void setSoftInputListener() {
		sv = (ScrollView) findViewById(R.id.sv);
		// Binds the soft keyboard helper to the scroll view, then registers each edit field that
		// was found.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.init(sv);
		if (friendTV1 != null) {
			mSoftKeyBoardForEditText.addEditViewListener(friendTV1);
		}
		if (friendTV2 != null) {
			mSoftKeyBoardForEditText.addEditViewListener(friendTV2);
		}
		if (friendTV3 != null) {
			mSoftKeyBoardForEditText.addEditViewListener(friendTV3);
		}
	}
	
	/**
	 * Looks up every view and sends all their clicks to the single listener. The cancel button
	 * calls this again after re-inflating the layout, so the fields then point at the new views.
	 */
	private void loadView() {
		friendTV1 = (EditText) findViewById(R.id.friend_et1);
		friendTV2 = (EditText) findViewById(R.id.friend_et2);
		friendTV3 = (EditText) findViewById(R.id.friend_et3);
		addBn1 = (Button) findViewById(R.id.add_bt1);
		addBn2 = (Button) findViewById(R.id.add_bt2);
		tuijianBn = (Button) findViewById(R.id.tuijian_bn);
		quxiaotuijianBn = (Button) findViewById(R.id.quxiaotuijian_bn);
		friendll1 = (LinearLayout) findViewById(R.id.friend_ll1);
		friendll2 = (LinearLayout) findViewById(R.id.friend_ll2);
		
		friendTV1.setOnClickListener(listener);
		friendTV2.setOnClickListener(listener);
		friendTV3.setOnClickListener(listener);
		addBn1.setOnClickListener(listener);
		addBn2.setOnClickListener(listener);
		tuijianBn.setOnClickListener(listener);
		quxiaotuijianBn.setOnClickListener(listener);
	}


	@Override
	public CharSequence getCustomeTitle() {
		return "推荐好友";
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_bt1:
				// Hides the add button once its row is shown, so it cannot be pressed again.
				friendll1.setVisibility(View.VISIBLE);
				addBn1.setVisibility(View.INVISIBLE);
				break;

			case R.id.add_bt2:
				friendll2.setVisibility(View.VISIBLE);
				addBn2.setVisibility(View.INVISIBLE);
				break;

			case R.id.tuijian_bn:
				final String phone1 = friendTV1.getText().toString();
				final String phone2 = friendTV2.getText().toString();
				final String phone3 = friendTV3.getText().toString();
				// At least one of the three numbers must be filled in before anything is sent.
				if (TextUtils.isEmpty(phone1) && TextUtils.isEmpty(phone2) && TextUtils.isEmpty(phone3)) {
					showToast("请输入您所要推荐的手机号！");
					return;
				}
				String configtext = "推荐您的好友";
				if (!TextUtils.isEmpty(phone1)) {
					configtext += phone1 + "、";
				}
				if (!TextUtils.isEmpty(phone2)) {
					configtext += phone2 + "、";
				}
				if (!TextUtils.isEmpty(phone3)) {
					configtext += phone3 + "、";
				}
				// Every non-empty number was appended with a trailing '、', so only the last one is
				// cut off. With "138" and "139" the text becomes 推荐您的好友138、139 before the closing
				// phrase.
				if (configtext.charAt(configtext.length() - 1) == '、') {
					configtext = configtext.substring(0, configtext.length() - 1);
				}
				configtext += "使用本炒股软件！";
				AlertDialog.Builder alert = new AlertDialog.Builder(QyhTuijianHaoyouActivity.this)
						.setMessage(configtext).setTitle("确认").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							// The flag belongs to this dialog's button listener and ignores
							// repeated taps, so requests go out at most once per confirmation
							// dialog.
							private boolean keydown = false;

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (!keydown) {
									keydown = true;
									dialog.dismiss();
									showProgressDialog();

									// The user's own number is stored under the key "op_station"
									// and is sent as the second argument of every request.
									String myMobile = DBUtils.getInstance(getApplicationContext()).getContent("op_station");
									// Each non-empty number gets its own request on the same
									// handler, so up to three replies can arrive.
									if (!TextUtils.isEmpty(phone1)) {
										BusinessAPI.mobileVerifySet(phone1, myMobile, mHandler);
									}
									if (!TextUtils.isEmpty(phone2)) {
										BusinessAPI.mobileVerifySet(phone2, myMobile, mHandler);
									}
									if (!TextUtils.isEmpty(phone3)) {
										BusinessAPI.mobileVerifySet(phone3, myMobile, mHandler);
									}
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				alert.show();
				break;

			case R.id.quxiaotuijian_bn:
				// Resets the form by inflating a fresh layout, which discards typed numbers and
				// revealed rows; loadView then rebinds the fields and listeners.
				setContentView(R.layout.tofriend);
				loadView();
				break;
			}
		}
	};
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Messages whose obj is not a ResultDataStruct are ignored.
			if (msg.obj instanceof ResultDataStruct) {
				ResultDataStruct ret = (ResultDataStruct) msg.obj;

				// A reply without ds closes the progress dialog, reports the failure and returns here.
				if (ret.ds == null) {
					dismissProgressDialog();
					showToast("推荐失败，请稍后重试！");
					return;
				}
				// Only action 20453 is handled; other action codes fall through without any
				// effect.
				switch (ret.ds.getAction()) {
				case 20453:
					dismissProgressDialog();
					// An error_no of 0 means the recommendation was accepted. Any other value
					// shows the server's error text in the warning dialog, and with several
					// numbers each reply does this separately.
					if (ret.ds.getError_no() == 0) {
						showToast("将以短信的形式通知你所推荐的好友！");
					} else {
						WaringDialogMessage = ret.ds.getErrorInfo();
						showDialog(DIALOG_WARNING);
					}
					break;
				}
			}
		};
	};

}
