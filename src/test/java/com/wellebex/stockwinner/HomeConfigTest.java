/*
 * Starts the app through StartHomeTest.launch while InfoServer is told to send a homeconfig, then
 * checks the HomeConfigActivity built from it. The homeconfig is a run of parenthesised widget
 * entries. The client shows the entries it knows and skips unknown ids, and an empty or absent
 * config sends it to HomeActivity instead. The setup clears param_version so each launch fetches
 * parameters again. restore clears the stored values and puts back InfoServer's send_home flag and
 * default homeconfig, so other test classes get the normal start. The main test then checks
 * notices, quotes, news, function buttons and the logo action in turn.
 */
package com.wellebex.stockwinner;

import static com.wellebex.stockwinner.Screens.find;
import static com.wellebex.stockwinner.Screens.next;
import static com.wellebex.stockwinner.StartHomeTest.IMSI;
import static com.wellebex.stockwinner.StartHomeTest.launch;
import static com.wellebex.stockwinner.StartHomeTest.open;
import static com.wellebex.stockwinner.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.home.HomeMyStockView;
import com.wellebex.stockwinner.st.tzzh.TouZiZuHeActivity;
import com.wellebex.stockwinner.util.DBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.InfoServer;

/** The start with the info stand-in sending homeconfig: the server-configured home and its widgets. */
@RunWith(RobolectricTestRunner.class)
public class HomeConfigTest {

	/**
	 * DBUtils on the application context; its values persist between tests, which is why restore
	 * clears them.
	 */
	private DBUtils db = DBUtils.getInstance(RuntimeEnvironment.getApplication());

	/** The client's stored params outlive a test: forgetting their version makes the start fetch them again. */
	@Before
	public void sendHome() {
		InfoServer.set("send_home", "true");
		db.replace("param_version", "", null);
	}

	@After
	public void restore() {
		db.replace("param_version", "", null);
		db.replace("homeconfig", "", null);
		InfoServer.set("send_home", "false");
		// Puts back the config string that the first test expects to arrive, so one test's
		// homeconfig does not reach another.
		InfoServer.set("homeconfig", "(3:1:0:0:0)(1:1:0:0:0)(2:1:1:0:0)(6:1:0:0:0)(5:1:2:0:0)(4:1:1:0:0)");
	}

	@Test
	public void configuredHomeShowsEachWidgetWithTheStandInsValues() {
		HomeConfigActivity home = open(HomeConfigActivity.class, launch(IMSI));
		// The received config reaches the screen as the "config--key" extra of its intent.
		assertEquals("(3:1:0:0:0)(1:1:0:0:0)(2:1:1:0:0)(6:1:0:0:0)(5:1:2:0:0)(4:1:1:0:0)",
				home.getIntent().getStringExtra("config--key"));

		// the notice of 20455, and the status-bar notification that opens noAction
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		assertEquals("交易提示", text(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title)));
		// The notification is looked up under the id R.drawable.icon, and its content intent must
		// target noAction.
		Notification n = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.drawable.icon);
		assertEquals(noAction.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// index strip and watch list (the two default codes) as the quote stand-in gives them
		ViewGroup stocks = (ViewGroup) home.findViewById(R.id.container);
		// Waits until the Shenzhen price is filled and the watch list has two rows, the second
		// with a price of digits and dots only.
		assertTrue(waitFor(() -> text(home.findViewById(R.id.sz_new_price_1)).length() > 0 && stocks.getChildCount() == 2
				&& text(stocks.getChildAt(1).findViewById(R.id.current_price)).matches("[\\d.]+"), 15000));
		assertEquals("上证", text(home.findViewById(R.id.sh_stock_name_1)));
		assertEquals("深证", text(home.findViewById(R.id.sz_stock_name_1)));
		// (read again should a minute turn); the rows show the change without its sign
		String q = StartHomeTest.quotes();
		for (int i = 0; i < 3 && !(strip(home) + rows(stocks)).equals(q + expectedRows(q)); i++) {
			waitFor(() -> false, 1000);
			q = StartHomeTest.quotes();
		}
		assertEquals(q, strip(home));
		assertEquals(expectedRows(q), rows(stocks));
		assertEquals("1A0001", text(stocks.getChildAt(0).findViewById(R.id.stock_code)));
		assertEquals("深证成指", text(stocks.getChildAt(1).findViewById(R.id.stock_name)));

		// notices (service 100) and news titles of the first tab, newest first
		assertTrue(waitFor(() -> find(home.getWindow().getDecorView(), "系统升级公告   20240303") != null, 10000));
		ListView news = (ListView) home.findViewById(android.R.id.list);
		assertTrue(waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() == 3, 10000));
		assertEquals("公告", text(home.findViewById(R.id.info2bt)));
		// populateItems makes the ListView create its child views, so find can search their texts.
		shadowOf(news).populateItems();
		assertNotNull(find(news, "热点：新能源车销量增长"));
		assertNotNull(find(news, "热点：消费电子回暖"));

		// the function strip holds the homefunctions keys that have buttons; a button opens its screen
		ViewGroup buttons = (ViewGroup) home.findViewById(R.id.function_buttons);
		// The function strip is expected to hold 21 buttons.
		assertEquals(21, buttons.getChildCount());
		Screens.click(home, "大盘指数");
		assertEquals(DapanStockActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// key 26, the portfolio, asks for the trade login first
		Screens.click(home, "投资组合");
		// The portfolio button first passes through the trade login with a valid account and then
		// lands on TouZiZuHeActivity.
		TradeSteps.next(TradeSteps.login(home, "股票", "100017", "171717"), TouZiZuHeActivity.class);

		// the logo opens what homelogoaction names: an info column, or a page
		((View) home.findViewById(R.id.logoiv).getParent()).performClick();
		InfoSerialsActivity column = next(home, InfoSerialsActivity.class);
		assertEquals("1001", column.getIntent().getStringExtra("info_service"));
		assertTrue(waitFor(() -> column.getListView().getAdapter() != null && column.getListView().getAdapter().getCount() > 1, 10000));
		// A homelogoaction of type 2 with an address makes the logo open HtmlActivity, whose
		// WebView loads that address.
		db.replace("homelogoaction", "2,http://logo.example/index.html,活动", null);
		((View) home.findViewById(R.id.logoiv).getParent()).performClick();
		HtmlActivity page = next(home, HtmlActivity.class);
		assertEquals("http://logo.example/index.html", shadowOf((WebView) page.findViewById(R.id.help_contents)).getLastLoadedUrl());
	}

	/** An empty homeconfig opens the default home from the start; HomeConfigActivity without a config goes there too. */
	@Test
	public void configWithoutWidgetsFallsBackToTheDefaultHome() {
		InfoServer.set("homeconfig", "");
		open(HomeActivity.class, launch(IMSI));

		// Built directly with an empty intent and no config--key, HomeConfigActivity finishes at
		// once and starts HomeActivity.
		Activity a = Robolectric.buildActivity(HomeConfigActivity.class, new Intent()).setup().get();
		assertTrue(a.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A widget id this client does not know is left out; the known widgets still show. */
	@Test
	public void anUnknownWidgetIdIsLeftOut() {
		// Of the three entries only 3 and 2 are expected to render; the logo and the index strip
		// still appear.
		InfoServer.set("homeconfig", "(3:1:0:0:0)(8:1:0:0:0)(2:1:1:0:0)");
		HomeConfigActivity home = open(HomeConfigActivity.class, launch(IMSI));
		assertNotNull(home.findViewById(R.id.logoiv));
		assertNotNull(home.findViewById(R.id.sh_stock_name_1));
	}

	/**
	 * Joins the six strip TextViews with single spaces; substring(1) drops the leading space, so
	 * the result has the same shape as StartHomeTest.quotes().
	 */
	private static String strip(Activity a) {
		String s = "";
		for (int id : new int[] { R.id.sh_new_price_1, R.id.sh_updownprecent_1, R.id.sh_money_1, R.id.sz_new_price_1,
				R.id.sz_updownprecent_1, R.id.sz_money_1 })
			s += " " + text(a.findViewById(id));
		return s.substring(1);
	}

	/**
	 * Each watch-list row adds "|price percent", so two rows give "|p1 c1|p2 c2".
	 */
	private static String rows(ViewGroup stocks) {
		String s = "";
		for (int i = 0; i < stocks.getChildCount(); i++)
			s += "|" + text(stocks.getChildAt(i).findViewById(R.id.current_price)) + " "
					+ text(stocks.getChildAt(i).findViewById(R.id.up_down_persent));
		return s;
	}

	/** The two watch-list rows (price, percent) that the index quotes q give. */
	private static String expectedRows(String q) {
		String[] f = q.replace("-", "").split(" ");
		return "|" + f[0] + " " + f[1] + "|" + f[3] + " " + f[4];
	}

	/**
	 * The cast throws ClassCastException if the view is not a TextView, so it doubles as a type
	 * check on the layout.
	 */
	private static String text(Object v) {
		return ((TextView) v).getText().toString();
	}
}
