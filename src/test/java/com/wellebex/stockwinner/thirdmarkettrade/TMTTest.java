/*
 * Robolectric tests of third-market (三板) trading on account 100017. Before each test,
 * openThirdMarketPage logs in from the home screen and opens the 三板交易 page of the trade hub.
 * open() presses one of the hub's buttons and returns the screen that button starts. The tests
 * fill fields with type, place orders with order, and then check the effects directly on the
 * server through quotes, held and enable, which go through TradeLogin.ask and not through the
 * screens. The static text and row helpers are also used by other tests.
 */
package com.wellebex.stockwinner.thirdmarkettrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.StockTradeActivity;
import com.wellebex.stockwinner.TestUtil;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.TradeLogin;
import com.wellebex.stockwinner.TradeSteps;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.st.STWithdrawItemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/** Third-market trading on account 100017, from the trade hub's 三板交易 page. */
@RunWith(RobolectricTestRunner.class)
public class TMTTest {

	/**
	 * Set by openThirdMarketPage; open() relies on it, so it works only after that setup has run.
	 */
	StockTradeActivity hub;

	@Before
	public void openThirdMarketPage() {
		Activity home = TradeSteps.start();
		Tools.startShoutCut(home, 12);
		hub = TradeSteps.next(TradeSteps.login(home, "股票", "100017", "171717"), StockTradeActivity.class);
		hub.findViewById(R.string.mt_SanBanJiaoYi).performClick();
	}

	<T extends Activity> T open(int button, Class<T> c) {
		hub.findViewById(button).performClick();
		return TradeSteps.next(hub, c);
	}

	/**
	 * setText fires the field's text watchers. This lets typing an agreement number fill in the
	 * rest of the form.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * A TextView (EditTexts and Buttons included) gives its text plus "|". A group joins its
	 * visible children in order, and any other view gives "". For example, a row holding 中科软 and
	 * 430002 reads "中科软|430002|".
	 */
	public static String text(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		// The instanceof test sits in the loop condition, so a view that is not a group
		// contributes nothing. Children that are GONE or INVISIBLE are skipped along with all
		// their descendants.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (((ViewGroup) v).getChildAt(i).getVisibility() == View.VISIBLE)
				b.append(text(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/** The list's row that shows the text, waiting for it. */
	public static View row(AbstractListActivity a, String shown) {
		// A one-element array lets the lambda store the view it builds; after a match, it holds
		// the matching row.
		View[] found = new View[1];
		assertTrue(shown, TestUtil.waitFor(() -> {
			// The adapter is null until the list has loaded, so the wait keeps polling for up to
			// 10 s. If no row matches by then, the assertion fails with the text as its message.
			for (int i = 0; a.getListAdapter() != null && i < a.getListAdapter().getCount(); i++)
				if (text(found[0] = a.getListAdapter().getView(i, null, a.getListView())).contains(shown))
					return true;
			return false;
		}, 10000));
		// The view is built by the adapter and is not attached to the list. Clicking it, or a
		// button inside it, only reaches listeners that the adapter set on that view.
		return found[0];
	}

	/** Presses OK, then the confirm dialog's OK, and waits for the toast. */
	static void order(Activity a, String toast) {
		a.findViewById(R.id.trade_ok_btn).performClick();
		// The latest alert dialog is the confirmation that OK has just opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(toast, TestUtil.waitFor(() -> ShadowToast.showedToast(toast), 30000));
	}

	/**
	 * Exchange type "9" is the same one that the orders and stock account lookup below use for
	 * this market.
	 */
	static JDataSet quotes() {
		HashMap<String, String> pm = new HashMap<String, String>();
		pm.put("exchange_type", "9");
		return TradeLogin.ask(h -> BusinessAPI.queryThirdMarket(pm, h));
	}

	static String held(String code) {
		JDataSet ds = TradeLogin.ask(h -> BusinessAPI.querySTStocks(null, h, NetManager.ConnType.Trade));
		String n = TradeLogin.cell(ds, "stock_code", code, "current_amount");
		// A code that is not held gives "0", so callers can always parse the result.
		return n == null ? "0" : n;
	}

	static BigDecimal enable() {
		JDataSet ds = TradeLogin.ask(h -> BusinessAPI.queryMoney(h, NetManager.ConnType.Trade));
		// Available funds from the row with money_type "0". The BigDecimal keeps the server's
		// scale, so values compared with it need the same number of decimals.
		return new BigDecimal(TradeLogin.cell(ds, "money_type", "0", "enable_balance"));
	}

	@Test
	public void intentionBuyAndLimitSellStandAsAgreementQuotes() {
		BigDecimal free = enable();
		TMTBuySellActivity buy = open(R.string.tmt_intentionpurchase, TMTBuySellActivity.class);
		type(buy, R.id.tmt_stock_code_et, "430002");
		assertEquals("中科软", ((TextView) buy.findViewById(R.id.tmt_stock_name_et)).getText().toString());
		buy.findViewById(R.id.trade_ok_btn).performClick();
		// With no price, OK shows only the priceisnull toast, and no order is sent.
		assertEquals(buy.getString(R.string.priceisnull), ShadowToast.getTextOfLatestToast());
		type(buy, R.id.price_et, "8.30");
		type(buy, R.id.amount_et, "2000");
		order(buy, "委托交易成功！");
		// The buy takes price × amount from the available funds: 8.30 × 2000 = 16600.00.
		assertEquals(free.subtract(new BigDecimal("16600.00")), enable());

		TMTBuySellActivity sell = open(R.string.tmt_pricedtosell, TMTBuySellActivity.class);
		type(sell, R.id.tmt_stock_code_et, "430003");
		type(sell, R.id.price_et, "5.30");
		type(sell, R.id.amount_et, "1000");
		order(sell, "委托交易成功！");

		TMTAgreementQuotesQueryActivity list = open(R.string.tmt_agreementquotesquery, TMTAgreementQuotesQueryActivity.class);
		// Each row is found by its price (shown with three decimals) and its amount, then checked
		// for name, code and buy/sell kind.
		assertTrue(text(row(list, "8.300|2000|")).startsWith("中科软|430002|8.300|2000|意向买入|1000"));
		assertTrue(text(row(list, "5.300|1000|")).startsWith("北京时代|430003|5.300|1000|定价卖出|1000"));
		// Quote 30000004 from seat 50003 exists before this test runs.
		assertTrue(text(row(list, "30000004")).contains("原子高科|430005|12.500|800|意向卖出|30000004|50003|"));
	}

	@Test
	public void thePriceStepButtonsLeaveABarePointAsTyped() {
		TMTBuySellActivity buy = open(R.string.tmt_intentionpurchase, TMTBuySellActivity.class);
		type(buy, R.id.price_et, ".");
		// With only "." in the field, neither step button may change the price.
		buy.findViewById(R.id.ImageButton01).performClick();
		buy.findViewById(R.id.ImageButton02).performClick();
		assertEquals(".", ((EditText) buy.findViewById(R.id.price_et)).getText().toString());
	}

	@Test
	public void confirmingAQuoteFromItsDetailTradesAtItsPrice() {
		String before = held("430002");
		TMTAgreementQuotesQueryActivity list = open(R.string.tmt_agreementquotesquery, TMTAgreementQuotesQueryActivity.class);
		// Opens the detail of the quote with agreement number 30000001.
		row(list, "30000001").performClick();
		TMTXyhqcxItemActivity item = TradeSteps.next(list, TMTXyhqcxItemActivity.class);
		// The quote is a 定价卖出 of 1000 at 8.50 from seat 50001, so confirming it buys those 1000
		// shares.
		assertTrue(text(item.getWindow().getDecorView()).contains("买卖类别：|定价卖出|申报价格：|8.50|申报数量：|1000|席位代码：|50001|"));
		item.findViewById(R.id.confirmtradebtn).performClick();
		TMTConfirmBuySellActivity confirm = TradeSteps.next(item, TMTConfirmBuySellActivity.class);
		assertEquals("确认申购", confirm.getCustomeTitle());
		order(confirm, "委托交易成功！");
		assertTrue(confirm.isFinishing());
		assertEquals(Integer.parseInt(before) + 1000, Integer.parseInt(held("430002")));
		// Once traded, the quote is gone from the quote list: no row has yxzdydh 30000001.
		assertEquals(null, TradeLogin.cell(quotes(), "yxzdydh", "30000001", "yxzqdm"));
	}

	@Test
	public void aConfirmedSellNeedsTheAgreementNumberOfABuyQuote() {
		int before = Integer.parseInt(held("430003"));
		TMTConfirmBuySellActivity confirm = open(R.string.tmt_confirmtosell, TMTConfirmBuySellActivity.class);
		type(confirm, R.id.agreement_no_et, "39999999");
		type(confirm, R.id.seat_no_et, "50001");
		type(confirm, R.id.tmt_stock_code_et, "430003");
		type(confirm, R.id.price_et, "5.20");
		type(confirm, R.id.amount_et, "1000");
		// An agreement number without a tradable quote is refused with this message, and the
		// holding stays the same.
		order(confirm, "约定号39999999没有可成交的协议行情");
		assertEquals(before, Integer.parseInt(held("430003")));

		// The amount is cleared first, so the wait below proves that the 1000 came from the
		// quote's terms and not from the earlier input.
		type(confirm, R.id.amount_et, "");
		type(confirm, R.id.agreement_no_et, "30000003"); // the quote's terms fill in
		assertTrue(TestUtil.waitFor(() -> "1000".equals(((EditText) confirm.findViewById(R.id.amount_et)).getText().toString()), 30000));
		order(confirm, "委托交易成功！");
		assertEquals(before - 1000, Integer.parseInt(held("430003")));
	}

	@Test
	public void theOrderQueryShowsTodaysOrdersAndCancelsThem() {
		BigDecimal free = enable();
		// Entrust numbers from the two responses: index 0 is the 430005 order and index 1 is the
		// 430002 order.
		String[] no = new String[2];
		for (int i = 0; i < 2; i++) {
			Map<String, String> pm = new HashMap<String, String>();
			pm.put("exchange_type", "9");
			pm.put("stock_account", Session.getInstance().getStockAccountMap().get("9"));
			pm.put("stock_code", i == 0 ? "430005" : "430002");
			pm.put("entrust_price", i == 0 ? "12.00" : "8.00");
			pm.put("entrust_amount", i == 0 ? "300" : "500");
			// The "b" order is the one the detail later shows as 定价委托.
			pm.put("entrust_prop", i == 0 ? "a" : "b");
			pm.put("entrust_bs", "1");
			JDataSet ds = TradeLogin.ask(h -> BusinessAPI.entrustIntentionOrPriceTrade(pm, h, NetManager.ConnType.Trade));
			no[i] = ds.m_records[0][ds.getIndexByName("entrust_no")];
		}
		TMTEntrustQueryActivity query = open(R.string.tmt_entrustquery, TMTEntrustQueryActivity.class);
		// Query rows show the price with three decimals, while the detail shows two (8.00).
		row(query, "430002|8.000|500|").performClick();
		STWithdrawItemActivity detail = TradeSteps.next(query, STWithdrawItemActivity.class);
		String shown = text(detail.getListView());
		assertTrue(shown, shown.startsWith("委托编号|" + no[1] + "|") && shown.contains("交易类别|三板|")
				&& shown.contains("委托类别|定价委托|委托价格|8.00|委托数量|500|成交数量|0|委托状态|已报|"));
		// The row's own withdraw button asks for confirmation; the toast then names the cancelled
		// entrust number.
		row(query, "430005|12.000|300|").findViewById(R.id.withdrawbt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestUtil.waitFor(() -> ShadowToast.showedToast("撤单成功，委托" + no[0] + "已撤单"), 30000));

		TMTWithDrawActivity cancel = open(R.string.tmt_chedan, TMTWithDrawActivity.class);
		row(cancel, "430002|8.000|500|").findViewById(R.id.withdrawbt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestUtil.waitFor(() -> ShadowToast.showedToast("撤单成功，委托" + no[1] + "已撤单"), 30000));
		// With both orders cancelled, available funds must be back to their value from before the
		// orders.
		assertEquals(free, enable());

		// The 三板首页 button goes back to the hub, which has the 三板交易 title.
		cancel.findViewById(R.string.mt_SanBanShouYe).performClick();
		assertEquals("三板交易", TradeSteps.next(cancel, StockTradeActivity.class).getCustomeTitle());
	}

	/**
	 * Reads rows through the adapter, so rows that are off screen count too.
	 */
	public static String text(ListView l) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			b.append(text(l.getAdapter().getView(i, null, l)));
		return b.toString();
	}
}
