/*
 * Brings the app into a registered state for the watch-list screen tests. set clears the stored
 * station and starts from the splash to the phone login. It then registers a fresh number, follows
 * the start that registration triggers, and waits until the quote config knows both a stock and a
 * futures code. menu clicks a button and picks an entry by its title resource from the grid in the
 * dialog that button opens. first returns the first view of a class in depth-first order.
 */
package com.wellebex.stockwinner;

import static com.wellebex.stockwinner.Screens.click;
import static com.wellebex.stockwinner.TestUtil.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.MenuItem;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What SplashActivity and the registration leave behind for the watch-list screens, and their menus. */
public class SplashState {

	/**
	 * A fresh number (returned) registered on the screen that a start without a stored number opens, once
	 * that start has the quote connection with the stock and futures init data.
	 */
	public static String set() {
		// With op_station deleted the start has no stored number, and StartHomeTest.open asserts
		// that the splash then starts PhoneNumLoginActivity.
		DBUtils.getInstance(RuntimeEnvironment.getApplication()).deleteData("op_station");
		PhoneNumLoginActivity login = StartHomeTest.open(PhoneNumLoginActivity.class, StartHomeTest.launch(null));
		String phone = PhoneRegistrationTest.freshNumber();
		// The active control is clicked before the number is typed and the login button is
		// pressed.
		login.findViewById(R.id.active).performClick();
		((EditText) login.findViewById(R.id.phone_num_et)).setText(phone);
		login.findViewById(R.id.login_btn).performClick();
		// Follows what the login screen starts after registering.
		TradeLogin.started(login);
		Context app = RuntimeEnvironment.getApplication();
		// Polls for up to 30 seconds until both tables answer: 600000 from the stock init data and
		// IF0001 from the futures init data.
		assertTrue(waitFor(() -> QuoteConfig.getCodeInfo(app, "600000") != null
				&& QuoteConfig.getCodeInfo(app, "IF0001") != null, 30000));
		return phone;
	}

	/** The item of this title in the menu grid that the button opens. */
	public static void menu(Activity a, String button, int title) {
		click(a, button);
		// The menu is the most recently shown dialog, located through its first GridView.
		GridView g = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
		for (int i = 0; i < g.getAdapter().getCount(); i++)
			if (((MenuItem) g.getAdapter().getItem(i)).mTitle == title)
				g.performItemClick(null, i, i);
	}

	public static <T> T first(View v, Class<T> c) {
		// v itself is checked first, so a root that is already of class c is returned.
		if (c.isInstance(v))
			return c.cast(v);
		// The instanceof test in the loop condition ends the loop at once for leaf views.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T f = first(((ViewGroup) v).getChildAt(i), c);
			if (f != null)
				return f;
		}
		return null;
	}
}
