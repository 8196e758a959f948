/*
 * Runs the app under Robolectric as an interactive harness: start builds the launcher activity,
 * then alternates settle, which keeps advancing the main looper and starting whatever the app
 * asked for, with clicks on views named in the comma-separated press system property. Every built
 * activity joins activities in start order, which find searches newest first and the final
 * printout walks. Results are only printed: open screens with their visible texts, switch states
 * and WebView URLs, showing dialogs, the latest toast, and whether every activity has finished.
 */
package telrimex.srb.cococ;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches the manifest's launcher activity as Android does, starts each activity and
 * service that the app asks for, lets the main looper and the background tasks run until the app
 * settles, and prints what is on screen. Its device has Play services. Left out of the test run;
 * README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class, instrumentedPackages = "com.google.android.gms.common")
public class AppStart {

	/**
	 * Every activity built so far, oldest first, finishing ones included; find walks it from the
	 * end.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		activities.add(Robolectric.buildActivity(classOf(launch, Activity.class), launch).setup().get());
		settle(app);
		// With no property, split yields one empty string, which the isEmpty check skips, as it
		// does empty items between commas.
		for (String press : System.getProperty("press", "").split(",")) {
			if (press.isEmpty()) continue;
			View view = find(press);
			System.out.println(view == null ? "누를 것이 없습니다: " + press : "누름: " + press);
			if (view != null) view.performClick();
			// A full settle after each press puts its effects, new screens included, in place
			// before the next name is looked up.
			settle(app);
		}
		for (Activity act : activities) {
			if (!act.isFinishing()) System.out.println("화면: " + act.getClass().getSimpleName() + show(act.getWindow().getDecorView()));
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) System.out.println("대화상자:" + show(dialog.getWindow().getDecorView()));
		}
		if (ShadowToast.getLatestToast() != null) System.out.println("토스트: " + ShadowToast.getTextOfLatestToast());
		if (allFinished()) System.out.println("앱이 종료되었습니다.");
	}

	private void settle(Application app) throws Exception {
		// Stops after 20 quiet rounds in a row, and any round that starts an activity or service
		// resets the count, so an app that keeps starting things never settles. Each round moves
		// the looper clock 100 ms and sleeps 100 ms of real time for background threads, so
		// settling takes at least about 2 s of each.
		for (int quiet = 0; quiet < 20; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			quiet = hostStep(app) ? 0 : quiet + 1;
		}
	}

	/** A view of the showing dialog, else of the newest open screen, with that text or id name. */
	private View find(String press) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A showing dialog is searched first because it covers the screen; only when nothing
		// matches there are the activities searched.
		View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), press) : null;
		for (int i = activities.size() - 1; found == null && i >= 0; i--) {
			if (!activities.get(i).isFinishing()) found = find(activities.get(i).getWindow().getDecorView(), press);
		}
		return found;
	}

	private static View find(View view, String press) {
		// An invisible or gone view hides its whole subtree from the search.
		if (view.getVisibility() != View.VISIBLE) return null;
		// contentEquals compares against any CharSequence, so styled text matches too.
		if (view instanceof TextView && press.contentEquals(((TextView) view).getText())) return view;
		// Only ids of the app's own resources, package byte 0x7f, are looked up by name; framework
		// and generated ids are skipped, since getResourceEntryName throws for an id with no
		// entry.
		if (view.getId() > 0 && view.getId() >>> 24 == 0x7f && press.equals(view.getResources().getResourceEntryName(view.getId()))) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), press);
			if (found != null) return found;
		}
		return null;
	}

	/** Starts what the app asked for; false when it asked for nothing. */
	private boolean hostStep(Application app) throws Exception {
		// Activities come before services, and one intent is handled per call, so settle keeps
		// calling until both queues are empty.
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent != null) {
			// Only explicit intents for this package can be built; implicit intents and other
			// apps' components are only printed.
			if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
				activities.add(Robolectric.buildActivity(classOf(intent, Activity.class), intent).setup().get());
			} else {
				System.out.println("다른 앱 실행: " + intent.getAction() + " " + intent.getDataString());
			}
			return true;
		}
		intent = shadowOf(app).getNextStartedService();
		if (intent != null) {
			// Runs the service's create and one start command with flags 0 and start id 1.
			Robolectric.buildService(classOf(intent, Service.class), intent).create().startCommand(0, 1);
			return true;
		}
		return false;
	}

	private boolean allFinished() {
		for (Activity act : activities) if (!act.isFinishing()) return false;
		return true;
	}

	private static <T> Class<? extends T> classOf(Intent intent, Class<T> kind) throws ClassNotFoundException {
		// asSubclass throws ClassCastException when the named class is not of the expected kind.
		return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
	}

	/** The texts and the WebView URL that a view tree shows. */
	private static String show(View view) {
		if (view.getVisibility() != View.VISIBLE) return "";
		// A WebView contributes only its last loaded URL, not its child views.
		if (view instanceof WebView) return " [웹: " + shadowOf((WebView) view).getLastLoadedUrl() + "]";
		String checked = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " 켜짐" : " 꺼짐") : "";
		// A TextView with text ends the walk there, with a switch's on or off label added after
		// its text.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) return " [" + ((TextView) view).getText() + checked + "]";
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup) {
			// The children's texts are joined in child order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(show(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}
}
