/*
 * Robolectric tests of the map screen and the category filter. The first test reads the map's
 * markers and click listener from private fields, taps markers, and checks which screen starts. It
 * also checks that moving the user's GPS out of range makes the server refuse. The second test
 * chooses one category on the filter screen, returns to the tabs, and checks that the list, the
 * map and a new filter screen all reflect that single choice.
 */
package com.selvalia.taskmobile.module.task;

import static com.selvalia.taskmobile.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.entity.Screen;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.TabActivityGroupNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The map screen and the category filter that narrows the task requests. */
@RunWith(AppTestRunner.class)
public class MapActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        TestSupport.loggedIn("10001", "13800000000");
    }

    private static List<Marker> markers(MapView map) {
        // The markers live in a private field of the map; ReflectionHelpers reads them without the
        // map SDK exposing them.
        return ReflectionHelpers.getField(map.getMap(), "overlays");
    }

    /**
     * Each marker's title holds its index into the activity's taskList, parsed back with parseInt
     * to find the sub-task. Throws when no marker maps to subTaskId.
     */
    private static Marker markerOf(MapActivity activity, String subTaskId) {
        for (Marker m : markers(activity.findViewById(R.id.mv_taskfragment))) {
            if (subTaskId.equals(activity.taskList.get(Integer.parseInt(m.getTitle())).getSubTaskId())) {
                return m;
            }
        }
        throw new AssertionError("no marker for " + subTaskId);
    }

    @Test
    public void theMapMarksTasksAndATapOpensTheTaskWhenTheUserIsInRange() throws Exception {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        MapView view = map.findViewById(R.id.mv_taskfragment);
        // Waits for the asynchronous task load to put all 7 markers on the map.
        await(() -> markers(view).size() == 7);

        BaiduMap.OnMarkerClickListener taps = ReflectionHelpers.getField(view.getMap(), "markerClickListener");
        taps.onMarkerClick(markerOf(map, "3001"));
        await(() -> shadowOf(map).peekNextStartedActivity() != null);
        Intent details = shadowOf(map).getNextStartedActivity();
        assertEquals(TaskDescripeNoAddressActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("3001", details.getStringExtra("subtaskId"));
        // "1" marks a task opened from the map, while a bag row passes "2" in BookingTest.
        assertEquals("1", details.getStringExtra("frombaidumapnew"));
        assertEquals("39.9160 116.4050", details.getStringExtra("gps"));

        // out of the work range the server refuses and the screen stays
        UserInfo.getUniqueInstance().setGPS("39.990 116.404");
        // The finally block restores the in-range position even if an assert fails, so the bag tap
        // below and later tests see it.
        try {
            taps.onMarkerClick(markerOf(map, "3001"));
            // startsWith allows the server's refusal message to carry further text after the range
            // notice.
            await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("您不在任务执行范围内"));
            assertEquals(null, shadowOf(map).getNextStartedActivity());
        } finally {
            UserInfo.getUniqueInstance().setGPS("39.915 116.404");
        }

        // the bag marker opens the bag booking screen
        taps.onMarkerClick(markerOf(map, "3004"));
        Intent bag = shadowOf(map).getNextStartedActivity();
        assertEquals(BaoYuDingNewActivity.class.getName(), bag.getComponent().getClassName());
        assertEquals("5001", bag.getStringExtra("bagId"));
    }

    @Test
    public void theChosenCategoriesReachTheTaskRequests() throws Exception {
        // The controller is kept so the tabs can be paused and resumed after the filter closes.
        ActivityController<TabActivityGroupNew> tabsController = Robolectric.buildActivity(TabActivityGroupNew.class).setup();
        TabActivityGroupNew tabs = tabsController.get();
        ListView list = tabs.findViewById(R.id.main_rv);
        // Nine positions with no category filter applied.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 9);

        tabs.findViewById(R.id.nav_selection).performClick();
        Intent filterIntent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ScreenNewActivity.class.getName(), filterIntent.getComponent().getClassName());
        ScreenNewActivity filter = Robolectric.buildActivity(ScreenNewActivity.class, filterIntent).setup().get();
        ListView categories = filter.findViewById(R.id.lv_screen);
        await(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 7);
        // with nothing chosen before, everything starts checked
        assertTrue(filter.screenCheckBox.isChecked());

        // tv_screen_no unchecks every category, including the check-all box.
        filter.findViewById(R.id.tv_screen_no).performClick();
        assertFalse(filter.screenCheckBox.isChecked());
        int price = -1;
        // Finds the list position of category 2002, leaving price at -1 if it is absent.
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            if ("2002".equals(((Screen.RetDataBean.TaskBean) categories.getAdapter().getItem(i)).getTaskId())) {
                price = i;
            }
        }
        categories.performItemClick(categories.getAdapter().getView(price, null, categories), price, price);
        // Confirming saves the choice, finishes the filter and starts the tabs again.
        filter.findViewById(R.id.btn_know).performClick();
        assertTrue(filter.isFinishing());
        assertEquals(TabActivityGroupNew.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());

        // the tabs (singleTask) come back to the front and ask again, for the chosen category only
        tabsController.pause().resume();
        // Three positions: one wrapped task row plus the two wrapping positions of the
        // HeaderViewListAdapter.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        assertEquals("东城区王府井大街88号", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_tasknew_name)).getText().toString());

        // the map asks with the same choice
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // Loading is asynchronous, so the test waits for taskList to be filled before checking it.
        await(() -> map.taskList != null && map.taskList.size() == 1);
        assertEquals("3002", map.taskList.get(0).getSubTaskId());

        // the filter screen shows the choice again next time
        ScreenNewActivity again = Robolectric.buildActivity(ScreenNewActivity.class).setup().get();
        ListView shown = again.findViewById(R.id.lv_screen);
        await(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 7);
        for (int i = 0; i < 7; i++) {
            Screen.RetDataBean.TaskBean c = (Screen.RetDataBean.TaskBean) shown.getAdapter().getItem(i);
            // The taskId is the failure message. Only 2002 is expected to be checked.
            assertEquals(c.getTaskId(), "2002".equals(c.getTaskId()), c.isCheck());
        }
    }
}
