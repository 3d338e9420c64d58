package com.wellebex.stockwinner.st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.StockTradeActivity;
import com.wellebex.stockwinner.TestUtil;
import com.wellebex.stockwinner.TradeLogin;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class BuyStockActivityTest {

	/** Opens 委托买入 from the trade screen and confirms a limit buy; returns the dialog after it. */
	static AlertDialog buy(StockTradeActivity trade, String code, String price, String amount) {
		trade.findViewById(R.string.st_stockbuy).performClick();
		Intent next = TradeLogin.started(trade);
		BuyStockActivity buy = Robolectric.buildActivity(BuyStockActivity.class, next).setup().get();
		((EditText) buy.findViewById(R.id.code_name_et)).setText(code);
		((EditText) buy.findViewById(R.id.price_et)).setText(price);
		((EditText) buy.findViewById(R.id.amount_et)).setText(amount);
		buy.findViewById(R.id.trade_ok_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return TestUtil.resultDialog(confirm);
	}

	static BigDecimal money(String column) {
		JDataSet ds = TradeLogin.ask(h -> BusinessAPI.queryMoney(h, NetManager.ConnType.Trade));
		return new BigDecimal(TradeLogin.cell(ds, "money_type", "0", column));
	}

	static String shares(String code) {
		JDataSet ds = TradeLogin.ask(h -> BusinessAPI.querySTStocks(null, h, NetManager.ConnType.Trade));
		String n = TradeLogin.cell(ds, "stock_code", code, "current_amount");
		return n == null ? "0" : n;
	}

	/** A column of today's deal of the order, as the trade stand-in filled it. */
	static String deal(String entrustNo, String column) {
		JDataSet ds = TradeLogin.ask(h -> BusinessAPI.queryCurBargain(h, NetManager.ConnType.Trade));
		return TradeLogin.cell(ds, "entrust_no", entrustNo, column);
	}

	@Test
	public void limitBuyAtOrAboveThePriceFillsAndMovesMoneyAndShares() throws Exception {
		StockTradeActivity trade = TradeLogin.login("100003", "333333");
		BigDecimal before = money("current_balance");
		int held = Integer.parseInt(shares("600000"));
		// at the day's upper limit (10.25 x 1.1), so it fills at once at the quote stand-in's price
		AlertDialog done = buy(trade, "600000", "11.28", "1000");
		String msg = shadowOf(done).getMessage().toString();
		assertTrue(msg, msg.startsWith("委托成功,委托编号："));
		String paid = deal(msg.substring(msg.indexOf('：') + 1).trim(), "business_balance");
		assertEquals(before.subtract(new BigDecimal(paid)), money("current_balance"));
		assertEquals(String.valueOf(held + 1000), shares("600000"));
	}
}
