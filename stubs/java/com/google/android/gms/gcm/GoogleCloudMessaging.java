/*
 * Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging of play-services-gcm, which no package
 * registry serves. It holds only the token scope that the app asks InstanceID for.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
	
	public static final String INSTANCE_ID_SCOPE = "GCM";
}
