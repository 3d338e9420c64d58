package com.wellebex.stockwinner.futurestrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.wellebex.stockwinner.LoginActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.TradeLogin;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.widget.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FuturesTradeActivityTest {

	/** Presses the button or menu item and returns the class of the screen it starts. */
	static Class<?> press(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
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
		assertEquals(2, Futures.rows(orders).m_rows);
		assertEquals(FuturesLiShiWeiTuoActivity.class, press(orders, R.string.mt_ftt_lishiweituo));
		assertEquals(FuturesChaCheWeiTuo.class, press(orders, R.string.mt_ftt_chacheweituo));
		assertEquals(FuturesTradeActivity.class, press(orders, R.string.mt_ftt_shouye));
	}

	@Test
	public void loggingInFromAFuturesQuoteOpensTheQuickOrder() throws Exception {
		// as Tools.openBuyStockActivity opens the login from a quote screen without a session
		Stock stock = new Stock();
		stock.setCodeInfo(new CodeInfo("IF0001", 0x4501));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra("stock_key", stock).putExtra("trade_is_buy_key", true);
		Intent next = TradeLogin.started(Futures.submit("300001", "111111", intent));
		assertEquals(FuturesKuaiSuWeiTuoActivity.class.getName(), next.getComponent().getClassName());
		FuturesKuaiSuWeiTuoActivity quick = Robolectric.buildActivity(FuturesKuaiSuWeiTuoActivity.class, next).setup().get();
		assertEquals(quick.getString(R.string.ftt_kuaisuweituo), quick.getCustomeTitle());
		FuturesChiCangActivity pos = Futures.open(quick, R.string.mt_ftt_chaxunchicang, FuturesChiCangActivity.class);
		assertTrue(Futures.rows(pos).m_rows > 1);
	}
}
