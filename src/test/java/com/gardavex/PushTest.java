package com.gardavex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.android.gcm.GCMRegistrar;

import dealer.DealerServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What GCM delivers reaches the app through the manifest's receiver and GCMIntentService. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	getData app = TestSupport.app();

	/** Delivers an intent as GCM would, and runs the service the receiver hands it to. */
	private void deliver(Intent intent) throws InterruptedException {
		app.sendBroadcast(intent.addCategory(app.getPackageName()));
		TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
	}

	@Test
	public void registrationIdIsSentWithTheNextRegistration() throws Exception {
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.putExtra("registration_id", "gcm-id-42"));
		TestSupport.waitUntil(() -> "gcm-id-42".equals(GCMRegistrar.getRegistrationId(app)));

		DealerServer server = TestSupport.startServer("stubs/server");
		try {
			TestSupport.setDevice("push-device");
			final Activity reg = TestSupport.open(RegisterActivity.class);
			TestSupport.type(reg, R.id.name, "Ravi Shah");
			TestSupport.type(reg, R.id.contact, "9800000002");
			TestSupport.type(reg, R.id.email, "ravi@example.com");
			((CheckBox) reg.findViewById(R.id.terms)).setChecked(true);
			TestSupport.click(reg, R.id.register);
			TestSupport.waitUntil(() -> !server.received().isEmpty());
			assertEquals("gcm-id-42", server.received().get(0).fields.get("gcm_regid"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void messageIsShownAndNotifiedOpeningTheOffers() throws Exception {
		TestSupport.open(RegisterActivity.class);
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message", "Service camp on Sunday"));
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("New Message: Service camp on Sunday", ShadowToast.getTextOfLatestToast());

		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		TestSupport.waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Service camp on Sunday", shadowOf(n).getContentText().toString());
		assertEquals(NotificationsActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
