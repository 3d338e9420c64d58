/*
 * Lets tests walk a rendered activity the way a user would. find searches depth-first for the
 * first TextView whose text equals a string. click asserts that such a view exists and clicks it.
 * next takes the intent the activity last started, checks its target class, and builds that
 * activity through setup. texts reads the labels of a container's direct children in order.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Following the screens of the news and 券友会 tests: views by their text, the activity a screen started. */
public class Screens {

	/**
	 * Searches depth-first with children in index order, so the first match in layout order wins.
	 * Buttons match too, since they are TextViews. Returns null when nothing in the subtree
	 * matches.
	 */
	public static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	public static void click(Activity a, String text) {
		// Starting from the decor view covers the whole window, title bar included.
		View v = find(a.getWindow().getDecorView(), text);
		// The text is also the failure message, so a missing label names itself.
		assertNotNull(text, v);
		v.performClick();
	}

	/** The activity that a started last, built as Android would; it must be of class c. */
	public static <T extends Activity> T next(Activity a, Class<T> c) {
		// The shadow hands out each started intent once, so a second call sees the next one, or
		// null.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	public static List<String> texts(ViewGroup g) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < g.getChildCount(); i++)
			l.add(((TextView) g.getChildAt(i)).getText().toString());
		return l;
	}
}
