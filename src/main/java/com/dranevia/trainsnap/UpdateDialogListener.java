package com.dranevia.trainsnap;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Update" button of the update dialog: opens the app's store page and closes the splash.
 */
class UpdateDialogListener implements
		android.content.DialogInterface.OnClickListener {
	final MainActivity activity;

	UpdateDialogListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int id) {
		// The market: link opens the store page for this package; finish() then closes the splash,
		// so Back from the store does not return to it.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=com.dranevia.trainsnap")));
		activity.finish();

	}
}
