/*
 * Robolectric tests of the in-app camera of a photo question, with FrameCamera shadowing the
 * camera. The test sets FrameCamera.next to choose the JPEG the next shot returns. surfaceReady
 * fires the surface callbacks the preview waits on. Each test builds the activity from the extras
 * camera() supplies, shoots by button, countdown or tap, and presses back. It then checks the
 * result code 11 and the listPath paths for the EXIF stamp, the file name prefix and the image
 * content.
 */
package com.selvalia.taskmobile.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.FrameCamera;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.util.ExifStamper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.util.ArrayList;

/** The in-app camera of a photo question (request 11 of the question page). */
@RunWith(AppTestRunner.class)
@Config(shadows = FrameCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCameraNewNewTest {

    /** The extras QuestionActivity_new.capturePicture puts for question 4003 of seed task 2001. */
    private Intent camera() {
        Intent i = new Intent(TestSupport.app(), MyCameraNewNew.class);
        // One photo allowed, starting from an empty image list.
        i.putExtra("upUploadBoolean", true);
        i.putExtra("uploadNumMax", 1);
        i.putExtra("max_upload_photo", 1);
        i.putExtra("image", "");
        // Null leaves the tilt and blur checks off; the tests turn them on by passing "1".
        i.putExtra("obliqueValve", (String) null);
        i.putExtra("checkFuzzy", (String) null);
        i.putExtra("threshold", 0.0);
        // This location ends up stamped into the photo's EXIF date-time field, delimited by "&".
        i.putExtra("mylocation", "东城区东长安街1号");
        i.putExtra("checkOblique", 0.0);
        i.putExtra("responsedId", "r1");
        i.putExtra("picratio", "94");
        i.putExtra("isspecial", false);
        i.putExtra("taskid", "");
        i.putExtra("subtaskid", "");
        return i;
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        TestSupport.loggedIn("10001", "13800000000");
        // the folders capturePicture makes before it starts the camera
        String ext = Environment.getExternalStorageDirectory().getAbsolutePath();
        new File(ext + AppConstants.cameraDir).mkdirs();
        new File(AppConstants.systemCameraDir).mkdirs();
        new File(ext + AppConstants.cutPicturesDir).mkdirs();
    }

    /**
     * Calls surfaceCreated on every callback the activity registered on the fake holder, as the
     * platform would once the surface exists, so the camera preview starts.
     */
    private static void surfaceReady(MyCameraNewNew a) {
        SurfaceView surface = a.findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
    }

    @Test
    public void aShotIsStampedAndGoesBackToTheQuestion() throws Exception {
        MyCameraNewNew a = Robolectric.buildActivity(MyCameraNewNew.class, camera()).setup().get();
        surfaceReady(a);
        // The frame the shadow camera returns for the next shot. jpeg(true) gives the grid image
        // and jpeg(false) the flat grey one.
        FrameCamera.next = FrameCamera.jpeg(true);
        a.findViewById(R.id.camera_photo).performClick();
        TextView count = a.findViewById(R.id.tv_picture);
        // Saving the shot is asynchronous, so the test waits for the counter to show 1.
        TestSupport.await(() -> "1".equals(count.getText().toString()));

        a.onBackPressed();
        // The result code 11 matches the question page's request for this camera.
        assertEquals(11, shadowOf(a).getResultCode());
        ArrayList<String> paths = shadowOf(a).getResultIntent().getStringArrayListExtra("listPath");
        assertEquals(1, paths.size());
        assertTrue(new File(paths.get(0)).exists());
        assertTrue(ExifStamper.readDecodedDateTime(paths.get(0)).contains("&东城区东长安街1号&"));
    }

    @Test
    public void withTheTiltGuardTheCountdownShootsOnceThePhoneIsLevel() throws Exception {
        // Orientation and gyroscope sensors are registered so the tilt guard has sensors to listen
        // to.
        SensorManager sensors = (SensorManager) TestSupport.app().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        // Committed before the activity is built, so the preference is already set when the screen
        // reads it during setup.
        TestSupport.app().getSharedPreferences("userinfo_pref", 0).edit().putBoolean("continue_tips", false).commit();
        Intent guarded = camera().putExtra("obliqueValve", "1");
        MyCameraNewNew a = Robolectric.buildActivity(MyCameraNewNew.class, guarded).setup().get();
        surfaceReady(a);
        FrameCamera.next = FrameCamera.jpeg(true);

        // lying flat: the tip asks to hold the phone upright
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {0, 0, 0}).build());
        View tip = a.findViewById(R.id.iv_tilt_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        a.findViewById(R.id.tv_continue).performClick();
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {0, -90, 0}).build());
        assertEquals(View.GONE, tip.getVisibility());

        TextView count = a.findViewById(R.id.tv_picture);
        // No shutter press is made. The countdown shoots once the phone is level, and the counter
        // reaching 1 shows it did.
        TestSupport.await(() -> "1".equals(count.getText().toString()));
        a.findViewById(R.id.tv_continue).performClick();
        a.onBackPressed();
        String photo = shadowOf(a).getResultIntent().getStringArrayListExtra("listPath").get(0);
        assertTrue(photo, new File(photo).getName().startsWith("1_"));   // taken with the guard on
    }

    @Test
    public void inBlackScreenABlurredShotIsRefused() throws Exception {
        // Blur checking on with threshold 100, and room for up to 5 photos.
        Intent checked = camera().putExtra("checkFuzzy", "1").putExtra("threshold", 100.0).putExtra("uploadNumMax", 5);
        MyCameraNewNew a = Robolectric.buildActivity(MyCameraNewNew.class, checked).setup().get();
        surfaceReady(a);
        a.findViewById(R.id.iv_blackscreen).performClick();
        // Dismisses the dialog that explains black-screen mode.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ll_know).performClick();
        View frame = a.findViewById(R.id.frame_layout);

        FrameCamera.next = FrameCamera.jpeg(false);
        // In black-screen mode a tap on the frame shoots; this blurred frame is refused.
        tap(frame);
        // the next shot is taken once the blurred one is done with
        FrameCamera.next = FrameCamera.jpeg(true);
        TextView count = a.findViewById(R.id.tv_picture);
        // Each poll taps again until a sharp shot is accepted. Earlier taps may arrive before the
        // blurred shot is finished with.
        TestSupport.await(() -> {
            tap(frame);
            return "1".equals(count.getText().toString());
        });

        a.onBackPressed();
        ArrayList<String> paths = shadowOf(a).getResultIntent().getStringArrayListExtra("listPath");
        // Only the sharp shot is kept.
        assertEquals(1, paths.size());
        Bitmap kept = BitmapFactory.decodeFile(paths.get(0));
        assertTrue(kept.getPixel(20, 20) != kept.getPixel(60, 20));   // the grid, not the flat grey
    }

    private static void tap(View frame) {
        // A single ACTION_DOWN at (10, 10), with the same down and event time, is sent as the tap.
        long now = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }
}
