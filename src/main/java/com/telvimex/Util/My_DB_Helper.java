/*
 * Keeps the local login and preference record for a device in one SQLite table named user, which
 * is created the first time the database file is opened. A caller gets the shared helper through
 * getInstance and must call openConnection to fill myDb before any read or write. It may then call
 * closeConnection to drop both the database handle and the shared instance. Reads other than
 * getUserCount look a row up by device_id and use only the first match. They return null, or zero
 * for the count, when nothing matches or a query fails. Updates rewrite their columns on every row
 * with that device_id and report whether any row changed.
 */
package com.telvimex.Util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import telrimex.srb.cococ.Bean.User_Bean;

/**
 * The table has no primary key or unique constraint, so nothing here stops two rows sharing a
 * device_id; lookups then see only the first row the query returns.
 */
public class My_DB_Helper extends SQLiteOpenHelper {
	
	private static final String TAG = My_DB_Helper.class.getSimpleName();
	
	private static final String DATABASE_NAME = "my_db.db";
	/**
	 * Raising DATABASE_VERSION above the version stored in an existing file makes SQLiteOpenHelper
	 * call onUpgrade; DATABASE_NAME is the file name within the app's database directory.
	 */
	private static final int DATABASE_VERSION = 1;
	
	//user table
	private static final String USER_TABLE = "user";
	private static final String USER_ID = "u_id"; //사용자 아이디 
	private static final String USER_PASSWD = "u_pwd"; //사용자 비밀번호 
	private static final String USER_UID = "u_uid"; //사용자 uid 
	private static final String USER_DEVICE_ID = "device_id"; //단말기 고유번호 
	private static final String USER_KEEP_LOGIN = "login_keep"; //자동로그인 저장여부
	private static final String USER_SIMPLE_LOGIN = "login_simple"; //간편로그인 저장여부
	private static final String USER_LOGIN_STATE = "login_state"; //최종 로그인 상태 기억 
	private static final String USER_PUSH_STATE = "push_state"; //PUSH 체크박스 상태 ( Y / N / X ) 
	
	/**
	 * u_id, u_pwd and u_uid may be null, while the other five columns are NOT NULL, so an insert
	 * with null in any of those is rejected and an update with null there throws a constraint
	 * exception.
	 */
	private static final String USER_CREATE =
		"create table "+USER_TABLE+" ("
		+ USER_ID+" text , "
		+ USER_PASSWD+" text , "
		+ USER_UID+" text , "
		+ USER_DEVICE_ID+" text not null, "
		+ USER_KEEP_LOGIN+" text not null, "
		+ USER_SIMPLE_LOGIN+" text not null, "
		+ USER_LOGIN_STATE+" text not null, "
		+ USER_PUSH_STATE+" text not null);";
	
	private static final String USER_DROP =
		"drop table if exists " + USER_TABLE;
	
	/**
	 * Stays null until openConnection runs; every query, insert, update and delete goes through
	 * it, so calling them earlier throws a NullPointerException, which the read methods catch and
	 * turn into null or zero while the write methods let it propagate.
	 */
	private SQLiteDatabase myDb;
	private My_Util my_util = My_Util.getInstance();

	/**
	 * Shared instance handed out by getInstance; closeConnection sets it back to null so the next
	 * getInstance builds a fresh helper.
	 */
	private static My_DB_Helper sSingleton;
	
	/**
	 * Synchronized so that concurrent first calls create only one helper; the Context passed on
	 * later calls is ignored while an instance exists.
	 */
	public static synchronized My_DB_Helper getInstance(Context ctxt) {
		if(sSingleton == null)
			sSingleton = new My_DB_Helper(ctxt);
		return sSingleton;
	}
	
	// Database 새로 만들때 호출
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs when getWritableDatabase first finds no database, so the user table exists before
		// any of the queries below.
		db.execSQL(USER_CREATE);
	}
	 
	// 버전이 업데이트 되었을때 호출
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	 
	/**
	 * Private so getInstance is the only way to obtain a helper; SQLiteOpenHelper's constructor
	 * does not open the file, which waits for openConnection.
	 */
	private My_DB_Helper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Asks sSingleton for a writable database only while myDb is still null, so repeated calls
	 * reuse one handle; returning this allows chaining such as
	 * getInstance(ctx).openConnection().getUserCount().
	 */
	public My_DB_Helper openConnection() throws SQLException {
		if (myDb == null)
			this.myDb = sSingleton.getWritableDatabase();

		return this;
	}
 
	/**
	 * Closes the helper, then the handle, and clears both fields; any exception is logged rather
	 * than thrown, and further queries need a new getInstance result followed by openConnection.
	 */
	public synchronized void closeConnection() {
		try {
			if (sSingleton != null) {
				sSingleton.close();
				myDb.close();
				sSingleton = null;
				myDb = null;
			}
		} catch (Exception e) {
			Logging.e(TAG, "CloseConnection Error : ", e);
		}
	}

   /**
    * Adds one row and returns its row ID, or -1 when SQLite rejects it, for example when device_id
    * or a state value is null against a NOT NULL column; an existing row with the same device_id
    * is not checked, so a second call adds a duplicate.
    */
   public long user_insert(
		   String u_id 
		 , String u_pwd
		 , String u_uid
		 , String device_id
		 , String keep_login 
		 , String simple_login
		 , String login_state
		 , String push_check
		 )
   {
      ContentValues initialValues = new ContentValues();
      initialValues.put(USER_ID, u_id);
      initialValues.put(USER_PASSWD, u_pwd);
      initialValues.put(USER_UID, u_uid);
      initialValues.put(USER_DEVICE_ID, device_id);
      initialValues.put(USER_KEEP_LOGIN, keep_login);
      initialValues.put(USER_SIMPLE_LOGIN, simple_login);
      initialValues.put(USER_LOGIN_STATE, login_state);
      initialValues.put(USER_PUSH_STATE, push_check);
      
      return myDb.insert(USER_TABLE, null, initialValues);
   }
   
   	/**
   	 * Counts every row by loading the whole table into a cursor; any failure is logged and yields
   	 * 0, so callers cannot tell an error from an empty table.
   	 */
   	public int getUserCount() throws SQLException {
   		int result = 0;
   		Cursor mCursor = null;
   		try {
   			mCursor = myDb.query(
   					USER_TABLE,
   					null, 
   					null, null, null, null, null, null);
   			if (mCursor != null) {
   				result = mCursor.getCount();
   			}
   			mCursor.close();
   		} catch (Exception e) {
   			Logging.e(TAG, "getUserCount Error : ", e);
   		} finally {
   			if (mCursor != null) {
   				mCursor.close();
   			}
   		}
   		return result;
   	}
   
   	// device_id 에 해당하는 row 를 가져오기
   	public User_Bean getUser_DataForDeviceId(String device_id) {
   		User_Bean result_bean = null;
   		
   		// A null projection selects every column, so each field below is located by name with
   		// getColumnIndex rather than by position.
   		String[] columns = null;
   		
   		Cursor mCursor = null;

   		try {
   			// String.valueOf on a null device_id yields the text "null", so a null argument is
   			// matched as that text instead of raising an error; the same holds in every device_id
   			// lookup and update below.
   			mCursor = myDb.query(
   					USER_TABLE, 
   					columns, 
   					USER_DEVICE_ID + "=?", 
   					new String[]{ String.valueOf(device_id) }, null, null, null, null);
   			// Only the first matching row is copied into the bean; with no match, or after a
   			// logged query error, the method returns null.
   			if (mCursor != null && mCursor.getCount() > 0) {
   				
   				mCursor.moveToFirst();
   				
   				result_bean = new User_Bean();
   				result_bean.setU_id(mCursor.getString(mCursor.getColumnIndex(USER_ID)));
   				result_bean.setU_pwd(mCursor.getString(mCursor.getColumnIndex(USER_PASSWD)));
   				result_bean.setU_uid(mCursor.getString(mCursor.getColumnIndex(USER_UID)));
   				result_bean.setDevice_id(mCursor.getString(mCursor.getColumnIndex(USER_DEVICE_ID)));
   				result_bean.setLogin_keep(mCursor.getString(mCursor.getColumnIndex(USER_KEEP_LOGIN)));
   				result_bean.setLogin_simple(mCursor.getString(mCursor.getColumnIndex(USER_SIMPLE_LOGIN)));
   				result_bean.setLogin_state(mCursor.getString(mCursor.getColumnIndex(USER_LOGIN_STATE)));
   				result_bean.setPush_state(mCursor.getString(mCursor.getColumnIndex(USER_PUSH_STATE)));
   			}
   			mCursor.close();
   		} catch (Exception e) {
   			Logging.e(TAG, "getUser_DataForDeviceId Error : ", e);
   		} finally {
   			if (mCursor != null) {
   				mCursor.close();
   			}
   		}
   		
   		return result_bean;
   	}
   	

   	// 웹에서 받아온 u_id, u_pwd, u_uid 를 저장
   	public boolean user_web_data_update(String device_id, String u_id, String u_pwd, String u_uid ) throws SQLException
   	{
   		ContentValues args = new ContentValues();
		args.put(USER_ID, u_id);
		args.put(USER_PASSWD, u_pwd);
		args.put(USER_UID, u_uid);
		// Changes only the three credential columns, leaving device_id and the state flags
		// untouched; it returns false when no row has this device_id, so the row must already
		// exist, for example from user_insert.
		int result = myDb.update(USER_TABLE, args, USER_DEVICE_ID + "=?", new String[]{ String.valueOf(device_id) });
		return result > 0;
   	}

	// 사용자 아이디 값 가져오기
	public String getUserId( String device_id ) {
		String result = null;

		// With a one-column projection the value always sits at index 0, which is why getString(0)
		// below needs no column lookup; the other single-value getters rely on the same rule.
		String[] columns = new String[]{
			USER_ID
		};

		Cursor mCursor = null;

		try {
			mCursor = myDb.query(
					USER_TABLE,
					columns,
					USER_DEVICE_ID + "=?",
					new String[]{ String.valueOf(device_id) }, null, null, null, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				result = mCursor.getString(0);
			}
			mCursor.close();
		} catch (Exception e) {

		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		// null here means no row with this device_id, a stored null u_id, or a query error that
		// the empty catch dropped without logging.
		return result;
	}

	// 사용자 비밀번호 값 가져오기
	public String getUserPass( String device_id ) {
		String result = null;

		String[] columns = new String[]{
				USER_PASSWD
		};

		Cursor mCursor = null;

		try {
			mCursor = myDb.query(
					USER_TABLE,
					columns,
					USER_DEVICE_ID + "=?",
					new String[]{ String.valueOf(device_id) }, null, null, null, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				// Same lookup as getUserId but over u_pwd, with the same null outcomes.
				result = mCursor.getString(0);
			}
			mCursor.close();
		} catch (Exception e) {

		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return result;
	}

	// 사용자 UID 값 가져오기
	public String getUserUid( String device_id ) {
		String result = null;

		String[] columns = new String[]{
				USER_UID
		};

		Cursor mCursor = null;

		try {
			mCursor = myDb.query(
					USER_TABLE,
					columns,
					USER_DEVICE_ID + "=?",
					new String[]{ String.valueOf(device_id) }, null, null, null, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				// Same lookup over u_uid, with the same null outcomes.
				result = mCursor.getString(0);
			}
			mCursor.close();
		} catch (Exception e) {

		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return result;
	}
   
     // 사용자 기본 정보 삭제(탈퇴시)
     public boolean delete_user_data() throws SQLException
     {
     	// A null where clause removes every row, whatever its device_id; true means at least one
     	// row went, so deleting from an empty table returns false.
     	return myDb.delete(USER_TABLE, null, null) > 0;
     }
   
   
   
	/**
	 * Reads login_state for the first row with this device_id; null means no row or a silently
	 * dropped query error.
	 */
	public String getCurrentLoginValue(String device_id) {
	    String result = null;

	    String[] columns = new String[] {
	    		USER_LOGIN_STATE
		};

		Cursor mCursor = null;
		
		try {
			mCursor = myDb.query(
					USER_TABLE, 
					columns, 
					USER_DEVICE_ID + "=?", 
					new String[]{ String.valueOf(device_id) }, null, null, null, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				result = mCursor.getString(0);
			}
			mCursor.close();
		} catch (Exception e) {
			
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Same single-column lookup over login_keep; My_Dao.isKeepLoginState and isCurrentLoginState
	 * both depend on it.
	 */
	public String getKeepLoginStateValue(String device_id) {
		String result = null;
	
		String[] columns = new String[] {
				USER_KEEP_LOGIN
		};
	
		Cursor mCursor = null;
		
		try {
			mCursor = myDb.query(
					USER_TABLE, 
					columns, 
					USER_DEVICE_ID + "=?", 
					new String[]{ String.valueOf(device_id) }, null, null, null, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				result = mCursor.getString(0);
			}
			mCursor.close();
		} catch (Exception e) {
			
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return result;
	}
	
	
	/**
	 * Same lookup over login_simple, read by My_Dao.isSimpleLoginState.
	 */
	public String getSimpleLoginStateValue( String device_id )
	{
		String result = null;
		
		String[] columns = new String[]{
			USER_SIMPLE_LOGIN
		};
		
		Cursor mCursor = null;
		
		try{
			mCursor = myDb.query( 
									USER_TABLE
								, columns
								, USER_DEVICE_ID+"=?"
								, new String[]{ String.valueOf(device_id) }, null, null, null, null );
			
			if( mCursor != null && mCursor.getCount() > 0 )
			{
				mCursor.moveToFirst();
				result = mCursor.getString(0);
			}
			
			mCursor.close();
		}catch(Exception e)
		{
			
		}finally
		{
			if( mCursor != null )	mCursor.close();
		}
		
		return result;
	}
	
	
	
	// 현재 로그인 상태 업데이트
	public boolean updateCurrentLoginState( String device_id, String login_state ) throws SQLException
	{
		ContentValues args = new ContentValues();
		args.put(USER_LOGIN_STATE, login_state);
		// update returns the number of rows changed, so with no row for this device_id nothing is
		// written and the method returns false rather than inserting a row; a null login_state
		// violates NOT NULL and throws.
		int result = myDb.update(USER_TABLE, args, USER_DEVICE_ID + "=?", new String[]{ String.valueOf(device_id) });
		return result > 0;
	}

	// 자동 로그인 상태 업데이트
	public boolean updateKeepLoginState( String device_id, String login_state ) throws SQLException
	{
		ContentValues args = new ContentValues();
		args.put(USER_KEEP_LOGIN, login_state);
		// Same pattern over login_keep: false when no row matches, and an exception for a null
		// value.
		int result = myDb.update(USER_TABLE, args, USER_DEVICE_ID + "=?", new String[]{ String.valueOf(device_id) });
		return result > 0;
	}

	// 간편로그인 상태 업데이트
	public boolean updateSimpleLoginState(String device_id, String login_state ) throws SQLException {
		ContentValues args = new ContentValues();
		args.put(USER_SIMPLE_LOGIN, login_state);
		// Same pattern over login_simple.
		int result = myDb.update(USER_TABLE, args, USER_DEVICE_ID + "=?", new String[]{ String.valueOf(device_id) });
		return result > 0;
	}

	// push_state
	public String getPushStateValue(String device_id) {
		// Returns push_state exactly as stored, or null when the row is missing or the query
		// fails.
		String result = null;

		String[] columns = new String[] {
				USER_PUSH_STATE
		};

		Cursor mCursor = null;
		
		try {
			mCursor = myDb.query(
					USER_TABLE, 
					columns, 
					USER_DEVICE_ID + "=?", 
					new String[]{ String.valueOf(device_id) }, null, null, null, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				result = mCursor.getString(0);
			}
			mCursor.close();
		} catch (Exception e) {
			
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		
		return result;
	}
	
	// 동의 ( Y / N / X )업데이트
	public boolean push_update(String device_id, String push_check ) throws SQLException
	{
		ContentValues args = new ContentValues();
		args.put(USER_PUSH_STATE, push_check);
		// push_state is NOT NULL, so a null push_check makes update throw a constraint exception
		// to the caller instead of returning false.
		int result = myDb.update(USER_TABLE, args, USER_DEVICE_ID + "=?", new String[]{ String.valueOf(device_id) });
		return result > 0;
	}
}
