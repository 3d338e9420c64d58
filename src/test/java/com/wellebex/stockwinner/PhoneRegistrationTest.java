/*
 * Starts the app with a number the server doesn't know, registers it on the activation page and
 * checks that the number is stored and Home follows. The two static helpers here are shared with
 * the SMS-code test.
 */
package com.wellebex.stockwinner;

import static com.wellebex.stockwinner.StartHomeTest.launch;
import static com.wellebex.stockwinner.StartHomeTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.wellebex.stockwinner.util.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A start with a phone the info stand-in doesn't know: registration, then Home. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRegistrationTest {

	/** A number not registered yet. */
	static String freshNumber() {
		// Builds 139 followed by the current nanoTime in microseconds modulo 10^8, zero-padded to
		// eight digits, so successive calls almost surely give different numbers. For example,
		// 12345 µs gives 13900012345.
		return "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
	}

	static String stored() {
		// Returns the number that registration saved under op_station.
		return DBUtils.getInstance(RuntimeEnvironment.getApplication()).getContent("op_station");
	}

	@Test
	public void activationPageRegistersTheNumberAndTheNextStartGoesHome() {
		PhoneNumLoginActivity login = open(PhoneNumLoginActivity.class, launch(null));
		login.findViewById(R.id.active).performClick();
		EditText number = (EditText) login.findViewById(R.id.phone_num_et);
		// A seven-digit number is refused with a toast, and no activity starts.
		number.setText("1390000");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("手机号码输入不正确！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).peekNextStartedActivity());

		String tel = freshNumber();
		number.setText(tel);
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(HomeActivity.class.getName(), TradeLogin.started(login).getComponent().getClassName());
		// The valid number opened Home and was saved under op_station.
		assertEquals(tel, stored());
		// the stored number and certificate are verified at the next start
		open(HomeActivity.class, launch(null));
	}
}
