/*
 * Screen for entering a six-character code and an amount: it shows the enable amount fetched for
 * that code and submits the request after a confirmation dialog. Typing in the code field drives
 * loadEnableAmount through a text watcher, and the OK button drives doTrade. Both first resolve a
 * stock account for the code's exchange type with getStockAccount. When the session has no account
 * map, that call starts a query and returns "getting", and the caller sets needSetEnable or
 * needDoTrade instead of waiting. mHandler replays the pending calls once the 407 reply stores the
 * accounts, and it reports replies 300 and 302.
 */
package com.wellebex.stockwinner.st;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableRow;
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
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.util.TextSizeListener;
import com.wellebex.stockwinner.util.TextViewWatcher;
import com.wellebex.stockwinner.widget.MySoftKeyBoard;

import java.util.List;
import java.util.Map;

/**
 * 权证行权
 */
public class QuanZhengActivity extends AbstractActivity {
	private EditText codeET = null;
	private EditText amountET = null;
	private TableRow enableAmountRow = null;
	private Button okBtn = null;
	/**
	 * Last code for which an enable-amount lookup was started; null until the first qualifying
	 * code is typed, and compared with the field so the same code is not queried twice.
	 */
	private String code = null;
	private TextView enableAmountTv = null;
	/**
	 * Set when an enable-amount lookup had to wait for the stock account map; checked on the 407
	 * reply.
	 */
	private boolean needSetEnable = false;
	/**
	 * Set when a submit had to wait for the stock account map; checked on the 407 reply, which
	 * reruns doTrade with the fields' current values.
	 */
	private boolean needDoTrade = false;

	@Override
	public void onWellebexCreate(Bundle b) {
		setContentView(R.layout.quanzhengxingquan_activity);
		loadViews();
		// Must run after loadViews, because it registers codeET and amountET, which stay null
		// until loadViews assigns them.
		setSoftInputListener();
		loadContextMenuButton(null);
	}

	private void setSoftInputListener() {
		
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.init(sv);
		mSoftKeyBoardForEditText.addEditViewListener(codeET);
		mSoftKeyBoardForEditText.addEditViewListener(amountET);
	
	}

	private void loadViews() {
		codeET = (EditText) findViewById(R.id.quanzheng_code_et);
		amountET = (EditText) findViewById(R.id.amount_et);
		enableAmountRow = (TableRow) findViewById(R.id.amountableRow);
		okBtn = (Button) findViewById(R.id.ok_button);
		enableAmountTv = (TextView) findViewById(R.id.amount_enable_value);
		// Tapping the displayed enable amount copies it into the amount field; an empty value is
		// not copied.
		enableAmountTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(enableAmountTv.getText()))
					amountET.setText(enableAmountTv.getText());
			}
		});

		TextViewWatcher watcher = new TextViewWatcher(1, 6);
		watcher.setTextSizeListener(new TextSizeListener() {

			@Override
			public void handler(CharSequence s) {
				// Acts only at six characters, either when nothing was loaded yet and the text
				// passes isValidCodeName, or when the text differs from the stored code; typing
				// 580001 and then editing it to 580002 starts a second lookup.
				if (s.length() == 6) {
					if ((null == code && isValidCodeName()) // 以前从来没有加载过
							|| (null != code && !codeET.getText().toString().equals(code))) { // 加载过，代码已变化
						code = codeET.getText().toString();
						// Hidden until the 300 reply supplies a new value, so the amount for the
						// previous code is not left on screen.
						enableAmountRow.setVisibility(View.GONE);
						loadEnableAmount();
					}
				}
			}

			// True only when the field text is longer than three characters.
			private boolean isValidCodeName() {
				String code = codeET.getText().toString();

				return (null != code) ? (code.length() > 3) ? true : false : false;
			}
		});
		codeET.addTextChangedListener(watcher);

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				doTrade();
			}
		});
	}

	/**
	 * Uses the stored code, not the field text. A null account shows a toast, and "getting" only
	 * marks the request as pending. Otherwise the amount is requested with mode "P", and the reply
	 * arrives as case 300.
	 */
	private void loadEnableAmount() {
		String exchange_type = TzyjConfig.getCodeExchInstance(getApplicationContext()).getExchangeType(this.code);
		String sa = getStockAccount(exchange_type);
		if (sa == null) {
			showToast("股东代码不存在!");
		} else if ("getting".equals(sa)) {
			this.needSetEnable = true;
		} else {
			BusinessAPI.getXingQuanEnableAmount(this.code, exchange_type, sa, "P", this.mHandler);
		}
	}

	/**
	 * 根据市场类型获取对应股东代码，尚未加载时发起查询并返回 "getting"
	 * 
	 * @param exchtype 市场类型
	 */
	private String getStockAccount(String exchtype) {
		Map<String, String> saMap = Session.getInstance().getStockAccountMap();
		String s;
		// A null map means the accounts were never loaded, so a query is started and its 407 reply
		// fills Session. A map without this exchange type yields null, which callers report as a
		// missing account.
		if (null == saMap) {
			showProgressDialog();
			BusinessAPI.getStockAccount(mHandler, NetManager.ConnType.Trade);
			s = "getting";
		} else {
			s = saMap.get(exchtype);
		}
		return s;
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.st_quanzhengxingquan);
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getChaxungupiaoMM();
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getChaxungupiaoCM();
	}

	/**
	 * The stock account is resolved before the emptiness check, so an empty code still goes
	 * through the account lookup. The values are captured as finals, so the dialog submits exactly
	 * the account, code and amount it lists, even if the fields change while it is open.
	 */
	protected void doTrade() {
		final String amount = amountET.getText().toString();
		final String code = codeET.getText().toString();
		
		final String exchtype = TzyjConfig.getCodeExchInstance(getApplicationContext()).getExchangeType(code);
		final String sa = getStockAccount(exchtype);
		if (sa == null) {
			showToast("股东代码不存在!");
		} else if ("getting".equals(sa)) {
			showToast("加载股东代码");
			needDoTrade = true;
		} else if (!(TextUtils.isEmpty(amount) || TextUtils.isEmpty(code))) {
			String name = null;
			CodeInfo codeInfo = QuoteConfig.getCodeInfo(getApplicationContext(), code);
			if (codeInfo != null) {
				name = codeInfo.getCodeName();
			}
			
			String message = "股东代码：" + sa;
			if (name != null) {
				message += "\n权证名称：" + name;
			}
			message += "\n行权代码：" + code;
			message += "\n行权数量：" + amount;

			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("确认行权").setMessage(message).setIcon(android.R.drawable.ic_dialog_alert);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The progress dialog stays up until the 302 reply dismisses it.
					showProgressDialog();
					/*
					 * 默认传 'P'
					 */
					BusinessAPI.XingQuan(code, exchtype, sa, "P", amount, mHandler);
				}
			});

			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.show();
		} else {
			showToast("请确认行权代码和数量");
		}
	}

	/**
	 * Ignores any obj that is not a ResultDataStruct, handles only what == 1 with a non-null data
	 * set, and dispatches on that set's m_funcId.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!(msg.obj instanceof ResultDataStruct))
				return;
			if (msg.what == 1) {
				JDataSet ds = ((ResultDataStruct) msg.obj).ds;
				if (null == ds)
					return;
				switch (ds.m_funcId) {
				case 300:
					// The amount is shown only for a successful reply with exactly one row; a
					// missing enable_amount column leaves the row hidden with no message.
					if (ds.getError_no() == 0 && ds.getRow() == 1) {
						int dx = ds.getIndexByName("enable_amount");
						if (dx != -1) {
							String v = ds.getValue(0, dx);
							enableAmountRow.setVisibility(View.VISIBLE);
							enableAmountTv.setText(v);
						}
					} else {
						showToast(ds.getErrorInfo());
					}
					break;
				case 302:
					dismissProgressDialog();
					if (ds.getError_no() == 0) {
						// Any info text in the reply is appended to the success message.
						String s = ds.getErrorInfo();
						if (s == null)
							showToast("委托成功！");
						else
							showToast("委托成功！" + s);
					} else {
						showToast(ds.getErrorInfo());
					}
					break;
				case 407:
					dismissProgressDialog();
					if (ds.getError_no() == 0) {
						// Accounts are stored before the replays, so the rerun loadEnableAmount
						// and doTrade find the map and go on to their own requests.
						Session.getInstance().setCurStockAccount(ds);
						if (needSetEnable) {
							loadEnableAmount();
						}
						if (needDoTrade) {
							doTrade();
						}
					} else {
						showToast(ds.getErrorInfo());
					}
					break;
				default:
					break;
				}
			}

		}
	};
}
