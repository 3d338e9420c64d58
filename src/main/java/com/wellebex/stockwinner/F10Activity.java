/*
 * Shows a stock's F10 information sections as a column of buttons, and shows a section's content
 * in a dialog or opens it elsewhere when a button is tapped. On start it asks for the section list
 * that matches the code's kind. mHandler gets every reply, drops any whose sender id is not the
 * latest request, and acts on the function id: 20018 builds the buttons, 20526 maps service
 * numbers to serial numbers, and 20524 fills the dialog. A stored setting picks between the dialog
 * here and opening InfoSerialsActivity. Back and home navigation depend on which activity started
 * this one.
 */
package com.wellebex.stockwinner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.Stock;
import com.wellebex.stockwinner.widget.Utils;

import java.util.List;

public class F10Activity extends AbstractActivity {
    public static final String TAG = "F10Activity";

    /**
     * Container that receives one generated button per section record.
     */
    private LinearLayout mLayout;

    private Stock mStock;

    /**
     * Id of the most recent request; replies carrying any other sender id are ignored, so only the
     * newest request's reply is handled.
     */
    private int mLastSenderId = 0;

    /**
     * Title list from the 20526 reply, used to turn a button's service number into the serial
     * number needed for a content request.
     */
    private JDataSet mCurServiceNosDs;

    private CharSequence mLastClickText;

    private JDataSet mStockServDs;

    private JDataSet mFundServDs;

    private JDataSet mQuanZhengServDs;

    private JDataSet mBondServDs;

    private String fromActivity;
    
    /**
     * True unless the "f10isonerecord" setting is "2"; true shows content in a dialog here, false
     * hands each tap to InfoSerialsActivity.
     */
    private boolean isOneRecord=true;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.f10_activity);
        mLayout = (LinearLayout) findViewById(R.id.linear_layout_container1);

        Intent intent = getIntent();
        mStock = (Stock) intent.getSerializableExtra("stock_key");
        fromActivity=intent.getStringExtra("fromActivity");

        loadContextMenuButton(null);

        // Without a stock there is no kind to choose a section list by, so nothing is requested.
        if (mStock != null) {
            loadInfo();
        }
        
        // Read after loadInfo, but the section caches are still null at this point, so loadInfo
        // only sends a request and setServiceNoView, which reads this flag, runs later from
        // mHandler.
        String value = DBUtils.getInstance(getApplicationContext()).getContent("f10isonerecord");
        
        if("2".equals(value)){
        	isOneRecord = false;
        }
    }

    private void loadInfo() {
        // Picks the section list by code kind: fund uses "21"/"Y", kind 10 uses "22"/"Z", bond
        // uses "23"/"W", and anything else uses "20"/"X". A cached list is reused; otherwise a
        // progress dialog stays up until the 20018 reply.
        if (mStock.getCodeInfo().isFund()) {
            if (mFundServDs != null) {
                setServiceNoView(mFundServDs);
            } else {
                showProgressDialog();
                mLastSenderId = BusinessAPI.requestInfo("21", mHandler, "Y");
            }
        } else if (mStock.getCodeInfo().getKind() == 10) {
            // 权证
            if (mQuanZhengServDs != null) {
                setServiceNoView(mQuanZhengServDs);
            } else {
                showProgressDialog();
                mLastSenderId = BusinessAPI
                        .requestInfo("22", mHandler, "Z");
            }
        } else if (mStock.getCodeInfo().isBond()) {

            if (mBondServDs != null) {
                setServiceNoView(mBondServDs);
            } else {
                showProgressDialog();
                mLastSenderId = BusinessAPI.requestInfo("23", mHandler, "W");
            }
        } else {
            if (mStockServDs != null) {
                setServiceNoView(mStockServDs);
            } else {
                showProgressDialog();
                mLastSenderId = BusinessAPI.requestInfo("20", mHandler, "X");
            }
        }
    }

    private void setServiceNoView(JDataSet ds) {
        try {
            int dxServNo = ds.getIndexByName("l_service_no");
            int dxServName = ds.getIndexByName("vc_service_name");
            // Without both columns no button can be labelled or tagged, so the layout is left
            // empty.
            if ((dxServName == -1) || (dxServNo == -1)) {
                return;
            }
            // Button ids start at 1000 and go up by one per record.
            int count = 1000;
            String serviceNos = new String();
            String[][] records = ds.getRecords();
            for (String[] record : records) {
                Button button = Utils.getF10Button(count, record[dxServName],
                        getApplicationContext(), mClickListener);
                button.setTag(record[dxServNo]);
                mLayout.addView(button);
                // Builds a comma-joined list with a trailing comma; service numbers 5 and 7 give
                // "5,7,".
                serviceNos = serviceNos + record[dxServNo] + ",";
                ++count;
            }
            // The title request is only needed for the in-dialog mode, where its reply supplies
            // the serial numbers that dealViewClick looks up.
            if(isOneRecord){
            	 mLastSenderId = BusinessAPI.requestF10Title(mStock.getCode(), null, serviceNos, "0",
            			 "1" , mHandler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CharSequence getCustomeTitle() {
        return mStock != null ? "F10-" + mStock.getName() : "F10";
    }

    @Override
    public AdapterView.OnItemClickListener getMenuGridOnItemClickListener() {
        return null;
    }

    @Override
    public List<MenuItem> getMoreMenuItems() {
        return Tools.getF10MM();
    }

    @Override
    protected List<MenuItem> getContextMenuItems() {
        return Tools.getF10CM();
    }

    /**
     * Each tap either loads the content for this screen's dialog or passes the button's service
     * number and label to InfoSerialsActivity.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	if(isOneRecord){
        		  showProgressDialog();
                  dealViewClick(v);
        	}else{
        		Intent intent =new Intent();
         		intent.setClass(getApplicationContext(), InfoSerialsActivity.class);
         		Button btn=(Button)v;
         		intent.putExtra("info_service", (String)btn.getTag());
         		intent.putExtra("activity_title_key", btn.getText().toString());
         		intent.putExtra("info_code", mStock.getCode());
         		intent.putExtra("stock_key", mStock);
         		intent.putExtra("fromActivity", "F10Activity");
         		startActivity(intent);
        	}
        }
    };

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what 2 carries a dataset reply and -1 carries a transport error message; any
            // other value or payload is ignored.
            if (msg.obj instanceof ResultDataStruct) {
                ResultDataStruct ret = (ResultDataStruct) msg.obj;
                switch (msg.what) {
                case 2:
                    JDataSet ds = ret.ds;
                    if (ds.getError_no() == 0) {
                        // A stale reply, for example a section list that arrives after a content
                        // request was sent, is dropped here.
                        if (ds.getSenderId() != mLastSenderId)
                            return;
                        switch (ds.m_funcId) {
                        case 20524:
                            dismissProgressDialog();
                            // Takes the first record's vc_sub_content; with no records or no such
                            // column, the "no content" text is shown instead.
                            int textid = ds.getIndexByName("vc_sub_content");
                            String text = (textid != -1 && ds.m_records.length > 0)
                                    ? ds.m_records[0][textid] : "没有该栏目内容！";
                            showInfoDialog(text, mLastClickText);
                            break;

                        case 20526:
                            // If a tap came in before this list arrived, it was stored in
                            // mLaterDeal and is replayed now.
                            mCurServiceNosDs = ds;
                            if (mLaterDeal != null)
                                dealViewClick(mLaterDeal);
                            break;
                        case 20018:
                            // Caches the list by kind so that a later loadInfo can skip the
                            // request: fund, kind 10, and every other kind into mStockServDs.
                            setServiceNoView(ds);
                            if (mStock.getCodeInfo().isFund()) {
                                mFundServDs = ds;
                            } else if (mStock.getCodeInfo().getKind() == 10) {
                                mQuanZhengServDs = ds;
                            } else {
                                mStockServDs = ds;
                            }
                            dismissProgressDialog();
                            break;
                        }

                    } else {
                        // A server-side error number turns into the shared warning dialog with the
                        // server's text.
                        WaringDialogMessage = ds.getErrorInfo();
                        showDialog(DIALOG_WARNING);
                    }
                    break;
                case -1:
                    WaringDialogMessage = ret.m_errorMsg;
                    showDialog(DIALOG_WARNING);
                }
            }
        }
    };

    AlertDialog.Builder builder = null;

    /**
     * Builds a cancelable alert whose OK button only dismisses it; a new builder is made on every
     * call.
     */
    private void showInfoDialog(String text, CharSequence title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(text).setIcon(
                android.R.drawable.ic_dialog_alert).setCancelable(true);
        builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * If the title list is not loaded yet, the view is stored and mLastSenderId is left alone, so
     * the pending title reply still passes the sender check and can replay the tap.
     */
    private void dealViewClick(View v) {
        try {
            String tag = (String) v.getTag();
            mLastClickText = ((Button) v).getText();
            if (mCurServiceNosDs == null) {
                setRequestData(v);
            } else {
                int dxServNo = mCurServiceNosDs.getIndexByName("l_service_no");
                int dxSerial = mCurServiceNosDs.getIndexByName("l_serial_no");
                // Looks for the record whose service number equals the button tag and asks for
                // content by that record's serial number; the 20524 reply then closes the progress
                // dialog.
                if (dxServNo != -1) {
                    for (String[] record : mCurServiceNosDs.getRecords()) {
                        if (record[dxServNo].equals(tag)) {
                            mLastSenderId = BusinessAPI.requestF10Content(mStock.getCode(),
                                    record[dxSerial], mHandler);
                            return;
                        }
                    }
                    // No record matched, so the progress dialog opened by the tap is closed here
                    // instead of by a content reply.
                    dismissProgressDialog();
                    showInfoDialog("没有该栏目内容！", mLastClickText);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getWaringDialogMessage() {
        return WaringDialogMessage;
    }

    private View mLaterDeal = null;

    /**
     * Keeps only the latest deferred view; an earlier tap made before the title list arrived is
     * replaced.
     */
    protected void setRequestData(View v) {
        mLaterDeal = v;
    }

    /**
     * The positive button of the shared warning dialog does nothing beyond the dialog's own
     * dismissal.
     */
    @Override
    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        DialogInterface.OnClickListener dialogListen = new DialogInterface.OnClickListener() { // AlertDialog触发的事件

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }

        };
        return dialogListen;

    }

    @Override
    public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
        DialogInterface.OnClickListener dialogListen = new DialogInterface.OnClickListener() { // AlertDialog触发的事件

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog == builder) {
                    finish();
                }
            }

        };
        return dialogListen;

    }

    public Stock getStock() {
        return mStock;
    }
    /**
     * Back returns to FenshiActivity when opened from FenshiActivity or InfoSerialsActivity,
     * finishes when there is no origin, and does nothing for any other origin.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				if (fromActivity != null) {
		            if (fromActivity.equals("FenshiActivity")) {
		                homeBackButton();
		            } else if(fromActivity.equals("InfoSerialsActivity")){
		            	homeBackButton();
		            	}
		        } else {
		            finish();
		        }
				break;
		}
		return false;
	}
	/**
	 * Starts FenshiActivity for the same stock without finishing this activity; with no stock it
	 * does nothing.
	 */
	@Override
	protected void homeBackButton() {
		Stock tempStock = getStock();
		if (tempStock != null) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), FenshiActivity.class);
		intent.putExtra("stock_key", tempStock);
		startActivity(intent);
		}
	}

	/**
	 * Starts a fresh F10Activity for the same stock and finishes this one, with no origin extra
	 * set.
	 */
	private void backF10() {
		Stock tempStock = getStock();
		if (tempStock != null) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), F10Activity.class);
		intent.putExtra("stock_key", tempStock);
		startActivity(intent);
		finish();
		}
	}

	@Override
	protected View.OnClickListener getHomeBtnListener() {
		return mTitleButtonOnClickListener;
	}
	protected View.OnClickListener mTitleButtonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_button:
				// Same origins as the back key, except that an unknown origin finishes the
				// activity here.
				if (fromActivity != null) {
					if (fromActivity.equals("FenshiActivity")) {
						homeBackButton();

					} else if(fromActivity.equals("InfoSerialsActivity")){
						homeBackButton();
					} else {
						finish();
					}
				} else {
					finish();
				}
				break;
			}
		}
	};
}
