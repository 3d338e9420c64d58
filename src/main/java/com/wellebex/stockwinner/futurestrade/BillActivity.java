/*
 * Shows a futures account statement for one day or one month in a WebView and lets the user
 * confirm it. The date picker keeps the full date in mCurDateStr as year, two-digit month and
 * two-digit day. The day and month radio buttons only change how much of that date the field
 * shows. Searching builds a query from the type spinner and the date, and mHandler renders the
 * returned rows as HTML and enables the confirm button. A successful confirmation turns that
 * button off again.
 */
package com.wellebex.stockwinner.futurestrade;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class BillActivity extends AbstractActivity
{
	
	Spinner mTypeSpinner;
	RadioGroup mRadioGroup;
	RadioButton mDayRB;
	RadioButton mMonthRB;
	Button mOkBtn;
	WebView mContentWeb;
	Button mConfirmBtn;
	EditText mDateET;
	private String mCurDateStr;
	JDataSet mDataSet;
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.futuresbill_activity);
		loadView();

	}
	
	
	private void loadView(){
		mRadioGroup = (RadioGroup) findViewById(R.id.billradiogroup);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					
					public void onCheckedChanged(RadioGroup group, int checkedId) {
					}
				});
		
		mTypeSpinner = (Spinner) findViewById(R.id.billdatatype);
		// Spinner positions 0, 1 and 2 map to total_type "1", "2" and "0" in loadData.
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,android.R.layout.simple_spinner_item,new CharSequence[]{"明细","汇总","汇总+明细"});
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mTypeSpinner.setAdapter(adapter);
		
		mDayRB = (RadioButton)findViewById(R.id.dayrb);
		mMonthRB = (RadioButton)findViewById(R.id.monthrb);
		
		mOkBtn = (Button)findViewById(R.id.search_btn);
		mOkBtn.setOnClickListener(mClickListener);
		
		mContentWeb = (WebView)findViewById(R.id.contents);
		mContentWeb.setHorizontalScrollBarEnabled(true);
		mContentWeb.setHorizontalScrollbarOverlay(true);
		WebSettings settings = mContentWeb.getSettings();        
		settings.setBuiltInZoomControls(false);
		
		mConfirmBtn = (Button)findViewById(R.id.confirmzhangdan_btn);
		mConfirmBtn.setOnClickListener(mClickListener);
		// Confirm stays off until a statement with rows has been shown.
		mConfirmBtn.setEnabled(false);
		
		mDateET = (EditText)findViewById(R.id.serchdateET);
		// The field takes no typed input; touching it opens the date dialog, and clickedEdit tells
		// the date listener which field to update.
		mDateET.setInputType(InputType.TYPE_NULL);
		mDateET.setFocusable(false);
		mDateET.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				clickedEdit = (EditText)v;
				showDialog(DIALOG_DATE);
				return false;
			}});
		// Starts from today's date; the field's tag always holds the full date string.
		mCurDateStr = GMethod.getDateByCalendar(Calendar.getInstance());
		mDateET.setText(mCurDateStr);
		mDateET.setTag(mCurDateStr);
		// Unchecking the day button shows only the first six characters, year and month, while
		// mCurDateStr keeps the day.
		mDayRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked)
					mDateET.setText(mCurDateStr);
				else
					mDateET.setText(mCurDateStr.subSequence(0, 6));
			}});
	}
	
	@Override
	protected DatePickerDialog.OnDateSetListener getDateSetListener()
	{
		return new DatePickerDialog.OnDateSetListener()
		{
			public void onDateSet(DatePicker view, int year, int monthOfYear,	int dayOfMonth)
			{
				// monthOfYear is zero-based, so month 2 is written as "03", and day 5 as "05",
				// giving an eight-character string.
				mCurDateStr = String.valueOf(year);
				if(monthOfYear+1<10) mCurDateStr += "0";
				mCurDateStr += String.valueOf(monthOfYear+1);
				if(dayOfMonth<10) mCurDateStr += "0";
				mCurDateStr += String.valueOf(dayOfMonth);
				if(mMonthRB.isChecked())
					clickedEdit.setText(mCurDateStr.substring(0, 6));
				else
					clickedEdit.setText(mCurDateStr);
				mDateET.setTag(mCurDateStr);
			}
		};
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Any other view using this listener, the search button here, runs a query.
			if(v.getId() == R.id.confirmzhangdan_btn)
			{
				// The confirmation is stamped with the device's current date and time, not the
				// queried date.
				Calendar cal = Calendar.getInstance();
				String date = GMethod.getDateByCalendar(cal);
				String time = GMethod.getTimeByCalendar(cal);
				BusinessAPI.confirmBill(date, time,mHandler);
			}else{
				loadData();
			}
		}
	};
	private void loadData(){
		showProgressDialog();
		String total_type = "1";
		if(mTypeSpinner.getSelectedItemPosition() == 1)
			total_type = "2";
		else if(mTypeSpinner.getSelectedItemPosition() == 2)
			total_type = "0";
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("total_type", total_type);
		pm.put("money_type", "0");
		// Day mode sends the same date for all three keys; month mode sends prefix P (year and
		// month) as P01 for start and begin and P31 for end.
		if(mDayRB.isChecked())
		{
			pm.put("start_date", mCurDateStr);
			pm.put("begin_date", mCurDateStr);
			pm.put("end_date", mCurDateStr);
		} else {
			String date = mCurDateStr.substring(0, 6);
			pm.put("start_date", date + "01");
			pm.put("begin_date", date + "01");
			pm.put("end_date", date + "31");
		}
		BusinessAPI.futuresbill(pm, mHandler);
	}

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.obj instanceof ResultDataStruct)
			{
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				// what 1 carries data and -1 a failure; other codes are ignored.
				switch (msg.what)
				{
				case 1:
					JDataSet ds = ret.ds;
					dismissProgressDialog();
					if (ds.getError_no() != 0) {
						showToast(ds.getErrorInfo());
					} else {
						switch (ds.getAction())
						{
						case 1521:
						{
							// With no rows the page and the confirm button are left as they were.
							if(ds.getRow()==0)
							{
								showToast("没有记录！");
									break;
							}
							int dxCheck_tab_data = ds.getIndexByName("check_tab_data");
							if(dxCheck_tab_data ==-1)
							{
								showToast("系统错误！");
								break;
							}
							// Each row's check_tab_data becomes one no-wrap line. For rows A and B
							// the body grows to "<nobr>A</nobr><br/><nobr>B</nobr><br/><nobr>",
							// and the trailing "<nobr>" is removed below.
							StringBuffer sc = new StringBuffer();
							sc.append("<html><head><meta http-equiv=\"Content-Type\" "); 
							sc.append("content=\"text/html;charset=utf-8\"></head><body><nobr>");
							for(int i=0; i<ds.getRow(); i++)
							{
								sc.append(ds.getValue(i, dxCheck_tab_data));
								sc.append("</nobr><br/><nobr>");
							}
							// drop the trailing "<nobr>"
							sc.setLength(sc.length()-6);
							sc.append("</body></html>");
							// The page is loaded from the string with no base URL, so it has no
							// links to resolve.
							mContentWeb.loadDataWithBaseURL(null, sc.toString(), "text/html", "utf-8", null);
							mConfirmBtn.setEnabled(true);
						}
							break;
						case 1008:
							String toast = "账单确认成功！";
							// Any server error_info is appended to the success text rather than
							// replacing it.
							if(ds.getErrorInfo()!=null)
							{
								toast += ds.getErrorInfo();
							}
							showToast(toast);
							mConfirmBtn.setEnabled(false);
							break;
						}
					}
					break;
				case -1:
					dismissProgressDialog();
					WaringDialogMessage = ret.m_errorMsg;
					showDialog(DIALOG_WARNING);
					break;
				}
			}
		}
	};


	@Override
	public CharSequence getCustomeTitle() {
		// The title is a fixed string resource.
		return getResources().getString(R.string.ftt_zhangdan) ;
	}
}
