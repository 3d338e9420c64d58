/*
 * Walks the trade screens in the order the app opens them. start brings up the servers, runs
 * Splash once if its params are missing and returns a HomeActivity. next builds whatever screen an
 * activity started after checking its class, and login fills in the LoginActivity that was opened.
 * press, confirm, dialogText and idle handle dialogs and the main looper, and param rewrites one
 * stored param and forces TzyjConfig to reload its trade types.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.util.DBUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** The trade screens as the program joins them, from Splash's trade types to the screens a login opens. */
public class TradeSteps {

	/** Starts the stand-ins and lets Splash store the info stand-in's params (the trade types); nobody logged in. */
	public static HomeActivity start() {
		server.Stubs.start();
		Session.offAllStockTrade();
		DBUtils db = DBUtils.getInstance(RuntimeEnvironment.getApplication());
		// m_name shows that Splash has already stored its params; when it is present, Splash is
		// skipped.
		if (db.getContent("m_name") == null) {
			// Splash hands over (to the phone sign-in here) once it has the params and the quote init
			TradeLogin.started(Robolectric.buildActivity(SplashActivity.class).setup().get());
			assertTrue(db.getContent("m_name") != null);
		}
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Builds the screen that the activity starts next, checking its class. */
	public static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = TradeLogin.started(from);
		// Fails the test if the started screen is of another class, before that screen is built.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Fills the LoginActivity that from opened (trade type by name) and presses 登录. */
	public static LoginActivity login(Activity from, String type, String account, String password) {
		LoginActivity login = next(from, LoginActivity.class);
		Spinner types = (Spinner) login.findViewById(R.id.tradetypespinner);
		// The loop does not stop at a match, so if two items share a name the last one is
		// selected; with no match the spinner keeps its current selection.
		for (int i = 0; i < types.getCount(); i++)
			if (type.equals(types.getItemAtPosition(i)))
				types.setSelection(i);
		// Lets the main looper deliver the spinner's selection before the account and password are
		// typed.
		idle();
		((EditText) login.findViewById(R.id.accountedit)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** Presses a button of the latest dialog. */
	public static void press(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	public static void confirm() {
		press(DialogInterface.BUTTON_POSITIVE);
	}

	public static String dialogText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores an info param and lets TzyjConfig read the trade types again, as a new process would. */
	public static void param(String key, String value) throws Exception {
		DBUtils.getInstance(RuntimeEnvironment.getApplication()).replace(key, value, null);
		// Clears the cached list in place as well as the flag, so the next getTradeTypes call
		// starts from an empty list.
		TzyjConfig.getTradeTypes(RuntimeEnvironment.getApplication()).clear();
		Field f = TzyjConfig.class.getDeclaredField("hasInit");
		f.setAccessible(true);
		f.set(null, false);
	}
}
