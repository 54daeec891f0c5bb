/*
 * Robolectric tests of the screen that shows an answer's photos and deletes them. photo writes a
 * JPEG under the external storage cut-pictures folder, stamps an address and time into its EXIF
 * data, and returns the bare name. show passes one or more such names, separated by ";", in the
 * image extra. The tests then check the watermark, the count, and the names returned as the
 * activity's result after deleting.
 */
package com.selvalia.taskmobile.module.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.FrameCamera;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.RepeatClickFilter;
import com.selvalia.taskmobile.util.ExifStamper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** Viewing and deleting the photos of an answer (request 10 of the question page). */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesShowTest {

    @Before
    public void setUp() {
        RepeatClickFilter.reset();   // as at app start (the camera's shutter shares the delete button's filter)
    }

    /** A stamped photo in the folder the answer's photo names refer to. */
    private static String photo(String name) throws Exception {
        // Photos live under external storage plus cutPicturesDir. Only the file name goes into the
        // extra, which the screen resolves against that folder.
        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), FrameCamera.jpeg(true));
        // The stamp written here is what the screen shows as its address and time watermark.
        ExifStamper.writeEncodedDateTime(f.getPath(), "东城区东长安街1号", "2024-05-01 10:00:00");
        return name;
    }

    private static Intent show(String image) {
        Intent i = new Intent(TestSupport.app(), ImagesShow.class);
        i.putExtra("image", image);
        return i;
    }

    @Test
    public void aPhotoIsShownWithItsStampAndDeleted() throws Exception {
        String a = photo("v1.jpg"), b = photo("v2.jpg");
        // Two names joined by ";", the form the answer keeps its photo list in.
        ImagesShow show = Robolectric.buildActivity(ImagesShow.class, show(a + ";" + b)).setup().get();
        TextView address = show.findViewById(R.id.tv_watermark_address);
        assertEquals(View.VISIBLE, address.getVisibility());
        assertEquals("东城区东长安街1号", address.getText().toString());
        assertEquals("2024-05-01 10:00:00", ((TextView) show.findViewById(R.id.tv_watermark_time)).getText().toString());
        // imageSum shows how many photos the answer holds.
        assertEquals("2", ((TextView) show.findViewById(R.id.imageSum)).getText().toString());

        show.findViewById(R.id.delete).performClick();
        // Deleting the shown (first) photo drops the count from 2 to 1, without asking because
        // photos remain.
        assertEquals("1", ((TextView) show.findViewById(R.id.imageSum)).getText().toString());
        show.findViewById(R.id.back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());
        // Going back returns the remaining name, v2.jpg, as the answer's new image list.
        assertEquals(b, shadowOf(show).getResultIntent().getStringExtra("image"));
    }

    @Test
    public void deletingTheLastPhotoAsksAndEmptiesTheAnswer() throws Exception {
        ImagesShow show = Robolectric.buildActivity(ImagesShow.class, show(photo("v3.jpg"))).setup().get();
        // With a single photo, delete asks first instead of removing at once.
        show.findViewById(R.id.delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog click's posted work run before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());
        // Confirming leaves the answer with an empty image list.
        assertEquals("", shadowOf(show).getResultIntent().getStringExtra("image"));
    }
}
