package com.gardavex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import dealer.DealerServer;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests: the dealer server stand-in, a registered device, waiting. */
final class TestSupport {
	static final String DEVICE = "test-device-1";

	private TestSupport() {
	}

	static getData app() {
		return (getData) RuntimeEnvironment.getApplication();
	}

	/** Starts the stand-in on the port that the app's strings.xml points at. */
	static DealerServer startServer(String dataDir) throws Exception {
		int port = Uri.parse(app().getString(R.string.get_url)).getPort();
		DealerServer server = new DealerServer(port, Paths.get(dataDir));
		server.start();
		return server;
	}

	static void setDevice(String id) {
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Registers this device with the stand-in, as a user of the README would. */
	static void registerWithServer(String city, String quest) {
		setDevice(DEVICE);
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("name", "Asha Patel"));
		p.add(new BasicNameValuePair("contact", "9800000001"));
		p.add(new BasicNameValuePair("email", "asha@example.com"));
		p.add(new BasicNameValuePair("city", city));
		p.add(new BasicNameValuePair("quest", quest));
		p.add(new BasicNameValuePair("model_no", "Sedan"));
		p.add(new BasicNameValuePair("reg_no", "GJ01AB1234"));
		p.add(new BasicNameValuePair("device", DEVICE));
		p.add(new BasicNameValuePair("dealerid", app().getString(R.string.dealerid)));
		new JSONParser().makeHttpRequest(app().getString(R.string.register_url), p);
	}

	/** Starts the app as a device does, and waits for the screen the lookup opens. */
	static Intent launch() throws InterruptedException {
		final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		return next[0];
	}

	/** A registered customer of Ahmedabad, signed in through the app's start. */
	static void signIn() throws Exception {
		registerWithServer("Ahmedabad", "YES");
		launch();
	}

	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void pick(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}
}
