package com.valvodex.appTimer.sound;

import android.app.Activity;

import com.valvodex.appTimer.domain.Interval;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lang.f;

/**
 * Sends commands to the timer module, which listens on the headphone jack: each frame from
 * ToneFormatter is played bit by bit, one tone per bit, on a background thread.
 */
public class Toner {
    /**
     * Tone of a 1 bit and of a 0 bit in Hz, before distortion; at 100 % distortion both stay
     * under 4000 Hz, half of SoundGenerator's sample rate.
     */
    public static final double ONE_FREQUENCY = 1800;
    public static final double ZERO_FREQUENCY = 1000;
    /**
     * Length of one bit's tone in milliseconds.
     */
    public static final double BIT_DURATION = 30;

    /**
     * One output: commands play one at a time, in the order they were sent.
     */
    private static final ExecutorService player = Executors.newSingleThreadExecutor();

    /**
     * Shifts both tones up by this percentage, 0 to 100.
     */
    public int distortion = 0;
    /**
     * Run on the UI thread once the current command has played. Callers set it right after a
     * play call, which only queues the frame.
     */
    public f finishFx;

    private final Activity activity;
    private final ToneFormatter formatter = new ToneFormatter();

    public Toner(Activity activity) {
        this.activity = activity;
    }

    public void playOn() {
        play(formatter.getSoundOn());
    }

    public void playClear() {
        play(formatter.getSoundClear());
    }

    public void playRandom(int start, int end) {
        play(formatter.getSoundRandom(start, end));
    }

    public void playProgram(ArrayList<Interval> intervals) {
        play(formatter.getSoundProgram(intervals));
    }

    public void playCountDown(Date time, boolean on) {
        play(formatter.getSoundCoundDown(time, on));
    }

    public void playRealDust2(int sunrise, int sunset, boolean[] modes, Integer dustStartRaw, Integer dustEndRaw) {
        play(formatter.getSoundRealDust(sunrise, sunset, modes, dustStartRaw, dustEndRaw));
    }

    public void playDuskEvent(int start, int end, boolean[] modes, Integer dustStartRaw, Integer dustEndRaw) {
        play(formatter.getSoundDust(start, end, modes));
    }

    /**
     * The frame is built by the caller, so ToneFormatter's log is complete when play returns.
     */
    private void play(final String bits) {
        final double shift = 1 + distortion / 100.0;
        player.execute(new Runnable() {
            @Override
            public void run() {
                for (char bit : bits.toCharArray()) {
                    SoundGenerator.playTone((bit == '1' ? ONE_FREQUENCY : ZERO_FREQUENCY) * shift, BIT_DURATION);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finishFx != null) finishFx.run();
                    }
                });
            }
        });
    }
}
