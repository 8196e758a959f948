/*
 * Runs on the IntentService worker thread. It gets a GCM token and posts it, with the device id
 * and a push on/off flag, to the server. On success it saves the token, the app version and
 * sentTokenToServer=true in the default preferences; on failure it saves false. A local broadcast
 * then reports that the attempt has finished.
 */
package telrimex.srb.cococ.GCM;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.telvimex.Util.Logging;
import com.telvimex.Util.My_OkHttp;

import java.io.IOException;
import java.util.ArrayList;

import telrimex.srb.cococ.Bean.NameCode_Bean;
import telrimex.srb.cococ.Const;
import telrimex.srb.cococ.My_Application;
import telrimex.srb.cococ.R;

/**
 * Gets the GCM token and sends it with the push state to the server. The result goes to the default
 * preferences (registration_id, appVersion, sentTokenToServer) and a local "registrationComplete"
 * broadcast tells the home screen.
 */
public class GCMRegistrationIntentService extends IntentService {
	
	private static final String TAG = GCMRegistrationIntentService.class.getSimpleName();
	
	public GCMRegistrationIntentService() {
		super(TAG);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		try {
			InstanceID instanceID 	= InstanceID.getInstance(this);
			// getToken can block on the network, which is allowed here because onHandleIntent runs
			// off the main thread.
			String token 			= instanceID.getToken(getString(R.string.gcm_defaultSenderId),
					GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
			Logging.i(TAG, "GCM Registration Token: " + token);
			
			// The token and version are saved only when the server confirms, so a failed send
			// leaves any earlier token in place.
			if (sendRegistrationToServer(token)) {
				sharedPreferences.edit()
						.putString("registration_id", token)
						.putInt("appVersion", My_Application.getIntAppVersion(this))
						.putBoolean("sentTokenToServer", true)
						.commit();
			} else {
				sharedPreferences.edit().putBoolean("sentTokenToServer", false).commit();
			}
		} catch (Exception e) {
			// Any exception, from the token request or the HTTP post, counts as failure.
			Logging.e(TAG, "Failed to complete token refresh", e);
			sharedPreferences.edit().putBoolean("sentTokenToServer", false).commit();
		}
		
		// The broadcast goes out on success and on failure, so listeners must read
		// sentTokenToServer to learn the outcome.
		Intent registrationComplete = new Intent("registrationComplete");
		LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
	}
	
	/**
	 * The server answers "1" when it stored the token.
	 */
	private boolean sendRegistrationToServer(String token) throws IOException {
		String push_state 	= GCMPreferences.load_Push_Allow_State_Preferences(this);
		// Only a state equal to Const.STATE_YES sends "enable"; every other value, including the
		// empty string for an unsaved state, sends "disable".
		String push_status 	= Const.STATE_YES.equals(push_state) ? "enable" : "disable";
		
		ArrayList<NameCode_Bean> params = new ArrayList<NameCode_Bean>();
		params.add(new NameCode_Bean("device_id", My_Application.getDEVICE_ID()));
		params.add(new NameCode_Bean("push_status", push_status));
		params.add(new NameCode_Bean("reg_id", token));
		
		My_OkHttp my_HTTP 	= new My_OkHttp();
		// Throws IOException on a non-success status, which onHandleIntent catches.
		String result 		= my_HTTP.getString2Post(Const.SERVER_URL + Const.PUSH_STATE_CHANGE, params, My_OkHttp.MEDIA_TYPE_TEXT_EUC_KR);
		Logging.i(TAG, "push_change result : " + result);
		
		// Trimming accepts answers such as "1\n"; any other body counts as failure.
		return result != null && result.trim().equals("1");
	}
}
