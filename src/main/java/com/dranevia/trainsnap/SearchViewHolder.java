package com.dranevia.trainsnap;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches the row views of a search result entry.
 */
class SearchViewHolder {
	protected TextView stationName;

	protected LinearLayout container;

}
