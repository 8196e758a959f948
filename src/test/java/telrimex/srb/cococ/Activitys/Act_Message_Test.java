/*
 * Drives the push message screen under Robolectric: start posts notification 1124 and opens the
 * screen with a PushMessage_Bean extra, and each test reads the resulting AlertDialog, presses a
 * button and checks what was started, whether that notification is gone and whether the screen
 * finished. Opening a message with uid 77 sends a view-count request that the local server
 * records. With no content URL the dialog offers a single close button, and with no message extra
 * the screen finishes at once.
 */
package telrimex.srb.cococ.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import telrimex.srb.cococ.AppTestBase;
import telrimex.srb.cococ.Const;
import telrimex.srb.cococ.GCM.PushMessage_Bean;
import telrimex.srb.cococ.Handler.Handler_Push_Intro;

/** The message screen. */
public class Act_Message_Test extends AppTestBase {

	private static final String URL = "http://m.mall.example/event?no=5";

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	private Act_Message start(String content_url) {
		// The intro always ran before this screen can open; closing tells it.
		Handler_Push_Intro.activity = Robolectric.buildActivity(Coc_intro.class).get();
		// Posted under id 1124 so each test can check that closing the message removes it.
		nm.notify(1124, new Notification());
		PushMessage_Bean pm = new PushMessage_Bean();
		pm.setTitle("이벤트");
		pm.setMessage("새 이벤트가 열렸습니다.");
		pm.setContent_url(content_url);
		pm.setUid("77");
		// The message travels under this extra key; without it the screen finishes at once, as
		// noMessageFinishes checks.
		Intent intent = new Intent(app, Act_Message.class).putExtra("key_notification_message", pm);
		return Robolectric.buildActivity(Act_Message.class, intent).setup().get();
	}

	@Test
	public void contentUrlGivesViewAndCloseAndViewOpensThePage() throws Exception {
		Act_Message act = start(URL);
		AlertDialog dialog = dialog(act);
		assertEquals("이벤트", text(act, android.support.v7.appcompat.R.id.alertTitle));
		assertEquals("새 이벤트가 열렸습니다.", text(act, android.R.id.message));
		assertEquals("내용 보기", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("닫기", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Opening the message already sent the view count for uid 77; request() takes it off the
		// server's queue, but getRequestCount below still counts it.
		assertNotNull(request("view_count.html?uid=77"));

		press(act, AlertDialog.BUTTON_POSITIVE);
		Intent opened = shadowOf(act).getNextStartedActivity();
		assertEquals(Act_Mobile_Web.class.getName(), opened.getComponent().getClassName());
		assertEquals(URL, opened.getStringExtra(Const.MOBILE_URL_DATA_KEY));
		assertNull(shadowOf(nm).getNotification(1124));
		assertTrue(act.isFinishing());
		// One request in all, so pressing the view button starts the web screen without another
		// call to the server.
		assertEquals(1, server.getRequestCount());
	}

	@Test
	public void withoutUrlOnlyCloseWhichCloses() {
		Act_Message act = start(null);
		AlertDialog dialog = dialog(act);
		assertEquals("닫기", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Without a URL the positive button carries the close label and the negative one is
		// hidden, leaving one choice.
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

		press(act, AlertDialog.BUTTON_POSITIVE);
		assertNull(shadowOf(act).getNextStartedActivity());
		// The notification is cleared here too, although nothing is started.
		assertNull(shadowOf(nm).getNotification(1124));
		assertTrue(act.isFinishing());
	}

	@Test
	public void noMessageFinishes() {
		assertTrue(Robolectric.buildActivity(Act_Message.class).setup().get().isFinishing());
	}
}
