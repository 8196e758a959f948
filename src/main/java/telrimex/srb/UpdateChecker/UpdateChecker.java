package telrimex.srb.UpdateChecker;

import android.app.Activity;
import android.os.AsyncTask;

import com.telvimex.Util.Logging;
import com.telvimex.Util.My_OkHttp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import telrimex.srb.cococ.My_Application;

/**
 * Reads the published version code from a page and compares it with the installed one. The
 * constructor keeps the activity and the result listener for the static startUpdateCheck.
 */
public class UpdateChecker {

	private static final String TAG = UpdateChecker.class.getSimpleName();

	private static Activity activity;
	private static UpdateCheckerResult result;

	public UpdateChecker(Activity activity, UpdateCheckerResult result) {
		UpdateChecker.activity = activity;
		UpdateChecker.result = result;
	}

	/** Reads url off the main thread and reports to the result listener on the main thread. */
	public static void startUpdateCheck(String url, final String tag) {
		new AsyncTask<String, Void, Integer>() {
			@Override
			protected Integer doInBackground(String... params) {
				try {
					String page = new My_OkHttp().getString2Get(params[0]);
					Matcher m = Pattern.compile("<" + tag + ">\\s*(\\d+)\\s*</" + tag + ">").matcher(page == null ? "" : page);
					return m.find() ? Integer.valueOf(m.group(1)) : null;
				} catch (Exception e) {
					Logging.e(TAG, "startUpdateCheck : ", e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Integer version) {
				if (version == null) {
					result.returnUpdatable(null);
				} else if (version > My_Application.getIntAppVersion(activity)) {
					result.returnUpdatable("market://details?id=" + activity.getPackageName());
				} else {
					result.returnPassUpdate();
				}
			}
		}.execute(url);
	}
}
