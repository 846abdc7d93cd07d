/*
 * Closes the timetable screen and opens RouteActivity when the routes tab set up in
 * TrainTimeTable.onCreate is tapped.
 */
package com.dranevia.trainsnap;

import android.content.Intent;
import android.view.View;

class RouteListClickListener implements android.view.View.OnClickListener {

	final TrainTimeTable activity;

	RouteListClickListener(TrainTimeTable activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		Intent intent = new Intent(activity, RouteActivity.class);
		activity.startActivity(intent);
	}

}
