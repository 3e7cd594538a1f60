/*
 * For each department and city, submits feedback and checks that the posted send_email and the SMS
 * number belong to that pair.
 */
package com.gardavex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;

import dealer.DealerServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

/** Feedback goes to the sales or service contacts of the chosen city. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends SignedInTest {
	@Test
	public void departmentAndCityPickEmailAndNumber() throws Exception {
		// Each row holds the department, the city spinner index, the expected email and the
		// expected SMS number; index 0 is Ahmedabad and 1 is Mehsana.
		String[][] cases = {
				{ "Sales", "0", "sales.ahmedabad@example.com", "00000000001" },
				{ "Sales", "1", "sales.mehsana@example.com", "00000000006" },
				{ "Service", "0", "service.ahmedabad@example.com", "00000000002" },
				{ "Service", "1", "service.mehsana@example.com", "00000000007" } };
		final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		for (String[] c : cases) {
			// Cleared first, so the wait below can only succeed on this case's SMS.
			sms.clearLastSentTextMessageParams();
			Activity form = TestSupport.open(feedbackActivity.class);
			// The department button clicked decides the value posted as "department".
			form.findViewById(c[0].equals("Sales") ? R.id.sales : R.id.service).performClick();
			TestSupport.pick(form, R.id.feed_city, Integer.parseInt(c[1]));
			TestSupport.type(form, R.id.feed_comment, "Good work");
			TestSupport.click(form, R.id.feed_save);
			TestSupport.waitUntil(() -> sms.getLastSentTextMessageParams() != null);
			List<DealerServer.Request> all = server.received();
			// The newest request is this case's post; server comes from SignedInTest.
			DealerServer.Request sent = all.get(all.size() - 1);
			assertEquals(c[0], sent.fields.get("department"));
			assertEquals(c[2], sent.fields.get("send_email"));
			assertEquals(c[3], sms.getLastSentTextMessageParams().getDestinationAddress());
		}
	}
}
