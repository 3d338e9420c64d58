/*
 * Lets the user change one of several passwords. On creation it builds the list of password types
 * the user can pick. That list comes from a three-character flag string stored under pwdtype, or,
 * when that string is absent or not three characters long, from the trade type in the launching
 * intent. It then wires the views and the soft keyboard. The submit button checks the three fields
 * and sends the change request through BusinessAPI, with mHandler as the callback. The handler
 * reads mSubmitPwdType, stored at submit time, to decide whether the session's saved password must
 * follow the new value.
 */
package com.wellebex.stockwinner.st;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TradeType;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.MySoftKeyBoard;

import java.util.ArrayList;
import java.util.List;

public class PasswordActivity extends AbstractActivity{

	private Button mBtnCancel;
	private Button mBtnSubmit;
	
	private EditText mOldPwdET;
	private EditText mNewPwdET;
	private EditText mCheckPwdET;

	private Spinner mPwdTypeSpinner;
	/**
	 * Labels shown in the spinner; they are built in onWellebexCreate and must be set before
	 * loadViews creates the adapter from them.
	 */
	CharSequence[] pwdTypeArr = null;

	private int mTradeType = TradeType.STOCK;
	
	/**
	 * Label of the password type at the moment of submission, kept so the reply is matched to what
	 * was sent rather than to the spinner's current selection.
	 */
	private CharSequence mSubmitPwdType = null;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.st_password_activity);
		String pwdType = DBUtils.getInstance(getApplicationContext()).getContent("pwdtype");
		// Each position of the flag string enables one type, in the order trading, fund,
		// communication password. For example "101" yields trading and communication only, and
		// "000" yields an empty list.
		if(!TextUtils.isEmpty(pwdType) && pwdType.length() == 3){
			ArrayList<CharSequence> list = new ArrayList<CharSequence>();
			if(pwdType.charAt(0) == '1')
				list.add("交易密码");
			if(pwdType.charAt(1) == '1')
				list.add("资金密码");
			if(pwdType.charAt(2) == '1')
				list.add("通信密码");
			pwdTypeArr = new CharSequence[list.size()];
			list.toArray(pwdTypeArr);
		}else{
			// Fallback when no valid flag string is stored: margin trading offers the trading and
			// fund types, and any other trade type offers all three.
			mTradeType = getIntent().getIntExtra("keytradetype", TradeType.STOCK);
			if(mTradeType == TradeType.MARGIN)
				pwdTypeArr = new CharSequence[]{"交易密码", "资金密码"};
			else
				pwdTypeArr = new CharSequence[]{"交易密码", "资金密码", "通信密码"};
		}
		// Order matters here, because loadViews needs pwdTypeArr and setSoftInputListener needs
		// the EditTexts that loadViews looks up.
		loadViews();
        loadContextMenuButton(null);
        setSoftInputListener();
	}

	private void setSoftInputListener() {
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.init(sv);
    	mSoftKeyBoardForEditText.addEditViewListener(mOldPwdET);
    	mSoftKeyBoardForEditText.addEditViewListener(mNewPwdET);
    	mSoftKeyBoardForEditText.addEditViewListener(mCheckPwdET);
	}

	private void loadViews() {
        
        mOldPwdET = (EditText) findViewById(R.id.oldpwd);
        mNewPwdET = (EditText) findViewById(R.id.newpwd);
        mCheckPwdET = (EditText) findViewById(R.id.checkpwd);

        mBtnCancel = (Button) findViewById(R.id.cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mOldPwdET.setText("");
				mNewPwdET.setText("");
				mCheckPwdET.setText("");
				
				// Resets the spinner to its first entry, whichever type that is for the current
				// list.
				mPwdTypeSpinner.setSelection(0);
			}
        	
        });
        mPwdTypeSpinner = (Spinner) findViewById(R.id.pwdTypeSpinner);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,android.R.layout.simple_spinner_item,pwdTypeArr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mPwdTypeSpinner.setAdapter(adapter);
        
        mBtnSubmit = (Button) findViewById(R.id.submit_ok_button);
        mBtnSubmit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String oldpwd = mOldPwdET.getText().toString();
				String newpwd = mNewPwdET.getText().toString();
				String checkpwd = mCheckPwdET.getText().toString();
				// Checks run in order and stop at the first failure. Only the mismatch and
				// same-as-old cases clear the new and confirm fields; the old password is always
				// left in place.
				if(TextUtils.isEmpty(oldpwd)){
					showToast("请输入旧密码!");
				}else if(TextUtils.isEmpty(newpwd)){
					showToast("请输入新密码!");
				}else if(TextUtils.isEmpty(checkpwd)){
					showToast("请输入确认密码!");
				}else if(!newpwd.equals(checkpwd)){
					showToast("密码输入不一样,请重试!");
					mNewPwdET.setText("");
					mCheckPwdET.setText("");
				}else if(newpwd.equals(oldpwd)){
					showToast("新旧密码不能相同,请重试!");
					mNewPwdET.setText("");
					mCheckPwdET.setText("");
				}else{
					
					// With no selected view, for example when the type list is empty, the click
					// does nothing.
					View selectedView = mPwdTypeSpinner.getSelectedView();
					if(selectedView == null)
						return;
					CharSequence typename = ((TextView)selectedView).getText().toString();
					// Maps the label to the request code: communication gives 3, trading gives 2,
					// and anything else, which is the fund password, gives 1.
					String type;
					if(typename.equals("通信密码"))
						type = "3";
					else if(typename.equals("交易密码"))
						type = "2";
					else
						type = "1";
					showProgressDialog();
					mSubmitPwdType = typename;
					BusinessAPI.changePassword(oldpwd, newpwd, type, mHandler, Session.getConnType());
				}
			}
        	
        });
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.menu_mima);
	}

	private Handler mHandler = new Handler() {
	    @Override
		public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        // Only ResultDataStruct replies are handled, and the progress dialog is closed before
	        // the outcome is examined.
	        if (msg.obj instanceof ResultDataStruct) {
	        	dismissProgressDialog();
                ResultDataStruct ret = (ResultDataStruct) msg.obj;
	            if (msg.what == 1) {
            		JDataSet ds = ret.ds;
	            	// A nonzero error number shows the server's error text in a cancelable alert
	            	// and leaves the input fields unchanged.
	            	if (ds.getError_no() != 0) {                    		
	 		            WaringDialogMessage = ds.getErrorInfo();
	 		            AlertDialog.Builder alert = new AlertDialog.Builder(PasswordActivity.this)
	 		             .setMessage(WaringDialogMessage)
	 		             .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	 		                public void onClick(DialogInterface arg0, int arg1) {
	 		                	arg0.dismiss();
	 		                }
	 		            });
	 		            alert.setCancelable(true);
	 		            alert.setTitle("提示");
	 		            alert.setIcon(android.R.drawable.ic_dialog_alert);
	 		            alert.show();
	               }else {
	            	   // Replies are told apart by function id. For ids 201 and 28018, a non-blank
	            	   // server message replaces the default success text.
	            	   switch(ds.m_funcId){
	            	   case 201:
	            		   String tips = "修改密码成功！";
	            		   if(ds.getErrorInfo() != null && ds.getErrorInfo().trim().length() != 0){
	            			   
	            			   tips = ds.getErrorInfo().trim();
	            		   }
	            		   // Only a trading password change updates the session's stored password.
	            		   // It must read mNewPwdET before the fields are cleared below.
	            		   if(mSubmitPwdType.equals("交易密码"))
	            			   Session.getInstance().getUserInfo().put("password",mNewPwdET.getText().toString());
	            		   mOldPwdET.setText("");
	        			   mNewPwdET.setText("");
	        			   mCheckPwdET.setText("");
	        			   showToast(tips);
	        			   break;
	            	   // This id shows a fixed communication-password success message, ignores any
	            	   // server text and does not touch the session.
	            	   case -533:
	            		   String string1 = "修改通信密码成功！";
	            		   mOldPwdET.setText("");
    					   mNewPwdET.setText("");
    					   mCheckPwdET.setText("");
    					   showToast(string1);
    					   break;
	            	   case 28018:
	            		   String string = "修改密码成功！";
	            		   if(ds.getErrorInfo() != null && ds.getErrorInfo().trim().length()!=0){
	            			   string = ds.getErrorInfo().trim();
	            		   }
	            		   if(mSubmitPwdType.equals("交易密码"))
	            			   Session.getInstance().getUserInfo().put("password",mNewPwdET.getText().toString());
	            		   mOldPwdET.setText("");
    					   mNewPwdET.setText("");
    					   mCheckPwdET.setText("");
    					   showToast(string);
    					   break;
	            	   }
	               }
	            }
	        }
	    }
	};

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getZongHeZiXunCM();
	}
	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getZongHeZiXunMM();
	}
 
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		System.out.println("===================="+newConfig);
		newConfig.keyboard = Configuration.KEYBOARDHIDDEN_YES;
		super.onConfigurationChanged(newConfig);
	}

}
