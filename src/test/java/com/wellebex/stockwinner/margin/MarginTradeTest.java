/*
 * Drives the margin trading screens under Robolectric, starting each test from the hub that
 * `Margin.hub()` returns. Each test reads balances, quotas, debts or holdings through numbered
 * queries with `ask` or `cell`. It then works the screen the way a user would, or sends order 704
 * directly with `Margin.query`, and reads the same values again to check that the change equals
 * the deal's value or amount. Prices sit at or beyond the day's limits, so an order either fills
 * at once at the latest price or stays open. `collateral`, `order`, `since` and `daysAgo` build
 * the inputs the tests share.
 */
package com.wellebex.stockwinner.margin;

import static com.wellebex.stockwinner.margin.Margin.ask;
import static com.wellebex.stockwinner.margin.Margin.message;
import static com.wellebex.stockwinner.margin.Margin.press;
import static com.wellebex.stockwinner.margin.Margin.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.TestUtil;
import com.wellebex.stockwinner.TradeSteps;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.st.BuyStockActivity;
import com.wellebex.stockwinner.widget.DataSetTableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarginTradeTest {

	/**
	 * Query parameters as alternating key/value entries: code 601398 on exchange type 1 with the
	 * margin stock account. Tests copy it to append an entry price, or pass it to `order` to
	 * append order fields.
	 */
	static final String[] SH601398 = { "stock_code", "601398", "exchange_type", "1", "stock_account", "E100000001" };

	/** Places a collateral order through BuyStockActivity as the hub opens it; returns its number. */
	static String collateral(MarginTradeActivity hub, int button, String code, String price, String amount) {
		// The hub's order menu with the given button (buy or sell) opens the ordinary buy/sell
		// screen, which is then filled with the code, price and amount.
		BuyStockActivity b = press(hub, R.string.mt_XiaDan, button, BuyStockActivity.class);
		((EditText) b.findViewById(R.id.code_name_et)).setText(code);
		((EditText) b.findViewById(R.id.price_et)).setText(price);
		((EditText) b.findViewById(R.id.amount_et)).setText(amount);
		// Pressing OK only opens a confirmation dialog, and its positive button is what sends the
		// order; the result dialog comes after that.
		b.findViewById(R.id.trade_ok_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String m = message(Margin.dialog(confirm));
		assertTrue(m, m.startsWith("委托成功,委托编号："));
		// The separator is the full-width colon '：', not ':', and +1 skips it. For example, a
		// message ending in "：12345 " yields "12345".
		return m.substring(m.indexOf('：') + 1).trim();
	}

	/**
	 * Reads a view's current text as a String so it can be compared with query values.
	 */
	static String text(EntrustActivity e, int id) {
		return ((TextView) e.findViewById(id)).getText().toString();
	}

	@Test
	public void collateralOrdersUseTheMarginAccountsMoneyAndShowAsPlainOrders() throws Exception {
		// Cash after both orders must equal cash before, minus the value bought, plus the value
		// sold. This shows that collateral orders settle against the margin account's cash.
		MarginTradeActivity hub = Margin.hub();
		BigDecimal cash = ask(405, "current_balance");
		// at the day's upper limit (5.38 x 1.1) and lower limit (5.38 x 0.9): both fill at the latest price
		String bought = collateral(hub, R.string.st_stockbuy, "600028", "5.92", "1000");
		String sold = collateral(hub, R.string.st_stocksell, "600028", "4.84", "400");
		// Each side uses its own deal's business_balance rather than price × amount, because fills
		// happen at the latest price and not at the price typed.
		assertEquals(cash.subtract(Margin.deal(bought, "business_balance")).add(Margin.deal(sold, "business_balance")),
				ask(405, "current_balance"));
		// Each row is its cells joined with a trailing space after each cell, so an exact match
		// also pins the order type and state shown.
		List<String> rows = rows(press(hub, R.string.mt_ChaXun, R.string.rr_drwt, CurEntrustActivity.class));
		assertTrue(rows.toString(), rows.contains("中国石化 600028 5.92 1000 普通买入 已成 "));
		assertTrue(rows.toString(), rows.contains("中国石化 600028 4.84 400 普通卖出 已成 "));
		rows = rows(press(hub, R.string.mt_ChaXun, R.string.rr_drcj, CurBargainActivity.class));
		// The deal row carries the fill price, which is read from the deal, so the check uses
		// `contains` on the joined list.
		assertTrue(rows.toString(), rows.toString().contains("中国石化 600028 " + Margin.deal(sold, "business_price") + " 400 普通卖出 "));
		rows = rows(press(hub, R.string.mt_ChaXun, R.string.rr_cxzj, MoneyActivity.class));
		assertTrue(rows.toString(), rows.contains("资金余额 " + ask(405, "current_balance") + " "));
	}

	@Test
	public void financingBuyOfATakenCodeBooksADebtOfItsValue() throws Exception {
		MarginTradeActivity hub = Margin.hub();
		// 601857 is refused as not margin-eligible: a dialog explains it and the code field is
		// cleared.
		EntrustActivity e = Margin.entrust(hub, R.string.rr_rzmr, "601857", "8.00");
		assertEquals("代码：601857的股票不具备融资融券资格，请选择 具有融资融券资格的股票", message(Margin.dialog(null)));
		assertEquals("", text(e, R.id.code_et));

		BigDecimal left = ask(28325, "fin_enable_quota");
		((EditText) e.findViewById(R.id.code_et)).setText("600036");
		// the day's upper limit (33.56 x 1.1): it fills at once at the latest price
		((EditText) e.findViewById(R.id.price_et)).setText("36.92");
		// Focus leaves the price field before the wait for the maximum amount to appear.
		e.findViewById(R.id.amount_et).requestFocus();
		// the quota left buys whole lots at the price typed
		String lots = left.divide(new BigDecimal("3692"), 0, RoundingMode.DOWN).multiply(BigDecimal.valueOf(100)).toPlainString();
		assertTrue(TestUtil.waitFor(() -> lots.equals(text(e, R.id.sell_buy_tv)), 30000));
		String m = message(Margin.submit(e, "100"));
		assertTrue(m, m.startsWith("委托成功！委托号为："));
		// The order number is the success message with its prefix removed, and its deal value is
		// what the quota must drop by.
		BigDecimal value = Margin.deal(m.replace("委托成功！委托号为：", ""), "business_balance");
		assertEquals(left.subtract(value), ask(28325, "fin_enable_quota"));

		FinancStocksActivity list = press(hub, R.string.mt_ChaXun, R.string.rr_rzfz, FinancStocksActivity.class);
		List<String> rows = rows(list);
		// A new debt row shows the amount, then the deal value twice, then 0.00. The row is found
		// by an exact match on those cells.
		int row = rows.indexOf("招商银行 600036 100 " + value + " " + value + " 0.00 ");
		assertTrue(rows.toString(), row >= 0 && rows.size() > 2);
		// Opening the row's detail shows the debt's rate once its query answers, so the wait is on
		// the rate text.
		Margin.click(list, row);
		RZFZItemActivity item = Margin.only(list, RZFZItemActivity.class);
		assertTrue(TestUtil.waitFor(() -> Margin.text(item.getWindow().getDecorView()).contains("8.60%"), 30000));
		assertTrue(Margin.text(item.getWindow().getDecorView()).contains("600036 招商银行"));
	}

	@Test
	public void buyToRepayReturnsTheBoughtSharesToTheShortDebt() throws Exception {
		MarginTradeActivity hub = Margin.hub();
		String[] code = { "stock_code", "600000", "exchange_type", "1" };
		// Unlike `SH601398`, these parameters carry no stock account.
		BigDecimal owed = ask(701, "shortsell_debit_amount", code);
		// the day's upper limit (10.25 x 1.1): it fills at once
		EntrustActivity e = Margin.entrust(hub, R.string.rr_mqhq, "600000", "11.28");
		// The buy-to-repay screen offers the whole short debt of the code as its maximum amount.
		assertTrue(TestUtil.waitFor(() -> owed.toPlainString().equals(text(e, R.id.sell_buy_tv)), 30000));
		String m = message(Margin.submit(e, "100"));
		assertTrue(m, m.startsWith("委托成功！委托号为："));
		// Buying back 100 shares lowers the short debt by exactly 100.
		assertEquals(owed.subtract(BigDecimal.valueOf(100)), ask(701, "shortsell_debit_amount", code));
	}

	@Test
	public void anAmountWithAFractionIsRefusedWithAToast() throws Exception {
		EntrustActivity e = Margin.entrust(Margin.hub(), R.string.rr_rzmr, "600036", "36.92");
		// The maximum leaves "--" only after the quote arrives. Clicking earlier would not reach
		// the amount check.
		assertTrue(TestUtil.waitFor(() -> !"--".equals(text(e, R.id.sell_buy_tv)), 30000));
		((EditText) e.findViewById(R.id.amount_et)).setText("100.5");
		e.findViewById(R.id.trade_ok_btn).performClick();
		assertEquals(e.getString(R.string.amountiserror), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shortSellIsBoundByTheLendingQuotaAndBooksTheSharesOwed() throws Exception {
		Margin.hub();
		// Reads the lending quota and the shares owed on 601398 before any order.
		BigDecimal quota = ask(28325, "slo_enable_quota"), owed = ask(701, "shortsell_debit_amount", SH601398);
		// the pool of 601398 is larger than the quota allows at the day's lower limit (5.02 x 0.9)
		BigDecimal lots = quota.divide(new BigDecimal("452"), 0, RoundingMode.DOWN).multiply(BigDecimal.valueOf(100));
		// `copyOf` pads the six entries with two nulls, which are then set to the entry price
		// pair.
		String[] at = java.util.Arrays.copyOf(SH601398, 8);
		at[6] = "entrust_price";
		at[7] = "4.52";
		assertEquals(lots, ask(703, "enable_amount", at));
		// One lot more than 703's maximum must be refused for lack of lending quota.
		JDataSet over = Margin.query(704, order(SH601398, "2", "7", "4.52", lots.add(BigDecimal.valueOf(100))));
		assertEquals("可用融券额度不足", over.getErrorInfo());
		// at the lower limit it fills at once at the latest price
		JDataSet done = Margin.query(704, order(SH601398, "2", "7", "4.52", BigDecimal.valueOf(1000)));
		// The first record's entrust_no identifies the order for the deal lookup.
		String no = done.m_records[0][done.getIndexByName("entrust_no")];
		assertEquals(owed.add(BigDecimal.valueOf(1000)), ask(701, "shortsell_debit_amount", SH601398));
		// The lending quota falls by the deal's value, while the debt grows by the share count.
		assertEquals(quota.subtract(Margin.deal(no, "business_balance")), ask(28325, "slo_enable_quota"));
	}

	@Test
	public void sellToRepayPaysTheFinancingDebtBeforeTheCash() throws Exception {
		Margin.hub();
		String[] sh600036 = { "stock_code", "600036", "exchange_type", "1", "stock_account", "E100000001" };
		// Reads the financing debt and the cash before the sale.
		BigDecimal debt = ask(705, "fin_debit", "money_type", "0"), cash = ask(405, "current_balance");
		// the day's lower limit (33.56 x 0.9): it fills at once at the latest price
		JDataSet done = Margin.query(704, order(sh600036, "2", "6", "30.20", BigDecimal.valueOf(100)));
		String no = done.m_records[0][done.getIndexByName("entrust_no")];
		// The whole deal value comes off the financing debt and the cash is unchanged, so the
		// proceeds go to the debt first.
		assertEquals(debt.subtract(Margin.deal(no, "business_balance")), ask(705, "fin_debit", "money_type", "0"));
		assertEquals(cash, ask(405, "current_balance"));
	}

	@Test
	public void shortSellAndSellToRepayAskForTheirAmountsOnceTheQuoteCame() throws Exception {
		// Splash keeps the quote init: the code table the code field looks a typed code up in
		TradeSteps.start();
		MarginTradeActivity hub = Margin.hub();
		// Menu 0 opens the screen straight from the hub's own buttons rather than through a
		// submenu.
		EntrustActivity e = press(hub, 0, R.string.rr_rqmc, EntrustActivity.class);
		((EditText) e.findViewById(R.id.code_et)).setText("601398");
		// the realtime reply fills the name, the book and the best bid as the price, then asks 703 at it
		assertTrue(TestUtil.waitFor(() -> !"--".equals(text(e, R.id.sell_buy_tv)), 10000));
		assertEquals("工商银行", text(e, R.id.name_tv));
		// The price field is taken from the best bid shown in the book.
		assertEquals(text(e, R.id.buy1_price_tv), text(e, R.id.price_et));
		String[] at = java.util.Arrays.copyOf(SH601398, 8);
		at[6] = "entrust_price";
		at[7] = text(e, R.id.price_et);
		// `intValue` drops any fractional digits so the string matches the whole-share count the
		// screen shows.
		assertEquals(String.valueOf(ask(703, "enable_amount", at).intValue()), text(e, R.id.sell_buy_tv));

		EntrustActivity r = press(hub, 0, R.string.rr_mqhk, EntrustActivity.class);
		((EditText) r.findViewById(R.id.code_et)).setText("600036");
		assertTrue(TestUtil.waitFor(() -> !"--".equals(text(r, R.id.sell_buy_tv)), 10000));
		assertEquals(text(r, R.id.buy1_price_tv), text(r, R.id.price_et));
		// The sell-to-repay maximum is the holding's enable_amount from query 403.
		assertEquals(Margin.cell(403, "600036", "enable_amount"), text(r, R.id.sell_buy_tv));
	}

	/**
	 * Appends four order key/value pairs after the code's pairs. For example, `SH601398` (6
	 * entries) becomes 14 entries, ending with entrust_amount and the amount as a plain string.
	 */
	static String[] order(String[] code, String bs, String type, String price, BigDecimal amount) {
		String[] o = java.util.Arrays.copyOf(code, code.length + 8);
		String[] rest = { "entrust_bs", bs, "entrust_type", type, "entrust_price", price, "entrust_amount", amount.toPlainString() };
		System.arraycopy(rest, 0, o, code.length, rest.length);
		return o;
	}

	@Test
	public void cashRepaymentPaysTheOldestFinancingDebts() throws Exception {
		MarginTradeActivity hub = Margin.hub();
		// The cash repayment screen shows the total debt owed and the cash that can repay it.
		XianJinHaiKuanActivity x = press(hub, 0, R.string.rr_xjhk, XianJinHaiKuanActivity.class);
		TextView owed = (TextView) x.findViewById(R.id.yinhuan_tv);
		// The owed field starts empty and fills when the query answers.
		assertTrue(TestUtil.waitFor(() -> owed.getText().length() > 0, 30000));
		assertEquals(ask(705, "total_debit", "money_type", "0").toPlainString(), owed.getText().toString());
		assertEquals(ask(405, "enable_balance").toPlainString(), ((TextView) x.findViewById(R.id.kehuan_tv)).getText().toString());
		BigDecimal debt = ask(705, "fin_debit", "money_type", "0");
		// Submitting with no amount produces an error dialog asynchronously, so the check polls
		// the latest dialog's message.
		x.findViewById(R.id.ok_button).performClick();
		assertTrue(TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "还款金额不正确".equals(message(ShadowAlertDialog.getLatestAlertDialog())), 10000));
		((EditText) x.findViewById(R.id.balance_et)).setText("1000");
		x.findViewById(R.id.ok_button).performClick();
		String m = message(Margin.dialog(ShadowAlertDialog.getLatestAlertDialog()));
		assertTrue(m, m.startsWith("还款成功！流水号为："));
		// Repaying 1000 lowers the financing debt by exactly 1000.
		assertEquals(debt.subtract(new BigDecimal("1000")), ask(705, "fin_debit", "money_type", "0"));
	}

	@Test
	public void stockRepaymentReturnsHeldSharesToTheShortDebt() throws Exception {
		MarginTradeActivity hub = Margin.hub();
		// Reads the short debt and the shares held of 601398. The screen must show both.
		BigDecimal owed = ask(701, "shortsell_debit_amount", SH601398), held = ask(701, "enable_amount", SH601398);
		XianQuanHaiQuanActivity x = press(hub, 0, R.string.rr_xqhq, XianQuanHaiQuanActivity.class);
		((EditText) x.findViewById(R.id.code_et)).setText("601398");
		TextView total = (TextView) x.findViewById(R.id.totalliabilities_tv);
		// The total liability field fills asynchronously with the shares owed, and the returnable
		// amount shows the shares held.
		assertTrue(TestUtil.waitFor(() -> owed.toPlainString().equals(total.getText().toString()), 30000));
		assertEquals(held.toPlainString(), ((TextView) x.findViewById(R.id.enablebackvol_tv)).getText().toString());
		((EditText) x.findViewById(R.id.amount_et)).setText("100");
		x.findViewById(R.id.ok_button).performClick();
		String m = message(Margin.dialog(null));
		assertTrue(m, m.startsWith("现券还券委托成功！委托号为："));
		// Returning 100 held shares lowers the short debt by 100.
		assertEquals(owed.subtract(BigDecimal.valueOf(100)), ask(701, "shortsell_debit_amount", SH601398));
	}

	@Test
	public void collateralTransferMovesSharesFromTheOrdinaryAccountLoggedInForIt() throws Exception {
		MarginTradeActivity hub = Margin.hub();
		// Reads the holding of 600028 before the transfer, to compare with it afterwards.
		BigDecimal held = new BigDecimal(Margin.cell(403, "600028", "current_amount"));
		DBWLoginActivity login = press(hub, 0, R.string.rr_dbwdtj, DBWLoginActivity.class);
		// The login screen comes prefilled with client ID 100001.
		assertEquals("100001", ((TextView) login.findViewById(R.id.clientID)).getText().toString());
		EditText password = (EditText) login.findViewById(R.id.passwordet);
		password.setText("999999");
		login.findViewById(R.id.ok_button).performClick();
		// A wrong password produces a toast and clears the password field before the retry.
		assertTrue(ShadowToast.getTextOfLatestToast(), TestUtil.waitFor(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertEquals("", password.getText().toString());
		password.setText("111111");
		login.findViewById(R.id.ok_button).performClick();
		// Only a successful login opens the transfer screen.
		DanBWDActivity d = Margin.open(login, DanBWDActivity.class);
		((EditText) d.findViewById(R.id.code_et)).setText("600028");
		// the ordinary account's stock account and seat on the code's market
		EditText account = (EditText) d.findViewById(R.id.duiFangGuDongAccount);
		// Entering a code fills in the counterparty stock account asynchronously.
		assertTrue(TestUtil.waitFor(() -> "A100000001".equals(account.getText().toString()), 30000));
		assertEquals("20001", ((EditText) d.findViewById(R.id.duiFangXiWei)).getText().toString());
		((EditText) d.findViewById(R.id.shuLiang)).setText("300");
		d.findViewById(R.id.ok_button).performClick();
		assertTrue(TestUtil.waitFor(() -> "担保物提交成功".equals(ShadowToast.getTextOfLatestToast()), 30000));
		// The margin holding of 600028 grows by the 300 shares transferred.
		assertEquals(held.add(BigDecimal.valueOf(300)).toPlainString(), Margin.cell(403, "600028", "current_amount"));
		List<String> rows = rows(press(hub, R.string.mt_ChaXun, R.string.rr_fjyghcx, FeiJYGHCXActivity.class));
		// The newest non-trading transfer is the last row and is labelled as a collateral transfer
		// in.
		assertTrue(rows.toString(), rows.size() > 2 && rows.get(rows.size() - 1).startsWith("中国石化 600028 300 担保品转入 "));
		// the session's later requests still ask for both markets
		rows = rows(press(hub, R.string.mt_ChaXun, R.string.rr_gfcc, StocksActivity.class));
		assertTrue(rows.toString(), rows.toString().contains(" 000063 "));
	}

	@Test
	public void collateralTransferFetchesTheMarginAccountsTheSessionLacks() throws Exception {
		MarginTradeActivity hub = Margin.hub();
		BigDecimal held = new BigDecimal(Margin.cell(403, "600028", "current_amount"));
		// as when the hub's 407 reply had not come
		for (String name : new String[] { "stockaccountMap", "mStockAccountArr" }) {
			Field f = Session.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(Session.getInstance(), null);
		}
		DBWLoginActivity login = press(hub, 0, R.string.rr_dbwdtj, DBWLoginActivity.class);
		((EditText) login.findViewById(R.id.passwordet)).setText("111111");
		login.findViewById(R.id.ok_button).performClick();
		DanBWDActivity d = Margin.open(login, DanBWDActivity.class);
		Spinner own = (Spinner) d.findViewById(R.id.myStockAccountSp);
		// The spinner gets an adapter only once the accounts have been fetched.
		assertTrue("no margin stock accounts", TestUtil.waitFor(() -> own.getAdapter() != null, 30000));
		((EditText) d.findViewById(R.id.code_et)).setText("600028");
		EditText account = (EditText) d.findViewById(R.id.duiFangGuDongAccount);
		assertTrue(TestUtil.waitFor(() -> "A100000001".equals(account.getText().toString()), 30000));
		// the margin account's own stock account on the code's market
		assertEquals("沪A-E100000001", own.getSelectedItem().toString());
		((EditText) d.findViewById(R.id.shuLiang)).setText("300");
		d.findViewById(R.id.ok_button).performClick();
		assertTrue(TestUtil.waitFor(() -> "担保物提交成功".equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertEquals(held.add(BigDecimal.valueOf(300)).toPlainString(), Margin.cell(403, "600028", "current_amount"));
	}

	@Test
	public void cancellingAnOpenFinancingBuyGivesItsQuotaBack() throws Exception {
		MarginTradeActivity hub = Margin.hub();
		BigDecimal left = ask(28325, "fin_enable_quota");
		// below the day's lower limit (33.56 x 0.9): the order stays open and holds 3000.00 of the quota
		String m = message(Margin.submit(Margin.entrust(hub, R.string.rr_rzmr, "600036", "30.00"), "100"));
		String no = m.replace("委托成功！委托号为：", "");
		assertEquals(left.subtract(new BigDecimal("3000.00")), ask(28325, "fin_enable_quota"));
		WithdrawActivity list = press(hub, 0, R.string.rr_chedan, WithdrawActivity.class);
		// Called for its effect before the scan; its result is not used.
		rows(list);
		// The loop ends at the row whose entrust_no equals the order's number. Each item's data
		// set is read at that same row index.
		for (int row = 0;; row++) {
			DataSetTableView item = (DataSetTableView) list.getListAdapter().getView(row, null, list.getListView());
			JDataSet ds = item.getJDataSet();
			if (no.equals(ds.m_records[row][ds.getIndexByName("entrust_no")])) {
				item.findViewById(R.id.withdrawbt).performClick();
				break;
			}
		}
		// The cancel button asks for confirmation, and its positive button sends the cancel.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestUtil.waitFor(() -> ShadowToast.showedToast("撤单成功，委托" + no + "已撤单"), 30000));
		// Once cancelled, the quota is back to exactly its value before the order.
		assertEquals(left, ask(28325, "fin_enable_quota"));
	}

	@Test
	public void creditSummariesShowTheDebtsAndQuotasOfTheBook() throws Exception {
		MarginTradeActivity hub = Margin.hub();
		String total = ask(705, "total_debit", "money_type", "0").toPlainString();
		String fin = ask(705, "fin_debit", "money_type", "0").toPlainString();
		// Each summary row is a label followed by its value, so an exact match ties the label to
		// the queried value.
		assertTrue(rows(press(hub, R.string.mt_ChaXun, R.string.rr_xyzc, CreditMoneyActivity.class)).contains("负债总额 " + total + " "));
		assertTrue(rows(press(hub, R.string.mt_ChaXun, R.string.rr_xysx, CreditLimitActivity.class)).contains("已用融资额度 " + fin + " "));
		List<String> debts = rows(press(hub, R.string.mt_ChaXun, R.string.rr_fzzh, CreditDebtActivity.class));
		assertTrue(debts.toString(), debts.contains("负债总额 " + total + " ") && debts.contains("融资负债 " + fin + " "));
	}

	@Test
	public void debtListsHistoryAndFlowsOpenTheirDetails() throws Exception {
		MarginTradeActivity hub = Margin.hub();
		CreditStocksActivity shorts = press(hub, R.string.mt_ChaXun, R.string.rr_rqfz, CreditStocksActivity.class);
		List<String> rows = rows(shorts);
		// The first short debt row is 601398 with 2000 shares owed.
		assertTrue(rows.toString(), rows.size() > 1 && rows.get(0).startsWith("工商银行 601398 2000 "));
		Margin.click(shorts, 0);
		RQFZItemActivity item = Margin.only(shorts, RQFZItemActivity.class);
		assertTrue(TestUtil.waitFor(() -> Margin.text(item.getWindow().getDecorView()).contains(" E100000001 6001 "), 30000));
		// 5.10 × 2000 = 10200.00, so the detail shows price, amount and value consistently.
		assertTrue(Margin.text(item.getWindow().getDecorView()).contains(" 5.10 2000 10200.00 "));

		HisEntrustActivity orders = press(hub, R.string.mt_ChaXun, R.string.rr_lswt, HisEntrustActivity.class);
		// Searches the last 30 days, which covers the financing buy 20 days back and the short
		// sale 15 days back.
		rows = rows(since(orders, 30));
		assertTrue(rows.toString(), rows.contains("招商银行 600036 31.00 1000 融资买入 " + daysAgo(20) + " ")
				&& rows.contains("工商银行 601398 5.10 2000 融券卖出 " + daysAgo(15) + " "));

		FuZBDLSCXActivity flows = press(hub, R.string.mt_ChaXun, R.string.rr_fzbdls, FuZBDLSCXActivity.class);
		rows = rows(since(flows, 30));
		// The first flow row is the financing buy 20 days back, with value 31000.00 = 31.00 ×
		// 1000.
		assertTrue(rows.toString(), rows.size() > 3 && rows.get(0).equals(daysAgo(20) + " 融资买入 招商银行 600036 31000.00 1000 "));
		Margin.click(flows, 0);
		FuZBDLSCXItemActivity flow = Margin.open(flows, FuZBDLSCXItemActivity.class);
		assertTrue(rows(flow).contains("负债类型 融资 "));
	}

	@Test
	public void debtFlowSearchSendsTheDatesShown() throws Exception {
		Margin.hub();
		// nothing opens it: the program opens FuZBDLSCXActivity for the flows
		FuZBDLSActivity flows = Robolectric.buildActivity(FuZBDLSActivity.class).setup().get();
		((EditText) flows.findViewById(R.id.startdateET)).setText(daysAgo(16));
		((EditText) flows.findViewById(R.id.enddateET)).setText(daysAgo(5));
		flows.findViewById(R.id.search_btn).performClick();
		List<String> rows = rows(flows);
		// A range from 16 to 5 days back holds exactly two flows, at 15 and 8 days back. The flow
		// from 20 days back falls outside it.
		assertEquals(rows.toString(), 2, rows.size());
		assertTrue(rows.toString(), rows.get(0).startsWith(daysAgo(15) + " 融券卖出 工商银行 601398 ")
				&& rows.get(1).startsWith(daysAgo(8) + " 融资买入 中兴通讯 000063 "));
	}

	/** Queries from days ago to today. */
	static <T extends com.wellebex.stockwinner.st.TradeWithDateActivity> T since(T a, int days) {
		// Lets the first query finish, sets only the start date, searches, then pauses. `waitFor`
		// on a condition that is always false runs its full 500 ms, and its result is ignored.
		rows(a);
		((EditText) a.findViewById(R.id.startdateET)).setText(daysAgo(days));
		a.findViewById(R.id.search_btn).performClick();
		TestUtil.waitFor(() -> false, 500);
		return a;
	}

	static String daysAgo(int days) {
		// BASIC_ISO_DATE formats as eight digits (year, month, day) with no separators, the form
		// the date fields take.
		return java.time.LocalDate.now().minusDays(days).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
	}
}
