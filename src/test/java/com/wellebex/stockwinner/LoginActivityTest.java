/*
 * Logs into the trade server through the TradeLogin helpers and checks Session after a good and a
 * bad password. A good login fills the user and stock-account maps at once, while the client info
 * arrives later and is polled for. A bad one shows the server's error toast, stays on
 * LoginActivity, clears the password field and leaves Session logged out.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.wellebex.stockwinner.businesslogic.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void loginOpensStockTradeWithTheAccountsAndClientData() throws Exception {
		TradeLogin.login("100001", "111111");
		assertEquals("100001", Session.getUserInfoMap().get("fund_account"));
		assertEquals("A100000001", Session.getInstance().getStockAccountMap().get("1"));
		// Client info is fetched after the login itself, so the test polls for up to 30 s before
		// reading the client type.
		assertTrue(TestUtil.waitFor(() -> Session.getInstance().getClientInfo() != null, 30000));
		assertEquals("0", Session.getInstance().getClientType());
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndStays() throws Exception {
		LoginActivity login = TradeLogin.submit("100001", "999999");
		assertTrue(TestUtil.waitFor(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()), 30000));
		// peekNextStartedActivity leaves the queue untouched; null means no screen was started.
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertFalse(login.isFinishing());
		assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
		assertEquals("账号|密码", ((EditText) login.findViewById(R.id.accountedit)).getHint() + "|"
				+ ((EditText) login.findViewById(R.id.password)).getHint());
		assertFalse(Session.isStLogin());
	}
}
