package com.dranevia.trainsnap;

import com.google.android.gms.ads.a_2;

/**
 * When the exit interstitial closes, shows the exit prompt.
 */
class ExitAdListener extends a_2{

	final TrainTimeTable activity;

	@Override
	public void b() {
		activity.confirmExit();
		return;
	}

	ExitAdListener(TrainTimeTable trainTimeTable) {
		activity = trainTimeTable;
	}

}
