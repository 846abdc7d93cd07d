/*
 * Tests the app's network work against an AppServer on a local port. serve writes a settings file
 * with a chosen version code and splash-banner flag, starts the server and routes HTTP to it
 * through the JVM proxy properties, and requests picks out recorded requests by path. Each test
 * seeds shared preferences, launches or settles an AppHost, then checks the screen reached, the
 * stored preferences and the requests the server saw. stop runs after each test so the servers
 * shut down and the next test starts without the proxy.
 */
package com.dranevia.trainsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;

/** Update check, app settings, install referrer and push registration against the stand-in app
 * server, reached through the JVM's proxy settings. */
@RunWith(RobolectricTestRunner.class)
public class AppServerTest {
	static final long HOUR = 3600000L;
	final Context context = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = context.getSharedPreferences("com.dranevia.trainsnap.pref", 0);
	final SharedPreferences gcm = context.getSharedPreferences("com.google.android.gcm", 0);
	AppServer server;
	HttpServer failing;

	/**
	 * The JSON offers an update with the given version_code plus fixed ad settings; the tests
	 * treat 2 as the app's own version and 3 as a newer one, so 3 brings up the update dialog.
	 */
	AppServer serve(String versionCode, String splashBanner) throws Exception {
		Path settings = Files.createTempFile("settings", ".json");
		Files.writeString(settings, "{\"updates\":[{\"version_code\":\"" + versionCode + "\",\"content\":\"Faster search\"}],"
				+ "\"ads\":{\"displayBannerAds\":\"Y\",\"displayIntAds\":\"N\",\"displayIntAdsOnAppExit\":\"Y\","
				+ "\"splashBanner\":\"" + splashBanner + "\",\"noOfPageForIntAdDisplay\":4}}");
		server = new AppServer(0, settings);
		// The proxy is pointed at whatever port the server reports.
		proxy(server.port());
		return server;
	}

	/**
	 * With these properties set, HttpURLConnection sends plain HTTP requests to this port whatever
	 * host the URL names, so the app's own server URLs reach the local server.
	 */
	static void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
		if (failing != null) {
			failing.stop(0);
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * Scans a copy of server.requests and keeps, in recorded order, each request whose text
	 * contains the path anywhere.
	 */
	List<String> requests(String path) {
		List<String> found = new ArrayList<>();
		for (String request : new ArrayList<>(server.requests)) {
			if (request.contains(path)) {
				found.add(request);
			}
		}
		return found;
	}

	/**
	 * The launch settles on the splash with the dialog up; Update runs UpdateDialogListener, which
	 * finishes the splash, and its store intent has no component in the app's package, so AppHost
	 * puts it in outside.
	 */
	@Test
	public void anotherVersionOffersTheUpdateAndUpdateOpensTheStore() throws Exception {
		serve("3", "N");
		AppHost host = new AppHost();
		Activity splash = host.launch();
		AlertDialog dialog = host.dialog();
		String message = AppHost.texts(dialog.getWindow().getDecorView()).toString();
		assertTrue(message, message.contains("New Update Available\nFaster search"));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		assertTrue(splash.isDestroyed());
		assertEquals("market://details?id=com.dranevia.trainsnap", host.outside.get(0).getDataString());
	}

	/**
	 * The saved date is set 100 hours back so the check runs; pressing Later must store the
	 * current time, checked as within the last hour, and after the 2.5 s splash the timetable is
	 * in front.
	 */
	@Test
	public void laterSavesTheDateAndOpensTheTimetable() throws Exception {
		serve("3", "N");
		prefs.edit().putLong("LAST_APP_UPDATED_DATE", System.currentTimeMillis() - 100 * HOUR).commit();
		AppHost host = new AppHost();
		host.launch();
		host.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.advance(2500);
		assertTrue(host.front() instanceof TrainTimeTable);
		assertTrue(System.currentTimeMillis() - prefs.getLong("LAST_APP_UPDATED_DATE", 0) < HOUR);
	}

	@Test
	public void sameVersionSavesTheDateAndOpensTheTimetable() throws Exception {
		// With the server's version equal to the app's, no dialog shows, yet the date is still
		// refreshed and latestVersion.php is called exactly once.
		serve("2", "N");
		prefs.edit().putLong("LAST_APP_UPDATED_DATE", System.currentTimeMillis() - 100 * HOUR).commit();
		AppHost host = new AppHost();
		host.launch();
		assertNull(host.dialog());
		host.advance(2500);
		assertTrue(host.front() instanceof TrainTimeTable);
		assertTrue(System.currentTimeMillis() - prefs.getLong("LAST_APP_UPDATED_DATE", 0) < HOUR);
		assertEquals(1, requests("latestVersion.php").size());
	}

	/**
	 * At 71 hours no latestVersion.php request is made; at 73 hours the server is stopped and the
	 * splash must still move on. runServices is off, so services the app starts are taken off the
	 * queue without running.
	 */
	@Test
	public void updateCheckWaitsSeventyTwoHoursAndServerDownStillOpensTheTimetable() throws Exception {
		serve("3", "N");
		prefs.edit().putLong("LAST_APP_UPDATED_DATE", System.currentTimeMillis() - 71 * HOUR).commit();
		AppHost host = new AppHost();
		host.runServices = false;
		host.launch();
		host.advance(2500);
		assertTrue(host.front() instanceof TrainTimeTable);
		assertTrue(requests("latestVersion.php").isEmpty());

		server.stop();
		prefs.edit().putLong("LAST_APP_UPDATED_DATE", System.currentTimeMillis() - 73 * HOUR).commit();
		// A new AppHost resets the app's statics as a new process would.
		AppHost again = new AppHost();
		again.runServices = false;
		again.launch();
		again.advance(2500);
		assertTrue(again.front() instanceof TrainTimeTable);
	}

	@Test
	public void settingsAreStoredOncePerDayAndReadAtTheNextStart() throws Exception {
		// The first launch stores each setting under its own key with a request time; a second
		// launch straight after sends no second request and loads the stored values into
		// MainActivity and TrainSnapApp's statics, which that new AppHost had just reset.
		serve("2", "Y");
		new AppHost().launch();
		assertEquals("Y", prefs.getString("DISPLAYBANNERADS", ""));
		assertEquals("N", prefs.getString("DISPLAYINTADS", ""));
		assertEquals("Y", prefs.getString("DISPLAYINTADSONAPPEXIT", ""));
		assertEquals(4, prefs.getInt("PAGECOUNT", 0));
		assertEquals("Y", prefs.getString("SPLASHBANNER", ""));
		assertTrue(System.currentTimeMillis() - prefs.getLong("LAST_APPBASICSETTINGS_REQUESTED_ON", 0) < HOUR);
		assertEquals(1, requests("app_settings.php").size());

		MainActivity next = (MainActivity) new AppHost().launch();
		assertEquals(1, requests("app_settings.php").size());
		assertEquals("Y", next.splashBanner);
		assertEquals("Y", TrainSnapApp.getBannerAdsEnabled());
		assertEquals(4, TrainSnapApp.getDisplayLimit());
	}

	@Test
	public void serverErrorStoresNoSettingsButRecordsTheRequest() throws Exception {
		// A local server that answers 500 with no body on every path; the settings must stay
		// unstored while the request time is still recorded.
		failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		failing.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		failing.start();
		proxy(failing.getAddress().getPort());
		// Started on the application context before any host exists; the host's settle then takes
		// it off the queue and runs it on its own thread.
		context.startService(new Intent(context, TrainSnapService.class).setAction("com.dranevia.trainsnap.ACTION_GET_APP_BASIC_SETTINGS"));
		new AppHost().settle();
		assertFalse(prefs.contains("DISPLAYBANNERADS"));
		assertTrue(prefs.getLong("LAST_APPBASICSETTINGS_REQUESTED_ON", 0) > 0);
	}

	/**
	 * The referrer arrives percent-encoded and is stored decoded, so %2B becomes +; that value is
	 * sent as clientCode and ends the share text.
	 */
	@Test
	public void installReferrerIsStoredSentAndShared() throws Exception {
		serve("2", "N");
		context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "partner%2B7"));
		new AppHost().settle();
		assertEquals("partner+7", prefs.getString("CLIENT_CODE", ""));
		assertTrue(requests("app_settings.php").toString(), requests("app_settings.php").get(0).contains("clientCode=partner+7"));

		AppHost host = new AppHost();
		// start without settle leaves the share intent on the application's record, where the test
		// reads it before the host could hand it outside.
		host.start(new Intent(context, TrainTimeTable.class));
		shadowOf(host.front()).clickMenuItem(R.id.share);
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.dranevia.trainsnap&referrer=partner+7"));
	}

	/**
	 * For the referrer CRAYS the code is stored but no service is started, so no settings request
	 * follows.
	 */
	@Test
	public void defaultReferrerSendsNoSettingsRequest() throws Exception {
		serve("2", "N");
		context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "CRAYS"));
		new AppHost().settle();
		assertEquals("CRAYS", prefs.getString("CLIENT_CODE", ""));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	/**
	 * The first start stores an id beginning reg-, registers it with the server, sends appVersion
	 * and an oldregId field, and marks onServer.
	 */
	@Test
	public void firstStartRegistersTheDeviceWithTheServer() throws Exception {
		serve("2", "N");
		new AppHost().launch();
		String regId = gcm.getString("regId", "");
		assertTrue(regId.startsWith("reg-"));
		assertTrue(server.registered.contains(regId));
		assertTrue(requests("register.php").get(0).contains("appVersion=2"));
		assertTrue(requests("register.php").get(0).contains("oldregId="));
		assertTrue(gcm.getBoolean("onServer", false));
	}

	/**
	 * A stored id for app version 2 is kept and sent to the server because onServer is unset; an
	 * unregistration message to GCMIntentService then sends that id to unregister.php and the
	 * server drops it.
	 */
	@Test
	public void storedIdNotOnServerIsSentAndUnregistrationReachesTheServer() throws Exception {
		serve("2", "N");
		gcm.edit().putString("regId", "reg-kept").putInt("appVersion", 2).commit();
		new AppHost().launch();
		assertTrue(server.registered.contains("reg-kept"));
		assertTrue(gcm.getBoolean("onServer", false));

		AppHost host = new AppHost();
		host.runService(new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.setClassName(context, GCMIntentService.class.getName()).putExtra("unregistered", "com.dranevia.trainsnap"));
		host.settle();
		assertTrue(requests("unregister.php").get(0).contains("regId=reg-kept"));
		assertFalse(server.registered.contains("reg-kept"));
	}
}
