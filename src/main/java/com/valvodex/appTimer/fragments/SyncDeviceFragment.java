/*
 * A two-page dialog sets a device's dusk-to-dawn schedule, with every time held as minutes after
 * midnight. The automatic page shows today's sunrise and sunset, computed from the last known
 * location. The custom page lets the user pick a start and an end time through one shared time
 * picker, and each pick is saved to the global device at once. Confirm hands either the computed
 * or the custom times, plus the weekday flags, to the grid activity's toner, and the dialog closes
 * only when the toner calls back finishFx. Cancel writes back the device values captured when the
 * view was built.
 */
package com.valvodex.appTimer.fragments;

import V.MyTimePickerDialog;
import V.WeekField;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import lang.f;
import lang.f1;
import lang.strings;
import lang.ut;

public class SyncDeviceFragment extends SherlockDialogFragment implements TimePickerDialog.OnTimeSetListener {
    public static final String TIMEPICKER_TAG = "timepicker";
    /**
     * Set by onTimeSet to "pm" when the picked hour is 12 to 23 and to "am" otherwise.
     */
    public String mode;
    private Button sunrise;
    private Button showCustomPage;
    private Button sunset;
    private View autoPage;
    private View customPage;
    private Button showAutoPage;
    /**
     * Custom end and start in minutes after midnight, shown on the two custom buttons and passed
     * to playDuskEvent on confirm.
     */
    private int uiEnd;
    private int uiStart;
    /**
     * Sunrise and sunset computed by updateLocationUi, in minutes after midnight; the automatic
     * confirm sends these.
     */
    private int lastSunrise;
    private int lastSunset;
    // Common instance of MyTimePickerDialog
    private MyTimePickerDialog timePickerDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //code to remove the dialog title and background
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View rootView = inflater.inflate(R.layout.dusk_to_dawn, container, false);
        Calendar now = Calendar.getInstance();
        // One picker is shared by both time buttons; clickedButton tells onTimeSet which stored field
        // to write.
        timePickerDialog = MyTimePickerDialog.newInstance(SyncDeviceFragment.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false, false);
        btn_picktymfrom = (Button) rootView.findViewById(R.id.btn_picktymfrom2);
        btn_picktymto = (Button) rootView.findViewById(R.id.btn_picktymTo2);
        sunrise = (Button) rootView.findViewById(R.id.btn_picktymto);
        sunset = (Button) rootView.findViewById(R.id.btn_picktymfrom);
        showCustomPage = (Button) rootView.findViewById(R.id.showCustomPage);
        autoPage = (View) rootView.findViewById(R.id.autoPage);
        customPage = (View) rootView.findViewById(R.id.customPage);
        Button btn_confirmok = (Button) rootView.findViewById(R.id.btn_confirmok);
        Button btn_canceldailog = (Button) rootView.findViewById(R.id.btn_canceldailog);
        Button btn_autoInfo = (Button) rootView.findViewById(R.id.autoInfoButton);
        Button customInfoButton = (Button) rootView.findViewById(R.id.customInfoButton);
        Button showAutoPage = (Button) rootView.findViewById(R.id.showAutoPage);

        final WeekField weekField = (WeekField) rootView.findViewById(R.id.weekField);
        btn_picktymfrom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickedButton = 0;

                // Minutes are split back into hour and minute, e.g. 1185 gives 19 and 45.
                timePickerDialog.setStartTime(uiStart / 60, uiStart % 60);

                timePickerDialog.show(getChildFragmentManager(), TIMEPICKER_TAG);
            }
        });
        btn_picktymto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickedButton = 1;

                timePickerDialog.setStartTime(uiEnd / 60, uiEnd % 60);
                timePickerDialog.show(getChildFragmentManager(), TIMEPICKER_TAG);
            }
        });
        // The setup below reads the global device, which may be null; the NullPointerException
        // that follows is caught, and the week field is then set up from null.
        weekField.parentContatainer = getActivity();
        try {
            weekField.setupString(MyApplication.application.gblDevice.dustBooleanString);
        } catch (Exception e) {
            weekField.setupString(null);
        }
        // Week changes are not acted on here; confirm reads them with collectMode.
        weekField.changeFx = new f() {
            @Override
            public void run() {
            }
        };
        final LocationUt location = LocationUt.getInstance();
        // updateLocationUi reads LocationUt.lastLocation itself, so the Location passed in only
        // triggers the refresh.
        location.updateFx = new f1<Location>() {
            @Override
            public void run(Location arg1) {
                updateLocationUi(location);
            }

        };
        // Runs the refresh at once, so labels and times are filled before any new location update
        // arrives.
        location.updateFx.run(LocationUt.lastLocation);
        btn_autoInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = "Automatic Dusk to Dawn";
                String infoText = "The automatic dusk to dawn feature allows you to set your timer to turn ON at dusk and OFF at dawn using your local daylight times from your smart device.";
                infoDailog(title, infoText);
            }
        });
        customInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = "Custom Dusk to Dawn";
                String infoText = "Hit the start time or end time to adjust and customize it to your preferences.";
                infoDailog(title, infoText);
            }
        });
        showAutoPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAutoPages();
            }
        });
        showCustomPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomPages();

            }
        });
        btn_confirmok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // Weekday flags are read once, so both branches below send the same selection.
                final boolean modes[] = weekField.collectMode();


                // The automatic page cannot run without a location, so it bails out with an alert;
                // hide rather than dismiss keeps this dialog alive, and the alert's Cancel shows
                // it again.
                if (showingAutoPage) {
                    if (!LocationUt.haveLocation()) {
                        if (getDialog() != null)
                            getDialog().hide();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                .setTitle("Cannot detect location")
                                .setMessage("The dusk to dawn feature cannot be used until the location feature is activated.\n");
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                final Dialog d = getDialog();
                                if (d != null) {
                                    d.show();
                                }
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();

                        return;
                    }
                    if (MyApplication.application.gblDevice != null) {
                        // Sends the computed sunrise and sunset, but unlike the custom branch it
                        // saves nothing to the device here.
                        GridActivity.getInstance().toner.playRealDust2(lastSunrise, lastSunset, modes
                                , MyApplication.application.gblDevice.dustStartRaw, MyApplication.application.gblDevice.dustEndRaw);
                    }
                } else {
                    if (MyApplication.application.gblDevice != null) {
                        GridActivity.getInstance().toner.playDuskEvent(uiStart, uiEnd, modes
                                , MyApplication.application.gblDevice.dustStartRaw, MyApplication.application.gblDevice.dustEndRaw);
                        // Stores the week selection and both times before saving the device.
                        MyApplication.application.gblDevice.dustBooleanString = weekField.getBooleanString();
                        MyApplication.application.gblDevice.dustStartRaw = uiStart;
                        MyApplication.application.gblDevice.dustEndRaw = uiEnd;
                        MyApplication.application.gblDevice.save();
                    }
                    // After a custom confirm, Cancel no longer rolls back, because these values
                    // were saved on purpose.
                    restoreDefault = false;
                    // Reruns the refresh so the labels show the values just saved.
                    f1<Location> updateFx = location.updateFx;
                    updateFx.run(LocationUt.lastLocation);
                }
                // Set after the play call; the toner calls it when playback ends, and the
                // dismissal is posted to the UI thread. The callback clears itself, so it runs
                // once.
                GridActivity.getInstance().toner.finishFx = new f() {
                    @Override
                    public void run() {
                        GridActivity.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Cancel may have closed the dialog while the frame played.
                                if (getDialog() != null)
                                    getDialog().dismiss();
                                GridActivity.getInstance().toner.finishFx = null;
                            }
                        });
                    }
                };


            }
        });
        // Defaults to rolling back on Cancel until a custom confirm clears it.
        restoreDefault = true;
        if (MyApplication.application.gblDevice != null) {
            // The original values are captured before any pick, since onTimeSet saves each pick
            // right away. The converted ostart and oend are used only for logging.
            final String originalString = MyApplication.application.gblDevice.dustBooleanString;
            int originalStart = 0;
            int originalEnd = 0;
            if (MyApplication.application.gblDevice.dustStartRaw != null) {
                originalStart = MyApplication.application.gblDevice.gotDustStart();
            }
            if (MyApplication.application.gblDevice.dustEndRaw != null) {
                originalEnd = MyApplication.application.gblDevice.gotDustEnd();
            }
            Log.i("Adding", strings.format("adding %i %i", originalStart + "", originalEnd + ""));

            final int ostart = originalStart;
            final int oend = originalEnd;
            final Integer originalStartRaw = MyApplication.application.gblDevice.dustStartRaw;
            final Integer originalEndRaw = MyApplication.application.gblDevice.dustEndRaw;
            // With no global device, Cancel gets no listener at all.
            btn_canceldailog.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Restores the fields and saves them again, since onTimeSet saved each pick.
                    if (restoreDefault) {
                        MyApplication.application.gblDevice.dustStartRaw = originalStartRaw;
                        MyApplication.application.gblDevice.dustEndRaw = originalEndRaw;
                        MyApplication.application.gblDevice.dustBooleanString = originalString;
                        MyApplication.application.gblDevice.save();
                    }
                    Log.i("Adding", strings.format("restoring %s %s", ostart, oend));
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                }
            });
        }
        // After the fragment is recreated, the picker fragment restored by the child fragment
        // manager still points at the old listener, so it is pointed at this instance again.
        if (savedInstanceState != null) {
            TimePickerDialog tpd = (TimePickerDialog) getChildFragmentManager().findFragmentByTag(TIMEPICKER_TAG);
            if (tpd != null) {
                tpd.setOnTimeSetListener(this);
            }
            if (MyApplication.application.gblDevice != null) {
                MyApplication.application.gblDevice.save();
            }
        }
        // Each new view opens on the automatic page, so confirm takes the location branch unless
        // the user switches.
        showAutoPages();
        return rootView;
    }

    /**
     * Chooses the confirm branch: true sends computed sun times, false sends the custom times.
     */
    boolean showingAutoPage = true;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

    }

    private void showCustomPages() {
        autoPage.setVisibility(View.GONE);
        customPage.setVisibility(View.VISIBLE);
        showingAutoPage = false;
    }

    //show automated page
    private void showAutoPages() {
        autoPage.setVisibility(View.VISIBLE);
        customPage.setVisibility(View.GONE);
        showingAutoPage = true;

    }

    private boolean restoreDefault;

    /**
     * Nothing runs without a global device. Sunrise and sunset for today are computed in the
     * default time zone, moved into the zone built below, and published on MyTimePickerDialog's
     * static fields. The auto labels and the custom times are then filled in.
     */
    private void updateLocationUi(final LocationUt location) {
        if (MyApplication.application.gblDevice != null) {
            Location l = LocationUt.lastLocation;
            // Only latitude and longitude are passed on to the calculator's own Location type.
            com.luckycatlabs.sunrisesunset.dto.Location uiLocation = new com.luckycatlabs.sunrisesunset.dto.Location(l.getLatitude(), l.getLongitude());
            final SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(uiLocation, TimeZone.getDefault().getID());
            Calendar calendar = Calendar.getInstance();
            Date today = ut.newDateJ();
            calendar.setTime(today);
            final Calendar officialSunrise = calculator.getOfficialSunriseCalendarForDate(calendar);
            final Calendar officialSunset = calculator.getOfficialSunsetCalendarForDate(calendar);
            final boolean dst = MyApplication.application.gblDevice.useDst;

            //converting the official sunset and sunrise in to time zoned dusk and dawn
            SimpleDateFormat formatSun = new SimpleDateFormat("hh:mma", Locale.US);
            formatSun.setTimeZone(ut.getTimeZone(ut.newDateJ()));
            Log.i("tag", strings.format("before Sunrise  %s", formatSun.format(officialSunrise.getTime())));
            Log.i("tag", strings.format("before Sunset %s", formatSun.format(officialSunset.getTime())));
            // The zone returned here is applied to both calendars, so their HOUR_OF_DAY readings
            // below are taken in it; the log lines on either side show formatSun's output for
            // comparison.
            TimeZone timeZone = ut.adjustTimeZOne(formatSun, dst, ut.newDateJ());
            Log.i("tag", strings.format("After Sunrise %s", formatSun.format(officialSunrise.getTime())));
            Log.i("tag", strings.format("After Sunset %s", formatSun.format(officialSunset.getTime())));
            officialSunrise.setTimeZone(timeZone);
            officialSunset.setTimeZone(timeZone);
            MyTimePickerDialog.timeZone = timeZone;
            MyTimePickerDialog.sunrise = officialSunrise;
            MyTimePickerDialog.sunset = officialSunset;
            Date time = officialSunset.getTime();
            // Hour from the zoned calendar and minute from the Date, e.g. 19 and 45 give 1185.
            int sunsetMinutes = (officialSunset.get(Calendar.HOUR_OF_DAY) * 60) + time.getMinutes();
            // With no saved start, the sunset hour is read again in the default zone as the
            // default custom start; otherwise the saved start wins.
            if (MyApplication.application.gblDevice.dustStartRaw == null) {
                officialSunset.setTimeZone(TimeZone.getDefault());
                uiStart = (officialSunset.get(Calendar.HOUR_OF_DAY) * 60) + time.getMinutes();
            } else {
                uiStart = MyApplication.application.gblDevice.dustStartRaw;
            }

            Date time1 = officialSunrise.getTime();
            int sunriseMinutes = (officialSunrise.get(Calendar.HOUR_OF_DAY) * 60) + time1.getMinutes();
            sunrise.setText(ut.format(sunriseMinutes));
            sunset.setText(ut.format(sunsetMinutes));
            lastSunrise = sunriseMinutes;
            lastSunset = sunsetMinutes;
            // Same rule for the end: with no saved end, the sunrise in the default zone is used.
            if (MyApplication.application.gblDevice.dustEndRaw == null) {
                officialSunrise.setTimeZone(TimeZone.getDefault());
                uiEnd = (officialSunrise.get(Calendar.HOUR_OF_DAY) * 60) + time1.getMinutes();
            } else {
                uiEnd = MyApplication.application.gblDevice.dustEndRaw;
            }
            Log.i("device", "uiStart " + uiStart);
            Log.i("device", "uiEnd  " + uiEnd);

            btn_picktymfrom.setText(ut.format(uiStart));
            btn_picktymto.setText(ut.format(uiEnd));
        }

    }


    /**
     * Shows the shared info layout with a title and text; the cross button closes it.
     */
    public void infoDailog(String title, String desc) {
        final Dialog dd = new Dialog(getActivity());
        dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dd.setContentView(R.layout.info_dialogfragment);
        Button btn_cross = (Button) dd.findViewById(R.id.btn_cross);
        TextView infoText = (TextView) dd.findViewById(R.id.infoText);
        TextView titles = (TextView) dd.findViewById(R.id.titles);
        titles.setText(title);
        infoText.setText(desc);
        btn_cross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dd.dismiss();

            }
        });

        dd.show();
    }

    /**
     * Same as above, but only the body text is set, so the title keeps whatever the layout holds.
     */
    public void infoDailog(String txtt) {
        final Dialog dd = new Dialog(getActivity());
        dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dd.setContentView(R.layout.info_dialogfragment);
        Button btn_cross = (Button) dd.findViewById(R.id.btn_cross);
        TextView infoText = (TextView) dd.findViewById(R.id.infoText);
        infoText.setText(txtt);
        btn_cross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dd.dismiss();

            }
        });

        dd.show();
    }

    /**
     * Custom start and end buttons; their labels are refreshed by updateLocationUi.
     */
    Button btn_picktymfrom;
    Button btn_picktymto;

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
        if (hourOfDay >= 12) {
            mode = "pm";
        } else {
            mode = "am";
        }

        // e.g. 19:45 gives 1185. The check below keeps the stored value under 1440, one day of
        // minutes.
        int time = (hourOfDay * 60) + minute;
        // wrap past midnight (minutes per day)
        if (time >= 1440) {
            time -= 1440;
        }
        if (MyApplication.application.gblDevice != null) {
            // Writes to the start or end according to the button that opened the picker, and saves
            // right away. Any value other than 0 or 1 stores nothing.
            switch (clickedButton) {
                case 0: {
                    MyApplication.application.gblDevice.dustStartRaw = time;
                    MyApplication.application.gblDevice.save();
                    break;
                }
                case 1: {

                    MyApplication.application.gblDevice.dustEndRaw = time;
                    MyApplication.application.gblDevice.save();
                    break;
                }
            }
        }
        // The refresh re-reads the saved raw values, so uiStart or uiEnd and the button labels
        // reflect the pick.
        updateLocationUi(LocationUt.getInstance());
    }

    /**
     * Set to 0 by the start button and to 1 by the end button, just before the shared picker is
     * shown.
     */
    public int clickedButton;

}
