/*
 * Walks the branch-card screen reached from a configured home through its levels: areas, cities,
 * branches, then a branch's detail dialog and the map it opens. One ListView is refilled at each
 * level. rows() flattens its adapter items into a comma-joined string, and tap() clicks and then
 * polls until that string matches, waiting for the answer from server.Stubs. Each Back press steps
 * up one level, and Back at the top level finishes the activity.
 */
package com.wellebex.stockwinner;

import static com.wellebex.stockwinner.ServiceScreens.follow;
import static com.wellebex.stockwinner.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AbsListView;
import android.widget.ListView;

import com.wellebex.stockwinner.map.ShowMapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import server.Stubs;

/** Branch cards (configured home key 24): area → city → branches → card → map. */
@RunWith(RobolectricTestRunner.class)
public class BusinessPartmentInfoActivityTest {

	private BusinessPartmentInfoActivity cards;
	private ListView list;

	@Before
	public void setUp() {
		// The servers must run before the screen opens, because its first list comes from them.
		Stubs.start();
		cards = ServiceScreens.open(ServiceScreens.configuredHome("24"), "客服名片", BusinessPartmentInfoActivity.class);
		list = cards.findViewById(R.id.listview);
	}

	/**
	 * Joins each item's toString with a trailing comma, so two areas give "华东,华南,". While the
	 * adapter is still null it returns the empty string instead of throwing.
	 */
	private String rows() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			sb.append(list.getAdapter().getItem(i)).append(',');
		return sb.toString();
	}

	/**
	 * A negative row only waits, which is used right after setUp or Back when no click is wanted.
	 * The wait allows up to 30 s.
	 */
	private void tap(int row, String shows) {
		if (row >= 0)
			shadowOf(list).performItemClick(row);
		assertTrue(waitFor(() -> rows().equals(shows), 30000));
	}

	@Test
	public void aBranchCardOpensItsMap() throws Exception {
		tap(-1, "华东,华南,");
		tap(0, "上海,杭州,");
		tap(0, "上海浦东营业部,上海徐汇营业部,上海静安营业部,");
		// Row 1 is the second branch, 上海徐汇营业部, whose details appear in an AlertDialog with title
		// and message.
		shadowOf(list).performItemClick(1);
		AlertDialog card = TestUtil.resultDialog(null);
		assertEquals("上海徐汇营业部", shadowOf(card).getTitle().toString());
		assertEquals("地址：上海市徐汇区漕溪北路2号\n电话：021-50000002\n邮编：200030", shadowOf(card).getMessage().toString());
		card.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's work is posted, so idling the main looper lets the map activity
		// start before follow reads it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ShowMapActivity map = follow(cards, ShowMapActivity.class);
		android.webkit.WebView web = map.findViewById(R.id.mapWebview);
		assertEquals("file:///android_asset/html/map_baidu.html", shadowOf(web).getLastLoadedUrl());
		// The map activity registers itself as the "javatojs" JavaScript interface, and the
		// bundled page calls javatojs.getXPoint(), as the asset read below confirms.
		assertEquals(map, shadowOf(web).getJavascriptInterface("javatojs"));
		try (InputStream page = map.getAssets().open("html/map_baidu.html")) {
			assertTrue(new String(page.readAllBytes(), "UTF-8").contains("javatojs.getXPoint()"));
		}
	}

	@Test
	public void backGoesUpFromTheCacheAndAnotherCityStartsAtItsFirstPage() {
		tap(-1, "华东,华南,");
		tap(0, "上海,杭州,");
		tap(0, "上海浦东营业部,上海徐汇营业部,上海静安营业部,");
		// A scroll that comes to rest on the first page raises the 已到第一页！ toast.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("已到第一页！", ShadowToast.getTextOfLatestToast());
		// Back from the branches shows the city list again, and tapping 杭州 then loads that city's
		// own branch list.
		cards.onBackPressed();
		tap(-1, "上海,杭州,");
		tap(1, "杭州营业部,");
		// Two Backs go from 杭州's branches to the cities and then to the areas. 华南 has a single
		// city, 深圳.
		cards.onBackPressed();
		cards.onBackPressed();
		tap(-1, "华东,华南,");
		tap(1, "深圳,");
		cards.onBackPressed();
		// Back at the area level finishes the screen.
		cards.onBackPressed();
		assertTrue(cards.isFinishing());
	}
}
