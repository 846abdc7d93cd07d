/*
 * Dialog button handler that records the update date on MainActivity, closes the dialog, and then
 * continues the launch through launchAfterDelay.
 */
package com.dranevia.trainsnap;

import android.content.DialogInterface;

class MainActivityDialogListener implements
		android.content.DialogInterface.OnClickListener {
	final MainActivity activity;

	MainActivityDialogListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int id) {
		activity.saveUpdateDate();
		dialog.cancel();
		activity.launchAfterDelay();

	}
}
