/*
 * Checks that PictureActivity, given a folder holding one picture and no video, stays open and
 * lists that picture in its gallery. The test writes a real JPEG into a fresh folder under the
 * camera directory and registers it with the MediaStoreProvider test helper. It then starts the
 * activity with the folder path, task id and subtask id as extras. NATIVE graphics mode lets
 * Bitmap.compress produce real JPEG bytes.
 */
package com.selvalia.taskmobile.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.MediaStoreProvider;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.common.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** PictureActivity (frames of the task's video, request 51 of the question page: QuestionPhotoTest) without its video. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void withoutItsVideoTheFolderShowsItsPictures() throws Exception {
        // The nanoTime suffix gives each run its own folder, so files left by an earlier run
        // cannot push the count above 1.
        String subtask = "3001" + System.nanoTime();
        File dir = new File(AppConstants.systemCameraDir + "specialCamera/2001/" + subtask + "/");
        dir.mkdirs();
        File frame = new File(dir, "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Besides writing the file, the frame is also entered into the media store provider
        // installed for this test.
        MediaStoreProvider.install().addImage(frame);

        Intent i = new Intent(TestSupport.app(), PictureActivity.class);
        // The path is passed with a trailing separator.
        i.putExtra("ztpPath", dir.getPath() + File.separator);
        i.putExtra("taskId", "2001");
        i.putExtra("subtaskid", subtask);
        PictureActivity a = Robolectric.buildActivity(PictureActivity.class, i).setup().get();
        // The gallery's adapter is set asynchronously, so it is polled before counting.
        TestSupport.await(() -> a.gallery.getAdapter() != null);
        assertEquals(1, a.gallery.getAdapter().getCount());
        // isFinishing stays false, so the missing video does not close the screen.
        assertFalse(a.isFinishing());
    }
}
