package com.selvalia.taskmobile;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A working microphone for AudioRecord. Robolectric's own shadow sizes the minimum buffer of a stereo 16-bit
 * recording for one channel (22050 bytes at 44.1 kHz, not a whole number of 4-byte frames), so AudioRecord refuses
 * it; this one sizes it as a phone does, a quarter second of every channel. The other native calls keep
 * Robolectric's defaults (they succeed). Use with @Config(shadows = Microphone.class).
 */
@Implements(AudioRecord.class)
public class Microphone {

    @Implementation
    protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount, int audioFormat) {
        return channelCount * 2 * (sampleRateInHz / 4);
    }
}
