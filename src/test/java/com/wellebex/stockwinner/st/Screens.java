/*
 * Helpers the trade tests share. They open screens by clicking the view that starts them and
 * building the activity from the recorded intent, wait for list screens to fill, and tap rows.
 * They also pick date ranges through the date dialogs and flatten a view tree into "|"-joined
 * text. rows and openRow find rows through that text, so tests match rows with plain equals or
 * contains on strings.
 */
package com.wellebex.stockwinner.st;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.TestUtil;
import com.wellebex.stockwinner.TradeLogin;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Opens trade screens the way the program does and reads what they show. */
class Screens {

	/** Clicks the view (a trade button, menu button or row action) and sets up the screen it starts. */
	static <T extends Activity> T open(Activity from, int viewId, Class<T> c) {
		from.findViewById(viewId).performClick();
		return Robolectric.buildActivity(c, TradeLogin.started(from)).setup().get();
	}

	/** Waits for a list of at least n rows and returns their texts, one string a row. */
	static String[] rows(AbstractListActivity a, int n) {
		// Waits up to 30 seconds. The result holds every row present, which may be more than n.
		assertTrue(TestUtil.waitFor(() -> a.getListAdapter() != null && a.getListAdapter().getCount() >= n, 30000));
		ListAdapter l = a.getListAdapter();
		String[] rows = new String[l.getCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = text(l.getView(i, null, a.getListView()));
		return rows;
	}

	/** Taps the first row that shows the text and sets up the detail screen it starts. */
	static <T extends Activity> T openRow(AbstractListActivity a, String shown, Class<T> c) {
		// Only the first matching row is tapped. If none matches, the AssertionError lists all row
		// texts.
		String[] rows = rows(a, 1);
		ListView lv = a.getListView();
		for (int i = 0; i < rows.length; i++)
			if (rows[i].contains(shown)) {
				// The row position is also passed as the row id.
				lv.performItemClick(a.getListAdapter().getView(i, null, lv), i, i);
				return Robolectric.buildActivity(c, TradeLogin.started(a)).setup().get();
			}
		throw new AssertionError(shown + " not in " + String.join(" / ", rows));
	}

	/** Picks the date range daysAgo..daysAgo through the date dialogs and presses 查询. */
	static void range(Activity a, int fromDaysAgo, int toDaysAgo) {
		pick(a, R.id.startdateET, fromDaysAgo);
		pick(a, R.id.enddateET, toDaysAgo);
		a.findViewById(R.id.search_btn).performClick();
	}

	static void pick(Activity a, int field, int daysAgo) {
		// Calendar.add carries across month and year ends, so 7 days before the 3rd of a month
		// lands in the previous month.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		a.findViewById(field).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects, so it is passed
		// unchanged.
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the dialog's date listener fill the field before the next
		// pick or the search.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view of class c under v, or null. */
	static <T extends View> T find(View v, Class<T> c) {
		if (c.isInstance(v))
			return c.cast(v);
		// Search is depth-first, a view before its children, and children in order. The first
		// match found is returned.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), c);
			if (t != null)
				return t;
		}
		return null;
	}

	/** The visible texts under v, joined by "|". */
	static String text(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	static void collect(View v, StringBuilder b) {
		// Views that are not VISIBLE are skipped together with all their children, so hidden
		// fields never appear in the text.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Every TextView, EditTexts and buttons included, adds its text and a "|", so views
		// showing "a" then "b" give "a|b|".
		if (v instanceof TextView)
			b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), b);
	}

	/** yyyyMMdd of a day before today. */
	static String day(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		// The format reuses the one Calendar for a four-digit year, a two-digit month and a
		// two-digit day, so day 5 of month 3 ends in "0305".
		return String.format("%tY%<tm%<td", c);
	}
}
