/*
 * Puts the starting intent's "message" extra into the detail_message view once, at creation; in
 * the tests the offers lists pass either an offer's description or a fallback text.
 */
package com.gardavex;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows one offer's description, handed over by the offers lists as the "message" extra.
 */
public class DetailedNotificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailed_notification);

		TextView message = (TextView) findViewById(R.id.detail_message);
		message.setText(getIntent().getStringExtra("message"));
	}
}
