/*
 * Moves money between a linked bank account and the securities account, in the direction given by
 * the "key_bank" intent extra (true means bank to securities). On create it picks the trade or
 * margin connection from the session and builds the views. It then fills the bank spinner from the
 * session's cached bank dataset; if there is no cache it queries the dataset and the handler
 * caches the reply and calls setBankInfo again. Picking a bank rebuilds the currency spinner and
 * the password rows from that bank's records, and submit checks the input before sending the
 * transfer request. The curMoneyTypes list holds currency codes aligned with the currency
 * spinner's positions.
 */
package com.wellebex.stockwinner.st;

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

public class BankSecuritiesActivity extends AbstractActivity{

	 /**
	  * True for bank to securities; the value set here is replaced in onWellebexCreate before any
	  * view is built.
	  */
	 private boolean bs = false;
	 private Spinner mMoneyTypeSpinner;
	 private Spinner mBankSpinner;
	 private EditText mBankPwdET;
	 private EditText mSecuritiesPwdET;
	 private EditText mBalanceET;
	 private Button mBtnSubmit;
	 private TableRow mBankPwdRow;
	 private TableRow mSecuPwdRow;
	
	 protected NetManager.ConnType mConnType;
	 private JDataSet mBankDs;
	 
	 /**
	  * Each entry is the code for the currency spinner item at the same position, so submit can
	  * use the selected position as an index into this list.
	  */
	 private List<String> curMoneyTypes=null;
	 
	
	@Override
	public CharSequence getCustomeTitle() {
		// The title follows the transfer direction, so the same screen serves both directions.
		return bs?getResources().getString(R.string.st_banktostock):getResources().getString(R.string.st_stocktobank);
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// If the extra is missing, the screen defaults to bank to securities.
		bs = getIntent().getBooleanExtra("key_bank", true);
		setContentView(R.layout.st_bank_activity);
		
		
		// Both the bank query and the transfer request use this connection type.
		if(Session.getInstance().isStockType()){
			mConnType = NetManager.ConnType.Trade;
		} else {
			mConnType = NetManager.ConnType.MarginTrade; 
		}
		
		// Views must be bound before setBankInfo, which writes the adapter into mBankSpinner.
		loadViews();
		setBankInfo();
		
		loadContextMenuButton(null);
		// Must run after loadViews, because it registers the three input fields loaded there.
		setSoftInputListener();
	}
	
	
	 /**
     * 设置软键盘事件监听
     */
    private void setSoftInputListener() {
        ScrollView sv = (ScrollView) findViewById(R.id.sv);
        mSoftKeyBoardForEditText=new MySoftKeyBoard(this, 0);
        mSoftKeyBoardForEditText.init(sv);
		mSoftKeyBoardForEditText.addEditViewListener(mBankPwdET);
		mSoftKeyBoardForEditText.addEditViewListener(mSecuritiesPwdET);
		mSoftKeyBoardForEditText.addEditViewListener(mBalanceET);
		
    }
	
	private void setBankInfo(){
		
		// With no cache the query is asynchronous; when the reply is stored in the session, the
		// handler calls back here and the else branch runs.
		if (Session.getInstance().getBankDataSet() == null) {
			showProgressDialog();
			BusinessAPI.queryBankAccount(mHandler,mConnType);	
		} else {
			mBankDs = Session.getInstance().getBankDataSet();
			if(mBankDs.m_rows==0){
				// With zero rows, closing the dialog finishes the activity, since there is no bank
				// to transfer with.
				WaringDialogMessage = "您没有银证转账相关银行！请确认";
				new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", new DialogInterface.OnClickListener() {


					@Override
					public void onClick(DialogInterface dialog, int which) {
						BankSecuritiesActivity.this.finish();
						
					}
				}).setTitle("银证转账").setMessage(WaringDialogMessage).show();
				
			}else{
				// The set removes repeated bank labels, because one bank can have a record for
				// each currency. HashSet iteration order is not defined, so the spinner order may
				// differ from the dataset order.
				Set<String> nameSet = new HashSet<String>();
				// The bank_name column is used first and bank_no second; if both are missing, the
				// spinner stays without an adapter.
				int dx_bk = mBankDs.getIndexByName("bank_name");
				if(dx_bk==-1){
					dx_bk = mBankDs.getIndexByName("bank_no");
				}
				
				if(dx_bk!=-1){
					
					for(String[] record : mBankDs.m_records){
						nameSet.add(record[dx_bk]);
					}
					CharSequence[] banks = new CharSequence[nameSet.size()];
					int tc = 0;
					Iterator<String> iterator = nameSet.iterator();
					while(iterator.hasNext()){
						banks[tc++] = iterator.next();
					}
					
					ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
							android.R.layout.simple_spinner_item, banks);
					
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					mBankSpinner.setAdapter(adapter);
				}
			}
			
		}
		
	}
	
	 private void loadViews() {
		 
		 mMoneyTypeSpinner = (Spinner) this.findViewById(R.id.moneytypespinner);
			// Default currency list, paired by position with codes "0", "1" and "2" in
			// curMoneyTypes until a bank selection replaces both.
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
					android.R.layout.simple_spinner_item, new CharSequence[]{"人民币","美元","港币"});
			curMoneyTypes = new ArrayList<String>();
			curMoneyTypes.add("0");
			curMoneyTypes.add("1");
			curMoneyTypes.add("2");
			
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mMoneyTypeSpinner.setAdapter(adapter);
			mBankPwdET = (EditText)findViewById(R.id.bankpwd);
			mSecuritiesPwdET = (EditText)findViewById(R.id.securitiespwd);
			mBankPwdRow = (TableRow)findViewById(R.id.bankpwdRow);
			mSecuPwdRow = (TableRow)findViewById(R.id.securitiespwdRow);
			mBalanceET = (EditText)findViewById(R.id.balance);
			
			mBankSpinner = (Spinner)findViewById(R.id.bankTypeSpinner);
			mBankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					
					if(mBankDs!=null){
						
						// The shown label is the key for finding this bank's records, matched
						// against the same column that filled the bank spinner.
						String text = ((TextView)view).getText().toString();
						
						List<String> moneyTypes = new ArrayList<String>();
						
						int dx_bk = mBankDs.getIndexByName("bank_name");
						if(dx_bk==-1){
							dx_bk = mBankDs.getIndexByName("bank_no");
						}
						
						if(dx_bk!=-1){
							int dx_mt = mBankDs.getIndexByName("money_type");
							
							if(dx_mt!=-1){
								// The list is cleared only when a money_type column exists;
								// otherwise the default codes stay in use.
								curMoneyTypes.clear();
								String[] brd=null;
								for(String[] record : mBankDs.m_records){
									// Each matching record adds one currency, with codes 0, 1 and
									// 2 given labels and any other code shown as it is. After the
									// loop, brd holds the last matching record, which supplies the
									// password flags.
									if(record[dx_bk].equals(text)){
										String mn;
										if("0".equals(record[dx_mt])){
											mn = "人民币";
										}else if("1".equals(record[dx_mt])){
											mn = "美元";
										}else if("2".equals(record[dx_mt])){
											mn = "港币";
										}else{
											mn = record[dx_mt];
										}
										moneyTypes.add(mn);
										curMoneyTypes.add(record[dx_mt]);
										brd = record;
									}
								}
								String[] mtArr = new String[moneyTypes.size()];
								moneyTypes.toArray(mtArr);
								ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(BankSecuritiesActivity.this,
										android.R.layout.simple_spinner_item, mtArr);
								adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								mMoneyTypeSpinner.setAdapter(adapter);
								
								
								// Password flags come from bank_password_require, or from
								// showpassword when that column is absent.
								int dx_sp = mBankDs.getIndexByName("bank_password_require");
								
                                 if(dx_sp==-1){
                                	 dx_sp = mBankDs.getIndexByName("showpassword");
								}
                                 
                                 
                                 if(dx_sp!=-1){
                                	 // The flags are separated by "|". For bank to securities,
                                	 // fields 0 and 1 control the bank and securities password
                                	 // rows; otherwise fields 2 and 3 do, and "0" hides the row.
                                	 // For example, "1|0|0|1" shows only the bank row when bs is
                                	 // true and only the securities row when it is false. Too few
                                	 // fields leaves both rows visible.
                                	 String spa[] = brd[dx_sp].split("\\|");
                                	 mBankPwdRow.setVisibility(View.VISIBLE);
                                	 mSecuPwdRow.setVisibility(View.VISIBLE);
                                	 if(spa!=null && spa.length>1){
                                		 if(bs){
                                			 if("0".equals(spa[0])){
                                				 mBankPwdRow.setVisibility(View.GONE);
                                			 }
                                			 if("0".equals(spa[1])){
                                				 mSecuPwdRow.setVisibility(View.GONE);
                                			 }
                                		 } else if(spa.length>3){
                                			 if("0".equals(spa[2])){
                                				 mBankPwdRow.setVisibility(View.GONE);
                                			 }
                                			 if("0".equals(spa[3])){
                                				 mSecuPwdRow.setVisibility(View.GONE);
                                			 }
                                		 }
                                	 }
                                 } else {
                                	 // Without a flag column, only the password for the side money
                                	 // leaves from is shown.
                                	 setDefaultPwd();
                                 }
							}
						}
					}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			
			mBtnSubmit = (Button)findViewById(R.id.submit_ok_button);
			mBtnSubmit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String bankPwd = mBankPwdET.getText().toString();
					String secuPwd = mSecuritiesPwdET.getText().toString();
					
					if(bs){
						// Only the password row for the source side is required, and only while it
						// is visible.
						if(mBankPwdRow.getVisibility()==View.VISIBLE && (bankPwd==null||bankPwd.equals(""))){
							WaringDialogMessage = "请输入银行密码！";
							showDialog(DIALOG_WARNING);
							return;
						}
					} else {
						if(mSecuPwdRow.getVisibility()==View.VISIBLE && (secuPwd==null||secuPwd.equals(""))){
							WaringDialogMessage = "请输入密码！" ;
							showDialog(DIALOG_WARNING);
							return;
						}
					}
					
					int mtSelected = mMoneyTypeSpinner.getSelectedItemPosition();
					int bkSelected = mBankSpinner.getSelectedItemPosition();
					
					// The position must be a valid index into curMoneyTypes, which is read again
					// below.
					if(mtSelected == -1 || mtSelected > curMoneyTypes.size()-1){
						WaringDialogMessage = "币种选择错误！";
						showDialog(DIALOG_WARNING);
						return ;
					}
					
					if(bkSelected==-1){
						WaringDialogMessage = "银行选择错误！";
						showDialog(DIALOG_WARNING);
						return;
					}
					
					String balance = mBalanceET.getText().toString();
					
					try{
						Double d = Double.parseDouble(balance);
						
						// Up to two decimals are allowed after removing trailing zeros: "12.50"
						// becomes 12.5 with scale 1 and passes, while "12.345" has scale 3 and is
						// rejected. The typed text, not the parsed number, is sent as
						// occur_balance.
						if(BigDecimal.valueOf(d).stripTrailingZeros().scale()>2){
							WaringDialogMessage = "转账金额不能超过2位小数点";
							showDialog(DIALOG_WARNING);
							return ;
						}
					}catch(NumberFormatException e){
						e.printStackTrace();
						WaringDialogMessage = "转账金额不正确！";
						showDialog(DIALOG_WARNING);
						return;
						
					}
					
					String text = ((TextView)mBankSpinner.getSelectedView()).getText().toString();
					
					String bank_no = null;
					

					// bank_no is looked up by matching the selected label; if several records
					// match, the last one wins.
					int dx_bk = mBankDs.getIndexByName("bank_name");
					if(dx_bk==-1){
						dx_bk = mBankDs.getIndexByName("bank_no");
					}
					
					int dx_bn = mBankDs.getIndexByName("bank_no");
					
					
					// If either column is missing, no request is sent and the progress dialog is
					// not shown.
					if(dx_bn!=-1 && dx_bk!=-1){
						
						for(String[] record : mBankDs.m_records){
							if(record[dx_bk].equals(text)){
								bank_no = record[dx_bn];
							}
						}
					
					String  money_type = curMoneyTypes.get(mtSelected);
					
					Map<String,String> paramsMap = new HashMap<String,String>(); 
					paramsMap.put("fund_password", secuPwd);
					paramsMap.put("bank_password",bankPwd);
					paramsMap.put("money_type",money_type);
					paramsMap.put("bank_no",bank_no);
					paramsMap.put("occur_balance",balance);
					
					// The direction code is "1" for bank to securities and "2" for securities to
					// bank.
					String td = "2";
					
					if(bs){
						td = "1";
					}
					paramsMap.put("transfer_direction", td);
					 
					showProgressDialog();
					
					BusinessAPI.bankTransfer(paramsMap, mHandler,mConnType);
					}
				}
			});
		
	}
	
/**
 * Used when the dataset has no password flag column: the bank password row shows for bank to
 * securities, and the securities password row shows for the reverse.
 */
private void setDefaultPwd() {
		
		if(bs){
			mBankPwdRow.setVisibility(View.VISIBLE);
			mSecuPwdRow.setVisibility(View.GONE);
		} else {
			mBankPwdRow.setVisibility(View.GONE);
			mSecuPwdRow.setVisibility(View.VISIBLE);
		}
	}
	
	 private Handler mHandler = new Handler() {
	        /** 收到消息时 **/
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            // Only ResultDataStruct replies are handled here, and only they close the progress
	            // dialog. Success branches also need msg.what to be 1 and the dataset error number
	            // to be 0.
	            if (msg.obj instanceof ResultDataStruct) {
					dismissProgressDialog();
					ResultDataStruct ret = (ResultDataStruct) msg.obj;
					if (ret.m_error == 0) {
						if (msg.what == 1) {
							JDataSet ds = ret.ds;
							if (ds.getError_no() != 0) {
								WaringDialogMessage = ds.getErrorInfo();
								showDialog(DIALOG_WARNING);
							} else {
								// Function 452 is the bank account query and 500 is the transfer;
								// any other id is ignored.
								switch (ds.m_funcId) {
									case 452://关联银行信息查询
										
										mBankDs = ds;
										Session.getInstance().setBankDataSet(mBankDs);
										setBankInfo();
										
										break;
									case 500://银证转账
										String message = "转账成功！";
										// A non-blank error_info text from the server replaces the
										// default success message.
										if(ds.getIndexByName("error_info")!=-1){
											if(ds.getErrorInfo().trim().length()!=0){
												message = ds.getErrorInfo();
											} 
										}
										
										new AlertDialog.Builder(BankSecuritiesActivity.this).setIcon(android.R.drawable.ic_menu_agenda)
												.setNegativeButton("关闭", null).setTitle("银证转账").setMessage(message)
												.show();
										
										// All three inputs are cleared after a successful
										// transfer, so the passwords and amount must be typed
										// again for the next one.
										mSecuritiesPwdET.setText("");
										mBankPwdET.setText("");
										mBalanceET.setText("");
										break;
									default:
									 break;
								}
							}
						}
					} else {
						// 接口调用失败
						WaringDialogMessage = ret.m_errorMsg;
						showDialog(DIALOG_WARNING);
					}
				}
	        }
	};
	
	@Override
	public List<MenuItem> getMoreMenuItems() {
		// The overflow menu does not depend on direction, but the context menu below does.
		return Tools.getBankSecuritiesMM();
	}
	
	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getBankSecuritiesCM(bs);
	}

	@Override
	public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {

        // The warning dialog's positive button only dismisses the dialog and leaves the form as it
        // is.
        return new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
    	};
	}

}
