/*
 * Robolectric tests of the search keyboard, a PopupWindow that opens when 搜索 is clicked on
 * HomeActivity. setUp builds the home screen and keeps the popup's content view. type presses keys
 * by their text and then runs the main looper, so the result list is updated before rows reads it.
 * tearDown stops all network connections that the home screen opened.
 */
package com.wellebex.stockwinner.widget;

import static com.wellebex.stockwinner.Screens.click;
import static com.wellebex.stockwinner.Screens.find;
import static com.wellebex.stockwinner.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.stockwinner.DapanStockActivity;
import com.wellebex.stockwinner.FenshiActivity;
import com.wellebex.stockwinner.HomeActivity;
import com.wellebex.stockwinner.MyStockActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.SplashState;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.CodeDBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The title bar's search keyboard: codes and pinyin initials from the code table, shortcuts, unknown codes. */
@RunWith(RobolectricTestRunner.class)
public class StockSearchTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private HomeActivity home;

	private View keys;

	@Before
	public void setUp() {
		SplashState.set();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, "搜索");
		// The keyboard is not part of the activity's views; it is found as the application's
		// latest popup.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		keys = w.getContentView();
	}

	@After
	public void tearDown() {
		NetManager.stopAllConnection();
	}

	/**
	 * Keys are found by their text inside keyborad_id, so a multi-character key such as "000",
	 * "删除" or "确定" is pressed as one key.
	 */
	private void type(String... keyTexts) {
		for (String k : keyTexts)
			find(keys.findViewById(R.id.keyborad_id), k).performClick();
		// Runs the work that the key presses posted, so the list is current before it is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> rows() {
		ListView lv = (ListView) keys.findViewById(R.id.stock_list);
		List<String> l = new ArrayList<String>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			l.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.stock_tv)).getText().toString());
		return l;
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call checks the next screen
	 * started after the previous check.
	 */
	private static void started(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	/**
	 * Home leaving fills the code table from the init data (with pinyin initials); typing "zg" then lists the
	 * stocks whose name starts 中国; the row's + adds one to the watch list, a row opens its quote.
	 */
	@Test
	public void pinyinInitialsListStocksAndOpenOne() {
		// A second home screen is taken through pause, stop and destroy so that its leaving fills
		// the code table. The test then waits up to 30 s for 601988 to appear and calls setUp
		// again for a fresh popup.
		Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
		assertTrue(waitFor(() -> CodeDBUtils.getInstance(app).fetchDataByCodeType("601988") != null, 30000));
		setUp();
		// ABC is pressed before the letter keys z and g.
		type("ABC", "z", "g");
		List<String> rows = rows();
		assertEquals(Arrays.asList("600028    中国石化", "600050    中国联通", "601088    中国神华", "601318    中国平安"),
				rows.subList(0, 4));
		assertTrue(rows.contains("601988    中国银行"));

		ListView lv = (ListView) keys.findViewById(R.id.stock_list);
		// Position 3 is 601318 中国平安, by the order checked above.
		View row = lv.getAdapter().getView(3, null, lv);
		row.findViewById(R.id.add_mystock_btn).performClick();
		assertEquals("已加自选", ((TextView) row.findViewById(R.id.exist_mystock)).getText().toString());
		// The watch list is saved as a comma-separated string, with the new code added at the end.
		assertTrue(app.getSharedPreferences("pre_my_stock_key", 0).getString("my_stock_key", "").endsWith(",601318"));

		// Position 1 is 600050 中国联通; the quote screen receives it as the Stock extra.
		lv.performItemClick(null, 1, 1);
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(FenshiActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("中国联通", ((Stock) i.getSerializableExtra("stock_key")).getName());
	}

	/** A code that matches nothing says so and the keyboard stays; a whole code opens its quote and closes it. */
	@Test
	public void typedCodeOpensOrIsRefused() {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// "000" types three zeros, giving 600039, which is not in the table.
		type("6", "000", "3", "9", "确定");
		assertEquals("股票代码600039不存在!", ShadowToast.getTextOfLatestToast());
		assertTrue(w.isShowing());
		// 删除 drops the last digit and 6 is added in its place, giving 600036, a code that opens
		// its quote.
		type("删除", "6", "确定");
		started(home, FenshiActivity.class);
		assertFalse(w.isShowing());
	}

	/** Short numbers are the shortcuts: "0" lists them, "06" opens the watch list, "999" the index list. */
	@Test
	public void shortcutNumbersOpenTheirScreens() {
		type("0");
		// "0" lists the shortcuts first, each row showing its number and its screen.
		assertEquals(Arrays.asList("0    主页", "00    使用帮助", "03    上证领先", "04    深证领先", "06    自选列表"),
				rows().subList(0, 5));
		ListView lv = (ListView) keys.findViewById(R.id.stock_list);
		assertEquals(Color.WHITE, ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.stock_tv)).getCurrentTextColor());
		// Adding 6 makes "06", the watch-list shortcut.
		type("6", "确定");
		started(home, MyStockActivity.class);
		// Two presses of 删除 clear "06", and "999" then opens the index list.
		type("删除", "删除", "9", "9", "9", "确定");
		started(home, DapanStockActivity.class);
	}
}
