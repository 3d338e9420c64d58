/*
 * Robolectric tests of DBUtils, a key-value store reached through getInstance. They check that
 * insertData keeps the first value while replace overwrites it, that the calls share the
 * getDataBase() transaction, and that a null value still makes a row.
 */
package com.wellebex.stockwinner.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {

	@Test
	public void insertKeepsReplaceUpserts() {
		DBUtils db = DBUtils.getInstance(RuntimeEnvironment.getApplication());
		assertNull(db.getContent("homeconfig"));
		db.insertData("homeconfig", "a", null);
		// The second insert under the same key leaves the first value readable.
		db.insertData("homeconfig", "b", null);
		assertEquals("a", db.getContent("homeconfig"));
		db.replace("homeconfig", "c", null);
		assertEquals("c", db.getContent("homeconfig"));
		db.deleteAllData();
		Cursor c = db.fetchData("homeconfig");
		// After deleteAllData, fetching the key gives an empty cursor.
		assertFalse(c.moveToFirst());
		c.close();
	}

	/** LoginActivity groups replace/deleteData in one transaction of getDataBase(); deleteData drops one key. */
	@Test
	public void callsShareTheTransactionOfGetDataBase() {
		DBUtils db = DBUtils.getInstance(RuntimeEnvironment.getApplication());
		db.deleteAllData();
		db.replace("account1", "111", null);
		db.replace("remember1", "true", null);
		db.getDataBase().beginTransaction();
		db.deleteData("account1");
		db.replace("remember1", "false", null);
		// No setTransactionSuccessful is called, so endTransaction rolls back both the delete and
		// the replace. The old values survive only because both calls used this same connection.
		db.getDataBase().endTransaction();
		assertEquals("111", db.getContent("account1"));
		assertEquals("true", db.getContent("remember1"));
		db.deleteData("account1");
		assertNull(db.getContent("account1"));
		assertEquals("true", db.getContent("remember1"));
	}

	/** SplashActivity re-inserts what it read back after a wipe, nulls included. */
	@Test
	public void insertKeepsANullValueAsARow() {
		DBUtils db = DBUtils.getInstance(RuntimeEnvironment.getApplication());
		db.deleteAllData();
		db.insertData("fund_account", null, null);
		Cursor c = db.fetchData("fund_account");
		assertTrue(c.moveToFirst());
		c.close();
		// The row exists but getContent gives null, so a null result does not prove the key is
		// absent.
		assertNull(db.getContent("fund_account"));
	}
}
