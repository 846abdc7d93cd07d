/*
 * Sends device registration changes to the app server as form-encoded HTTP POSTs and records the
 * outcome in GCMRegistrar's registered-on-server flag. registerDevice and unregisterDevice build a
 * parameter map and pass it to postForm, which throws IOException for any status other than 200.
 * registerDevice retries up to five times with a randomised delay that doubles after each failure,
 * while unregisterDevice makes a single attempt. Both do network I/O and registerDevice sleeps, so
 * they run off the UI thread, as RegisterTask does.
 */
package com.dranevia.trainsnap;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Helper class used to communicate with the app server.
 */
public final class GcmServerRegistrar {

	/**
	 * Unregister device at the server.
	 */
	static void unregisterDevice(final Context context, final String regId) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("regId", regId);
		try {

			postForm("http://www.appmaker.example/trainsnap/api/unregister.php", params);
			// The flag is cleared only after postForm returns normally; on an IOException it keeps
			// its previous value.
			com.google.android.gcm.GCMRegistrar.setRegisteredOnServer(context, false);
		} catch (final IOException e) {

		}
	}

	/**
	 * Register this account/device pair within the server.
	 */
	static void registerDevice(final Context context, final String regId,
			final String oldregId, final int version) {
		String appVersion = String.valueOf(version);

		final Map<String, String> params = new HashMap<String, String>();
		params.put("regId", regId);
		params.put("oldregId", oldregId);
		params.put("appVersion", appVersion);
		// The first delay is between 2000 and 2999 ms; for example 2400 becomes 4800, 9600 and
		// 19200 before later attempts, with at most four sleeps.
		long backoff = random.nextInt(1000) + 2000;

		// As the server might be down, we will retry it a couple
		// times.
		for (int i = 1; i <= 5; i++) {
			Log.d("TRAINSNAP GCM", "Attempt #" + i + " to register");
			try {
				postForm("http://www.appmaker.example/trainsnap/api/register.php", params);
				com.google.android.gcm.GCMRegistrar.setRegisteredOnServer(context, true);

				return;
			} catch (final IOException e) {

				Log.e("TRAINSNAP GCM", "Failed to register on attempt " + i
						+ ":" + e);

				// After the fifth failure the loop stops without sleeping, and the flag is left
				// unchanged.
				if (i == 5) {
					break;
				}

				try {
					Log.d("TRAINSNAP GCM", "Sleeping for " + backoff
							+ " ms before retry");
					Thread.sleep(backoff);
				} catch (final InterruptedException e1) {

					Log.d("TRAINSNAP GCM",
							"Thread interrupted: abort remaining retries!");
					// Restores the interrupt status so code further up the stack still sees the
					// interruption.
					Thread.currentThread().interrupt();
					return;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}

	}

	/**
	 * Issue a POST request to the server.
	 *
	 * @param endpoint
	 *            POST address.
	 * @param params
	 *            request parameters.
	 *
	 * @throws IOException
	 *             propagated from POST.
	 */
	private static void postForm(final String endpoint,
			final Map<String, String> params) throws IOException {
		URL url;
		try {
			url = new URL(endpoint);
		} catch (final MalformedURLException e) {
			throw new IllegalArgumentException("invalid url: " + endpoint);
		}
		// Joins the entries as key=value pairs separated by '&', with no trailing separator; two
		// entries give "a=1&b=2", in HashMap iteration order.
		final StringBuilder bodyBuilder = new StringBuilder();
		final Iterator<Map.Entry<String, String>> iterator = params.entrySet()
				.iterator();
		// constructs the POST body using the parameters
		while (iterator.hasNext()) {
			final Map.Entry<String, String> param = iterator.next();
			bodyBuilder.append(param.getKey()).append('=')
					.append(param.getValue());
			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}
		}
		final String body = bodyBuilder.toString();
		Log.v("TRAINSNAP GCM", "Posting '" + body + "' to " + url);
		final byte[] bytes = body.getBytes();
		HttpURLConnection conn = null;
		try {
			Log.e("URL", "> " + url);

			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			// post the request
			final OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// handle the response
			final int status = conn.getResponseCode();
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			// Runs on both the success path and the failure path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static final Random random = new Random();
}
