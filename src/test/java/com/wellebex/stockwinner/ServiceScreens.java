/*
 * Opens program screens in tests and keeps the controller of each screen it starts, so that
 * leaveAll can later pause and stop them. open climbs from the view showing a text to the first
 * ancestor that has a click listener and clicks it. It then hands over to follow, which takes the
 * started intent, checks its class and starts it through start. configuredHome first stores a
 * function list under homefunctions, then starts HomeConfigActivity with a config key extra.
 */
package com.wellebex.stockwinner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.wellebex.stockwinner.util.DBUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Opens the customer-service, video and settings screens the way the program does. */
public class ServiceScreens {

	/**
	 * Static, so controllers pile up across tests until leaveAll clears the list.
	 */
	private static List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** The server-configured home with just its function strip, holding the given keys. */
	public static Activity configuredHome(String functions) {
		// The list is written before the activity is built, so the list is already stored when the
		// activity is created.
		DBUtils.getInstance(RuntimeEnvironment.getApplication()).replace("homefunctions", functions, null);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeConfigActivity.class);
		return start(HomeConfigActivity.class, i.putExtra("config--key", "(1:0:0:0:0)"));
	}

	public static <T extends Activity> T start(Class<T> c, Intent i) {
		ActivityController<T> a = Robolectric.buildActivity(c, i).setup();
		started.add(a);
		return a.get();
	}

	/** Leaves the screens opened here (an open chat or contact list polls and takes pushed messages). */
	public static void leaveAll() {
		// Walks newest first, so a screen opened from another is stopped before the one beneath
		// it.
		for (int i = started.size() - 1; i >= 0; i--)
			started.get(i).pause().stop();
		started.clear();
	}

	/** Clicks the view that shows text (or its clickable row) and starts the activity that the click started. */
	public static <T extends Activity> T open(Activity from, String text, Class<T> c) {
		View v = Screens.find(from.getWindow().getDecorView(), text);
		// A label inside a row often has no listener of its own, so the loop climbs parents until
		// it reaches the clickable row.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
		return follow(from, c);
	}

	public static <T extends Activity> T follow(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// A null intent, or one for another class, fails with the started intent printed in the
		// message.
		if (i == null || !i.getComponent().getClassName().equals(c.getName()))
			throw new AssertionError("started " + i + ", not " + c.getName());
		return start(c, i);
	}

	public static String text(View v, int id) {
		// The cast requires id to name a TextView under v.
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
