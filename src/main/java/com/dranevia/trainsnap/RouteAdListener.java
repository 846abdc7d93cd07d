package com.dranevia.trainsnap;

import com.google.android.gms.ads.AdListener;

class RouteAdListener extends AdListener {
	final RouteActivity activity;

	RouteAdListener(final RouteActivity activity) {
		this.activity = activity;
	}

	/**
	 * When the ad closes the banner is shown again; a loaded ad is marked as shown.
	 */
	@Override
	public void onAdClosed() {
		activity.setupBanner();

	}

	@Override
	public void onAdLoaded() {

		TrainSnapApp.setAdShown("Y");

	}

}
