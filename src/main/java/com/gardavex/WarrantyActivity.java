/*
 * Collects a warranty service request (name, contact, city, car model, registration, preferred
 * date and whether pickup and drop-off is wanted), prefilled from the application object, and
 * posts it to a server address read from resources on a background task. onCreate fills the form
 * and wires the listeners. The city spinner keeps city current, and the date picker keeps year,
 * month, day and dateText current. WarrantyAction reads those fields and the views, and
 * doInBackground leaves the server reply in json and an SMS body in details. onPostExecute then
 * shows a toast and, on success, texts that city's service number and returns to HomeActivity.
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
import android.view.Window;
import android.widget.AdapterView;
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

public class WarrantyActivity extends Activity {

	// Progress Dialog
	ProgressDialog pDialog;

	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();
	/**
	 * Application object cast to getData; supplies the prefilled values, both branches' service
	 * numbers and emails, and the regid sent with each request.
	 */
	getData appData;

	ConnectionDetector connectionDetector;
	/**
	 * Written by doInBackground and read by onPostExecute; null means a required field was empty
	 * and no request was made.
	 */
	JSONObject json;

	/**
	 * SMS body for the request, shortened to fit a single SMS when its full form reaches 160
	 * characters.
	 */
	String details;
	String name;
	String contact;
	/**
	 * Follows the city spinner's selection and decides which branch email goes in the request and
	 * which service number gets the SMS.
	 */
	String city;
	String model;
	String registration;
	String email;
	/**
	 * Preferred date as day/month/year with a trailing space, month shown 1-based; sent as "pdate"
	 * and placed in the SMS.
	 */
	StringBuilder dateText;

	EditText nameField, contactField, registrationField;
	TextView dateView, noteView, statusView, tele, tele1;

	Button changeDateButton, saveButton;
	Spinner modelSpinner, citySpinner;
	CheckBox pickupCheckBox;

	static final int DATE_DIALOG_ID = 999;

	/**
	 * Month is 0-based as in Calendar; these seed the date picker and are overwritten when the
	 * user picks a date.
	 */
	private int year;
	private int month;
	private int day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before content is added, so this comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.maruti_waranty);

		appData = (getData) getApplicationContext();

		connectionDetector = new ConnectionDetector(WarrantyActivity.this);
		// With no connection the connectionTest screen is opened on top, but this activity still
		// finishes its setup below it.
		if (!connectionDetector.isConnectingToInternet()) {
			Intent i = new Intent(WarrantyActivity.this, connectionTest.class);
			startActivity(i);
		}

		nameField = (EditText) findViewById(R.id.ser_name);
		contactField = (EditText) findViewById(R.id.ser_contact);
		citySpinner = (Spinner) findViewById(R.id.ser_city);
		modelSpinner = (Spinner) findViewById(R.id.ser_model);
		registrationField = (EditText) findViewById(R.id.ser_regs);
		dateView = (TextView) findViewById(R.id.pdate);
		noteView = (TextView) findViewById(R.id.note);
		saveButton = (Button) findViewById(R.id.ser_save);
		changeDateButton = (Button) findViewById(R.id.btnchange);
		pickupCheckBox = (CheckBox) findViewById(R.id.chB1);
		tele = (TextView) findViewById(R.id.buttonCall);
		tele1 = (TextView) findViewById(R.id.buttonCall1);
		// The stored city picks the spinner entry: a case-insensitive "Ahmedabad" selects position
		// 0, and any other value selects position 1.
		if (appData.getCity().equalsIgnoreCase("Ahmedabad")) {
			citySpinner.setSelection(0);
		} else {
			citySpinner.setSelection(1);
		}
		nameField.setText(appData.getName());
		contactField.setText(appData.getContact());
		String model = appData.getModel();
		String myString = model;
		// The stored model is found in the spinner's adapter by equality, and that position is
		// selected.
		ArrayAdapter myAdap = (ArrayAdapter) modelSpinner.getAdapter();
		int spinnerPosition = myAdap.getPosition(myString);
		modelSpinner.setSelection(spinnerPosition);
		registrationField.setText(appData.getRegistration());
		// Read once here so city has a value even if the user never touches the spinner.
		city = (String) citySpinner.getSelectedItem();
		noteView.setText("Note: Submitting this information ,"
				+ "will charge you for one regular sms."
				+ "If you want to avoid this,"
				+ "you can call our representative at ");
		tele.setText(appData.getContact_service()+"(Ahmedabad),");
		tele1.setText(appData.getContact_service1()+"(Mehsana)");
		
		
		// ACTION_CALL places the call directly to the branch number rather than opening the dialer
		// with it.
		tele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + appData.getContact_service()));
				startActivity(callIntent);
			}
		});
		
		tele1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + appData.getContact_service1()));
				startActivity(callIntent);
			}
		});
		
		
		citySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						city = (String) parent.getItemAtPosition(pos);
					}

					public void onNothingSelected(AdapterView<?> parent) {
						// Do nothing.
					}
				});

		// The date defaults to today; Calendar.MONTH gives 2 for March, which appears as 3 because
		// one is added.
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		dateText = new StringBuilder().append(day).append("/")
				.append(month + 1).append("/").append(year).append(" ");
		dateView.setText("Preffered Date : " + dateText);
		changeDateButton.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The deprecated managed-dialog call reaches onCreateDialog with this id.
				showDialog(DATE_DIALOG_ID);
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An AsyncTask instance runs only once, so each tap creates a new one.
				new WarrantyAction().execute();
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

		// Take appropriate action for each action item click
		switch (item.getItemId()) {

		case R.id.exit:
			// Ends the app's process at once instead of finishing activities one by one.
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;

		default:
			break;
		}

		// Returning false leaves unhandled items to other handlers.
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// set date picker as current date
			return new DatePickerDialog(this, datePickerListener, year, month,
					day);
		}
		// Any id other than DATE_DIALOG_ID gets no dialog.
		return null;
	}

	/**
	 * Stores the picked date in the fields and rebuilds dateText, so the next submission and the
	 * picker's next seed use it.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// set selected date into textview
			dateText = new StringBuilder().append(day).append("/")
					.append(month + 1).append("/").append(year).append(" ");

			dateView.setText("Preffered Date :" + dateText);
		}
	};

	/**
	 * Runs the submission: progress dialog on the UI thread, form read and network call in the
	 * background, then the result handled back on the UI thread.
	 */
	class WarrantyAction extends AsyncTask<String, String, String> {
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(WarrantyActivity.this);
			pDialog.setMessage("Processing...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Posts the warranty request and builds the SMS text
		 * */
		protected String doInBackground(String... args) {
			String url = (String) getResources().getString(R.string.waranty_url);
			String checked;
			if (pickupCheckBox.isChecked()) {
				checked = "Yes";
			} else {
				checked = "No";
			}

			// The list is built before validation; it is only sent when every required field is
			// non-empty.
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
			para.add(new BasicNameValuePair("regid",appData.getRegid()));
			para.add(new BasicNameValuePair("dealerid",getResources().getString(R.string.dealerid)));
			// The same case-insensitive city test as in onPostExecute, so the branch emailed and
			// the branch texted always match.
			if (city.equalsIgnoreCase("Ahmedabad")) {
				para.add(new BasicNameValuePair("send_email",appData.getEmail_service()));
			} else {
				para.add(new BasicNameValuePair("send_email",appData.getEmail_service1()));
			}

			// The model check reads the spinner's selected item as a String; the preferred date
			// and the pickup flag are not checked.
			if (nameField.getText().length() <= 0
					|| contactField.getText().length() <= 0
					|| city.length() <= 0
					|| ((String) modelSpinner.getSelectedItem()).length() <= 0
					|| registrationField.getText().length() <= 0) {
				json = null;
			} else {

				json = jParser.makeHttpRequest(url, para);
				Log.i("JSON", json.toString());
				// "ST06" opens the SMS body, followed by one labelled line per form value.
				details = "ST06\nName :" + nameField.getText().toString()
						+ "\nContact: " + contactField.getText().toString()
						+ "\nCity: " + city + "\nModel: "
						+ modelSpinner.getSelectedItem()
						+ "\nReg No.: "
						+ registrationField.getText().toString()
						+ "\nPref Date: " + dateText.toString()
						+ "\nNeed pick up & drop off ?: "	+ checked;
				// Shorten the text to fit into a single SMS
				if (details.length() >= 160) {
					// The fixed head of the short form; only the date and pickup tail that follows
					// it gets cut.
					String fr = "ST06\nName: "
							+ nameField.getText().toString() + "\nContact: "
							+ contactField.getText().toString() + "\nCity: "
							+ city + "\nModel: "
							+ modelSpinner.getSelectedItem()
							+ "\nReg. No.: "
							+ registrationField.getText().toString();
					// Characters left for the tail: 160 minus the head minus 7, where 7 covers the
					// "\n" joiner, the "|||" marker and three spare characters. With a
					// 120-character head, r = 33 and the total is 120 + 1 + 33 + 3 = 157. When r
					// is zero or less the loop copies nothing.
					int r = 160 - fr.length() - 7;
					String re = "\nPref Date: " + dateText.toString()
							+ "\nNeed pick up & drop off ?: " + checked;
					StringBuilder sb1 = new StringBuilder();
					// Clamping to the tail's length keeps charAt inside the string when the whole
					// tail fits.
					if (r > re.length()) {
						r = re.length();
					}
					for (int i = 0; i < r; i++) {
						sb1.append(re.charAt(i));
					}
					// Appended after the kept part of the tail whether or not anything was cut.
					sb1.append("|||");

					details = fr + "\n" + sb1.toString();
				}
			}
			return null;
		}

		/**
		 * Sends one single-part text, hence the 160-character limit on details; the sent broadcast
		 * uses action "SMS_SENT" and no delivery report is requested.
		 */
		private void sendSMS(String phoneNumber, String message) {
			String SENT = "SMS_SENT";
			PendingIntent sentPI = PendingIntent.getBroadcast(
					WarrantyActivity.this, 0, new Intent(SENT), 0);
			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(phoneNumber, null, message, sentPI, null);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed before the reply is examined, so it closes on every
			// outcome.
			pDialog.dismiss();
			try {
				if (json != null) {
					Toast.makeText(WarrantyActivity.this,
							json.getString("message"), Toast.LENGTH_LONG)
							.show();
					// The server returns "success" as a numeric string; only 1 triggers the SMS
					// and the return to home.
					int x = Integer.parseInt(json.getString("success"));
					if (x == 1) {
						
						if (city.equalsIgnoreCase("Ahmedabad")){
							sendSMS(appData.getContact_service(), details);
						}
						else{
							sendSMS(appData.getContact_service1(), details);
						}						
						Intent i = new Intent(WarrantyActivity.this,
								HomeActivity.class);
						// If HomeActivity is already in the task, the activities above it, this
						// one included, are cleared rather than stacked.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				} else {
					Toast.makeText(WarrantyActivity.this,
							"Please enter all required fields.",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {

			}

		}

	}
}
