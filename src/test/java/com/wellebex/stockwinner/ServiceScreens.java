package com.wellebex.stockwinner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.stockwinner.util.DBUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens the customer-service, video and settings screens the way the program does. */
public class ServiceScreens {

	/** The server-configured home with just its function strip, holding the given keys. */
	public static Activity configuredHome(String functions) {
		DBUtils.getInstance(RuntimeEnvironment.getApplication()).replace("homefunctions", functions, null);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeConfigActivity.class);
		return Robolectric.buildActivity(HomeConfigActivity.class, i.putExtra("config--key", "(1:0:0:0:0)")).setup().get();
	}

	/** Clicks the view that shows text and starts the activity that the click started. */
	public static <T extends Activity> T open(Activity from, String text, Class<T> c) {
		find(from.getWindow().getDecorView(), text).performClick();
		return follow(from, c);
	}

	public static <T extends Activity> T follow(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null || !i.getComponent().getClassName().equals(c.getName()))
			throw new AssertionError("started " + i + ", not " + c.getName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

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

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
