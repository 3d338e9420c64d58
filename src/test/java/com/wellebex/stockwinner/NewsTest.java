/*
 * Robolectric tests that drive the news screens from the home screen down to single articles, with
 * every list and text fetched over the network from the InfoServer started before each test. A
 * screen is built or clicked open, then waitFor runs the main looper until the asynchronous reply
 * shows in its views, for at most 30 s. Two pieces of state outlive a test and are put back: the
 * "homefunctions" row that the bookmark test writes, and the info connection field that the
 * failure test points at a closed port. openArticle, assertRow and fling are shared by several
 * tests.
 */
package com.wellebex.stockwinner;

import static com.wellebex.stockwinner.Screens.click;
import static com.wellebex.stockwinner.Screens.next;
import static com.wellebex.stockwinner.Screens.texts;
import static com.wellebex.stockwinner.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.DBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

import server.InfoServer;

/** News centre, article lists and texts, bookmarks, web and help pages, against the info stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Runs before every test, because each screen below asks the info server for its data as soon
	 * as it is set up.
	 */
	@Before
	public void setUp() {
		InfoServer.start();
	}

	@After
	public void tearDown() {
		// bookmarksListedAndOpened writes this row, so deleting it here keeps it out of the home
		// screens of later tests.
		DBUtils.getInstance(RuntimeEnvironment.getApplication()).deleteData("homefunctions");
	}

	/** Home's 综合资讯: the columns; 要闻's titles, newest first, ten a page; a title's text in the size of the settings. */
	@Test
	public void newsCentreFromHome() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_content_text_size_key", "24").commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, "综合资讯");
		ZonghezixunActivity centre = next(home, ZonghezixunActivity.class);
		LinearLayout columns = (LinearLayout) centre.findViewById(R.id.linear_layout_container1);
		assertTrue(waitFor(() -> columns.getChildCount() > 0, 30000));
		assertEquals(Arrays.asList("要闻", "公司新闻", "研究报告", "市场评论"), texts(columns));

		click(centre, "要闻");
		InfoSerialsActivity list = next(centre, InfoSerialsActivity.class);
		ListView lv = list.getListView();
		assertTrue(waitFor(() -> lv.getAdapter() != null, 30000));
		// The first reply holds ten titles, newest first: row 0 is dated 03/14 and row 9 is dated
		// 03/03.
		assertEquals(10, lv.getAdapter().getCount());
		assertRow(lv, 0, "公募基金规模创新高", "03/14");
		assertRow(lv, 9, "沪深两市成交额回升", "03/03");
		// Down from the last row asks for the next page.
		lv.setSelection(9);
		// A key press on the last selected row loads the next page, so the count grows from 10 to
		// 12; the second page adds two titles.
		lv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 12, 30000));
		assertRow(lv, 11, "两会召开 资本市场改革再提速", "03/01");

		// Row 10 is the first title of the second page; the position and the id are both passed as
		// 10.
		lv.performItemClick(lv.getAdapter().getView(10, null, lv), 10, 10);
		DisplayContent article = next(list, DisplayContent.class);
		TextView text = (TextView) article.findViewById(R.id.contentid);
		assertTrue(waitFor(() -> text.length() > 0, 30000));
		assertEquals("央行今日开展逆回购操作，维护流动性合理充裕。", text.getText().toString());
		assertEquals("央行开展逆回购操作", ((TextView) article.findViewById(R.id.contentTitle)).getText().toString());
		// getTextSize is in pixels: 24 sp times scaledDensity, within 0.01.
		assertEquals(24 * article.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
	}

	/** A column's list opened with the info server gone closes its progress dialog and shows the connection error. */
	@Test
	public void listWithTheInfoServerGoneClosesTheProgressAndShowsTheError() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, "综合资讯");
		ZonghezixunActivity centre = next(home, ZonghezixunActivity.class);
		LinearLayout columns = (LinearLayout) centre.findViewById(R.id.linear_layout_container1);
		assertTrue(waitFor(() -> columns.getChildCount() > 0, 30000));
		// the info server goes away: nothing listens at its address any more
		NetManager.shutdownConn(NetManager.ConnType.Info);
		// deadAddress returns a port that was just bound and closed, so connecting to it is
		// refused.
		NetManager.updateConnField(centre, "info", "1_" + TestUtil.deadAddress() + ":test");
		try {
			click(centre, "要闻");
			next(centre, InfoSerialsActivity.class);
			// Waits for the error toast, then checks that the last ProgressDialog shown is no
			// longer showing.
			assertTrue(TestUtil.failedWithProgressClosed("资讯服务器连接失败"));
		} finally {
			// the configured info server again, for the tests after this one
			NetManager.shutdownConn(NetManager.ConnType.Info);
			// The finally block restores the field even when an assertion above fails.
			NetManager.updateConnField(centre, "info", TzyjConfig.getPropField(centre, "info"));
		}
	}

	/** A column that has columns of its own opens another news centre with them. */
	@Test
	public void columnWithColumnsOpensAnotherCentre() {
		ZonghezixunActivity centre = Robolectric.buildActivity(ZonghezixunActivity.class).setup().get();
		// The centre is built directly, so its columns may not exist yet; click needs a view with
		// this text.
		assertTrue(waitFor(() -> Screens.find(centre.getWindow().getDecorView(), "市场评论") != null, 30000));
		click(centre, "市场评论");
		ZonghezixunActivity sub = next(centre, ZonghezixunActivity.class);
		LinearLayout columns = (LinearLayout) sub.findViewById(R.id.linear_layout_container1);
		assertTrue(waitFor(() -> columns.getChildCount() > 0, 30000));
		assertEquals(Arrays.asList("沪市评论", "深市评论"), texts(columns));
		// The sub-centre takes the clicked column's name as its title.
		assertEquals("市场评论", sub.getCustomeTitle());
	}

	/** A fling to the left shows the next article of the list, one past the last one only a toast. */
	@Test
	public void flingMovesToTheNextArticle() {
		DisplayContent article = openArticle("1131", 0);
		TextView text = (TextView) article.findViewById(R.id.contentid);
		assertTrue(waitFor(() -> text.getText().toString().equals("二季度经济有望延续回升态势。"), 30000));
		View page = article.findViewById(R.id.scroll);
		// fling moves from x 300 to x 100 in 20 ms, so the swipe goes leftward.
		fling(page);
		assertTrue(waitFor(() -> text.getText().toString().equals("货币政策保持稳健，流动性合理充裕。"), 30000));
		// The article screen shows the date as eight digits, while list rows show MM/dd.
		assertEquals("20240305", ((TextView) article.findViewById(R.id.infoDate)).getText().toString());
		fling(page);
		// Column 1131's list has only two articles, so the second fling goes past the end and only
		// shows the toast.
		assertEquals("已到最后一条资讯！", ShadowToast.getTextOfLatestToast());
	}

	/** 加入收藏 on two articles; the configured home's 我的收藏 lists them and opens each with its own title and date. */
	@Test
	public void bookmarksListedAndOpened() {
		DisplayContent a = openArticle("1124", 0);
		click(a, "加入收藏");
		assertEquals("加入收藏成功！", ShadowToast.getTextOfLatestToast());
		// Row 1 of the same column becomes the second bookmark.
		click(openArticle("1124", 1), "加入收藏");

		// The server lists home key 25 in homefunctions.
		DBUtils.getInstance(a).replace("homefunctions", "1,2,3,18,25", null);
		HomeConfigActivity home = Robolectric.buildActivity(HomeConfigActivity.class,
				new Intent().putExtra("config--key", "(1:0:0:0:0)")).setup().get();
		click(home, "我的收藏");
		AddShoucangActivity bookmarks = next(home, AddShoucangActivity.class);
		ListView lv = (ListView) bookmarks.findViewById(R.id.shoucang_list);
		// populateItems lays the rows out as child views; without it getChildCount and getChildAt
		// would find none.
		shadowOf(lv).populateItems();
		assertEquals(2, lv.getChildCount());
		View row = Screens.find(lv, "早间必读：今日财经日历");
		// The title's parent row also holds that bookmark's date view.
		assertEquals("20240313", ((TextView) ((View) row.getParent()).findViewById(R.id.info_date)).getText().toString());
		// a one-article list read last
		openArticle("1125", 0);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < 2; i++) {
			View r = lv.getChildAt(i);
			r.findViewById(R.id.shoucang_line).performClick();
			DisplayContent article = next(bookmarks, DisplayContent.class);
			TextView text = (TextView) article.findViewById(R.id.contentid);
			assertTrue(waitFor(() -> text.length() > 0, 30000));
			// Title and date are compared as a pair, so a failure shows both sides at once.
			assertEquals(Arrays.asList(((TextView) r.findViewById(R.id.info_text)).getText().toString(),
					((TextView) r.findViewById(R.id.info_date)).getText().toString()),
					Arrays.asList(((TextView) article.findViewById(R.id.contentTitle)).getText().toString(),
							((TextView) article.findViewById(R.id.infoDate)).getText().toString()));
			texts.append(text.getText());
		}
		// Only one of the two bookmarked texts is checked; the joined texts form the failure
		// message.
		assertTrue(texts.toString(), texts.toString().contains("今日将公布多项经济数据。"));
	}

	/** Home's 示例社区 and 帮助 (also shortcut 1000): the page the code names, the help page that ships in the assets. */
	@Test
	public void webAndHelpPagesFromHome() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, "示例社区");
		HtmlActivity html = next(home, HtmlActivity.class);
		assertEquals("http://wap.community.example/index.ftl", shadowOf((WebView) html.findViewById(R.id.help_contents)).getLastLoadedUrl());

		click(home, "帮助");
		HelpActivity help = next(home, HelpActivity.class);
		String url = shadowOf((WebView) help.findViewById(R.id.help_contents)).getLastLoadedUrl();
		assertEquals("file:///android_asset/html/fangzhengkefu.html", url);
		// Removing the asset URL prefix leaves the path that AssetManager.open expects;
		// try-with-resources closes the stream.
		try (InputStream in = help.getAssets().open(url.substring("file:///android_asset/".length()))) {
			// The \A delimiter makes Scanner read the whole file as one token.
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<title>客服中心</title>"));
		}
		click(help, "完成");
		assertTrue(help.isFinishing());

		// Shortcut 1000 opens the same HelpActivity, which next asserts.
		Tools.startShoutCut(home, 1000);
		next(home, HelpActivity.class);
	}

	/** Screens nothing starts: they open and show what their code sets. */
	@Test
	public void declaredScreensOpen() {
		LinearLayout rows = (LinearLayout) Robolectric.buildActivity(TwoLineZixunActivity.class).setup().get()
				.findViewById(R.id.linear_layout_container1);
		assertEquals(3, rows.getChildCount());
		ContentActivity content = Robolectric.buildActivity(ContentActivity.class,
				new Intent().putExtra("key_content", "账单内容")).setup().get();
		assertEquals("账单内容", ((TextView) content.findViewById(R.id.content_tv)).getText().toString());
		assertEquals("账单详情", content.getCustomeTitle());
		// This screen only has to set up without throwing.
		Robolectric.buildActivity(TestActivity.class).setup();
		assertTrue(Screens.find(Robolectric.buildActivity(ZaixianzixunActivity.class).setup().get()
				.getWindow().getDecorView(), "建设中... ...") != null);
	}

	/** Opens row of column service's list as its row click does. */
	private static DisplayContent openArticle(String service, int row) {
		InfoSerialsActivity list = Robolectric.buildActivity(InfoSerialsActivity.class,
				new Intent().putExtra("info_service", service)).setup().get();
		ListView lv = list.getListView();
		assertTrue(waitFor(() -> lv.getAdapter() != null, 30000));
		// Passes the row's view, with position and id both equal to row, just as a tap on that row
		// would.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		return next(list, DisplayContent.class);
	}

	private static void assertRow(ListView lv, int row, String title, String date) {
		// A null convertView builds a fresh row, so rows that are not on screen can also be
		// checked.
		View v = lv.getAdapter().getView(row, null, lv);
		assertEquals(title, ((TextView) v.findViewById(R.id.info_text)).getText().toString());
		assertEquals(date, ((TextView) v.findViewById(R.id.info_date)).getText().toString());
	}

	/** A quick right-to-left swipe. */
	private static void fling(View v) {
		// All three events share down time t; the move comes 10 ms later and the up 20 ms later,
		// at a fixed y of 100.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
	}
}
