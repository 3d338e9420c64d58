/*
 * Tests the bank transfer flow screens of an account logged in through TradeLogin. transfer sends
 * a transfer through BusinessAPI and returns its entrust_no, rows flattens each list row's views
 * into one text, row finds a row by entrust_no through the row's own JDataSet, and open taps a row
 * by its text and builds the detail activity. The static helpers are also used by other tests of
 * the package.
 */
package com.wellebex.stockwinner.st;

import static com.wellebex.stockwinner.st.BankSecuritiesActivityTest.bankPage;
import static com.wellebex.stockwinner.st.BankSecuritiesActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.StockTradeActivity;
import com.wellebex.stockwinner.TestUtil;
import com.wellebex.stockwinner.TradeLogin;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.ft.FundItemActivity;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.widget.DataSetTableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BankHisFlowActivityTest {

	/** Sends a transfer of 招商银行 the way BankSecuritiesActivity does; returns its flow number. */
	static String transfer(String moneyType, String direction, String amount) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("bank_no", "3");
		p.put("money_type", moneyType);
		p.put("transfer_direction", direction);
		p.put("occur_balance", amount);
		p.put("bank_password", "666666");
		p.put("fund_password", "313131");
		// The reply's first record holds the entrust_no that the flow list shows for this
		// transfer.
		JDataSet ds = TradeLogin.ask(h -> BusinessAPI.bankTransfer(p, h, NetManager.ConnType.Trade));
		return ds.m_records[0][ds.getIndexByName("entrust_no")];
	}

	/** The texts of the list's rows, one string a row. */
	public static List<String> rows(AbstractListActivity list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter a = list.getListAdapter();
		// A list whose adapter is still null gives an empty list rather than failing.
		for (int i = 0; a != null && i < a.getCount(); i++)
			rows.add(texts(a.getView(i, null, list.getListView())));
		return rows;
	}

	/**
	 * Walks the views depth-first, adding each TextView's text and a space; a row with TextViews
	 * "A" and "B" gives "A B ".
	 */
	static String texts(View v) {
		String s = v instanceof TextView ? ((TextView) v).getText() + " " : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** Taps a row whose texts contain text and returns the detail screen it opens. */
	public static AbstractListActivity open(AbstractListActivity list, String text) throws Exception {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).contains(text)) {
				// Position and id are both given as i.
				list.getListView().performItemClick(list.getListAdapter().getView(i, null, list.getListView()), i, i);
				// The click starts the detail screen, which next builds from the started intent.
				return (AbstractListActivity) next(list);
			}
		// When no row matches, the failure shows the text sought and every row.
		throw new AssertionError(text + " in " + rows);
	}

	static String row(AbstractListActivity list, String no) {
		for (int i = 0; list.getListAdapter() != null && i < list.getListAdapter().getCount(); i++) {
			// Every row view must be a DataSetTableView, since it is cast without a check; its
			// dataset's current record gives the entrust_no.
			JDataSet ds = ((DataSetTableView) list.getListAdapter().getView(i, null, list.getListView())).getJDataSet();
			if (no.equals(ds.getRecord()[ds.getIndexByName("entrust_no")]))
				return rows(list).get(i);
		}
		// null means no row carries that number yet, which the waits below poll on.
		return null;
	}

	@Test
	public void todaysFlowListsTheTransfersAndOpensTheirDetail() throws Exception {
		StockTradeActivity trade = TradeLogin.login("100013", "131313");
		// Direction "1" moves 100 and direction "2" moves 50, both in money type "1"; each returns
		// the number its row is found by.
		String in = transfer("1", "1", "100"), out = transfer("1", "2", "50");
		AbstractListActivity list = (AbstractListActivity) bankPage(trade, R.string.st_curDayturnflow);
		assertTrue(TestUtil.waitFor(() -> list.getListAdapter() != null, 30000));
		assertEquals("日期/时间", ((TextView) list.findViewById(R.id.tablethlabel1)).getText().toString());
		assertTrue(row(list, in), row(list, in).contains("招商银行 银行转证券 100.00 成功"));
		assertTrue(row(list, out), row(list, out).contains("证券转银行 50.00"));
		String detail = rows(open(list, "证券转银行 50.00")).toString();
		assertTrue(detail, detail.contains("流水号 " + out) && detail.contains("币种 美元"));
	}

	@Test
	public void historyFlowListsTheDateRangeAndRefusesAnEndBeforeTheStart() throws Exception {
		StockTradeActivity trade = TradeLogin.login("100013", "131313");
		AbstractListActivity list = (AbstractListActivity) bankPage(trade, R.string.st_histurnflow);
		EditText start = (EditText) list.findViewById(R.id.startdateET), end = (EditText) list.findViewById(R.id.enddateET);
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// 7 * 86400000 ms is seven days, so the range below spans the past week.
		String before = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 7 * 86400000L));
		start.setText(today);
		end.setText(before);
		list.findViewById(R.id.search_btn).performClick();
		// With the end a week before the start, the search is refused with a toast before any
		// request goes out.
		assertEquals("截止时间不能早于起始时间！", ShadowToast.getTextOfLatestToast());

		start.setText(before);
		end.setText(today);
		list.findViewById(R.id.search_btn).performClick();
		assertTrue(TestUtil.waitFor(() -> row(list, "5002") != null, 30000));
		// Within the past week only record 5002 of the two is listed.
		assertEquals(null, row(list, "5001"));
		assertTrue(row(list, "5002"), row(list, "5002").contains("招商银行 证券转银行 10000.00 成功"));
		assertTrue(open(list, "10000.00") instanceof FundItemActivity);
	}
}
