package com.gardavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** The screens that need no server: navigation, offline handling, static pages, menu. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	getData d = TestSupport.app();

	@Before
	public void profile() {
		d.setCity("Mehsana");
		d.setModel("Sedan");
		d.setRegistration("GJ01AB1234");
		d.setContact_sales("1111");
		d.setContact_sales1("2222");
		d.setContact_service("3333");
		d.setContact_service1("4444");
		d.setContact_mds1("5555");
	}

	@Test
	public void eachHomeButtonOpensItsScreenAndTheScreenOpens() {
		Activity home = TestSupport.open(HomeActivity.class);
		for (int i = 0; i < HomeActivity.BUTTONS.length; i++) {
			TestSupport.click(home, HomeActivity.BUTTONS[i]);
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(HomeActivity.SCREENS[i].getName(), next.getComponent().getClassName());
			Robolectric.buildActivity(HomeActivity.SCREENS[i].asSubclass(Activity.class), next).setup();
		}
	}

	@Test
	public void introductionOpensRegistration() {
		Activity intro = TestSupport.open(introdcutionActivity.class);
		TestSupport.click(intro, R.id.intro_register);
		assertEquals(RegisterActivity.class.getName(),
				shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutConnectionFormsOpenTheConnectionScreenAndRegistrationWarns() {
		ConnectivityManager cm = (ConnectivityManager) d.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity form = TestSupport.open(ServiceActivity.class);
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(connectionTest.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(connectionTest.class, next).setup();

		TestSupport.open(RegisterActivity.class);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Internet Connection Error", shadowOf(alert).getTitle().toString());
	}

	@Test
	public void aboutUsLoadsItsPage() {
		Activity about = TestSupport.open(aboutusActivity.class);
		String page = shadowOf((WebView) about.findViewById(R.id.webView1)).getLastLoadData().data;
		assertTrue(page.contains("Mehsana, Gujarat"));
	}

	@Test
	public void contactNumbersShowBothBranches() {
		Activity page = TestSupport.open(clicktocall.class);
		String html = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadData().data;
		assertTrue(html.contains(" 1111 ") && html.contains(" 2222 "));
		assertTrue(html.contains(" 3333 ") && html.contains(" 4444 ") && html.contains(" 5555 "));
		// loadData reads a "#" as the start of a fragment and drops the rest of the page.
		assertFalse(html.contains("#"));
	}

	@Test
	public void callButtonDialsThatBranch() {
		Activity form = TestSupport.open(feedbackActivity.class);
		TestSupport.click(form, R.id.buttonCall3);
		Intent call = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4444", call.getDataString());
	}

	@Test
	public void exitEndsTheProcess() {
		int pid = android.os.Process.myPid();
		assertFalse(ShadowProcess.wasKilled(pid));
		Activity form = TestSupport.open(LearnActivity.class);
		form.onOptionsItemSelected(new RoboMenuItem(R.id.exit));
		assertTrue(ShadowProcess.wasKilled(pid));
	}

	@Test
	public void offerDetailShowsItsDescription() {
		Intent i = new Intent(d, DetailedNotificationActivity.class).putExtra("message", "Free wash");
		Activity detail = Robolectric.buildActivity(DetailedNotificationActivity.class, i).setup().get();
		assertEquals("Free wash", ((TextView) detail.findViewById(R.id.detail_message)).getText().toString());
	}
}
