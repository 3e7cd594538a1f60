/*
 * Collects a sales inquiry (name, contact, city, model, remark and an exchange yes/no), posts it
 * to a server URL on a background task and, when the server reports success, texts a summary to
 * the representative for the chosen city before returning to HomeActivity. onCreate prefills the
 * form from the application object and wires the call, city and save controls. Save starts
 * InquiryPreAction, whose doInBackground stores the server reply in json and the SMS text in
 * details. onPostExecute then reads those two fields, so they carry the result between the two
 * threads instead of the task's return value.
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

public class Inquiry_preown_Activity extends Activity {

	// Progress Dialog
	ProgressDialog pDialog;

	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();
	Button saveButton;
	EditText nameInput;
	EditText contactInput;
	EditText extraInput;
	EditText remarkInput;
	Spinner citySpinner;
	Spinner modelSpinner;
	CheckBox exchangeCheckBox;
	TextView noteText;
	TextView callButton;
	TextView secondCallButton; 

	JSONObject json;
	ConnectionDetector connectionDetector;
	String name;
	String contact;
	String city;
	String model;
	String registration;
	String email;
	String details;
	
	getData appData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preown_screen);
		
		appData = (getData)getApplicationContext();
		connectionDetector = new ConnectionDetector(this);
        
        // With no connection the check screen is opened, but this activity still goes on to build
        // its own form underneath it.
        if(!connectionDetector.isConnectingToInternet())
        {
        	Intent i = new Intent(this,connectionTest.class);
			startActivity(i);
        }
        
		nameInput = (EditText) findViewById(R.id.pre_name);
		contactInput = (EditText) findViewById(R.id.pre_contact);
		citySpinner = (Spinner) findViewById(R.id.pre_city);
		modelSpinner = (Spinner) findViewById(R.id.ser_model);
		remarkInput = (EditText) findViewById(R.id.pre_remark);
		saveButton = (Button) findViewById(R.id.pre_save);
		exchangeCheckBox = (CheckBox) findViewById(R.id.cB1);
		noteText = (TextView) findViewById(R.id.note);
		callButton = (TextView) findViewById(R.id.buttonCall);
		secondCallButton = (TextView)findViewById(R.id.buttonCall1);
		
		// Any stored city other than Ahmedabad, compared ignoring case, selects spinner index 1.
		if(appData.getCity().equalsIgnoreCase("Ahmedabad"))
		{
			citySpinner.setSelection(0);
		}
		else
		{
			citySpinner.setSelection(1);
		}
		// Seeds city from the preselected item so it has a value even before the selection
		// listener runs.
		city = (String)citySpinner.getSelectedItem();

		// Prefill the stored user data
		nameInput.setText(appData.getName());
		contactInput.setText(appData.getContact());
		noteText.setText("Note: Submitting this information ,"+"will charge you for one regular sms."+"If you want to avoid this,"+"you can call our representative at ");
		callButton.setText(appData.getContact_truval()+"(Ahmedabad), ");
		secondCallButton.setText(appData.getContact_truval1()+"(Mehsana)");
		
		/*
		 * listener set for the call button to make call to the representative
		 */
		
		callButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View view)
        	{
        		// create intent to make call
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				// ACTION_CALL places the call directly instead of opening the dialer, using the
				// same number this button displays.
				callIntent.setData(Uri.parse("tel:"+appData.getContact_truval()));
				startActivity(callIntent);
        	}
        });
		
		secondCallButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View view)
        	{
        		// create intent to make call
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"+appData.getContact_truval1()));
				startActivity(callIntent);
        	}
        });
		
		citySpinner
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// on selecting a spinner item
				city = (String) parent.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// starting background task to submit the inquiry
				new InquiryPreAction().execute();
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
		// Returns false for every item except exit, so other menu items fall through to default
		// handling.
		boolean processed = false;
		
		if(item.getItemId()==R.id.exit){
			// Exit kills the whole process rather than finishing the activity.
			android.os.Process.killProcess(android.os.Process.myPid());
			processed = true;
		}
		return processed;
	}
	
	/**
	 * Declared as an inner class so it can read the form views and write the outer activity's
	 * json, details and pDialog fields.
	 */
	class InquiryPreAction extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Inquiry_preown_Activity.this);
			pDialog.setMessage("Processing...");
			// Not cancelable, so the user cannot interact with the form while the request is
			// running.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Posting the inquiry and building the SMS text
		 * */
		@Override
		protected String doInBackground(String... args) {

			String reg_url = getResources().getString(R.string.inq_preown_url);

			String check;
			// Check if exchange is checked... by default No
			if(exchangeCheckBox.isChecked())
			{
				check = "Yes";
			}
			else
			{
				check = "No";
			}

			// Building Parameters
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("name", nameInput.getText()
					.toString()));
			param.add(new BasicNameValuePair("cont", contactInput.getText()
					.toString()));
			param.add(new BasicNameValuePair("city", city));
			param.add(new BasicNameValuePair("model", (String) modelSpinner
					.getSelectedItem()));
			
			param.add(new BasicNameValuePair("remark", remarkInput.getText()
					.toString()));
			param.add(new BasicNameValuePair("check", check));
			// final dealer id
			param.add(new BasicNameValuePair("dealerid", getResources().getString(R.string.dealerid)));
			// final register id
			param.add(new BasicNameValuePair("regid", appData.getRegid()));
			// choosing proper email id for the inquiry sent
			if(city.equalsIgnoreCase("Ahmedabad"))
			{
				// The inquiry email goes to the Ahmedabad address only when city matches it; every
				// other city uses the second address.
				param.add(new BasicNameValuePair("send_email", appData.getEmail_truval()));
			}
			else
			{
				param.add(new BasicNameValuePair("send_email", appData.getEmail_truval1()));
			}
			// To ensure if no remark is entered then it will show N/F
			String rem = remarkInput.getText().toString();
			// The N/F placeholder applies only to the SMS text; the posted remark parameter keeps
			// the empty string.
			if(rem.equals(""))
			{
				rem = "N/F";
			}
			// checking for all entries entered properly and sending json data
			if (nameInput.getText().length() > 0
					&& contactInput.getText().length() > 0
					&& city.length() > 0
					&& ((String) modelSpinner.getSelectedItem()).length() > 0
					)
			{
				// The request is sent only when name, contact, city and model are non-empty;
				// remark and exchange are optional.
				json = jParser.makeHttpRequest(reg_url, param);
				Log.i("JSON", json.toString());
				
				// building the sms text
				details = "ST03\n"+"Name: "+nameInput.getText().toString()+"\nContact: "+contactInput.getText().toString()+"\nCity: "+city+
						"\nModel: "+modelSpinner.getSelectedItem()+"\nRemarks: "+rem+"\nExchange?: "+check;
				
				// keep the sms within 160 characters by truncating the remarks
				if (details.length() >= 160) {
					// Same text as details with the remarks line removed, so its length is the
					// fixed part that must fit.
					String fr = "ST03\n" + "Name: " + nameInput.getText().toString() + "\nContact: "
							+ contactInput.getText().toString() + "\nCity: " + city + "\nModel: "
							+ modelSpinner.getSelectedItem()
							+ "\nExchange?: " + check;
					int l = fr.length();
					
					// Budget for the remarks line: the final text is l + 1 newline + z chars + 3
					// marker chars, which is 154 for any l. For example, with l = 100, z = 50, so
					// "Remarks: " plus 41 remark characters are kept.
					int z = 160-l-10;

					String re = "Remarks: " + rem;

					StringBuilder sb = new StringBuilder();

					for (int i = 0; i < z; i++) {
						
						char c = re.charAt(i);
						sb.append(c);
					}
					// The trailing marker shows the remark was cut short.
					sb.append("|||");
					
					details = fr + "\n" + sb.toString();
					
				}
			}
			else {
				// A null reply is how onPostExecute knows validation failed and shows the
				// required-fields message.
				json = null;
			}

			// The result travels through the json and details fields, not through this return
			// value.
			return null;
		}

		private void sendSMS(String phoneNumber, String message)
	    {        
	        String SENT = "SMS_SENT";
	        
	        // The pending intent broadcasts SMS_SENT once the message leaves the device; no
	        // delivery intent is requested.
	        PendingIntent sentPI = PendingIntent.getBroadcast(Inquiry_preown_Activity.this, 0,
	            new Intent(SENT), 0);
	         
	        SmsManager sms = SmsManager.getDefault();
	        // Sends a single-part text, which is why details is cut down to fit 160 characters.
	        sms.sendTextMessage(phoneNumber, null, message, sentPI, null);        
	    }	
		
		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			// Dismiss the progress dialog after making http request
			pDialog.dismiss();
			
			try {
				if(json!=null)
				{
					Toast.makeText(Inquiry_preown_Activity.this, json.getString("message"), Toast.LENGTH_LONG).show();
					
					// It will return 1 if the inquiry was added successfully
					// checking for the response
					int success = Integer.parseInt(json.getString("success"));
					if (success == 1) 
					{
						// The SMS goes to the same city-specific representative number shown on
						// the call buttons.
						if(city.equalsIgnoreCase("Ahmedabad"))
						{
							sendSMS(appData.getContact_truval(), details);
						}
						else
						{
							sendSMS(appData.getContact_truval1(), details);
						}
						// successful proceed to the HOMEACTIVITY
				        Intent i = new Intent(Inquiry_preown_Activity.this, HomeActivity.class);
				        // Closing all the Activities
				        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        startActivity(i);
					}
				}
				else
				{
					// Reached only when the background task skipped the request because a required
					// field was empty.
					Toast.makeText(Inquiry_preown_Activity.this, "Please enter all required fields.", Toast.LENGTH_LONG).show();
				}
		
			} catch (Exception e) {

			}
		}

	}
}
