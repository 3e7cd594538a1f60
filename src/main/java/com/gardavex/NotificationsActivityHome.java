/*
 * Fetches the offers JSON, builds a Notification for each entry of its products array and lists
 * each one's message and date; tapping an entry opens DetailedNotificationActivity with its
 * description. onCreate prepares the fields through initialization and starts
 * RetrieveNotifications only when a connection is reported. The task writes mNotifications and
 * length in the background, and its UI step and NotificationAdapter read them afterwards. The
 * loading dialog here cannot be cancelled, and back leads to HomeActivity rather than ending the
 * process.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.models.Notification;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationsActivityHome extends Activity implements
		AdapterView.OnItemClickListener {
	private static final String TAG = "NotificationActivityHome";
	private static final String TAG_PRODUCTS = "products", TAG_ID = "ID",
			TAG_MESSAGE = "message", TAG_DESC = "desc",
			TAG_OFFER_DATE = "offerdate";

	private JSONParser mJsonParser;
	private ConnectionDetector mCD;
	private Context mContext;
	private Notification mNotificationObject;
	private ArrayList<Notification> mNotifications;
	private ListView lvNotifications;
	private NotificationAdapter mAdapter;
	/**
	 * Entry count of the products array; it remains 0 when fetching or top-level parsing fails,
	 * and that case shows the no-offers message.
	 */
	private int length;
	private TextView tvn;
	String descri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifications);

		// Has to run before the task is built, since the task's initializers use mContext and its
		// background step uses mJsonParser.
		initialization();
		tvn = (TextView) findViewById(R.id.tvn);
		if (mCD.isConnectingToInternet())
			new RetrieveNotifications().execute();
		else
			Toast.makeText(mContext, "Internet connection is required !!",
					Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP, so if HomeActivity is already on
			// the stack, the activities above it, this one included, are removed. super.onKeyDown
			// still runs afterwards.
			Intent i = new Intent(this, HomeActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);

		}

		return super.onKeyDown(keyCode, event);
	}

	private void initialization() {
		mContext = this;
		mJsonParser = new JSONParser();
		mCD = new ConnectionDetector(mContext);
		lvNotifications = (ListView) findViewById(R.id.lvNotifications);
		lvNotifications.setOnItemClickListener(this);
	}

	private class RetrieveNotifications extends
			AsyncTask<Void, Void, Void> {

		/**
		 * Initializers run when the task is constructed on the UI thread, which creates the dialog
		 * and reads the URL resource there.
		 */
		private ProgressDialog mLoading = new ProgressDialog(mContext);
		private JSONObject mRoot = new JSONObject();
		private JSONArray mProducts = new JSONArray();
		private JSONObject mItem = new JSONObject();
		private String mUrl = mContext.getString(R.string.url_notifications);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoading.setMessage("\tLoading...");
			mLoading.setCancelable(false);
			mLoading.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// A failure anywhere, such as one item lacking a key, is logged and ends the loop
				// early. Entries added so far remain, while length still holds the full array
				// size.
				mRoot = new JSONObject(mJsonParser.performGet(mUrl));
				mProducts = mRoot.getJSONArray(TAG_PRODUCTS);
				length = mProducts.length();
				// Created only once the array has been read, so a failed request leaves the list
				// null.
				mNotifications = new ArrayList<Notification>();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						mItem = mProducts.getJSONObject(i);
						mNotificationObject = new Notification();
						mNotificationObject.setMessage(mItem
								.getString(TAG_MESSAGE));
						mNotificationObject.setID(mItem.getString(TAG_ID));
						mNotificationObject.setDesc(mItem.getString(TAG_DESC));
						mNotificationObject.setOfferdate(mItem
								.getString(TAG_OFFER_DATE));

						mNotifications.add(mNotificationObject);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mLoading.dismiss();
			// No entries shows the empty-state text, yet the adapter is still attached and just
			// lists nothing.
			if (length == 0) {
				tvn.setText("Currently there are no offers submitted from the Dealer yet. Thank you");
			}
			mAdapter = new NotificationAdapter(mContext);
			lvNotifications.setAdapter(mAdapter);
		}
	}

	private class NotificationAdapter extends BaseAdapter {
		private Context mCtx;
		private Intent i;

		public NotificationAdapter(Context context) {
			mCtx = context;
		}

		@Override
		public int getCount() {
			// the list is missing when loading failed
			return mNotifications == null ? 0 : mNotifications.size();
		}

		@Override
		public Object getItem(int position) {
			return mNotifications.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are unused, because clicks resolve the item by position.
			return 0;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			viewHolder mHolder;
			// Inflates a row only when none is recycled; the tagged holder keeps both text views,
			// so recycled rows need no new lookups.
			if (row == null) {
				mHolder = new viewHolder();
				row = LayoutInflater.from(mCtx).inflate(R.layout.custom_list,
						null);
				mHolder.message = (TextView) row.findViewById(R.id.offer_msg);
				mHolder.offerdate = (TextView) row
						.findViewById(R.id.offer_date);
				row.setTag(mHolder);
			} else
				mHolder = (viewHolder) row.getTag();

			mHolder.message.setText(mNotifications.get(position).getMessage());
			mHolder.offerdate.setText(mNotifications.get(position)
					.getOfferdate());
			return row;
		}

		private class viewHolder {
			private TextView message, offerdate;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		Notification mSelected = (Notification) parent.getAdapter().getItem(
				position);
		Intent i = new Intent(mContext, DetailedNotificationActivity.class);
		// A blank description is swapped for a fixed sentence, so the detail screen always
		// receives text under the key message.
		if (mSelected.getDesc().equals("")) {
			descri = "No Description available for this offer.";
		} else
			descri = mSelected.getDesc();

		i.putExtra("message", descri);
		startActivity(i);
	}
}
