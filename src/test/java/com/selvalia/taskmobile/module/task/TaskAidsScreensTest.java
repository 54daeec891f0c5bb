/*
 * Exercises the screens around a task under Robolectric: the distance map, route navigation, both
 * share popups and the banner web page. Map checks read the map object's private overlays list by
 * reflection and count overlays by class, so the assertions are about markers and polylines rather
 * than drawing. Share checks search log lines written under the WXAPI tag, and web screens are
 * checked through the WebView shadow's last loaded URL.
 */
package com.selvalia.taskmobile.module.task;

import static com.selvalia.taskmobile.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The screens around a task: distance, navigation, share, activity pages. */
@RunWith(AppTestRunner.class)
public class TaskAidsScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        TestSupport.loggedIn("10001", "13800000000");
    }

    /**
     * Re-reads the field on every call, so each check sees whatever list the map holds after the
     * latest action.
     */
    private static List<Overlay> overlays(MapView map) {
        return ReflectionHelpers.getField(map.getMap(), "overlays");
    }

    /**
     * Counts overlays that are instances of the given class or a subclass; for example, two
     * markers and one route line give 2 for Marker and 1 for Polyline.
     */
    private static long count(List<Overlay> overlays, Class<?> type) {
        return overlays.stream().filter(type::isInstance).count();
    }

    @Test
    public void theDistanceScreenMarksWhereIAmAndWhereTheTaskIs() {
        Bundle extras = new Bundle();
        // Positions travel as "lat lng" strings split by one space; gps_now is the user and
        // gps_inhere is the task.
        extras.putString("gps_now", "39.915 116.404");
        extras.putString("gps_inhere", "39.9160 116.4050");
        ShowDistanceActivity screen = Robolectric.buildActivity(ShowDistanceActivity.class,
                new Intent().putExtras(extras)).setup().get();
        List<Overlay> marks = overlays(screen.findViewById(R.id.bmapView));
        assertEquals(2, count(marks, Marker.class));
        // Order matters: the task's position (latitude 39.9160) is the first overlay and the
        // user's (39.915) the second, each compared within 1e-9.
        assertEquals(39.9160, ReflectionHelpers.<com.baidu.mapapi.model.LatLng>getField(marks.get(0), "position").latitude, 1e-9);
        assertEquals(39.915, ReflectionHelpers.<com.baidu.mapapi.model.LatLng>getField(marks.get(1), "position").latitude, 1e-9);
    }

    @Test
    public void navigationDrawsTheRouteForTheChosenWayOfGoing() throws Exception {
        BaiduDaoHangActivity nav = Robolectric.buildActivity(BaiduDaoHangActivity.class,
                new Intent().putExtra("range", "39.9160 116.4050")).setup().get();
        MapView map = nav.findViewById(R.id.map);
        // walking by default, from the stand-in location
        await(() -> count(overlays(map), Polyline.class) == 1);
        // Besides the single route line, two markers are drawn.
        assertEquals(2, count(overlays(map), Marker.class));

        TextView mode = nav.findViewById(R.id.bt_luxian);
        // Each pass picks a different way of going from the dialog's list, driving at row 2 and
        // transit at row 1, and checks that the button text follows the choice.
        for (String way : new String[] {"开车去", "坐公交"}) {
            mode.performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            ListView ways = sheet.findViewById(R.id.lv_list);
            int i = way.equals("开车去") ? 2 : 1;
            // The click gets a freshly built row view, with the row number used as both position
            // and id.
            ways.performItemClick(ways.getAdapter().getView(i, null, ways), i, i);
            assertEquals(way, mode.getText().toString());
            // Choosing a new way clears every overlay at once, and the new route is awaited
            // because it is drawn later.
            assertTrue(overlays(map).isEmpty());
            await(() -> count(overlays(map), Polyline.class) == 1);
        }
    }

    @Test
    public void theShareScreensHandTheTaskToWeChat() {
        Intent intent = new Intent().putExtra("taskName", "门店陈列检查").putExtra("reward", "12.5");
        SharePlatfromPopupWindow popup = Robolectric.buildActivity(SharePlatfromPopupWindow.class, intent).setup().get();
        // Logs are cleared after setup so only lines produced by the share click are searched.
        ShadowLog.reset();
        popup.findViewById(R.id.btn_weixin).performClick();
        assertTrue(ShadowLog.getLogsForTag("WXAPI").stream().anyMatch(l -> l.msg.contains("sendReq text")));
        // The popup finishes itself once the request has been handed over.
        assertTrue(popup.isFinishing());

        SharePlatfromPopupWindow_new board = Robolectric.buildActivity(SharePlatfromPopupWindow_new.class, intent).setup().get();
        // The newer share screen shows its board as a dialog as soon as it is set up.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        ShadowLog.reset();
        shown.findViewById(R.id.wechat_circle).performClick();
        // The circle button's request must log a message ending in scene 1.
        assertTrue(ShadowLog.getLogsForTag("WXAPI").stream().anyMatch(l -> l.msg.endsWith("scene 1")));
        shown.findViewById(R.id.wechat).performClick();
        // Tapping the plain wechat button finishes the hosting activity as well.
        assertTrue(board.isFinishing());
    }

    @Test
    public void aBannersPageOpensItsAddress() {
        Bundle extras = new Bundle();
        // The image_id extra carries the page address, and the WebView must load it unchanged.
        extras.putString("image_id", "http://mobile.taskhub.example/task_mobile/huodong/7001.html");
        HuoDongDetailsActivity page = Robolectric.buildActivity(HuoDongDetailsActivity.class, new Intent().putExtras(extras)).setup().get();
        WebView web = page.findViewById(R.id.webview1);
        assertEquals("http://mobile.taskhub.example/task_mobile/huodong/7001.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backOnABannersFirstPageClosesIt() {
        Bundle extras = new Bundle();
        extras.putString("image_id", "http://mobile.taskhub.example/task_mobile/huodong/7001.html");
        HuoDongDetailsActivity page = Robolectric.buildActivity(HuoDongDetailsActivity.class, new Intent().putExtras(extras)).setup().get();
        // On the first loaded page there is no history to go back through, so back closes the
        // activity.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
