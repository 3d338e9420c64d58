package com.wellebex.stockwinner.kf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.stockwinner.HomeActivity;
import com.wellebex.stockwinner.TestUtil;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.util.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KfExploreTest {
	@Test
	public void explore() throws Exception {
		server.Stubs.start();
		android.app.Application app = RuntimeEnvironment.getApplication();
		GMethod.loadConfig(app);
		DBUtils.getInstance(app).replace("op_station", "13900000001", null);
		DBUtils.getInstance(app).replace("vc_im_account", "13900000001", null);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestUtil.waitFor(() -> false, 1000);
		View b = find(home.getWindow().getDecorView(), "在线客服");
		b.performClick();
		Intent i = shadowOf(home).getNextStartedActivity();
		System.out.println("started " + i);
		Activity kf = Robolectric.buildActivity(KfListActivity.class, i).setup().get();
		TestUtil.waitFor(() -> false, 3000);
		print(kf.getWindow().getDecorView());
	}

	static View find(View v, String text) {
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

	static void print(View v) {
		if (v instanceof TextView)
			System.out.println("  TEXT " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
