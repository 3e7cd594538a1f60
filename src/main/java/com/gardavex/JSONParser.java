/*
 * makeHttpRequest form-encodes the pairs, POSTs them and parses the whole reply as a JSONObject,
 * while performGet returns the raw reply text. Both read the body through read, which also
 * disconnects.
 */
package com.gardavex;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Talks to the dealer's server: a form-encoded POST that answers a JSON object, or a plain GET.
 * A failed request or an unreadable reply is logged and comes back as an empty JSONObject, so the
 * callers' own handling takes over.
 */
public class JSONParser {
	private static final String TAG = "JSONParser";

	public JSONObject makeHttpRequest(String url, List<NameValuePair> params) {
		try {
			StringBuilder body = new StringBuilder();
			// Pairs are joined in list order as name=value separated by '&'. An empty list posts
			// an empty body and a null value is sent as an empty string; for example the name
			// "Ravi Shah" becomes name=Ravi+Shah.
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				String value = pair.getValue() == null ? "" : pair.getValue();
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			// Output must be enabled before getOutputStream is called.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return new JSONObject(read(conn));
		} catch (Exception e) {
			Log.e(TAG, "Request to " + url + " failed: " + e);
			return new JSONObject();
		}
	}

	public String performGet(String url) {
		try {
			// No request method is set, so this goes out as GET; any failure returns the text
			// "{}".
			return read((HttpURLConnection) new URL(url).openConnection());
		} catch (Exception e) {
			Log.e(TAG, "Request to " + url + " failed: " + e);
			return new JSONObject().toString();
		}
	}

	private String read(HttpURLConnection conn) throws Exception {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Bytes are collected first and decoded only at the end, so a UTF-8 character split across
		// two 4096-byte reads stays whole.
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		conn.disconnect();
		return bytes.toString("UTF-8");
	}
}
