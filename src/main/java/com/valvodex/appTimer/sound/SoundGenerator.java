package com.valvodex.appTimer.sound;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class SoundGenerator  {

    /**
     * duration is in milliseconds. For example, 500 ms at 8000 Hz gives 4000 samples, 8000 bytes
     * and a ramp of 200 samples (25 ms) at each end. Frequencies above 4000 Hz, half the sample
     * rate, cannot be reproduced.
     */
    public static void playTone(double freqOfTone, double duration) {
    final int sampleRate = 8000;

        double dnumSamples = duration / 1000.0 * sampleRate;
        int numSamples = (int) Math.ceil(dnumSamples);
        double sample[] = new double[numSamples];
        byte generatedSnd[] = new byte[2 * numSamples];


        for (int i = 0; i < numSamples; ++i) {      // Fill the sample array
            sample[i] = Math.sin(freqOfTone * 2 * Math.PI * i / (sampleRate));
        }

        int idx = 0;
        // Below 20 samples the ramp is 0, so the ramp loops are skipped and the whole tone plays
        // at full amplitude.
        int ramp = numSamples / 20;    // Amplitude ramp as a fraction of sample count


        int i = 0;
        for (; i < ramp; i++) { // Ramp amplitude up
            double dVal = sample[i];
            // Ramp up to maximum
            final short val = (short) ((dVal * 32767 * i / ramp));
            // in 16 bit wav PCM, first byte is the low order byte
            generatedSnd[idx++] = (byte) (val & 0x00ff);
            // High byte second, giving little-endian 16-bit PCM.
            generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
        }


        for (; i < numSamples - ramp; i++) { // Max amplitude for most of the samples
            double dVal = sample[i];
            // scale to maximum amplitude
            final short val = (short) ((dVal * 32767));
            // in 16 bit wav PCM, first byte is the low order byte
            generatedSnd[idx++] = (byte) (val & 0x00ff);
            generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
        }

        for (; i < numSamples; ++i) { // Ramp amplitude down
            double dVal = sample[i];
            // Ramp down to zero
            final short val = (short) ((dVal * 32767 * (numSamples - i) / ramp));
            // in 16 bit wav PCM, first byte is the low order byte
            generatedSnd[idx++] = (byte) (val & 0x00ff);
            generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
        }

        AudioTrack audioTrack = null;   // Get audio track
        try {
            // A static track holds the whole tone, so loading it before play cannot block.
            audioTrack = new AudioTrack( AudioManager.STREAM_MUSIC,
                    sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, generatedSnd.length, AudioTrack.MODE_STATIC );
            audioTrack.write(generatedSnd, 0, generatedSnd.length);     // Load the track
            audioTrack.play();                                          // Play the track
            // Play returns at once: wait for the last sample, so the tone is not cut off and the
            // next one follows it.
            while (audioTrack.getPlaybackHeadPosition() < numSamples) {
                Thread.sleep(1);
            }
        }
        catch (Exception e) { }

        // Reached on both the normal and the exception path, so a created track is always
        // released.
        if (null != audioTrack)
            audioTrack.release();
}

}
