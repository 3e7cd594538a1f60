/*
 * Collects a service booking and submits it: name, contact, city, model, registration number,
 * preferred date and a pick-up checkbox, prefilled from the shared getData application object.
 * Pressing save runs ServiceAction. Its onPreExecute shows a blocking progress dialog.
 * doInBackground posts the form through JSONParser only when the required fields are filled, and
 * builds an SMS body. onPostExecute shows the server message and, when success is 1, texts that
 * body to the city's service number and returns to HomeActivity. The fields json, details, city
 * and dateText carry state between the UI callbacks and the background task.
 */
package com.gardavex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ServiceActivity extends Activity {

	String details;
	JSONParser jParser = new JSONParser();
	EditText nameField, contactField, registrationField;
	Spinner citySpinner;
	Spinner modelSpinner;
	TextView noteView, dateView, tele, tele1;
	TextView spareView;
	Button saveButton, changeButton;
	CheckBox checkBox;
	/**
	 * year, month and day hold the preferred date; month is zero-based as in Calendar and
	 * DatePicker, so every display adds 1.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Key passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 999;
	String name, contact, registration, model, city, email;
	ProgressDialog pDialog;
	JSONObject json;
	getData appData;

	ConnectionDetector connectionDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate and setContentView, because window features can no longer
		// be requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_screen);

		appData = ((getData) getApplicationContext());
		connectionDetector = new ConnectionDetector(ServiceActivity.this);
		// This only opens connectionTest on top; the setup of this screen carries on either way.
		if (!connectionDetector.isConnectingToInternet()) {
			Intent i = new Intent(ServiceActivity.this, connectionTest.class);
			startActivity(i);
		}

		noteView = (TextView) findViewById(R.id.note);
		nameField = (EditText) findViewById(R.id.ser_name);
		contactField = (EditText) findViewById(R.id.ser_contact);
		citySpinner = (Spinner) findViewById(R.id.ser_city);
		modelSpinner = (Spinner) findViewById(R.id.ser_model);
		registrationField = (EditText) findViewById(R.id.ser_regs);
		dateView = (TextView) findViewById(R.id.pdate);
		tele = (TextView) findViewById(R.id.buttonCall);
		tele1 = (TextView) findViewById(R.id.buttonCall1);
		saveButton = (Button) findViewById(R.id.ser_save);
		changeButton = (Button) findViewById(R.id.btnchange);
		checkBox = (CheckBox) findViewById(R.id.chB1);

		// Seeds city with the spinner's default item so doInBackground has a value even if the
		// selection listener never fires.
		city = (String) citySpinner.getSelectedItem();

		// A stored city of Ahmedabad, in any case, selects index 0 and anything else selects index
		// 1, so the spinner's items must keep Ahmedabad first.
		if (appData.getCity().equalsIgnoreCase("Ahmedabad")) {
			citySpinner.setSelection(0, true);
		} else {
			citySpinner.setSelection(1, true);
		}
		noteView
				.setText("Note: Submitting this information ,will charge you for one regular sms.If you want to avoid this,you can call our representative at ");

		tele.setText(appData.getContact_service() + "(Ahmedabad),");
		tele1.setText(appData.getContact_service1() + "(Mehsana)");

		tele.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL dials at once instead of opening the dialer, which needs the call
				// permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent
						.setData(Uri.parse("tel:" + appData.getContact_service()));
				startActivity(callIntent);
			}
		});

		tele1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent
						.setData(Uri.parse("tel:" + appData.getContact_service1()));
				startActivity(callIntent);
			}
		});

		nameField.setText(appData.getName());
		contactField.setText(appData.getContact());

		// model

		String myString = appData.getModel();

		// getPosition matches the stored model string with equals, so preselection works only when
		// the stored value equals an adapter item exactly.
		ArrayAdapter myAdap = (ArrayAdapter) modelSpinner.getAdapter(); // cast to
																		// an
																		// ArrayAdapter

		int spinnerPosition = myAdap.getPosition(myString);

		// set the default according to value
		modelSpinner.setSelection(spinnerPosition);

		// registration no
		registrationField.setText(appData.getRegistration());

		// current date
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		// set current date into textview
		dateText = new StringBuilder().append(day).append("/").append(month + 1)
				.append("/").append(year).append(" ");
		dateView.setText("Preffered Date : " + dateText);
		// set click listener

		changeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// onCreateDialog runs only the first time showDialog is called for this id; later
				// calls reuse that dialog, which keeps its own picked state.
				showDialog(DATE_DIALOG_ID);
			}
		});

		citySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// city decides the send_email parameter and which service number receives the SMS.
				city = (String) parent.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		saveButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				new ServiceAction().execute();
			}
		});

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.exit:
			// Exit ends the whole process immediately, not just this activity.
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		}

		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// set date picker as current date
			return new DatePickerDialog(this, datePickerListener, year, month,
					day);
		}
		// Any other id gets no dialog.
		return null;
	}

	/**
	 * Stores the pick and rebuilds dateText the same way onCreate does, so the submitted pdate
	 * follows the last chosen date.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			dateText = new StringBuilder().append(day).append("/")
					.append(month + 1).append("/").append(year).append(" ");

			dateView.setText("Preffered Date :" + dateText);
		}
	};
	StringBuilder dateText;

	class ServiceAction extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ServiceActivity.this);
			pDialog.setMessage("Processing...");
			// Not cancelable, so the form can't be resubmitted until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String url = getResources().getString(R.string.service_url);
			String checked = "";

			if (checkBox.isChecked()) {
				checked = "Yes";
			} else {
				checked = "No";
			}
			List<NameValuePair> para = new ArrayList<NameValuePair>();
			para.add(new BasicNameValuePair("name", nameField.getText()
					.toString()));
			para.add(new BasicNameValuePair("cont", contactField.getText()
					.toString()));
			para.add(new BasicNameValuePair("city", city));
			para.add(new BasicNameValuePair("model", (String) modelSpinner
					.getSelectedItem()));
			para.add(new BasicNameValuePair("regno", registrationField
					.getText().toString()));
			para.add(new BasicNameValuePair("pdate", dateText.toString()));
			para.add(new BasicNameValuePair("check", checked));
			para.add(new BasicNameValuePair("regid", appData.getRegid()));
			para.add(new BasicNameValuePair("dealerid",getResources().getString(R.string.dealerid)));

			// Ahmedabad, in any case, picks the first service email and every other city the
			// second, matching the phone choice in onPostExecute.
			if (city.equalsIgnoreCase("Ahmedabad")) {
				para.add(new BasicNameValuePair("send_email", appData
						.getEmail_service()));
			} else {
				para.add(new BasicNameValuePair("send_email", appData
						.getEmail_service1()));
			}

			// for sms
			if ((nameField.getText().length() > 0)
					&& (contactField.getText().length() > 0)
					&& (city.length() > 0)
					&& (((String) citySpinner.getSelectedItem()).length() > 0)
					&& (registrationField.getText().length() > 0)) {
				json = jParser.makeHttpRequest(url, para);
				Log.i("JSON", json.toString());
				// The SMS body starts with ST01 and has one field per line. onPostExecute reads it
				// after this method finishes, on the UI thread.
				details = "ST01" + "\n" + "Name: "
						+ nameField.getText().toString() + "\n" + "Contact: "
						+ contactField.getText().toString() + "\n" + "City: "
						+ city + "\n" + "Model: "
						+ modelSpinner.getSelectedItem() + "\n"
						+ "Reg No.: " + registrationField.getText().toString()
						+ "\n" + "Pref Date: " + dateText.toString() + "\n"
						+ "Need pick up & drop off ?: " + checked;

				// A body of 160 or more characters is cut to fit one standard SMS. fr keeps every
				// field up to the registration number, then the first 160 - l - 7 characters of re
				// are kept and "|||" is appended. For example, l = 100 gives i = 53, so a
				// 70-character re keeps its first 53 characters and details becomes 100 + 1 + 53 +
				// 3 = 157 characters.
				if (details.length() >= 160) {

					String fr = "ST01" + "\n" + "Name: "
							+ nameField.getText().toString() + "\n"
							+ "Contact: " + contactField.getText().toString()
							+ "\n" + "City: " + city + "\n" + "Model: "
							+ modelSpinner.getSelectedItem() + "\n"
							+ "Reg No.: "
							+ registrationField.getText().toString();
					int l = fr.length();

					int i = 160 - l;
					i -= 7;
					String re = "Pref Date: " + dateText.toString() + "\n"
							+ "Need pick up & drop off ?: " + checked;
					StringBuilder sb1 = new StringBuilder();

					int j = re.length();

					// j becomes the smaller of i and re.length(). If fr is longer than 153
					// characters, i is negative and no character of re is kept.
					if (i <= j) {
						j = i;
					} else {
						j = re.length();
					}
					for (i = 0; i < j; i++) {
						sb1.append(re.charAt(i));
					}
					sb1.append("|||");

					details = fr + "\n" + sb1.toString();
					Log.i("L", String.valueOf(details.length()));
					Log.i("D", details);
				}
			} else {
				json = null;
			}
			// The result is unused; onPostExecute reads the fields json and details instead.
			return null;
		}

		private void sendSMS(String phoneNumber, String message) {
			String SENT = "SMS_SENT";

			// The sent report is broadcast with action SMS_SENT, request code 0 and no flags; no
			// delivery-report intent is passed.
			PendingIntent sentPI = PendingIntent.getBroadcast(
					ServiceActivity.this, 0, new Intent(SENT), 0);

			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(phoneNumber, null, message, sentPI, null);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed before anything that can throw, so the dialog goes away on every path.
			pDialog.dismiss();
			// sending sms intent after data sending
			try {
				if (json != null) {
					Toast.makeText(ServiceActivity.this,
							json.getString("message"), Toast.LENGTH_LONG)
							.show();

					// A non-numeric success value throws, the empty catch below absorbs it, and
					// the user stays on this screen.
					int x = Integer.parseInt(json.getString("success"));
					// sending on sucess
					if (x == 1) {
						// Admin No
						if (city.equalsIgnoreCase("Ahmedabad")) {
							sendSMS(appData.getContact_service(), details);
						} else {
							sendSMS(appData.getContact_service1(), details);
						}
						Intent i = new Intent(ServiceActivity.this,
								HomeActivity.class);
						// CLEAR_TOP removes any activities above an existing HomeActivity in the
						// task.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				} else {
					Toast.makeText(ServiceActivity.this,
							"Please enter all required fields.",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			}

		}
	}

}
