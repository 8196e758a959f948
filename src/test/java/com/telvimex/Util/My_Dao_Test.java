/*
 * Tests My_Dao on the user table, starting from a state with no user row. One test runs the full
 * sequence: create, set credentials, toggle the login and push flags, read the row as a bean,
 * delete. The other checks that a write and read still work after a bean read.
 */
package com.telvimex.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import telrimex.srb.cococ.AppTestBase;
import telrimex.srb.cococ.Bean.User_Bean;

public class My_Dao_Test extends AppTestBase {

	private final My_Dao dao = My_Dao.getInstance();

	@Test
	public void userStore() {
		assertFalse(dao.checkUserExist());
		// Before initUserSetting the flag checks are false, not failures.
		assertFalse(dao.isKeepLoginState("dev1"));
		assertFalse(dao.isSimpleLoginState("dev1"));
		assertTrue(dao.initUserSetting("dev1"));
		assertTrue(dao.checkUserExist());

		assertTrue(dao.setUserData("dev1", "kim", "pw", "77"));
		assertEquals("kim", dao.getUserId("dev1"));
		assertEquals("pw", dao.getUserPass("dev1"));
		assertEquals("77", dao.getUserUid("dev1"));

		assertFalse(dao.isCurrentLoginState("dev1"));
		assertTrue(dao.setCurrentLoginStateValue("dev1", "Y"));
		assertTrue(dao.isCurrentLoginState("dev1"));
		// login_state stays "N" (the bean read below shows it), yet isCurrentLoginState returns
		// true once keep-login is "Y".
		dao.setCurrentLoginStateValue("dev1", "N");
		assertTrue(dao.setKeepLoginState("dev1", "Y"));
		assertTrue(dao.isKeepLoginState("dev1"));
		assertTrue(dao.isCurrentLoginState("dev1"));
		assertTrue(dao.setSimpleLoginState("dev1", "Y"));
		assertTrue(dao.isSimpleLoginState("dev1"));

		// After initUserSetting the push state starts as "X" until setPushState changes it.
		assertEquals("X", dao.getPushState("dev1"));
		assertTrue(dao.setPushState("dev1", "Y"));

		User_Bean user = dao.getUserDataForDeviceId("dev1");
		assertEquals("kim", user.getU_id());
		assertEquals("Y", user.getPush_state());
		assertEquals("N", user.getLogin_state());

		assertTrue(dao.deleteUserData());
		assertFalse(dao.checkUserExist());
	}

	@Test
	public void readingTheUserRowKeepsTheDatabaseOpen() {
		dao.initUserSetting("dev1");
		dao.getUserDataForDeviceId("dev1");

		// A later write and read after getUserDataForDeviceId must still succeed, which shows the
		// read leaves the database usable.
		assertTrue(dao.setPushState("dev1", "N"));
		assertEquals("N", dao.getPushState("dev1"));
	}
}
