/*
 * Launches the app's screens without compile-time references to their classes. Each public method
 * builds a class name from the caller's package plus a fixed suffix, resolves it reflectively, and
 * starts it with an intent that carries flags and optional extras. When resolution fails, the
 * failure is only logged and no screen opens.
 */
package telrimex.srb.cococ;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvimex.Util.Logging;
import com.telvimex.Util.My_Util;

@SuppressWarnings("unused")
public class My_App_Util {
	
	private static final String TAG = My_App_Util.class.getSimpleName();
	
	private My_Util my_util = My_Util.getInstance();

	/**
	 * Instantiates the class only to get its Class for the Intent. Any failure gives null: the
	 * class is absent, it has no usable no-arg constructor, or it is not an Activity.
	 */
	private Activity findActivity(String menuClass) {
		Activity actCategory = null;
		try {
			Class<?> cls = Class.forName(menuClass);
			actCategory = (Activity) cls.newInstance();
		} catch (Exception e) {
			Logging.e(TAG, "Find Activity Error : ", e);
		}
		return actCategory;
	}
	

	public void startMainPage(Activity act, Bundle push_bundle, String open_url){
		Activity actNext 	 = findActivity(act.getPackageName() + ".Activitys.Coc_home");
		
		if(actNext != null){
			Intent next_intent  = new Intent(act, actNext.getClass());
			next_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
			next_intent.putExtra(Const.MOBILE_URL_DATA_KEY, open_url);
			
			if(push_bundle != null) {
				Logging.i(TAG, "push_bundle not null !");
				// The extras are merged after the URL, so a push bundle that holds
				// MOBILE_URL_DATA_KEY replaces open_url.
				next_intent.putExtras(push_bundle);
			}
			
			act.startActivity(next_intent);
		}
	}
	
	public void goSettingPage(Activity act){
		Activity actNext	 = findActivity(act.getPackageName() + ".Activitys.Coc_Setting");
		if(actNext != null){		
			Intent intent 		 = new Intent(act, actNext.getClass());
			// If the settings screen is already in the back stack, the screens above it are
			// cleared and the existing instance is reused.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);				
			act.startActivity(intent);
		}
	}
	
	public void startNotificationMessagePage(Activity act, Bundle bundle){
		Activity actNext	 = findActivity(act.getPackageName() +".Activitys.Act_Message");
		if(actNext != null){
			Intent notificationIntent = new Intent(act, actNext.getClass());
			notificationIntent.putExtras(bundle);
			// setFlags replaces any flags rather than adding to them, so NEW_TASK is the only flag
			// left.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        act.startActivity(notificationIntent);
		}
	}
	
	/** 일반 웹페이지로 연결합니다. */
	public void startMobileWebPage(Activity act,String link_Url){
			Activity actNext	 = findActivity(act.getPackageName() +".Activitys.Act_Mobile_Web");
			if(actNext != null){
				Intent intent = new Intent(act, actNext.getClass());
				intent.putExtra(Const.MOBILE_URL_DATA_KEY, link_Url);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				act.startActivity(intent);
			}
	}
	
}
