package com.gardavex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a device does, against the dealer server stand-in that is already running
 * (see the README), and prints the screen the start-up lookup reaches. Not part of the tests:
 * run it with mvn test -Dtest=StartExample.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	static final String DEVICE = "example-device";

	@Test
	public void start() throws Exception {
		TestSupport.setDevice(DEVICE);
		Intent launcher = TestSupport.app().getPackageManager()
				.getLaunchIntentForPackage(TestSupport.app().getPackageName());
		Class<? extends Activity> launcherClass = Class.forName(
				launcher.getComponent().getClassName()).asSubclass(Activity.class);
		final Activity splash = Robolectric.buildActivity(launcherClass, launcher).setup().get();
		final Intent[] next = new Intent[1];
		TestSupport.waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		Activity screen = Robolectric.buildActivity(
				Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class),
				next[0]).setup().get();
		System.out.println("Device " + DEVICE + " reached " + screen.getClass().getSimpleName() + ":");
		print(screen.getWindow().getDecorView());
	}

	private static void print(View v) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
