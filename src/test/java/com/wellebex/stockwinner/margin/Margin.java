/*
 * Helpers that drive margin trading screens in Robolectric. hub logs in to the margin account and
 * returns the hub screen. press, entrust and submit walk from the hub to order screens, fill them
 * and confirm. dialog, text and rows read what the screens show. query, ask, deal and cell send
 * margin requests straight over the MarginTrade connection, so the tests can compare screens with
 * the server's own numbers. Every test starts with hub, because the session and connection state
 * it sets up is what the later requests depend on.
 */
package com.wellebex.stockwinner.margin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.TestUtil;
import com.wellebex.stockwinner.TradeLogin;
import com.wellebex.stockwinner.TradeSteps;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TradeType;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.DBUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Margin login against the trade stand-in, and the screens the margin hub opens. */
class Margin {

	/**
	 * Stores the trade types as the info stand-in's -25456 params give them (the stock type with
	 * both login inputs, which DBWLoginActivity needs), picks margin on LoginActivity and logs
	 * 200001 in.
	 */
	static MarginTradeActivity hub() throws Exception {
		TradeLogin.configure();
		DBUtils db = DBUtils.getInstance(RuntimeEnvironment.getApplication());
		String[] params = { "s_logininput", "资金账号|1:0,客户号|2:0", "m_entrustway", "7", "m_safetype", "0",
				"m_name", "融资融券", "m_branch", "总部:1001", "m_verify", "false", "m_logininput", "资金账号|1:0" };
		// The array holds name, value pairs, so it steps by two and stores each pair under its
		// name.
		for (int i = 0; i < params.length; i += 2)
			db.replace(params[i], params[i + 1], null);
		// the types are read once per process
		TzyjConfig.getTradeTypes(RuntimeEnvironment.getApplication()).clear();
		Field f = TzyjConfig.class.getDeclaredField("hasInit");
		f.setAccessible(true);
		f.set(null, false);
		// Stores the position of the margin type so that LoginActivity preselects it. When no type
		// matches, margin returns -1 and that is what gets stored.
		db.replace("tradetype", String.valueOf(margin(TzyjConfig.getTradeTypes(RuntimeEnvironment.getApplication()))), null);
		MarginTradeActivity hub = open(TradeLogin.submit("200001", "111111"), MarginTradeActivity.class);
		// the key outlives the test in DBUtils; the next login picks the first type again
		db.deleteData("tradetype");
		// a test elsewhere may have pointed the stock connection at a server of its own
		NetManager.shutdownConn(NetManager.ConnType.Trade);
		String trade = TzyjConfig.getPropField(RuntimeEnvironment.getApplication(), "stocktrade");
		NetManager.updateTradeAddress(RuntimeEnvironment.getApplication(), trade.substring(trade.indexOf('_') + 1),
				NetManager.ConnType.Trade);
		// The later requests copy the session's user info, so this waits up to 10 s for the
		// login's follow-up replies to fill the stock account map and client info.
		assertTrue(TestUtil.waitFor(() -> Session.getInstance().getStockAccountMap() != null
				&& Session.getInstance().getClientInfo() != null, 10000));
		return hub;
	}

	/**
	 * Returns the position of the first type whose value is TradeType.MARGIN, or -1 when the list
	 * has none. The position is what the tradetype key holds.
	 */
	static int margin(List<TradeType> types) {
		for (int i = 0; i < types.size(); i++)
			if (types.get(i).getTypeValue() == TradeType.MARGIN)
				return i;
		return -1;
	}

	/** Builds the next screen of class c that the activity started (skipping others it started before). */
	static <T extends Activity> T open(Activity from, Class<T> c) {
		Intent next = TradeLogin.started(from);
		// Intents of other classes queued before the wanted one are passed over until an intent
		// naming c turns up.
		while (!c.getName().equals(next.getComponent().getClassName()))
			next = TradeLogin.started(from);
		return Robolectric.buildActivity(c, next).setup().get();
	}

	/** Builds the one screen that the activity started, which must be of class c. */
	static <T extends Activity> T only(Activity from, Class<T> c) {
		T next = TradeSteps.next(from, c);
		// Null here means no further intent is queued, so the click started exactly the one screen
		// that next took.
		assertNull(shadowOf(from).peekNextStartedActivity());
		return next;
	}

	/** Presses a hub button, after the menu item (0: none) that shows its page. */
	static <T extends Activity> T press(MarginTradeActivity hub, int menu, int button, Class<T> c) {
		// A menu id of 0 means the button is already on the page the hub shows.
		if (menu != 0)
			hub.findViewById(menu).performClick();
		hub.findViewById(button).performClick();
		return open(hub, c);
	}

	/** Opens an order mode of the hub's first page, types code and price and leaves the price, which asks for the amount. */
	static EntrustActivity entrust(MarginTradeActivity hub, int button, String code, String price) {
		EntrustActivity e = press(hub, 0, button, EntrustActivity.class);
		((EditText) e.findViewById(R.id.code_et)).setText(code);
		((EditText) e.findViewById(R.id.price_et)).setText(price);
		// The reply to leaving the price fills sell_buy_tv, and submit waits on that view.
		e.findViewById(R.id.amount_et).requestFocus();
		return e;
	}

	/** Types the amount, presses 确定, confirms, and returns the dialog that follows. */
	static AlertDialog submit(EntrustActivity e, String amount) {
		TextView enable = (TextView) e.findViewById(R.id.sell_buy_tv);
		// Waits up to 30 s for sell_buy_tv to leave its "--" placeholder, which means the amount
		// reply has come, before typing the amount.
		assertTrue(TestUtil.waitFor(() -> !"--".equals(enable.getText().toString()), 30000));
		((EditText) e.findViewById(R.id.amount_et)).setText(amount);
		e.findViewById(R.id.trade_ok_btn).performClick();
		// Right after the click, the latest dialog is the confirmation. Its positive button sends
		// the order.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return dialog(confirm);
	}

	/** Waits for a shown message dialog other than the given one. */
	static AlertDialog dialog(Dialog not) {
		// A ProgressDialog is also an AlertDialog, so it is excluded explicitly. Passing null
		// accepts any new dialog, and isShowing rules out one that was already dismissed.
		assertTrue(TestUtil.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d != not && !(d instanceof ProgressDialog) && d.isShowing();
		}, 10000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Casts to AlertDialog, so a dialog of any other kind throws ClassCastException.
	 */
	static String message(Dialog d) {
		return shadowOf((AlertDialog) d).getMessage().toString();
	}

	/** The texts of a view's TextViews, space separated. */
	static String text(View v) {
		// Recurses in child order, so the text reads in layout order, and a group adds no text of
		// its own.
		if (v instanceof ViewGroup) {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(text(((ViewGroup) v).getChildAt(i)));
			return b.toString();
		}
		// Views that are invisible or gone add nothing. Each visible TextView adds a trailing
		// space, so cells "A" and "B" read "A B ", which is why the tests' expected rows end in a
		// space.
		return v instanceof TextView && v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + " " : "";
	}

	/** The rows a list screen shows once its reply came, as text. */
	static List<String> rows(AbstractListActivity a) {
		// Requires at least one row, so an empty reply fails here after 30 s instead of returning
		// an empty list.
		assertTrue(TestUtil.waitFor(() -> a.getListAdapter() != null && a.getListAdapter().getCount() > 0, 30000));
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < a.getListAdapter().getCount(); i++)
			rows.add(text(a.getListAdapter().getView(i, null, a.getListView())));
		return rows;
	}

	/** Clicks a list row the way the list view does. */
	static void click(AbstractListActivity a, int row) {
		View v = a.getListAdapter().getView(row, null, a.getListView());
		// The row is passed as both position and id, so a listener that reads the id gets the
		// position.
		a.getListView().performItemClick(v, row, row);
	}

	/**
	 * Sends a margin request with the session's params and the name, value pairs, and waits for its
	 * reply (a late reply to a screen's request comes to the newest handler too).
	 */
	static JDataSet query(int funcId, String... nameValue) {
		// The copy keeps the added pairs out of the session's map. A name given in nameValue
		// overrides the session's value for that name.
		Map<String, String> p = new HashMap<String, String>(Session.getUserInfoMap());
		for (int i = 0; i < nameValue.length; i += 2)
			p.put(nameValue[i], nameValue[i + 1]);
		// A one-element array lets the anonymous handler hand the reply back, because a captured
		// local must be effectively final.
		final JDataSet[] reply = new JDataSet[1];
		BusinessAPI.sendTradePack((short) funcId, p, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				JDataSet ds = ((ResultDataStruct) msg.obj).ds;
				// A reply without a data set, or for another function id, is ignored, so only the
				// reply to this funcId ends the wait.
				if (ds != null && ds.getAction() == funcId)
					reply[0] = ds;
			}
		}, NetManager.ConnType.MarginTrade);
		assertTrue(TestUtil.waitFor(() -> reply[0] != null, 30000));
		return reply[0];
	}

	/** A number of the first row of a margin reply. */
	static BigDecimal ask(int funcId, String column, String... nameValue) {
		JDataSet ds = query(funcId, nameValue);
		// Fails with the server's error text when error_no is not 0.
		assertEquals(ds.getErrorInfo(), 0, ds.getError_no());
		// Reads only the first record. The BigDecimal keeps the scale of the reply's text, and
		// assertEquals on BigDecimal compares scale, so "3000.00" does not equal "3000".
		return new BigDecimal(ds.m_records[0][ds.getIndexByName(column)]);
	}

	/** A column of today's deal of an order: what the trade stand-in filled it at. */
	static BigDecimal deal(String entrustNo, String column) {
		// Looks up the row of this order's entrust_no in the reply to 402.
		return new BigDecimal(TradeLogin.cell(query(402), "entrust_no", entrustNo, column));
	}

	/** A cell of the row of a code in a margin reply, or "0" when the code has none. */
	static String cell(int funcId, String code, String column) {
		String v = TradeLogin.cell(query(funcId), "stock_code", code, column);
		// A null from cell means the reply has no row for the code. "0" lets callers parse the
		// result as a number either way.
		return v == null ? "0" : v;
	}
}
