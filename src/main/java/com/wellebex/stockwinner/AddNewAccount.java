/*
 * Builds a form for adding a trading account: the user picks a trade type, a securities company, a
 * branch department and types an account number, and the result is saved to the "my_stock_key"
 * preferences. Choosing a supported trade type calls requestSecurtyCompany, whose reply reaches
 * mHandler and fillCompany, which fills s1. Selecting a company in s1 calls requestDepartment,
 * whose reply fills s2 through fillDepartment. companyIndex and departmentIndex record the spinner
 * picks that commitAccount later reads. Every request goes out through BusinessAPI with mHandler
 * as the reply target, so all list updates happen in handleMessage.
 */
package com.wellebex.stockwinner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TradeType;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.widget.MySoftKeyBoard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddNewAccount extends AbstractActivity {
	private EditText accountEdit;
	private Button okBtn;
	private Button cancelBtn;
	private String account;
	private String cureentType = "stock";// 当前添加帐号时的交易类型
											// 股票或期货

	private List<Company> companyList;
	private int companyIndex = -1; // 证券公司在companyList中的位置

	private List<Department> departmentList;
	private int departmentIndex = -1; // 营业部在departmentList中的位置

	private Spinner s1;
	private Spinner s2;
	private Spinner s3;// 交易类型

	/**
	 * Code of the company selected in s1, sent as the "branchcode" parameter when branch
	 * departments are requested.
	 */
	private String branchcode;
	private String departmentcode;
	private boolean isFirst = true;

	ScrollView sv;
	List<TradeType> types;
	private int curTradeTypeSelected;// 当前选中的交易帐号类型索引
	private TradeType curTradeType;

	
	/**
	 * Shared by both buttons: the OK button validates and commits, and any other view (the cancel
	 * button) just closes the screen.
	 */
	View.OnClickListener btnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == okBtn.getId()) {
				account = accountEdit.getText().toString();
				// An empty account stops the commit here; a non-empty one can still be dropped
				// silently by commitAccount if no company or department is selected yet.
				if (account.equals("")) {
					showToast("帐号不能为空");
					return;
				}

				commitAccount();
			} else {
				finish();
			}
		}
	};

	/**
	 * Company picks drive the department request, so every change of company reloads s2 for the
	 * current trade type.
	 */
	AdapterView.OnItemSelectedListener listener1 = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Guards against callbacks that fire after the lists were cleared for an unsupported
			// trade type.
			if (companyList == null || companyList.size() == 0) {
				return;
			}

			companyIndex = position;

			branchcode = companyList.get(position).branchcode;
			
			if (branchcode != null)
				requestDepartment(cureentType);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	/**
	 * The size check ignores positions that are out of range for the current department list, so
	 * departmentIndex always points into departmentList when it is set here.
	 */
	AdapterView.OnItemSelectedListener listener2 = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if (departmentList != null && departmentList.size() > position) {
				departmentIndex = position;

				departmentcode = departmentList.get(position).branchId;

			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};
	/**
	 * Only in effect until onWellebexCreate installs its own trade-type listener on s3, which
	 * replaces this one.
	 */
	AdapterView.OnItemSelectedListener listener3 = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if (departmentList != null && departmentList.size() > position) {
				departmentIndex = position;
				
				departmentcode = departmentList.get(position).branchId;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	/**
	 * Receives both request replies; a reply is only acted on when msg.obj is a ResultDataStruct,
	 * and any other message object is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj instanceof ResultDataStruct) {
				JDataSet ds = ((ResultDataStruct) msg.obj).ds;
				// A reply without a dataset (a failed request) shows its error text.
				if (ds == null) {
					dismissProgressDialog();
					showToast(((ResultDataStruct) msg.obj).m_errorMsg);
					return;
				}
				int type = ds.m_funcId;
				// A non-zero error number ends the request: the dialog is closed and the server's
				// error text is shown instead of filling a list.
				if (ds.getError_no() == 0) {
					switch (type) {
					// The company reply keeps the progress dialog open, because filling s1 leads
					// to a department request, and that reply closes the dialog.
					case -25451: // 40085 查询证券公司

						System.out.println("===================40085");
						fillCompany(ds);
						break;
					case -25450: // 40086 查询营业部

						System.out.println("===================40086");
						dismissProgressDialog();
						fillDepartment(ds);

						break;
					default:
						break;
					}
				} else {
					dismissProgressDialog();
					showToast(ds.getErrorInfo());
				}
			}
		}

		private String getBranchCode() {
			return null;
		}
	};
	
	/**
	 * Sets up the three spinners, loads the configured trade types, restores the last used
	 * trade-type index and starts the company request; with no trade types configured the screen
	 * closes at once.
	 */
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.add_newaccount);



		mPreferences = getSharedPreferences("my_stock_key", MODE_PRIVATE);
		s1 = (Spinner) findViewById(R.id.spinner1);
		s1.setOnItemSelectedListener(listener1);
		s2 = (Spinner) findViewById(R.id.spinner2);
		s2.setOnItemSelectedListener(listener2);

		s3 = (Spinner) findViewById(R.id.tradetypespinner);
		s3.setOnItemSelectedListener(listener3);
		
		// 获取支持的交易类型
		types = TzyjConfig.getTradeTypes(getApplicationContext());
		if(types.size()==0){
			showToast("未配置交易！");
			finish();
		}else{
			CharSequence[] typeNames = new CharSequence[types.size()];
			for (int i = 0; i < types.size(); i++)
				typeNames[i] = types.get(i).getTypeName();
			
			
			ArrayAdapter<CharSequence> tradetypeadapter = new ArrayAdapter<CharSequence>(
					AddNewAccount.this,
					android.R.layout.simple_spinner_item,typeNames);
			tradetypeadapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s3.setAdapter(tradetypeadapter);
			/*
		 * 获取当前使用的交易帐号类型
		 */
			String tradeType = DBUtils.getInstance(getApplicationContext())
					.getContent("tradetype");
			// A missing or non-numeric stored value leaves curTradeTypeSelected at 0.
			if (tradeType != null)
				try {
					curTradeTypeSelected = Integer.parseInt(tradeType);
				} catch (NumberFormatException e) {

				}
		
			// A stored index past the end of the list falls back to the first trade type; e.g.
			// index 3 with two types selects index 0.
			if (s3.getCount() > curTradeTypeSelected) {
				s3.setSelection(curTradeTypeSelected);
				
				curTradeType = types.get(curTradeTypeSelected);
			} else {
				s3.setSelection(0);
				curTradeType = types.get(0);
			}
			// Must run before the listener below is set and before the first request, since both
			// read cureentType.
			cureentType = getType(curTradeType.getTypeValue());
			
			// Replaces listener3. The guard below compares with the index restored above, so when
			// the spinner reports that same index after setup, no second company request is sent.
			s3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if(curTradeTypeSelected!=position){
						curTradeTypeSelected = position;
						if(types!=null){
							curTradeType = types.get(position);
							cureentType = getType(curTradeType.getTypeValue());
							// For an unsupported type the lists and indexes are reset, so
							// commitAccount refuses to save until a supported type is picked and
							// loaded again.
							if (cureentType.equals("none")) {
								companyList = null;
								departmentList = null;
								companyIndex = -1;
								departmentIndex = -1;
								showToast("目前不支持" + curTradeType.getTypeName());
							} else {
								requestSecurtyCompany(cureentType);
							}
						}
						
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			accountEdit = (EditText) findViewById(R.id.account);

			okBtn = (Button) findViewById(R.id.ok);
			cancelBtn = (Button) findViewById(R.id.cancel);

			okBtn.setOnClickListener(btnListener);
			cancelBtn.setOnClickListener(btnListener);
			// Same check as in the listener, for the initially selected trade type.
			if (cureentType.equals("none")) {
				showToast("目前不支持" + curTradeType.getTypeName());
			} else {
				requestSecurtyCompany(cureentType);
			}
			setSoftInputListener();
		}

		
	}
	/**
	 * Maps a trade-type value to the request type string: 1 gives "stock", 2 gives "futrue", and
	 * any other value gives "none", which callers treat as unsupported.
	 */
	private String getType(int tradeTypeValue){
		String type = "none";
		if(tradeTypeValue == 1){
			type = "stock";
		}else if(tradeTypeValue == 2){
			type = "futrue";
		}
		return type;
	}

	/**
	 * 键盘监听
	 * 
	 */
	private void setSoftInputListener() {
		sv = (ScrollView) this.findViewById(R.id.sv);
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.init(sv);
		mSoftKeyBoardForEditText.addEditViewListener(accountEdit);
	}

	/**
	 * 提交帐户
	 */
	private void commitAccount() {
		// Returns without a message when a company or department has not been chosen; an index of
		// -1 means nothing is selected.
		if (companyIndex < 0 || departmentIndex < 0
				|| departmentIndex >= departmentList.size())
			return;

		Company c = companyList.get(companyIndex);
		Department d = departmentList.get(departmentIndex);
		// Stored record is the eight company fields, the three department fields, the account and
		// the trade-type value, all joined with "&"; a value containing "&" would shift the fields
		// when split.
		String accountToSave = c.toString() + "&"
				+ d.toString() + "&" + account
				+ "&" + curTradeType.getTypeValue();
		// Only the entered account text is passed to the existence check, so the same number under
		// another company or trade type still counts as existing.
		if (Tools.existMyAccount(account, mPreferences)) {
			showToast("该帐号已存在");
			return;
		}
		Tools.saveMyAccount(accountToSave, mPreferences);
		showToast("添加成功");
		// The caller receives "account&typeValue" as the intent action, e.g. "123456&1" for a
		// stock account.
		setResult(RESULT_OK,	new Intent().setAction(account + "&" + curTradeType.getTypeValue()));
		finish();
	}

	/**
	 * 请求证券公司
	 * 
	 * @param curType
	 */
	public void requestSecurtyCompany(String curType) {
		// The dialog shown here is closed in mHandler, after the department reply or on an error.
		showProgressDialog();
		BusinessAPI.querySecurtyCompany(mHandler, NetManager.ConnType.Customer, curType);
	}

	/**
	 * 请求营业部
	 * 
	 * @param curType
	 */
	public void requestDepartment(String curType) {
		// Uses the branchcode field, so it must be called after a company selection has set it.
		showProgressDialog();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("branchcode", branchcode);
		BusinessAPI.queryBussiessDepartment(paramMap, mHandler,
				NetManager.ConnType.Customer, curType);
	}

	/**
	 * 填充证券公司
	 * 
	 * @param ds
	 */
	private void fillCompany(JDataSet ds) {
		// Column positions are looked up once by name and then used for every row of ds.m_records.
		int branchcodeDx = ds
				.getIndexByName("branchcode");
		int branchnameDx = ds
				.getIndexByName("branchname");
		int jzjyDx = ds.getIndexByName("jzjy");
		int defaultIdDx = ds.getIndexByName("defaultId");
		int ipAddressDx = ds.getIndexByName("ipAddress");
		int entrustwayDx = ds.getIndexByName("entrustway");
		int safetype = ds.getIndexByName("safetype");
		int cellIndex = ds.getIndexByName("cellIndex");
		companyList = new ArrayList<Company>();
		// A failure while reading a row keeps the companies parsed before it and shows a toast;
		// the spinner is still filled with those.
		try {
			for (int i = 0; i < ds.m_rows; i++) {
				Company c = new Company(ds.m_records[i][branchcodeDx],
						ds.m_records[i][branchnameDx],
						ds.m_records[i][jzjyDx],
						ds.m_records[i][defaultIdDx],
						ds.m_records[i][ipAddressDx],
						ds.m_records[i][entrustwayDx],
						ds.m_records[i][safetype],
						ds.m_records[i][cellIndex]);
				companyList.add(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法获取证券公司列表", Toast.LENGTH_LONG).show();
		}

		// Setting the new adapter triggers s1's selection callback, which calls requestDepartment
		// for the selected company.
		int size = companyList.size();
		String[] names = new String[size];
		for (int i = 0; i < size; i++) {
			names[i] = companyList.get(i).branchname;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s1.setAdapter(adapter);
		// An empty company list closes the screen, since no account can be added without a
		// company.
		if (companyList.size() == 0) {
			showToast("无证券公司列表");
			finish();
		}else
		branchcode = companyList.get(s1.getSelectedItemPosition()).branchcode;
	}

	/**
	 * 填充营业部
	 * 
	 * @param ds
	 */
	private void fillDepartment(JDataSet ds) {
		// Unlike fillCompany, row reads here are not wrapped in a try, so a bad row throws out of
		// handleMessage.
		int branchIdDx = ds.getIndexByName("branchId");
		int branchNameDx = ds.getIndexByName("branchName");
		int branchAddress = ds
				.getIndexByName("branchAddress");

		// A fresh list replaces the old one, so departments from a previous company never remain
		// in it.
		departmentList = new ArrayList<Department>();
		for (int i = 0; i < ds.m_rows; i++) {
			Department d = new Department(ds.m_records[i][branchIdDx],
					ds.m_records[i][branchNameDx], ds.m_records[i][branchAddress]);
			departmentList.add(d);
		}

		int size = departmentList.size();

		String[] names = new String[size];
		for (int i = 0; i < size; i++) {
			names[i] = departmentList.get(i).branchName;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s2.setAdapter(adapter);
		s2.setEnabled(true);
	}

	/**
	 * Branch department row; toString joins its three fields with "&" for the saved account
	 * record.
	 */
	public class Department {
		public String branchId;
		public String branchName;
		public String branchAddress;

		public Department(String branchId, String branchName,
				String branchAddress) {
			this.branchId = branchId;
			this.branchName = branchName;
			this.branchAddress = branchAddress;
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append(branchId);
			sb.append("&");
			sb.append(branchName);
			sb.append("&");
			sb.append(branchAddress);
			return sb.toString();
		}
	}

	/**
	 * Securities company row from the company query; toString joins all eight fields with "&" in
	 * constructor order.
	 */
	public class Company {
		public String branchcode; // 券商代码
		public String branchname; // 券商名称
		public String jzjy; // 集中交易
		public String defaultId;
		public String ipAddress; // ip地址
		public String entrustway; // 委托方式
		public String safetype; // 安全方式
		public String cellIndex;

		public Company(String branchcode, String branchname, String jzjy,
				String defaultId, String ipAddress, String entrustway,
				String safetype, String cellIndex) {
			this.branchcode = branchcode;
			this.branchname = branchname;
			this.jzjy = jzjy;
			this.defaultId = defaultId;
			this.ipAddress = ipAddress;
			this.entrustway = entrustway;
			this.safetype = safetype;
			this.cellIndex = cellIndex;
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append(branchcode);
			sb.append("&");
			sb.append(branchname);
			sb.append("&");
			sb.append(jzjy);
			sb.append("&");
			sb.append(defaultId);
			sb.append("&");
			sb.append(ipAddress);
			sb.append("&");
			sb.append(entrustway);
			sb.append("&");
			sb.append(safetype);
			sb.append("&");
			sb.append(cellIndex);
			return sb.toString();
		}

	}

}
