/*
 * Settings screen with a push-notification switch and the installed app version. onCreate restores
 * or fetches the device ID, then initSetting sets the switch from the stored push preference and
 * shows the version name. Toggling the switch starts a PushStateChangeAsyncTask that posts the new
 * state to the server. Only when the server answers "1" are the preference and My_Dao updated, and
 * resultChangePushState then either shows a success toast or flips the switch back. The device ID
 * is kept across recreation through the saved instance state.
 */
package telrimex.srb.cococ.Activitys;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import telrimex.srb.cococ.Bean.NameCode_Bean;
import telrimex.srb.cococ.Const;
import telrimex.srb.cococ.GCM.GCMPreferences;
import telrimex.srb.cococ.My_Application;
import telrimex.srb.cococ.R;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telvimex.Util.EnhancedAsyncTask;
import com.telvimex.Util.Logging;
import com.telvimex.Util.My_Dao;
import com.telvimex.Util.My_OkHttp;
import com.telvimex.Util.My_Util;

import java.io.IOException;
import java.util.ArrayList;

public class Coc_Setting extends AppCompatActivity {
	private static final String TAG = Coc_Setting.class.getSimpleName();
	
	/**
	 * Bundle key under which mDeviceId survives activity recreation.
	 */
	private static final String KEY_DEVICE_ID = "key_device_id";
	
	private Activity act;
	private String mDeviceId;
	
	private My_Util my_util;

	private SwitchCompat switch_push;
	/**
	 * Kept in a field so resultChangePushState can detach and reattach the same listener while
	 * reverting the switch.
	 */
	private CompoundButton.OnCheckedChangeListener push_switch_listener;
	private TextView current_ver;
	
	private PushStateChangeAsyncTask pushStateChangeAsyncTask;
	private My_Dao my_dao;

	private Tracker mTracker;
	@Override
	protected void onResume() {
		super.onResume();

		Logging.i(TAG, "Setting screen name: " + TAG);

		if (mTracker != null) {
			mTracker.setScreenName("Setting");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		// An unfinished push request is cancelled with interruption once the activity is
		// destroyed.
		if( pushStateChangeAsyncTask != null && pushStateChangeAsyncTask.getStatus() != AsyncTask.Status.FINISHED){
			pushStateChangeAsyncTask.cancel(true);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coc_setting);

		My_Application application = (My_Application) getApplication();
		mTracker = application.getDefaultTracker();

		act = this;
		my_util = My_Util.getInstance();
		my_dao = My_Dao.getInstance();
		
		// Setup Toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle(R.string.title_setting);
		
		switch_push = (SwitchCompat) findViewById(R.id.switch_push);
		current_ver = (TextView) findViewById(R.id.current_ver);
		
		// After recreation the saved ID is reused; on a fresh start it comes from My_Application.
		if (savedInstanceState != null) {
			mDeviceId = savedInstanceState.getString(KEY_DEVICE_ID);
		} else {
			mDeviceId = My_Application.getDEVICE_ID();
		}
		
		initSetting();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_DEVICE_ID, mDeviceId);
	}
	
	private void initSetting(){
		setPushSwitchState();
		setCurrentVersion();
	}
	
	private void setCurrentVersion(){
		String current_version = null;
		PackageInfo pi;
		try {
			// If the package lookup fails, the version stays null and the text view keeps its
			// layout content.
			pi = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
			current_version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		
		if( current_ver != null && my_util.strNotNullAndBlank(current_version)){
			current_ver.setText(current_version);
		}

	}
	private void setPushSwitchState(){
		String push_state = GCMPreferences.load_Push_Allow_State_Preferences(act);
		Logging.i(TAG, "push_state : " + push_state);
		// The switch is set before the listener is attached, so showing the stored state here
		// sends no server request; a blank preference leaves the switch at its layout default.
		if(my_util.strNotNullAndBlank(push_state)){
			if(push_state.equalsIgnoreCase(Const.STATE_YES)){
				setPushStateSwitch(true);
			}else{
				setPushStateSwitch(false);
			}
		}

		push_switch_listener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Logging.i(TAG, ">>>> Checked " + isChecked);
				if (isChecked) {
					// The switch already holds isChecked when this runs, so the setPushStateSwitch
					// call changes nothing and, since CompoundButton only notifies on an actual
					// change, does not re-enter this listener.
					startPushStateChangeServer(true);
					setPushStateSwitch(true);
				} else {
					startPushStateChangeServer(false);
					setPushStateSwitch(false);
				}
			}
		};
		switch_push.setOnCheckedChangeListener(push_switch_listener);
	}
	
	private void setPushStateSwitch(boolean isCheck){
		if (isCheck == true) {
			switch_push.setChecked(true);
		} else {
			switch_push.setChecked(false);
		}
	}
	
	private void startPushStateChangeServer(boolean isChecked){
		// The requested state goes both to the constructor, for use when reverting, and to
		// execute, where doInBackground reads it as params[0]; dialogShowing is passed as true.
		pushStateChangeAsyncTask = new PushStateChangeAsyncTask(act, true, isChecked);
		pushStateChangeAsyncTask.execute(isChecked);
	}
	
	/**
	 * current_check_state is the state the user asked for; for example, a failed request to turn
	 * push on (true) sets the switch back to off.
	 */
	private void resultChangePushState(boolean result, boolean current_check_state){
		if(result){
			showToast(act, "알림설정이 변경 되었습니다.", Toast.LENGTH_SHORT);
		}else{
			// On failure the switch goes back to the opposite of the requested state; the listener
			// is detached meanwhile, so going back starts no new request.
			switch_push.setOnCheckedChangeListener(null);
			if(current_check_state){
				setPushStateSwitch(false);
			}else{
				setPushStateSwitch(true);
			}
			switch_push.setOnCheckedChangeListener(push_switch_listener);
			showToast(act, "설정변경에 실패하였습니다.", Toast.LENGTH_SHORT);
		}
	}
	private void showToast(Context context, String msg, int duration) {
		Toast toast = Toast.makeText(context, msg, duration);
		toast.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		
		return result;
	}

	class PushStateChangeAsyncTask extends EnhancedAsyncTask<Boolean, Integer, Boolean, Activity>{
		/**
		 * The state requested by the toggle that started this task.
		 */
		boolean current_check_state;
		
		public PushStateChangeAsyncTask(Activity target,
				boolean dialogShowing, boolean current_check_state) {
			super(target, dialogShowing);
			this.current_check_state = current_check_state;
		}

		@Override
		protected void onPreExecute(Activity target) {
			super.onPreExecute(target);
		}

		@Override
		protected Boolean doInBackground(Activity target, Boolean... params) {
			boolean isChecked = params[0];
			boolean change_result = false;
			// On success the new state is written to both the shared preference and My_Dao; on
			// failure neither is touched, so the stored state stays as it was.
			if(isChecked){
				if(updatePushState(mDeviceId, "enable")){
					GCMPreferences.save_Push_Allow_State_Preferences(act, Const.STATE_YES);
					my_dao.setPushState(mDeviceId, Const.STATE_YES);
					change_result = true;
				}else{
					change_result = false;
				}
			}else{
				if(updatePushState(mDeviceId, "disable")){
					GCMPreferences.save_Push_Allow_State_Preferences(act, Const.STATE_NO);
					my_dao.setPushState(mDeviceId, Const.STATE_NO);
					change_result = true;
				}else{
					change_result = false;
				}
			}

			return change_result;
		}
		
		private boolean updatePushState(String deviceId, String status){
			// The server is told "enable" or "disable" through the form fields device_id and
			// push_status, sent with the EUC-KR text media type constant.
			String push_state_change_url = "http://www.app-service.example/app/push_change.html";
			
			ArrayList<NameCode_Bean> httpParams = new ArrayList<NameCode_Bean>();
			httpParams.add(new NameCode_Bean("device_id", deviceId));
			httpParams.add(new NameCode_Bean("push_status", status));

			My_OkHttp my_HTTP = new My_OkHttp();
			String tmpData = null;
			try {
				tmpData = my_HTTP.getString2Post(push_state_change_url, httpParams, My_OkHttp.MEDIA_TYPE_TEXT_EUC_KR);

				Logging.i(TAG, "tmpData : " + tmpData);
			} catch (IOException e) {
				e.printStackTrace();
			}

			boolean result = false;
			if(my_util.strNotNullAndBlank(tmpData)){
				String updateValue = tmpData.trim();
				Logging.i(TAG,  "updatePushData  updateValue : " + updateValue);
				// Only a response that is exactly "1" after trimming counts as success; any other
				// text, such as "0", means failure.
				if(updateValue.equals("1")){
					result = true;
				}
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(Activity target, Boolean result) {
			// Passes the task's outcome and the requested state to the result handler so the UI
			// can confirm or revert.
			resultChangePushState(result, current_check_state);
		}

		@Override
		protected void onCancelled(Activity target) {
			// A cancelled request is treated as a failure, so the switch is reverted and the
			// failure toast is shown.
			resultChangePushState(false, current_check_state);
			super.onCancelled(target);
		}
		
	}
}
