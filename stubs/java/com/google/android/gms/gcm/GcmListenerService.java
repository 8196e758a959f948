/*
 * Stand-in for com.google.android.gms.gcm.GcmListenerService of play-services-gcm, which no package
 * registry serves. A started intent is one received message: its extras, without the "from" extra,
 * are handed to onMessageReceived(from, data); then the service stops itself.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
	
	public void onMessageReceived(String from, Bundle data) {
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle data = (intent != null && intent.getExtras() != null) ? new Bundle(intent.getExtras()) : new Bundle();
		String from = data.getString("from");
		data.remove("from");
		try {
			onMessageReceived(from, data);
		} finally {
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
