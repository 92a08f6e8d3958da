/*
 * Sends this device's registration id to the server named by the server_url resource as a single
 * form-encoded POST and reports success as a boolean.
 */
package com.vellavia.animalface;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the app server, whose address is the server_url string.
 */
public final class ServerUtilities {

	/**
	 * Posts the GCM registration id as the form field regId. True only when the server answers
	 * 200; any failure, the server being down among them, gives false.
	 */
	public static boolean register(Context context, String regId) {
		try {
			URL url = new URL(context.getString(R.string.server_url));
			// URL-encoding stops characters such as & or = in the id from splitting the form
			// field.
			byte[] body = ("regId=" + URLEncoder.encode(regId, "UTF-8")).getBytes("UTF-8");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			try {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				// The body's length is known in advance, so the request goes out with that exact
				// Content-Length.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
				return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
			} finally {
				// The connection is dropped whether the call returns or throws.
				conn.disconnect();
			}
		} catch (IOException e) {
			// A bad address and an unreachable server both arrive here as IOException.
			e.printStackTrace();
			return false;
		}
	}
}
