/*
 * Lists trade function 728 records for a date range on the shared trade list screen. initView sets
 * the layout and makes both date fields open a date dialog instead of taking typed text. The
 * dialog's listener writes the picked date into whichever field was tapped, and the search button
 * reloads. loadData reads both fields at call time and sends them through rrfzbdls. initData
 * restores the dates and data set saved in the session under mTag, or sets default dates and
 * loads.
 */
package com.wellebex.stockwinner.margin;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.st.TradeListActivity;

import java.util.HashMap;
import java.util.Map;

public class FuZBDLSActivity extends TradeListActivity {
	protected EditText startdateET, enddateET;
	/**
	 * Key for the session's saved trade data; empty unless a subclass sets it.
	 */
	protected String mTag = "";

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		mDetailTitleResId = R.string.gfxq;

		// 日期输入框需先初始化才能读取
		initView();

		Map<String, String> paramMap = new HashMap<String, String>();
		String startdate = startdateET.getText().toString();
		paramMap.put("start_date", startdate);
		paramMap.put("begin_date", startdate);
		
		String enddate = enddateET.getText().toString();
		paramMap.put("end_date", enddate);

		mDetailClass = WithdrawItemActivity.class;
		mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig("728", R.raw.fzbdls);
		super.onWellebexCreate(savedInstanceState);
	}

	public void initView() {
		setContentView(R.layout.fund_users_activity);
		startdateET = (EditText) findViewById(R.id.startdateET);
		enddateET = (EditText) findViewById(R.id.enddateET);
		// With TYPE_NULL and focus off, no keyboard appears and a tap goes to onClickListener,
		// which opens the date dialog.
		startdateET.setInputType(InputType.TYPE_NULL);
		startdateET.setOnClickListener(onClickListener);
		startdateET.setFocusable(false);
		enddateET.setInputType(InputType.TYPE_NULL);
		enddateET.setOnClickListener(onClickListener);
		enddateET.setFocusable(false);
		
		Button searchBt = (Button) findViewById(R.id.search_btn);
		searchBt.setOnClickListener(onClickListener);
	}

	protected void initData() {
		Session.TradeSavedData data = Session.getInstance().getTradeSavedData(mTag);
		// If saved data exists, its dates are restored first; its data set is reused if present,
		// otherwise a query runs with the restored dates.
		if(data != null){
			startdateET.setText(data.mStartDate);
			enddateET.setText(data.mEndDate);
			if(data.mDs != null){
				setDataSet(data.mDs, mFuncObj);
			}else{
				loadData();
			}
		}else{
			// Without saved data, default dates are filled in before loadData reads them.
			GMethod.setSearchDate(startdateET, enddateET);
			loadData();
		}
	}

	@Override
	protected DatePickerDialog.OnDateSetListener getDateSetListener() {
		return new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String dateSet = String.valueOf(year);
				// monthOfYear is zero-based, so 1 is added. Months and days below 10 get a leading
				// zero, giving an eight-digit year-month-day string.
				if (monthOfYear + 1 < 10)
					dateSet = dateSet + "0";
				dateSet += monthOfYear + 1;
				if (dayOfMonth < 10)
					dateSet = dateSet + "0";
				dateSet += dayOfMonth;
				// clickedEdit is set by the click listener just before the dialog opens, so the
				// date lands in the field that was tapped.
				clickedEdit.setText(dateSet);
			}
		};
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any view other than the search button is taken to be one of the two date fields.
			if (v.getId() == R.id.search_btn)
				loadData();
			else {
				clickedEdit = (EditText) v;
				showDialog(DIALOG_DATE);
			}
		}
	};

	@Override
	protected boolean loadData() {
		showProgressDialog();
		// The request carries the dates shown when it is sent.
		Map<String, String> paramMap = new HashMap<String, String>();
		String startdate = startdateET.getText().toString();
		paramMap.put("start_date", startdate);
		// The start date is sent under both start_date and begin_date.
		paramMap.put("begin_date", startdate);
		paramMap.put("end_date", enddateET.getText().toString());
		BusinessAPI.rrfzbdls(paramMap, mHandler);
		return false;
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.rr_fzbdls);
	}

}
