/*
 * Each list screen loads offers from the server on its own, fills lvNotifications, and on a row
 * click starts the detail screen with the description in "message". The tests wait for the adapter
 * to appear, inspect rows by building their views, and rebuild the detail screen from the captured
 * intent.
 */
package com.gardavex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import dealer.DealerServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The three offers lists against the dealer server stand-in's offers file. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {
	/**
	 * The three screens share layout ids, so one loop checks them all.
	 */
	@SuppressWarnings("unchecked")
	static final Class<? extends Activity>[] LISTS = new Class[] { NotificationsActivity.class,
			NotificationsActivityHome.class, NotificationsActivity_home.class };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The adapter is expected to appear once loading ends, so the helper polls for it.
	 */
	private static ListView loaded(Activity list) throws InterruptedException {
		final ListView lv = (ListView) list.findViewById(R.id.lvNotifications);
		TestSupport.waitUntil(() -> lv.getAdapter() != null);
		return lv;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsShowOffersAndOpenTheirDescriptions() throws Exception {
		DealerServer server = TestSupport.startServer("stubs/server");
		try {
			for (Class<? extends Activity> screen : LISTS) {
				Activity list = TestSupport.open(screen);
				ListView lv = loaded(list);
				// The offers file in stubs/server holds two offers.
				assertEquals(2, lv.getAdapter().getCount());
				View row = lv.getAdapter().getView(0, null, lv);
				assertEquals("Free car wash with every service", text(row, R.id.offer_msg));
				assertEquals("01/12/2026", text(row, R.id.offer_date));

				lv.performItemClick(row, 0, 0);
				Intent detail = shadowOf(list).getNextStartedActivity();
				// Builds the detail screen from the captured intent to check the text it actually
				// displays.
				Activity shown = Robolectric.buildActivity(DetailedNotificationActivity.class, detail).setup().get();
				assertEquals("Book any paid service this month and get a free exterior and interior wash.",
						text(shown.getWindow().getDecorView(), R.id.detail_message));

				// The second offer in the test data has no description, so the list sends the
				// fallback text instead.
				lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
				assertEquals("No Description available for this offer.",
						shadowOf(list).getNextStartedActivity().getStringExtra("message"));
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void noOffersSaysSo() throws Exception {
		Path data = folder.getRoot().toPath();
		// A fresh data folder holds the contacts copied unchanged and an offers file with an empty
		// products array.
		Files.copy(Paths.get("stubs/server/contacts.properties"), data.resolve("contacts.properties"));
		Files.write(data.resolve("offers.json"), "{\"products\":[]}".getBytes("UTF-8"));
		DealerServer server = TestSupport.startServer(data.toString());
		try {
			Activity list = TestSupport.open(NotificationsActivity_home.class);
			loaded(list);
			// With no products the tvn view shows the no-offers text; only one list screen is
			// checked for this case.
			assertEquals("Currently there are no offers submitted from the Dealer yet. Thank you",
					text(list.getWindow().getDecorView(), R.id.tvn));
		} finally {
			server.stop();
		}
	}
}
