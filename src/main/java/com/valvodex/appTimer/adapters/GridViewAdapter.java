/*
 * Feeds a grid of image resources: the position is the item id and the resource id is the item.
 * Each cell is an ImageView, reused when the grid passes one back.
 */
package com.valvodex.appTimer.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The device screen's grid: one image per command, in the order GridActivity's click switch reads.
 */
public class GridViewAdapter extends BaseAdapter {
	private final Context context;
	private final int[] imageId;

	public GridViewAdapter(Context context, int[] imageId) {
		this.context = context;
		this.imageId = imageId;
	}

	@Override
	public int getCount() {
		return imageId.length;
	}

	@Override
	public Object getItem(int position) {
		return imageId[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any recycled view was made by this method, so the cast holds; its image is replaced on
		// every call.
		ImageView image = convertView == null ? new ImageView(context) : (ImageView) convertView;
		image.setAdjustViewBounds(true);
		image.setImageResource(imageId[position]);
		return image;
	}
}
