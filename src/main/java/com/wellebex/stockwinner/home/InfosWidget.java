/*
 * Fills six home-screen labels with information column names and opens the matching column when
 * one is tapped. getView inflates the layout and builds the six-label array. OnCreate then loads
 * the column dataset in one of two ways: from a stored file straight into setInfoService, or, when
 * none is stored, by a server request whose reply arrives in ReceiveData. Both paths end in
 * setInfoService, which writes each name as label text and each service number as the label's tag,
 * and the click listener reads both back to start InfoSerialsActivity. getView has to run before
 * any of this, since the labels are only created there.
 */
package com.wellebex.stockwinner.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.stockwinner.InfoSerialsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.GMethod;

/**
 * 
 * <dl>
 * <dt>类类型：InfosWidget </dt> <dd>描述：6道资讯栏目</dd>
 * </dl>
 * 
 */
public class InfosWidget extends DataInterface {

	/**
	 * Column dataset shared by the loading path, the reply handler and the click listener; it
	 * stays null until loaded.
	 */
	private JDataSet mServiceNoDs;
	private TextView[] mInfoTvs;
	private TextView[] mInfoTVs;
	LinearLayout mainLayout;

	public InfosWidget(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	public void OnCreate() {
		reqLoadInfo();
	}

	@Override
	public void OnPause() {
	}

	@Override
	public void OnResume() {
	}

	private void reqLoadInfo() {
		// 加载资讯栏目编号数据
		mServiceNoDs = GMethod.readDsFormFile(activity,
				(short) 20018);
		// With no stored dataset the list is requested from the server; otherwise the labels are
		// filled at once.
		if(mServiceNoDs == null) {
		BusinessAPI.requestInfo("1117", mHandler, "H");
		} else {
			setInfoService();
		}
	}

	/**
	 * 设置资讯信息
	 */
	private synchronized void setInfoService() {
		if (mServiceNoDs == null) {
			return;
		}
		int name = mServiceNoDs.getIndexByName("vc_service_name");
		int number = mServiceNoDs.getIndexByName("l_service_no");
		// If either column is missing, every label is left unchanged.
		if(name == -1 || number == -1) {
			return;
		}
		for (int i = 0; i < mServiceNoDs.m_rows; i++) {
			// Only six labels exist, so with eight rows the last two are ignored, and with four
			// rows labels five and six keep their layout text.
			if (i >= 6) {
				break;
			}
			String[] ds = mServiceNoDs.m_records[i];
			mInfoTvs[i].setText(ds[name]);
			mInfoTvs[i].setTag(ds[number]);
		}
	}

	@Override
	public void ReceiveData(final int nType, ResultDataStruct resultStruct) {
           JDataSet ds = resultStruct.ds;
        if(ds != null){
        	// A nonzero error number only shows a toast; the current dataset and labels stay as
        	// they were.
        	if(ds.getError_no() != 0){
        		Toast.makeText(activity, "资讯信息提示：" + ds.getErrorInfo(), 1000).show();
        	}else{
               	switch(nType){
                case 20018://资讯栏目编号 
                	mServiceNoDs = ds;
                	setInfoService();
                	// Persisted after the labels are filled, so a later reqLoadInfo can find a
                	// dataset on file instead of asking the server again.
                	GMethod.saveDsToFile(activity, mServiceNoDs);
                	break;
        	    }
        	}
        }
	}
	
	/**
	 * 资讯栏目获取
	 */
	private View.OnClickListener mInfoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Maps the tapped label's id to its array position; an id outside the six falls back
			// to position 0.
			int index = 0;
			switch (v.getId()) {
			case R.id.home_text_1:
				index = 0;
				break;
			case R.id.home_text_2:
				index = 1;
				break;
			case R.id.home_text_3:
				index = 2;
				break;
			case R.id.home_text_4:
				index = 3;
				break;
			case R.id.home_text_5:
				index = 4;
				break;
			case R.id.home_text_6:
				index = 5;
				break;
			}
			if(mServiceNoDs != null) {
			Intent intent = new Intent(activity,
					InfoSerialsActivity.class);
			
				// Nothing starts while the label is still empty, for example when fewer rows came
				// back than its position; the tag holds the service number set by setInfoService.
				if(!TextUtils.isEmpty(mInfoTvs[index].getText())) {
					intent.putExtra(
							"activity_title_key",
							mInfoTvs[index].getText());
					intent.putExtra("info_service",
							mInfoTvs[index].getTag().toString());
					activity.startActivity(intent);
				}
				
			}
		}
	};

	@Override
	public CodeInfo[] getAutoPushCodeinfos() {
		return null;
	}

	@Override
	public View getView(int type, int theme) {
		mainLayout = (LinearLayout) LayoutInflater.from(activity).inflate(
				R.layout.infoswiget, null);
		// Array order matches home_text_1 to home_text_6, the same order the click listener maps
		// back to indexes and setInfoService fills from rows.
		mInfoTvs = new TextView[6];
		mInfoTvs[0] = (TextView) mainLayout.findViewById(R.id.home_text_1);
		mInfoTvs[1] = (TextView) mainLayout.findViewById(R.id.home_text_2);
		mInfoTvs[2] = (TextView) mainLayout.findViewById(R.id.home_text_3);
		mInfoTvs[3] = (TextView) mainLayout.findViewById(R.id.home_text_4);
		mInfoTvs[4] = (TextView) mainLayout.findViewById(R.id.home_text_5);
		mInfoTvs[5] = (TextView) mainLayout.findViewById(R.id.home_text_6);
		mInfoTvs[0].setOnClickListener(mInfoClickListener);
		mInfoTvs[1].setOnClickListener(mInfoClickListener);
		mInfoTvs[2].setOnClickListener(mInfoClickListener);
		mInfoTvs[3].setOnClickListener(mInfoClickListener);
		mInfoTvs[4].setOnClickListener(mInfoClickListener);
		mInfoTvs[5].setOnClickListener(mInfoClickListener);
		return mainLayout;
	}

}
