package com.selvalia.taskmobile;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.videoio.VideoCapture;
import org.opencv.videoio.VideoWriter;
import org.opencv.videoio.Videoio;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;

/**
 * The phone's video decoder behind MediaMetadataRetriever (Robolectric's only answers what a test registered for
 * a path): it opens the file with OpenCV's video reader and gives its real length and frames. {@link #clip} makes
 * the MPEG-4 clips a test feeds the recorder. Use with @Config(shadows = VideoDecoder.class).
 */
@Implements(MediaMetadataRetriever.class)
public class VideoDecoder {

    private String path;

    @Implementation
    protected void setDataSource(String path) {
        this.path = path;
    }

    private VideoCapture open() {
        OpenCVLoader.initDebug();
        VideoCapture cap = new VideoCapture(path);
        if (!cap.isOpened()) {
            throw new IllegalArgumentException("cannot read video " + path);
        }
        return cap;
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        if (keyCode != MediaMetadataRetriever.METADATA_KEY_DURATION) {
            return null;
        }
        VideoCapture cap = open();
        long ms = Math.round(cap.get(Videoio.CAP_PROP_FRAME_COUNT) * 1000 / cap.get(Videoio.CAP_PROP_FPS));
        cap.release();
        return String.valueOf(ms);
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        VideoCapture cap = open();
        try {
            // as with OPTION_CLOSEST_SYNC on a phone, a time past the end gives the last frame
            double frames = cap.get(Videoio.CAP_PROP_FRAME_COUNT);
            long frame = Math.round(Math.max(0, timeUs) / 1e6 * cap.get(Videoio.CAP_PROP_FPS));
            cap.set(Videoio.CAP_PROP_POS_FRAMES, Math.min(frame, frames - 1));
            Mat bgr = new Mat();
            if (!cap.read(bgr) || bgr.empty()) {
                return null;
            }
            Mat rgba = new Mat();
            Imgproc.cvtColor(bgr, rgba, Imgproc.COLOR_BGR2RGBA);
            byte[] b = new byte[(int) rgba.total() * 4];
            rgba.get(0, 0, b);
            int[] argb = new int[(int) rgba.total()];
            for (int i = 0; i < argb.length; i++) {
                argb[i] = (b[i * 4 + 3] & 0xff) << 24 | (b[i * 4] & 0xff) << 16 | (b[i * 4 + 1] & 0xff) << 8 | (b[i * 4 + 2] & 0xff);
            }
            return Bitmap.createBitmap(argb, rgba.cols(), rgba.rows(), Bitmap.Config.ARGB_8888);
        } finally {
            cap.release();
        }
    }

    @Implementation
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    @Implementation
    protected void release() {
    }

    /** An MPEG-4 clip (160x120, 10 frames a second) of the given length, in one colour (B, G, R). */
    public static byte[] clip(int millis, double b, double g, double r) throws Exception {
        OpenCVLoader.initDebug();
        File f = File.createTempFile("clip", ".mp4");
        VideoWriter w = new VideoWriter(f.getPath(), VideoWriter.fourcc('m', 'p', '4', 'v'), 10, new Size(160, 120));
        for (int i = 0; i < millis / 100; i++) {
            w.write(new Mat(120, 160, CvType.CV_8UC3, new Scalar(b, g, r)));
        }
        w.release();
        byte[] bytes = Files.readAllBytes(f.toPath());
        f.delete();
        return bytes;
    }
}
