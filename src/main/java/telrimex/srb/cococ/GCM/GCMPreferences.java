/*
 * Stores this device's push-allow state as a single string in a private SharedPreferences file.
 */
package telrimex.srb.cococ.GCM;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push state (Y, N, F) of this device.
 */
public class GCMPreferences {
	
	/**
	 * Name of the preferences file.
	 */
	private static final String KEY_PUSH_ALLOW_STATE_PREFS 	= "key_push_allow_state_prefs";
	
	/**
	 * Key of the state inside that file.
	 */
	private static final String VALUE_PUSH_ALLOW_STATE 		= "value_push_allow_state";
	
	/**
	 * Returns "" when nothing is saved yet.
	 */
	public static String load_Push_Allow_State_Preferences(Context mContext) {
		SharedPreferences push_SharedPreferences = mContext.getSharedPreferences(KEY_PUSH_ALLOW_STATE_PREFS, Context.MODE_PRIVATE);
		return push_SharedPreferences.getString(VALUE_PUSH_ALLOW_STATE, "");
	}
	
	public static void save_Push_Allow_State_Preferences(Context mContext, String value) {
		SharedPreferences push_SharedPreferences = mContext.getSharedPreferences(KEY_PUSH_ALLOW_STATE_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = push_SharedPreferences.edit();
		editor.putString(VALUE_PUSH_ALLOW_STATE, value);
		// commit writes before returning; its success result is not used.
		editor.commit();
	}
}
