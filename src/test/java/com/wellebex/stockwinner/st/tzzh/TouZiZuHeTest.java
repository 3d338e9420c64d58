/*
 * Robolectric tests of the portfolio screens for client 100017. Each flow starts with
 * TradeSteps.start, opens the home page configured under key "26" and taps 投资组合. From there it
 * moves through the summary, the holdings list, one holding and the deal records, checking the
 * rows each screen shows. The tests wait on the static TouZiZuHeActivity.stockShiZhi, which the
 * summary sets once it has priced the stocks. The rows and tap helpers build on TMTTest.text and
 * TMTTest.row.
 */
package com.wellebex.stockwinner.st.tzzh;

import static com.wellebex.stockwinner.thirdmarkettrade.TMTTest.row;
import static com.wellebex.stockwinner.thirdmarkettrade.TMTTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Screens;
import com.wellebex.stockwinner.ServiceScreens;
import com.wellebex.stockwinner.TestUtil;
import com.wellebex.stockwinner.TradeLogin;
import com.wellebex.stockwinner.TradeSteps;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.sendandreceive.NetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/** The portfolio (投资组合) of client 100017, from the configured home's key 26. */
@RunWith(RobolectricTestRunner.class)
public class TouZiZuHeTest {

	/**
	 * Resolves to TMTTest.text(ListView), the more specific overload, so it reads every adapter
	 * row, including rows that are not on screen, each field followed by "|".
	 */
	static String rows(AbstractListActivity a) {
		return text(a.getListView());
	}

	/** Taps the list row that shows the text. */
	static void tap(AbstractListActivity a, String shown) {
		// row fails the test unless some row shows the text within 10 s, so the unbounded loop
		// below is expected to stop at a match.
		row(a, shown);
		for (int i = 0;; i++)
			if (text(a.getListAdapter().getView(i, null, a.getListView())).contains(shown)) {
				// The click goes through the list with a freshly built row view, using position i
				// as both the position and the id.
				a.getListView().performItemClick(a.getListAdapter().getView(i, null, a.getListView()), i, i);
				return;
			}
	}

	@Test
	public void thePortfolioFollowsTheClientsDealsAndLivePrices() {
		TradeSteps.start();
		Activity home = ServiceScreens.configuredHome("26");
		Screens.find(home.getWindow().getDecorView(), "投资组合").performClick();
		// Tapping 投资组合 leads to the login screen first; only after that login does the summary
		// open.
		TouZiZuHeActivity sum = TradeSteps.next(TradeSteps.login(home, "股票", "100017", "171717"), TouZiZuHeActivity.class);
		// The 股票持仓比例 row appears only once the summary data has loaded.
		row(sum, "股票持仓比例");
		assertTrue(TestUtil.waitFor(() -> TouZiZuHeActivity.stockShiZhi > 0, 30000)); // repriced from the quotes
		assertTrue(rows(sum), rows(sum).startsWith("投资部门|8001|初始资金|358000.00|可用资金|300000.00|"));

		sum.findViewById(R.string.mt_dangqianchicang).performClick();
		DangQianChiCangActivity held = TradeSteps.next(sum, DangQianChiCangActivity.class);
		row(held, "000063");
		String shown = rows(held);
		assertTrue(shown, shown.startsWith("北京时代|430003|5000|") && shown.contains("中国石化|600028|3000|"));
		// The holdings rows show proportions ending in "%". Their sum must be 100 within one
		// point, which allows for each figure being rounded on screen.
		float all = 0;
		for (String s : shown.split("\\|"))
			if (s.endsWith("%"))
				all += Float.parseFloat(s.replace("%", ""));
		assertEquals(100, all, 1);
		tap(held, "600028"); // the holding's live profit
		DangQianChiCangItemActivity one = TradeSteps.next(held, DangQianChiCangItemActivity.class);
		String[] f = rows(one).split("\\|");
		// Fields 6 to 10 of the holding screen are fixed labels and values, so f[11] is the
		// current price and f[13] the profit.
		assertEquals("成本价格|6.00|产生佣金|0.00|股票现价", f[6] + "|" + f[7] + "|" + f[8] + "|" + f[9] + "|" + f[10]);
		// The profit is (current price − 6.00 cost) × 3000 shares; for example a price of 6.50
		// gives 1500.00, within a cent.
		assertEquals((Float.parseFloat(f[11]) - 6) * 3000, Float.parseFloat(f[13]), 0.01);

		// Places a buy order straight through BusinessAPI, without the order screens, so the deal
		// list gains a newest entry for 601857.
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("exchange_type", "1");
		pm.put("stock_account", "A100000017");
		pm.put("stock_code", "601857");
		pm.put("entrust_price", "9.00");
		pm.put("entrust_amount", "200");
		pm.put("entrust_bs", "1");
		TradeLogin.ask(h -> BusinessAPI.entrustStock(pm, h, NetManager.ConnType.Trade));
		held.findViewById(R.string.mt_jiaoyijilu).performClick();
		JiaoYiJiLuActivity deals = TradeSteps.next(held, JiaoYiJiLuActivity.class);
		tap(deals, "601857");
		String list = rows(deals); // newest first
		// Row order is newest first: the new 601857 buy, then 000063 and 600028, with the 430003
		// buy of 5000 at 5.00 last.
		assertTrue(list, list.matches("中国石油\\|601857\\|买入\\|.*\\|000063\\|.*\\|600028\\|.*北京时代\\|430003\\|买入\\|.*\\|5.00\\|5000\\|"));
		JiaoYiJiLuItemActivity deal = TradeSteps.next(deals, JiaoYiJiLuItemActivity.class);
		assertTrue(rows(deal), rows(deal).startsWith("股票代码|601857|股票简称|中国石油|买卖方向|买入|"));
	}

	@Test
	public void theRepricedTotalIsTheFundPlusTheStocksToTheCent() {
		TradeSteps.start();
		// Cleared so that the wait below can pass only once this summary has set the value again.
		TouZiZuHeActivity.stockShiZhi = 0;
		Activity home = ServiceScreens.configuredHome("26");
		Screens.find(home.getWindow().getDecorView(), "投资组合").performClick();
		TouZiZuHeActivity sum = TradeSteps.next(TradeSteps.login(home, "股票", "100017", "171717"), TouZiZuHeActivity.class);
		row(sum, "股票持仓比例");
		assertTrue(TestUtil.waitFor(() -> TouZiZuHeActivity.stockShiZhi > 0, 30000));
		String[] f = rows(sum).split("\\|"); // 可用资金, 股票市值 and 总市值 at 5, 7 and 9
		// BigDecimal.equals also compares scale, so all three fields must carry two decimals:
		// "358000.00" does not equal "358000.0".
		assertTrue(rows(sum), f[7].matches("\\d+\\.\\d\\d") && new BigDecimal(f[5]).add(new BigDecimal(f[7])).equals(new BigDecimal(f[9])));
	}

	@Test
	public void aClientWithoutAPortfolioIsToldSo() throws Exception {
		TradeSteps.start();
		// Logging in 100003 first means the 投资组合 tap opens the summary directly, with no login
		// step.
		TradeLogin.login("100003", "333333");
		Activity home = ServiceScreens.configuredHome("26");
		Screens.find(home.getWindow().getDecorView(), "投资组合").performClick();
		TouZiZuHeActivity sum = TradeSteps.next(home, TouZiZuHeActivity.class);
		assertTrue(TestUtil.waitFor(() -> ShadowToast.showedToast("对不起，您没有查看投资组合权限!"), 30000));
		sum.findViewById(R.string.mt_jiaoyijilu).performClick();
		// After the refusal, the deal-record button must not start another screen.
		assertNull(shadowOf(sum).getNextStartedActivity());
	}
}
