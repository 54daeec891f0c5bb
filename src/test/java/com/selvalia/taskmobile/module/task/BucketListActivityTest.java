/*
 * A Robolectric test of picking photos for a photo question from the phone's albums. It writes
 * JPEG files and registers them with a test media store provider, loads the albums into
 * GalleryLoader's static buckets, and opens the album list. It then follows the started-for-result
 * intent into the album grid, picks photos up to the limit, and feeds the grid's result back to
 * the list. The final check is that the list returns the picked paths with request code 2.
 */
package com.selvalia.taskmobile.module.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Picking photos of a photo question from the phone's albums (request 2 of the question page). */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BucketListActivityTest {

    /**
     * Installed fresh in each setUp; photos registers every written file with it so the album
     * loader can find it.
     */
    private MediaStoreProvider mediaStore;

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        mediaStore = MediaStoreProvider.install();
    }

    /**
     * Writes the same test JPEG under each name in dir, creating the folder if needed, and
     * registers each file with the media store. Returns the absolute paths in argument order.
     */
    private List<String> photos(String dir, String... names) throws Exception {
        List<String> paths = new ArrayList<>();
        byte[] jpeg = FrameCamera.jpeg(true);
        for (String name : names) {
            File f = new File(dir, name);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), jpeg);
            mediaStore.addImage(f);
            paths.add(f.getAbsolutePath());
        }
        return paths;
    }

    @Test
    public void photosArePickedFromAnAlbumUpToTheQuestionsLimit() throws Exception {
        List<String> camera = photos(AppConstants.systemCameraDir, "a.jpg", "b.jpg", "c.jpg");
        // A photo outside the camera folder. The bucket count of 1 below shows it forms no second
        // album.
        photos(TestSupport.app().getFilesDir() + "/elsewhere/", "d.jpg");

        // QuestionActivity_new.openImagePicker, question with room for 2 more photos
        GalleryLoader.buckets = GalleryLoader.loadBuckets(TestSupport.app(), true);
        assertEquals(1, GalleryLoader.buckets.size());
        Intent pick = new Intent(TestSupport.app(), BucketListActivity.class);
        pick.putExtra("upUploadBoolean", false);
        // Room for two more photos, so a third pick must be refused.
        pick.putExtra("uploadNumMax", 2);
        BucketListActivity list = Robolectric.buildActivity(BucketListActivity.class, pick).setup().get();
        ListView albums = list.findViewById(R.id.bucket_list);
        // A null view is passed because only the position matters to the click handler here.
        albums.performItemClick(null, 0, 0);

        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        BucketDetailActivity album = Robolectric.buildActivity(BucketDetailActivity.class, open).setup().get();
        GridView grid = album.findViewById(R.id.chose_picture_grid);
        // The camera album's three photos.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        // The third pick exceeds the limit of 2 and shows the picture_limit toast instead.
        grid.performItemClick(null, 1, 1);
        assertEquals(album.getString(R.string.picture_limit), ShadowToast.getTextOfLatestToast());
        album.findViewById(R.id.confirm).performClick();
        // The grid returns result code 2, matching the request code.
        assertEquals(2, shadowOf(album).getResultCode());

        // Delivers the grid's result back to the list, which passes it on as its own result.
        shadowOf(list).receiveResult(open, 2, shadowOf(album).getResultIntent());
        assertEquals(2, shadowOf(list).getResultCode());
        Intent back = shadowOf(list).getResultIntent();
        assertEquals(2, back.getIntExtra("image_count", 0));
        ArrayList<String> picked = back.getStringArrayListExtra("img_path_list");
        assertEquals(2, picked.size());
        // Sorted so the check does not depend on result order. Picks at grid positions 0 and 2 are
        // expected to be the first and third camera photos.
        assertEquals(List.of(camera.get(0), camera.get(2)), picked.stream().sorted().toList());
    }
}
