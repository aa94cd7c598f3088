/*
 * Lists the models' names in the platform's one-line list row, one row per entry. The adapter
 * keeps the list it is given rather than a copy.
 */
package com.valvodex.appTimer.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvodex.appTimer.models.SwipeListViewModel;

import java.util.ArrayList;

/**
 * One row per day name.
 */
public class WeekDaysAdapter extends BaseAdapter {
	private final Activity activity;
	private final ArrayList<SwipeListViewModel> data;

	public WeekDaysAdapter(Activity activity, ArrayList<SwipeListViewModel> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null) {
			// The root of simple_list_item_1 is a TextView, which is why the row view itself is
			// cast below.
			vi = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) vi).setText(data.get(position).getDeviceName());
		return vi;
	}
}
