/*
 * Posts device and app details to a settings endpoint in the background and stores the returned ad
 * settings in the service's appPrefs. onPostExecute then records the request time.
 * fetchAppSettings reads gcmPrefs and appPrefs and also sets the service's clientCode, so the
 * service sees that code once the task has run.
 */
package com.dranevia.trainsnap;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

import com.dranevia.data.ConnectionChecker;
import com.dranevia.data.HttpRequester;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class FetchAppSettingsTask extends AsyncTask {
	final TrainSnapService service;

	FetchAppSettingsTask(TrainSnapService service) {
		this.service = service;
	}

	/**
	 * Params are ignored and the result is always null, because the settings are written straight
	 * to appPrefs.
	 */
	protected String fetchAppSettings(Void params[]) {
		String regId = service.gcmPrefs.getString("regId", "");
		PackageInfo pInfo;
		int appVersion;
		try {
			pInfo = service.getPackageManager().getPackageInfo(service.getPackageName(), 0);
			appVersion = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			appVersion = 0;
			e.printStackTrace();
		}
		// A stored appVersion in gcmPrefs wins over the installed version code, which serves only
		// as the fallback. If the package lookup fails, that fallback is 0.
		appVersion = service.gcmPrefs.getInt("appVersion", appVersion);
		service.clientCode = service.appPrefs.getString("CLIENT_CODE", "CRAYS");
		HttpRequester insHttpRequester = new HttpRequester();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		int deviceWidth;
		int deviceHeight;
		DisplayMetrics metrics = service.getBaseContext().getResources()
				.getDisplayMetrics();
		deviceWidth = metrics.widthPixels;
		deviceHeight = metrics.heightPixels;
		String connectionType = ConnectionChecker.getConnectionType(service);
		nvps.add(new BasicNameValuePair("clientCode", service.clientCode));
		nvps.add(new BasicNameValuePair("appRegId", regId));
		nvps.add(new BasicNameValuePair("appVersion", String.valueOf(appVersion)));
		nvps.add(new BasicNameValuePair("networkType", connectionType));
		nvps.add(new BasicNameValuePair("deviceDensity", String.valueOf(service
				.getApplicationContext().getResources().getDisplayMetrics().density)));
		nvps.add(new BasicNameValuePair("deviceWidth", String
				.valueOf(deviceWidth)));
		nvps.add(new BasicNameValuePair("deviceHeight", String
				.valueOf(deviceHeight)));
		String rawResult;
		rawResult = insHttpRequester
				.request(
						"http://www.railapp.example/trainsnap/api/app_settings.php",
						"POST", nvps);
		// A null response leaves the stored settings as they were.
		if (rawResult != null) {
			try {
				JSONObject obj = new JSONObject(rawResult);
				JSONObject adSettings = obj.getJSONObject("ads");
				// All five ad fields must be present. A missing one throws JSONException before
				// the editor is opened, so nothing is written.
				String displayBannerAds = adSettings
						.getString("displayBannerAds");
				String displayIntAds = adSettings.getString("displayIntAds");
				String displayIntAdsOnAppExit = adSettings
						.getString("displayIntAdsOnAppExit");
				String splashBanner = adSettings.getString("splashBanner");
				int noOfPageForIntAdDisplay = adSettings
						.getInt("noOfPageForIntAdDisplay");
				SharedPreferences.Editor editor = service.appPrefs.edit();
				editor.putString("DISPLAYBANNERADS", displayBannerAds);
				editor.putString("DISPLAYINTADS", displayIntAds);
				editor.putString("DISPLAYINTADSONAPPEXIT",
						displayIntAdsOnAppExit);
				editor.putInt("PAGECOUNT", noOfPageForIntAdDisplay);
				editor.putString("SPLASHBANNER", splashBanner);
				editor.commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Runs on the UI thread after the background work. It stores the time even when the fetch
	 * failed, since it never looks at the result.
	 */
	protected void saveRequestTime(String rawResult) {
		super.onPostExecute(rawResult);
		SharedPreferences.Editor editor = service.appPrefs.edit();
		long requestTime = System.currentTimeMillis();
		editor.putLong("LAST_APPBASICSETTINGS_REQUESTED_ON", requestTime);
		editor.commit();
	}

	@Override
	protected Object doInBackground(Object... aobj) {
		return fetchAppSettings((Void[]) aobj);
	}

	@Override
	protected void onPostExecute(Object obj) {
		saveRequestTime((String) obj);
	}
}
