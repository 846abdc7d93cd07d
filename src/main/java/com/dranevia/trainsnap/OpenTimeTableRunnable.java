/*
 * Runnable that starts TrainTimeTable from MainActivity and then finishes MainActivity, so it
 * leaves the back stack.
 */
package com.dranevia.trainsnap;

import android.content.Intent;

class OpenTimeTableRunnable implements Runnable {
	final MainActivity activity;

	OpenTimeTableRunnable(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = new Intent(activity, TrainTimeTable.class);
		activity.startActivity(intent);
		activity.finish();

	}

}
