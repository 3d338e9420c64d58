/*
 * Lets the user enter a bond code and an amount and, after a confirmation dialog, sends a
 * conversion order through BusinessAPI.bondToStock. Typing a six-character code moves focus to the
 * amount field and starts two queries whose replies fill the enableAmount text. The OK button runs
 * doTrade, which checks the input, looks up the exchange type and stock account, and builds the
 * request. Every reply comes back to mHandler, which branches on the dataset's function id. The
 * needToTrade flag lets doTrade wait for a stock-account lookup that is still running and then run
 * again when the 407 reply arrives.
 */
package com.wellebex.stockwinner.st;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.util.TextSizeListener;
import com.wellebex.stockwinner.util.TextViewWatcher;
import com.wellebex.stockwinner.widget.MySoftKeyBoard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转股申报
 *
 */
public class BondToStockActivity extends AbstractActivity {
	private EditText codeET,amountET;
	private TextView enableAmount; 
	
	private Button okBtn;
	/**
	 * Set by doTrade while the stock account is still being fetched. The 407 branch of mHandler
	 * calls doTrade again only while this is true, and doTrade clears it once the dialog has been
	 * shown.
	 */
	boolean needToTrade = false;
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_st_bondtostock);
		loadView();
		loadContextMenuButton(null);
		// Must come after loadView, because it registers codeET and amountET, which loadView
		// assigns.
		setSoftInputListener();
	}

	private void setSoftInputListener() {
		ScrollView sv = (ScrollView)findViewById(R.id.sv);
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this,0);
		mSoftKeyBoardForEditText.init(sv);
		mSoftKeyBoardForEditText.addEditViewListener(codeET);
		mSoftKeyBoardForEditText.addEditViewListener(amountET);
	}

	private void loadView() {
		codeET = (EditText)findViewById(R.id.bond_code_et);
		amountET = (EditText)findViewById(R.id.amount_et);
		okBtn = (Button)findViewById(R.id.ok_button);
		TextViewWatcher watcher = new TextViewWatcher(1,6);
		watcher.setTextSizeListener(new TextSizeListener() {

			@Override
			public void handler(CharSequence s) {
				// Runs only when the code is exactly six characters long. Typing the sixth digit
				// sends the queries; deleting back to five sends nothing.
				if(s.length()==6){
					amountET.requestFocus();
					
					Map<String,String> pm = new HashMap<String, String>();
					pm.put("stock_code", codeET.getText().toString());
					// This query and the one below both report back through mHandler, where a
					// reply that carries enable_amount updates enableAmount.
					BusinessAPI.querySTStocks(pm, mHandler, NetManager.ConnType.Trade);
					
					String exchType = TzyjConfig.getCodeExchInstance(getApplicationContext()).getExchangeType(codeET.getText().toString());
					// With no exchange type for the code, only the toast is shown and the second
					// query is skipped.
					if(exchType==null)
						showToast("无此代码交易类别");
					else{
						Map<String,String> temp = Session.getInstance().getStockAccountMap();
						// If the session has no account map yet, the second query is skipped
						// without any message. The stockAcc sent may be null if the map has no
						// entry for this exchange type.
						if(temp!=null){
							String stockAcc = temp.get(exchType);
							BusinessAPI.getXingQuanEnableAmount(codeET.getText().toString(),exchType,stockAcc,"7",mHandler);
						}
					}
				}
			}
			
		});
		codeET.addTextChangedListener(watcher);
		
		okBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				doTrade();
			}
			
		});
		
		enableAmount=(TextView)findViewById(R.id.sell_buy_tv);
	}
	
	/**
	 * Checks the code, the amount, the exchange type and then the stock account, in that order.
	 * Each failure shows a toast and returns before any dialog opens.
	 */
	protected void doTrade() {
		final String code = codeET.getText().toString();
		final String amount = amountET.getText().toString();
		if(TextUtils.isEmpty(code)){
			showToast("代码不能为空！");
			return;
		}
		if(TextUtils.isEmpty(amount)){
			showToast("数量不能为空！");
			return;
		}
		String exchtype = TzyjConfig.getCodeExchInstance(this.getApplicationContext()).getExchangeType(code);
		if(exchtype==null){
			showToast("该代码无交易类别！");
			return;
		}
		
		// Three outcomes: null (no account, so stop), the marker "getting" (a lookup is in
		// progress, so mark the trade as pending and wait for the 407 reply), or the account
		// itself.
		final String stockAcc = GMethod.getStockAccount(exchtype, this, mHandler);
		if(stockAcc==null){
			showToast("股东代码不存在!");
			return;
		}
		else if("getting".equals(stockAcc)){
			needToTrade = true;
			return;
		}
		
		// Final, because the dialog's positive-button listener sends this map later.
		final Map<String ,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("stock_code", code);
		paramsMap.put("entrust_amount", amount);
		paramsMap.put("stock_account", stockAcc);
		paramsMap.put("exchange_type", exchtype);
		paramsMap.put("BusinessType","1");
		AlertDialog.Builder alert = new AlertDialog.Builder(this)
		.setTitle(R.string.tradeconfirm_dialog_title)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			// Guards against a double submission. A second tap on the same dialog sends nothing,
			// and each doTrade call creates a new listener with a fresh flag.
			private boolean keydown = false;
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if(!keydown){
					keydown = true;
					dialog.dismiss();
					showProgressDialog();
					BusinessAPI.bondToStock(paramsMap, mHandler);
				}
			}
		})
		.setNegativeButton("取消", null)
		.setIcon(android.R.drawable.ic_menu_agenda);

		// Builds one line each for the account, the security name (only when QuoteConfig knows the
		// code and the name is non-null), the code and the amount.
		String message = "股东代码：" + stockAcc;
		CodeInfo codeInfo = QuoteConfig.getCodeInfo(getApplicationContext(), code);
		if(codeInfo!=null){
			String name = codeInfo.getCodeName();
			if(name!=null){
				message+="\n证券名称："+name;
			}
		}
		message+="\n证券代码：" + code + "\n委托数量：" + amount;


		LinearLayout layout = new LinearLayout(this);
		@SuppressWarnings("deprecation")
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
		params.setMargins(5, 5, 5, 5);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView textView = new TextView(this);

		
		textView.setText(message);
		textView.setPadding(20, 10, 10, 0);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		textView.setTextColor(0xfff8f8f8);
		layout.addView(textView);

		alert.setView(layout);
		alert.show();

		// Cleared so that a later 407 reply does not open the confirmation dialog a second time.
		needToTrade = false;
	}

	/**
	 * Receives the replies to every request this screen makes. Any ResultDataStruct dismisses the
	 * progress dialog before it is checked further.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(msg.obj instanceof ResultDataStruct){
				ResultDataStruct ret = (ResultDataStruct)msg.obj;
				dismissProgressDialog();
				// A reply without a dataset (a failed request) shows its error text.
				if(ret.ds==null){
					showToast(ret.m_errorMsg);
					return;
				}
				JDataSet ds = ret.ds;

				switch(ret.ds.m_funcId){
				case 302:{
					// Success needs error number 0 and exactly one row. The entrust_no value is
					// added only when that column exists, and the form is then reset, with the
					// available amount set back to "--".
					if(ds.getError_no()==0 && ds.m_rows==1){
						String warnstr = "委托成功";
						int dx_no = ds.getIndexByName("entrust_no");
						if(dx_no!=-1) warnstr+=",委托编号："+ds.m_records[0][dx_no];
						new AlertDialog.Builder(BondToStockActivity.this)
						.setTitle(R.string.trade_dialog_title)
						.setNegativeButton("确定",null)
						.setIcon(android.R.drawable.ic_menu_agenda)
						.setMessage(warnstr).show();

						codeET.setText("");
						amountET.setText("");
						enableAmount.setText("--");
					}else{
						new AlertDialog.Builder(BondToStockActivity.this)
						.setTitle(R.string.trade_dialog_title)
						.setNegativeButton("确定",null)
						.setIcon(android.R.drawable.ic_menu_agenda)
						.setMessage(ds.getErrorInfo()).show();
					}
					break;
				}
				case 407:{
					// Stores the account dataset in Session, so that GMethod.getStockAccount can
					// find it, before the pending trade resumes.
					if(ds.getError_no() == 0){
						Session.getInstance().setCurStockAccount(ds);
						if(needToTrade)
							doTrade();
					}else
						showToast(ds.getErrorInfo());
					break;
				}
				case 300:
					// Takes enable_amount from row 0 only when exactly one row came back, and
					// makes the view visible in case it was hidden.
					if(ds.getError_no()==0 && ds.getRow() == 1){
						int dx = ds.getIndexByName("enable_amount");
						if(dx!=-1){
							String v = ds.getValue(0, dx);
							enableAmount.setVisibility(View.VISIBLE);
							enableAmount.setText(v);
						}
					}
					break;
				case 403:
					if(ds.getError_no()==0){
						// Requires a single row, so the loop checks at most one record. It updates
						// the text only if that record's code still matches the input, so a reply
						// for an earlier code does not overwrite the value.
						if(ds.getRow()==1){
							int dx_sc = ds.getIndexByName("stock_code");
							int dx_ea = ds.getIndexByName("enable_amount");
							if(dx_ea==-1 || dx_sc==-1)
								return;
							for(String[] record:ds.m_records){
								if(codeET.getText().toString().equals(record[dx_sc]))
									enableAmount.setText(record[dx_ea]);
							}
						}
					}else{
						showToast(ds.getErrorInfo());
					}
					break;
				}
			}
		}
	};

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getChaxungupiaoCM();
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getChaxungupiaoMM();
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.st_zzg);
	}
}
