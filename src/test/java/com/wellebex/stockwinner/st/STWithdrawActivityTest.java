/*
 * Places a buy that stays open, cancels it from the withdraw list and checks that the frozen cash
 * comes back. It reuses BuyStockActivityTest.buy and money, so enable_balance is read through the
 * same query before the order, after it and after the cancel.
 */
package com.wellebex.stockwinner.st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.StockTradeActivity;
import com.wellebex.stockwinner.TestUtil;
import com.wellebex.stockwinner.TradeLogin;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.widget.DataSetTableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class STWithdrawActivityTest {

	@Test
	public void cancellingAnOpenBuyGivesTheFrozenMoneyBack() throws Exception {
		StockTradeActivity trade = TradeLogin.login("100003", "333333");
		BigDecimal free = BuyStockActivityTest.money("enable_balance");
		// below the day's lower limit: the order stays open with 7000.00 frozen
		AlertDialog done = BuyStockActivityTest.buy(trade, "600000", "7.00", "1000");
		// The order number is the success message with its prefix removed.
		String no = shadowOf(done).getMessage().toString().replace("委托成功,委托编号：", "");
		// 7.00 × 1000 = 7000.00 must be frozen out of enable_balance while the order is open.
		assertEquals(free.subtract(new BigDecimal("7000.00")), BuyStockActivityTest.money("enable_balance"));

		trade.findViewById(R.string.st_withdraw).performClick();
		STWithdrawActivity list = Robolectric.buildActivity(STWithdrawActivity.class, TradeLogin.started(trade))
				.setup().get();
		assertTrue(TestUtil.waitFor(() -> list.getListAdapter() != null, 30000));
		// The loop has no end test and stops only on a match. Each row view carries the whole
		// dataset, so that row's record is read at index row.
		for (int row = 0;; row++) {
			DataSetTableView item = (DataSetTableView) list.getListAdapter().getView(row, null, list.getListView());
			JDataSet ds = item.getJDataSet();
			if (no.equals(ds.m_records[row][ds.getIndexByName("entrust_no")])) {
				item.findViewById(R.id.withdrawbt).performClick();
				break;
			}
		}
		// The adapter is kept before confirming, so the wait below can tell when the list has been
		// replaced by its new reply.
		android.widget.ListAdapter shown = list.getListAdapter();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestUtil.waitFor(() -> ShadowToast.showedToast("撤单成功，委托" + no + "已撤单"), 30000));
		// the list asks again; its reply would go to a newer request's handler
		assertTrue(TestUtil.waitFor(() -> list.getListAdapter() != shown, 30000));
		// After the cancel, enable_balance must be back at its value from before the order.
		assertEquals(free, BuyStockActivityTest.money("enable_balance"));
	}
}
