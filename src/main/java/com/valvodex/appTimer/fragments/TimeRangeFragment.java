/*
 * Shows a dialog for viewing and editing the global device's random start and end times, kept as
 * minutes of the day. The start and end buttons share one time picker: each handler sets
 * clickedButton, seeds the picker with the stored value and shows it. onTimeSet then writes the
 * chosen minutes back to the device, saves it and refreshes the button labels. Confirm rejects
 * ranges under two hours and otherwise passes the range to the activity's toner, with a callback
 * that dismisses the dialog when done. Location updates feed today's sunrise, sunset and time zone
 * into the picker, so the picker must exist before the location callback first runs.
 */
package com.valvodex.appTimer.fragments;

import V.MyTimePickerDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.valvodex.appTimer.GridActivity;
import com.valvodex.appTimer.MyApplication;
import com.valvodex.appTimer.R;
import com.valvodex.appTimer.sound.LocationUt;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import lang.f;
import lang.f1;
import lang.strings;
import lang.ut;

public class TimeRangeFragment extends SherlockDialogFragment implements TimePickerDialog.OnTimeSetListener {


    /**
     * Used both to show the picker and to find it again after the fragment is recreated, so the
     * two uses must stay the same string.
     */
    public static final String TIMEPICKER_TAG = "timepicker";
    Button btn_picktymstart, btn_picktymend;
    /**
     * Written by the start and end button handlers just before the picker is shown, and read later
     * in onTimeSet to pick the field to update.
     */
    public int clickedButton;
    public String mode;
    private MyTimePickerDialog timePickerDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.time_range_dailog, container, false);

        Calendar calendar = Calendar.getInstance();
        // One picker is built per view and reused by both buttons; the current clock time here is
        // only an initial value, since each button reseeds it before showing.
        timePickerDialog = MyTimePickerDialog.newInstance(TimeRangeFragment.this, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), false, false);


        Button btn_confirmok = (Button) v.findViewById(R.id.btn_confirmok);
        btn_picktymstart = (Button) v.findViewById(R.id.btn_picktymstart);
        btn_picktymend = (Button) v.findViewById(R.id.btn_picktymend);
        Button btn_canceldailog = (Button) v.findViewById(R.id.btn_canceldailog);
        Button btn_info3 = (Button) v.findViewById(R.id.btn_info3);

        btn_info3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDailog();
            }
        });

        btn_confirmok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no device both stay 0, so the duration is 0 and the two-hour warning is
                // shown instead of starting anything.
                int end = 0;
                int start = 0;
                if (MyApplication.application.gblDevice != null) {
                    end = MyApplication.application.gblDevice.gotRandomEndInDST();
                    start = MyApplication.application.gblDevice.gotRandomStartInDST();
                }

                // a range that crosses midnight ends on the next day
                if (end < start)
                    end = 24 * 60 + end;

                // Worked example: start 22:00 is 1320 and end 01:00 is 60; end is smaller, so it
                // becomes 1500, giving 180 minutes, which passes this check.
                if (end - start < 2 * 60) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Duration is less then 2 hour")
                            .setMessage("Please enter duraiton with at least 2 hour")
                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                            .create()
                            .show();
                    return;
                } else {
                    // The end passed here may exceed 1440 when the range wraps past midnight; the
                    // completion callback is installed only after this call.
                    GridActivity.getInstance().toner.playRandom(start, end);
                    GridActivity.getInstance().toner.finishFx = new f() {
                        @Override
                        public void run() {

                            // The completion callback can run off the main thread, and dialog
                            // dismissal must happen on the UI thread, so the work is posted there.
                            GridActivity.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Cancel may have closed the dialog while the frame played.
                                    if (getDialog() != null)
                                        getDialog().dismiss();
                                    // Clearing the callback after it runs keeps the toner from
                                    // holding a reference to this fragment's dialog.
                                    GridActivity.getInstance().toner.finishFx = null;
                                }
                            });


                        }
                    };

                }
            }
        });

        final LocationUt location = LocationUt.getInstance();
        location.updateFx = new f1<Location>() {
            @Override
            public void run(Location value) {
                updateLocationUi(location);
            }
        };
        // Runs the callback once right away with the last known location so the picker gets
        // sunrise and sunset data before any new update arrives.
        location.updateFx.run(LocationUt.lastLocation);

        // Runs after the button lookups above, since it writes to both button fields.
        refreshUi();

        btn_canceldailog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getDialog().dismiss();

            }
        });


        btn_picktymstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.application.gblDevice == null) return;
                clickedButton = 0;
                // Stored minutes split into hour and minute: 1335 gives 1335 / 60 = 22 and 1335 %
                // 60 = 15, i.e. 22:15.
                timePickerDialog.setStartTime(MyApplication.application.gblDevice.gotRandomStartInDST() / 60, MyApplication.application.gblDevice.gotRandomStartInDST() % 60);
                timePickerDialog.show(getChildFragmentManager(), TIMEPICKER_TAG);
            }
        });

        btn_picktymend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.application.gblDevice == null) return;
                clickedButton = 1;
                // Same split as the start button, but seeded from the stored end time.
                timePickerDialog.setStartTime(MyApplication.application.gblDevice.gotRandomEndInDST() / 60, MyApplication.application.gblDevice.gotRandomEndInDST() % 60);
                timePickerDialog.show(getChildFragmentManager(), TIMEPICKER_TAG);
            }
        });

        // After recreation the restored picker fragment has no listener; reattaching this fragment
        // lets onTimeSet still receive the chosen time.
        if (savedInstanceState != null) {
            TimePickerDialog tpd = (TimePickerDialog) getChildFragmentManager().findFragmentByTag(TIMEPICKER_TAG);
            if (tpd != null) {
                tpd.setOnTimeSetListener(this);
            }
        }
        return v;


    }

    /**
     * Reads LocationUt.lastLocation directly, computes official sunrise and sunset for today in
     * the default zone, then switches both calendars to the zone returned by adjustTimeZOne and
     * hands all three to the picker. Nothing changes when there is no device.
     */
    private void updateLocationUi(LocationUt locationUt) {

        if (MyApplication.application.gblDevice != null) {
            Location loct = LocationUt.lastLocation;

            com.luckycatlabs.sunrisesunset.dto.Location location = new com.luckycatlabs.sunrisesunset.dto.Location(loct.getLatitude(), loct.getLongitude());
            SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(location, TimeZone.getDefault().getID());
            Calendar today = Calendar.getInstance();
            today.setTime(ut.newDateJ());
            Calendar officialSunrise = calculator.getOfficialSunriseCalendarForDate(today);
            Calendar officialSunset = calculator.getOfficialSunsetCalendarForDate(today);

            boolean useDST = MyApplication.application.gblDevice.useDst;

            // Twelve-hour clock with an AM/PM marker; Locale.US fixes the marker text regardless
            // of the device locale.
            SimpleDateFormat formatter = new SimpleDateFormat("hh:mma", Locale.US);
            formatter.setTimeZone(ut.getTimeZone(ut.newDateJ()));

            // The same two times are logged before and after adjustTimeZOne, which is given this
            // formatter, so any change that call makes to it shows in the log.
            Log.i("tag", strings.format("before Sunrise  %s", formatter.format(officialSunrise.getTime())));
            Log.i("tag", strings.format("before Sunset %s", formatter.format(officialSunset.getTime())));

            TimeZone tz = ut.adjustTimeZOne(formatter, useDST, ut.newDateJ());

            Log.i("tag", strings.format("After Sunrise %s", formatter.format(officialSunrise.getTime())));
            Log.i("tag", strings.format("After Sunset %s", formatter.format(officialSunset.getTime())));


            // Setting a calendar's zone keeps the same instant and only changes how its fields
            // read.
            officialSunrise.setTimeZone(tz);
            officialSunset.setTimeZone(tz);

            timePickerDialog.timeZone = tz;
            timePickerDialog.sunrise = officialSunrise;
            timePickerDialog.sunset = officialSunset;


        }


    }

    /**
     * Without a device the labels keep whatever text the layout gave them.
     */
    private void refreshUi() {
        if (MyApplication.application.gblDevice != null) {
            btn_picktymstart.setText(ut.format(MyApplication.application.gblDevice.gotRandomStartInDST()));
            btn_picktymend.setText(ut.format(MyApplication.application.gblDevice.gotRandomEndInDST()));
        }
    }

    public void infoDailog() {
        // A plain Dialog separate from this fragment's own dialog, closed only by its cross
        // button.
        final Dialog dd = new Dialog(getActivity());

        dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dd.setContentView(R.layout.info_dialogfragment);

        Button btn_cross = (Button) dd.findViewById(R.id.btn_cross);

        TextView infoTv = (TextView) dd.findViewById(R.id.infoText);
        infoTv.setText("Using the random feature makes the timer turn ON and OFF randomly throughout the time range that you choose.  This gives a “lived in” look while away from home. Random will run daily until another program is installed.");


        btn_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dd.dismiss();
            }
        });
        dd.show();

    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {

        // Worked example: 24:30 gives 1470, which is at least 1440, so it wraps to 30; values from
        // 0:00 to 23:59 pass through unchanged.
        int minutes = hourOfDay * 60 + minute;
        if (minutes >= 24 * 60)
            minutes -= 24 * 60;

        if (MyApplication.application.gblDevice != null) {
            // clickedButton says which button opened the picker: 0 writes the start, 1 writes the end.
            // Any other value stores nothing, though the device is still saved.
            switch (clickedButton) {
                case 0:
                    MyApplication.application.gblDevice.randomStartRaw = minutes;
                    break;
                case 1:
                    MyApplication.application.gblDevice.randomEndRaw = minutes;
                    break;

            }
            MyApplication.application.gblDevice.save();
        }
        // Runs even without a device, in which case it leaves the labels as they are.
        refreshUi();
    }
}
