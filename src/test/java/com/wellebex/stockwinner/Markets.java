/*
 * Helpers shared by the market-screen tests. init() repeats SplashActivity's quote setup, pick()
 * presses bottom buttons or menu-grid items, and rows() and texts() read what a ListView shows. A
 * single static marker, shown, links pick and mark to rows. mark records the list's first data
 * item, and rows waits until that item changes, then clears the marker, so a pick followed by rows
 * sees the answer to that pick rather than the old list. num turns the read numbers into values,
 * and sorted checks their order.
 */
package com.wellebex.stockwinner;

import static com.wellebex.stockwinner.TestUtil.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.Stock;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the market screens' tests: Splash's quote init, menu picks, what a list shows. */
public class Markets {

	/** What Splash does before Home: the quote connection with the futures and the stock init. */
	public static void init() {
		// The servers must be up before the quote connection is opened.
		server.Stubs.start();
		Context app = RuntimeEnvironment.getApplication();
		NetManager.setContext(app);
		QuoteConfig.getInstance().setContext(app);
		Handler h = new Handler(Looper.getMainLooper());
		NetManager.getConn(NetManager.ConnType.Quote, h, true);
		BusinessAPI.initFuturesQuoteData(h);
		BusinessAPI.initStockQuoteData(h);
		// Setup is complete once SplashActivity.ansii is set and the futures quotes are flagged as
		// initialised; the wait allows up to 15 s.
		assertTrue(waitFor(() -> SplashActivity.ansii != null && QuoteConfig.getInstance().isFuturesInit(), 15000));
	}

	/**
	 * Presses the bottom button labelled id, else that item of the open menu grid. The grid's dialog
	 * is dropped first: Robolectric prepares a managed dialog only when it creates it.
	 */
	public static void pick(AbstractActivity a, int id) {
		// Bottom buttons use their label's string resource id as their view id, so findViewById
		// finds them. An id with no view falls back to its text and is looked up in the open grid.
		if (a.findViewById(id) != null) {
			a.removeDialog(AbstractActivity.DIALOG_MORE_MENU);
			a.findViewById(id).performClick();
		} else
			pick(a, a.getString(id));
	}

	/** Presses the item of the open menu grid that shows label; the next rows() waits for new ones. */
	public static void pick(AbstractActivity a, String label) {
		// Labels must match the MenuItem titles exactly; a missing label fails with the list of
		// labels found.
		int i = grid(a).indexOf(label);
		if (i < 0)
			throw new AssertionError("no menu item " + label + " in " + grid(a));
		// Only list screens are marked, because only they have a list for rows() to wait on.
		if (a instanceof AbstractListActivity)
			mark(((AbstractListActivity) a).getListView());
		a.mMoreMenuItemsGridView.performItemClick(null, i, i);
	}

	/** The labels of the open menu grid. */
	public static List<String> grid(AbstractActivity a) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < a.mMoreMenuItemsGridView.getAdapter().getCount(); i++)
			l.add(((MenuItem) a.mMoreMenuItemsGridView.getAdapter().getItem(i)).getTitle(a).toString());
		return l;
	}

	private static Object shown;

	/** Marks the list's first item: the next rows() waits for a new one, which a new answer brings. */
	public static void mark(ListView lv) {
		// With no data rows the marker is null, so any first item counts as new. The item is read
		// after the header views, and rows() compares it by reference.
		shown = count(lv) == 0 ? null : lv.getAdapter().getItem(lv.getHeaderViewsCount());
	}

	/** Waits until the list shows n rows (any number when n < 0) and returns the texts of each. */
	public static List<List<String>> rows(ListView lv, int n) {
		// The wait requires at least one data row, exactly n of them when n ≥ 0, and a first item
		// that is not the same object as the marked one.
		assertTrue(waitFor(() -> count(lv) > 0 && (n < 0 || count(lv) == n)
				&& lv.getAdapter().getItem(lv.getHeaderViewsCount()) != shown, 15000));
		// Clearing the marker lets a later rows() on the same list return as soon as it has rows.
		shown = null;
		List<List<String>> rows = new ArrayList<List<String>>();
		// Walks the data positions after the headers. Each row view is built fresh with getView(i,
		// null, lv) and its visible texts are collected.
		for (int i = lv.getHeaderViewsCount(); i < lv.getHeaderViewsCount() + count(lv); i++)
			rows.add(texts(lv.getAdapter().getView(i, null, lv), new ArrayList<String>()));
		return rows;
	}

	/** Column c of each row. */
	public static List<String> col(List<List<String>> rows, int c) {
		List<String> l = new ArrayList<String>();
		for (List<String> r : rows)
			l.add(r.get(c));
		return l;
	}

	/** The signed change (%) of each stock of the list; the rows show it unsigned on a coloured ground. */
	public static List<Double> changes(ListView lv) {
		List<Double> l = new ArrayList<Double>();
		for (int i = 0; i < count(lv); i++)
			l.add(Double.valueOf(((Stock) lv.getAdapter().getItem(i)).m_sUpDown.replace("%", "")));
		return l;
	}

	/** A number as shown, with its 万 or 亿. */
	public static double num(String s) {
		// Multiplies by 1e8 for 亿 and 1e4 for 万, after removing every character other than digits,
		// dots and minus signs. For example, "1.5亿" becomes 1.5e8 and "-3.2万" becomes -32000.
		double f = s.endsWith("亿") ? 1e8 : s.endsWith("万") ? 1e4 : 1;
		return Double.parseDouble(s.replaceAll("[^0-9.-]", "")) * f;
	}

	/** True when the values never rise (desc) or never fall. */
	public static boolean sorted(List<Double> l, boolean desc) {
		// Equal neighbours are allowed, and an empty or one-element list counts as sorted.
		for (int i = 1; i < l.size(); i++)
			if (desc ? l.get(i) > l.get(i - 1) : l.get(i) < l.get(i - 1))
				return false;
		return true;
	}

	/** The visible texts under v, in order. */
	public static List<String> texts(View v, List<String> l) {
		// A view that is not VISIBLE is skipped together with all its children. Texts are trimmed,
		// and blank ones are dropped.
		if (v.getVisibility() != View.VISIBLE)
			return l;
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0)
			l.add(((TextView) v).getText().toString().trim());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), l);
		return l;
	}

	private static int count(ListView lv) {
		if (lv.getAdapter() == null)
			return 0;
		// Only data rows are counted; header and footer views are excluded.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}
}
