/*
 * Opens the widget's configure screen the way a launcher would and checks both outcomes. The first
 * test reads the configure activity named in the provider xml and checks that it is what
 * ACTION_APPWIDGET_CONFIGURE resolves to in this package and that it is exported. It then starts
 * it with widget id 7, saves a new code, and checks the started UpdateService, the OK result
 * carrying the id and the stored code. The second test starts it without an id and expects it to
 * finish cancelled.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.XmlResourceParser;
import android.widget.EditText;

import com.wellebex.stockwinner.appwidget.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/** The widget's configure screen, opened as a launcher does when the widget is placed. */
@RunWith(RobolectricTestRunner.class)
public class StockAppWidgetConfigureTest {

	/** It offers the kept code (600570 at first), keeps the new one, starts the widget's service and returns the widget id. */
	@Test
	public void keepsCodeAndStartsWidgetService() throws Exception {
		// the launcher takes the configure screen from the provider's xml and starts it with the widget id
		Context app = RuntimeEnvironment.getApplication();
		XmlResourceParser x = app.getResources().getXml(R.xml.appwidget_provider);
		// Skips the document start and other events up to the first start tag, the root element,
		// which holds the configure attribute.
		while (x.next() != XmlPullParser.START_TAG)
			;
		// The attribute is looked up in the Android namespace because the xml writes it as
		// android:configure.
		String name = x.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
		Intent i = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(app.getPackageName());
		// Resolving through the package manager tests the manifest's intent filter as well, not
		// just the class name.
		ActivityInfo a = app.getPackageManager().resolveActivity(i, 0).activityInfo;
		assertEquals(name, a.name);
		assertTrue(a.exported);
		// Id 7 must come back in the result; the 0 default in the later check would expose a
		// missing id.
		i.setClassName(a.packageName, a.name).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
		StockAppWidgetConfigure c = (StockAppWidgetConfigure) Robolectric
				.buildActivity(Class.forName(a.name).asSubclass(Activity.class), i).setup().get();
		EditText code = (EditText) c.findViewById(R.id.appwidget_stock_code);
		assertEquals("600570", code.getText().toString());
		code.setText("600036");
		c.findViewById(R.id.appwidget_stock_save_button).performClick();
		assertEquals(UpdateService.class.getName(), shadowOf(c).getNextStartedService().getComponent().getClassName());
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		assertEquals(7, shadowOf(c).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		// loadStockCode reads what the save kept, so 600036 shows the new code was stored.
		assertEquals("600036", StockAppWidgetConfigure.loadStockCode(app));
	}

	/** Without a widget id there is nothing to configure: it closes at once, cancelled. */
	@Test
	public void noWidgetIdCloses() {
		// The built intent has no extras, so there is no widget id.
		StockAppWidgetConfigure c = Robolectric.buildActivity(StockAppWidgetConfigure.class).setup().get();
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
	}
}
