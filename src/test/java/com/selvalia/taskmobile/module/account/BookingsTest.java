/*
 * Checks the bookings screens for user 10961: the list of booked sub-tasks, cancelling one through
 * a confirm alert, opening another's task page, and the list of booked bags. setUp adds four
 * booking rows, two for plain sub-tasks and two for the sub-tasks of bag 5001. It also records the
 * remaining-place count of sub-task 3001, because cancelling changes that count on the task row,
 * which undo does not restore. The sub-task list shows two rows and the bag list shows one, so the
 * bag's bookings appear only under the bag.
 */
package com.selvalia.taskmobile.module.account;

import static com.selvalia.taskmobile.module.account.StandIn.rowView;
import static com.selvalia.taskmobile.module.account.StandIn.rows;
import static com.selvalia.taskmobile.module.account.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.module.task.BaoYuDingCancelNewActivity;
import com.selvalia.taskmobile.module.task.TaskDescripeNoAddressActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Stub;

/** My bookings: sub-tasks and bags booked, cancelling one, opening one. */
@RunWith(AppTestRunner.class)
public class BookingsTest {

    private final StandIn standIn = new StandIn();
    /**
     * The booking the test cancels, kept so its removal from the bookings table can be checked by
     * identity.
     */
    private JsonObject first;
    /**
     * The laveCount of sub-task 3001 as a string, read before any test runs and written back in
     * tearDown.
     */
    private String firstLeft;

    /** a sub-task booked; a bag booked whole is a row for each of its sub-tasks */
    private JsonObject booking(String subTaskId, String taskId, String bagId) {
        JsonObject b = new JsonObject();
        b.addProperty("uid", "10961");
        b.addProperty("subTaskId", subTaskId);
        b.addProperty("taskId", taskId);
        b.addProperty("bagId", bagId);
        // Every booking is active with an end time far ahead; the end time is what the list shows
        // as the deadline.
        b.addProperty("status", "1");
        b.addProperty("bookTime", StandIn.ago(60));
        b.addProperty("endTime", "2099-12-31 23:59:59");
        // Added through standIn, so tearDown's undo removes every booking made here.
        return standIn.row("bookings", b);
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        TestSupport.loggedIn("10961", "13800000961");
        first = booking("3001", "2001", "");
        booking("3002", "2002", "");
        booking("3004", "2004", "5001");
        booking("3005", "2004", "5001");
        firstLeft = subTask("3001").get("laveCount").getAsString();
    }

    @After
    public void tearDown() {
        standIn.undo();
        // the cancellation gave the sub-task a place back
        subTask("3001").addProperty("laveCount", firstLeft);
    }

    private static JsonObject subTask(String subTaskId) {
        // Finds the task row by subTaskId; findFirst().get() throws NoSuchElementException if no
        // task has that id.
        return Stub.tasks().stream().filter(t -> subTaskId.equals(t.get("subTaskId").getAsString())).findFirst().get();
    }

    @Test
    public void aBookingCancelledAndAnotherOpened() throws Exception {
        YudingpaidouActivity booked = Robolectric.buildActivity(YudingpaidouActivity.class).setup().get();
        ListView list = booked.findViewById(R.id.mListView);
        // Two rows, 3001 and 3002; the two bag sub-tasks do not appear here.
        TestSupport.await(() -> rows(list) == 2);
        // The row text joins task name, sub-task id and address with underscores.
        assertEquals("门店陈列检查_3001_东城区东长安街1号", text(rowView(list, 0), R.id.lv_yudingInfo));
        assertEquals("2099-12-31 23:59:59", text(rowView(list, 0), R.id.lv_deadTime));

        rowView(list, 0).findViewById(R.id.lv_cancelYuding).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> rows(list) == 1);
        assertEquals("取消预订成功", ShadowToast.getTextOfLatestToast());
        // The exact row object held in first is gone from the bookings table.
        assertTrue(!Stub.table("bookings").contains(first));

        // The remaining booking opens TaskDescripeNoAddressActivity with its sub-task id and a
        // position of the form id----address, and the bookings screen finishes.
        list.performItemClick(rowView(list, 0), 1, 1);
        Intent task = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(TaskDescripeNoAddressActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("3002", task.getStringExtra("subtaskId"));
        assertEquals("3002----东城区王府井大街88号", task.getStringExtra("position"));
        assertTrue(booked.isFinishing());

        YuDingByBaoActivity bags = Robolectric.buildActivity(YuDingByBaoActivity.class).setup().get();
        ListView bagList = bags.findViewById(R.id.YuDingByBaoACtivity_listview);
        // One row for bag 5001, although two booking rows belong to it.
        TestSupport.await(() -> rows(bagList) == 1);
        assertEquals("王府井商圈任务包", text(rowView(bagList, 0), R.id.lv_item_baoyudingNum));
        bagList.performItemClick(rowView(bagList, 0), 1, 1);
        Intent bag = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(BaoYuDingCancelNewActivity.class.getName(), bag.getComponent().getClassName());
        assertEquals("5001", bag.getStringExtra("bagId"));
    }
}
