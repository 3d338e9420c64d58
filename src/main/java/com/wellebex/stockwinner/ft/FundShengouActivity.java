/*
 * Places a fund purchase (申购) order from a fund code and an amount, and shows the account's
 * available funds. doOnClick checks that both fields are filled and then shows the warning dialog
 * with a summary of the order. submit() sends the code, the amount and the inherited fund_company
 * and charge_type through BusinessAPI.shengouFund. All replies arrive through mHandler in
 * doHandler, which picks a branch by the dataset's function id: 405 fills the available-funds
 * label, 7402 reports the order result, and 7413 loads fund details.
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
 * 基金申购
 * 
 */
public class FundShengouActivity extends AbstractFundActivity {

	private EditText mBalanceTV;
	private TextView mKeYongZiJinTV;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// The purchase screen reuses the subscription layout, so the label above the amount field
		// is replaced with the purchase-amount text.
		setContentView(R.layout.fund_rengou_activity);
		((TextView) this.findViewById(R.id.fund_price_label)).setText(R.string.shengoubalance_label);
		// These lookups must come after setContentView, because findViewById can only find views
		// once the layout has been inflated.
		mBalanceTV = (EditText) this.findViewById(R.id.balance);
		mKeYongZiJinTV = (TextView) this.findViewById(R.id.keyongzijin);
		// mType is assigned before super.onWellebexCreate, so any read of it during the base setup
		// already sees 2.
		mType = 2;
		super.onWellebexCreate(savedInstanceState);
		this.loadContextMenuButton(null);
		
		setSoftInputListener();
	}
	/**
	 * Builds the custom soft keyboard on the page's ScrollView and attaches it to the amount and
	 * code fields. It is called last in onWellebexCreate, after the base setup, so it registers
	 * whatever mCodeET holds at that point.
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
		return R.string.ft_shengou;
	}

	@Override
	public CharSequence getCustomeTitle() {
		return this.getResources().getText(R.string.ft_shengou);
	}

	@Override
	protected void doOnClick(View v) {
		int id = v.getId();
		switch (id) {
		// The code is checked before the amount, and each empty field shows its own toast and
		// stops there. Only length is tested, so text made of spaces still passes.
		case R.id.fund_ok_button:
			String fundcode = mCodeET.getText().toString();
			if (fundcode.length() == 0) {
				this.showToast(R.string.codeisnull);
				break;
			}
			String balance = mBalanceTV.getText().toString();
			if (balance.length() == 0) {
				this.showToast(R.string.balanceisnull);
				break;
			}
			// The confirmation text is filled in before showDialog(DIALOG_WARNING) is called.
			WaringDialogMessage = "基金代码：" + fundcode + "\n申购金额：" + balance;
			this.showDialog(DIALOG_WARNING);
			break;
		}
	}

	@Override
	protected void submit() {
		showProgressDialog();
		// The amount goes under the "balance" key, while the redeem screen uses "amount". Values
		// are read straight from the fields and are not converted or trimmed.
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("fund_code", mCodeET.getText().toString());
		pm.put("fund_company", this.fund_company);
		pm.put("balance", mBalanceTV.getText().toString());
		pm.put("charge_type", this.charge_type);
		BusinessAPI.shengouFund(pm, mHandler);
	}

	@Override
	protected void doHandler(Message msg) {
		// Replies with any other what value are ignored and leave the progress dialog open. For
		// what == 1 the dialog is closed before the result is looked at, so it closes even on
		// error.
		if (msg.what == 1) {
			dismissProgressDialog();
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				JDataSet ds = ret.ds;
				switch (ds.m_funcId) {
				
				case 405:
					int index  =ds.getIndexByName("enable_balance");
					// Reads only the first row, and only when there is at least one row and the
					// column exists. For example, with m_rows 0, or with getIndexByName returning
					// -1, the value is null and the label keeps its old text.
					String enableBalance = (ds.m_rows > 0 && index != -1) ? ds.m_records[0][index] : null;
					if(enableBalance!=null)
					{
						mKeYongZiJinTV.setText(enableBalance);
					}
					break;
				case 7402:
					String outStr;
					// On success, all four fields are cleared and focus returns to the code field,
					// ready for the next order. On failure the fields are left as they are. Either
					// outcome is shown in the same alert.
					if (ret.ds.m_returnCode == 0) {
						outStr = "基金申购已提交！";
						mBalanceTV.setText("");
						mCodeET.setText("");
						mNameTV.setText("");
						mNavTV.setText("");
						mCodeET.requestFocus();
					} else {
						outStr = ret.ds.getErrorInfo();
					}
					new AlertDialog.Builder(this).setTitle(R.string.ft_shengou).setNegativeButton("确定", null).setIcon(
							android.R.drawable.ic_menu_agenda).setMessage(outStr).show();
					break;
				case 7413:// 基金信息查询
					setFundInfo(ds);
					// Once the fund details have loaded, focus moves to the amount field, which is
					// the next field to fill in.
					mBalanceTV.requestFocus();
					break;
				}
			} else {
				// A non-zero m_error means the request itself failed, and it is shown as a toast
				// instead of a dialog.
				this.showToast(ret.m_errorMsg);
			}
		}
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getFundShenGouCM();
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getFundShenGouMM();
	}
}
