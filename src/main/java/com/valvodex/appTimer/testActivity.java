/*
 * Test screen that fires each tone command by hand and shows what the formatter logged. onCreate
 * binds the widgets, loads the test Device and publishes it as the application's gblDevice. It
 * also wires the distortion slider and the DST toggle. Each button handler follows the same order:
 * clearLog empties the shared ToneFormatter.ToneLogger.logText, one Toner call runs, then
 * appendLog copies that static text into the log box. The Toner, the LocationUt singleton and the
 * device are shared by every handler.
 */
package com.valvodex.appTimer;

import V.BooleanField;
import V.TimeLabel;
import V.WeekField;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.valvodex.appTimer.domain.Device;
import com.valvodex.appTimer.domain.Interval;
import com.valvodex.appTimer.sound.LocationUt;
import com.valvodex.appTimer.sound.ToneFormatter;
import com.valvodex.appTimer.sound.Toner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import lang.f;
import lang.ut;

public class testActivity extends SherlockFragmentActivity {

	/**
	 * Test device from Device.getTestDevice(); the DST toggle writes and saves its useDst flag.
	 */
	private Device device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testboard);

		toner = new Toner(this);
		device = Device.getTestDevice();

		dust_start = (TextView) findViewById(R.id.dust_start);
		dust_end = (TextView) findViewById(R.id.dust_end);
		distortionText = (TextView) findViewById(R.id.distortionText);

		lat = (TextView) findViewById(R.id.lat);
		lon = (TextView) findViewById(R.id.lon);

		random_start = (TimeLabel) findViewById(R.id.random_start);
		random_end = (TimeLabel) findViewById(R.id.random_end);

		program1_start = (TimeLabel) findViewById(R.id.program1_start);
		program1_end = (TimeLabel) findViewById(R.id.program1_end);
		program1_repeat = (WeekField) findViewById(R.id.program1_repeat);
		program1_enable = (BooleanField) findViewById(R.id.program1_enable);

		stopTimer = (BooleanField) findViewById(R.id.stopTimer);

		// Max 100 keeps progress in 0..100, so the label reads as a percentage, e.g. "Wave
		// distortion 40 %".
		distortion = (SeekBar) findViewById(R.id.distortion);
		distortion.setMax(100);

		// getPackageInfo declares NameNotFoundException, so the lookup sits in a try block that
		// only prints the trace.
		try {
			TextView versionNumberView = (TextView) findViewById(R.id.version);
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			int versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		distortion.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			// Runs for every change, from the user or from code, since fromUser is not checked,
			// and pushes the value straight into toner.distortion.
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				distortionText.setText("Wave distortion " + progress + " %");
				toner.distortion = progress;
			}
		});

		program2_start = (TimeLabel) findViewById(R.id.program2_start);
		program2_end = (TimeLabel) findViewById(R.id.program2_end);
		program2_repeat = (WeekField) findViewById(R.id.program2_repeat);
		program2_enable = (BooleanField) findViewById(R.id.program2_enable);

		dayLightSavingButton = (ToggleButton) findViewById(R.id.dayLightSavingButton);
		countdown = (TimeLabel) findViewById(R.id.countdown);

		random_start.setTime(device.randomStartRaw);
		random_end.setTime(device.randomEndRaw);

		logs = (EditText) findViewById(R.id.logs);
		// Set before the listener is attached, so restoring the saved state does not call
		// device.save().
		dayLightSavingButton.setChecked(device.useDst);

		location = LocationUt.getInstance();

		// showLocation reads the DST flag from the application's gblDevice and skips the
		// adjustment when it is null.
		MyApplication.I(this).gblDevice = device;

		dayLightSavingButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						device.useDst = isChecked;
						device.save();
					}
				});
		setupTest();

	}

	private void setupTest() {

	}

	/**
	 * LocationUt singleton; dustPressed reads its lastLocation.
	 */
	private LocationUt location;
	/**
	 * Last computed sunrise and sunset, replaced on every showLocation call.
	 */
	private Calendar officialSunrise;
	private Calendar officialSunset;
	private TextView dust_start;
	private TextView dust_end;
	private TextView distortionText;

	private TextView lat;
	private TextView lon;

	private TimeLabel random_start;
	private TimeLabel random_end;

	private TimeLabel program1_start;
	private TimeLabel program1_end;
	private WeekField program1_repeat;
	private BooleanField program1_enable;

	private TimeLabel program2_start;
	private TimeLabel program2_end;
	private WeekField program2_repeat;
	private BooleanField program2_enable;

	private TimeLabel countdown;
	private ToggleButton dayLightSavingButton;
	private Toner toner;
	private BooleanField stopTimer;

	private SeekBar distortion;

	private EditText logs;

	/**
	 * Shows the coordinates, computes official sunrise and sunset for ut.newDateJ() in the default
	 * time zone, and formats them. The argument is dereferenced at once, so it must not be null.
	 */
	private void showLocation(Location location) {
		String myLongitude = "Long : " + location.getLongitude();
		String myLatitude = "Lat : " + location.getLatitude();

		lat.setText(myLatitude);
		lon.setText(myLongitude);

		com.luckycatlabs.sunrisesunset.dto.Location loc = new com.luckycatlabs.sunrisesunset.dto.Location(
				location.getLatitude(), location.getLongitude());
		SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(loc,
				TimeZone.getDefault().getID());

		Calendar today = Calendar.getInstance();
		today.setTime(ut.newDateJ());

		officialSunrise = calculator.getOfficialSunriseCalendarForDate(today);
		officialSunset = calculator.getOfficialSunsetCalendarForDate(today);

		// Locale.US fixes the AM/PM marker, e.g. 05:42PM.
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mma", Locale.US);
		if (MyApplication.application.gblDevice != null) {
			boolean useSummerTime = MyApplication.application.gblDevice.useDst;
			ut.adjustTimeZOne(sdf, useSummerTime, null);
		}
		// Sunset goes to dust_start and sunrise to dust_end.
		Date v = officialSunset.getTime();
		dust_start.setText(sdf.format(v));

		v = officialSunrise.getTime();
		dust_end.setText(sdf.format(v));

		// The first flag limits runTest to the first call only.
		if (first) {
			first = false;
			runTest();
		}

	}

	public void onPressed(View v) {
		clearLog(null);
		toner.playOn();
		appendLog(ToneFormatter.ToneLogger.logText);
	}

	/**
	 * Rewrites the whole text with the new entry and a trailing newline, so entries accumulate
	 * until clearLog.
	 */
	private void appendLog(String text) {
		logs.setText(logs.getText().toString() + text + "\n");
	}

	public void dustPressed(View v) {
		clearLog(null);
		showLocation(location.lastLocation);
		appendLog(ToneFormatter.ToneLogger.logText);
	}

	public void randomPressed(View v) {
		clearLog(null);
		toner.playRandom(random_start.getTime(), random_end.getTime());
		appendLog(ToneFormatter.ToneLogger.logText);
	}

	public void programPressed(View v) {
		clearLog(null);

		ArrayList<Interval> intervals = new ArrayList<Interval>();

		Interval interval = new Interval();
		interval.startTimeRaw = program1_start.getTime();
		interval.endTimeRaw = program1_end.getTime();
		program1_repeat.collectMode(interval);
		program1_enable.collectMode(interval);
		intervals.add(interval);

		Interval interval2 = new Interval();
		interval2.startTimeRaw = program2_start.getTime();
		interval2.endTimeRaw = program2_end.getTime();
		interval2.modeString = program2_repeat.getText().toString();
		program2_repeat.collectMode(interval2);
		program2_enable.collectMode(interval2);
		intervals.add(interval2);

		toner.playProgram(intervals);
		appendLog(ToneFormatter.ToneLogger.logText);
	}

	/**
	 * Resets both the static logger text and the view, so each handler's output starts empty.
	 */
	public void clearLog(View v) {
		ToneFormatter.ToneLogger.logText = "";
		logs.setText("");
	}

	public void dstPressed(View v) {

	}

	public void clearPressed(View v) {
		clearLog(null);
		toner.playClear();
		appendLog(ToneFormatter.ToneLogger.logText);
	}

	public void countDownPressed(View v) {
		clearLog(null);
		// The TimeLabel value is split by 60 into quotient and remainder for ut.newDateJ, e.g. 90
		// gives 1 and 30. The checked stopTimer field is inverted before it is passed.
		toner.playCountDown(ut.newDateJ(countdown.getTime() / 60, countdown.getTime() % 60), !stopTimer.getValue());
		appendLog(ToneFormatter.ToneLogger.logText);
	}

	/**
	 * Groups a name, a display string and an f.
	 */
	public class Tests {
		String name;
		String display;
		f runFx;
	}

	private boolean first = true;

	public void runTest() {

	}

}
