/*
 * Shows a push message handed over in the launching intent as a dialog, and closes itself once the
 * user answers. onCreate pulls a PushMessage_Bean from the extras and passes it to
 * showPushMessageInfoDialog. That method picks the button labels by whether the message has a
 * content URL and, when the message has a uid, starts a background request that raises its view
 * count. The dialog reports back through the IPushMessageDialogListener callbacks, and each
 * handled answer ends in closeNotificationAndActivity, which clears the notification and finishes.
 * onDestroy cancels the view-count task if it is still running.
 */
package telrimex.srb.cococ.Activitys;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import telrimex.srb.cococ.Const;
import telrimex.srb.cococ.Fragments.FR_Dialog_PushMessage;
import telrimex.srb.cococ.GCM.My_GcmListenerService;
import telrimex.srb.cococ.GCM.PushMessage_Bean;
import telrimex.srb.cococ.Handler.Handler_Push_Intro;
import telrimex.srb.cococ.Handler.IPushMessageDialogListener;
import telrimex.srb.cococ.My_App_Util;
import telrimex.srb.cococ.My_Application;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telvimex.Util.Logging;
import com.telvimex.Util.My_OkHttp;
import com.telvimex.Util.My_Util;

import java.io.IOException;

public class Act_Message extends FragmentActivity implements IPushMessageDialogListener {
	private static final String TAG = Act_Message.class.getSimpleName();

	
	private Activity act;
	
	private My_App_Util my_app_util;
	private My_Util my_util;

	/**
	 * Request code given to the dialog; the positive and content-URL callbacks act only when they
	 * get this value back.
	 */
	private static final int DIALOG_NOTIFICATION_DEFAULT = 333;

	private ViewCountUpAsyncTask viewcountupAsyncTask;

	private Tracker mTracker;

	@Override
	protected void onResume() {
		super.onResume();

		if (mTracker != null) {
			mTracker.setScreenName("Message");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	@Override
	protected void onDestroy() {
		// An unfinished view-count request is cancelled with interruption so it does not outlive
		// the screen; a finished or never-started task is left alone.
		if (viewcountupAsyncTask != null && viewcountupAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			viewcountupAsyncTask.cancel(true);
		}

		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		My_Application application = (My_Application) getApplication();
		mTracker = application.getDefaultTracker();


		this.act = this;
		
		this.my_util = My_Util.getInstance();
		this.my_app_util = new My_App_Util();

		Bundle bundle = getIntent().getExtras();

		if( bundle != null){
			// The bean is a custom Parcelable, so the bundle needs the app's class loader to
			// rebuild it.
			bundle.setClassLoader(PushMessage_Bean.class.getClassLoader());

			PushMessage_Bean pm = bundle.getParcelable("key_notification_message");

			// Without extras, or without a bean under key_notification_message, there is nothing
			// to show, so the activity finishes at once.
			if( pm != null){
				showPushMessageInfoDialog(pm);
			}else{
				finish();
			}
		}else{
			finish();
		}

	}
	private void showPushMessageInfoDialog(PushMessage_Bean pm){
		FR_Dialog_PushMessage.PushMessageDialogBuilder builder = FR_Dialog_PushMessage.createBuilder(this, getSupportFragmentManager(), pm);

		// A non-blank content URL gives two buttons, "내용 보기" (view content) and "닫기" (close);
		// otherwise a single close button is shown as the positive one.
		if(my_util.strNotNullAndBlank(pm.getContent_url()) ){
			builder.setPositiveButtonText("내용 보기");
			builder.setNegativeButtonText("닫기");
			builder.setRequestCode(DIALOG_NOTIFICATION_DEFAULT);
		}else{
			builder.setPositiveButtonText("닫기");
			builder.setRequestCode(DIALOG_NOTIFICATION_DEFAULT);
		}


		builder.show();

		// The view count is raised only for messages that carry a non-blank uid, and the request
		// starts after the dialog is shown.
		if(my_util.strNotNullAndBlank(pm.getUid()) ){
			startMessageViewCountUp(pm.getUid());
		}

	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		switch(requestCode) {
		case DIALOG_NOTIFICATION_DEFAULT:
			closeNotificationAndActivity();
			break;
		}

	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		// Unlike the positive callbacks, this closes whatever the request code is.
		closeNotificationAndActivity();
	}

	@Override
	public void onPushContentUrlPositiveButtonClicked(int requestCode, String content_url) {
		switch(requestCode) {
		case DIALOG_NOTIFICATION_DEFAULT:
			// The web page is started before the activity finishes, with act as the launching
			// context.
			my_app_util.startMobileWebPage(act, content_url);
			closeNotificationAndActivity();
			break;
		}
		
	}
	
	private void closeNotificationAndActivity(){
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
		// Clears the notification posted under the listener service's NOTIFICATION_ID.
		notificationManager.cancel(My_GcmListenerService.NOTIFICATION_ID);

		Handler_Push_Intro handler = new Handler_Push_Intro(52);
		handler.sendEmptyMessage(0);
		finish();
	}

	private void startMessageViewCountUp(String uid) {
		// The uid is appended directly to the base URL, so a uid of abc gives PUSH_VIEW_COUNT_URL
		// followed by abc.
		String view_count_url = Const.PUSH_VIEW_COUNT_URL+uid;
		viewcountupAsyncTask = new ViewCountUpAsyncTask();
		viewcountupAsyncTask.execute(view_count_url);
	}

	private class ViewCountUpAsyncTask extends AsyncTask<String, Integer, Void> {
		/*
		 * 서버에 메시지 조회수 증가를 요청하는 메서드
		 */
		@Override
		protected Void doInBackground(String... params) {
			// Fire-and-forget: the response is discarded and an IOException is only logged, so a
			// failed count never affects the dialog.
			String call_url = params[0];
			Logging.i(TAG, "ViewCountUpAsyncTask > " + call_url);

			My_OkHttp my_HTTP = new My_OkHttp();
			try {
				my_HTTP.getString2Get(call_url);
			} catch (IOException e) {
				Logging.e(TAG, "getServerCodeCount Data Error > ", e);
			}

			return null;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(Void result) {

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	};
}
