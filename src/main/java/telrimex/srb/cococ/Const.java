/*
 * Gathers the app's shared string constants: intent and preference keys, server addresses, paths
 * that begin with a slash, and the single-letter or ON/OFF state codes that other code compares
 * against.
 */
package telrimex.srb.cococ;

public class Const {
	
	public static final String NOTIFICATION_DEFAULT = "default";

	public static final String MOBILE_URL_DATA_KEY = "mobile_url_data_key";
	
	/**
	 * Unlike most fields here, this field and PUSH_VIEW_COUNT_URL are not final, so other code may
	 * reassign them at runtime.
	 */
	public static String HOME_URL = "http://m.mall.example/?android";
	
	public static final String CHECK_PUSH_STATUS_URL = "/push_status_check.html";
	
	public static final String PUSH_STATE_CHANGE = "/push_change.html";
	
	public static String PUSH_VIEW_COUNT_URL = "http://push.notify.example/push/view_count.html?uid=";
	
	public static final String READ_VERSION_TAG = "version_info";
	
	public static final String CHECK_VER_URL = "/android_app_version.html"; 
	
	public static final String SERVER_URL = "http://www.mall.example/app"; 
	
	public static final String CHECK_SERVER_URL = "/check_server.html"; 
	
	public static final String STATE_YES = "Y";
	
	public static final String STATE_NO = "N";
	
	public static final String STATE_FAIL = "F";
	
	public static final String STATE_OFF = "OFF"; 
	
	public static final String STATE_ON = "ON"; 
	
	/**
	 * Default returned by load_GeoLocation_Show_Preferences when no value has been saved.
	 */
	public static final String STATE_NOTHING = "X"; 
}
