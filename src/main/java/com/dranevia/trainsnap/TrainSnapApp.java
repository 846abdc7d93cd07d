/*
 * Application class that keeps app-wide ad state in static fields. This covers whether an ad
 * loaded or was shown, which ad kinds are enabled, the banner and interstitial instances, and an
 * action counter with a display limit. Activities and listeners reach these through static getters
 * and setters, so the values last for the process and are shared by every screen. The flags are
 * strings that all start as "N", and the ad listeners set them to "Y" or "N".
 */
package com.dranevia.trainsnap;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class TrainSnapApp extends Application {
	
	 public static String adLoaded = "N";
	 public static String adShown = "N";
	 public static String routeStatus = "N";
	 public static String lastError = "N";
	 public static InterstitialAd interstitial;
	/**
	 * Raised by incrementActionCount and cleared by resetActionCount; displayLimit defaults to 10.
	 */
	public static int  actionCount = 0;
	public static AdView  adView;
	public static String bannerAdsEnabled = "N";
	public static String interstitialAdsEnabled = "N";
	
	public static String exitAdsEnabled = "N";
	public static int displayLimit = 10;
	/**
	 * Assigned in onCreate, so it stays null until the Application has been created.
	 */
	private static Context appContext;
	
	public static AdView getAdView() {
		
		return adView;

		
	}
	
	public static void setDisplayLimit(int limit) {

		displayLimit = limit;
		
	}
	public static void setAdView(AdView adViews) {

		adView = adViews;
		
	}

public static void setInterstitial(InterstitialAd inter) {

	interstitial = inter;
	
}

public static void setAdLoaded(String result) {

	adLoaded = result;
	
}

public static String getAdLoaded() {

	return adLoaded;
	
}
public static void setAdShown(String result) {

	adShown = result;
	
}

public static String getAdShown() {

	return adShown;
	
}


	public static void setBannerAdsEnabled(String enabled) {

		bannerAdsEnabled = enabled;
		
	}
	public static InterstitialAd getInterstitial() {

		return interstitial;
		
	}
	
	public static void setInterstitialAdsEnabled(String enabled) {

		interstitialAdsEnabled = enabled;
		
	}
	public static void incrementActionCount() {

		actionCount ++;
		
	}
	public static void setExitAdsEnabled(String enabled) {

		exitAdsEnabled = enabled;
		
	}
	public static int getActionCount() {

		return actionCount;
		
	}
	
	public static void resetActionCount() {

		actionCount = 0;
		
	}
	public static int getDisplayLimit() {

		return displayLimit;
		
	}
	public static String getBannerAdsEnabled() {

		return bannerAdsEnabled;
		
	}
	
	public static String getInterstitialAdsEnabled() {

		return interstitialAdsEnabled;
		
	}
	public static String getExitAdsEnabled() {

		return exitAdsEnabled;
		
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	     appContext = getApplicationContext();
	}
}
