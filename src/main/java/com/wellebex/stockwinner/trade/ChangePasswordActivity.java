/*
 * Screen that takes the old password and two copies of a new one, checks them locally and reports
 * by toast. onWellebexCreate inflates the layout, then loadViews binds the fields and the OK
 * button. Only after that does setSoftInputListener attach the custom keyboard to the three
 * fields, which must already be bound. No request is sent: a valid entry only shows a toast.
 */
package com.wellebex.stockwinner.trade;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.widget.MySoftKeyBoard;

public class ChangePasswordActivity extends AbstractActivity {
	
	private EditText mOldPasswordET;
	private EditText mNewPassword1ET;
	private EditText mNewPassword2ET;
	private Button mOkButton;
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.change_password_activity);
		loadViews();
		setSoftInputListener();
	}
	
	private void setSoftInputListener(){
		ScrollView sv = (ScrollView)findViewById(R.id.sv);
		// mSoftKeyBoardForEditText is an inherited field; init is given the scroll view before the
		// fields are registered.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this,0);
		mSoftKeyBoardForEditText.init(sv);
		mSoftKeyBoardForEditText.addEditViewListener(mOldPasswordET);
		mSoftKeyBoardForEditText.addEditViewListener(mNewPassword1ET);
		mSoftKeyBoardForEditText.addEditViewListener(mNewPassword2ET);
	}
	
	private void changePassword(){
		//TODO 请求修改密码
		String oin = mOldPasswordET.getText().toString();
		String nin1 = mNewPassword1ET.getText().toString();
		String nin2 = mNewPassword2ET.getText().toString();
		// Checks run in order: empty old password, then either new field empty, then a mismatch;
		// only the first failing check is reported.
		if(TextUtils.isEmpty(oin)){
			showToast("请输入旧密码!");
		}else if(TextUtils.isEmpty(nin2)||TextUtils.isEmpty(nin1)){
			showToast("请输入新密码!");
		}else{
			if(!nin2.equals(nin1)){
				showToast("密码输入不一样,请重试!");
				// On a mismatch both new-password fields are cleared, and the old password is
				// kept.
				mNewPassword1ET.setText("");
				mNewPassword2ET.setText("");
			}else{
				showToast("修改密码");
			}
		}
	}
	
	private void loadViews(){
		mOldPasswordET = (EditText)findViewById(R.id.old_password);
		mNewPassword1ET = (EditText)findViewById(R.id.new_password1);
		mNewPassword2ET = (EditText)findViewById(R.id.new_password2);
		mOkButton = (Button)findViewById(R.id.ok_button);
		mOkButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changePassword();
			}
		});
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "密码修改";
	}
	
}
