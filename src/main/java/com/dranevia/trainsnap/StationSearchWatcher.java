/*
 * Passes each change of the search text to the filter of the RouteDialog's station adapter, so the
 * list narrows as letters are typed; the before and after callbacks do nothing.
 */
package com.dranevia.trainsnap;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the station picker's list by the text typed so far.
 */
class StationSearchWatcher implements TextWatcher {
	final RouteDialog dialog;

	StationSearchWatcher(final RouteDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
		dialog.stationAdapter.getFilter().filter(s);
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
	}

	@Override
	public void afterTextChanged(final Editable s) {
	}
}
