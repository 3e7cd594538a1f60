/*
 * Runs the same three tests once for each entry in FORMS, always as a signed-in customer. They
 * cover a successful post that texts the Mehsana branch and returns home, a refused post that
 * texts nobody, and an empty name that posts nothing. The expected email and number in each entry
 * are Mehsana's because submit always picks city index 1.
 */
package com.gardavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;

import dealer.DealerServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Each booking and inquiry form against the dealer server stand-in, with Mehsana picked. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FormsTest extends SignedInTest {

	/** A form: its screen, its name, city, free-text and save views, and where it posts. */
	static final class Form {
		/**
		 * View ids differ between forms, so each entry names its own name, city, free-text and
		 * save views.
		 */
		final Class<? extends Activity> screen;
		final int name, city, text, save;
		final String path, mehsanaEmail, mehsanaNumber;

		Form(Class<? extends Activity> screen, int name, int city, int text, int save,
				String path, String mehsanaEmail, String mehsanaNumber) {
			this.screen = screen;
			this.name = name;
			this.city = city;
			this.text = text;
			this.save = save;
			this.path = path;
			this.mehsanaEmail = mehsanaEmail;
			this.mehsanaNumber = mehsanaNumber;
		}

		@Override
		public String toString() {
			return screen.getSimpleName();
		}

		/** Opens the form of a signed-in customer, picks Mehsana, fills the free text, saves. */
		Activity submit(String text) {
			Activity form = TestSupport.open(screen);
			// Index 1 is Mehsana in every form's city spinner.
			TestSupport.pick(form, city, 1);
			TestSupport.type(form, this.text, text);
			TestSupport.click(form, save);
			return form;
		}
	}

	/**
	 * Service and warranty share the service contacts, while the new-car inquiry and feedback use
	 * sales. Feedback is submitted without a department click. The path strings are the server's
	 * as they stand, such as "waranty".
	 */
	static final List<Form> FORMS = Arrays.asList(
			new Form(ServiceActivity.class, R.id.ser_name, R.id.ser_city, R.id.ser_regs,
					R.id.ser_save, "service", "service.mehsana@example.com", "00000000007"),
			new Form(WarrantyActivity.class, R.id.ser_name, R.id.ser_city, R.id.ser_regs,
					R.id.ser_save, "waranty", "service.mehsana@example.com", "00000000007"),
			new Form(InsuranceActivity.class, R.id.ser_name, R.id.ser_city, R.id.ser_regs,
					R.id.ser_save, "ins", "insurance.mehsana@example.com", "00000000010"),
			new Form(Inquiry_new_Activity.class, R.id.inq_name, R.id.inq_city, R.id.inq_remark,
					R.id.inq_save, "inq", "sales.mehsana@example.com", "00000000006"),
			new Form(Inquiry_preown_Activity.class, R.id.pre_name, R.id.pre_city, R.id.pre_remark,
					R.id.pre_save, "inq_preown", "truevalue.mehsana@example.com", "00000000009"),
			new Form(EmergencyActivity.class, R.id.em_name, R.id.em_city, R.id.em_remark,
					R.id.em_save, "em", "breakdown.mehsana@example.com", "00000000008"),
			new Form(LearnActivity.class, R.id.ld_name, R.id.ld_city, R.id.ld_comment,
					R.id.ld_save, "learn", "drivingschool.mehsana@example.com", "00000000011"),
			new Form(feedbackActivity.class, R.id.feed_name, R.id.feed_city, R.id.feed_comment,
					R.id.feed_save, "feed", "sales.mehsana@example.com", "00000000006"));

	/**
	 * The name pattern uses Form.toString, so each run is labelled with the screen's simple class
	 * name.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> forms() {
		Object[][] params = new Object[FORMS.size()][];
		// Each Form is wrapped in its own one-element array because the runner passes an array's
		// items as constructor arguments.
		for (int i = 0; i < params.length; i++) {
			params[i] = new Object[] { FORMS.get(i) };
		}
		return Arrays.asList(params);
	}

	final Form form;

	public FormsTest(Form form) {
		this.form = form;
	}

	@Before
	public void clearSms() {
		// Cleared before each run, so an SMS from an earlier run cannot satisfy this run's
		// assertions or break the null check in the refusal test.
		sms().clearLastSentTextMessageParams();
	}

	/**
	 * Returns the newest request the server received; earlier requests come from signing in.
	 */
	private DealerServer.Request last() {
		List<DealerServer.Request> all = server.received();
		return all.get(all.size() - 1);
	}

	private static ShadowSmsManager sms() {
		return shadowOf(SmsManager.getDefault());
	}

	@Test
	public void successTextsTheChosenBranchAndGoesHome() throws Exception {
		final Activity screen = form.submit("GJ05 please call");
		TestSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(form.path, last().path);
		assertEquals("Mehsana", last().fields.get("city"));
		assertEquals(form.mehsanaEmail, last().fields.get("send_email"));
		// The signed-in customer's server id is posted with every form.
		assertEquals("1", last().fields.get("regid"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("reference number"));
		ShadowSmsManager.TextSmsParams sent = sms().getLastSentTextMessageParams();
		assertEquals(form.mehsanaNumber, sent.getDestinationAddress());
		// No service-centre address is given with the SMS.
		assertNull(sent.getScAddress());
		assertTrue(sent.getText().contains("Asha Patel"));
		assertTrue(sent.getText().contains("City: Mehsana"));
	}

	@Test
	public void refusalShowsTheMessageAndTextsNobody() throws Exception {
		// The server does not know this id and refuses the post. The app shows "Please register
		// first." and sends no SMS, though the post itself still reaches the server.
		TestSupport.app().setRegid("999");
		form.submit("GJ05 please call");
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Please register first.", ShadowToast.getTextOfLatestToast());
		assertEquals(form.path, last().path);
		assertNull(sms().getLastSentTextMessageParams());
	}

	@Test
	public void emptyNameSendsNothing() throws Exception {
		Activity screen = TestSupport.open(form.screen);
		TestSupport.type(screen, form.name, "");
		TestSupport.type(screen, form.text, "GJ05 please call");
		TestSupport.click(screen, form.save);
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Please enter all required fields.", ShadowToast.getTextOfLatestToast());
		// The latest request is still the "get" made before the form opened, which shows that the
		// empty name stopped the post.
		assertEquals("get", last().path);
	}
}
