/*
 * Drives the test screen under Robolectric and checks what its buttons send and show. Each test
 * opens it as the app does, from the device grid. Fields are then set through their real pickers
 * and item dialogs, with the looper idled after each click so the dialog appears and its choice
 * lands. A button press gives the heard bits as a string, and the tests compare fixed positions
 * and widths in it with the values chosen, along with the log text, labels and the test device's
 * settings.
 */
package com.valvodex.appTimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valvodex.appTimer.domain.Device;
import com.valvodex.appTimer.sound.Toner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import lang.ut;

/**
 * Job 9: the test screen behind the device screen's Test button.
 */
@RunWith(RobolectricTestRunner.class)
public class TestScreenTest {
    private ActivityController<testActivity> controller;
    private testActivity screen;

    /**
     * The grid's test handler is called directly with a null view, and the intent it started
     * builds testActivity, so the screen gets what the grid passes.
     */
    @Before
    public void openTestScreen() {
        ut.timeMachineGoTo(2014, 10, 26, 17, 24, 0); // frames built twice read the same minute
        Phone.listen();
        Phone.locate(42.36, -71.06);
        Phone.addDevice("Porch");
        GridActivity grid = Phone.openDevice(0);
        grid.testView(null);
        Intent next = shadowOf(grid).getNextStartedActivity();
        controller = Robolectric.buildActivity(testActivity.class, next).setup();
        screen = controller.get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Hour and minute are in 24-hour form: 6, 0 shows as 06:00AM. The first idle lets the picker
     * appear, the second lets OK update the field.
     */
    private void pickTime(int id, int h, int m) {
        screen.findViewById(id).performClick();
        Phone.idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(h, m);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
    }

    private void tickFirstItem(int id) {
        screen.findViewById(id).performClick();
        Phone.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
    }

    private void press(String label) {
        Phone.button(screen.getWindow().getDecorView(), label).performClick();
        Phone.idle();
    }

    @Test
    public void programSendsWhatTheFieldsHold() throws Exception {
        assertEquals("10:00AM", text(R.id.random_start));
        assertEquals("06:00PM", text(R.id.random_end));

        pickTime(R.id.program1_start, 6, 0);
        pickTime(R.id.program1_end, 8, 30);
        tickFirstItem(R.id.program1_repeat); // Sunday
        tickFirstItem(R.id.program1_enable);
        // Cancel, or back after a click, leaves both choices as they were
        screen.findViewById(R.id.program1_enable).performClick();
        Phone.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        screen.findViewById(R.id.program1_repeat).performClick();
        Phone.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        Phone.idle();
        assertEquals("06:00AM", text(R.id.program1_start));
        assertEquals("Enable", text(R.id.program1_enable));

        press("Program");
        String bits = Phone.heard();
        // The first four bits differ by command: "1001" here, "0100" after CountDown.
        assertEquals("1001", bits.substring(0, 4));
        assertEquals(35, Phone.field(bits, 76, 8));
        // 6 * 60 = 360, the 06:00 start counted in minutes.
        assertEquals(6 * 60, Phone.field(bits, 89, 11));
        // 150 is the minutes from 06:00 to 08:30, the two times picked above.
        assertEquals(150, Phone.field(bits, 100, 11));
        // Only one bit is set, though two repeat items were clicked: the click on the second was
        // cancelled.
        assertEquals("00000010", bits.substring(111, 119));
        assertTrue(text(R.id.logs).contains("ALLBIT"));

        press("Clear log");
        assertEquals("", text(R.id.logs));
        press("Dusk");
        // 42.36 comes from Phone.locate in openTestScreen.
        assertEquals("Lat : 42.36", text(R.id.lat));
        // Two parts means the dusk start holds exactly one colon.
        assertEquals(2, text(R.id.dust_start).split(":").length);

        ((android.widget.ToggleButton) screen.findViewById(R.id.dayLightSavingButton)).performClick();
        assertEquals(false, Device.getTestDevice().useDst);
    }

    @Test
    public void aRotationClosesTheOpenPicker() {
        // recreate returns a new activity, so screen is reassigned and the next field is clicked
        // on that one.
        for (int id : new int[] {R.id.program1_enable, R.id.program1_repeat, R.id.program1_start}) {
            screen.findViewById(id).performClick();
            Phone.idle();
            screen = controller.recreate().get();
            Phone.idle();
            assertNull(screen.getSupportFragmentManager().findFragmentByTag("timePicker"));
        }
    }

    @Test
    public void countDownSendsTheFieldsLengthAndStopTimer() throws Exception {
        // 0 h 45 min, which the 12-bit field at 89 reads as 45.
        pickTime(R.id.countdown, 0, 45);
        tickFirstItem(R.id.stopTimer);
        press("CountDown");
        String bits = Phone.heard();
        assertEquals("0100", bits.substring(0, 4));
        assertEquals(45, Phone.field(bits, 89, 12));
        // Bit 101 comes right after that field (89 to 100) and is set by the ticked stop timer
        // item.
        assertEquals('1', bits.charAt(101));
        assertTrue(text(R.id.logs).contains("DnCnt"));
    }

    @Test
    public void distortionShiftsThePlayedTones() throws Exception {
        press("On");
        Phone.heard();
        double plain = Phone.oneFrequency();
        assertEquals(Toner.ONE_FREQUENCY, plain, 60);

        ((SeekBar) screen.findViewById(R.id.distortion)).setProgress(50);
        assertEquals("Wave distortion 50 %", text(R.id.distortionText));
        Phone.shift = 1.5;
        press("On");
        // Distortion leaves the bits as the plain On sound; only the measured frequency moves, to
        // 1.5 times the plain one within 60.
        assertEquals(new com.valvodex.appTimer.sound.ToneFormatter().getSoundOn(), Phone.heard());
        assertEquals(plain * 1.5, Phone.oneFrequency(), 60);
    }
}
