/*
 * Walks one stock's data screens from its chart by flings and menus, checking each against a
 * direct request to the stubbed quote and info servers. Values that move during the day are
 * compared through assertShown with readings taken before and after the screen loaded. Direct
 * answers come from realtime, bars, ask and info. ticks decodes the raw tick answer into
 * time|price strings, and rows and shown bring the screen's list into the same form. setUp starts
 * the program and looks up 600519, which most tests use.
 */
package com.wellebex.stockwinner;

import static com.wellebex.stockwinner.StockScreens.*;
import static com.wellebex.stockwinner.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.protocol.quote.AnsFinanceData;
import com.wellebex.stockwinner.protocol.quote.init.StockType;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.NullCodeInfoException;
import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.widget.Chengjiaomingxi.MingxiData;
import com.wellebex.stockwinner.widget.Stock;
import com.wellebex.stockwinner.widget.StockCompDayDataEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Quote board, tick details, finance data and F10 of one stock, reached by flings and menus, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class StockDataScreensTest {

	/**
	 * These view ids are in the same order as the values board(Stock) lists, so shown texts and
	 * expected values pair up by position.
	 */
	private static final int[] BOARD = { R.id.sell5_price, R.id.sell5_amount, R.id.sell1_price, R.id.sell1_amount,
			R.id.buy1_price, R.id.buy1_amount, R.id.buy5_price, R.id.buy5_amount, R.id.open_price, R.id.last_close,
			R.id.highest_price, R.id.lowest_price, R.id.total_volume, R.id.turnover, R.id.order_rate };

	private CodeInfo stock;

	@Before
	public void setUp() {
		start();
		// Needs start to have loaded the code tables, or the lookup has nothing to find.
		stock = QuoteConfig.getCodeInfo(app(), "600519");
	}

	private static List<String> board(Stock s) {
		// The order must match BOARD.
		return Arrays.asList(s.m_lSellPrice5, s.m_lSellCount5, s.m_lSellPrice1, s.m_lSellCount1, s.m_lBuyPrice1,
				s.m_lBuyCount1, s.m_lBuyPrice5, s.m_lBuyCount5, s.m_lOpen, s.m_lPreClose, s.m_lMaxPrice,
				s.m_lMinPrice, s.m_lTotal, s.m_fTotalMoney, s.getWeiBi());
	}

	/** The chart of the stock from the watch list, then left, left...: K-line, quote board, ticks, finance. */
	private BaojiaActivity board() {
		// Two flings with true from the chart lead first to the K-line screen, then to the quote
		// board.
		FenshiActivity f = fromWatchList(stock.getCode(), 0);
		KlineActivity k = loaded(fling(f, true, KlineActivity.class));
		BaojiaActivity b = loaded(fling(k, true, BaojiaActivity.class));
		// The finance answer's shares give the turnover rate: the board has all its answers.
		assertTrue(waitFor(() -> text(b, R.id.turnover_rate).endsWith("%"), 15000));
		return b;
	}

	@Test
	public void quoteBoardShowsFiveLevelsAndTheDaysFiguresAndItsRowsOpenTheOrder() {
		// The readings before and after loading bracket whatever the screen shows.
		Stock before = realtime(stock);
		long moneyBefore = dayMoney();
		BaojiaActivity b = board();
		Stock now = realtime(stock);
		long moneyNow = dayMoney();
		assertShown(header(before), header(now), header(b));
		assertShown(board(before), board(now), texts(b, BOARD));
		// the turnover (600519's is above what an int holds) as the day's K-line bar has it
		double turnover = Markets.num(text(b, R.id.turnover));
		// A 1% margin below the earlier bar's money and above the later one allows for rounding in
		// the display and for trades made in between.
		assertTrue(text(b, R.id.turnover), turnover >= 0.99 * moneyBefore && turnover <= 1.01 * moneyNow);

		String sell1 = text(b, R.id.sell1_price);
		// Clicking the sell-1 row opens a buy order at the sell-1 price.
		b.findViewById(R.id.sell1_tr).performClick();
		Intent i = shadowOf(b).getNextStartedActivity();
		// Without a trade session (other tests may have left one) the order goes through the login.
		assertTrue(i.getComponent().getClassName().matches(".*\\.(LoginActivity|BuyStockActivity)"));
		assertEquals(stock.getCode(), ((Stock) i.getSerializableExtra("stock_key")).getCode());
		assertTrue(i.getBooleanExtra("trade_is_buy_key", false));
		// The delta is 0, so the price extra must equal the shown price exactly.
		assertEquals(Double.parseDouble(sell1), i.getDoubleExtra("stock_price_key", 0), 0);
	}

	@Test
	public void quoteBoardOfAnIndexShowsItsRiseAndFallCountsAndIndicatorRow() {
		CodeInfo c = QuoteConfig.getCodeInfo(app(), "1A0001");
		Stock before = realtime(c);
		FenshiActivity f = fromWatchList("1A0001", 0);
		BaojiaActivity b = loaded(fling(f, false, BaojiaActivity.class));
		// The sample count field filling in marks that the index answer has arrived.
		assertTrue(waitFor(() -> text(b, R.id.zhishu_yangbenshuliang_price).length() > 0, 15000));
		int[] ids = { R.id.zhishu_chengjiao_price, R.id.zhishu_shangzhangjiashu_price, R.id.zhishu_xiadiejiashu_price };
		Stock now = realtime(c);
		assertShown(Arrays.asList(before.m_lNewPrice, before.m_nRiseCount, before.m_nFallCount),
				Arrays.asList(now.m_lNewPrice, now.m_nRiseCount, now.m_nFallCount), texts(b, ids));
		byte[] file = ask(24, 0, h -> BusinessAPI.getZhibiaoBaseData(h)).m_DataModel;
		// The answer is read as text from byte 420 on, one record per line with fields separated
		// by |. The 000001 line's fields 2, 7 and 9 are the three values shown.
		for (String line : new String(file, 420, file.length - 420).split("\n"))
			if (line.startsWith("000001|")) {
				String[] v = line.split("\\|");
				assertEquals(Arrays.asList(v[2], v[7], v[9]), texts(b, R.id.zhishu_yangbenshuliang_price,
						R.id.zhishu_zongshizhi_price, R.id.zhishu_pingjunshiyinglv_price));
			}
	}

	/** The day's turnover so far, from the stand-in's day K-line. */
	private long dayMoney() {
		StockCompDayDataEx[] d = bars(stock, 5).stockDayDatas;
		// The last bar is the current day's.
		return d[d.length - 1].money;
	}

	/** The stand-in's ticks of a page of 30 (or, page -1, between two minutes from 9:30), as time|price, newest first. */
	private static List<String> ticks(CodeInfo c, int begin, int end, int page) {
		// reqDealDetail's checked exception is turned into an AssertionError so that the call fits
		// inside the lambda.
		byte[] b = ask(23, 0, h -> {
			try {
				BusinessAPI.reqDealDetail(c, (short) begin, (short) end, (short) page, (short) 30, h);
			} catch (NullCodeInfoException e) {
				throw new AssertionError(e);
			}
		}).m_DataModel;
		StockType t = QuoteConfig.getInstance(app()).getStockType(c.getCodeType());
		// Falls back to the default stock type when the code type has no entry.
		t = t != null ? t : StockType.getStockDefault();
		List<String> rows = new ArrayList<String>();
		// The record count is the short at byte 16, and records are 24 bytes each starting at byte
		// 20, so record 2 begins at 20 + 2·24 = 68. Each record's time is the short at its start
		// with the byte at o+3, and its price is the int at o+4 formatted by LongToString with
		// 1000 and 2.
		for (int i = 0, o = 20; i < Tool.byteToShort(b, 16); i++, o += 24)
			rows.add(QuoteConfig.formatStockTime(Tool.byteToShort(b, o), b[o + 3], t) + "|"
					+ Public.LongToString(Tool.byteToInt(b, o + 4), 1000, 2));
		return rows;
	}

	/** The rows shown, as time|price. */
	private static List<String> rows(ChengjiaomingxiActivity a) {
		ListView list = a.findViewById(R.id.mingxi_list);
		List<String> rows = new ArrayList<String>();
		// No adapter yet means no rows.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			MingxiData d = (MingxiData) list.getAdapter().getItem(i);
			rows.add(d.time + "|" + d.price);
		}
		return rows;
	}

	/** A page's ticks but the first, the base of the next one's volume: the rows that the screen shows. */
	private static List<String> shown(List<String> ticks) {
		// Math.min keeps an empty page from throwing and returns an empty list instead. A page of
		// 30 ticks gives 29 rows.
		return ticks.subList(Math.min(1, ticks.size()), ticks.size());
	}

	@Test
	public void tickDetailsShowTheDaysTradesPageByPageAndBetweenTwoTimes() {
		List<String> before = ticks(stock, -1, -1, 0);
		ChengjiaomingxiActivity m = loaded(fling(board(), true, ChengjiaomingxiActivity.class));
		List<String> now = ticks(stock, -1, -1, 0);
		assertShown(shown(before), shown(now), rows(m));
		// The first row and the header's price are the newest trade's.
		String newest = (rows(m).equals(shown(before)) ? before : now).get(0);
		assertEquals(newest, rows(m).get(0));
		assertEquals(newest.split("\\|")[1], text(m, R.id.current_price));

		// Scrolled to its end, the list asks for the next, older page (early in the day: none, or
		// all rows fit and its top says it is the first page).
		ListView list = m.findViewById(R.id.mingxi_list);
		List<String> first = rows(m);
		// The same page number is asked directly before and after the scroll, so either answer can
		// be shown.
		List<String> nextBefore = ticks(stock, -1, -1, first.size() + 1);
		list.setSelection(first.size() - 1);
		assertTrue(waitFor(() -> list.getLastVisiblePosition() == first.size() - 1, 5000));
		// Selecting the last row and reporting the idle scroll state 0 is what makes the list ask
		// for more.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
		// Prefixing "" turns a null toast text into "null", so startsWith never throws.
		assertTrue(waitFor(() -> !rows(m).equals(first) || ("" + ShadowToast.getTextOfLatestToast()).startsWith("已到"), 15000));
		// Unchanged rows mean no next page was shown, which is compared as an empty list.
		List<String> next = rows(m).equals(first) ? new ArrayList<String>() : rows(m);
		assertShown(shown(nextBefore), shown(ticks(stock, -1, -1, first.size() + 1)), next);

		// 查找: the trades between two times; an end before the start is refused.
		click(m, "查找");
		EditText from = field(m, "et_begin"), to = field(m, "et_end");
		View search = field(m, "btn_search");
		from.setText("9:30");
		// An end of 9:20 before a start of 9:30 must be refused with a toast.
		to.setText("9:20");
		search.performClick();
		assertEquals("请输入正确的时间格式，截止时间大于起始时间", ShadowToast.getTextOfLatestToast());
		to.setText("9:40");
		search.performClick();
		List<String> page = rows(m);
		// The wait's result is ignored, because the search may return the very rows already shown.
		waitFor(() -> !rows(m).equals(page), 5000);
		// Page -1 asks by minutes counted from 9:30, so 0 to 10 is 9:30 to 9:40, the range just
		// searched.
		List<String> all = ticks(stock, 0, 10, -1);
		// An empty answer leaves the previous rows on screen.
		assertEquals(all.isEmpty() ? page : shown(all), rows(m));

		// The whole day: each row shows its own trade's volume, so together the day's (in lots).
		long total = realtime(stock).mTotal / 100;
		from.setText("9:25");
		to.setText("15:00");
		search.performClick();
		List<String> ten = rows(m);
		waitFor(() -> !rows(m).equals(ten), 5000);
		long sum = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sum += Long.parseLong(((MingxiData) list.getAdapter().getItem(i)).amount);
		// Either the earlier or the later total may match, because trades can arrive during the
		// search.
		assertTrue(sum + " " + total, sum == total || sum == realtime(stock).mTotal / 100);
	}

	@Test
	public void financeDataShowsTheStandInsFinanceAnswer() {
		ChengjiaomingxiActivity m = loaded(fling(board(), true, ChengjiaomingxiActivity.class));
		CaiwushujuActivity f = fling(m, true, CaiwushujuActivity.class);
		assertTrue(waitFor(() -> text(f, R.id.baogaoqi).length() > 0, 15000));
		AnsFinanceData a = new AnsFinanceData(ask(0, 1036, h -> BusinessAPI.getFinanceData(stock, h)).m_DataModel, 0);
		// Fails unless the answer contains a record for this stock.
		assertTrue(a.setCurCode(stock.getCode()));
		int[] ids = { R.id.zongguben, R.id.liutongagu, R.id.jingzishouyilv, R.id.zhuyingshouru, R.id.lirunzonge,
				R.id.meiguweifenpei, R.id.guojiagu, R.id.faqirenfarengu, R.id.farengu, R.id.bgu };
		// Value indices of the answer, paired with ids by position. Indices 2 and 8, the share
		// counts, are shown with 万股.
		int[] values = { 2, 8, 38, 22, 29, 33, 3, 4, 5, 6 };
		List<String> want = new ArrayList<String>();
		for (int v : values)
			want.add(a.getValue(v) + (v == 2 || v == 8 ? "万股" : ""));
		assertEquals(want, texts(f, ids));
		// The report date travels as seconds in the float's bits.
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(
				new java.util.Date(1000L * Float.floatToIntBits(a.getValue(1)))), text(f, R.id.baogaoqi));
	}

	@Test
	public void financeDataOfAnIndexIsOnlyANotice() {
		Stock index = new Stock();
		index.setCodeInfo(QuoteConfig.getCodeInfo(app(), "1A0001"));
		// The intent carries only a Stock set to the index's code info.
		Robolectric.buildActivity(CaiwushujuActivity.class, new Intent().putExtra("stock_key", index)).setup();
		assertEquals("指数没有财务数据", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** The F10 menu of a stock's chart (更多 → F10): the screen and its buttons, once the titles came. */
	private static F10Activity f10(String code) {
		FenshiActivity f = fromWatchList(code, 0);
		click(f, "更多");
		menu(f, R.string.mt_F102);
		F10Activity a = Screens.next(f, F10Activity.class);
		LinearLayout buttons = a.findViewById(R.id.linear_layout_container1);
		// Waits until the buttons exist and either mCurServiceNosDs is set or isOneRecord is
		// false, as field reads them from the activity.
		assertTrue(waitFor(() -> buttons.getChildCount() > 0
				&& (field(a, "mCurServiceNosDs") != null || !(boolean) field(a, "isOneRecord")), 15000));
		return a;
	}

	private static JDataSet info(java.util.function.Function<android.os.Handler, Integer> send) {
		return ask(2, 0, h -> send.apply(h)).ds;
	}

	@Test
	public void f10ListsTheInfoColumnsAndShowsTheCompanysText() {
		F10Activity a = f10("600000");
		LinearLayout buttons = a.findViewById(R.id.linear_layout_container1);
		JDataSet columns = info(h -> BusinessAPI.requestInfo("20", h, "X"));
		List<String> names = new ArrayList<String>();
		for (String[] r : columns.getRecords())
			names.add(r[columns.getIndexByName("vc_service_name")]);
		// Buttons must appear in record order, each named by that record's vc_service_name.
		assertEquals(names, Screens.texts(buttons));
		assertEquals("F10-浦发银行", a.getCustomeTitle());

		click(a, "股本结构");
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "股本结构".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()), 15000));
		JDataSet titles = info(h -> BusinessAPI.requestF10Title("600000", null, "2003", "0", "1", h));
		// The first title's serial number selects the text that the dialog should show.
		String serial = titles.getRecords()[0][titles.getIndexByName("l_serial_no")];
		JDataSet text = info(h -> BusinessAPI.requestF10Content("600000", serial, h));
		assertEquals(text.getRecords()[0][text.getIndexByName("vc_sub_content")],
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void f10ColumnWithoutATextSaysSo() {
		F10Activity a = f10("000001");
		click(a, "财务数据");
		assertEquals("没有该栏目内容！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void f10InListModeOpensTheColumnsTitlesAndText() {
		// Storing 2 under f10isonerecord switches F10 to list mode. The finally block restores 1
		// for other tests.
		DBUtils.getInstance(app()).replace("f10isonerecord", "2", null);
		try {
			F10Activity a = f10("600000");
			click(a, "公司概况");
			InfoSerialsActivity list = Screens.next(a, InfoSerialsActivity.class);
			ListView lv = list.getListView();
			assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0, 15000));
			JDataSet titles = info(h -> BusinessAPI.requestF10Title("600000", "2001", null, "0", "20", h));
			assertEquals(titles.getRecords().length, lv.getAdapter().getCount());
			// Position 0 is clicked using a row view freshly made by the adapter.
			lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
			DisplayContent d = Screens.next(list, DisplayContent.class);
			TextView body = d.findViewById(R.id.contentid);
			assertTrue(waitFor(() -> body.length() > 0, 15000));
			// The first title's serial ties the opened text to the direct content request.
			String serial = titles.getRecords()[0][titles.getIndexByName("l_serial_no")];
			JDataSet text = info(h -> BusinessAPI.requestF10Content("600000", serial, h));
			assertEquals(text.getRecords()[0][text.getIndexByName("vc_sub_content")], body.getText().toString());
		} finally {
			DBUtils.getInstance(app()).replace("f10isonerecord", "1", null);
		}
	}

	@Test
	public void stockDetailOpensWithItsFixedTexts() {
		StockDetailActivity a = Robolectric.buildActivity(StockDetailActivity.class).setup().get();
		// StockDetailActivity is built with no intent, and these texts are its fixed account and
		// stock names.
		assertEquals(Arrays.asList("A6666666", "XXXX"), texts(a, R.id.account_name, R.id.stock_name));
		assertEquals("股票详情", a.getCustomeTitle());
	}
}
