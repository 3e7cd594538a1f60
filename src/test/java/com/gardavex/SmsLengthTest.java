package com.gardavex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

/** Each form cuts a text over 160 characters to fit one SMS and marks the cut with "|||". */
@RunWith(RobolectricTestRunner.class)
public class SmsLengthTest extends SignedInTest {
	@Test
	public void longTextsAreCutToOneSms() throws Exception {
		final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		for (FormsTest.Form form : FormsTest.FORMS) {
			sms.clearLastSentTextMessageParams();
			// The service forms cut after the registration number; the others cut the free text.
			boolean registration = form.text == R.id.ser_regs;
			form.submit(registration ? "GJ01".repeat(15) : "please call me ".repeat(14));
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
