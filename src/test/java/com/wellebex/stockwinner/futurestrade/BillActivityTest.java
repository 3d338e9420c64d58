/*
 * Reads the futures statement of account for a test account and checks the HTML it renders, the
 * confirm button, a month's summary and the date picker. search picks the statement kind, presses
 * search and waits until the WebView has been loaded with new data, so each call returns only the
 * page of its own query. Login and screen opening come from the Futures helpers, and
 * Futures.day(n) gives the dates the pages are compared with.
 */
package com.wellebex.stockwinner.futurestrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The statement of account 300001 (stubs/data/trade.txt), from the hub's futures page. */
@RunWith(RobolectricTestRunner.class)
public class BillActivityTest {

	static BillActivity open() throws Exception {
		// The login lands on the hub, which must be turned to its futures page before the
		// statement button can be pressed.
		FuturesTradeActivity hub = Futures.login("300001", "111111");
		hub.findViewById(R.string.mt_QiHuo).performClick();
		return Futures.open(hub, R.string.ftt_zhangdan, BillActivity.class);
	}

	/** Picks the kind (0 details, 1 summary, 2 both), presses 查询 and returns the page shown. */
	static String search(BillActivity a, int kind) {
		((Spinner) a.findViewById(R.id.billdatatype)).setSelection(kind);
		WebView web = (WebView) a.findViewById(R.id.contents);
		// The last load is kept as a reference; a search loads a new data object, which the
		// identity check below detects even when the HTML is the same.
		Object before = shadowOf(web).getLastLoadDataWithBaseURL();
		a.findViewById(R.id.search_btn).performClick();
		assertTrue(TestUtil.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != before, 30000));
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void todaysStatementFromTheDealsAndMoneyIsConfirmed() throws Exception {
		BillActivity a = open();
		// The confirm button starts disabled, before any statement has been searched.
		assertFalse(a.findViewById(R.id.confirmzhangdan_btn).isEnabled());
		String page = search(a, 2);
		assertTrue(page, page.contains("结算期间：" + Futures.day(0) + "</nobr>"));
		// Today's statement combines both kinds (2): the opening balance, the deal count and lots,
		// the positions and the deal lines.
		assertTrue(page, page.contains("当日期初：1000000.00") && page.contains("本期成交：2笔，6手"));
		assertTrue(page, page.contains("<nobr>CU0001　沪铜连续　空头　3手　均价68800.00"));
		assertTrue(page, page.contains("<nobr>" + Futures.day(0) + "　TA0001　卖　开仓　5600.00　4　0.00</nobr>"));
		// Confirming disables the button again once the reply arrives, and the toast names today's
		// date.
		a.findViewById(R.id.confirmzhangdan_btn).performClick();
		assertTrue(TestUtil.waitFor(() -> !a.findViewById(R.id.confirmzhangdan_btn).isEnabled(), 30000));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("账单确认成功！（" + Futures.day(0) + " "));
	}

	@Test
	public void aMonthsSummaryAndADayWithoutDeals() throws Exception {
		BillActivity a = open();
		((RadioButton) a.findViewById(R.id.monthrb)).setChecked(true);
		String month = Futures.day(0).substring(0, 6);
		String page = search(a, 1);
		// Month mode gives the period 01 to 31 of the current month, and the summary kind (1)
		// leaves out the deal details section.
		assertTrue(page, page.contains("结算期间：" + month + "01－" + month + "31") && !page.contains("成交明细"));

		((RadioButton) a.findViewById(R.id.dayrb)).setChecked(true);
		long t = SystemClock.uptimeMillis();
		// The date field opens its picker on a touch event, so a single ACTION_DOWN is dispatched
		// instead of a click.
		a.findViewById(R.id.serchdateET).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -10);
		// Calendar months are zero-based, as DatePickerDialog.updateDate takes them, so the values
		// pass straight through.
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the looper lets the picker's date callback write the chosen date into the field.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Futures.day(-10), ((EditText) a.findViewById(R.id.serchdateET)).getText().toString());
		((Spinner) a.findViewById(R.id.billdatatype)).setSelection(0);
		a.findViewById(R.id.search_btn).performClick();
		// Ten days ago has no deals, so a details search (kind 0) shows the no-records toast
		// instead of a page.
		assertTrue(TestUtil.waitFor(() -> ShadowToast.showedToast("没有记录！"), 30000));
	}
}
