/*
 * Changes how a fund pays its dividends. Creation sets the layout, lets the base bind the fund
 * views and requests the user's fund accounts, keeping the 7414 reply in fundUserDs. The OK button
 * shows a confirmation with the code and chosen method, and confirming reaches submit through the
 * base dialog listener. submit finds the stock account for the fund's company and sends the
 * dividend request. The 7406 reply reports the result and clears the form, and 7413 fund-info
 * replies go to setFundInfo.
 */
package com.wellebex.stockwinner.ft;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.ScrollView;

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

public class FundFenhongActivity extends AbstractFundActivity {

	private RadioButton tzRB;
	private RadioButton zjRB;

	/**
	 * Null until the 7414 reply arrives; while null, submit sends the request without a
	 * stock_account.
	 */
	private JDataSet fundUserDs;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// The layout and radio buttons must exist before super.onWellebexCreate binds the shared
		// fund views.
		setContentView(R.layout.fund_fenhong_activity);
		zjRB = (RadioButton) findViewById(R.id.fenhong_xianjin_rb);
		tzRB = (RadioButton) findViewById(R.id.fenhong_touzi_rb);
		super.onWellebexCreate(savedInstanceState);
		loadContextMenuButton(null);
		setSoftInputListener();

		loadFundAccount();
	}

	private void loadFundAccount() {
		BusinessAPI.queryFundUser(null, mHandler);
	}
	
	private void setSoftInputListener(){
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		mSoftKeyBoardForEditText  = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.init(sv);
		mSoftKeyBoardForEditText.addEditViewListener(mCodeET);
	}

	@Override
	protected void submit() {
		showProgressDialog();
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("fund_code", mCodeET.getText().toString());
		pm.put("fund_company", fund_company);
		pm.put("charge_type", charge_type);

		// Matching runs only when both columns exist, and the first record whose company equals
		// fund_company wins. If none matches, the request is dropped with a toast and the progress
		// dialog is closed.
		if (fundUserDs != null) {
			int d = fundUserDs.getIndexByName("fund_company");
			int d2 = fundUserDs.getIndexByName("stock_account");

			if (d != -1 && d2 != -1) {
				for (String[] record : fundUserDs.getRecords()) {
					if (record[d].equals(fund_company)) {
						pm.put("stock_account", record[d2]);
						break;
					}
				}

				if (pm.get("stock_account") == null) {
					showToast("您没有该基金代码所对应的基金帐号");
					dismissProgressDialog();
					return;
				}

			}
		}

		// Sends "0" when tzRB is checked and "1" otherwise, so zjRB and no selection both send
		// "1".
		if (tzRB.isChecked()) {
			pm.put("dividendmethod", "0");
		} else {
			pm.put("dividendmethod", "1");
		}
		BusinessAPI.dividFund(pm, mHandler);
	}

	@Override
	public int getWarningDialogTitle() {
		return R.string.ft_fenhong;
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.ft_fenhong);
	}

	@Override
	protected void doOnClick(View v) {
		switch (v.getId()) {
		case R.id.fund_ok_button:
			String fundcode = mCodeET.getText().toString();
			if (fundcode.length() == 0) {
				showToast(R.string.codeisnull);
				break;
			}
			// The confirmation names the cash method only when zjRB is checked; any other state is
			// shown as reinvest.
			int rid = zjRB.isChecked() ? R.string.xianjin : R.string.zaitouzi;
			WaringDialogMessage = "基金代码：" + fundcode + "\n分红方式：" + getResources().getString(rid);
			showDialog(DIALOG_WARNING);
			break;
		default:
			break;
		}

	}

	@Override
	protected void doHandler(Message msg) {
		if (msg.what == 1) {
			// Closes the progress dialog for every what == 1 reply, including the fund-account
			// query.
			dismissProgressDialog();
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				JDataSet ds = ret.ds;
				switch (ds.m_funcId) {
				case 7406: // 基金分红
					String outStr;
					if (ret.ds.m_returnCode == 0) {
						outStr = "基金分红设置成功！";
						mCodeET.setText("");
						mNameTV.setText("");
						mNavTV.setText("");
					} else {
						outStr = ret.ds.getErrorInfo();
					}
					(new AlertDialog.Builder(this)).setTitle(R.string.ft_fenhong).setNegativeButton("确定", null).setIcon(android.R.drawable.ic_menu_agenda).setMessage(outStr).show();
					break;
				case 7413:
					setFundInfo(ret.ds);
					// Moves focus to the radio buttons once the fund details are filled in.
					zjRB.requestFocus();
					break;
				case 7414: // 查询基金账号
					fundUserDs = ds;
					break;
				default:
					break;
				}
			}
			else {
				showToast(ret.m_errorMsg);
			}
		}
	}

	/**
	 * 显示关联的功能菜单
	 */
	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getFundFenhongCM();
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getFundFenhongMM();
	}

}
