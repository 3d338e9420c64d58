/*
 * Trading tests run against the servers that server.Stubs starts, after each test logs in to
 * account 100005 and keeps the trade screen. Some tests drive the screens by typing, clicking and
 * confirming dialogs; others send requests straight through BusinessAPI by way of TradeLogin.ask.
 * Every test then checks its effect through the shares, money and deal helpers of
 * BuyStockActivityTest. Each test reads its starting holdings or cash before acting, so each check
 * compares a difference rather than a fixed balance.
 */
package com.wellebex.stockwinner.st;

import static com.wellebex.stockwinner.st.BuyStockActivityTest.deal;
import static com.wellebex.stockwinner.st.BuyStockActivityTest.money;
import static com.wellebex.stockwinner.st.BuyStockActivityTest.shares;
import static com.wellebex.stockwinner.st.Screens.open;
import static com.wellebex.stockwinner.st.Screens.openRow;
import static com.wellebex.stockwinner.st.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.StockTradeActivity;
import com.wellebex.stockwinner.TestUtil;
import com.wellebex.stockwinner.TradeLogin;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/** Market orders, today's orders and deals, warrant exercise and bond conversion on account 100005. */
@RunWith(RobolectricTestRunner.class)
public class STTradeTest {

	/**
	 * The screen that login returns; open() starts each trading function's screen from it.
	 */
	StockTradeActivity trade;

	@Before
	public void login() throws Exception {
		server.Stubs.start();
		trade = TradeLogin.login("100005", "555555");
	}

	/** A limit order sent as the buy screen sends it; returns its number. */
	static String order(String code, String price, String amount, String bs) {
		// Sets entrust_prop in the session's user info map to "0" before sending, so this request
		// goes as a plain limit order.
		Session.getUserInfoMap().put("entrust_prop", "0");
		Map<String, String> pm = new HashMap<String, String>();
		// The first digit of the code picks the exchange: 600028 and 601857 go as "1", a code such
		// as 000001 as "2". The same key then picks the stock account from the session's account
		// map.
		String exch = code.startsWith("6") ? "1" : "2";
		pm.put("exchange_type", exch);
		pm.put("stock_account", Session.getInstance().getStockAccountMap().get(exch));
		pm.put("stock_code", code);
		pm.put("entrust_price", price);
		pm.put("entrust_amount", amount);
		pm.put("entrust_bs", bs);
		// The order number is the entrust_no column of the reply's first record. The bs value "1"
		// is listed as 买入 and "2" as 卖出 in the orders test below.
		JDataSet ds = TradeLogin.ask(h -> BusinessAPI.entrustStock(pm, h, NetManager.ConnType.Trade));
		return ds.m_records[0][ds.getIndexByName("entrust_no")];
	}

	/** Presses the positive button of the latest dialog and returns the next one but the progress. */
	static AlertDialog confirm() {
		// The dialog is captured before the click and passed to resultDialog as the one to skip.
		// The wait therefore ends only on a newer dialog that is not the progress dialog.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return TestUtil.resultDialog(confirm);
	}

	static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void marketSellOfAHoldingPickedFromTheListFillsAtTheLatestPrice() {
		// Holding and cash are read before the sale, so the later checks can add or subtract this
		// sale alone.
		int held = Integer.parseInt(shares("600028"));
		BigDecimal cash = money("current_balance");
		MarketBuyStockActivity sell = open(trade, R.string.st_marketsell, MarketBuyStockActivity.class);
		sell.findViewById(R.id.button_xiala).performClick();
		// The holdings list sits in the dialog that button_xiala opens and fills later, hence the
		// wait for at least three rows.
		ListView holdings = Screens.find(TestUtil.resultDialog(null).getWindow().getDecorView(), ListView.class);
		assertTrue(TestUtil.waitFor(() -> holdings.getAdapter().getCount() >= 3, 30000));
		// Every row whose text contains 600028 is clicked, so if several match, the last one
		// decides the code.
		for (int i = 0; i < holdings.getAdapter().getCount(); i++)
			if (Screens.text(holdings.getAdapter().getView(i, null, holdings)).contains("600028"))
				holdings.performItemClick(holdings.getAdapter().getView(i, null, holdings), i, i);
		assertEquals("600028", ((EditText) sell.findViewById(R.id.code_name_et)).getText().toString());

		// Pressing OK before any amount is typed gives only the amountiserror toast.
		sell.findViewById(R.id.trade_ok_btn).performClick();
		assertEquals(sell.getString(R.string.amountiserror), ShadowToast.getTextOfLatestToast());

		((Spinner) sell.findViewById(R.id.entrustPropSpinner)).setSelection(1);
		// The condition never holds, so this simply runs the main looper for about 100 ms. That
		// lets the spinner's selection take effect before the amount is typed.
		TestUtil.waitFor(() -> false, 100);
		type(sell, R.id.amount_et, "1000");
		sell.findViewById(R.id.trade_ok_btn).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("委托方式：五档即时成交剩余撤销"));
		// The success message is "委托成功,委托编号：" followed by the number. substring(10) skips exactly
		// those ten characters (4 + 1 + 4 + 1), which leaves the order number.
		String done = shadowOf(confirm()).getMessage().toString();
		assertTrue(done, done.startsWith("委托成功,委托编号："));
		JDataSet orders = TradeLogin.ask(h -> BusinessAPI.queryCurEntrust(h, NetManager.ConnType.Trade));
		// The order is looked up by number in today's orders, and its entrust_prop must be the
		// market code U.
		assertEquals("U", TradeLogin.cell(orders, "entrust_no", done.substring(10), "entrust_prop"));
		// filled at once at the latest price: the deal's amount is paid in
		assertEquals(cash.add(new BigDecimal(deal(done.substring(10), "business_balance"))), money("current_balance"));
		// For example, a holding of 5000 leaves "4000". The screen's sellable amount updates on
		// its own, so it is waited for.
		String left = String.valueOf(held - 1000);
		assertEquals(left, shares("600028"));
		TextView enable = sell.findViewById(R.id.sell_buy_tv);
		assertTrue(TestUtil.waitFor(() -> left.equals(enable.getText().toString()), 30000));
	}

	/**
	 * Both orders are sent directly before the list screen opens, so the list's first load already
	 * contains them.
	 */
	@Test
	public void todaysOrdersOpenTheirDetailWhichCancelsAnOpenOne() {
		// below the day's lower limit (7.65 x 0.9 = 6.89) it stays open; at the lower limit (5.38 x 0.9) it fills
		String open = order("601857", "6.80", "200", "1");
		order("600028", "4.84", "100", "2");
		STTodayEntrustActivity list = open(trade, R.string.st_today_trade, STTodayEntrustActivity.class);
		String all = String.join("/", rows(list, 2));
		// The joined rows are passed as the failure message, so a failure shows the whole list.
		assertTrue(all, all.contains("中国石油|601857|6.80|200|买入|已报|") && all.contains("中国石化|600028|4.84|100|卖出|已成|"));
		STTEntrustItemActivity item = openRow(list, "601857|6.80|200|", STTEntrustItemActivity.class);
		assertTrue(String.join("", rows(item, 10)).startsWith("委托编号|" + open + "|"));
		// Cancelling from the detail screen needs the confirmation's positive button. The toast
		// names the cancelled order, and the detail screen finishes afterwards.
		item.findViewById(R.string.mt_KuaiChe).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestUtil.waitFor(() -> ShadowToast.showedToast("撤单成功，委托" + open + "已撤单"), 30000));
		assertTrue(item.isFinishing());
	}

	@Test
	public void todaysDealsOpenTheirDetail() {
		// at the day's upper limit (7.65 x 1.1) and lower limit (5.38 x 0.9): both fill at the latest price
		String no = order("601857", "8.42", "300", "1"), sold = order("600028", "4.84", "100", "2");
		STTodayDealActivity list = open(trade, R.string.st_today_deal, STTodayDealActivity.class);
		String all = String.join("/", rows(list, 2));
		// The list shows each deal's fill price, read back by order number with deal(), rather
		// than the price that was ordered.
		assertTrue(all, all.contains("中国石油|601857|" + deal(no, "business_price") + "|300|买入|")
				&& all.contains("中国石化|600028|" + deal(sold, "business_price") + "|100|卖出|"));
		String detail = String.join("", rows(openRow(list, "601857|" + deal(no, "business_price") + "|300|", STTodayDealItemActivity.class), 10));
		assertTrue(detail, detail.contains("委托编号|" + no + "|") && detail.contains("成交金额|" + deal(no, "business_balance") + "|"));
	}

	@Test
	public void warrantsExerciseIntoTheUnderlyingAtTheStrike() {
		QuanZhengActivity q = open(trade, R.string.st_quanzhengxingquan, QuanZhengActivity.class);
		// 600000 is not a warrant, so the screen refuses it with a toast before the real code is
		// typed.
		type(q, R.id.quanzheng_code_et, "600000");
		assertTrue(TestUtil.waitFor(() -> "该证券不能行权".equals(ShadowToast.getTextOfLatestToast()), 30000));

		int warrants = Integer.parseInt(shares("580990")), held = Integer.parseInt(shares("600028"));
		BigDecimal cash = money("current_balance");
		type(q, R.id.quanzheng_code_et, "580990");
		TextView enable = q.findViewById(R.id.amount_enable_value);
		// The sellable amount must show the whole warrant holding before the amount is typed.
		assertTrue(TestUtil.waitFor(() -> String.valueOf(warrants).equals(enable.getText().toString()), 30000));
		type(q, R.id.amount_et, "1000");
		q.findViewById(R.id.ok_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestUtil.waitFor(() -> "委托成功！".equals(ShadowToast.getTextOfLatestToast()), 30000));
		// 1000 warrants at a strike of 5.00 for one share each
		assertEquals(String.valueOf(warrants - 1000), shares("580990"));
		assertEquals(String.valueOf(held + 1000), shares("600028"));
		// 1000 × 5.00 = 5000.00. BigDecimal.equals also compares scale, so the expected value
		// keeps two decimals to match money().
		assertEquals(cash.subtract(new BigDecimal("5000.00")), money("current_balance"));
	}

	@Test
	public void bondsConvertIntoWholeSharesAndTheRestInCash() {
		// 10 × 100.00 = 1000.00 buys 1000.00 / 5.50 = 181.8 shares, truncated to 181. Those cost
		// 181 × 5.50 = 995.50, and 1000.00 − 995.50 = 4.50 comes back as cash.
		int bonds = Integer.parseInt(shares("110015")), held = Integer.parseInt(shares("600028"));
		BigDecimal cash = money("current_balance");
		BondToStockActivity b = open(trade, R.string.st_zzg, BondToStockActivity.class);
		type(b, R.id.bond_code_et, "110015");
		TextView enable = b.findViewById(R.id.sell_buy_tv);
		assertTrue(TestUtil.waitFor(() -> String.valueOf(bonds).equals(enable.getText().toString()), 30000));
		type(b, R.id.amount_et, "10");
		b.findViewById(R.id.ok_button).performClick();
		String done = shadowOf(confirm()).getMessage().toString();
		assertTrue(done, done.startsWith("委托成功,委托编号："));
		// 10 bonds of 100.00 at 5.50 a share: 181 shares and 4.50 back
		assertEquals(String.valueOf(bonds - 10), shares("110015"));
		assertEquals(String.valueOf(held + 181), shares("600028"));
		assertEquals(cash.add(new BigDecimal("4.50")), money("current_balance"));
	}

	@Test
	public void bondConversionWithTheTradeServerGoneClosesTheProgressAndShowsTheError() throws Exception {
		String bonds = shares("110015");
		BondToStockActivity b = open(trade, R.string.st_zzg, BondToStockActivity.class);
		type(b, R.id.bond_code_et, "110015");
		TextView enable = b.findViewById(R.id.sell_buy_tv);
		assertTrue(TestUtil.waitFor(() -> bonds.equals(enable.getText().toString()), 30000));
		type(b, R.id.amount_et, "10");
		// OK only opens the confirmation; the request goes out when its positive button is
		// pressed. That is after the address change, so it reaches the dead address.
		b.findViewById(R.id.ok_button).performClick();
		// the trade server goes away: nothing listens at its address any more
		NetManager.shutdownConn(NetManager.ConnType.Trade);
		NetManager.updateTradeAddress(b, TestUtil.deadAddress() + ":test", NetManager.ConnType.Trade);
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The helper waits for the connection-failure toast, then checks that the last
			// progress dialog shown has closed.
			assertTrue(TestUtil.failedWithProgressClosed("股票交易服务器连接失败"));
		} finally {
			// the configured trade server again, for the tests after this one
			NetManager.shutdownConn(NetManager.ConnType.Trade);
			String conf = TzyjConfig.getPropField(b, "stocktrade");
			// The configured address is the part of the stocktrade property after its first
			// underscore.
			NetManager.updateTradeAddress(b, conf.substring(conf.indexOf('_') + 1), NetManager.ConnType.Trade);
		}
	}
}
