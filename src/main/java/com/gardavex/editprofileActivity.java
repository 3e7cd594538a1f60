/*
 * Edits the user's stored profile: onCreate fills the form from the application object cast to
 * getData, and a yes/no radio group shows or hides the model and registration section and sets the
 * flag that is sent as "quest". Tapping register runs editAction, which checks the required
 * fields, posts the form to the edit URL and keeps the reply in the shared json field.
 * onPostExecute reads that reply, shows its message and, on success, copies the values the server
 * returns back into the application object before returning to HomeActivity.
 */
package com.gardavex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class editprofileActivity extends Activity {
	Button registerButton;
	CheckBox termsCheckBox;
	EditText nameField, contactField, emailField,regNoField;
	RadioButton selectedRadio;
	RadioGroup radioGroup;
	Spinner citySpinner, modelSpinner;
	ProgressDialog pDialog;
	TextView titleText;
	String modelNo, regNo;
	LinearLayout registrationLayout;
	JSONObject json;
	getData appData;
	JSONParser jParser = new JSONParser();
	/**
	 * Holds "YES" or "NO" and is sent as the quest parameter; on "YES" the model and registration
	 * are read from the form at submit time, while on "NO" they stay as the empty strings the
	 * listener set.
	 */
	String text = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_profile_screen);

		titleText = (TextView) findViewById(R.id.t);
		nameField = (EditText) findViewById(R.id.name);
		contactField = (EditText) findViewById(R.id.contact);
		emailField = (EditText) findViewById(R.id.email);
		citySpinner = (Spinner) findViewById(R.id.city);
		modelSpinner = (Spinner) findViewById(R.id.model_no);
		regNoField = (EditText) findViewById(R.id.reg_no);
		radioGroup = (RadioGroup) findViewById(R.id.group1);
		registerButton = (Button) findViewById(R.id.register);
		termsCheckBox = (CheckBox) findViewById(R.id.terms);
		registrationLayout = (LinearLayout) findViewById(R.id.l1);
		appData = (getData) getApplicationContext();
		text = "YES";

		nameField.setText(appData.getName());
		contactField.setText(appData.getContact());
		emailField.setText(appData.getEmail());
		// The city spinner is set by position: index 0 for "Ahmedabad" in any letter case and
		// index 1 for any other stored city, so the spinner's item order must match these indexes.
		if (appData.getCity().equalsIgnoreCase("Ahmedabad"))
			citySpinner.setSelection(0);
		else
			citySpinner.setSelection(1);
		String myString = appData.getModel();
		ArrayAdapter myAdap = (ArrayAdapter) modelSpinner.getAdapter();
		// ArrayAdapter.getPosition returns -1 when the stored model is not one of the spinner's
		// items.
		int spinnerPosition = myAdap.getPosition(myString);
		modelSpinner.setSelection(spinnerPosition);
		regNoField.setText(appData.getRegistration());
		int selectedID;
		// The "no" button is picked only when both model and registration are empty; a non-empty
		// value in either one opens the screen on "yes" with the section shown.
		if (appData.getModel().equalsIgnoreCase("")
				&& appData.getRegistration().equalsIgnoreCase("")) {
			selectedID = R.id.no;
			registrationLayout.setVisibility(View.GONE);
		} else {
			selectedID = R.id.yes;
			registrationLayout.setVisibility(View.VISIBLE);
		}
		selectedRadio = (RadioButton) findViewById(selectedID);

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					// Choosing "no" clears modelNo and regNo, so the request sends empty strings
					// for them. The values taken on "yes" are only a snapshot and are read again
					// in doInBackground.
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.no) {
							registrationLayout.setVisibility(View.GONE);
							modelNo = "";
							regNo = "";
							text = "NO";
						} else if (checkedId == R.id.yes) {
							registrationLayout.setVisibility(View.VISIBLE);
							modelNo = (String) modelSpinner.getSelectedItem();
							regNo = regNoField.getText().toString();
							text = "YES";
						} else {
							Log.i("Else", "ELSE");
						}
					}
				});
		// This runs after the listener is attached, so opening on "no" sets text, modelNo and
		// regNo as choosing "no" does.
		selectedRadio.setChecked(true);
		// Each tap creates a new editAction, because an AsyncTask instance can be executed only
		// once.
		registerButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				new editAction().execute();
			}
		});

	}
	/**
	 * onPreExecute shows the progress dialog, doInBackground fills json or sets it to null, and
	 * onPostExecute dismisses the dialog and acts on json, so json carries the result between the
	 * steps.
	 */
	class editAction extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(editprofileActivity.this);
			pDialog.setMessage("Processing...");
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... parms) {
			String url = getResources().getString(R.string.edit_url);
			// The device's ANDROID_ID is sent as the "device" parameter.
			String devID = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			Log.i("TEXT :", text);
				// The form is read again here because the user may have changed the model or
				// registration after choosing "yes".
				if (text.equals("YES")) {
					modelNo = (String) modelSpinner.getSelectedItem();
					regNo = regNoField.getText().toString();
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("name", nameField.getText()
						.toString()));
				params.add(new BasicNameValuePair("contact", contactField
						.getText().toString()));
				params.add(new BasicNameValuePair("email", emailField.getText()
						.toString()));
				params.add(new BasicNameValuePair("city", (String) citySpinner
						.getSelectedItem()));
				params.add(new BasicNameValuePair("quest", text));
				params.add(new BasicNameValuePair("model_no", modelNo));
				params.add(new BasicNameValuePair("reg_no", regNo));
				params.add(new BasicNameValuePair("device", devID));
				params.add(new BasicNameValuePair("dealerid", getResources().getString(R.string.dealerid)));

				// The request is made only when name, contact, email and, for a car owner, the
				// model are non-empty. Otherwise json is set to null, which onPostExecute reports
				// as missing fields.
				if (nameField.getText().length() > 0
						&& contactField.getText().length() > 0
						&& emailField.getText().length() > 0
						&& (text.equals("NO") || ((String) modelSpinner.getSelectedItem()).length() > 0)) {

					json = jParser
							.makeHttpRequest(url,
									params);
					Log.i("TAG :", json.toString());
				} else {
					json = null;
				}
			return null;
		}

		protected void onPostExecute(String result) {					
			super.onPostExecute(result);
			pDialog.dismiss();
			// A null json here means the field check in doInBackground failed, so the user is told
			// that required fields are missing.
			if (json != null) {
				try {
					String msg = json.getString("message");
					Toast.makeText(editprofileActivity.this, msg + "\n It will take some seconds to reflect it in our database.", Toast.LENGTH_LONG)
							.show();
					// The "success" value comes as a string and is parsed to an int. Only 1 stores
					// the returned profile and leaves the screen; any other value shows the
					// message and keeps the form open.
					int x = Integer.parseInt(json.getString("success"));
					if (x == 1) {
						appData.setName(json.getString("name"));
						appData.setContact(json.getString("contact"));
						appData.setModel(json.getString("model"));
						appData.setRegistration(json
								.getString("registration"));
						appData.setEmail(json.getString("email"));
						appData.setCity(json.getString("city"));
						Intent i = new Intent(editprofileActivity.this,
								HomeActivity.class);
						// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
						// HomeActivity instead of stacking a new one on top of this screen.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(editprofileActivity.this,
						"Please enter all required fields.",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
