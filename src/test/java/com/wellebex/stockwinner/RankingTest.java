/*
 * Walks the ranking screens reached from Home and from a configured Home, checking their titles,
 * row counts, order and codes against the quote server. Markets.init runs before each test.
 * Markets helpers wait for a number of rows, pull out columns, check order, and pick menu or grid
 * entries. Markets.mark is called on the list before each action that reloads it, and tearDown
 * deletes the homefunctions record that fundRanking writes.
 */
package com.wellebex.stockwinner;

import static com.wellebex.stockwinner.Markets.changes;
import static com.wellebex.stockwinner.Markets.col;
import static com.wellebex.stockwinner.Markets.grid;
import static com.wellebex.stockwinner.Markets.num;
import static com.wellebex.stockwinner.Markets.pick;
import static com.wellebex.stockwinner.Markets.rows;
import static com.wellebex.stockwinner.Markets.sorted;
import static com.wellebex.stockwinner.Screens.click;
import static com.wellebex.stockwinner.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.widget.Stock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Rankings of A shares, funds and futures, and the main indices, against the quote stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

	@Before
	public void setUp() {
		Markets.init();
	}

	@After
	public void tearDown() {
		// fundRanking replaces this record to get a Home with 基金排名, and deleting it keeps that
		// Home out of the other tests.
		DBUtils.getInstance(RuntimeEnvironment.getApplication()).deleteData("homefunctions");
	}

	/** Home's 行情排名: A shares by change, a second page, the other direction, by turnover, one market. */
	@Test
	public void aShareRanking() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, "行情排名");
		PaimingStockActivity p = next(home, PaimingStockActivity.class);
		ListView lv = p.getListView();
		// rows waits for the given number of rows and returns each row's cell texts.
		rows(lv, 10);
		assertEquals("沪深A股-涨幅-↑", p.getCustomeTitle());
		// the rows' white prices on a dark ground
		assertEquals(Color.BLACK, ((ColorDrawable) ((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(0).getBackground()).getColor());
		assertTrue(sorted(changes(lv), true));
		// Down from the last row (the list has the focus) asks for one more page.
		Markets.mark(lv);
		// The list needs the focus so the down key on row 9, the last of the first page, reaches
		// it.
		lv.requestFocus();
		lv.setSelection(9);
		lv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		rows(lv, 20);
		assertTrue(sorted(changes(lv), true));
		// The title turns the order round and starts again at one page.
		Markets.mark(lv);
		p.titleTv.performClick();
		// The reversed order starts again at one page of ten rows.
		rows(lv, 10);
		assertEquals("沪深A股-涨幅-↓", p.getCustomeTitle());
		assertTrue(sorted(changes(lv), false));

		pick(p, R.string.mt_PaiXu);
		pick(p, R.string.mt_JinE);
		List<Double> amounts = new ArrayList<Double>();
		// Column 3 holds the amount, and num turns each shown string into a number so the order
		// check is numeric.
		for (String s : col(rows(lv, 10), 3))
			amounts.add(num(s));
		assertEquals("沪深A股-金额-↓", p.getCustomeTitle());
		assertTrue(amounts.toString(), sorted(amounts, false));

		pick(p, R.string.mt_ShiChang);
		pick(p, R.string.mt_ShangZhengETF);
		List<String> codes = col(rows(lv, 2), 1);
		// Only two rows come back, and sorting their codes makes the check independent of their
		// order by amount.
		Collections.sort(codes);
		assertEquals(Arrays.asList("510050", "510300"), codes);
		assertEquals("上证ETF-金额-↓", p.getCustomeTitle());
	}

	/** The configured home's 基金排名 (key 15) opens on open-end funds; the fund markets; 更多 after them. */
	@Test
	public void fundRanking() {
		// With 1,15 as its home functions, the configured Home shows a 基金排名 entry.
		DBUtils.getInstance(RuntimeEnvironment.getApplication()).replace("homefunctions", "1,15", null);
		HomeConfigActivity home = Robolectric.buildActivity(HomeConfigActivity.class,
				new Intent().putExtra("config--key", "(1:0:0:0:0)")).setup().get();
		click(home, "基金排名");
		FundPaimingStockActivity p = next(home, FundPaimingStockActivity.class);
		ListView lv = p.getListView();
		List<List<String>> r = rows(lv, 3);
		assertEquals("开放式基金-涨幅-↓", p.getCustomeTitle());
		// containsAll is used so the check does not depend on the row order.
		assertTrue(col(r, 1).containsAll(Arrays.asList("161001", "161002", "161003")));
		assertTrue(sorted(changes(lv), true));

		pick(p, R.string.mt_ShiChang);
		// The market grid lists the fund markets in this order.
		assertEquals(Arrays.asList("开放式基金", "深证基金", "深证LOF", "深证ETF", "上证基金", "上证ETF"), grid(p));
		pick(p, "上证ETF");
		rows(lv, 2);
		assertEquals("上证ETF-涨幅-↓", p.getCustomeTitle());
		assertTrue(sorted(changes(lv), true));
		pick(p, R.string.mt_GengDuo);
		// 更多 replaces the grid with further entries, the first of which is 最近.
		assertEquals("最近", grid(p).get(0));
	}

	/** Home's 期货行情: index futures by code, then an exchange of the futures init ranked by rise and by fall. */
	@Test
	public void futuresRanking() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, "期货行情");
		FuturesPaiming p = next(home, FuturesPaiming.class);
		ListView lv = p.getListView();
		// The index futures are listed by code in this order.
		assertEquals(Arrays.asList("IF0001", "IF0002", "IF0003", "IF0004"), col(rows(lv, 4), 1));
		assertEquals("股指期货", p.getCustomeTitle());

		pick(p, R.string.mt_ShiChang);
		assertEquals(Arrays.asList("大连商品", "上海期货", "上海黄金", "郑州商品", "股指期货"), grid(p));
		pick(p, "郑州商品");
		// The three codes must be among the rows, whatever their order by change.
		assertTrue(col(rows(lv, 3), 1).containsAll(Arrays.asList("CF0001", "SR0001", "TA0001")));
		assertEquals("郑州商品-涨幅-↑", p.getCustomeTitle());
		assertTrue(sorted(changes(lv), true));
		pick(p, R.string.mt_PaiXu);
		pick(p, R.string.mt_DieFu);
		rows(lv, 3);
		assertEquals("郑州商品-跌幅-↓", p.getCustomeTitle());
		assertTrue(sorted(changes(lv), false));
	}

	/** Home's 大盘指数: the indices in the code's order with their values; a row opens its intraday chart. */
	@Test
	public void indices() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, "大盘指数");
		DapanStockActivity p = next(home, DapanStockActivity.class);
		ListView lv = p.getListView();
		// Eighteen index rows are checked by name and code at the first, fourth and last
		// positions.
		List<List<String>> r = rows(lv, 18);
		assertEquals(Arrays.asList("上证180", "1B0010"), r.get(0).subList(0, 2));
		assertEquals(Arrays.asList("上证指数", "1A0001"), r.get(3).subList(0, 2));
		assertEquals(Arrays.asList("中证500", "1B0905"), r.get(17).subList(0, 2));
		assertEquals(6, r.get(3).size());

		// Clicking row 3 starts FenshiActivity, and getNextStartedActivity reads the intent, whose
		// stock_key extra is the row's Stock.
		lv.performItemClick(lv.getAdapter().getView(3, null, lv), 3, 3);
		Intent i = shadowOf(p).getNextStartedActivity();
		assertEquals(FenshiActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1A0001", ((Stock) i.getSerializableExtra("stock_key")).getCode());
	}
}
