/*
 * Lets a text view open a time picker when tapped and keep the chosen hour and minute on the view
 * itself. Each constructor calls doInit, whose click listener makes a TimePickerFragment, points
 * its parent at this field and shows it through the activity's fragment manager. The fragment's
 * onTimeSet then writes the picked values straight into the field's private hour and minute.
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

import java.util.Calendar;

public class CountdownField extends TextView{

  private int hour;
  private int minute;



  public static class TimePickerFragment extends DialogFragment
                            implements TimePickerDialog.OnTimeSetListener {
    private CountdownField parent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A picker that Android recreates, after a rotation, has no field to write to, so it closes.
      if(parent==null){ setShowsDialog(false); dismiss(); }
    }
    /**
     * The picker opens at the current local time, not at the hour and minute already stored, and
     * follows the system 12 or 24 hour setting.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      // Use the current time as the default values for the picker
      final Calendar c = Calendar.getInstance();
      int hour = c.get(Calendar.HOUR_OF_DAY);
      int minute = c.get(Calendar.MINUTE);

      // Create a new instance of TimePickerDialog and return it
      return new TimePickerDialog(getActivity(), this, hour, minute,DateFormat.is24HourFormat(getActivity()));
    }

    /**
     * The text of the field is not changed here; only its hour and minute are set.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDays, int minutes)
    {
      // Store the time chosen by the user
      parent.hour=hourOfDays;
      parent.minute=minutes;
    }
  }

  public CountdownField(Context context) {
    super(context);
    doInit();
  }

  private void doInit()
  {
    setOnClickListener(new OnClickListener(){

      public void onClick(View _v){
        Context context=getContext();
        // A support DialogFragment needs a FragmentActivity's fragment manager, so a tap from any
        // other context does nothing.
        if(context instanceof FragmentActivity) {
          FragmentActivity activity=(FragmentActivity)context;
          TextView v=(TextView)_v;

          DialogFragment newFragment = new TimePickerFragment();
          ((TimePickerFragment)newFragment).parent=CountdownField.this;
          // The fragment was made just above and is not yet added, so a picker is shown on every
          // tap.
          if(!newFragment.isAdded())
            newFragment.show( activity.getSupportFragmentManager(), "timePicker");
        }
      }
    });
  }

  public CountdownField(Context context, AttributeSet attrs) {
    super(context, attrs);
    doInit();
  }

  public CountdownField(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
     doInit();
  }
}
