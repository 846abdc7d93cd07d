/*
 * Dialog button handler for TrainTimeTable that cancels the dialog and does nothing else.
 */
package com.dranevia.trainsnap;

import android.content.DialogInterface;

class TrainTimeTableCancelListener implements
		android.content.DialogInterface.OnClickListener {
	final TrainTimeTable activity;

	TrainTimeTableCancelListener(final TrainTimeTable activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int id) {
		dialog.cancel();

	}

}
