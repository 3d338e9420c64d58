/*
 * Places fund orders through the purchase, subscription and redemption screens and checks the
 * server's replies and the money or shares they change. Most tests go through FundScreens.order,
 * which opens a fresh screen per order, types code and amount, confirms, and returns the message
 * of the dialog that follows. Balances and shares are read before and after to compare. The last
 * two tests cover a code that is not a fund: the screen shows a notice toast, refuses an empty
 * amount, and must not carry a confirmed order for that code over to the next code typed.
 */
package com.wellebex.stockwinner.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.StockTradeActivity;
import com.wellebex.stockwinner.TestUtil;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class FundOrderTest {

	@Test
	public void purchaseTakesTheMoneyAndIsListedInTodaysApplications() throws Exception {
		StockTradeActivity trade = FundScreens.login();
		FundShengouActivity buy = FundScreens.open(trade, R.string.ft_shengou, FundShengouActivity.class);
		FundScreens.code(buy, "000001");
		// The name and the net value are filled by the code lookup's answer; FundScreens.code has
		// already waited for the name.
		assertEquals("华夏成长", buy.mNameTV.getText().toString());
		assertEquals("1.0520", buy.mNavTV.getText().toString());
		// held already: the further least amount applies
		assertEquals("100.00", ((TextView) buy.findViewById(R.id.fundMinAddET)).getText().toString());
		TextView enable = (TextView) buy.findViewById(R.id.keyongzijin);
		// The enable balance loads separately from the fund lookup, so the test waits for it on
		// its own.
		assertTrue(TestUtil.waitFor(() -> enable.getText().length() > 0, 30000));
		BigDecimal before = FundScreens.money("current_balance");
		// The screen must show the money row's enable_balance in plain notation, as toPlainString
		// gives it, without an exponent.
		assertEquals(FundScreens.money("enable_balance").toPlainString(), enable.getText().toString());

		assertEquals("基金申购已提交！", FundScreens.submit(buy, "1234"));
		// The 1234 leaves current_balance at submission. Subtracting an integer keeps the scale of
		// before, which the BigDecimal.equals comparison requires.
		assertEquals(before.subtract(new BigDecimal("1234")), FundScreens.money("current_balance"));
		FundTodayApplyActivity today = FundScreens.open(trade, R.string.ft_dangrishenqingchaxun,
				FundTodayApplyActivity.class);
		JDataSet ds = TestUtil.rows(today);
		assertTrue(ds.m_rows > 1);
		// The row is found by the amount with two decimals: 1234 is listed as "1234.00".
		FundItemActivity item = FundScreens.click(today, TestUtil.row(ds, "balance", "1234.00"));
		// texts joins each detail row with "|", so these field rows must be adjacent and in this
		// order.
		assertTrue(FundScreens.texts(item).contains("|基金名称华夏成长|基金代码000001|"));
		assertTrue(FundScreens.texts(item).contains("|业务名称申购|"));
	}

	@Test
	public void subscriptionOnlyInTheSubscriptionPeriod() throws Exception {
		StockTradeActivity trade = FundScreens.login();
		assertEquals("基金认购已提交！", FundScreens.order(trade, R.string.ft_rengou, FundRengouActivity.class, "110020", "2000"));
		// The same amount for a fund outside its subscription period: the server's refusal comes
		// back as the dialog message.
		assertEquals("该基金不在认购期", FundScreens.order(trade, R.string.ft_rengou, FundRengouActivity.class, "000001", "2000"));
	}

	@Test
	public void purchaseNeedsTheFirstOrFurtherLeastAmount() throws Exception {
		StockTradeActivity trade = FundScreens.login();
		// not held: the first least amount
		assertEquals("投资金额不能少于1000.00", FundScreens.order(trade, R.string.ft_shengou, FundShengouActivity.class, "002001", "500"));
		// 50 is below the further least amount of 100.00 that applies to the held 000001.
		assertEquals("追加金额不能少于100.00", FundScreens.order(trade, R.string.ft_shengou, FundShengouActivity.class, "000001", "50"));
	}

	@Test
	public void redemptionFreezesSharesUpToTheEnableShares() throws Exception {
		StockTradeActivity trade = FundScreens.login();
		BigDecimal enable = enableShares(trade);
		assertEquals("基金赎回已提交！", FundScreens.order(trade, R.string.ft_shuhui, FundShuhuiActivity.class, "110011", "500"));
		// The enable shares drop by exactly 500 as soon as the redemption is submitted, so the
		// shares are frozen before any deal.
		assertEquals(enable.subtract(new BigDecimal("500")), enableShares(trade));
		// The earlier enable amount is now 500 more than what is left, so the server refuses it.
		assertEquals("可用份额不足", FundScreens.order(trade, R.string.ft_shuhui, FundShuhuiActivity.class, "110011", enable.toPlainString()));
	}

	/** The enable shares of 110011 the redemption screen shows. */
	static BigDecimal enableShares(StockTradeActivity trade) {
		FundShuhuiActivity sell = FundScreens.open(trade, R.string.ft_shuhui, FundShuhuiActivity.class);
		FundScreens.code(sell, "110011");
		TextView total = (TextView) sell.findViewById(R.id.fundtotalshare);
		// The total share field fills asynchronously after the code lookup; new BigDecimal would
		// throw on empty text, so the wait comes first.
		assertTrue(TestUtil.waitFor(() -> total.getText().length() > 0, 30000));
		return new BigDecimal(total.getText().toString());
	}

	@Test
	public void aCodeThatIsNoFundOrAnEmptyAmountIsRefused() throws Exception {
		FundShengouActivity buy = FundScreens.open(FundScreens.login(), R.string.ft_shengou, FundShengouActivity.class);
		((EditText) buy.findViewById(R.id.fund_code)).setText("999999");
		String none = buy.getString(R.string.nullsuchfund);
		assertTrue(TestUtil.waitFor(() -> ShadowToast.showedToast(none), 30000));
		// With no amount typed, the OK button shows the balanceisnull toast without sending
		// anything.
		buy.findViewById(R.id.fund_ok_button).performClick();
		assertEquals(buy.getString(R.string.balanceisnull), ShadowToast.getTextOfLatestToast());
	}

	/** A confirmed purchase of a code that is no fund is not sent later for the next code typed. */
	@Test
	public void aConfirmedOrderForNoFundIsNotSentForTheNextCode() throws Exception {
		FundShengouActivity buy = FundScreens.open(FundScreens.login(), R.string.ft_shengou, FundShengouActivity.class);
		((EditText) buy.findViewById(R.id.fund_code)).setText("999999");
		String none = buy.getString(R.string.nullsuchfund);
		assertTrue(TestUtil.waitFor(() -> ShadowToast.showedToast(none), 30000));
		((EditText) buy.findViewById(R.id.balance)).setText("1234");
		buy.findViewById(R.id.fund_ok_button).performClick();
		// The count is taken before confirming, so a new toast can be told apart from the earlier
		// notice with the same text.
		int toasts = ShadowToast.shownToastCount();
		// Confirming sends the order for 999999, and its answer is the same no-such-fund toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestUtil.waitFor(() -> ShadowToast.shownToastCount() > toasts, 30000));
		assertEquals(none, ShadowToast.getTextOfLatestToast());

		// If the confirmed order went out again under 000001, this balance would drop by 1234.
		BigDecimal before = FundScreens.money("current_balance");
		// The dialog shown now is kept, so a newer reply dialog can be told apart from it.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) buy.findViewById(R.id.fund_code)).setText("000001");
		// the fund's name, or the reply to an order sent without asking
		assertTrue(TestUtil.waitFor(() -> buy.mNameTV.getText().length() > 0 || ShadowAlertDialog.getLatestAlertDialog() != shown
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 30000));
		assertEquals(before, FundScreens.money("current_balance"));
	}
}
