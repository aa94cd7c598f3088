/*
 * Shows the stored devices as a swipeable list and lets the user add, rename, delete and set a
 * photo for each one. deviceArray, loaded from Device.findAll, and the row models that setListData
 * builds from it are kept in the same order, so a row position is a deviceArray index for item
 * taps, the swipe menu and the delete sheet. Adding and renaming share the single Dialog d;
 * deleting goes through an ActionSheet whose callback reads the position saved in positionOfItem.
 * For photos, a camera or gallery activity is started, and onActivityResult downsamples, crops,
 * rotates and Base64-encodes the result into the device recorded in UserSetting.
 */
package com.valvodex.appTimer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import baoyz.swipemenulistview.SwipeMenu;
import baoyz.swipemenulistview.SwipeMenuListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.valvodex.appTimer.adapters.SwipeListViewAdapter;
import com.valvodex.appTimer.domain.Device;
import com.valvodex.appTimer.domain.Interval;
import com.valvodex.appTimer.domain.UserSetting;
import com.valvodex.appTimer.models.SwipeListViewModel;

import introscreen.IntroductionActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Implements the ActionSheet listener itself, so the delete confirmation arrives in
 * onOtherButtonClick on this activity.
 */
public class DeviceListActivity extends SherlockFragmentActivity implements
          ActionSheet.ActionSheetListener {
	/**
	 * Set to this in onCreate and passed to the adapter as its activity.
	 */
	public DeviceListActivity deviceListActivity = null;
	/**
	 * Row models for the adapter, one per device and in deviceArray order. setListData only
	 * appends to this list, so every caller clears it first.
	 */
	public ArrayList<SwipeListViewModel> CustomListViewValuesArr = new ArrayList<SwipeListViewModel>();
	public ArrayList<Device> deviceArray;
	public static String deviceSelected;
	SwipeMenuListView swipelistview;
	/**
	 * Shared by newDeviceDialog and edit_Dialog. Each call replaces its content view and button
	 * listeners, so only one of them can be open at a time.
	 */
	public Dialog d;
	Button btn_info, btn_newdevice;
	TextView txt_nodeviceadded;
	/**
	 * Written when the delete sheet is opened and read in onOtherButtonClick, because the sheet
	 * reports only the button index and not the row.
	 */
	int positionOfItem;
	private static final int BG_VIEW_ID = 10;
	private static final int CANCEL_BUTTON_ID = 100;
	Button btn_tutorial;
	public static final String KEY_IMAGE_DATA = "data";
	SwipeListViewAdapter adapter;
	/**
	 * Request codes that tell the camera result (1) apart from the gallery result (2) in
	 * onActivityResult.
	 */
	int REQUEST_CAMERA = 1;
	int SELECT_FILE = 2;
	/**
	 * Edge length in pixels of the square thumbnail stored for each device.
	 */
	final int THUMBNAIL_SIZE = 150;
	/**
	 * These statics are overwritten from UserSetting in saveThumbnail, so the persisted id, not
	 * these fields, decides which device receives the photo.
	 */
	private static long editingId;
	private static Device editingDevice;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_list);
		MyApplication.I(this);
		MyApplication.application = (MyApplication) getApplication();
		btn_tutorial = (Button) this.findViewById(R.id.btn_tutorial);
		this.d = new Dialog(this);
		swipelistview = (SwipeMenuListView) findViewById(R.id.swipelistView);
		btn_info = (Button) this.findViewById(R.id.btn_info);
		btn_newdevice = (Button) this.findViewById(R.id.btn_newdevice);
		txt_nodeviceadded = (TextView) this
				  .findViewById(R.id.txt_nodeviceadded);
		deviceListActivity = this;
		// Loaded before setListData, which iterates this list. setListData also needs the two
		// views found above, because it toggles their visibility.
		deviceArray = Device.findAll();
		Resources res = getResources();
		setListData();
		// The adapter holds the same CustomListViewValuesArr instance. Later refreshes therefore
		// clear and refill that list and call notifyDataSetChanged instead of creating a new
		// adapter.
		adapter = new SwipeListViewAdapter(deviceListActivity,
				  this.CustomListViewValuesArr, res);
		swipelistview.setAdapter(adapter);

		swipelistview
				  .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					  @Override
					  public void onMenuItemClick(int position, SwipeMenu menu,
														   int index) {
						  // Swipe-menu button 0 opens the rename dialog; button 1 asks for delete
						  // confirmation.
						  switch (index) {
							  case 0:
								  edit_Dialog(position);
								  break;
							  case 1:
								  // Saved for onOtherButtonClick, which runs after the user
								  // confirms on the sheet.
								  positionOfItem = position;
								  setTheme(R.style.ActionSheetStyleIOS7);
								  ActionSheet
											 .createBuilder(
														getApplicationContext(),
														getSupportFragmentManager())
											 .setCancelButtonTitle("Cancel")
											 .setOtherButtonTitles(
														" Confirm Delete")
											 .setCancelableOnTouchOutside(true)
											 .setListener(
														DeviceListActivity.this)
											 .show();
								  break;
						  }
					  }
				  });

		swipelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
				// Relies on list positions matching deviceArray indices, as set up by
				// setListData.
				MyApplication.I(DeviceListActivity.this).gblDevice = deviceArray
						  .get(position);
				// GridActivity is started with no extras; it receives the chosen device only
				// through the gblDevice field set just above.
				Intent in = new Intent(DeviceListActivity.this,
						  GridActivity.class);
				startActivity(in);
			}
		});
		btn_tutorial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(DeviceListActivity.this,
						  IntroductionActivity.class);
				in.putExtra("caller", "DeviceListActivity");
				startActivity(in);
			}
		});

		btn_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				infoDailog("Tap \"+ New Device\" to add a new timer module.\n\nChoose the device you would like to program by tapping on the name of it. \n\nTap the \"edit\" or \"delete\" logo to edit program's name or delete the program.\n\nTap on device image to change and customize the image.");

			}
		});
		
		btn_newdevice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newDeviceDialog();
			}
		});

	}

	@Override
	public void onResume() {

		super.onResume();

		// The devices are queried again so that changes made on other screens appear here.
		// Clearing first stops setListData from appending a second copy of every row.
		CustomListViewValuesArr.clear();
		deviceArray = Device.findAll();
		setListData();
		adapter.notifyDataSetChanged();

	}

	/**
	 * Builds a new untitled dialog on each call, separate from the shared d, and closes it only
	 * through the cross button.
	 */
	public void infoDailog(String text) {
		final Dialog dd = new Dialog(this);
		dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dd.setContentView(R.layout.info_dialogfragment);
		Button btn_cross = (Button) dd.findViewById(R.id.btn_cross);
		TextView infoText = (TextView) dd.findViewById(R.id.infoText);
		infoText.setText(text);
		btn_cross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dd.dismiss();

			}
		});

		dd.show();
	}

	/**
	 * Converts density-independent pixels to pixels using the display metrics; for example, 10 dp
	 * at a density of 2.0 gives 20.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				  getResources().getDisplayMetrics());
	}

	public void newDeviceDialog() {

		d.setContentView(R.layout.custom_dailog);
		d.setTitle("Add Device Name");
		final EditText edt_devicename = (EditText) d
				  .findViewById(R.id.edt_devicename);

		// Suggest the first "Device N" name not already in use
		int i = 1;
		String newName = "Device " + i;
		boolean valid = false;
		// Tries Device 1, Device 2, and so on until no stored name matches exactly. With Device 1
		// and Device 2 stored it suggests Device 3; with only Device 2 stored it suggests Device
		// 1. The loop ends because the list is finite.
		while (!valid) {
			valid = true;
			for (Device device : this.deviceArray)
				if (device.name.equals(newName)) {
					valid = false;
					continue;
				}
			if (valid == false) {
				i++;
				newName = "Device " + i;
			}
		}

		edt_devicename.setText(newName);
		final Button btn_done = (Button) d.findViewById(R.id.btn_done);
		final Button btn_canceldailog = (Button) d
				  .findViewById(R.id.btn_canceldailog);
		btn_canceldailog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((InputMethodManager) DeviceListActivity.this
								  .getSystemService(INPUT_METHOD_SERVICE))
								  .hideSoftInputFromWindow(
											 edt_devicename.getWindowToken(),
											 0);
					}
				});
				// Cancelling saves nothing; the suggested name is simply discarded.
				d.cancel();
			}
		});

		btn_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((InputMethodManager) DeviceListActivity.this
								  .getSystemService(INPUT_METHOD_SERVICE))
								  .hideSoftInputFromWindow(
											 edt_devicename.getWindowToken(),
											 0);
					}
				});

				// A name that is empty or only spaces closes the dialog without saving. Otherwise
				// the untrimmed text is stored.
				if (edt_devicename.getText().toString().trim().length() > 0) {
					// The finally block always ends the transaction. If save throws,
					// setTransactionSuccessful is never reached and the insert is not committed.
					ActiveAndroid.beginTransaction();
					Device deviceToAdd;
					try {
						deviceToAdd = new Device();
						deviceToAdd.name = edt_devicename.getText().toString();
						// Interval rows refer to a device through this uuid (deviceUuid), and
						// deleteDevice uses it to remove them.
						deviceToAdd.uuid = UUID.randomUUID().toString();
						deviceToAdd.useDst = true;
						// These are the fixed starting values given to every new device. They are
						// saved with it and can be changed elsewhere.
						deviceToAdd.countDownDefault = 60;
						deviceToAdd.randomStartRaw = 600;
						deviceToAdd.randomEndRaw = 1080;
						deviceToAdd.save();
						ActiveAndroid.setTransactionSuccessful();
					} finally {
						ActiveAndroid.endTransaction();
					}

					// The new device is appended to the in-memory list instead of re-querying. The
					// list and its row models must stay in the same order, because row positions
					// index deviceArray.
					deviceArray.add(deviceToAdd);
					CustomListViewValuesArr.clear();
					setListData();
					adapter.notifyDataSetChanged();
					d.cancel();
				} else {

					d.cancel();
				}

			}
		});

		// The field takes focus after the dialog is shown, and the keyboard is forced open so the
		// suggested name can be typed over at once.
		d.show();
		edt_devicename.requestFocus();
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				  .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * Opens the same confirmation sheet as swipe-menu button 1, without changing the theme first.
	 */
	public void deleteDialog(int position) {

		positionOfItem = position;
		ActionSheet.createBuilder(this.getApplicationContext(),
				  this.getSupportFragmentManager()).setCancelButtonTitle("Cancel")
				  .setOtherButtonTitles(" Confirm Delete")
				  .setCancelableOnTouchOutside(true)
				  .setListener(DeviceListActivity.this).show();

	}

	/**
	 * The position must index deviceArray. The Device is held before it is removed from the list
	 * so that its uuid is still available for the Interval cleanup at the end.
	 */
	public void deleteDevice(int position) {

		Device deviceToRemove = deviceArray.get(position);
		deviceToRemove.delete();
		deviceArray.remove(position);
		CustomListViewValuesArr.clear();
		setListData();
		adapter.notifyDataSetChanged();
		d.cancel();
		// Removes every Interval row whose deviceUuid matches the deleted device. This runs after
		// the device row is deleted and outside any transaction.
		new Delete().from(Interval.class)
				  .where("deviceUuid = ?", deviceToRemove.uuid).execute();

	}

	public void edit_Dialog(final int position) {

		// Reuses the add dialog's layout and replaces its listeners, so Done now renames instead
		// of inserting.
		d.setContentView(R.layout.custom_dailog);
		d.setTitle("Enter Device Name");

		final EditText edt_devicename = (EditText) d
				  .findViewById(R.id.edt_devicename);
		// The position must still index deviceArray when Done is tapped; the same index is
		// read again there.
		final Device deviceToEdit = deviceArray.get(position);
		edt_devicename.setText(deviceToEdit.name);

		final Button btn_done = (Button) d.findViewById(R.id.btn_done);
		final Button btn_canceldailog = (Button) d
				  .findViewById(R.id.btn_canceldailog);
		btn_canceldailog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edt_devicename.getWindowToken(), 0);
				d.cancel();
			}
		});

		btn_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edt_devicename.getWindowToken(), 0);

				// Same rule as adding: blank input cancels, and non-blank input is stored
				// untrimmed and saved straight away.
				if (edt_devicename.getText().toString().trim().length() > 0) {

					Device device = deviceArray.get(position);
					device.name = edt_devicename.getText().toString();
					device.save();

					CustomListViewValuesArr.clear();
					setListData();
					adapter.notifyDataSetChanged();
					d.cancel();
				} else {

					d.cancel();
				}
			}
		});

		d.show();
		edt_devicename.requestFocus();
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				  .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * Builds one row model per device, in deviceArray order, so a list position equals a
	 * deviceArray index. Callers clear CustomListViewValuesArr first. An empty list hides the
	 * list view and shows the "no device" text.
	 */
	public void setListData() {
		if (deviceArray.isEmpty() == true) {
			swipelistview.setVisibility(View.GONE);
			txt_nodeviceadded.setVisibility(View.VISIBLE);
		} else {
			txt_nodeviceadded.setVisibility(View.GONE);
			swipelistview.setVisibility(View.VISIBLE);

			for (int i = 0; i < deviceArray.size(); i++) {
				final SwipeListViewModel sched = new SwipeListViewModel();
				sched.parent = this;
				sched.device = deviceArray.get(i);
				sched.setDeviceName(deviceArray.get(i).name);

				// Every row gets the same image key. The row can reach its own Device, including
				// any saved photo, through sched.device.
				sched.setImage("deviceimage");
				CustomListViewValuesArr.add(sched);
			}
		}

	}

	/**
	 * Nothing happens when the sheet closes. A cancelled delete leaves positionOfItem set, and the
	 * next delete overwrites it.
	 */
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Only index 0, the single " Confirm Delete" button, deletes a device.
		switch (index) {
			case 0:
				deleteDevice(positionOfItem);
				break;
		}

	}

	/**
	 * Records which device is being edited before any picker starts. The items array order must
	 * match the cases in the switch below.
	 */
	public void imageClicked(final Device device) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final CharSequence[] items = new CharSequence[] { "Take Photo",
				  "Choose Existing Photo", "Use Default Photo", "Cancel" };
		editingDevice = device;
		editingId = device.getId();
		// Persist the device id so it survives the activity being recreated during capture
		UserSetting uss = UserSetting.getOne();
		uss.editingDeviceId = editingId;
		uss.save();
		builder.setTitle("New Device Photo").setItems(items,
				  new DialogInterface.OnClickListener() {
					  @Override
					  public void onClick(DialogInterface dialog, int item) {
						  switch (item) {
							  case 0: // Take photo
								  Intent intent = new Intent(
											 MediaStore.ACTION_IMAGE_CAPTURE);
								  // The camera writes its full-size image to temp1.jpg in the
								  // external cache. onActivityResult reads that same fixed path,
								  // so each capture overwrites the previous one.
								  intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
										  .fromFile(new File(getBaseContext()
													 .getExternalCacheDir(),
													 "temp1.jpg")));
								  startActivityForResult(intent, REQUEST_CAMERA);
								  break;
							  case 1: // Choose existing photo
								  Intent pickPhoto = new Intent(
											 Intent.ACTION_PICK,
											 android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								  pickPhoto.setType("image/*");
								  startActivityForResult(
											 Intent.createChooser(pickPhoto,
														"Select File"),
											 SELECT_FILE);
								  break;
							  case 2: // Use default image
								  // A null image stands for the default photo. The row models
								  // share this Device object, so a notify is enough to redraw
								  // them.
								  device.image = null;
								  device.save();
								  adapter.notifyDataSetChanged();
								  break;
							  case 3: // Cancel
								  dialog.dismiss();
								  break;
						  }
					  }
				  });
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			  Intent returnData) {
		super.onActivityResult(requestCode, resultCode, returnData);
		// Non-OK results skip all image work, but the adapter is still refreshed at the end.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CAMERA) {
				try {
					File f = new File(getBaseContext().getExternalCacheDir(),
							  "temp1.jpg");
					if (f.exists()) {
						saveThumbnail(f);
					} else
						new java.lang.RuntimeException("Cannot find image")
								  .printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (requestCode == SELECT_FILE) {
				// For the gallery, the picked image arrives as a content Uri and not as a file, so
				// its bytes are copied into a local file first.
				Uri selectedImageUri = returnData.getData();
				try {
					// Copy the picked image into a temporary cache file
					File outputDir = getApplicationContext().getCacheDir();
					// createTempFile picks a unique name in the app cache directory, so each pick
					// gets its own file.
					File f = File.createTempFile("prefix", "extension",
							  outputDir);
					FileOutputStream fos = new FileOutputStream(f);
					InputStream is = getApplicationContext()
							  .getContentResolver().openInputStream(
										 selectedImageUri);
					byte[] buffer = new byte[1024];
					// Copies in 1024-byte chunks until read returns -1. A 2500-byte image is
					// copied as 1024, 1024 and 452 bytes.
					int len = is.read(buffer);
					while (len != -1) {
						fos.write(buffer, 0, len);
						len = is.read(buffer);
					}
					fos.close();
					is.close();

					// A real file is needed because saveThumbnail decodes from a path and reads
					// the EXIF orientation from it.
					saveThumbnail(f);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Decodes the file at a quarter of its width and height, then hands the bitmap and the same
	 * file to the overload, which reads the orientation.
	 */
	private void saveThumbnail(File f) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f.getAbsolutePath());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// A sample size of 4 keeps one pixel in four per side; for example, a 4000x3000 photo
		// decodes to 1000x750, which cuts memory before cropping.
		options.inSampleSize = 4;
		Bitmap imageBitmap = BitmapFactory.decodeStream(fis, null, options);
		try {
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		saveThumbnail(imageBitmap, f);
	}

	/**
	 * Returns a new bitmap and leaves src unchanged. With filtering on, a 90 or 270 degree turn
	 * swaps width and height, and a 150x150 thumbnail stays square.
	 */
	public static Bitmap rotateImage(Bitmap src, float degree) {
    // create new matrix object
    Matrix matrix = new Matrix();
    // setup rotation degree
    matrix.postRotate(degree);
    // return new bitmap rotated using matrix
    return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}

	private void saveThumbnail(Bitmap imageBitmap, File f) {
		// Scales and centre-crops to 150x150. A 1000x750 input is scaled to 200x150, and its
		// middle 150 columns are kept.
		imageBitmap = ThumbnailUtils.extractThumbnail(imageBitmap, THUMBNAIL_SIZE,
				  THUMBNAIL_SIZE);

		UserSetting uss = UserSetting.getOne();
		editingId = uss.editingDeviceId;
		// The device is looked up again by the id stored in UserSetting, so the photo reaches the
		// right device even if the static fields were reset while the picker was open.
		editingDevice = Device.findById(editingId);
		Log.i("saving", "saving path " + f.getAbsolutePath());
		Log.i("saving", "editing Id " + editingId);
		Log.i("saving", "editing device " + editingDevice);

		try {
			ExifInterface exif = new ExifInterface(
					  f.getAbsolutePath());
			// Orientation is read from the file because the decoded bitmap carries no EXIF data; 1
			// (normal) is the default when the tag is absent. Only 90, 180 and 270 trigger a rotation.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			Bitmap rotatedBitmap = imageBitmap;
			// Any other orientation value, including normal and the mirrored values, leaves the
			// thumbnail unrotated.
			switch(orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotatedBitmap = rotateImage(imageBitmap, 90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotatedBitmap = rotateImage(imageBitmap, 180);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotatedBitmap = rotateImage(imageBitmap, 270);
					break;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Stored as a JPEG at quality 75 and then Base64 text with DEFAULT flags, which adds
			// line breaks, in the device's image field.
			rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			byte[] imageBytes = baos.toByteArray();
			Log.i("saving", "saving array " + imageBytes.length);
			String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

			editingDevice.image = encodedImage;
			editingDevice.save();
			// The thumbnail is recycled only after compress has finished reading it.
			imageBitmap.recycle();
		} catch (IOException ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Looks up the MediaStore DATA column for the Uri and returns the value from the first row.
	 * managedQuery ties the cursor to this activity's lifecycle.
	 */
	public String getPath(Uri uri, Activity activity) {
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

}
