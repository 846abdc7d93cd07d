/*
 * Click handler that removes RouteActivity's ad view and finishes the activity, then starts
 * TrainTimeTable. Calling finish first only marks the activity to close, so the later start still
 * runs.
 */
package com.dranevia.trainsnap;

import android.content.Intent;
import android.view.View;

class RouteOpenTimeTableListener implements View.OnClickListener {
	final RouteActivity activity;

	RouteOpenTimeTableListener(final RouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {

		activity.removeAdView();

		activity.finish();

		Intent intent = new Intent(activity, TrainTimeTable.class);
		activity.startActivity(intent);

	}

}
