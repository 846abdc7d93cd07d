/*
 * Holds one static wake lock that turns the screen on and wakes the device. acquireWakeLock
 * releases any lock it holds before acquiring a new one. releaseWakeLock clears the reference, and
 * does nothing harmful when no lock is held.
 */
package com.dranevia.trainsnap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLockManager {

	private static PowerManager.WakeLock wakeLock;

	public static void releaseWakeLock() {
		if (wakeLock != null)
			wakeLock.release();
		wakeLock = null;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("Wakelock")
	public static void acquireWakeLock(final Context context) {
		if (wakeLock != null)
			wakeLock.release();

		final PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);

		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "WakeLock");
		wakeLock.acquire();
	}
}
