/*
 * Dialog button handler that closes the TrainTimeTable screen by finishing the activity.
 */
package com.dranevia.trainsnap;

import android.content.DialogInterface;

class TrainTimeTableQuitListener implements
		android.content.DialogInterface.OnClickListener {
	final TrainTimeTable activity;

	TrainTimeTableQuitListener(final TrainTimeTable activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int id) {
		activity.finish();

	}

}
