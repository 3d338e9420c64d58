/*
 * Checks the read-only query screens of the trade hub: money, positions, history orders and deals,
 * fund flow and allotment numbers. It compares them with fixed data for account 100004 and, for
 * values, with the latest holding prices. Before each test, server.Stubs.start() runs and the
 * account logs in. Each test opens its screen with Screens.open, narrows the dates with
 * Screens.range and reads rows with Screens.rows or Screens.openRow. Expected dates come from
 * Screens.day relative to today, so the expectations hold on any day the tests run.
 */
package com.wellebex.stockwinner.st;

import static com.wellebex.stockwinner.st.Screens.day;
import static com.wellebex.stockwinner.st.Screens.open;
import static com.wellebex.stockwinner.st.Screens.openRow;
import static com.wellebex.stockwinner.st.Screens.range;
import static com.wellebex.stockwinner.st.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.StockTradeActivity;
import com.wellebex.stockwinner.TradeLogin;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** The query screens of the trade page, on account 100004, whose book no test changes. */
@RunWith(RobolectricTestRunner.class)
public class STQueryTest {

	/**
	 * Set by login before every test; every screen is opened from it.
	 */
	StockTradeActivity trade;

	@Before
	public void login() throws Exception {
		server.Stubs.start();
		trade = TradeLogin.login("100004", "444444");
	}

	@Test
	public void moneyShowsTheBalancesWithTheHoldingsAtTheirLatestPricesPerCurrency() {
		STMoneyActivity money;
		String[] shown;
		BigDecimal value;
		long minute;
		// The loop repeats whenever the minute changed between its start and its end. This keeps
		// the screen and the computed market value on the same prices.
		do {
			// the holdings at the latest prices, read in the same minute as the screen (prices move each minute)
			minute = System.currentTimeMillis() / 60000;
			money = open(trade, R.string.st_money, STMoneyActivity.class);
			shown = rows(money, 7);
			JDataSet held = TradeLogin.ask(h -> BusinessAPI.querySTStocks(null, h, NetManager.ConnType.Trade));
			value = BigDecimal.ZERO;
			// Market value is the sum of last_price × current_amount over all holdings. For
			// example, 3000 × 6.10 = 18300.00 plus 500 × 30.20 = 15100.00 gives 33400.00.
			for (String[] p : held.m_records)
				value = value.add(new BigDecimal(p[held.getIndexByName("last_price")])
						.multiply(new BigDecimal(p[held.getIndexByName("current_amount")])));
		} while (System.currentTimeMillis() / 60000 != minute);
		// setScale(2) has no rounding mode, so it throws ArithmeticException if the value has more
		// than two significant decimals. The total adds the fixed 200000.00 cash balance.
		assertEquals("[币种|人民币|, 资金余额|200000.00|, 可用资金|200000.00|, 可取资金|200000.00|, 冻结资金|0.00|, 证券市值|"
				+ value.setScale(2) + "|, 总资产|" + value.add(new BigDecimal("200000.00")).setScale(2) + "|]",
				java.util.Arrays.toString(shown));
		// Switching currency refills the rows; the second currency holds 1500.00. A currency the
		// account lacks gives a toast instead of rows.
		money.findViewById(R.string.mt_MeiYuan).performClick();
		assertEquals("币种|美元|", rows(money, 7)[0]);
		assertEquals("资金余额|1500.00|", rows(money, 7)[1]);
		money.findViewById(R.string.mt_GangBi).performClick();
		assertEquals("您没有港元币种！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void positionsShowValueAndProfitAtTheLatestPriceAndOpenTheirDetail() {
		STChiCangActivity list = open(trade, R.string.st_stocks, STChiCangActivity.class);
		String[] rows = rows(list, 2);
		// value and profit at the latest price of the same reply, which the detail shows
		String[][] held = { { "中国石化|600028|", "3000", "6.00" }, { "中兴通讯|000063|", "500", "30.00" } };
		String detail = null;
		for (int i = 0; i < held.length; i++) {
			detail = String.join("", rows(openRow(list, held[i][0], STChiCangItemActivity.class), 10));
			// The latest price is cut from the detail text between the 4-character label "最新价|"
			// and the next "|".
			int at = detail.indexOf("最新价|") + 4;
			BigDecimal last = new BigDecimal(detail.substring(at, detail.indexOf('|', at))), n = new BigDecimal(held[i][1]);
			String value = last.multiply(n).toPlainString(), profit = last.subtract(new BigDecimal(held[i][2])).multiply(n).toPlainString();
			// A list row must show name|code|, then the amount twice, then the profit and the
			// value, in that order.
			assertEquals(held[i][0] + n + "|" + n + "|" + profit + "|" + value + "|", rows[i]);
			assertTrue(detail, detail.contains("最新价|" + last + "|市值|" + value + "|浮动盈亏|" + profit + "|"));
		}
		// detail still holds the last entry here, so this checks the second holding's market and
		// holder code.
		assertTrue(detail, detail.contains("交易类别|深圳A股|股东代码|0100000004|"));
	}

	@Test
	public void historyOrdersOfTheChosenDaysOpenTheirDetail() {
		STHisEntrustActivity list = open(trade, R.string.st_his_trade, STHisEntrustActivity.class);
		// range(list, 7, 1) covers seven days ago through yesterday.
		range(list, 7, 1);
		// the order of 9 days ago is out of the range
		assertEquals(2, rows(list, 2).length);
		String detail = String.join("", rows(openRow(list, "000063", STHisEntrustItemActivity.class), 10));
		assertTrue(detail, detail.startsWith("委托编号|9403|") && detail.contains("委托状态|已成|"));
	}

	@Test
	public void historyDealsOfTheChosenDaysOpenTheirDetail() {
		STHisBargainActivity list = open(trade, R.string.st_his_deal, STHisBargainActivity.class);
		range(list, 7, 1);
		String[] rows = rows(list, 2);
		// Exactly two rows are expected, and the second must end with a buy dated two days ago in
		// yyyyMMdd.
		assertTrue(rows[1], rows.length == 2 && rows[1].endsWith("买入|" + day(2) + "|"));
		String detail = String.join("", rows(openRow(list, "600028", STHisBargainItemActivity.class), 10));
		assertTrue(detail, detail.startsWith("成交编号|8401|委托编号|9402|") && detail.contains("成交金额|18000.00|"));
	}

	@Test
	public void fundFlowOfTheChosenDaysOpensItsDetail() {
		STFundFlowActivity list = open(trade, R.string.st_moneyflow, STFundFlowActivity.class);
		range(list, 7, 1);
		String[] rows = rows(list, 2);
		// The first row is date, kind, signed amount, balance after, currency and stock name, in
		// that order.
		assertEquals(day(3) + "|证券买入|-18000.00|215000.00|人民币|中国石化|", rows[0]);
		assertEquals(2, rows.length);
		String detail = String.join("", rows(openRow(list, "中兴通讯", STFundFlowItemActivity.class), 8));
		assertTrue(detail, detail.startsWith("流水号|7403|") && detail.endsWith("备注|委托9403|"));
	}

	@Test
	public void allotmentNumbersOfTheChosenDaysOpenTheirDetail() {
		PeiHaoActivity list = open(trade, R.string.st_peihao, PeiHaoActivity.class);
		range(list, 7, 1);
		String[] rows = rows(list, 2);
		// The first row is name, code, first number, count, date and holder account.
		assertEquals("石化配号|732028|100031001|4|" + day(3) + "|A100000004|", rows[0]);
		String detail = String.join("", rows(openRow(list, "002999", PeiHaoItemActivity.class), 7));
		assertTrue(detail, detail.contains("交易类别|深圳A股|起始配号|200017001|配号数量|2|"));
	}

	@Test
	public void anEndBeforeTheStartIsRefused() {
		STHisEntrustActivity list = open(trade, R.string.st_his_trade, STHisEntrustActivity.class);
		// A start one day ago with an end three days ago must be refused with a toast and give no
		// rows.
		range(list, 1, 3);
		assertEquals("截止时间不能早于起始时间！", ShadowToast.getTextOfLatestToast());
	}
}
