// Stand-in for the mobile ads SDK's interstitial ad: no ad network is reached. A load reports
// "loaded", and show reports "closed", each to the listener set when the posted report runs on
// the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class f {
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AdListener adListener;
	private String adUnitId;
	private boolean loaded;

	public f(Context context) {
		this.context = context;
	}

	/** Sets the ad unit id. */
	public void a(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** Sets the listener. */
	public void a(AdListener listener) {
		adListener = listener;
	}

	/** Loads an ad for the request. */
	public void a(b_2 request) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (adListener != null) {
					adListener.a();
				}
			}
		});
	}

	/** Shows the loaded ad; the user closes it at once. */
	public void a() {
		if (!loaded) {
			return;
		}
		loaded = false;
		Log.i("Ads", "interstitial " + adUnitId + " shown in " + context.getClass().getSimpleName());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.b();
				}
			}
		});
	}
}
