package telrimex.srb.cococ;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.telvimex.Util.My_DB_Helper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Base of the app's tests: a local server answers every host the code names (reached through the
 * JVM's proxy setting) with the body set in answers for the first path part that the request holds;
 * AsyncTasks run at once on the calling thread; the app's DB helper is closed after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected final Map<String, String> answers = new LinkedHashMap<String, String>();
	protected MockWebServer server;

	@Before
	public void startServer() throws IOException {
		server = new MockWebServer();
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				for (Map.Entry<String, String> answer : answers.entrySet()) {
					if (request.getRequestLine().contains(answer.getKey())) return new MockResponse().setBody(answer.getValue());
				}
				return new MockResponse().setResponseCode(404);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", server.getHostName());
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
	}

	@After
	public void stopServer() throws IOException {
		server.shutdown();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		My_DB_Helper helper = My_Application.getMy_db_helper();
		if (helper != null) helper.closeConnection();
	}

	/** The request whose path holds part, or null when the server got none. */
	protected RecordedRequest request(String part) throws InterruptedException {
		RecordedRequest request;
		while ((request = server.takeRequest(1, java.util.concurrent.TimeUnit.SECONDS)) != null) {
			if (request.getRequestLine().contains(part)) return request;
		}
		return null;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dialog of the last dialog fragment that the activity shows. */
	protected static AlertDialog dialog(FragmentActivity act) {
		idle();
		DialogFragment shown = null;
		for (Fragment fragment : act.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof DialogFragment) shown = (DialogFragment) fragment;
		}
		return shown == null ? null : (AlertDialog) shown.getDialog();
	}

	/** The text of a view (the title is appcompat's R.id.alertTitle) of the activity's dialog. */
	protected static String text(FragmentActivity act, int id) {
		return ((android.widget.TextView) dialog(act).findViewById(id)).getText().toString();
	}

	/** Presses a button (AlertDialog.BUTTON_POSITIVE, ...) of the activity's dialog. */
	protected static void press(FragmentActivity act, int which) {
		dialog(act).getButton(which).performClick();
		idle();
	}
}
