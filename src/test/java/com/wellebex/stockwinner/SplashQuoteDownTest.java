/*
 * Starts only the info server, so the splash screen's quote connection fails. The test checks that
 * the splash offers a retry dialog with the connection-failed message, and that declining the
 * retry finishes the splash without starting any screen.
 */
package com.wellebex.stockwinner;

import static com.wellebex.stockwinner.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.InfoServer;

/** The start with no quote server listening (this class never starts the quote stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SplashQuoteDownTest {

	@Test
	public void quoteServerDownOffersARetryDialog() {
		// No quote server is started here, which is what makes the connection attempt fail.
		InfoServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog retry = TestUtil.resultDialog(null);
		assertEquals("连接行情服务器失败，再次尝试连接？", shadowOf(retry).getMessage().toString());

		retry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work the click posted, so the splash's finishing state
		// can be seen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		// Nothing was started, so declining leads to no further screen.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
