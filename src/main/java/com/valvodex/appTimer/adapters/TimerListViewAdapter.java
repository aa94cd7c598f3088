/*
 * Binds a list of timer intervals to rows that hold two time buttons, a week-day field, an on/off
 * toggle, a name field and edit and delete icons. Each change is saved to the Interval and the row
 * is redrawn through ViewHolder.refreshUi. Tapping a time button stores which end is being edited,
 * the interval and the row holder in shared fields, then shows the single time picker, whose
 * onTimeSet writes the chosen minute of day back using that state. Each row also gets a swipe
 * detector that reports its position to the parent fragment. Location updates compute today's
 * sunrise and sunset and pass them, with a display time zone, to the picker.
 */
package com.valvodex.appTimer.adapters;

import V.MyTimePickerDialog;
import V.WeekField;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.valvodex.appTimer.MyApplication;
import com.valvodex.appTimer.R;
import com.valvodex.appTimer.domain.Interval;
import com.valvodex.appTimer.fragments.TimerListFragment;
import com.valvodex.appTimer.models.SwipeListViewModel;
import com.valvodex.appTimer.sound.LocationUt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import lang.f;
import lang.f1;
import lang.strings;
import lang.ut;

public class TimerListViewAdapter extends BaseAdapter implements
		TimePickerDialog.OnTimeSetListener  {
	/**
	 * Fragment tag used both to show the picker and to find it again after the fragment manager
	 * restores it.
	 */
	public static final String TIMEPICKER_TAG = "timepicker";

	private SwipeListViewModel currentValues;
	private SherlockFragmentActivity activity;
	private ArrayList<SwipeListViewModel> data;
	private static LayoutInflater inflater = null;
	public Resources res;
	public String mode;
	String hour;
	String minutes;

	int i = 0;
	/**
	 * editingHolder, editingInterval and clickedButton are set together by a time-button click and
	 * read by onTimeSet, so a picker result applies to the row tapped last.
	 */
	private ViewHolder editingHolder;
	private Interval editingInterval;
	public int clickedButton;
	FragmentManager fm;
	public Calendar calendar;
	MyTimePickerDialog timePickerDialog;
	private TimerListFragment timerListFragment;

	public TimerListViewAdapter(SherlockFragmentActivity a,
			ArrayList<SwipeListViewModel> allValues, TimerListFragment parentFragment) {

		activity = a;
		data = allValues;
		timerListFragment = parentFragment;
		fm = activity.getSupportFragmentManager();
		
		calendar = Calendar.getInstance();

		// One picker instance serves every row; it starts at the current hour and minute and is
		// repositioned before each show.
		timePickerDialog = MyTimePickerDialog.newInstance(this,
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), false, false);

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Registers a callback on the location singleton so later fixes refresh the picker's
		// sunrise and sunset, then runs it once with the last known location.
		final LocationUt location1 = LocationUt.getInstance();
		location1.updateFx = new f1<Location>() {
			public void run(Location param)
			{
				updateLocationUi(location1);
			}
		};
		location1.updateFx.run(LocationUt.lastLocation);

	}

	@Override
	public int getCount() {

		// An empty list still reports one row so getView can show the placeholder text.
		if (data.size() <= 0)
			return 1;
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

		// Converts to minutes since midnight and folds 24:00 or later back into the day, e.g. hour
		// 24 minute 15 gives 1455 - 1440 = 15.
		int time = hourOfDay * 60 + minute;

		if (time >= 24 * 60)
			time -= 24 * 60;

		// clickedButton is set by the button that opened the picker: 0 for start, 1 for end. Any other
		// value drops the result.
		switch (clickedButton) {

		case 0:

			editingInterval.startTimeRaw = time;

			// Saves before redrawing so the row shows the stored time as read back through the DST
			// getters.
			editingInterval.save();
			editingHolder.refreshUi(editingInterval);

			break;

		case 1:

			editingInterval.endTimeRaw = time;

			editingInterval.save();
			editingHolder.refreshUi(editingInterval);
			break;

		default:
			break;
		}

	}

	public static class ViewHolder {
		public Button btn_time2;

		public TextView text;
		public RelativeLayout parentLayout;
		public Button btn_time1;
		public WeekField btn_yes;
		public ToggleButton btn_onoff;
		public ImageView editImage;
		public ImageView binImage;
		public LinearLayout linearlayout8;

		/**
		 * Reads the interval's times through the DST-adjusted getters, the same values the time
		 * buttons seed the picker with.
		 */
		public void refreshUi(Interval interval) {
			btn_time1.setText(ut.format(interval.gotStartTimeInDST()));
			btn_time2.setText(ut.format(interval.gotEndTimeInDST()));
			text.setText(interval.name);
			btn_onoff.setChecked(interval.enabled);
			btn_yes.setInterval(interval);
		}

	} // end of holder

	public View getView(int position, View convertView, ViewGroup parent) {
		// Right-to-left swipes call setListgesture and left-to-right swipes call setListgesture2
		// on the fragment with this call's position; vertical swipes do nothing.
		MyGestureDetector gestos = new MyGestureDetector(activity) {
			@Override
			public void onTopToBottomSwipe() {
			}

			@Override
			public void onRightToLeftSwipe() {
				Log.i("swipe","RightToLeft");
				timerListFragment.setListgesture(position);
			}
			
			@Override
			public void onLeftToRightSwipe() {
				Log.i("swipe","LeftToRight");
				timerListFragment.setListgesture2(position);
			}

			@Override
			public void onBottomToTopSwipe() {
			}
		};
		View vi = convertView;
		ViewHolder holder;
		// Inflates the row and caches its view lookups only for a new row; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.timer_list_items, null);
			holder = new ViewHolder();
			holder.text = (TextView) vi.findViewById(R.id.txt_interval_name);
			holder.btn_time1 = (Button) vi.findViewById(R.id.btn_time1);
			holder.btn_time2 = (Button) vi.findViewById(R.id.btn_time2);
			holder.btn_yes = (WeekField) vi.findViewById(R.id.btn_yes);
			holder.btn_onoff = (ToggleButton) vi.findViewById(R.id.btn_onoff);
			holder.editImage = (ImageView) vi.findViewById(R.id.editImage);
			holder.binImage = (ImageView) vi.findViewById(R.id.binButton);
			holder.parentLayout = (RelativeLayout) vi
					.findViewById(R.id.parentLayout);
			holder.linearlayout8 = (LinearLayout)vi.findViewById(R.id.linearlayout8);
			vi.setTag(holder);
			
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		// Wired on every bind, so a recycled row swipes with its current position.
		LinearLayout linearlayout = (LinearLayout)vi.findViewById(R.id.linearlayout8);
		LinearLayout linearlayout9 = (LinearLayout)vi.findViewById(R.id.linearlayout9);

		// Each touchable child gets the same listener so a swipe that starts on any of them is
		// detected.
		holder.btn_onoff.setOnTouchListener(gestos.getGestureListener());
		holder.btn_yes.setOnTouchListener(gestos.getGestureListener());
		holder.btn_time1.setOnTouchListener(gestos.getGestureListener());
		holder.btn_time2.setOnTouchListener(gestos.getGestureListener());
		linearlayout.setOnTouchListener(gestos.getGestureListener());
		linearlayout9.setOnTouchListener(gestos.getGestureListener());
		holder.parentLayout.setOnTouchListener(gestos.getGestureListener());

		// Placeholder row for the empty list; no click handlers are attached here.
		if (data.size() <= 0) {
			holder.text.setText("No Data");
		} else {
			final SwipeListViewModel tempValues = data.get(position);
			currentValues = tempValues;
			
			holder.linearlayout8.setOnTouchListener(gestos.getGestureListener());
			holder.text.setText(tempValues.getInterval().name);
			holder.binImage.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tempValues.parent2.deleteDialog(tempValues.getInterval());
				}
			});
			holder.editImage.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tempValues.parent2.edit_Dialog(tempValues.getInterval());
				}
			});

			// Final copy of the holder so the listeners below redraw the row they were attached
			// to.
			final ViewHolder finalHolder = holder;

			holder.btn_time1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View viewClicked) {
					clickedButton = 0;
					editingInterval = tempValues.getInterval();
					editingHolder = finalHolder;
					// Seeds the picker with the stored start as hour and minute: 450 minutes gives
					// 450 / 60 = 7 and 450 % 60 = 30.
					timePickerDialog
							.setStartTime(editingInterval.gotStartTimeInDST() / 60, editingInterval
									.gotStartTimeInDST() % 60);
					timePickerDialog.show(activity
							.getSupportFragmentManager(), TIMEPICKER_TAG);
				}

			});

			holder.btn_time2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View viewClicked) {
					clickedButton = 1;
					editingInterval = tempValues.getInterval();
					editingHolder = finalHolder;
					// Seeds the picker from the end time the same way; clickedButton 1 makes
					// onTimeSet write endTimeRaw.
					timePickerDialog.setStartTime(editingInterval
							.gotEndTimeInDST() / 60, editingInterval
							.gotEndTimeInDST() % 60);
					timePickerDialog.show(activity
							.getSupportFragmentManager(), TIMEPICKER_TAG);
				}

			});

			holder.text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Any editor action commits the typed name, and returning true consumes the
					// action.
					tempValues.getInterval().name = v.getText().toString();
					tempValues.getInterval().save();
					finalHolder.refreshUi(tempValues.getInterval());
					return true;
				}
			});

			// Once any time edit has happened, the field is bound to this row's interval; before
			// that, it is given indexes 0 through 6 as its selected items.
			if (editingInterval != null)
				holder.btn_yes.setInterval(tempValues.getInterval());
			else {
				holder.btn_yes.mSelectedItems = new ArrayList<Integer>();
				holder.btn_yes.mSelectedItems.add(0);
				holder.btn_yes.mSelectedItems.add(1);
				holder.btn_yes.mSelectedItems.add(2);
				holder.btn_yes.mSelectedItems.add(3);
				holder.btn_yes.mSelectedItems.add(4);
				holder.btn_yes.mSelectedItems.add(5);
				holder.btn_yes.mSelectedItems.add(6);
			}
			// When the week field changes, collectMode copies its selection into the interval,
			// then the interval is saved and the row redrawn.
			holder.btn_yes.changeFx = new f() {
				public void run() {
					finalHolder.btn_yes.collectMode(tempValues.getInterval());
					tempValues.getInterval().save();
					finalHolder.refreshUi(tempValues.getInterval());
				}
			};

			holder.btn_onoff.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ToggleButton flips its checked state before the click listener runs, so this
					// reads the new state.
					tempValues.getInterval().enabled = finalHolder.btn_onoff
							.isChecked();
					tempValues.getInterval().save();
					finalHolder.refreshUi(tempValues.getInterval());
				}
			});
			// Draws the row from its interval after all listeners are in place.
			holder.refreshUi(tempValues.getInterval());

		}
		// re-attach this adapter to a time picker restored by the fragment manager
		TimePickerDialog tpd = (TimePickerDialog) activity
				.getSupportFragmentManager().findFragmentByTag(TIMEPICKER_TAG);
		if (tpd != null) {

			tpd.setOnTimeSetListener(this);

		}
		return vi;
	}

	private void updateLocationUi(LocationUt eLocation)
	{
		Location location = LocationUt.lastLocation;
		// Builds the calculator from LocationUt.lastLocation's latitude and longitude and the
		// device's default time zone ID.
		com.luckycatlabs.sunrisesunset.dto.Location location1 = new com.luckycatlabs.sunrisesunset.dto.Location(
				location.getLatitude(), location.getLongitude());

 		 SunriseSunsetCalculator sunriseSunsetCalculator = new SunriseSunsetCalculator(location1, TimeZone.getDefault().getID());

		 // Creating a calendar using the Calendar class' getinstance method (default date is now).
		 Calendar calendar = Calendar.getInstance();
		 calendar.setTime(ut.newDateJ());
		 
		 Calendar officialSunrise = sunriseSunsetCalculator.getOfficialSunriseCalendarForDate(calendar);
		 Calendar officialSunset = sunriseSunsetCalculator.getOfficialSunsetCalendarForDate(calendar);
		 
		 boolean useDst = false;
		 // Without a global device, the DST setting stays false.
		 if (MyApplication.application.gblDevice != null)
			 useDst = MyApplication.application.gblDevice.useDst;
			 
		 SimpleDateFormat date = new SimpleDateFormat("hh:mma", Locale.US);
		 date.setTimeZone(ut.getTimeZone(ut.newDateJ()));
		 Log.i("tag", strings.format("before Sunrise  %s", date.format(officialSunrise.getTime())));
		 Log.i("tag", strings.format("before Sunset %s", date.format(officialSunset.getTime())));
		 // The same instants are logged before and after this call so any change it makes to the
		 // formatter's zone shows in the output; the returned zone is what the picker gets.
		 TimeZone displayZone = ut.adjustTimeZOne(date, useDst, ut.newDateJ());
		 Log.i("tag", strings.format("After Sunrise %s", date.format(officialSunrise.getTime())));
		 Log.i("tag", strings.format("After Sunset %s", date.format(officialSunset.getTime())));

		 // Changing a Calendar's zone keeps its instant, so the fields now read as sunrise and
		 // sunset in the display zone.
		 officialSunrise.setTimeZone(displayZone);
		 officialSunset.setTimeZone(displayZone);
		 
		 // Hands the zone and both times to the shared picker that every row reuses.
		 timePickerDialog.timeZone= displayZone;
		 timePickerDialog.sunrise = officialSunrise;
		 timePickerDialog.sunset = officialSunset;
	}
}
