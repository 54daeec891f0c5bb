/*
 * Tests the points screens for one user whose three sheets, seeded in setUp, decide the history
 * rows. PaidouActivity shows the values handed to it in its Intent, while the two history lists
 * load their rows from the sheets by themselves. Each click is followed by next(), which builds
 * the screen the click started.
 */
package com.selvalia.taskmobile.module.account;

import static com.selvalia.taskmobile.module.account.StandIn.rowView;
import static com.selvalia.taskmobile.module.account.StandIn.rows;
import static com.selvalia.taskmobile.module.account.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Points (paidou): the summary, the history by task and by bag, the explanation pages. */
@RunWith(AppTestRunner.class)
public class PointsTest {

    private final StandIn standIn = new StandIn();

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        TestSupport.loggedIn("10951", "13800000951");
        // Qualified (state 1), on task 2001, in bag 5001.
        standIn.sheet("95101", "10951", "2001", "5001", "1", 2 * 24 * 60);
        // Qualified, on task 2002, with no bag.
        standIn.sheet("95102", "10951", "2002", "", "1", 24 * 60);
        // State 2, on task 2002, in bag 5001.
        standIn.sheet("95103", "10951", "2002", "5001", "2", 3 * 24 * 60);
    }

    @After
    public void tearDown() {
        standIn.undo();
    }

    private static Intent next() {
        return shadowOf(TestSupport.app()).getNextStartedActivity();
    }

    @Test
    public void pointsFromQualifiedWorkByTaskAndByBag() throws Exception {
        // what the user centre hands on (UserFragment's rl_userlogo)
        Intent summary = new Intent(TestSupport.app(), PaidouActivity.class).putExtra("paidou", "20")
                .putExtra("identitystatus", "0").putExtra("jobnum", "P10951").putExtra("qualityIndex", "0.6667")
                .putExtra("renzhengresult", "未认证").putExtra("freezepaidou", "5");
        PaidouActivity points = Robolectric.buildActivity(PaidouActivity.class, summary).setup().get();
        // The paidou extra is shown as given.
        assertEquals("20", text(points.getWindow().getDecorView(), R.id.tv_paidoupercent));
        // qualityIndex 0.6667 is shown as a percentage with two decimals: 0.6667 × 100 = 66.67%.
        assertEquals("66.67%", text(points.getWindow().getDecorView(), R.id.tv_ziliangzhibiaopercent));

        points.findViewById(R.id.ll_paidoushuoming).performClick();
        CreditNewDescActivity explained = Robolectric.buildActivity(CreditNewDescActivity.class, next()).setup().get();
        WebView page = explained.findViewById(R.id.webview);
        assertEquals("file:///android_asset/indexcreditnew.html", shadowOf(page).getLastLoadedUrl());
        // open throws if the asset is missing, so this shows that the page the WebView loads is
        // packaged.
        TestSupport.app().getAssets().open("indexcreditnew.html").close();

        points.findViewById(R.id.lv_paidoulishi).performClick();
        PaidoulishiByBaoActivity byBag = Robolectric.buildActivity(PaidoulishiByBaoActivity.class, next()).setup().get();
        ListView bags = byBag.findViewById(R.id.paidouByBaoActivity_ListView);
        // One row, because 95101 and 95103 share bag 5001 and 95102 has no bag.
        TestSupport.await(() -> rows(bags) == 1);
        assertEquals("王府井商圈任务包", text(rowView(bags, 0), R.id.lv_taskInfo));
        assertEquals("+10", text(rowView(bags, 0), R.id.lv_paidouChange));

        // Built without an Intent; its list loads its rows from the sheets.
        PaidoulishiActivity byTask = Robolectric.buildActivity(PaidoulishiActivity.class).setup().get();
        ListView tasks = byTask.findViewById(R.id.mListView);
        // Two rows, one for each task among the seeded sheets.
        TestSupport.await(() -> rows(tasks) == 2);
        assertEquals("商品价格采集", text(rowView(tasks, 0), R.id.lv_taskInfo));
        assertEquals("+10", text(rowView(tasks, 0), R.id.lv_paidouChange));
        assertEquals("门店陈列检查", text(rowView(tasks, 1), R.id.lv_taskInfo));
    }
}
