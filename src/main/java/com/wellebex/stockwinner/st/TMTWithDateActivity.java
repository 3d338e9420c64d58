/*
 * Adds a start date, an end date and a search button to the trade list, and keeps the dates and
 * the last result in Session under mTag. initData restores that saved state when the screen is
 * created: with a saved dataset it shows it, otherwise it queries. loadData checks the date order,
 * clears the saved dataset, blanks the list and calls the subclass's loadSearchData. The content
 * view is set before super.onWellebexCreate so the base class can find the header title views.
 */
package com.wellebex.stockwinner.st;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;

public abstract class TMTWithDateActivity extends TMTTradeListActivity {

	protected EditText startdateET;

	protected EditText enddateET;
	
	/**
	 * Key for this screen's entry in Session; subclasses that never set it all share the "" entry.
	 */
	protected String mTag = "";

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.search_btn)
				loadData();
			else {
				// Records which date field the date picker fills when a date is set.
				clickedEdit = (EditText) v;
				showDialog(DIALOG_DATE);
			}
		}

	};

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.tmt_wtcx_activity);

		startdateET = (EditText) findViewById(R.id.startdateET);
		enddateET = (EditText) findViewById(R.id.enddateET);

		// TYPE_NULL with no focus keeps the keyboard away, so these fields change only through the
		// date picker.
		startdateET.setInputType(InputType.TYPE_NULL);
		startdateET.setOnClickListener(onClickListener);
		startdateET.setFocusable(false);

		enddateET.setInputType(InputType.TYPE_NULL);
		enddateET.setOnClickListener(onClickListener);
		enddateET.setFocusable(false);

		Button searchBt = (Button) findViewById(R.id.search_btn);
		searchBt.setOnClickListener(onClickListener);

		super.onWellebexCreate(savedInstanceState);
		
		initData();
	}
	
	protected void initData() {
		Session.TradeSavedData data = Session.getInstance().getTradeSavedData(mTag);
		if(data != null) {
			startdateET.setText(data.mStartDate);
			enddateET.setText(data.mEndDate);
			
			if(data.mDs != null)
				setDataSet(data.mDs, mFuncObj);
			else 
				loadData();
		}
		else {
			GMethod.setSearchDate(startdateET, enddateET);
			
			loadData();
		}
	}

	@Override
	protected DatePickerDialog.OnDateSetListener getDateSetListener() {
		return new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// monthOfYear is zero-based and one-digit parts are zero-padded; monthOfYear 2
				// with day 5 gives the year followed by "0305".
				String text = String.valueOf(year);
				int i = monthOfYear + 1;
				if (i < 10)
					text += "0";
				text += i;
				if (dayOfMonth < 10)
					text += "0";
				text += dayOfMonth;
				clickedEdit.setText(text);
			}

		};
	}

	@Override
	protected final boolean loadData() {
		String start = startdateET.getText().toString();
		String end = enddateET.getText().toString();
		// Whole yyyyMMdd numbers compare in date order; non-numeric text makes parseInt throw, and
		// this happens before the try below.
		int startDate = Integer.parseInt(start);
		int endDate = Integer.parseInt(end);
		if (endDate < startDate) {
			showToast("截止时间不能早于起始时间！");
			return false;
		}

		// Passing null drops any saved dataset but keeps the new dates, so a stale result is never
		// restored with them.
		saveData(null);
		
		setListAdapter(null);
		try {
			loadSearchData();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	protected void saveData(JDataSet ds) {
		String start = startdateET.getText().toString();
		String end = enddateET.getText().toString();
		
		Session.TradeSavedData data = Session.getInstance().getTradeSavedData(mTag);
		if(data == null)
			data = new Session.TradeSavedData();
		
		data.mStartDate = start;
		data.mEndDate = end;
		
		// A result with zero rows leaves the previously saved dataset in place.
		if(ds == null)
			data.mDs = ds;
		else if(ds.m_rows != 0) 
			data.mDs = ds;
		
		Session.getInstance().saveTradeData(mTag, data);
	}
	
	protected abstract boolean loadSearchData();
}
