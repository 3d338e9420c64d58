/*
 * Sets the broker name that TzyjConfig reads from its properties and opens the SMS-code login
 * screen. It then checks two things: a wrong code is refused with a dialog and nothing is stored,
 * and the code the InfoServer issued registers the number and leads to Home. The number and
 * storage helpers come from PhoneRegistrationTest, and launch and open come from StartHomeTest.
 */
package com.wellebex.stockwinner;

import static com.wellebex.stockwinner.PhoneRegistrationTest.freshNumber;
import static com.wellebex.stockwinner.PhoneRegistrationTest.stored;
import static com.wellebex.stockwinner.StartHomeTest.launch;
import static com.wellebex.stockwinner.StartHomeTest.open;
import static com.wellebex.stockwinner.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.wellebex.stockwinner.businesslogic.TzyjConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Properties;

import server.InfoServer;

/** The registration screen of the broker "fangzheng" (quanshang_name in raw/conn): sign-in by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCodeRegistrationTest {

	@Test
	public void smsCodeRegistrationRefusesAWrongCodeAndTakesTheRightOne() throws Exception {
		// The result is discarded; the call is there so TzyjConfig's static prop is loaded before
		// reflection reads and changes it.
		TzyjConfig.getPropField(RuntimeEnvironment.getApplication(), "quanshang_name");
		Field conn = TzyjConfig.class.getDeclaredField("prop");
		conn.setAccessible(true);
		((Properties) conn.get(null)).setProperty("quanshang_name", "fangzheng");
		PhoneNumLoginFangZhengActivity login = open(PhoneNumLoginFangZhengActivity.class, launch(null));
		String tel = freshNumber();
		((EditText) login.findViewById(R.id.phoneNum_et)).setText(tel);
		login.findViewById(R.id.yanzhengma_duanxin_bn).performClick();
		// The test waits for two things: the server must hold a code for the number, and mPD must
		// have closed, so the reply to the code request has been handled.
		assertTrue(waitFor(() -> InfoServer.code(tel) != null && !login.mPD.isShowing(), 30000));
		String code = InfoServer.code(tel);

		EditText codeField = (EditText) login.findViewById(R.id.yanzhengma_et);
		// The wrong code only has to differ from the issued one. It is 111111 if the server issued
		// 000000, and 000000 otherwise.
		codeField.setText("000000".equals(code) ? "111111" : "000000");
		// The dialog shown before login is kept so that resultDialog can tell the new one apart.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		login.findViewById(R.id.denglu_bn).performClick();
		AlertDialog refused = TestUtil.resultDialog(before);
		assertEquals("获取验证码失败，失败原因：验证码错误", shadowOf(refused).getMessage().toString());
		assertNull(shadowOf(login).peekNextStartedActivity());
		// A refused code stores nothing, so op_station does not hold the new number.
		assertFalse(tel.equals(stored()));

		// The refusal dialog is dismissed before the retry.
		refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		codeField.setText(code);
		login.findViewById(R.id.denglu_bn).performClick();
		// TradeLogin.started returns the intent the login screen started. Home as its target,
		// together with the stored number, shows that registration went through.
		assertEquals(HomeActivity.class.getName(), TradeLogin.started(login).getComponent().getClassName());
		assertEquals(tel, stored());
	}
}
