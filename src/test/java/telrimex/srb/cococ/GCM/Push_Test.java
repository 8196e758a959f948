package telrimex.srb.cococ.GCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.telvimex.Util.My_Dao;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import telrimex.srb.cococ.Activitys.Act_Message;
import telrimex.srb.cococ.Activitys.Act_Mobile_Web;
import telrimex.srb.cococ.Activitys.Coc_home;
import telrimex.srb.cococ.Activitys.Coc_intro;
import telrimex.srb.cococ.AppTestBase;
import telrimex.srb.cococ.Const;
import telrimex.srb.cococ.My_Application;
import telrimex.srb.cococ.PlayServicesPresent;
import telrimex.srb.cococ.R;

/** Push consent and registration, push receipt, opening a push, and the web page screen. */
@Config(shadows = PlayServicesPresent.class, instrumentedPackages = "com.google.android.gms.common")
public class Push_Test extends AppTestBase {

	private static final String ID = "dev-9";
	private static final String URL = "http://m.mall.example/event?no=5";

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Intent> broadcasts = new ArrayList<Intent>();

	@Before
	public void user() {
		My_Application.setDEVICE_ID(ID);
		My_Dao.getInstance().initUserSetting(ID);
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, new IntentFilter("registrationComplete"));
	}

	@After
	public void notRunning() {
		My_Application.setAppRunning(false);
	}

	private Coc_home home(PushMessage_Bean pm) {
		Intent intent = new Intent(app, Coc_home.class).putExtra(Const.MOBILE_URL_DATA_KEY, Const.HOME_URL);
		if (pm != null) intent.putExtra("key_notification_message", pm);
		return Robolectric.buildActivity(Coc_home.class, intent).setup().get();
	}

	/** Runs the registration service that the app started. */
	private void runStartedRegistration() {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMRegistrationIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(GCMRegistrationIntentService.class, started).create().handleIntent();
		idle();
	}

	private static PushMessage_Bean message(String content_url) {
		PushMessage_Bean pm = new PushMessage_Bean();
		pm.setTitle("이벤트");
		pm.setMessage("새 이벤트가 열렸습니다.");
		pm.setContent_url(content_url);
		pm.setUid("77");
		return pm;
	}

	@Test
	public void allowSavesYAndRegistersTheToken() throws Exception {
		answers.put("push_change.html", "1");
		Coc_home act = home(null);
		assertEquals("허용", dialog(act).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		press(act, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Y", GCMPreferences.load_Push_Allow_State_Preferences(app));
		assertEquals("Y", My_Dao.getInstance().getPushState(ID));

		runStartedRegistration();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		String token = prefs.getString("registration_id", "");
		assertFalse(token.isEmpty());
		assertEquals(My_Application.getIntAppVersion(app), prefs.getInt("appVersion", 0));
		assertTrue(prefs.getBoolean("sentTokenToServer", false));
		String form = request("push_change.html").getBody().readUtf8();
		assertEquals("device_id=" + ID + "&push_status=enable&reg_id=" + token, form);
		assertEquals(1, broadcasts.size());
		assertEquals("Y", GCMPreferences.load_Push_Allow_State_Preferences(app));
	}

	@Test
	public void tokenTheServerRefusesEndsInF() throws Exception {
		answers.put("push_change.html", "0");
		Coc_home act = home(null);
		press(act, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("N", My_Dao.getInstance().getPushState(ID));

		runStartedRegistration();
		assertTrue(request("push_change.html").getBody().readUtf8().contains("push_status=disable"));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", true));
		assertEquals("F", GCMPreferences.load_Push_Allow_State_Preferences(app));
		assertEquals("F", My_Dao.getInstance().getPushState(ID));
	}

	@Test
	public void pushPostsNotificationAndOpensMessageWhileAppRuns() {
		Intent push = new Intent(app, My_GcmListenerService.class).putExtra("from", "123")
				.putExtra("title", "이벤트").putExtra("message", "내용").putExtra("content_url", URL).putExtra("uid", "77");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		Robolectric.buildService(My_GcmListenerService.class, push).create().startCommand(0, 1);
		Notification n = shadowOf(nm).getNotification(1124);
		assertEquals(Const.NOTIFICATION_DEFAULT, n.getChannelId());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Coc_intro.class.getName(), tap.getComponent().getClassName());
		PushMessage_Bean pm = tap.getParcelableExtra("key_notification_message");
		assertEquals("이벤트", pm.getTitle());
		assertEquals(URL, pm.getContent_url());
		assertEquals("77", pm.getUid());
		assertNull(shadowOf(app).getNextStartedActivity());

		My_Application.setAppRunning(true);
		Robolectric.buildService(My_GcmListenerService.class, push).create().startCommand(0, 2);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Act_Message.class.getName(), opened.getComponent().getClassName());
		assertEquals("내용", ((PushMessage_Bean) opened.getParcelableExtra("key_notification_message")).getMessage());
	}

	@Test
	public void messageWithContentUrlOpensWebPageAndCountsView() throws Exception {
		GCMPreferences.save_Push_Allow_State_Preferences(app, "Y");
		Coc_home act = home(message(URL));
		Intent opened = shadowOf(act).getNextStartedActivity();
		assertEquals(Act_Mobile_Web.class.getName(), opened.getComponent().getClassName());
		assertNotNull(request("view_count.html?uid=77"));

		Act_Mobile_Web web = Robolectric.buildActivity(Act_Mobile_Web.class, opened).setup().get();
		assertEquals(URL, shadowOf((WebView) web.findViewById(R.id.webview_mobile)).getLastLoadedUrl());
	}

	@Test
	public void messageWithoutContentUrlOpensMessageScreen() {
		GCMPreferences.save_Push_Allow_State_Preferences(app, "Y");
		Coc_home act = home(message(null));
		Intent opened = shadowOf(act).getNextStartedActivity();
		assertEquals(Act_Message.class.getName(), opened.getComponent().getClassName());
		assertNotNull(opened.getParcelableExtra("key_notification_message"));
	}
}
