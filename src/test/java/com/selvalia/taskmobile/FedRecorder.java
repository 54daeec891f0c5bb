package com.selvalia.taskmobile;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Robolectric's media recorder, which on stop() writes to its output file what a test queued in {@link #takes}
 * (one entry a recording; Robolectric's own writes nothing). Use with @Config(shadows = FedRecorder.class).
 */
@Implements(MediaRecorder.class)
public class FedRecorder extends ShadowMediaRecorder {

    /** what the next recordings hold, first in first out */
    public static final Deque<byte[]> takes = new ArrayDeque<>();

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        byte[] take = takes.poll();
        if (take != null) {
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(take);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** An AMR-NB file (12.2 kbit/s) of the given length: the header and one 32-byte frame per 20 ms. */
    public static byte[] amr(int millis) {
        int frames = millis / 20;
        byte[] b = new byte[6 + frames * 32];
        System.arraycopy("#!AMR\n".getBytes(), 0, b, 0, 6);
        for (int i = 0; i < frames; i++) {
            b[6 + i * 32] = 0x3C;
            b[7 + i * 32] = (byte) i;
        }
        return b;
    }

    /** The length in ms of an AMR-NB file made by {@link #amr}, as a player finds it. */
    public static int amrMillis(long fileLength) {
        return (int) ((fileLength - 6) / 32 * 20);
    }
}
