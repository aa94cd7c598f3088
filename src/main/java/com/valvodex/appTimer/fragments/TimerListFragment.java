/*
 * Lists the stored intervals of the global device in a dialog, lets the user add, rename and
 * delete them, and on confirm checks them for weekly overlaps before passing the list to the
 * player and saving each one. Every change saves or deletes first, then clears the rows, rebuilds
 * them with setListData and notifies the adapter. originialInterval records the stored list as of
 * creation or the last passing confirm. Cancel deletes every stored interval whose id is not in
 * that snapshot. The add, rename and delete forms all reuse the one dialog d.
 */
package com.valvodex.appTimer.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import baoyz.swipemenulistview.SwipeMenu;
import baoyz.swipemenulistview.SwipeMenuCreator;
import baoyz.swipemenulistview.SwipeMenuItem;
import baoyz.swipemenulistview.SwipeMenuListView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.valvodex.appTimer.ActionSheet;
import com.valvodex.appTimer.GridActivity;
import com.valvodex.appTimer.MyApplication;
import com.valvodex.appTimer.R;
import com.valvodex.appTimer.adapters.TimerListViewAdapter;
import com.valvodex.appTimer.domain.Interval;
import com.valvodex.appTimer.models.SwipeListViewModel;

import java.util.ArrayList;

import lang.f;
import lang.strings;
import lang.ut;

public class TimerListFragment extends SherlockDialogFragment implements
        ActionSheet.ActionSheetListener {
    public ArrayList<SwipeListViewModel> CustomListViewValuesArr = new ArrayList<SwipeListViewModel>();
    TimerListViewAdapter adapter;
    private ImageView img;
    private Button btn_add_new_timer;
    public Dialog d;
    int positionOfItem;
    /**
     * Holds the current stored intervals and is reloaded by setListData; row i of
     * CustomListViewValuesArr wraps element i.
     */
    public ArrayList<Interval> intervalArray;

    /**
     * Minutes in one day. haveConflict adds it to wrap an end past midnight and multiplies it by
     * the day index to place spans on a week scale of 0 to 7 × 1440 = 10080 minutes.
     */
    public static final int DayMinute = 1440;

    SwipeMenuListView swipelistview;

    /**
     * Baseline for cancel. It is read from storage when the fragment instance is built, before
     * onCreateView, and replaced after each confirm that passes haveConflict. Intervals are
     * matched to it by id only.
     */
    ArrayList<Interval> originialInterval = Interval.getAll(MyApplication.application.gblDevice);

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.timerlist_dailog, container,
                false);
        // One dialog shared by newTimerDialog, edit_Dialog and deleteDialog. Each call swaps its
        // content view and binds the buttons again, so only the latest form is live.
        d = new Dialog(getActivity());
        btn_add_new_timer = (Button) rootView
                .findViewById(R.id.btn_add_new_timer);
        Button btn_confirmok = (Button) rootView
                .findViewById(R.id.btn_confirmok);

        swipelistview = (SwipeMenuListView) rootView
                .findViewById(R.id.list_timer_program);
        Button btn_canceldailog = (Button) rootView
                .findViewById(R.id.btn_canceldailog);
        img = (ImageView) rootView.findViewById(R.id.img);
        Button btn_info3 = (Button) rootView.findViewById(R.id.btn_info3);
        intervalArray = Interval.getAll(MyApplication.application.gblDevice);

        // Must run after swipelistview, img and btn_add_new_timer are looked up, since it and
        // refreshUi change their visibility.
        setListData();

        adapter = new TimerListViewAdapter(getSherlockActivity(),
                CustomListViewValuesArr, this);
        swipelistview.setAdapter(adapter);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // set item width
                deleteItem.setWidth(dp2px(38));
                // set a icon
                deleteItem.setIcon(R.drawable.deletewithbackground);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        swipelistview
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu,
                                                int index) {
                    }
                });

        btn_info3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                infoDailog();
            }
        });

        btn_add_new_timer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                newTimerDialog();

            }
        });

        btn_confirmok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // haveConflict returns true both when no interval is enabled and when two enabled
                // spans overlap, and it shows an alert in either case. The dialog then stays open
                // and nothing is sent or saved.
                if(!haveConflict(intervalArray)) {
                    // Every interval in the list is sent and saved, disabled ones included;
                    // haveConflict looks only at enabled ones.
                    GridActivity.getInstance().toner.playProgram(intervalArray);
                    for(Interval interval:intervalArray) {
                        interval.save();
                    }
                    // Re-snapshot once sent, so a later cancel no longer removes the intervals
                    // added before this confirm.
                    originialInterval = Interval.getAll(MyApplication.application.gblDevice);

                    // The dialog is not closed here. It closes only when the player runs finishFx,
                    // which clears itself after the dismiss.
                    GridActivity.getInstance().toner.finishFx = new f() {
                        @Override
                        public void run() {
                            // Dialog calls belong on the UI thread, so the dismiss is posted there
                            // rather than run inside finishFx.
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
        });

        btn_canceldailog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Undoes additions only: each stored interval whose id is absent from the snapshot
                // is deleted. Renames and deletions already saved stay. Example: snapshot ids {a,
                // b} and stored {a, b, c} → c is deleted.
                ArrayList<Interval> newINtervals = Interval.getAll(MyApplication.application.gblDevice);
                for (Interval newINterval: newINtervals) {
                    boolean find = false;
                    for(Interval interval:originialInterval) {
                        if (interval.getId().equals(newINterval.getId())) {
                            find = true;
                        }
                    }
                    if (!find) {
                        newINterval.delete();
                    }
                }

                getDialog().dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width fills the parent and height is fixed at 550 dp in pixels; density 2.0 gives 1100
        // px. This is applied again on each resume.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float x = metrics.density;
        int width = ViewGroup.LayoutParams.FILL_PARENT;

        int height = (int)(x * 550.0);
        Window window = getDialog().getWindow();
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Returns true when the program must not be sent. That happens when no interval is enabled, or
     * at the first overlapping pair of enabled spans, after an alert naming both. Each enabled
     * interval on each active day becomes one week-scale span. Spans of the same interval are
     * never compared with each other.
     */
    private boolean haveConflict(ArrayList<Interval> intervals) {
        ArrayList<Interval> validIntervals = new ArrayList<Interval>();
        boolean haveValid = false;
        for(Interval interval:intervals) {
            if (interval.enabled) {
                haveValid = true;
                validIntervals.add(interval);
            }
        }
        if(!haveValid) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("No interval selected")
                    .setMessage("Please select some interval first")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).create();
            alertDialog.show();

            return true;
        }

        for(Interval interval:validIntervals) {
            if (!interval.enabled ) {
                continue;
            }

            // Times are minute-of-day values. An end before the start runs past midnight, so a day
            // is added: 22:00–02:00 gives 1320 and 120 → 1560. An end equal to the start is not
            // wrapped and leaves an empty span.
            int minuteStart = interval.gotStartTimeInDST();
            int minuteEnd = interval.gotEndTimeInDST();
            if (minuteEnd < minuteStart) {
                minuteEnd += DayMinute;
            }
            boolean dayArray[] = new boolean[7];
            for(int i = 0; i < 7; i++) {
                dayArray[i] = false;
            }
            // A day is active when its mode value is above 0; zero or a negative value leaves it
            // off.
            dayArray[0] = interval.mode0 > 0 ? true : false;
            dayArray[1] = interval.mode1 > 0 ? true : false;
            dayArray[2] = interval.mode2 > 0 ? true : false;
            dayArray[3] = interval.mode3 > 0 ? true : false;
            dayArray[4] = interval.mode4 > 0 ? true : false;
            dayArray[5] = interval.mode5 > 0 ? true : false;
            dayArray[6] = interval.mode6 > 0 ? true : false;
            String name = interval.name;
            for(int day = 0; day < 7; day++) {
                if(dayArray[day] == false) {
                    continue;
                }
                // Places the span on the week scale: day 6 with 1320–1560 gives 9960–10200.
                int aStart = day * DayMinute + minuteStart;
                int aEnd = day * DayMinute + minuteEnd;

                for(Interval bi: validIntervals) {
                    // Compared by identity, so two separate Interval objects with equal fields are
                    // still checked against each other.
                    if (!bi.enabled || bi == interval) {
                        continue;
                    }
                    String name2 = bi.name;
                    int bMinuteStart = bi.gotStartTimeInDST();
                    int bMinuteEnd = bi.gotEndTimeInDST();
                    if (bMinuteEnd < bMinuteStart) {
                        bMinuteEnd += DayMinute;
                    }
                    boolean dayArray2[] = new boolean[7];
                    for(int i = 0; i < 7; i++) {
                        dayArray2[i] = false;
                    }
                    dayArray2[0] = bi.mode0 > 0 ? true : false;
                    dayArray2[1] = bi.mode1 > 0 ? true : false;
                    dayArray2[2] = bi.mode2 > 0 ? true : false;
                    dayArray2[3] = bi.mode3 > 0 ? true : false;
                    dayArray2[4] = bi.mode4 > 0 ? true : false;
                    dayArray2[5] = bi.mode5 > 0 ? true : false;
                    dayArray2[6] = bi.mode6 > 0 ? true : false;
                    for(int bDay = 0; bDay < 7; bDay++) {
                        if(dayArray2[bDay] == false) {
                            continue;
                        }
                        // Example for the shifted test: b on day 0 from 60 to 180 becomes
                        // 10140–10260, which overlaps a at 9960–10200.
                        int bStart = bDay * DayMinute + bMinuteStart;
                        int bEnd = bDay * DayMinute + bMinuteEnd;

                        // Each pair is tested in both orders. The first hit ends the whole check,
                        // so only one conflict is reported. b is also tried a week later, as
                        // Saturday night runs into Sunday.
                        if (overlap(aStart, aEnd, bStart, bEnd)
                                || overlap(aStart, aEnd, bStart + 7 * DayMinute, bEnd + 7 * DayMinute)) {
                            // The alert shows the plain minute-of-day times, not the week-scale
                            // values.
                            String eventStartTime = ut.format(interval.gotStartTimeInDST());
                            String eventEndTime = ut.format(interval.gotEndTimeInDST());
                            String startbTime = ut.format(bi.gotStartTimeInDST());
                            String endbTime = ut.format(bi.gotEndTimeInDST());
                            String dayStr = ut.getDayString(day);
                            String dayStr2 = ut.getDayString(bDay);

                            String msg = strings.format("%s(%s - %s) on %s conflict with %s(%s - %s) on %s", name, eventStartTime, eventEndTime, dayStr, name2, startbTime, endbTime, dayStr2);
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                    .setMessage(msg)
                                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    }).create();
                            alertDialog.show();

                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Dispatches on whether each span has start below end; when both do, overlap11 decides. If
     * either span has start equal to end, no earlier branch matches and the last returns true. In
     * haveConflict that reports an enabled interval with equal start and end as conflicting with
     * the other enabled intervals.
     */
    private boolean overlap(int startA, int endA, int startB, int endB) {
        if (startA < endA && startB < endB) {
            return overlap11(startA, endA, startB, endB);
        } else if (startA > endA && startB > endB) {
            return true;
        } else if (startA > endA && startB < endB) {
            return overlap21(startA, endA, startB, endB);
        } else if (startA < endA && startB > endB) {
            return overlap11(startA, endA, startB, endB);
        } else {
            return true;
        }
    }

    private boolean overlap21(int startA, int endA, int startB, int endB) {
        if (startA < startB) {
            return startA < startB && endB < endA ? false : true;
        } else if (startB < startA) {
            return startB < startA && endA < endB ? false : true;
        } else { // equal
            return true;
        }
    }

    /**
     * True when A's start or end lies strictly inside B, or when either span contains the other
     * with matching ends allowed. Spans that only touch do not overlap: for A 600–1080 and B
     * 1080–1200, every clause is false.
     */
    private boolean overlap11(int startA, int endA, int startB, int endB) {
        return startB < startA && startA < endB || startB < endA
                && endA < endB || startA <= startB && endB <= endA || startB <= startA
                && endA <= endB;
    }

    /**
     * Converts dp to whole pixels for this screen, truncating: 38 dp at density 1.5 gives 57.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Reloads intervalArray from storage and appends one row per interval. Callers must clear
     * CustomListViewValuesArr first, or rows are duplicated.
     */
    public void setListData() {
        // Replaces intervalArray with the stored list, dropping entries that were only in memory.
        // An empty list hides the swipe list instead of showing no rows.
        intervalArray = Interval.getAll(MyApplication.application.gblDevice);
        if (intervalArray.isEmpty()) {

            swipelistview.setVisibility(View.GONE);

        } else {
            swipelistview.setVisibility(View.VISIBLE);
            for (int i = 0; i < intervalArray.size(); i++) {

                SwipeListViewModel sched = new SwipeListViewModel();
                sched.parent2 = this;

                sched.setDeviceName(intervalArray.get(i).name);
                sched.setImage("deviceimage");
                sched.setInterval(intervalArray.get(i));
                CustomListViewValuesArr.add(sched);
            }
        }

        // Runs on every rebuild, so the add button's visibility tracks the current count.
        refreshUi();

    }

    public void newTimerDialog() {
        // Replaces whatever form d held, and the listeners below are bound afresh on each call.
        d.setContentView(R.layout.custom_dailog);
        d.setTitle("Add new Program");
        final EditText edt_devicename = (EditText) d
                .findViewById(R.id.edt_devicename);
        TextView t1 = (TextView) d.findViewById(R.id.t1);
        t1.setText("");


        // Takes the first name "Interval N", counting N up from 1, that no loaded interval uses,
        // with a case-sensitive exact match. With "Interval 1" and "Interval 2" taken it gives
        // "Interval 3". With only "Interval 2" taken it gives "Interval 1".
        String newName = "Interval 1";;

        int i = 1;
        boolean valid = false;
        while (!valid) {
            valid = true;

            for(Interval device:intervalArray) {
                if (device.name.equals(newName)) {
                    valid = false;
                }
            }

            if (!valid) {
                i++;
                newName = "Interval " + i;
            }
        }

        edt_devicename.setText(newName);
        final Button btn_done = (Button) d.findViewById(R.id.btn_done);
        final Button btn_canceldailog = (Button) d
                .findViewById(R.id.btn_canceldailog);
        btn_canceldailog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Activity activity = getActivity();
                if(activity != null) {
                    // The keyboard is hidden only while the fragment has an activity; the form
                    // closes either way.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edt_devicename.getWindowToken(), 0);
                        }
                    });
                }

                d.cancel();
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Activity activity = getActivity();
                if(activity != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edt_devicename.getWindowToken(), 0);
                        }
                    });
                }

                String deviceName = edt_devicename.getText().toString().trim();

                // A new interval is enabled on all seven days with raw times 600 and 1080, which
                // is 10:00–18:00. Without a global device, deviceUuid is left as constructed.
                Interval interval = new Interval();
                interval.mode0 = 1;
                interval.mode1 = 1;
                interval.mode2 = 1;
                interval.mode3 = 1;
                interval.mode4 = 1;
                interval.mode5 = 1;
                interval.mode6 = 1;
                if(MyApplication.application.gblDevice != null) {
                    interval.deviceUuid = MyApplication.application.gblDevice.uuid;
                }
                interval.startTimeRaw = (short)(10 * 60);
                interval.endTimeRaw = (short)(18 * 60);
                interval.name = deviceName;
                interval.enabled = true;
                intervalArray.add(interval);

                // Saving must come before setListData, which reloads intervalArray from storage
                // and would drop an unsaved entry. Until the next passing confirm, cancel deletes
                // this interval again.
                interval.save();

                CustomListViewValuesArr.clear();
                setListData();
                adapter.notifyDataSetChanged();
                d.cancel();
            }
        });

        d.show();
        edt_devicename.requestFocus();

        InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void infoDailog() {
        // Uses its own Dialog instead of d, so opening the help does not replace an add, rename or
        // delete form.
        final Dialog dd = new Dialog(getActivity());
        dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dd.setContentView(R.layout.info_dialogfragment);
        Button btn_cross = (Button) dd.findViewById(R.id.btn_cross);
        TextView infoText = (TextView) dd.findViewById(R.id.infoText);

        infoText.setText("The App Timer provides customizable programs that are easy and convenient to use.  You can set multiple programs with different ON/OFF times for different module outlets.  \n\nTo create a program, just tap the \u201cAdd new program\u201d button and enter the \u201cName\u201d of the program as well as the \u201cStart Time\u201d and \u201cEnd Time\u201d to turn your light or electronic device ON & OFF during those times. \n\nTap the time to change the \u201cStart Time\u201d or \u201cEnd Time.\u201d  Tap the \u201cedit\u201d or \u201cdelete\u201d icon to edit program name or delete the program.\n");

        btn_cross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dd.dismiss();
            }
        });

        dd.show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {

    }

    public void deleteDialog(final Interval interval) {
        d.setContentView(R.layout.custom_delete_dailog);
        d.setTitle("Delete Device");
        Button btn_delete = (Button) d.findViewById(R.id.btn_delete);
        Button btn_cancel = (Button) d.findViewById(R.id.btn_cancel);

        btn_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Deletion reaches storage at once. Cancel on the list dialog only removes
                // intervals missing from the snapshot, so it does not bring this one back.
                interval.delete();

                CustomListViewValuesArr.clear();
                setListData();
                adapter.notifyDataSetChanged();
                d.cancel();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                d.cancel();

            }
        });

        d.show();
    }

    // With more than 4 intervals the add button and image are hidden, otherwise shown

    private void refreshUi()

    {

        if (intervalArray.size() > 4)

        {
            // INVISIBLE rather than GONE keeps the hidden views' space in the layout.
            img.setVisibility(View.INVISIBLE);
            btn_add_new_timer.setVisibility(View.INVISIBLE);
        }

        else

        {
            img.setVisibility(View.VISIBLE);
            btn_add_new_timer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The position indexes intervalArray. It matches the row index because setListData builds
     * both lists in the same order.
     */
    public void edit_Dialog(int position) {
        Interval intveal = intervalArray.get(position);
        edit_Dialog(intveal);
    }

    /**
     * Opens row i's swipe menu with animation; setListgesture2 ignores its argument and closes
     * whichever menu is open.
     */
    public void setListgesture(int i) {
        swipelistview.smoothOpenMenu(i);
    }

    public void setListgesture2(int i) {
        swipelistview.closeMenu();
    }

    /**
     * Renames the given interval through the shared dialog d; a null interval does nothing.
     */
    public void edit_Dialog(final Interval intveal) {
        if (null != intveal) {
            d.setContentView(R.layout.custom_dailog);
            d.setTitle("Rename Program ");
            final EditText edt_devicename = (EditText) d
                    .findViewById(R.id.edt_devicename);
            TextView t1 = (TextView) d.findViewById(R.id.t1);
            t1.setText(" ");
            Button btn_done = (Button) d.findViewById(R.id.btn_done);

            Button btn_canceldailog = (Button) d
                    .findViewById(R.id.btn_canceldailog);

            final InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            btn_canceldailog.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edt_devicename.getWindowToken(), 0);

                    d.cancel();
                }
            });

            btn_done.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edt_devicename.getWindowToken(), 0);
                    // Only a name that is not blank is saved. The check trims, but the stored name
                    // keeps its surrounding spaces. Blank input just closes the form.
                    if (edt_devicename.getText().toString().trim().length() > 0) {

                        intveal.name = edt_devicename.getText().toString();
                        intveal.save();
                        CustomListViewValuesArr.clear();
                        setListData();
                        adapter.notifyDataSetChanged();
                        d.cancel();
                    } else {
                        d.cancel();
                    }

                    imm.hideSoftInputFromWindow(edt_devicename.getWindowToken(), 0);
                }
            });

            d.show();
            edt_devicename.requestFocus();
            // open the soft keyboard for the name field
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        }

    }

}
