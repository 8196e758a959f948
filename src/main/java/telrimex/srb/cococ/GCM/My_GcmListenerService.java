/*
 * Handles each incoming push. It copies the payload into a PushMessage_Bean, posts a notification
 * whose tap opens Coc_intro with the message, and opens Act_Message at once when My_Application
 * reports the app as running. Both intents carry the same bundle under "key_notification_message".
 */
package telrimex.srb.cococ.GCM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.telvimex.Util.Logging;

import telrimex.srb.cococ.Activitys.Act_Message;
import telrimex.srb.cococ.Activitys.Coc_intro;
import telrimex.srb.cococ.Const;
import telrimex.srb.cococ.My_Application;

/**
 * Turns a received push into notification 1124; its tap opens the intro with the message. While the
 * app is running the message screen opens at once as well.
 */
public class My_GcmListenerService extends GcmListenerService {
	
	private static final String TAG = My_GcmListenerService.class.getSimpleName();
	
	public static final int NOTIFICATION_ID = 1124;
	
	@Override
	public void onMessageReceived(String from, Bundle data) {
		// A key missing from the payload leaves its field null.
		PushMessage_Bean pm = new PushMessage_Bean();
		pm.setTitle(data.getString("title"));
		pm.setMessage(data.getString("message"));
		pm.setContent_url(data.getString("content_url"));
		pm.setUid(data.getString("uid"));
		Logging.i(TAG, "From: " + from + " / title : " + pm.getTitle());
		
		Bundle bundle = new Bundle();
		bundle.putParcelable("key_notification_message", pm);
		
		sendNotification(pm, bundle);
		
		if (My_Application.isAppRunning()) {
			Intent message_intent = new Intent(this, Act_Message.class);
			message_intent.putExtras(bundle);
			// A start from a service context needs FLAG_ACTIVITY_NEW_TASK.
			message_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(message_intent);
		}
	}
	
	private void sendNotification(PushMessage_Bean pm, Bundle bundle) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist from Android 8.0 on; creating one again with the same id
		// does not add a second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(Const.NOTIFICATION_DEFAULT,
					"알림", NotificationManager.IMPORTANCE_DEFAULT));
		}
		
		Intent intent = new Intent(this, Coc_intro.class);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		// FLAG_IMMUTABLE exists only from API 23, so older versions get just FLAG_UPDATE_CURRENT.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so a tap always opens the latest message.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Const.NOTIFICATION_DEFAULT)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(pm.getTitle())
				.setContentText(pm.getMessage())
				.setStyle(new NotificationCompat.BigTextStyle().bigText(pm.getMessage()))
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		
		// The fixed id 1124 makes each new push replace the previous notification instead of
		// adding another.
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}
}
