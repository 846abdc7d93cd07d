/*
 * List adapter that shows the "stationName" value of each HashMap row in a stationview layout. It
 * creates a holder for each newly inflated view and reuses it through the view tag.
 */
package com.dranevia.trainsnap;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class StationAdapter extends BaseAdapter {
	private final Activity activity;
	ArrayList items;
	StationViewHolder holder;

	public StationAdapter(final Activity activity, final ArrayList items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(final int position) {
		// Rows are read only inside getView, and getItem returns null for every position.
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View v, final ViewGroup parent) {
		// Each element must be a HashMap whose "stationName" value is a CharSequence, or the casts
		// throw.
		HashMap map = (HashMap) items.get(position);

		if (v == null) {
			final LayoutInflater inflator = activity.getLayoutInflater();
			// With a null root, the attach flag has no effect and the view comes back unattached.
			v = inflator.inflate(R.layout.stationview, null, true);
			holder = new StationViewHolder();
			holder.stationName = (TextView) v.findViewById(R.id.stationName);

			holder.stationName.setText((CharSequence) map.get("stationName"));

			v.setTag(holder);
		} else {
			holder = (StationViewHolder) v.getTag();
			holder.stationName.setText((CharSequence) map.get("stationName"));
		}
		return v;

	}

}
