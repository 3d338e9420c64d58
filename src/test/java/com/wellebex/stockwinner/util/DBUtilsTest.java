package com.wellebex.stockwinner.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {

	@Test
	public void insertKeepsUpdateNeedsRowReplaceUpserts() {
		DBUtils db = DBUtils.getInstance(RuntimeEnvironment.getApplication());
		assertNull(db.getContent("homeconfig"));
		db.updateData("homeconfig", "x", null);
		assertNull(db.getContent("homeconfig"));
		db.insertData("homeconfig", "a", null);
		db.insertData("homeconfig", "b", null);
		assertEquals("a", db.getContent("homeconfig"));
		db.replace("homeconfig", "c", null);
		assertEquals("c", db.getContent("homeconfig"));
		db.deleteAllData();
		Cursor c = db.fetchData("homeconfig");
		assertFalse(c.moveToFirst());
		c.close();
	}
}
