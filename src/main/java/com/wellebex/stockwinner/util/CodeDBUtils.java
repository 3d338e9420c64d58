/*
 * Keeps stock codes in one SQLite table, each row holding a code, a name, the pyjc1 to pyjc3
 * columns and an integer type, and answers lookups by code, by type with paging, and by text
 * search. getInstance builds one shared instance and opens the writable database once, and
 * CodeSQLHelper creates the table on first open. Every other method goes through mSQLiteDatabase,
 * so open must have succeeded before any insert, query or delete. Search and type lookups turn
 * rows into CodeInfo objects, and search prefers the objects QuoteConfig already holds.
 */
package com.wellebex.stockwinner.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/*
 * CodeDB database
 */
public class CodeDBUtils {

	/**
	 * Column names, which also fix the column order of SELECT *: code 0, name 1, pyjc1 2, pyjc2 3,
	 * pyjc3 4, type 5. The like method reads rows by these indexes.
	 */
	private static final String KEY_CODE = "code";
	private static final String KEY_NAME = "name";
	private static final String KEY_PYJC1 = "pyjc1";
	private static final String KEY_PYJC2 = "pyjc2";
	private static final String KEY_PYJC3 = "pyjc3";

	private static final String KEY_CODETYPE = "type";

	// DB table
	private static final String DBTABLE = "tbcode";

	/**
	 * code is the primary key, so a second insert with an existing code is rejected, and
	 * updateData is the way to change a row.
	 */
	private static final String CREATETABLESTR = "CREATE TABLE " + DBTABLE + " ("
			+ KEY_CODE + " TEXT PRIMARY KEY," + KEY_NAME + " TEXT,"
			+ KEY_PYJC1 + " TEXT," + KEY_PYJC2 + " TEXT," + KEY_PYJC3 + " TEXT,"
			+ KEY_CODETYPE + " INTEGER" + ")";

	/**
	 * Set only by getInstance; objects built with the public constructor are separate and must
	 * call open themselves.
	 */
	private static CodeDBUtils instance = null;
	private static String DATABASE_NAME = "code_db";

	private Context mContext;
	private SQLiteDatabase mSQLiteDatabase = null;
	private SQLiteOpenHelper mSqlOpenHelper;

	// get instance
	synchronized public static CodeDBUtils getInstance(Context context) {
		if (instance == null) {
			instance = new CodeDBUtils(context);
			// instance is assigned before open runs, and open swallows its own errors, so a failed
			// open still leaves a cached instance whose database is null.
			instance.open();
		}
		return instance;
	}

	public CodeDBUtils(Context context) {
		this.mContext = context;
	}

	/* open database */
	public void open() {
		try {
			mSqlOpenHelper = new CodeSQLHelper(mContext);

			// On first use this creates the database file and runs CodeSQLHelper.onCreate to build
			// the table.
			mSQLiteDatabase = mSqlOpenHelper.getWritableDatabase();
			// Sets the locale the database uses for localized collation.
			mSQLiteDatabase.setLocale(Locale.CHINESE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* close database */
	public void close() {
		mSqlOpenHelper.close();
	}

	/**
	 * create a code data
	 */
	public void insertData(String code, String name, String pyjc1,
			String pyjc2, String pyjc3, int codetype) {
		ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_CODE, code);
		initialValues.put(KEY_NAME, name);
		initialValues.put(KEY_PYJC1, pyjc1);
		initialValues.put(KEY_PYJC2, pyjc2);
		initialValues.put(KEY_PYJC3, pyjc3);
		initialValues.put(KEY_CODETYPE, codetype);
		try {
			// KEY_CODE is the null-column hack argument. A duplicate code makes insert return -1
			// rather than throw, and that result is ignored.
			mSQLiteDatabase.insert(DBTABLE, KEY_CODE, initialValues);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * delete a code
	 */
	public boolean deleteData(String code) {
		// Matches on the primary key, so at most one row is removed; true only if one was.
		return mSQLiteDatabase.delete(DBTABLE, KEY_CODE + "=?",
				new String[] { code }) > 0;
	}

	/**
	 * delete all code
	 */
	public boolean deleteAllData() {
		return mSQLiteDatabase.delete(DBTABLE, null, null) > 0;
	}

	/**
	 * get all code
	 */
	public Cursor fetchAllData() {
		// Returns code, name, pyjc1 and type at indexes 0 to 3, without pyjc2 and pyjc3; the
		// caller must close the cursor.
		return mSQLiteDatabase.query(DBTABLE, new String[] { KEY_CODE,
				KEY_NAME, KEY_PYJC1, KEY_CODETYPE }, null, null, null, null,
				null);
	}

	/**
	 * select a code
	 */
	public Cursor fetchData(String code) throws SQLException {
		// The cursor comes back on its first row, or past the end when the code is absent; the
		// caller must close it.
		Cursor mCursor = mSQLiteDatabase.query(true, DBTABLE, new String[] {
				KEY_CODE, KEY_NAME, KEY_PYJC1, KEY_CODETYPE }, KEY_CODE + "=?",
				new String[] { code }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * get at most 'limit' codes of the specified code type, starting at
	 * 'begin'. if limit is zero, all codes from 'begin' on are returned
	 */
	public CodeInfo[] fetchDataByCodeType(int codeType, int begin, int limit) {
		Cursor mCursor = null;
		CodeInfo retVal[] = null;
		try {
			if (mSQLiteDatabase.isDbLockedByOtherThreads())
				mSQLiteDatabase.notify();
			// LIMIT is begin + limit because rows before begin must also be read and then skipped.
			// For example begin 20 and limit 10 give LIMIT 30, and rows 20 to 29 are copied.
			mCursor = mSQLiteDatabase.query(true, DBTABLE, new String[] {
					KEY_CODE, KEY_NAME, KEY_PYJC1, KEY_CODETYPE }, KEY_CODETYPE
					+ '=' + codeType, null, null, null, null, limit == 0 ? null
					: String.valueOf(begin + limit));
			CodeInfo codeInfo;
			if (mCursor != null) {
				mCursor.moveToFirst();
				// A type with no rows gives null rather than an empty array.
				if (mCursor.getCount() == 0) {
					mCursor.close();
					return null;
				} else if (limit != 0 && mCursor.getCount() >= (begin + limit)) {
					retVal = new CodeInfo[limit];
					mCursor.moveToPosition(begin);
					int count = 0;
					do {
						codeInfo = new CodeInfo(mCursor.getString(0),
								mCursor.getInt(3));
						codeInfo.setCodeName(mCursor.getString(1));
						retVal[count++] = codeInfo;
						if (!mCursor.moveToNext() || count >= limit)
							break;
					} while (true);
					mCursor.close();
				} else if (mCursor.getCount() - begin > 0) {
					retVal = new CodeInfo[mCursor.getCount() - begin];
					mCursor.moveToPosition(begin);
					int count = 0;
					do {
						codeInfo = new CodeInfo(mCursor.getString(0),
								mCursor.getInt(3));
						codeInfo.setCodeName(mCursor.getString(1));
						retVal[count++] = codeInfo;
						if (!mCursor.moveToNext())
							break;
					} while (true);
					mCursor.close();
				} else {
					mCursor.close();
					return null;
				}
			}
		} catch (Exception e) {
			// Errors are only printed, and whatever retVal held at that point is returned.
			e.printStackTrace();
		}
		return retVal;
	}

	/**
	 * get the code info of the specified code
	 */
	public CodeInfo fetchDataByCodeType(String code) {
		// Returns null when no row has this code.
		CodeInfo codeInfo = null;
		Cursor mCursor = null;
		mCursor = mSQLiteDatabase.query(DBTABLE, new String[] { KEY_CODE,
				KEY_NAME, KEY_PYJC1, KEY_CODETYPE }, KEY_CODE + "=?",
				new String[] { code }, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
			if (mCursor.getCount() == 0) {
				mCursor.close();
			} else {
				codeInfo = new CodeInfo(mCursor.getString(0), mCursor.getInt(3));
				codeInfo.setCodeName(mCursor.getString(1));
				mCursor.close();
			}
		}
		return codeInfo;
	}

	/**
	 * get the codes whose code or pinyin abbreviations match 'py'. the method
	 * returns at most 'count' values (20 by default).
	 */
	public List<CodeInfo> like(String py, String count) throws SQLException {

		List<CodeInfo> retVal = new ArrayList<CodeInfo>();
		String upperPy = py.toUpperCase();
		Cursor tmpCursor = null;
		String sql = "";

		// The result cap defaults to 20; a null or unparseable count keeps 20.
		int nCount = 20;
		if (null != count) {
			try {
				nCount = Integer.parseInt(count);
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			}
		}

		// Four SELECTs joined by union all: codes starting with the text, codes containing it,
		// then rows whose pyjc3, pyjc2 or pyjc1 start with it, that last branch written twice.
		// union all keeps repeats, so one code can appear several times. LIMIT nCount * 3, for
		// example 60 for the default 20, caps the whole union.
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM ");
		sb.append(DBTABLE);
		sb.append(" WHERE ");
		sb.append(KEY_CODE);
		sb.append(" like ? || '%'");
		sb.append(" union all SELECT * FROM ");
		sb.append(DBTABLE);
		sb.append(" WHERE ");
		sb.append(KEY_CODE);
		sb.append(" like '%' || ? || '%' union all SELECT * FROM ");
		sb.append(DBTABLE);
		sb.append(" WHERE ");
		sb.append(KEY_PYJC3);
		sb.append(" like ? || '%' or ");
		sb.append(KEY_PYJC2);
		sb.append(" like ? || '%' or " + KEY_PYJC1 + " like ? || '%' union all SELECT * FROM ");
		sb.append(DBTABLE);
		sb.append(" WHERE ");
		sb.append(KEY_PYJC3);
		sb.append(" like ? || '%' or ");
		sb.append(KEY_PYJC2);
		sb.append(" like ? || '%' or " + KEY_PYJC1 + " like ? || '%' LIMIT ");
		sb.append(nCount * 3);

		// one argument per placeholder above
		String[] args = new String[8];
		Arrays.fill(args, upperPy);

		int resultCount = 0;
		String key = null;
		CodeInfo codeInfo = null;
		// Codes already added, so a row that matches several branches is listed once.
		Set<String> temp = new HashSet<String>();
		sql = sb.toString();
		tmpCursor = mSQLiteDatabase.rawQuery(sql, args);
		if (tmpCursor.moveToFirst()) {
			do {
				key = tmpCursor.getString(0);
				if (!temp.contains(key)) {
					// A CodeInfo from QuoteConfig is used when present; otherwise one is built
					// from the row's code, type (column 5) and name (column 1).
					codeInfo = QuoteConfig.getCodeInfo(mContext, key);
					if (null == codeInfo) {
						codeInfo = new CodeInfo(key, tmpCursor.getInt(5));
						codeInfo.setCodeName(tmpCursor.getString(1));
					}
					retVal.add(codeInfo);
					resultCount++;
					temp.add(key);
				}
			} while (tmpCursor.moveToNext() && resultCount < nCount);
		}
		// The loop stops after nCount distinct codes or at the last row; an empty result gives an
		// empty list.
		tmpCursor.close();
		return retVal;
	}

	/**
	 * select the codes whose name starts with "XD" or "N"; returns null if
	 * there are none
	 */
	public Cursor selectXDN() throws SQLException {
		Cursor tmpCursor = null;
		// Returns a cursor already on its first row, or null when no name matches; the caller must
		// close a returned cursor.
		String sql = "select * from tbcode where name like 'XD%' or name like 'N%'";
		tmpCursor = mSQLiteDatabase.rawQuery(sql, null);
		if (tmpCursor != null) {
			if (!tmpCursor.moveToFirst())
				tmpCursor = null;
		}
		return tmpCursor;
	}

	/**
	 * update a data
	 */
	public boolean updateData(String code, String name, String pyjc1,
			String pyjc2, String pyjc3, int codetype) {
		// Every column is rewritten, including code, for the row whose code matches; false if no
		// row matched.
		ContentValues args = new ContentValues();
		args.put(KEY_CODE, code);
		args.put(KEY_NAME, name);
		args.put(KEY_PYJC1, pyjc1);
		args.put(KEY_PYJC2, pyjc2);
		args.put(KEY_PYJC3, pyjc3);
		args.put(KEY_CODETYPE, codetype);
		return mSQLiteDatabase.update(DBTABLE, args, KEY_CODE + "=?",
				new String[] { code }) > 0;
	}

	/**
	 * get SQLDB currently
	 */
	public SQLiteDatabase getSQLiteDataBase() {
		// Gives direct access to the shared database, which is null if open failed.
		return mSQLiteDatabase;
	}

	public static final class CodeSQLHelper extends SQLiteOpenHelper {

		public CodeSQLHelper(Context context) {
			// Schema version 1 under DATABASE_NAME.
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATETABLESTR);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS notes");
			onCreate(db);
		}

	}

	/*
	 * to get the size of the CodeTable by the specific codeType
	 */
	public int getCodeSizeByType(int codeType) {
		int nCodeSize = 0;
		// Only the row count is used; the selected columns are not read.
		Cursor cursor = mSQLiteDatabase.query(DBTABLE, new String[] { KEY_CODE,
				KEY_NAME, KEY_PYJC1, KEY_CODETYPE }, KEY_CODETYPE + "="
				+ codeType, null, null, null, null);
		nCodeSize = cursor.getCount();
		cursor.close();

		return nCodeSize;
	}

}
