/*
 * Checks the bank balance query screen opened from the bank page: once a bank and a currency are
 * picked it hides the amount and fund password rows and answers each submit with a dialog. An
 * empty bank password is refused before sending, a wrong one gets the server's error text, and the
 * accepted one shows the bank-side balance.
 */
package com.wellebex.stockwinner.st;

import static com.wellebex.stockwinner.st.BankSecuritiesActivityTest.pick;
import static com.wellebex.stockwinner.st.BankSecuritiesActivityTest.submit;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.TradeLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BankPostBalanceActivityTest {

	@Test
	public void showsTheBankSideBalanceOfTheChosenBank() throws Exception {
		Activity a = BankSecuritiesActivityTest.bankPage(TradeLogin.login("100013", "131313"), R.string.st_bankbalance);
		pick(a, "工商银行", "人民币");
		assertEquals(View.GONE, a.findViewById(R.id.balanceRow).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.securitiespwdRow).getVisibility());
		// The amount is null because the balance row is hidden and submit types into it only when
		// it is shown.
		assertEquals("请输入银行密码！", submit(a, "", "", null));
		assertEquals("银行密码错误", submit(a, "666666", "", null));
		assertEquals("银行余额为：80000.00", submit(a, "888888", "", null));
	}
}
