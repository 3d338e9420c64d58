/*
 * Runs the program from the splash screen to Home against the stubbed servers, on a device whose
 * SIM the info data lists as activated. splash starts the stubs, drops open connections, sets the
 * IMSI and launches SplashActivity. launch returns the intent the splash starts, and open checks
 * that intent's class and builds the screen. The tests check what the splash stored, the notice
 * dialog, the news tabs, the index strip against a direct realtime request, the version offer,
 * each function button's target, the quit dialog, and the Hong Kong and AH lists.
 */
package com.wellebex.stockwinner;

import static com.wellebex.stockwinner.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.gg.AHActivity;
import com.wellebex.stockwinner.gg.HKMainBordActivity;
import com.wellebex.stockwinner.kf.KfListActivity;
import com.wellebex.stockwinner.protocol.quote.realtime.AnsRealTime;
import com.wellebex.stockwinner.protocol.quote.realtime.RealTimeData;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.NetManager.ConnType;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import server.InfoServer;

/** The start with a phone the info stand-in knows as verified: Splash, then Home with the stand-ins' data. */
@RunWith(RobolectricTestRunner.class)
public class StartHomeTest {

	/** The SIM that stubs/data/info.txt lists as activated. */
	public static final String IMSI = "460000000000001";

	/** Launches the program as Android does, on a device with this SIM. */
	static SplashActivity splash(String imsi) {
		// The stubs must be listening before the splash is created, because creating it connects.
		server.Stubs.start();
		// Stopping every connection makes each launch open fresh ones rather than reuse an earlier
		// test's.
		NetManager.stopAllConnection();
		Application app = RuntimeEnvironment.getApplication();
		// The shadow TelephonyManager reports this IMSI as the subscriber id the program reads.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/** The screen Splash starts. */
	public static Intent launch(String imsi) {
		return TradeLogin.started(splash(imsi));
	}

	/** Opens the started screen, which must be of class c. */
	static <T extends Activity> T open(Class<T> c, Intent started) {
		// Comparing class names gives a readable failure when the splash chose another screen.
		assertEquals(c.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(c, started).setup().get();
	}

	@Test
	public void verifiedPhoneStartsHomeWithIndicesNoticeAndNews() {
		HomeActivity home = open(HomeActivity.class, launch(IMSI));
		// what Splash kept: the stock init, and the info server's params and menus
		assertTrue(QuoteConfig.getInstance().isStockInit());
		DBUtils db = DBUtils.getInstance(home);
		// s_entrustway and menu_MyStock are values the splash took from the info server and stored
		// in the database.
		assertEquals("7", db.getContent("s_entrustway"));
		assertTrue(db.getContent("menu_MyStock").startsWith("mt_BianJi,"));

		// The notice comes as a dialog whose title view reads 交易提示.
		TextView notice = (TextView) TestUtil.resultDialog(null).findViewById(R.id.title);
		assertEquals("交易提示", notice.getText().toString());

		// news of the first tab (热点), newest first; a row opens its text
		ListView list = home.getListView();
		// Waits for three news rows and for more than one child to be laid out, so that child 1
		// can be clicked.
		assertTrue(waitFor(() -> rows(list) == 3 && list.getChildCount() > 1, 30000));
		assertEquals("热点", text(home, R.id.info1bt));
		assertEquals("要闻", text(home, R.id.home_text_1));
		// Position 1 is clicked with child 1 as its view. The detail intent carries the news text
		// in bodyString.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("热点：半导体板块走强", shadowOf(home).getNextStartedActivity().getStringExtra("bodyString"));
		home.findViewById(R.id.info2bt).performClick();
		// The second tab reloads the same list, this time with one row.
		assertTrue(waitFor(() -> rows(list) == 1, 30000));

		// the index strip shows what the quote stand-in computes (read again should a minute turn)
		assertTrue(waitFor(() -> text(home, R.id.sz_new_price).length() > 0, 30000));
		// The strip and quotes are read at different moments, so a value that moves in between
		// causes a mismatch. The comparison is retried up to three times with a one-second wait
		// each, then asserted once more.
		for (int i = 0; i < 3 && !strip(home).equals(quotes()); i++)
			waitFor(() -> false, 1000);
		assertEquals(quotes(), strip(home));
	}

	@Test
	public void newerVersionIsOfferedAndContinuingOpensHome() {
		InfoServer.set("version", "2.0.1.3");
		try {
			SplashActivity splash = splash(IMSI);
			AlertDialog offer = TestUtil.resultDialog(null);
			assertEquals("有新版本，是否升级？", shadowOf(offer).getMessage().toString());
			// While the offer is open, nothing has been started yet.
			assertNull(shadowOf(splash).peekNextStartedActivity());
			// The negative button continues without upgrading, after which the splash starts Home.
			offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			assertEquals(HomeActivity.class.getName(), TradeLogin.started(splash).getComponent().getClassName());
		} finally {
			InfoServer.set("version", "2.0.1.2");
		}
	}

	@Test
	public void eachFunctionButtonOpensItsScreenAndTheTitlesHomeButtonQuits() {
		HomeActivity home = open(HomeActivity.class, launch(IMSI));
		// This order must match the children of function_buttons. The count is asserted so that an
		// added or removed button fails the test.
		Class<?>[] screens = { MyStockActivity.class, LoginActivity.class, ZonghezixunActivity.class,
				DapanStockActivity.class, PaimingStockActivity.class, FuturesPaiming.class, OuterPlateActivity.class,
				OuterExchangeActivity.class, HKMainBordActivity.class, HtmlActivity.class, KfListActivity.class,
				HelpActivity.class, ConfigActivity.class };
		ViewGroup buttons = (ViewGroup) home.findViewById(R.id.function_buttons);
		assertEquals(screens.length, buttons.getChildCount());
		for (int i = 0; i < screens.length; i++) {
			buttons.getChildAt(i).performClick();
			// Each click is checked at once, so the next started intent always belongs to that
			// button.
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}

		// on Home the title bar's 首页 asks to quit (after the notice has come)
		TestUtil.resultDialog(null);
		home.findViewById(R.id.home_button).performClick();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出StockWinner?", shadowOf(quit).getMessage().toString());
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the looper runs the finish that the positive button posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}

	/** A first session: Splash copies the seed code tables, so 港股行情 and its AH股 list before Home is ever left. */
	@Test
	public void firstSessionListsHongKongAndAHFromTheSeedTables() {
		HomeActivity home = open(HomeActivity.class, launch(IMSI));
		Screens.click(home, "港股行情");
		HKMainBordActivity hk = Screens.next(home, HKMainBordActivity.class);
		// Rows are read with 7 columns each; the first two cells of the first row are the name and
		// the code.
		assertEquals(Arrays.asList("汇丰控股", "00005"), Markets.rows(hk.getListView(), 7).get(0).subList(0, 2));
		// Picks the AH entry from the list screen's menu by its title resource.
		Markets.pick(hk, R.string.mt_HKAH);
		AHActivity ah = Screens.next(hk, AHActivity.class);
		assertEquals(Arrays.asList("中国石化", "00386"), Markets.rows(ah.getListView(), 4).get(0).subList(0, 2));
	}

	private static int rows(ListView list) {
		// A list with no adapter yet counts as zero rows, so waits can poll before the list is
		// filled.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String strip(Activity a) {
		// Gives six values separated by single spaces: Shanghai's price, change percent and money,
		// then Shenzhen's, in the same order quotes builds.
		return text(a, R.id.sh_new_price) + " " + text(a, R.id.sh_updownprecent) + " " + text(a, R.id.sh_money) + " "
				+ text(a, R.id.sz_new_price) + " " + text(a, R.id.sz_updownprecent) + " " + text(a, R.id.sz_money);
	}

	/** The two indices as the quote stand-in gives them now, through the realtime ask. */
	static String quotes() {
		// A one-element array lets the anonymous handler store the answer that the lambda below
		// polls.
		final byte[][] body = new byte[1][];
		BusinessAPI.requestStockData(new CodeInfo[] { new CodeInfo("1A0001", 0x1100), new CodeInfo("2A01", 0x1200) },
				new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						body[0] = ((ResultDataStruct) msg.obj).m_DataModel;
					}
				}, ConnType.Quote);
		assertTrue(waitFor(() -> body[0] != null, 30000));
		AnsRealTime ans = new AnsRealTime(body[0], 0);
		String s = "";
		// Both index codes are read from the single realtime answer.
		for (String code : new String[] { "1A0001", "2A01" }) {
			RealTimeData d = ans.getRealTimeData(code);
			d.resetCodeInfo(RuntimeEnvironment.getApplication());
			s += " " + d.getPriceStr() + " " + d.getUpDownPrecent() + " " + d.getTotalAmount();
		}
		// Each code appends a leading space, so the string starts with an extra one that substring
		// drops: " p1 u1 m1 p2 u2 m2" becomes "p1 u1 m1 p2 u2 m2".
		return s.substring(1);
	}
}
