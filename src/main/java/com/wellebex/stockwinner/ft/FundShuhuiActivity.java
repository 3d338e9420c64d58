/*
 * Places a fund redemption (赎回) order from a fund code and a share amount, and shows how many
 * shares can be redeemed. The click handler checks both fields and shows the warning dialog with a
 * summary. submit() sends the code, the amount, the inherited fund_company and charge_type, and
 * exceedflag "0" through BusinessAPI.redeemFund. doHandler routes each reply on mHandler by
 * function id: 7411 redeemable shares, 7403 order result, 7413 fund details.
 */
package com.wellebex.stockwinner.ft;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.MySoftKeyBoard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基金赎回
 * 
 */
public class FundShuhuiActivity extends AbstractFundActivity {

	private EditText mBalanceTV;
	private TextView mTotalShare;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fund_shuhui_activity);
		((TextView) this.findViewById(R.id.fund_price_label)).setText(R.string.shuhuiamount);
		mBalanceTV = (EditText) this.findViewById(R.id.balance);
		mTotalShare = (TextView) this.findViewById(R.id.fundtotalshare);
		super.onWellebexCreate(savedInstanceState);
		this.loadContextMenuButton(null);
		
		setSoftInputListener();
	}
	/**
	 * Sets up the custom soft keyboard on the ScrollView for the amount and code fields. It runs
	 * after the base setup, so the current mCodeET is the one registered.
	 */
	private void setSoftInputListener() {
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.init(sv);
		mSoftKeyBoardForEditText.addEditViewListener(mBalanceTV);
		mSoftKeyBoardForEditText.addEditViewListener(mCodeET);
	}

	@Override
	public int getWarningDialogTitle() {
		return R.string.ft_shuhui;
	}

	@Override
	public CharSequence getCustomeTitle() {
		return this.getResources().getText(R.string.ft_shuhui);
	}

	@Override
	protected void doOnClick(View v) {
		int id = v.getId();
		switch (id) {
		// The code is validated first, then the amount. The amount check uses the amountisnull
		// message instead of the balance one, because a redemption is counted in shares.
		case R.id.fund_ok_button:
			String fundcode = mCodeET.getText().toString();
			if (fundcode.length() == 0) {
				this.showToast(R.string.codeisnull);
				break;
			}
			String balance = mBalanceTV.getText().toString();
			if (balance.length() == 0) {
				this.showToast(R.string.amountisnull);
				break;
			}
			WaringDialogMessage = "基金代码：" + fundcode + "\n赎回数量：" + balance;
			this.showDialog(DIALOG_WARNING);
			break;
		}
	}

	@Override
	protected void submit() {
		showProgressDialog();
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("fund_code", mCodeET.getText().toString());
		pm.put("fund_company", this.fund_company);
		// The amount is sent under "amount", and exceedflag is always sent as "0"; nothing on this
		// screen changes it.
		pm.put("amount", mBalanceTV.getText().toString());
		pm.put("charge_type", this.charge_type);
		pm.put("exceedflag", "0");
		BusinessAPI.redeemFund(pm, mHandler);
	}

	@Override
	protected void doHandler(Message msg) {
		// Only what == 1 is handled. The progress dialog closes before the result is inspected,
		// whether it succeeded or not.
		if (msg.what == 1) {
			dismissProgressDialog();
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				JDataSet ds = ret.ds;
				switch (ds.m_funcId) {
				case 7411:// 基金可用份额查询
					// With no rows the label is blanked. Otherwise the enable_shares value from
					// the first row is shown, so with two rows only row 0 counts.
					int enableSharesIndex = ds.getIndexByName("enable_shares");
					if (ds.m_rows == 0) {
						mTotalShare.setText("");
					} else {
						mTotalShare.setText(ds.m_records[0][enableSharesIndex]);
					}
					break;
				case 7403:
					String outStr;
					// On success every input is cleared and focus goes back to the code field. On
					// failure the server's error text is shown and the inputs are kept.
					if (ret.ds.m_returnCode == 0) {
						outStr = "基金赎回已提交！";
						mBalanceTV.setText("");
						mCodeET.setText("");
						mNameTV.setText("");
						mNavTV.setText("");
						mCodeET.requestFocus();
					} else {
						outStr = ret.ds.getErrorInfo();
					}
					new AlertDialog.Builder(this).setTitle(R.string.ft_shuhui).setNegativeButton("确定", null).setIcon(
							android.R.drawable.ic_menu_agenda).setMessage(outStr).show();
					break;
				case 7413:// 基金信息查询
					setFundInfo(ds);
					// After the fund details fill in, focus jumps to the amount field.
					mBalanceTV.requestFocus();
					break;
				}
			} else {
				this.showToast(ret.m_errorMsg);
			}
		}
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getFundShuhuiCM();
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getFundShuhuiMM();
	}
}
