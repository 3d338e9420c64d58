/*
 * Opens the settings list from HomeActivity's 系统设置 and drives each row through the AlertDialog it
 * shows. tap(i) clicks row i, idles the main looper so the dialog is built, and returns the latest
 * dialog. press() clicks a dialog button and idles again so its handler runs. setUp stores the
 * about text before the screen opens, and tearDown leaves every screen opened. The version tests
 * compare the client's version with the one InfoServer reports; one test changes that value and
 * restores it in a finally block.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.wellebex.stockwinner.util.CommStaticContents;
import com.wellebex.stockwinner.util.CommUtil;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.InfoServer;
import server.Stubs;

/** Settings (Home's 系统设置): about, text size, reset, traffic, version check against the info stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

	/**
	 * Application context shared by the preference stores and DBUtils, whose contents the tests
	 * seed and read back.
	 */
	private Context app = RuntimeEnvironment.getApplication();
	private ConfigActivity config;

	@Before
	public void setUp() {
		Stubs.start();
		// as the startup parameters (-25456) store it
		DBUtils.getInstance(app).replace("aboutmessage", "本地资讯服务<br/>版本#developversion;", null);
		config = ServiceScreens.open(ServiceScreens.start(HomeActivity.class, null), "系统设置", ConfigActivity.class);
	}

	@After
	public void tearDown() {
		// Leaving every screen opened through ServiceScreens keeps one test's activities out of
		// the next.
		ServiceScreens.leaveAll();
	}

	/** Taps row i (about, text size, reset, traffic, traffic reset, version) and gives the dialog it opens. */
	private AlertDialog tap(int i) {
		shadowOf(config.getListView()).performItemClick(i);
		shadowOf(Looper.getMainLooper()).idle();
		return latest();
	}

	/**
	 * The cast assumes every dialog this screen shows is an AlertDialog; any other dialog type
	 * would throw ClassCastException.
	 */
	private static AlertDialog latest() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void aboutShowsTheVersionAndTheCheckFindsItCurrent() {
		assertEquals("本地资讯服务\n版本2.0.1.2", message(tap(0)));
		tap(5);
		assertTrue(TestUtil.waitFor(() -> "已是最新版本...".equals(ShadowToast.getTextOfLatestToast()), 30000));
	}

	@Test
	public void aNewerVersionOnTheServerIsOffered() {
		// A higher server version makes the check offer an upgrade. The finally block restores the
		// value even if the wait fails, so later tests see the client as current again.
		InfoServer.set("version", "2.0.2.0");
		try {
			tap(5);
			assertTrue(TestUtil.waitFor(() -> message(latest()).equals("有新版本，是否升级？"), 30000));
		} finally {
			InfoServer.set("version", "2.0.1.2");
		}
		// Accepting the offer starts an intent whose data is the server's download address and
		// finishes the settings screen.
		press(latest(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("http://localhost/stockwinner.apk", shadowOf(config).getNextStartedActivity().getDataString());
		assertTrue(config.isFinishing());
	}

	@Test
	public void textSizeTakesOnlyTenToThirty() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
		String before = pref.getString("pref_content_text_size_key", "18");
		// Row 1's dialog holds an EditText with android.R.id.edit. The value 9 is below the 10–30
		// range, so a toast appears and the stored size stays unchanged, while 24 is in range and
		// is stored as a string.
		AlertDialog d = tap(1);
		((EditText) d.findViewById(android.R.id.edit)).setText("9");
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals("数字应该在10和30之间", ShadowToast.getTextOfLatestToast());
		assertEquals(before, pref.getString("pref_content_text_size_key", "18"));
		d = tap(1);
		((EditText) d.findViewById(android.R.id.edit)).setText("24");
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals("24", pref.getString("pref_content_text_size_key", null));
	}

	@Test
	public void resetPutsWatchListAccountsAndTextSizeBack() {
		// Seeds a non-default value in each store the reset should restore: the watch list, the
		// account list, the text size and op_station.
		app.getSharedPreferences("pre_my_stock_key", 0).edit().putString("my_stock_key", "600000").commit();
		app.getSharedPreferences("my_stock_key", 0).edit().putString("my_stock_key", "123456").commit();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_content_text_size_key", "26").commit();
		DBUtils.getInstance(app).replace("op_station", "13900000000", null);
		// Row 2 confirms the reset. The watch list returns to its two default codes, the accounts
		// become an empty string, the text size returns to 18 and op_station is removed.
		press(tap(2), DialogInterface.BUTTON_POSITIVE);
		assertEquals("1A0001,2A01", app.getSharedPreferences("pre_my_stock_key", 0).getString("my_stock_key", null));
		assertEquals("", app.getSharedPreferences("my_stock_key", 0).getString("my_stock_key", null));
		assertEquals("18", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_content_text_size_key", null));
		assertNull(DBUtils.getInstance(app).getContent("op_station"));
	}

	@Test
	public void trafficShowsSessionAndMonthAndResetsToZero() {
		// The session line shows 1024 + 5*1024 bytes as 6KB. The month line shows 15KB, which is
		// the stored 10KB plus the 5KB of trafficStatistics.
		CommStaticContents.coverTrafficStatistics = 1024;
		CommStaticContents.trafficStatistics = 5 * 1024;
		PreferencesUtil.setMonthTrafficStatistics(app, 10 * 1024);
		assertTrue(message(tap(3)).matches("本次访问流量 +6KB\n当月访问流量 +15KB\n上次重置时间 *"));
		// Row 4 resets the traffic figures. Afterwards both lines read 0KB and the reset time is
		// today's CommUtil.getStrDate().
		press(tap(4), DialogInterface.BUTTON_POSITIVE);
		assertTrue(message(tap(3)).matches("本次访问流量 +0KB\n当月访问流量 +0KB\n上次重置时间 +" + CommUtil.getStrDate()));
	}
}
