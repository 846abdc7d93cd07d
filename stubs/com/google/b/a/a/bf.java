// Stand-in for the analytics SDK's tracker: a(Map) sends a hit, which here is written to the log
// under the tag "Analytics" instead of to the analytics servers.
package com.google.b.a.a;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class bf {
	private final String trackingId;

	bf(String trackingId) {
		this.trackingId = trackingId;
	}

	public void a(Map<String, String> hit) {
		Log.i("Analytics", trackingId + " hit " + new TreeMap<String, String>(hit));
	}
}
