/*
 * Shows the introduction layout without a title bar. Its register button starts RegisterActivity
 * on top, and because this screen is not finished, Back returns to it.
 */
package com.gardavex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Welcome screen for a device the dealer's server does not know yet; it leads to registration.
 */
public class introdcutionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before setContentView, so it precedes all layout work.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduction_screen);

		findViewById(R.id.intro_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(introdcutionActivity.this, RegisterActivity.class));
			}
		});
	}
}
