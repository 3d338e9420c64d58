/*
 * Robolectric tests of the ways into trade login and what follows it: the home trade button, the
 * trade item on the news screen, and an order screen opened while logged out. They also cover the
 * password and verification-code checks. Each test logs in through TradeSteps, follows the next
 * started activity, and reads Session for the account maps that arrive after login.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.futurestrade.FuturesTradeActivity;
import com.wellebex.stockwinner.margin.MarginTradeActivity;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.st.BuyStockActivity;
import com.wellebex.stockwinner.st.PasswordActivity;
import com.wellebex.stockwinner.widget.ImageAffix;
import com.wellebex.stockwinner.widget.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Trade login from the places that open it, to the hub of each trade type. */
@RunWith(RobolectricTestRunner.class)
public class TradeEntryTest {

	@Test
	public void homeTradeButtonLogsInWithTheTypesSplashStoredToTheMarginHub() throws Exception {
		HomeActivity home = TradeSteps.start();
		home.findViewById(1).performClick(); // 交易
		LoginActivity login = TradeSteps.login(home, "融资融券", "200001", "111111");
		// The trade type spinner offers three types in this setup.
		assertEquals(3, ((Spinner) login.findViewById(R.id.tradetypespinner)).getCount());
		TradeSteps.next(login, MarginTradeActivity.class);
		// The account map arrives after the hub opens, so the test waits for it before checking
		// its two entries.
		assertTrue(TestUtil.waitFor(() -> Session.getInstance().getStockAccountMap() != null, 30000));
		assertEquals("E100000001", Session.getInstance().getStockAccountMap().get("1"));
		assertEquals("0600000001", Session.getInstance().getStockAccountMap().get("2"));
		// logged in, 交易 goes straight to the hub of the session's type
		home.findViewById(1).performClick();
		TradeSteps.next(home, MarginTradeActivity.class);
	}

	@Test
	public void futuresLoginFromTheTradeMenuAndTheNewPasswordTheNextLoginNeeds() throws Exception {
		HomeActivity home = TradeSteps.start();
		home.findViewById(2).performClick(); // 资讯
		ZonghezixunActivity news = TradeSteps.next(home, ZonghezixunActivity.class);
		news.findViewById(R.string.mt_JiaoYi).performClick();
		FuturesTradeActivity hub = TradeSteps.next(TradeSteps.login(news, "期货", "300001", "111111"),
				FuturesTradeActivity.class);
		assertTrue(TestUtil.waitFor(() -> Session.getInstance().getFuturesAccountMap() != null, 30000));
		Map<String, String> accounts = Session.getInstance().getFuturesAccountMap();
		// Four futures accounts are expected; only the number for F3 is checked.
		assertEquals(4, accounts.size());
		assertEquals("83000001", accounts.get("F3"));

		hub.findViewById(R.string.mt_MiMa).performClick();
		PasswordActivity pwd = TradeSteps.next(hub, PasswordActivity.class);
		((EditText) pwd.findViewById(R.id.oldpwd)).setText("111111");
		((EditText) pwd.findViewById(R.id.newpwd)).setText("135790");
		((EditText) pwd.findViewById(R.id.checkpwd)).setText("135790");
		pwd.findViewById(R.id.submit_ok_button).performClick();
		// The success toast appears only after the answer comes back, hence the wait instead of a
		// direct check.
		assertTrue(TestUtil.waitFor(() -> "交易密码修改成功".equals(ShadowToast.getTextOfLatestToast()), 30000));

		assertTrue(hub.getMoreMenuItems().contains(Tools.mt_DuoZhangHao));
		Tools.handleMenuClickAction(hub, Tools.mt_DuoZhangHao);
		// Logging in with the old password now fails. The same screen then takes the new password
		// and reaches the futures hub.
		LoginActivity again = TradeSteps.login(hub, "期货", "300001", "111111");
		assertTrue(TestUtil.waitFor(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()), 30000));
		((EditText) again.findViewById(R.id.password)).setText("135790");
		again.findViewById(R.id.login_btn).performClick();
		TradeSteps.next(again, FuturesTradeActivity.class);
	}

	@Test
	public void loginOpenedWithAStockGoesOnToItsOrderScreen() throws Exception {
		HomeActivity home = TradeSteps.start();
		Stock stock = new Stock();
		stock.setCodeInfo(new CodeInfo("600028", 4353));
		// The trade screen, opened while logged out, starts the login first. The false argument
		// arrives on the order screen as trade_is_buy_key, as the last check shows.
		Tools.startStockActivity(home, BuyStockActivity.class, stock, false);
		LoginActivity login = TradeSteps.login(home, "股票", "100001", "111111");
		// TradeLogin.started reads the screen the login opens after success: the order screen,
		// with the stock and the flag passed through.
		Intent order = TradeLogin.started(login);
		assertEquals(BuyStockActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("600028", ((Stock) order.getSerializableExtra("stock_key")).getCodeInfo().getCode());
		assertFalse(order.getBooleanExtra("trade_is_buy_key", true));
	}

	@Test
	public void emptyPasswordAndWrongVerificationCodeSendNoLogin() throws Exception {
		HomeActivity home = TradeSteps.start();
		// With s_verify true the verification-code row appears. finally sets it back so later
		// tests log in without it.
		TradeSteps.param("s_verify", "true");
		try {
			Tools.startShoutCut(home, 12);
			LoginActivity login = TradeSteps.login(home, "股票", "100001", "");
			// The empty password is refused with a dialog before any login request.
			assertEquals(login.getString(R.string.longin_invalid_dialog_text), TradeSteps.dialogText());
			assertEquals(View.VISIBLE, login.findViewById(R.id.captcha_row).getVisibility());
			ImageAffix code = (ImageAffix) login.findViewById(R.id.captcha_view);
			EditText password = (EditText) login.findViewById(R.id.password);
			password.setText("111111");
			((EditText) login.findViewById(R.id.captcha)).setText(code.getVertyStr() + "0");
			login.findViewById(R.id.login_btn).performClick();
			assertEquals(login.getString(R.string.longin_invalid_captcha_text), TradeSteps.dialogText());
			// A wrong code also clears the password, so it is typed again below.
			assertEquals("", password.getText().toString());
			// No screen starts within a second, showing that the failed check sent no login.
			assertFalse(TestUtil.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 1000));

			password.setText("111111");
			((EditText) login.findViewById(R.id.captcha)).setText(code.getVertyStr());
			login.findViewById(R.id.login_btn).performClick();
			TradeSteps.next(login, StockTradeActivity.class);
		} finally {
			TradeSteps.param("s_verify", "false");
		}
	}
}
