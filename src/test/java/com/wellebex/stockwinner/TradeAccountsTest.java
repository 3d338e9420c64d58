/*
 * Robolectric tests of trade logins across several accounts, built on TradeSteps for starting,
 * logging in, confirming dialogs and following started screens. Three tests switch raw/conn's
 * loginmode to 2 by writing into TzyjConfig's own Properties, reached by reflection, and restore
 * it to 1 in finally. In that mode the trade button first asks for a saved account, which
 * AddNewAccount creates and returns to LoginActivity as an activity result. The last test logs in
 * a stock and a margin account together, switches between them, and logs each out in turn,
 * checking Session after every step.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.margin.MarginTradeActivity;
import com.wellebex.stockwinner.sendandreceive.NetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Properties;

/** Saved accounts, switching between logged-in accounts, logout. */
@RunWith(RobolectricTestRunner.class)
public class TradeAccountsTest {

	/** raw/conn's settings as TzyjConfig holds them once the home screen has loaded them. */
	private static Properties conn(HomeActivity home) throws Exception {
		// Reading a field first makes sure the settings are loaded before the private static prop
		// is fetched; the object returned is the one TzyjConfig reads, so setProperty below takes
		// effect in the program.
		TzyjConfig.getPropField(home, "loginmode");
		Field f = TzyjConfig.class.getDeclaredField("prop");
		f.setAccessible(true);
		return (Properties) f.get(null);
	}

	/** With loginmode 2 the trade button's LoginActivity asks for an account first; its prompt confirmed. */
	private static LoginActivity addAccountFirst(HomeActivity home) throws Exception {
		// View id 1 is the home screen's trade button.
		home.findViewById(1).performClick();
		LoginActivity login = TradeSteps.next(home, LoginActivity.class);
		// Confirms the prompt to create an account first, which starts AddNewAccount for a result.
		TradeSteps.confirm();
		return login;
	}

	@Test
	public void anAddedAccountIsListedOnTheLoginAndLogsIn() throws Exception {
		HomeActivity home = TradeSteps.start();
		// the other login mode of raw/conn: accounts are picked from the saved list
		Properties conn = conn(home);
		// The finally block below puts "1" back even when an assertion fails.
		conn.setProperty("loginmode", "2");
		try {
			home.findViewById(1).performClick();
			LoginActivity login = TradeSteps.next(home, LoginActivity.class);
			assertEquals("请先创建帐号，再登录", TradeSteps.dialogText());
			TradeSteps.confirm();
			// Robolectric only records the screen that was started, so the test builds
			// AddNewAccount itself from the same intent.
			Intent add = shadowOf(login).getNextStartedActivityForResult().intent;
			AddNewAccount account = Robolectric.buildActivity(AddNewAccount.class, add).setup().get();
			Spinner departments = (Spinner) account.findViewById(R.id.spinner2);
			// The departments come from the server after setup, so the test waits until there are
			// two.
			assertTrue(TestUtil.waitFor(() -> departments.getCount() == 2, 30000));
			assertEquals("本地证券", ((Spinner) account.findViewById(R.id.spinner1)).getSelectedItem());
			assertEquals("上海分公司", departments.getItemAtPosition(1));
			account.findViewById(R.id.ok).performClick();
			// An empty account is refused with a toast, and nothing is saved.
			assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());
			((EditText) account.findViewById(R.id.account)).setText("100001");
			account.findViewById(R.id.ok).performClick();
			assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

			// Hands the account screen's result back to the login, which then selects the new
			// account as "type[account]".
			shadowOf(login).receiveResult(add, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
			assertEquals("本地证券[100001]", ((Spinner) login.findViewById(R.id.account)).getSelectedItem());
			((EditText) login.findViewById(R.id.password)).setText("111111");
			login.findViewById(R.id.login_btn).performClick();
			TradeSteps.next(login, StockTradeActivity.class);
			// Session's fund_account holds the account that logged in.
			assertEquals("100001", Session.getUserInfoMap().get("fund_account"));
		} finally {
			conn.setProperty("loginmode", "1");
		}
	}

	@Test
	public void anAccountOfATypeNotSupportedIsNotSaved() throws Exception {
		HomeActivity home = TradeSteps.start();
		Properties conn = conn(home);
		conn.setProperty("loginmode", "2");
		try {
			LoginActivity login = addAccountFirst(home);
			AddNewAccount account = Robolectric.buildActivity(AddNewAccount.class,
					shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
			Spinner departments = (Spinner) account.findViewById(R.id.spinner2);
			assertTrue(TestUtil.waitFor(() -> departments.getCount() == 2, 30000));
			((Spinner) account.findViewById(R.id.tradetypespinner)).setSelection(2);
			TradeSteps.idle();
			assertEquals("目前不支持融资融券", ShadowToast.getTextOfLatestToast());
			((EditText) account.findViewById(R.id.account)).setText("200001");
			account.findViewById(R.id.ok).performClick();
			// The account is missing from the my_stock_key preferences, and the screen stays open.
			assertFalse(Tools.existMyAccount("200001", account.getSharedPreferences("my_stock_key", 0)));
			assertFalse(account.isFinishing());
		} finally {
			conn.setProperty("loginmode", "1");
		}
	}

	@Test
	public void addingAnAccountWithTheInfoServerGoneClosesTheProgressAndShowsTheError() throws Exception {
		HomeActivity home = TradeSteps.start();
		Properties conn = conn(home);
		conn.setProperty("loginmode", "2");
		try {
			LoginActivity login = addAccountFirst(home);
			// the info server goes away before the screen asks it for the companies
			NetManager.shutdownConn(NetManager.ConnType.Customer);
			NetManager.updateConnField(home, "info", "1_" + TestUtil.deadAddress() + ":test");
			// Setup makes the screen's request for companies at once, and that request goes to the
			// closed port.
			Robolectric.buildActivity(AddNewAccount.class, shadowOf(login).getNextStartedActivityForResult().intent).setup();
			assertTrue(TestUtil.failedWithProgressClosed("资讯服务器连接失败"));
		} finally {
			conn.setProperty("loginmode", "1");
			// the configured info server again, for the tests after this one
			NetManager.shutdownConn(NetManager.ConnType.Customer);
			NetManager.updateConnField(home, "info", TzyjConfig.getPropField(home, "info"));
		}
	}

	@Test
	public void switchMovesBetweenLoggedInAccountsAndLogoutEndsOneOnlyWhenConfirmed() throws Exception {
		HomeActivity home = TradeSteps.start();
		home.findViewById(1).performClick();
		// The first session is a stock account.
		StockTradeActivity stock = TradeSteps.next(TradeSteps.login(home, "股票", "100001", "111111"),
				StockTradeActivity.class);
		assertTrue(stock.getMoreMenuItems().contains(Tools.mt_DuoZhangHao));
		// This menu item logs in one more account while the stock session stays open.
		Tools.handleMenuClickAction(stock, Tools.mt_DuoZhangHao);
		MarginTradeActivity margin = TradeSteps.next(TradeSteps.login(stock, "融资融券", "200001", "111111"),
				MarginTradeActivity.class);

		assertTrue(margin.getMoreMenuItems().contains(Tools.mt_QieHuan));
		Tools.handleMenuClickAction(margin, Tools.mt_QieHuan);
		SwitchSessionActivity switcher = TradeSteps.next(margin, SwitchSessionActivity.class);
		ListView list = switcher.getListView();
		// Both sessions are listed: row 0 is the stock account and row 1 is the margin account.
		assertEquals(2, list.getCount());
		assertEquals("融资融券：200001", list.getItemAtPosition(1));
		TradeSteps.idle();
		shadowOf(list).performItemClick(0);
		assertEquals("是否切换至\n股票账户：100001", TradeSteps.dialogText());
		TradeSteps.confirm();
		StockTradeActivity back = TradeSteps.next(switcher, StockTradeActivity.class);
		// Switching finishes the margin screen and makes 100001 the current account again.
		assertTrue(margin.isFinishing());
		assertEquals("100001", Session.getUserInfoMap().get("fund_account"));

		back.findViewById(R.string.mt_ZhuXiao).performClick();
		assertEquals("确认注销？", TradeSteps.dialogText());
		// Cancelling the confirm dialog leaves the session logged in.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		assertEquals("100001", Session.getUserInfoMap().get("fund_account"));
		back.findViewById(R.string.mt_ZhuXiao).performClick();
		TradeSteps.confirm();
		assertTrue(back.isFinishing());
		// Once the stock account is logged out, the margin account left over becomes current.
		assertEquals("200001", Session.getUserInfoMap().get("fund_account"));

		// the margin account left: 取消 keeps it, 确定 ends it
		home.findViewById(1).performClick();
		// With a session still open, the trade button goes straight to that account's trade
		// screen.
		MarginTradeActivity left = TradeSteps.next(home, MarginTradeActivity.class);
		left.findViewById(R.string.mt_ZhuXiao).performClick();
		TradeSteps.press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(Session.isStLogin());
		left.findViewById(R.string.mt_ZhuXiao).performClick();
		TradeSteps.confirm();
		assertFalse(Session.isStLogin());
		home.findViewById(1).performClick();
		// With no session left, the trade button opens the login again.
		TradeSteps.next(home, LoginActivity.class);
	}
}
