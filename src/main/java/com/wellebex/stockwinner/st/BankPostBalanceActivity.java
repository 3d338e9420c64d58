/*
 * Shows a bank balance inquiry screen, lets the user pick a bank and currency, and sends a balance
 * request over the session's connection. On create, loadViews wires the widgets, then setBankInfo
 * fills the bank spinner from the bank data set cached in Session, or requests it first when none
 * is cached. Picking a bank rebuilds the currency spinner and shows or hides the two password rows
 * from that bank's record. Submit validates input and sends the request. The single mHandler
 * receives every reply and tells them apart by m_funcId: 452 caches the bank list, 502 shows a
 * balance or starts polling the transfer flow, 501 is a flow reply that is re-queried up to a
 * bounded count, and 1013 reports a serial number.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 弹出银行余额
 */


public class BankPostBalanceActivity extends AbstractActivity {
	
	private Spinner mMoneyTypeSpinner;
	private EditText mBankPwdET;
	private EditText mSecuritiesPwdET;
	private TableRow mBankPwdRow;
	private TableRow mSecuPwdRow;
	private Button mBtnSubmit;
	private NetManager.ConnType mConnType;
	private Spinner mBankSpinner;
	private JDataSet mBankDs;
	/**
	 * Codes sent as money_type, kept index-aligned with the currency spinner's entries. They start
	 * as "0","1","2" to match the three default labels and are rebuilt on each bank selection.
	 */
	private List<String> curMoneyTypes = null;
	/**
	 * Counts flow re-queries in the 501 branch and is reset to 0 after each submit. Trace: 502
	 * sends the first flow query, then unmatched 501 replies re-query while mLoop is 0..6. That
	 * gives seven more queries before the give-up dialog, so eight in all.
	 */
	private int mLoop = 0;
	
	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.st_bankbalance);
	}
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.st_bank_activity);
		
		// Read once; it picks the futures or regular submit call and is passed to the other
		// queries.
		mConnType  = Session.getConnType();
		
		// Must run before setBankInfo and setSoftInputListener, which use mBankSpinner and the
		// password fields assigned here.
		loadViews();

		loadContextMenuButton(null);
		
		setBankInfo();
		
		setSoftInputListener();
	}
	
	/**
	 * 注册软键盘
	 */
	private void setSoftInputListener()
	{
		ScrollView sv = (ScrollView)findViewById(R.id.sv);
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.init(sv);
		
		// Both password fields are registered so the custom keyboard attached to the scroll view
		// serves them.
		mSoftKeyBoardForEditText.addEditViewListener(mBankPwdET);
		mSoftKeyBoardForEditText.addEditViewListener(mSecuritiesPwdET);
	}
	
	@SuppressWarnings("unchecked")
	private void setBankInfo()
	{
		// With nothing cached, the 452 reply stores the data set in Session and calls this method
		// again, which then takes the else branch. An empty reply therefore ends in the zero-row
		// dialog.
		if (null == Session.getInstance().getBankDataSet())
		{
		    showProgressDialog();
		    BusinessAPI.queryBankAccount(mHandler, mConnType);
		}
		else
		{
			mBankDs = Session.getInstance().getBankDataSet();
			// No banks: the dialog's only button finishes the activity.
			if (mBankDs.m_rows == 0)
			{
				WaringDialogMessage = "您没有银证转账相关银行！请确认";
				new AlertDialog.Builder(this)
				    .setIcon(android.R.drawable.ic_dialog_alert)
				    .setNegativeButton("关闭", new DialogInterface.OnClickListener()
				    {
					    @Override
					    public void onClick(DialogInterface arg0, int arg1)
					    {
						    finish();
					    }
				    })
				    .setTitle("银证转账")
				    .setMessage(WaringDialogMessage)
				    .show();
			}
			else
			{
			    // A set removes duplicate names, so a bank with several currency records appears
			    // once. HashSet has no defined order, so the spinner order is not fixed.
			    Set<String> nameSet = new HashSet();
			    int dx_bk = mBankDs.getIndexByName("bank_name");
			    // Falls back to the bank_no column when bank_name is absent. The selection
			    // listener and submit repeat the same fallback, so the spinner text is matched
			    // against the same column everywhere.
			    if (-1 == dx_bk)
			    {
			    	dx_bk = mBankDs.getIndexByName("bank_no");
			    }
			    
			    // With neither column present, the bank spinner is left without an adapter.
			    if (-1 != dx_bk)
			    {
				    for (String[] record : mBankDs.m_records)
				    {
					    nameSet.add(record[dx_bk]);
				    }
					
				    CharSequence[] banks = new CharSequence[nameSet.size()];
				    int tc = 0;
					for (String bank1 : nameSet)
					{
						banks[tc++] = bank1;
					}

					ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
						this, android.R.layout.simple_spinner_item, banks);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					mBankSpinner.setAdapter(adapter);
			    }
			}
		}
    }
	
	@SuppressWarnings("unchecked")
	private void loadViews()
	{
		
		mMoneyTypeSpinner = ((Spinner)findViewById(R.id.moneytypespinner));
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
			this, android.R.layout.simple_spinner_item,
			new CharSequence[] { "人民币", "美元", "港币" });
		
		curMoneyTypes = new ArrayList<String>();
		curMoneyTypes.add("0");
		curMoneyTypes.add("1");
		curMoneyTypes.add("2");
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		mMoneyTypeSpinner.setAdapter(adapter);
		
		mBankPwdET = ((EditText)findViewById(R.id.bankpwd));
		
		mSecuritiesPwdET = ((EditText)findViewById(R.id.securitiespwd));
		
		mBankPwdRow = (TableRow)findViewById(R.id.bankpwdRow);
		mSecuPwdRow = (TableRow)findViewById(R.id.securitiespwdRow);
		// The balance row is always hidden on this screen.
		findViewById(R.id.balanceRow).setVisibility(View.GONE);
		
		mBankSpinner = ((Spinner)findViewById(R.id.bankTypeSpinner));
		
		mBankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Skipped until the bank data set is loaded.
				if (BankPostBalanceActivity.this.mBankDs != null)
				{
					// The displayed bank text is the key used to find that bank's records.
					String text = ((TextView) view).getText().toString();
					List<String> moneyTypes =new ArrayList<String>();
					int dx_bk = BankPostBalanceActivity.this.mBankDs.getIndexByName("bank_name");
					if (-1 == dx_bk)
					{
						dx_bk = BankPostBalanceActivity.this.mBankDs.getIndexByName("bank_no");
				    }
				    
				    if (-1 != dx_bk)
				    {
				    	int dx_mt = BankPostBalanceActivity.this.mBankDs.getIndexByName("money_type");
						
						if (-1 != dx_mt)
						{
							// curMoneyTypes and moneyTypes are filled in step, so spinner position
							// i maps to code i. Example: a bank with money_type records "0" and
							// "2" gets labels 人民币, 港币 and codes "0","2", so choosing position 1
							// sends "2". Unknown codes are shown as they are.
							curMoneyTypes.clear();
							String mn;
							String[] brd = null;
							for(String[] record:BankPostBalanceActivity.this.mBankDs.m_records)
							{
								if (record[dx_bk].equals(text))
								{
									if ("0".equals(record[dx_mt]))
									{
										mn = "人民币";
									}
									else if ("1".equals(record[dx_mt]))
									{
										mn = "美元";
									}
									else if ("2".equals(record[dx_mt]))
									{
										mn = "港币";
									}
									else
									{
										mn = record[dx_mt];
									}
									
									moneyTypes.add(mn);
									
									curMoneyTypes.add(record[dx_mt]);
									// Ends as the last matching record, whose showpassword field
									// drives the password rows.
									brd = record;
								}
							}
							
							String[] mtArr = new String[moneyTypes.size()];
							moneyTypes.toArray(mtArr);
							
							ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
								BankPostBalanceActivity.this, android.R.layout.simple_spinner_item, mtArr);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							
							mMoneyTypeSpinner.setAdapter(adapter);
							
							int dx_sp = BankPostBalanceActivity.this.mBankDs.getIndexByName("showpassword");
							if (dx_sp != -1)
							{
								// 第5、6项为是否显示银行密码、资金密码
								String[] spa = brd[dx_sp].split("\\|");
								// Needs at least six '|'-separated fields, or the rows keep their
								// current visibility. Example: "1|1|1|1|0|1" hides the bank
								// password row and shows the fund password row.
								if (spa != null && spa.length > 5)
								{
									if ("0".equals(spa[4]))
									{
										mBankPwdRow.setVisibility(View.GONE);
									}
									else
									{
										mBankPwdRow.setVisibility(View.VISIBLE);
									}
									if ("0".equals(spa[5]))
									{
										mSecuPwdRow.setVisibility(View.GONE);
									}
									else
									{
										mSecuPwdRow.setVisibility(View.VISIBLE);
									}
								}
							}
						}
				    }
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				
			}

		});
		
		mBtnSubmit = (Button)findViewById(R.id.submit_ok_button);
		
		mBtnSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String bankPwd = mBankPwdET.getText().toString();
				String secuPwd = mSecuritiesPwdET.getText().toString();
				
				// A password is required only while its row is visible; the text of a hidden row
				// is still sent.
				if ((mBankPwdRow.getVisibility() == View.VISIBLE) && (bankPwd == null || bankPwd.equals("")))
				{
					WaringDialogMessage = "请输入银行密码！";
					showDialog(DIALOG_WARNING);
				}
				else if ((mSecuPwdRow.getVisibility() == View.VISIBLE) && (secuPwd == null || secuPwd.equals("")))
				{
					WaringDialogMessage = "请输入资金密码！";
					showDialog(DIALOG_WARNING);
				}
				else
				{
					int mtSelected = mMoneyTypeSpinner.getSelectedItemPosition();
					
					int bkSelected = mBankSpinner.getSelectedItemPosition();
					
					// Rejects a position beyond curMoneyTypes, for example when the selected bank
					// matched no currency records.
					if ((mtSelected == -1) || (mtSelected > (curMoneyTypes.size() - 1)))
					{
						WaringDialogMessage = "币种选择错误！";
						showDialog(DIALOG_WARNING);
					}
					else if (bkSelected == -1)
					{
						WaringDialogMessage = "银行选择错误！";
						showDialog(DIALOG_WARNING);
					}
					else
					{
						// The bank is looked up again by its displayed text. If several records
						// match, bank_no and bank_account come from the last one.
						String text = ((TextView) mBankSpinner.getSelectedView()).getText().toString();
						
						String bank_no = null;
						String bankaccount = null;
						int dx_bk = BankPostBalanceActivity.this.mBankDs.getIndexByName("bank_name");
						int dx_ba = BankPostBalanceActivity.this.mBankDs.getIndexByName("bank_account");
						if (-1 == dx_bk)
						{
							dx_bk = BankPostBalanceActivity.this.mBankDs.getIndexByName("bank_no");
					    }
						
						int dx_bn = BankPostBalanceActivity.this.mBankDs.getIndexByName("bank_no");
				    
					    // Without a bank_no column nothing is sent and no message is shown.
					    if (-1 != dx_bn && -1 != dx_bk)
					    {
					    
							for(String[] record:BankPostBalanceActivity.this.mBankDs.m_records)
							{
								if (record[dx_bk].equals(text))
								{
									bank_no = record[dx_bn];
									if (dx_ba != -1)
									{
										bankaccount = record[dx_ba];
									}
								}
							}
							
							String money_type = curMoneyTypes.get(mtSelected);
							Map<String, String> paramsMap = new HashMap();
							paramsMap.put("fund_password", secuPwd);
							paramsMap.put("bank_password", bankPwd);
							paramsMap.put("money_type", money_type);
							paramsMap.put("bank_no", bank_no);
							paramsMap.put("bank_account", bankaccount);
							
							showProgressDialog();
							// Futures connections use a separate call that takes no connection
							// type.
							if (mConnType == NetManager.ConnType.FuturesTrade)
							{
								BusinessAPI.bankFuturesPostBalance(paramsMap, mHandler);
							}
							else
							{
								BusinessAPI.bankPostBalance(paramsMap, mHandler, mConnType);
							}
							
							// Restarts the polling budget for this request's flow queries.
							mLoop = 0;
					    }
					    
					}
				}
				
			}
			
		});
	}
	
	/**
	 * Created with the activity, so replies run on that thread's looper and may touch views
	 * directly.
	 */
	private Handler mHandler = new Handler()
	{
		// Set from a single-row 502 reply and matched against entrust_no in 501 replies. It keeps
		// its value across submits.
		private String serialNo;

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			// Only ResultDataStruct messages are handled. A transport error (m_error != 0) is
			// shown by the else branch, and replies with what != 1 are ignored.
			if ((msg.obj instanceof ResultDataStruct))
			{
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				
				if (ret.m_error == 0)
				{
					if (msg.what == 1)
					{
						JDataSet ds = ret.ds;
						if (ds.getError_no() != 0)
						{
							// Any exception from dismissing the progress dialog is swallowed so
							// the error still gets shown.
							try
							{
								BankPostBalanceActivity.this.dismissProgressDialog();
							}
							catch (Exception e)
							{
							}
							BankPostBalanceActivity.this.WaringDialogMessage = ds.getErrorInfo();
							BankPostBalanceActivity.this.showDialog(DIALOG_WARNING);
						}
						else
						{
							switch (ds.m_funcId)
							{
							// Caches the bank list and rebuilds the spinners; see setBankInfo.
							case 452:
							{
								BankPostBalanceActivity.this.dismissProgressDialog();
								BankPostBalanceActivity.this.mBankDs = ds;
							    Session.getInstance().setBankDataSet(ds);
								BankPostBalanceActivity.this.setBankInfo();								
							}
							    break;
							case 502:
							{
								String message = null;
								int dx_pb = ds.getIndexByName("bankbalance");
								// The reply carries the balance directly. One row gives a single
								// line; otherwise each row adds "name的余额：balance". With several
								// rows but no bank_name column the message stays null, and with
								// zero rows it is empty.
								if (dx_pb != -1)
								{
								BankPostBalanceActivity.this.dismissProgressDialog();
								if (ds.m_rows == 1)
								{
								   message = "银行余额为：" + ds.m_records[0][dx_pb];
								}
								else
								{
									int dx_bn = ds.getIndexByName("bank_name");
									
									if (-1 != dx_bn)
									{
									     message = "";
									     for(String[] record:ds.m_records)
									     {
										    message += record[dx_bn] + "的余额：" + record[dx_pb] + "\n\r";
									     }
									}
								}
								
								new AlertDialog.Builder(BankPostBalanceActivity.this)
		                       .setIcon(android.R.drawable.ic_menu_agenda)
		                       .setNegativeButton("关闭", null)
		                       .setTitle("余额查询")
		                       .setMessage(message)
		                       .show();
								}
								else
								{
									// With no balance column, a single-row reply's serial_no is
									// used to query the transfer flow. The progress dialog stays
									// up while polling.
									int dx_sn = ds.getIndexByName("serial_no");
									
									if (-1 != dx_sn && ds.m_rows == 1)
									{
										serialNo = ds.m_records[0][dx_sn];
										Map<String, String> paramMap = new HashMap<String, String>();
										paramMap.put("entrust_no", serialNo);
										paramMap.put("bank_password", BankPostBalanceActivity.this.mBankPwdET.getText().toString());
										BusinessAPI.queryTBankFlow(paramMap, mHandler, mConnType);
									}
									else
									{
										BankPostBalanceActivity.this.dismissProgressDialog();
									    BankPostBalanceActivity.this.WaringDialogMessage = "查询余额失败，请查询转账流水！";
									    BankPostBalanceActivity.this.showDialog(DIALOG_WARNING);
									}
									
								}
							}
							    break;
							case 501:
							{
								int dx_en = ds.getIndexByName("entrust_no");
								
								// Searches the flow records for the submitted serial number. A
								// match ends polling with either the occur_balance value or a
								// failure message.
								if (-1 != dx_en && serialNo != null)
								{
								   for(String[] record:ds.m_records)
								   {
									  if (serialNo.equals(record[dx_en]))
									  {
										  int dx_ob = ds.getIndexByName("occur_balance");
										  if (-1 != dx_ob)
									      {
											 BankPostBalanceActivity.this.dismissProgressDialog();
											 String message = "查询成功，余额为:" + record[dx_ob] + "!";
											 new AlertDialog.Builder(BankPostBalanceActivity.this)
										      .setIcon(android.R.drawable.ic_menu_agenda)
										      .setNegativeButton("关闭", null)
										      .setTitle("余额查询")
										      .setMessage(message)
										      .show();
										     return;
									      }
										  else
										  {
											 BankPostBalanceActivity.this.dismissProgressDialog();
										     BankPostBalanceActivity.this.WaringDialogMessage = "查询余额失败，请查询转账流水！";
										     BankPostBalanceActivity.this.showDialog(DIALOG_WARNING);
										     return;
										  }
									  }
								   }
								}
								   
								// No match yet: query again until mLoop passes 6, then report that
								// the request was sent.
								if (BankPostBalanceActivity.this.mLoop <= 6)
								{
									// 执行查询
									Map<String, String> paramMap = new HashMap<String, String>();
									paramMap.put("entrust_no", serialNo);
									paramMap.put("bank_password", BankPostBalanceActivity.this.mBankPwdET.getText().toString());
									BusinessAPI.queryTBankFlow(paramMap, mHandler, mConnType);
									BankPostBalanceActivity.this.mLoop++;
								}
								else
								{
									BankPostBalanceActivity.this.dismissProgressDialog();
									BankPostBalanceActivity.this.WaringDialogMessage = "委托已经发送，请查询转账流水！";
									new AlertDialog.Builder(BankPostBalanceActivity.this)
										      .setIcon(android.R.drawable.ic_menu_agenda)
										      .setNegativeButton("关闭", null)
										      .setTitle("确认")
										      .setMessage(BankPostBalanceActivity.this.WaringDialogMessage)
										      .show();
								}
							}
							    break;
							case 1013:
							{
								BankPostBalanceActivity.this.dismissProgressDialog();
								// With zero rows this only dismisses the progress dialog.
								// Otherwise it reports success plus row 0's serial_no when that
								// column exists.
								if (ds.getRow() != 0)
								{
									BankPostBalanceActivity.this.WaringDialogMessage = "银行余额查询成功！请查询转账流水。";
									
									int dxSerial = ds.getIndexByName("serial_no");
							    
							        if (-1 != dxSerial)
							        {
							    	   BankPostBalanceActivity.this.WaringDialogMessage += "流水号：" + ds.getValue(0, dxSerial);
							        }
									
									BankPostBalanceActivity.this.showDialog(DIALOG_WARNING);
								}
							}
							    break;
							}
						}
					}
				}
				else
				{
					
					// Transport-level failure: its message is shown in the shared warning dialog.
					dismissProgressDialog();
					WaringDialogMessage = ret.m_errorMsg;
					showDialog(DIALOG_WARNING);
				}
			}
		}
	};


	/**
	 * Both menus come from Tools.
	 */
	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getBankPostBalanceCM();
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getBankPostBalanceMM();
	}
}
