/*
 * Shows every field of one trade record and lets the user start a buy or sell for its stock, or
 * withdraw it. onWellebexCreate reads the JDataSet from the "ke_ds" extra and fixes the row index
 * dx, so it must run before any click handler uses them. The withdraw button opens a warning
 * dialog. Its positive button sends the record's entrust_no, exchange_type and stock_account
 * through BusinessAPI.withdraw, and mHandler shows the result and closes the screen when the
 * withdrawal succeeds.
 */
package com.wellebex.stockwinner.st;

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
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.model.FuncObj;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.Stock;
import com.wellebex.stockwinner.widget.ViewGroupAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class STWithdrawItemActivity extends AbstractListActivity {

	/**
	 * Set only when the "mxtitle" extra is non-empty; while null, getCustomeTitle falls back to
	 * the R.string.st_cdxq resource.
	 */
	private String mTitle;

	private JDataSet ds;

	/**
	 * Row of ds that this screen shows, read once from ds.getCurrentIndex(); every later m_records
	 * lookup uses this row.
	 */
	private int dx;

	/**
	 * Connection type passed to BusinessAPI.withdraw; protected, so a subclass can assign a
	 * different one.
	 */
	protected NetManager.ConnType mConnType = NetManager.ConnType.Trade;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.st_detail_activity);

		getListView().setOnCreateContextMenuListener(this);
		getListView().setEmptyView(findViewById(R.id.empty));
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();

		loadContextMenuButton(mContextMenuButtonListener);

		Intent intent = getIntent();
		String tempTitle = intent.getExtras().getString("mxtitle");
		if (tempTitle != null && tempTitle.length() > 0)
			mTitle = tempTitle;

		ds = (JDataSet) intent.getSerializableExtra("ke_ds");
		dx = ds.getCurrentIndex();

		TzyjConfig tzyjConfig = TzyjConfig.getTradeInstance(this);
		// The dataset's action number, as a string, keys the field layout that packAdapter then
		// fills with ds.
		FuncObj obj = tzyjConfig.getTradeConfig(String.valueOf(ds.getAction()),
				R.raw.st_cdxq);

		ViewGroupAdapter adapter = GMethod.packAdapter(getApplicationContext(),
				obj, ds);

		setListAdapter(adapter);
	}

	@Override
	public CharSequence getCustomeTitle() {
		return mTitle != null ? mTitle : getResources().getString(
				R.string.st_cdxq);
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getSTCheDanXXCM();
	}

	private View.OnClickListener mContextMenuButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Stock stock = null;
			// A Stock is built only for the two trade buttons; for every other button stock stays
			// null and is not used.
			if (v.getId() == R.string.mt_MaiChu
					|| v.getId() == R.string.mt_MaiRu) {
				stock = new Stock();
				int dx_sc = ds.getIndexByName("stock_code");
				// If the dataset has no stock_code column, the Stock is still passed on, but with
				// no CodeInfo set.
				if (dx_sc != -1) {
					String code = ds.m_records[dx][dx_sc];
					CodeInfo codeInfo = QuoteConfig.getCodeInfo(
							getApplicationContext(), code);
					// A code unknown to QuoteConfig still gets a CodeInfo, built from the raw code
					// with a second argument of 0.
					if (codeInfo == null)
						codeInfo = new CodeInfo(code, 0);

					stock.setCodeInfo(codeInfo);
				}
			}

			switch (v.getId()) {
			case R.string.mt_MaiRu:
				Tools.startStockActivity(STWithdrawItemActivity.this,
						BuyStockActivity.class, stock, true);
				break;
			case R.string.mt_KuaiChe:
				// The entrust number is appended only when that column exists; confirming the
				// dialog runs getPositiveButtonOnClickListener.
				WaringDialogMessage = "确认撤单？";
				int dx_en = ds.getIndexByName("entrust_no");
				if (dx_en != -1)
					WaringDialogMessage += "委托号："
							+ ds.m_records[dx][dx_en];
				showDialog(DIALOG_WARNING);
				break;
			case R.string.mt_MaiChu:
				Tools.startStockActivity(STWithdrawItemActivity.this,
						BuyStockActivity.class, stock, false);
				break;
			default:
				// Any other button carries its MenuItem in the view tag, and the generic menu
				// handler acts on it.
				Tools.handleMenuClickAction(STWithdrawItemActivity.this,
						(MenuItem) v.getTag());
				break;
			}
		}
	};

	@Override
	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
	}

	@Override
	public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					int dx_en = ds.getIndexByName("entrust_no");
					int dx_exchtype = ds.getIndexByName("exchange_type");

					// Only entrust_no is required; a missing exchange_type or stock_account is
					// still put into the map, as a null value.
					if (dx_en == -1) {
						showToast("数据错误！缺少委托号");
					} else {
						String entrustno = ds.m_records[dx][dx_en];
						String exchtype = null;
						if (dx_exchtype != -1)
							exchtype = ds.m_records[dx][dx_exchtype];
						int dx_stock_account = ds.getIndexByName("stock_account");
						String stockAccount = null;
						if (dx_stock_account != -1)
							stockAccount = ds.m_records[dx][dx_stock_account];
						
						Map<String, String> paramMap = new HashMap<String, String>();
						paramMap.put("entrust_no", entrustno);
						paramMap.put("exchange_type", exchtype);
						paramMap.put("stock_account", stockAccount);
						
						// The request completes asynchronously; the progress dialog shown next is
						// dismissed in mHandler when a what == 1 message arrives.
						BusinessAPI.withdraw(paramMap, mHandler, mConnType);
						
						showProgressDialog();
					}
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 1 is handled; a message with any other what leaves the screen
			// unchanged.
			if (msg.what == 1) {
				dismissProgressDialog();
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				if (ret.m_error == 0) {
					JDataSet cdds = ret.ds;
					// 304: withdraw request
					if (cdds.m_funcId == 304) {
						if (cdds.m_returnCode == 0) {
							int dx_if = cdds.getIndexByName("error_info");
							// Any error_info text is appended to the success toast only when the
							// reply has exactly one row and that column exists.
							if (dx_if != -1 && cdds.m_rows == 1) {
								showToast("撤单成功，"
										+ cdds.m_records[0][dx_if]);
							} else {
								showToast("撤单成功！");
							}
							// Session.setNeedReq() is called before finish() closes this screen
							// after a successful withdrawal.
							Session.setNeedReq();
							finish();
						} else {
							// A non-zero return code shows the dataset's error text and keeps the
							// screen open so the user can retry.
							showToast(cdds.getErrorInfo());
						}
					}
				} else {
					showToast(ret.m_errorMsg);
				}
			}
		}
	};

}
