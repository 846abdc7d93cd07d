package com.dranevia.trainsnap;

import com.google.android.gms.ads.AdListener;

class RouteAdListener extends AdListener {
	final RouteActivity activity;

	RouteAdListener(final RouteActivity activity2) {
		activity = activity2;
	}

	/**
	 * When the ad closes the banner is shown again; a loaded ad is marked as shown.
	 */
	@Override
	public void onAdClosed() {
		activity.loadBannerAd2();

	}

	@Override
	public void onAdLoaded() {

		TrainSnapApp.setAdShown("Y");

	}

}
