/*
 * Process-wide application object that keeps shared state in static fields (device id, running
 * flag and database helper) and offers device, network, version and shutdown helpers. onCreate
 * stores the database helper and opens its connection, so it must run before the database is used.
 * closeApp is the shutdown path: it prunes the cache, clears the running flag, closes the
 * database, starts a thread that kills the process once it is in the background, and finishes the
 * given activity. The device id is generated once and then reused from My_SharedPreference.
 */
package telrimex.srb.cococ;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.telvimex.Util.Logging;
import com.telvimex.Util.My_DB_Helper;
import com.telvimex.Util.My_OkHttp;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("ALL")
public class My_Application extends Application {
	
	private static final String TAG = My_Application.class.getSimpleName();
	
	/**
	 * 서버 응답에 대한 태그입니다.
	 */
	private static String CHECK_SERVER_READ_TAG = "check_server";

	/**
	 * 기기 아이디 ( IMEI 또는 UUID ) 입니다.
	 */
	private static String DEVICE_ID = null;

	/**
	 * 애플리케이션 이 실행 상태 인지 알려줍니다.
	 */
	public static boolean isAppRunning = false;

	/**
	 * 구글 애널러스틱 트랙커 입니다.
	 */
	private Tracker mTracker;

	/**
	 * Gets the Tracker, if it does not exist creates one
	 */
	synchronized public Tracker getDefaultTracker() {
		// The tracker is created lazily on the first call. The method is synchronized so that
		// concurrent callers cannot create two trackers.
		if (mTracker == null) {
			GoogleAnalytics ga 	= GoogleAnalytics.getInstance(this);
			mTracker 			= ga.newTracker(R.xml.global_tracker);
		}
		return mTracker;
	}


	/**
	 * Age threshold in days that closeApp passes to clearCache. With 1, files not modified for
	 * more than 86,400,000 ms are deleted.
	 */
	private static final int CLEAR_CACHE_DAY_TERM = 1;
	private static final boolean isNaverApp = false;

	/* 내 DB Helper 입니다. */
	private static My_DB_Helper my_db_helper;
	
	@Override
	public void onCreate() {
		// Loading the class here runs its static initialization on the thread that calls onCreate.
		try {
		    Class.forName("android.os.AsyncTask");
		} catch(ClassNotFoundException e) {
			// AsyncTask 클래스를 미리 로드합니다.
		}
		super.onCreate();
		setMy_db_helper(My_DB_Helper.getInstance(this.getApplicationContext()));
		openMyDB();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	
	/**
	 * Gets the device id.
	 *
	 * @return the device id
	 */
	public static String getDEVICE_ID() {
		return DEVICE_ID;
	}

	/**
	 * Sets the device id.
	 *
	 * @param device_id the new device id
	 */
	public static void setDEVICE_ID(String device_id) {
		DEVICE_ID = device_id;
	}

	/**
	 * Checks if is app running.
	 *
	 * @return true, if is app running
	 */
	public static boolean isAppRunning() {
		return isAppRunning;
	}

	/**
	 * Sets the app running.
	 *
	 * @param isAppRunning the new app running
	 */
	public static void setAppRunning(boolean isAppRunning) {
		My_Application.isAppRunning = isAppRunning;
	}
	
	public static boolean isNaverApp() {
		return isNaverApp;
	}


	public static My_DB_Helper getMy_db_helper() {
		return my_db_helper;
	}

	public static void setMy_db_helper(My_DB_Helper my_db_helper) {
		My_Application.my_db_helper = my_db_helper;
	}
	
	/**
	 * Dereferences the static helper directly, so it requires onCreate to have stored the helper
	 * first; before that the field is null.
	 */
	public static void openMyDB(){
		my_db_helper.openConnection();
	}
	
	/**
	 * Exceptions from closing are swallowed, so closeApp still goes on to kill the process and
	 * finish the activity.
	 */
	private void closeMyDB() {
		try {
			my_db_helper.closeConnection();
		} catch (Exception e) {
		} finally {
			if ( my_db_helper != null ) {
				my_db_helper.closeConnection();
			}
		}
	}
	
	/**
	 * Returns the id saved in preferences. A null, empty or literal "null" value counts as absent;
	 * in that case a new id is derived, saved and returned, so later calls return the same value
	 * until the preferences are cleared.
	 */
	public String getMyDeviceIDFromContext(Context mContext){
		My_SharedPreference shared_Preference = new My_SharedPreference();
		String android_device_id = shared_Preference.load_DeviceId_Preferences(mContext);
		if( android_device_id == null || android_device_id.equals("") || (android_device_id.equalsIgnoreCase("null")) ){
			String deviceId;
			// From Android M onward, the id is derived from the Android ID and the build serial.
			// Earlier versions use the Android ID plus the telephony device id and the SIM serial.
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				String serial 	= "";
				if(getDeviceSerialNumber() != null) serial = getDeviceSerialNumber();
 				// Prefixing with "" turns a null result into the text "null", so the hashCode call
 				// below cannot throw.
 				String m_szAndroidID = "" + Settings.Secure.getString(
						mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				
				// The sign-extended Android ID hash forms the high 64 bits. The serial hash is
				// shifted into the upper half of the low 64 bits and leaves their lower 32 bits
				// zero; for example, a serial hash of 1 gives low bits 0x0000000100000000.
				UUID uuid = new UUID(m_szAndroidID.hashCode(), ((long)serial.hashCode() << 32));
				if( uuid != null ) deviceId = uuid.toString();
				else deviceId = serial + m_szAndroidID;				
			} else {
				final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				String tmDevice 	= "" + tm.getDeviceId();
				String tmSerial 	= "" + tm.getSimSerialNumber();
				String androidId 	= "" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				// Here the low 64 bits carry the device id hash in their upper half, OR-combined
				// with the SIM serial hash.
				UUID uuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());				
				if( uuid != null ) deviceId = uuid.toString();
				else deviceId = tmDevice + tmSerial + androidId;
			}
			shared_Preference.save_DeviceId_Preferences(mContext, deviceId);
			return deviceId;	
		}else return android_device_id;		
	}
	
    /**
     * Reads Build.SERIAL by reflection. Any failure returns null, which the caller replaces with
     * an empty string.
     */
    private static String getDeviceSerialNumber(){
		String serial = null;	
		try {
			serial = (String) Build.class.getField("SERIAL").get(null);
		} catch (Exception ignored) {
		}
		return serial;
	}

	/**
	 * 네트위크에 접속이 되어 있는지 알려줍니다. (Wifi, mobile network )
	 */
	public boolean checkNet(){
		// A network type with no NetworkInfo counts as disconnected. The result is true if any of
		// mobile, Wi-Fi or WiMAX is connected.
		boolean b_mobile = false, b_wifi = false, b_wimax = false;
		ConnectivityManager con_manager 	= (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile 					= con_manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi 					= con_manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo wimax					= con_manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		
		if(mobile != null) 	b_mobile = mobile.isConnected();
		if(wifi != null)  	b_wifi 	 = wifi.isConnected();
		if(wimax != null) 	b_wimax = wimax.isConnected();		
				
		return b_mobile || b_wifi || b_wimax;
	}
	
	/**
	 * 서버의 응답을 확인하여 접속 가능 여부를 알려줍니다.
	 */
	public boolean checkServer(String url) {
		// Issues a GET and returns true only when the whole body equals CHECK_SERVER_READ_TAG,
		// ignoring case. A null or empty body, or an IOException, gives false.
		boolean result 		 = false;
		
		try {
			My_OkHttp my_HTTP    	 	= new My_OkHttp();			
			String check_string 	= my_HTTP.getString2Get(url);
			if(check_string != null && !check_string.equals("")){
				if(check_string.equalsIgnoreCase(CHECK_SERVER_READ_TAG)) result = true;
			}					
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String getAppVersion(Context ctx) {
		String result = "";
		try {
			PackageInfo pi 	= ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			result 			= pi.versionName;				
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}
	
	public static int getIntAppVersion(Context context) {
		try {
			//apk의 pakage name. 즉 application ID.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Unlike getAppVersion, which returns an empty string, a failed lookup here throws
			// instead of returning a default.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	public static String getUserAccountName(Context ctx){
			String result;
	      // The fallback name depends on debug mode. It is kept unless the first Google account
	      // has a usable name.
	      if(Logging.getDebugMode()){
	    	  result = "Developer";
	      } else {
	    	  result = "NoUserAccount";
	      }
	      
	      Account[] accounts = AccountManager.get(ctx).getAccountsByType("com.google");
	      if(accounts.getClass().isArray()){
	    	  try {
		          // With no accounts the fallback stays. Only the first account is considered, and
		          // an empty or literal "null" name is ignored.
		          if (Array.getLength(accounts) > 0) {
		        	String email = accounts[0].name;
		        	if(email != null && !(email.equals("")) && !email.equalsIgnoreCase("null") ){
		        		result = email;
		        	}
		          }  
	    	  } catch(Exception ignored){
	    		  
	    	  }
	    
	      }
	      return result;
	 }
	
	public static String getDeviceOSVer(){
		// Returns the API level as decimal text, for example "23" on Android M.
		return String.valueOf(Build.VERSION.SDK_INT);
	}
	
	public void closeApp(Activity act){
		
		// The order matters: the database is closed before the killer thread starts. finish comes
		// last, so the process can drop to the background state that the thread waits for.
		clearCache(getApplicationContext(), CLEAR_CACHE_DAY_TERM);
		if(isAppRunning()) {
			setAppRunning(false);
		}
		closeMyDB();
		requestKillProcess();
		act.finish();
	}
	 
	/**
	 * 설정한 날 수보다 오래된 캐시 파일 삭제
	 */
	private static void clearCache(Context context, int numDays) {
		Logging.i(TAG, String.format("Starting cache prune, deleting files older than %d days", numDays));
		int numDeletedFiles = clearCacheFolder(context.getCacheDir(), numDays);
		Logging.i(TAG, String.format("Cache pruning completed, %d files deleted", numDeletedFiles));
	}
	 
	/**
	 * Deletes entries whose last modification is older than now minus numDays * DAY_IN_MILLIS;
	 * that product is a long, since DAY_IN_MILLIS is a long. Returns 0 for a null or non-directory
	 * argument. Any exception in the loop, including listFiles returning null, is logged and the
	 * count reached so far is returned.
	 */
	private static int clearCacheFolder(File dir, int numDays) {
		 int deletedFiles = 0;
		 if (dir!= null && dir.isDirectory()) {
			    try {
			        for (File child:dir.listFiles()) {
 
			            //first delete subdirectories recursively
			            if (child.isDirectory()) {
			                // Subdirectories are emptied first because a directory can only be
			                // deleted when it is empty. Deleted directories are counted along with
			                // files.
			                deletedFiles += clearCacheFolder(child, numDays);
			            }
 
			            //then delete the files and subdirectories in this dir
			            //only empty directories can be deleted, so subdirs have been done first
			            if (child.lastModified() < new Date().getTime() - numDays * DateUtils.DAY_IN_MILLIS) {
			                if (child.delete()) {
			                    deletedFiles++;
			                }
			            }
			        }
			    }catch(Exception e) {
			        Logging.e(TAG, "Failed to clean the cache, error %s", e);
			    }
			}
			 return deletedFiles;
	 }
	
	/**
	 * Starts a thread that repeatedly scans the running processes for this app's process. When
	 * that process's importance is IMPORTANCE_BACKGROUND or numerically higher, it asks to kill
	 * this package's background processes; otherwise it yields and scans again.
	 */
	public void requestKillProcess(){
		try {
				final Context ctx = getApplicationContext();
				new Thread( new Runnable() {
				      public void run() {
				        	ActivityManager am = (ActivityManager) ctx.getSystemService( Context.ACTIVITY_SERVICE );
				            String name = getApplicationInfo().processName;
				            while( true ) {
				                List< RunningAppProcessInfo > list = am.getRunningAppProcesses();
				                for( Iterator< RunningAppProcessInfo > i = list.iterator(); i.hasNext(); ) {
				                    RunningAppProcessInfo rapi = i.next();
				                    if( rapi.processName.equals( name )) {
				                        if( rapi.importance >= RunningAppProcessInfo.IMPORTANCE_BACKGROUND ) {
				                            am.killBackgroundProcesses( getPackageName() );
				                            break;
				                        } else {
				                            Thread.yield();
				                            break;
				                        }
				                    }
				                }
				            }
				       }
				}, 
				"Process Killer" 
				).start(); 
		
		} catch(Exception ignored ){}
	}
}
