/*
 * Drives the fund management screens against the test trade server: setting the dividend mode,
 * cancelling an application, opening a fund account and answering the risk questionnaire. Each
 * test logs in through FundScreens, opens a screen from the fund page, works its widgets and reads
 * the message of the dialog that follows. Results are then checked with direct server queries
 * (shares, money) rather than only through the screen. Where a value can differ between runs, the
 * test first reads it (current mode, balance before an order) and compares against that instead of
 * a fixed number.
 */
package com.wellebex.stockwinner.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.StockTradeActivity;
import com.wellebex.stockwinner.TestUtil;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class FundManageTest {

	@Test
	public void dividendModeIsStoredForAHeldFundOnly() throws Exception {
		StockTradeActivity trade = FundScreens.login();
		// The stored mode is read first, so the test checks the opposite radio button and sees a
		// real change whichever mode is stored. Here "1" counts as cash.
		boolean cash = "1".equals(FundScreens.share("000001", "dividendmethod"));
		FundFenhongActivity div = FundScreens.open(trade, R.string.ft_fenhong, FundFenhongActivity.class);
		FundScreens.code(div, "000001");
		((RadioButton) div.findViewById(cash ? R.id.fenhong_touzi_rb : R.id.fenhong_xianjin_rb)).setChecked(true);
		div.findViewById(R.id.fund_ok_button).performClick();
		assertEquals("基金分红设置成功！", FundScreens.confirm());
		// The stored value flips: "1" becomes "0", and anything else becomes "1".
		assertEquals(cash ? "0" : "1", FundScreens.share("000001", "dividendmethod"));

		// A new screen is built for the second attempt, because a screen prepares its confirm
		// dialog only once (see FundScreens.order).
		div = FundScreens.open(trade, R.string.ft_fenhong, FundFenhongActivity.class);
		// 002001 is not among the account's shares, so the server refuses the setting instead of
		// storing it.
		FundScreens.code(div, "002001");
		div.findViewById(R.id.fund_ok_button).performClick();
		assertEquals("您没有持有该基金", FundScreens.confirm());
	}

	@Test
	public void cancellingAnApplicationOfTodayGivesTheMoneyBack() throws Exception {
		StockTradeActivity trade = FundScreens.login();
		// The balance is read before the order, so the cancellation can be checked to restore it
		// exactly.
		BigDecimal before = FundScreens.money("current_balance");
		assertEquals("基金申购已提交！", FundScreens.order(trade, R.string.ft_shengou, FundShengouActivity.class, "110011", "1500"));
		FundWithdrawActivity list = FundScreens.open(trade, R.string.ft_chedan, FundWithdrawActivity.class);
		JDataSet ds = TestUtil.rows(list);
		assertTrue(ds.m_rows > 1);
		// The 1500.00 amount picks out this order's row among the other applications; TestUtil.row
		// matches it in the balance column.
		int row = TestUtil.row(ds, "balance", "1500.00");
		// The entrust number is read from the row's cells, so the cancel message and the later
		// 当日申请 lookup can be tied to this order.
		String no = ds.m_records[row][ds.getIndexByName("entrust_no")];
		FundItemActivity item = FundScreens.click(list, row);
		// The cancel shortcut's view id is the id of its label string, the same convention
		// FundScreens.open relies on.
		item.findViewById(R.string.mt_JJKuaiChe).performClick();
		assertEquals("基金撤单成功！委托" + no + "已撤单", FundScreens.confirm());
		// BigDecimal.equals also compares scale, so the restored balance must come back with the
		// same scale as the one read before.
		assertEquals(before, FundScreens.money("current_balance"));
		// 当日申请 shows it cancelled
		FundTodayApplyActivity today = FundScreens.open(trade, R.string.ft_dangrishenqingchaxun, FundTodayApplyActivity.class);
		row = TestUtil.row(TestUtil.rows(today), "entrust_no", no);
		// The rendered row view is checked rather than the data set, so the status text the user
		// sees must carry the cancelled mark.
		assertTrue(TestUtil.text(today.getListAdapter().getView(row, null, today.getListView())).contains("已撤"));
	}

	@Test
	public void openingAFundAccountOncePerCompany() throws Exception {
		StockTradeActivity trade = FundScreens.login();
		FundOpenAccountActivity open = FundScreens.open(trade, R.string.ft_kaihu, FundOpenAccountActivity.class);
		Spinner companies = (Spinner) open.findViewById(R.id.register_department_spinner);
		EditText name = (EditText) open.findViewById(R.id.client_number_et);
		// The company list and the prefilled client name both arrive asynchronously. Waiting up to
		// 30 seconds for both avoids reading an empty adapter or field.
		assertTrue(TestUtil.waitFor(() -> companies.getAdapter() != null && name.length() > 0, 30000));
		assertEquals("赵六", name.getText().toString());
		assertEquals("富国基金", companies.getAdapter().getItem(2));
		// Item 2 is chosen; after opening, its company code shows up as "03" in the fund account
		// list.
		companies.setSelection(2);
		assertEquals("基金开户成功", FundScreens.dialogAfter(() -> open.findViewById(R.id.fund_ok_button).performClick()));
		JDataSet ds = TestUtil.rows(FundScreens.open(trade, R.string.ft_zhanghu, FundUsersActivity.class));
		// The account is looked up by column names for company code 03, so the check does not
		// depend on row order.
		assertEquals("F03100014", ds.m_records[TestUtil.row(ds, "fund_company", "03")][ds.getIndexByName("stock_account")]);

		// The same screen is reused with item 0, where an account already exists, and the server
		// refuses a second opening.
		companies.setSelection(0);
		assertEquals("您已在华夏基金开户", FundScreens.dialogAfter(() -> open.findViewById(R.id.fund_ok_button).performClick()));
	}

	@Test
	public void riskQuestionnaireGivesTheLevelOfTheScore() throws Exception {
		FundFengxianActivity risk = FundScreens.open(FundScreens.login(), R.string.ft_fengxian, FundFengxianActivity.class);
		LinearLayout table = (LinearLayout) risk.findViewById(R.id.fengxianlayout);
		// three questions and the submit button
		assertTrue(TestUtil.waitFor(() -> table.getChildCount() == 4, 30000));
		assertEquals("1. 您的投资经验", TestUtil.text(table.getChildAt(0).findViewById(R.id.questiontext)));
		// A (1) + B (3) + C (5) = 9
		for (int i = 0; i < 3; i++)
			((Spinner) table.getChildAt(i).findViewById(R.id.answer_spinner)).setSelection(i);
		// the answer shows dark on the light page
		assertEquals(Color.BLACK, ((TextView) ((Spinner) table.getChildAt(0).findViewById(R.id.answer_spinner)).getSelectedView()).getCurrentTextColor());
		// The submit button is the fourth child of the question table, after the three question
		// rows; the score 9 gives the 稳健型 level in the reply.
		assertEquals("设置风险等级成功!您的风险等级为稳健型!", FundScreens.dialogAfter(() -> table.getChildAt(3).performClick()));
	}
}
