/*
 * List adapter over station entry strings that shows each entry and colours it by whether the code
 * inside its square brackets equals the highlighted value. items holds what is displayed, and
 * allItems holds the full list given to the constructor. StationFilter searches allItems and swaps
 * the matches into items, so getCount, getItem and getView follow the current filter.
 */
package com.dranevia.trainsnap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter implements Filterable {
	/**
	 * Both start as the same list; StationFilter later replaces items with filtered results.
	 */
	List items;
	List allItems;
	private Context context;
	private Filter filter;
	String origin;
	String highlighted;

	public SearchResultAdapter(final Context context, final List items,
			final String origin, final String highlight) {
		this.items = items;
		this.context = context;
		allItems = this.items;
		this.origin = origin;
		highlighted = highlight;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Filter getFilter() {
		// The filter is created on first request and reused after that.
		if (filter == null) {
			filter = new StationFilter(this);
		}

		return filter;
	}

	@Override
	public Object getItem(final int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(final int index) {
		// The id is the entry string's hash, so equal strings share an id.
		return ((String) items.get(index)).hashCode();
	}

	@Override
	public View getView(final int position, View v, final ViewGroup parent) {
		final SearchViewHolder holder = new SearchViewHolder();

		String stationEntry = (String) items.get(position);
		// Takes the trimmed text between the first '[' and the first ']'; "Central [ CTL ]" gives
		// "CTL". Each entry must contain '[' before ']'.
		String stationCode = stationEntry.substring(stationEntry.indexOf("[") + 1,
				stationEntry.indexOf("]")).trim();

		if (v == null) {
			final LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.searchlistview, null);
			holder.container = (LinearLayout) v.findViewById(R.id.linear);
			holder.stationName = (TextView) v.findViewById(R.id.stationName);
			holder.stationName.setText((CharSequence) items.get(position));

			// A null highlighted value sets no colour at all.
			if (highlighted != null) {if (highlighted.equals(stationCode))
				holder.stationName.setTextColor(context.getResources()
						.getColorStateList(R.color.stationhighlight));
			else
				holder.stationName.setTextColor(context.getResources()
						.getColorStateList(R.color.white));}
			v.setTag(holder);
		} else {
			// A recycled row reuses the holder kept in its tag and only updates its text and
			// colour.
			final SearchViewHolder vh = (SearchViewHolder) v.getTag();
			vh.stationName.setText((CharSequence) items.get(position));

			if (highlighted != null) {if (highlighted.equals(stationCode))
				vh.stationName.setTextColor(context.getResources()
						.getColorStateList(R.color.stationhighlight));
			else
				vh.stationName.setTextColor(context.getResources()
						.getColorStateList(R.color.white));}
		}
		return v;

	}

}
