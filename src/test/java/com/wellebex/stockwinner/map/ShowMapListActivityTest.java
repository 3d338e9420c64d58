/*
 * Opens the branch list from a home screen configured with key 23, then each of three cities in
 * turn, and checks that every city starts the map screen with its own 1-based mapsite number, the
 * local map page and the same fixed point.
 */
package com.wellebex.stockwinner.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.ServiceScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Branch map (configured home key 23): a city opens the map page. */
@RunWith(RobolectricTestRunner.class)
public class ShowMapListActivityTest {

	@Test
	public void eachCityOpensTheMapPage() {
		ShowMapListActivity cities = ServiceScreens.open(ServiceScreens.configuredHome("23"), "营业网点",
				ShowMapListActivity.class);
		String[] names = { "杭州", "北京", "上海" };
		for (int i = 0; i < names.length; i++) {
			ShowMapActivity map = ServiceScreens.open(cities, names[i], ShowMapActivity.class);
			// The loop index is 0-based and mapsite is 1-based, so 杭州 must carry 1 and 上海 3. The
			// default 0 fails the check when no extra was sent.
			assertEquals(i + 1, map.getIntent().getIntExtra("mapsite", 0));
			WebView web = map.findViewById(R.id.mapWebview);
			assertEquals("file:///android_asset/html/map_baidu.html", shadowOf(web).getLastLoadedUrl());
			assertEquals("116.404,39.915", map.getXPoint() + "," + map.getYPoint());
		}
	}
}
