/*
 * Collects a roadside breakdown report, posts it to a server and, once the server reports success,
 * texts the same details to the breakdown contact for the chosen city. onCreate fills the form
 * from the application-wide getData object, wires two call shortcuts and a city listener, and
 * starts EmAction when save is tapped. EmAction passes its results back to the activity through
 * the json and details fields. doInBackground writes them, and onPostExecute reads them to show
 * the server message, send the SMS and return to HomeActivity.
 */
package com.gardavex;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EmergencyActivity extends Activity {

	/**
	 * Created in EmAction.onPreExecute and dismissed in onPostExecute, with a new dialog for each
	 * submission.
	 */
	ProgressDialog pDialog;

	Button emergencySaveButton;
	EditText emergencyNameInput, emergencyContactInput, emergencySpareInput,
			emergencyModelInput, emergencyRemarkInput;
	Spinner emergencyCitySpinner;
	TextView breakdownCallText,breakdownCallText1, emergencyNoteText;

	getData appData;

	ConnectionDetector connectionDetector;

	JSONParser jsonParser = new JSONParser();
	/**
	 * Set by doInBackground to the server reply, or to null when name or contact is empty;
	 * onPostExecute treats null as the signal to ask for required fields.
	 */
	JSONObject json = null;

	/**
	 * city holds the spinner text and picks both the email and the SMS recipient; details is the
	 * SMS body built in the background and sent only after success.
	 */
	String city, details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.emergency_screen);

		emergencyNameInput = (EditText) findViewById(R.id.em_name);
		emergencyContactInput = (EditText) findViewById(R.id.em_contact);
		emergencyCitySpinner = (Spinner) findViewById(R.id.em_city);
		emergencyModelInput = (EditText) findViewById(R.id.em_model);
		emergencyRemarkInput = (EditText) findViewById(R.id.em_remark);
		emergencyNoteText = (TextView) findViewById(R.id.note);
		emergencySaveButton = (Button) findViewById(R.id.em_save);
		breakdownCallText = (TextView) findViewById(R.id.buttonCall);
		breakdownCallText1 = (TextView) findViewById(R.id.buttonCall1);

		appData = ((getData) getApplicationContext());

		// Reads the item selected before the default selection below; the listener then keeps city
		// in step with later selections.
		city = (String) emergencyCitySpinner.getSelectedItem();

		// Setting city spinner value by default value from start
		if (appData.getCity().equalsIgnoreCase("Ahmedabad")) {
			emergencyCitySpinner.setSelection(0, true);
		} else {
			emergencyCitySpinner.setSelection(1, true);
		}

		connectionDetector = new ConnectionDetector(this);
		boolean isConnected = connectionDetector.isConnectingToInternet();

		// The offline screen is started but setup continues, so this activity stays beneath it in
		// the back stack.
		if (!isConnected) {
			Intent i = new Intent(EmergencyActivity.this,
					connectionTest.class);
			startActivity(i);
		}

		emergencyNoteText
		.setText("Note: Submitting this information ,will charge you for one regular sms.If you want to avoid this,you can call our representative at ");

		// The Ahmedabad label ends with a comma so the two numbers read as one list after the note
		// text.
		breakdownCallText.setText(appData.getContact_breakdown()+"(Ahmedabad),");
		breakdownCallText1.setText(appData.getContact_breakdown1()+"(Mehsana)");

		// Tapping a number calls the breakdown contact directly.
		breakdownCallText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL dials at once instead of opening the dialer, which requires the
				// CALL_PHONE permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"
						+ appData.getContact_breakdown()));
				startActivity(callIntent);
			}
		});
		
		breakdownCallText1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"
						+ appData.getContact_breakdown1()));
				startActivity(callIntent);
			}
		});

		// Prefills the form from values kept in the application object.
		emergencyNameInput.setText(appData.getName());
		emergencyContactInput.setText(appData.getContact());
		emergencyModelInput.setText(appData.getModel());

		emergencyCitySpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						city = (String) arg0.getItemAtPosition(arg2);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// AsyncTask instances can run only once, so a fresh EmAction is created on each tap.
		emergencySaveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new EmAction().execute();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.splash_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Exit kills the whole process, so every activity of the app goes, not only this one.
		if (item.getItemId() == R.id.exit) {
			android.os.Process.killProcess(android.os.Process.myPid());
			result = true;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to an existing HomeActivity and clears the activities above it, instead of
		// finishing to whatever lies below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(EmergencyActivity.this,
					HomeActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * onPreExecute shows progress on the UI thread, doInBackground sends the request and builds
	 * details, and onPostExecute acts on the reply.
	 */
	class EmAction extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(EmergencyActivity.this);
			pDialog.setMessage("Processing...");
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String url = getResources().getString(R.string.em_url);

			// send_email is chosen by city, so the report goes to either the Ahmedabad address or
			// the second branch address.
			List<NameValuePair> para = new ArrayList<NameValuePair>();

			para.add(new BasicNameValuePair("name", emergencyNameInput.getText()
					.toString()));
			para.add(new BasicNameValuePair("cont",
					emergencyContactInput.getText().toString()));
			para.add(new BasicNameValuePair("city", city));
			para.add(new BasicNameValuePair("model", emergencyModelInput
					.getText().toString()));
			para.add(new BasicNameValuePair("problem", emergencyRemarkInput
					.getText().toString()));
			para.add(new BasicNameValuePair("dealerid", getResources()
					.getString(R.string.dealerid)));
			para.add(new BasicNameValuePair("regid", appData.getRegid()));
			if (city.equalsIgnoreCase("Ahmedabad")) {
				para.add(new BasicNameValuePair("send_email",
						appData.getEmail_brekadown()));
			} else {
				para.add(new BasicNameValuePair("send_email",
						appData.getEmail_brekadown1()));
			}

			int remark = emergencyRemarkInput.getText().length();

			// Only name and contact are required; model and remark may be empty.
			if (emergencyNameInput.getText().length() > 0
					&& emergencyContactInput.getText().length() > 0) {
				json = jsonParser.makeHttpRequest(url, para);
				Log.i("JSON", json.toString());

				// The SMS body is the fixed tag ST04 followed by one labelled line per field.
				details = "ST04\nName: " + emergencyNameInput.getText() + "\n"
						+ "Contact: " + emergencyContactInput.getText() + "\n"
						+ "City: " + city + "\n" + "Model: "
						+ emergencyModelInput.getText() + "\n" + "Remarks: "
						+ emergencyRemarkInput.getText();
				// Trim the problem text so the message fits in one SMS
				if (details.length() >= 160) {
					// The remark line is relabelled Problem: (also nine characters) and cut to
					// fit. With a 100-character header, valid_len is 160 - 100 - 10 = 50, so 50
					// characters of the Problem line plus "|||" follow a newline, giving 100 + 1 +
					// 53 = 154 characters. Because details was at least 160 long, rem holds at
					// least valid_len characters; when the header exceeds 150, the loop adds
					// nothing.
					StringBuilder rem = new StringBuilder();
					rem.append("Problem: ");
					String temp = "ST04\nName: " + emergencyNameInput.getText()
							+ "\n" + "Contact: "
							+ emergencyContactInput.getText() + "\n"
							+ "City: " + city + "\n" + "Model: "
							+ emergencyModelInput.getText();
					int temp_len = temp.length();
					int valid_len = 160 - temp_len - 10;
					rem.append(emergencyRemarkInput.getText());
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < valid_len; i++) {
						sb.append(rem.charAt(i));
					}
					sb.append("|||");
					details = temp + "\n" + sb.toString();
				}
			} else {
				json = null;
			}
			return null;
		}

		/**
		 * Sends one text, with an SMS_SENT broadcast as the sent callback and no delivery intent;
		 * details is under 160 characters, either from the start or after trimming.
		 */
		private void sendSMS(String phoneNumber, String message) {
			String SENT = "SMS_SENT";
			PendingIntent sentPI = PendingIntent.getBroadcast(
					EmergencyActivity.this, 0, new Intent(SENT), 0);

			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(phoneNumber, null, message, sentPI, null);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();

			try {
				// Null here means the required-field check failed in doInBackground.
				if (json != null) {
					Toast.makeText(EmergencyActivity.this,
							json.getString("message"), Toast.LENGTH_LONG)
							.show();

					// success arrives as a string and is parsed; a non-numeric value throws, and
					// the catch below skips both the SMS and navigation.
					int x = Integer.parseInt(json.getString("success"));

					// Only the value 1 sends the SMS and leaves the screen; any other value keeps
					// the form open after the message is shown.
					if (x == 1) {
						if (city.equalsIgnoreCase("Ahmedabad")) {
							sendSMS(appData.getContact_breakdown(), details);
						} else {
							sendSMS(appData.getContact_breakdown1(), details);
						}
						Intent i = new Intent(EmergencyActivity.this,
								HomeActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				} else {
					Toast.makeText(EmergencyActivity.this,
							"Please enter all required fields.",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// JSON or parse failures are only logged; the dialog has already been dismissed
				// above.
				e.printStackTrace();
			}
		}
	}
}
