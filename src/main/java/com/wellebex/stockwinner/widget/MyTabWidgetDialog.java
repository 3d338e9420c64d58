/*
 * Builds a three-tab panel for chart indicator parameters (moving-average days, MACD and KDJ),
 * each tab showing three labeled number fields with their allowed ranges. refresh() must run
 * before the user switches tabs or saves. It loads the three comma-separated preference strings
 * into strsDays, strsMacd and strsKDJ, and both initView and the click listener index into those
 * arrays. On save, the current tab's fields are range-checked, and non-empty values replace the
 * stored ones and are written back joined by commas. The mode is then passed to the hosting
 * activity, which must be a KlineActivity for the cast to succeed.
 */
package com.wellebex.stockwinner.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.stockwinner.KlineActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.util.PreferencesUtil;

public class MyTabWidgetDialog {

	private View view;
	private TabHost th;
	private TableRow tr_1, tr_2, tr_3;
	private TextView tv_1, tv_2, tv_3, tv_limit_1, tv_limit_2, tv_limit_3;
	private EditText et_1, et_2, et_3;
	private Button btn_recover, btn_cancel, btn_save;

	private Activity mActivity;
	private String[] strsDays, strsMacd, strsKDJ;

	public MyTabWidgetDialog(Activity activity) {
		mActivity = activity;
		init();
	}

	private void init() {
		view = mActivity.getLayoutInflater().inflate(R.layout.tab_widget, null);
		th = (TabHost) view.findViewById(R.id.tabhost);

		findView();
	}
	
	/**
	 * Returns true when the value is out of range. -1 marks an empty field and always passes. With
	 * limits 2..250, the values 1 and 251 return true, while 2, 250 and -1 return false.
	 */
	private boolean checkData(int num, int upLimit, int downLimit) {
		boolean b = false;
		if ((num != -1) && (num < downLimit || num > upLimit)) {
			b = true;
		}
		return b;
	}

	private int getNumber(String s) {
		// An empty or null field gives -1. Text that is not an integer makes Integer.parseInt
		// throw NumberFormatException.
		return s != null && !"".equals(s) ? Integer.parseInt(s) : -1;
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int mode = -1;
			boolean IsError = false;
			if (v.getId() == R.id.btn_save) {
				mode = th.getCurrentTab();
				int i = getNumber(et_1.getText().toString());
				int j = getNumber(et_2.getText().toString());
				int k = getNumber(et_3.getText().toString());
				switch (mode) {
					case 0:
						// All three checks are evaluated and OR-ed together, so one bad field
						// rejects the whole save.
						IsError = checkData(i, 250, 2) | checkData(j, 250, 2) | checkData(k, 250, 2);
						if (!IsError) {
							// Empty fields keep their earlier value. For example, with fields "5",
							// "" and "30" and stored days {"5","10","20"}, the result saved is
							// "5,10,30".
							if (i != -1) strsDays[0] = "" + i;
							if (j != -1) strsDays[1] = "" + j;
							if (k != -1) strsDays[2] = "" + k;
							PreferencesUtil.setKlineNormDays(mActivity, strsDays[0] + "," + strsDays[1] + "," + strsDays[2]);
						}
						break;
					case 1:
						IsError = checkData(i, 200, 2) | checkData(j, 200, 2) | checkData(k, 200, 2);
						if (!IsError) {
							if (i != -1) strsMacd[0] = "" + i;
							if (j != -1) strsMacd[1] = "" + j;
							if (k != -1) strsMacd[2] = "" + k;
							PreferencesUtil.setKlineNormMacd(mActivity, strsMacd[0] + "," + strsMacd[1] + "," + strsMacd[2]);
						}
						break;
					case 2:
						// The KDJ limits differ per field: 2..90 for K and 2..30 for D and J,
						// matching the labels set in initView.
						IsError = checkData(i, 90, 2) | checkData(j, 30, 2) | checkData(k, 30, 2);
						if (!IsError) {
							if (i != -1) strsKDJ[0] = "" + i;
							if (j != -1) strsKDJ[1] = "" + j;
							if (k != -1) strsKDJ[2] = "" + k;
							PreferencesUtil.setKlineNormKDJ(mActivity, strsKDJ[0] + "," + strsKDJ[1] + "," + strsKDJ[2]);
						}
						break;
					default:
						break;
				}

			} else if (v.getId() == R.id.btn_recover) {
				// Recover resets the preferences and reports mode 0 to the activity.
				mode = 0;
				
				//将参数设置为默认值
				PreferencesUtil.resetKlinePreferences(mActivity);
			}

			// Cancel skips both branches above, so it reaches this call with mode -1 and no error.
			if (!IsError) {
				((KlineActivity) mActivity).handlePopWindowBtn(mode);
			} else {

				// On a range error nothing is saved, and a short toast asks for values within the
				// limits.
				Toast.makeText(mActivity, "请输入限定范围内的数据！", Toast.LENGTH_SHORT).show();
			}

		}
	};
	
	private void findView() {
		tv_1 = (TextView) view.findViewById(R.id.tv_1);
		tv_2 = (TextView) view.findViewById(R.id.tv_2);
		tv_3 = (TextView) view.findViewById(R.id.tv_3);
		tv_limit_1 = (TextView) view.findViewById(R.id.tv_limit_1);
		tv_limit_2 = (TextView) view.findViewById(R.id.tv_limit_2);
		tv_limit_3 = (TextView) view.findViewById(R.id.tv_limit_3);
		et_1 = (EditText) view.findViewById(R.id.et_1);
		et_2 = (EditText) view.findViewById(R.id.et_2);
		et_3 = (EditText) view.findViewById(R.id.et_3);
		tr_1 = (TableRow) view.findViewById(R.id.tr_1);
		tr_2 = (TableRow) view.findViewById(R.id.tr_2);
		tr_3 = (TableRow) view.findViewById(R.id.tr_3);
		btn_recover = (Button) view.findViewById(R.id.btn_recover);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_save = (Button) view.findViewById(R.id.btn_save);

		btn_recover.setOnClickListener(listener);
		btn_cancel.setOnClickListener(listener);
		btn_save.setOnClickListener(listener);

		th.setup();
		// The tabs are added in the order 0, 1, 2, which the switch statements in the listener and
		// in initView rely on.
		th.addTab(th.newTabSpec("tab1").setIndicator("均线", null).setContent(R.id.tr_1));
		th.addTab(th.newTabSpec("tab2").setIndicator("MACD", null).setContent(R.id.tr_2));
		th.addTab(th.newTabSpec("tab3").setIndicator("KDJ", null).setContent(R.id.tr_3));

		th.setCurrentTab(0);
		// The listener is attached only after setCurrentTab(0), so initView does not run during
		// construction, before refresh has loaded the arrays.
		th.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				initView();

			}
		});
	}

	private void initView() {
		tr_1.setVisibility(View.VISIBLE);
		tr_2.setVisibility(View.VISIBLE);
		tr_3.setVisibility(View.VISIBLE);

		switch (th.getCurrentTab()) {
			case 0:
				tv_1.setText("天数:");
				tv_2.setText("天数:");
				tv_3.setText("天数:");
				tv_limit_1.setText("(2-250)");
				tv_limit_2.setText("(2-250)");
				tv_limit_3.setText("(2-250)");
				et_1.setText(strsDays[0]);
				et_2.setText(strsDays[1]);
				et_3.setText(strsDays[2]);
				break;
			case 1:
				tv_1.setText("快线移动平均:");
				tv_2.setText("慢线移动平均:");
				tv_3.setText("移动平均:");
				tv_limit_1.setText("(2-200)");
				tv_limit_2.setText("(2-200)");
				tv_limit_3.setText("(2-200)");
				et_1.setText(strsMacd[0]);
				et_2.setText(strsMacd[1]);
				et_3.setText(strsMacd[2]);
				break;
			case 2:
				tv_1.setText("K:");
				tv_2.setText("D:");
				tv_3.setText("J:");
				tv_limit_1.setText("(2-90)");
				tv_limit_2.setText("(2-30)");
				tv_limit_3.setText("(2-30)");
				et_1.setText(strsKDJ[0]);
				et_2.setText(strsKDJ[1]);
				et_3.setText(strsKDJ[2]);
				break;
			default:
				break;
		}
	}

	public void refresh() {

		// Each preference must hold at least three comma-separated values. Otherwise initView's
		// index [2] throws ArrayIndexOutOfBoundsException.
		strsDays = PreferencesUtil.getKlineNormDays(mActivity).split(",");
		strsMacd = PreferencesUtil.getKlineNormMacd(mActivity).split(",");
		strsKDJ = PreferencesUtil.getKlineNormKDJ(mActivity).split(",");

		initView();
	}

	public View getView() {
		return view;
	}
}
