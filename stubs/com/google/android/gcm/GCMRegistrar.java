// Stand-in for the push client library's registrar. No push service is
// reached: register() makes a new registration id itself and hands it to the app's
// GCMIntentService as a registration intent. State lives in the shared preferences
// "com.google.android.gcm" under "regId", "appVersion" and "onServer".
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {
	static final String PREFERENCES = "com.google.android.gcm";
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private GCMRegistrar() {
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	static ComponentName intentService(Context context) {
		return new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
	}

	/** Checks that the device can take push messages. */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8");
		}
	}

	/** Checks that the manifest declares the app's GCMIntentService. */
	public static void checkManifest(Context context) {
		try {
			context.getPackageManager().getServiceInfo(intentService(context), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("No GCMIntentService declared in the manifest", e);
		}
	}

	/** Releases what the registrar holds for the activity; the stand-in holds nothing. */
	public static void onDestroy(Context context) {
	}

	/** The stored registration id, or "" when none is stored. */
	public static String getRegistrationId(Context context) {
		// Unlike the library, this does not compare the stored app version, so the id stays after
		// an app update.
		return prefs(context).getString("regId", "");
	}

	/** Whether the stored registration id is known to the app server. */
	public static boolean isRegisteredOnServer(Context context) {
		// There is no expiry check here, unlike the library, where this flag lapses.
		return prefs(context).getBoolean("onServer", false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean("onServer", flag).commit();
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(ACTION_REGISTRATION).setComponent(intentService(context));
		intent.putExtra("registration_id", "reg-" + UUID.randomUUID());
		context.startService(intent);
	}
}
