/*
 * Dialog button handler that finishes the TrainTimeTable activity it was constructed with.
 */
package com.dranevia.trainsnap;

import android.content.DialogInterface;

class TrainTimeTableFinishListener implements
		android.content.DialogInterface.OnClickListener {
	final TrainTimeTable activity;

	TrainTimeTableFinishListener(final TrainTimeTable activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int id) {
		activity.finish();
	}

}
