/*
 * Opens the intraday and K-line screens from a watch list and compares what their views hold with
 * data the test fetches from the quote server through BusinessAPI. StockScreens helpers do the
 * setup, send the requests, build the watch list and read private fields, and start runs before
 * every test. The views' dataPack fields are read once they are set. Every comparison allows for
 * data that moved on between the screen's request and the test's own.
 */
package com.wellebex.stockwinner;

import static com.wellebex.stockwinner.StockScreens.*;
import static com.wellebex.stockwinner.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.PreferencesUtil;
import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.widget.FenshiDataPack;
import com.wellebex.stockwinner.widget.FenshiView;
import com.wellebex.stockwinner.widget.KlineDataPack;
import com.wellebex.stockwinner.widget.KlineView;
import com.wellebex.stockwinner.widget.MyTabWidgetDialog;
import com.wellebex.stockwinner.widget.Stock;
import com.wellebex.stockwinner.widget.StockCompDayDataEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The intraday chart and the K-line of a stock or an index, opened from the watch list, against the quote stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuoteScreensTest {

	@Before
	public void setUp() {
		start();
	}

	private static FenshiDataPack chart(FenshiActivity a) {
		// The FenshiView's private dataPack stays null until the first trend reply has been
		// parsed.
		return field(a.findViewById(R.id.fenshi_view), "dataPack");
	}

	private static FenshiActivity drawn(FenshiActivity a) {
		// Waits up to 15 seconds for the chart data, then returns the activity so the calls can
		// chain.
		assertTrue(waitFor(() -> chart(a) != null, 15000));
		return a;
	}

	/** The stand-in's trend of a code (769, or 1794: the lead trend of an index), read as the screen reads it. */
	private static FenshiDataPack trend(CodeInfo c, int type) {
		// ask sends the request with its handler and returns the reply. Only the raw m_DataModel
		// bytes are kept.
		byte[] b = ask(0, type, h -> BusinessAPI.getTrendQDAuto(new CodeInfo[] { c }, h, (short) type,
				NetManager.ConnType.Quote)).m_DataModel;
		FenshiDataPack p = new FenshiDataPack();
		// The bytes are parsed as the screen parses them, with the previous close divided by 1000
		// as a float, so the two packs can be compared point by point.
		p.buildReceiveData(b, c.getCodeType(), c.getPrevClosePirce() / 1000f);
		return p;
	}

	/** The chart has the stand-in's points (of the same minutes: more may have come since). */
	private static void assertSamePoints(FenshiDataPack want, FenshiDataPack got) {
		// The two sizes may differ by one point at most, since a minute can arrive between the two
		// requests. Only the common prefix is compared, and it must not be empty; for example, 120
		// and 121 points compare 120.
		int n = Math.min(got.getDataSize(), want.getDataSize());
		assertTrue(n > 0 && Math.abs(got.getDataSize() - want.getDataSize()) <= 1);
		for (int i = 0; i < n; i++)
			assertEquals(want.nowPrice[i], got.nowPrice[i], 0);
	}

	/** Row row of a watch list of 600000 and 1A0001: the chart and header of the code, the trend of the given type. */
	private static void assertChartOfRow(int row, String code, int type) {
		CodeInfo c = QuoteConfig.getCodeInfo(app(), code);
		// The realtime quote is read once before and once after the screen opens, so the header
		// can be checked against a quote on either side of the screen's own request.
		Stock before = realtime(c);
		FenshiActivity a = drawn(fromWatchList("600000,1A0001", row));
		assertEquals(code, a.getStock().getCode());
		assertShown(header(before), header(realtime(c)), header(a));
		assertSamePoints(trend(c, type), chart(a));
	}

	@Test
	public void intradayChartOfAStockFromTheWatchList() {
		assertChartOfRow(0, "600000", 769);
	}

	@Test
	public void intradayChartOfAnIndexIsItsLeadTrend() {
		assertChartOfRow(1, "1A0001", 1794);
	}

	@Test
	public void overlayDrawsTheChosenIndexOverTheStockUntilCancelled() {
		FenshiActivity a = drawn(fromWatchList("600000", 0));
		FenshiView v = a.findViewById(R.id.fenshi_view);
		// 叠加 opens the overlay menu, and the chosen entry loads code 2A01's trend into dataPack2.
		click(a, "叠加");
		menu(a, R.string.mt_ShenZhenChengZhi);
		assertTrue(waitFor(() -> field(v, "dataPack2") != null, 15000));
		assertSamePoints(trend(QuoteConfig.getCodeInfo(app(), "2A01"), 1794), field(v, "dataPack2"));
		// The overlay leaves the stock shown unchanged.
		assertEquals("600000", a.getStock().getCode());
		click(a, "叠加");
		menu(a, R.string.mt_QuXiaoDieJia);
		// Cancelling the overlay clears dataPack2.
		assertNull(field(v, "dataPack2"));
	}

	/**
	 * The screen has the stand-in's bars, matched by date (a new one may have begun since); the
	 * bar still being traded by its open only.
	 */
	private static boolean sameBars(KlineDataPack want, KlineDataPack got) {
		StockCompDayDataEx[] w = want.stockDayDatas, g = got.stockDayDatas;
		// The server's bars are indexed by date, so each bar on screen finds its counterpart even
		// if the two arrays start at different days.
		Map<Long, StockCompDayDataEx> byDate = new HashMap<Long, StockCompDayDataEx>();
		for (StockCompDayDataEx b : w)
			byDate.put(b.date, b);
		int same = 0;
		for (int i = 0; i < g.length; i++) {
			StockCompDayDataEx b = byDate.get(g[i].date);
			// A bar on screen with no server bar of the same date, such as one begun after the
			// request, is skipped.
			if (b == null)
				continue;
			// The last bar of either side may still be trading, so only its open is compared.
			// Every other matched bar must agree on open, close, high, low and total.
			boolean trading = i == g.length - 1 || b == w[w.length - 1];
			if (b.openPrice != g[i].openPrice || !trading && (b.closePrice != g[i].closePrice
					|| b.maxPrice != g[i].maxPrice || b.minPrice != g[i].minPrice || b.total != g[i].total))
				return false;
			same++;
		}
		// More than ten bars are required, and at most one may go unmatched; for example, 100 bars
		// on screen need 99 matches.
		return g.length > 10 && same >= g.length - 1;
	}

	@Test
	public void klineShowsThePickedPeriodsBarsAndPagesBackToOlderOnes() {
		FenshiActivity f = drawn(fromWatchList("600000", 0));
		// Flinging the chart switches to the K-line screen. Period 5 is the one compared with what
		// the screen first shows.
		KlineActivity k = loaded(fling(f, true, KlineActivity.class));
		CodeInfo c = k.getStock().getCodeInfo();
		KlineView v = k.findViewById(R.id.kline_view);
		KlineDataPack day = bars(c, 5);
		assertTrue(sameBars(day, field(v, "dataPack")));
		StockCompDayDataEx[] d = day.stockDayDatas;
		// The open_price field shows the newest bar's open, formatted with the view's
		// decimalFormat.
		assertEquals(Tool.priceToString(d[d.length - 1].openPrice, true, false, v.decimalFormat), text(k, R.id.open_price));

		// Left moves the focus over the bars shown, from the newest, then brings in older ones.
		v.draw(new Canvas());
		int start = field(v, "startIndex");
		// klineCountPerScreen presses walk the focus over every bar on screen, and the three extra
		// presses bring in three older bars. startIndex drops by 3, for example from 60 to 57.
		for (int i = 0; i < (int) field(v, "klineCountPerScreen") + 3; i++)
			v.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		v.draw(new Canvas());
		assertEquals(start - 3, (int) field(v, "startIndex"));
		// The lowest_price field then shows the low of the focused bar at start minus 3.
		assertEquals(Tool.priceToString(d[start - 3].minPrice, true, false, v.decimalFormat), text(k, R.id.lowest_price));

		// Each pair holds a period button's label and the period code bars() uses for it: 6 for
		// week, 1 for five minutes.
		for (int[] p : new int[][] { { R.string.PeriodWeek, 6 }, { R.string.Period5Minute, 1 } }) {
			KlineDataPack shown = field(v, "dataPack");
			long first = shown.stockDayDatas[0].date;
			click(k, k.getString(p[0]));
			// The same dataPack object is refilled, so a change of its first date shows that the
			// new period's bars have arrived.
			assertTrue(waitFor(() -> shown.stockDayDatas[0].date != first, 15000));
			assertTrue(k.getString(p[0]), sameBars(bars(c, p[1]), shown));
		}
	}

	@Test
	public void aPushOfALaterMinuteAddsItsPointToTheChart() {
		FenshiActivity a = drawn(fromWatchList("600000", 0));
		CodeInfo c = a.getStock().getCodeInfo();
		int n = chart(a).getDataSize();
		ResultDataStruct push = ask(11, 0x0201, h -> BusinessAPI.requestStockData(new CodeInfo[] { c }, h,
				NetManager.ConnType.Quote));
		// The record's minute (its time at 28) one past the chart's last point: a minute has passed.
		push.m_DataModel[28] = (byte) n;
		push.m_DataModel[29] = (byte) (n >> 8);
		// The push goes straight to the activity's handler on the test thread, as a network reply
		// would.
		a.mHandler.handleMessage(Message.obtain(a.mHandler, 18, push));
		assertEquals(n + 1, chart(a).getDataSize());
		Stock pushed = Public.parseStockData(app(), push.m_DataModel, null).get(0);
		// The new point's price is the pushed record's latest price, and the header follows the
		// same record.
		assertEquals(Double.parseDouble(pushed.m_lNewPrice), chart(a).nowPrice[n], 0.001);
		assertEquals(header(pushed), header(a));
	}

	@Test
	public void klineIndicatorSettingsChangeTheMovingAverageAndRefuseValuesOutOfRange() {
		FenshiActivity f = drawn(fromWatchList("600000", 0));
		KlineActivity k = loaded(fling(f, true, KlineActivity.class));
		KlineDataPack shown = field(k.findViewById(R.id.kline_view), "dataPack");
		View popup = ((MyTabWidgetDialog) field(k, "mMyTabWidgetDialog")).getView();
		EditText days = popup.findViewById(R.id.et_1);
		StockCompDayDataEx[] w = bars(k.getStock().getCodeInfo(), 5).stockDayDatas;
		// The bar at i is the second newest. The newest may still be trading, so the expected
		// average is taken at i.
		int i = w.length - 2;
		try {
			click(k, "指标");
			days.setText("1");
			popup.findViewById(R.id.btn_save).performClick();
			// A period of 1 is outside the allowed range, so it is refused with a toast.
			assertEquals("请输入限定范围内的数据！", ShadowToast.getTextOfLatestToast());
			days.setText("3");
			popup.findViewById(R.id.btn_save).performClick();
			// The expected value is the three closes up to bar i summed and integer-divided by 3;
			// for example, 1000, 1010 and 1020 give 1010. It is stored in ma5_price.
			long ma3 = (long) (w[i].closePrice + w[i - 1].closePrice + w[i - 2].closePrice) / 3;
			assertTrue(waitFor(() -> shown.stockDayDatas[i].ma5_price == ma3, 15000));
		} finally {
			// Resetting in finally keeps the changed indicator setting out of later tests even
			// when a check fails.
			PreferencesUtil.resetKlinePreferences(app());
		}
	}
}
