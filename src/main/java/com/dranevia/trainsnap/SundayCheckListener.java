/*
 * Saves the Sunday checkbox state as ISCHECKED in the timetable's prefs, committed at once, where
 * chooseStation reads it back the next time the search panel opens.
 */
package com.dranevia.trainsnap;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class SundayCheckListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {

	final TrainTimeTable activity;

	SundayCheckListener(TrainTimeTable activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences.Editor editor = activity.prefs.edit();
		if (isChecked) {
			editor.putBoolean("ISCHECKED", true);
		} else {
			editor.putBoolean("ISCHECKED", false);
		}
		editor.commit();
	}
}
