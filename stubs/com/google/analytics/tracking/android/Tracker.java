// Stand-in for the analytics SDK's tracker: send sends a hit, which here is written to the log
// under the tag "Analytics" instead of to the analytics servers.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> hit) {
		Log.i("Analytics", trackingId + " hit " + new TreeMap<String, String>(hit));
	}
}
