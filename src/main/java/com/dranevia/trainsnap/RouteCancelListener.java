/*
 * Dialog button handler that only cancels the dialog and leaves RouteActivity as it is.
 */
package com.dranevia.trainsnap;

import android.content.DialogInterface;

class RouteCancelListener implements
		android.content.DialogInterface.OnClickListener {
	final RouteActivity activity;

	RouteCancelListener(final RouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int id) {
		dialog.cancel();

	}

}
