/*
 * Lets the user move money between a bank account and a futures account, in the direction given by
 * the "key_bank" intent extra. On creation it fills the bank spinner from the bank dataset kept in
 * Session. If Session has none, it queries the server, and the reply, handled in mHandler, stores
 * the dataset and fills the spinner. Choosing a bank rebuilds the currency spinner and
 * curMoneyTypes from that bank's rows and shows or hides the password rows. Submitting checks the
 * selections and the amount, then sends a transfer request whose reply mHandler shows before
 * clearing the inputs.
 */
package com.wellebex.stockwinner.futurestrade;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.MySoftKeyBoard;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BankFuturesActivity extends AbstractActivity
{
	private EditText mBankPwdET,mSecuritiesPwdET,mBalanceET;
	private TableRow mBankPwdRow,mSecuPwdRow;
	private Spinner mMoneyTypeSpinner;
	private Button mBtnSubmit;
	private Spinner mBankSpinner;
	/**
	 * Overwritten in onWellebexCreate from the "key_bank" extra, which defaults to true (bank to
	 * futures).
	 */
	private boolean bankToFutures = false; 
	private List<String> curMoneyTypes = null;
	private JDataSet mBankDs;
	ScrollView scrollView;
	
	@Override
	public CharSequence getCustomeTitle() {
		// The screen title follows the transfer direction read from the intent.
		return bankToFutures?getResources().getString(R.string.fft_banktofutures):getResources().getString(R.string.fft_futurestobank);
	}
	@Override
	public void onWellebexCreate(Bundle savedInstanceState)
	{
		bankToFutures = this.getIntent().getBooleanExtra("key_bank", true);
		setContentView(R.layout.st_bank_activity);
		
		loadViews();
		setBankInfo();
		
		setSoftInputListener();
		loadContextMenuButton(null);
	}
	
	
	/**
	 * Attaches the app's own soft keyboard to the scroll view and registers all three input fields
	 * with it.
	 */
	private void setSoftInputListener() {
		scrollView = (ScrollView)findViewById(R.id.sv);
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.init(scrollView);
		mSoftKeyBoardForEditText.addEditViewListener(mBankPwdET);
		mSoftKeyBoardForEditText.addEditViewListener(mSecuritiesPwdET);
		mSoftKeyBoardForEditText.addEditViewListener(mBalanceET);
	}
	
	private void setBankInfo(){
		// With no cached dataset the spinner stays empty until the query reply (function 452)
		// reaches mHandler, which calls this method again.
		if(Session.getInstance().getBankDataSet()==null){
			showProgressDialog();
			BusinessAPI.queryBankAccount(mHandler,NetManager.ConnType.FuturesTrade);
		}else{
			mBankDs = Session.getInstance().getBankDataSet();
			// An empty bank list leaves nothing to transfer with, so the dialog's only button
			// closes the activity.
			if(mBankDs.m_rows == 0){
				WaringDialogMessage = "您没有银证转账相关银行！请确认";
				new AlertDialog.Builder(BankFuturesActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						BankFuturesActivity.this.finish();
					}
				}).setTitle("银证转账").setMessage(WaringDialogMessage)
				.show();
				
				return;
			}
			// Several rows can share a bank, one per currency, so names are collected in a set to
			// list each bank once; the spinner order is the set's iteration order, not the
			// dataset's.
			Set<String>  nameSet = new HashSet<String>();
			int dx_bk = mBankDs.getIndexByName("bank_name");
			// Without a bank_name column the spinner lists bank numbers instead; if neither column
			// exists the spinner is left without an adapter.
			if(dx_bk == -1)dx_bk = mBankDs.getIndexByName("bank_no");
			if(dx_bk!=-1){
				for(String records[] : mBankDs.m_records){
					nameSet.add(records[dx_bk]);
				}
				CharSequence[] banks = new CharSequence[nameSet.size()];
				Iterator<String> iterator = nameSet.iterator();
				int tc=0;
				while(iterator.hasNext()==true)
					banks[tc++] = iterator.next();
				ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,android.R.layout.simple_spinner_item, banks);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mBankSpinner.setAdapter(adapter);
				
			}
		}
	}
	
	private void loadViews()
	{
		mMoneyTypeSpinner = (Spinner) findViewById(R.id.moneytypespinner);
		
		ArrayAdapter<CharSequence> adapter = 
			new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, new CharSequence[]{"人民币","美元","港币"});
		// Holds the currency codes in the same order as the currency spinner, so spinner position
		// i sends code curMoneyTypes.get(i); these defaults stay until a bank is selected.
		curMoneyTypes =  new ArrayList<String>();
		curMoneyTypes.add("0");curMoneyTypes.add("1");curMoneyTypes.add("2");
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mMoneyTypeSpinner.setAdapter(adapter);
		
		mBankPwdET = (EditText) findViewById(R.id.bankpwd);
		mSecuritiesPwdET = (EditText) findViewById(R.id.securitiespwd);
		mBankPwdRow = (TableRow) findViewById(R.id.bankpwdRow);
		mSecuPwdRow = (TableRow) findViewById(R.id.securitiespwdRow);
		mBalanceET = (EditText) findViewById(R.id.balance);
		
		mBankSpinner = (Spinner) findViewById(R.id.bankTypeSpinner);
		mBankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				if(mBankDs == null) return;
				// The bank is found again by matching the displayed text against the same column
				// used to fill the spinner.
				String text = ((TextView) view).getText().toString();
				List<String> moneyTypes = new ArrayList<String>();
				int dx_bk = mBankDs.getIndexByName("bank_name");
				if(dx_bk == -1)dx_bk = mBankDs.getIndexByName("bank_no");
				if(dx_bk == -1) return;
				int dx_mt = mBankDs.getIndexByName("money_type");
				if(dx_mt == -1) return;
				// curMoneyTypes is refilled alongside moneyTypes so the two lists stay
				// index-aligned; a code other than "0", "1" or "2" is shown as its raw text.
				curMoneyTypes.clear();
				String[] brd = null;
				for(String records[] : mBankDs.m_records){
					if(records[dx_bk].equals(text)){
						String mn = null;
						if("0".equals(records[dx_mt]))	mn = "人民币";
						else if("1".equals(records[dx_mt]))	mn = "美元";
						else if("2".equals(records[dx_mt]))	mn = "港币";
						else mn =records[dx_mt] ;
						moneyTypes.add(mn);
						curMoneyTypes.add(records[dx_mt]);
						// When several rows match, the last one supplies the showpassword flags.
						brd = records;
					}
				}
				String[] mtArr = new String[moneyTypes.size()];
				moneyTypes.toArray(mtArr);
				ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(BankFuturesActivity.this, android.R.layout.simple_spinner_item, mtArr);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mMoneyTypeSpinner.setAdapter(adapter);
				
				int dx_sp = mBankDs.getIndexByName("showpassword");
				if(dx_sp == -1) return;
				// showpassword holds "|"-separated flags: fields 0 and 1 for bank to futures, 2
				// and 3 for futures to bank. A "0" hides the bank or securities password row; any
				// other value, or a missing one, shows it.
				String spa[] = (brd[dx_sp] + "|||").split("\\|", -1);
				// Padding keeps indexes 0 to 3 in range: "0|1" becomes "0|1|||", which splits into
				// "0", "1", "", "", "", so fields 2 and 3 are empty and both rows show.
				if(bankToFutures){
					mBankPwdRow.setVisibility("0".equals(spa[0])?View.GONE:View.VISIBLE);
					mSecuPwdRow.setVisibility("0".equals(spa[1])?View.GONE:View.VISIBLE);
				}else{
					mBankPwdRow.setVisibility("0".equals(spa[2])?View.GONE:View.VISIBLE);
					mSecuPwdRow.setVisibility("0".equals(spa[3])?View.GONE:View.VISIBLE);			
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}});
		mBtnSubmit = (Button) findViewById(R.id.submit_ok_button);
		mBtnSubmit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String bankPwd = mBankPwdET.getText().toString();
				String secuPwd = mSecuritiesPwdET.getText().toString();
				int mtSelected = mMoneyTypeSpinner.getSelectedItemPosition();
				int bkSelected = mBankSpinner.getSelectedItemPosition();
				// Rejects a position that has no matching code in curMoneyTypes.
				if (mtSelected == -1 || mtSelected>(curMoneyTypes.size()-1)){
					WaringDialogMessage = "币种选择错误！";
					showDialog(DIALOG_WARNING);
					return;
				}
				if(bkSelected == -1){
					WaringDialogMessage = "银行选择错误！";
					showDialog(DIALOG_WARNING);
					return;
				}
				String balance = mBalanceET.getText().toString();
				// Empty or non-numeric text throws NumberFormatException and is reported as an
				// invalid amount.
				Double d;
				try {
					d = Double.parseDouble(balance);
					// Any nonzero digit beyond the second decimal is rejected: "12.345" has
					// three decimal places, rejected; "12.5" is accepted. The original
					// text, not d, is what gets sent.
					if(BigDecimal.valueOf(d).stripTrailingZeros().scale() > 2)
					{
						WaringDialogMessage = "转账金额不能超过2位小数点";
						showDialog(DIALOG_WARNING);
						return;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					WaringDialogMessage = "转账金额不正确！";
					showDialog(DIALOG_WARNING);
					return;
				}
				// If several rows match the selected bank, bank_no and bank_account come from the
				// last one; bank_account stays null when that column is absent.
				String text = ((TextView)mBankSpinner.getSelectedView()).getText().toString();
				String bank_no=null,bank_account=null;
				int dx_bk = mBankDs.getIndexByName("bank_name");
				if(dx_bk == -1)dx_bk = mBankDs.getIndexByName("bank_no");
				int dx_bn = mBankDs.getIndexByName("bank_no");
				int dx_ba = mBankDs.getIndexByName("bank_account");
				// Returns without any message when the needed columns are missing; no progress
				// dialog has been shown yet at this point.
				if((dx_bn == -1) || (dx_bk == -1)) return;
				for(String records[] : mBankDs.m_records){
					if(records[dx_bk].equals(text)){
						bank_no = records[dx_bn];
						if(dx_ba!=-1) bank_account = records[dx_ba];
					}
				}
				String money_type = curMoneyTypes.get(mtSelected);
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("fund_password", secuPwd);
				paramsMap.put("bank_password", bankPwd);
				paramsMap.put("money_type", money_type);
				paramsMap.put("bank_no", bank_no) ;
				paramsMap.put("occur_balance", balance);
				paramsMap.put("bank_account", bank_account);
				
				// Direction code "1" means bank to futures, "2" futures to bank.
				String td = "2";
				if(bankToFutures) td="1";
				paramsMap.put("transfer_direction", td);
				showProgressDialog();
				// The reply reaches mHandler as function 1011.
				BusinessAPI.bankFuturesTransfer(paramsMap, mHandler);
			}
		});
		
	}
	
	@Override
	protected List<MenuItem> getContextMenuItems() {
		// The context menu entries depend on the transfer direction.
		return Tools.getBankSecuritiesCM(bankToFutures);
	}
	
	
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Only ResultDataStruct messages are handled, and each one ends the progress dialog
			// shown before the request.
			if (msg.obj instanceof ResultDataStruct)
			{
				dismissProgressDialog();
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				if (ret.m_error == 0)
				{
					switch (msg.what)
					{
					case 1:
						JDataSet ds = ret.ds;
						// A server-side error in the dataset is shown in place of the normal
						// result.
						if (ds.getError_no() != 0) {
							WaringDialogMessage = ds.getErrorInfo();
							showDialog(DIALOG_WARNING);
						} else {
							switch (ds.m_funcId)
							{
							case 1011:
								String message = "转账成功！";
								
								// The default success text is replaced by the server's error_info
								// when that column exists and is not blank.
								if(ds.getIndexByName("error_info")!=-1&&ds.getErrorInfo().trim().length()!=0)
									message = ds.getErrorInfo();
								new AlertDialog.Builder(BankFuturesActivity.this)
								.setIcon(android.R.drawable.ic_menu_agenda)
								.setNegativeButton("关闭", null)
								.setTitle("银证转账").setMessage(message)
								.show();
								// Passwords and amount are cleared after a successful transfer so
								// a repeat needs fresh input.
								mSecuritiesPwdET.setText("");
								mBankPwdET.setText("");
								mBalanceET.setText("");
		
								break;
							case 452:
								// The bank query result is cached in Session, then setBankInfo
								// runs again to fill the spinner.
								mBankDs = ds;
								Session.getInstance().setBankDataSet(mBankDs);
								setBankInfo();
							break;
							default:
						    break;
							}
						}
						
						break;
					}
				}
				else
				{
					// A transport-level failure shows the message carried by the result.
					WaringDialogMessage = ret.m_errorMsg;
					showDialog(DIALOG_WARNING);
				}
			}
		}
	};

	
	
}
