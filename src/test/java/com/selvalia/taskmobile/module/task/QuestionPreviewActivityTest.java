/*
 * Drives the questionnaire preview screen under Robolectric, with permissions granted, a user
 * logged in and external storage reported as mounted. The first test opens the preview with task
 * and sub-task extras and waits for the pager adapter. It then walks the pages: a category item
 * starts an activity for result carrying the picked category, the right arrow advances both pager
 * and counter, and the title image opens the full-size image screen. The second test opens a task
 * the server reports as missing twice, expecting the same error toast on each open.
 */
package com.selvalia.taskmobile.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.entity.Task_pinlei;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Previewing a task's questionnaire before booking it. */
@RunWith(AppTestRunner.class)
public class QuestionPreviewActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        TestSupport.loggedIn("10001", "13800000000");
        // The second test relies on a cache file being written between its two opens, so storage
        // is reported as mounted for every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void previewsTheQuestionsWithCategoryItemsAndTitleImages() throws Exception {
        // as the task details' preview button starts it
        Intent intent = new Intent(TestSupport.app(), QuestionPreviewActivity.class);
        intent.putExtra("taskId", "2007");
        intent.putExtra("subTaskId", "3007");
        intent.putExtra("taskName", "货架品类问卷");
        QuestionPreviewActivity preview = Robolectric.buildActivity(QuestionPreviewActivity.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.questionViewPager);
        // The adapter is set only once the questionnaire has arrived off the main thread, so the
        // test polls before reading the page count.
        TestSupport.await(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        // The page views are read from the adapter's private views field by reflection; index 0 is
        // the first question and index 1 the second.
        List<View> pages = ReflectionHelpers.getField(pager.getAdapter(), "views");

        // the category items open for a look
        ListView items = pages.get(0).findViewById(R.id.sort_listview);
        assertEquals(2, items.getAdapter().getCount());
        // Clicking position 1, the second of the two items, must hand that category to the started
        // activity as a serialized Task_pinlei under the par key.
        shadowOf(items).performItemClick(1);
        Intent item = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals("零食", ((Task_pinlei) item.getSerializableExtra("com.selvalia.taskmobile.par")).getName_pinlei());

        // the arrow moves on; the title image opens large
        preview.findViewById(R.id.questionRight).performClick();
        assertEquals(1, pager.getCurrentItem());
        // After one tap the pager index is 1 while the counter is one-based, so index 1 shows as
        // "2".
        assertEquals("2", ((TextView) preview.findViewById(R.id.currentNO)).getText().toString());
        View photo = pages.get(1).findViewById(R.id.taskPhoto);
        assertEquals(View.VISIBLE, photo.getVisibility());
        photo.performClick();
        Intent large = shadowOf(preview).getNextStartedActivity();
        assertEquals(QuestionImageActivity.class.getName(), large.getComponent().getClassName());
        assertEquals("shelf.png", large.getStringExtra("name"));
        // Building the image screen from the very intent the preview started checks that its
        // extras alone are enough for the photo view to be shown.
        QuestionImageActivity image = Robolectric.buildActivity(QuestionImageActivity.class, large).setup().get();
        assertTrue(image.findViewById(R.id.photoView).isShown());
    }

    @Test
    public void aTaskTheServerNoLongerHasIsAskedForAgainOnTheNextOpen() throws Exception {
        Intent intent = new Intent(TestSupport.app(), QuestionPreviewActivity.class);
        intent.putExtra("taskId", "2999");
        intent.putExtra("subTaskId", "3999");
        intent.putExtra("taskName", "已下线问卷");
        // The first open receives the not-found reply; the second must still reach the server and
        // show the same toast rather than reuse anything cached by the first.
        for (int open = 0; open < 2; open++) {
            // Clearing toasts per pass means each await can only be satisfied by the toast from
            // its own open.
            ShadowToast.reset();
            Robolectric.buildActivity(QuestionPreviewActivity.class, intent).setup();
            TestSupport.await(() -> "任务不存在".equals(ShadowToast.getTextOfLatestToast()));
            Thread.sleep(200); // the cache file is written on its own thread
        }
    }
}
