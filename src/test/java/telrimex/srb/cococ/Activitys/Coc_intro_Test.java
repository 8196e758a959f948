/*
 * Drives the start-up chain of the intro screen against the local server: a server check answered
 * "check_server", a version page read for its version_info number, and a push status check
 * answered "enable". start registers those answers, builds the screen and runs the main looper
 * once. Depending on network state, server answers and the version number, the screen either opens
 * Coc_home after a delay or shows a network, server, update or data error dialog. Back finishes it
 * both while the server check runs and after the checks are done.
 */
package telrimex.srb.cococ.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.telvimex.Util.My_Dao;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import telrimex.srb.cococ.AppTestBase;
import telrimex.srb.cococ.Const;
import telrimex.srb.cococ.GCM.GCMPreferences;

public class Coc_intro_Test extends AppTestBase {

	private Coc_intro start(String versionPage) {
		answers.put("check_server", "check_server");
		if (versionPage != null) answers.put("android_app_version", versionPage);
		answers.put("push_status_check", "enable");
		Coc_intro act = Robolectric.buildActivity(Coc_intro.class).setup().get();
		idle();
		return act;
	}

	@Test
	public void currentVersionOpensHomeWithUserRow() {
		Coc_intro act = start("<version_info>1</version_info>");
		// Coc_home is started after a delay, which 500 ms of looper time covers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(Coc_home.class.getName(), next.getComponent().getClassName());
		assertEquals(Const.HOME_URL, next.getStringExtra(Const.MOBILE_URL_DATA_KEY));
		assertTrue(act.isFinishing());
		// Start-up also created the user row and, after the server answered "enable", stored push
		// state "Y".
		assertTrue(My_Dao.getInstance().checkUserExist());
		assertEquals("Y", GCMPreferences.load_Push_Allow_State_Preferences(act));
	}

	@Test
	public void offlineShowsNetworkError() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing both network types makes the screen find no connection.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		Coc_intro act = start(null);
		assertEquals("네트워크 연결 오류", text(act, android.support.v7.appcompat.R.id.alertTitle));
		press(act, AlertDialog.BUTTON_POSITIVE);
		assertTrue(act.isFinishing());
	}

	@Test
	public void serverDownShowsServerError() {
		// No answers are registered, so every request, the server check included, gets a 404;
		// text() runs the looper before reading the dialog.
		Coc_intro act = Robolectric.buildActivity(Coc_intro.class).setup().get();
		assertEquals("서버 연결 오류", text(act, android.support.v7.appcompat.R.id.alertTitle));
	}

	@Test
	public void newerVersionUpdateOpensStoreAndCloses() {
		// Version 2 brings up the update dialog, whereas version 1 opens home.
		Coc_intro act = start("<version_info>2</version_info>");
		assertEquals("업데이트 안내", text(act, android.support.v7.appcompat.R.id.alertTitle));
		press(act, AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link names the app's own package.
		assertEquals("market://details?id=telrimex.srb.cococ", store.getDataString());
		assertTrue(act.isFinishing());
	}

	@Test
	public void newerVersionQuitCloses() {
		Coc_intro act = start("<version_info>2</version_info>");
		press(act, AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(act).getNextStartedActivity());
		assertTrue(act.isFinishing());
	}

	@Test
	public void versionWithoutNumberShowsDataError() {
		Coc_intro act = start("<version_info></version_info>");
		assertEquals("앱 데이터 확인에 실패하였습니다.", text(act, android.R.id.message));
	}

	@Test
	public void backDuringServerCheckClosesWithoutDialog() {
		// An executor that drops every command replaces the inline one from the base class for
		// this test, so the server check never finishes and no dialog can appear.
		ShadowPausedAsyncTask.overrideExecutor(command -> { }); // the check is still running
		Coc_intro act = Robolectric.buildActivity(Coc_intro.class).setup().get();
		act.onBackPressed();
		assertNull(dialog(act));
		assertTrue(act.isFinishing());
	}

	@Test
	public void backKeyCloses() {
		Coc_intro act = start("<version_info>1</version_info>");
		// Back comes before the delayed start of the home screen fires and still finishes the
		// screen.
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}
}
