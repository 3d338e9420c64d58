package com.wellebex.stockwinner.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

/**
 * Key/value store of the application (server parameters, server lists, activation data, saved
 * login). One row per key; every value is a String and may be null.
 */
public class DBUtils {

	private static final String KEY_NAME = "name";
	private static final String KEY_CONTENT = "content";
	private static final String KEY_REMARK = "remark";

	// DB table
	private static final String DBTABLE = "tbdata";

	/**
	 * name is the primary key, so each key has at most one row: insertData on an existing key adds
	 * nothing, and replace (and updateData) overwrites the row.
	 */
	private static final String CREATETABLESTR = "CREATE TABLE IF NOT EXISTS " + DBTABLE + " ("
			+ KEY_NAME + " TEXT PRIMARY KEY," + KEY_CONTENT + " TEXT,"
			+ KEY_REMARK + " TEXT" + ")";

	/**
	 * The file name is also used by Tool, which may put a bundled copy of it in place on the first
	 * start.
	 */
	static final String DATABASE_NAME = "db_xnzq";

	private static DBUtils instance = null;

	private Context mContext;
	private SQLiteDatabase mSQLiteDatabase = null;
	private SQLiteOpenHelper mSqlOpenHelper;

	/**
	 * The database is opened on the first call only. The application context of the first
	 * caller is kept, so an Activity passed in is not held.
	 */
	synchronized public static DBUtils getInstance(Context context) {
		if (instance == null) {
			instance = new DBUtils(context);
			instance.open();
		}
		return instance;
	}

	public DBUtils(Context context) {
		Context app = context.getApplicationContext();
		this.mContext = app != null ? app : context;
	}

	/* open database */
	public void open() throws SQLException {
		mSqlOpenHelper = new DataSQLHelper(mContext);
		mSQLiteDatabase = mSqlOpenHelper.getWritableDatabase();
		mSQLiteDatabase.setLocale(Locale.CHINESE);
	}

	/* close database */
	public void close() {
		mSqlOpenHelper.close();
	}

	/**
	 * Returns the value stored under key, or null when there is no such key (or its value is
	 * null).
	 */
	public String getContent(String key) {
		String retVal = null;
		Cursor cursor = mSQLiteDatabase.query(DBTABLE, new String[] { KEY_CONTENT },
				KEY_NAME + "=?", new String[] { key }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				retVal = cursor.getString(0);
			}
			cursor.close();
		}
		return retVal;
	}

	/**
	 * Adds a row. An existing key is left as it is and -1 is returned; content may be null.
	 */
	public long insertData(String key, String content, String remark) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NAME, key);
		initialValues.put(KEY_CONTENT, content);
		initialValues.put(KEY_REMARK, remark);
		return mSQLiteDatabase.insert(DBTABLE, KEY_CONTENT, initialValues);
	}

	/**
	 * Stores the value of key: overwrites its row, or adds one when no row has this key.
	 */
	public boolean updateData(String key, String content, String remark) {
		return replace(key, content, remark) != -1;
	}

	/**
	 * Inserts the row, or overwrites the row of an existing key.
	 */
	public long replace(String key, String content, String remark) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NAME, key);
		initialValues.put(KEY_CONTENT, content);
		initialValues.put(KEY_REMARK, remark);
		return mSQLiteDatabase.replace(DBTABLE, KEY_CONTENT, initialValues);
	}

	/**
	 * delete a key
	 */
	public boolean deleteData(String key) {
		return mSQLiteDatabase.delete(DBTABLE, KEY_NAME + "=?",
				new String[] { key }) > 0;
	}

	/**
	 * delete all keys
	 */
	public boolean deleteAllData() {
		return mSQLiteDatabase.delete(DBTABLE, null, null) > 0;
	}

	/**
	 * select a key. The cursor (columns name, content, remark) is never null; with no row for
	 * the key its count is 0. The caller must close it.
	 */
	public Cursor fetchData(String key) throws SQLException {
		return mSQLiteDatabase.query(DBTABLE, new String[] { KEY_NAME,
				KEY_CONTENT, KEY_REMARK }, KEY_NAME + "=?",
				new String[] { key }, null, null, null);
	}

	/**
	 * The database all methods above work on, for grouping calls in one transaction.
	 */
	public SQLiteDatabase getDataBase() {
		return mSQLiteDatabase;
	}

	/**
	 * Version 1.
	 */
	public static final class DataSQLHelper extends SQLiteOpenHelper {

		public DataSQLHelper(Context context) {
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATETABLESTR);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + DBTABLE);
			onCreate(db);
		}

	}

}
