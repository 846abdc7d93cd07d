package com.dranevia.trainsnap;

import com.google.android.gms.ads.AdListener;

/**
 * Records the ad load outcome: a(int) sets "N", a() sets "Y".
 */
class AdResultListener extends AdListener {
	final BaseAdActivity host;

	AdResultListener(final BaseAdActivity base) {
		host = base;
	}

	@Override
	public void a(final int i) {
		TrainSnapApp.setAdLoaded("N");
	}

	@Override
	public void a() {
		TrainSnapApp.setAdLoaded("Y");
	}

}
