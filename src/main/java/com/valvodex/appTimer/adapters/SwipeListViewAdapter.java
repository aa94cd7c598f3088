/*
 * Binds each SwipeListViewModel to a device_list_item row, showing the device's stored photo, or a
 * default picture, and its name. Taps on the photo, edit and delete icons go to the model's
 * parent. The photo tap passes the device, while edit and delete pass the row position.
 */
package com.valvodex.appTimer.adapters;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvodex.appTimer.DeviceListActivity;
import com.valvodex.appTimer.R;
import com.valvodex.appTimer.domain.Device;
import com.valvodex.appTimer.models.SwipeListViewModel;

import java.util.ArrayList;

/**
 * A device row: its photo (tap to change it), its name, and the edit and delete icons. A tap
 * elsewhere on the row reaches the list's item click.
 */
public class SwipeListViewAdapter extends BaseAdapter {
	private final DeviceListActivity activity;
	private final ArrayList<SwipeListViewModel> data;
	public Resources res;

	public SwipeListViewAdapter(DeviceListActivity a, ArrayList<SwipeListViewModel> allValues, Resources res) {
		activity = a;
		data = allValues;
		this.res = res;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null) {
			// Rows are inflated once and then reused, so everything below is set again on each
			// bind. A recycled row then shows, and acts for, its new position.
			vi = activity.getLayoutInflater().inflate(R.layout.device_list_item, parent, false);
		}
		final SwipeListViewModel values = data.get(position);
		final Device device = values.device;
		ImageView photo = (ImageView) vi.findViewById(R.id.img_device);
		// The stored photo is a Base64 JPEG; without one the default picture shows.
		if (device.image == null) {
			photo.setImageResource(R.drawable.device_default);
		} else {
			byte[] bytes = Base64.decode(device.image, Base64.DEFAULT);
			// decodeByteArray gives null for bytes that are not an image, which leaves the view
			// empty.
			photo.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
		}
		((TextView) vi.findViewById(R.id.txt_device_name)).setText(values.getDeviceName());

		// The listeners are replaced on every bind, so the device and position they captured
		// belong to the row now shown.
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				values.parent.imageClicked(device);
			}
		});
		vi.findViewById(R.id.img_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				values.parent.edit_Dialog(position);
			}
		});
		vi.findViewById(R.id.img_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				values.parent.deleteDialog(position);
			}
		});
		return vi;
	}
}
