/*
 * Exercises the market screens against the servers that Markets.init starts. It covers sector
 * members through the wheel dialog, an empty sector, RegionActivity, the Hong Kong boards with A/H
 * pairs, and overseas indices with exchange rates. Each test reaches a screen through
 * HomeActivity's buttons or by building the activity directly. It makes menu choices with
 * Markets.pick and waits for list contents with Markets.rows. tearDown sets
 * SplashActivity.isStated back to true and deletes the stored menu_PaimingStock, so one test's
 * flag or menu does not reach the next.
 */
package com.wellebex.stockwinner;

import static com.wellebex.stockwinner.Markets.col;
import static com.wellebex.stockwinner.Markets.pick;
import static com.wellebex.stockwinner.Markets.rows;
import static com.wellebex.stockwinner.Screens.click;
import static com.wellebex.stockwinner.Screens.next;
import static com.wellebex.stockwinner.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellebex.stockwinner.gg.AHActivity;
import com.wellebex.stockwinner.gg.HKMainBordActivity;
import com.wellebex.stockwinner.util.AHDBUtils;
import com.wellebex.stockwinner.util.CodeDBUtils;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Sectors, Hong Kong and A/H, overseas indices and FX rates, against the quote and info stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MarketsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Markets.init();
	}

	@After
	public void tearDown() {
		// hongKongAndAH sets isStated to false, and this line restores it.
		SplashActivity.isStated = true;
		DBUtils.getInstance(app).deleteData("menu_PaimingStock");
	}

	/**
	 * 板块 from the ranking's 更多 (a menu the info server configures): the wheels turned to
	 * 行业板块 and 银行, the members with their prices.
	 */
	@Test
	public void sectorMembers() {
		// As Splash stores the info stand-in's menu_PaimingStock.
		DBUtils.getInstance(app).replace("menu_PaimingStock", "mt_ZiXuan,mt_JiaoYi,mt_DaPan,mt_PaiXu,mt_ShiChang,"
				+ "mt_GengDuo|mt_BanKuai,mt_ZuiJin,mt_ZiXun,mt_PaiMing,mt_QiHuo,mt_SheZhi,mt_ShouYe", null);
		// The menu string is stored before HomeActivity is built. 更多 is then pressed as a bottom
		// button and 板块 picked from the grid it opens.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, "行情排名");
		PaimingStockActivity p = next(home, PaimingStockActivity.class);
		pick(p, R.string.mt_GengDuo);
		pick(p, R.string.mt_BanKuai);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		WheelView base = (WheelView) d.findViewById(R.id.bankuaibase);
		WheelView sub = (WheelView) d.findViewById(R.id.bankuaisub);
		assertTrue(waitFor(() -> d.findViewById(R.id.bankuaibase).isShown(), 2000));
		// The dialog opens with the base wheel on item 2 and the sub wheel on item 8.
		assertEquals(2, base.getCurrentItem()); // 地域板块, its sectors centred
		assertEquals(8, sub.getCurrentItem());
		drag(base, 2);
		// Dragging the base wheel down two rows moves it from item 2 to item 0 and re-centres the
		// sub wheel on item 10.
		assertEquals(0, base.getCurrentItem());
		assertEquals(10, sub.getCurrentItem()); // 行业板块's 20 sectors, centred
		drag(sub, 10);
		// Dragging the sub wheel down ten rows brings it to item 0, which the title below shows as
		// 银行.
		assertEquals(0, sub.getCurrentItem());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling after the positive button lets RegionDetailListActivity start before next reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();

		RegionDetailListActivity r = next(p, RegionDetailListActivity.class);
		assertEquals("银行", r.getCustomeTitle());
		ListView lv = r.getListView();
		// Column 1 of each of the six member rows is the stock code.
		assertEquals(Arrays.asList("600000", "600016", "600036", "601398", "601988", "000001"), col(rows(lv, 6), 1));
		// Then their prices, from the realtime answer.
		assertTrue(waitFor(() -> String.valueOf(rows(lv, 6).get(5)).matches(".*, \\d+\\.\\d\\d, .*"), 10000));
	}

	/** A sector without members in the quote data (as the dialog would open it) lists nothing. */
	@Test
	public void emptySector() {
		// Built directly with the two region-name extras that the sector dialog would pass.
		Intent i = new Intent(app, RegionDetailListActivity.class).putExtra("stair_region_name", "行业板块")
				.putExtra("secondary_region_name", "农林牧渔");
		RegionDetailListActivity r = Robolectric.buildActivity(RegionDetailListActivity.class, i).setup().get();
		// The dismissal of mPD marks that the answer has arrived. The adapter stays null because
		// no members came.
		assertTrue(waitFor(() -> !r.mPD.isShowing(), 10000)); // the answer came
		assertNull(r.getListView().getAdapter());
		assertEquals("农林牧渔", r.getCustomeTitle());
	}

	/** RegionActivity, which no screen opens: a group, then a sector from the dialog of its sectors. */
	@Test
	public void regionScreen() {
		RegionActivity a = Robolectric.buildActivity(RegionActivity.class).setup().get();
		ListView groups = (ListView) a.findViewById(R.id.stair_dir);
		assertEquals(10, groups.getAdapter().getCount());
		// Clicking group 9, the last of ten, highlights it and opens the dialog listing its
		// sectors.
		groups.performItemClick(groups.getAdapter().getView(9, null, groups), 9, 9);
		// The chosen group is highlighted.
		assertNull(groups.getAdapter().getView(0, null, groups).getBackground());
		assertNotNull(groups.getAdapter().getView(9, null, groups).getBackground());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter sectors = d.getListView().getAdapter();
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < sectors.getCount(); i++)
			names.add(sectors.getItem(i));
		assertEquals(Arrays.asList("上海期货", "大连商品", "郑州商品", "股指期货"), names);
		// Item 3, 股指期货, opens RegionDetailListActivity with four codes.
		shadowOf(d).clickOnItem(3);
		RegionDetailListActivity r = next(a, RegionDetailListActivity.class);
		assertEquals(Arrays.asList("IF0001", "IF0002", "IF0003", "IF0004"), col(rows(r.getListView(), 4), 1));
	}

	/** Drags the wheel down by n of its nine rows. */
	private static void drag(WheelView w, int n) {
		// The gesture puts a down at y=10 and then makes 2n moves of half a row each, 40 ms apart.
		// The up lands n rows lower, 500 ms after the last move, and the final wait lets the wheel
		// settle. For example, with a height of 900 and n=2 the step is 100, the moves go to 60,
		// 110, 160 and 210, and the up is at 210.
		float y = 10;
		float step = w.getHeight() / 9f;
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= n * 2; i++)
			w.dispatchTouchEvent(MotionEvent.obtain(0, i * 40, MotionEvent.ACTION_MOVE, 10, y + step * i / 2, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(0, n * 80 + 500, MotionEvent.ACTION_UP, 10, y + step * n, 0));
		waitFor(() -> false, 500);
	}

	/**
	 * Home's 港股行情 on a fresh code table, which the screen fills from raw gginfo/ahinfo (the code
	 * writes its code tables only while SplashActivity.isStated is false, as after HomeConfigActivity's
	 * exit): main board, GEM, indices, then AH股 with the premium of each pair.
	 */
	@Test
	public void hongKongAndAH() {
		// Emptying both code tables and clearing isStated makes the screen rebuild them from
		// gginfo and ahinfo.
		CodeDBUtils.getInstance(app).deleteAllData();
		AHDBUtils.getInstance(app).deleteAllData();
		SplashActivity.isStated = false;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, "港股行情");
		HKMainBordActivity hk = next(home, HKMainBordActivity.class);
		ListView lv = hk.getListView();
		// The main board shows seven rows; columns 0 and 1 hold the name and code.
		List<List<String>> r = rows(lv, 7);
		assertEquals(Arrays.asList("汇丰控股", "00005"), r.get(0).subList(0, 2));
		assertEquals(Arrays.asList("中兴通讯", "00763"), r.get(6).subList(0, 2));
		// 市场 is a bottom button that opens the grid, and the next pick chooses the board from that
		// grid.
		pick(hk, R.string.mt_ShiChang);
		pick(hk, "港股创业板");
		assertEquals(Arrays.asList("08100", "08101", "08102"), col(rows(lv, 3), 1));
		pick(hk, R.string.mt_ShiChang);
		pick(hk, "港股指数");
		assertEquals(Arrays.asList("HSI", "HSCEI"), col(rows(lv, 2), 1));
		assertEquals("港股指数", hk.getCustomeTitle());

		// The A/H item opens AHActivity with four paired rows.
		pick(hk, R.string.mt_HKAH);
		AHActivity ah = next(hk, AHActivity.class);
		r = rows(ah.getListView(), 4);
		assertEquals(Arrays.asList("中国石化", "00386"), r.get(0).subList(0, 2));
		// Column 3 holds the A-share code with its market prefix; row 0 is Shanghai and row 3 is
		// Shenzhen.
		assertEquals(Arrays.asList("沪600028", "深000063"), Arrays.asList(r.get(0).get(3), r.get(3).get(3)));
		for (List<String> row : r) // H price * 0.8569 / A price
			assertEquals(Double.parseDouble(row.get(2)) * 0.8569 / Double.parseDouble(row.get(4)),
					Double.parseDouble(row.get(5)), 0.0006);
	}

	/** Home's 外盘行情 and a row's details, and 外汇行情, from the info stand-in. */
	@Test
	public void outerPlateAndExchange() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, "外盘行情");
		OuterPlateActivity o = next(home, OuterPlateActivity.class);
		ListView lv = o.getListView();
		List<List<String>> r = rows(lv, 6);
		// Each row yields five visible texts, starting with name, code and price.
		assertEquals(Arrays.asList("纳斯达克", "IXIC", "16274.94", "1.14%", "183.02"), r.get(1));
		assertEquals(r.get(1), rows(lv, 6).get(1)); // shown again, the same
		// Clicking row 1 opens ShowDataSetDetailActivity, which lists ten label/value rows.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		ShowDataSetDetailActivity d = next(o, ShowDataSetDetailActivity.class);
		assertEquals("外盘详情", d.getCustomeTitle());
		r = rows(d.getListView(), 10);
		assertEquals(Arrays.asList("涨幅", "1.14"), r.get(4));
		assertEquals(Arrays.asList("昨收", "16091.92"), r.get(8));

		// HomeActivity is still open, so its 外汇行情 button can be clicked after the outer-plate
		// screens.
		click(home, "外汇行情");
		OuterExchangeActivity x = next(home, OuterExchangeActivity.class);
		r = rows(x.getListView(), 5);
		// A rate row holds both currencies' names and codes, then the rate text.
		assertEquals(Arrays.asList("美元", "USD", "人民币", "CNY", "7.1920 ：1"), r.get(0));
		assertEquals(Arrays.asList("欧元", "EUR", "美元", "USD", "1.0835 ：1"), r.get(4));
	}
}
