/*
 * Screen that sends one stock order to a counterparty, in one of two modes chosen by the "dbw"
 * intent extra. On start it fills the account spinner from the session's cached stock accounts, or
 * requests them, and prefills the counterparty fund account with the user's own. Typing a
 * six-character code selects the matching account, looks up the code's info and requests user
 * info, stock accounts and a volume query (rqwtdm). The OK button validates the form and sends
 * dbwtjfh. Every reply comes back through mHandler, which can resume a query that was waiting for
 * stock accounts.
 */
package com.wellebex.stockwinner.margin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.TextSizeListener;
import com.wellebex.stockwinner.util.TextViewWatcher;
import com.wellebex.stockwinner.widget.MySoftKeyBoard;

import java.util.HashMap;
import java.util.Map;

/**
 * 单笔提交与返回界面
 */
public class DanBWDActivity extends AbstractActivity {
	/**
	 * Read once in onWellebexCreate from the "dbw" extra, false when absent. It picks the title,
	 * the gh_type sent with the order and the success toast.
	 */
	private boolean bs = false; // true为单笔推荐,false为单笔返回
	/**
	 * Set when setEnableVol had to request stock accounts first; the action 407 reply calls
	 * setEnableVol again and clears it.
	 */
	protected boolean needenableset = false;// 需要设置
	
	/**
	 * Spinner positions line up with the columns of the session's stock account table, so the
	 * selected position indexes row 1 to get the account number that is sent.
	 */
	private Spinner mStockAccountSpinner;
	private CodeInfo mCodeInfo;
	/**
	 * Filled in selectStockAccount from the typed code and sent as exchange_type in both the
	 * volume query and the order.
	 */
	private String mCurExchangeType;
	private Map<String, String> mUserInfo = null;
	
	private EditText mStockCodeET;
	private TextView mStockName;
	private EditText mDFZJAccount;
	private EditText mDFGDAccount;
	private EditText mShuLiang;
	private EditText mDFXWAccont;
	/**
	 * Works like needenableset, but for doTrade. The 407 reply reruns doTrade, which validates the
	 * form again before sending.
	 */
	private boolean needtradeset = false;// 交易前需先获取证券账户
	private Button mOkBtn;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		bs = getIntent().getBooleanExtra("dbw", false);
		setContentView(R.layout.dbw_activity);
		loadViews();
		loadInitData();
	}

	@Override
	public CharSequence getCustomeTitle() {
		return bs ? getResources().getString(R.string.rr_dbwdtj) : getResources().getString(R.string.rr_dbwdfh);
	}

	private void loadViews() {
		mStockAccountSpinner = (Spinner) findViewById(R.id.myStockAccountSp);
		mStockName = (TextView) findViewById(R.id.name_tv);
		mStockCodeET = (EditText) findViewById(R.id.code_et);
		mDFZJAccount = (EditText) findViewById(R.id.duiFangZiJinAccount);
		mDFGDAccount = (EditText) findViewById(R.id.duiFangGuDongAccount);
		mDFXWAccont = (EditText) findViewById(R.id.duiFangXiWei);
		mShuLiang = (EditText) findViewById(R.id.shuLiang);
		mOkBtn = (Button) findViewById(R.id.ok_button);
		
		// The custom soft keyboard is attached only to the code and quantity fields.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(DanBWDActivity.this, 0);
		mSoftKeyBoardForEditText.addEditViewListener(mStockCodeET);
		mSoftKeyBoardForEditText.addEditViewListener(mShuLiang);
	}

	private void loadInitData() {
		// Passing true allows a progress dialog and a MarginTrade request when no accounts are
		// cached; the spinner is then filled when the 407 reply arrives.
		setStockAccount(true);
		
		// 设置对方资金账号
		String dfzjAccount = (String) Session.getInstance().getUserInfo().get("fund_account");
		// The user can still edit this prefilled value; doTrade requires it to be non-empty.
		mDFZJAccount.setText(dfzjAccount);
		
		// The watcher is built with a length of 6, matching the six-character check in
		// codeSizeChangeListener.
		TextViewWatcher codeTVW = new TextViewWatcher(InputType.TYPE_CLASS_TEXT, 6);
		codeTVW.setTextSizeListener(codeSizeChangeListener);
		mStockCodeET.addTextChangedListener(codeTVW);//输入完成后监听
		mStockCodeET.setSingleLine();
		
		mOkBtn.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * 输入完成后重新读取证券账户
	 */
	private TextSizeListener codeSizeChangeListener = new TextSizeListener() {
		@Override
		public void handler(CharSequence s) {
			// 输入6位后根据代码取到交易所及对应的证券账户
			if (s.length() == 6 && isValidCode()) {
				String code = s.toString();
				// The adapter is still null if the first setStockAccount found nothing cached;
				// calling with false fills it if accounts have arrived since, without a new
				// request or dialog.
				if (mStockAccountSpinner.getAdapter() == null) {
					setStockAccount(false);
				}
				selectStockAccount(code);
				// Both replies go to mHandler. Once accounts are stored, a 407 reply fills the
				// counterparty shareholder account and seat fields from its first row.
				BusinessAPI.getStockAccount(mHandler, NetManager.ConnType.Trade);
				BusinessAPI.queryUserInfo(mHandler, NetManager.ConnType.Trade);

				mShuLiang.setText("");
				doClearData();
				mCodeInfo = QuoteConfig.getCodeInfo(getApplicationContext(), code);
				// Even when the quote config has no entry for the code, the code is kept in a bare
				// CodeInfo, so the volume query and the order can still be sent.
				if (mCodeInfo == null) {
					mStockName.setText("");
					showToast("股票代码在行情服务器中不存在,请确认!");
					mCodeInfo = new CodeInfo();
					mCodeInfo.setCode(code);
				} else {
					mStockName.setText(mCodeInfo.getCodeName());
					// An index clears mCodeInfo, so the volume query below is skipped.
					if (mCodeInfo.isIndex()) {
						showToast("指数不能进行买卖,请重新输入!");
						mCodeInfo = null;
						doClearData();
					}
				}
				if (mCodeInfo != null) {
					setEnableVol();
				}
			}
		}
	};

	private void doClearData() {

		String EMPTY = "";
		mShuLiang.setText(EMPTY);
	}

	private void doClearDataSuccessful() {
		String EMPTY = "";
		mStockName.setText(EMPTY);
		mStockCodeET.setText(EMPTY);
		mShuLiang.setText(EMPTY);
		mDFGDAccount.setText(EMPTY);
		mDFXWAccont.setText(EMPTY);
	}

	/**
	 * 设置证券账户下拉列表,无缓存时按需请求
	 */
	private void setStockAccount(boolean user_action) {
		// Row 0 holds exchange codes and row 1 holds account numbers, paired by column.
		CharSequence[][] oaccount = Session.getInstance().getStockAccounts();
		if (oaccount == null) {
			if (user_action) {
				showProgressDialog();
				BusinessAPI.getStockAccount(mHandler, NetManager.ConnType.MarginTrade);
			}
		} else {
			int length = oaccount[0].length;
			CharSequence[] DFOaccount = new CharSequence[length];
			for (int i = 0; i < length; i++) {
				// Each entry reads as the market name, a dash, then the account number.
				DFOaccount[i] = GMethod.getMarketName(oaccount[0][i]).toString() + "-" + oaccount[1][i];
			}
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, DFOaccount);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mStockAccountSpinner.setAdapter(adapter);
		}
	}

	protected void selectStockAccount(String code) {
		mCurExchangeType = TzyjConfig.getCodeExchInstance(getApplicationContext()).getExchangeType(code);
		// A copy: the session's own user info keeps no exchange type for its later requests.
		mUserInfo = new HashMap<String, String>(Session.getInstance().getUserInfo());
		mUserInfo.put("exchange_type", mCurExchangeType);
		CharSequence[][] stock_account = Session.getInstance().getStockAccounts();
		// Without cached accounts, the exchange type is still recorded, but the spinner selection
		// is left unchanged.
		if(stock_account == null)
			return;
		for (int i = 0; i < stock_account[0].length; i++) {
			// The first account whose exchange matches is selected; if none matches, the selection
			// stays where it was.
			if (stock_account[0][i].equals(mCurExchangeType)) {
				mStockAccountSpinner.setSelection(i);
				return;
			}
		}
	}

	/**
	 * 设置是否能取到
	 */
	private void setEnableVol() {
		CharSequence[][] stockaccount = Session.getInstance().getStockAccounts();
		if (stockaccount == null) {
			needenableset = true;
			showProgressDialog();
			BusinessAPI.getStockAccount(mHandler, NetManager.ConnType.MarginTrade);
		} else {
			// The volume query sends the code, exchange type, entrust_prop "0" and the account at
			// the spinner's position.
			Map<String, String> pm = new HashMap<String, String>();
			pm.put("stock_code", mCodeInfo.getCode());
			pm.put("exchange_type", mCurExchangeType);
			pm.put("entrust_prop", "0");
			pm.put("stock_account", stockaccount[1][mStockAccountSpinner.getSelectedItemPosition()].toString());
			showProgressDialog();
			BusinessAPI.rqwtdm(pm, mHandler);
		}
	}

	/**
	 * 点击确认后的操作
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.ok_button:
				doTrade();
				break;
			}
		}
	};

	/**
	 * 点击确认后校验输入并提交单笔委托
	 */
	private void doTrade() {
		// Fields are checked in this order, and the first failing one stops with its toast.
		CharSequence code = mStockCodeET.getText();
		if (TextUtils.isEmpty(code)) {
			showToast(R.string.codeisnull);
			return;
		}
		String amount = mShuLiang.getText().toString();
		if (TextUtils.isEmpty(amount)) {
			showToast(R.string.amountisnull);
			return;
		} else {
			try {
				// This only checks that the text parses: "100" passes and "abc" fails. The
				// unparsed text is what is sent as occur_amount.
				Double.parseDouble(amount);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				showToast(R.string.amountiserror);
				return;
			}
		}

		String xiwei = mDFXWAccont.getText().toString();
		if (TextUtils.isEmpty(xiwei)) {
			showToast(R.string.dfxw_accontisnull);
			return;
		}
		String ziJinAccount = mDFZJAccount.getText().toString();
		if(TextUtils.isEmpty(ziJinAccount)){
			showToast(R.string.ziJin_accountisnull);
			return;
		}
		String guDong = mDFGDAccount.getText().toString();
		if (TextUtils.isEmpty(guDong)) {
			showToast(R.string.dfgd_accountisnull);
			return;
		}

		CharSequence[][] stockaccount = Session.getInstance().getStockAccounts();
		if (stockaccount == null) {
			needtradeset = true;
			showProgressDialog();
			BusinessAPI.getStockAccount(mHandler, NetManager.ConnType.MarginTrade);
		} else {
			Map<String, String> pm = new HashMap<String, String>();
			pm.put("stock_code", mCodeInfo.getCode());
			pm.put("exchange_type", mCurExchangeType);
			pm.put("entrust_prop", "0");
			pm.put("stock_account", stockaccount[1][mStockAccountSpinner.getSelectedItemPosition()].toString());//证券账号
			pm.put("occur_amount", mShuLiang.getText().toString());//委托数量
			if(!TextUtils.isEmpty(xiwei))
				pm.put("seat_no_df", xiwei);//对方席位号
			if(!TextUtils.isEmpty(guDong))
				pm.put("stock_account_df", guDong);//对方股东帐号
			if(!TextUtils.isEmpty(ziJinAccount))
				pm.put("fund_account_df", ziJinAccount);
			
			// gh_type carries the mode from the "dbw" extra.
			if(bs)
				pm.put("gh_type", "1");//1为推荐,2为返回
			else
				pm.put("gh_type", "2");
			
			showProgressDialog();
			BusinessAPI.dbwtjfh(pm, mHandler);
		}
	}

	protected boolean isValidCode() {
		String tempCode = getCodeName();
		return tempCode != null && tempCode.length() == 6;
	}

	// 获取股票代码
	private String getCodeName() {
		return mStockCodeET.getText().toString().trim();
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only ResultDataStruct payloads are handled. what -1 is a request failure, what 1 a
			// reply; any other value is ignored.
			if (msg.obj instanceof ResultDataStruct) {
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				switch (msg.what) {
				case -1: // 请求失败
					dismissProgressDialog();
					WaringDialogMessage = ret.m_errorMsg;
					showDialog(DIALOG_WARNING);
					break;
				case 1: // 请求成功
					dismissProgressDialog();
					JDataSet jds = ret.ds;
					// A reply with a non-zero error number shows its error info instead of being
					// processed by action.
					if (jds.getError_no() != 0) {
						WaringDialogMessage = jds.getErrorInfo();
						showDialog(DIALOG_WARNING);
					} else {
						switch (jds.getAction()) {
						case 407: // 股东账户及席位
							// While no stock accounts are stored, the reply holds this session's
							// own: they are stored, and the order or volume query that waited for
							// them goes on.
							if (Session.getInstance().getStockAccounts() == null) {
								Session.getInstance().setCurStockAccount(jds);
								setStockAccount(false);
								if (isValidCode())
									selectStockAccount(getCodeName());
								// A pending order takes priority over a pending volume query. Both
								// flags are cleared afterwards, so each waits for accounts at most
								// once.
								if (needtradeset)
									doTrade();
								else if (needenableset)
									setEnableVol();
								needtradeset = false;
								needenableset = false;
								break;
							}
							if (jds.getError_no() == 0) {
								// Columns are found by name, and only the first row is used.
								int dx_accountNo = jds.getIndexByName("stock_account");
								int dx_seatNo = jds.getIndexByName("seat_no");
								if(jds.getRow() > 0){
									mDFGDAccount.setText(jds.m_records[0][dx_accountNo]);
									mDFXWAccont.setText(jds.m_records[0][dx_seatNo]);
								}
							}
							break;
						case 712: // 单笔提交/返回结果
							if (bs) {
								showToast(R.string.rr_dbwdtjsuccessful);
							} else {
								showToast(R.string.rr_dbwdfhsuccessful);
							}
							// The counterparty fund account and the spinner selection are kept for
							// the next order.
							doClearDataSuccessful();
							break;
						}
					}
					break;
				}
			}
		}
	};

}
