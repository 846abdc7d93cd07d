/*
 * Opens the exit confirmation once the exit interstitial closes, so the user can still stay.
 */
package com.dranevia.trainsnap;

import com.google.android.gms.ads.AdListener;

class ExitAdListener extends AdListener{

	final TrainTimeTable activity;

	@Override
	public void onAdClosed() {
		activity.confirmExit();
	}

	ExitAdListener(TrainTimeTable trainTimeTable) {
		activity = trainTimeTable;
	}

}
