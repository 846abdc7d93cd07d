/*
 * Shows the timetable's banner and its container when an ad loads and hides both when loading
 * fails, recording the result in bannerVisible, which onPause and onResume check before touching
 * the banner.
 */
package com.dranevia.trainsnap;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {

	final TrainTimeTable activity;

	@Override
	public void onAdLoaded() {
		activity.bannerVisible = "Y";
		activity.bannerContainer.setVisibility(View.VISIBLE);
		activity.bannerAd.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdFailedToLoad(int i) {
		activity.bannerVisible = "N";
		activity.bannerContainer.setVisibility(View.GONE);
		activity.bannerAd.setVisibility(View.GONE);
	}

	BannerAdListener(TrainTimeTable trainTimeTable) {
		activity = trainTimeTable;
	}
}
