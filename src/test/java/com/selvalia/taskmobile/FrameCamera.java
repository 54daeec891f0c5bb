package com.selvalia.taskmobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Robolectric's camera, whose takePicture hands the JPEG callback the frame a test put in {@link #next}
 * (Robolectric's own hands it an empty array). Use with @Config(shadows = FrameCamera.class) and
 * @GraphicsMode(NATIVE), so that frames are real JPEGs.
 */
@Implements(Camera.class)
public class FrameCamera extends ShadowCamera {

    /** the frame the next shot returns */
    public static byte[] next;

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(next, camera);
        }
    }

    /** A 640x480 JPEG: a sharp black and white grid, or (sharp false) one flat grey. */
    public static byte[] jpeg(boolean sharp) {
        Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(sharp ? Color.WHITE : Color.GRAY);
        if (sharp) {
            Paint p = new Paint();
            p.setColor(Color.BLACK);
            for (int x = 0; x < 640; x += 40) {
                for (int y = (x / 40) % 2 * 40; y < 480; y += 80) {
                    c.drawRect(x, y, x + 40, y + 40, p);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }
}
