/*
 * Exercises the watch list end to end. Each test writes the code list into the pre_my_stock_key
 * preferences, opens it from HomeActivity's 自选股 button, and waits until every Stock in the list
 * has its quote data before asserting anything. The tests then drive menus, dialogs and touches,
 * and check both the rows shown and the stored my_stock_key string, which the screens read and
 * write as comma-separated codes. setUp registers a phone through SplashState and keeps its number
 * for the fund-account upload, and tearDown stops all network connections so none outlives the
 * test.
 */
package com.wellebex.stockwinner;

import static com.wellebex.stockwinner.Screens.click;
import static com.wellebex.stockwinner.Screens.next;
import static com.wellebex.stockwinner.SplashState.menu;
import static com.wellebex.stockwinner.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.widget.DraggableListView;
import com.wellebex.stockwinner.widget.Stock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Watch list (自选股), its editing and the recently viewed stocks, against the quote and info stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class WatchListTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * These are the same preferences file and keys that the watch-list screens read, so edits here
	 * change what the next load shows.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("pre_my_stock_key", Context.MODE_PRIVATE);
	private String phone;

	@Before
	public void setUp() {
		phone = SplashState.set();
	}

	@After
	public void tearDown() {
		NetManager.stopAllConnection();
	}

	/** Home's 自选股 button with this watch list (none: the first run's defaults). */
	private ActivityController<MyStockActivity> watchList(String codes) {
		// Writes the codes and the first-run flag in one synchronous commit, before the screen is
		// built and reads them.
		if (codes != null)
			prefs.edit().putString("my_stock_key", codes).putBoolean("my_stock_first_key", true).commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, "自选股");
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(MyStockActivity.class.getName(), i.getComponent().getClassName());
		ActivityController<MyStockActivity> c = Robolectric.buildActivity(MyStockActivity.class, i).setup();
		// Rows only carry prices once the quote replies arrive, so every assertion that follows
		// waits here first.
		assertTrue(waitFor(() -> quoted(c.get().getListView()), 30000));
		return c;
	}

	private static boolean quoted(ListView lv) {
		// An empty list counts as quoted, since the loop never runs.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (!((Stock) lv.getAdapter().getItem(i)).m_initData)
				return false;
		return true;
	}

	private static List<String> codes(ListView lv) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			l.add(((Stock) lv.getAdapter().getItem(i)).getCode());
		return l;
	}

	private static double rise(ListView lv, int i) {
		String s = ((Stock) lv.getAdapter().getItem(i)).m_sUpDown;
		// Drops the last character before parsing, so a value such as "-0.50%" becomes -0.5.
		return Double.parseDouble(s.substring(0, s.length() - 1));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each stock with its name, the stand-in's price and its change from the previous close; a row opens its intraday screen. */
	@Test
	public void watchListShowsLivePricesAndOpensIntraday() {
		MyStockActivity ms = watchList("600000,000001,1A0001,IF0001").get();
		ListView lv = ms.getListView();
		assertEquals(Arrays.asList("600000", "000001", "1A0001", "IF0001"), codes(lv));
		String[] names = { "浦发银行", "平安银行", "上证指数", "沪深300当月" };
		for (int i = 0; i < 4; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			assertEquals(names[i], text(row, R.id.stock_name));
			// The previous close is divided by 1000.0, so 10500 becomes 10.5; the change shown
			// must equal the price's distance from it to within 0.001.
			double close = QuoteConfig.getCodeInfo(app, codes(lv).get(i)).getPrevClosePirce() / 1000.0;
			double price = Double.parseDouble(text(row, R.id.current_price));
			assertEquals(Math.abs(price - close), Double.parseDouble(text(row, R.id.up_down_amount)), 0.001);
		}
		// Position 1 is 000001, which must arrive in the stock_key extra of the FenshiActivity
		// intent.
		lv.performItemClick(null, 1, 1);
		Intent i = shadowOf(ms).getNextStartedActivity();
		assertEquals(FenshiActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("000001", ((Stock) i.getSerializableExtra("stock_key")).getCode());
	}

	/** 排序 按涨幅 puts the largest rise first, a tap on the title turns it round, 取消排序 brings back the load order. */
	@Test
	public void sortByRiseTurnsAndCancels() {
		MyStockActivity ms = watchList("600000,000001,600519,1A0001,IF0001").get();
		ListView lv = ms.getListView();
		menu(ms, "排序", R.string.mt_ZiXuanZhangFu);
		assertEquals("自选股票-涨幅↓", ms.titleTv.getText().toString());
		// Checking each neighbouring pair across all five rows proves the order is non-increasing.
		for (int i = 1; i < 5; i++)
			assertTrue(rise(lv, i - 1) >= rise(lv, i));
		ms.titleTv.performClick();
		assertEquals("自选股票-涨幅↑", ms.titleTv.getText().toString());
		for (int i = 1; i < 5; i++)
			assertTrue(rise(lv, i - 1) <= rise(lv, i));
		menu(ms, "排序", R.string.mt_QuXiaoPaiXu);
		assertEquals("自选股票", ms.titleTv.getText().toString());
		// Cancelling must bring back the order the codes were stored in, not just any unsorted
		// list.
		assertEquals(Arrays.asList("600000", "000001", "600519", "1A0001", "IF0001"), codes(lv));
	}

	/** A stock deleted from the sorted list (long press, 删除) stays out when the sort is cancelled. */
	@Test
	public void deleteWhileSortedThenCancel() {
		MyStockActivity ms = watchList("600000,000001,600519").get();
		ListView lv = ms.getListView();
		menu(ms, "排序", R.string.mt_ZiXuanZhangFu);
		// Row 0 is the largest rise after sorting, so top is whichever code sorted first, not
		// necessarily the first code stored.
		final View row = lv.getAdapter().getView(0, null, lv);
		String top = codes(lv).get(0);
		// No long press is made here: a RoboMenuItem carrying the delete id and an
		// AdapterContextMenuInfo for position 0 is handed straight to onContextItemSelected.
		ms.onContextItemSelected(new RoboMenuItem(AbstractListActivity.MENU_ITEM_DELETE) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
			}
		});
		confirm();
		// The stored list must lose the code as soon as the delete is confirmed, before the sort
		// is cancelled.
		assertFalse(Arrays.asList(prefs.getString("my_stock_key", "").split(",")).contains(top));
		menu(ms, "排序", R.string.mt_QuXiaoPaiXu);
		List<String> rest = new ArrayList<String>(Arrays.asList("600000", "000001", "600519"));
		// The expected rest is the stored order minus the deleted code, so the test holds
		// whichever code sorted first.
		rest.remove(top);
		assertEquals(rest, codes(lv));
	}

	/** 上传自选 keeps the list on the info server under the phone; 下载自选 brings it back; a phone without a stored number gets the error and keeps its list; another phone has none. */
	@Test
	public void uploadAndDownload() {
		ActivityController<MyStockActivity> c = watchList("600000,000001,1A0001,600519");
		MyStockActivity ms = c.get();
		// menu_more_1_text uploads and menu_more_2_text downloads; each asks first, and confirm
		// presses the positive button.
		menu(ms, "更多", R.string.menu_more_1_text);
		confirm();
		assertTrue(waitFor(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()), 30000));
		// Overwrites the local list so the download has something to replace.
		prefs.edit().putString("my_stock_key", "600036").commit();
		menu(ms, "更多", R.string.menu_more_2_text);
		confirm();
		assertTrue(waitFor(() -> "下载自选完成!".equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertEquals("600000,000001,1A0001,600519", prefs.getString("my_stock_key", null));
		assertTrue(waitFor(() -> quoted(ms.getListView()), 30000));
		assertEquals(Arrays.asList("600000", "000001", "1A0001", "600519"), codes(ms.getListView()));

		// Without op_station the download must fail with the user-unknown message and leave the
		// local list unchanged.
		DBUtils.getInstance(app).deleteData("op_station");
		menu(ms, "更多", R.string.menu_more_2_text);
		// The prompt is kept before it is answered, so that resultDialog can reach the dialog
		// holding the result from it.
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		confirm();
		assertEquals("下载自选失败。用户不明", shadowOf(TestUtil.resultDialog(asked)).getMessage().toString());
		assertEquals("600000,000001,1A0001,600519", prefs.getString("my_stock_key", null));

		// another phone has none: the notice takes the list's place, the bottom menu stays at the foot
		SplashState.set();
		menu(ms, "更多", R.string.menu_more_2_text);
		confirm();
		// An empty download removes my_stock_key altogether, so getString gives null rather than
		// an empty string.
		assertTrue(waitFor(() -> ms.getListView().getAdapter().getCount() == 0, 30000));
		assertNull(prefs.getString("my_stock_key", null));
		assertEquals("没有自选股", ((TextView) ms.findViewById(R.id.empty)).getText().toString());
		View menu = ms.findViewById(R.id.context_menu_ll);
		// The bottom menu must end at its parent's full height; layout settles later, so this
		// waits up to 5000 ms.
		assertTrue(waitFor(() -> menu.getBottom() == ((View) menu.getParent()).getHeight(), 5000));
	}

	/** With mystockdefendtype 1 the list goes by fund account (-14924/-14923); without a trade login it asks for one. */
	@Test
	public void uploadByFundAccount() {
		// The first upload attempt has no fund_account stored, so it stops at the prompt to log in
		// to trade, before any confirm.
		DBUtils.getInstance(app).replace("mystockdefendtype", "1", null);
		MyStockActivity ms = watchList("600519,1A0001").get();
		menu(ms, "更多", R.string.menu_more_1_text);
		assertEquals("您未曾登录过交易！请登录交易后上传我的自选。",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Any stored fund_account lets the upload go ahead, and the phone number from setUp is
		// used as its value.
		DBUtils.getInstance(app).replace("fund_account", phone, null);
		menu(ms, "更多", R.string.menu_more_1_text);
		confirm();
		assertTrue(waitFor(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()), 30000));
		// Replacing the list locally first shows that the download restores the two uploaded
		// codes.
		prefs.edit().putString("my_stock_key", "600000").commit();
		menu(ms, "更多", R.string.menu_more_2_text);
		confirm();
		assertTrue(waitFor(() -> "下载自选完成!".equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertEquals("600519,1A0001", prefs.getString("my_stock_key", null));
	}

	/** 编辑: add codes (one unknown), refuse an invalid code, drag a row, delete two checked rows; the list follows. */
	@Test
	public void editWatchList() {
		ActivityController<MyStockActivity> c = watchList(null);
		click(c.get(), "编辑");
		// Pausing MyStockActivity before the editor opens means the resume at the end must reload
		// the list from preferences.
		c.pause();
		AddMyStockActivity ed = next(c.get(), AddMyStockActivity.class);
		EditText et = (EditText) ed.findViewById(R.id.stock_edit_text);
		Button add = (Button) ed.findViewById(R.id.add_stock_btn);
		// The add button starts disabled while the code field is empty.
		assertFalse(add.isEnabled());
		// A five-digit code is refused with an alert dialog rather than a toast.
		et.setText("12345");
		add.performClick();
		assertEquals("输入的股票代码无效，请重新输入", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Several codes separated by dots are added in one go; the unknown 123456 gets a toast and
		// is skipped, and the two known codes are appended after the first-run list.
		et.setText("600036.000001.123456");
		add.performClick();
		assertEquals("股票\"123456\"不存在", ShadowToast.getTextOfLatestToast());
		assertEquals("1A0001,2A01,600036,000001", prefs.getString("my_stock_key", null));

		DraggableListView lv = (DraggableListView) ed.getListView();
		shadowOf(Looper.getMainLooper()).idle();
		// Child 2 is the third stored code, 600036, shown as its name, four spaces and the code.
		assertEquals("招商银行    600036", ((TextView) lv.getChildAt(2)).getText().toString());
		int h = lv.getChildAt(0).getHeight();
		long t = SystemClock.uptimeMillis();
		// The drag presses in the middle of row 0 at y = h/2 and lets go in the middle of row 2 at
		// y = 2h + h/2; with 60-pixel rows, for example, it runs from 30 to 150, so 1A0001 moves
		// from first to third place.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, h / 2, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 2 * h + h / 2, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 2 * h + h / 2, 0));
		assertEquals("2A01,600036,1A0001,000001", prefs.getString("my_stock_key", null));

		// Rows 1 and 3 are now 600036 and 000001, and the prompt lists them by name.
		lv.performItemClick(null, 1, 1);
		lv.performItemClick(null, 3, 3);
		click(ed, "删除");
		assertEquals("确定删除如下自选股?\n(平安银行) (招商银行) ",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		assertEquals("删除成功 ", ShadowToast.getTextOfLatestToast());
		// Two of the four rows remain in the editor; the watch list itself only changes once it is
		// resumed and quoted again.
		assertEquals(2, lv.getAdapter().getCount());
		c.resume();
		assertTrue(waitFor(() -> quoted(c.get().getListView()), 30000));
		assertEquals(Arrays.asList("2A01", "1A0001"), codes(c.get().getListView()));
	}

	/** Stocks opened from the watch list show under 最近, newest first with prices; 设置's reset clears them. */
	@Test
	public void recentlyViewedAndCleared() {
		MyStockActivity ms = watchList("600000,000001,600519").get();
		// Opens 600519 first and 600000 second; the history lists the newest first, so 600000
		// leads.
		ms.getListView().performItemClick(null, 2, 2);
		next(ms, FenshiActivity.class);
		ms.getListView().performItemClick(null, 0, 0);
		next(ms, FenshiActivity.class);
		menu(ms, "更多", R.string.mt_ZuiJin);
		Intent i = shadowOf(ms).getNextStartedActivity();
		ActivityController<HistoryActivity> c = Robolectric.buildActivity(HistoryActivity.class, i).setup();
		ListView lv = c.get().getListView();
		assertTrue(waitFor(() -> quoted(lv), 30000));
		assertEquals(Arrays.asList("600000", "600519"), codes(lv));
		assertEquals("贵州茅台", text(lv.getAdapter().getView(1, null, lv), R.id.stock_name));

		menu(c.get(), "更多", R.string.mt_SheZhi);
		ConfigActivity config = next(c.get(), ConfigActivity.class);
		Preference reset = config.findPreference("pref_reset_data_key");
		// The reset preference is fired through its listener and then confirmed.
		reset.getOnPreferenceClickListener().onPreferenceClick(reset);
		confirm();
		// Pausing and resuming HistoryActivity makes it reload from storage, which the reset has
		// emptied.
		c.pause().resume();
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals("没有最近浏览", ((TextView) c.get().findViewById(R.id.empty)).getText().toString());
	}
}
