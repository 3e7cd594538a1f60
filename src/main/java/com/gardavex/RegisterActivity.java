/*
 * Collects a user's registration details and sends them with the device's push id to a server.
 * When the server reply is complete, it copies the returned dealer contact list into the
 * application object and may then open the home screen. onCreate wires the views, the yes/no radio
 * group that shows or hides the vehicle fields, and the terms dialog, then starts push
 * registration through GCMRegistrar and a broadcast receiver. A click on the register button runs
 * RegisterAction, whose background step validates and posts the form and whose result step chooses
 * a toast or navigation from the json, appData and terms fields it left behind. onDestroy
 * unregisters the receiver, and the back key and exit menu both end the whole process.
 */
package com.gardavex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener
{
	EditText nameField,contactField,emailField,regNoField;
	TextView termsText;
	/**
	 * "Yes" or "No" from the terms check box, set on each submit; onPostExecute reads it to choose
	 * which missing-fields message to show.
	 */
	String terms;
	Button registerButton;
	CheckBox termsCheckBox;
	Spinner citySpinner,modelSpinner;
	RadioGroup radioGroup;
	RadioButton selectedRadio;
	/**
	 * Static, so the value outlives this instance; it stays null when initGCM finds no connection,
	 * and the form sends whatever it holds at submit time.
	 */
	public static String gcm_regid;
	LinearLayout registrationLayout;
	/**
	 * Vehicle model and registration number sent with the form; both become "" once the no button
	 * is picked.
	 */
	String modelNo,regNo;
	/**
	 * Server reply written by the background step and read by onPostExecute; null there means the
	 * form failed validation.
	 */
	JSONObject json;
	/**
	 * "YES" or "NO", sent as quest; it also decides whether doInBackground rereads the vehicle
	 * fields.
	 */
	String text="";
	JSONParser jParser = new JSONParser();
	// Alert Dialog Manager
	AlertDialogManager alert = new AlertDialogManager();
	ConnectionDetector connectionDetector;
	ProgressDialog pDialog; 
	/**
	 * Application object cast to getData; set to null after an incomplete reply so onPostExecute
	 * can tell that case apart.
	 */
	getData appData; 

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Must come before setContentView, since the platform throws if a window feature is
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_screen);

		termsText=(TextView)findViewById(R.id.t);
		nameField=(EditText)findViewById(R.id.name);
		contactField=(EditText)findViewById(R.id.contact);
		emailField=(EditText)findViewById(R.id.email);
		citySpinner=(Spinner)findViewById(R.id.city);
		regNoField=(EditText)findViewById(R.id.reg_no);
		modelSpinner=(Spinner)findViewById(R.id.ser_model);
		radioGroup=(RadioGroup)findViewById(R.id.group1);
		registerButton=(Button)findViewById(R.id.register);
		termsCheckBox=(CheckBox)findViewById(R.id.terms);
		registrationLayout=(LinearLayout)findViewById(R.id.l1);

		// The activity is its own click listener; onClick filters for this button.
		registerButton.setOnClickListener(this);

		// selectedRadio is fixed to whichever button the layout checks at creation and is never
		// updated. text starts as "YES" whatever that button is.
		int selectid = radioGroup.getCheckedRadioButtonId();
		selectedRadio = (RadioButton)findViewById(selectid);
		text = "YES";

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				// Because selectedRadio's id never changes, if the initially checked button is no,
				// this branch runs on every change whichever button was picked.
				if(checkedId==R.id.no||selectedRadio.getId()==R.id.no)
				{
					registrationLayout.setVisibility(View.GONE);
					modelNo ="";
					regNo="";
					text = "NO";	
				}
				else if(checkedId==R.id.yes||selectedRadio.getId()==R.id.yes)
				{
					registrationLayout.setVisibility(View.VISIBLE);
					modelNo = (String) modelSpinner.getSelectedItem();
					regNo = regNoField.getText().toString();
					text = "YES";
				}
				else
				{
					// Reached only if neither the checked id nor selectedRadio's id matches yes or
					// no.
					Log.i("Else", "ELSE");	
				}
			}
		});



		// OR-ing in the underline flag keeps the text's other paint flags.
		termsText.setPaintFlags(termsText.getPaintFlags() |Paint.UNDERLINE_TEXT_FLAG);             
		termsText.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				
				AlertDialog.Builder dia = new AlertDialog.Builder(RegisterActivity.this);
				dia.setMessage("Using this application and submitting each forms may charge you for regular SMS charges and your regular GPRS charges. \n Your personal information may be used by dealers followed by company's privacy policy.");
				dia.setTitle("Terms & Conditions");
				dia.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only closes the dialog; accepting the terms is recorded solely by the
						// check box.
						dialog.cancel();
					}

				});

				AlertDialog alertDialog = dia.create();

				// show alert
				alertDialog.show();	
			}
		});
		// Push setup follows view setup; with no connection it shows only an alert and registers
		// no receiver.
		initGCM();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash_menu, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean status=false;
		if (item.getItemId()==R.id.exit)
		{
			// Sending the task back and then killing the process ends the whole app instead of
			// finishing only this screen; returning true marks the item handled.
			moveTaskToBack(true);
			android.os.Process.killProcess(android.os.Process.myPid());
			status = true;
		}
		return status;
	}
	private void initGCM()
	{
		connectionDetector = new ConnectionDetector(getApplicationContext());
		// Check if Internet present
		if (!connectionDetector.isConnectingToInternet())
		{
			// Internet Connection is not present
			alert.showAlertDialog(RegisterActivity.this, "Internet Connection Error",
					"Please connect to an active Internet connection", false);
		}
		else
		{
			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkDevice(this);

			// Make sure the manifest was properly set.
			GCMRegistrar.checkManifest(this);

			// The receiver listens for the action string shown; onDestroy must undo this
			// registration.
			registerReceiver(mHandleMessageReceiver, new IntentFilter(
					"com.example.pushnotifications.DISPLAY_MESSAGE"));

			// Get GCM regID
			gcm_regid = GCMRegistrar.getRegistrationId(this);

			// Check if regID already presents
			if (gcm_regid.equals(""))
			{
				// Register with GCM
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			}
			else
			{
				// Device is already registered on GCM Server
				if (GCMRegistrar.isRegisteredOnServer(this))
				{
					// Skips registration.
					Toast.makeText(getApplicationContext(),
							"Already registered with GCM", Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}
	@Override
	public void onClick(View v) 
	{

		// Each click starts a new task; the non-cancelable progress dialog from onPreExecute
		// blocks further clicks until onPostExecute dismisses it.
		if(v==registerButton)
		{
			new RegisterAction().execute();

		}
	}    

	/**
	 * Results travel through the activity's json, appData and terms fields, not the return value,
	 * which is always null.
	 */
	class RegisterAction extends AsyncTask<String, String, String> 
	{

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(RegisterActivity.this);
			pDialog.setMessage("Processing...");
			pDialog.setCancelable(false);
			pDialog.setIndeterminate(false);
			pDialog.show();

		}

		@Override
		protected String doInBackground(String... args) 
		{
			// getting registration URL from resources
			String url = getResources().getString(R.string.register_url);
			Log.i("TEXT :", text);
			// Rereads the vehicle fields so edits made after the last radio change are sent.
			if(text.equals("YES"))
			{
				modelNo = (String) modelSpinner.getSelectedItem();
				regNo = regNoField.getText().toString();
			}

			// ANDROID_ID is sent to the server as the device parameter.
			String devID = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// for CheckBox
			if(termsCheckBox.isChecked())
			{
				terms = "Yes";
			}
			else 
			{
				terms = "No";
			}

			// The list is built on every submit but posted only when the check below passes.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("name",nameField.getText().toString()));
			params.add(new BasicNameValuePair("contact", contactField.getText().toString()));
			params.add(new BasicNameValuePair("email", emailField.getText().toString()));
			params.add(new BasicNameValuePair("city", (String) citySpinner.getSelectedItem()));
			params.add(new BasicNameValuePair("quest", text));
			params.add(new BasicNameValuePair("model_no", modelNo));
			params.add(new BasicNameValuePair("reg_no", regNo));
			params.add(new BasicNameValuePair("device", devID));
			params.add(new BasicNameValuePair("terms", terms));
			params.add(new BasicNameValuePair("gcm_regid",gcm_regid));
			params.add(new BasicNameValuePair("dealerid", getResources().getString(R.string.dealerid)));

			// Example: name, contact, email and city all filled but the box unchecked gives terms
			// "No", so json becomes null and onPostExecute shows the terms message.
			if(nameField.getText().length()>0&&contactField.getText().length()>0&&emailField.getText().length()>0&&((String) citySpinner.getSelectedItem()).length()>0&&!terms.equals("No"))
			{
				// Besides the contact keys read below, onPostExecute later reads message, success
				// and regid from this reply.
				json = jParser.makeHttpRequest(url, params);
				Log.i("TAG :", json.toString());
				try
				{
					// Each getString throws JSONException if its key is missing, so one absent key
					// ends the block before any appData setter runs.
					String maincontact = json.getString("maincontact");
					String contact_service = json.getString("contservice");
					String email_service = json.getString("emservice");
					String contact_sales = json.getString("contsales");
					String email_sales = json.getString("emsales");
					String contact_truevalue = json.getString("contval");
					String email_truevalue = json.getString("emval");
					String contact_insurance = json.getString("continsurance");
					String email_insurance = json.getString("eminsurance");
					String contact_breakdown = json.getString("contbreak");
					String email_breakdown = json.getString("embreak");
					String contact_mds= json.getString("contmds");
					String email_mds = json.getString("emmds");

					String contact_service1 = json.getString("contservice1");
					String email_service1 = json.getString("emservice1");
					String contact_sales1 = json.getString("contsales1");
					String email_sales1 = json.getString("emsales1");
					String contact_truevalue1 = json.getString("contval1");
					String email_truevalue1 = json.getString("emval1");
					String contact_insurance1 = json.getString("continsurance1");
					String email_insurance1 = json.getString("eminsurance1");
					String contact_breakdown1 = json.getString("contbreak1");
					String email_breakdown1 = json.getString("embreak1");
					String contact_mds1= json.getString("contmds1");
					String email_mds1 = json.getString("emmds1");


					// The cast sits inside the try, so if the application object is not a getData
					// it is handled like an incomplete reply.
					appData=(getData)getApplicationContext();
					appData.setName(nameField.getText().toString());
					appData.setContact(contactField.getText().toString());
					appData.setEmail(emailField.getText().toString());
					appData.setCity((String) citySpinner.getSelectedItem());
					appData.setModel(modelNo);
					appData.setRegistration(regNo);

					// Two contact sets, plain and suffixed with 1, are stored in the same field
					// order.
					appData.setCont(maincontact);
					appData.setContact_service(contact_service);
					appData.setEmail_service(email_service);
					appData.setContact_sales(contact_sales);
					appData.setEmail_sales(email_sales);
					appData.setContact_truval(contact_truevalue);
					appData.setEmail_truval(email_truevalue);
					appData.setContact_insurance(contact_insurance);
					appData.setEmail_insurance(email_insurance);
					appData.setContact_breakdown(contact_breakdown);
					appData.setEmail_brekadown(email_breakdown);
					appData.setContact_mds(contact_mds);
					appData.setEmail_mds(email_mds);

					appData.setContact_service1(contact_service1);
					appData.setEmail_service1(email_service1);
					appData.setContact_sales1(contact_sales1);
					appData.setEmail_sales1(email_sales1);
					appData.setContact_truval1(contact_truevalue1);
					appData.setEmail_truval1(email_truevalue1);
					appData.setContact_insurance1(contact_insurance1);
					appData.setEmail_insurance1(email_insurance1);
					appData.setContact_breakdown1(contact_breakdown1);
					appData.setEmail_brekadown1(email_breakdown1);
					appData.setContact_mds1(contact_mds1);
					appData.setEmail_mds1(email_mds1);
				}
				catch(Exception e)
				{
					// An incomplete reply stores nothing and leaves appData null, so onPostExecute
					// reports the failure instead of taking it as a registration.
					Log.e("Register", "Incomplete reply: " + e);
					appData = null;
				}
			}
			else
			{
				// Clearing json makes onPostExecute show a validation message even if an earlier
				// submit left a reply behind.
				json = null;
			}
			
			return null;
		}

		/**
		 * After completing background task
		 * **/
		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);

			// Dismissed first so every branch below leaves the screen usable.
			pDialog.dismiss();
			// This test must come before the plain json!=null branch, which dereferences appData.
			if(json!=null&&appData==null)
			{
				Toast.makeText(RegisterActivity.this,"Registration failed. Please try again.",Toast.LENGTH_LONG).show();
			}
			else if(json!=null)
			{
				try 
				{
					// Stored before success is checked, so regid is kept even when success is not
					// 1; a missing regid or message key jumps to the catch with no toast.
					appData.setRegid(json.getString("regid"));
					Toast.makeText(RegisterActivity.this,json.getString("message")+"\n It will take some seconds to reflect it in our database.",Toast.LENGTH_LONG).show();

					// Only the value 1 opens the home screen; any other number leaves the user on
					// this form after the message.
					int x = Integer.parseInt(json.getString("success"));
					if(x==1)
					{
						Intent i = new Intent(RegisterActivity.this, HomeActivity.class);
						i.putExtra("name", nameField.getText().toString());
						// If a home screen is already in this task, the activities above it are
						// closed instead of a second copy being stacked.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
			else if(json==null&&terms.equals("No"))
			{
				Toast.makeText(RegisterActivity.this,"Please enter all required fields. And accept Terms and Conditions.",Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(RegisterActivity.this,"Please enter all required fields.",Toast.LENGTH_LONG).show();
			}
			
		}
	}

	/**
	 * Receiving push messages
	 * */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Expects a message extra; the wake lock is held only while the toast is queued.
			String newMessage = intent.getExtras().getString("message");
			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());

			Toast.makeText(getApplicationContext(), "New Message: " + newMessage, Toast.LENGTH_LONG).show();

			// Releasing wake lock
			WakeLocker.release();
		}
	};

	@Override
	protected void onDestroy()
	{
		// unregisterReceiver throws when initGCM registered nothing for lack of a connection; the
		// catch logs it and still reaches super.onDestroy, though GCMRegistrar.onDestroy is then
		// skipped.
		try
		{
			// Unregister Broadcast Receiver
			unregisterReceiver(mHandleMessageReceiver);

			//Clear internal resources.
			GCMRegistrar.onDestroy(this);

		}
		catch (Exception e)
		{
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean status=false;
		// Back is handled like the exit menu item: the process is killed rather than returning to
		// a previous screen.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			moveTaskToBack(true);
			android.os.Process.killProcess(android.os.Process.myPid());
			status=true;
		}
		else
		{
			// Other keys keep the default handling.
			status = super.onKeyDown(keyCode, event);
		}
		return status;
	}
}
