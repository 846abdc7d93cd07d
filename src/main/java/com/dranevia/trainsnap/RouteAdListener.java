package com.dranevia.trainsnap;

import com.google.android.gms.ads.AdListener;

class RouteAdListener extends AdListener {
	final RouteActivity activity;

	RouteAdListener(final RouteActivity activity2) {
		activity = activity2;
	}

	/**
	 * On b() a second banner load is attempted; a() marks an ad as shown.
	 */
	@Override
	public void b() {
		activity.loadBannerAd2();

	}

	@Override
	public void a() {

		TrainSnapApp.setAdShown("Y");

	}

}
