/*
 * Shows a time of day in a text view, lets the user pick a new one from a time picker on tap, and
 * converts between minutes since midnight and the view's hour and minute. The tap listener builds
 * a TimePickerFragment linked to this label, and its onTimeSet stores hour, minute and a Date,
 * then shows the time. setTime loads a minute count, and getTime reads it back with a one hour
 * shift unless the global device uses DST.
 */
package V;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valvodex.appTimer.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import lang.ut;

public class TimeLabel extends TextView{

  private int hour;
  private int minute;
  private Date date;


  public static class TimePickerFragment extends DialogFragment
                            implements TimePickerDialog.OnTimeSetListener {

    private TimeLabel parent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A picker that Android recreates, after a rotation, has no field to write to, so it closes.
      if(parent==null){ setShowsDialog(false); dismiss(); }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      // Use the current time as the default values for the picker
      final Calendar c = Calendar.getInstance();
      int hour = c.get(Calendar.HOUR_OF_DAY);
      int minute = c.get(Calendar.MINUTE);

      // Create a new instance of TimePickerDialog and return it
      TimePickerDialog timePickerDialog=new TimePickerDialog(getActivity(), this, hour, minute,DateFormat.is24HourFormat(getActivity()));
      timePickerDialog.setCancelable(true);
      return timePickerDialog;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDays, int minutes) {
      // Gives a zero padded 12 hour clock with AM or PM, so 14:05 shows as 02:05PM; the US locale
      // fixes the AM and PM letters whatever the device language.
      SimpleDateFormat fmt = new SimpleDateFormat("hh:mma", Locale.US);
      fmt.setTimeZone(ut.getTimeZone(ut.newDateJ()));

      // The Date keeps the day and seconds that ut.newDateJ gives; only hour and minute are
      // replaced.
      Date d=ut.newDateJ();
      d.setHours(hourOfDays);
      d.setMinutes(minutes);
      parent.hour=hourOfDays;
      parent.minute=minutes;
      parent.date= d;
      parent.setText(fmt.format(d));
    }
  }

  public TimeLabel(Context context) {
    super(context);
    doInit();
  }

  private void doInit()
  {
    setOnClickListener(new OnClickListener(){

      public void onClick(View _v){
        Context context=getContext();
        if(context instanceof FragmentActivity) {
          FragmentActivity activity=(FragmentActivity)context;
          TextView v=(TextView)_v;

          DialogFragment newFragment = new TimePickerFragment();
          ((TimePickerFragment)newFragment).parent=TimeLabel.this;
          if(!newFragment.isAdded())
          newFragment.show( activity.getSupportFragmentManager(), "timePicker");
        }
      }
    });
  }


  public int getTime() {
    // Minutes since midnight, for example 7:30 gives 450.
    int v=minute+hour*60;
    if(MyApplication.application.gblDevice!=null&&MyApplication.application.gblDevice.useDst){
      v=v;
    }else{
      // Without DST the stored time is shifted by one hour, wrapping past midnight
      v+=60;
      // For example 23:30 is 1410, plus 60 is 1470, which wraps to 30.
      if(v>=1440) v=v-1440;
    }
    return v;
  }

  public Date setTime(int val)
  {
    // Splits minutes since midnight, so 450 gives hour 7 and minute 30; the text comes from
    // ut.format, not from the picker's hh:mma format.
    hour=val/60;
    minute=val%60;
    setText(ut.format(val));
    // Returns the Date last set by the picker, which this call does not change and which is null
    // until a time has been picked.
    return date;
  }

  public TimeLabel(Context context, AttributeSet attrs) {
    super(context, attrs);
    doInit();
  }

  public TimeLabel(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
     doInit();
  }
}
