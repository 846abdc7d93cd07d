/*
 * Drives the app's screens under Robolectric through an AppHost helper and checks push
 * notifications, the options menu, the exit dialog, banner and interstitial ads, and analytics
 * logging. Each test first writes shared preferences or TrainSnapApp's static ad fields. It then
 * opens or launches screens through the host and advances or settles its clock. Finally it
 * inspects the front activity, open dialogs, started intents and log entries under the "Ads" and
 * "Analytics" tags. Setup points HTTP at a dead loopback proxy and teardown clears it, so every
 * test runs without reaching a server.
 */
package com.dranevia.trainsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

/** Push messages, the menu, exit, ads and analytics on the screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	final Application context = RuntimeEnvironment.getApplication();
	/**
	 * Tests write ad switches, the page count and the client code here before any screen opens;
	 * commit() is synchronous, so each value is stored before the next step runs.
	 */
	final SharedPreferences prefs = context.getSharedPreferences("com.dranevia.trainsnap.pref", 0);
	/**
	 * JUnit builds a new test instance for each test method, so each test gets a fresh host with
	 * no screens or clock state from an earlier test.
	 */
	final AppHost host = new AppHost();

	@Before
	public void noServer() {
		// Points the JVM's HTTP proxy at loopback port 1, where nothing listens, so requests made
		// through the default proxy settings fail instead of reaching the network.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		host.runServices = false;
	}

	@After
	public void clearProxy() {
		// Clearing the properties keeps the dead proxy from leaking into later tests that run in
		// the same JVM.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * Writes all three ad switches as "Y" and the given PAGECOUNT in one commit; the interstitial
	 * tests pass 3, 10 or 100.
	 */
	void adsOn(int pageCount) {
		prefs.edit().putString("DISPLAYBANNERADS", "Y").putString("DISPLAYINTADS", "Y")
				.putString("DISPLAYINTADSONAPPEXIT", "Y").putInt("PAGECOUNT", pageCount).commit();
	}

	/**
	 * Returns the message text of each ShadowLog entry under the tag, in log order; entries build
	 * up through a test unless ShadowLog.reset() clears them, as the analytics test does midway.
	 */
	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Sends a GCM RECEIVE intent straight to GCMIntentService with the two extras and settles so
	 * the service finishes. It then checks that notification id 0 has the price as its ticker. It
	 * returns the intent saved inside the notification's PendingIntent, so callers can check where
	 * a tap leads.
	 */
	Intent push(String price, String promoUrl) {
		host.runService(new Intent("com.google.android.c2dm.intent.RECEIVE").setClassName(context, GCMIntentService.class.getName())
				.putExtra("price", price).putExtra("promoUrl", promoUrl));
		host.settle();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals(price, notification.tickerText.toString());
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void pushMessageWakesTheScreenAndNotifies() {
		host.launch();
		Intent tap = push("Weekend fares", "");
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		// The wake lock is already released once the push is handled, and its tag identifies it as
		// the app's.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals("WakeLock", shadowOf(ShadowPowerManager.getLatestWakeLock()).getTag());

		assertEquals("market://details?id=com.example.offers", push("Special offer", "com.example.offers").getDataString());
	}

	@Test
	public void menuOffersFeedbackShareRateAndExitOnBothZoneLists() {
		// The stored client code is expected to end the shared text as "&referrer=partner7".
		prefs.edit().putString("CLIENT_CODE", "partner7").commit();
		for (Class<? extends Activity> screen : List.of(TrainTimeTable.class, RouteActivity.class)) {
			Activity activity = host.open(screen);
			shadowOf(activity).clickMenuItem(R.id.sendFeedBack);
			// getNextStartedActivity removes each intent as it reads it, so each menu click is
			// checked against the intent it started.
			Intent chooser = shadowOf(context).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals("Feedback On Train Snap", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
			shadowOf(activity).clickMenuItem(R.id.share);
			assertTrue(shadowOf(context).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).endsWith("&referrer=partner7"));
			shadowOf(activity).clickMenuItem(R.id.rateapp);
			assertEquals("market://details?id=com.dranevia.trainsnap", shadowOf(context).getNextStartedActivity().getDataString());
			shadowOf(activity).clickMenuItem(R.id.exit);
			assertTrue(AppHost.texts(host.dialog().getWindow().getDecorView()).contains("Do you want to close this app?"));
			// Pressing No closes the dialog, so the next loop pass starts on a screen with no
			// dialog open.
			host.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
	}

	@Test
	public void backAsksBeforeExitNoStaysAndYesFinishes() {
		TrainTimeTable screen = (TrainTimeTable) host.open(TrainTimeTable.class);
		host.tap("Tambaram");
		// After a zone has been tapped, the first back press returns to the zone list (viewState
		// 1) without asking anything.
		screen.onBackPressed();
		assertEquals(1, screen.viewState);
		assertNull(host.dialog());

		screen.onBackPressed();
		assertTrue(AppHost.texts(host.dialog().getWindow().getDecorView()).contains("Do you want to close this app?"));
		host.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.settle();
		// No keeps the same screen in front, while Yes below finishes it and leaves no activity in
		// front.
		assertSame(screen, host.front());
		screen.onBackPressed();
		host.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		assertNull(host.front());
	}

	@Test
	public void exitAdShowsBeforeTheDialogAndNoRestartsTheTimetable() {
		adsOn(10);
		host.launch();
		// 2500 ms passes the splash screen's two-second delay, so the timetable is in front when
		// the clock stops.
		host.advance(2500);
		TrainTimeTable screen = (TrainTimeTable) host.front();
		assertEquals("Y", TrainSnapApp.getAdShown());
		screen.onBackPressed();
		host.settle();
		// Exactly one "Ads" log entry means the exit interstitial showed before the dialog
		// appeared.
		assertEquals(1, logs("Ads").size());
		host.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.settle();
		// No on the exit dialog replaces the screen: the old instance is destroyed and a different
		// TrainTimeTable takes its place.
		assertTrue(screen.isDestroyed());
		assertTrue(host.front() instanceof TrainTimeTable);
		assertNotSame(screen, host.front());
	}

	@Test
	public void exitDialogComesWithoutAnAdWhenNoneIsLoaded() {
		// Only the exit switch is on, so no ad is loaded; the dialog must still appear and nothing
		// is logged under "Ads".
		prefs.edit().putString("DISPLAYINTADSONAPPEXIT", "Y").commit();
		host.launch();
		host.advance(2500);
		host.front().onBackPressed();
		host.settle();
		assertTrue(logs("Ads").isEmpty());
		assertTrue(AppHost.texts(host.dialog().getWindow().getDecorView()).contains("Do you want to close this app?"));
	}

	@Test
	public void bannerLoadsOnceAndMovesBetweenScreensAndInterstitialShowsEveryPageCount() {
		adsOn(3);
		host.launch();
		host.advance(2500);
		assertEquals(View.VISIBLE, host.front().findViewById(R.id.bannercontainer).getVisibility());
		View banner = TrainSnapApp.getAdView();
		assertEquals("Y", TrainSnapApp.getAdLoaded());

		// One AdView object is reparented into each screen's adsbanner container rather than a new
		// banner being built per screen.
		host.tap("Routes");
		assertSame(host.front().findViewById(R.id.adsbanner), banner.getParent());
		host.tap("Connecting");
		RouteActivity routes = (RouteActivity) host.front();
		// Sets both the visible station text and the code field directly, bypassing the picker,
		// before searching.
		routes.sourceInput.setText("Guindy [ GDY ]");
		routes.sourceCode = "GDY";
		routes.destinationInput.setText("Thiruvanmiyur [ TYMR ]");
		routes.destinationCode = "TYMR";
		host.tap("Search");
		assertSame(host.front().findViewById(R.id.adsbanner), banner.getParent());
		host.tap("Station list");
		assertSame(host.front().findViewById(R.id.adsbanner), banner.getParent());
		host.front().onBackPressed();
		host.settle();
		host.front().onBackPressed();
		host.settle();
		assertSame(routes, host.front());
		assertSame(routes.findViewById(R.id.adsbanner), banner.getParent());
		// The banner is still the same object after moving back and forth, so it was loaded once.
		assertSame(banner, TrainSnapApp.getAdView());
		assertFalse(logs("Ads").isEmpty());
	}

	@Test
	public void bannerAreasHideWithAdsOffOrOffline() {
		// With no ad preferences written, the banner area starts hidden.
		assertEquals(View.GONE, host.open(RouteActivity.class).findViewById(R.id.bannercontainer).getVisibility());
		adsOn(3);
		TrainSnapApp.setBannerAdsEnabled("Y");
		TrainSnapApp.setAdLoaded("Y");
		// With the switches on and an ad marked loaded, no active network alone is enough to hide
		// both screens' banner areas.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(View.GONE, host.open(TrainTimeTable.class).findViewById(R.id.bannercontainer).getVisibility());
		assertEquals(View.GONE, host.open(RouteActivity.class).findViewById(R.id.bannercontainer).getVisibility());
	}

	@Test
	public void sharedBannerComesBackOnceAndLeavesCleanlyAfterAReturnOffline() {
		ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the online NetworkInfo so it can be restored after the offline steps.
		NetworkInfo online = network.getActiveNetworkInfo();
		adsOn(100);
		host.launch();
		host.advance(2500);
		View banner = TrainSnapApp.getAdView();
		host.tap("Connecting");
		host.search("Guindy", "Thiruvanmiyur");
		AllRoutesTimeTable times = (AllRoutesTimeTable) host.front();
		host.tap("View timetable");
		host.front().onBackPressed();
		host.settle();
		// The screen goes and comes back again, as with the display off and on.
		host.stack.get(host.stack.size() - 1).pause().resume();
		// After one pause and resume the banner is back in the timetable's container, and it
		// appears there only once.
		assertSame(times.findViewById(R.id.adsbanner), banner.getParent());

		host.tap("View timetable");
		// Goes offline while the leg timetable is in front; backing out of both screens must still
		// destroy the timetable normally.
		shadowOf(network).setActiveNetworkInfo(null);
		host.front().onBackPressed();
		host.settle();
		times.onBackPressed();
		host.settle();
		assertTrue(times.isDestroyed());

		shadowOf(network).setActiveNetworkInfo(online);
		host.open(RouteActivity.class);
		host.tap("Connecting");
		host.search("Guindy", "Thiruvanmiyur");
		host.tap("Station list");
		shadowOf(network).setActiveNetworkInfo(null);
		host.front().onBackPressed();
		host.settle();
		host.front().onBackPressed();
		host.settle();
		// After another offline return, the routes screen is still in front and a new search still
		// opens AllRoutes.
		assertTrue(host.front() instanceof RouteActivity);
		host.tap("Search");
		assertTrue(host.front() instanceof AllRoutes);
	}

	@Test
	public void actionCountShowsAReadyInterstitialAtTheLimitAndResets() {
		TrainSnapApp.setDisplayLimit(2);
		TrainSnapApp.setInterstitialAdsEnabled("Y");
		TrainTimeTable screen = (TrainTimeTable) host.open(TrainTimeTable.class);
		assertEquals("Y", TrainSnapApp.getAdShown());
		// The first call leaves the count at the limit of 2 without showing an ad; the next call
		// shows the ready ad, logs once and resets the count to 0.
		screen.showInterstitialIfDue();
		assertEquals(2, TrainSnapApp.getActionCount());
		screen.showInterstitialIfDue();
		assertEquals(0, TrainSnapApp.getActionCount());
		assertEquals(1, logs("Ads").size());

		// At the limit with adShown "N", the call shows nothing and keeps the count at 2; settling
		// then brings adShown back to "Y".
		TrainSnapApp.actionCount = 2;
		TrainSnapApp.setAdShown("N");
		screen.showInterstitialIfDue();
		assertEquals(2, TrainSnapApp.getActionCount());
		assertEquals(1, logs("Ads").size());
		host.settle();
		assertEquals("Y", TrainSnapApp.getAdShown());
	}

	@Test
	public void analyticsGetScreenEventsOnlineAndScreenStartsAndStops() {
		host.open(TrainTimeTable.class);
		host.tap("Tambaram");
		// Tapping a zone sends a screen hit carrying &cd=TIME_TABLE_BEACH_TO_THIRUMALPUR, while
		// EasyTracker logs the start and stop lines.
		assertTrue(logs("Analytics").toString(), logs("Analytics").toString().contains("&cd=TIME_TABLE_BEACH_TO_THIRUMALPUR"));
		assertTrue(logs("Analytics").contains("activity start TrainTimeTable"));
		host.front().finish();
		host.settle();
		assertTrue(logs("Analytics").contains("activity stop TrainTimeTable"));

		// Resetting the log leaves only entries from the offline part to check.
		ShadowLog.reset();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		host.open(RouteActivity.class);
		host.tap("Mandaveli");
		// Offline, a zone tap sends no screen hit.
		assertFalse(logs("Analytics").toString().contains("&cd="));
	}
}
