/*
 * Base for fund screens. It binds the shared fund views and watches the code field. When the code
 * reaches six characters, it clears the previous fund's details and sends the lot, fund-info and
 * money queries, whose replies reach the subclass through doHandler. Subclasses pass fund-info
 * replies to setFundInfo, which fills the views and records fund_company and charge_type.
 * Confirming the warning dialog submits at once when fund_company is known; otherwise it first
 * requests fund info and sets doSubmitAfterInfo, so setFundInfo submits when the reply lands.
 */
package com.wellebex.stockwinner.ft;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.util.TextSizeListener;
import com.wellebex.stockwinner.util.TextViewWatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base screen for fund operations. Subclasses must set their layout before calling
 * onWellebexCreate, because it looks up the shared fund views by id.
 */
public abstract class AbstractFundActivity extends AbstractActivity{
	protected EditText mCodeET;
	protected TextView mNameTV;
	protected TextView mNavTV;
	protected Button mBtnOk;
	/**
	 * Set when a confirm had to wait for fund info. setFundInfo submits and clears it on a
	 * successful reply, and clears it without submitting on an empty or failed reply.
	 */
	protected boolean doSubmitAfterInfo=false;
	/**
	 * Company of the matched fund from the last fund-info reply. While it is null, the confirm
	 * button queries fund info before submitting.
	 */
	protected String fund_company;
	/**
	 * Charge type from the same reply; reset to null whenever a new six-character code is typed.
	 */
	protected String charge_type;

	/**
	 * Minimum first investment and minimum top-up rows, made visible only when the reply carries
	 * the matching columns.
	 */
	private TableRow mMinInputRow;
	private EditText mMinInputET;
	private TextView mMinInputTV;
	private TableRow mMinAddRow;
	private EditText mMinAddET;
	private TextView mMinAddTV;
	
	/**
	 * Picks which minimum-amount columns setFundInfo reads: 1 or 2 look them up by client type,
	 * and any other value leaves those rows untouched.
	 */
	protected  int mType=0;

	/**
	 * 用于处理网络端返回信息
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			doHandler(msg);
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doOnClick(v);
		}
	};

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		mCodeET=(EditText)findViewById(R.id.fund_code);
		mNameTV=(EditText)findViewById(R.id.fund_name);
		mNavTV=(EditText)findViewById(R.id.fund_nav);
		mBtnOk=(Button)findViewById(R.id.fund_ok_button);
		mMinInputRow=(TableRow)findViewById(R.id.fundMinInputRow);
		mMinInputET=(EditText)findViewById(R.id.fundMinInputET);
		mMinInputTV=(TextView)findViewById(R.id.fundMinInputTV);
		mMinAddRow=(TableRow)findViewById(R.id.fundMinAddRow);
		mMinAddET=(EditText)findViewById(R.id.fundMinAddET);
		mMinAddTV=(TextView)findViewById(R.id.fundMinAddTV);
		
		TextViewWatcher watcher=new TextViewWatcher(10,6);
		watcher.setTextSizeListener(new TextSizeListener() {
			@Override
			public void handler(CharSequence s) {
				// Acts only when the text is exactly six characters long; shorter or longer input
				// sends nothing.
				if(s.length()==6){
					Map<String,String> pm=new HashMap<String, String>();
					pm.put("fund_code", s.toString());
						// Old fund details are cleared before querying, so a company or charge
						// type from the previous code cannot go into a submit for the new one.
						fund_company=null;
						mNameTV.setText("");
						mNavTV.setText("");
						charge_type=null;
						showProgressDialog();
						BusinessAPI.queryfundLot(pm, mHandler);
						BusinessAPI.queryFundInfo(pm, mHandler);
						BusinessAPI.queryMoney(mHandler, NetManager.ConnType.Trade);
				}
			}
		});
		
		// A fund_code extra presets the code and queries only fund info. The watcher is attached
		// after this, so setting the text here does not also fire the six-character lookup.
		String fundCode=getIntent().getStringExtra("fund_code");
		if(fundCode!=null){
			Map<String,String> pm=new HashMap<String, String>();
			mCodeET.setText(fundCode);
			pm.put("fund_code", fundCode);
			showProgressDialog();
			BusinessAPI.queryFundInfo(pm, mHandler);
		}
		
		mCodeET.addTextChangedListener(watcher);
		mBtnOk.setOnClickListener(mOnClickListener);

		loadContextMenuButton(null);
	}
	
	protected abstract void doHandler(Message msg);
	protected abstract void doOnClick(View v);
	protected abstract void submit();
	
	
	@Override
	public android.content.DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		
		return new android.content.DialogInterface.OnClickListener() {
			private boolean keydown=false;
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(!keydown){
					keydown=true;
					if(fund_company==null){
						showProgressDialog();
						Map<String,String> pm=new HashMap<String, String>();
						pm.put("fund_code", mCodeET.getText().toString());
						BusinessAPI.queryFundInfo(pm, mHandler);
						doSubmitAfterInfo=true;
					}else{
						submit();
					}
				}
			}
		};
	};

	@Override
	public android.content.DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		return new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		};
	};
	
	/**
	 * Records are applied only when their fund_code equals the current text of the code field, and
	 * absent columns are skipped. A reply with return code 0 and zero rows shows the not-found
	 * toast, and a non-zero return code shows the server's error text; both cancel a pending
	 * submit.
	 */
	protected void setFundInfo(JDataSet ds){
		if (ds.m_returnCode == 0) { 
			if (ds.m_rows == 0){
				showToast(R.string.nullsuchfund);
				doSubmitAfterInfo=false;
			}
			else{
				int dx_fc = ds.getIndexByName("fund_code");
				if (dx_fc != -1) {
					for (String[] record : ds.m_records) {
						if (record[dx_fc].equals(mCodeET.getText().toString())) {
							int dx_fn = ds.getIndexByName("fund_name");
							if (dx_fn != -1) {
								mNameTV.setText(record[dx_fn]);
							}
							int dx_nav = ds.getIndexByName("nav");
							if (dx_nav != -1) {
								mNavTV.setText(record[dx_nav]);
							}
							
							
							// dx and dx2 stay -1 unless mType is 1 or 2 and the session has a
							// client type. Type "0" reads the person_ columns and any other value
							// reads the mach_ columns.
							int dx=-1,dx2=-1;
							if(mType==1){
								String clientType=Session.getInstance().getClientType();
								if(clientType!=null){
									if("0".equals(clientType)){
										dx=ds.getIndexByName("person_invest");
										dx2=ds.getIndexByName("person_pace");
									}else{
										dx=ds.getIndexByName("mach_invest");
										dx2=ds.getIndexByName("mach_pace");
									}
								}
							}else if(mType==2){
								String clientType=Session.getInstance().getClientType();
								if(clientType!=null){
									if("0".equals(clientType)){
										dx=ds.getIndexByName("person_invest");
										dx2=ds.getIndexByName("person_pace");
									}else{
										dx=ds.getIndexByName("mach_invest");
										dx2=ds.getIndexByName("mach_pace");
									}
								}
							}
							
							if (dx != -1) {
								mMinInputTV.setText("最少投资");
								mMinInputET.setText(record[dx]);
								mMinInputRow.setVisibility(View.VISIBLE);
							}
							
							if (dx2 != -1) {
								mMinAddTV.setText("最少追加");
								mMinAddET.setText(record[dx2]);
								mMinAddRow.setVisibility(View.VISIBLE);
							}
							
							
							int dx_c = ds.getIndexByName("fund_company");
							if (dx_c != -1) {
								fund_company=record[dx_c];
							}
							
							int dx_ch = ds.getIndexByName("charge_type");
							if (dx_ch != -1) {
								charge_type=record[dx_ch];
							}
							
						}
					}
				}
				// Runs whether or not any record matched the typed code.
				if(doSubmitAfterInfo){
					submit();
					doSubmitAfterInfo=false;
				}
			}
		}
		else{
			showToast(ds.getErrorInfo());
			doSubmitAfterInfo=false;
		}
	}
	
	/**
	 * 显示关联的功能菜单
	 */
	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getTradeListCM(getApplicationContext());
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getTradeListMM();
	}
}
