/*
 * Shows the detail of one margin-financing debt row that was chosen on an earlier screen.
 * onWellebexCreate binds the TextViews, reads the list dataset from the Intent and, for its
 * current row, opens a receive-data dialog. It then sends exchange type, stock account and stock
 * code through BusinessAPI on the margin-trade connection. mHandler closes that dialog when an
 * action 720 reply or an error message arrives, and setDataSetShow writes row 0 of a successful,
 * non-empty reply into the TextViews. The dx_* column index fields are first filled from the list
 * dataset and then overwritten from the reply.
 */
package com.wellebex.stockwinner.margin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;

import java.util.HashMap;

public class RZFZItemActivity extends AbstractActivity{
		/**
		 * List dataset from the Intent extra "ke_ds"; only row dx is used, to build the query.
		 */
		private JDataSet ds;
		/**
		 * Selected row of ds, from getCurrentIndex(); it stays 0 when no dataset was passed.
		 */
		private int dx;
		private TextView mInitData, mSerialNo, mExchangeType ,mStockAccount, mStockCode, mStockName, 
		mBusinessAmount, mBusinessPrice,mBusinessBalance,mClearBalance, mDebitBalance,mDebitAmount, mDebitInterest,
		mDebitRate,mDebitReturnBalance,mDebitReturnInterest,mDebitReturnAmount, mBackData, mLastData;
		
		/**
		 * Column indexes where -1 means no column; setDataSetShow writes a TextView only when its
		 * index is not -1.
		 */
		private int dx_init_data, dx_serial_no,dx_exchange_type,dx_stock_code,dx_stock_account,dx_stock_name,
		dx_business_amount, dx_business_price,dx_business_balance,dx_clear_balance,dx_debit_balance, dx_debit_amount, 
		dx_debit_interest,dx_debit_rate,dx_debit_return_balance,dx_debit_return_interest,dx_debit_return_amount,dx_back_data, dx_last_data;
				
		JDataSet ds_rzfz;
		
		
		
		/**
		 * Every index starts at -1, so nothing is displayed before a reply's columns are looked
		 * up.
		 */
		public RZFZItemActivity(){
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
			dx_back_data = -1;
			dx_last_data = -1;
		}
		
		@Override
		public CharSequence getCustomeTitle() {
			return this.getResources().getString(R.string.rzrq_rzfz_title_detail);
		}
		@Override
		public void onWellebexCreate(Bundle savedInstanceState) {
			
			// The layout must be set before loadView, whose findViewById calls search this view.
			setContentView(R.layout.rzrq_rzfz_item_activity);
			loadView();
			// A missing extra leaves ds null, so no query is sent and no dialog is opened.
			ds = (JDataSet) getIntent().getSerializableExtra("ke_ds");
			
			if (ds != null) {
				dx = ds.getCurrentIndex();
			}
		
			// Requiring more rows than dx keeps m_records[dx] in bounds; for example, 2 rows with
			// dx 1 sends the query, while dx 2 skips it.
			if (ds != null && ds.getRow() > dx) {
				// These indexes are used on m_records[dx] without a -1 check, so the list dataset
				// must carry all three columns.
				dx_exchange_type = ds.getIndexByName("exchange_type");
				dx_stock_account = ds.getIndexByName("stock_account");
				dx_stock_code = ds.getIndexByName("stock_code");
				
				if (ds.getRow() > 0) {
					
					queryRZFZDetails(ds.m_records[dx][dx_exchange_type], ds.m_records[dx][dx_stock_account],
							ds.m_records[dx][dx_stock_code]);
				}
			}
		}
		
	

		/**
		 * Packs the three key values into the request map; the result is not returned here but
		 * delivered to mHandler as a Message.
		 */
		private void queryRZFZDetails(String exchange_type, String stock_account, String stock_code) {
			 HashMap<String, String> hashMap = new HashMap<String, String>();
			    
			    hashMap.put("exchange_type", exchange_type);
				hashMap.put("stock_account",stock_account);
				hashMap.put("stock_code", stock_code);
				// The dialog opens before the request is sent. handleMessage dismisses it on an
				// action 720 reply or on a what -1 error, and replies with other actions leave it
				// open.
				showDialog(DIALOG_RECEIVE_DATA);
				
			    BusinessAPI.queryRZFZDetails(hashMap, mHandler, NetManager.ConnType.MarginTrade);
						
		}

		/**
		 * Each id must exist in the rzrq_rzfz_item_activity layout set in onWellebexCreate.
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
			mBackData = (TextView)findViewById(R.id.rzrq_rzfz_back_data);
			mLastData = (TextView)findViewById(R.id.rzrq_rzfz_last_data);
		}
		/**
		 * Only row 0 of the reply is shown. If a reply lists stock_name as its third column,
		 * dx_stock_name becomes 2 and mStockName shows m_records[0][2].
		 */
		private void setDataSetShow(JDataSet ds_rzfz_p) {
			// Indexes are looked up for each reply.
			dx_init_data = ds_rzfz_p.getIndexByName("init_date");
			dx_exchange_type = ds_rzfz_p.getIndexByName("exchange_type");
			dx_serial_no = ds_rzfz_p.getIndexByName("serial_no");
			dx_stock_account = ds_rzfz_p.getIndexByName("stock_account");
			dx_stock_code = ds_rzfz_p.getIndexByName("stock_code");
			dx_stock_name = ds_rzfz_p.getIndexByName("stock_name");
			dx_business_amount = ds_rzfz_p.getIndexByName("business_amount");
			dx_business_price = ds_rzfz_p.getIndexByName("business_price");
			dx_business_balance = ds_rzfz_p.getIndexByName("business_balance");
			dx_clear_balance = ds_rzfz_p.getIndexByName("clear_balance");
			dx_debit_balance = ds_rzfz_p.getIndexByName("debit_balance");
			dx_debit_amount = ds_rzfz_p.getIndexByName("debit_amount");
			dx_debit_interest = ds_rzfz_p.getIndexByName("debit_interest");
			dx_debit_rate = ds_rzfz_p.getIndexByName("debit_rate");
			dx_debit_return_balance = ds_rzfz_p.getIndexByName("debit_return_balance");
			dx_debit_return_interest = ds_rzfz_p.getIndexByName("debit_return_interest");
			dx_debit_return_amount = ds_rzfz_p.getIndexByName("debit_return_amount");
			dx_back_data = ds_rzfz_p.getIndexByName("back_data");
			dx_last_data = ds_rzfz_p.getIndexByName("last_data");
		  
		      // handleMessage already passes only non-empty replies, so this check holds for every
		      // call made from there.
		      if (ds_rzfz_p.getRow() > 0) {
							
							// A column with index -1 is skipped, and its TextView keeps its
							// previous text.
							if (dx_init_data != -1) {				
								mInitData.setText(ds_rzfz_p.m_records[0][dx_init_data]);
							}
							if (dx_serial_no != -1) {
								mSerialNo.setText(ds_rzfz_p.m_records[0][dx_serial_no]);
								
							}
							if (dx_exchange_type != -1) {
								mExchangeType.setText(ds_rzfz_p.m_records[0][dx_exchange_type]);
							}
							if (dx_stock_account != -1) {
								mStockAccount.setText(ds_rzfz_p.m_records[0][dx_stock_account]);
							}
							if (dx_stock_code != -1) {
								mStockCode.setText(ds_rzfz_p.m_records[0][dx_stock_code]);
							}
                            if (dx_stock_name!= -1) {
                            	mStockName.setText(ds_rzfz_p.m_records[0][dx_stock_name]);
							}
                            if (dx_business_amount != -1) {
                            	mBusinessAmount.setText(ds_rzfz_p.m_records[0][dx_business_amount]);
                            	
                            }
                            if (dx_business_price != -1) {
                            	mBusinessPrice.setText(ds_rzfz_p.m_records[0][dx_business_price]);
                            	
                            }
                            if (dx_business_balance != -1) {
                            	mBusinessBalance.setText(ds_rzfz_p.m_records[0][dx_business_balance]);
                            	
                            }
                            if (dx_clear_balance != -1) {
                            	mClearBalance.setText(ds_rzfz_p.m_records[0][dx_clear_balance]);
                            	
                            }
                            if (dx_debit_balance != -1) {
                            	mDebitBalance.setText(ds_rzfz_p.m_records[0][dx_debit_balance]);
                            	
                            }
                            if (dx_debit_amount != -1) {
                            	mDebitAmount.setText(ds_rzfz_p.m_records[0][dx_debit_amount]);
                            	
                            }
                            if (dx_debit_interest != -1) {
                            	mDebitInterest.setText(ds_rzfz_p.m_records[0][dx_debit_interest]);
                            	
                            }
                            if (dx_debit_rate != -1) {
                            	mDebitRate.setText(ds_rzfz_p.m_records[0][dx_debit_rate]);
                            	
                            }
                            if (dx_debit_return_balance != -1) {
                            	mDebitReturnBalance.setText(ds_rzfz_p.m_records[0][dx_debit_return_balance]);
                            	
                            }
                            if (dx_debit_return_interest != -1) {
                            	mDebitReturnInterest.setText(ds_rzfz_p.m_records[0][dx_debit_return_interest]);
                            	
                            }
                            if (dx_debit_return_amount != -1) {
                            	mDebitReturnAmount.setText(ds_rzfz_p.m_records[0][dx_debit_return_amount]);
                            	
                            }
                            
                            if (dx_back_data != -1) {
                            	mBackData.setText(ds_rzfz_p.m_records[0][dx_back_data]);
                            	
                            }
                            if (dx_last_data != -1) {
                            	mLastData.setText(ds_rzfz_p.m_records[0][dx_last_data]);
                            	
                            }
		      }
                       
		}
		/**
		 * Created with the no-argument constructor during activity construction, so messages are
		 * handled on the main thread, where the TextViews may be changed.
		 */
		protected Handler mHandler = new Handler() {

			private ResultDataStruct resultDataStruct;

			@Override
			public void handleMessage(Message msg) {

			    super.handleMessage(msg);
			
			  
			    // Messages whose obj is not a ResultDataStruct are ignored, and the dialog stays
			    // open.
			    if (msg.obj instanceof ResultDataStruct) {
					ResultDataStruct ret = (ResultDataStruct) msg.obj;
				
					switch (msg.what) {

					// what 1 delivers a reply dataset; what -1 delivers an error text in
					// m_errorMsg.
					case 1:
						JDataSet ds_rzfz= ret.ds;
						
						// 720: margin-financing debt detail reply
						if (ds_rzfz.getAction() == 720)
							{
							// Dismissed for every 720 reply, whether it succeeded or failed.
							dismissProgressDialog();
							if (ds_rzfz.getError_no() == 0) {
								// Error code 0 with no rows gives a no-records toast, and with
								// rows calls setDataSetShow. A non-zero error code shows the
								// reply's error text.
								if (ds_rzfz.getRow() == 0) {
									showToast("没有记录！");
								} else {
									setDataSetShow(ds_rzfz);
								}
							} else {
								showToast(ds_rzfz.getErrorInfo());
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
