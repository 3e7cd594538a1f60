package com.gardavex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import dealer.DealerServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

/** Each form cuts a text over 160 characters to fit one SMS and marks the cut with "|||". */
@RunWith(RobolectricTestRunner.class)
public class SmsLengthTest {
	DealerServer server;

	@Before
	public void signIn() throws Exception {
		server = TestSupport.startServer("stubs/server");
		TestSupport.signIn();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static String repeat(String s, int times) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < times; i++) {
			sb.append(s);
		}
		return sb.toString();
	}

	@Test
	public void longTextsAreCutToOneSms() throws Exception {
		final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		for (FormsTest.Form form : FormsTest.FORMS) {
			sms.clearLastSentTextMessageParams();
			// The service forms cut after the registration number; the others cut the free text.
			boolean registration = form.text == R.id.ser_regs;
			form.submit(registration ? repeat("GJ01", 15) : repeat("please call me ", 14));
			TestSupport.waitUntil(() -> sms.getLastSentTextMessageParams() != null);
			String text = sms.getLastSentTextMessageParams().getText();
			assertTrue(form + ": " + text.length(), text.length() <= 160);
			assertTrue(form + ": " + text, text.endsWith("|||"));
			if (form.screen == Inquiry_new_Activity.class) {
				assertTrue(text, text.contains("\nExchange?: No\n"));
			}
		}
	}
}
