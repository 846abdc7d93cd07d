package com.dranevia.trainsnap;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener whose a() callback marks an ad as shown in the shared app state.
 */
class AdLoadedListener extends AdListener {
	final BaseAdActivity host;

	AdLoadedListener(final BaseAdActivity base) {
		host = base;
	}

	@Override
	public void b() {
	}

	@Override
	public void a() {
		TrainSnapApp.setAdShown("Y");

	}

}
