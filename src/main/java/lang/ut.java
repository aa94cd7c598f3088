package lang;

import android.util.Log;

import com.valvodex.appTimer.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Helpers used everywhere: emptiness, joining, the app clock (which timeMachineGoTo can move) and
 * times of day as minutes since midnight.
 */
public class ut {
    static final String[] days = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    /**
     * Milliseconds added to the real clock by newDateJ; set by timeMachineGoTo.
     */
    private static long timeOffset = 0;

    /**
     * True for null, a blank string and an empty collection.
     */
    public static boolean empty(Object o) {
        if (o == null) return true;
        if (o instanceof String) return ((String) o).trim().length() == 0;
        if (o instanceof Collection) return ((Collection) o).isEmpty();
        return false;
    }

    public static boolean notEmpty(Object o) {
        return !empty(o);
    }

    public static String mkString(List<String> list, String sep) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) sb.append(sep);
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * Plain concatenation; the tone frames are built with it.
     */
    public static String append(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) sb.append(part);
        return sb.toString();
    }

    /**
     * The parts joined with a space, for logs only.
     */
    public static String append_(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * The current time, moved by the offset timeMachineGoTo sets.
     */
    public static Date newDateJ() {
        return new Date(System.currentTimeMillis() + timeOffset);
    }

    /**
     * Today at h:m:00.
     */
    public static Date newDateJ(int h, int m) {
        Calendar c = Calendar.getInstance();
        c.setTime(newDateJ());
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Moves the app clock so that newDateJ reads this moment now; month is 1 to 12.
     */
    public static void timeMachineGoTo(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        timeOffset = c.getTimeInMillis() - System.currentTimeMillis();
    }

    /**
     * Minutes since midnight as "hh:mma", e.g. 435 gives "07:15AM".
     */
    public static String format(int minutes) {
        SimpleDateFormat fmt = new SimpleDateFormat("hh:mma", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        return fmt.format(new Date(minutes * 60000L));
    }

    public static int getHour(int minutes) {
        return minutes / 60;
    }

    public static int getMinute(int minutes) {
        return minutes % 60;
    }

    /**
     * 0 is Sunday, as in WeekField.
     */
    public static String getDayString(int day) {
        return days[day];
    }

    public static TimeZone getTimeZone(Date date) {
        return TimeZone.getDefault();
    }

    /**
     * Sets and returns the zone times are shown in: the default zone, or, with daylight saving off
     * while the default zone is in daylight time at when (null: now), a fixed zone of its raw
     * offset.
     */
    public static TimeZone adjustTimeZOne(SimpleDateFormat sdf, boolean useDst, Date when) {
        TimeZone zone = TimeZone.getDefault();
        if (!useDst && zone.inDaylightTime(when == null ? newDateJ() : when)) {
            zone = new SimpleTimeZone(zone.getRawOffset(), zone.getID());
        }
        sdf.setTimeZone(zone);
        return zone;
    }

    /**
     * Minutes between the zone adjustTimeZOne gives for the current device now and the default
     * zone: 0, or minus the daylight saving.
     */
    public static int getTimeZoneDelta() {
        boolean useDst = MyApplication.application.gblDevice != null && MyApplication.application.gblDevice.useDst;
        TimeZone zone = adjustTimeZOne(new SimpleDateFormat(), useDst, null);
        Date now = newDateJ();
        return (zone.getOffset(now.getTime()) - TimeZone.getDefault().getOffset(now.getTime())) / 60000;
    }

    public static void importantMsg(String msg) {
        Log.i("important", "\n==========\n" + msg + "\n==========");
    }
}
