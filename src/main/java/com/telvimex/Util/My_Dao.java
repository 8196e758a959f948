/*
 * Wraps the database helper so that helper errors come back as false, null or an empty string
 * instead of exceptions. Each method fetches the helper from My_Application.getMy_db_helper() and
 * makes one or two helper calls. initUserSetting inserts the row keyed by device_id, and it has to
 * run before any set method can change anything, because those methods only update rows that
 * already exist. The is methods compare stored flags with Const.STATE_YES to give yes-or-no
 * answers.
 */
package com.telvimex.Util;

import telrimex.srb.cococ.Bean.User_Bean;
import telrimex.srb.cococ.Const;
import telrimex.srb.cococ.My_Application;

public class My_Dao {

	private static My_Dao sSingleton = null;

	private static final String TAG = My_Dao.class.getSimpleName();

	/**
	 * Lazily created shared instance; the class keeps no state of its own, so every call reads the
	 * database afresh.
	 */
	public static My_Dao getInstance() {
		if (sSingleton == null)
			sSingleton = new My_Dao();

		return sSingleton;
	}

	// user table 에 데이터가 있는지
	public boolean checkUserExist() {
		boolean result = false;
		My_DB_Helper mydbAdapter = My_Application.getMy_db_helper();

		try {
			// getUserCount already returns 0 on its own failures, so an error reads as no user and
			// yields false here.
			int user_count = mydbAdapter.getUserCount();
			if (user_count > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			Logging.e(TAG, "Error checkUserExist : ", e);
			result = false;
		}

		return result;
	}

	// 테이블을 생성되지 않은 경우 기본 정보를 초기화 시켜준다.
	public boolean initUserSetting( String device_id ) {
		boolean result = false;
		My_DB_Helper mydbAdapter = My_Application.getMy_db_helper();

		try {
			// Seeds the row with empty credentials, every login flag at Const.STATE_NO and push at
			// Const.STATE_NOTHING; setUserData fills in the credentials later. The Long is the new
			// row ID, for example 1 on an empty table, while a rejected insert gives -1 and so
			// false.
			Long temp = mydbAdapter.user_insert("",// 사용자 아이디
					"", // 사용자 비밀번호
					"", // 사용자 uid
					device_id,// 디바이스 고유번호
					Const.STATE_NO, // 자동로그인 설정여부
					Const.STATE_NO, // 간단로그인 설정여부 
					Const.STATE_NO, // 로그인 상태
					Const.STATE_NOTHING// push 동의 여부
			);
			if (temp > 0) {
				result = true;
			}
		} catch (Exception e) {
			Logging.e(TAG, "Error ", e);
			result = false;
		}

		return result;
	}

	// 사용자 기본 정보 삭제(탈퇴시)
	public boolean deleteUserData() {
		boolean result = false;
		My_DB_Helper mydbAdapter = My_Application.getMy_db_helper();

		try {
			// True only if at least one row was deleted; delete_user_data clears the whole table,
			// not just this device's row.
			boolean delete_result = mydbAdapter.delete_user_data(); 
			if (delete_result) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			Logging.e(TAG, "Error deleteAllCateCodeData : ", e);
			result = false;
		}

		return result;
	}
	
	
	// device_id 를 이용하여 현재 디바이스에 해당하는 사용자 정보를 모두 가져오고 싶은경우
	public User_Bean getUserDataForDeviceId(String device_id) {

		User_Bean result_bean = null;
		My_DB_Helper mydbAdapter = My_Application.getMy_db_helper();

		try {
			result_bean = mydbAdapter.getUser_DataForDeviceId(device_id);
		} catch (Exception e) {
			Logging.e(TAG, "Error getUserDataForDeviceId : ", e);
		}

		return result_bean;
	}

	// 사용자 아이디 값 가져오기
	public String getUserId( String device_id ) {
		String result = "";
		My_DB_Helper mydbAdapter = My_Application.getMy_db_helper();

		try {
			String temp = mydbAdapter.getUserId(device_id);
			// A missing row becomes an empty string, the same value initUserSetting stores, so
			// callers cannot tell a device with no row from one whose credentials were never set;
			// getUserPass and getUserUid behave the same way.
			if (temp != null) {
				result = temp;
			}
		} catch (Exception e) {
		}

		return result;
	}

	// 사용자 비밀번호 값 가져오기
	public String getUserPass( String device_id ) {
		String result = "";
		My_DB_Helper mydbAdapter = My_Application.getMy_db_helper();

		try {
			String temp = mydbAdapter.getUserPass(device_id);
			if (temp != null) {
				result = temp;
			}
		} catch (Exception e) {
		}

		return result;
	}

	// 사용자 UID 값 가져오기
	public String getUserUid( String device_id ) {
		String result = "";
		My_DB_Helper mydbAdapter = My_Application.getMy_db_helper();

		try {
			String temp = mydbAdapter.getUserUid(device_id);
			if (temp != null) {
				result = temp;
			}
		} catch (Exception e) {
		}

		return result;
	}
	
	// 사용자 id, pwd, uid 정보 저장
	public boolean setUserData( String device_id, String u_id, String u_pwd, String u_uid ) {
		boolean result = false;
		My_DB_Helper mydbAdapter = My_Application.getMy_db_helper();

		try {
			// Returns false both when no row has this device_id and when the update throws, in
			// which case the error is logged.
			result = mydbAdapter.user_web_data_update(device_id, u_id, u_pwd, u_uid);
		} catch (Exception e) {
			Logging.e(TAG, "Error setUserData : ", e);
		}

		return result;
	}
	
	// 현재 로그인 상태인지 찾아오기 (자동 로그인 여부에 따라)
	public boolean isCurrentLoginState( String device_id ) {
		boolean result = false;
		// Both values are read up front, each with its own query, even though login_state matters
		// only when keep-login is not STATE_YES.
		String keepLoginValue = getKeepLoginStateValue( device_id );
		String loginStateValue = getCurrentLoginStateValue( device_id );
		
		// Keep-login takes precedence: with keep at STATE_YES the result is true whatever
		// login_state holds; with keep at STATE_NO and login_state at STATE_YES it is still true;
		// with no row both are null and the result is false.
		if( keepLoginValue!=null && keepLoginValue.equals(Const.STATE_YES) )
		{
			result = true;
		}else {
			
			if( loginStateValue!=null && loginStateValue.equals(Const.STATE_YES) )
			{
				result = true;
			}
		}
		
		return result;
	}
	
	
	
	// 로그인 상태 값 가져오기
	public String getCurrentLoginStateValue( String device_id )
	{
		// Unlike getUserId, a missing row or dropped error yields null here, not an empty string.
		String result = null;
		
		My_DB_Helper mydbAdapter = My_Application.getMy_db_helper();
		
		try{
			result = mydbAdapter.getCurrentLoginValue( device_id );
		}catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	// 현재 로그인 상태 값 설정
	public boolean setCurrentLoginStateValue( String device_id, String param )
	{
		boolean result = false;
		My_DB_Helper mydbAdapter = My_Application.getMy_db_helper();

		try {
			// false covers a device with no row and any exception from the update, which is
			// discarded unlogged, such as the constraint error from a null param.
			result = mydbAdapter.updateCurrentLoginState( device_id, param );
		} catch (Exception e) {
		}

		return result;
	}

	//---------------------------------------------------------------------
	
	
	// 자동로그인 여부
	public boolean isKeepLoginState( String device_id )
	{
		boolean result = false;
		
		// Calling equals on the constant makes a null stored value, or a lookup that failed, count
		// as not enabled.
		if( Const.STATE_YES.equals( getKeepLoginStateValue( device_id ) ) )
		{
			result = true;
		}
		
		return result;
	}

	// 자동로그인 상태값 가져오기
	public String getKeepLoginStateValue( String device_id )
	{
		String result = null;
		
		My_DB_Helper mydbAdapter = My_Application.getMy_db_helper();
		
		try{
			result = mydbAdapter.getKeepLoginStateValue(device_id);
		}catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	//자동로그인 값 설정
	public boolean setKeepLoginState( String device_id, String param)
	{
		boolean result = false;
		My_DB_Helper mydbAdapter = My_Application.getMy_db_helper();

		try {
			result =  mydbAdapter.updateKeepLoginState(device_id,param);
		} catch (Exception e) {
		}

		return result;
	}

	//---------------------------------------------------------------------
	
	// 간단로그인 여부
	public boolean isSimpleLoginState( String device_id )
	{
		boolean result = false;
		
		// Same null-tolerant comparison as isKeepLoginState, applied to login_simple.
		if( Const.STATE_YES.equals( getSimpleLoginStateValue( device_id ) ) )
		{
			result = true;
		}
		
		return result;
	}	

	//간단로그인 상태값 가져오기
	public String getSimpleLoginStateValue( String device_id )
	{
		String result = null;
		
		My_DB_Helper mydbAdapter = My_Application.getMy_db_helper();
		
		try{
			result = mydbAdapter.getSimpleLoginStateValue( device_id );
		}catch(Exception e)
		{
			
		}
		
		return result;
	}	
	
	//간편로그인 값 설정
	public boolean setSimpleLoginState( String device_id, String param)
	{
		boolean result = false;
		My_DB_Helper mydbAdapter = My_Application.getMy_db_helper();

		try {
			result = mydbAdapter.updateSimpleLoginState(device_id,param);
		} catch (Exception e) {
		}

		return result;
	}
	
	//---------------------------------------------------------------
	
	// push 동의 여부 
	public boolean setPushState(String device_id, String param) {
		boolean result = false;
		My_DB_Helper mydbAdapter = My_Application.getMy_db_helper();
		try {
			// A freshly initialised row holds Const.STATE_NOTHING until this runs; false means no
			// row for the device or a discarded error.
			result = mydbAdapter.push_update(device_id, param);
		} catch (Exception e) {
		}
		return result;
	}

	public String getPushState( String device_id ) {
		String push_check = null;
		My_DB_Helper mydbAdapter = My_Application.getMy_db_helper();

		try {
			push_check = mydbAdapter.getPushStateValue( device_id );
		} catch (Exception e) {
		}

		// null when no row exists or the read failed, so callers must check before comparing.
		return push_check;
	}
	
}
