/*
 * Robolectric tests book single tasks and whole bags through the task list, the map and the bag
 * screens, checking both the screens and the stub server's tables. The app changes the stub's task
 * rows and tables while it runs. setUp therefore snapshots every task's remaining count and the
 * sizes of the bookings and submissions tables, and restore writes the counts back and cuts off
 * any rows appended after setup. Helpers read the stub state (laveCount, booked), find views
 * (rowOf, labelled), and press the latest dialog's positive button (confirm). Each test builds an
 * activity, waits with await for the asynchronous loads, then acts and asserts.
 */
package com.selvalia.taskmobile.module.task;

import static com.selvalia.taskmobile.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.fragment.TaskFragmentTest;
import com.selvalia.taskmobile.module.TabActivityGroupNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.server.Stub;

/** Booking a task from the list and cancelling it by a long press; booking a bag and cancelling it. */
@RunWith(AppTestRunner.class)
public class BookingTest {

    /**
     * Keyed by the stub's own task objects, so restore writes back into the same instances the
     * server reads. The value is each task's laveCount string as it stood at setup.
     */
    private final Map<JsonObject, String> left = new HashMap<>();
    /**
     * Table sizes at setup. restore keeps rows before these indexes and clears the rest, so it
     * only undoes rows appended during a test.
     */
    private int bookings;
    private int submissions;

    @Before
    public void setUp() throws Exception {
        TestSupport.grantAll();
        TestSupport.loggedIn("10001", "13800000000");
        // Snapshotted before any test edits counts, so a test may overwrite laveCount (as with
        // 3003, 3004) and still leave the stub as it found it.
        for (JsonObject t : Stub.tasks()) {
            left.put(t, t.get("laveCount").getAsString());
        }
        bookings = Stub.table("bookings").size();
        submissions = Stub.table("submissions").size();
    }

    @After
    public void restore() {
        // addProperty replaces the existing property on the same JsonObject, putting each count
        // back in place.
        for (Map.Entry<JsonObject, String> e : left.entrySet()) {
            e.getKey().addProperty("laveCount", e.getValue());
        }
        List<JsonObject> rows = Stub.table("bookings");
        // Clearing a subList view removes those elements from the backing list itself. For
        // example, with 4 rows at setup and 6 now, rows 4 and 5 go.
        rows.subList(bookings, rows.size()).clear();
        List<JsonObject> sheets = Stub.table("submissions");
        sheets.subList(submissions, sheets.size()).clear();
    }

    /**
     * Reads the remaining count of the stub row that TaskDescripeNoAddressActivityTest.task
     * returns, as a string, so asserts compare with "2", "3" and so on.
     */
    private static String laveCount(String subTaskId) {
        return TaskDescripeNoAddressActivityTest.task(subTaskId).get("laveCount").getAsString();
    }

    /**
     * True when any bookings row pairs the user logged in by setUp (10001) with the given
     * sub-task. Bookings by other users are ignored.
     */
    private static boolean booked(String subTaskId) {
        for (JsonObject b : Stub.table("bookings")) {
            if ("10001".equals(b.get("uid").getAsString()) && subTaskId.equals(b.get("subTaskId").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Skips the first and last adapter positions, which wrap the task rows. A row matches only if
     * its ll_tasknew block is visible and its name text equals the address. Failing to find one
     * throws an AssertionError carrying the address.
     */
    private static int rowOf(ListView list, String address) {
        for (int row = 1; row < list.getAdapter().getCount() - 1; row++) {
            // getView with a null convertView inflates a fresh row, so it reflects the adapter's
            // current data rather than a recycled view.
            View view = list.getAdapter().getView(row, null, list);
            if (view.findViewById(R.id.ll_tasknew).getVisibility() == View.VISIBLE
                    && address.equals(((TextView) view.findViewById(R.id.tv_tasknew_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(address);
    }

    /** the label standing before a value view in its row, followed by the value */
    private static String labelled(View screen, int id) {
        // The label is assumed to be the sibling just before the value in the same parent.
        View value = screen.findViewById(id);
        ViewGroup row = (ViewGroup) value.getParent();
        // Concatenating with "" turns the two CharSequences into one String. For example, a count
        // label followed by a value of 2 yields the label text immediately followed by "2".
        return ((TextView) row.getChildAt(row.indexOfChild(value) - 1)).getText() + "" + ((TextView) value).getText();
    }

    /**
     * Presses OK on the most recent dialog and then idles the main looper, so work the click posts
     * runs before the next assertion.
     */
    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBookingTakesOneOfWhatIsLeftAndTheLongPressGivesItBack() throws Exception {
        TabActivityGroupNew tabs = Robolectric.buildActivity(TabActivityGroupNew.class).setup().get();
        ListView list = tabs.findViewById(R.id.main_rv);
        // Nine positions: the task and bag rows plus the two wrapping positions that rowOf skips.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 9);
        int row = rowOf(list, "东城区东长安街1号");
        View view = list.getAdapter().getView(row, null, list);
        // Before booking, the row's button shows the plain book label.
        assertEquals(tabs.getString(R.string.item_book), ((TextView) view.findViewById(R.id.tv_icon_book)).getText().toString());

        // Tapping reserve shows a confirmation dialog. Only after confirm does the booking request
        // go out, and its success toast is awaited.
        view.findViewById(R.id.rl_reserve).performClick();
        confirm();
        await(() -> tabs.getString(R.string.activity173).equals(ShadowToast.getTextOfLatestToast()));
        // The stub count goes from 3 to 2 with the booking, and back to 3 after cancelling below.
        assertEquals("2", laveCount("3001"));
        assertTrue(booked("3001"));
        // Re-rendered so the label reflects the booked state.
        View bookedRow = list.getAdapter().getView(row, null, list);
        assertEquals(tabs.getString(R.string.item_reserve_book), ((TextView) bookedRow.findViewById(R.id.tv_icon_book)).getText().toString());

        // Calls the long-press listener directly with the booked row; position and id are both the
        // row index.
        list.getOnItemLongClickListener().onItemLongClick(list, bookedRow, row, row);
        AlertDialog cancel = (AlertDialog) ShadowDialog.getLatestDialog();
        // The long press asks before cancelling; the message is checked before confirming.
        assertEquals(tabs.getString(R.string.activity201), shadowOf(cancel).getMessage().toString());
        confirm();
        await(() -> tabs.getString(R.string.activity177).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", laveCount("3001"));
        assertTrue(!booked("3001"));
        assertEquals(tabs.getString(R.string.item_book),
                ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_icon_book)).getText().toString());
    }

    @Test
    public void afterABookingTheBookedTasksMarkerStillOpensThatTask() throws Exception {
        // 3003's last place waits on the phone as an unsent answer, so the list leaves it out
        TaskDescripeNoAddressActivityTest.task("3003").addProperty("laveCount", "1");
        TaskFragmentTest.saveUnsentAnswer("2003", "3003");
        TabActivityGroupNew tabs = Robolectric.buildActivity(TabActivityGroupNew.class).setup().get();
        ListView list = tabs.findViewById(R.id.main_rv);
        // One fewer than the nine of the plain list, because 3003's only place is held by the
        // unsent answer.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        list.getAdapter().getView(rowOf(list, "东城区东长安街1号"), null, list).findViewById(R.id.rl_reserve).performClick();
        confirm();
        await(() -> tabs.getString(R.string.activity173).equals(ShadowToast.getTextOfLatestToast()));

        BaiduMap map = ((MapView) tabs.findViewById(R.id.mv_taskfragment)).getMap();
        // The map's markers and its click listener sit in private fields, so ReflectionHelpers
        // reads them. Each marker's position is compared with tolerance 1e-6 to find the one at
        // 39.916, 116.405.
        for (Marker marker : ReflectionHelpers.<List<Marker>>getField(map, "overlays")) {
            LatLng at = ReflectionHelpers.getField(marker, "position");
            if (Math.abs(at.latitude - 39.916) < 1e-6 && Math.abs(at.longitude - 116.405) < 1e-6) {
                ReflectionHelpers.<BaiduMap.OnMarkerClickListener>getField(map, "markerClickListener").onMarkerClick(marker);
            }
        }
        // The marker click starts the task screen asynchronously, so the test waits for a started
        // intent before reading it.
        await(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        // The booked task's marker still opens 3001, its own sub-task.
        assertEquals("3001", shadowOf(tabs).getNextStartedActivity().getStringExtra("subtaskId"));
    }

    @Test
    public void aBagAlreadyTakenIsRefusedWithTheServersReason() throws Exception {
        // With 3004 exhausted, the server refuses the whole bag 5001, which holds 3004 and 3005.
        TaskDescripeNoAddressActivityTest.task("3004").addProperty("laveCount", "0");
        BaoYuDingNewActivity bag = Robolectric.buildActivity(BaoYuDingNewActivity.class,
                new Intent().putExtra("bagId", "5001").putExtra("upStatus", "1")).setup().get();
        TextView name = bag.findViewById(R.id.bao_name);
        await(() -> "王府井商圈任务包".equals(name.getText().toString()));
        bag.findViewById(R.id.lv_baoyuding).performClick();
        // The refusal text comes from the server and is shown as is.
        await(() -> "此任务已经被预定".equals(ShadowToast.getTextOfLatestToast()));
        // No screen starts on refusal.
        assertEquals(null, shadowOf(bag).getNextStartedActivity());
        // 3005 stays unbooked with its count of 1, so nothing of the bag was booked.
        assertTrue(!booked("3005"));
        assertEquals("1", laveCount("3005"));
    }

    @Test
    public void aBagSearchWithAPercentSignGetsTheServersAnswer() throws Exception {
        BaoYuDingNewActivity bag = Robolectric.buildActivity(BaoYuDingNewActivity.class,
                new Intent().putExtra("bagId", "5001").putExtra("upStatus", "1")).setup().get();
        ListView subTasks = bag.findViewById(R.id.yuding_lv_two);
        // Two sub-task rows plus two extra positions in this list.
        await(() -> subTasks.getAdapter() != null && subTasks.getAdapter().getCount() == 2 + 2);
        EditText search = bag.findViewById(R.id.etSearch);
        // A search term containing a percent sign, entered with the Enter key as the search
        // action.
        search.setText("100%");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await(() -> "已无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog shown for the search has been dismissed once the answer arrives.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBagIsBookedWholeAndCancelledWhole() throws Exception {
        // the user has answered one of the bag's two sub-tasks
        JsonObject sheet = new JsonObject();
        // One submission for 3004 in bag 5001, appended to the stub table and trimmed again by
        // restore.
        sheet.addProperty("uid", "10001");
        sheet.addProperty("subTaskId", "3004");
        sheet.addProperty("bagId", "5001");
        Stub.table("submissions").add(sheet);
        TabActivityGroupNew tabs = Robolectric.buildActivity(TabActivityGroupNew.class).setup().get();
        ListView list = tabs.findViewById(R.id.main_rv);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 9);
        int bagRow = -1;
        // Scans rows 1 to 4 for a visible ll_address block, which marks the bag row. The last
        // match wins, and bagRow stays -1 if none is found.
        for (int row = 1; row < 5; row++) {
            if (list.getAdapter().getView(row, null, list).findViewById(R.id.ll_address).getVisibility() == View.VISIBLE) {
                bagRow = row;
            }
        }
        // The item click starts the bag screen synchronously, so no await is needed before reading
        // the intent.
        list.performItemClick(list.getAdapter().getView(bagRow, null, list), bagRow, bagRow);
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(BaoYuDingNewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5001", open.getStringExtra("bagId"));

        BaoYuDingNewActivity bag = Robolectric.buildActivity(BaoYuDingNewActivity.class, open).setup().get();
        TextView name = bag.findViewById(R.id.bao_name);
        await(() -> "王府井商圈任务包".equals(name.getText().toString()));
        assertEquals("¥38.0", ((TextView) bag.findViewById(R.id.tv_totalcost_num)).getText().toString());
        View page = bag.getWindow().getDecorView();
        // The bag has one project with two tasks. One is completed by the submission added above,
        // which leaves one remaining.
        assertEquals("项目数：1", labelled(page, R.id.tv_baocount_num));
        assertEquals("任务数：2", labelled(page, R.id.tv_baofinish_num));
        assertEquals("已完成：1", labelled(page, R.id.tv_baofinish_num3));
        assertEquals("剩余：1", labelled(page, R.id.reduce));
        ListView top = bag.findViewById(R.id.baoyudinglist_top);
        ListView subTasks = bag.findViewById(R.id.yuding_lv_two);
        // The top list holds the bag's single project; the sub-task list has its two rows plus two
        // extra positions.
        await(() -> top.getAdapter() != null && top.getAdapter().getCount() == 1
                && subTasks.getAdapter() != null && subTasks.getAdapter().getCount() == 2 + 2);
        View project = top.getAdapter().getView(0, null, top);
        assertEquals("任务数：2", labelled(project, R.id.tv_baofinishaddress_num));
        assertEquals("已完成：1", labelled(project, R.id.tv_baofinishaddress_num2));

        // Booking the bag books every sub-task, then opens the cancel screen.
        bag.findViewById(R.id.lv_baoyuding).performClick();
        await(() -> shadowOf(bag).peekNextStartedActivity() != null);
        assertEquals("预定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(booked("3004") && booked("3005"));
        // 3004's count falls from the 1 restored at the end to 0 by the bag booking.
        assertEquals("0", laveCount("3004"));
        Intent booked = shadowOf(bag).getNextStartedActivity();
        assertEquals(BaoYuDingCancelNewActivity.class.getName(), booked.getComponent().getClassName());

        BaoYuDingCancelNewActivity mine = Robolectric.buildActivity(BaoYuDingCancelNewActivity.class, booked).setup().get();
        ListView myTasks = mine.findViewById(R.id.yuding_lv_two);
        await(() -> myTasks.getAdapter() != null && myTasks.getAdapter().getCount() == 2 + 2);
        // a row opens its task, marked as coming from a bag
        myTasks.performItemClick(myTasks.getAdapter().getView(1, null, myTasks), 1, 1);
        Intent details = shadowOf(mine).getNextStartedActivity();
        assertEquals(TaskDescripeNoAddressActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("3004", details.getStringExtra("subtaskId"));
        // Sub-tasks opened from a bag carry "2" here, while the map marker in MapActivityTest
        // passes "1".
        assertEquals("2", details.getStringExtra("frombaidumapnew"));
        // 开始 waits for the next fix of the location client, which reports every second
        Intent questions = TaskDescripeNoAddressActivityTest.startOn(details);
        assertEquals(QuestionActivity_new.class.getName(), questions.getComponent().getClassName());
        assertEquals("3004", questions.getStringExtra("subTaskId"));

        // A second instance built from the same booked intent drives the cancellation.
        mine = Robolectric.buildActivity(BaoYuDingCancelNewActivity.class, booked).setup().get();
        mine.findViewById(R.id.Choice).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_paidou_list);
        // Picks the fourth entry of the choice dialog's list, then confirms it.
        menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
        confirm();
        // mine was reassigned above, so it is not effectively final. The lambda below needs this
        // final copy.
        BaoYuDingCancelNewActivity cancelled = mine;
        await(() -> shadowOf(cancelled).peekNextStartedActivity() != null);
        assertEquals("取消成功,扣除拍豆0", ShadowToast.getTextOfLatestToast());
        assertEquals(TabActivityGroupNew.class.getName(), shadowOf(cancelled).getNextStartedActivity().getComponent().getClassName());
        // Cancelling releases both sub-tasks, and 3004's count returns to 1.
        assertTrue(!booked("3004") && !booked("3005"));
        assertEquals("1", laveCount("3004"));
    }
}
