package com.valvodex.appTimer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.valvodex.appTimer.domain.Device;
import com.valvodex.appTimer.sound.LocationUt;
import com.valvodex.appTimer.sound.Toner;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/**
 * Test helpers: the user's way to a device screen, and the headphone jack, which hears what Toner
 * writes to the audio track and decodes it back to bits.
 */
class Phone {
    private static final StringBuilder heard = new StringBuilder();
    private static final ByteArrayOutputStream oneTones = new ByteArrayOutputStream();
    /**
     * Distortion (as a factor) the decoder expects.
     */
    static double shift = 1;

    private static final ShadowAudioTrack.OnAudioDataWrittenListener jack = (track, data, format) -> {
        synchronized (heard) {
            heard.append(frequency(data) > 1400 * shift ? '1' : '0');
            if (heard.charAt(heard.length() - 1) == '1') oneTones.write(data, 0, data.length);
        }
    };

    /**
     * Plugs the jack in (Robolectric drops listeners between tests), with nothing heard yet.
     */
    static void listen() {
        ShadowAudioTrack.removeAudioDataListener(jack);
        ShadowAudioTrack.addAudioDataListener(jack);
        synchronized (heard) {
            heard.setLength(0);
            oneTones.reset();
        }
        shift = 1;
    }

    /**
     * A device as "+ New Device" makes it.
     */
    static Device addDevice(String name) {
        Device device = new Device(name);
        device.uuid = java.util.UUID.randomUUID().toString();
        device.useDst = true;
        device.countDownDefault = 60;
        device.randomStartRaw = 600;
        device.randomEndRaw = 1080;
        device.save();
        return device;
    }

    /**
     * Taps the device's row on the device list and opens the screen that starts.
     */
    static GridActivity openDevice(int row) {
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.swipelistView);
        rows.performItemClick(null, row, row);
        Intent next = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(GridActivity.class, next).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapGrid(GridActivity grid, int position) {
        ((GridView) grid.findViewById(R.id.grid)).performItemClick(null, position, position);
        idle();
    }

    /**
     * Turns the radial picker shown in this fragment manager to h:m and taps Done.
     */
    static void pickRadial(FragmentManager fragments, int h, int m) {
        idle();
        Dialog picker = ((DialogFragment) fragments.findFragmentByTag("timepicker")).getDialog();
        ((RadialPickerLayout) picker.findViewById(com.fourmob.datetimepicker.R.id.time_picker)).setTime(h, m);
        picker.findViewById(com.fourmob.datetimepicker.R.id.done_button).performClick();
        idle();
    }

    /**
     * The button showing this label, anywhere under root.
     */
    static View button(View root, String label) {
        if (root instanceof Button && ((Button) root).getText().toString().equals(label)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = button(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The text of the info dialog shown last.
     */
    static String infoText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.infoText)).getText().toString();
    }

    /**
     * Puts the phone at a place, as a GPS fix that LocationUt keeps.
     */
    static void locate(double latitude, double longitude) {
        LocationUt.getInstance();
        Location l = new Location("gps");
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        LocationUt.lastLocation = l;
    }

    /**
     * Waits until Toner has played all it was sent and its finish callback ran, then returns the
     * bits heard since the last call.
     */
    static String heard() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        player().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (heard) {
            String bits = heard.toString();
            heard.setLength(0);
            return bits;
        }
    }

    private static ExecutorService player() throws Exception {
        Field player = Toner.class.getDeclaredField("player");
        player.setAccessible(true);
        return (ExecutorService) player.get(null);
    }

    /**
     * Taps the dialog's Confirm, then its Cancel while Toner is still busy, as during a long frame;
     * returns what was heard once the frame has played.
     */
    static String cancelWhilePlaying(DialogFragment dialog) throws Exception {
        CountDownLatch playing = new CountDownLatch(1);
        player().execute(() -> {
            try {
                playing.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        dialog.getDialog().findViewById(R.id.btn_confirmok).performClick();
        dialog.getDialog().findViewById(R.id.btn_canceldailog).performClick();
        idle();
        playing.countDown();
        return heard();
    }

    /**
     * Mean frequency of the 1 tones heard since the last call.
     */
    static double oneFrequency() {
        synchronized (heard) {
            double f = frequency(oneTones.toByteArray());
            oneTones.reset();
            return f;
        }
    }

    /**
     * Frequency of 16-bit little-endian PCM at 8000 Hz, from its zero crossings.
     */
    static double frequency(byte[] pcm) {
        int crossings = 0;
        int last = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            if (sample != 0) {
                if (last != 0 && (sample > 0) != (last > 0)) crossings++;
                last = sample;
            }
        }
        return crossings / 2.0 / (pcm.length / 2 / 8000.0);
    }

    /**
     * The number in bits [from, from + length) of a frame.
     */
    static int field(String bits, int from, int length) {
        return Integer.parseInt(bits.substring(from, from + length), 2);
    }
}
