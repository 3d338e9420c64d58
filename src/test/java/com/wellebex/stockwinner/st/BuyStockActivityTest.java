/*
 * Drives the limit-buy and market-buy screens against a logged-in trade session, checking each
 * against what BusinessAPI queries report afterwards. The static helpers are shared with other
 * test classes. buy walks from the trade hub through the buy screen and its confirm dialog. money,
 * shares and deal read the money, holdings and today's-deals replies through TradeLogin.ask and
 * TradeLogin.cell. typed opens a trade screen and types a code, then compares the book and chart
 * the screen shows (read by shown) with a fresh realtime reply built into the same shape by
 * quoted. Every test logs in first, because all these queries run on the session that login
 * leaves.
 */
package com.wellebex.stockwinner.st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.StockTradeActivity;
import com.wellebex.stockwinner.TestUtil;
import com.wellebex.stockwinner.TradeLogin;
import com.wellebex.stockwinner.TradeSteps;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.widget.Stock;
import com.wellebex.stockwinner.widget.TradeFenshiView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BuyStockActivityTest {

	/** Opens 委托买入 from the trade screen and confirms a limit buy; returns the dialog after it. */
	static AlertDialog buy(StockTradeActivity trade, String code, String price, String amount) {
		// The click only records the intent that would start the buy screen. The screen is then
		// built here from the intent that TradeLogin.started returns.
		trade.findViewById(R.string.st_stockbuy).performClick();
		Intent next = TradeLogin.started(trade);
		BuyStockActivity buy = Robolectric.buildActivity(BuyStockActivity.class, next).setup().get();
		((EditText) buy.findViewById(R.id.code_name_et)).setText(code);
		((EditText) buy.findViewById(R.id.price_et)).setText(price);
		((EditText) buy.findViewById(R.id.amount_et)).setText(amount);
		buy.findViewById(R.id.trade_ok_btn).performClick();
		// The trade button raises a confirm dialog first. Its positive button sends the order, and
		// TestUtil.resultDialog(confirm) hands back the dialog that comes after it.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return TestUtil.resultDialog(confirm);
	}

	static BigDecimal money(String column) {
		// The row whose money_type is "0" is used. The cell is kept as a BigDecimal, and
		// BigDecimal.equals also compares scale, so callers compare it with sums that have the
		// same two decimals.
		JDataSet ds = TradeLogin.ask(h -> BusinessAPI.queryMoney(h, NetManager.ConnType.Trade));
		return new BigDecimal(TradeLogin.cell(ds, "money_type", "0", column));
	}

	static String shares(String code) {
		JDataSet ds = TradeLogin.ask(h -> BusinessAPI.querySTStocks(null, h, NetManager.ConnType.Trade));
		// A code with no holding row gives null, which becomes "0" so callers can parse it and add
		// to it.
		String n = TradeLogin.cell(ds, "stock_code", code, "current_amount");
		return n == null ? "0" : n;
	}

	/** A column of today's deal of the order, as the trade stand-in filled it. */
	static String deal(String entrustNo, String column) {
		// Finds the deal by the order number, which callers cut out of the success message.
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
		// The order number follows the full-width colon of the success message. The deal's
		// business_balance is what was paid, so the balance must fall by exactly that and the
		// holding must grow by the 1000 bought.
		String msg = shadowOf(done).getMessage().toString();
		assertTrue(msg, msg.startsWith("委托成功,委托编号："));
		String paid = deal(msg.substring(msg.indexOf('：') + 1).trim(), "business_balance");
		assertEquals(before.subtract(new BigDecimal(paid)), money("current_balance"));
		assertEquals(String.valueOf(held + 1000), shares("600000"));
	}

	/** A lone "." typed as the price: the price buttons leave it as it is. */
	@Test
	public void priceButtonsLeaveALonePointAsItIs() throws Exception {
		StockTradeActivity trade = TradeLogin.login("100003", "333333");
		trade.findViewById(R.string.st_stockbuy).performClick();
		BuyStockActivity buy = Robolectric.buildActivity(BuyStockActivity.class, TradeLogin.started(trade)).setup().get();
		EditText price = (EditText) buy.findViewById(R.id.price_et);
		price.setText(".");
		// Both price buttons are pressed once. A lone point is not a number, and the text must
		// still be exactly "." afterwards.
		buy.findViewById(R.id.ImageButton01).performClick();
		buy.findViewById(R.id.ImageButton02).performClick();
		assertEquals(".", price.getText().toString());
	}

	/** The five-level book and the chart's latest price and name as the screen shows them. */
	static String shown(Activity a) throws Exception {
		// Reads buy1..buy5 and then sell1..sell5, each as price and amount. It then appends the
		// chart's first mTopValue and its mStockName, so the string has the same order and shape
		// as the one quoted builds.
		String s = "";
		for (String side : new String[] { "buy", "sell" })
			for (int i = 1; i <= 5; i++)
				s += text(a, side + i + "_price_tv") + " " + text(a, side + i + "_amount_tv") + " ";
		TradeFenshiView chart = (TradeFenshiView) a.findViewById(R.id.fenshi_view);
		return s + ((double[]) field(chart, "mTopValue"))[0] + " " + field(chart, "mStockName");
	}

	static String text(Activity a, String id) throws Exception {
		// The id is looked up by name on R.id, so a wrong name throws NoSuchFieldException instead
		// of giving a null view.
		return ((TextView) a.findViewById(R.id.class.getField(id).getInt(null))).getText().toString();
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField sees only fields declared on the object's own class, not inherited
		// ones; setAccessible lets a private field be read.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The same from a realtime (513) request to the quote stand-in now. */
	static String quoted(String code) throws Exception {
		// A one-element array lets the handler, which runs on the main looper, pass the reply body
		// back to this method. waitFor polls for up to 10 seconds and the assert fails if nothing
		// came.
		final byte[][] body = new byte[1][];
		BusinessAPI.getRealTimeData(new CodeInfo[] { QuoteConfig.getCodeInfo(RuntimeEnvironment.getApplication(), code) },
				new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						body[0] = ((ResultDataStruct) msg.obj).m_DataModel;
					}
				});
		assertTrue(TestUtil.waitFor(() -> body[0] != null, 10000));
		// Only the first parsed Stock is used. Its Buy/Sell PriceN and CountN fields are read by
		// name in the same buy-then-sell, 1-to-5 order as in shown, so the two strings compare
		// directly.
		Stock st = Public.parseStockData(RuntimeEnvironment.getApplication(), body[0], null).get(0);
		String s = "";
		for (String side : new String[] { "Buy", "Sell" })
			for (int i = 1; i <= 5; i++)
				s += Stock.class.getField("m_l" + side + "Price" + i).get(st) + " " + Stock.class.getField("m_l" + side + "Count" + i).get(st) + " ";
		return s + st.mLastPrice + " " + st.getCodeInfo().getCodeName();
	}

	/** Types the code into a trade screen the trade hub opens and waits for its quote and amount. */
	static Activity typed(StockTradeActivity trade, int button, Class<? extends Activity> c, String code) throws Exception {
		// The realtime reply is taken before the screen opens and again after the screen has
		// drawn. The screen's book may match either one if prices moved in between.
		String before = quoted(code);
		Activity a = Screens.open(trade, button, c);
		((EditText) a.findViewById(R.id.code_name_et)).setText(code);
		TextView can = (TextView) a.findViewById(R.id.sell_buy_tv);
		// The screen fills sell_buy_tv only after its requests are answered, so the book is read
		// after that text appears.
		assertTrue(TestUtil.waitFor(() -> can.getText().length() > 0, 10000));
		// the book comes from the trend reply: the realtime of the same minute, before or after it
		String shown = shown(a);
		assertTrue(shown, shown.equals(before) || shown.equals(quoted(code)));
		return a;
	}

	/** What the trade stand-in allows to buy at the price (301), as the screen shows it. */
	static String buyable(String code, String price) {
		Map<String, String> pm = new HashMap<String, String>();
		// Codes starting with 6 get exchange type "1" and all others get "2". The same key picks
		// the stock account from the session's account map.
		String exch = code.startsWith("6") ? "1" : "2";
		pm.put("exchange_type", exch);
		pm.put("stock_account", Session.getInstance().getStockAccountMap().get(exch));
		pm.put("stock_code", code);
		pm.put("entrust_price", price);
		pm.put("entrust_bs", "1");
		JDataSet ds = TradeLogin.ask(h -> BusinessAPI.getBuyEnableAmount(pm, h, NetManager.ConnType.Trade));
		// enable_amount is parsed as a double and cut to an int, so a reply of "1000.0" compares
		// as "1000" with the screen's text.
		return String.valueOf((int) Double.parseDouble(ds.m_records[0][ds.getIndexByName("enable_amount")]));
	}

	@Test
	public void typedCodeFillsTheBookTheChartAndWhatCanBeBoughtAtTheBestAsk() throws Exception {
		// Splash keeps the quote init: the code table the code field looks a typed code up in
		TradeSteps.start();
		StockTradeActivity trade = TradeLogin.login("100003", "333333");
		Activity buy = typed(trade, R.string.st_stockbuy, BuyStockActivity.class, "600000");
		// The price field must be filled with the best ask, and the amount shown must equal a
		// request made at that exact price.
		String price = text(buy, "price_et");
		assertEquals(text(buy, "sell1_price_tv"), price);
		assertEquals(buyable("600000", price), text(buy, "sell_buy_tv"));
	}

	@Test
	public void marketBuyOfAShenzhenCodeOffersItsPriceTypesAndWhatTheUpLimitBuys() throws Exception {
		TradeSteps.start();
		StockTradeActivity trade = TradeLogin.login("100003", "333333");
		Activity buy = typed(trade, R.string.st_marketbuy, MarketBuyStockActivity.class, "000001");
		// The market-buy screen must offer five price types, and TzyjConfig.PROP_Q must come
		// first.
		android.widget.SpinnerAdapter types = ((Spinner) buy.findViewById(R.id.entrustPropSpinner)).getAdapter();
		assertEquals(5, types.getCount());
		assertEquals(TzyjConfig.PROP_Q, types.getItem(0));
		// The up-limit string goes through Float and back to text, so for example "11.20" is sent
		// as "11.2".
		String upLimit = String.valueOf(Float.valueOf(QuoteConfig.getCodeInfo(buy, "000001").getUpLimitStr()));
		assertEquals(buyable("000001", upLimit), text(buy, "sell_buy_tv"));
	}
}
