/*
 * Reads the query screens of account 300001 and checks their figures against each other and
 * against fixed rows. Where a value moves with the quote, such as floating profit or margin, the
 * expected number is computed from the last price shown on the same screen. search sets a date
 * range on a history screen once its default query has finished; the contracts test also checks
 * that a short list asks for no further page.
 */
package com.wellebex.stockwinner.futurestrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.TestUtil;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.st.TMTWithDateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** The query screens of account 300001 (stubs/data/trade.txt), which these tests only read. */
@RunWith(RobolectricTestRunner.class)
public class FuturesQueryTest {

	@Test
	public void positionsShowTheirFloatingProfitAndMarginAtTheLatestPrice() throws Exception {
		FuturesChiCangActivity list = Futures.open(Futures.login("300001", "111111"), R.string.ftt_chaxunchicang,
				FuturesChiCangActivity.class);
		JDataSet ds = TestUtil.rows(list);
		// The account holds five positions.
		assertEquals(5, ds.m_rows);
		String t = Futures.texts(Futures.click(list, TestUtil.row(ds, "contract_code", "CU0001")));
		assertTrue(t, t.contains("|持仓方向空头|投机套保投机|持仓数量3|可平数量3|持仓均价68800.00|"));
		// The last price changes with the quote, so the expected figures are derived from it
		// rather than written out.
		BigDecimal last = Futures.field(t, "最新价");
		// short 3 lots of 5 t: gains as the price falls; margin ratio 0.10
		assertEquals(new BigDecimal("68800").subtract(last).multiply(new BigDecimal(15)).setScale(2),
				Futures.field(t, "浮动盈亏"));
		// 3 lots × 5 t × ratio 0.10 = 1.5 per unit of price. For example, a last price of 68500
		// gives 102750.00 of margin and (68800 − 68500) × 15 = 4500.00 of profit.
		assertEquals(last.multiply(new BigDecimal("1.5")).setScale(2), Futures.field(t, "占用保证金"));
	}

	@Test
	public void fundsAndTodaysDeals() throws Exception {
		FuturesTradeActivity hub = Futures.login("300001", "111111");
		FuturesZiJinActivity funds = Futures.open(hub, R.string.ftt_chaxunzijin, FuturesZiJinActivity.class);
		// The adapter stays null until the funds reply arrives.
		assertTrue(TestUtil.waitFor(() -> funds.getListAdapter() != null, 30000));
		String t = Futures.texts(funds);
		assertTrue(t, t.contains("|期初权益1000000.00|"));
		// Client equity = opening equity + position profit. For example, 1000000.00 + 2500.00 =
		// 1002500.00.
		assertEquals(Futures.field(t, "期初权益").add(Futures.field(t, "持仓盈亏")), Futures.field(t, "客户权益"));
		assertEquals(Futures.field(t, "客户权益").subtract(Futures.field(t, "占用保证金"))
				.subtract(Futures.field(t, "冻结资金")), Futures.field(t, "可用资金"));

		FuturesChengJiaoActivity deals = Futures.open(hub, R.string.ftt_dangrichengjiao, FuturesChengJiaoActivity.class);
		JDataSet ds = TestUtil.rows(deals);
		// The account has two deals today.
		assertEquals(2, ds.m_rows);
		t = Futures.texts(Futures.click(deals, TestUtil.row(ds, "contract_code", "TA0001")));
		assertTrue(t, t.contains("|合约名称PTA连续|交易所郑商所|交易编码81000001|成交价格5600.00|成交数量4|买卖方向卖出|开平方向开仓|"));
	}

	@Test
	public void historyOrdersAndDealsOverADateRange() throws Exception {
		FuturesTradeActivity hub = Futures.login("300001", "111111");
		// search has already run the date query by the time rows are read.
		JDataSet ds = TestUtil.rows(search(Futures.open(hub, R.string.ftt_lishiweituo, FuturesLiShiWeiTuoActivity.class)));
		assertEquals(5, ds.m_rows);
		// Order 7004 shows the status value that FuturesOrderTest expects after a cancel.
		assertEquals("6", Futures.cell(ds, "entrust_no", "7004", "entrust_status"));
		FuturesLiShiChengjiaoActivity deals = search(Futures.open(hub, R.string.ftt_lishichengjiao,
				FuturesLiShiChengjiaoActivity.class));
		ds = TestUtil.rows(deals);
		// Four deals fall within the three days before today.
		assertEquals(4, ds.m_rows);
		String t = Futures.texts(Futures.click(deals, TestUtil.row(ds, "entrust_no", "7005")));
		// Deal 7005 is dated yesterday, the end of the range searched.
		assertTrue(t, t.contains("|成交日期" + Futures.day(-1) + "|") && t.contains("|买卖方向卖出|开平方向平仓|"));
	}

	/** Waits for the default range's reply, then asks for the three days before today. */
	static <T extends TMTWithDateActivity> T search(T a) {
		// Waits until no progress dialog is showing, so the default range's reply cannot land
		// after the search and overwrite its list.
		assertTrue(TestUtil.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& ShadowDialog.getLatestDialog().isShowing()), 10000));
		((EditText) a.findViewById(R.id.startdateET)).setText(Futures.day(-3));
		((EditText) a.findViewById(R.id.enddateET)).setText(Futures.day(-1));
		// Returns at once; callers read the rows through TestUtil.rows.
		a.findViewById(R.id.search_btn).performClick();
		return a;
	}

	@Test
	public void contractsFromTheBookWithTheirQuoteTerms() throws Exception {
		FuturesTradeActivity hub = Futures.login("300001", "111111");
		// Switches the menu to its 期货 page so the contracts item exists to be pressed.
		hub.findViewById(R.string.mt_QiHuo).performClick();
		ContractActivity list = Futures.open(hub, R.string.ftt_codeinfo, ContractActivity.class);
		JDataSet ds = TestUtil.rows(list);
		// 15 contracts, fewer than a page, with IF0004 last at index 14.
		assertEquals(15, ds.m_rows);
		assertEquals("IF0004", ds.m_records[14][ds.getIndexByName("contract_code")]);
		String t = Futures.texts(Futures.click(list, TestUtil.row(ds, "contract_code", "AU0001")));
		assertTrue(t, t.contains("|合约名称黄金连续|最小变动价位0.02|合约乘数1000|交易所上期所|保证金比例0.08|"));
		// fewer than a page of 20: the list's end asks for no more
		list.getListView().setSelection(14);
		// Lets the selection take effect before the scroll callback reads the list's position.
		shadowOf(Looper.getMainLooper()).idle();
		// The callback is called directly, as if a scroll had stopped at the last row.
		list.onScrollStateChanged(list.getListView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
	}
}
