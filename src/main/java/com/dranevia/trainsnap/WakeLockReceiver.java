/*
 * Broadcast receiver that wakes the device by acquiring the shared wake lock and releasing it at
 * once. ON_AFTER_RELEASE keeps the screen lit briefly afterwards.
 */
package com.dranevia.trainsnap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WakeLockReceiver extends BroadcastReceiver {
	final MainActivity activity;

	WakeLockReceiver(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Waking up mobile if it is sleeping
		WakeLockManager.acquireWakeLock(activity.getApplicationContext());

		// Releasing wake lock
		WakeLockManager.releaseWakeLock();
	}

}
