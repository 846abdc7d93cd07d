/*
 * Holds a stationview row's name TextView so getView can skip the lookup.
 */
package com.dranevia.trainsnap;

import android.widget.TextView;

class StationViewHolder {
	protected TextView stationName;

}
