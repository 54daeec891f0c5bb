/*
 * Tests the photo picker: the album list screen, the photo grid of one album, and how the grid's
 * adapter handles bitmaps that BitmapCache loads in the background. setUp grants every permission
 * and installs a MediaStoreProvider. photos() writes JPEG files and registers each one with that
 * provider, so that GalleryLoader.loadBuckets can find them. The recycling test drives the grid
 * adapter directly with ChosenImage objects it builds itself, and uses finishLoads to decide
 * exactly when the cache's threads and their callbacks complete. The picking test walks from the
 * album list into an album, picks photos, confirms, and passes the result back to the list.
 */
package com.selvalia.taskmobile.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Picking photos of a photo question from the phone's albums (request 2 of the question page). */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BucketListActivityTest {

    /**
     * Assigned in setUp before each test; every file photos() writes is registered here so the
     * gallery queries can return it.
     */
    private MediaStoreProvider mediaStore;

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        mediaStore = MediaStoreProvider.install();
    }

    /**
     * Writes the same FrameCamera JPEG bytes under each name in dir, registers each file, and
     * returns the absolute paths in argument order; for example, ("cam", "a.jpg", "b.jpg") returns
     * the path of a.jpg at index 0.
     */
    private List<String> photos(String dir, String... names) throws Exception {
        List<String> paths = new ArrayList<>();
        byte[] jpeg = FrameCamera.jpeg(true);
        for (String name : names) {
            File f = new File(dir, name);
            // A folder such as files/elsewhere/ may not exist yet, and Files.write throws if the
            // parent directory is missing.
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), jpeg);
            mediaStore.addImage(f);
            paths.add(f.getAbsolutePath());
        }
        return paths;
    }

    /** A one-colour photo under a fresh name, which no test has put in ImageConfig.bitmapCache. */
    private ChosenImage solid(String name, int colour) throws Exception {
        // showsBlue samples pixel (40, 40), which lies well inside this 160×160 image.
        Bitmap b = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        File f = new File(TestSupport.app().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // JPEG is lossy at quality 95, so the decoded colour is close to the source but not
            // exact; showsBlue's thresholds (blue above 200, red below 60) leave room for that.
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ChosenImage image = new ChosenImage();
        image.set_data(f.getAbsolutePath());
        return image;
    }

    /** Waits out BitmapCache's loading threads, then delivers their callbacks. */
    private static void finishLoads() throws InterruptedException {
        // Joins threads before idling the main looper: a callback that a loader thread posts is
        // only there to run once that thread has finished, so idling first could miss it.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only threads whose own class is nested in BitmapCache are waited for; every other
            // live thread is left alone.
            if (t.getClass().getEnclosingClass() == BitmapCache.class) {
                t.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True only when the pixel at (40, 40) is strongly blue and barely red; a drawable with a null
     * bitmap reads as transparent and so gives false.
     */
    private static boolean showsBlue(ImageView view) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int pixel = shown == null ? Color.TRANSPARENT : shown.getPixel(40, 40);
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60;
    }

    @Test
    public void aRecycledGridRowShowsOnlyItsOwnPhoto() throws Exception {
        ChosenImage blue = solid("recycled_row_blue.jpg", Color.BLUE);
        ChosenImage red = solid("recycled_row_red.jpg", Color.RED);
        Bucket bucket = new Bucket();
        bucket.addImages(blue);
        bucket.addImages(red);
        Bundle data = new Bundle();
        data.putSerializable("bucket", bucket);
        Intent open = new Intent(TestSupport.app(), BucketDetailActivity.class).putExtra("bundle", data);
        // Created but not laid out, so the grid itself starts no load of either photo.
        GridView grid = Robolectric.buildActivity(BucketDetailActivity.class, open).create().get()
                .findViewById(R.id.chose_picture_grid);
        BaseAdapter adapter = (BaseAdapter) grid.getAdapter();
        // Puts blue into the cache first, so the first getView can paint it at once; red is never
        // preloaded, so its load is still pending when the row is reused for it.
        ImageConfig.bitmapCache.loadBitmap(blue.get_data(), bitmap -> { });
        finishLoads();

        // A null convertView makes the adapter create a new row; the later calls pass this same
        // row back as the recycled view.
        ImageView row = (ImageView) adapter.getView(0, null, grid);
        assertTrue(showsBlue(row));
        // Reusing the row for position 1 must clear the blue photo while red is still loading.
        adapter.getView(1, row, grid); // red is still loading
        assertFalse("the recycled row still shows the blue photo", showsBlue(row));
        // The row is bound to position 0 again before red's callback arrives, so that late
        // callback must not paint red over the row.
        adapter.getView(0, row, grid);
        finishLoads(); // red's late callback
        assertTrue("the late red load painted over the row's blue photo", showsBlue(row));
    }

    @Test
    public void photosArePickedFromAnAlbumUpToTheQuestionsLimit() throws Exception {
        // Three photos go into the camera folder and one goes elsewhere; with the true flag,
        // loadBuckets is expected to return a single album.
        List<String> camera = photos(AppConstants.systemCameraDir, "a.jpg", "b.jpg", "c.jpg");
        photos(TestSupport.app().getFilesDir() + "/elsewhere/", "d.jpg");

        // QuestionActivity_new.openImagePicker, question with room for 2 more photos
        GalleryLoader.buckets = GalleryLoader.loadBuckets(TestSupport.app(), true);
        assertEquals(1, GalleryLoader.buckets.size());
        Intent pick = new Intent(TestSupport.app(), BucketListActivity.class);
        pick.putExtra("upUploadBoolean", false);
        // The question has room for two more photos, so a third pick in the album is refused.
        pick.putExtra("uploadNumMax", 2);
        BucketListActivity list = Robolectric.buildActivity(BucketListActivity.class, pick).setup().get();
        ListView albums = list.findViewById(R.id.bucket_list);
        // Tapping the first album starts BucketDetailActivity for a result; the test takes that
        // Intent and builds the album screen from it.
        albums.performItemClick(null, 0, 0);

        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        BucketDetailActivity album = Robolectric.buildActivity(BucketDetailActivity.class, open).setup().get();
        GridView grid = album.findViewById(R.id.chose_picture_grid);
        assertEquals(3, grid.getAdapter().getCount());
        // Picks positions 0 and 2; the third tap, on position 1, goes over the limit of 2 and
        // shows the picture_limit toast.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 1, 1);
        assertEquals(album.getString(R.string.picture_limit), ShadowToast.getTextOfLatestToast());
        album.findViewById(R.id.confirm).performClick();
        assertEquals(2, shadowOf(album).getResultCode());

        // Passes the album's result to the list as if the album had returned; the list then sets
        // its own result code and extras from it.
        shadowOf(list).receiveResult(open, 2, shadowOf(album).getResultIntent());
        assertEquals(2, shadowOf(list).getResultCode());
        Intent back = shadowOf(list).getResultIntent();
        assertEquals(2, back.getIntExtra("image_count", 0));
        ArrayList<String> picked = back.getStringArrayListExtra("img_path_list");
        assertEquals(2, picked.size());
        // Positions 0 and 2 are expected to be a.jpg and c.jpg; sorting makes the check
        // independent of the order in which the list returns the paths.
        assertEquals(List.of(camera.get(0), camera.get(2)), picked.stream().sorted().toList());
    }
}
