/*
 * Dialog button handler that resets the shared ad-shown flag to "N", asks TrainTimeTable to
 * refresh its timetable, and then cancels the dialog.
 */
package com.dranevia.trainsnap;

import android.content.DialogInterface;

class TrainTimeTableRefreshListener implements
		android.content.DialogInterface.OnClickListener {
	final TrainTimeTable activity;

	TrainTimeTableRefreshListener(final TrainTimeTable activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int id) {
		TrainSnapApp.setAdShown("N");
		activity.refreshTimeTable();

		dialog.cancel();

	}

}
