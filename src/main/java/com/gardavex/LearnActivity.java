/*
 * Collects an enquiry (name, contact, city and remarks), posts it to a server URL and, when the
 * server reports success, texts a summary of it to the contact number for the chosen city, then
 * returns to HomeActivity. onCreate fills the form from the shared application object and wires up
 * the two call links, the city spinner and the save button. Each save runs ldAct. Its background
 * step builds the request, stores the response in json and the SMS text in details, and its UI
 * step reads both fields. The city field drives both the email address and the SMS recipient.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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

public class LearnActivity extends Activity {
	EditText nameInput, contactInput, commentInput;
	Spinner citySpinner;
	Button saveButton;
	getData app;
	ProgressDialog pDialog;
	JSONParser jParser = new JSONParser();
	/**
	 * Response from the last submission. The background step sets it, or sets it to null when a
	 * required field is empty, and onPostExecute treats null as the missing-fields case.
	 */
	JSONObject json;
	TextView callButton, callButton1;
	TextView noteText;
	/**
	 * Seeded from the spinner in onCreate and then kept current by the spinner listener, so each
	 * task reads the latest choice.
	 */
	String city;
	/**
	 * SMS body built in doInBackground and sent in onPostExecute; it is only set on a run whose
	 * request was made.
	 */
	String details;
	ConnectionDetector mCd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_drive);

		mCd = new ConnectionDetector(this);

		// Without a connection the connectionTest screen is started, but the setup below still
		// runs, so this activity stays underneath it.
		if (!mCd.isConnectingToInternet()) {
			Intent i = new Intent(this, connectionTest.class);

			startActivity(i);
		}

		noteText = (TextView) findViewById(R.id.note);
		nameInput = (EditText) findViewById(R.id.ld_name);
		contactInput = (EditText) findViewById(R.id.ld_contact);
		citySpinner = (Spinner) findViewById(R.id.ld_city);
		commentInput = (EditText) findViewById(R.id.ld_comment);
		callButton = (TextView) findViewById(R.id.buttonCall);
		callButton1 = (TextView) findViewById(R.id.buttonCall1);
		saveButton = (Button) findViewById(R.id.ld_save);
		app = ((getData) getApplicationContext());
		// Preselects the spinner from the city stored in the application object: Ahmedabad selects
		// index 0, and any other value selects index 1.
		if (app.getCity().equalsIgnoreCase("Ahmedabad")) {
			citySpinner.setSelection(0);
		} else
			citySpinner.setSelection(1);
		city = (String) citySpinner.getSelectedItem();
		noteText.setText("Note: Submitting this information ,will charge you for one regular sms.If you want to avoid this,you can call our representative at ");
		callButton.setText(app.getContact_mds() + "(Ahmedabad),");
		callButton1.setText(app.getContact_mds1() + "(Mehsana)");
		callButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// ACTION_CALL places the call directly instead of opening the dialer, so it needs
				// the call-phone permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + app.getContact_mds()));
				startActivity(callIntent);
			}
		});

		callButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + app.getContact_mds1()));
				startActivity(callIntent);
			}
		});

		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				city = (String) arg0.getItemAtPosition(arg2);
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		nameInput.setText(app.getName());
		contactInput.setText(app.getContact());
		saveButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// A new task is created on each click because an AsyncTask instance can only be
				// executed once.
				new ldAct().execute();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		boolean flag = false;
		// Only the exit item is handled, and it ends the whole process; any other item returns
		// false so the default handling applies.
		if (id == R.id.exit) {
			android.os.Process.killProcess(android.os.Process.myPid());
			flag = true;
		}

		return flag;
	}

	class ldAct extends AsyncTask<String, String, String> {
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(LearnActivity.this);
			pDialog.setMessage("Processing...");
			// The dialog cannot be dismissed, so the form stays blocked until onPostExecute closes
			// it.
			pDialog.setCancelable(false);
			pDialog.setIndeterminate(false);
			pDialog.show();
		}

		/**
		 * Submits the request and builds the SMS text
		 * */
		protected String doInBackground(String... args) {
			String url = getResources().getString(R.string.learn_url);

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("name", nameInput.getText()
					.toString()));
			params.add(new BasicNameValuePair("contact", contactInput.getText()
					.toString()));
			params.add(new BasicNameValuePair("city", city));
			params.add(new BasicNameValuePair("msg", commentInput.getText()
					.toString()));
			params.add(new BasicNameValuePair("regid", app.getRegid()));
			// The notification email follows the city: Ahmedabad gets the first address and every
			// other city gets the second.
			if (city.equalsIgnoreCase("Ahmedabad")) {

				params.add(new BasicNameValuePair("send_email", app
						.getEmail_mds()));
			}

			else {

				params.add(new BasicNameValuePair("send_email", app
						.getEmail_mds1()));
			}
			// Name, contact and city must all be non-empty, while the comment may be empty. If a
			// required field is missing, no request is made and json is cleared, so the
			// required-fields toast is shown.
			if (nameInput.getText().length() > 0
					&& contactInput.getText().length() > 0
					&& city.length() > 0) {
				params.add(new BasicNameValuePair("dealerid", getResources()
						.getString(R.string.dealerid)));
				// getting JSON Object
				json = jParser.makeHttpRequest(url, params);
				Log.i("RESPONSE :", json.toString());
				
				String remarks = commentInput.getText().toString();
				// An empty comment becomes N/F only in the SMS text, so the Message line is never
				// blank; the request keeps the empty text.
				if(remarks.equals("")){
					remarks = "N/F";
				}
				
				details = "ST07\n"+"Name: "
						+ nameInput.getText().toString() + "\nContact: "
						+ contactInput.getText().toString() + "\nCity: "
						+ city+"\nMessage: "+remarks;

				// Trim the message so the SMS fits into 160 characters
				if (details.length() >= 160) {
					String fr = "ST07\n"+"Name: " + nameInput.getText().toString()
							+ "\nContact: " + contactInput.getText().toString()
							+ "\nCity: " + city;
					int frLength = fr.length();
					int size = 160 - frLength - 10;
					
					String re = "Message: "+ remarks;
					StringBuilder sb = new StringBuilder();
					for (int index = 0; index < size; index++) {
						char ch = re.charAt(index);
						sb.append(re.charAt(index));
					}
					sb.append("|||");
					int sbLen = sb.length();

					details = fr + "\n" + sb.toString();

				}
				

			} else
				json = null;
			// The return value is unused; results reach onPostExecute through the json and details
			// fields.
			return null;
		}

		/**
		 * Sends details as a single text message, with an SMS_SENT broadcast as the sent callback
		 * and no delivery intent.
		 */
		private void sendSMS(String contact, String details) {
			String SENT = "SMS_SENT";

			PendingIntent sentPI = PendingIntent.getBroadcast(
					LearnActivity.this, 0, new Intent(SENT), 0);

			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(contact, null, details, sentPI, null);

		}

		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			pDialog.dismiss();
			try {
				if (json != null) {
					Toast.makeText(LearnActivity.this,
							json.getString("message"), Toast.LENGTH_LONG)
							.show();
					// success is read as a string and parsed, and only 1 counts as success. On
					// success the SMS goes to the chosen city's number, and HomeActivity is opened
					// with activities above it cleared. A missing key or a non-numeric value lands
					// in the empty catch, so nothing further happens.
					int x = Integer.parseInt(json.getString("success"));
					if (x == 1) {
						if (city.equalsIgnoreCase("Ahmedabad")) {

							sendSMS(app.getContact_mds(), details);
						} else {

							sendSMS(app.getContact_mds1(), details);

						}
						Intent i = new Intent(LearnActivity.this,
								HomeActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				} else
					Toast.makeText(LearnActivity.this,
							"Please enter all required fields.",
							Toast.LENGTH_LONG).show();

			} catch (Exception u) {
			}

		}

	}
}
