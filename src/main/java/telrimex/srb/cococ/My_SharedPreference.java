/*
 * Persists two strings, each in its own private preferences file: the device id that
 * My_Application.getMyDeviceIDFromContext caches, and a geolocation display state. Writes use
 * commit, which persists synchronously on the calling thread; its success result is ignored.
 */
package telrimex.srb.cococ;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings("WeakerAccess")
public class My_SharedPreference {
	
	private static final String KEY_DEVICE_ID_PREFS 			= "key_device_id_prefs";
	
	private static final String VALUE_DEVICE_ID 				= "value_device_id";
	
	private static final String KEY_GEOLOCATION_PREFS 			= "key_geolocation_prefs";
	
	private static final String VALUE_GEOLOCATION_SHOW			= "value_geolocation_show";
	
	public String load_DeviceId_Preferences(Context mContext) {
		SharedPreferences device_id_SharedPreferences = mContext.getSharedPreferences(KEY_DEVICE_ID_PREFS, Context.MODE_PRIVATE);	
		// An id that was never saved reads as an empty string, which the caller treats as absent.
		return device_id_SharedPreferences.getString(VALUE_DEVICE_ID,"");
	}
	
	public void save_DeviceId_Preferences(Context mContext, String value) {		
		SharedPreferences device_id_SharedPreferences = mContext.getSharedPreferences(KEY_DEVICE_ID_PREFS, Context.MODE_PRIVATE);		
		SharedPreferences.Editor editor = device_id_SharedPreferences.edit();		
		editor.putString(VALUE_DEVICE_ID, value);
		editor.commit();
	}
	
	public String load_GeoLocation_Show_Preferences(Context mContext) {
		SharedPreferences display_SharedPreferences = mContext.getSharedPreferences(KEY_GEOLOCATION_PREFS, Context.MODE_PRIVATE);	
		// Returns Const.STATE_NOTHING when no state has been saved.
		return display_SharedPreferences.getString(VALUE_GEOLOCATION_SHOW, Const.STATE_NOTHING);
	}
	
	/**
	 * Takes an Activity, though only its Context role is used.
	 */
	public void save_GeoLocation_Show_Preferences(Activity act, String value) {		
		SharedPreferences display_SharedPreferences = act.getSharedPreferences(KEY_GEOLOCATION_PREFS, Context.MODE_PRIVATE);		
		SharedPreferences.Editor editor = display_SharedPreferences.edit();		
		editor.putString(VALUE_GEOLOCATION_SHOW, value);
		editor.commit();
	}

}
