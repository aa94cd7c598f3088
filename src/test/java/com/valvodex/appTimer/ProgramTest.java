/*
 * Robolectric tests for the program dialog at grid position 3, covering adding, renaming, editing,
 * toggling, deleting, cancelling, the overlap check and the frame it sends. The same file also
 * checks strings.format, WeekField and WeekdaysFragment. Intervals are seeded through a helper
 * that sets their days with WeekField.collectMode, the same path the app uses, and saves them
 * under the device's uuid, so Interval.getAll(device) returns them. Unlike DialogsTest, setup
 * leaves the zone and clock as they are.
 */
package com.valvodex.appTimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valvodex.appTimer.domain.Device;
import com.valvodex.appTimer.domain.Interval;
import com.valvodex.appTimer.fragments.TimerListFragment;
import com.valvodex.appTimer.fragments.WeekdaysFragment;

import V.WeekField;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import lang.strings;

/**
 * Jobs 7 and 10: the program list opened from the grid's Program button, and the weekdays dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramTest {
    private Device device;
    private GridActivity grid;

    @Before
    public void openDeviceScreen() {
        Phone.listen();
        Phone.locate(42.36, -71.06);
        device = Phone.addDevice("Porch");
        grid = Phone.openDevice(0);
    }

    /**
     * tapGrid already idles, so the fragment is committed when it is looked up.
     */
    private TimerListFragment openProgram() {
        Phone.tapGrid(grid, 3);
        return (TimerListFragment) grid.getSupportFragmentManager().findFragmentByTag("Dailog Fragment");
    }

    /**
     * Asks the adapter for a new view of the row each call, rather than the one on screen, so it
     * reflects the current data.
     */
    private static View row(TimerListFragment program, int position) {
        ListView list = (ListView) program.getDialog().findViewById(R.id.list_timer_program);
        return list.getAdapter().getView(position, null, list);
    }

    private static void tap(TimerListFragment program, int id) {
        program.getDialog().findViewById(id).performClick();
        Phone.idle();
    }

    /**
     * d is the name dialog the fragment opened for adding or renaming.
     */
    private static void enterName(TimerListFragment program, String name) {
        ((EditText) program.d.findViewById(R.id.edt_devicename)).setText(name);
        program.d.findViewById(R.id.btn_done).performClick();
        Phone.idle();
    }

    /**
     * A null day string turns all seven days on, as weekFieldDayStringRoundTrip shows.
     */
    private Interval interval(String name, int start, int end, String days, boolean enabled) {
        Interval interval = new Interval();
        interval.deviceUuid = device.uuid;
        interval.name = name;
        interval.startTimeRaw = start;
        interval.endTimeRaw = end;
        interval.enabled = enabled;
        WeekField field = new WeekField(RuntimeEnvironment.getApplication());
        field.setupString(days);
        field.collectMode(interval);
        interval.save();
        return interval;
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void programListAddsRenamesEditsAndSendsIntervals() throws Exception {
        TimerListFragment program = openProgram();
        tap(program, R.id.btn_add_new_timer);
        // The name field is filled with the next default name.
        assertEquals("Interval 1", ((EditText) program.d.findViewById(R.id.edt_devicename)).getText().toString());
        enterName(program, "Interval 1");
        Interval added = Interval.getAll(device).get(0);
        assertTrue(added.enabled);
        // The same 600 and 1080 that addDevice stores as the random range.
        assertEquals(600, added.startTimeRaw);
        assertEquals(1080, added.endTimeRaw);
        assertEquals("10:00AM", ((TextView) row(program, 0).findViewById(R.id.btn_time1)).getText().toString());

        row(program, 0).findViewById(R.id.editImage).performClick();
        enterName(program, "Evening");
        row(program, 0).findViewById(R.id.editImage).performClick();
        // A blank name is refused and the earlier name is kept.
        enterName(program, "  ");
        assertEquals("Evening", Interval.getAll(device).get(0).name);

        View row = row(program, 0);
        row.findViewById(R.id.btn_time1).performClick();
        // Row pickers are shown in the grid's fragment manager, unlike those in the dusk dialog.
        Phone.pickRadial(grid.getSupportFragmentManager(), 19, 0);
        row.findViewById(R.id.btn_time2).performClick();
        Phone.pickRadial(grid.getSupportFragmentManager(), 23, 30);
        row.findViewById(R.id.btn_yes).performClick();
        Phone.idle();
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        // Item 3 is Wednesday, so mode3 becomes 0.
        shadowOf(days).clickOnItem(3); // Wednesday off
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        Interval edited = Interval.getAll(device).get(0);
        assertEquals(19 * 60, edited.startTimeRaw);
        assertEquals(23 * 60 + 30, edited.endTimeRaw);
        assertEquals(0, edited.mode3);
        assertEquals("07:00PM", ((TextView) row.findViewById(R.id.btn_time1)).getText().toString());

        ToggleButton onOff = (ToggleButton) row.findViewById(R.id.btn_onoff);
        // With its only interval off, Confirm refuses with the alert below and sends nothing.
        onOff.performClick();
        assertFalse(Interval.getAll(device).get(0).enabled);
        tap(program, R.id.btn_confirmok);
        assertEquals("Please select some interval first", alert());
        onOff.performClick();

        tap(program, R.id.btn_confirmok);
        String bits = Phone.heard();
        assertEquals("1001", bits.substring(0, 4));
        // This 8-bit field grows by 35 for each interval sent: 35 here, 4*35 for four in
        // overlappingIntervalsAreRefused.
        assertEquals(35, Phone.field(bits, 76, 8));
        assertEquals(19 * 60, Phone.field(bits, 89, 11));
        // 19:00 to 23:30 is 270 minutes.
        assertEquals(270, Phone.field(bits, 100, 11));
        assertEquals("11011110", bits.substring(111, 119));
        assertFalse(program.isAdded());

        program = openProgram();
        assertEquals("1001", Phone.cancelWhilePlaying(program).substring(0, 4));
        assertFalse(program.isAdded());
    }

    @Test
    public void deleteAsksAndAddHidesPastFourIntervals() {
        // Four intervals leave Add visible; adding a fifth hides it, and deleting one shows it
        // again.
        for (int i = 1; i <= 4; i++) interval("Interval " + i, 600, 1080, null, true);
        TimerListFragment program = openProgram();
        View add = program.getDialog().findViewById(R.id.btn_add_new_timer);
        assertEquals(View.VISIBLE, add.getVisibility());
        tap(program, R.id.btn_add_new_timer);
        enterName(program, "Interval 5");
        assertEquals(View.INVISIBLE, add.getVisibility());

        // The bin button asks first; Cancel keeps all five, and Delete removes the first row so
        // "Interval 2" moves up.
        row(program, 0).findViewById(R.id.binButton).performClick();
        program.d.findViewById(R.id.btn_cancel).performClick();
        assertEquals(5, Interval.getAll(device).size());
        row(program, 0).findViewById(R.id.binButton).performClick();
        program.d.findViewById(R.id.btn_delete).performClick();
        assertEquals(4, Interval.getAll(device).size());
        assertEquals("Interval 2", Interval.getAll(device).get(0).name);
        assertEquals(View.VISIBLE, add.getVisibility());
    }

    @Test
    public void cancelRemovesOnlyTheIntervalsAddedSinceOpening() {
        // These rows belong to another uuid, so getAll(device) skips them; they only push Kept's
        // id past 127.
        for (int i = 0; i < 128; i++) {
            Interval other = new Interval();
            other.deviceUuid = "another device";
            other.save();
        }
        interval("Kept", 600, 1080, null, true); // an id past Long's cache of small values
        TimerListFragment program = openProgram();
        tap(program, R.id.btn_add_new_timer);
        enterName(program, "Added");
        // Cancel removes the interval added in this session and keeps Kept.
        tap(program, R.id.btn_canceldailog);
        ArrayList<Interval> left = Interval.getAll(device);
        assertEquals(1, left.size());
        assertEquals("Kept", left.get(0).name);
    }

    @Test
    public void overlappingIntervalsAreRefused() throws Exception {
        interval("A", 600, 1080, "1111111", true);
        interval("B", 1080, 1200, "1111111", true); // back to back: fine
        interval("C", 1320, 120, "0000010", true); // Friday night into Saturday
        interval("D", 60, 240, "0000001", true); // Saturday early: inside C
        interval("E", 60, 240, "0001000", false); // off: not checked
        // Only enabled intervals are compared, and C's hours past midnight count toward Saturday,
        // where they overlap D.
        tap(openProgram(), R.id.btn_confirmok);
        assertEquals("C(10:00PM - 02:00AM) on Friday conflict with D(01:00AM - 04:00AM) on Saturday", alert());
        assertEquals("", Phone.heard());

        // Index 3 is D when getAll keeps saving order, as this test relies on.
        Interval d = Interval.getAll(device).get(3);
        d.mode6 = 0;
        d.mode0 = 1; // Sunday early: no longer inside C
        d.save();
        TimerListFragment program = openProgram();
        tap(program, R.id.btn_confirmok);
        // E is still off, so four intervals are sent.
        assertEquals(4 * 35, Phone.field(Phone.heard(), 76, 8));
    }

    /**
     * The rules of strings.format, which writes the conflict message and the frame logs.
     */
    @Test
    public void formatFillsEveryMarker() {
        assertEquals("C", strings.format("%s", "C"));
        // %tN pads with spaces until the next text starts at 1-based column N: "ab" plus two
        // spaces puts "cd" at column 5, and "ef" lands at column 11.
        assertEquals("ab  cd    ef", strings.format("%s%t5cd%t11ef", "ab"));
        // Markers inside an argument are copied as text, not expanded.
        assertEquals("Lamp 50%t on", strings.format("%s on", "Lamp 50%t"));
    }

    @Test
    public void weekFieldDayStringRoundTrip() {
        WeekField field = new WeekField(RuntimeEnvironment.getApplication());
        field.setupString("0100010");
        Interval interval = new Interval();
        field.collectMode(interval);
        // The same Interval goes back in, showing collectMode and setInterval round-trip the day
        // string.
        field.setInterval(interval);
        assertEquals("0100010", field.getBooleanString());
        assertEquals("Days", field.getText().toString());
        field.setupString(null);
        assertEquals("1111111", field.getBooleanString());
    }

    @Test
    public void weekdaysDialogListsTheDaysAndCloses() {
        // Each pass opens a new dialog and closes it with one of the two buttons.
        for (int button : new int[]{R.id.btn_confirmok, R.id.btn_canceldailog}) {
            WeekdaysFragment weekdays = new WeekdaysFragment();
            weekdays.show(grid.getSupportFragmentManager(), "weekdays");
            Phone.idle();
            ListView days = (ListView) weekdays.getDialog().findViewById(R.id.list_weekdays);
            assertEquals(7, days.getAdapter().getCount());
            assertEquals("Saturday", ((TextView) days.getAdapter().getView(6, null, days)).getText().toString());
            weekdays.getDialog().findViewById(button).performClick();
            Phone.idle();
            assertFalse(weekdays.isAdded());
        }
    }
}
