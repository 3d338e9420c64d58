/*
 * Places futures orders for account 300002 on the normal order screen, then checks the result on
 * the query screens. One test buys at the ask and finds a long position; one leaves a bid below
 * the quote, with frozen margin that is released on cancel; one closes a position and checks the
 * profit; one sends orders that are refused. screen, order, no and funds are shared helpers, and
 * FuturesTradeActivityTest reuses no. Funds are read before and after each action and compared by
 * difference, so results do not depend on what earlier trades left in the account.
 */
package com.wellebex.stockwinner.futurestrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.TestUtil;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class FuturesOrderTest {

	/** Opens the normal order screen from the hub, types the contract and waits for its quote. */
	static FuturesPuTongWeiTuoActivity screen(FuturesTradeActivity hub, String code) {
		// Codes are loaded before the contract is typed so the screen can find the one it looks
		// up.
		Futures.loadCodes();
		FuturesPuTongWeiTuoActivity a = Futures.open(hub, R.string.ftt_putongweituo, FuturesPuTongWeiTuoActivity.class);
		((EditText) a.findViewById(R.id.heyue_code_name_et)).setText(code);
		// The ask price filling in is the sign that the quote has arrived; callers rely on the
		// price field being set by then.
		TextView sell1 = (TextView) a.findViewById(R.id.ftt_sell1_price_tv);
		assertTrue(TestUtil.waitFor(() -> sell1.getText().length() > 0, 30000));
		return a;
	}

	/** Types price (null: the quote's as filled in) and lots, presses 委托; returns the reply's message. */
	static String order(FuturesPuTongWeiTuoActivity a, String price, String lots) {
		// With null the price field keeps what the screen filled in from the quote.
		if (price != null)
			((EditText) a.findViewById(R.id.price_et)).setText(price);
		((EditText) a.findViewById(R.id.weituo_amount_et)).setText(lots);
		// Returns whatever alert follows the press: a success message with the order number, or a
		// refusal text.
		return Futures.dialogAfter(() -> a.findViewById(R.id.weituo_btn).performClick());
	}

	/** The order number of a "委托成功,委托编号：N" message. */
	static String no(String msg) {
		// Takes everything after the full-width colon. For example, "委托成功,委托编号：123" gives "123". A
		// message without the colon comes back whole, since indexOf returns -1 and the substring
		// starts at 0.
		return msg.substring(msg.indexOf('：') + 1);
	}

	/** A line of the funds screen (FuturesZiJinActivity) opened from the screen's menu. */
	static BigDecimal funds(Activity from, String label) {
		// Each call builds a new funds screen, so it always shows values queried after the last
		// action.
		FuturesZiJinActivity f = Futures.open(from, R.string.mt_ftt_chaxunzijin, FuturesZiJinActivity.class);
		// The adapter stays null until the funds reply has been handled.
		assertTrue(TestUtil.waitFor(() -> f.getListAdapter() != null, 30000));
		return Futures.field(Futures.texts(f), label);
	}

	@Test
	public void aBuyAtTheAskFillsAtTheQuoteAndOpensALongPosition() throws Exception {
		FuturesPuTongWeiTuoActivity a = screen(Futures.login("300002", "222222"), "IF0002");
		EditText price = (EditText) a.findViewById(R.id.price_et);
		// The price the screen filled in must equal the shown ask character for character.
		assertEquals(((TextView) a.findViewById(R.id.ftt_sell1_price_tv)).getText().toString(), price.getText().toString());
		// The last price is read before ordering, because the position's average price is compared
		// to it afterwards.
		String last = ((TextView) a.findViewById(R.id.zuixin_tv)).getText().toString();
		// no short position in it: the placeholder of the held lots turns 0
		TextView shortLots = (TextView) a.findViewById(R.id.chicang_sell_tv);
		assertTrue(TestUtil.waitFor(() -> "0".equals(shortLots.getText().toString()), 30000));
		String msg = order(a, null, "2");
		assertTrue(msg, msg.startsWith("委托成功,委托编号："));

		FuturesChiCangActivity pos = Futures.open(a, R.string.mt_ftt_chaxunchicang, FuturesChiCangActivity.class);
		JDataSet ds = TestUtil.rows(pos);
		assertEquals("2", Futures.cell(ds, "contract_code", "IF0002", "real_amount"));
		// compareTo ignores scale, so "3500" and "3500.00" count as equal where equals would not.
		assertEquals(0, new BigDecimal(last).compareTo(new BigDecimal(Futures.cell(ds, "contract_code", "IF0002", "futu_average_price"))));
		String texts = Futures.texts(Futures.click(pos, TestUtil.row(ds, "contract_code", "IF0002")));
		assertTrue(texts, texts.contains("|持仓方向多头|") && texts.contains("|交易所中金所|交易编码84000002|"));
	}

	@Test
	public void aBidBelowTheQuoteWaitsFrozenUntilCancelled() throws Exception {
		FuturesPuTongWeiTuoActivity a = screen(Futures.login("300002", "222222"), "IF0002");
		// a second contract typed in takes the first one's place
		TextView close = (TextView) a.findViewById(R.id.last_close_tv);
		// The first contract's last close is kept; a change in it shows that SR0001's quote has
		// replaced it.
		String first = close.getText().toString();
		((EditText) a.findViewById(R.id.heyue_code_name_et)).setText("SR0001");
		assertTrue(TestUtil.waitFor(() -> !first.equals(close.getText().toString()), 30000));
		// The frozen amount is read before ordering, so the check works from whatever the account
		// already had frozen.
		BigDecimal frozen = funds(a, "冻结资金");
		String no = no(order(a, "5000", "1"));
		// A second identical bid is placed and its number not kept. After the first is cancelled,
		// this one's 3500 stays frozen, which gives the later check of frozen + 3500.
		order(a, "5000", "1");
		// 5000 x 1 lot x 10 a lot x margin ratio 0.07 each
		assertEquals(frozen.add(new BigDecimal("7000.00")), funds(a, "冻结资金"));

		FuturesChaCheWeiTuo list = Futures.open(a, R.string.mt_ftt_chacheweituo, FuturesChaCheWeiTuo.class);
		JDataSet ds = TestUtil.rows(list);
		// The check is at least 2 rather than exactly 2, because other pending orders may exist.
		assertTrue(ds.m_rows >= 2);
		FuturesDetailActivity item = Futures.click(list, TestUtil.row(ds, "entrust_no", no));
		// The order is still open, not filled, because its price is below the quote.
		assertTrue(Futures.texts(item).contains("|委托状态已报|"));
		item.findViewById(R.string.mt_JJKuaiChe).performClick();
		// The confirmation is kept before dialogAfter dismisses the latest dialog, so the lambda
		// can still reach its positive button.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("期货撤单成功！委托" + no + "已撤单",
				Futures.dialogAfter(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
		assertEquals(frozen.add(new BigDecimal("3500.00")), funds(a, "冻结资金"));

		FuturesWeiTuoActivity today = Futures.open(a, R.string.mt_ftt_dangriweituo, FuturesWeiTuoActivity.class);
		// The cancelled order keeps its row in today's orders; its status is the same "6" that
		// FuturesQueryTest expects for order 7004.
		assertEquals("6", Futures.cell(TestUtil.rows(today), "entrust_no", no, "entrust_status"));
	}

	@Test
	public void closingPaysTheProfitAndCannotExceedThePosition() throws Exception {
		FuturesPuTongWeiTuoActivity a = screen(Futures.login("300002", "222222"), "TA0001");
		// The closed profit is read before trading, so only the change from this close is checked.
		BigDecimal closed = funds(a, "平仓盈亏");
		// Opens the position at the ask with 2 lots; its fill price is read back later as in.
		String open = order(a, null, "2");
		((Spinner) a.findViewById(R.id.buysellSpinner)).setSelection(1);
		((CheckBox) a.findViewById(R.id.kaiping_box)).setChecked(true);
		// Runs the queued main-thread work from the spinner and checkbox changes before the bid is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		String bid = ((TextView) a.findViewById(R.id.ftt_buy1_price_tv)).getText().toString();
		// Asking for 3 lots against the 2 just opened is refused before anything is filled.
		assertEquals("可平仓数量不足", order(a, bid, "3"));
		String close = order(a, bid, "2");

		JDataSet ds = TestUtil.rows(Futures.open(a, R.string.mt_ftt_dangrichengjiao, FuturesChengJiaoActivity.class));
		BigDecimal in = new BigDecimal(Futures.cell(ds, "entrust_no", no(open), "futu_business_price"));
		assertEquals("2", Futures.cell(ds, "entrust_no", no(close), "entrust_bs"));
		assertEquals("2", Futures.cell(ds, "entrust_no", no(close), "futures_direction"));
		// out and in give the expected change. For example, in 5600 and out 5590 make (5590 −
		// 5600) × 10 = −100, and setScale(2) matches the screen's two decimals.
		BigDecimal out = new BigDecimal(Futures.cell(ds, "entrust_no", no(close), "futu_business_price"));
		// a long closed: (out - in) x 2 lots x 5 a lot
		assertEquals(closed.add(out.subtract(in).multiply(BigDecimal.TEN)).setScale(2), funds(a, "平仓盈亏"));
	}

	@Test
	public void anUnknownContractZeroLotsOrTooLittleMoneyAreRefused() throws Exception {
		FuturesTradeActivity hub = Futures.login("300002", "222222");
		// 100 lots of IF0001 at the ask need more margin than the account has, so the reply starts
		// with the margin message.
		assertTrue(order(screen(hub, "IF0001"), null, "100").startsWith("可用资金不足，开仓需保证金"));
		// A fresh screen starts with an empty contract field, which the next press checks.
		FuturesPuTongWeiTuoActivity a = Futures.open(hub, R.string.ftt_putongweituo, FuturesPuTongWeiTuoActivity.class);
		// The missing code is refused on the screen with a toast, before any request is sent.
		a.findViewById(R.id.weituo_btn).performClick();
		assertEquals(a.getString(R.string.codeisnull), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.heyue_code_name_et)).setText("XX0001");
		((EditText) a.findViewById(R.id.price_et)).setText("100");
		((EditText) a.findViewById(R.id.weituo_amount_et)).setText("0");
		// 0 lots is also refused with a toast, before any request is sent.
		a.findViewById(R.id.weituo_btn).performClick();
		assertEquals(a.getString(R.string.amountiszero), ShadowToast.getTextOfLatestToast());
		// An unknown code gets past the screen's checks and is refused in the reply's dialog.
		assertEquals("合约代码不存在", order(a, "100", "1"));
	}
}
