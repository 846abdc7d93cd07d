/*
 * Dialog button handler that cancels the dialog; it takes no action on the RouteActivity.
 */
package com.dranevia.trainsnap;

import android.content.DialogInterface;

class RouteDismissListener implements
		android.content.DialogInterface.OnClickListener {
	final RouteActivity activity;

	RouteDismissListener(final RouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int id) {

		dialog.cancel();

	}

}
