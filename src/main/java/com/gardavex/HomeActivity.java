/*
 * Wires every button listed in BUTTONS to this activity and, on a click, starts the screen at the
 * same index in SCREENS.
 */
package com.gardavex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Home screen: one button for each of the app's screens.
 */
public class HomeActivity extends Activity implements View.OnClickListener {
	/**
	 * Parallel to SCREENS, so order and length must match; for example index 8, home_offers, opens
	 * NotificationsActivity_home.
	 */
	static final int[] BUTTONS = { R.id.home_service, R.id.home_warranty,
			R.id.home_insurance, R.id.home_new_car, R.id.home_preown,
			R.id.home_breakdown, R.id.home_driving, R.id.home_feedback,
			R.id.home_offers, R.id.home_contacts, R.id.home_about,
			R.id.home_profile };
	static final Class<?>[] SCREENS = { ServiceActivity.class,
			WarrantyActivity.class, InsuranceActivity.class,
			Inquiry_new_Activity.class, Inquiry_preown_Activity.class,
			EmergencyActivity.class, LearnActivity.class,
			feedbackActivity.class, NotificationsActivity_home.class,
			clicktocall.class, aboutusActivity.class,
			editprofileActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);

		for (int id : BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// A view id that is not in BUTTONS matches nothing and starts no screen.
		for (int i = 0; i < BUTTONS.length; i++) {
			if (v.getId() == BUTTONS[i]) {
				startActivity(new Intent(this, SCREENS[i]));
			}
		}
	}
}
