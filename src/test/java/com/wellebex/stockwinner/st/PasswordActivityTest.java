/*
 * Changes account 100002's trade password through the password screen. It then shows that the old
 * password is refused and that login with the new one goes through.
 */
package com.wellebex.stockwinner.st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.TestUtil;
import com.wellebex.stockwinner.TradeLogin;
import com.wellebex.stockwinner.businesslogic.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {

	@Test
	public void newTradePasswordIsTheOneTheNextLoginNeeds() throws Exception {
		TradeLogin.login("100002", "222222");
		PasswordActivity pwd = Robolectric.buildActivity(PasswordActivity.class, new Intent()).setup().get();
		// The three hints are joined with "|" so one assert checks all three fields and their
		// order.
		assertEquals("旧密码|新密码|确认密码", ((EditText) pwd.findViewById(R.id.oldpwd)).getHint() + "|"
				+ ((EditText) pwd.findViewById(R.id.newpwd)).getHint() + "|" + ((EditText) pwd.findViewById(R.id.checkpwd)).getHint());
		((EditText) pwd.findViewById(R.id.oldpwd)).setText("222222");
		((EditText) pwd.findViewById(R.id.newpwd)).setText("246810");
		((EditText) pwd.findViewById(R.id.checkpwd)).setText("246810");
		pwd.findViewById(R.id.submit_ok_button).performClick();
		assertTrue(TestUtil.waitFor(() -> "交易密码修改成功".equals(ShadowToast.getTextOfLatestToast()), 30000));
		// Right after the success toast, the session's user-info map must already hold the new
		// password.
		assertEquals("246810", Session.getUserInfoMap().get("password"));

		// A login attempt with the old password must end in the wrong-password toast. The test
		// then logs in again with the new password.
		TradeLogin.submit("100002", "222222");
		assertTrue(TestUtil.waitFor(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()), 30000));
		TradeLogin.login("100002", "246810");
	}
}
