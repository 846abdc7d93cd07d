/*
 * Dialog button handler that finishes the RouteActivity it was built with, which closes the screen
 * behind the dialog.
 */
package com.dranevia.trainsnap;

import android.content.DialogInterface;

class RouteExitListener implements
		android.content.DialogInterface.OnClickListener {
	final RouteActivity activity;

	RouteExitListener(final RouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int id) {
		activity.finish();

	}

}
