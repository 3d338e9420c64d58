/*
 * Helpers for Robolectric tests of the single-stock quote screens. start runs Stubs.start, points
 * NetManager and QuoteConfig at the test application, and fetches the code list if 600000 is not
 * yet known. fromWatchList stores a watch list, opens MyStockActivity and taps a row to reach
 * FenshiActivity. ask, realtime and bars request the same data directly, so tests can compare it
 * with what header, texts and assertShown read from the screen. Every wait goes through
 * TestUtil.waitFor, which drives the main looper, so start must come first and all calls stay on
 * the test thread.
 */
package com.wellebex.stockwinner;

import static com.wellebex.stockwinner.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.KlineDataPack;
import com.wellebex.stockwinner.widget.Stock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import server.Stubs;

/** The one-stock quote screens' tests: opening them as the program does, and the stand-ins' own answers. */
class StockScreens {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The stand-ins, and the code list that the splash screen asks for (init 1034). */
	static void start() {
		Stubs.start();
		NetManager.setContext(app());
		QuoteConfig.getInstance().setContext(app());
		// The request runs only while QuoteConfig has no entry for 600000, so a run that already
		// holds the list skips both the request and its wait.
		if (QuoteConfig.getCodeInfo(app(), "600000") == null) {
			BusinessAPI.initStockQuoteData(new Handler(Looper.getMainLooper()));
			assertTrue(waitFor(() -> QuoteConfig.getCodeInfo(app(), "600000") != null, 15000));
		}
	}

	/** The watch list holding codes, its row tapped once its quotes came: the screen that opens. */
	static FenshiActivity fromWatchList(String codes, int row) {
		// commit writes synchronously, so MyStockActivity finds the list when setup creates it.
		app().getSharedPreferences("pre_my_stock_key", Context.MODE_PRIVATE).edit().putString("my_stock_key", codes)
				.commit();
		MyStockActivity my = Robolectric.buildActivity(MyStockActivity.class).setup().get();
		ListView list = my.findViewById(android.R.id.list);
		// The row is tapped only when it exists, shows no "--" and its Stock has a non-empty new
		// price, so the tap carries a Stock with quotes filled in.
		assertTrue(waitFor(() -> list.getChildCount() > row && Screens.find(list.getChildAt(row), "--") == null
				&& !((Stock) list.getItemAtPosition(row)).m_lNewPrice.isEmpty(), 15000));
		// The row index serves as both the position and the id of the click.
		list.performItemClick(list.getChildAt(row), row, row);
		return loaded(Screens.next(my, FenshiActivity.class));
	}

	/** Waits until the screen's progress dialog is gone. */
	static <T extends AbstractActivity> T loaded(T a) {
		// A null mPD (no dialog ever made) and a dialog that is no longer showing both count as
		// loaded.
		assertTrue(waitFor(() -> a.mPD == null || !a.mPD.isShowing(), 15000));
		return a;
	}

	/** A quick horizontal fling over the screen (to the left: the left-hand screen), and the screen it opens. */
	static <T extends Activity> T fling(Activity a, boolean left, Class<T> next) {
		long t = SystemClock.uptimeMillis();
		// Three points 100 px apart at y 300: 300, 200, 100 moves left, and 100, 200, 300 moves
		// right.
		float[] x = left ? new float[] { 300, 200, 100 } : new float[] { 100, 200, 300 };
		int[] action = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// The events are stamped 0, 10 and 20 ms after t, so the whole gesture lasts 20 ms; they
		// go straight to the activity's onTouchEvent, not through the view tree.
		for (int i = 0; i < 3; i++)
			a.onTouchEvent(MotionEvent.obtain(t, t + 10 * i, action[i], x[i], 300, 0));
		return Screens.next(a, next);
	}

	/** The first answer of the given what (and data type, unless 0) to what send asks with its handler. */
	static ResultDataStruct ask(int what, int type, Consumer<Handler> send) {
		final List<ResultDataStruct> got = new ArrayList<ResultDataStruct>();
		// The handler runs on the main looper, which waitFor drives from the test thread, so got
		// needs no locking; answers are kept in arrival order and only the first is returned.
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				ResultDataStruct r = (ResultDataStruct) m.obj;
				// A type of 0 accepts any data type for a matching what; otherwise both what and
				// m_nType must match.
				if (m.what == what && (type == 0 || r.m_dataHead.m_nType == type))
					got.add(r);
			}
		};
		send.accept(h);
		assertTrue(waitFor(() -> !got.isEmpty(), 15000));
		return got.get(0);
	}

	/** The stand-in's realtime record of a code, as the client reads it. */
	static Stock realtime(CodeInfo c) {
		// One code is requested, so only the first parsed record is returned.
		byte[] b = ask(11, 0x0201, h -> BusinessAPI.requestStockData(new CodeInfo[] { c }, h,
				NetManager.ConnType.Quote)).m_DataModel;
		return Public.parseStockData(app(), b, null).get(0);
	}

	/** The stand-in's bars for the screen's own K-line request of a period (5 day, 6 week, 1 five minutes...). */
	static KlineDataPack bars(CodeInfo c, int period) {
		// The matching answer's bytes are decoded into a fresh KlineDataPack using the code's type
		// and 0.
		byte[] b = ask(0, 1026, h -> BusinessAPI.klineViewData(c, h, (short) period, 0, (short) 180, 1)).m_DataModel;
		KlineDataPack p = new KlineDataPack(app());
		p.buildReceiveData(b, c.getCodeType(), 0);
		return p;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The header of a quote screen: name, code, price, change % and change (without a sign). */
	static List<String> header(Activity a) {
		return texts(a, R.id.stock_name, R.id.stock_code, R.id.current_price, R.id.up_down_persent,
				R.id.up_down_amount);
	}

	/** The same for a realtime record. */
	static List<String> header(Stock s) {
		// The signs are stripped from both change fields to match the screen's texts; for example
		// "-1.25%" becomes "1.25%".
		return Arrays.asList(s.getName(), s.getCode(), s.m_lNewPrice, s.m_sUpDown.replace("-", ""),
				s.m_sUpDownNum.replace("-", ""));
	}

	static List<String> texts(Activity a, int... ids) {
		List<String> l = new ArrayList<String>();
		for (int id : ids)
			l.add(text(a, id).trim());
		return l;
	}

	/**
	 * The screen shows what the stand-in answered before it was opened or what it answers now: a
	 * minute of trading may have passed in between. (Asked from here only when the screen waits for
	 * nothing: a request with another handler drops the answers pending for the screen's.)
	 */
	static <T> void assertShown(T before, T now, T shown) {
		// The check passes if shown equals before; otherwise shown must equal now. With before
		// 10.00 and now 10.02, a shown 10.00 or 10.02 passes and 10.01 fails.
		if (!shown.equals(before))
			assertEquals(now, shown);
	}

	static void click(Activity a, String text) {
		Screens.click(a, text);
		// Idling runs whatever the click posted before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the item of the menu grid that the screen shows. */
	static void menu(AbstractActivity a, int title) {
		GridView g = a.mMoreMenuItemsGridView;
		// Every item whose mTitle equals the given int is clicked; if none matches, nothing
		// happens and no assertion fails.
		for (int i = 0; i < g.getCount(); i++)
			if (((MenuItem) g.getItemAtPosition(i)).mTitle == title)
				g.performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A field of a view or screen that the tests cannot reach otherwise. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		try {
			// Only fields declared on o's own class are found; a field of a superclass or an
			// unknown name ends in AssertionError.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

}
