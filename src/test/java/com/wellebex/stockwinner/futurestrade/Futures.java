/*
 * Drives the futures screens under Robolectric the way a user would. submit writes futures
 * settings into DBUtils and presses login, and login, open and click then build each next activity
 * from the intent the previous one started. texts flattens a screen into one "|"-joined string,
 * and field and cell read numbers or cells back out, so tests can match whole rows with contains
 * and do arithmetic in BigDecimal. Replies arrive asynchronously, so every wait polls through
 * TestUtil.waitFor. The Session singleton, the DBUtils store and Robolectric's latest-dialog
 * record are shared by all tests in the JVM.
 */
package com.wellebex.stockwinner.futurestrade;

import static org.junit.Assert.assertTrue;
import static com.wellebex.stockwinner.TestUtil.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.LoginActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.TestUtil;
import com.wellebex.stockwinner.TradeLogin;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.DBUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Opens the futures screens the way the program does and reads what they show. */
class Futures {

	/**
	 * Stores the futures trade type next to the stock one (as Splash stores the info server's
	 * f_ params), chosen last time, and submits the login; returns the login screen.
	 */
	static LoginActivity submit(String account, String password, Intent intent) throws Exception {
		// server.Stubs is started before anything reads the connection settings, so the login has
		// servers to reach.
		server.Stubs.start();
		DBUtils db = DBUtils.getInstance(RuntimeEnvironment.getApplication());
		// Keys and values alternate and are read two at a time below. An odd length would throw
		// ArrayIndexOutOfBoundsException on the last key.
		String[] params = { "f_entrustway", "7", "f_safetype", "0", "f_name", "期货", "f_branch", "总部:1001",
				"f_verify", "false", "f_logininput", "资金帐号|1:0", LoginActivity.KEY_TRADETYPE, "1" };
		// replace overwrites any value an earlier test left, so every run logs in from these same
		// settings.
		for (int i = 0; i < params.length; i += 2)
			db.replace(params[i], params[i + 1], null);
		// Both calls come before the activity is built, so LoginActivity's setup sees their
		// effect.
		TradeLogin.configure();
		Session.offAllStockTrade();
		// setup() runs create, start and resume, so the edit texts exist for findViewById.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.accountedit)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		// The login screen is returned rather than the next one, because TradeLogin.started reads
		// the intent it started from it.
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** Logs in and builds the hub the login starts; waits for its futures accounts (1500). */
	static FuturesTradeActivity login(String account, String password) throws Exception {
		// The intent the login started is passed to buildActivity unchanged, so the hub is built
		// as the app would start it.
		FuturesTradeActivity hub = Robolectric.buildActivity(FuturesTradeActivity.class,
				TradeLogin.started(submit(account, password, new Intent()))).setup().get();
		// The account map is checked instead of the hub's views; the assertion fails the test if
		// it is still null after 30000 ms.
		assertTrue(TestUtil.waitFor(() -> Session.getInstance().getFuturesAccountMap() != null, 30000));
		return hub;
	}

	/** The futures codes as Splash loads them from the futures quote connection (0x0101). */
	static void loadCodes() {
		// The context is set before the load starts so QuoteConfig has it when codes arrive.
		QuoteConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
		BusinessAPI.initFuturesQuoteData(new Handler(Looper.getMainLooper()));
		// One known code, IF0001, appearing is taken as the sign that loading is done.
		assertTrue(TestUtil.waitFor(() -> QuoteConfig.getCodeInfo(RuntimeEnvironment.getApplication(), "IF0001") != null, 30000));
	}

	/** Presses a button or menu item (its id is its label) and builds the screen it starts. */
	static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		// If no view on from has that id, findViewById returns null and the click throws
		// NullPointerException.
		from.findViewById(id).performClick();
		return Robolectric.buildActivity(cls, TradeLogin.started(from)).setup().get();
	}

	/** A cell of the first row whose column key holds value. */
	static String cell(JDataSet ds, String key, String value, String column) {
		// TestUtil.row picks the row index and getIndexByName the column. For example, cell(ds,
		// "contract_code", "IF0002", "real_amount") returns the real_amount of the IF0002 row.
		return ds.m_records[TestUtil.row(ds, key, value)][ds.getIndexByName(column)];
	}

	/** Clicks a row of a list and builds the FuturesDetailActivity it starts. */
	static FuturesDetailActivity click(AbstractListActivity list, int row) {
		// performItemClick needs a row view, so one is made from the adapter; the row number is
		// also passed as the item id.
		View v = list.getListAdapter().getView(row, null, list.getListView());
		list.getListView().performItemClick(v, row, row);
		return Robolectric.buildActivity(FuturesDetailActivity.class, TradeLogin.started(list)).setup().get();
	}

	/** The number after "|label" in texts(). */
	static BigDecimal field(String texts, String label) {
		// Skips "|" and the label. For example, in "|期初权益1000000.00|" with the 4-character label
		// 期初权益, the offset lands on "1", and the value runs to the next "|", giving 1000000.00.
		// The first match wins.
		int at = texts.indexOf("|" + label) + label.length() + 1;
		return new BigDecimal(texts.substring(at, texts.indexOf('|', at)));
	}

	/** yyyyMMdd of today + offset days. */
	static String day(int offset) {
		// Calendar.add carries across months and years, so day(-1) on the first of a month gives
		// the last day of the month before.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	/** What a detail screen shows: each row's texts, rows joined by "|". */
	static String texts(AbstractListActivity a) {
		// The leading "|" puts a "|" before and after every row, so "|label value|" matches any
		// row, the first one included.
		StringBuilder sb = new StringBuilder("|");
		ListAdapter ad = a.getListAdapter();
		for (int i = 0; i < ad.getCount(); i++)
			sb.append(text(ad.getView(i, null, a.getListView()))).append('|');
		return sb.toString();
	}

	/**
	 * Closes the latest dialog, does the action and returns the message of the dialog shown after
	 * it (not the progress one; a managed dialog comes back as the same object, and Robolectric
	 * prepares it only once: one warning dialog per screen).
	 */
	static String dialogAfter(Runnable action) {
		// Dismissing the previous dialog first keeps the wait below from being met by a dialog
		// that was already showing.
		if (ShadowAlertDialog.getLatestAlertDialog() != null)
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		action.run();
		// Polls up to 10000 ms and skips the progress dialog shown while a request runs, so the
		// message read is the reply's.
		assertTrue(TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
