/*
 * Logs in to the trade connection with a client id and password. The click listener builds the
 * login parameters from the first configured trade type, sends the request and schedules a resend
 * after 15 seconds. Every message that reaches the handler cancels that pending resend and closes
 * the progress dialog. On success it opens DanBWDActivity and passes on whether the dbw_login
 * extra was set; the same flag also picks the screen title.
 */
package com.wellebex.stockwinner.margin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TradeType;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.widget.MySoftKeyBoard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBWLoginActivity extends AbstractActivity {
	public static final String KEY_TRADETYPE = "tradetype";
	TableRow commrow;
	TableRow captcha_row;
	private TextView mClientID;
	private EditText passwordET;
	private Button mOkBtn;
	protected SharedPreferences mPreferences;
	/**
	 * Chooses the screen title and the dbw extra passed to the next screen.
	 */
	private boolean dbwFlag = false;

	private TradeType lastTradeType;
	private TradeType curTradeType;

	private ProgressDialog progressDialog;
	ScrollView scrollView;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// A missing extra counts as true.
		dbwFlag = getIntent().getBooleanExtra("dbw_login", true);
		setContentView(R.layout.dbwlogin);
		loadViews();
		loadInitData();
	}
	
	/**
	 * Holds the id returned by the most recent login request.
	 */
	private int mLastSenderId = 0;
	/**
	 * The parameter maps are kept in fields so that mResendLogin can resend exactly the last
	 * request.
	 */
	private Map<String,String> jrParams = null;
	private Map<String,String> paramMap = null;
	/**
	 * Runs on mHandler's thread and does nothing once the activity is finishing.
	 */
	private final Runnable mResendLogin = new Runnable() {
		@Override
		public void run() {
			if(!DBWLoginActivity.this.isFinishing()) {
				mLastSenderId = BusinessAPI.requestJYlogin(paramMap,jrParams, mHandler,NetManager.ConnType.Trade);
			}
		}
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ok_button:
				String inputvalue;
				int isd = 1;
				paramMap = new HashMap<String,String>();
				// The branch number is fixed at 1001 for both op_branch_no and branch_no.
				String branchno = "1001";
				String account = mClientID.getText().toString();
				paramMap.put("entrust_safety", curTradeType.getEntrustsafety());
				paramMap.put("op_entrust_way",curTradeType.getOpentrustway());
				paramMap.put("entrust_way",curTradeType.getOpentrustway());
				paramMap.put("op_branch_no", branchno);
				paramMap.put("branch_no", branchno);
				String password = passwordET.getText().toString();
				// An empty account or password only shows a dialog; no request is sent and no
				// resend is scheduled.
				if(account.length() == 0 || password.length()==0){
					new AlertDialog.Builder(DBWLoginActivity.this).setMessage(R.string.longin_invalid_dialog_text).setPositiveButton(R.string.dialog_ok_btn_text,null).show();
					break;
				}
				progressDialog = ProgressDialog.show(DBWLoginActivity.this, null, "登录中...", true);
				progressDialog.setCancelable(true);
				// The input value has the form "content:type". With no login-input table it
				// defaults to "1:0", giving input_content 1 and content_type 0; otherwise it is
				// taken from row 1, column isd (1) of that table.
				if(curTradeType.getLoginInput()==null){
					inputvalue = "1:0";
				}else{
					inputvalue = curTradeType.getLoginInput()[1][isd];
				}
				
				String[] inputs = inputvalue.split(":");
				paramMap.put("input_content", inputs[0]);
				paramMap.put("password", password);
				paramMap.put("content_type", inputs[1]);
				paramMap.put("account_content", account);
				paramMap.put("identity_type","");
				paramMap.put("commpassword", "");
				paramMap.put("dyn_pwd", "");
				paramMap.put("op_station", Session.getOpStation(getApplicationContext()));
				
				jrParams = new HashMap<String, String>();
				jrParams.put("commpassword", "");
				jrParams.put("entrust_safety", curTradeType.getEntrustsafety());
				mLastSenderId = BusinessAPI.requestJYlogin(paramMap,jrParams, mHandler,NetManager.ConnType.Trade);
				// resend the login request after 15 seconds
				mHandler.removeCallbacks(mResendLogin);
				mHandler.postDelayed(mResendLogin, 15*1000);
				break;
				default: 
					break;
			}
		}
	};

	private void loadInitData() {
		Map<String,String> hashMap = Session.getInstance().getUserInfo();
		if(hashMap!=null){
			String tempClientId = hashMap.get("client_id");
			if(tempClientId!=null){
				setClientId(tempClientId);
			}
		}
		// The first configured trade type is used; when there are none, the activity shows a toast
		// and finishes.
		List<TradeType> types = TzyjConfig.getTradeTypes(getApplicationContext());
		if(types.size() == 0){
			showToast("未配置交易！");
			this.finish();
		}else{
			curTradeType = types.get(0);
		}
	}

	private void loadViews() {
		mClientID = (TextView)findViewById(R.id.clientID);
		passwordET = (EditText)findViewById(R.id.passwordet);
		mOkBtn = (Button)findViewById(R.id.ok_button);
		mOkBtn.setOnClickListener(mOnClickListener);
		
		// Attaches the app's own soft keyboard to the password field.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.addEditViewListener(passwordET);
	}
	
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
				// Any reply, whether success or error, stops the scheduled resend.
				mHandler.removeCallbacks(mResendLogin);
				if(progressDialog!=null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				ResultDataStruct ret = (ResultDataStruct)msg.obj;
				// A non-zero m_error shows its message; otherwise only what 1 is handled.
				if(ret.m_error!=0){
					Toast.makeText(DBWLoginActivity.this,ret.m_errorMsg,Toast.LENGTH_SHORT).show();
				}else{
					switch(msg.what){
					case 1:
						JDataSet ds = ret.ds;
						if(ds.m_returnCode == 0){
							// getIndexByName gives -1 when the reply has no fund_account column,
							// and the login is then treated as failed.
							int dx_facc = ds.getIndexByName("fund_account");
							if(dx_facc==-1){
								Toast.makeText(DBWLoginActivity.this, "柜台没有返回资金帐号！",Toast.LENGTH_SHORT).show();
								return ;
							}
							Intent intent = new Intent();
							// Only action 200 sets DanBWDActivity as the target, with dbw
							// mirroring dbwFlag.
							if(ds.getAction()==200){
								if(dbwFlag) {
									intent.putExtra("dbw", true);
								} else {
									intent.putExtra("dbw", false);
								}
								intent.setClass(getApplicationContext(), DanBWDActivity.class);
							}
							if(!DBWLoginActivity.this.isFinishing()) {
								startActivity(intent);
								showToast("登录成功！");
								String fundAcc = DBUtils.getInstance(getApplicationContext()).getContent("fund_account");
								// Stores the first row's fund_account only when nothing is stored
								// yet and the reply has at least one row; a stored value is never
								// overwritten.
								if(fundAcc==null&&dx_facc!=-1&&ds.getRow()!=0){
									DBUtils.getInstance(getApplicationContext()).replace("fund_account", ds.m_records[0][dx_facc], null);
								}
								finish();
							}
						} else {
							// On a failed return code the server's error text is shown and the
							// password field is cleared.
							String errorinfo = ds.getErrorInfo();
							Toast.makeText(DBWLoginActivity.this,errorinfo,Toast.LENGTH_SHORT).show();
							passwordET.setText("");
						}
						
						break;
					}
				}
		}
	};

	@Override
	public CharSequence getCustomeTitle() {
		return dbwFlag ? getResources().getString(R.string.rr_tjdbw) : getResources().getString(R.string.rr_fhdbw);
	}
	
	private void setClientId(String tempClientid){
		mClientID.setText(tempClientid);
	}
}
