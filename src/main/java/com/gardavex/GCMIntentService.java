/*
 * GCMBaseIntentService calls these hooks. Registration only logs and stores the id in
 * RegisterActivity's static field. Each message is logged, rebroadcast under the same "message"
 * extra and then posted as a notification. Unregistration and errors are only logged.
 */
package com.gardavex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives what GCM delivers to the app: the registration id, which RegisterActivity sends with
 * the registration, and pushed messages, which are broadcast to the open register screen and
 * shown in the status bar.
 */
public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		// This is shared static state: anything reading RegisterActivity.gcm_regid sees its
		// earlier value until this callback has run.
		RegisterActivity.gcm_regid = registrationId;
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered: regId = " + registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getExtras().getString("message");
		Log.i(TAG, "Received message: " + message);

		// A receiver gets the message only if it registers for exactly this action string; the
		// text travels under the same "message" key.
		Intent display = new Intent("com.example.pushnotifications.DISPLAY_MESSAGE");
		display.putExtra("message", message);
		context.sendBroadcast(display);

		generateNotification(context, message);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e(TAG, "Received error: " + errorId);
	}

	/**
	 * Posts a status-bar notification that opens the offers list when tapped.
	 */
	private static void generateNotification(Context context, String message) {
		Intent notificationIntent = new Intent(context, NotificationsActivity.class);
		// With both flags, a NotificationsActivity already in the task is brought to the top and
		// reused instead of a second copy being stacked.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(intent)
				.setAutoCancel(true)
				.build();

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 makes every new message replace the previous notification rather than add
		// another one.
		notificationManager.notify(0, notification);
	}
}
