/*
 * Filter for SearchResultAdapter that keeps entries from allItems containing the typed text,
 * ignoring case. performFiltering reads only allItems, and publishResults installs the result as
 * the adapter's items.
 */
package com.dranevia.trainsnap;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class StationFilter extends Filter {
	final SearchResultAdapter adapter;

	StationFilter(final SearchResultAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(final CharSequence constraint) {
		final FilterResults filterResults = new FilterResults();

		// A null or empty constraint returns the full list, which restores every entry.
		if ((constraint != null) && (constraint.length() != 0)) {
			final List tempList = new ArrayList();

			for (int i = 0; i < adapter.allItems.size(); i++) {
				// Case-insensitive substring test; "cen" matches "Central [CTL]".
				if (((String) adapter.allItems.get(i)).toUpperCase().contains(
						constraint.toString().toUpperCase())) {
					tempList.add(adapter.allItems.get(i));

				}
			}
			filterResults.values = tempList;
			filterResults.count = tempList.size();

		} else {
			filterResults.values = adapter.allItems;
			filterResults.count = adapter.allItems.size();

		}

		return filterResults;
	}

	@Override
	protected void publishResults(final CharSequence constraint,
			final FilterResults filterResults) {
		// When nothing matches, items is left as it was and the adapter is only invalidated.
		if (filterResults.count == 0)
			adapter.notifyDataSetInvalidated();

		else {
			adapter.items = (List) filterResults.values;

			adapter.notifyDataSetChanged();
		}

	}

}
