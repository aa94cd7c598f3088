/*
 * Drives GridActivity through Phone's helpers under a pinned app clock. The tests check the text
 * it shows, the device fields saved in the database and the exact bits Phone reports heard. The
 * last test builds frames with ToneFormatter directly and checks field positions, the per-interval
 * length and the checksum.
 */
package com.valvodex.appTimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valvodex.appTimer.domain.Device;
import com.valvodex.appTimer.domain.Interval;
import com.valvodex.appTimer.sound.ToneFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.TimeZone;

import lang.ut;

/**
 * Job 4: the device screen and the tones it sends, and the frame rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreenTest {
    private Device device;
    private GridActivity grid;

    @Before
    public void openDeviceScreen() {
        ut.timeMachineGoTo(2014, 10, 26, 17, 24, 0); // frames built twice read the same minute
        Phone.listen();
        // This position is the one the frame's longitude field carries: 114.22 in frameRules.
        Phone.locate(22.28, 114.22);
        device = Phone.addDevice("Porch light with a name longer than thirty letters");
        grid = Phone.openDevice(0);
    }

    private void tapGrid(int position) {
        Phone.tapGrid(grid, position);
    }

    @Test
    public void showsTheDeviceAndSavesDaylightSaving() {
        // A name over thirty characters is cut to thirty and "..." is added; "Porch light with a
        // name longer" is exactly thirty characters.
        assertEquals("Porch light with a name longer...", ((TextView) grid.findViewById(R.id.txt_devicename)).getText().toString());
        ToggleButton dst = (ToggleButton) grid.findViewById(R.id.btn_daylightsaving);
        // A new device starts with daylight saving on; one click turns it off, and the fresh
        // database read shows the change was saved.
        assertTrue(dst.isChecked());
        dst.performClick();
        assertFalse(Device.findById(device.getId()).useDst);

        grid.findViewById(R.id.btn_info2).performClick();
        assertTrue(Phone.infoText().startsWith("Tap the ON/OFF button"));

        grid.findViewById(R.id.btn_devicelist).performClick();
        assertTrue(grid.isFinishing());
    }

    @Test
    public void headsetPlugRaisesTheVolume() {
        AudioManager audio = (AudioManager) grid.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        grid.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // The broadcast is delivered on the main looper, so the looper must be idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.connectedCable());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        grid.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(grid.connectedCable());
    }

    @Test
    public void onPlaysTheOnFrame() throws Exception {
        tapGrid(0);
        String bits = Phone.heard();
        assertEquals(new ToneFormatter().getSoundOn(), bits);
        assertEquals("1111", bits.substring(0, 4));
    }

    @Test
    public void clearAsksThenClearsRestoresOrCancels() throws Exception {
        // One saved interval lets the test tell the positive answer, which keeps it, from the
        // neutral one, which deletes it.
        Interval interval = new Interval();
        interval.deviceUuid = device.uuid;
        interval.save();

        // Position 5 asks first. Negative plays nothing, positive sends a frame opening with 0000
        // and keeps the interval, and neutral sends the clear frame and resets the device.
        tapGrid(5);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("", Phone.heard());
        assertFalse(ask.isShowing());

        tapGrid(5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("0000", Phone.heard().substring(0, 4));
        assertEquals(1, Interval.getAll(device).size());

        tapGrid(5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(new ToneFormatter().getSoundClear(), Phone.heard());
        // Reread from the database: the reset restores the defaults below, deletes the device's
        // intervals and renames the shown title.
        Device reset = Device.findById(device.getId());
        assertEquals("New Timer", reset.name);
        assertEquals(60, reset.countDownDefault);
        assertEquals(600, reset.randomStartRaw);
        assertEquals(1080, reset.randomEndRaw);
        assertEquals("1111111", reset.dustBooleanString);
        assertNull(reset.dustStartRaw);
        assertTrue(reset.useDst);
        assertEquals(0, Interval.getAll(device).size());
        assertEquals("New Timer", ((TextView) grid.findViewById(R.id.txt_devicename)).getText().toString());
    }

    @Test
    public void withoutADeviceTheScreenOpensTheList() {
        MyApplication.application.gblDevice = null;
        // Only create runs here: with no current device, onCreate finishes the activity and starts
        // DeviceListActivity.
        GridActivity alone = Robolectric.buildActivity(GridActivity.class).create().get();
        assertTrue(alone.isFinishing());
        assertEquals(DeviceListActivity.class.getName(), shadowOf(alone).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The frame rules: sync clock fields for a set date, LENGTH per enabled interval, the mode
     * bits of the days, and the checksum's extra 1.
     */
    @Test
    public void frameRules() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // The default zone is switched so the clock fields read Hong Kong time; it is restored
            // in finally so later tests see the usual zone.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Hong_Kong"));
            // Set again after the zone change, because timeMachineGoTo reads the date through
            // Calendar.getInstance in the default zone; the pinned moment becomes 17:24 Hong Kong
            // time.
            ut.timeMachineGoTo(2014, 10, 26, 17, 24, 0);
            String on = new ToneFormatter().getSoundOn();
            assertEquals(14, Phone.field(on, 4, 7));
            assertEquals(10, Phone.field(on, 11, 4));
            assertEquals(26, Phone.field(on, 15, 5));
            // 17 * 60 + 24 = 1044 minutes since midnight, in a 12-bit field.
            assertEquals(17 * 60 + 24, Phone.field(on, 20, 12));
            assertEquals("111", on.substring(32, 35)); // a Sunday
            assertEquals("0" + "01000", on.substring(36, 42)); // UTC+8
            assertEquals("0" + "001110010" + "0010110", on.substring(42, 59)); // longitude 114.22
            Phone.locate(42.7, -0.3);
            on = new ToneFormatter().getSoundOn();
            assertEquals("1" + "000000000" + "0011110", on.substring(42, 59)); // longitude -0.30
            assertEquals("0" + "000101010" + "1000110", on.substring(59, 76)); // latitude 42.70
        } finally {
            TimeZone.setDefault(zone);
        }

        ArrayList<Interval> intervals = new ArrayList<Interval>();
        for (int i = 0; i < 3; i++) {
            Interval interval = new Interval();
            // The middle interval is disabled, so only two of the three reach the frame.
            interval.enabled = i != 1;
            interval.startTimeRaw = 1320;
            interval.endTimeRaw = 120;
            interval.mode0 = 1; // Sunday
            interval.mode6 = 1; // Saturday
            intervals.add(interval);
        }
        String program = new ToneFormatter().getSoundProgram(intervals);
        // 70 is two intervals of 35 bits each: the 5-bit field, the two 11-bit fields and the 8
        // mode bits read below.
        assertEquals(70, Phone.field(program, 76, 8));
        assertEquals(0x1F, Phone.field(program, 84, 5));
        assertEquals(1320, Phone.field(program, 89, 11));
        // 240 equals the minutes from 1320 across midnight to 120: 1440 - 1320 + 120.
        assertEquals(240, Phone.field(program, 100, 11));
        assertEquals("00000110", program.substring(111, 119));

        boolean sawExtraOne = false;
        // Ends of 600, 728 and 856 give three frames with different random fields, and the test
        // needs at least one of them to reach an odd sum.
        for (int end = 600; end < 900; end += 128) {
            String frame = new ToneFormatter().getSoundRandom(60, end);
            // The body is 4 + 72 + 8 + 35 = 119 bits: the header, the clock fields, the length
            // field and the random fields.
            String body = frame.substring(0, 4 + 72 + 8 + 35);
            int sum = 0;
            // 119 % 8 = 7 selects a single "0", which pads the body to 120 bits, or fifteen bytes.
            String padded = body + "00000000".substring(body.length() % 8);
            for (int i = 0; i < padded.length(); i += 8) sum += Integer.parseInt(padded.substring(i, i + 8), 2);
            String checksum = String.format("%8s", Integer.toBinaryString(sum & 0xff)).replace(' ', '0');
            if ((sum & 1) == 1) {
                checksum += "1";
                sawExtraOne = true;
            }
            assertEquals(body + checksum, frame);
        }
        // Fails if all three sums were even, since the extra-1 rule would then have gone
        // unchecked.
        assertTrue(sawExtraOne);
    }
}
