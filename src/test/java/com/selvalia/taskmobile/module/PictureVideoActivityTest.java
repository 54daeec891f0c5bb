package com.selvalia.taskmobile.module;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.MediaStoreProvider;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.VideoDecoder;
import com.selvalia.taskmobile.common.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The frames of a video answer (PictureVideoActivity, from the recorder's gallery button or the question page). */
@RunWith(AppTestRunner.class)
@Config(shadows = VideoDecoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureVideoActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void aVideoIsCutIntoOneFrameASecondOnce() throws Exception {
        // what the recorder left in the task's folder: the video and its first frame (in the media store)
        String subtask = "3001" + System.nanoTime();   // a folder of its own
        File dir = new File(AppConstants.systemCameraDir + "specialCamera/2001/" + subtask + "/");
        dir.mkdirs();
        File video = new File(dir, "video20240501_100000.mp4");
        Files.write(video.toPath(), VideoDecoder.clip(3000, 0, 255, 0));
        File first = new File(dir, "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(first)) {
            Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaStoreProvider.install().addImage(first);

        Intent i = new Intent(TestSupport.app(), PictureVideoActivity.class);
        i.putExtra("path", video.getPath());
        i.putExtra("taskid", "2001");
        i.putExtra("subtaskid", subtask);
        i.putExtra("ztpPath", dir.getPath() + File.separator);
        PictureVideoActivity a = Robolectric.buildActivity(PictureVideoActivity.class, i).setup().get();
        // 3 s of video: frames at 0, 1, 2 s and near the end, beside the first frame
        TestSupport.await(() -> a.gallery.getAdapter() != null && a.gallery.getAdapter().getCount() == 5);
        assertEquals(5, dir.list((d, n) -> n.endsWith(".jpg")).length);

        // opened again: the frames are there already
        PictureVideoActivity again = Robolectric.buildActivity(PictureVideoActivity.class, i).setup().get();
        TestSupport.await(() -> again.gallery.getAdapter() != null);
        assertEquals(5, again.gallery.getAdapter().getCount());
        assertEquals(5, dir.list((d, n) -> n.endsWith(".jpg")).length);
    }
}
