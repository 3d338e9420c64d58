/*
 * Base for trade queries bounded by a start and end date, which are picked from a dialog as
 * yyyyMMdd text rather than typed. The dates and the last nonempty dataset are kept in Session
 * under mTag, so reopening restores them and shows the saved rows without a request. Otherwise
 * loadData checks the range, saves the dates, clears the list and calls loadSearchData.
 */
package com.wellebex.stockwinner.thirdmarkettrade;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.st.TradeListActivity;

/**
 * 可设置开始日期 截至日期 
 *
 */
public abstract class TMTWithDateActivity extends TradeListActivity{

	
	protected EditText startdateET;
	protected EditText enddateET;
	protected String mTag="";
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// The layout and date fields are set up before super.onWellebexCreate. initData runs last
		// because it reads these fields and may call loadData.
		this.setContentView(R.layout.st_withdate_activity);
		startdateET =(EditText) this.findViewById(R.id.startdateET);
		enddateET=(EditText) this.findViewById(R.id.enddateET);		
		// Input type 0 plus no focus means a tap only opens the date dialog.
		startdateET.setInputType(0x0);
		startdateET.setOnClickListener(onClickListener);	
		startdateET.setFocusable(false);
		
		enddateET.setInputType(0x0);
		enddateET.setOnClickListener(onClickListener);		
		enddateET.setFocusable(false); //只能选择日期 不能编辑
		
		Button searchBt = (Button)this.findViewById(R.id.search_btn);
		searchBt.setOnClickListener(onClickListener);
		
		super.onWellebexCreate(savedInstanceState);
		initData();
	}
	
	/**
	 * 初始化
	 */
	protected void initData(){
		//首先检查session中是否有对应的
		Session s = Session.getInstance();
		Session.TradeSavedData data = s.getTradeSavedData(mTag);
		// Saved dates come back; saved rows are shown directly, and if there are none a fresh load
		// runs. With nothing saved, GMethod fills default dates first.
		if(data!=null){
			startdateET.setText(data.mStartDate);
			enddateET.setText(data.mEndDate);			
			
			if(data.mDs != null ){
				setDataSet(data.mDs,mFuncObj);
			}else {
				loadData();
			}
		}else {
			GMethod.setSearchDate(startdateET, enddateET);
			loadData();
		}
		
	}
	
	@Override
	protected DatePickerDialog.OnDateSetListener getDateSetListener(){
		return new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker view, int year, int month,	int day) {
				String text = String.valueOf(year);
				// DatePicker months start at 0, and month and day are zero-padded, so month index
				// 2 and day 5 give the year followed by 0305.
				month++;
				if(month<10){
					text+="0";
				}
				text+= month;
				if(day<10){
					text+="0";
				}
				text+=day;				
		     	clickedEdit.setText(text);
			}
		};
	}
	
	@Override
	protected final boolean loadData(){
		String start = startdateET.getText().toString();
		String end = enddateET.getText().toString();
		// Both texts must parse as integers; as yyyyMMdd numbers they order like dates. A reversed
		// range stops here with nothing saved.
		if(Integer.parseInt(end)<Integer.parseInt(start))
		{
			this.showToast("截止时间不能早于起始时间！");				
			return false;
		}
		
		//需要保存state
		saveData(null);		
		// saveData(null) just above stores the new dates and drops the saved rows before the list
		// is emptied.
		setListAdapter(null);

		// An exception from loadSearchData yields false, and its own return value is ignored.
		try{
			loadSearchData();
			return true;
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return false;
	}

	//清空数据或另外的调用可以传null
	protected void saveData(JDataSet ds){
		//首先检查session中是否有对应的
		String start = startdateET.getText().toString();
		String end = enddateET.getText().toString();
		
		Session s = Session.getInstance();
		Session.TradeSavedData data = s.getTradeSavedData(mTag);

		if(data==null){
			data = new Session.TradeSavedData();
		}

		data.mStartDate = start;					
		data.mEndDate = end;
		
		// A dataset with zero rows leaves the earlier saved rows in place.
		if(ds==null){
			data.mDs = ds; //不仅仅保存date
		}else if(ds.m_rows !=0) {  //空的保存没意义
			data.mDs = ds; //不仅仅保存date
		}
		s.saveTradeData(mTag,data);			
	}
	
	protected abstract boolean loadSearchData();
	
	
	private android.view.View.OnClickListener onClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.search_btn){
				loadData();
			}else {
				clickedEdit = (EditText) v;
				showDialog(DIALOG_DATE);
			}
		}
	};

	
}
