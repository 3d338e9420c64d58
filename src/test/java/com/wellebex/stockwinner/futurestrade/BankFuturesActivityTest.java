/*
 * Logs in with a futures trade type stored the same way the app stores server-provided settings,
 * then drives the hub's bank–futures transfer pages and checks transfers, a balance query and the
 * transfer flow list. login writes the FUTURES key/value pairs into DBUtils and makes TzyjConfig
 * rebuild its trade types by clearing the cached list and resetting hasInit through reflection. It
 * then selects the futures type on LoginActivity and logs in. The form helpers pick, submit, next,
 * open and rows come from the securities bank tests. dropFuturesType removes the type and the keys
 * after each test.
 */
package com.wellebex.stockwinner.futurestrade;

import static com.wellebex.stockwinner.st.BankHisFlowActivityTest.open;
import static com.wellebex.stockwinner.st.BankHisFlowActivityTest.rows;
import static com.wellebex.stockwinner.st.BankSecuritiesActivityTest.next;
import static com.wellebex.stockwinner.st.BankSecuritiesActivityTest.pick;
import static com.wellebex.stockwinner.st.BankSecuritiesActivityTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.LoginActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.TestUtil;
import com.wellebex.stockwinner.TradeLogin;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TradeType;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.util.DBUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BankFuturesActivityTest {

	/**
	 * Keys and values alternate: even indexes are keys and odd indexes their values, so login and
	 * dropFuturesType both step by two.
	 */
	static final String[] FUTURES = { "f_entrustway", "7", "f_safetype", "0", "f_name", "期货", "f_branch", "总部:1001",
			"f_verify", "false", "f_logininput", "资金帐号|1:0" };

	static List<TradeType> types() {
		// login and dropFuturesType change the list returned here in place.
		return TzyjConfig.getTradeTypes(RuntimeEnvironment.getApplication());
	}

	/** Stores the futures trade type as Splash stores the info server's f_ params and logs in with it. */
	static FuturesTradeActivity login(String account, String password) throws Exception {
		// The test server is started before TradeLogin.configure and before any login request is
		// sent.
		server.TradeServer.start();
		TradeLogin.configure();
		DBUtils db = DBUtils.getInstance(RuntimeEnvironment.getApplication());
		for (int i = 0; i < FUTURES.length; i += 2)
			db.replace(FUTURES[i], FUTURES[i + 1], null);
		// the types are read once a process: read them again with the futures ones stored
		types().clear();
		Field f = TzyjConfig.class.getDeclaredField("hasInit");
		f.setAccessible(true);
		// Clearing the list and resetting the static hasInit flag together make the next
		// getTradeTypes call read the types again, now with the futures keys stored.
		f.set(null, false);
		// Ends every stock trade session, so the login screen starts without one.
		Session.offAllStockTrade();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The index is found by type value rather than a fixed position, because the futures
		// type's place depends on the other stored types.
		for (int i = 0; i < types().size(); i++)
			if (types().get(i).getTypeValue() == TradeType.FUTURES)
				((Spinner) login.findViewById(R.id.tradetypespinner)).setSelection(i, false);
		// Idling the main looper lets the spinner's selection take effect before the account
		// fields are filled.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) login.findViewById(R.id.accountedit)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		// next returns the activity the login started; the cast fails if the login did not reach
		// the futures hub.
		return (FuturesTradeActivity) next(login);
	}

	@After
	public void dropFuturesType() {
		// Runs after every test, so later tests read the trade types without the futures one.
		types().removeIf(t -> t.getTypeValue() == TradeType.FUTURES);
		for (int i = 0; i < FUTURES.length; i += 2)
			DBUtils.getInstance(RuntimeEnvironment.getApplication()).deleteData(FUTURES[i]);
	}

	/** Presses a button of the hub's 银期转账 page. */
	static Activity bankPage(FuturesTradeActivity hub, int button) throws Exception {
		// The 银期转账 page is turned to first, so its buttons can be pressed.
		hub.findViewById(R.string.mt_YinQi).performClick();
		hub.findViewById(button).performClick();
		return next(hub);
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
	}

	@Test
	public void transfersBothWaysAndTheBalanceQueryShowInTheFuturesFlow() throws Exception {
		FuturesTradeActivity hub = login("300001", "111111");
		Activity in = bankPage(hub, R.string.fft_banktofutures);
		assertEquals("银行转期货", title(in));
		pick(in, "工商银行", "人民币");
		// Into futures, the bank password is given with an amount beyond the bank balance, and the
		// server refuses it.
		assertEquals("银行余额不足", submit(in, "888888", "", "99999999"));
		assertTrue(submit(in, "888888", "", "1000").startsWith("转账成功"));

		Activity out = bankPage(hub, R.string.fft_futurestobank);
		assertEquals("期货转银行", title(out));
		pick(out, "工商银行", "人民币");
		assertEquals(View.GONE, out.findViewById(R.id.bankpwdRow).getVisibility());
		// Out of futures, the bank password row is hidden and only the second password is given;
		// an amount beyond the withdrawable money is refused.
		assertEquals("可取资金不足", submit(out, "", "222222", "99999999"));
		assertTrue(submit(out, "", "222222", "400").startsWith("转账成功"));

		Activity balance = bankPage(hub, R.string.fft_bankbalance);
		pick(balance, "工商银行", "人民币");
		// The balance query is sent with no amount. Its reply gives only a serial number, and the
		// balance itself appears in the flow.
		String shown = submit(balance, "888888", "", null);
		assertTrue(shown, shown.startsWith("银行余额查询成功！请查询转账流水。流水号："));

		AbstractListActivity flow = (AbstractListActivity) bankPage(hub, R.string.fft_turnflow);
		assertEquals("转账流水", title(flow));
		// Today's date in the yyyyMMdd form the date fields take.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		((EditText) flow.findViewById(R.id.startdateET)).setText(today);
		((EditText) flow.findViewById(R.id.enddateET)).setText(today);
		flow.findViewById(R.id.search_btn).performClick();
		// At least three rows are expected: the two transfers and the balance query.
		assertTrue(TestUtil.waitFor(() -> rows(flow).size() >= 3, 30000));
		String rows = rows(flow).toString();
		assertTrue(rows, rows.contains("工商银行 银行转期货 1000.00") && rows.contains("期货转银行 400.00"));
		// the balance line: 50000.00 - 1000 + 400
		assertTrue(rows, rows.contains("工商银行 查询余额 49400.00"));
		// Clicking the outgoing transfer row must open the futures detail screen.
		assertTrue(open(flow, "期货转银行 400.00") instanceof FuturesDetailActivity);
	}
}
