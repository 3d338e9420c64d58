/*
 * Shows the detail of one short-sell debt row that was chosen on an earlier screen.
 * onWellebexCreate binds the TextViews and reads the list dataset and its selected row from the
 * Intent. It then sends that row's exchange type, stock account and stock code as a detail query
 * through BusinessAPI on the margin-trade connection. The reply comes back to mHandler, which acts
 * only on action 706 and passes a successful, non-empty reply to setDataSetShow, which writes its
 * first row into the TextViews. The dx_* column index fields are shared: onWellebexCreate sets
 * three of them from the list dataset, and setDataSetShow then overwrites all of them from the
 * reply.
 */
package com.wellebex.stockwinner.margin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;

import java.util.HashMap;

public class RQFZItemActivity extends AbstractActivity{
		/**
		 * List dataset passed in the Intent extra "ke_ds"; only its current row is read, to build
		 * the query.
		 */
		private JDataSet ds;
		/**
		 * Row of ds to query, taken from ds.getCurrentIndex(); it stays 0 when no dataset was
		 * passed.
		 */
		private int dx;
		/**
		 * One TextView per reply column, bound in loadView; setDataSetShow is the only method that
		 * writes them.
		 */
		private TextView mInitData, mSerialNo, mExchangeType ,mStockAccount, mStockCode, mStockName, 
		mBusinessAmount, mBusinessPrice,mBusinessBalance,mClearBalance, mDebitBalance,mDebitAmount, mDebitInterest,
		mDebitRate,mDebitReturnBalance,mDebitReturnInterest,mDebitReturnAmount,
		mShortsellRightAmount, mShortsellRightBalance, mBackData, mLastData;
		
		/**
		 * Column indexes into a dataset's records, where -1 means no column; a field left at -1
		 * makes setDataSetShow skip its TextView.
		 */
		private int dx_init_data, dx_serial_no,dx_exchange_type,dx_stock_code,dx_stock_account,dx_stock_name,
		dx_business_amount, dx_business_price,dx_business_balance,dx_clear_balance,dx_debit_balance, dx_debit_amount, 
		dx_debit_interest,dx_debit_rate,dx_debit_return_balance,dx_debit_return_interest,dx_debit_return_amount,
		dx_shortsell_right_amount,dx_shortsell_right_balance,dx_back_data, dx_last_data;
		
		/**
		 * Value of the "fromActivity" Intent extra, stored when the screen is created.
		 */
		private String  fromActivity;
		
		JDataSet ds_rzfz;
		
		
		
		/**
		 * Starts every column index at -1, so no TextView can be written until a reply's indexes
		 * have been looked up.
		 */
		public RQFZItemActivity(){
			dx_init_data = -1;
			dx_serial_no = -1;
			dx_exchange_type = -1;
			dx_stock_code = -1;
			dx_stock_account = -1;
			dx_stock_name = -1;
			dx_business_amount = -1;
			dx_business_price = -1;
			dx_business_balance = -1;
			dx_clear_balance = -1;
			dx_debit_balance = -1;
			dx_debit_amount = -1;
			dx_debit_interest = -1;
			dx_debit_rate = -1;
			dx_debit_return_balance = -1;
			dx_debit_return_interest = -1;
			dx_debit_return_amount = -1;
			dx_shortsell_right_amount = -1;
			dx_shortsell_right_balance = -1;
			dx_back_data = -1;
			dx_last_data = -1;
		}
		
		@Override
		public CharSequence getCustomeTitle() {
			return this.getResources().getString(R.string.rzrq_rqfz_title_detail);
		}
		@Override
		public void onWellebexCreate(Bundle savedInstanceState) {
			
			// setContentView must run before loadView, because findViewById searches only the view
			// hierarchy set here.
			setContentView(R.layout.rzrq_rqfz_item_activity);
			loadView();
			Intent intent = getIntent();
			// The cast expects the extra to hold a JDataSet; when the extra is absent, ds is null
			// and no query is sent.
			ds = (JDataSet) intent.getSerializableExtra("ke_ds");
			Log.v("here 融券负债", ".......2..........");
			fromActivity = intent.getStringExtra("fromActivity");
			
			if (ds != null) {
				dx = ds.getCurrentIndex();
			}
		
			// Querying only when the row count exceeds dx keeps m_records[dx] in range: with 3
			// rows and dx 2 the query runs, but with dx 3 nothing is sent and the screen stays
			// blank.
			if (ds != null && ds.getRow() > dx) {
				// These three indexes are used on m_records[dx] below without a -1 check, so the
				// list dataset must contain these columns.
				dx_exchange_type = ds.getIndexByName("exchange_type");
				dx_stock_account = ds.getIndexByName("stock_account");
				dx_stock_code = ds.getIndexByName("stock_code");
				Log.v("rzrq_rqfz>>>>>>2222222>>>>>>>>>>>>>>>", "" + dx_exchange_type);
				
			   Log.v("here 融券负债", ".......3..........");
			   Log.v("rzrq_rqfz", "" + ds.m_records[dx][dx_exchange_type]);
			   Log.v("rzrq_rqfz", "" + ds.m_records[dx][dx_stock_account]);
			   Log.v("rzrq_rqfz", "" + ds.m_records[dx][dx_stock_code]);
				if (ds.getRow() > 0) {
					
					queryRQFZDetails(ds.m_records[dx][dx_exchange_type], ds.m_records[dx][dx_stock_account],
							ds.m_records[dx][dx_stock_code]);
				}
			}
		}
		
	

		/**
		 * Builds the request from the keys exchange_type, stock_account and stock_code. The reply
		 * arrives later as a Message on mHandler, not as a return value.
		 */
		private void queryRQFZDetails(String exchange_type, String stock_account, String stock_code) {
			 HashMap<String, String> hashMap = new HashMap<String, String>();
			    
			    hashMap.put("exchange_type", exchange_type);
				hashMap.put("stock_account",stock_account);
				hashMap.put("stock_code", stock_code);
				Log.v("rzrq_rqfz>>>>555555555>>>>", "<<<<<<<<<<<<55555555555<<<<<<<<<<<<<");
			
			    BusinessAPI.queryRQFZDetails(hashMap, mHandler, NetManager.ConnType.MarginTrade);
						
		}

		/**
		 * Each id must exist in the rzrq_rqfz_item_activity layout. Most ids carry the rzrq_rzfz
		 * prefix, and only the two short-sell fields use rzrq_rqfz.
		 */
		private void loadView() {
		
			mInitData = (TextView)findViewById(R.id.rzrq_rzfz_init_data);
			mSerialNo = (TextView)findViewById(R.id.rzrq_rzfz_serial_no);
			mExchangeType = (TextView)findViewById(R.id.rzrq_rzfz_exchange_type);
			mStockAccount = (TextView)findViewById(R.id.rzrq_rzfz_stock_account);
			mStockCode = (TextView)findViewById(R.id.rzrq_rzfz_stock_code);
			mStockName = (TextView)findViewById(R.id.rzrq_rzfz_stock_name);
			mBusinessAmount = (TextView)findViewById(R.id.rzrq_rzfz_business_amount);
			mBusinessPrice = (TextView)findViewById(R.id.rzrq_rzfz_business_price);
			mBusinessBalance = (TextView)findViewById(R.id.rzrq_rzfz_business_balance);
			mClearBalance = (TextView)findViewById(R.id.rzrq_rzfz_clear_balance);
			mDebitBalance = (TextView)findViewById(R.id.rzrq_rzfz_debit_balance);
			mDebitAmount = (TextView)findViewById(R.id.rzrq_rzfz_debit_amount);
			mDebitInterest = (TextView)findViewById(R.id.rzrq_rzfz_debit_interest);
			mDebitRate = (TextView)findViewById(R.id.rzrq_rzfz_debit_rate);
			mDebitReturnBalance = (TextView)findViewById(R.id.rzrq_rzfz_debit_return_balance);
			mDebitReturnInterest = (TextView)findViewById(R.id.rzrq_rzfz_debit_return_interest);
			mDebitReturnAmount = (TextView)findViewById(R.id.rzrq_rzfz_debit_return_amount);
			mShortsellRightAmount = (TextView)findViewById(R.id.rzrq_rqfz_shortsell_right_amount);
			mShortsellRightBalance = (TextView)findViewById(R.id.rzrq_rqfz_shortsell_right_balance);
			mBackData = (TextView)findViewById(R.id.rzrq_rzfz_back_data);
			mLastData = (TextView)findViewById(R.id.rzrq_rzfz_last_data);
		}
		/**
		 * Shows only row 0 of the reply, even when it holds several rows. For a reply whose
		 * columns are init_date, serial_no, stock_code, dx_init_data becomes 0 and dx_stock_code
		 * becomes 2, so mInitData gets m_records[0][0] and mStockCode gets m_records[0][2].
		 */
		private void setDataSetShow(JDataSet ds_rqfz_p) {
			// Indexes are looked up for each reply, so the column order of the reply does not
			// matter. dx_exchange_type is looked up here as well.
			dx_init_data = ds_rqfz_p.getIndexByName("init_date");
			dx_exchange_type = ds_rqfz_p.getIndexByName("exchange_type");
			dx_serial_no = ds_rqfz_p.getIndexByName("serial_no");
			dx_stock_account = ds_rqfz_p.getIndexByName("stock_account");
			dx_stock_code = ds_rqfz_p.getIndexByName("stock_code");
			dx_stock_name = ds_rqfz_p.getIndexByName("stock_name");
			dx_business_amount = ds_rqfz_p.getIndexByName("business_amount");
			dx_business_price = ds_rqfz_p.getIndexByName("business_price");
			dx_business_balance = ds_rqfz_p.getIndexByName("business_balance");
			dx_clear_balance = ds_rqfz_p.getIndexByName("clear_balance");
			dx_debit_balance = ds_rqfz_p.getIndexByName("debit_balance");
			dx_debit_amount = ds_rqfz_p.getIndexByName("debit_amount");
			dx_debit_interest = ds_rqfz_p.getIndexByName("debit_interest");
			dx_debit_rate = ds_rqfz_p.getIndexByName("debit_rate");
			dx_debit_return_balance = ds_rqfz_p.getIndexByName("debit_return_balance");
			dx_debit_return_interest = ds_rqfz_p.getIndexByName("debit_return_interest");
			dx_debit_return_amount = ds_rqfz_p.getIndexByName("debit_return_amount");
			dx_shortsell_right_amount = ds_rqfz_p.getIndexByName("shortsell_right_amount");
			dx_shortsell_right_balance = ds_rqfz_p.getIndexByName("shortsell_right_balance");
			dx_back_data = ds_rqfz_p.getIndexByName("back_data");
			dx_last_data = ds_rqfz_p.getIndexByName("last_data");
			
			// These logs read row 0 before the row check below; handleMessage calls this method
			// only when getRow() is non-zero, so row 0 exists.
			Log.v("4444444444444", "" + (dx_business_amount != -1 ? ds_rqfz_p.m_records[0][dx_business_amount] : ""));
		   
			   Log.v("rzrq_rqfz", "" + (dx_stock_name != -1 ? ds_rqfz_p.m_records[0][dx_stock_name] : ""));
			   Log.v("rzrq_rqfz", "" + (dx_stock_account != -1 ? ds_rqfz_p.m_records[0][dx_stock_account] : ""));
			   Log.v("rzrq_rqfz", "" + (dx_stock_code != -1 ? ds_rqfz_p.m_records[0][dx_stock_code] : ""));
		      if (ds_rqfz_p.getRow() > 0) {
							
							// A column whose index is -1 is skipped, so its TextView keeps
							// whatever text it already had.
							if (dx_init_data != -1) {				
								mInitData.setText(ds_rqfz_p.m_records[0][dx_init_data]);
							}
							if (dx_serial_no != -1) {
								mSerialNo.setText(ds_rqfz_p.m_records[0][dx_serial_no]);
								
							}
							if (dx_exchange_type != -1) {
								mExchangeType.setText(ds_rqfz_p.m_records[0][dx_exchange_type]);
							}
							if (dx_stock_account != -1) {
								mStockAccount.setText(ds_rqfz_p.m_records[0][dx_stock_account]);
							}
							if (dx_stock_code != -1) {
								mStockCode.setText(ds_rqfz_p.m_records[0][dx_stock_code]);
							}
                            if (dx_stock_name!= -1) {
                            	mStockName.setText(ds_rqfz_p.m_records[0][dx_stock_name]);
							}
                            if (dx_business_amount != -1) {
                            	mBusinessAmount.setText(ds_rqfz_p.m_records[0][dx_business_amount]);
                            	
                            }
                            if (dx_business_price != -1) {
                            	mBusinessPrice.setText(ds_rqfz_p.m_records[0][dx_business_price]);
                            	
                            }
                            if (dx_business_balance != -1) {
                            	mBusinessBalance.setText(ds_rqfz_p.m_records[0][dx_business_balance]);
                            	
                            }
                            if (dx_clear_balance != -1) {
                            	mClearBalance.setText(ds_rqfz_p.m_records[0][dx_clear_balance]);
                            	
                            }
                            if (dx_debit_balance != -1) {
                            	mDebitBalance.setText(ds_rqfz_p.m_records[0][dx_debit_balance]);
                            	
                            }
                            if (dx_debit_amount != -1) {
                            	mDebitAmount.setText(ds_rqfz_p.m_records[0][dx_debit_amount]);
                            	
                            }
                            if (dx_debit_interest != -1) {
                            	mDebitInterest.setText(ds_rqfz_p.m_records[0][dx_debit_interest]);
                            	
                            }
                            if (dx_debit_rate != -1) {
                            	mDebitRate.setText(ds_rqfz_p.m_records[0][dx_debit_rate]);
                            	
                            }
                            if (dx_debit_return_balance != -1) {
                            	mDebitReturnBalance.setText(ds_rqfz_p.m_records[0][dx_debit_return_balance]);
                            	
                            }
                            if (dx_debit_return_interest != -1) {
                            	mDebitReturnInterest.setText(ds_rqfz_p.m_records[0][dx_debit_return_interest]);
                            	
                            }
                            if (dx_debit_return_amount != -1) {
                            	mDebitReturnAmount.setText(ds_rqfz_p.m_records[0][dx_debit_return_amount]);
                            	
                            }
                            
                            if (dx_shortsell_right_amount != -1) {
                              mShortsellRightAmount.setText(ds_rqfz_p.m_records[0][dx_shortsell_right_amount]);
                            }
                            if (dx_shortsell_right_balance != -1) {
                              mShortsellRightBalance.setText(ds_rqfz_p.m_records[0][dx_shortsell_right_balance]);
                            }
                            if (dx_back_data != -1) {
                            	mBackData.setText(ds_rqfz_p.m_records[0][dx_back_data]);
                            	
                            }
                            if (dx_last_data != -1) {
                            	mLastData.setText(ds_rqfz_p.m_records[0][dx_last_data]);
                            	
                            }
		      }
                       
		}
		/**
		 * Built with the no-argument Handler constructor while the activity is constructed, so it
		 * uses the main thread's Looper, and handleMessage runs where the TextViews may be
		 * updated.
		 */
		protected Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

			    super.handleMessage(msg);
			
			    Log.v("rzrq_rqfz>>>>777777>>>>", "<<<<<<<<<<<<77777777<<<<<<<<<<<<<");
			    // Messages whose obj is not a ResultDataStruct are dropped without dismissing the
			    // progress dialog.
			    if (msg.obj instanceof ResultDataStruct) {
					ResultDataStruct ret = (ResultDataStruct) msg.obj;
				
					switch (msg.what) {

					// what 1 carries a reply dataset in ret.ds; what -1 carries an error text in
					// ret.m_errorMsg.
					case 1:
						JDataSet ds_rqfz= ret.ds;
						Log.v("rzrq_rqfz>>>>getAction>>>>", "<" + ds_rqfz.getAction());
						Log.v("rzrq_rqfz>>>>getRow>>>>", "<" + ds_rqfz.getRow());
						Log.v("rzrq_rqfz>>>>getCol>>>>", "<" + ds_rqfz.getCol());
						// 706: short-sell debt detail reply
						if (ds_rqfz.getAction() == 706) {
							// The dialog is dismissed for every 706 reply, success or error;
							// replies with any other action code change nothing on screen.
							dismissProgressDialog();
							if (ds_rqfz.getError_no() == 0) {
								// Error code 0 with 0 rows shows a no-records toast, and 1 or more
								// rows go to setDataSetShow. Any non-zero error code shows the
								// reply's own error text instead.
								if (ds_rqfz.getRow() == 0) {
									showToast("没有记录！");
								} else {
									setDataSetShow(ds_rqfz);
								}
							} else {
								showToast(ds_rqfz.getErrorInfo());
							}
						}
						break;
					case -1:

						dismissProgressDialog();

						// This field is set before showDialog(DIALOG_WARNING) so the dialog can show this text.
						WaringDialogMessage=ret.m_errorMsg;
						showDialog(DIALOG_WARNING);
						break;

					
					default:
						break;
					}
				}

			}
		};

}
