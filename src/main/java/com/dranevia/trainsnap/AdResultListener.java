package com.dranevia.trainsnap;

import com.google.android.gms.ads.AdListener;

/**
 * Records the ad load outcome: a failed load sets "N", a loaded ad "Y".
 */
class AdResultListener extends AdListener {
	final BaseAdActivity host;

	AdResultListener(final BaseAdActivity base) {
		host = base;
	}

	@Override
	public void onAdFailedToLoad(final int i) {
		TrainSnapApp.setAdLoaded("N");
	}

	@Override
	public void onAdLoaded() {
		TrainSnapApp.setAdLoaded("Y");
	}

}
