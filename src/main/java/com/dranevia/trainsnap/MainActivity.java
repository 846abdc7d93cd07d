/*
 * Splash-screen activity that picks a layout and ad flags from stored preferences, handles
 * push-messaging registration, and then either checks for an app update or opens the next screen
 * after a delay. onCreate drives the sequence. It reads the network status once into
 * connectionStatus and registers a message receiver that onDestroy later unregisters. It ends by
 * calling checkForUpdates and then requestAppBasicSettings. checkForUpdates either starts
 * VersionCheckTask or calls launchAfterDelay, which posts OpenTimeTableRunnable two seconds later.
 */
package com.dranevia.trainsnap;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;

import java.io.File;

import org.json.JSONArray;

import com.dranevia.data.ConnectionChecker;
import com.google.android.gcm.GCMRegistrar;

public class MainActivity extends BaseAdActivity{ 

	/**
	 * Used only by deleteOldDatabase, to test whether the database file exists before asking the
	 * platform to delete it.
	 */
	private static String DB_PATH = "/data/data/com.dranevia.trainsnap/databases/";
	private static final int SPLASH_DELAY_MS = 2000;
	AsyncTask<Void, Void, Void> updateTask;
	JSONArray updates = null;
	static String regId;
	public String updateMessage="";
	public String splashBanner;
	SharedPreferences prefs;
	public int latestVersionCode;
	String connectionStatus = "OFFLINE";
	static int appVersionCode;


	/**
	 * The dialog cannot be cancelled, so the user must press one of the two buttons, and each
	 * listener receives this activity. The message is parsed as HTML, so updateMessage may carry
	 * tags such as <br>.
	 */
	final void showUpdateDialog(final String updateMessage) {
		ContextThemeWrapper updateDialogWrapper = new ContextThemeWrapper(this, R.style.AlertDialogCustom);
		AlertDialog.Builder builder = new AlertDialog.Builder(updateDialogWrapper);
		builder.setTitle("Train Snap");
		builder.setMessage(Html.fromHtml("New Update Available<br>" + updateMessage)).setCancelable(false)
		.setPositiveButton("Update", new UpdateDialogListener(this))
		.setNegativeButton("Remain Me Later", new MainActivityDialogListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
	public void requestAppBasicSettings(){
		// A stored value of 0 means the first call always passes the one-day test.
		long lastAppSettingsRequestedOn = prefs.getLong("LAST_APPBASICSETTINGS_REQUESTED_ON", 0);

		// Asks the service for basic settings at most once a day, and only
		// when the status read in onCreate was "ONLINE". Nothing here updates
		// LAST_APPBASICSETTINGS_REQUESTED_ON.
		if (Math.abs(System.currentTimeMillis()-lastAppSettingsRequestedOn) >= DateUtils.DAY_IN_MILLIS && connectionStatus.equals("ONLINE")) {
			Intent appBasicSettingsService = new Intent(MainActivity.this, TrainSnapService.class);
			appBasicSettingsService.setAction("com.dranevia.trainsnap.ACTION_GET_APP_BASIC_SETTINGS");
			startService(appBasicSettingsService);

		}
	}
	public void launchAfterDelay(){
		new Handler().postDelayed(new OpenTimeTableRunnable(this), SPLASH_DELAY_MS);

	}

	public void saveUpdateDate(){

		// Writes the same key that checkForUpdates reads, so calling this restarts the 72-hour
		// wait between version checks.
		SharedPreferences prefs = this.getSharedPreferences(
				"com.dranevia.trainsnap.pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("LAST_APP_UPDATED_DATE", System.currentTimeMillis());
		editor.commit();
	}
	public void checkForUpdates(){
		try {
			// If the lookup fails, appVersionCode keeps its earlier value, which is 0 for a static
			// int that was never set.
			appVersionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (ConnectionChecker.getNetworkStatus(this.getApplicationContext())=="ONLINE"){
			SharedPreferences prefs = this.getSharedPreferences(
					"com.dranevia.trainsnap.pref", Context.MODE_PRIVATE);
			long lastUpdateCheckedOn = prefs.getLong("LAST_APP_UPDATED_DATE", 0);
			// On the first online check this stores the current time, but the local
			// lastUpdateCheckedOn is still 0. The 72-hour test below therefore passes and a
			// version check runs on that launch. Later launches wait 72 hours from the stored
			// time.
			if(lastUpdateCheckedOn == 0){
				SharedPreferences.Editor editor = prefs.edit();
				editor.putLong("LAST_APP_UPDATED_DATE", System.currentTimeMillis());
				editor.commit();
			}

			// 259200000 ms is 72 × 3600 × 1000. Because of Math.abs, a stored time more than 72
			// hours in the future also triggers a check.
			if ((Math.abs(System.currentTimeMillis()-lastUpdateCheckedOn) >=259200000)) { //72 hours

				new VersionCheckTask(this).execute();
			}
			else{
				launchAfterDelay();
			}
		}
		else{
			launchAfterDelay();
		}

	}

	public void deleteOldDatabase()
	{
		// Removes both the zip archive in the app's files directory and the TrainDB.db database,
		// each only if it is present.
		String path2 = this.getFilesDir().getAbsolutePath();
		File file2 = new File(path2 +"/traindatabase.zip");
		if(file2.exists())
		{
			file2.delete();
		}
		String filename = DB_PATH+"TrainDB.db";
		File file = new File(filename);
		if(file.exists())
		{
			this.deleteDatabase("TrainDB.db");
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		prefs = this.getSharedPreferences("com.dranevia.trainsnap.pref", Context.MODE_PRIVATE);
		// When nothing is stored, the default "N" selects the plain layout.
		splashBanner = prefs.getString("SPLASHBANNER", "N");
		if(splashBanner.equals("Y")){
			setContentView(R.layout.main_banner);

		}
		else{
			setContentView(R.layout.main);

		}

		// When these keys were never stored, the ad flags default to "N" and the page limit
		// defaults to 10.
		String displayBannerAdString = prefs.getString("DISPLAYBANNERADS", "N");
		String displayIntAdString = prefs.getString("DISPLAYINTADS", "N");
		String displayIntAdsOnExitAppString = prefs.getString("DISPLAYINTADSONAPPEXIT", "N");
		int displayLimitInt = prefs.getInt("PAGECOUNT", 10);
		TrainSnapApp.setBannerAdsEnabled(displayBannerAdString);
		TrainSnapApp.setInterstitialAdsEnabled(displayIntAdString);
		TrainSnapApp.setExitAdsEnabled(displayIntAdsOnExitAppString);
		TrainSnapApp.setDisplayLimit(displayLimitInt);
		// Read once here. requestAppBasicSettings uses this cached value, while checkForUpdates
		// queries the status again.
		connectionStatus = ConnectionChecker.getNetworkStatus(this);
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		// This local variable hides the field prefs and reads the GCM library's own preference
		// file, not the app's.
		SharedPreferences prefs = this.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
		regId = prefs.getString("regId", "");
		// Stays 0 when no version was ever stored, so the cleanup below is skipped.
		int earlierAppVersion = prefs.getInt("appVersion", 0);
		// Remove the old bundled database left by app version 1
		if(earlierAppVersion == 1){
			this.deleteOldDatabase();
		}
		// Register custom Broadcast receiver to show message on screen 
		registerReceiver(messageReceiver, new IntentFilter("com.dranevia.trainsnap.DISPLAY_MESSAGE"));
		String registrationId = GCMRegistrar.getRegistrationId(this);
		try {
			appVersionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// With no registration id, registration starts. Otherwise, if the server has not been
		// told, RegisterTask runs and is kept in updateTask so that onDestroy can cancel it.
		if (registrationId.equals("")) {
			// Automatically registers application on startup.

			GCMRegistrar.register(this, new String[]{"YOUR_GCM_SENDER_ID"});

		} else if (!GCMRegistrar.isRegisteredOnServer(this)) {
			updateTask = new RegisterTask(this, this, registrationId);
			updateTask.execute(null, null, null);
		}

		checkForUpdates();
		requestAppBasicSettings();
	}


	/**
	 * Created with the activity instance and registered in onCreate.
	 */
	private final BroadcastReceiver messageReceiver = new WakeLockReceiver(this);

	@Override
	public void onDestroy() {
		if (updateTask != null) {
			updateTask.cancel(true);
		}
		// Failures from unregistering or from GCM cleanup are logged rather than thrown, so
		// super.onDestroy still runs.
		try {
			unregisterReceiver(messageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}
	public void openRoute(View view)
	{
		// The view's tag chooses the screen: "route" or "timetable". Any other tag does nothing,
		// and a null tag throws on toString.
		if(view.getTag().toString().equals("route"))
		{
			Intent i = new Intent(this,RouteActivity.class);
			startActivity(i);
		}
		if(view.getTag().toString().equals("timetable"))
		{
			Intent i = new Intent(this,TrainTimeTable.class);
			startActivity(i);
		}

	}
}
