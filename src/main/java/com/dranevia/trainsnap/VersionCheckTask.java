/*
 * Background task that fetches the latest version record as JSON, stores the updates array,
 * version code and message on MainActivity, and creates and opens the route database. Back on the
 * UI thread, onPostExecute either shows the update dialog or saves the update date and continues
 * the launch.
 */
package com.dranevia.trainsnap;

import android.os.AsyncTask;
import android.util.Log;

import com.dranevia.data.HttpRequester;
import com.dranevia.data.RouteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VersionCheckTask extends AsyncTask<Void, Void, Void> {
	final MainActivity activity;

	VersionCheckTask(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(final Void... params) {
		String url;
		String jsonStr = "";
		url = "http://www.appmaker.example/trainsnap/latestVersion.php";
		final HttpRequester hr = new HttpRequester();
		// Making a request to url and getting response
		jsonStr = hr.request(url, "GET");

		/*
		 * Parsing the data in JSON format
		 */

		if (jsonStr != null) {
			try {
				final JSONObject jsonObj = new JSONObject(jsonStr);
				final JSONArray settings = jsonObj.getJSONArray("updates");
				activity.updates = settings;
				// Only the first entry is used, and a JSONException leaves the activity's fields
				// as they were.
				JSONObject c = settings.getJSONObject(0);
				final String versionCodeStr = c.getString("version_code");

				activity.latestVersionCode = Integer.parseInt(versionCodeStr);
				activity.updateMessage = c.getString("content");

			} catch (final JSONException e) {
				e.printStackTrace();

			}

		} else {
			Log.e("ServiceHandler", "Couldn't get any data from the url");

		}

		// Database setup runs whether or not the version fetch succeeded.
		final RouteDatabase dB = new RouteDatabase(
				activity.getBaseContext(), activity);

		dB.createDatabase();

		dB.open();

		return null;
	}

	@Override
	protected void onPostExecute(final Void data) {
		super.onPostExecute(data);

		// An empty message goes straight to launch. Otherwise a code that differs shows the
		// dialog, so latest 12 against installed 11 shows it, while equal codes save the date and
		// launch.
		if (!"".equals(activity.updateMessage)) {

			if (activity.latestVersionCode != MainActivity.appVersionCode) {

				activity.showUpdateDialog(activity.updateMessage);

			} else {
				activity.saveUpdateDate();

				activity.launchAfterDelay();
			}

		} else
			activity.launchAfterDelay();

	}
}
