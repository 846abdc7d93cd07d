/*
 * Caches the five TextViews of a timetable row for reuse.
 */
package com.dranevia.trainsnap;

import android.widget.TextView;

public class TimetableViewHolder {
	protected TextView departs;
	protected TextView arrives;
	protected TextView type;
	protected TextView route;
	protected TextView cars;

}
