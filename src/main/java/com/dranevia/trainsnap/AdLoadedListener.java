package com.dranevia.trainsnap;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener whose onAdLoaded callback marks an ad as shown in the shared app state.
 */
class AdLoadedListener extends AdListener {
	final BaseAdActivity host;

	AdLoadedListener(final BaseAdActivity base) {
		host = base;
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdLoaded() {
		TrainSnapApp.setAdShown("Y");

	}

}
