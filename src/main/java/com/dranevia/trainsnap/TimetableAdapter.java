/*
 * Adapter that renders timetable rows into the timetableview layout, where each row is a HashMap
 * of strings and the layout has five TextViews: departure, arrival, type, route and cars. Rows
 * whose "ttype" is "S" are drawn in white, and every other row in the stationhighlight colour.
 * Both branches set all five colours, so a recycled view never keeps the previous row's colour.
 * The holder field only carries the holder that getView used last.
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

public class TimetableAdapter extends BaseAdapter {
	private final Activity activity;
	/**
	 * The empty list is replaced by the constructor argument, which the adapter uses directly.
	 */
	ArrayList rows = new ArrayList();

	TimetableViewHolder holder;

	public TimetableAdapter(final Activity activity, final ArrayList map) {
		this.activity = activity;
		rows = map;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(final int position) {
		// getItem and getItemId give null and 0 for every position; rows are read only inside
		// getView.
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View v, final ViewGroup parent) {
		// Expected keys are "departs", "arrival", "ttype", "origin" and "cars". "ttype" must be
		// present because equals is called on it.
		HashMap map = (HashMap) rows.get(position);

		if (v == null) {
			final LayoutInflater inflator = activity.getLayoutInflater();
			// With a null root, the attach flag has no effect and the inflated view is returned
			// unattached.
			v = inflator.inflate(R.layout.timetableview, null, true);
			holder = new TimetableViewHolder();
			holder.departs = (TextView) v.findViewById(R.id.departs);
			holder.arrives = (TextView) v.findViewById(R.id.arrives);
			holder.type = (TextView) v.findViewById(R.id.type);
			holder.route = (TextView) v.findViewById(R.id.route);
			holder.cars = (TextView) v.findViewById(R.id.cars);

			holder.departs.setText((CharSequence) map.get("departs"));
			holder.arrives.setText((CharSequence) map.get("arrival"));

			// A ttype of "S" makes all five fields white, and any other value, such as "X", gives
			// all five the highlight colour.
			if (!((String) map.get("ttype")).equals("S")) {
				holder.departs.setTextColor(activity.getResources()
						.getColorStateList(R.color.stationhighlight));
				holder.arrives.setTextColor(activity.getResources()
						.getColorStateList(R.color.stationhighlight));
				holder.type.setTextColor(activity.getResources()
						.getColorStateList(R.color.stationhighlight));
				holder.route.setTextColor(activity.getResources()
						.getColorStateList(R.color.stationhighlight));
				holder.cars.setTextColor(activity.getResources()
						.getColorStateList(R.color.stationhighlight));
			} else {
				holder.departs.setTextColor(activity.getResources()
						.getColorStateList(R.color.white));
				holder.arrives.setTextColor(activity.getResources()
						.getColorStateList(R.color.white));
				holder.type.setTextColor(activity.getResources()
						.getColorStateList(R.color.white));
				holder.route.setTextColor(activity.getResources()
						.getColorStateList(R.color.white));
				holder.cars.setTextColor(activity.getResources()
						.getColorStateList(R.color.white));
			}

			holder.type.setText((CharSequence) map.get("ttype"));
			// The route column shows the row's "origin" value.
			holder.route.setText((CharSequence) map.get("origin"));
			holder.cars.setText((CharSequence) map.get("cars"));

			v.setTag(holder);
		} else {
			// A recycled view takes its holder from the tag, and every text and colour is set
			// again for the new row.
			holder = (TimetableViewHolder) v.getTag();
			holder.departs.setText((CharSequence) map.get("departs"));
			holder.arrives.setText((CharSequence) map.get("arrival"));
			if (!((String) map.get("ttype")).equals("S")) {
				holder.departs.setTextColor(activity.getResources()
						.getColorStateList(R.color.stationhighlight));
				holder.arrives.setTextColor(activity.getResources()
						.getColorStateList(R.color.stationhighlight));
				holder.type.setTextColor(activity.getResources()
						.getColorStateList(R.color.stationhighlight));
				holder.route.setTextColor(activity.getResources()
						.getColorStateList(R.color.stationhighlight));
				holder.cars.setTextColor(activity.getResources()
						.getColorStateList(R.color.stationhighlight));
			} else {
				holder.departs.setTextColor(activity.getResources()
						.getColorStateList(R.color.white));
				holder.arrives.setTextColor(activity.getResources()
						.getColorStateList(R.color.white));
				holder.type.setTextColor(activity.getResources()
						.getColorStateList(R.color.white));
				holder.route.setTextColor(activity.getResources()
						.getColorStateList(R.color.white));
				holder.cars.setTextColor(activity.getResources()
						.getColorStateList(R.color.white));
			}
			holder.type.setText((CharSequence) map.get("ttype"));
			holder.route.setText((CharSequence) map.get("origin"));
			holder.cars.setText((CharSequence) map.get("cars"));
		}
		return v;

	}

}
