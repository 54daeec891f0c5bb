package com.selvalia.taskmobile.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.MediaStoreProvider;
import com.selvalia.taskmobile.R;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/** Picking frames of the task's video for a photo question (inputNum "2": PictureActivity, request 51). */
@RunWith(AppTestRunner.class)
@Config(shadows = VideoDecoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void framesOfTheTasksVideoArePicked() throws Exception {
        String subtask = "3001" + System.nanoTime();   // a folder of its own
        File dir = new File(AppConstants.systemCameraDir + "specialCamera/2001/" + subtask + "/");
        dir.mkdirs();
        Files.write(new File(dir, "video20240501_100000.mp4").toPath(), VideoDecoder.clip(3000, 0, 255, 0));
        File first = new File(dir, "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(first)) {
            Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaStoreProvider.install().addImage(first);

        // QuestionActivity_new.openCameraPicker
        Intent i = new Intent(TestSupport.app(), PictureActivity.class);
        i.putExtra("ztpPath", dir.getPath() + File.separator);
        i.putExtra("taskId", "2001");
        i.putExtra("subtaskid", subtask);
        i.putExtra("upUploadBoolean", false);
        i.putExtra("uploadNumMax", 3);
        PictureActivity a = Robolectric.buildActivity(PictureActivity.class, i).setup().get();
        TestSupport.await(() -> a.gallery.getAdapter() != null && a.gallery.getAdapter().getCount() == 5);

        FrameLayout parent = new FrameLayout(a);
        for (int pos : new int[] {1, 3}) {
            ((CheckBox) a.gallery.getAdapter().getView(pos, null, parent).findViewById(R.id.cb_picture)).setChecked(true);
        }
        a.findViewById(R.id.queding).performClick();
        assertEquals(51, shadowOf(a).getResultCode());
        ArrayList<String> picked = shadowOf(a).getResultIntent().getStringArrayListExtra("img_path_list");
        assertEquals(2, picked.size());
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("image_count", 0));
        for (String p : picked) {
            assertTrue(p, p.startsWith(dir.getPath() + "/IMG_") && new File(p).exists());
        }
    }

    @Test
    public void withoutItsVideoTheFolderIsLeftAtOnce() throws Exception {
        String subtask = "3001" + System.nanoTime();
        File dir = new File(AppConstants.systemCameraDir + "specialCamera/2001/" + subtask + "/");
        dir.mkdirs();
        File frame = new File(dir, "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaStoreProvider.install().addImage(frame);

        Intent i = new Intent(TestSupport.app(), PictureActivity.class);
        i.putExtra("ztpPath", dir.getPath() + File.separator);
        i.putExtra("taskId", "2001");
        i.putExtra("subtaskid", subtask);
        PictureActivity a = Robolectric.buildActivity(PictureActivity.class, i).setup().get();
        TestSupport.await(a::isFinishing);
        assertEquals("视频文件不存在", ShadowToast.getTextOfLatestToast());
    }
}
