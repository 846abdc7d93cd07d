// Stand-in for the analytics SDK's entry point (shortened names kept): a(Context) gives the
// instance, a(String) the tracker for a tracking id.
package com.google.b.a.a;

import android.content.Context;

public class ao {
	private static ao instance;

	public static synchronized ao a(Context context) {
		if (instance == null) {
			instance = new ao();
		}
		return instance;
	}

	public bf a(String trackingId) {
		return new bf(trackingId);
	}
}
