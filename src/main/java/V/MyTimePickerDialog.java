package V;

import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The radial time picker, with the display zone and today's sunrise and sunset that the screens
 * opening it last computed.
 */
public class MyTimePickerDialog extends TimePickerDialog {
  public static TimeZone timeZone;
  public static Calendar sunrise;
  public static Calendar sunset;

  public static MyTimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute,
      boolean is24HourMode, boolean vibrate) {
    MyTimePickerDialog dialog = new MyTimePickerDialog();
    dialog.initialize(listener, hourOfDay, minute, is24HourMode, vibrate);
    return dialog;
  }
}
