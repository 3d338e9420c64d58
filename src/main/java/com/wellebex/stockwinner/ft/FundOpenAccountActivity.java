/*
 * Runs the fund account-opening form. On create it binds the views, fills the fixed-choice
 * spinners and sends two requests, for the fund company list and for the user's information. Both
 * replies come back to mHandler as message what 1 and are told apart by the dataset's function id.
 * The user-info reply (415) is kept in mUserInfo and prefills the form; the company reply (7417)
 * is kept in mFundCompanyInfo and fills the register department spinner. The OK button runs
 * openAccount, which needs both datasets and sends the open request; its reply (7418) shows either
 * a success dialog that closes the screen or a warning.
 */
package com.wellebex.stockwinner.ft;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.widget.MySoftKeyBoard;

import java.util.HashMap;
import java.util.Map;

public class FundOpenAccountActivity extends AbstractActivity {
	/**
	 * Set only when the 415 reply holds exactly one row, and null until then, which openAccount
	 * reports as missing user information.
	 */
	private JDataSet mUserInfo;
	/**
	 * Rows are in the same order as the register department spinner entries, so a spinner position
	 * is also a record index here.
	 */
	private JDataSet mFundCompanyInfo; // 基金公司信息
	private Spinner mRegisterDepartmentSpinner; // 注册部门
	private EditText mClientNumberET; // 客户姓名
	private Spinner mIdTypeSpinner; // 证件类型
	private EditText mIdNumberET; // 证件号码
	private EditText mPostCodeET; // 邮政编码
	private EditText mFaxNumberET; // 传真号码
	private EditText mCellNumberET; // 移动电话
	private EditText mTelNumberET; // 住宅电话
	private Spinner mClientOccupationSpinner; // 职业
	private Spinner mClientSexSpinner; // 性别
	private Spinner mClientEarningSpinner; // 月收入
	private Spinner mClientEducationSpinner; // 学历
	private Spinner mClientStatement1Spinner; // 对账单寄送方式
	private Spinner mClientStatement2Spinner; // 认购到期
	private Button mOkButton; // 开户

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fund_open_account_activity);
		// Must run first, because the calls below set adapters and listeners on the fields it
		// assigns.
		loadViews();
		// The spinners are filled at once, but the two queries answer later through mHandler, so
		// mUserInfo and mFundCompanyInfo may still be null if the user presses OK early.
		loadInitDate();
		setSoftInputListener();
	}

	/**
	 * 设置软键盘监听器
	 */
	private void setSoftInputListener() {
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		// mSoftKeyBoardForEditText is inherited, and each call replaces it with a keyboard bound
		// to this screen's scroll view.
		mSoftKeyBoardForEditText =  new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.init(sv);
		// The ID number field is not registered, since the 415 reply may lock it.
		mSoftKeyBoardForEditText.addEditViewListener(mClientNumberET);
		mSoftKeyBoardForEditText.addEditViewListener(mPostCodeET);
		mSoftKeyBoardForEditText.addEditViewListener(mFaxNumberET);
		mSoftKeyBoardForEditText.addEditViewListener(mCellNumberET);
		mSoftKeyBoardForEditText.addEditViewListener(mTelNumberET);
	}

	// 开户
	private void openAccount() {
		Map<String, String> paramMap = new HashMap<String, String>();
		// Cleared on every attempt. Each failure branch below sets it before showDialog(DIALOG_WARNING).
		WaringDialogMessage = null;
		// Checks run in order, so only the first failure is reported; a selected position of -1
		// means the spinner has no adapter or no entries, for example when the company reply
		// lacked an exchange_name column.
		if (mUserInfo == null) {
			WaringDialogMessage = "无用户信息,请重新开户！";
			showDialog(DIALOG_WARNING);
		} else if (mFundCompanyInfo == null
				|| mRegisterDepartmentSpinner.getSelectedItemPosition() < 0) {
			WaringDialogMessage = "无基金公司信息,请重新开户！";
			showDialog(DIALOG_WARNING);
		} else {
			// Every column of the user's first record goes into the request, and later puts with
			// the same key replace those values.
			for (int i = 0; i < mUserInfo.m_cols; i++) {
				paramMap.put(mUserInfo.m_fields[i], mUserInfo.m_records[0][i]);
			}
			// For example, position 2 selects the third company record, since the spinner adapter
			// was built from m_records in order.
			int selected = mRegisterDepartmentSpinner
					.getSelectedItemPosition();
			int dx_fc = mFundCompanyInfo.getIndexByName("fund_company");
			paramMap
					.put("fund_company", mFundCompanyInfo.m_records[selected][dx_fc]);
			// The raw 0-based position is sent: 身份证 gives "0" and 外国护照 gives "6".
			paramMap
					.put("id_kind", String.valueOf(mIdTypeSpinner
							.getSelectedItemPosition()));
			// Only the postal code is required; fax and both phone numbers may be sent as empty
			// strings.
			if (mPostCodeET.getText().length() == 0) {
				WaringDialogMessage = "邮政编码不能为空！";
				showDialog(DIALOG_WARNING);
			} else {
				paramMap.put("zipcode", mPostCodeET.getText().toString());
				paramMap.put("fax", mFaxNumberET.getText().toString());
				paramMap.put("mobiletelephone", mCellNumberET.getText()
						.toString());
				paramMap.put("home_tel", mTelNumberET.getText().toString());
				// Occupation is sent 1-based: 政府部门 gives "1" and 其他 gives "8".
				paramMap
						.put("vocation", String.valueOf(mClientOccupationSpinner
								.getSelectedItemPosition() + 1));
				// Sex is 0-based: 男 gives "0" and 女 gives "1".
				paramMap.put("sex", String.valueOf(mClientSexSpinner
						.getSelectedItemPosition()));
				// Income is 0-based: 500以下 gives "0" and 10000以上 gives "6".
				paramMap.put("income", String.valueOf(mClientEarningSpinner
						.getSelectedItemPosition()));
				// Education is 1-based: 初中及以下 gives "1" and 硕士及以上 gives "4".
				paramMap.put("edu_level", String.valueOf(mClientEducationSpinner
						.getSelectedItemPosition() + 1));
				// The statement option is 1-based: 不寄送 gives "1" and 一年 gives "5".
				paramMap.put("statementflag",
						String.valueOf(mClientStatement1Spinner
								.getSelectedItemPosition() + 1));
				// The expiry option is 0-based: 取消 gives "0" and 顺延 gives "1".
				paramMap.put("JJSHFS", String.valueOf(mClientStatement2Spinner
						.getSelectedItemPosition()));
				// The dialog is closed by the 7418 branch of mHandler or by its transport-failure
				// branch.
				showProgressDialog();
				BusinessAPI.openFundUser(paramMap, mHandler);
			}
		}
	}

	/**
	 * 加载初始数据
	 */
	private void loadInitDate() {
		// One progress dialog covers both queries; the 415 reply or a transport failure closes it,
		// but the 7417 reply does not.
		showProgressDialog();
		// 获取公司信息
		BusinessAPI.queryFundCompanyInfo(mHandler);
		// 获取用户信息
		BusinessAPI.queryUserInfo(mHandler, NetManager.ConnType.Trade);
		// 职业
		CharSequence[] OccupationEntities = {"政府部门", "教科文", "金融", "商贸",
				"房产地", "制造业", "自由职业", "其他"};
		// The order of each choice array fixes the codes that openAccount sends, so reordering
		// entries changes what the server receives.
		ArrayAdapter<CharSequence> occupationAdapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, OccupationEntities);
		occupationAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mClientOccupationSpinner.setAdapter(occupationAdapter);
		// 性别
		CharSequence[] sexEntities = {"男", "女"};
		ArrayAdapter<CharSequence> sexAdapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, sexEntities);
		sexAdapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		mClientSexSpinner.setAdapter(sexAdapter);
		// 收入范围
		CharSequence[] earningEntities = {"500以下", "500-1000",
				"1000-2000", "2000-3000", "3000-4000", "5000-10000",
				"10000以上",};
		ArrayAdapter<CharSequence> earningAdapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, earningEntities);
		earningAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mClientEarningSpinner.setAdapter(earningAdapter);
		// 教育情况
		CharSequence[] educationEntities = {"初中及以下", "高中/中专", "大专到本科",
				"硕士及以上"};
		ArrayAdapter<CharSequence> educationAdapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, educationEntities);
		educationAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mClientEducationSpinner.setAdapter(educationAdapter);
		// 对账单寄送方式
		CharSequence[] statement1Entities = {"不寄送", "按月", "按季",
				"半年", "一年"};
		ArrayAdapter<CharSequence> statement1Adapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, statement1Entities);
		statement1Adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mClientStatement1Spinner.setAdapter(statement1Adapter);
		// 认购到期
		CharSequence[] statement2Entities = {"取消", "顺延"};
		ArrayAdapter<CharSequence> statement2Adapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, statement2Entities);
		statement2Adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mClientStatement2Spinner.setAdapter(statement2Adapter);
		// 证件类型
		CharSequence[] idTypeEntities = {"身份证", "护照", "军官证", "士兵证",
				"回乡证", "户口本", "外国护照", "其他"};
		ArrayAdapter<CharSequence> idTypeAdapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, idTypeEntities);
		idTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mIdTypeSpinner.setAdapter(idTypeAdapter);
	}

	/**
	 * 加载控件
	 */
	private void loadViews() {
		mRegisterDepartmentSpinner = (Spinner) findViewById(R.id.register_department_spinner);
		mClientNumberET = (EditText) findViewById(R.id.client_number_et);
		mIdTypeSpinner = (Spinner) findViewById(R.id.id_type_spinner);
		mIdNumberET = (EditText) findViewById(R.id.id_number_et);
		mPostCodeET = (EditText) findViewById(R.id.post_code_et);
		mFaxNumberET = (EditText) findViewById(R.id.fax_number_et);
		mCellNumberET = (EditText) findViewById(R.id.cell_number_et);
		mTelNumberET = (EditText) findViewById(R.id.tel_number_et);
		mClientOccupationSpinner = (Spinner) findViewById(R.id.client_occupation_spinner);
		mClientSexSpinner = (Spinner) findViewById(R.id.client_sex_spinner);
		mClientEarningSpinner = (Spinner) findViewById(R.id.client_earning_spinner);
		mClientEducationSpinner = (Spinner) findViewById(R.id.client_education_spinner);
		mClientStatement1Spinner = (Spinner) findViewById(R.id.client_statement1_spinner);
		mClientStatement2Spinner = (Spinner) findViewById(R.id.client_statement2_spinner);
		mOkButton = (Button) findViewById(R.id.fund_ok_button);
		// The button is wired here, so openAccount can run before either query has answered.
		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAccount();
			}
		});
	}

	/**
	 * A field initializer, so it already exists when onWellebexCreate passes it to the requests.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 1 is handled, and other messages are ignored.
			switch (msg.what) {
			case 1:
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				JDataSet ds;
				// A non-zero m_error is a transport failure; a zero value still needs the
				// dataset's own error check below.
				if (ret.m_error == 0) {
					ds = ret.ds;
					// Function ids other than the three below fall through without any effect.
					switch (ds.m_funcId) {
					case 415: // 获取用户信息
						dismissProgressDialog();
						if (ds.getError_no() == 0) {
							int index = -1;
							// A reply with zero rows or with several rows is dropped, leaving
							// mUserInfo null.
							if (ds.m_rows == 1) {
								String[] record = ds.m_records[0];
								mUserInfo = ds;
								// Each column is optional: -1 means it is absent and the field
								// keeps its current text.
								index = ds.getIndexByName("client_name");
								if (index != -1) {
									mClientNumberET.setText(record[index]);
									// Name and ID are locked once filled, while the postcode and
									// phone fields stay editable after prefilling.
									mClientNumberET.setEnabled(false);
									mClientNumberET.setClickable(false);
								}
								index = ds.getIndexByName("id_no");
								if (index != -1) {
									mIdNumberET.setText(record[index]);
									mIdNumberET.setClickable(false);
									mIdNumberET.setEnabled(false);
								}
								index = ds.getIndexByName("zipcode");
								if (index != -1) {
									mPostCodeET.setText(record[index]);
								}
								index = ds.getIndexByName("mobiletelephone");
								if (index != -1) {
									mCellNumberET.setText(record[index]);
								}
								// The phonecode column goes into the home phone field, which
								// openAccount sends back as home_tel.
								index = ds.getIndexByName("phonecode");
								if (index != -1) {
									mTelNumberET.setText(record[index]);
								}
							}
						} else {
							showToast(ds.getErrorInfo());
						}
						break;
					case 7417: // 获取公司信息
						// The dataset is stored before the column check, so without exchange_name
						// the spinner gets no adapter and openAccount sees position -1.
						mFundCompanyInfo = ds;
						int dx_fcn = mFundCompanyInfo
								.getIndexByName("exchange_name");
						if (dx_fcn != -1) {
							// One entry per record, in record order; for example, three rows give
							// three spinner entries at positions 0, 1 and 2.
							CharSequence[] arr = new CharSequence[mFundCompanyInfo.m_rows];
							int count = 0;
							for (String[] record : mFundCompanyInfo.m_records) {
								arr[count++] = record[dx_fcn];
							}
							ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
									FundOpenAccountActivity.this,
									android.R.layout.simple_spinner_item, arr);
							adapter
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							mRegisterDepartmentSpinner.setAdapter(adapter);
						}
						break;
					case 7418: // 开户
						dismissProgressDialog();
						// Success shows a dialog whose 确定 button finishes the activity; a failure
						// keeps the form open with the server's message.
						if (ds.getError_no() == 0) {
							new AlertDialog.Builder(FundOpenAccountActivity.this)
									.setTitle(R.string.ft_kaihu)
									.setNegativeButton(
											"确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													finish();
												}
											})
									.setIcon(android.R.drawable.ic_menu_agenda)
									.setMessage("基金开户成功").show();
						} else {
							WaringDialogMessage = ds.getErrorInfo();
							showDialog(DIALOG_WARNING);
						}
						break;
					}
				} else {
					// Transport-level failure: the progress dialog is closed and the message is
					// shown, whichever request it was.
					dismissProgressDialog();
					showToast(ret.m_errorMsg);
				}
			}
		}
	};

	@Override
	public CharSequence getCustomeTitle() {
		// The title comes from the same string resource as the success dialog.
		return getResources().getString(R.string.ft_kaihu);
	}
}
