/*
 * Each test runs against a fresh DealerServer loaded from stubs/server and checks where the app
 * navigates and what the shared application object holds afterwards. The registration tests fill
 * one valid form and then change a single input. The profile tests sign in or register first and
 * read the last request the server received.
 */
package com.gardavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import dealer.DealerServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Start-up lookup, registration and profile edits against the dealer server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	DealerServer server;
	/**
	 * This is the same application object the activities write to, so the assertions read the
	 * state the screens left behind.
	 */
	getData d = TestSupport.app();

	@Before
	public void startServer() throws Exception {
		server = TestSupport.startServer("stubs/server");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void registeredDeviceOpensHomeWithProfileAndContacts() throws Exception {
		// Registers this device with the server as a Mehsana customer who answered "YES" to the
		// car question, so the start-up lookup finds it.
		TestSupport.registerWithServer("Mehsana", "YES");
		assertEquals(HomeActivity.class.getName(), TestSupport.launch().getComponent().getClassName());
		assertEquals("Asha Patel", d.getName());
		assertEquals("Mehsana", d.getCity());
		assertEquals("1", d.getRegid());
		// Ahmedabad's service number and Mehsana's breakdown email are both filled, so the lookup
		// loads both branches whatever the customer's city.
		assertEquals("00000000002", d.getContact_service());
		assertEquals("breakdown.mehsana@example.com", d.getEmail_brekadown1());
	}

	@Test
	public void unknownDeviceOpensIntroduction() throws Exception {
		TestSupport.setDevice("unknown-device");
		assertEquals(introdcutionActivity.class.getName(),
				TestSupport.launch().getComponent().getClassName());
	}

	/**
	 * Leaves a complete, valid registration form unsubmitted, so each test can change one input
	 * before clicking register.
	 */
	private Activity fillRegistration() {
		TestSupport.setDevice("new-device");
		Activity reg = TestSupport.open(RegisterActivity.class);
		TestSupport.type(reg, R.id.name, "Ravi Shah");
		TestSupport.type(reg, R.id.contact, "9800000002");
		TestSupport.type(reg, R.id.email, "ravi@example.com");
		// Index 4 of the model spinner is "SUV". The city spinner is never touched, so its first
		// entry, Ahmedabad, is what gets sent.
		TestSupport.pick(reg, R.id.ser_model, 4);
		TestSupport.type(reg, R.id.reg_no, "GJ02CD5678");
		((CheckBox) reg.findViewById(R.id.terms)).setChecked(true);
		return reg;
	}

	@Test
	public void registrationReachesServerAndOpensHome() throws Exception {
		final Activity reg = fillRegistration();
		TestSupport.click(reg, R.id.register);
		// The submission completes off the test's thread, so the test polls until a started
		// activity has been recorded.
		TestSupport.waitUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		// The server is fresh for each test, so the registration is the first request it received.
		Map<String, String> sent = server.received().get(0).fields;
		assertEquals("register", server.received().get(0).path);
		assertEquals("Ravi Shah", sent.get("name"));
		assertEquals("Ahmedabad", sent.get("city"));
		assertEquals("SUV", sent.get("model_no"));
		assertEquals("GJ02CD5678", sent.get("reg_no"));
		assertEquals("new-device", sent.get("device"));
		// The ticked box is posted as the text "Yes".
		assertEquals("Yes", sent.get("terms"));
		assertEquals("1", d.getRegid());
		assertEquals("00000000007", d.getContact_service1());
		assertEquals("SUV", d.getModel());
	}

	@Test
	public void registrationWithoutRequiredFieldsOrTermsSendsNothing() throws Exception {
		Activity reg = fillRegistration();
		TestSupport.type(reg, R.id.email, "");
		TestSupport.click(reg, R.id.register);
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Please enter all required fields.", ShadowToast.getTextOfLatestToast());

		TestSupport.type(reg, R.id.email, "ravi@example.com");
		((CheckBox) reg.findViewById(R.id.terms)).setChecked(false);
		TestSupport.click(reg, R.id.register);
		// The latest toast text is already non-null from the first attempt, so the wait counts
		// toasts to catch the second one.
		TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("Please enter all required fields. And accept Terms and Conditions.",
				ShadowToast.getTextOfLatestToast());
		assertTrue(server.received().isEmpty());
	}

	@Test
	public void registrationWithAnIncompleteReplyFailsAndStaysOnTheForm() throws Exception {
		// Restarts the server on a copy of the contacts data without the emmds1 entry, so its
		// registration reply lacks one contact. The assertions check that the app then stays on
		// the form and leaves regid null.
		server.stop();
		Path dir = Files.createTempDirectory("dealer");
		List<String> contacts = Files.readAllLines(Paths.get("stubs/server/contacts.properties"));
		contacts.removeIf(line -> line.startsWith("emmds1="));
		Files.write(dir.resolve("contacts.properties"), contacts);
		server = TestSupport.startServer(dir.toString());
		final Activity reg = fillRegistration();
		TestSupport.click(reg, R.id.register);
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Registration failed. Please try again.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reg).getNextStartedActivity());
		assertNull(d.getRegid());
	}

	@Test
	public void noCarHidesCarFieldsAndSendsThemEmpty() throws Exception {
		final Activity reg = fillRegistration();
		// Choosing No hides the l1 group at once; the model and number typed earlier are then
		// posted as empty strings, with quest "NO".
		reg.findViewById(R.id.no).performClick();
		assertEquals(View.GONE, reg.findViewById(R.id.l1).getVisibility());
		TestSupport.click(reg, R.id.register);
		TestSupport.waitUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);
		Map<String, String> sent = server.received().get(0).fields;
		assertEquals("NO", sent.get("quest"));
		assertEquals("", sent.get("model_no"));
		assertEquals("", sent.get("reg_no"));
	}

	@Test
	public void editProfileIsPrefilledAndTheEditReachesServer() throws Exception {
		// Signing in loads the profile that the edit form then shows prefilled.
		TestSupport.signIn();
		final Activity edit = TestSupport.open(editprofileActivity.class);
		EditText name = (EditText) edit.findViewById(R.id.name);
		assertEquals("Asha Patel", name.getText().toString());
		assertEquals("GJ01AB1234", ((EditText) edit.findViewById(R.id.reg_no)).getText().toString());
		name.setText("Asha P. Patel");
		TestSupport.pick(edit, R.id.city, 1);
		TestSupport.click(edit, R.id.register);
		TestSupport.waitUntil(() -> shadowOf(edit).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		// The last request is read because signing in made earlier ones.
		DealerServer.Request sent = server.received().get(server.received().size() - 1);
		assertEquals("edit", sent.path);
		// The model was not touched, so the profile's "Sedan" is posted unchanged.
		assertEquals("Sedan", sent.fields.get("model_no"));
		assertEquals("Asha P. Patel", d.getName());
		assertEquals("Mehsana", d.getCity());
	}

	@Test
	public void noCarCustomerEditsProfileAndStillOwnsNoCar() throws Exception {
		TestSupport.registerWithServer("Ahmedabad", "NO");
		TestSupport.launch();
		final Activity edit = TestSupport.open(editprofileActivity.class);
		// The no-car answer given at registration already hides the car fields when the edit form
		// opens.
		assertEquals(View.GONE, edit.findViewById(R.id.l1).getVisibility());
		TestSupport.type(edit, R.id.name, "Asha P. Patel");
		TestSupport.click(edit, R.id.register);
		TestSupport.waitUntil(() -> shadowOf(edit).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		DealerServer.Request sent = server.received().get(server.received().size() - 1);
		assertEquals("NO", sent.fields.get("quest"));
		assertEquals("", sent.fields.get("model_no"));
		assertEquals("", sent.fields.get("reg_no"));
		assertEquals("Asha P. Patel", d.getName());

		// Launching again reloads the profile from the server, so the No button being checked
		// shows that the edit kept the answer.
		TestSupport.launch();
		Activity again = TestSupport.open(editprofileActivity.class);
		assertTrue(((RadioButton) again.findViewById(R.id.no)).isChecked());
	}
}
