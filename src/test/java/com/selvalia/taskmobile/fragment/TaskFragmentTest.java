/*
 * Opens the tab activity against the stub server with a logged-in user and every permission
 * granted, then runs the main looper until the task list fills. Rows are read straight from the
 * TaskAdapter wrapped inside the list's HeaderViewListAdapter. The map's markers and the list's
 * footer are reached by reflection. Before opening, a test may add rows to the server's task table
 * or write a serialized answer file to storage. Rows added to the server are removed in finally,
 * because the table is shared with the other tests.
 */
package com.selvalia.taskmobile.fragment;

import static com.selvalia.taskmobile.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.view.MarqueeView;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.TaskData;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.selvalia.taskmobile.module.task.HuoDongDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import stub.server.Stub;

/** Tasks near me: the list and the map around the stand-in location, banners, paging, refresh, search, unsent answers. */
@RunWith(AppTestRunner.class)
public class TaskFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        TestSupport.loggedIn("10001", "13800000000");
    }

    /**
     * Before the first reply the list has no adapter, so returning an empty list lets await keep
     * polling instead of failing.
     */
    static List<TaskData.TaskBean> rows(ListView list) {
        if (list.getAdapter() == null) {
            return new ArrayList<>();
        }
        // Because the list has header or footer views, its adapter is a HeaderViewListAdapter;
        // items is the backing list of the TaskAdapter inside it.
        return ((TaskFragment.TaskAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).items;
    }

    static List<String> subTaskIds(ListView list) {
        List<String> ids = new ArrayList<>();
        for (TaskData.TaskBean t : rows(list)) {
            // Rows of task type 2 stand for a bag and are labelled by bag id, for example
            // "bag5001", so one expected list can hold both bags and single sub-tasks.
            ids.add(t.getTaskType().equals("2") ? "bag" + t.getBagid() : t.getSubTaskId());
        }
        return ids;
    }

    @Test
    public void tasksNearMeAreListedByDistanceMarkedOnTheMapAndBannered() throws Exception {
        TabActivityGroupNew tabs = Robolectric.buildActivity(TabActivityGroupNew.class).setup().get();
        ListView list = tabs.findViewById(R.id.main_rv);
        await(() -> rows(list).size() == 7);
        // nearest first from the stand-in location (39.915 116.404): the bag is listed once
        assertEquals(List.of("3003", "3001", "3002", "bag5001", "3007", "3008", "3009"), subTaskIds(list));

        // This head button switches to the list pane and hides the map, as the next two asserts
        // check.
        tabs.findViewById(R.id.btn_head_b).performClick();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.task).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.map).getVisibility());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("东城区东长安街1号", ((TextView) row.findViewById(R.id.tv_tasknew_name)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_distance)).getText().toString().endsWith("m"));

        MapView map = tabs.findViewById(R.id.mv_taskfragment);
        // The map keeps its markers in a private overlays field, read here by reflection; seven
        // matches one marker per listed row.
        List<?> markers = ReflectionHelpers.getField(map.getMap(), "overlays");
        assertEquals(7, markers.size());

        MarqueeView banner = tabs.findViewById(R.id.mv_bar);
        // Banners arrive in a separate reply, so they need their own wait after the list has
        // filled.
        await(() -> banner.getChildCount() == 1);
        assertEquals("新手任务季", ((TextView) banner.getChildAt(0)).getText().toString());
        banner.getChildAt(0).performClick();
        // The banner's target is taken from the activity's record of started intents, and its
        // image_id extra carries the page address.
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(HuoDongDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://mobile.taskhub.example/task_mobile/huodong/7001.html", next.getStringExtra("image_id"));
    }

    @Test
    public void moreTasksComePageByPageRefreshStartsAgainAndTheSearchBoxNarrows() throws Exception {
        // Eight far tasks, 390 to 397, spaced 0.01 degree apart in latitude from 39.95, so each
        // lies farther out than the one before; together with the seven nearby rows they make 15.
        List<JsonObject> extra = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("taskId", "2900");
            t.addProperty("subTaskId", "39" + i);
            t.addProperty("taskName", "远处任务");
            t.addProperty("taskType", "1");
            t.addProperty("gps", (39.95 + i * 0.01) + " 116.404");
            t.addProperty("reallyAddress", "朝阳区" + i);
            t.addProperty("reward", 5);
            t.addProperty("workRange", "500");
            t.addProperty("laveCount", "1");
            extra.add(t);
        }
        Stub.tasks().addAll(extra);
        try {
            TabActivityGroupNew tabs = Robolectric.buildActivity(TabActivityGroupNew.class).setup().get();
            AutoReFreshListViewHolder list = new AutoReFreshListViewHolder(tabs.findViewById(R.id.main_rv));
            await(() -> rows(list.view).size() == 10);
            assertEquals("395", rows(list.view).get(9).getSubTaskId());

            list.footer().performClick();
            await(() -> rows(list.view).size() == 15);
            assertEquals("397", rows(list.view).get(11).getSubTaskId());
            list.footer().performClick();
            // The end of the data shows only as a toast, so the test waits on the toast's text
            // rather than on the rows.
            await(() -> "已无更多数据".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(15, rows(list.view).size());

            // A pull-down loads from the first page again, so the rows drop back to the first
            // page's ten.
            list.pullDown();
            await(() -> rows(list.view).size() == 10);

            EditText search = tabs.findViewById(R.id.et_search);
            search.setText("价格");
            // Enter submits the query, and only sub-task 3002 is expected to match it.
            search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            await(() -> rows(list.view).size() == 1);
            assertEquals("3002", rows(list.view).get(0).getSubTaskId());
        } finally {
            // Removes the same objects that were added, so the shared task table is back to its
            // seed for the other tests.
            Stub.tasks().removeAll(extra);
        }
    }

    /** Leaves an answer (response r1) to the sub-task on the phone, saved but not sent. */
    public static void saveUnsentAnswer(String taskId, String subTaskId) throws Exception {
        // Answers are kept under external storage, which is reported mounted here so the folder
        // below can be created and written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AllSaveQuestionAnswer saved = new AllSaveQuestionAnswer();
        saved.setTaskId(taskId);
        saved.setSubTaskId(subTaskId);
        saved.setResponseId("r1");
        // The folder ends in the sub-task id and the file is named after the response id plus
        // .dat. The object is written with Java serialization, so AllSaveQuestionAnswer has to
        // stay Serializable for this to work.
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + AppConstants.answersDir + "/" + subTaskId);
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "r1.dat")))) {
            out.writeObject(saved);
        }
    }

    @Test
    public void answersSavedButUnsentAreCountedAndTakenFromWhatIsLeft() throws Exception {
        saveUnsentAnswer("2001", "3001");
        TabActivityGroupNew tabs = Robolectric.buildActivity(TabActivityGroupNew.class).setup().get();
        ListView list = tabs.findViewById(R.id.main_rv);
        await(() -> rows(list).size() == 7);
        // The count badge is filled after the list, so it gets its own wait.
        TextView count = tabs.findViewById(R.id.taskNO1);
        await(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("1", count.getText().toString());
        for (TaskData.TaskBean t : rows(list)) {
            if ("3001".equals(t.getSubTaskId())) {
                // the server leaves 3, one of them waits on the phone
                assertEquals("2", t.getLaveCount());
            }
        }
    }

    /** the list's footer and a pull-down gesture */
    static final class AutoReFreshListViewHolder {
        final ListView view;

        AutoReFreshListViewHolder(ListView view) {
            this.view = view;
        }

        /**
         * The list keeps its footer in a private footerView field; clicking the footer asks for
         * the next page.
         */
        View footer() {
            return ReflectionHelpers.getField(view, "footerView");
        }

        void pullDown() {
            // All four events share one down time; the pointer drags 590 pixels down the list over
            // 150 ms and ends with ACTION_UP, which releases the pull.
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
        }
    }
}
