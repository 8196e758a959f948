/*
 * Exercises the push switch of the settings screen, whose state lives in two stores, the GCM
 * preference and the DAO row for the device, and whose changes go to the server as
 * push_change.html. start seeds both stores with "Y" so the switch opens checked, and assertState
 * reads both back. The server's body decides the outcome: "1" saves the new state and toasts a
 * success, while "0" leaves both stores alone, turns the switch back and toasts a failure.
 */
package telrimex.srb.cococ.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.telvimex.Util.My_Dao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import telrimex.srb.cococ.AppTestBase;
import telrimex.srb.cococ.GCM.GCMPreferences;
import telrimex.srb.cococ.My_Application;
import telrimex.srb.cococ.R;

public class Coc_Setting_Test extends AppTestBase {

	private static final String ID = "dev-7";

	private final Application app = RuntimeEnvironment.getApplication();
	private Coc_Setting act;
	private SwitchCompat push;

	/**
	 * Device id, user row and both push stores are set before setup so the screen opens with the
	 * switch checked.
	 */
	private void start() {
		My_Application.setDEVICE_ID(ID);
		My_Dao.getInstance().initUserSetting(ID);
		My_Dao.getInstance().setPushState(ID, "Y");
		GCMPreferences.save_Push_Allow_State_Preferences(app, "Y");
		act = Robolectric.buildActivity(Coc_Setting.class).setup().get();
		push = (SwitchCompat) act.findViewById(R.id.switch_push);
	}

	private void assertState(String state) {
		assertEquals(state, GCMPreferences.load_Push_Allow_State_Preferences(app));
		assertEquals(state, My_Dao.getInstance().getPushState(ID));
	}

	@Test
	public void showsVersionAndSavesWhatTheServerAccepts() throws Exception {
		answers.put("push_change.html", "1");
		start();
		assertEquals("1.0", ((TextView) act.findViewById(R.id.current_ver)).getText().toString());
		assertTrue(push.isChecked());
		push.setChecked(false);
		// AsyncTasks run inline, but the work that follows the server's answer is posted to the
		// main looper, so it has to be run here.
		idle();
		assertState("N");
		assertEquals("알림설정이 변경 되었습니다.", ShadowToast.getTextOfLatestToast());
		String form = request("push_change.html").getBody().readUtf8();
		// The stores hold "N" while the form says push_status=disable; the form is the assertion
		// message so a failure shows what was sent.
		assertTrue(form, form.contains("device_id=" + ID) && form.contains("push_status=disable"));
		push.setChecked(true);
		idle();
		assertState("Y");
	}

	@Test
	public void refusedChangeTurnsSwitchBackWithOneRequest() {
		answers.put("push_change.html", "0");
		start();
		push.setChecked(false);
		// a bounded number of main-thread steps, so that a request loop fails here instead of running on
		for (int step = 0; step < 10 && !shadowOf(Looper.getMainLooper()).isIdle(); step++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Exactly one request: turning the switch back after a refusal sends no second change.
		assertEquals(1, server.getRequestCount());
		assertTrue(push.isChecked());
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("설정변경에 실패하였습니다.", ShadowToast.getTextOfLatestToast());
		assertState("Y");
	}

	@Test
	public void upArrowCloses() {
		start();
		// The toolbar's up arrow arrives as the android.R.id.home menu item.
		shadowOf(act).clickMenuItem(android.R.id.home);
		assertTrue(act.isFinishing());
	}
}
