/*
 * Base for the ad-showing screens. onCreate reads the ad switches from TrainSnapApp and, when
 * online, starts a banner load and an interstitial load. showInterstitialIfDue then counts user
 * actions against a limit and shows the stored interstitial once the limit is reached and an ad is
 * marked ready. Loaded ads are handed to TrainSnapApp so that other screens reuse them.
 */
package com.dranevia.trainsnap;

import android.app.Activity;
import android.os.Bundle;

import com.dranevia.data.ConnectionChecker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public abstract class BaseAdActivity extends Activity {

	String interstitialAdsEnabled;
	String exitAdsEnabled;
	String bannerAdsSetting;
	public AdView bannerAdView;
	protected InterstitialAd interstitialAd;

	/**
	 * Counts each call until the count reaches the limit. At that point, if interstitials are on
	 * and the stored ad is marked "Y", it shows the ad and resets the count. With a limit of 3,
	 * calls at counts 0, 1 and 2 only increment. At 3 the ad shows if it is ready; otherwise the
	 * count stays at 3 and the next call tries again.
	 */
	public void showInterstitialIfDue() {
		int currentActionCount = TrainSnapApp.getActionCount();
		int adDisplayLimit = TrainSnapApp.getDisplayLimit();
		if (currentActionCount >= adDisplayLimit) {
			if (interstitialAdsEnabled.equals("Y")) {
				String adShown = TrainSnapApp.getAdShown();
				if (adShown == "Y") {
					interstitialAd = TrainSnapApp.getInterstitial();
					interstitialAd.show();
					TrainSnapApp.resetActionCount();
				}
				// The flag is cleared and a new load is started whether or not an ad was shown.
				TrainSnapApp.setAdShown("N");
				loadInterstitialAd();
			} else {
				TrainSnapApp.incrementActionCount();
			}
		} else {
			TrainSnapApp.incrementActionCount();
		}
	}

	public void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("91014563EE8DF3F3EB4F2482854A3F0F").build();
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdLoadedListener(this));
		TrainSnapApp.setInterstitial(interstitialAd);
	}

	public void loadBannerAd() {
		bannerAdView = new AdView(this);
		bannerAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		bannerAdView.setAdSize(AdSize.BANNER);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("91014563EE8DF3F3EB4F2482854A3F0F")
				.build();
		bannerAdView.loadAd(adRequest);
		bannerAdView.setAdListener(new AdResultListener(this));
		TrainSnapApp.setAdView(bannerAdView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String networkMode = ConnectionChecker
				.getConnectionStatus(getApplicationContext());
		String adLoaded = TrainSnapApp.getAdLoaded();
		String adShown = TrainSnapApp.getAdShown();
		bannerAdsSetting = TrainSnapApp.getBannerAdsEnabled();
		interstitialAdsEnabled = TrainSnapApp.getInterstitialAdsEnabled();
		exitAdsEnabled = TrainSnapApp.getExitAdsEnabled();
		// Nothing loads offline. Each ad type loads only when it is enabled and its TrainSnapApp
		// flag is "N".
		if (networkMode.equals("ONLINE")) {
			if (bannerAdsSetting.equals("Y") && adLoaded.equals("N")) {
				loadBannerAd();
			}
			if (interstitialAdsEnabled.equals("Y") && adShown.equals("N")) {
				loadInterstitialAd();
			}
		}
	}
}
