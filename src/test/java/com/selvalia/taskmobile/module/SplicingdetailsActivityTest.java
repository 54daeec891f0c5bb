package com.selvalia.taskmobile.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.FrameCamera;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.entity.SplicingData;
import com.selvalia.taskmobile.entity.SplicingDataList;
import com.selvalia.taskmobile.util.ExifStamper;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Random;

/** Panorama ("splicing") shots of a question with optionValue 8 (request 11 of the question page). */
@RunWith(AppTestRunner.class)
@Config(shadows = FrameCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplicingdetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        TestSupport.loggedIn("10001", "13800000000");
        new File(AppConstants.systemCameraDir).mkdirs();   // the phone's camera folder
    }

    /** The extras the question page puts for a panorama question of seed task 2001. */
    private static Intent details() {
        Intent i = new Intent(TestSupport.app(), SplicingdetailsActivity.class);
        i.putExtra("upUploadBoolean", true);
        i.putExtra("uploadNumMax", 0);
        i.putExtra("qid", "4007");
        i.putExtra("image", "");
        i.putExtra("obliqueValve", "1");
        i.putExtra("checkFuzzy", "0");
        i.putExtra("threshold", 0.0);
        i.putExtra("checkStich", "1");
        i.putExtra("isOutoutImage", "0");
        i.putExtra("mNum", 20);
        i.putExtra("mRatio", 0.08);
        i.putExtra("mylocation", "东城区东长安街1号");
        i.putExtra("checkOblique", 10.0);
        i.putExtra("responsedId", "r-splice");
        i.putExtra("picratio", "94");
        i.putExtra("isspecial", false);
        i.putExtra("taskid", "2001");
        i.putExtra("subtaskid", "3001");
        i.putExtra("splicingDataList", new Gson().toJson(new SplicingDataList(), SplicingDataList.class));
        return i;
    }

    /**
     * A click on the details screen (ButterKnife's listener), and the looper run that lets the next click through:
     * the listener ignores clicks until a runnable it posts has run.
     */
    public static void click(Activity details, int id) {
        details.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the camera the details screen asked for, with its preview surface up. The intent goes through a
     * parcel as Android delivers it, so the camera gets its own copy of the group (Robolectric hands over the
     * very object, and the camera's additions would show up in the details screen's group twice).
     */
    public static MySplicingCamera camera(Activity details) {
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(MySplicingCamera.class.getName(), next.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        next.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        next = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        MySplicingCamera camera = Robolectric.buildActivity(MySplicingCamera.class, next).setup().get();
        SurfaceView surface = camera.findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
            cb.surfaceChanged(surface.getHolder(), 0, 1080, 1920);
        }
        return camera;
    }

    public static void returnTo(Activity details, MySplicingCamera camera) {
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent,
                shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    /** A level, textured scene twice as wide as one view of w x h. */
    public static Bitmap scene(int w, int h) {
        Bitmap b = Bitmap.createBitmap(2 * w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        Random r = new Random(7);
        for (int i = 0; i < 300; i++) {
            p.setColor(Color.rgb(r.nextInt(256), r.nextInt(256), r.nextInt(256)));
            int x = r.nextInt(2 * w), y = r.nextInt(h);
            c.drawRect(x, y, x + 10 + r.nextInt(40), y + 10 + r.nextInt(40), p);
        }
        return b;
    }

    public static byte[] jpeg(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** The preview frame (NV21, landscape as the sensor gives it) of a portrait view the screen shows turned by 90°. */
    public static byte[] frame(Bitmap view) {
        int pw = view.getHeight(), ph = view.getWidth();
        byte[] nv21 = new byte[pw * ph * 3 / 2];
        for (int r = 0; r < ph; r++) {
            for (int c = 0; c < pw; c++) {
                int px = view.getPixel(ph - 1 - r, c);
                nv21[r * pw + c] = (byte) ((299 * Color.red(px) + 587 * Color.green(px) + 114 * Color.blue(px)) / 1000);
            }
        }
        return nv21;
    }

    @Test
    public void aFirstShotAndAStitchedOneGoBackAsOneGroup() throws Exception {
        Activity details = Robolectric.buildActivity(SplicingdetailsActivity.class, details()).setup().get();

        // first shot: level photo in tilt mode, the camera returns at once
        click(details, R.id.iv_first_takePicture);
        MySplicingCamera first = camera(details);
        Camera.Size preview = first.camera.getParameters().getPreviewSize();
        int w = preview.height, h = preview.width;
        Bitmap scene = scene(w, h);
        FrameCamera.next = jpeg(Bitmap.createBitmap(scene, 0, 0, w, h));
        first.findViewById(R.id.camera_photo).performClick();
        TestSupport.await(first::isFinishing);
        returnTo(details, first);

        // stitched shot: the camera takes it by itself once the preview repeats the first photo's right edge
        click(details, R.id.splicing_start);
        MySplicingCamera second = camera(details);
        Bitmap view2 = Bitmap.createBitmap(scene, (int) (w * 0.7), 0, w, h);
        FrameCamera.next = jpeg(view2);
        shadowOf(second.camera).invokePreviewCallback(frame(view2));
        TestSupport.await(() -> second.splicingData.getImages().size() == 3);
        second.findViewById(R.id.btn_finish).performClick();
        returnTo(details, second);

        click(details, R.id.splicing_complete);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        SplicingDataList result = new Gson().fromJson(
                shadowOf(details).getResultIntent().getStringExtra("splicingpicture"), SplicingDataList.class);
        List<SplicingData> groups = result.getStichImage();
        assertEquals(1, groups.size());
        assertEquals(2, groups.get(0).getAllcolumn());
        assertEquals("1", groups.get(0).getOrientation());
        String cut = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir;
        List<SplicingData.ImagesBean> images = groups.get(0).getImages();
        assertEquals(3, images.size());
        for (int i = 0; i < 2; i++) {
            String path = cut + images.get(i).getImage();
            assertTrue(path, new File(path).exists());
            assertTrue(ExifStamper.readDecodedDateTime(path).contains("&东城区东长安街1号&"));
        }
        assertEquals("image", images.get(2).getImage());
    }

    @Test
    public void aTiltedFirstShotIsRefused() throws Exception {
        Activity details = Robolectric.buildActivity(SplicingdetailsActivity.class, details()).setup().get();
        click(details, R.id.iv_first_takePicture);
        MySplicingCamera camera = camera(details);

        // a scene whose edges lean by 20 degrees, more than the task's 10
        Bitmap leaning = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(leaning);
        c.drawColor(Color.WHITE);
        c.rotate(20, 240, 320);
        Paint p = new Paint();
        p.setColor(Color.BLACK);
        for (int x = -400; x < 900; x += 60) {
            c.drawRect(x, -400, x + 20, 1100, p);
        }
        FrameCamera.next = jpeg(leaning);
        camera.findViewById(R.id.camera_photo).performClick();
        TestSupport.await(() -> camera.getString(R.string.activity2424).equals(toastMessage()));
        assertEquals(1, camera.splicingData.getImages().size());   // only the placeholder
        assertTrue(!camera.isFinishing());
    }

    /** the text of the camera's own toast (showToast2) */
    private static String toastMessage() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null || t.getView() == null) {
            return null;
        }
        android.widget.TextView text = t.getView().findViewById(R.id.text);
        return text == null ? null : text.getText().toString();
    }
}
