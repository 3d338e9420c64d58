/*
 * Wraps a SQLite table that pairs a code_a (primary key) with a code_b, each with a name and a
 * type, for lookup by code and for paged listing by type_b. getInstance builds one shared instance
 * and opens it. A directly constructed instance needs open() before any other call, because every
 * query uses the database handle set there. Inserts, updates and deletes key on code_a, and the
 * list queries return rows in rowid order, so the begin/limit paging is stable.
 */
package com.wellebex.stockwinner.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellebex.stockwinner.publiclib.CodeInfo;

import java.util.Locale;

public class AHDBUtils {
	private static final String KEY_INDEX = "index";
	private static final String KEY_CODE_A = "code_a";
	private static final String KEY_NAME_A = "name_a";
	private static final String KEY_CODETYPE_A = "type_a";
	private static final String KEY_CODE_B = "code_b";
	private static final String KEY_NAME_B = "name_b";
	private static final String KEY_CODETYPE_B = "type_b";
	
	private static final String DBTABLE  = "ahcode";
	
	/**
	 * code_a is the primary key, so inserting an existing code_a fails; updateData changes such a
	 * row.
	 */
	private static final String CREATETABLESTR = "CREATE TABLE " + DBTABLE + " ("
			+ KEY_CODE_A + " TEXT PRIMARY KEY," + KEY_NAME_A + " TEXT,"
			+ KEY_CODETYPE_A + " INTEGER," + KEY_CODE_B + " TEXT,"
			+ KEY_NAME_B + " TEXT," + KEY_CODETYPE_B + " INTEGER" + ")";
	
	private SQLiteDatabase mSQLiteDatabase = null;
	
	private static String DATABASE_NAME = "ah_db";
	
	private Context mContext;
	
	private SQLiteOpenHelper mSqlOpenHelper;
	
	/**
	 * Built from the first caller's Context and kept for the life of the process.
	 */
	private static AHDBUtils instance = null;
	
	public synchronized static AHDBUtils getInstance(Context con){
		if(instance==null){
			instance = new AHDBUtils(con);
			instance.open();
		}
		return instance;
	}
	
	public AHDBUtils(Context context){
		mContext= context;
	}
	
    public void open() throws SQLException {
    	mSqlOpenHelper = new CodeSQLHelper(mContext);
    	mSQLiteDatabase = mSqlOpenHelper.getWritableDatabase();
    	mSQLiteDatabase.setLocale(Locale.CHINESE);
    }

    public void close() {
    	mSqlOpenHelper.close();
    }

	

	public long insertData(String code_a, String name_a, int type_a, String code_b,
			String name_b, int type_b) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CODE_A, code_a);
		initialValues.put(KEY_NAME_A, name_a);
		initialValues.put(KEY_CODETYPE_A, type_a);
		initialValues.put(KEY_CODE_B, code_b);
		initialValues.put(KEY_NAME_B, name_b);
		initialValues.put(KEY_CODETYPE_B, type_b);
		// Returns the new rowid, or -1 when the insert fails, for example on a duplicate code_a.
		return mSQLiteDatabase.insert(DBTABLE, KEY_CODE_A, initialValues);

	}
	

	public boolean deleteData(String key){
		// True when at least one row matched and was removed.
		return mSQLiteDatabase.delete(DBTABLE, KEY_CODE_A + "=?", new String[] {String.valueOf(key)}) > 0;
	}

	public boolean deleteAllData(){
		return mSQLiteDatabase.delete(DBTABLE, null, null) > 0;
	}

	/**
	 * Return a Cursor over all rows in the table
	 * @return Cursor over all rows
	 */
	public Cursor fetchAllData() {
		return mSQLiteDatabase.query(DBTABLE, new String[] {KEY_CODE_A, KEY_NAME_A,
				KEY_CODETYPE_A, KEY_CODE_B,KEY_NAME_B, KEY_CODETYPE_B,
				}, null, null, null, null, null);
	} 
	
	public Cursor fetchData(String key) throws SQLException {
		Cursor mCursor = mSQLiteDatabase.query(true, DBTABLE, new String[] {KEY_CODE_A, KEY_NAME_A,
				KEY_CODETYPE_A, KEY_CODE_B,KEY_NAME_B, KEY_CODETYPE_B,
				}, KEY_CODE_A + "=?", new String[] {String.valueOf(key)},
				null, null, null, null);
		if (mCursor != null) {
			// The cursor sits on the first row, which is invalid if nothing matched; the caller
			// must close it.
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	
	/**
	 * Returns the A-share codes whose B-side type matches codeType, starting at begin,
	 * at most limit entries, or null if there are none.
	 */
	public CodeInfo[] fetchDataByCodeType(int codeType, int begin, int limit) {
		Cursor mCursor = mSQLiteDatabase.query(true, DBTABLE, new String[] {KEY_CODE_A, KEY_NAME_A,
				KEY_CODETYPE_A}, 
				KEY_CODETYPE_B+ "=" + codeType, 
				null, null, null, "rowid", limit==0?null:String.valueOf(begin+limit));
		CodeInfo[] retVal = null;
		if(mCursor!=null){
			mCursor.moveToFirst();
			if (mCursor.getCount() == 0) {
				mCursor.close();
				return null;
				
			}
			// A full page copies exactly limit entries. Otherwise (limit 0, or fewer than
			// begin+limit rows) every row from begin to the end is returned: 25 rows with begin 20
			// and limit 10 give 5. A begin at or past the count gives null.
			if(limit!=0 && mCursor.getCount()>=begin+limit){
				 retVal = new CodeInfo[limit];
				int i=0;
				mCursor.moveToPosition(begin);
				do{
					// Column indexes follow the projection: 0 code, 1 name, 2 type.
					CodeInfo codeInfo = new CodeInfo(mCursor.getString(0),mCursor.getInt(2));
					codeInfo.setCodeName(mCursor.getString(1));
					retVal[i++] = codeInfo;
					if(i>=limit){
						break;
					}
				}while(mCursor.moveToNext());
				mCursor.close();
			}else {
				int allCount = mCursor.getCount()-begin;
				if(allCount>0){
					int i=0;
					retVal = new CodeInfo[allCount];
					mCursor.moveToPosition(begin);
					do{
						CodeInfo codeInfo = new CodeInfo(mCursor.getString(0),mCursor.getInt(2));
						codeInfo.setCodeName(mCursor.getString(1));
						retVal[i++] = codeInfo;
					}while(mCursor.moveToNext());
					mCursor.close();
				}else{
					mCursor.close();
					return null;
				}
				
			}
			
		}
		
		return retVal;
	}
	
	/**
	 * Same paging as the int overload of fetchDataByCodeType, but returns the code_b, name_b and
	 * type_b columns.
	 */
	public CodeInfo[] fetchHKDataByCodeType(int codeType, int begin, int limit) {
		Cursor mCursor = mSQLiteDatabase.query(true, DBTABLE, new String[] {KEY_CODE_B, KEY_NAME_B,
				KEY_CODETYPE_B}, 
				KEY_CODETYPE_B+ "=" + codeType, 
				null, null, null, "rowid", limit==0?null:String.valueOf(begin+limit));
		CodeInfo[] retVal = null;
		if(mCursor!=null){
			mCursor.moveToFirst();
			if (mCursor.getCount() == 0) {
				mCursor.close();
				return null;
				
			}
			try{
				if(limit!=0 && mCursor.getCount()>=begin+limit){
					 retVal = new CodeInfo[limit];
					int i=0;
					mCursor.moveToPosition(begin);
					do{
						CodeInfo codeInfo = new CodeInfo(mCursor.getString(0),mCursor.getInt(2));
						codeInfo.setCodeName(mCursor.getString(1));
						retVal[i++] = codeInfo;
						if(i>=limit){
							break;
						}
					}while(mCursor.moveToNext());
					mCursor.close();
				}else {
					int allCount = mCursor.getCount()-begin;
					if(allCount>0){
						int i=0;
						retVal = new CodeInfo[allCount];
						mCursor.moveToPosition(begin);
						do{
							CodeInfo codeInfo = new CodeInfo(mCursor.getString(0),mCursor.getInt(2));
							codeInfo.setCodeName(mCursor.getString(1));
							retVal[i++] = codeInfo;
						}while(mCursor.moveToNext());
						mCursor.close();
					}else{
						mCursor.close();
						return null;
					}
					
				}
				
			}catch(ArrayIndexOutOfBoundsException e){
				e.printStackTrace();
			}
			
		}
		
		return retVal;
	}
	
	/**
	 * Looks up by code_b and returns that side's code, name and type, or null if none. If several
	 * rows share the code_b, only the first is used.
	 */
	public CodeInfo fetchDataByCodeType(String code) {
		Cursor mCursor = mSQLiteDatabase.query(DBTABLE, new String[] {KEY_CODE_B, KEY_NAME_B,
				KEY_CODETYPE_B}, 
				KEY_CODE_B+ "=?", 
				new String[] {String.valueOf(code)}, null, null, null);
		CodeInfo codeInfo = null;
		if(mCursor!=null){
			mCursor.moveToFirst();
			if (mCursor.getCount() == 0) {
				mCursor.close();
				return null;
			}else{
				codeInfo = new CodeInfo(mCursor.getString(0),mCursor.getInt(2));
				codeInfo.setCodeName(mCursor.getString(1));
				mCursor.close();
				return codeInfo;
				
			}
		}
		return null;
	}

	public boolean updateData(String code_a, String name_a, int type_a, String code_b,
			String name_b, int type_b){
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CODE_A, code_a);
		initialValues.put(KEY_NAME_A, name_a);
		initialValues.put(KEY_CODETYPE_A, type_a);
		initialValues.put(KEY_CODE_B, code_b);
		initialValues.put(KEY_NAME_B, name_b);
		initialValues.put(KEY_CODETYPE_B, type_b);
		return mSQLiteDatabase.update(DBTABLE, initialValues, KEY_CODE_A + "=?", new String[] {String.valueOf(code_a)}) > 0;
	}
	
    public static final class CodeSQLHelper extends SQLiteOpenHelper {
        /**
         * Schema version 1, so onUpgrade runs only when that number is raised.
         */
        public CodeSQLHelper(Context context) {
            super(context, DATABASE_NAME, null,1);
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
    
    public SQLiteDatabase getSQLiteDataBase(){
    	return mSQLiteDatabase;
    }

	/**
	 * Counts rows by the same type_b filter as the paged fetches, which gives the total for
	 * paging.
	 */
	public int getCodeSizeByType(int codeType) {
		Cursor cursor = mSQLiteDatabase.query(
				DBTABLE, new String[] {KEY_CODE_A, KEY_NAME_A,
				KEY_CODETYPE_A}, 
				KEY_CODETYPE_B+ "=" + codeType, 
				null, null, null, null);
		int ret = cursor.getCount();
		cursor.close();
		return ret;
	}
}
