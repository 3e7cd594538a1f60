/*
 * Stand-in for GCMBroadcastReceiver of Google's GCM client library, which no package registry
 * serves: the receiver the manifest declares for GCM's RECEIVE and REGISTRATION intents. It hands
 * each intent to the app's own <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}
}
