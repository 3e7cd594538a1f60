/*
 * Collects a feedback message and sends it to the server, then texts a summary to a sales or
 * service representative. onCreate checks connectivity, fills in the name and contact from the
 * application object, and makes four phone labels start a call when tapped. Submitting runs
 * feedAct, which reads the department, city and form and posts them along with a recipient email.
 * If the fields are present, it also builds a summary shortened to fit one SMS. On a success
 * reply, onPostExecute texts that summary to the number chosen by the same department and city
 * rule, then returns to HomeActivity.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class feedbackActivity extends Activity {

	EditText nameField, contactField, messageField;
	Button submitButton;
	RadioGroup departmentGroup;
	RadioButton selectedRadio;
	Spinner citySpinner;
	ProgressDialog pDialog;
	/**
	 * city, dept and details are shared by the spinner listener, doInBackground and onPostExecute.
	 * doInBackground sets dept and details, and onPostExecute reads them to pick the SMS number
	 * and text.
	 */
	String city, dept, details;
	TextView tele, tele1, tele2, tele3, noteText;
	JSONObject json = null;
	JSONParser jParser = new JSONParser();

	getData appData;
	ConnectionDetector connectionDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		connectionDetector = new ConnectionDetector(
				feedbackActivity.this);
		// When there is no connection, the connectionTest screen is opened, but onCreate goes on
		// to set up this screen anyway.
		if (!connectionDetector.isConnectingToInternet()) {
			Intent i = new Intent(feedbackActivity.this,
					connectionTest.class);
			startActivity(i);
		}
		
		departmentGroup = (RadioGroup) findViewById(R.id.feed_group1);
		nameField = (EditText) findViewById(R.id.feed_name);
		contactField = (EditText) findViewById(R.id.feed_contact);
		citySpinner = (Spinner) findViewById(R.id.feed_city);
		messageField = (EditText) findViewById(R.id.feed_comment);
		submitButton = (Button) findViewById(R.id.feed_save);
		noteText = (TextView) findViewById(R.id.note);

		appData = (getData) getApplicationContext();

		nameField.setText(appData.getName());
		contactField.setText(appData.getContact());

		tele = (TextView) findViewById(R.id.buttonCall);
		tele1 = (TextView) findViewById(R.id.buttonCall1);
		tele2 = (TextView) findViewById(R.id.buttonCall2);
		tele3 = (TextView) findViewById(R.id.buttonCall3);
		// city takes its first value from the spinner's current item. After that, the
		// item-selected listener registered below updates it whenever the user picks another city.
		city = (String) citySpinner.getSelectedItem();

		// As on the profile screen, index 0 stands for "Ahmedabad" in any letter case and index 1
		// for any other stored city.
		if (appData.getCity().equalsIgnoreCase("Ahmedabad"))
			citySpinner.setSelection(0, true);
		else
			citySpinner.setSelection(1, true);

		noteText.setText("Note: Submitting this information ,will charge you for one regular sms."
				+ "If you want to avoid this,you can call our representative at ");
		tele.setText("Sales : " + appData.getContact_sales() + "(Ahmedabad),");
		tele1.setText("Sales : " + appData.getContact_sales1() + "(Mehsana),");
		tele2.setText("Service : " + appData.getContact_service()
				+ "(Ahmedabad),");
		tele3.setText("Service : " + appData.getContact_service1()
				+ "(Mehsana)");

		tele.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// ACTION_CALL places the call straight away instead of opening the dialer, which
				// requires the CALL_PHONE permission; the other three labels repeat this with
				// their own numbers.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"
						+ appData.getContact_sales()));
				startActivity(callIntent);
			}
		});
		tele1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"
						+ appData.getContact_sales1()));
				startActivity(callIntent);
			}
		});
		tele2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"
						+ appData.getContact_service()));
				startActivity(callIntent);
			}
		});
		tele3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"
						+ appData.getContact_service1()));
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

		submitButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				new feedAct().execute();
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash_menu, menu);
		return true;
	}
	
	/**
	 * Only the exit item is handled, and it kills the app's process; for any other item this
	 * returns false.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean c=false;
		if (item.getItemId() == R.id.exit) {
			android.os.Process.killProcess(android.os.Process.myPid());
			c=true;
		}
		return c;
	}

	class feedAct extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(feedbackActivity.this);
			pDialog.setMessage("Processing...");
			pDialog.setCancelable(false);
			pDialog.setIndeterminate(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... para) {
			String url = getResources().getString(R.string.feed_url);
			// The department is the label of the checked radio button. The label "Sales" selects
			// the sales contacts, and any other label selects the service contacts.
			int selectedID = departmentGroup.getCheckedRadioButtonId();
			selectedRadio = (RadioButton) findViewById(selectedID);
			dept = selectedRadio.getText().toString();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("department", dept));
			params.add(new BasicNameValuePair("name", nameField.getText()
					.toString()));
			params.add(new BasicNameValuePair("contact", contactField.getText()
					.toString()));
			params.add(new BasicNameValuePair("city", city));
			params.add(new BasicNameValuePair("msg", messageField.getText()
					.toString()));
			params.add(new BasicNameValuePair("dealerid",getResources()
					.getString(R.string.dealerid)));
			params.add(new BasicNameValuePair("regid",appData.getRegid()));

			// send_email comes from a two-by-two choice: Sales with Ahmedabad gives email_sales,
			// Sales elsewhere gives email_sales1, another department with Ahmedabad gives
			// email_service, and otherwise email_service1.
			if (dept.equals("Sales")) {
				if (city.equalsIgnoreCase("Ahmedabad"))
					params.add(new BasicNameValuePair("send_email",
							appData.getEmail_sales()));
				else
					params.add(new BasicNameValuePair("send_email",
							appData.getEmail_sales1()));
			} else {
				if (city.equalsIgnoreCase("Ahmedabad"))
					params.add(new BasicNameValuePair("send_email",
							appData.getEmail_service()));
				else
					params.add(new BasicNameValuePair("send_email",
							appData.getEmail_service1()));
			}

			// The request is sent only when the name, contact, city and message are all non-empty;
			// otherwise json is set to null and onPostExecute asks for the required fields. The
			// department is not part of this check.
			if ((nameField.getText().length() > 0)
					&& (contactField.getText().length() > 0)
					&& (city.length() > 0)
					&& (messageField.getText().length() > 0)) {

				json = jParser.makeHttpRequest(url, params);
				Log.i("RESPONSE :", json.toString());
				// details is the SMS body. It is built only after a request has been made, and it
				// is sent only if the server reports success.
				details = "ST09" + "\nDept: " + dept + "\nName: "
						+ nameField.getText().toString() + "\nContact: "
						+ contactField.getText().toString() + "\nCity: " + city
						+ "\nMessage: " + messageField.getText().toString();
				
				// Shorten the message part so the whole text fits in one SMS
				if(details.length()>=160){
					String temp1 = "ST09" + "\nDept: " + dept + "\nName: "
							+ nameField.getText().toString() + "\nContact: "
							+ contactField.getText().toString() + "\nCity: " + city;
					int length = temp1.length();
					// Ten characters below the 160 limit are kept in reserve. For example, a
					// header of 100 characters gives sub 50; the text is then 100 + 1 newline + 50
					// + 3 for "|||", which is 154. Any header length gives that same total.
					int sub = 160 - length - 10; 
					
					String temp2 = "Message: " + messageField.getText().toString();
					StringBuilder temp = new StringBuilder();
					for(int i=0;i<sub;i++){
						temp.append(temp2.charAt(i));
						
					}temp.append("|||");
					details = temp1+"\n"+temp.toString();
				}
			} else
				json = null;

			return null;
		}

		/**
		 * Sends one text through the default SmsManager. The system broadcasts an Intent with
		 * action SMS_SENT once the send is attempted, and no delivery report is requested.
		 */
		private void sendSMS(String no, String message) {
			String SENT = "SMS_SENT";
			PendingIntent sentPI = PendingIntent.getBroadcast(
					feedbackActivity.this, 0, new Intent(SENT), 0);
			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(no, null, message, sentPI, null);
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			try {
				if (json != null) {
					String temp = json.getString("message");
					Toast.makeText(feedbackActivity.this, temp,
							Toast.LENGTH_LONG).show();
					int x = Integer.parseInt(json.getString("success"));
					// The SMS number follows the same department and city choice as send_email:
					// sales or service, then Ahmedabad or the second number. After sending, the
					// screen returns to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP.
					if (x == 1) {
						if (dept.equals("Sales")) {
							if (city.equalsIgnoreCase("Ahmedabad"))
								sendSMS(appData.getContact_sales(), details);
							else
								sendSMS(appData.getContact_sales1(), details);
						} else {
							if (city.equalsIgnoreCase("Ahmedabad"))
								sendSMS(appData.getContact_service(), details);
							else
								sendSMS(appData.getContact_service1(), details);
						}

						Intent i = new Intent(feedbackActivity.this,
								HomeActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				} else
					Toast.makeText(feedbackActivity.this,
							"Please enter all required fields.",
							Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}
		}
	}
}
