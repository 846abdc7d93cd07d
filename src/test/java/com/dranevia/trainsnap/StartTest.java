/*
 * Checks the app's start: launching shows MainActivity as a splash, registers a receiver for the
 * DISPLAY_MESSAGE broadcast, and after about two seconds replaces itself with the TrainTimeTable
 * zone list. A second test plants an old version-one database file and checks that launching
 * deletes it.
 */
package com.dranevia.trainsnap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher starts the splash, which opens the timetable's zone list after two seconds. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void noServer() {
		// The dead loopback proxy keeps launches from reaching any real server during these tests.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
	}

	@After
	public void clearProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void splashOpensTheZoneListAfterTwoSeconds() {
		AppHost host = new AppHost();
		host.runServices = false;
		Activity splash = host.launch();
		assertTrue(splash instanceof MainActivity);
		assertTrue(AppHost.texts(splash.getWindow().getDecorView()).contains("Timetable"));
		// Asserts the splash registered a receiver for the DISPLAY_MESSAGE broadcast.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("com.dranevia.trainsnap.DISPLAY_MESSAGE")).isEmpty());

		host.advance(2500);

		assertTrue(host.front() instanceof TrainTimeTable);
		// The splash is destroyed once it hands over, so it is not left behind the timetable.
		assertTrue(splash.isDestroyed());
		assertTrue(AppHost.texts(host.front().getWindow().getDecorView())
				.contains("Chennai Beach - Tambaram - Chengalpattu - Thirumalpur"));
	}

	@Test
	public void oldDatabaseOfVersionOneIsRemoved() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// An appVersion of 1 in the GCM preferences marks the install as version one, which is
		// what triggers the cleanup.
		context.getSharedPreferences("com.google.android.gcm", 0).edit().putInt("appVersion", 1).commit();
		File zip = new File(context.getFilesDir(), "traindatabase.zip");
		// createNewFile returns false if the file already exists, so the exists() check lets the
		// test pass either way.
		assertTrue(zip.createNewFile() || zip.exists());

		AppHost host = new AppHost();
		host.runServices = false;
		host.launch();

		assertFalse(zip.exists());
	}
}
