package com.wellebex.stockwinner.appwidget;

import static com.wellebex.stockwinner.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.wellebex.stockwinner.DisplayContent;
import com.wellebex.stockwinner.FenshiActivity;
import com.wellebex.stockwinner.FuturesPaiming;
import com.wellebex.stockwinner.HomeConfigActivity;
import com.wellebex.stockwinner.LoginActivity;
import com.wellebex.stockwinner.MyStockActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.ServiceScreens;
import com.wellebex.stockwinner.SplashActivity;
import com.wellebex.stockwinner.SplashState;
import com.wellebex.stockwinner.ZonghezixunActivity;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.widget.Stock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The home-screen widget, driven through AppWidgetManager, against the quote and info stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetTest {

	/** The watch list: seven known codes and one unknown (123456), which the widget leaves out. */
	private static final String CODES = "600000,000001,123456,600519,600036,601318,1A0001,IF0001";
	private static final List<String> SHOWN = Arrays.asList("600000 浦发银行", "000001 平安银行", "600519 贵州茅台",
			"600036 招商银行", "601318 中国平安", "1A0001 上证指数", "IF0001 沪深300当月");
	private static final String[] ROW = { "first", "second", "third", "four", "five" };

	private final Application app = RuntimeEnvironment.getApplication();
	/** The widget as the home screen shows it. */
	private View w;

	@Before
	public void setUp() {
		// A new process: the widget's page and quote list start afresh.
		StockAppWidgetProvider.PageNo = 1;
		UpdateService.msla.clear();
	}

	@After
	public void tearDown() {
		ServiceScreens.leaveAll();
		NetManager.stopAllConnection();
	}

	/** Places the widget on the home screen and runs the service that its update starts. */
	private UpdateService place() {
		app.getSharedPreferences("pre_my_stock_key", Context.MODE_PRIVATE).edit().putString("my_stock_key", CODES)
				.putBoolean("my_stock_first_key", true).commit();
		ShadowAppWidgetManager wm = shadowOf(AppWidgetManager.getInstance(app));
		int id = wm.createWidget(StockAppWidgetProvider.class, R.layout.appwidget_provider);
		w = wm.getViewFor(id);
		return run(shadowOf(app).getNextStartedService());
	}

	/** What Android does with a started service: creates it and hands it the start. */
	private static UpdateService run(Intent i) {
		assertEquals(UpdateService.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildService(UpdateService.class, i).create().startCommand(0, 1).get();
	}

	/** The next alarm that the widget set, taken from the queue as it goes off. */
	private ShadowAlarmManager.ScheduledAlarm alarm() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
	}

	private static View row(View w, int r, String part) {
		return w.findViewById(w.getResources().getIdentifier(ROW[r] + part, "id", "com.wellebex.stockwinner"));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** The visible rows as "code name". */
	private static List<String> shown(View w) {
		List<String> l = new ArrayList<String>();
		for (int r = 0; r < 5; r++)
			if (row(w, r, "line").getVisibility() == View.VISIBLE)
				l.add(text(row(w, r, "number")) + " " + text(row(w, r, "name")));
		return l;
	}

	private Intent click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	/** The notice column that the configured home's announcement panel keeps (it saves the 20018 reply as 20019). */
	private void noticeColumn() {
		Intent i = new Intent(app, HomeConfigActivity.class).putExtra("config--key", "(5:1:2:0:0)");
		ServiceScreens.start(HomeConfigActivity.class, i);
		assertTrue(waitFor(() -> GMethod.readDsFormFile(app, (short) 20019) != null, 30000));
	}

	/**
	 * The widget shows five stocks of the watch list with the stand-in's prices, the change up or down from the
	 * previous close, the latest notice, and asks to be updated again in 5 s; rows, notice and buttons open
	 * their screens.
	 */
	@Test
	public void widgetShowsWatchListAndNotice() {
		SplashState.set();
		noticeColumn();
		UpdateService s = place();
		assertTrue(waitFor(() -> shown(w).size() == 5 && text(w.findViewById(R.id.newzixun)).length() > 0, 30000));
		s.mTimerTask.cancel(); // its notice rotation would outlive the test; the timer is shared
		assertTrue(SHOWN.containsAll(shown(w)));
		assertEquals("第1/2页", text(w.findViewById(R.id.fenyeshu)));
		for (int r = 0; r < 5; r++) {
			double close = QuoteConfig.getCodeInfo(app, text(row(w, r, "number"))).getPrevClosePirce() / 1000.0;
			double price = Double.parseDouble(text(row(w, r, "price")));
			String side = price < close ? "down" : "up";
			assertEquals(View.VISIBLE, row(w, r, side).getVisibility());
			assertEquals(View.GONE, row(w, r, price < close ? "up" : "down").getVisibility());
			assertEquals(Math.abs(price - close), Double.parseDouble(text(row(w, r, side + "fudu"))), 0.001);
			String pct = text(row(w, r, side + "fudulv"));
			assertEquals(Math.abs(price - close) / close * 100, Double.parseDouble(pct.replace("%", "")), 0.01);
		}
		assertEquals("系统升级公告   20240303", text(w.findViewById(R.id.newzixun)));

		ShadowAlarmManager.ScheduledAlarm next = alarm();
		assertEquals(AlarmManager.RTC_WAKEUP, next.getType());
		assertTrue(next.getTriggerAtMs() - System.currentTimeMillis() <= 5000);
		assertEquals(UpdateService.ACTION_UPDATE_ALL, shadowOf(next.operation).getSavedIntent().getAction());

		for (int r : new int[] { 0, 4 }) {
			Intent i = click(row(w, r, "line"));
			assertEquals(FenshiActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(text(row(w, r, "number")), ((Stock) i.getSerializableExtra("stock_key")).getCode());
		}
		Intent news = click(w.findViewById(R.id.zixunline));
		assertEquals(DisplayContent.class.getName(), news.getComponent().getClassName());
		assertEquals("12", news.getStringExtra("info_key"));
		assertEquals("系统升级公告", news.getStringExtra("bodyString"));
		int[] nav = { R.id.navigateGupiao, R.id.navigateQihuo, R.id.navigateZixun, R.id.navigatejiaoyi };
		Class<?>[] to = { MyStockActivity.class, FuturesPaiming.class, ZonghezixunActivity.class, LoginActivity.class };
		for (int n = 0; n < 4; n++)
			assertEquals(to[n].getName(), click(w.findViewById(nav[n])).getComponent().getClassName());
	}

	/** 下页 shows the rest of the watch list at once; on the last page it stays; 上页 goes back to the first five. */
	@Test
	public void pagesThroughTheWatchList() {
		SplashState.set();
		place();
		assertTrue(waitFor(() -> shown(w).size() == 5, 30000));
		List<String> first = shown(w);

		click(w.findViewById(R.id.xiaye));
		ShadowAlarmManager.ScheduledAlarm now = alarm();
		assertEquals(AlarmManager.RTC, now.getType());
		run(shadowOf(now.operation).getSavedIntent());
		assertTrue(waitFor(() -> "第2/2页".equals(text(w.findViewById(R.id.fenyeshu))) && shown(w).size() == 2, 30000));
		List<String> all = new ArrayList<String>(first);
		all.addAll(shown(w));
		assertEquals(new HashSet<String>(SHOWN), new HashSet<String>(all));
		assertEquals(7, all.size());

		// On the last page 下页 asks for nothing: only the service's own next update stays due.
		click(w.findViewById(R.id.xiaye));
		assertEquals(AlarmManager.RTC_WAKEUP, alarm().getType());

		click(w.findViewById(R.id.shangye));
		run(shadowOf(alarm().operation).getSavedIntent());
		assertTrue(waitFor(() -> "第1/2页".equals(text(w.findViewById(R.id.fenyeshu))) && shown(w).equals(first), 30000));
	}

	/** Each alarm start makes a new service, and the widget's timer threads stay those of the first start. */
	@Test
	public void alarmStartsAddNoTimerThreads() {
		SplashState.set();
		List<UpdateService> started = new ArrayList<UpdateService>(); // reachable while their replies are due
		started.add(place());
		int first = timerThreads();
		for (int n = 0; n < 2; n++)
			started.add(run(shadowOf(alarm().operation).getSavedIntent()));
		int third = timerThreads();
		assertTrue(first + " Timer threads after the first start, " + third + " after the third", third <= first);
	}

	private static int timerThreads() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("Timer-"))
				n++;
		return n;
	}

	/** Before the phone is registered the widget shows 未注册 instead of quotes; a tap opens the start screen. */
	@Test
	public void unregisteredOpensSplash() {
		DBUtils.getInstance(app).deleteData("op_station");
		place();
		assertEquals(View.VISIBLE, w.findViewById(R.id.unregister).getVisibility());
		assertEquals(0, shown(w).size());
		assertEquals(SplashActivity.class.getName(), click(w.findViewById(R.id.unregister)).getComponent().getClassName());
	}

	/** Without Wi-Fi or a mobile network the widget says so, and still updates itself later. */
	@Test
	public void offlineSaysSo() {
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		place();
		assertEquals(View.VISIBLE, w.findViewById(R.id.unconnection).getVisibility());
		assertEquals(0, shown(w).size());
		assertEquals(UpdateService.ACTION_UPDATE_ALL, shadowOf(alarm().operation).getSavedIntent().getAction());
	}
}
