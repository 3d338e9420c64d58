/*
 * Robolectric tests of the Tools lists kept in SharedPreferences: the watch list of stock codes
 * and the saved trade accounts. They cover order, lookup, deletion down to empty, one-time
 * defaults and reset. Each test starts from a preferences file that prefs has cleared.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolsMyStockTest {

	private static SharedPreferences prefs(String name) {
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
		// Clearing with commit empties the file synchronously before the test writes to it.
		p.edit().clear().commit();
		return p;
	}

	/** AddMyStockActivity / AbstractListActivity: add appends, a drag rewrites the order, delete keeps the rest in order. */
	@Test
	public void watchListKeepsOrderThroughAddDragAndDelete() {
		SharedPreferences p = prefs("pre_my_stock_key");
		// An empty list reads as null, not an empty array; the same holds again after the last
		// delete.
		assertNull(Tools.getMyStock(p));
		Tools.saveMyStock("600000", p);
		Tools.saveMyStock("000001", p);
		Tools.saveMyStock("1A0001", p);
		assertArrayEquals(new String[] { "600000", "000001", "1A0001" }, Tools.getMyStock(p));
		assertTrue(Tools.existMyStock("000001", p));
		assertFalse(Tools.existMyStock("600036", p));
		// A drag stores the whole new order as one comma-separated string, which getMyStockStrings
		// returns unchanged.
		Tools.saveAfterDragMyStock("1A0001,600000,000001", p);
		assertEquals("1A0001,600000,000001", Tools.getMyStockStrings(p));
		Tools.deleteMyStock("600000", p);
		assertArrayEquals(new String[] { "1A0001", "000001" }, Tools.getMyStock(p));
		Tools.deleteMyStock("1A0001", p);
		assertArrayEquals(new String[] { "000001" }, Tools.getMyStock(p));
		Tools.deleteMyStock("000001", p);
		assertNull(Tools.getMyStock(p));
	}

	/** HomeActivity seeds the two indexes once; a list the user emptied stays empty. */
	@Test
	public void defaultWatchListIsSeededOnce() {
		SharedPreferences p = prefs("pre_my_stock_key");
		Tools.setDefaultMyStock(p);
		assertArrayEquals(new String[] { "1A0001", "2A01" }, Tools.getMyStock(p));
		Tools.deleteMyStock("1A0001", p);
		Tools.deleteMyStock("2A01", p);
		// The second seeding finds the list already seeded and leaves it empty, so the defaults
		// are added once, not whenever the list is empty.
		Tools.setDefaultMyStock(p);
		assertNull(Tools.getMyStock(p));
	}

	/** AddNewAccount / LoginActivity: records "company&branch&account&type", newest first, unique by account. */
	@Test
	public void accountsListNewestFirstAndMatchByAccountField() {
		SharedPreferences p = prefs("my_stock_key");
		String a = "c&d&111&1", b = "c&d&222&2", c = "c&d&333&1";
		Tools.saveMyAccount(a, p);
		Tools.saveMyAccount(b, p);
		Tools.saveMyAccount(c, p);
		// Saved as a, b, c and read back as c, b, a: newest first.
		assertArrayEquals(new String[] { c, b, a }, Tools.getMyAccount(p));
		assertTrue(Tools.existMyAccount("222", p));
		// "22" does not match "222", so the account field is compared whole, not by prefix.
		assertFalse(Tools.existMyAccount("22", p));
		Tools.deleteMyAccount(b, p);
		assertArrayEquals(new String[] { c, a }, Tools.getMyAccount(p));
		Tools.deleteMyAccount(a, p);
		assertArrayEquals(new String[] { c }, Tools.getMyAccount(p));
	}

	/** ConfigActivity reset: stocks back to the defaults, accounts emptied. */
	@Test
	public void resetRestoresDefaultsAndDropsAccounts() {
		SharedPreferences stocks = prefs("pre_my_stock_key");
		SharedPreferences accounts = prefs("my_stock_key");
		Tools.saveMyStock("600000", stocks);
		Tools.saveMyAccount("c&d&111&1", accounts);
		Tools.resetDefaultMyStockAndAccount(stocks, accounts);
		assertArrayEquals(new String[] { "1A0001", "2A01" }, Tools.getMyStock(stocks));
		// The accounts read back as null, the same empty result as the watch list gives.
		assertNull(Tools.getMyAccount(accounts));
	}
}
