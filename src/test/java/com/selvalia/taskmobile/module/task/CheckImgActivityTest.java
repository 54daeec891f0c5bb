package com.selvalia.taskmobile.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.FrameCamera;
import com.selvalia.taskmobile.MediaStoreProvider;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.common.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Picking the task's own photos (question inputNum "0": CheckImgActivity over the task's folder, request 2). */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckImgActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void theTasksPhotosArePickedUpToTheLimit() throws Exception {
        MediaStoreProvider mediaStore = MediaStoreProvider.install();
        String ztpPath = AppConstants.systemCameraDir + "specialPicture/2001/3001" + System.nanoTime() + "/";
        byte[] jpeg = FrameCamera.jpeg(true);
        for (String path : new String[] {ztpPath + "a.jpg", ztpPath + "b.jpg", ztpPath + "c.jpg",
                AppConstants.systemCameraDir + "other.jpg"}) {
            File f = new File(path);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), jpeg);
            mediaStore.addImage(f);
        }

        // QuestionActivity_new.openImagePicker for an inputNum "0" question with room for 2 photos
        Intent pick = new Intent(TestSupport.app(), CheckImgActivity.class);
        pick.putExtra("ztpPath", ztpPath);
        pick.putExtra("upUploadBoolean", false);
        pick.putExtra("uploadNumMax", 2);
        Activity a = Robolectric.buildActivity(CheckImgActivity.class, pick).setup().get();
        GridView grid = a.findViewById(R.id.id_gridView);
        TestSupport.await(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());

        FrameLayout parent = new FrameLayout(a);
        for (int i = 0; i < 3; i++) {
            View item = grid.getAdapter().getView(i, null, parent);
            item.findViewById(R.id.id_item_select).performClick();
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());   // 最多选取2张图片
        a.findViewById(R.id.check_img_top_complete).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent back = shadowOf(a).getResultIntent();
        assertEquals(2, back.getIntExtra("image_count", 0));
        List<String> picked = back.getStringArrayListExtra("img_path_list");
        assertEquals(2, picked.size());
        for (String p : picked) {
            assertTrue(p, new File(p).getParent().equals(new File(ztpPath).getPath()));
        }
    }
}
