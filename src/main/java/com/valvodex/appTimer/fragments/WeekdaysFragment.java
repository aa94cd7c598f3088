/*
 * Shows a dialog listing the seven day names through WeekDaysAdapter, where confirm and cancel
 * both just dismiss it. onCreateView fills dayNameArray, and setListData turns each name into a
 * row model before the adapter is built over CustomListViewValuesArr.
 */
package com.valvodex.appTimer.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.valvodex.appTimer.R;
import com.valvodex.appTimer.adapters.WeekDaysAdapter;
import com.valvodex.appTimer.models.SwipeListViewModel;

import java.util.ArrayList;

public class WeekdaysFragment extends SherlockDialogFragment {
    public ArrayList<SwipeListViewModel> CustomListViewValuesArr = new ArrayList<SwipeListViewModel>();
    WeekDaysAdapter adapter;

    private ListView mainListView;

    public ArrayList<String> dayNameArray;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.weekdays_dailog, container,
                false);

        mainListView = (ListView) rootView.findViewById(R.id.list_weekdays);
        Button btn_confirmok = (Button) rootView
                .findViewById(R.id.btn_confirmok);

        Button btn_canceldailog = (Button) rootView
                .findViewById(R.id.btn_canceldailog);

        // Sunday comes first, and rows appear in this order.
        dayNameArray = new ArrayList<String>();

        dayNameArray.add("Sunday");
        dayNameArray.add("Monday");
        dayNameArray.add("Tuesday");
        dayNameArray.add("Wednesday");
        dayNameArray.add("Thursday");
        dayNameArray.add("Friday");
        dayNameArray.add("Saturday");

        getResources();
        setListData();

        adapter = new WeekDaysAdapter(getSherlockActivity(),
                CustomListViewValuesArr);
        mainListView.setAdapter(adapter);

        // Confirm stores nothing here; it closes the dialog exactly as cancel does.
        btn_confirmok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                getDialog().dismiss();

            }
        });

        btn_canceldailog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                getDialog().dismiss();
            }
        });

        return rootView;
    }

    /**
     * Appends one row model per day name, setting only its name. Rows are not cleared first, so a
     * second call repeats all seven. It must run after mainListView is looked up, since it sets
     * that list's visibility.
     */
    public void setListData() {

        if (dayNameArray.isEmpty()) {
            mainListView.setVisibility(View.GONE);
        } else {

            mainListView.setVisibility(View.VISIBLE);

            for (int i = 0; i < dayNameArray.size(); i++) {

                final SwipeListViewModel sched = new SwipeListViewModel();
                sched.setDeviceName(dayNameArray.get(i));
                CustomListViewValuesArr.add(sched);
            }
        }
    }

}
