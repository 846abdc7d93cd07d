// Stand-in for the mobile ads SDK's banner view: no ad network is reached. A load reports
// "loaded" to the listener set when the posted report runs on the main looper, and the view then
// shows a plain placeholder banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private AdListener adListener;
	private String adUnitId;
	private AdSize adSize;
	boolean paused;

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setText("Ad");
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	/**
	 * The unit id and size are not checked here; the SDK throws if either is unset.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}
}
