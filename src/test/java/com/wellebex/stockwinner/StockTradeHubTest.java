/*
 * Robolectric tests of the stock trade hub, reached through a TradeSteps login. One test clicks
 * every button on the hub's four tab pages, recording the activity each button starts and the hub
 * title after each page. The other advances the main looper's clock to check when the idle logout
 * happens.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.wellebex.stockwinner.businesslogic.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The stock trade hub's button pages, and the idle logout of the trade screens. */
@RunWith(RobolectricTestRunner.class)
public class StockTradeHubTest {

	@Test
	public void everyButtonOfTheFourPagesOpensItsScreen() throws Exception {
		HomeActivity home = TradeSteps.start();
		Tools.startShoutCut(home, 12);
		StockTradeActivity hub = TradeSteps.next(TradeSteps.login(home, "股票", "100001", "111111"),
				StockTradeActivity.class);
		List<String> opened = new ArrayList<String>();
		// These string resource ids are also the view ids of the hub's tab buttons.
		int[] pages = { R.string.mt_ZhengQuan, R.string.mt_JiJin, R.string.mt_YinZheng, R.string.mt_SanBanJiaoYi };
		for (int page : pages) {
			hub.findViewById(page).performClick();
			ViewGroup buttons = (ViewGroup) hub.findViewById(R.id.linear_layout_container);
			for (int i = 0; i < buttons.getChildCount(); i++) {
				buttons.getChildAt(i).performClick();
				// getNextStartedActivity removes the intent from the queue, so each click's screen
				// is read once and in order.
				opened.add(shadowOf(hub).getNextStartedActivity().getComponent().getShortClassName());
			}
			// The title after each page makes every page add its button count plus one entry.
			opened.add(hub.getCustomeTitle().toString());
		}
		// Four pages of 15, 13, 5 and 9 buttons plus four titles give 46 entries. Page 1 fills
		// 0–14 with its title at 15, page 2 fills 16–28 with 29, page 3 fills 30–34 with 35, and
		// page 4 fills 36–44 with 45.
		assertEquals(15 + 13 + 5 + 9 + 4, opened.size());
		assertEquals(".st.BuyStockActivity", opened.get(0));
		assertEquals(".st.BondToStockActivity", opened.get(14));
		assertEquals("证券交易", opened.get(15));
		assertEquals(".ft.FundRengouActivity", opened.get(16));
		assertEquals("基金交易", opened.get(29));
		assertEquals(".st.BankSecuritiesActivity", opened.get(30));
		assertEquals("银证转账", opened.get(35));
		assertEquals(".thirdmarkettrade.TMTBuySellActivity", opened.get(36));
		assertEquals(".thirdmarkettrade.TMTWithDrawActivity", opened.get(44));
		assertEquals("三板交易", opened.get(45));
	}

	@Test
	public void tenIdleMinutesEndTheSessionCloseTheTradeScreensAndReopenTheLogin() throws Exception {
		HomeActivity home = TradeSteps.start();
		home.findViewById(1).performClick();
		StockTradeActivity hub = TradeSteps.next(TradeSteps.login(home, "股票", "100001", "111111"),
				StockTradeActivity.class);
		// The hub must survive 9 idle minutes and be finishing after one more, which places the
		// timeout between 9 and 10 minutes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
		assertFalse(hub.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertTrue(hub.isFinishing());
		assertFalse(home.isFinishing()); // opened before the login
		assertFalse(Session.isStLogin());
		// The login is started on the application, not on the hub, so its intent is read from the
		// application's shadow.
		Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
		// Building the login from that intent is what brings up the expiry dialog checked next.
		Robolectric.buildActivity(LoginActivity.class, again).setup();
		assertEquals("由于您长时间没有进行操作，登录已过期。", TradeSteps.dialogText());
	}
}
