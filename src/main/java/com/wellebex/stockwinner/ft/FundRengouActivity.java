/*
 * Runs the fund subscription screen on AbstractFundActivity. Its own layout and the balance field
 * are set up before the base setup runs, and the keyboard listener is added after it. Pressing OK
 * checks that the code and amount are not empty, then shows a warning dialog listing both; submit
 * sends the code, amount and the inherited fund_company and charge_type values. Replies reach
 * doHandler: 7413 fills in the fund details, and 7401 reports the subscription result and clears
 * the form on success.
 */
package com.wellebex.stockwinner.ft;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableRow;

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

public class FundRengouActivity extends AbstractFundActivity {
	// 余额
	private EditText mBalanceTV;
	// 可用资金
	private TableRow mKeYongZiJin;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fund_rengou_activity);
		// mType is set before calling the base setup.
		mType = 1;
		mBalanceTV = (EditText) findViewById(R.id.balance);
		mKeYongZiJin = (TableRow) findViewById(R.id.keyongzijin_tr);
		// INVISIBLE hides the available-funds row but keeps its space in the layout, unlike GONE.
		mKeYongZiJin.setVisibility(View.INVISIBLE);
		super.onWellebexCreate(savedInstanceState);
		loadContextMenuButton(null);
		// mCodeET is not assigned in this class, so the listener setup comes after
		// super.onWellebexCreate.
		setSoftInputListener();
	}

	/**
	 * 设置软键盘监听器
	 */
	private void setSoftInputListener() {
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		mSoftKeyBoardForEditText =  new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.init(sv);
		mSoftKeyBoardForEditText.addEditViewListener(mBalanceTV);
		mSoftKeyBoardForEditText.addEditViewListener(mCodeET);
	}
	
	@Override
	protected void doOnClick(View v) {
		String fundcode, balance;
		switch (v.getId()) {
		case R.id.fund_ok_button:
			fundcode = mCodeET.getText().toString();
			// The code is checked before the amount, so only one toast is shown per press.
			if (fundcode.length() == 0) {
				showToast(R.string.codeisnull);
			} else {
				balance = mBalanceTV.getText().toString();
				if (balance.length() == 0) {
					showToast(R.string.balanceisnull);
				} else {
					// The dialog text lists the code and amount, for example "基金代码：000001" and
					// "认购金额：1000" on two lines.
					WaringDialogMessage = "基金代码：" + fundcode + "\n认购金额："
							+ balance;
					this.showDialog(DIALOG_WARNING);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public int getWarningDialogTitle() {
		return R.string.ft_rengou;
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.ft_rengou);
	}

	@Override
	protected void submit() {
		showProgressDialog();
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("fund_code", mCodeET.getText().toString());
		// fund_company and charge_type are inherited fields that this class never assigns.
		pm.put("fund_company", fund_company);
		pm.put("balance", mBalanceTV.getText().toString());
		pm.put("charge_type", charge_type);
		BusinessAPI.rengouFund(pm, mHandler);
	}

	@Override
	protected void doHandler(Message msg) {
		ResultDataStruct ret;
		JDataSet ds;
		String outStr;
		switch (msg.what) {
		case 1:
			// The dialog is closed for every what 1 reply, including transport failures.
			dismissProgressDialog();
			ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				ds = ret.ds;
				switch (ds.m_funcId) {
				case 7413: // 查询基金信息
					setFundInfo(ret.ds);
					mBalanceTV.requestFocus();
					break;
				case 7401: // 基金认购
					// A return code of 0 clears the code, amount, name and net-value fields and
					// moves focus back to the code; any other value shows the server's error text
					// in the same dialog.
					if (ret.ds.m_returnCode == 0) {
						outStr = "基金认购已提交！";
						mBalanceTV.setText("");
						mCodeET.setText("");
						mNameTV.setText("");
						mNavTV.setText("");
						mCodeET.requestFocus();
					} else {
						outStr = ret.ds.getErrorInfo();
					}
					new AlertDialog.Builder(this).setTitle(R.string.ft_rengou)
							.setNegativeButton("确定", null).setIcon(
									android.R.drawable.ic_menu_agenda)
							.setMessage(outStr).show();
					break;
				}
			} else {
				showToast(ret.m_errorMsg);
			}
			break;
		}
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getFundRenGouCM();
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getFundRenGouMM();
	}
}
