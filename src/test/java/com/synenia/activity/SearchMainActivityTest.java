/*
 * Checks the city picker backed by the city database shipped as an asset. The tab screen's search
 * button opens it, and typing swaps the indexed list for a result list. Picking a result saves the
 * city's coordinates and name in the userinfo_pref preferences, then returns to the tabs. The tabs
 * reload their tasks around the saved position, and a fresh picker lists the city as recent. One
 * ActivityController is kept for the tabs so the same instance can be paused and resumed.
 */
package com.synenia.activity;

import static com.selvalia.taskmobile.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.synenia.model.CityInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** City search: the city database shipped as an asset, typing filters, a pick moves the task search and is kept as recent. */
@RunWith(AppTestRunner.class)
public class SearchMainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        TestSupport.loggedIn("10001", "13800000000");
    }

    @Test
    public void aPickedCityMovesTheTaskSearchAndIsKeptAsRecent() throws Exception {
        ActivityController<TabActivityGroupNew> tabsController = Robolectric.buildActivity(TabActivityGroupNew.class).setup();
        TabActivityGroupNew tabs = tabsController.get();
        ListView tasks = tabs.findViewById(R.id.main_rv);
        // The task list must finish loading before the search button is used, so the preferences
        // are settled when the pick overwrites them.
        await(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 9);

        tabs.findViewById(R.id.btn_homesearch).performClick();
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SearchMainActivity.class.getName(), open.getComponent().getClassName());
        SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class, open).setup().get();

        // the indexed list: four section rows, then the cities of the asset by pinyin initial
        ListView cities = search.findViewById(R.id.lv_city);
        // Four section rows precede the 18 asset cities, so position 4 holds the first city, whose
        // code starts with B.
        assertEquals(4 + 18, cities.getAdapter().getCount());
        assertEquals("B", ((CityInfo) cities.getAdapter().getItem(4)).getCode().substring(0, 1).toUpperCase());
        // The adapter's letter index has an entry for S, so the index bar can jump to that letter.
        assertTrue(search.cityListAdapter.letterIndex.containsKey("S"));

        EditText input = search.findViewById(R.id.et_search);
        // A single character that matches two city names shows the result list in place of the
        // indexed list; a name with no match shows the no-result view instead.
        input.setText("州");
        ListView results = search.findViewById(R.id.lv_result);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, cities.getVisibility());
        assertEquals(2, results.getAdapter().getCount());
        input.setText("拉萨");
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_noresult).getVisibility());

        input.setText("上海");
        assertEquals(1, results.getAdapter().getCount());
        // The click lands on the name view inside a freshly built row, not on the list item
        // itself.
        results.getAdapter().getView(0, null, results).findViewById(R.id.tv_city_name).performClick();
        assertTrue(search.isFinishing());
        SharedPreferences prefs = tabs.getSharedPreferences("userinfo_pref", 0);
        // address holds "lat lng" split by one space; for this pick it is about 31.2492 and
        // 121.4879, each compared within 1e-4.
        String[] address = prefs.getString("address", "").split(" ");
        assertEquals(31.2492, Double.parseDouble(address[0]), 1e-4);
        assertEquals(121.4879, Double.parseDouble(address[1]), 1e-4);
        assertEquals("上海", prefs.getString("RECENT_CITY", ""));
        // The picker both finishes and starts the tab screen again.
        assertEquals(TabActivityGroupNew.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        // the tabs (singleTask) come back and ask for the tasks around the picked city
        tabsController.pause().resume();
        // The wait ends only when distance equals the picked address and the third row shows a
        // distance in Km; since the tasks sit around the earlier position, that distance comes out
        // above 1000 Km.
        await(() -> prefs.getString("distance", "").equals(prefs.getString("address", "")) && tasks.getAdapter() != null
                && ((TextView) tasks.getAdapter().getView(2, null, tasks).findViewById(R.id.tv_distance)).getText().toString().endsWith("Km"));
        String far = ((TextView) tasks.getAdapter().getView(2, null, tasks).findViewById(R.id.tv_distance)).getText().toString();
        assertTrue(far, Double.parseDouble(far.replace("Km", "")) > 1000);

        // the next search shows it as the recent city
        SearchMainActivity again = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        ListView list = again.findViewById(R.id.lv_city);
        View recentRow = list.getAdapter().getView(1, null, list);
        GridView recent = recentRow.findViewById(R.id.gv_city_list);
        assertEquals(1, recent.getAdapter().getCount());
        assertEquals("上海", recent.getAdapter().getItem(0));
    }
}
