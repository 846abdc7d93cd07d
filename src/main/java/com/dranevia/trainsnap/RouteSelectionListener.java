/*
 * Handles a tap in the route list. It reads the string at that position, returns it with RESULT_OK
 * as the "selectedRoute" extra, and finishes RouteDialog so the caller receives the result.
 */
package com.dranevia.trainsnap;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class RouteSelectionListener implements AdapterView.OnItemClickListener {
	final RouteDialog dialog;
	private final ListView listView;

	RouteSelectionListener(final RouteDialog dialog, final ListView listView) {
		this.dialog = dialog;
		this.listView = listView;
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {
		// The cast requires every list item to be a String.
		final String item = (String) listView.getItemAtPosition(position);

		final Intent resultIntent = new Intent();

		resultIntent.putExtra("selectedRoute", item);
		dialog.setResult(Activity.RESULT_OK, resultIntent);
		dialog.finish();

	}

}
