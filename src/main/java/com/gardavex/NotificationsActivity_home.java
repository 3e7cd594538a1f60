/*
 * Shows a list of offers fetched as JSON from the URL in the url_notifications string resource.
 * onCreate sets up the views and a connectivity check, then starts RetrieveNotifications. That
 * task shows a progress dialog, parses the "products" array into the shared mNotifications list
 * off the UI thread, then binds NotificationAdapter, which reads that same list. Tapping a row
 * opens DetailedNotificationActivity with the offer's description, and Back returns to
 * HomeActivity.
 */
package com.gardavex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.models.Notification;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationsActivity_home extends Activity implements
AdapterView.OnItemClickListener {

	private ListView lvNotifications;
	/**
	 * Created by the background task and read by the adapter; it stays null if the fetch or parse
	 * fails before the list is created.
	 */
	private ArrayList<Notification> mNotifications;
	private Notification mNotificationObject;
	private Context mContext;
	private JSONParser mJsonParser;
	private ConnectionDetector mCD;
	private NotificationAdapter mAdapter;
	private static final String TAG = "NotificationActivity_home";
	/**
	 * Size of the fetched products array; it stays 0 when loading fails early, and onPostExecute
	 * shows the no-offers text when it is 0.
	 */
	private int length;
	String descri;
	private TextView tvn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifications);
		// Must run before the connectivity check, because it creates mCD.
		initialization();
		tvn = (TextView) findViewById(R.id.tvn);
		if (mCD.isConnectingToInternet()) {
			// Activate async task if internet is available
			new RetrieveNotifications().execute();
		} else {
			// Message displayed if internet is not available
			Toast.makeText(mContext, "Internet connection is required !!",
					Toast.LENGTH_SHORT).show();
		}

		
	}

	/**
	 * Sets up the context, parser, connection detector and list click wiring that the rest of the
	 * activity relies on.
	 */
	private void initialization() {
		mContext = this;
		mJsonParser = new JSONParser();
		mCD = new ConnectionDetector(mContext);
		lvNotifications = (ListView) findViewById(R.id.lvNotifications);

		lvNotifications.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {

		// The item comes from the adapter, so position maps straight into mNotifications.
		Notification mSelected = (Notification) ((Adapter) parent.getAdapter())
				.getItem(position);

		Intent i = new Intent(mContext, DetailedNotificationActivity.class);
		// An empty description is swapped for a fallback sentence, so the detail screen always
		// receives text.
		if (mSelected.getDesc().equals("")) {
			descri = "No Description available for this offer.";
		} else {
			descri = mSelected.getDesc();
		}
		i.putExtra("message", descri);
		startActivity(i);
	}

	/**
	 * onPreExecute shows the dialog, doInBackground fills mNotifications, and onPostExecute binds
	 * the list on the UI thread.
	 */
	private class RetrieveNotifications extends AsyncTask<Void, Void, Void> {

		private ProgressDialog mLoading;
		private JSONObject mRoot;
		private JSONArray mProducts;
		private JSONObject mItem;

		private String mUrl;

		public RetrieveNotifications() {

			mLoading = new ProgressDialog(mContext);
			mRoot = new JSONObject();
			mProducts = new JSONArray();
			mItem = new JSONObject();
			// The URL is read from resources when the task is built, on the UI thread.
			mUrl = mContext
					.getString(R.string.url_notifications);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mLoading.setMessage("	Loading");
			mLoading.setCancelable(true);
			mLoading.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// The response body must be a JSON object whose "products" array holds the offers.
				mRoot = new JSONObject(mJsonParser.performGet(mUrl));
				mProducts = mRoot.getJSONArray("products");
				length = mProducts.length();
				// A fresh list per run replaces any earlier results.
				mNotifications = new ArrayList<Notification>();
				if (length > 0) {

					for (int i = 0; i < length; i++) {
						// Each element needs message, ID, desc and offerdate; getString throws
						// when one is missing, so the catch below ends the loop and keeps the
						// items added before it.
						mItem = mProducts.getJSONObject(i);

						mNotificationObject = new Notification();
						mNotificationObject.setMessage(mItem
								.getString("message"));
						mNotificationObject.setID(mItem.getString("ID"));
						mNotificationObject.setDesc(mItem.getString("desc"));
						mNotificationObject.setOfferdate(mItem.getString("offerdate"));

						mNotifications.add(mNotificationObject);
					}
				}
			} catch (Exception e) {
				// Failures are only logged, so the screen shows whatever was parsed, possibly
				// nothing.
				Log.e(TAG, e.toString());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mLoading.dismiss();
			// With zero offers the text is set, but the adapter is still attached below and gives
			// an empty list.
			if(length==0)
			{
				tvn.setText("Currently there are no offers submitted from the Dealer yet. Thank you");
			}
			// The adapter is built only after loading, so it sees the finished list.
			mAdapter = new NotificationAdapter(mContext);
			lvNotifications.setAdapter(mAdapter);

		}

	}

	/**
	 * Reads the activity's mNotifications directly rather than holding its own copy.
	 */
	private class NotificationAdapter extends BaseAdapter {

		private Context mCtx;
		private Intent i;

		public NotificationAdapter(Context mContext) {
			mCtx = mContext;
		}

		@Override
		public int getCount() {
			// The list is never created when loading failed
			return mNotifications == null ? 0 : mNotifications.size();
		}

		@Override
		public Object getItem(int position) {
			return mNotifications.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private class viewHolder {

			private TextView message;
		
			private TextView offerdate;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder mHolder;

			// Rows are inflated once and then recycled; the holder stored in the tag caches both
			// text views, so reused rows skip findViewById.
			if (convertView == null) {

				mHolder = new viewHolder();

				convertView = LayoutInflater.from(mCtx).inflate(
						R.layout.custom_list, null);

				mHolder.message = (TextView) convertView
						.findViewById(R.id.offer_msg);
			
				mHolder.offerdate=(TextView) convertView
						.findViewById(R.id.offer_date);

				convertView.setTag(mHolder);
			} else {
				mHolder = (viewHolder) convertView.getTag();
			}

			// Only the message and offer date are shown here; the description appears on the
			// detail screen.
			mHolder.message.setText(mNotifications.get(position).getMessage());
			mHolder.offerdate.setText(mNotifications.get(position).getOfferdate());

			return convertView;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // CLEAR_TOP removes activities above an existing HomeActivity. The event still goes to
	    // super, which by default also finishes this activity.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	Intent i = new Intent(this,HomeActivity.class);
	    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(i);
	    }

	    return super.onKeyDown(keyCode, event);
	}

}
