/*
 * Collects a sales inquiry, including a model from a spinner and an exchange yes/no flag, posts it
 * to the server and, on success, texts a summary to the sales contact for the selected city.
 * onCreate checks connectivity, prefills name and contact from the getData application object,
 * wires call shortcuts and the city listener, and starts InquiryAction on save. InquiryAction
 * hands its results back through the json and details fields. onPostExecute then picks the
 * contact, sends the SMS and returns to HomeActivity.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Inquiry_new_Activity extends Activity {

	ProgressDialog pDialog;

	Button inquirySaveButton;
	EditText inquiryNameInput, inquiryContactInput, inquirySpareInput,
			inquiryRemarkInput;
	TextView salesCallText, inquiryNoteText,salesCallText1;
	CheckBox exchangeCheckBox;
	Spinner inquiryCitySpinner, inquiryModelSpinner;

	getData appData;

	ConnectionDetector connectionDetector;

	JSONParser jsonParser = new JSONParser();
	JSONObject json;

	/**
	 * city is set only by the spinner listener; contact is assigned from the city in onPostExecute
	 * just before the SMS is sent.
	 */
	String city, details, name, model, email, registration,contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before setContentView; here the request comes even
		// before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.inquiry_new_screen);
		
		connectionDetector = new ConnectionDetector(this);
		boolean isConnected = connectionDetector.isConnectingToInternet();

		// The offline screen is started but setup continues underneath it.
		if (!isConnected) {
			Intent i = new Intent(Inquiry_new_Activity.this,
					connectionTest.class);
			startActivity(i);
		}
		
		appData = ((getData) getApplicationContext());

		inquiryNoteText = (TextView) findViewById(R.id.note);
		inquiryNameInput = (EditText) findViewById(R.id.inq_name);
		inquiryContactInput = (EditText) findViewById(R.id.inq_contact);
		inquiryCitySpinner = (Spinner) findViewById(R.id.inq_city);
		inquiryModelSpinner = (Spinner) findViewById(R.id.ser_model);
		inquirySaveButton = (Button) findViewById(R.id.inq_save);
		exchangeCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		salesCallText = (TextView) findViewById(R.id.buttonCall);
		salesCallText1 = (TextView) findViewById(R.id.buttonCall1);
		

		// Setting city spinner value by default value from start
		if (appData.getCity().equalsIgnoreCase("Ahmedabad")) {
			// city stays unset until the listener below reports a selection.
			inquiryCitySpinner.setSelection(0);
		} else {
			inquiryCitySpinner.setSelection(1);
		}
		
		inquiryNoteText
		.setText("Note: Submitting this information ,will charge you for one regular sms.If you want to avoid this,you can call our representative at ");
		// Each label shows a number followed by its branch name; the click handlers below dial the
		// same getter values.
		salesCallText.setText(appData.getContact_sales() + "(Ahmedabad)");
		salesCallText1.setText(appData.getContact_sales1() + "(Mehsana)");
		
		// Tapping a number calls the sales contact directly.
		
		salesCallText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL dials immediately and requires the CALL_PHONE permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"
						+ appData.getContact_sales()));
				startActivity(callIntent);
			}
		});
		salesCallText1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"
						+ appData.getContact_sales1()));
				startActivity(callIntent);
			}
		});

		// Setting values by default
		inquiryNameInput.setText(appData.getName());
		inquiryContactInput.setText(appData.getContact());

		inquiryCitySpinner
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

		// A new InquiryAction is created per tap, since an AsyncTask runs only once.
		inquirySaveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new InquiryAction().execute();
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
		// Exit kills the whole process rather than finishing this activity.
		if (item.getItemId() == R.id.exit) {
			android.os.Process.killProcess(android.os.Process.myPid());
			result = true;
		}
		return result;
	}

	/**
	 * The progress dialog is not cancelable here, so the user waits for the reply.
	 */
	class InquiryAction extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Inquiry_new_Activity.this);
			pDialog.setMessage("Processing...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String url = getResources().getString(R.string.inq_url);
			// exchange is sent as the text Yes or No, both to the server and in the SMS.
			String exchange = "No";

			// Getting value of Exchange checkbox
			if (exchangeCheckBox.isChecked()) {
				exchange = "Yes";
			} else {
				exchange = "No";
			}

			// The remark field is looked up at submit time rather than in onCreate.
			inquiryRemarkInput = (EditText) findViewById(R.id.inq_remark);
			String rem = inquiryRemarkInput.getText().toString();
			// send_email is chosen by city, as in the breakdown form but with the sales addresses.
			List<NameValuePair> para = new ArrayList<NameValuePair>();
			para.add(new BasicNameValuePair("name", inquiryNameInput.getText()
					.toString()));
			para.add(new BasicNameValuePair("cont", inquiryContactInput
					.getText().toString()));
			para.add(new BasicNameValuePair("city", city));
			para.add(new BasicNameValuePair("model", (String) inquiryModelSpinner.getSelectedItem()));
			para.add(new BasicNameValuePair("remark", inquiryRemarkInput
					.getText().toString()));
			para.add(new BasicNameValuePair("check", exchange));
			para.add(new BasicNameValuePair("dealerid", getResources()
					.getString(R.string.dealerid)));
			para.add(new BasicNameValuePair("regid", appData.getRegid()));
			if (city.equalsIgnoreCase("Ahmedabad")) {
				para.add(new BasicNameValuePair("send_email",
						appData.getEmail_sales()));
			} else {
				para.add(new BasicNameValuePair("send_email",
						appData.getEmail_sales1()));
			}

			// Name, contact, the stored city and the spinner's current item must all be non-empty;
			// model and remark may be empty.
			if (inquiryNameInput.getText().length() > 0
					&& inquiryContactInput.getText().length() > 0
					&& city.length() > 0
					&& ((String)inquiryCitySpinner.getSelectedItem()).length() > 0) {
				
				json = jsonParser.makeHttpRequest(url, para);
				Log.i("JSON", json.toString());
				// para was built before this substitution, so an empty remark reaches the server
				// empty but appears as N/F in the SMS.
				if(rem.equals(""))
				{
					rem = "N/F";
				}
				details = "ST02" + "\nName: " + inquiryNameInput.getText()
						+ "\nContact: " + inquiryContactInput.getText()
						+ "\nCity: " + city + "\nModel: " + inquiryModelSpinner.getSelectedItem()
						+ "\nRemarks: " + rem;
				
				// The Exchange line comes after the remarks here, but in the trimmed form it moves
				// ahead of the remark line.
				details = details + "\nExchange?: " + exchange;
					
				// Trim the remarks so the message fits in one SMS
				if(details.length() >= 160)
				{
					// The header temp already holds the Exchange line. With a 110-character
					// header, valid_len is 160 - 110 - 10 = 40, so 40 characters of the Remarks
					// line plus "|||" give 110 + 1 + 43 = 154 characters. The untrimmed text
					// differs from temp only by the ten-character remark label and rem, so rem1
					// always has at least valid_len characters.
					StringBuilder rem1 = new StringBuilder();
					rem1.append("Remarks: ");
					String temp = "ST02" + "\nName: " + inquiryNameInput.getText()
							+ "\nContact: " + inquiryContactInput.getText()
							+ "\nCity: " + city + "\nModel: " + inquiryModelSpinner.getSelectedItem()
							+ "\nExchange?: " + exchange;
					int temp_len = temp.length();
					int valid_len = (160 - temp_len)-10;
					rem1.append(rem);
					StringBuilder sb = new StringBuilder();
					for(int i = 0 ; i < valid_len ; i++)
					{
						sb.append(rem1.charAt(i));
					}
					sb.append("|||");
					details = temp + "\n" + sb.toString() ;
					Log.i("L", String.valueOf(details.length()));
				}
			} else {
				json = null;
			}
			return null;
		}

		/**
		 * Sends a single text with an SMS_SENT broadcast as the sent callback and no delivery
		 * intent.
		 */
		private void sendSMS(String phoneNumber, String message) {
			String SENT = "SMS_SENT";
			PendingIntent sentPI = PendingIntent.getBroadcast(
					Inquiry_new_Activity.this, 0, new Intent(SENT), 0);

			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(phoneNumber, null, message, sentPI, null);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			try {
				// Null means the required-field check in doInBackground failed.
				if (json != null) {
					Toast.makeText(Inquiry_new_Activity.this,
							json.getString("message"), Toast.LENGTH_LONG)
							.show();

					// A non-numeric success value throws and is caught below, so no SMS is sent.
					int x = Integer.parseInt(json.getString("success"));

					// Only success 1 sends the SMS and returns home; other values leave the form
					// open.
					if (x == 1) {
						if (city.equalsIgnoreCase("Ahmedabad")) {
							 contact = appData.getContact_sales();
						}
						else
						{
							 contact = appData.getContact_sales1();
						}
						sendSMS(contact,details);
						
						Intent i = new Intent(Inquiry_new_Activity.this,
								HomeActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				} else {
					Toast.makeText(Inquiry_new_Activity.this,
							"Please enter all required fields.",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// Failures are only logged; the dialog has already been dismissed.
				e.printStackTrace();
			}
		}
	}
}
