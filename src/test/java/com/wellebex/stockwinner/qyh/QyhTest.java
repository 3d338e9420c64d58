/*
 * Robolectric tests of the 券友会 screens, run against a local info server started before each test.
 * setUp stores the menu line that the screens build their menu from. tearDown removes that key and
 * the others the tests write, so that values in the shared DBUtils store do not carry over to
 * other tests. Screens are reached by clicking labelled views, and the Screens helpers build each
 * newly started activity.
 */
package com.wellebex.stockwinner.qyh;

import static com.wellebex.stockwinner.Screens.click;
import static com.wellebex.stockwinner.Screens.find;
import static com.wellebex.stockwinner.Screens.next;
import static com.wellebex.stockwinner.Screens.texts;
import static com.wellebex.stockwinner.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellebex.stockwinner.HomeConfigActivity;
import com.wellebex.stockwinner.InfoSerialsActivity;
import com.wellebex.stockwinner.PhoneNumLoginFangZhengActivity;
import com.wellebex.stockwinner.QuanYouHuiActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.util.DBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.InfoServer;

/** 券友会: the nested column screens, their server-sent menu, recommending the app by SMS. */
@RunWith(RobolectricTestRunner.class)
public class QyhTest {

	/**
	 * The store is the same per-application instance for every test, so keys written here stay
	 * until tearDown deletes them.
	 */
	private DBUtils db = DBUtils.getInstance(RuntimeEnvironment.getApplication());

	@Before
	public void setUp() {
		InfoServer.start();
		// As SplashActivity stores the startup reply's menus (stubs/data/info.txt).
		db.replace("menu_QyhEverydayRead", "mt_EverydayRead,mt_FangzhengYanjiu,mt_ShichangZixun,mt_FangzhengKefu,"
				+ "mt_TuijianHaoyou,mt_GengDuo|mt_QuanYouHui,mt_ZiXun,mt_SheZhi,mt_ShouYe", null);
	}

	@After
	public void tearDown() {
		db.deleteData("menu_QyhEverydayRead");
		db.deleteData("homefunctions");
		db.deleteData("sms_number");
	}

	/** The configured home's 每日必读 (key 18): columns, a column's own columns one level down, a column's titles. */
	@Test
	public void everydayReadFromConfiguredHome() {
		// The home functions include key 18, so the configured home shows 每日必读.
		db.replace("homefunctions", "1,2,3,18,25", null);
		HomeConfigActivity home = Robolectric.buildActivity(HomeConfigActivity.class,
				new Intent().putExtra("config--key", "(1:0:0:0:0)")).setup().get();
		click(home, "每日必读");
		QyhEverydayReadActivity read = next(home, QyhEverydayReadActivity.class);
		assertEquals(Arrays.asList("晨会纪要", "每日精选"), columns(read));
		click(read, "每日精选");
		QyhEverydayReadActivity sub = next(read, QyhEverydayReadActivity.class);
		assertEquals(Arrays.asList("早间必读", "午间快讯"), columns(sub));
		// A nested column screen takes the clicked column's name as its title.
		assertEquals("每日精选", sub.getCustomeTitle());
		click(sub, "早间必读");
		ListView lv = next(sub, InfoSerialsActivity.class).getListView();
		assertTrue(waitFor(() -> lv.getAdapter() != null, 30000));
		// The column's titles come from the info server, so the test waits up to 30 s for the
		// adapter.
		assertEquals(2, lv.getAdapter().getCount());
	}

	/** The server-sent menu: 方正研究 opens its columns (an empty one says so), 方正客服 the local service page. */
	@Test
	public void clubMenuOpensResearchAndService() {
		QyhEverydayReadActivity read = Robolectric.buildActivity(QyhEverydayReadActivity.class).setup().get();
		LinearLayout menu = (LinearLayout) read.findViewById(R.id.context_menu_ll);
		assertEquals(Arrays.asList("每日必读", "方正研究", "市场资讯", "方正客服", "推荐好友", "更多"), texts(menu));
		find(menu, "方正研究").performClick();
		QyhEverydayReadActivity research = next(read, QyhEverydayReadActivity.class);
		assertEquals(Arrays.asList("宏观研究", "行业研究", "策略研究"), columns(research));
		click(research, "策略研究");
		InfoSerialsActivity empty = next(research, InfoSerialsActivity.class);
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "没有该栏目资讯信息！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 30000));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the work posted by the button so that the finish is seen.
		shadowOf(Looper.getMainLooper()).idle();
		// Dismissing the empty-column dialog with its negative button closes the title screen.
		assertTrue(empty.isFinishing());

		find(menu, "方正客服").performClick();
		QyhFangzhengKefuActivity service = next(read, QyhFangzhengKefuActivity.class);
		assertEquals("file:///android_asset/html/fangzhengkefu.html",
				shadowOf((WebView) service.findViewById(R.id.help_contents)).getLastLoadedUrl());
	}

	/** 推荐好友 from the menu: no number is refused; two numbers go to the info server, which texts each friend. */
	@Test
	public void recommendToFriends() {
		QyhEverydayReadActivity read = Robolectric.buildActivity(QyhEverydayReadActivity.class).setup().get();
		find(read.findViewById(R.id.context_menu_ll), "推荐好友").performClick();
		QyhTuijianHaoyouActivity tj = next(read, QyhTuijianHaoyouActivity.class);
		// The recommend screen opens with a register dialog, which is dismissed here.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		tj.findViewById(R.id.tuijian_bn).performClick();
		// With no number typed, the recommend button only shows a toast.
		assertEquals("请输入您所要推荐的手机号！", ShadowToast.getTextOfLatestToast());

		// Numbers drawn from nanoTime differ between runs, so the server has not seen them before.
		// The modulus keeps at most eight digits after the three-digit prefix.
		String a = "139" + System.nanoTime() % 100000000, b = "138" + System.nanoTime() % 100000000;
		((EditText) tj.findViewById(R.id.friend_et1)).setText(a);
		tj.findViewById(R.id.add_bt1).performClick();
		((EditText) tj.findViewById(R.id.friend_et2)).setText(b);
		tj.findViewById(R.id.tuijian_bn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("推荐您的好友" + a + "、" + b + "使用本炒股软件！", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> "将以短信的形式通知你所推荐的好友！".equals(ShadowToast.getTextOfLatestToast())
				&& InfoServer.code(b) != null, 30000));
		assertNotNull(InfoServer.code(a));
	}

	/** The recommend screen's register dialog leads to SMS registration; the SMS goes out through SmsManager. */
	@Test
	public void registerBySmsFromTheRecommendScreen() {
		// Stores the SMS setting and sets it on TzyjConfig as well. "0:10690000#ZC" must send "ZC"
		// to "10690000", as the checks below require.
		db.replace("sms_number", "0:10690000#ZC", null);
		TzyjConfig.setSmsNumber("0:10690000#ZC");
		QyhTuijianHaoyouActivity tj = Robolectric.buildActivity(QyhTuijianHaoyouActivity.class).setup().get();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先注册", shadowOf(d).getTitle().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the dialog's click reach the activity, which then starts the registration screen.
		shadowOf(Looper.getMainLooper()).idle();
		Activity reg = next(tj, PhoneNumLoginFangZhengActivity.class);
		click(reg, "短信注册");
		((EditText) reg.findViewById(R.id.phoneNum_et)).setText("13900001111");
		click(reg, "发送短信注册");
		ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10690000", sms.getDestinationAddress());
		assertEquals("ZC", sms.getText());
	}

	/** 券友会's page, which nothing starts, shows its five entries. */
	@Test
	public void clubPageOpens() {
		// Built directly, because no screen starts it.
		QuanYouHuiActivity club = Robolectric.buildActivity(QuanYouHuiActivity.class).setup().get();
		assertEquals(Arrays.asList("每日必读", "方正研究", "市场资讯", "方正客服", "推荐好友"),
				texts((LinearLayout) club.findViewById(R.id.linear_layout_container)));
	}

	private static java.util.List<String> columns(Activity a) {
		// Columns arrive from the info server, so this waits up to 30 s for the first one before
		// reading the labels.
		LinearLayout l = (LinearLayout) a.findViewById(R.id.linear_layout_container1);
		assertTrue(waitFor(() -> l.getChildCount() > 0, 30000));
		return texts(l);
	}
}
