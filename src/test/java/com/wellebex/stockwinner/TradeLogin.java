/*
 * Drives a stock-trade login through the real screens against server.TradeServer. configure writes
 * the trade-type params into DBUtils, submit fills in and clicks LoginActivity, and login builds
 * the StockTradeActivity that the login starts, then waits until the Session holds both the stock
 * accounts and the client info. ask and cell serve later steps: ask sends one request with its own
 * main-looper handler and keeps only the reply carrying the expected sender id, and cell looks a
 * value up in that reply's records. Every wait fails the test through assertTrue once 30000 ms
 * pass.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.Constant;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.util.DBUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.Consumer;

/** Trade login against the trade stand-in, through LoginActivity as the trade menu opens it. */
public class TradeLogin {

	/** Stores the stock trade type the way Splash stores the info server's -25456 params. */
	public static void configure() throws Exception {
		DBUtils db = DBUtils.getInstance(RuntimeEnvironment.getApplication());
		// Keys and values sit side by side, so the loop steps by two and the array must keep an
		// even length.
		String[] params = { "s_entrustway", "7", "s_safetype", "0", "s_name", "股票", "s_branch", "总部:1001",
				"s_verify", "false", "s_logininput", "资金帐号|1:0" };
		for (int i = 0; i < params.length; i += 2)
			db.replace(params[i], params[i + 1], null);
		// Setting hasInit back to false lets TzyjConfig read the types again on its next call, now
		// that the params are stored.
		if (TzyjConfig.getTradeTypes(RuntimeEnvironment.getApplication()).isEmpty()) {
			// an earlier test in this JVM read the types before they were stored
			Field f = TzyjConfig.class.getDeclaredField("hasInit");
			f.setAccessible(true);
			f.set(null, false);
		}
	}

	/** Opens LoginActivity (GMethod.ForwardToSTView starts it with no extras), types and presses 登录. */
	public static LoginActivity submit(String account, String password) throws Exception {
		server.TradeServer.start();
		configure();
		// Ends every stock-trade session first, so a login kept from an earlier test does not
		// carry over into this one.
		Session.offAllStockTrade();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		((EditText) login.findViewById(R.id.accountedit)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/**
	 * Logs in and opens the screen LoginActivity starts; waits for its 407 stock accounts and 415
	 * client data (a request sent with another handler while one is pending gets its reply).
	 */
	public static StockTradeActivity login(String account, String password) throws Exception {
		Intent next = started(submit(account, password));
		StockTradeActivity trade = Robolectric.buildActivity(StockTradeActivity.class, next).setup().get();
		// Both Session fields must be non-null, because the accounts and the client info arrive in
		// separate replies and either one alone is not enough.
		assertTrue(TestUtil.waitFor(() -> Session.getInstance().getStockAccountMap() != null
				&& Session.getInstance().getClientInfo() != null, 30000));
		return trade;
	}

	/** The next screen the activity starts, waiting for it. */
	public static Intent started(Activity a) {
		assertTrue(TestUtil.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 30000));
		return shadowOf(a).getNextStartedActivity();
	}

	/** Sends a request with a handler of its own and returns the reply. */
	public static JDataSet ask(Consumer<Handler> send) {
		final JDataSet[] reply = new JDataSet[1];
		// the id the request will get: a late reply to an older request may reach this handler too
		int next = Constant.getSenderId() + 1;
		// For example, a current sender id of 5 gives 6, while 127 gives 128, which exceeds
		// Byte.MAX_VALUE and so becomes 1.
		final int id = next > Byte.MAX_VALUE ? 1 : next;
		send.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				JDataSet ds = ((ResultDataStruct) msg.obj).ds;
				// Replies with any other sender id are dropped, and a later reply with the same id
				// would overwrite the one kept.
				if (ds.m_senderId == id)
					reply[0] = ds;
			}
		});
		assertTrue(TestUtil.waitFor(() -> reply[0] != null, 30000));
		return reply[0];
	}

	/** The cell of the first row whose column key equals value. */
	public static String cell(JDataSet ds, String key, String value, String column) {
		// Column indexes are looked up by name on every row; the method returns null when no row's
		// key column equals value, and value must not be null.
		for (String[] row : ds.m_records)
			if (value.equals(row[ds.getIndexByName(key)]))
				return row[ds.getIndexByName(column)];
		return null;
	}
}
