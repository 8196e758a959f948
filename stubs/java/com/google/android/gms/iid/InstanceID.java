/*
 * Stand-in for com.google.android.gms.iid.InstanceID of play-services-gcm, which no package registry
 * serves. It makes a random token once for each sender and scope and keeps it in the app's private
 * preferences; there is no network.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.security.SecureRandom;

public class InstanceID {
	
	private static final String PREFS_NAME = "instance_id_stand_in";
	
	private final Context context;
	
	private InstanceID(Context context) {
		this.context = context;
	}
	
	public static InstanceID getInstance(Context context) {
		return new InstanceID(context.getApplicationContext());
	}
	
	public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
		if (authorizedEntity == null || authorizedEntity.length() == 0) throw new IOException("INVALID_PARAMETERS");
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String key 	 = authorizedEntity + "|" + scope;
		String token = prefs.getString(key, null);
		if (token == null) {
			byte[] bytes = new byte[32];
			new SecureRandom().nextBytes(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) sb.append(String.format("%02x", b));
			token = sb.toString();
			prefs.edit().putString(key, token).commit();
		}
		return token;
	}
}
