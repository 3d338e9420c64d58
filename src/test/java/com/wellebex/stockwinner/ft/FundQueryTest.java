/*
 * Opens the fund query lists (shares, fund information, fund accounts, and the dated application
 * and deal histories) and checks that a row opens FundItemActivity with the expected fields and
 * shortcuts. A list is read with TestUtil.rows after its query answers. A row is chosen by a
 * column value and clicked through FundScreens.click, and the detail rows are compared as one
 * "|"-joined string. The history tests first let the default query finish, then set start and end
 * dates relative to today and search again.
 */
package com.wellebex.stockwinner.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.StockTradeActivity;
import com.wellebex.stockwinner.TestUtil;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.st.TradeWithDateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FundQueryTest {

	@Test
	public void sharesRowOpensItsDetailWithThePurchaseShortcut() throws Exception {
		StockTradeActivity trade = FundScreens.login();
		FundLotActivity lot = FundScreens.open(trade, R.string.ft_fene, FundLotActivity.class);
		JDataSet ds = TestUtil.rows(lot);
		assertTrue(ds.m_rows > 1);
		FundItemActivity item = FundScreens.click(lot, TestUtil.row(ds, "fund_code", "000001"));
		// 10000 shares at the net value 1.0520
		assertTrue(FundScreens.texts(item).contains("|当前份额10000.00|基金净值1.0520|基金市值10520.00|"));
		// The purchase shortcut is opened from the detail screen. The fund name is then awaited
		// without typing a code, so the screen must come prefilled with 000001.
		FundShengouActivity buy = FundScreens.open(item, R.string.mt_JJShenGou, FundShengouActivity.class);
		assertTrue(TestUtil.waitFor(() -> "华夏成长".equals(buy.mNameTV.getText().toString()), 30000));
	}

	@Test
	public void fundInformationRowOpensItsDetailWithTheSubscriptionShortcut() throws Exception {
		StockTradeActivity trade = FundScreens.login();
		FundInfoActivity info = FundScreens.open(trade, R.string.ft_xinxi, FundInfoActivity.class);
		JDataSet ds = TestUtil.rows(info);
		// The fund information list is compared with a fixed count of five funds, unlike the other
		// lists, which only need more than one row.
		assertEquals(5, ds.m_rows);
		FundItemActivity item = FundScreens.click(info, TestUtil.row(ds, "fund_code", "110020"));
		assertTrue(FundScreens.texts(item).contains("|基金状态认购期|"));
		FundRengouActivity sub = FundScreens.open(item, R.string.mt_JJRenGou, FundRengouActivity.class);
		// As with the purchase shortcut, the subscription screen must come prefilled with 110020
		// for its name to appear.
		assertTrue(TestUtil.waitFor(() -> "易方达沪深300".equals(sub.mNameTV.getText().toString()), 30000));
	}

	@Test
	public void fundAccountsRowOpensItsDetail() throws Exception {
		FundUsersActivity users = FundScreens.open(FundScreens.login(), R.string.ft_zhanghu, FundUsersActivity.class);
		JDataSet ds = TestUtil.rows(users);
		assertTrue(ds.m_rows > 1);
		FundItemActivity item = FundScreens.click(users, TestUtil.row(ds, "fund_company", "02"));
		// The account's detail rows must appear in this order: company name, company code, account
		// number.
		assertTrue(FundScreens.texts(item).contains("基金公司名称易方达基金|基金公司代码02|基金账号F20000014|"));
	}

	@Test
	public void historyListsTheApplicationsAndDealsOfTheDateRange() throws Exception {
		StockTradeActivity trade = FundScreens.login();
		FundHisApplyActivity applies = FundScreens.open(trade, R.string.ft_lishishenqingchaxun, FundHisApplyActivity.class);
		// From four days before today to yesterday; exactly four applications fall in that range.
		JDataSet ds = search(applies, -4, -1);
		assertEquals(4, ds.m_rows);
		FundItemActivity item = FundScreens.click(applies, TestUtil.row(ds, "entrust_no", "6003"));
		assertTrue(FundScreens.texts(item).contains("|业务名称赎回|"));
		assertTrue(FundScreens.texts(item).contains("|委托状态已撤|"));

		FundHisDealActivity deals = FundScreens.open(trade, R.string.ft_lishichengjiaochaxun, FundHisDealActivity.class);
		// From two days before today to yesterday gives exactly two deals.
		ds = search(deals, -2, -1);
		assertEquals(2, ds.m_rows);
		item = FundScreens.click(deals, TestUtil.row(ds, "serial_no", "5003"));
		// 10240.00 confirmed for 4000.00 shares, that is 2.56 per share.
		assertTrue(FundScreens.texts(item).contains("|确认份额4000.00|确认金额10240.00|业务名称申购确认|"));
	}

	/** Waits for the first load, then searches from and to days before today. */
	static JDataSet search(TradeWithDateActivity list, int from, int to) {
		// The first call waits for the initial query, so its answer cannot be mistaken for the
		// search's.
		TestUtil.rows(list);
		((EditText) list.findViewById(R.id.startdateET)).setText(day(from));
		((EditText) list.findViewById(R.id.enddateET)).setText(day(to));
		list.findViewById(R.id.search_btn).performClick();
		return TestUtil.rows(list);
	}

	/**
	 * Formats today plus offset days as yyyyMMdd in the default time zone. Calendar.add rolls
	 * across month and year ends: offset -1 on the 1st gives the last day of the previous month.
	 */
	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}
}
