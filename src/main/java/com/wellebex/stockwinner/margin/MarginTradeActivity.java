/*
 * Runs the margin-trading main screen as a container of buttons that all share mClickListener,
 * which maps each button's id to the screen it opens. The context-menu listener swaps the button
 * set by section and sets curTradeType, which getCustomeTitle turns into the title. On creation it
 * requests the stock account and client info when the session lacks them, and mHandler stores
 * those replies in Session. The logout entry shows a warning dialog, and its positive button ends
 * the stock trade session and closes the screen.
 */
package com.wellebex.stockwinner.margin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TradeType;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.st.BankCurDayFlowActivity;
import com.wellebex.stockwinner.st.BankHisFlowActivity;
import com.wellebex.stockwinner.st.BankPostBalanceActivity;
import com.wellebex.stockwinner.st.BankSecuritiesActivity;
import com.wellebex.stockwinner.st.BuyStockActivity;
import com.wellebex.stockwinner.st.PasswordActivity;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.Utils;

import java.util.List;

/**
 * 一键融资融券主界面
 * 
 *
 */
public class MarginTradeActivity extends AbstractActivity {

	public static final String TAG = "JiaoyiActivity";

	/** The current trade type. */
	private int curTradeType = 1;

	/** The view background container. */
	private LinearLayout mLl = null;

	@Override
	public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		// Whenever this positive listener fires, it ends the current stock trade session and
		// finishes the activity.
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Session.offCurStockTrade();
				finish();
			}
		};
	}

	@Override
	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		// The negative listener does nothing, so cancelling leaves the session and the screen as
		// they are.
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		};
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {

		setContentView(R.layout.stocktrade_activity);
		// 获取客户信息
		if (Session.getInstance().getStockAccountMap() == null) {
			// Each request is sent only when Session lacks that data; the replies come back
			// through mHandler below.
			BusinessAPI.getStockAccount(mHandler, NetManager.ConnType.MarginTrade);
		}
		if (Session.getInstance().getClientInfo() == null) {
			BusinessAPI.queryUserInfo(mHandler, NetManager.ConnType.MarginTrade);
		}

		// Defaults to 1 (order entry) when the extra is absent. Only getCustomeTitle reads this
		// value; the buttons added below are the same for every value.
		curTradeType = getIntent().getIntExtra("TradeType",
				1);

		mLl = (LinearLayout) findViewById(R.id.linear_layout_container);
		// mClickListener switches on v.getId() against label string ids, so these buttons are
		// dispatched by the label resource passed here.
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_buy,
				R.string.st_stockbuy, this, mClickListener));
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sell,
				R.string.st_stocksell, this, mClickListener));
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmr, R.string.rr_rzmr,
				this, mClickListener));
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmc, R.string.rr_rqmc,
				this, mClickListener));
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmr, R.string.rr_mqhq,
				this, mClickListener));
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmc, R.string.rr_mqhk,
				this, mClickListener));
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmc, R.string.rr_xqhq,
				this, mClickListener));
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmc, R.string.rr_xjhk,
				this, mClickListener));
		// The starting set adds the two collateral buttons and the cancel-order button on top of
		// the eight trade buttons; the order-entry rebuild in the context menu adds only the
		// eight.
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,
				R.string.rr_dbwdtj, this, mClickListener));
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,
				R.string.rr_dbwdfh, this, mClickListener));
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_che, R.string.rr_chedan,
				this, mClickListener));
		// Context-menu clicks go to mContextMenuListener, which rebuilds the container by section.
		loadContextMenuButton(mContextMenuListener);

	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getMarginListCM();
	}

	/**
	 * Each section case sets curTradeType, empties the container and adds that section's buttons.
	 * The password, more and logout cases open something without changing the section.
	 */
	private View.OnClickListener mContextMenuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.string.mt_XiaDan:
				setCustomeTitle(getResources().getString(R.string.mt_XiaDan));
				curTradeType = 1;

				// Clearing first keeps one section's buttons from stacking on top of another's.
				mLl.removeAllViews();
				mLl = (LinearLayout) findViewById(R.id.linear_layout_container);
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_buy,
						R.string.st_stockbuy, MarginTradeActivity.this,
						mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sell,
						R.string.st_stocksell, MarginTradeActivity.this,
						mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmr,
						R.string.rr_rzmr, MarginTradeActivity.this,
						mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmc,
						R.string.rr_rqmc, MarginTradeActivity.this,
						mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmr,
						R.string.rr_mqhq, MarginTradeActivity.this,
						mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmc,
						R.string.rr_mqhk, MarginTradeActivity.this,
						mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmc,
						R.string.rr_xqhq, MarginTradeActivity.this,
						mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmc,
						R.string.rr_xjhk, MarginTradeActivity.this,
						mClickListener));
				break;
			case R.string.mt_ChaXun:
				setCustomeTitle(getResources().getString(R.string.mt_ChaXun));
				// For example, after this click getCustomeTitle returns the query title, because
				// curTradeType is now 2.
				curTradeType = 2;

				mLl.removeAllViews();
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,
						R.string.rr_cxzj, MarginTradeActivity.this,
						mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,
						R.string.rr_drwt, MarginTradeActivity.this,
						mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,
						R.string.rr_drcj, MarginTradeActivity.this,
						mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,
						R.string.rr_gfcc, MarginTradeActivity.this,
						mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,
						R.string.rr_lswt, MarginTradeActivity.this,
						mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,
						R.string.rr_lscj, MarginTradeActivity.this,
						mClickListener));
				// The credit-assets and credit-limit buttons appear only when the flag equals "1".
				// Writing "1".equals also handles a null flag, which hides them.
				String rzrqxyflag = TzyjConfig.getXyzcandxysxFlag(getApplicationContext());
				if ("1".equals(rzrqxyflag)) {
					mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,
							R.string.rr_xyzc, MarginTradeActivity.this,
							mClickListener));
					mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,
							R.string.rr_xysx, MarginTradeActivity.this,
							mClickListener));
				}
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,
						R.string.rr_rqfz, MarginTradeActivity.this,
						mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,
						R.string.rr_rzfz, MarginTradeActivity.this,
						mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,
						R.string.rr_fzzh, MarginTradeActivity.this,
						mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,
						R.string.rr_fzbdls, MarginTradeActivity.this,
						mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,
						R.string.rr_fjyghcx, MarginTradeActivity.this,
						mClickListener));
				break;
			case R.string.mt_GengDuo:
				// Opens the more-menu dialog; curTradeType and the buttons stay as they were.
				showDialog(DIALOG_MORE_MENU);
				break;
			case R.string.mt_YinZheng:
				setCustomeTitle(getResources().getString(R.string.menu_yzzz));
				curTradeType = 3;

				mLl.removeAllViews();
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmr,
						R.string.st_banktostock, MarginTradeActivity.this,
						mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmc,
						R.string.st_stocktobank, MarginTradeActivity.this,
						mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,
						R.string.st_curDayturnflow, MarginTradeActivity.this,
						mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,
						R.string.st_bankbalance, MarginTradeActivity.this,
						mClickListener));
				break;
			case R.string.mt_MiMa:
				Intent intent = new Intent(MarginTradeActivity.this,
						PasswordActivity.class);
				startActivity(intent);
				break;
			case R.string.mt_ZhuXiao:
				// The message must be set before showDialog(DIALOG_WARNING). Only confirming it logs out.
				WaringDialogMessage = "确认注销？";
				showDialog(DIALOG_WARNING);
				break;
			}
			// Runs after every case, so the title always follows curTradeType, even for cases that
			// leave it unchanged.
			setTitle(getCustomeTitle());
		}
	};

	@Override
	public AdapterView.OnItemClickListener getMenuGridOnItemClickListener() {
		return null;
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getTradeListMM();
	}

	@Override
	public CharSequence getCustomeTitle() {

		CharSequence ret;
		// Maps 1 to order entry, 2 to query, 3 to bank transfer and 4 to password change; any
		// other value falls back to the order-entry title.
		switch (curTradeType) {
		case 1:
			ret = "委托下单";
			break;
		case 2:
			ret = "查询";
			break;
		case 4:
			ret = "密码修改";
			break;
		case 3:
			ret = "银证转账";
			break;
		default:
			ret = "委托下单";
			break;
		}

		return ret;
	}

	/** The button click listener. */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		// The buy and sell cases start BuyStockActivity themselves and leave clz null. Every other
		// known id sets extras and clz, and a single startActivity call at the end launches it. An
		// unknown id starts nothing.
		public void onClick(View v) {
			int id = v.getId();
			Class<?> clz = null;
			Intent intent = new Intent();
			switch (id) {
			case R.string.st_stockbuy:
				intent.setClass(getApplicationContext(), BuyStockActivity.class);
				// trade_is_buy_key is true here and false in the sell case. Both cases tag the
				// trade as margin through keytradetype.
				intent.putExtra("trade_is_buy_key", true);

				intent.putExtra("keytradetype", TradeType.MARGIN); // 融资融券
				startActivity(intent);
				break;

			case R.string.st_stocksell:
				intent.setClass(getApplicationContext(), BuyStockActivity.class);
				intent.putExtra("trade_is_buy_key", false);

				intent.putExtra("keytradetype", TradeType.MARGIN); // 融资融券
				startActivity(intent);
				break;
			case R.string.st_banktostock:
				// key_bank is true for bank-to-stock and false for stock-to-bank; both buttons
				// open the same activity.
				intent.putExtra("key_bank", true);
				clz = BankSecuritiesActivity.class;
				break;

			case R.string.st_stocktobank:
				intent.putExtra("key_bank", false);
				clz = BankSecuritiesActivity.class;
				break;

			case R.string.st_curDayturnflow:
				clz = BankCurDayFlowActivity.class;
				break;

			case R.string.st_bankbalance:
				clz = BankPostBalanceActivity.class;
				break;

			case R.string.st_histurnflow:
				clz = BankHisFlowActivity.class;
				break;

			case R.string.rr_rzmr:
				// The four EntrustActivity buttons each pass their own keymargin code from 1 to 4,
				// which tells the shared screen which button opened it.
				intent.putExtra("keymargin", 1);
				clz = EntrustActivity.class;
				break;

			case R.string.rr_rqmc:
				intent.putExtra("keymargin", 2);
				clz = EntrustActivity.class;
				break;

			case R.string.rr_mqhq:
				intent.putExtra("keymargin", 3);
				clz = EntrustActivity.class;
				break;

			case R.string.rr_mqhk:
				intent.putExtra("keymargin", 4);
				clz = EntrustActivity.class;
				break;

			case R.string.rr_xqhq:
				clz = XianQuanHaiQuanActivity.class;
				break;
			case R.string.rr_xjhk:
				clz = XianJinHaiKuanActivity.class;
				break;
			case R.string.rr_chedan:
				clz = WithdrawActivity.class;
				break;
			case R.string.rr_cxzj:
				clz = MoneyActivity.class;
				break;

			case R.string.rr_drwt:
				clz = CurEntrustActivity.class;
				break;

			case R.string.rr_drcj:
				clz = CurBargainActivity.class;
				break;

			case R.string.rr_gfcc:
				clz = StocksActivity.class;
				break;

			case R.string.rr_lswt:
				clz = HisEntrustActivity.class;
				break;

			case R.string.rr_lscj:
				clz = HisBargainActivity.class;
				break;

			case R.string.rr_xyzc:
				clz = CreditMoneyActivity.class;
				break;

			case R.string.rr_xysx:
				clz = CreditLimitActivity.class;
				break;
			case R.string.rr_rzfz:
				clz = FinancStocksActivity.class;
				break;

			case R.string.rr_fzzh:
				clz = CreditDebtActivity.class;
				break;
			case R.string.rr_rqfz:
				clz = CreditStocksActivity.class;
				break;
			case R.string.rr_fzbdls:
				clz = FuZBDLSCXActivity.class;
				break;
			case R.string.rr_dbwdtj:
				// dbw_login is true for one collateral button and false for the other; both open
				// DBWLoginActivity.
				intent.putExtra("dbw_login", true);
				clz = DBWLoginActivity.class;
				break;
			case R.string.rr_dbwdfh:
				intent.putExtra("dbw_login", false);
				clz = DBWLoginActivity.class;
				break;
			case R.string.rr_fjyghcx:
				clz = FeiJYGHCXActivity.class;
				break;
			default:
				break;
			}

			// A null clz means either the activity was already started above or the id matched no
			// case.
			if (clz != null) {
				intent.setClass(getApplicationContext(), clz);
				startActivity(intent);
			}

		}
	};

	/**
	 * Handles only what == 1 messages that carry a ResultDataStruct. It stores reply 407 as the
	 * current stock account and a successful reply 415 under the "clientInfo" key. Every other
	 * function id is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if ((msg.obj instanceof ResultDataStruct) && msg.what == 1) {
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				JDataSet ds = ret.ds;

				// A transport error or a missing data set is dropped here with no message and no
				// retry.
				if (ret.m_error != 0 || ds == null) {
					return;
				}
				switch (ds.m_funcId) {

				case 407:
					Session.getInstance().setCurStockAccount(ds);
					break;
				case 415:
					// A 415 reply with a nonzero error_no is not saved.
					if(ds.getError_no() == 0) {
						Session.TradeSavedData data = new Session.TradeSavedData();
						data.mDs = ds;
						Session.getInstance().saveTradeData("clientInfo",
								data);
					}
					break;
				default:
					break;
				}
			}
		}
	};

}
