/*
 * Drives a HomeActivity into a screen and checks what every screen gets from AbstractActivity. The
 * first test clicks the third function button to reach ZonghezixunActivity. It then exercises the
 * soft keyboard, the bottom buttons, the 更多 dialog, the Menu-key grid and the home button, and
 * reads started intents from Robolectric's shadows. The second test logs into trading through
 * TradeLogin and advances the main looper's clock. This proves that ten idle minutes clear Session
 * and return to LoginActivity. Timed work runs only when the test advances the looper with
 * idleFor.
 */
package com.wellebex.stockwinner;

import static com.wellebex.stockwinner.StartHomeTest.launch;
import static com.wellebex.stockwinner.StartHomeTest.open;
import static com.wellebex.stockwinner.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.stockwinner.businesslogic.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** What every screen has from AbstractActivity: title bar, bottom menu buttons, Menu-key grid, idle logout. */
@RunWith(RobolectricTestRunner.class)
public class AbstractActivityTest {

	/**
	 * Pops the next intent that Robolectric recorded for the activity and returns its target class
	 * name. Each call consumes one intent, so it must follow the click that started the screen;
	 * when no intent is pending, the chain throws NullPointerException.
	 */
	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void titleBarBottomButtonsAndMenuGridOfAScreenFromHome() {
		HomeActivity home = open(HomeActivity.class, launch(StartHomeTest.IMSI));
		((ViewGroup) home.findViewById(R.id.function_buttons)).getChildAt(2).performClick();
		// The button at index 2 is expected to have started ZonghezixunActivity, and the title
		// check confirms which screen was opened.
		ZonghezixunActivity news = open(ZonghezixunActivity.class, shadowOf(home).getNextStartedActivity());
		assertEquals("综合资讯", ((TextView) news.findViewById(R.id.title_text)).getText().toString());

		news.findViewById(R.id.search_button).performClick();
		assertTrue(news.mSoftKeyBoard.isShowing());
		// Back goes through onKeyDown rather than onBackPressed, so the test sees the keyboard's
		// own Back handling.
		news.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(news.mSoftKeyBoard.isShowing());

		ViewGroup bottom = (ViewGroup) news.findViewById(R.id.context_menu_ll);
		// The bottom bar needs at least six buttons: index 0 is 自选, which starts MyStockActivity,
		// and index 5 is 更多, which shows the grid dialog.
		assertEquals("自选", ((Button) bottom.getChildAt(0)).getText().toString());
		bottom.getChildAt(0).performClick();
		assertEquals(MyStockActivity.class.getName(), started(news));
		assertEquals("更多", ((Button) bottom.getChildAt(5)).getText().toString());
		bottom.getChildAt(5).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Dismissing this dialog means the isShowing check after the Menu key can only pass if
		// that key shows the grid again.
		ShadowDialog.getLatestDialog().dismiss();

		// the Menu key opens the same grid, without 刷新; an item opens its screen
		news.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(3, news.mMoreMenuItemsGridView.getAdapter().getCount());
		// Item 0 of the Menu-key grid both closes the dialog and starts FuturesPaiming.
		news.mMoreMenuItemsGridView.performItemClick(null, 0, 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(FuturesPaiming.class.getName(), started(news));

		news.findViewById(R.id.home_button).performClick();
		// The home button finishes the current screen.
		assertTrue(news.isFinishing());
	}

	@Test
	public void tradeSessionIdleForTenMinutesGoesBackToLogin() throws Exception {
		// Logs in with an account that the trade server accepts; Session then reports a
		// stock-trade login.
		StockTradeActivity trade = TradeLogin.login("100001", "111111");
		assertTrue(Session.isStLogin());
		// Nine minutes of main-looper time leave the session intact and the tenth ends it, so the
		// timeout lies between 9 and 10 minutes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
		assertTrue(Session.isStLogin());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		// The relaunch is read from the application's shadow, not the trade activity's. It must
		// target LoginActivity with the ifshowdialog extra set to true.
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("ifshowdialog", false));
		assertFalse(Session.isStLogin());
		assertTrue(trade.isFinishing());
	}
}
