/*
 * Dialog that sets, starts and stops the countdown of the global device held in
 * MyApplication.application.gblDevice. The hour, minute and second buttons open
 * TimePickerFragment, which writes the chosen length in minutes to countDownDefault and saves it.
 * Confirm turns that length into an absolute countDown date and hands it to GridActivity's toner,
 * and pressing it again stops the countdown and clears it. Between onResume and onPause,
 * mStatusChecker calls refreshUi every mInterval milliseconds to redraw the remaining time and to
 * reset the display once the end time passes, while start and stop both install a toner finishFx
 * that closes this dialog.
 */
package com.valvodex.appTimer.fragments;

import V.TimeLabel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.valvodex.appTimer.GridActivity;
import com.valvodex.appTimer.MyApplication;
import com.valvodex.appTimer.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import lang.f;
import lang.ut;

public class CountDownFragment extends SherlockDialogFragment implements TimePickerDialog.OnTimeSetListener {

    Button btn_countdownhour, btn_countdownminute, btn_countdownsecond;
    private TimeLabel timeLabel;

    private Button btn_confirmok;
    public static final String TIMEPICKER_TAG = "timepicker";
    private Timer timer;
    private int mInterval = 500; // refresh period in milliseconds
    private Handler mHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the dialog's content is set, which happens after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View rootview = inflater.inflate(R.layout.count_down_dailog, container, false);


        btn_countdownminute = (Button) rootview.findViewById(R.id.btn_countdownminute);
        timeLabel = (TimeLabel) rootview.findViewById(R.id.timeRemain);
        btn_countdownhour = (Button) rootview.findViewById(R.id.btn_countdownhour);
        btn_countdownsecond = (Button) rootview.findViewById(R.id.btn_countdownsecond);


        btn_confirmok = (Button) rootview.findViewById(R.id.btn_confirmok);
        Button btn_canceldailog = (Button) rootview.findViewById(R.id.btn_canceldailog);
        LinearLayout linearLayout4 = (LinearLayout) rootview.findViewById(R.id.linearlayout4);

        final Button iButton = (Button) rootview.findViewById(R.id.btn_info3);
        iButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                infoDailog("");
            }
        });

        btn_confirmok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens without a global device; countDown null means idle, so this
                // press starts a countdown, otherwise it stops one.
                if (MyApplication.application.gblDevice != null) {
                    if (MyApplication.application.gblDevice.countDown == null) {
                        //START
                        long r = MyApplication.application.gblDevice.countDownDefault * 60 * 1000;
                        // countDown stores the end instant, not a length: a default of 90 minutes
                        // gives 90 * 60 * 1000 = 5,400,000 ms after now.
                        MyApplication.application.gblDevice.countDown = new Date(System.currentTimeMillis() + r);
                        MyApplication.application.gblDevice.save();
                        // The same default split into hours and minutes, 90 giving h 1 and m 30,
                        // feeds ut.newDateJ for the time passed to the toner.
                        int h = MyApplication.application.gblDevice.countDownDefault / 60;
                        int m = MyApplication.application.gblDevice.countDownDefault % 60;
                        final Date toTime = ut.newDateJ(h, m);
                        GridActivity.getInstance().toner.playCountDown(toTime, true);
                        // Assigned after playCountDown. The callback moves to the UI thread
                        // because dialog calls must run there, closes this dialog if it still
                        // shows and then clears itself from the toner.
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

                    } else {
                        //STOP
                        GridActivity.getInstance().toner.playCountDown(MyApplication.application.gblDevice.countDown, false);
                        // Clearing and saving countDown returns the dialog to idle, so refreshUi
                        // shows Confirm again and the digit buttons reopen the picker.
                        MyApplication.application.gblDevice.countDown = null;
                        MyApplication.application.gblDevice.save();
                        // Digits go back to the stored default length with zero seconds.
                        setTime(ut.getHour(MyApplication.application.gblDevice.countDownDefault), ut.getMinute(MyApplication.application.gblDevice.countDownDefault), 0);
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
                }
            }
        });

        if (MyApplication.application.gblDevice != null) {
            if (MyApplication.application.gblDevice.countDownDefault != 0) {
                setTime(ut.getHour(MyApplication.application.gblDevice.countDownDefault), ut.getMinute(MyApplication.application.gblDevice.countDownDefault), 0);
            }
        }


        // Shared by the three digit buttons; the picker opens only while no countdown runs and the
        // fragment is still attached to an activity.
        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.application.gblDevice != null) {
                    if (MyApplication.application.gblDevice.countDown == null) {
                        Context c = getActivity();
                        if (c != null) {
                            // DialogFragment.show() will take care of adding the fragment
                            // in a transaction.
                            FragmentActivity a = (FragmentActivity) c;

                            // Create and show the dialog.
                            TimePickerFragment newFragment = new TimePickerFragment();
                            // The picker writes back through parent; without it,
                            // TimePickerFragment dismisses itself in onCreate.
                            newFragment.parent = CountDownFragment.this;
                            if (!newFragment.isAdded()) {
                                newFragment.show(a.getSupportFragmentManager(), "timePicker");
                            }
                        }
                    }
                }
            }
        };
        btn_countdownminute.setOnClickListener(ocl);
        btn_countdownhour.setOnClickListener(ocl);
        btn_countdownsecond.setOnClickListener(ocl);


        btn_canceldailog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog without touching countDown, so a running countdown keeps
                // going.
                getDialog().dismiss();
            }
        });


        /**
         * If you're calling this from a support Fragment
         */
        if (savedInstanceState != null) {
            // After a recreation, the child fragment manager may hold a restored picker under
            // TIMEPICKER_TAG, which needs this fragment set again as its listener.
            TimePickerDialog tpd1 = (TimePickerDialog) getChildFragmentManager().findFragmentByTag(TIMEPICKER_TAG);
            if (tpd1 != null) {
                tpd1.setOnTimeSetListener(this);
            }
        }

        if (MyApplication.application.gblDevice != null) {
            setTime(ut.getHour(MyApplication.application.gblDevice.countDownDefault), ut.getMinute(MyApplication.application.gblDevice.countDownDefault), 0);
        }
        // refreshUi draws the first state without touching mHandler. The handler is created here,
        // before onResume first runs mStatusChecker, which posts to it.
        refreshUi();
        mHandler = new Handler();
        return rootview;
    }

    /**
     * Redraws and then reposts itself, so it keeps running every mInterval until onPause removes
     * it from mHandler.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            refreshUi();
            mHandler.postDelayed(mStatusChecker, mInterval);
        }
    };

    private void refreshUi() {
        // Posts its work to the UI thread; that work reads the global device's countDown and may
        // clear and save it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (MyApplication.application.gblDevice != null) {
                    if (MyApplication.application.gblDevice.countDown == null) {
                        btn_confirmok.setText("Confirm");
                    } else {
                        Date date1 = MyApplication.application.gblDevice.countDown;

                        // Milliseconds left; zero or less means the end time has passed.
                        long diff = date1.getTime() - System.currentTimeMillis();


                        if (diff > 0) {
                            // Splits the remaining time into hours, minutes and seconds: 5,430,000
                            // ms gives 5430 s, then 1 hour with 1830 s left, then 30 minutes with
                            // 30 s left, shown as 1:30:30.
                            long seconds = diff / 1000;
                            long HOUR = 3600;
                            long hour = seconds / HOUR;
                            seconds -= hour * HOUR;
                            long minute = seconds % HOUR / 60;
                            seconds -= minute * 60;

                            setTime(hour, minute, seconds);
                            btn_confirmok.setText("Stop");
                        } else {
                            // The end time is handled here: countDown is cleared and saved and the
                            // digits reset to the default, so the next tick sees the idle state.
                            MyApplication.application.gblDevice.countDown = null;
                            btn_confirmok.setText("Stop");
                            setTime(ut.getHour(MyApplication.application.gblDevice.countDownDefault), ut.getMinute(MyApplication.application.gblDevice.countDownDefault), 0);
                            MyApplication.application.gblDevice.save();
                        }
                    }
                }


            }
        });
    }

    /**
     * Hours print with no padding and minutes and seconds are padded to two digits, so 1, 5, 7
     * shows as 1, 05, 07.
     */
    private void setTime(long hour, long minute, long second) {
        btn_countdownhour.setText(String.format("%01d", hour));
        btn_countdownminute.setText(String.format("%02d", minute));
        btn_countdownsecond.setText(String.format("%02d", second));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the checker at once rather than after a delay, giving the first redraw immediately
        // and starting the repost cycle.
        mStatusChecker.run();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the repost cycle so no redraws run while the fragment is paused.
        mHandler.removeCallbacks(mStatusChecker);
    }


    /**
     * Opens a separate plain dialog with fixed help text and a close button; it does not read the
     * countdown state.
     */
    public void infoDailog(String title) {
        final Dialog dd = new Dialog(getActivity());
        dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dd.setContentView(R.layout.info_dialogfragment);
        Button btn_cross = (Button) dd.findViewById(R.id.btn_cross);
        TextView infoText = (TextView) dd.findViewById(R.id.infoText);
        infoText.setText("The Countdown Feature allows you to set the timer to turn ON right away and stay on for the length of time you choose.  Once programmed, the timer with automatically count down to shut OFF.");
        btn_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dd.dismiss();
            }
        });
        dd.show();
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // Callback for the picker restored under TIMEPICKER_TAG. It turns the picked time into
        // minutes, adds ut.getTimeZoneDelta() and stores the result as countDownDefault, but
        // unlike TimePickerFragment.onTimeSet it does not save it.
        int minuteDelta = hourOfDay * 60 + minute;
        int delta = ut.getTimeZoneDelta();
        minuteDelta += delta;
        if (MyApplication.application.gblDevice != null) {
            MyApplication.application.gblDevice.countDownDefault = minuteDelta;
            setTime(ut.getHour(MyApplication.application.gblDevice.countDownDefault), ut.getMinute(MyApplication.application.gblDevice.countDownDefault), 0);
        }
    }

    /**
     * Platform time picker shown by the digit buttons. It holds a plain reference to its
     * CountDownFragment, which is not kept when Android recreates the picker.
     */
    public static class TimePickerFragment extends DialogFragment
            implements android.app.TimePickerDialog.OnTimeSetListener {
        private CountDownFragment parent;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A picker that Android recreates, after a rotation, has no dialog to write to, so it
            // closes.
            if (parent == null) {
                // setShowsDialog(false) keeps the fragment from building a dialog before dismiss
                // removes it.
                setShowsDialog(false);
                dismiss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the device's countdown default, or the current time, as the default values for the picker
            int hour;
            int minute;
            final Calendar c = Calendar.getInstance();
            // Starts the picker at the stored default length split by ut.getHour and ut.getMinute,
            // or at the current clock time when there is no global device. The picker is built in
            // 24-hour view.
            if (MyApplication.application.gblDevice != null) {
                hour = ut.getHour(MyApplication.application.gblDevice.countDownDefault);
                minute = ut.getMinute(MyApplication.application.gblDevice.countDownDefault);
            } else {
                hour = c.getTime().getHours();
                minute = c.getTime().getMinutes();
            }

            // Create a new instance of TimePickerDialog and return it
            android.app.TimePickerDialog re =
                    new android.app.TimePickerDialog(getActivity(), this, hour, minute,
                            true);
            re.setCancelable(true);
            return re;
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDays, int minutes) {
            if (MyApplication.application.gblDevice != null) {
                // Stores the picked time as a length in minutes, 2:15 giving 2 * 60 + 15 = 135. It
                // then redraws the parent's digits and saves, so the next start uses that length.
                MyApplication.application.gblDevice.countDownDefault = hourOfDays * 60 + minutes;
                parent.setTime(ut.getHour(MyApplication.application.gblDevice.countDownDefault), ut.getMinute(MyApplication.application.gblDevice.countDownDefault), 0);
                MyApplication.application.gblDevice.save();


            }
        }
    }
}
