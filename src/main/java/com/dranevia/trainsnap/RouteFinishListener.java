/*
 * Dialog button handler that finishes the RouteActivity passed to its constructor whenever it is
 * clicked.
 */
package com.dranevia.trainsnap;

import android.content.DialogInterface;

class RouteFinishListener implements
		android.content.DialogInterface.OnClickListener {
	final RouteActivity activity;

	RouteFinishListener(final RouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int id) {
		activity.finish();

	}

}
