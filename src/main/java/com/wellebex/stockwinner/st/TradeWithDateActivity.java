/*
 * Adds a start/end date range to a trade query list and keeps the dates and the last result in
 * Session under mTag. Reopening the screen can then show them without a new request.
 * onWellebexCreate sets the layout, runs the base setup, then initData either restores the cache
 * or loads. Each query goes through loadData, which checks the range, clears the cache and the
 * list, and calls the subclass's loadSearchData.
 */
package com.wellebex.stockwinner.st;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;

/**
 * 可以根据时间段查询业务
 */
public abstract class TradeWithDateActivity extends TradeListActivity {

	/**
	 * 用来在Session中缓存数据的key
	 */
	protected String mTag = "";
	protected EditText startdateET;
	protected EditText enddateET;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// The layout must be set before super.onWellebexCreate, which looks up the list and header
		// labels in it.
		setContentView(R.layout.st_withdate_activity);
		// 查询时间段设置
		startdateET = (EditText) findViewById(R.id.startdateET);
		enddateET = (EditText) findViewById(R.id.enddateET);

		// The fields take no typing; a tap opens the date picker instead.
		startdateET.setInputType(EditorInfo.TYPE_NULL);
		startdateET.setOnClickListener(onClickListener);
		startdateET.setFocusable(false);

		enddateET.setInputType(EditorInfo.TYPE_NULL);
		enddateET.setOnClickListener(onClickListener);
		enddateET.setFocusable(false);

		// 查询按钮
		Button searchBt = (Button) findViewById(R.id.search_btn);
		searchBt.setOnClickListener(onClickListener);

		super.onWellebexCreate(savedInstanceState);

		initData();
	}

	/**
	 * 恢复页面的数据
	 */
	protected void initData() {
		Session.TradeSavedData data = Session.getInstance().getTradeSavedData(mTag);
		if (data != null) {
			startdateET.setText(data.mStartDate);
			enddateET.setText(data.mEndDate);
			// A cached result is shown directly with no request; when only dates are cached, a new
			// query runs with them.
			if (data.mDs != null) {
				setDataSet(data.mDs, mFuncObj);
			} else {
				loadData();
			}
		} else {
			// With nothing cached, GMethod supplies the starting dates and the query runs.
			GMethod.setSearchDate(startdateET, enddateET);
			loadData();
		}
	}

	private OnClickListener onClickListener = new OnClickListener() {

		public void onClick(View v) {
			if (v.getId() == R.id.search_btn) {
				// 查询
				loadData();

			} else {
				// Remembers which field was tapped so the date listener writes to it.
				clickedEdit = (EditText) v;
				// 日期选择对话框
				showDialog(DIALOG_DATE);
			}
		}
	};

	@Override
	protected DatePickerDialog.OnDateSetListener getDateSetListener() {
		return new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {

				String text = String.valueOf(year);
				// DatePicker months start at zero. The text is yyyyMMdd with zero padding: month
				// index 2 and day 5 give the year followed by "03" and "05".
				monthOfYear++;
				if (monthOfYear < 10) {
					text += "0";
				}
				text += monthOfYear;
				if (dayOfMonth < 10) {
					text += "0";
				}
				text += dayOfMonth;

				clickedEdit.setText(text);
			}
		};
	}

	protected final boolean loadData() {

		boolean b = false;
		String start = startdateET.getText().toString();
		String end = enddateET.getText().toString();

		// 验证时间段的正确性
		int startDate = Integer.parseInt(start);
		int endDate = Integer.parseInt(end);
		// Both fields must hold digits; read as yyyyMMdd numbers they compare in date order.
		if (endDate < startDate) {
			showToast("截止时间不能早于起始时间！");
		} else {

			// The cache is cleared and the list emptied before the request, so old rows are
			// neither shown nor restored for the new range.
			saveData(null);
			setListAdapter(null);
			try {
				// The result is true when loadSearchData throws nothing; its own return value is
				// not used.
				loadSearchData();
				b = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return b;
	}

	/**
	 * 根据时间段查询
	 */
	protected abstract boolean loadSearchData();

	/**
	 * 把对应的数据集和时间缓存到Session，用来下次使用
	 * 
	 * @param ds
	 */
	protected void saveData(JDataSet ds) {
		String start = startdateET.getText().toString();
		String end = enddateET.getText().toString();
		Session.TradeSavedData data = Session.getInstance().getTradeSavedData(mTag);
		if (data == null) {
			data = new Session.TradeSavedData();
		}
		// Dates are stored on every call; a null ds clears the cached dataset, and a zero-row ds
		// leaves the earlier one in place.
		data.mStartDate = start;
		data.mEndDate = end;

		// 清空缓存
		if (ds == null) {
			data.mDs = ds;
		} else {
			// 结果集不为null，并且不能保存空结果集
			if (ds.m_rows != 0) {
				data.mDs = ds;
			}
		}

		Session.getInstance().saveTradeData(mTag, data);
	}

}
