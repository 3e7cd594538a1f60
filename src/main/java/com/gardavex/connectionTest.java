/*
 * Only inflates the connection_screen layout; no view is wired and nothing is checked here.
 */
package com.gardavex;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by the forms when there is no connection: says that one is required.
 */
public class connectionTest extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connection_screen);
	}
}
