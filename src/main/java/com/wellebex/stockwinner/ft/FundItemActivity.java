/*
 * Shows one row of a data set passed in the Intent as a detail list. Its context menu opens
 * FundShengouActivity, FundRengouActivity, FundShuhuiActivity or FundFenhongActivity with that
 * row's fund_code, or asks to confirm a withdrawal. onWellebexCreate reads the ke_ds, withdrawable
 * and tid extras, fixes the row index, and builds the adapter from the trade config of the data
 * set's own function id. Confirming the dialog sends a withdraw request built from the same row.
 * mHandler then reports the outcome and, on success, finishes the screen.
 */
package com.wellebex.stockwinner.ft;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.model.FuncObj;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.trade.TradeInterface;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.ViewGroupAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基金详情页面
 */
public class FundItemActivity extends AbstractListActivity implements
		TradeInterface {
	/**
	 * Data set received from the list screen; the row at curIdx supplies every value used here.
	 */
	private JDataSet mds;
	private FuncObj mObj;
	/**
	 * From the withdrawable extra, defaulting to false; it selects getFundItemWithDrawCM or
	 * getFundItemCM.
	 */
	private boolean mWithDraw;
	private int titleResId;
	/**
	 * Row index taken once from mds.getCurrentIndex() at creation.
	 */
	private int curIdx;

	private View.OnClickListener mContextMenuListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// 基金菜单部分
			case R.string.mt_JJShenGou:
				startFundActivity(FundShengouActivity.class);
				break;

			case R.string.mt_JJRenGou:
				startFundActivity(FundRengouActivity.class);
				break;

			case R.string.mt_JJShuHui:
				startFundActivity(FundShuhuiActivity.class);
				break;

			case R.string.mt_JJFenHong:
				startFundActivity(FundFenhongActivity.class);
				break;

			case R.string.mt_JJKuaiChe:
				// The confirmation text is assigned before the warning dialog is requested.
				WaringDialogMessage = "确认撤单？";
				showDialog(DIALOG_WARNING);
				break;

			default:
				// Other items go to the shared Tools handler with the MenuItem kept in the view's
				// tag.
				Tools.handleMenuClickAction(FundItemActivity.this,
						(MenuItem) v.getTag());
				break;
			}
		}
	};

	@Override
	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {

		// Both buttons share one listener; because its switch does nothing for BUTTON_NEGATIVE,
		// cancelling has no effect.
		return getPositiveButtonOnClickListener();
	}

	@Override
	public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {

		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					String fundCode = null;
					String entrustNo = null;
					String amount = null;
					String fundCompany = null;
					// Columns are found by name. An absent column leaves its value null, and for
					// entrust_no and fund_code a toast is also shown.
					int dxFn = mds.getIndexByName("fund_code");
					int dxEntrustNo = mds.getIndexByName("entrust_no");
					int dxShares = mds.getIndexByName("shares");
					int dxFc = mds.getIndexByName("fund_company");
					if (dxEntrustNo == -1) {
						showToast("委托编号为空！");
					} else
						entrustNo = mds.m_records[curIdx][dxEntrustNo];

					if (dxFn == -1) {
						showToast("基金代码为空！");
					} else
						fundCode = mds.m_records[curIdx][dxFn];

					if (dxShares != -1)
						amount = mds.m_records[curIdx][dxShares];
					if (dxFc != -1)
						fundCompany = mds.m_records[curIdx][dxFc];

					Map<String, String> pm = new HashMap<String, String>();
					pm.put("fund_code", fundCode);
					pm.put("amount", amount);
					pm.put("fund_company", fundCompany);
					pm.put("entrust_no", entrustNo);

					showProgressDialog();

					// The reply comes back to mHandler, which expects function id 7404.
					BusinessAPI.withdrawFund(pm, mHandler);

					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};
	}

	/**
	 * Passes the current row's fund_code, or null when that column is absent, to the target
	 * screen.
	 */
	public void startFundActivity(Class<?> toClass) {
		String fundCode = null;
		// 获取基金代码
		int dxFn = mds.getIndexByName("fund_code");
		if (dxFn != -1) {
			fundCode = mds.m_records[curIdx][dxFn];
		}
		Intent intent = new Intent(getApplicationContext(), toClass);
		intent.putExtra("fund_code", fundCode);
		startActivity(intent);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed for every message, before the payload type is checked.
			dismissProgressDialog();
			if (msg.obj instanceof ResultDataStruct) {
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				if (ret.m_error == 0) {
					// This check comes after the m_error test, so a failed request shows its
					// message whatever the code.
					if (msg.what != 1) {
						return;
					}
					JDataSet ds = ret.ds;
					if (ds.getError_no() == 0) {
						// Only a 7404 reply produces a dialog; a successful reply for another
						// function is silently ignored.
						if (ds.m_funcId == 7404) {

							String message = "基金撤单成功！";
							int dxIf = ds.getIndexByName("error_info");
							if (dxIf != -1) {
								// Any error_info text from the first record is appended to the
								// success message.
								String errorInfo = ds.m_records[0][dxIf];
								message += errorInfo;
							}
							new AlertDialog.Builder(
									FundItemActivity.this)
									.setIcon(android.R.drawable.ic_menu_agenda)
									.setMessage(message).setTitle("撤单结果")
									.setPositiveButton("关闭",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Closing the dialog sets the static NEEDREQ flags
													// on FundWithdrawActivity and
													// FundTodayApplyActivity, then finishes this screen.
													FundWithdrawActivity.NEEDREQ = true;
													FundTodayApplyActivity.NEEDREQ = true;
													finish();
												}
											}).show();
						}
					} else {
						new AlertDialog.Builder(
								FundItemActivity.this).setIcon(
								android.R.drawable.ic_menu_agenda).setMessage(
								ds.getErrorInfo()).setTitle("撤单结果")
								.setPositiveButton("确认", null).show();
					}

				} else {
					new AlertDialog.Builder(
							FundItemActivity.this).setIcon(
							android.R.drawable.ic_menu_agenda).setMessage(
							ret.m_errorMsg).setTitle("信息提示").setPositiveButton(
							"确认", null).show();
				}
			}
		}
	};

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.st_detail_activity);
		Intent intent = getIntent();
		mWithDraw = intent.getBooleanExtra("withdrawable", false);
		mds = (JDataSet) intent.getSerializableExtra("ke_ds");
		curIdx = mds.getCurrentIndex();
		titleResId = intent.getIntExtra("tid", R.string.app_name);
		// The config is looked up by the data set's own function id, so the layout matches
		// whichever list screen sent the row.
		mObj = TzyjConfig.getTradeInstance(this).getTradeConfig(String.valueOf(mds.m_funcId));

		ViewGroupAdapter adapter = GMethod.packAdapter(
			getApplicationContext(), mObj, mds);
		setListAdapter(adapter);
		loadContextMenuButton(mContextMenuListener);
	}

	@Override
	public CharSequence getCustomeTitle() {

		// The tid extra, with app_name as the fallback.
		return getResources().getString(titleResId);
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {

		return mWithDraw ? Tools.getFundItemWithDrawCM()
				: Tools.getFundItemCM();
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {

		return Tools.getFundItemMM();
	}
}
