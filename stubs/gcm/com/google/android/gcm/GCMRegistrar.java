/*
 * Stand-in for GCMRegistrar of Google's GCM client library, which no package registry serves.
 * Google's push service is not rebuilt: register() only asks for an id, which arrives when the
 * push service (here a test or a run acting as it) delivers a REGISTRATION intent to the app's
 * GCMBroadcastReceiver. The id GCMBaseIntentService receives is kept in the app's preferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class GCMRegistrar {
	private static final String TAG = "GCMRegistrar";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** The stand-in serves every device. */
	public static void checkDevice(Context context) {
	}

	/** The stand-in takes the manifest as it is. */
	public static void checkManifest(Context context) {
	}

	public static void register(Context context, String... senderIds) {
		Log.i(TAG, "Registration requested for the app " + context.getPackageName());
	}

	/** The stored registration id, or "" until one has been received. */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	/** The app never marks itself registered on its own server, so this stays false. */
	public static boolean isRegisteredOnServer(Context context) {
		return false;
	}

	public static void onDestroy(Context context) {
	}

	static void setRegistrationId(Context context, String regId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
