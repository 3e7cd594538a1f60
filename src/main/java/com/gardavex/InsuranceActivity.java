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

/**
 * Insurance request form. It follows the same submit flow as the pre-owned inquiry, adding a
 * registration number and a preferred date chosen through a managed date dialog.
 */
public class InsuranceActivity extends Activity{

	// Progress Dialog
	ProgressDialog pDialog;
	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();

	Button saveButton;
	EditText nameInput;
	EditText contactInput;
	EditText regNoInput;
	Spinner citySpinner;
	Spinner modelSpinner;
	TextView callButton;
	TextView secondCallButton;
	Button changeDateButton;
	CheckBox exchangeCheckBox;
	TextView noteText;
	TextView preferredDateText;

	private int year;

	private int month;

	private int day;
	TextView subtitleText;

	/**
	 * Only has to match the case in onCreateDialog, since showDialog passes it through.
	 */
	static final int DATE_DIALOG_ID = 999;

	String name;
	String contact;
	String city;
	String model;
	String registration;
	String email;
	String details;
	StringBuilder preferredDate;
	
	JSONObject json;
	ConnectionDetector connectionDetector;
	getData appData;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maruti_insurance);
		
		appData = (getData)getApplicationContext();
		connectionDetector = new ConnectionDetector(this);
        
        // The check screen opens on top, but this form is still built and kept underneath.
        if(!connectionDetector.isConnectingToInternet())
        {
        	Intent i = new Intent(this,connectionTest.class);
			startActivity(i);
        }
        
        noteText = (TextView)findViewById(R.id.note);
        nameInput = (EditText) findViewById(R.id.ser_name);
		contactInput = (EditText) findViewById(R.id.ser_contact);
		citySpinner = (Spinner) findViewById(R.id.ser_city);
		modelSpinner = (Spinner) findViewById(R.id.ser_model);
		regNoInput = (EditText) findViewById(R.id.ser_regs);
		preferredDateText = (TextView) findViewById(R.id.pdate);
		callButton = (TextView) findViewById(R.id.buttonCall);
		secondCallButton = (TextView)findViewById(R.id.buttonCall1);
		saveButton = (Button) findViewById(R.id.ser_save);
		changeDateButton  = (Button) findViewById(R.id.btnchange);
		exchangeCheckBox = (CheckBox) findViewById(R.id.chB1);
		
		// Prefill the stored user data
		nameInput.setText(appData.getName());
		contactInput.setText(appData.getContact());
		String myString = appData.getModel(); //the value you want the position for

		// Assumes the spinner's adapter is an ArrayAdapter, such as one built from a layout
		// entries list. getPosition compares with equals and returns -1 when the stored model is
		// not among the items.
		ArrayAdapter myAdap = (ArrayAdapter) modelSpinner.getAdapter(); //cast to an ArrayAdapter

		int spinnerPosition = myAdap.getPosition(myString);

		//set the default according to value
		modelSpinner.setSelection(spinnerPosition);
		
		regNoInput.setText(appData.getRegistration());
		// Position 0 for Ahmedabad, matched without case. Every other stored city falls to
		// position 1.
		if(appData.getCity().equalsIgnoreCase("Ahmedabad"))
		{
			citySpinner.setSelection(0);
		}
		else
		{
			citySpinner.setSelection(1);
		}
		// Read now so city has a value even if the spinner is never touched.
		city = (String)citySpinner.getSelectedItem();
		 // get the current date
		final Calendar c = Calendar.getInstance();
	    // Calendar months start at 0, so every display and post of the month adds 1. For example,
	    // month 2 is written as 3.
	    year = c.get(Calendar.YEAR);
	    month = c.get(Calendar.MONTH);
	    day = c.get(Calendar.DAY_OF_MONTH);
	   
		noteText.setText("Note: Submitting this information ,"+"will charge you for one regular sms."+"If you want to avoid this,"+"you can call our representative at ");
		callButton.setText(appData.getContact_insurance()+"(Ahmedabad),");
		secondCallButton.setText(appData.getContact_insurance1()+"(Mehsana)");
				
		/*
		 * listener set for the call button to make call to the representative
		 */
		
		callButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View view)
        	{
        		// create intent to make call
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				// ACTION_CALL dials straight away and needs the CALL_PHONE permission.
				callIntent.setData(Uri.parse("tel:"+appData.getContact_insurance()));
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
		
		secondCallButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View view)
        	{
        		// create intent to make call
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"+appData.getContact_insurance1()));
				startActivity(callIntent);
        	}
        });
		// default preferred date is current date
 		preferredDate = new StringBuilder().append(day).append("/").append(month + 1).append("/")
				.append(year).append(" ");
		// Until the user picks a date, today is used. The date text ends with a space, which is
		// also posted as pdate and put into the SMS.
		preferredDateText.setText("Preffered Date : " + preferredDate);
		
		changeDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
		 	public void onClick(View v) 
		 	{
		 		// show the date picker dialog
		 		showDialog(DATE_DIALOG_ID);
		 	}
		});
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// starting background task to submit the insurance request
				new InsuranceAction().execute();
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
		boolean processed = false;

		if (item.getItemId() == R.id.exit) {
			// Ends the whole app process, not only this screen.
			android.os.Process.killProcess(android.os.Process.myPid());
			processed = true;
		}
		return processed;
	}
	
	// Creates the date picker dialog, initialised with the currently
	// selected year, month and day.
	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this only the first time for an id and reuses the dialog afterwards. So
		// year, month and day only seed the first showing, and later showings keep the dialog's
		// own last choice.
		switch (id) {
		case DATE_DIALOG_ID:
		// set date picker as current date
		return new DatePickerDialog(this, datePickerListener, year, month, day);
		
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener 
                = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, the method is invoked and selected date's values are available here
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// Stored so the posted request and the SMS use the picked date.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// building the preferred date in simple date format
			preferredDate = new StringBuilder().append(day).append("/").append(month + 1).append("/")
					.append(year).append(" ");
			
			// set selected date into textview
			preferredDateText.setText("Preffered Date :" 
					+ preferredDate);

		}
	};
	
	/**
	 * Hands its results to onPostExecute through json and details. json stays null when a required
	 * field is empty.
	 */
	class InsuranceAction extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(InsuranceActivity.this);
			pDialog.setMessage("Processing...");
			// Not cancelable, so the user cannot dismiss it while the request runs.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Posting the insurance request and building the SMS text
		 * */
		@Override
		protected String doInBackground(String... args) {

			String reg_url = getResources().getString(R.string.ins_url);
			String check;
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
			param.add(new BasicNameValuePair("name", nameInput.getText().toString()));
			param.add(new BasicNameValuePair("cont", contactInput.getText().toString()));
			param.add(new BasicNameValuePair("city", city));
			param.add(new BasicNameValuePair("model", (String) modelSpinner
					.getSelectedItem()));
			param.add(new BasicNameValuePair("regno", regNoInput.getText().toString()));
			
			// Always has a value, because preferredDate is built in onCreate.
			param.add(new BasicNameValuePair("pdate", preferredDate.toString()));
			param.add(new BasicNameValuePair("check", check));
			// final register id
			param.add(new BasicNameValuePair("regid", appData.getRegid()));
			// final dealer id
			param.add(new BasicNameValuePair("dealerid", getResources().getString(R.string.dealerid)));
			
			// choosing proper email id for the inquiry sent
			if(city.equalsIgnoreCase("Ahmedabad"))
			{
				param.add(new BasicNameValuePair("send_email", appData.getEmail_insurance()));
			}
			else
			{
				param.add(new BasicNameValuePair("send_email", appData.getEmail_insurance1()));
			}
			
			// sending json data if entries entered correctly
			if (nameInput.getText().length() > 0
				&& contactInput.getText().length() > 0
				&& city.length() > 0
				&& ((String) modelSpinner.getSelectedItem()).length() > 0
				&& regNoInput.getText().length() > 0
				)
			{
				json = jParser.makeHttpRequest(reg_url, param);
				Log.i("JSON", json.toString());
				
				// Here the check box answers the pick up and drop off line.
				details = "ST05\n"+"Name: "+nameInput.getText().toString()+"\nContact: "+contactInput.getText().toString()
							+"\nCity: "+city+"\nModel: "+modelSpinner.getSelectedItem()+
							"\nReg No.: "+regNoInput.getText().toString()+"\nPref. Date: "+preferredDate.toString()+
								"\nNeed pick up & drop off ?: "+check;
				
				// keep the sms within 160 characters by truncating the trailing part
				if(details.length() >= 160)
				{
					String fr = "ST05\n" + "Name: " + nameInput.getText().toString() + "\nContact: "
							+ contactInput.getText().toString() + "\nCity: " + city + "\nModel: "
							+ modelSpinner.getSelectedItem()
							+ "\nReg No.: " + regNoInput.getText().toString();
					
					int l1 = fr.length();
					// For example, a 120 character fr gives l2 = 33 and a text of 120 + 1 + 33 + 3
					// = 157 characters. When fr alone reaches 153, l2 is zero or less and nothing
					// of re is kept.
					int l2 = 160-l1-7;
					
					String re = "Pref. Date: " + preferredDate.toString() + "\nNeed pick up & drop off ?: "
							+ check;

					StringBuilder sb1 = new StringBuilder();

					// The clamp keeps charAt inside re.
					if(l2 > re.length())
					{
						l2 = re.length();
					}
					
					for (int i = 0; i < l2; i++) 
					{
						
						char c = re.charAt(i);
						sb1.append(c);
					}
					sb1.append("|||");
					
					details = fr + "\n" + sb1.toString();
											
				}
			}
			else {
				// Tells onPostExecute to show the required-fields message.
				json = null;
			}

			return null;
		}

		private void sendSMS(String phoneNumber, String message)
	    {        
	        String SENT = "SMS_SENT";
	        
	        // The SMS_SENT broadcast reports the send result. No delivery report is requested.
	        PendingIntent sentPI = PendingIntent.getBroadcast(InsuranceActivity.this, 0,
	            new Intent(SENT), 0);
	         
	        SmsManager sms = SmsManager.getDefault();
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
			
			// A missing message or success key, or a non-numeric success, ends in the empty catch.
			// No SMS is sent and the form stays open.
			try {
				if(json!=null)
				{
					// The server message is shown whatever the success value.
					Toast.makeText(InsuranceActivity.this, json.getString("message"), Toast.LENGTH_LONG).show();
					
					// It will return 1 if the request was added successfully
					// checking for the response
					int success = Integer.parseInt(json.getString("success"));
					// The SMS goes only after the server accepts the request, to the number the
					// matching call button dials.
					if (success == 1) 
					{
						if(city.equalsIgnoreCase("Ahmedabad"))
						{
							sendSMS(appData.getContact_insurance(), details);
						}
						else
						{
							sendSMS(appData.getContact_insurance1(), details);
						}
						// successful proceed to the HOMEACTIVITY
				        Intent i = new Intent(InsuranceActivity.this, HomeActivity.class);
				        // Closing all the Activities
				        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        // With CLEAR_TOP, an existing HomeActivity on the back stack finishes
				        // everything above it, this form included.
				        startActivity(i);
					}
				}
				else
				{
					Toast.makeText(InsuranceActivity.this, "Please enter all required fields.", Toast.LENGTH_LONG).show();
				}
		
			} catch (Exception e) {

			}
		}

	}
}
