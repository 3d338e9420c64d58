/*
 * Exercises the screens that move money between bank and securities, and holds the helpers other
 * bank tests import. next builds the activity the last intent started, bankPage opens the bank
 * menu and one of its pages, pick selects bank and currency by text once the spinners have loaded,
 * submit fills the form and presses confirm, and answer with shown returns the alert dialog that
 * answers. The tests compare the cash balance before and after each transfer and check that the
 * screen closes for an account without banks.
 */
package com.wellebex.stockwinner.st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.StockTradeActivity;
import com.wellebex.stockwinner.TestUtil;
import com.wellebex.stockwinner.TradeLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class BankSecuritiesActivityTest {

	/** Builds the screen the activity started. */
	public static Activity next(Activity from) throws Exception {
		Intent i = TradeLogin.started(from);
		// The class comes from the intent's component and is built with that same intent, so its
		// extras reach the activity; setup runs it through to resumed.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
				.setup().get();
	}

	/** Opens the trade screen's bank page (menu 银证转账) and presses one of its buttons. */
	static Activity bankPage(StockTradeActivity trade, int button) throws Exception {
		// The menu item is found by a string resource id used as its view id.
		trade.findViewById(R.string.mt_YinZheng).performClick();
		trade.findViewById(button).performClick();
		return next(trade);
	}

	/** Picks bank and currency by their texts once the 452 banks have filled the bank spinner. */
	public static void pick(Activity a, String bank, String currency) {
		Spinner banks = (Spinner) a.findViewById(R.id.bankTypeSpinner);
		Spinner money = (Spinner) a.findViewById(R.id.moneytypespinner);
		// the three default currencies until the first bank's own are in
		assertTrue(TestUtil.waitFor(() -> money.getCount() < 3, 30000));
		// A bank change is detected by the currency adapter being replaced, so the current one is
		// kept for comparison.
		Object shown = money.getAdapter();
		int i = index(banks, bank);
		// If the bank is already selected, no reload of the currencies is waited for.
		if (i != banks.getSelectedItemPosition()) {
			banks.setSelection(i, false);
			assertTrue(TestUtil.waitFor(() -> money.getAdapter() != shown, 30000));
		}
		money.setSelection(index(money, currency), false);
	}

	static int index(Spinner s, String text) {
		for (int i = 0; i < s.getCount(); i++)
			if (text.equals(s.getItemAtPosition(i).toString()))
				return i;
		// A missing text fails the test with that text.
		throw new AssertionError(text);
	}

	/** Types the passwords and amount, presses 确定 and returns the text of the dialog that answers. */
	public static String submit(Activity a, String bankPwd, String fundPwd, String amount) {
		((EditText) a.findViewById(R.id.bankpwd)).setText(bankPwd);
		((EditText) a.findViewById(R.id.securitiespwd)).setText(fundPwd);
		EditText balance = (EditText) a.findViewById(R.id.balance);
		// Hidden rows make isShown false, so balance-query screens can pass null as the amount.
		if (balance.isShown())
			balance.setText(amount);
		a.findViewById(R.id.submit_ok_button).performClick();
		return answer(a);
	}

	/** Waits for the dialog that answers the last action, closes it and returns its text. */
	public static String answer(Activity a) {
		assertTrue(TestUtil.waitFor(() -> shown() != null, 30000));
		AlertDialog d = shown();
		// Dismissing it makes shown return null until the next dialog appears, so the next answer
		// call waits for a fresh one.
		d.dismiss();
		// dialog 3 is made once; Robolectric shows it again without onPrepareDialog, which sets its text
		return d == shadowOf(a).getDialogById(3) ? ((AbstractActivity) a).getWaringDialogMessage()
				: shadowOf(d).getMessage().toString();
	}

	static AlertDialog shown() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A ProgressDialog shown while a request runs is not taken as the answer.
		return d != null && d.isShowing() && !(d instanceof ProgressDialog) ? d : null;
	}

	@Test
	public void transfersBothWaysMoveTheMoneyAndRefuseWrongInput() throws Exception {
		StockTradeActivity trade = TradeLogin.login("100013", "131313");
		BigDecimal before = BuyStockActivityTest.money("current_balance");
		Activity in = bankPage(trade, R.string.st_banktostock);
		assertEquals("银行转证券", ((android.widget.TextView) in.findViewById(R.id.title_text)).getText().toString());
		pick(in, "招商银行", "人民币");
		assertEquals(View.GONE, in.findViewById(R.id.securitiespwdRow).getVisibility());
		// Refusals come in this order: empty bank password, an amount with three decimals, a wrong
		// bank password, an amount above the bank balance; only then does a transfer succeed.
		assertEquals("请输入银行密码！", submit(in, "", "", "1000"));
		assertEquals("转账金额不能超过2位小数点", submit(in, "666666", "", "1000.005"));
		assertEquals("银行密码错误", submit(in, "111111", "", "1000"));
		assertEquals("银行余额不足", submit(in, "666666", "", "30000.01"));
		String ok = submit(in, "666666", "", "1000.50");
		assertTrue(ok, ok.startsWith("转账成功，流水号："));
		// Cash grows by exactly the 1000.50 moved in.
		assertEquals(before.add(new BigDecimal("1000.50")), BuyStockActivityTest.money("current_balance"));

		// its menu opens the other direction
		in.findViewById(R.string.mt_ZhengZhuanYin).performClick();
		Activity out = next(in);
		assertEquals("证券转银行", ((android.widget.TextView) out.findViewById(R.id.title_text)).getText().toString());
		pick(out, "招商银行", "人民币");
		assertEquals(View.GONE, out.findViewById(R.id.bankpwdRow).getVisibility());
		// The login password 131313 is refused as fund password; 313131, the one transfer uses, is
		// accepted.
		assertEquals("资金密码错误", submit(out, "", "131313", "400"));
		assertEquals("可取资金不足", submit(out, "", "313131", "99999999"));
		assertTrue(submit(out, "", "313131", "400").startsWith("转账成功"));
		// before + 1000.50 - 400 = before + 600.50.
		assertEquals(before.add(new BigDecimal("600.50")), BuyStockActivityTest.money("current_balance"));
	}

	@Test
	public void anAccountWithoutBanksIsToldSoAndTheScreenCloses() throws Exception {
		// Account 100003 has no bank, so the page answers with a dialog instead of loading banks.
		Activity in = bankPage(TradeLogin.login("100003", "333333"), R.string.st_stocktobank);
		assertTrue(TestUtil.waitFor(() -> shown() != null, 30000));
		assertEquals("您没有银证转账相关银行！请确认", shadowOf(shown()).getMessage().toString());
		// Its negative button closes the page, which the wait below sees as isFinishing.
		shown().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(TestUtil.waitFor(in::isFinishing, 30000));
	}
}
