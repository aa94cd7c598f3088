/*
 * Robolectric tests that tap the device grid's dusk-to-dawn, random and countdown dialogs and then
 * check two things: the audio frame Toner played, decoded by Phone.heard into a bit string, and
 * the values saved on the Device. Setup runs in a fixed order. It pins the zone and the clock,
 * resets the listener, sets a location, saves one device and opens its grid. Assertions read the
 * four leading bits, which differ per dialog, and fixed-width binary fields at bits 89 and 100.
 * The shared Phone helpers idle the main looper after each tap so that posted work and fragment
 * transactions run before assertions.
 */
package com.valvodex.appTimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.valvodex.appTimer.domain.Device;
import com.valvodex.appTimer.fragments.CountDownFragment;
import com.valvodex.appTimer.fragments.SyncDeviceFragment;
import com.valvodex.appTimer.fragments.TimeRangeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.TimeZone;

import lang.ut;

/**
 * Jobs 5, 6 and 8: the dusk to dawn, random and countdown dialogs opened from the grid, with the
 * frames they send. The phone is in Boston on 21 June 2014 (sunrise 05:07, sunset 20:25 EDT).
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Captured before openDeviceScreen changes the default, so restoreZone can put it back;
     * otherwise New York time would leak into later tests in the same JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Device device;
    private GridActivity grid;

    @Before
    public void openDeviceScreen() {
        // The expected 08:25PM and 05:07AM strings are New York local times, so the zone is set
        // before the clock is moved.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        ut.timeMachineGoTo(2014, 6, 21, 12, 0, 0);
        // Clears the bits heard and resets shift, so no frame from an earlier test is read here.
        Phone.listen();
        Phone.locate(42.36, -71.06);
        // addDevice saves a random range of 600 to 1080 and a countdown default of 60; later
        // assertions expect 10:00AM, 06:00PM, "1" and "00" from these values. openDevice(0) taps
        // the first row, which is this device.
        device = Phone.addDevice("Porch");
        grid = Phone.openDevice(0);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Idles first so the fragment transaction posted by the tap commits; otherwise the lookup
     * returns null and the cast passes null on.
     */
    private DialogFragment shown(String tag) {
        Phone.idle();
        return (DialogFragment) grid.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Throws if the id is missing from the dialog or is not a TextView.
     */
    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    private static void tap(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        Phone.idle();
    }

    @Test
    public void duskToDawnSendsTodaysSunsetAndSunrise() throws Exception {
        // Grid position 1 shows the dusk-to-dawn dialog under the tag "Dailog Fragment", spelled
        // exactly as the app registers it.
        Phone.tapGrid(grid, 1);
        SyncDeviceFragment dusk = (SyncDeviceFragment) shown("Dailog Fragment");
        assertEquals("08:25PM", text(dusk, R.id.btn_picktymfrom));
        assertEquals("05:07AM", text(dusk, R.id.btn_picktymto));

        tap(dusk, R.id.btn_confirmok);
        String bits = Phone.heard();
        assertEquals("1010", bits.substring(0, 4));
        // Start field, in minutes since midnight: 20*60+25 = 1225.
        assertEquals(20 * 60 + 25, Phone.field(bits, 89, 11));
        // The length wraps midnight: 1440 - 1225 + 307 = 522 minutes.
        assertEquals(24 * 60 - (20 * 60 + 25) + 5 * 60 + 7, Phone.field(bits, 100, 11));
        assertFalse(dusk.isAdded());

        Phone.tapGrid(grid, 1);
        dusk = (SyncDeviceFragment) shown("Dailog Fragment");
        // Cancel is tapped while Toner's player is still blocked, yet the frame queued by Confirm
        // is still played and the dialog still closes.
        assertEquals("1010", Phone.cancelWhilePlaying(dusk).substring(0, 4));
        assertFalse(dusk.isAdded());
    }

    @Test
    public void customDuskToDawnSendsAndStoresThePickedTimesAndDays() throws Exception {
        Phone.tapGrid(grid, 1);
        SyncDeviceFragment dusk = (SyncDeviceFragment) shown("Dailog Fragment");
        tap(dusk, R.id.showCustomPage);
        tap(dusk, R.id.btn_picktymfrom2);
        // This picker is found in the dialog's child fragment manager, not the activity's.
        Phone.pickRadial(dusk.getChildFragmentManager(), 19, 30);
        tap(dusk, R.id.btn_picktymTo2);
        Phone.pickRadial(dusk.getChildFragmentManager(), 6, 15);
        assertEquals("07:30PM", text(dusk, R.id.btn_picktymfrom2));

        tap(dusk, R.id.weekField);
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        // Days start checked; item 0 toggles Sunday.
        shadowOf(days).clickOnItem(0); // Sunday off
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();

        tap(dusk, R.id.btn_confirmok);
        String bits = Phone.heard();
        // A custom range sends different leading bits from the automatic sunset/sunrise frame
        // above.
        assertEquals("1001", bits.substring(0, 4));
        assertEquals(19 * 60 + 30, Phone.field(bits, 89, 11));
        // 19:30 to 06:15 across midnight: 1440 - 1170 + 375 = 645 minutes.
        assertEquals(24 * 60 - 19 * 60 - 30 + 6 * 60 + 15, Phone.field(bits, 100, 11));
        // The frame carries eight day bits, while the stored day string below has seven
        // characters.
        assertEquals("11111100", bits.substring(111, 119));
        // Read back from the database to show Confirm saved the custom values, not only held them
        // in memory.
        Device stored = Device.findById(device.getId());
        assertEquals(Integer.valueOf(19 * 60 + 30), stored.dustStartRaw);
        assertEquals(Integer.valueOf(6 * 60 + 15), stored.dustEndRaw);
        assertEquals("0111111", stored.dustBooleanString);
    }

    @Test
    public void duskCancelRestoresTheStoredTimes() {
        Phone.tapGrid(grid, 1);
        SyncDeviceFragment dusk = (SyncDeviceFragment) shown("Dailog Fragment");
        tap(dusk, R.id.showCustomPage);
        tap(dusk, R.id.btn_picktymfrom2);
        Phone.pickRadial(dusk.getChildFragmentManager(), 19, 30);
        // Cancel must leave both the shared in-memory device and its saved row without a custom
        // start, as a new device has.
        tap(dusk, R.id.btn_canceldailog);
        assertNull(MyApplication.application.gblDevice.dustStartRaw);
        assertNull(Device.findById(device.getId()).dustStartRaw);
    }

    @Test
    public void withDaylightSavingOffTimesShowInStandardTime() {
        device.useDst = false;
        device.save();
        // Reopened so a fresh grid reads the saved useDst flag.
        grid = Phone.openDevice(0);
        Phone.tapGrid(grid, 1);
        SyncDeviceFragment dusk = (SyncDeviceFragment) shown("Dailog Fragment");
        // Both times are one hour earlier than with daylight saving, matching the -60 minute delta
        // asserted below.
        assertEquals("07:25PM", text(dusk, R.id.btn_picktymfrom));
        assertEquals("04:07AM", text(dusk, R.id.btn_picktymto));
        assertEquals(-60, ut.getTimeZoneDelta());
    }

    @Test
    public void withoutALocationDuskToDawnCannotSend() throws Exception {
        Phone.locate(40.7141667, -74.0063889); // LocationUt's placeholder: no fix
        Phone.tapGrid(grid, 1);
        // Tapping the grid with no fix opens this alert before the dialog; the dialog still opens
        // once the alert is dismissed, but Confirm raises the alert again and nothing is played.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cannot detect location", shadowOf(notice).getTitle().toString());
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SyncDeviceFragment dusk = (SyncDeviceFragment) shown("Dailog Fragment");
        tap(dusk, R.id.btn_confirmok);
        assertEquals("Cannot detect location", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("", Phone.heard());
    }

    @Test
    public void randomSendsARangeOfTwoHoursOrMore() throws Exception {
        Phone.tapGrid(grid, 2);
        TimeRangeFragment random = (TimeRangeFragment) shown("Dailog Fragment");
        assertEquals("10:00AM", text(random, R.id.btn_picktymstart));
        assertEquals("06:00PM", text(random, R.id.btn_picktymend));

        tap(random, R.id.btn_picktymstart);
        Phone.pickRadial(random.getChildFragmentManager(), 22, 0);
        tap(random, R.id.btn_picktymend);
        Phone.pickRadial(random.getChildFragmentManager(), 1, 0);
        // Picking a start saves it at once, before Confirm.
        assertEquals(22 * 60, Device.findById(device.getId()).randomStartRaw);
        assertEquals("01:00AM", text(random, R.id.btn_picktymend));

        tap(random, R.id.btn_confirmok);
        String bits = Phone.heard();
        assertEquals("0101", bits.substring(0, 4));
        assertEquals(22 * 60, Phone.field(bits, 89, 11));
        // 22:00 to 01:00 wraps midnight: 1440 - 1320 + 60 = 180 minutes, which passes the two-hour
        // minimum.
        assertEquals(180, Phone.field(bits, 100, 11));
        assertFalse(random.isAdded());

        Phone.tapGrid(grid, 2);
        random = (TimeRangeFragment) shown("Dailog Fragment");
        assertEquals("0101", Phone.cancelWhilePlaying(random).substring(0, 4));
        assertFalse(random.isAdded());
    }

    @Test
    public void randomWarnsUnderTwoHoursAlsoAcrossMidnight() throws Exception {
        // Set on the shared in-memory device without saving; the dialog reads these values. 23:00
        // to 00:30 is 90 minutes, under 120, so Confirm warns and sends nothing.
        MyApplication.application.gblDevice.randomStartRaw = 23 * 60;
        MyApplication.application.gblDevice.randomEndRaw = 30;
        Phone.tapGrid(grid, 2);
        TimeRangeFragment random = (TimeRangeFragment) shown("Dailog Fragment");
        tap(random, R.id.btn_confirmok);
        assertEquals("Duration is less then 2 hour", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("", Phone.heard());
    }

    @Test
    public void countdownStartsShowsTheTimeLeftAndStops() throws Exception {
        Phone.tapGrid(grid, 4);
        CountDownFragment countdown = (CountDownFragment) shown("down fragment");
        assertEquals("1", text(countdown, R.id.btn_countdownhour));
        assertEquals("00", text(countdown, R.id.btn_countdownminute));

        tap(countdown, R.id.btn_countdownhour);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 1 hour 30 minutes becomes a saved default of 90 minutes.
        picker.updateTime(1, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertEquals(90, Device.findById(device.getId()).countDownDefault);
        assertEquals("30", text(countdown, R.id.btn_countdownminute));

        tap(countdown, R.id.btn_confirmok);
        String bits = Phone.heard();
        assertEquals("0100", bits.substring(0, 4));
        // The countdown frame uses a 12-bit length field at 89. Bit 101 is '0' when starting and
        // '1' when stopping, as the Stop tap below shows.
        assertEquals(90, Phone.field(bits, 89, 12));
        assertEquals('0', bits.charAt(101));

        countdown = reopenCountdown();
        // Two seconds into a 90-minute countdown leave 89:58, so the minute shows 29 and the
        // button reads Stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Stop", text(countdown, R.id.btn_confirmok));
        assertEquals("29", text(countdown, R.id.btn_countdownminute));

        tap(countdown, R.id.btn_confirmok);
        assertEquals('1', Phone.heard().charAt(101));
        countdown = reopenCountdown();
        // After Stop the button and minutes return to the saved default of 90 minutes.
        assertEquals("Confirm", text(countdown, R.id.btn_confirmok));
        assertEquals("30", text(countdown, R.id.btn_countdownminute));

        assertEquals("0100", Phone.cancelWhilePlaying(countdown).substring(0, 4));
        assertFalse(countdown.isAdded());
    }

    @Test
    public void aRotationClosesTheCountdownLengthPicker() {
        Phone.tapGrid(grid, 4);
        tap(shown("down fragment"), R.id.btn_countdownhour);
        // recreate builds a new activity, so the lookup below goes through
        // GridActivity.getInstance rather than the stale grid field.
        grid.recreate();
        Phone.idle();
        assertNull(GridActivity.getInstance().getSupportFragmentManager().findFragmentByTag("timePicker"));
    }

    /**
     * Devices, the device's row again, then Countdown.
     */
    private CountDownFragment reopenCountdown() {
        // Goes back to the list and opens the device again; grid is reassigned so later taps reach
        // the new screen.
        grid.findViewById(R.id.btn_devicelist).performClick();
        grid = Phone.openDevice(0);
        Phone.tapGrid(grid, 4);
        return (CountDownFragment) shown("down fragment");
    }

    @Test
    public void aCountdownThatRunsOutResets() {
        Phone.tapGrid(grid, 4);
        CountDownFragment countdown = (CountDownFragment) shown("down fragment");
        // An end time one second in the past; one second of idling lets the fragment see it
        // expired, clear countDown and show the default again while staying open.
        MyApplication.application.gblDevice.countDown = new java.util.Date(System.currentTimeMillis() - 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(MyApplication.application.gblDevice.countDown);
        assertEquals("1", text(countdown, R.id.btn_countdownhour));
        assertTrue(countdown.isAdded());
    }
}
