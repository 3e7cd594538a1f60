/*
 * Fetches this device's profile and dealer contact list at startup, then hands control to the next
 * screen. onCreate reads the request URL and the device's ANDROID_ID and starts getinfo. Its
 * background step posts devid and dealerid and keeps the reply in json. On a success value of 1,
 * onPostExecute copies the reply's fields into the shared getData application object and opens
 * HomeActivity; otherwise it opens introdcutionActivity. The many String fields only stage reply
 * values between parsing and storing.
 */
package com.gardavex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	JSONParser jparser = new JSONParser();
	getData appData;
	JSONObject json;
	String url;
	ProgressDialog pDialog;
	String deviceid;
	/**
	 * Staging fields: each stays null unless it is read from the reply, and null is what gets
	 * stored for any field not read.
	 */
	String regid = null,name = null,contact = null,email = null,model = null,registration = null,
			city = null,suces = null,contact_service = null,email_service = null,
			contact_sales = null,email_sales = null,contact_truevalue = null,
			email_truevalue = null,contact_insurance = null,
			email_insurance = null,contact_breakdown = null,
			email_breakdown = null,contact_mds= null,email_mds= null,
			contact_service1 = null,email_service1 = null,
			contact_sales1 = null,email_sales1 = null,contact_truevalue1 = null,
			email_truevalue1 = null,contact_insurance1 = null,
			email_insurance1 = null,contact_breakdown1 = null,
			email_breakdown1 = null,contact_mds1= null,email_mds1= null,
			maincontact = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		url = getResources().getString(R.string.get_url);
		// ANDROID_ID is sent to the server as devid to identify the device.
		deviceid = android.provider.Settings.Secure.getString(
				getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		
		new getinfo().execute();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back moves the task to the background and kills the process, so the app closes
			// outright instead of just finishing this activity.
			this.moveTaskToBack(true);
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	class getinfo extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
		
			List<NameValuePair> parms = new ArrayList<NameValuePair>();
			parms.add(new BasicNameValuePair("devid", deviceid));
			parms.add(new BasicNameValuePair("dealerid",getResources().getString(R.string.dealerid)));
			
			// Runs off the UI thread; json is read only later in onPostExecute, on the UI thread.
			json = jparser.makeHttpRequest(url, parms);

			Log.i("DATA :", json.toString());
			
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// x stays 0 when success is missing or not numeric, which routes to
			// introdcutionActivity.
			int x = 0;
			// sending on sucess

			try {
				suces = json.getString("success");
				x = Integer.parseInt(suces);
			} catch (Exception e) {
			}

			if (x == 1) {
				Intent i1 = new Intent(SplashActivity.this, HomeActivity.class);
				// getString throws on the first missing key, which skips the rest of the block.
				// The remaining fields keep their earlier values, null on the first run, and are
				// still copied below.
				try{
					name = json.getString("name");
					contact = json.getString("contact");
					city = json.getString("city");
					model = json.getString("model");
					registration = json
							.getString("registration");
					email = json.getString("email");
					regid = json.getString("regid");
					maincontact = json.getString("maincontact");
					// Contact
					contact_service = json
							.getString("contservice");
					email_service = json
							.getString("emservice");
					contact_sales = json.getString("contsales");
					email_sales = json.getString("emsales");
					contact_truevalue = json.getString("contval");
					email_truevalue = json.getString("emval");
					contact_insurance = json
							.getString("continsurance");
					email_insurance = json.getString("eminsurance");
					contact_breakdown = json
							.getString("contbreak");
					email_breakdown = json.getString("embreak");
					contact_mds = json.getString("contmds");
					email_mds = json.getString("emmds");

					contact_service1 = json
							.getString("contservice1");
					email_service1 = json
							.getString("emservice1");
					contact_sales1 = json.getString("contsales1");
					email_sales1 = json.getString("emsales1");
					contact_truevalue1 = json.getString("contval1");
					email_truevalue1 = json.getString("emval1");
					contact_insurance1 = json
							.getString("continsurance1");
					email_insurance1 = json.getString("eminsurance1");
					contact_breakdown1 = json
							.getString("contbreak1");
					email_breakdown1 = json.getString("embreak1");
					contact_mds1 = json.getString("contmds1");
					email_mds1 = json.getString("emmds1");

				}catch(Exception e){
					
				}
				// getData is the application object that ServiceActivity also reads these values
				// from.
				appData = ((getData) getApplicationContext());
				// Submit Data
				appData.setName(name);
				appData.setCity(city);
				appData.setContact(contact);
				appData.setModel(model);
				appData.setRegistration(registration);
				appData.setEmail(email);
				appData.setRegid(regid);
				// maincontact is stored through setCont.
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
				
				// Started only after every value is stored, so HomeActivity sees them.
				startActivity(i1);
			} else {
				// Any result other than 1, including a failed parse, leads here.
				Intent i = new Intent(SplashActivity.this,
						introdcutionActivity.class);
				startActivity(i);
			}

			super.onPostExecute(result);
		}

	}

}
