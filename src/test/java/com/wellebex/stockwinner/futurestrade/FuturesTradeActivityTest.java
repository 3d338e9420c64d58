/*
 * Checks where the futures screens lead. press clicks a button or menu item and resolves the class
 * of the activity that the click started, without building it, so the hub stays the screen under
 * test while every link is checked. The second test enters the way a quote does, with a Stock
 * extra on the login intent, then orders from the quick order screen it lands on and reads the
 * order back from today's orders.
 */
package com.wellebex.stockwinner.futurestrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.stockwinner.LoginActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.TestUtil;
import com.wellebex.stockwinner.TradeLogin;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.widget.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class FuturesTradeActivityTest {

	/** Presses the button or menu item and returns the class of the screen it starts. */
	static Class<?> press(Activity a, int id) throws Exception {
		// Nothing is built here; only the started intent is read.
		a.findViewById(id).performClick();
		// Class.forName throws if the started component's class cannot be loaded, failing the
		// test.
		return Class.forName(TradeLogin.started(a).getComponent().getClassName());
	}

	@Test
	public void theHubAndTheFuturesMenusLinkTheFuturesScreens() throws Exception {
		FuturesTradeActivity hub = Futures.login("300001", "111111");
		assertEquals(FuturesPuTongWeiTuoActivity.class, press(hub, R.string.ftt_putongweituo));
		assertEquals(FuturesChaCheWeiTuo.class, press(hub, R.string.ftt_chasheweituo));
		assertEquals(FuturesWeiTuoActivity.class, press(hub, R.string.ftt_dangriweituo));
		assertEquals(FuturesChengJiaoActivity.class, press(hub, R.string.ftt_dangrichengjiao));
		assertEquals(FuturesZiJinActivity.class, press(hub, R.string.ftt_chaxunzijin));
		assertEquals(FuturesChiCangActivity.class, press(hub, R.string.ftt_chaxunchicang));
		assertEquals(FuturesLiShiWeiTuoActivity.class, press(hub, R.string.ftt_lishiweituo));
		assertEquals(FuturesLiShiChengjiaoActivity.class, press(hub, R.string.ftt_lishichengjiao));
		// the context menu's 期货 page adds the statement and the contracts
		hub.findViewById(R.string.mt_QiHuo).performClick();
		assertEquals(BillActivity.class, press(hub, R.string.ftt_zhangdan));
		assertEquals(ContractActivity.class, press(hub, R.string.ftt_codeinfo));

		FuturesWeiTuoActivity orders = Futures.open(hub, R.string.ftt_dangriweituo, FuturesWeiTuoActivity.class);
		// Account 300001 has two orders today.
		assertEquals(2, TestUtil.rows(orders).m_rows);
		// The orders screen's own menu links back to history, cancel and the hub.
		assertEquals(FuturesLiShiWeiTuoActivity.class, press(orders, R.string.mt_ftt_lishiweituo));
		assertEquals(FuturesChaCheWeiTuo.class, press(orders, R.string.mt_ftt_chacheweituo));
		assertEquals(FuturesTradeActivity.class, press(orders, R.string.mt_ftt_shouye));
	}

	/**
	 * From a futures quote (as Tools.openBuyStockActivity opens the login without a session) the login opens
	 * 快速委托 on that contract with its quote rows; 买价卖出 without lots is refused, 卖价买入 buys at the ask.
	 */
	@Test
	public void loggingInFromAFuturesQuoteOpensTheQuickOrderWhichOrdersAtAQuoteRow() throws Exception {
		// The Stock carries the contract code RB0001 so the login knows which contract to open.
		Stock stock = new Stock();
		stock.setCodeInfo(new CodeInfo("RB0001", 0x4201));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra("stock_key", stock).putExtra("trade_is_buy_key", true);
		// The same submit that login uses, but with this intent, so the login starts the quick
		// order screen instead of the hub.
		Intent next = TradeLogin.started(Futures.submit("300002", "222222", intent));
		assertEquals(FuturesKuaiSuWeiTuoActivity.class.getName(), next.getComponent().getClassName());
		// Codes are loaded after the login and before the quick screen is built, so it can resolve
		// RB0001.
		Futures.loadCodes();
		FuturesKuaiSuWeiTuoActivity quick = Robolectric.buildActivity(FuturesKuaiSuWeiTuoActivity.class, next).setup().get();
		TextView ask = (TextView) quick.findViewById(R.id.ftt_sell1_price_tv);
		// Both the quote and the accounts are needed before an order can go out.
		assertTrue(TestUtil.waitFor(() -> ask.getText().length() > 0 && Session.getInstance().getFuturesAccountMap() != null, 30000));
		// No lots have been typed yet, so the press is refused with a toast.
		quick.findViewById(R.id.buyprice_sell_btn).performClick();
		assertEquals(quick.getString(R.string.amountisnull), ShadowToast.getTextOfLatestToast());

		((EditText) quick.findViewById(R.id.weituo_amount_et)).setText("2");
		String msg = Futures.dialogAfter(() -> quick.findViewById(R.id.sellprice_buy_btn).performClick());
		assertTrue(msg, msg.startsWith("委托成功,委托编号："));
		JDataSet ds = TestUtil.rows(Futures.open(quick, R.string.mt_ftt_dangriweituo, FuturesWeiTuoActivity.class));
		String no = FuturesOrderTest.no(msg);
		// compareTo ignores scale, so a price shown as "3500" matches "3500.00".
		assertEquals(0, new BigDecimal(ask.getText().toString()).compareTo(new BigDecimal(Futures.cell(ds, "entrust_no", no, "futu_entrust_price"))));
		// entrust_bs, entrust_amount and entrust_status are compared as one string, so a failure
		// shows all three; the amount is the 2 lots typed above.
		assertEquals("1 2 8", Futures.cell(ds, "entrust_no", no, "entrust_bs") + " " + Futures.cell(ds, "entrust_no", no, "entrust_amount")
				+ " " + Futures.cell(ds, "entrust_no", no, "entrust_status"));
	}
}
