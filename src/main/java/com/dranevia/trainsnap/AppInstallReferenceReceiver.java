package com.dranevia.trainsnap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dranevia.data.ConnectionChecker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.net.URLDecoder;

/**
 * Stores the install referrer as the client code and, for codes other than "CRAYS", starts loading
 * client-specific settings.
 */
public class AppInstallReferenceReceiver extends BroadcastReceiver { 

	Tracker tracker = null;

	/**
	 * Events are sent only while online; the tracker is created on first use and kept for later
	 * calls.
	 */
	public void trackEvent(String category, String action, String label,
			long value, Context context) {
		if (ConnectionChecker.getNetworkStatus(context).equals("ONLINE")) {
			if (tracker == null) {
			 	// Get tracker.
		        tracker = GoogleAnalytics.getInstance(context).getTracker("UA-00000000-0");
			}
			// Build and send an Event.
			tracker.send(MapBuilder.createEvent(category, action, label, value).build());
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent != null) {
				// A null action would throw here; that exception is printed by the catch below,
				// like every other failure in this method.
				if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
					String referrer = intent.getStringExtra("referrer");
					if (referrer != null) {
						// The referrer arrives URL-encoded and is decoded before it is stored and
						// tracked.
						String clientCode = URLDecoder.decode(referrer, "UTF-8");
						SharedPreferences cCode = context.getSharedPreferences("com.dranevia.trainsnap.pref", Context.MODE_PRIVATE);
						Editor editCcode = cCode.edit();
						editCcode.putString("CLIENT_CODE", clientCode);
						editCcode.commit();
						//Track the client code
						trackEvent("DASHBOARD", "initialize", clientCode, 0, context);
						if (!clientCode.equals("CRAYS")){
							//Get all the settings from the server for Client specific data loading
							final Intent mServiceIntent = new Intent(context, TrainSnapService.class).setAction("com.dranevia.trainsnap.ACTION_GET_APP_BASIC_SETTINGS");
							context.startService(mServiceIntent);
						}	
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
