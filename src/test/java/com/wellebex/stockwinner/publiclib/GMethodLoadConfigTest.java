/*
 * Checks how GMethod.loadConfig builds the server lists. When the var-first key is absent, the
 * lists come from the raw conn resource and are stored. Once the key is stored, the lists are read
 * back from DBUtils. Each test clears the store first, so it starts from a first run.
 */
package com.wellebex.stockwinner.publiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.ConnField;
import com.wellebex.stockwinner.util.DBUtils;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GMethodLoadConfigTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * conn.properties is UTF-8 and NetManager decodes its bytes with the default charset, which
	 * is UTF-8 on Android; on a JVM it follows the locale.
	 */
	private static String asRead(String s) {
		// Re-decodes the UTF-8 bytes with the default charset, the way NetManager decodes them, so
		// names compare equal under any JVM locale.
		return new String(s.getBytes(StandardCharsets.UTF_8));
	}

	private static boolean hasServer(NetManager.ConnType type, String name, int port) {
		for (ConnField f : NetManager.getConnList(type)) {
			if (asRead(name).equals(f.getName()) && ((InetSocketAddress) f.getAddress()).getPort() == port)
				return true;
		}
		return false;
	}

	/** No var-first: the lists come from R.raw.conn and are stored, with the marker. */
	@Test
	public void firstRunSeedsServerListsFromRawConn() {
		DBUtils db = DBUtils.getInstance(app);
		db.deleteAllData();
		Map<String, String> heads = GMethod.loadConfig(app);
		// Seven heads in all. Each is the number before '_' in its entry, such as "1" for
		// stockquote.
		assertEquals(7, heads.size());
		assertEquals("1", heads.get("stockquote"));
		assertEquals("done", db.getContent("var-first"));
		assertEquals(asRead("1_127.0.0.1:18003:本地证券交易"), db.getContent("stocktrade"));
		assertTrue(hasServer(NetManager.ConnType.Quote, "本地行情", 18001));
		assertTrue(hasServer(NetManager.ConnType.HKSTOCK, "本地港股行情", 18007));
	}

	/** With var-first set, the stored lists are used, not the raw file. */
	@Test
	public void laterRunReadsStoredServerLists() {
		DBUtils db = DBUtils.getInstance(app);
		db.deleteAllData();
		GMethod.loadConfig(app);
		// Points the stored info entry somewhere else. Because var-first is now set, the second
		// load must pick it up.
		db.replace("info", "7_127.0.0.1:18012:elsewhere", null);
		Map<String, String> heads = GMethod.loadConfig(app);
		assertEquals("7", heads.get("info"));
		assertEquals("1", heads.get("stockquote"));
		assertTrue(hasServer(NetManager.ConnType.Info, "elsewhere", 18012));
	}
}
